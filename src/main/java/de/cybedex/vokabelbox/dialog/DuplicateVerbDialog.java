/*
 * Resolves a duplicate verb. The stored verb and the newly added one are offered as two radio
 * buttons, with the first one (the old verb) preselected. On OK, the verb that was not chosen is
 * deleted from the database. The target fragment is then told which verb stayed, through one of
 * two request codes and an Intent carrying the list position. The old verb, the new verb and the
 * position come from a DialogEditVerbModel stored under "dialog_bundle".
 */
package de.cybedex.vokabelbox.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.models.Dialogs.DialogEditVerbModel;
import de.cybedex.vokabelbox.models.Verb;

/**
 * Dialog for choosing the old or the new verb after adding a verb that already exists
 */
public class DuplicateVerbDialog extends DialogFragment {

    private AppCompatRadioButton radioButtonFirst, radioButtonSecond;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // dialog creation
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View bodyView = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_radio_buttons, null);
        initViews(bodyView);
        // get bundle from call
        Bundle args = getArguments();
        // check if bundle exists
        if (args != null) {
            // get data
            DialogEditVerbModel model = args.getParcelable("dialog_bundle");
            assert model != null;
            final Verb oldVerb = model.getOldVerb();
            final Verb newVerb = model.getNewVerb();
            // result intent carries the position
            final Intent intent = new Intent();
            // The position is added up front so that both outcomes return it; the old-verb branch
            // also adds the verb itself.
            intent.putExtra("position", model.getPosition());

            builder.setTitle(R.string.dialog_duplicate_headline)
                    .setMessage(getString(R.string.dialog_duplicate_verb_subhead, oldVerb.getInfinitive()))
                    .setView(bodyView)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            VocabularyDatabase helper = VocabularyDatabase.getInstance(getActivity());
                            // check selection
                            if (radioButtonFirst.isChecked()) {
                                // keep old verb and delete new verb
                                helper.updateVerb(oldVerb, oldVerb);
                                helper.deleteVerb(newVerb);
                                intent.putExtra("verb", oldVerb);
                                // Request code 254 together with the verb extra is sent when the
                                // old verb was kept; the result code is 256 in both branches.
                                getTargetFragment().onActivityResult(254, 256, intent);
                            } else {
                                // keep new verb and delete old verb
                                helper.deleteVerb(oldVerb);
                                // Only the old verb is deleted here and the new verb stays as
                                // stored, so the Intent carries just the position, with 256 as
                                // both codes.
                                getTargetFragment().onActivityResult(256, 256, intent);
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // empty
                        }
                    });
            // change name of radio buttons
            radioButtonFirst.setText(oldVerb.formsText());
            radioButtonSecond.setText(newVerb.formsText());

            // Because the first button is preselected, clicking OK without touching the choice
            // keeps the old verb.
            radioButtonFirst.setChecked(true);
        }
        return builder.create();
    }

    private void initViews(View view) {
        radioButtonFirst = (AppCompatRadioButton) view.findViewById(R.id.rb_1);
        radioButtonSecond = (AppCompatRadioButton) view.findViewById(R.id.rb_2);
    }
}
