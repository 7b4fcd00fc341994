/*
 * Shows a feedback dialog. Its submit button posts the typed text as one form field through
 * Retrofit, and its neutral button opens the app's store page. Retrofit is built each time the
 * dialog is created, with its base URL read from default preferences and a fixed fallback, and the
 * service is created only on submit. The request runs asynchronously, and the shared callback only
 * logs the outcome.
 */
package com.brabeno.keeptalkingmanual.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.brabeno.keeptalkingmanual.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class FeedbackDialogFragment extends DialogFragment {

    /**
     * Retrofit calls onResponse for any HTTP status, so the "Submitted" log means a reply arrived,
     * not that it was accepted.
     */
    private final Callback<Void> callCallback = new Callback<Void>() {
        @Override
        public void onResponse(final Call<Void> call, final Response<Void> response) {
            Log.d("Feedback", "Feedback Submitted");
        }

        @Override
        public void onFailure(final Call<Void> call, final Throwable t) {
            Log.e("Feedback", "Feedback Error", t);
        }
    };

    /**
     * Form-encoded POST whose path is relative to the base URL; its single field carries the
     * feedback text.
     */
    interface QuestionsSpreadsheetWebService {
        @FormUrlEncoded
        @POST("YOUR_FORM_ID/formResponse")
        Call<Void> completeQuestionnaire(@Field("entry.1902152789") String response);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_feedback, null, false);

        // Builds retrofit interface. The base URL is a setting, so that a run can point it elsewhere.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getString(R.string.sys_string_feedback_base_url), "https://docs.google.com/forms/d/e/"))
                .build();

        EditText feedbackContent = dialogView.findViewById(R.id.feedback_content);

        return new AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .setTitle(R.string.title_feedback)
                .setPositiveButton(R.string.button_submit, (dialog, which) -> {
                    String feedback = feedbackContent.getText().toString();
                    // Text shorter than two characters is dropped silently, and the dialog still
                    // closes.
                    if (feedback.length() < 2) {
                        return;
                    }
                    final QuestionsSpreadsheetWebService questionsSpreadsheetWebService = retrofit.create(QuestionsSpreadsheetWebService.class);
                    Call<Void> feedbackCall = questionsSpreadsheetWebService.completeQuestionnaire(feedback);
                    feedbackCall.enqueue(callCallback);

                })
                .setNeutralButton(R.string.button_rate, (dialog, which) -> rateApp())
                .setNegativeButton(R.string.button_text_cancel, (dialog, id) -> dismiss())
                .create();
    }

    private void rateApp() {
        // Tries the store app scheme first and falls back to the web page when no activity handles
        // it.
        Intent rateIntent = rateIntentForUrl("market://details");
        try {
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details");
            startActivity(rateIntent);
        }
    }

    private Intent rateIntentForUrl(final String url) {
        // The package name is appended as the id query parameter.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getActivity().getPackageName())));
        // The flags keep the store page out of this app's back stack. From Lollipop on the
        // document flag is added, and before that the older reset flag.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        } else {
            //noinspection deprecation
            flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        }
        intent.addFlags(flags);
        return intent;
    }
}
