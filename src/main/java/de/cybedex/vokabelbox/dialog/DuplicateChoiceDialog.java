/*
 * Asks the user which of two words that share a front text should stay gathering, after an edit
 * has produced such a pair. The arguments carry a DialogEditWordModel under "dialog_bundle". Its
 * old and new words label the two radio buttons. On OK, the database marks the chosen word's key
 * as gathering and the other key as not gathering, and the list position goes back to the target
 * fragment. Cancel changes nothing.
 */
package de.cybedex.vokabelbox.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog.Builder;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.View;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.models.Dialogs.DialogEditWordModel;
import de.cybedex.vokabelbox.models.Word;

public class DuplicateChoiceDialog extends DialogFragment {

    /**
     * Labelled with the old word's back text and checked when the dialog is built, so OK with no
     * change keeps the old word gathering.
     */
    private AppCompatRadioButton radioFirst;
    private AppCompatRadioButton radioSecond;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Builder builder = new Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null parent because setView on the builder supplies the container.
        View view = inflater.inflate(R.layout.dialog_fragment_radio_buttons, null);
        // Must run before the radio buttons are labelled and checked further down.
        bindViews(view);

        Bundle args = getArguments();
        // Without arguments the builder gets no title, message, view or buttons, and the radio
        // buttons keep their layout defaults.
        if (args != null){
            final DialogEditWordModel model = args.getParcelable("dialog_bundle");

            // The assert only runs when assertions are enabled; otherwise a missing model fails at
            // getOldWord on the next line.
            assert model != null;
            final Word oldWord = model.getOldWord();
            final Word newWord = model.getNewWord();

            builder.setTitle(R.string.dialog_duplicate_headline)
                    .setMessage(getString(R.string.dialog_duplicate_subhead, oldWord.getFrontText()))
                    .setView(view)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            VocabularyDatabase dataHelper = VocabularyDatabase.getInstance(getActivity());

                            // The two keys always end in opposite states. The first button keeps
                            // the old word gathering and drops the new one. Any other state,
                            // including the second button, does the reverse.
                            if (radioFirst.isChecked()){
                                dataHelper.markNotGathering(newWord.getKey());
                                dataHelper.markVocableGathering(oldWord.getKey());
                            } else {
                                dataHelper.markNotGathering(oldWord.getKey());
                                dataHelper.markVocableGathering(newWord.getKey());
                            }

                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", model.getPosition());
                            // The old word is sent under "word", not the new one.
                            bundle.putParcelable("word", oldWord);
                            intent.putExtras(bundle);

                            // The position and the edited word are reported back, under code 200.
                            getTargetFragment().onActivityResult(200, 200, intent);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });

            radioFirst.setText(oldWord.getBackDisplay());
            radioSecond.setText(newWord.getBackDisplay());
            radioFirst.setChecked(true);
        }

        return builder.create();
    }

    /**
     * Both ids come from the inflated radio-button layout.
     */
    private void bindViews(View view){
        radioFirst = view.findViewById(R.id.rb_1);
        radioSecond = view.findViewById(R.id.rb_2);
    }
}
