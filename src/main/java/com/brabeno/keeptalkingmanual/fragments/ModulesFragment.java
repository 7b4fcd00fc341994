/*
 * Shows the module list, built by CustomAdapter with argument 0, in a ManualActivity host. A right
 * swipe opens the host's navigation drawer. The swipe listener is attached to both the root view
 * and the list, so the gesture is caught over the list as well as over the rest of the layout.
 */
package com.brabeno.keeptalkingmanual.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabeno.keeptalkingmanual.R;
import com.brabeno.keeptalkingmanual.activity.ManualActivity;
import com.brabeno.keeptalkingmanual.listenersAndAdapters.CustomAdapter;
import com.brabeno.keeptalkingmanual.listenersAndAdapters.OnSwipeTouchListener;

public class ModulesFragment extends Fragment {

	public ModulesFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_modules, container, false);
		// Casting once here means any non-ManualActivity host fails as soon as the view is
		// created, before any swipe. requireActivity also throws when the fragment is detached.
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

		// specify an adapter
		RecyclerView.Adapter mAdapter = new CustomAdapter(0);
		recyclerView.setAdapter(mAdapter);
		recyclerView.setOnTouchListener(new OnSwipeTouchListener(rootView.getContext()) {
			public void onSwipeRight() {
				parent.openDrawer();
			}
		});

		return rootView;
	}
}
