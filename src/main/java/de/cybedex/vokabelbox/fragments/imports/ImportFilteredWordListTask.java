package de.cybedex.vokabelbox.fragments.imports;

import android.os.AsyncTask;

import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.models.ImportWordListModel;
import de.cybedex.vokabelbox.models.Word;

import java.util.ArrayList;

/**
 * A Task responsible for loading the learned words between the model's languages from the
 * database and handing them to the model.
 */
public final class ImportFilteredWordListTask extends AsyncTask<Void, Void, Boolean> {

    private final VocabularyDatabase dbTools;
    private final ImportWordListModel model;
    private final WordListImportListener delegate;

    /**
     * Constructs a new task for loading the learned words between the model's languages.
     *
     * @param dbTools  the vocabulary database manager
     * @param model    the import model to fill
     * @param delegate the listener interested in updates about this task
     */
    public ImportFilteredWordListTask(VocabularyDatabase dbTools, ImportWordListModel model,
                                      WordListImportListener delegate) {
        super();

        this.dbTools = dbTools;
        this.model = model;
        this.delegate = delegate;
    }

    /**
     * Loads the words and hands them to the model.
     *
     * @param params unused
     * @return always true
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        // Only learned words between the two languages are loaded, and duplicates are marked
        // against the gathering instead of a box.
        ArrayList<Word> wordList = this.dbTools.getLearnedWords(
                this.model.getNaLanguage(), this.model.getFoLanguage());
        this.model.markGatheringDuplicates(wordList);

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
        // Reports through the filtered callback, so a delegate can tell this import apart from a
        // whole-box import.
        this.delegate.onFilteredWordListImported(this.model);
    }

}
