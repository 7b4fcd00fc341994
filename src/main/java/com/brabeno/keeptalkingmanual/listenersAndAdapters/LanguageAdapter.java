/*
 * Backs a single-choice RecyclerView of the names in the languages string array and tracks which
 * row is checked. selected_position starts at the value the caller passes, moves with row taps,
 * and can be read or replaced through the getter and setter. The setter does not redraw any row,
 * so a caller that changes it must notify the adapter itself.
 */
package com.brabeno.keeptalkingmanual.listenersAndAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brabeno.keeptalkingmanual.R;

/**
 * Lists the language names, one row for each entry of language_codes, with the selected row
 * marked. A tap marks the tapped row.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {

	static class ViewHolder extends RecyclerView.ViewHolder {
		final CheckedTextView textView;

		ViewHolder(CheckedTextView textView) {
			super(textView);
			this.textView = textView;
		}
	}

	private final String[] languages;
	/**
	 * A row index into languages. A value outside 0 to length-1, such as -1, leaves every row
	 * unchecked.
	 */
	private int selected_position;

	public LanguageAdapter(Context context, int selected_position) {
		this.languages = context.getResources().getStringArray(R.array.languages);
		this.selected_position = selected_position;
	}

	public int getSelected_position() {
		return selected_position;
	}

	public void setSelected_position(int selected_position) {
		this.selected_position = selected_position;
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new ViewHolder((CheckedTextView) LayoutInflater.from(parent.getContext())
				.inflate(android.R.layout.simple_list_item_single_choice, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		holder.textView.setText(languages[position]);
		// Only the row equal to selected_position is checked, so at most one row shows a mark.
		holder.textView.setChecked(position == selected_position);
		holder.textView.setOnClickListener(view -> {
			// Both rows redraw: the old mark clears and the new one shows.
			notifyItemChanged(selected_position);
			// Read when the tap happens rather than taken from the bound position, so it reflects
			// where the holder sits in the adapter at that moment.
			selected_position = holder.getAdapterPosition();
			notifyItemChanged(selected_position);
		});
	}

	@Override
	public int getItemCount() {
		return languages.length;
	}
}
