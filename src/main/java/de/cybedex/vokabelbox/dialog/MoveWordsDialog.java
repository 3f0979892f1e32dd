/*
 * Hosts the delete, move and copy actions for the words or verbs of the current box, and hands the
 * actual work to the hosting activity through MoveWordsCallback. bindViews wires the three
 * buttons, and each one checks hasSelection before opening a follow-up dialog with this fragment
 * as target. The answers come back through onActivityResult, keyed by request code. A move or copy
 * first takes a chosen target box, then a background duplicate check, and a confirmation dialog
 * when duplicates exist, before performTransfer runs. moveData, mode, words and verbs are saved in
 * onSaveInstanceState and restored in onCreate, so this flow survives recreation.
 */
package de.cybedex.vokabelbox.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.DialogHelper;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.model.TransferMode;
import de.cybedex.vokabelbox.models.Box;
import de.cybedex.vokabelbox.models.Dialogs.DialogMessageModel;
import de.cybedex.vokabelbox.models.MoveWordsData;
import de.cybedex.vokabelbox.models.Verb;
import de.cybedex.vokabelbox.models.Word;

import java.util.ArrayList;

public class MoveWordsDialog extends DialogFragment {

    /**
     * Implemented by the hosting activity; onAttach casts the activity to it and throws
     * ClassCastException if the activity does not implement it.
     */
    public interface MoveWordsCallback {
        void deleteWords(ArrayList<Word> wordsToDelete);
        void deleteVerbs(ArrayList<Verb> verbsToDelete);
        void moveWords(MoveWordsData data, boolean includeAll);
        void copyWords(MoveWordsData data, boolean includeAll);
    }

    /**
     * Bundle keys used only by onSaveInstanceState and onCreate to store and restore the state
     * fields.
     */
    private static String moveTypeKey      = "moveWordType";
    private static String wordListKey      = "wordList";
    private static String verbListKey      = "verbList";
    private static String moveDataKey     = "moveWordsData";

    public VocabularyDatabase dataHelper;
	public MoveWordsCallback callback;
    /**
     * Passed unchanged to moveWords and copyWords, and nothing in this class sets it to false.
     */
    public boolean            includeAll = true;
    public ArrayList<Verb> verbs            = new ArrayList<>();
    public ArrayList<Word> words            = new ArrayList<>();
    /**
     * Gathers the source box in onCreate, the target box from the box chooser result, and the
     * duplicates computed in the background, before it is handed to the callback.
     */
    public MoveWordsData moveData  = new MoveWordsData();
    /**
     * Set by the move or copy button just before the box chooser opens, and read in
     * performTransfer to pick moveWords or copyWords.
     */
    public TransferMode    mode = TransferMode.MOVE;
    /**
     * Static, so one value is shared by every instance. onCreate sets it from whether the current
     * box holds irregular verbs, and bindViews, hasSelection and the delete result use it to
     * choose between verbs and words.
     */
    public static boolean verbMode            = false;

    public ProgressBar progressBar;
    public ImageButton deleteButton;
    public ImageButton moveButton;
    public ImageButton copyButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataHelper = VocabularyDatabase.getInstance(getContext());

        final Box currentBox = dataHelper.getCurrentBox();
        verbMode = currentBox.isIrregularVerbs();

