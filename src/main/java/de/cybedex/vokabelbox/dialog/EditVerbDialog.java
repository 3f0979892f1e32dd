/*
 * Edits one verb's native word and its three forms in a dialog built on MoveWordsDialog.
 * onCreateDialog inflates the layout and wires views and listeners through bindViews. It then
 * fills the fields from the "verb" and "position" arguments and sets the hints. OK runs
 * submitVerb, which validates the four fields in order and closes if nothing changed. A clash with
 * another verb goes to the duplicate-verb dialog; otherwise the update is written and result 254
 * is sent. Delete removes the verb and sends 256, each result going to the target fragment with
 * the list position.
 */
package de.cybedex.vokabelbox.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog.Builder;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.DialogHelper;
import de.cybedex.vokabelbox.helper.UiUtils;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.models.Dialogs.DialogEditVerbModel;
import de.cybedex.vokabelbox.models.Verb;
import de.cybedex.vokabelbox.model.Language;

public class EditVerbDialog extends MoveWordsDialog {

    //Layout
    private EditText naWordEdit;
    private EditText infinitiveEdit;
    private EditText simpleEdit;
    private EditText participleEdit;
    private Button cancelButton;
    private Button okButton;
    private TextInputLayout naWordLayout;
    private TextInputLayout infinitiveLayout;
    private TextInputLayout simpleLayout;
    private TextInputLayout participleLayout;

    //Data
    private Verb verb;
    /**
     * Kept as an Integer, so putExtra("position", position) picks the Serializable overload rather
     * than the int one.
     */
    private Integer position;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Builder builder = new Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null parent because setView on the builder supplies the container.
        View view = inflater.inflate(R.layout.dialog_fragment_edit_verb, null);

        builder.setTitle(R.string.edit_word).setView(view);
        // Binding must precede the argument block, which writes into the edit fields.
        bindViews(view);

        //Get arguments and insert values
        Bundle args = getArguments();
        // The fields are filled only when arguments exist; hints and focus below are set either
        // way.
        if (args != null){
            verb = args.getParcelable("verb");
            position = args.getInt("position");

            assert verb != null;
            naWordEdit.setText(verb.getInfinitive());
            infinitiveEdit.setText(verb.getFirstForm());
            simpleEdit.setText(verb.getSecondForm());
            participleEdit.setText(verb.getThirdForm());
        }

        VocabularyDatabase dataHelper = VocabularyDatabase.getInstance(getActivity());
        // Its name resource labels the first field and, in submitVerb, names that field in the
        // missing-text message.
        Language nativeLanguage = dataHelper.getNaLanguage();

        naWordLayout.setHint(getString(nativeLanguage.getNameResId()));
        infinitiveLayout.setHint(getString(R.string.infinitive));
        simpleLayout.setHint(getString(R.string.past_simple));
        participleLayout.setHint(getString(R.string.past_participle));

        // Puts the cursor after the existing text so typing continues the native word.
        UiUtils.focusAndSelectEnd(naWordEdit);
        // includeAll is a MoveWordsDialog field and is cleared after the views are bound.
        includeAll = false;

