/*
 * Edits one word's native and foreign text in a dialog built on MoveWordsDialog, and settles
 * clashes with words that share the new front text. onCreateDialog reads both languages, binds
 * views and fills the fields from the "word" and "position" arguments. It also shows the word's
 * level and adds the word to the inherited words list. OK runs submitWord and delete runs
 * deleteWord, each reporting to the target fragment with the list position: 200 after an update,
 * 255 after a deletion. A duplicate needing a decision opens a follow-up dialog.
 */
package de.cybedex.vokabelbox.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog.Builder;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.DialogHelper;
import de.cybedex.vokabelbox.helper.UiUtils;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.models.Dialogs.DialogEditWordModel;
import de.cybedex.vokabelbox.models.Word;
import de.cybedex.vokabelbox.model.Language;

import java.util.Arrays;

public class EditWordDialog extends MoveWordsDialog {

    //Layout
    private EditText naWordEdit;
    private EditText foWordEdit;
    private Button cancelButton;
    private Button okButton;
    private TextView infoView;

    //Data
    private Word word;
    private TextInputLayout naWordLayout;
    private TextInputLayout foWordLayout;
    private Integer position;
    /**
     * These are set when the dialog is created, since a fragment restored after its process ended
     * is constructed before any context or database instance is at hand.
     */
    Language foreignLanguage;
    Language nativeLanguage;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both languages come from the database singleton; the native one labels the first field
        // and the current one the second, and both name empty fields in submitWord.
        foreignLanguage = VocabularyDatabase.getInstance(getActivity()).getCurrentLanguage();
        nativeLanguage = VocabularyDatabase.getInstance(getActivity()).getNaLanguage();
        Builder builder = new Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_fragment_edit_word, null);

        builder.setView(view);
        bindViews(view);

        Bundle args = getArguments();
        if (args != null){
            word = args.getParcelable("word");
            position = getArguments().getInt("position");

            assert word != null;
            naWordEdit.setText(word.getFrontText());
            foWordEdit.setText(word.getBackText());
        }

        // updateInfo reads word, so it must run after the argument block has set it.
        updateInfo();
        naWordLayout.setHint(getString(nativeLanguage.getNameResId()));
        foWordLayout.setHint(getString(foreignLanguage.getNameResId()));
        // The edited word is flipped and becomes the entry this dialog adds to the inherited words
        // list, with includeAll cleared.
        word.setFlipped(true);
        words.add(word);
        includeAll = false;

        UiUtils.focusAndSelectEnd(naWordEdit);
        return builder.create();
    }

    @Override
    public void bindViews(View view){
        // The parent's binding runs first; deleteButton, given a listener below, is a
        // MoveWordsDialog field.
        super.bindViews(view);

        naWordLayout = view.findViewById(R.id.et_naWord);
        foWordLayout = view.findViewById(R.id.et_foWord);

        naWordEdit = naWordLayout.findViewById(R.id.editText);
        foWordEdit = foWordLayout.findViewById(R.id.editText);
        // Both fields share the id editText, so their saved texts would overwrite each other when
        // the dialog is restored; onCreateDialog sets them again from the arguments instead.
        naWordEdit.setSaveEnabled(false);
        foWordEdit.setSaveEnabled(false);

        // Only the foreign field switches suggestions off.
        foWordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        cancelButton = view.findViewById(R.id.btn_cancel);
        okButton = view.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitWord();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteWord();
            }
        });

        // Bound last; updateInfo needs it, and onCreateDialog calls that only after bindViews.
        infoView = view.findViewById(R.id.tv_info);
    }

    private void updateInfo(){
        // The level text and badge colour both come from the word; the cast requires the info
        // view's background to be a GradientDrawable.
        infoView.setText(word.getLevel());
        ((GradientDrawable) infoView.getBackground()).setColor(word.getLevelColor(getContext()));
    }

    /**
     * Deletes the stored word, sends 255 with the list position and dismisses. submitWord also
     * calls it when the edit only repeats an existing word.
     */
    private void deleteWord(){
        VocabularyDatabase dataHelper = VocabularyDatabase.getInstance(getActivity());
        dataHelper.deleteWord(word);

        Intent intent = new Intent();
        intent.putExtra("position", position);
        getTargetFragment().onActivityResult(255, 255, intent);

        dismiss();
    }

    /**
     * Validates the trimmed texts, front first and then back; an empty one gets a snackbar naming
     * its language and takes the focus. An unchanged word just closes the dialog. Otherwise the
     * new front text is looked up to choose between merging, deleting and saving.
     */
    private void submitWord(){
        //Get the text values of the textfields
        Word newWord = new Word();
        newWord.setFrontText(naWordEdit.getText().toString().trim());
        newWord.setBackText(foWordEdit.getText().toString().trim());

        //Find out the native language to determine which is the front text
        Language nativeLanguage = dataHelper.getNaLanguage();

        //Check if word data is valid
        if (newWord.hasEmptyFront()){
            String front = getString(nativeLanguage.getNameResId());
            Snackbar.make(getDialog().getWindow().getDecorView(), getString(R.string.word_missing, front), Snackbar.LENGTH_LONG).show();
            UiUtils.focusAndSelectEnd(naWordEdit);
        } else if (newWord.hasEmptyBack()) {
            String back = getString(foreignLanguage.getNameResId());
            Snackbar.make(getDialog().getWindow().getDecorView(), getString(R.string.word_missing, back), Snackbar.LENGTH_LONG).show();
            UiUtils.focusAndSelectEnd(foWordEdit);
        } else if (newWord.isSameWord(word)){
            //Close the dialog if no changes have been done
            getDialog().dismiss();
        } else {
            VocabularyDatabase dataHelper = VocabularyDatabase.getInstance(getActivity());
            Word duplicate = dataHelper.getWordByDe(newWord.getFrontText());
            // newWord carries the edited word's key into the database calls and the models below.
            newWord.setKey(word.getKey());

            // Case one: the front text moved onto another word whose back text differs. If the new
            // back text is among that word's alternatives the edit adds nothing and this word is
            // deleted; otherwise DuplicateWordDialog decides. Example: stored word b with back x
            // and alternatives [y]. Editing a to front b with back y deletes a; back z opens the
            // dialog.
            if (duplicate != null && !newWord.getFrontText().equals(word.getFrontText()) && !newWord.getBackText().equals(duplicate.getBackText())){
                if (!Arrays.asList(duplicate.getBackAlternatives()).contains(newWord.getBackText())){
                    DialogEditWordModel model = new DialogEditWordModel(newWord, duplicate, position);
                    DialogHelper.showDuplicateWordDialog(getTargetFragment(), model);
                } else {
                    deleteWord();
                    getDialog().dismiss();
                }
            } else if (duplicate != null && !newWord.getFrontText().equals(word.getFrontText())){
                deleteWord();
                getDialog().dismiss();
            } else {
                // In every other case the front is unchanged or unused, and the translations are
                // saved and reported under 200.
                dataHelper.updateWordTranslations(newWord);

                Intent intent = new Intent();
                intent.putExtra("position", position);

                // The field word is updated in place and sent under "word".
                word.setFrontText(naWordEdit.getText().toString().trim());
                word.setBackText(foWordEdit.getText().toString().trim());

                intent.putExtra("word", word);
                getTargetFragment().onActivityResult(200, 200, intent);

                // After saving, another word may share this front text under a different key. If
                // its back text differs, DuplicateChoiceDialog lets the user pick which of the two
                // stays gathering.
                duplicate = dataHelper.getWordByDeAndNo(newWord.getFrontText(), word.getKey());

                if (duplicate != null && !newWord.getBackText().equals(duplicate.getBackText())){
                    DialogEditWordModel model = new DialogEditWordModel(word, duplicate, position);
                    DialogHelper.showDuplicateChoiceDialog(getTargetFragment(), model);
                }

                getDialog().dismiss();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
