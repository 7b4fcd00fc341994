/*
 * Builds a RecyclerView list from the manual pages whose kind index matches the one passed to the
 * constructor, and turns a row tap into navigation to pdfFragment. The constructor filters
 * ManualActivity.MANUAL_DATA_PAGES once, in their stored order, into a private list, so pages
 * added to that array later do not appear. Each bound row shows the page's title and left image,
 * and its click listener carries that page's id.
 */
package com.brabeno.keeptalkingmanual.listenersAndAdapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.brabeno.keeptalkingmanual.R;
import com.brabeno.keeptalkingmanual.activity.ManualActivity;
import com.brabeno.keeptalkingmanual.database.ManualDataPage;

import java.util.ArrayList;

/**
 * Lists the entries of ManualActivity.MANUAL_DATA_PAGES of one kind (getIndex(): 0 module, 1 needy
 * module, 2 appendix), each with its image and title. A tap opens the entry's pages.
 */
public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.ViewHolder> {

	static class ViewHolder extends RecyclerView.ViewHolder {
		final TextView textView;

		ViewHolder(TextView textView) {
			super(textView);
			this.textView = textView;
		}
	}

	/**
	 * Filled only by the constructor. Its order is the row order and its size is getItemCount().
	 */
	private final ArrayList<ManualDataPage> dataPages = new ArrayList<>();

	/**
	 * An index that matches no page leaves the list empty, so the RecyclerView shows no rows.
	 */
	public CustomAdapter(int index) {
		for (ManualDataPage dataPage : ManualActivity.MANUAL_DATA_PAGES) {
			if (dataPage.getIndex() == index) {
				dataPages.add(dataPage);
			}
		}
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// The cast holds because simple_list_item_1 has a TextView as its root. attachToRoot is
		// false because RecyclerView attaches the row itself.
		return new ViewHolder((TextView) LayoutInflater.from(parent.getContext())
				.inflate(android.R.layout.simple_list_item_1, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		ManualDataPage dataPage = dataPages.get(position);
		holder.textView.setText(dataPage.getTitle());
		// The image takes the start slot at its own size. ManualTest.titles fails if slot 0 is
		// empty.
		holder.textView.setCompoundDrawablesWithIntrinsicBounds(dataPage.getImg(), null, null, null);
		// The lambda captures this bind's dataPage, and a new listener is set on each bind, so a
		// recycled holder never opens the page it showed before.
		holder.textView.setOnClickListener(view -> {
			// The same argument that the drawer's favourites hand to pdfFragment.
			Bundle bundle = new Bundle();
			bundle.putInt(view.getContext().getString(R.string.sys_string_dataPageId), dataPage.getId());
			Navigation.findNavController(view).navigate(R.id.pdfFragment, bundle);
		});
	}

	@Override
	public int getItemCount() {
		return dataPages.size();
	}
}
