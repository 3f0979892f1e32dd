/*
 * Shows one row per duplicate position in a MoveWordsData, and each row offers two radio choices:
 * the selected word at the entry's source position and the duplicate word at its target position.
 * The entry's enabled flag sets which button starts checked, and it is also the result, since it
 * follows the checked state of the first button. Rows alternate between white and a light gray
 * background.
 */
package de.cybedex.vokabelbox.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.models.DuplicatePositionData;
import de.cybedex.vokabelbox.models.MoveWordsData;

// adapter for showing decisions which word to move and which to replace
public class DuplicatePositionRadioAdapter extends RecyclerView.Adapter<DuplicatePositionRadioAdapter.DuplicatePositionViewHolder> {

    /**
     * Supplies the context for colors, spannable text and the radio buttons created on every bind.
     */
    private Fragment fragment;
    /**
     * Shared model that the adapter reads from. It writes the user's choice back into the enabled
     * flag of each duplicate position.
     */
    private MoveWordsData moveWordsData;


    public DuplicatePositionRadioAdapter(Fragment fragment, MoveWordsData data) {

        this.fragment = fragment;
        moveWordsData = data;
    }

    @Override
    public int getItemCount() {

        // One row per duplicate position entry. The selected and duplicate word lists are reached
        // only through the indices stored in these entries.
        return (moveWordsData.getDuplicatePositions().size());
    }

    @Override
    public DuplicatePositionViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dialog_fragment_radio_group_row, parent, false);
        return new DuplicatePositionViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final DuplicatePositionViewHolder holder, final int position) {

        // Two alternating row colors: index 0 (white) for even positions and index 1 (gray) for
        // odd ones.
        int[]   COLORS = {

                ContextCompat.getColor(fragment.getActivity(), R.color.white),
                ContextCompat.getColor(fragment.getActivity(), R.color.black_06),
        };

        // For example, position 3 gives 3 % 2 = 1, which is the gray color.
        int     colorPos = position % COLORS.length;
        DuplicatePositionData duplicatePositionData = moveWordsData.getDuplicatePositions().get(position);

        holder.rowLayout.setBackgroundColor(COLORS[colorPos]);

        // The row title is the front side of the selected word, while both choices below show back
        // sides.
        holder.wordView.setText(moveWordsData.getSelectedWords().get(duplicatePositionData.getSourcePosition()).frontSpannable(fragment.getContext()));
        // A recycled holder still carries the buttons of its previous row, so they are removed
        // before the new pair is added.
        holder.radioGroup.removeAllViews();

        AppCompatRadioButton radioButton1 = new AppCompatRadioButton(fragment.getContext());
        AppCompatRadioButton radioButton2 = new AppCompatRadioButton(fragment.getContext());

        radioButton1.setText(moveWordsData.getSelectedWords().get(duplicatePositionData .getSourcePosition()).backSpannable(fragment.getContext()));
        radioButton2.setText(moveWordsData.getDuplicateWords().get(duplicatePositionData.getTargetPosition()).backSpannable(fragment.getContext()));

        // Only the first button writes back. Checking it sets enabled to true, and when the second
        // button is picked the RadioGroup unchecks it, so the same listener sets enabled to false.
        radioButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                moveWordsData.getDuplicatePositions().get(position).setEnabled(isChecked);
            }
        });

        // check() looks up the buttons by id inside the group, so both must be added first.
        holder.radioGroup.addView(radioButton1);
        holder.radioGroup.addView(radioButton2);

        // The initial choice mirrors the stored flag. Checking the first button here fires its
        // listener with true, which rewrites the same value.
        if (moveWordsData.getDuplicatePositions().get(position).isEnabled()) {

            holder.radioGroup.check(radioButton1.getId());
        }
        else {

            holder.radioGroup.check(radioButton2.getId());
        }
    }


    /**
     * Holds the row layout, the title and the radio group, each looked up once per inflated row.
     */
    class DuplicatePositionViewHolder extends RecyclerView.ViewHolder {

        private TextView wordView;
        private RadioGroup radioGroup;
        private LinearLayout rowLayout;

        DuplicatePositionViewHolder(View view) {

            super(view);
            rowLayout = view.findViewById(R.id.ll_row);
            wordView = view.findViewById(R.id.tv_naWord);
            radioGroup = view.findViewById(R.id.radioGroup);
        }
    }
}