        // On recreation the saved transfer state replaces the defaults, so a later dialog answer
        // still finds the chosen box and mode; only a fresh start takes the current box as source.
        if (savedInstanceState != null) {
            moveData = savedInstanceState.getParcelable(moveDataKey);
            mode = (TransferMode) savedInstanceState.getSerializable(moveTypeKey);
            words = savedInstanceState.getParcelableArrayList(wordListKey);
            verbs = savedInstanceState.getParcelableArrayList(verbListKey);
        } else {
            moveData.setSourceBox(currentBox);
        }
    }

    public void bindViews(View parent) {

        progressBar = (ProgressBar) parent.findViewById(R.id.progressBar);
        deleteButton = (ImageButton) parent.findViewById(R.id.img_btn_delete);
        moveButton = (ImageButton) parent.findViewById(R.id.img_btn_move);
        copyButton = (ImageButton) parent.findViewById(R.id.img_btn_copy);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(hasSelection()) {
                    showDeleteConfirm();
                } else {
                    showNoSelectionWarning();
                }
            }
        });
        moveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(hasSelection()) {
                    mode = TransferMode.MOVE;
                    showBoxChooser(getString(R.string.move_to_box));
                } else {
                    showNoSelectionWarning();
                }
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(hasSelection()) {
                    mode = TransferMode.COPY;
                    showBoxChooser(getString(R.string.copy_to_box));
                } else {
                    showNoSelectionWarning();
                }
            }
        });

		// In verb mode, or when there are no active boxes, only delete stays available because
		// move and copy are hidden.
		if(MoveWordsDialog.verbMode || dataHelper.getActiveBoxes().size() == 0) {
			hideTransferButtons();
		}
    }

    /**
     * Verbs count as selected through isSelected and words through isFlipped; empty lists give
     * false.
     */
    public boolean hasSelection() {
        if (verbMode) {
            for (Verb verb : verbs) {
                if (verb.isSelected()) return true;
            }
        } else {
            for (Word word : words) {
                if (word.isFlipped()) return true;
            }
        }
        return false;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {

            callback = (MoveWordsCallback) getActivity();

        } catch (ClassCastException e) {

            throw new ClassCastException("Activity must implement AdapterCallback.");
        }

    }

    public void showDeleteConfirm() {
        // Request code 255 ties this to the 255 case in onActivityResult. MessageDialogFragment
        // sends a result for this code only from the positive button, with
        // positive_button_click_bundle set to true, so cancel just closes.
        DialogHelper.showMessageModelDialog(this, new DialogMessageModel(
                getString(R.string.dialog_headline_delete_selected_words),
                getString(R.string.dialog_subhead_delete_selected_words),
                getString(R.string.delete),
                getString(R.string.cancel),
                null,
                255
        ));
    }

    public void showMoveWarning() {

        // display the warning dialog with the move data
        MoveWordsDuplicateDialog moveDialog = new MoveWordsDuplicateDialog();
        FragmentTransaction f = getFragmentManager().beginTransaction();

        Bundle args = new Bundle();
        args.putParcelable("dialog_bundle", moveData);
        // With this fragment as target, the duplicate dialog can answer here; this class takes the
        // updated move data as request code 258 under move_words_data_bundle.
        moveDialog.setTargetFragment(this,0);
        moveDialog.setArguments(args);
        moveDialog.show(f, "Alert Dialog Fragment");

    }

    public void showBoxChooser(String headline) {
        BoxListDialog boxDialog = new BoxListDialog();
        FragmentTransaction f = getFragmentManager().beginTransaction();

        Bundle args = new Bundle();
        // The headline differs for move and copy, while the mode field records which action was
        // chosen; the chosen box is handled as request code 257 under box_bundle.
        args.putString("dialog_bundle", headline);
        boxDialog.setTargetFragment(this,0);
        boxDialog.setArguments(args);
        boxDialog.show(f, "Alert Dialog Fragment");
    }

    /**
     * Moves or copies by the current mode, then tells the target fragment through request and
     * result 259 before closing.
     */
    public void performTransfer() {
        if (mode == TransferMode.MOVE) {
            callback.moveWords(moveData, includeAll);
        } else {
            callback.copyWords(moveData, includeAll);
        }

        // return result to the target fragment
        getTargetFragment().onActivityResult(259, 259, null);
        dismiss();
    }

    public void hideTransferButtons() {
        copyButton.setVisibility(View.GONE);
        moveButton.setVisibility(View.GONE);
    }

    public void showNoSelectionWarning() {
		if(getDialog() != null && getDialog().getWindow() != null) {
			Snackbar.make(getDialog().getWindow().getDecorView(), R.string.now_words_selected,
					Snackbar.LENGTH_SHORT).show();
		}
    }

    /**
     * called when a dialog started from this fragment returns
     * @param requestCode       the requestCode from the temp fragment
     * @param resultCode        the resultCode out of the temp fragment
     * @param intent            the intent out of the temp fragment
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Every handled case reads these extras, so a result for 255, 257 or 258 has to arrive
        // with an intent.
        final Bundle bundle = intent.getExtras();

        switch(requestCode) {
            case 255:   // delete Message was displayed

                // The whole words or verbs list is handed to the callback, and the callback
                // receives the same list objects held here.
                if(bundle.getBoolean("positive_button_click_bundle")) {

                    // delete all selected words
                    if(verbMode) {
                        callback.deleteVerbs(verbs);
                    } else {
                        callback.deleteWords(words);
                    }
                    dismiss();
                }
                break;
            case 258:

                // The returned move data replaces the local copy before the transfer, so the
                // transfer uses the data exactly as the duplicate dialog returned it.
                moveData = bundle.getParcelable("move_words_data_bundle");
                performTransfer();

                break;
            // After the target box is set, the duplicate check runs off the UI thread in
            // MoveWordsTask, with the progress bar shown until it finishes.
            case 257:

                // set the target box
                moveData.setTargetBox(bundle.getParcelable("box_bundle"));

                // show a progress indicator while calculation the move data
                progressBar.setVisibility(View.VISIBLE);
                new MoveWordsTask().execute();

                break;
            default: break;
        }
    }


    /**
     * doInBackground computes duplicates on a worker thread, and onPostExecute continues on the UI
     * thread, where views can change and dialogs can open; the Boolean result is always true.
     */
    private class MoveWordsTask extends AsyncTask<Void, Void, Boolean> {


        @Override
        protected Boolean doInBackground(Void... params) {
            return prepareMoveData(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onPrepared(result);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            reportProgress(values);
        }

        protected Boolean prepareMoveData(Void... voids) {

            // calculate duplicates
            moveData.calculateDuplicates(words, dataHelper);
            return true;
        }

        protected void onPrepared(Boolean result) {
            // dismiss the progress indicator
            progressBar.setVisibility(View.GONE);
            // user has to confirm to proceed
            if (moveData.getDuplicatePositions().size() != 0) {
                showMoveWarning();
            } else {
                performTransfer();
            }
        }

        protected void reportProgress(Void... progress) {
        }

    }

    /**
     * Saves the same four values that onCreate reads back under matching keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(moveDataKey, moveData);
        outState.putSerializable(moveTypeKey, mode);
        outState.putParcelableArrayList(wordListKey, words);
        outState.putParcelableArrayList(verbListKey, verbs);
    }
}