        return builder.create();
    }

    @Override
    public void bindViews(View view){
        // The parent's binding runs first; deleteButton, which gets a listener at the end of this
        // method, is a MoveWordsDialog field.
        super.bindViews(view);

        naWordLayout = view.findViewById(R.id.et_naWord);
        infinitiveLayout = view.findViewById(R.id.et_infinitive);
        simpleLayout = view.findViewById(R.id.et_simple);
        participleLayout = view.findViewById(R.id.et_participle);

        naWordEdit = naWordLayout.findViewById(R.id.editText);
        infinitiveEdit = infinitiveLayout.findViewById(R.id.editText);
        simpleEdit = simpleLayout.findViewById(R.id.editText);
        participleEdit = participleLayout.findViewById(R.id.editText);
        // The four fields share the id editText, so their saved texts would overwrite each other
        // when the dialog is restored; onCreateDialog sets them again from the arguments instead.
        naWordEdit.setSaveEnabled(false);
        infinitiveEdit.setSaveEnabled(false);
        simpleEdit.setSaveEnabled(false);
        participleEdit.setSaveEnabled(false);

        // Only the three form fields switch suggestions off; the native word field keeps the
        // layout's input type.
        infinitiveEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        simpleEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        participleEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        //Handle text views to skip ime_options next
        naWordEdit.setOnKeyListener(new View.OnKeyListener() {
            // Releasing Enter moves focus to the next field. The four listeners form a cycle:
            // native word, infinitive, past simple, past participle, then back to the native word.
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP){
                    UiUtils.focusAndSelectEnd(infinitiveEdit);
                }
                // Returning false lets the key event continue to the default handling as well.
                return false;
            }
        });

        infinitiveEdit.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP){
                    UiUtils.focusAndSelectEnd(simpleEdit);
                }
                return false;
            }
        });

        simpleEdit.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP){
                    UiUtils.focusAndSelectEnd(participleEdit);
                }
                return false;
            }
        });

        participleEdit.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP){
                    // Wraps round to the first field instead of leaving focus on the last one.
                    UiUtils.focusAndSelectEnd(naWordEdit);
                }
                return false;
            }
        });

        cancelButton = view.findViewById(R.id.btn_cancel);
        okButton = view.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitVerb();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes without writing anything or sending a result.
                getDialog().dismiss();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteVerb();
            }
        });
    }

    /**
     * Deletes the stored verb, sends result 256 with the list position and dismisses. submitVerb
     * also calls it when the edited forms already exist under another verb, so the edited row
     * disappears instead of being kept twice.
     */
    private void deleteVerb(){
        VocabularyDatabase dataHelper = VocabularyDatabase.getInstance(getActivity());
        dataHelper.deleteVerb(verb);

        Intent intent = new Intent();
        intent.putExtra("position", position);
        getTargetFragment().onActivityResult(256, 256, intent);

        dismiss();
    }

    /**
     * Builds a new Verb from the trimmed fields with the edited verb's key and takes the first
     * matching case. The first empty field, checked from native word to participle, gets a
     * snackbar naming it and takes the focus. Forms equal to the old verb's just close the dialog.
     * Anything else is looked up by native word.
     */
    private void submitVerb(){
        //Get the text values of the textfields
        Verb newVerb = new Verb();
        newVerb.setInfinitive(naWordEdit.getText().toString().trim());
        newVerb.setFirstForm(infinitiveEdit.getText().toString().trim());
        newVerb.setSecondForm(simpleEdit.getText().toString().trim());
        newVerb.setThirdForm(participleEdit.getText().toString().trim());
        newVerb.setKey(verb.getKey());

        //Search for a duplicate of this in the vocabulary database
        VocabularyDatabase dataHelper = VocabularyDatabase.getInstance(getActivity());

        //Find out the native language to determine which is the front text
        Language nativeLanguage = dataHelper.getNaLanguage();

        //Check if word data is valid
        if (newVerb.hasEmptyInfinitive()){
            String front = getString(nativeLanguage.getNameResId());
            // The snackbar is attached to the dialog window's decor view so it shows above the
            // dialog.
            Snackbar.make(getDialog().getWindow().getDecorView(), getString(R.string.word_missing, front), Snackbar.LENGTH_LONG).show();
            naWordEdit.requestFocus();
        } else if (newVerb.hasEmptyFirstForm()) {
            Snackbar.make(getDialog().getWindow().getDecorView(), getActivity().getString(R.string.verb_is_missing, getActivity().getString(R.string.infinitive)), Snackbar.LENGTH_LONG).show();
            infinitiveEdit.requestFocus();
        } else if (newVerb.hasEmptySecondForm()) {
            Snackbar.make(getDialog().getWindow().getDecorView(), getActivity().getString(R.string.verb_is_missing, getActivity().getString(R.string.past_simple)), Snackbar.LENGTH_LONG).show();
            simpleEdit.requestFocus();
        } else if (newVerb.hasEmptyThirdForm()) {
            Snackbar.make(getDialog().getWindow().getDecorView(), getActivity().getString(R.string.verb_is_missing, getActivity().getString(R.string.past_participle)), Snackbar.LENGTH_LONG).show();
            participleEdit.requestFocus();
        } else if (verb.hasSameForms(newVerb)){
            //Close dialog if nothing has changed
            getDialog().dismiss();
        } else {
            // Three outcomes follow. A verb found with different forms is handed to the
            // duplicate-verb dialog. One found with the same forms makes this edit redundant, so
            // this verb is deleted. No match means the update is saved.
            Verb duplicate = dataHelper.getVerbByNa(newVerb);

            if (duplicate != null && !duplicate.hasSameForms(newVerb)){
                DialogEditVerbModel model = new DialogEditVerbModel(newVerb, duplicate, position);
                DialogHelper.showDuplicateVerbDialog(getTargetFragment(), model);
            } else if (duplicate != null){
                deleteVerb();
            } else {
                // updateVerb gets both objects before the old verb is overwritten below, so it
                // still sees the previous values.
                dataHelper.updateVerb(verb, newVerb);

                Intent intent = new Intent();
                intent.putExtra("position", position);

                // The field verb is updated in place and sent under "verb"; newVerb itself is
                // never sent.
                verb.setInfinitive(naWordEdit.getText().toString().trim());
                verb.setFirstForm(infinitiveEdit.getText().toString().trim());
                verb.setSecondForm(simpleEdit.getText().toString().trim());
                verb.setThirdForm(participleEdit.getText().toString().trim());

                intent.putExtra("verb", verb);
                getTargetFragment().onActivityResult(254, 254, intent);
            }

            // Closes after all three lookup outcomes, including the branch that opened the
            // duplicate-verb dialog.
            getDialog().dismiss();
        }
    }
}
