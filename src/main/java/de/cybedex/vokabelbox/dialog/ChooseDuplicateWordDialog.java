/*
 * Lets the user choose among duplicate words in a radio list and sends the result back to the
 * target fragment. onCreateDialog reads a DialogChooseDuplicateWordModel from the "dialog_bundle"
 * argument, titles the dialog with its word and shows its translation as text; onStart then
 * creates the radio adapter for that model. When OK is clicked, the adapter's word and verb list
 * models are adjusted according to the model's index and returned in an Intent. The adapter only
 * exists once onStart has run, so the OK handler depends on onStart having been called first.
 */
package de.cybedex.vokabelbox.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.adapters.DuplicateWordRadioAdapter;
import de.cybedex.vokabelbox.models.Dialogs.DialogChooseDuplicateWordModel;
import de.cybedex.vokabelbox.models.ImportVerbListModel;
import de.cybedex.vokabelbox.models.ImportWordListModel;

/**
 * Dialog for choosing a duplicate word using the RecyclerView and a DuplicateWordRadioAdapter
 */
public class ChooseDuplicateWordDialog extends DialogFragment {
    private RecyclerView recyclerView;
    private DuplicateWordRadioAdapter adapter;
    private DialogChooseDuplicateWordModel model;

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
            View bodyView = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_recycler_view, null);
            builder.setView(bodyView)
                    .setTitle(model.getWord())
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // get request code and chosen lists
                            int requestCode = model.getIndex();
                            // Both models are taken from the adapter, so they carry the choices
                            // the user made in the list.
                            ImportWordListModel wordListModel = adapter.getWordListModel();
                            ImportVerbListModel verbListModel = adapter.getVerbListModel();

                            // The model's index acts as the request code. Each of the five listed
                            // codes calls one cleanup method on one of the two models before they
                            // are returned; any other code returns both models unchanged.
                            switch (requestCode) {
                                case 246:
                                    wordListModel.resetWordFlags();
                                    break;
                                case 247:
                                    wordListModel.resetWordList();
                                    break;
                                case 248:
                                    wordListModel.removeMarkedGatheringWords();
                                    break;
                                case 251:
                                    verbListModel.removeMarkedVerbs();
                                    break;
                                case 252:
                                    verbListModel.resetImportState();
                                    break;
                                default:
                                    break;
                            }
                            // return chosen lists to the target fragment
                            Intent intent = new Intent();
                            // Both lists go into the result whichever request code applied, under
                            // the keys the target fragment reads.
                            intent.putExtra("import_word_list_bundle", wordListModel);
                            intent.putExtra("import_verb_list_bundle", verbListModel);
                            // The request code is passed as both the request code and the result
                            // code, so the target fragment can branch on either value.
                            getTargetFragment().onActivityResult(requestCode, requestCode, intent);
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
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
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // set text
        TextView noWord = (TextView) view.findViewById(R.id.tv_naWord);
        noWord.setText(model.getTranslation());
    }

    @Override
    public void onStart() {
        super.onStart();

        // set recyclerView
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // set adapter
        adapter = new DuplicateWordRadioAdapter(getTargetFragment(), model);
        // The list's size is allowed to change with its content.
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(adapter);
    }
}
