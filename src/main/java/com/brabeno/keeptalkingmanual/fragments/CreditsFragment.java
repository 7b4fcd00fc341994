/*
 * Builds the credits screen. Four link texts each open a link dialog for their own link string,
 * and the translation text opens the translation credit dialog. Every link tap goes through
 * openLink, which stores the link in the dialog's arguments before showing it. A right swipe on
 * the root view opens the host's drawer.
 */
package com.brabeno.keeptalkingmanual.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brabeno.keeptalkingmanual.R;
import com.brabeno.keeptalkingmanual.activity.ManualActivity;
import com.brabeno.keeptalkingmanual.dialogs.LinkDialogFragment;
import com.brabeno.keeptalkingmanual.dialogs.TranslationCreditDialogFragment;
import com.brabeno.keeptalkingmanual.listenersAndAdapters.OnSwipeTouchListener;

public class CreditsFragment extends Fragment {
	public CreditsFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_credits, container, false);


		TextView policy = rootView.findViewById(R.id.policy);
		// Each listener reads its strings only when tapped, so the resources are looked up at
		// click time, not at inflation.
		policy.setOnClickListener(v -> openLink(getString(R.string.privacy_policy_link), getString(R.string.sys_tag_string_link_dialog)));

		TextView terms = rootView.findViewById(R.id.terms);
		terms.setOnClickListener(v -> openLink(getString(R.string.terms_and_conditions_link), getString(R.string.sys_tag_string_link_dialog)));


		TextView steelCrate = rootView.findViewById(R.id.text_steel_crate);
		steelCrate.setOnClickListener(v -> openLink(getString(R.string.steel_crate_link), getString(R.string.sys_tag_string_link_dialog)));

		TextView getKtane = rootView.findViewById(R.id.text_get_game);
		getKtane.setOnClickListener(v -> openLink(getString(R.string.ktane_link), getString(R.string.sys_tag_string_link_dialog)));

		TextView translation = rootView.findViewById(R.id.translation);
		translation.setOnClickListener(v -> {
			TranslationCreditDialogFragment tcdf = new TranslationCreditDialogFragment();
			tcdf.show(
					getActivity().getSupportFragmentManager(),
					getString(R.string.sys_tag_string_translate)
			);
		});


		// The host is cast when the swipe happens rather than when the view is built, so a host
		// that is not a ManualActivity only fails on a right swipe.
		rootView.setOnTouchListener(new OnSwipeTouchListener(rootView.getContext()) {
			public void onSwipeRight() {
				((ManualActivity) requireActivity()).openDrawer();
			}
		});


		return rootView;
	}


	/**
	 * The second argument is used twice: as the bundle key under which the link is stored, and as
	 * the fragment-manager tag of the dialog. Both uses therefore depend on that one string.
	 */
	private void openLink(String link, String sysLinkDialog) {
		LinkDialogFragment ldf = new LinkDialogFragment();
		Bundle args = new Bundle();
		args.putString(sysLinkDialog, link);
		ldf.setArguments(args);
		ldf.show(
				getActivity().getSupportFragmentManager(),
				sysLinkDialog
		);
	}
}
