/*
 * Shows words for moving, each with a checkbox, with an extra row at position 0 whose checkbox
 * sets every word's flipped state at once. The flipped flag on each Word is the selection state:
 * row checkboxes toggle it directly, while the top checkbox overwrites it for all words and forces
 * a rebind. Item count, view type and every word lookup allow for the one extra leading row by
 * shifting positions by one.
 */
package de.cybedex.vokabelbox.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.models.Word;

import java.util.ArrayList;

public class MoveWordsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Fragment fragment;
	private ArrayList<Word> words;

	public MoveWordsAdapter2(Fragment fragment, ArrayList<Word> words) {
		this.fragment = fragment;
		this.words = words;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// getItemViewType returns 1 only for position 0, so that position gets the top row layout
		// and every other position gets a word row.
		if (viewType == 1) {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.row_footer_move_words, parent, false);
			return new MoveWordsFooterHolder(view);
		} else {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.row_move_words, parent, false);
			return new MoveWordsRowHolder(view);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof MoveWordsRowHolder) {
			final MoveWordsRowHolder row = (MoveWordsRowHolder) holder;
			// position 0 is the "select all" header
			Word word = words.get(position - 1);

			int[] androidColors = new int[]{ContextCompat.getColor(fragment.getActivity(), R.color.white), ContextCompat.getColor(fragment.getActivity(), R.color.black_06)};
			// Backgrounds alternate by list position counting the top row, so the first word, at
			// position 1, gets the tinted color and the second word gets white.
			int colorPos = (position) % androidColors.length;
			row.row.setBackgroundColor(androidColors[colorPos]);
			row.nativeWord.setText(word.frontSpannable(fragment.getActivity()), TextView.BufferType.SPANNABLE);
			row.foreignWord.setText(word.backSpannable(fragment.getActivity()), TextView.BufferType.SPANNABLE);
			// The checkbox is set from the word's flipped flag on every bind, so a recycled row
			// does not keep another word's tick.
			row.checkBox.setChecked(word.isFlipped());
		}
	}

	@Override
	public int getItemCount() {
		return words.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 1;
		} else {
			return super.getItemViewType(position);
		}
	}

	private void setAllChecked(boolean value) {
		for (Word word : words) {
			word.setFlipped(value);
		}
		// A full rebind is needed so every visible row checkbox picks up the new flipped values.
		notifyDataSetChanged();
	}

	//region Holder
	private class MoveWordsFooterHolder extends RecyclerView.ViewHolder {

		private AppCompatCheckBox checkBox;

		public MoveWordsFooterHolder(View itemView) {
			super(itemView);

			checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.checkBox);
			// Starts unticked and is never rebound, since onBindViewHolder only handles word rows.
			checkBox.setChecked(false);

			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setAllChecked(checkBox.isChecked());
				}
			});
		}
	}

	private class MoveWordsRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private RelativeLayout row;
		private CheckBox checkBox;
		private TextView nativeWord;
		private TextView foreignWord;

		MoveWordsRowHolder(View itemView) {
			super(itemView);

			row = (RelativeLayout) itemView.findViewById(R.id.rl_row);
			checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.checkBox);
			nativeWord = (TextView) itemView.findViewById(R.id.tv_naWord);
			foreignWord = (TextView) itemView.findViewById(R.id.tv_foWord);
			checkBox.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Subtracts one for the top row, matching the offset used when binding.
			Word word = words.get(getAdapterPosition()-1);

			switch (v.getId()) {
				case R.id.checkBox: word.toggleFlipped(); break;
			}
		}
	}
	//endregion
}
