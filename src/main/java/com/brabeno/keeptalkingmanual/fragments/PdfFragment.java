/*
 * Shows the PDF pages of one manual entry and reports that entry to the host. onCreate resolves
 * which ManualDataPage to show. onAttach binds the host as the listener, which onCreateView
 * notifies with the page id and which a long press calls to toggle a favourite; onDetach drops it.
 * After recreation the entry is found again by its saved id used as a list index, so ids must
 * equal positions in the page list.
 */
package com.brabeno.keeptalkingmanual.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.brabeno.keeptalkingmanual.R;
import com.brabeno.keeptalkingmanual.activity.BaseActivity;
import com.brabeno.keeptalkingmanual.activity.ManualActivity;
import com.brabeno.keeptalkingmanual.database.ManualDataPage;

import java.util.ArrayList;

public class PdfFragment extends Fragment {
	private ManualDataPage manualDataPage;

	private OnFragmentInteractionListener mListener;

	public PdfFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The shared static list is used when already loaded; otherwise the host's readJsonData
		// builds the list.
		ArrayList<ManualDataPage> pages = ManualActivity.MANUAL_DATA_PAGES;
		if (pages != null) {
			manualDataPage = pages.get(loadManualDataPageId(savedInstanceState));
		} else {
			manualDataPage = ((ManualActivity) getActivity()).readJsonData().get(loadManualDataPageId(savedInstanceState));
		}
	}

	/**
	 * Saved state wins over arguments; with neither, the entry at index 0 is shown.
	 */
	private int loadManualDataPageId(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			return savedInstanceState.getInt(getString(R.string.sys_string_dataPageId));
		} else if (getArguments() != null) {
			return getArguments().getInt(getString(R.string.sys_string_dataPageId));
		} else {
			return 0;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_pdf, container, false);

		// Runs on every view creation, so the host hears of the entry again when returning from
		// the back stack.
		if (mListener != null) {
			mListener.onFragmentInteraction(manualDataPage.getId());
		}

		PDFView pdfView = rootView.findViewById(R.id.pdfView);
		// The asset name is the manual name string with every % replaced by the active language's
		// code. For example, a pattern m_%.pdf with code de gives m_de.pdf. pages limits the
		// viewer to this entry's page indices.
		pdfView.fromAsset(getResources().getString(R.string.sys_string_manual_name).replace("%", getResources().getStringArray(R.array.language_codes)[BaseActivity.getLanguageId()]))
				.pages(manualDataPage.getPages())
				.pageSnap(true)
				.autoSpacing(false)
				.enableAntialiasing(true)
				.pageFitPolicy(FitPolicy.WIDTH)
				.pageFling(true) // make a fling change only a single page like ViewPager
				.onLongPress(event -> mListener.toggleFav())
				.load();

		return rootView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		FragmentActivity activity = getActivity();
		// A host that does not implement the listener fails at attach, with a message naming the
		// host.
		try {
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(getString(R.string.sys_string_dataPageId), manualDataPage.getId());
		super.onSaveInstanceState(outState);
	}

	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(int pagePosition);

		void toggleFav();
	}
}
