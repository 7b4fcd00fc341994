/*
 * Shows the whole manual PDF for the active language, fitted to screen width with automatic
 * spacing and no page filter. The asset name is built as for single entries: every % in the manual
 * name string becomes the language code at the current language id.
 */
package com.brabeno.keeptalkingmanual.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.brabeno.keeptalkingmanual.R;
import com.brabeno.keeptalkingmanual.activity.BaseActivity;

public class WholePdfFragment extends Fragment {
	public WholePdfFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_pdf, container, false);

		PDFView pdfView = rootView.findViewById(R.id.pdfView);
		pdfView.fromAsset(getResources().getString(R.string.sys_string_manual_name).replace("%", getResources().getStringArray(R.array.language_codes)[BaseActivity.getLanguageId()]))
				.pageFitPolicy(FitPolicy.WIDTH)
				.autoSpacing(true)
				.load();

		return rootView;
	}
}
