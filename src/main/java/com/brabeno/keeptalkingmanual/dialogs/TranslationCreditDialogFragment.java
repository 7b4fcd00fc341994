/*
 * Shows the translation credits layout in a dialog whose one button dismisses it.
 */
package com.brabeno.keeptalkingmanual.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.brabeno.keeptalkingmanual.R;

public class TranslationCreditDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_translation_credits, null, false);

        // The view is inflated with no parent because the AlertDialog hosts it; only a positive
        // button is set.
        return new AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .setTitle(R.string.title_translation_credits)
                .setPositiveButton(R.string.button_translation_credits_okay, (dialog, which) -> dismiss())
                .create();
    }
}
