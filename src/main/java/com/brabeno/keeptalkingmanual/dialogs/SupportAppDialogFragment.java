/*
 * Asks the user to support the app and offers three choices. Support starts ManualActivity with an
 * extra that makes it navigate to the support screen. Never stores the ask-support flag as false,
 * and Later resets a launch counter and timestamp, both in default preferences.
 */
package com.brabeno.keeptalkingmanual.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.fragment.app.DialogFragment;

import com.brabeno.keeptalkingmanual.R;
import com.brabeno.keeptalkingmanual.activity.ManualActivity;

public class SupportAppDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_support_app)
                .setMessage(R.string.text_support_app)
                .setPositiveButton(R.string.button_support, (dialog, which) -> {
                    Intent launchManualActivity;
                    launchManualActivity = new Intent(getContext(), ManualActivity.class);
                    launchManualActivity.putExtra(getString(R.string.sys_string_string_manualFragment), "Support");
                    startActivity(launchManualActivity);
                })
                .setNeutralButton(R.string.button_never, (dialog, which) -> {
                    SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                    // The flag is written false under the ask-support key in default preferences,
                    // not in ManualActivity's activity-private ones.
                    pref.putBoolean(getString(R.string.sys_string_string_askSupport), false);
                    pref.apply();
                })
                .setNegativeButton(R.string.button_later, (dialog, which) -> {
                    SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                    // The counter goes to zero and the timer takes the current time in
                    // milliseconds.
                    pref.putInt(getString(R.string.sys_string_int_launchCounter), 0)
                            .putLong(getString(R.string.sys_string_int_launchTimer), System.currentTimeMillis());
                    pref.apply();
                })
                .create();
    }
}
