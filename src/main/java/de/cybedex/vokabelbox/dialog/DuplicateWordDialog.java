/*
 * Resolves an edit whose new front text already belongs to another stored word by offering to
 * merge the two. On OK, the old word's back text is applied to the new word as an answer and the
 * new word's translations are saved. The old word is then deleted, and the target fragment gets
 * result 255 with the list position. Cancel leaves both words as they are.
 */
package de.cybedex.vokabelbox.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog.Builder;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.models.Dialogs.DialogEditWordModel;
import de.cybedex.vokabelbox.models.Word;

public class DuplicateWordDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Builder builder = new Builder(getActivity());

        Bundle args = getArguments();
        if (args != null){
            final DialogEditWordModel model = args.getParcelable("dialog_bundle");

            // Only checked when assertions are enabled; otherwise a missing model fails at
            // getOldWord below.
            assert model != null;
            final Word oldWord = model.getOldWord();
            final Word newWord = model.getNewWord();

            builder.setTitle(R.string.dialog_add_word_box_duplicate_headline)
                    .setMessage(getString(R.string.dialog_add_word_box_duplicate_subhead, newWord.getFrontText(), oldWord.getBackText()))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The merged answer must be applied before updateWordTranslations
                            // writes the new word, and the old word is removed only after that
                            // write.
                            newWord.applyAnswer(oldWord.getBackText());
                            VocabularyDatabase dataHelper = VocabularyDatabase.getInstance(getActivity());
                            dataHelper.updateWordTranslations(newWord);
                            dataHelper.deleteWord(oldWord);

                            Intent intent = new Intent();
                            intent.putExtra("position", model.getPosition());
                            // 255 with a position is the same result EditWordDialog.deleteWord
                            // sends, so the target receives the merge as a removed row.
                            getTargetFragment().onActivityResult(255, 255, intent);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                        }
                    });
        }
        return builder.create();
    }
}
