/*
 * Lists verbs, each with a checkbox, so the user can choose which to move, plus one extra row at
 * adapter position 0 that holds a select-all checkbox. The item count is the verb count plus one,
 * and each verb row maps to the verb at its adapter position minus one. A row checkbox click
 * toggles that verb's selected flag directly in the shared list. The select-all box sets every
 * flag and rebinds all rows so their boxes show the new state.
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
import de.cybedex.vokabelbox.models.Verb;

import java.util.ArrayList;

// adapter to select and deselect words which should be moved
public class MoveWordsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared list; the selected flags of its verbs are the adapter's output.
     */
    private ArrayList<Verb> verbs;
    private Fragment fragment;


    public MoveWordsAdapter(Fragment fragment, ArrayList<Verb> verbs) {

        this.fragment = fragment;
        this.verbs = verbs;
    }

    @Override
    public int getItemCount() {

        // One more than the list size for the select-all row, so an empty list still shows that
        // row.
        return verbs.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 gets view type 1. All other positions get the default type, which
        // onCreateViewHolder maps to the verb row layout.
        if (position == 0) {

            return 1;
        }
        else {

            return super.getItemViewType(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 1) {

            // Inflated only for position 0.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_footer_move_words, parent, false);
            return new FooterViewHolder(view);
        }
        else {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_move_words, parent, false);
            return new MoveWordViewHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int holderPosition) {

        // The select-all row needs no binding; its checkbox keeps its own state.
        if (holder instanceof MoveWordViewHolder) {

            final MoveWordViewHolder wordHolder = (MoveWordViewHolder) holder;
            // Shifted by one because position 0 is the select-all row; for example, adapter
            // position 1 shows verbs.get(0).
            final Verb              verb = verbs.get(holderPosition - 1);

            int[]   COLORS = {

                    ContextCompat.getColor(fragment.getActivity(), R.color.white),
                    ContextCompat.getColor(fragment.getActivity(), R.color.black_06),
            };

            // Colors follow the adapter position, so the first verb (position 1) is gray and the
            // second is white.
            int     colorPos = holderPosition % COLORS.length;

            wordHolder.rowLayout.setBackgroundColor(COLORS[colorPos]);
            wordHolder.nameView.setText(verb.getInfinitive());
            wordHolder.translationView.setText(verb.formsText());
            // The checkbox is set from the model on every bind, because a recycled row may still
            // show another verb's check.
            wordHolder.checkBox.setChecked(verb.isSelected());
        }
    }


    @SuppressWarnings("ConstantConditions")
    private class MoveWordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RelativeLayout rowLayout;
        private CheckBox checkBox;
        private TextView nameView;
        private TextView translationView;

        MoveWordViewHolder(View view) {

            super(view);
            rowLayout = view.findViewById(R.id.rl_row);
            checkBox = (AppCompatCheckBox) view.findViewById(R.id.checkBox);
            nameView = view.findViewById(R.id.tv_naWord);
            translationView = view.findViewById(R.id.tv_foWord);

            // Only the checkbox reacts to clicks, not the rest of the row.
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Uses the same minus-one mapping as binding.
            Verb        wordModel = verbs.get(getAdapterPosition() - 1);

            switch (v.getId()) {

                case R.id.checkBox:
                    // Flipping the model flag is enough here, because the checkbox has already
                    // changed its own checked state on the click.
                    wordModel.toggleSelected();
                    break;
            }
        }
    }

    // holds selection for all
    @SuppressWarnings("ConstantConditions")
    private class FooterViewHolder extends RecyclerView.ViewHolder {

        private AppCompatCheckBox checkBox;

        /**
         * Starts unchecked whenever this row is created; its state is not derived from the verbs.
         */
        public FooterViewHolder(View view) {

            super(view);
            checkBox = view.findViewById(R.id.checkBox);
            checkBox.setChecked(false);

            checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    setAllChecked(checkBox.isChecked());
                }
            });
        }
    }

    /**
     * Writes the same selected value to every verb, then redraws all rows so each verb checkbox
     * picks up its flag. The select-all row keeps its state, since binding leaves it untouched.
     */
    private void setAllChecked(boolean isChecked) {

        for (Verb verb : verbs) {

            verb.setSelected(isChecked);
        }

        notifyDataSetChanged();
    }
}
