/*
 * Lists verbs with their infinitive and forms, followed by a footer row with a delete button. Rows
 * and footer hand actions on rather than changing data themselves: read-out taps go to the
 * activity through SpeakCallback, edit taps open a dialog via DialogHelper, and the footer's
 * delete button calls the fragment's onActivityResult with code 214. The footer always sits at the
 * position equal to the verb count, so getItemCount and getItemViewType must agree on that one
 * extra row.
 */
package de.cybedex.vokabelbox.adapters;

import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.fragments.VocabularyPracticeFragment;
import de.cybedex.vokabelbox.helper.DialogHelper;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.models.Verb;

import java.util.List;

public class VerbListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * The constructor obtains this by casting the fragment's activity, and construction fails with
	 * ClassCastException when that activity does not implement it.
	 */
	public interface SpeakCallback {
		void speak(int requestCode, String word, boolean queueSpeak);
	}

	private Fragment fragment;
	private VocabularyDatabase helper;
	private List<Verb> verbs;
	private SpeakCallback callback;

	public VerbListAdapter2(Fragment fragment, List<Verb> verbs) {
		this.fragment = fragment;
		this.verbs = verbs;

		helper = VocabularyDatabase.getInstance(fragment.getActivity());

		try {
			callback = (SpeakCallback) fragment.getActivity();
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement AdapterCallback.");
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Type 1 marks the footer; getItemViewType returns it only for the position just past the
		// last verb.
		if (viewType == 1) {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.row_footer_view_word_list, parent, false);
			return new VerbFooterHolder(view);
		} else {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_verb_list_view, parent, false);
			return new VerbRowHolder(view);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof VerbRowHolder) {
			final VerbRowHolder row = (VerbRowHolder) holder;
			Verb verb = verbs.get(position);

			int[] androidColors = new int[]{ContextCompat.getColor(fragment.getActivity(), R.color.white), ContextCompat.getColor(fragment.getActivity(), R.color.black_06)};
			int colorPos = (position) % androidColors.length;
			row.row.setBackgroundColor(androidColors[colorPos]);
			row.nativeWord.setText(verb.getInfinitive());
			row.foreignWord.setText(verb.formsText());

			// The read-out button is hidden while the primary language is not ready, and shown
			// again on a later bind once it is.
			row.readOutButton.setVisibility(VocabularyPracticeFragment.primaryLanguageReady ? View.VISIBLE : View.GONE);
		} else if (holder instanceof VerbFooterHolder) {
			final VerbFooterHolder footer = (VerbFooterHolder) holder;

			// With no verbs the footer is still shown, but its checkbox row and delete button are
			// hidden; once verbs are listed they show again.
			footer.checkBoxRow.setVisibility(verbs.size() == 0 ? View.GONE : View.VISIBLE);
			footer.deleteButton.setVisibility(verbs.size() == 0 ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public int getItemCount() {
		if (verbs == null)
			return 0;
		else if (verbs.size() == 0) {
			// With no verbs only the footer is counted: size 0 gives 1 item at position 0, which
			// getItemViewType maps to the footer because it equals the size.
			return 1;
		} else {
			return verbs.size() + 1;
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Example: with 3 verbs, positions 0 to 2 are verb rows and position 3 is the footer.
		if (position == verbs.size()) {
			return 1;
		} else {
			return super.getItemViewType(position);
		}
	}

	//region Holder
	public class VerbRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private RelativeLayout row;
		private View editView;
		private ImageView readOutButton;
		private TextView nativeWord;
		private TextView foreignWord;

		public VerbRowHolder(View view) {
			super(view);

			row = (RelativeLayout) view.findViewById(R.id.rl_row);
			editView = view.findViewById(R.id.v_editWord);
			readOutButton = (ImageView) view.findViewById(R.id.iv_readOut);
			nativeWord = (TextView) view.findViewById(R.id.tv_naWord);
			foreignWord = (TextView) view.findViewById(R.id.tv_foWord);

			readOutButton.setOnClickListener(this);
			editView.setOnClickListener(this);
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			Verb verb = verbs.get(getAdapterPosition());

			switch (v.getId()) {
				case R.id.iv_readOut:
					// Clearing the image first makes setImageResource load the animation again
					// even when it is already set, so each tap starts a new drawable.
					readOutButton.setImageDrawable(null);
					readOutButton.setImageResource(R.drawable.speaker_animation);
					AnimationDrawable ad = (AnimationDrawable) readOutButton.getDrawable();
					ad.start();
					// Speaks the same forms text the row shows, under request code 217 with
					// queueing requested.
					callback.speak(217, verb.formsText(), true);
					break;
				case R.id.v_editWord:
					DialogHelper.showVerbDialog(fragment, verb, getAdapterPosition());
					break;
			}
		}
	}

	public class VerbFooterHolder extends RecyclerView.ViewHolder {

		private LinearLayout checkBoxRow;
		private Button deleteButton;

		public VerbFooterHolder(View itemView) {
			super(itemView);

			checkBoxRow = (LinearLayout) itemView.findViewById(R.id.ll_checkBox);
			// Hidden at creation; onBindViewHolder sets its visibility again from the verb count
			// on each bind.
			checkBoxRow.setVisibility(View.GONE);
			deleteButton = (Button) itemView.findViewById(R.id.btn_delete_word_list);

			deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// No Intent goes with this call, so the request code alone carries the
					// meaning.
					fragment.onActivityResult(214, 214, null);
				}
			});
		}
	}
	//endregion
}
