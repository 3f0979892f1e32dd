/*
 * Shows the words of one card box as a list. onCreateDialog reads the box index from the
 * "dialog_bundle" argument, sets the title and shows the progress bar; onStart attaches a vertical
 * list bound to the shared words list and starts a background load. The load's result then
 * replaces the list contents on the main thread. The adapter and the loader share the same
 * ArrayList instance, so the adapter sees new words only after that list is changed in place and
 * notifyDataSetChanged is called.
 */
package de.cybedex.vokabelbox.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.adapters.CardBoxAdapter;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.models.Dialogs.DialogCardBoxWordListModel;
import de.cybedex.vokabelbox.models.Word;

import java.util.ArrayList;

/**
 * Dialog for showing a word list of a chosen card box
 */
public class CardBoxWordListDialog extends DialogFragment {
    private ProgressBar progressBar;
    private RecyclerView recyclerView;

    private DialogCardBoxWordListModel model;
    private CardBoxAdapter adapter;
    private VocabularyDatabase helper;
    /**
     * Created once and handed to the adapter; it is cleared and refilled rather than replaced, so
     * that the adapter keeps referring to the same list.
     */
    private ArrayList<Word> words = new ArrayList<>();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        helper = VocabularyDatabase.getInstance(getContext());
        // dialog creation
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // get bundle from call
        Bundle args = getArguments();
        // check if bundle exists
        if (args != null) {
            // The box index from this model gives both the number in the title and the
            // learn-status value used for the query in the background task.
            model = args.getParcelable("dialog_bundle");
            assert model != null;
            View bodyView = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_recycler_view, null);
            builder.setView(bodyView)
                    .setTitle(getString(R.string.dialog_card_box_word_list_head, String.valueOf(model.getBoxIndex())))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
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
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // hide no-words indicator
        view.findViewById(R.id.tv_naWord).setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();

        // set recyclerView
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // set adapter
        adapter = new CardBoxAdapter(this, words);
        recyclerView.setAdapter(adapter);
        // Runs on each onStart, so showing the dialog again reloads the words from the database.
        new WordLoader().execute();
    }

    /**
     * Task for loading all words that have the learning status of a chosen box
     */
    private class WordLoader extends AsyncTask<Void, Void, ArrayList<Word>> {

        @Override
        protected ArrayList<Word> doInBackground(Void... voids) {
            // Runs off the main thread; the database is queried with the box index as the learn
            // status, and the returned list is handed to onPostExecute.
            return helper.getWordsByLearnStatus(model.getBoxIndex());
        }

        @Override
        protected void onPostExecute(ArrayList<Word> words) {
            progressBar.setVisibility(View.GONE);
            // Clearing before adding makes a repeated load replace the previous words instead of
            // appending a second copy.
            CardBoxWordListDialog.this.words.clear();
            CardBoxWordListDialog.this.words.addAll(words);
            adapter.notifyDataSetChanged();
        }
    }
}
