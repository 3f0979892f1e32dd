/*
 * Shows a result list of verbs taken from a DialogResultListModel. Each row gives the infinitive,
 * the expected forms and, when present, the joined entries, colored by the verb's forward flag.
 * Rows are plain displays with no click handling: createRow and bindRow do the work, and the
 * adapter overrides delegate to them.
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
import de.cybedex.vokabelbox.models.Dialogs.DialogResultListModel;
import de.cybedex.vokabelbox.models.Verb;

import java.util.ArrayList;

public class WrongVerbListAdapter extends RecyclerView.Adapter {
	private Context context;
	private ArrayList<Verb> verbs;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindRow((WrongVerbRowHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createRow(parent, viewType);
	}

	public WrongVerbListAdapter(Context context, DialogResultListModel model) {
		this.context = context;
		verbs = model.getVerbs();
	}

	@Override
	public int getItemCount() {
		return verbs.size();
	}

	//region Row Holder
	public WrongVerbRowHolder createRow(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_fragment_wrong_list_single_row, parent, false);
		return new WrongVerbRowHolder(view);
	}

	public void bindRow(WrongVerbRowHolder row, int position) {
		Verb verb = verbs.get(position);

		int[] androidColors = new int[] {ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.black_06)};
		// Rows alternate by position: even positions are white and odd positions get black_06.
		int colorPos = (position) % androidColors.length;
		row.row.setBackgroundColor(androidColors[colorPos]);

		row.nativeWord.setText(verb.getInfinitive());
		row.foreignWord.setText(verb.formsText());
		row.foreignWord.setTextColor(ContextCompat.getColor(context, R.color.green));

		// A null join means there is no answer line: it is hidden, and the forms stay green, or
		// turn red when the verb is not forward.
		if (verb.joinEntries(context) == null) {
			row.answerText.setVisibility(View.GONE);

			if(!verb.isForward())
			{
				row.foreignWord.setTextColor(ContextCompat.getColor(context, R.color.red_400));
			}
		} else {
			// When there is an answer, the forms are muted to black_54 and the answer carries the
			// color: green when forward, red otherwise.
			row.foreignWord.setTextColor(ContextCompat.getColor(context, R.color.black_54));
			row.answerText.setText(verb.joinEntries(context));

			if (verb.isForward())
				row.answerText.setTextColor(ContextCompat.getColor(context, R.color.green));
			else
				row.answerText.setTextColor(ContextCompat.getColor(context, R.color.red_400));

			// Visibility is set in both branches because a recycled row may have had the answer
			// line hidden.
			row.answerText.setVisibility(View.VISIBLE);
		}

		// Verb rows never offer the thumbs-up action, so it is hidden on every bind.
		row.thumbsUp.setVisibility(View.GONE);
	}

	class WrongVerbRowHolder extends RecyclerView.ViewHolder {
		private LinearLayout row;
		private TextView nativeWord;
		private TextView foreignWord;
		private TextView answerText;
		private ImageView thumbsUp;

		WrongVerbRowHolder(View itemView) {
			super(itemView);

			row = (LinearLayout) itemView.findViewById(R.id.ll_row);
			nativeWord = (TextView) itemView.findViewById(R.id.tv_naWord);
			answerText = (TextView) itemView.findViewById(R.id.tv_answerEntered);
			foreignWord = (TextView) itemView.findViewById(R.id.tv_foWord);
			thumbsUp = (ImageView) itemView.findViewById(R.id.iv_thumbsUp);
		}
	}
	//endregion
}
