package de.cybedex.vokabelbox.fragments.imports;

import android.os.AsyncTask;

import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.models.ImportWordListModel;
import de.cybedex.vokabelbox.models.Word;

import java.util.ArrayList;

/**
 * A Task responsible for loading all words of the model's box from the database
 * and handing them to the model.
 */
public final class ImportWordListTask extends AsyncTask<Void, Void, Boolean> {

    private final VocabularyDatabase dbTools;
    private final ImportWordListModel model;
    private final WordListImportListener delegate;

    /**
     * Constructs a new task for loading all words of the model's box.
     *
     * @param dbTools  the vocabulary database manager
     * @param model    the import model representing the box to load words from
     * @param delegate the listener interested in updates about this task
     */
    public ImportWordListTask(VocabularyDatabase dbTools, ImportWordListModel model,
                              WordListImportListener delegate) {
        super();

        this.dbTools = dbTools;
        this.model = model;
        this.delegate = delegate;
    }

    /**
     * Loads the words of the box and hands them to the model.
     *
     * @param params unused
     * @return always true
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        // Runs off the main thread; the model records which loaded words count as duplicates for
        // its box.
        ArrayList<Word> wordList = this.dbTools.getWordsOfBox(this.model.getBox());
        this.model.markBoxDuplicates(wordList);

        return true;
    }

    /**
     * Notifies the delegate.
     *
     * @param result The result of the operation computed by {@link #doInBackground(Void...)}
     */
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Runs on the main thread after doInBackground, so the delegate receives the model once it
        // has been filled; the result is always true and is ignored.
        this.delegate.onWordListImported(this.model);
    }

}
