/*
 * Lists boxes in a RecyclerView, one text row per box whose color and name come from the box
 * itself, and reports a tapped box back to the owning fragment. Rows are inflated in createRow and
 * filled in bindRow, and the adapter overrides just delegate to these two. A tap hands the chosen
 * box to the fragment's onActivityResult with code 257, wrapped in an Intent extra.
 */
package de.cybedex.vokabelbox.adapters;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.models.Box;

import java.util.ArrayList;
import java.util.List;

public class BoxChooserAdapter2 extends RecyclerView.Adapter {

	private Fragment fragment;
	private List<Box> boxes;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder only ever produces BoxRowHolder instances.
		bindRow((BoxRowHolder)holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createRow(parent, viewType);
	}

	public BoxChooserAdapter2(Fragment fragment, ArrayList<Box> boxes) {
		this.fragment = fragment;
		this.boxes = boxes;
	}

	@Override
	public int getItemCount() {
		return boxes.size();
	}

	//region Row Holder
	public BoxRowHolder createRow(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_choose_box, parent, false);
		return new BoxRowHolder(view);
	}

	public void bindRow(BoxRowHolder row, int position) {
		Box box = boxes.get(position);
		row.label.setTextColor(box.getColor(fragment.getActivity()));
		row.label.setText(box.getDisplayName(fragment.getActivity()));
	}

	class BoxRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private TextView label;

		BoxRowHolder(View itemView) {
			super(itemView);

			label = (TextView) itemView.findViewById(R.id.tv_languageName);
			label.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_languageName:
					Intent resultData = new Intent();
					// The Box must be Parcelable for this cast; the row's current adapter position
					// picks the box, so a recycled row reports the box it now shows.
					resultData.putExtra("box_bundle", (Parcelable) boxes.get(getAdapterPosition()));
					fragment.onActivityResult(257, 257, resultData);
					break;
			}
		}
	}
	//endregion
}
