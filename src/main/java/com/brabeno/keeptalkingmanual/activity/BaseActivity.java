/*
 * Keeps one process-wide language index, read once from default shared preferences (default 2)
 * when the first activity is created, and maps it through the language_codes array to the locale
 * applied to each activity. Every instance copies the index into _langId. When an activity changes
 * the shared index, the others notice the mismatch in onResume and recreate themselves so their
 * text reloads. setLanguageId saves the new index and recreates the calling activity.
 */
package com.brabeno.keeptalkingmanual.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.brabeno.keeptalkingmanual.R;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every subclass in the process; -1 means it has not been read from
     * preferences yet.
     */
    private static int languageId = -1;


    /**
     * The index this instance was built with, compared in onResume to detect a change made by
     * another activity.
     */
    private int _langId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first activity created reads preferences; later ones reuse the cached static
        // value.
        if (languageId == -1)
            languageId = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt(getString(R.string.sys_string_int_languageId), 2);
        _langId = languageId;
        setLocale(this);
    }

    public static int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int id){
        print(languageId + ": lang");
        if (languageId != id){
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt(this.getString(R.string.sys_string_int_languageId), id).apply();
            setLocale(this);
            languageId = id;
            _langId = languageId;
            recreate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: this activity is paused while another sets index 0; on return 0 differs from
        // the old copy, so it recreates.
        if (languageId != _langId){
            _langId = languageId;
            recreate();
        }
    }

    public void setLocale(Activity activity) {
        String localization;
        // languageId indexes language_codes directly, so it must lie within the array's bounds.
        localization = activity.getResources().getStringArray(R.array.language_codes)[languageId];
        Locale locale = new Locale(localization);
        Configuration config = new Configuration(activity.getResources().getConfiguration());

        // Also changes the JVM default locale, which affects locale-sensitive formatting across
        // the app.
        Locale.setDefault(locale);
        config.setLocale(locale);
        activity.getBaseContext().getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());
    }

    public static void print(String message){
        Log.d("ktane", message);
    }
}
