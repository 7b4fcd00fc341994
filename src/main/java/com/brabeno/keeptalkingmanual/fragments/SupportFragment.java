/*
 * Offers a star rating and a feedback button. A rating of 3 or more sends the user to the app's
 * store page, and a lower one opens the feedback dialog, as the button does. The rating listener
 * is set in onResume and cleared in onPause, so ratings only act while the screen is in the
 * foreground.
 */
package com.brabeno.keeptalkingmanual.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;

import com.brabeno.keeptalkingmanual.R;
import com.brabeno.keeptalkingmanual.dialogs.FeedbackDialogFragment;

public class SupportFragment extends Fragment {

	private RatingBar ratingBar;

	public SupportFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Retaining the instance keeps this fragment object across configuration changes, so
		// ratingBar is reassigned whenever setupViews rebuilds the view.
		setRetainInstance(true);
		View rootView = inflater.inflate(R.layout.fragment_support, container, false);
		setupViews(rootView);
		return rootView;
	}

	private void setupViews(View rootView) {

		ratingBar = rootView.findViewById(R.id.star_rating);

		rootView.findViewById(R.id.feedback_button).setOnClickListener(view -> {
			FeedbackDialogFragment fdf = new FeedbackDialogFragment();
			fdf.show(getActivity().getSupportFragmentManager(), getString(R.string.sys_tag_dialog_feedback));
		});
	}

	@Override
	public void onResume() {
		ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
			// For example, 2.5 stars opens feedback, while 3 opens the store.
			if (rating >= 3) {
				rateApp();
			} else {
				FeedbackDialogFragment fdf = new FeedbackDialogFragment();
				fdf.show(getActivity().getSupportFragmentManager(), getString(R.string.sys_tag_dialog_feedback));
			}
		});
		super.onResume();
	}

	@Override
	public void onPause() {
		ratingBar.setOnRatingBarChangeListener(null);
		super.onPause();
	}

	private void rateApp() {
		// The market scheme is tried first; if no installed app handles it, the
		// ActivityNotFoundException leads to the web store address instead.
		try {
			Intent rateIntent = rateIntentForUrl("market://details");
			startActivity(rateIntent);
		} catch (ActivityNotFoundException e) {
			Intent rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details");
			startActivity(rateIntent);
		}
	}

	private Intent rateIntentForUrl(String url) {
		// The package name is appended as the id query. The flags open the store as its own
		// document task and keep it out of the history.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getActivity().getPackageName())));
		int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;

		flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
		intent.addFlags(flags);

		return intent;
	}

}
