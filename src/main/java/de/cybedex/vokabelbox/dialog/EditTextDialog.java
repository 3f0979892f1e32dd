package de.cybedex.vokabelbox.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.UiUtils;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.models.Box;
import de.cybedex.vokabelbox.models.Dialogs.DialogEditTextModel;

/**
 * Dialog for entering a box name; the result is passed to the target fragment.
 */
public class EditTextDialog extends DialogFragment {
    private DialogEditTextModel model;
    private TextInputLayout inputLayout;
    private EditText editText;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // dialog creation
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // get bundle from call
        Bundle args = getArguments();
        // check if bundle exists
        if (args != null) {
            model = args.getParcelable("dialog_bundle");
            assert model != null;
            View bodyView = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_edit_text, null);
            builder.setView(bodyView)
                    .setTitle(model.getTitle())
                    .setMessage(model.getMessage())
                    .setPositiveButton(model.getPositiveText(), null) // listener is set in onStart()
                    .setNegativeButton(model.getNegativeText(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // empty
                        }
                    });
            initViews(bodyView);
        }
        return builder.create();
    }

    private void initViews(View view) {
        inputLayout = (TextInputLayout) view.findViewById(R.id.textInputLayout);
        editText = (EditText) inputLayout.findViewById(R.id.editText);
        inputLayout.setHint(getString(R.string.box_name));
    }

    private void saveBoxName() {
        // A null request code would throw when it is unboxed in the comparison or the switch
        // below.
        Integer requestCode = model.getRequestCode();
        // The name is trimmed, so input made only of spaces counts as empty.
        String newTabName = editText.getText().toString().trim();
        VocabularyDatabase helper = VocabularyDatabase.getInstance(getActivity());

        // cancel action if name is empty
        if (newTabName.equals("")) {
            Snackbar.make(getDialog().getWindow()
                    .getDecorView(), getActivity().getString(R.string.snackbar_enter_box_name), Snackbar.LENGTH_LONG).show();
            UiUtils.focusAndSelectEnd(editText);
            // cancel action if name exists (unless an imported list is renamed)
        } else if (requestCode != 244 && helper.boxNameExists(newTabName, null, model.getRequestCode())) {
            Snackbar.make(getDialog().getWindow().getDecorView(), getActivity().getString(R.string.snackbar_box_name_taken), Snackbar.LENGTH_LONG).show();
            UiUtils.focusAndSelectEnd(editText);
        } else {
            // Without a target fragment nothing is saved and the dialog stays open.
            if (getTargetFragment() != null) {
                Intent intent = new Intent();
                switch (requestCode) {
                    // add tab
                    case 205:
                        Box box = new Box();
                        box.setName(newTabName);
                        // New boxes are created with type 0.
                        box.setType(0);
                        helper.addBox(box);
                        break;
                    // rename imported list
                    case 244:
                        intent.putExtra("box_name_bundle", newTabName);
                        break;
                    // rename tab by updating the database
                    default:
                        // Every other code renames a box, with no argument saying which one.
                        helper.renameBox(newTabName);
                }
                // For 205 and the default case the intent stays empty, and only 244 carries the
                // name.
                getTargetFragment().onActivityResult(requestCode, requestCode, intent);
                // dismiss dialog
                getDialog().dismiss();
            }
        }
    }

    /**
     * Sets the listener of the positive button here, so that invalid input does not dismiss the dialog
     */
    @Override
    public void onStart() {
        super.onStart();

        // set OnClickListener for positive button (empty string cancels action, box name has to be unique)
        AlertDialog alertDialog = (AlertDialog) getDialog();
        if (alertDialog != null) {
            Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveBoxName();
                }
            });
        }
    }
}
