/*
 * Shows one of eight introduction pages, picked by a page index given at construction and kept
 * across recreation through the saved-instance bundle. The second page opens a link dialog from a
 * text view, and the last page replaces the host activity with the manual activity.
 */
package com.brabeno.keeptalkingmanual.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brabeno.keeptalkingmanual.R;
import com.brabeno.keeptalkingmanual.activity.ManualActivity;
import com.brabeno.keeptalkingmanual.dialogs.LinkDialogFragment;

public class IntroductionFragment extends Fragment {
	private int position;

	/**
	 * Leaves position at 0, so a system-recreated fragment shows the first page unless the saved
	 * bundle restores the index.
	 */
	public IntroductionFragment() {
	}

	public IntroductionFragment(int position) {
		this.position = position;
	}


	/**
	 * Indexed by position, so position must lie in 0 to 7.
	 */
	private final int[] layouts = new int[]{
			R.layout.fragment_introduction_one,
			R.layout.fragment_introduction_two,
			R.layout.fragment_introduction_three,
			R.layout.fragment_introduction_four,
			R.layout.fragment_introduction_five,
			R.layout.fragment_introduction_six,
			R.layout.fragment_introduction_seven,
			R.layout.fragment_introduction_eight
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Reads the index that onSaveInstanceState wrote under the same key.
			position = savedInstanceState.getInt(getString(R.string.sys_string_viewPagerPageId));
		}

		View layout = inflater.inflate(layouts[position], container, false);

		if (position == 1) {
			TextView tv = layout.findViewById(R.id.ktane_link);
			tv.setOnClickListener(v -> {
				LinkDialogFragment fragment = new LinkDialogFragment();
				Bundle args = new Bundle();
				// The dialog gets the link text under the same tag string used when showing it.
				args.putString(getString(R.string.sys_tag_string_link_dialog), getString(R.string.ktane_link));
				fragment.setArguments(args);
				fragment.show(
						getActivity().getSupportFragmentManager(),
						getString(R.string.sys_tag_string_link_dialog)
				);
			});
		}

		if (position == 7) {
			Button manualButton = layout.findViewById(R.id.main_button_manual);   // StartPage ManualPage Button
			manualButton.setOnClickListener(view -> {
				Intent intent = new Intent(getContext(), ManualActivity.class);
				// Finishing the host activity drops the introduction from the back stack once the
				// manual opens.
				getActivity().finish();
				startActivity(intent);
			});
		}

		return layout;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(getString(R.string.sys_string_viewPagerPageId), position);
		super.onSaveInstanceState(outState);
	}
}
