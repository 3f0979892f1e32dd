/*
 * Presents duplicate words or verbs found during an import as rows of radio choices, and records
 * each pick by setting a flag on the matching list entry. The numeric list type from the dialog
 * model picks both the source of the row count and one of five bind methods; any other value
 * yields zero rows. The word position and verb position modes show one button per index in a
 * duplicate group. The other three modes pair the main-list entry at a duplicate index with the
 * entry at the same position in a gathering or box list. The flag written is starred, correct or
 * hidden, depending on the mode, and callers read the changed models back through the two getters.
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
import de.cybedex.vokabelbox.models.Dialogs.DialogChooseDuplicateWordModel;
import de.cybedex.vokabelbox.models.DuplicateWordPosition;
import de.cybedex.vokabelbox.models.ImportVerbListModel;
import de.cybedex.vokabelbox.models.ImportWordListModel;
import de.cybedex.vokabelbox.models.Verb;
import de.cybedex.vokabelbox.models.Word;

// adapter for showing the choices for duplicate words
public class DuplicateWordRadioAdapter extends RecyclerView.Adapter<DuplicateWordRadioAdapter.RadioGroupViewHolder> {

    /**
     * Word-side model, read only in modes 246, 247 and 248.
     */
    private ImportWordListModel wordListModel;
    /**
     * Verb-side model, read only in modes 251 and 252.
     */
    private ImportVerbListModel verbListModel;
    private Fragment fragment;

    /**
     * Mode code taken from the dialog model's index. getItemCount and onBindViewHolder switch on
     * the same constants, so the two switches must stay in step.
     */
    private int listType;


    public DuplicateWordRadioAdapter(Fragment fragment, DialogChooseDuplicateWordModel data) {

        this.fragment = fragment;
        wordListModel = data.getWordList();
        verbListModel = data.getVerbList();
        listType = data.getIndex();
    }

    @Override
    public int getItemCount() {

        // Stays zero for an unmatched mode, so the list shows no rows.
        int count = 0;

        switch (listType) {

            case 246:
                count = wordListModel.getDuplicateWordPositions().size();
                break;

            case 247:
                count = wordListModel.getDuplicateGatheringWordList().size();
                break;

            case 248:
                count = wordListModel.getDuplicateBoxWordList().size();
                break;

            case 251:
                count = verbListModel.getDuplicateVerbPositions().size();
                break;

            case 252:
                count = verbListModel.getDuplicateBoxVerbList().size();
                break;
        }

        return count;
    }

    @Override
    public RadioGroupViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dialog_fragment_radio_group_row, parent, false);
        return new RadioGroupViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final RadioGroupViewHolder holder, final int position) {

        // Even positions get white and odd ones gray; for example, position 5 gives 5 % 2 = 1, the
        // gray shade.
        int[]   COLORS = {

                ContextCompat.getColor(fragment.getActivity(), R.color.white),
                ContextCompat.getColor(fragment.getActivity(), R.color.black_06),
        };

        int     colorPos = position % COLORS.length;

        holder.rowLayout.setBackgroundColor(COLORS[colorPos]);

        switch (listType) {

            case 246:
                bindWordPositions(holder, position);
                break;

            case 247:
                bindWordRow(holder, position);
                break;

            case 248:
                bindWordPair(holder, position);
                break;

            case 251:
                bindVerbPositions(holder, position);
                break;

            case 252:
                bindVerbPair(holder, position);
                break;
        }
    }

    /**
     * Binds one group of duplicate indices into the word list. The title is the front of the first
     * word in the group, and each index gets its own button showing that word's back. The group
     * must hold at least one index, because get(0) is read unconditionally.
     */
    private void bindWordPositions(final RadioGroupViewHolder holder, final int position) {

        DuplicateWordPosition data = wordListModel.getDuplicateWordPositions().get(position);
        Word word = wordListModel.getWordList().get(data.getPositions().get(0));

        holder.wordView.setText(word.frontSpannable(fragment.getContext()));
        // Cleared because holders are recycled and may still hold buttons from another row.
        holder.radioGroup.removeAllViews();

        for (final int wordIndex : data.getPositions()) {

            AppCompatRadioButton radioButton = new AppCompatRadioButton(fragment.getContext());
            word = wordListModel.getWordList().get(wordIndex);

            radioButton.setText(word.backSpannable(fragment.getContext()));
            // Checking one button in a RadioGroup unchecks the others, which fires their listeners
            // with false. As a result, each word's starred flag follows the checked state of its
            // own button.
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    wordListModel.getWordList().get(wordIndex).setStarred(radioButton.isChecked());
                }
            });

            holder.radioGroup.addView(radioButton);

            // A starred word becomes the initial choice. If several are starred, each later
            // check() unchecks the earlier button, and that button's listener clears its word's
            // starred flag, so only the last starred word stays starred.
            if (word.isStarred()) { holder.radioGroup.check(radioButton.getId()); }
        }
    }

    /**
     * Pairs two words for this position. The first button is the word-list entry at the duplicate
     * index, and the second is the gathering-list entry at the same position. Each listener sets
     * the starred flag of its own word, and getDuplicateIndices must line up by position with the
     * gathering list.
     */
    private void bindWordRow(final RadioGroupViewHolder holder, final int position) {

        final int       wordIndex = wordListModel.getDuplicateIndices().get(position);
        Word            word = wordListModel.getDuplicateGatheringWordList().get(position);
        Word            word2 = wordListModel.getWordList().get(wordIndex);

        final AppCompatRadioButton   radioButton1 = new AppCompatRadioButton(fragment.getContext());
        final AppCompatRadioButton   radioButton2 = new AppCompatRadioButton(fragment.getContext());

        holder.wordView.setText(word.frontSpannable(fragment.getContext()));
        holder.radioGroup.removeAllViews();

        radioButton1.setText(word2.backSpannable(fragment.getContext()));
        radioButton2.setText(word.backSpannable(fragment.getContext()));

        radioButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                wordListModel.getWordList().get(wordIndex).setStarred(radioButton1.isChecked());
            }
        });

        radioButton2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                wordListModel.getDuplicateGatheringWordList().get(position).setStarred(radioButton2.isChecked());
            }
        });

        holder.radioGroup.addView(radioButton1);
        holder.radioGroup.addView(radioButton2);

        // Only the first button can start checked, and only when the list word is starred.
        // Otherwise the row starts with no choice, and neither word's flag changes until the user
        // picks.
        if (word2.isStarred()) { holder.radioGroup.check(radioButton1.getId()); }
    }

    /**
     * Uses the same pairing shape, but against the box duplicate list, and writes the correct flag
     * instead of starred. The title shows the front of the box word.
     */
    private void bindWordPair(final RadioGroupViewHolder holder, final int position) {

        final int           wordIndex = wordListModel.getDuplicateIndices().get(position);
        Word                word1 = wordListModel.getWordList().get(wordIndex);
        Word                word2 = wordListModel.getDuplicateBoxWordList().get(position);

        final AppCompatRadioButton  radioButton1 = new AppCompatRadioButton(fragment.getContext());
        final AppCompatRadioButton  radioButton2 = new AppCompatRadioButton(fragment.getContext());

        holder.radioGroup.removeAllViews();

        radioButton1.setText(word1.backSpannable(fragment.getContext()));
        radioButton2.setText(word2.backSpannable(fragment.getContext()));

        radioButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                wordListModel.getWordList().get(wordIndex).setCorrect(radioButton1.isChecked());
            }
        });

        radioButton2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                wordListModel.getDuplicateBoxWordList().get(position).setCorrect(radioButton2.isChecked());
            }
        });

        holder.wordView.setText(word2.frontSpannable(fragment.getContext()));
        holder.radioGroup.addView(radioButton1);
        holder.radioGroup.addView(radioButton2);

        // If the word-list entry is not marked correct, the row starts with no button checked.
        if (wordListModel.getWordList().get(wordIndex).isCorrect()) {

            holder.radioGroup.check(radioButton1.getId());
        }
    }

    /**
     * Verb counterpart of the word position groups. The title is the infinitive of the first verb
     * in the group, each index gets a button showing that verb's forms text, and the hidden flag
     * follows each button's checked state.
     */
    private void bindVerbPositions(final RadioGroupViewHolder holder, final int position) {

        DuplicateWordPosition data = verbListModel.getDuplicateVerbPositions().get(position);
        Verb verb = verbListModel.getVerbList().get(data.getPositions().get(0));

        holder.wordView.setText(verb.getInfinitive());
        holder.radioGroup.removeAllViews();

        for (final int verbIndex : data.getPositions()) {

            AppCompatRadioButton    radioButton = new AppCompatRadioButton(fragment.getContext());
            verb = verbListModel.getVerbList().get(verbIndex);

            radioButton.setText(verb.formsText());
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Picking another button makes the group uncheck this one, and this listener
                    // then clears hidden again.
                    verbListModel.getVerbList().get(verbIndex).setHidden(radioButton.isChecked());
                }
            });

            holder.radioGroup.addView(radioButton);

            if (verb.isHidden()) {

                holder.radioGroup.check(radioButton.getId());
            }
        }
    }

    /**
     * Pairs the verb-list entry at the duplicate index (first button) with the box verb at this
     * position (second button). Both listeners write hidden, and the title is the box verb's
     * infinitive.
     */
    private void bindVerbPair(final RadioGroupViewHolder holder, final int position) {

        final int           verbIndex = verbListModel.getDuplicateIndices().get(position);
        Verb                verb1 = verbListModel.getDuplicateBoxVerbList().get(position);
        Verb                verb2 = verbListModel.getVerbList().get(verbIndex);

        final AppCompatRadioButton  radioButton1 = new AppCompatRadioButton(fragment.getContext());
        final AppCompatRadioButton  radioButton2 = new AppCompatRadioButton(fragment.getContext());

        holder.wordView.setText(verb1.getInfinitive());
        holder.radioGroup.removeAllViews();
        radioButton1.setText(verb2.formsText());
        radioButton2.setText(verb1.formsText());

        radioButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                verbListModel.getVerbList().get(verbIndex).setHidden(radioButton1.isChecked());
            }
        });

        radioButton2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                verbListModel.getDuplicateBoxVerbList().get(position).setHidden(radioButton2.isChecked());
            }
        });

        holder.radioGroup.addView(radioButton1);
        holder.radioGroup.addView(radioButton2);

        // Only the first button can start checked, and only when the list verb is already hidden.
        if (verb2.isHidden()) {

            holder.radioGroup.check(radioButton1.getId());
        }
    }

    /**
     * Returns the word model, with flags as changed by the user's choices.
     */
    public ImportWordListModel getWordListModel() {

        return wordListModel;
    }

    /**
     * Returns the verb model, with hidden flags as changed by the user's choices.
     */
    public ImportVerbListModel getVerbListModel() {

        return verbListModel;
    }

    /**
     * Holds the row views, looked up once per inflated layout. The radio group is emptied and
     * refilled on every bind.
     */
    class RadioGroupViewHolder extends RecyclerView.ViewHolder {

        private TextView wordView;
        private RadioGroup radioGroup;
        private LinearLayout rowLayout;

        RadioGroupViewHolder(View view) {

            super(view);
            rowLayout = view.findViewById(R.id.ll_row);
            wordView = view.findViewById(R.id.tv_naWord);
            radioGroup = view.findViewById(R.id.radioGroup);
        }
    }
}
