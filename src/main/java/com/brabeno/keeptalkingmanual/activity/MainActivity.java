/*
 * Acts as the app's main menu, with buttons that open the manual and the introduction. A launch
 * counter kept in default shared preferences drives two things: the one-time introduction on the
 * first launch, and a periodic non-cancelable support dialog. launchChecker runs first and writes
 * 0 when no counter exists, and showRateDialog then increments that value.
 */
package com.brabeno.keeptalkingmanual.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ImageView;

import com.brabeno.keeptalkingmanual.R;
import com.brabeno.keeptalkingmanual.dialogs.SupportAppDialogFragment;

public class MainActivity extends BaseActivity {

    private static final int LAUNCHES_UNTIL_PROMPT = 5;
    private static final long TIME_UNTIL_PROMPT_IN_MILLIS = 4320000L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchChecker();
        setContentView(R.layout.activity_main);

        Button mainButton = findViewById(R.id.main_button_manual);
        mainButton.setOnClickListener(view -> start(ManualActivity.class));

        ImageView help_btn =findViewById(R.id.intro_btn);
        help_btn.setOnClickListener(view -> start(IntroductionActivity.class));

        showRateDialog();

    }

    /**
     * The stored counter is -1 only before the first launch. Writing 0 here makes the introduction
     * open only once.
     */
    private void launchChecker(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int lc = prefs.getInt(getString(R.string.sys_string_int_launchCounter), -1);
        if (lc == -1){
            prefs.edit().putInt(getString(R.string.sys_string_int_launchCounter), 0).apply();
            start(IntroductionActivity.class);
        }
    }

    public void showRateDialog() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();

        // If the user has opted out, the method returns early without updating the counter or the
        // timestamp.
        if (!prefs.getBoolean(getString(R.string.sys_string_string_askSupport), true))
            return;

        long currentTime = System.currentTimeMillis();
        // For example, a stored 5 becomes 6. That exceeds LAUNCHES_UNTIL_PROMPT, so the
        // elapsed-time check runs.
        int launch_count = prefs.getInt(getString(R.string.sys_string_int_launchCounter), 0) + 1;
        // If no timestamp was ever stored, the default 0 means the time condition passes as soon
        // as the launch count is high enough.
        long date_firstLaunch = prefs.getLong(getString(R.string.sys_string_int_launchTimer), 0);

        if (launch_count > LAUNCHES_UNTIL_PROMPT) {
            if (currentTime >= date_firstLaunch + TIME_UNTIL_PROMPT_IN_MILLIS) {

                SupportAppDialogFragment dialog = new SupportAppDialogFragment();
                dialog.setCancelable(false);
                dialog.show(getSupportFragmentManager(), getString(R.string.sys_tag_dialog_support));
                // Showing the dialog restarts both the count and the timer.
                launch_count = 0;
                date_firstLaunch = System.currentTimeMillis();
            }
        }
        editor.putInt(getString(R.string.sys_string_int_launchCounter), launch_count)
                .putLong(this.getString(R.string.sys_string_int_launchTimer), date_firstLaunch);
        editor.apply();
    }

    private void start(Class<?> cls){
        Intent intent = new Intent(getApplicationContext(), cls);
        startActivity(intent);
    }
}
