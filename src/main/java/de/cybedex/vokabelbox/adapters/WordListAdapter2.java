/*
 * Lists words with a learned checkbox, read-out and edit controls, followed by a footer holding a
 * check-all box and a delete button. Each Word's flagged flag is the learned state: a row checkbox
 * toggles it and writes it to VocabularyDatabase, while the footer box is worked out from all
 * flags on bind. Taps on the footer box reach the fragment's onActivityResult with code 215, and
 * deletion with 214. Read-out taps go to the hosting activity through SpeakCallback. An empty list
 * shows no footer at all.
 */
package de.cybedex.vokabelbox.adapters;

import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.fragments.VocabularyPracticeFragment;
import de.cybedex.vokabelbox.helper.DialogHelper;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.models.Word;

import java.util.List;

public class WordListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public interface SpeakCallback {
		void speak(int requestCode, String word, boolean queueSpeak);
	}

	private Fragment fragment;
	private VocabularyDatabase helper;
	private List<Word> words;
	private SpeakCallback callback;

	public WordListAdapter2(Fragment fragment, List<Word> words) {
		this.fragment = fragment;
		this.words = words;

		helper = VocabularyDatabase.getInstance(fragment.getActivity());

		// Construction fails with ClassCastException if the fragment's activity does not implement
		// SpeakCallback.
		try {
			callback = (SpeakCallback) fragment.getActivity();
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement AdapterCallback.");
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 1) {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.row_footer_view_word_list, parent, false);
			return new WordFooterHolder(view);
		} else {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_word_list_view, parent, false);
			return new WordRowHolder(view);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof WordRowHolder) {
			final WordRowHolder row = (WordRowHolder) holder;
			// The footer is the only item at index words.size(), so this lookup stays in range for
			// word rows.
			Word word = words.get(position);

			int[] androidColors = new int[]{ContextCompat.getColor(fragment.getActivity(), R.color.white), ContextCompat.getColor(fragment.getActivity(), R.color.black_06)};
			int colorPos = (position) % androidColors.length;
			row.row.setBackgroundColor(androidColors[colorPos]);
			row.nativeWord.setText(word.frontSpannable(fragment.getActivity()), TextView.BufferType.SPANNABLE);
			row.foreignWord.setText(word.backSpannable(fragment.getActivity()), TextView.BufferType.SPANNABLE);
			// Set from the stored flag on every bind, so a recycled row never shows another word's
			// tick.
			row.checkBox.setChecked(word.isFlagged());

			// The read-out button is hidden while the primary language is not ready, and shown
			// again on a later bind once it is.
			row.readOutButton.setVisibility(VocabularyPracticeFragment.primaryLanguageReady ? View.VISIBLE : View.GONE);
		} else {
			// Any holder that is not a word row is the footer, the only other type created.
			final WordFooterHolder footer = (WordFooterHolder) holder;
			// "check all" is only ticked when every word is learned
			footer.checkBox.setChecked(true);

			// Example: flags true, false, true leave the box unticked at the second word and stop
			// the scan there.
			for (Word word : words) {
				if (!word.isFlagged()) {
					footer.checkBox.setChecked(false);
					return;
				}
			}
		}
	}

	@Override
	public int getItemCount() {
		// An empty or null list gives no items at all, so the footer and its delete button
		// disappear too; otherwise one extra item is added for the footer.
		if (words == null || words.size() == 0)
			return 0;
		else {
			return words.size() + 1;
		}
	}

	@Override
	public int getItemViewType(int position) {
		if (position == words.size()) {
			return 1;
		} else {
			return super.getItemViewType(position);
		}
	}

	//region Holder
	private class WordRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private RelativeLayout row;
		private View editView;
		private CheckBox checkBox;
		private ImageView readOutButton;
		private TextView nativeWord;
		private TextView foreignWord;

		WordRowHolder(View view) {
			super(view);

			row = (RelativeLayout) view.findViewById(R.id.rl_row);
			editView = view.findViewById(R.id.v_editWord);
			checkBox = (AppCompatCheckBox) view.findViewById(R.id.checkBox);
			readOutButton = (ImageView) view.findViewById(R.id.iv_readOut);
			nativeWord = (TextView) view.findViewById(R.id.tv_naWord);
			foreignWord = (TextView) view.findViewById(R.id.tv_foWord);

			checkBox.setOnClickListener(this);
			readOutButton.setOnClickListener(this);
			editView.setOnClickListener(this);
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			Word word = words.get(getAdapterPosition());

			switch (v.getId()) {
				case R.id.checkBox:
					word.toggleFlag();
					// The new flag is written at once, so the stored learned status follows each
					// tap without a separate save.
					helper.setVocableLearnStatus(word.getKey(), word.isFlagged());
					break;
				case R.id.iv_readOut:
					// Clearing the image first lets setImageResource reload the animation even
					// when it is already set, giving a new drawable to start.
					readOutButton.setImageDrawable(null);
					readOutButton.setImageResource(R.drawable.speaker_animation);
					AnimationDrawable ad = (AnimationDrawable) readOutButton.getDrawable();
					ad.start();
					// Speaks the back side of the word under request code 218, with queueing
					// requested.
					callback.speak(218, word.getBackDisplay(), true);
					break;
				case R.id.v_editWord:
					DialogHelper.showWordDialog(fragment, word, getAdapterPosition());
					break;
			}
		}
	}

	private class WordFooterHolder extends RecyclerView.ViewHolder {

		private AppCompatCheckBox checkBox;
		private Button deleteButton;

		WordFooterHolder(View itemView) {
			super(itemView);

			checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.checkBox);
			deleteButton = (Button) itemView.findViewById(R.id.btn_delete_word_list);

			// Starts ticked; onBindViewHolder works it out again from the words on every bind.
			checkBox.setChecked(true);

			deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fragment.onActivityResult(214, 214, null);
				}
			});

			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tap's own toggle is undone, leaving the box at the value worked out from
					// the words, and the action is passed to the fragment as code 215.
					checkBox.setChecked(!checkBox.isChecked());
					fragment.onActivityResult(215, 215, null);
				}
			});
		}
	}
	//endregion
}
