/*
 * Shows a result list of words from a DialogResultListModel, each row giving the word's extra
 * front text, its extra note and its extra back text, colored by whether the word is fresh. When
 * the model's selected index is 234, rows for words that are not fresh show a thumbs-up. Tapping
 * it fades the icon, marks the word correct through VocabularyDatabase and notifies the hosting
 * context through WrongListCallback.
 */
package de.cybedex.vokabelbox.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.helper.ViewFader;
import de.cybedex.vokabelbox.models.Dialogs.DialogResultListModel;
import de.cybedex.vokabelbox.models.Word;

import java.util.ArrayList;

public class WrongWordListAdapter extends RecyclerView.Adapter{

	public interface WrongListCallback {
		void onWordMarked();
	}

	private Context context;
	private ArrayList<Word> words;
	private int listType;
	private VocabularyDatabase dataHelper;
	private WrongListCallback callback;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindRow((WrongWordRowHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createRow(parent, viewType);
	}

	public WrongWordListAdapter(Context context, DialogResultListModel model) {
		this.context = context;
		words = model.getWords();
		// bindRow later uses the selected index to decide whether the thumbs-up is offered.
		listType = model.getSelectedIndex();

		dataHelper = VocabularyDatabase.getInstance(context);

		try {
			// The context must implement WrongListCallback; otherwise construction fails with
			// ClassCastException.
			callback = (WrongListCallback) context;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement AdapterCallback.");
		}
	}

	@Override
	public int getItemCount() {
		return words.size();
	}

	//region Row Holder
	public WrongWordRowHolder createRow(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_fragment_wrong_list_single_row, parent, false);
		return new WrongWordRowHolder(view);
	}

	public void bindRow(WrongWordRowHolder row, int position) {
		Word word = words.get(position);

		int[] androidColors = new int[] {ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.black_06)};
		int colorPos = (position) % androidColors.length;
		row.row.setBackgroundColor(androidColors[colorPos]);

		row.nativeWord.setText(word.getExtraFront());
		row.foreignWord.setText(word.getExtraNote());
		row.foreignWord.setTextColor(ContextCompat.getColor(context, R.color.green));

		// A null extra back hides the answer line; the note then stays green, or turns red when
		// the word is not fresh.
		if (word.getExtraBack() == null) {
			row.answerText.setVisibility(View.GONE);

			if(!word.isFresh())
			{
				row.foreignWord.setTextColor(ContextCompat.getColor(context, R.color.red_400));
			}
		} else {
			row.foreignWord.setTextColor(ContextCompat.getColor(context, R.color.black_54));

			// An empty answer is shown as the no-entry string rather than as a blank line.
			if (word.getExtraBack().equals(""))
				row.answerText.setText(R.string.no_entry);
			else
				row.answerText.setText(word.getExtraBack());

			if (word.isFresh())
				row.answerText.setTextColor(ContextCompat.getColor(context, R.color.green));
			else
				row.answerText.setTextColor(ContextCompat.getColor(context, R.color.red_400));

			row.answerText.setVisibility(View.VISIBLE);
		}

		// Both branches set visibility, so a recycled row never keeps the icon from another word.
		if(listType == 234 && !word.isFresh())
		{
			row.thumbsUp.setVisibility(View.VISIBLE);
		}
		else
		{
			row.thumbsUp.setVisibility(View.GONE);
		}
	}

	class WrongWordRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

		private LinearLayout row;
		private TextView nativeWord;
		private TextView foreignWord;
		private TextView answerText;
		private ImageView thumbsUp;

		WrongWordRowHolder(View itemView) {
			super(itemView);

			row = (LinearLayout) itemView.findViewById(R.id.ll_row);
			nativeWord = (TextView) itemView.findViewById(R.id.tv_naWord);
			answerText = (TextView) itemView.findViewById(R.id.tv_answerEntered);
			foreignWord = (TextView) itemView.findViewById(R.id.tv_foWord);
			thumbsUp = (ImageView) itemView.findViewById(R.id.iv_thumbsUp);
			// Only the thumbs-up gets a click listener; the rest of the row does not react to
			// taps.
			thumbsUp.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			Word word = words.get(getAdapterPosition());

			switch (v.getId())
			{
				case R.id.iv_thumbsUp:
					// The icon fades out rather than vanishing at once; the next bind sets its
					// visibility again from the word and the list type.
					ViewFader.fadeOut(v);
					word.markCorrect(dataHelper);
					// The callback runs after the word is marked, so the host is notified once the
					// change is made.
					callback.onWordMarked();
					break;
			}
		}
	}
	//endregion
}
