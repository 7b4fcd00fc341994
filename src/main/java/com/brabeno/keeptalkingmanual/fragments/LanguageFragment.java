/*
 * Lets the user pick a language from a list, then apply or cancel the choice. langId holds the
 * language that was active when the view was built, and LanguageAdapter tracks the selected row;
 * both buttons compare that selection with langId. With no change, either button simply goes back.
 * Otherwise apply hands the new id to the BaseActivity host, and cancel moves the selection back.
 * Right swipes on the screen or the list open the ManualActivity drawer.
 */
package com.brabeno.keeptalkingmanual.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabeno.keeptalkingmanual.R;
import com.brabeno.keeptalkingmanual.activity.BaseActivity;
import com.brabeno.keeptalkingmanual.activity.ManualActivity;
import com.brabeno.keeptalkingmanual.listenersAndAdapters.LanguageAdapter;
import com.brabeno.keeptalkingmanual.listenersAndAdapters.OnSwipeTouchListener;

public class LanguageFragment extends Fragment {
	private int langId;

	public LanguageFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		langId = BaseActivity.getLanguageId();
		View rootView = inflater.inflate(R.layout.fragment_language, container, false);

		LanguageAdapter adapter = new LanguageAdapter(getActivity(), langId);
		setupRecycler(rootView, adapter);

		Button apply = rootView.findViewById(R.id.apply_button);
		Button cancel = rootView.findViewById(R.id.cancel_button);

		apply.setOnClickListener(view -> {
			// Apply compares against langId, captured at view creation, not against any later
			// language change.
			if (adapter.getSelected_position() == langId) {
				getActivity().onBackPressed();
			} else {
				((BaseActivity) getActivity()).setLanguageId(adapter.getSelected_position());
			}
		});

		cancel.setOnClickListener(view -> {
			// Example: language 0 is active and row 3 is selected. Row 3 is marked changed, the
			// selection is set back to 0, and row 0 is marked changed, so both rows rebind and the
			// highlight returns to row 0.
			int oldId = adapter.getSelected_position();
			if (oldId == langId) {
				getActivity().onBackPressed();
			} else {
				adapter.notifyItemChanged(oldId);
				adapter.setSelected_position(langId);
				adapter.notifyItemChanged(langId);
			}
		});

		return rootView;
	}

	/**
	 * Takes the adapter from the caller, so onCreateView keeps its own reference for the button
	 * handlers.
	 */
	private void setupRecycler(View rootView, RecyclerView.Adapter adapter) {
		ManualActivity parent = ((ManualActivity) requireActivity());
		rootView.setOnTouchListener(new OnSwipeTouchListener(rootView.getContext()) {
			public void onSwipeRight() {
				parent.openDrawer();
			}
		});
		RecyclerView recyclerView = rootView.findViewById(R.id.recycler);

		// use this setting to improve performance if you know that changes
		// in content do not change the layout size of the RecyclerView
		recyclerView.setHasFixedSize(true);

		// use a linear layout manager
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(rootView.getContext());
		recyclerView.setLayoutManager(mLayoutManager);

		recyclerView.setAdapter(adapter);
		recyclerView.setOnTouchListener(new OnSwipeTouchListener(rootView.getContext()) {
			public void onSwipeRight() {
				parent.openDrawer();
			}
		});
	}
}
