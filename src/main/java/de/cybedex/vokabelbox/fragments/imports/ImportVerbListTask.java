package de.cybedex.vokabelbox.fragments.imports;

import android.os.AsyncTask;
import android.util.Log;

import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.models.ImportVerbListModel;

import java.util.ArrayList;

/**
 * A Task responsible for loading all verbs between the model's languages from the database
 * and handing them to the model.
 */
public final class ImportVerbListTask extends AsyncTask<Void, Void, Boolean> {

    private final VocabularyDatabase dbTools;
    private final ImportVerbListModel model;
    private final VerbListImportListener delegate;

    /**
     * Constructs a new task for loading all verbs between the model's languages.
     *
     * @param dbTools  the vocabulary database manager
     * @param model    the import verb model to fill
     * @param delegate the listener interested in updates about this task
     */
    public ImportVerbListTask(VocabularyDatabase dbTools, ImportVerbListModel model,
                              VerbListImportListener delegate) {
        super();

        this.dbTools = dbTools;
        this.model = model;
        this.delegate = delegate;
    }

    /**
     * Loads the verbs and hands them to the model.
     *
     * @param params unused
     * @return always true
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        // Loads every verb between the model's native and foreign languages off the main thread,
        // then lets the model mark the duplicates.
        ArrayList verbList = this.dbTools.getVerbsBetweenLanguages(
                this.model.getNaLanguage(), this.model.getFoLanguage());
        Log.d("ImportVerb", "size " + verbList.size());
        this.model.markBoxDuplicates(verbList);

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
        // Called on the main thread only after the model has been filled, so the delegate can read
        // it directly.
        this.delegate.onVerbListImported(this.model);
    }

}
