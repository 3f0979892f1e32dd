package de.cybedex.vokabelbox.fragments.imports

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.cybedex.vokabelbox.R
import de.cybedex.vokabelbox.model.WordType
import de.cybedex.vokabelbox.helper.VocabularyDatabase
import de.cybedex.vokabelbox.helper.ImportProgressListener
import de.cybedex.vokabelbox.helper.AppPreferences
import de.cybedex.vokabelbox.helper.VerbImportTask
import de.cybedex.vokabelbox.helper.WordImportTask
import de.cybedex.vokabelbox.models.ImportVerbListModel
import de.cybedex.vokabelbox.models.ImportWordListModel
import kotlinx.android.synthetic.main.fragment_import_progress.*

class ImportProgressFragment : Fragment(), ImportProgressListener {

    // Filled from arguments in onCreateView, so onStart may use them only after the view has been
    // created.
    private lateinit var filePath: String
    private lateinit var importType: WordType

    // Overwritten from arguments; a missing "is_local_file" reads as false, not as this default.
    private var isLocalFile = true

    private var wordImportTask: WordImportTask? = null
    private var verbImportTask: VerbImportTask? = null

    // Lazy properties: val cannot be reassigned
    private val dbTools : VocabularyDatabase by lazy {
        VocabularyDatabase.getInstance(context) }
    private val preferences: AppPreferences by lazy {
        AppPreferences(context)}


    // Requires "file_path_bundle" and "import_type_bundle" in the arguments; either one missing
    // fails here.
    override fun onCreateView(
            inflater: LayoutInflater?, group: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Restore arguments
        filePath = arguments.getString("file_path_bundle")
        importType = arguments.getSerializable("import_type_bundle") as WordType
        isLocalFile = arguments.getBoolean("is_local_file")

        return inflater?.inflate(R.layout.fragment_import_progress, group, false)
    }

    // Runs on every start, so coming back from the background starts a fresh task for the same
    // file after onStop cancelled the old one.
    override fun onStart() {
        super.onStart()

        // Run import detection in background, depending on the chosen import type
        when (importType) {
            // Any other import type starts no task, so neither list callback fires and the
            // progress view stays as it is.
            WordType.WORD -> startWordImport()
            WordType.VERB -> startVerbImport()
            else -> { }
        }
    }

    /**
     * Prepare WordImportTask and pass it the path to the file to be imported.
     */
    private fun startWordImport() {
        // A new task is made each time because an AsyncTask can be executed only once.
        wordImportTask = WordImportTask(context, this, isLocalFile)
        wordImportTask?.execute(filePath)
    }

    /**
     * Prepare VerbImportTask and pass it the path to the file to be imported.
     */
    private fun startVerbImport() {
        verbImportTask = VerbImportTask(context, this, isLocalFile)
        verbImportTask?.execute(filePath)
    }

    // Cancelling with interrupt means a backgrounded import is dropped, not finished later; a task
    // that already completed is unaffected.
    override fun onStop() {
        super.onStop()

        // Stop the running import tasks while backgrounded (or finished)
        wordImportTask?.cancel(true)
        verbImportTask?.cancel(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Called with the progress of the import task. Passes the progress on to the progress view.
     *
     * @param progressPercent the percent the import has progressed
     */
    override fun onProgress(progressPercent: Float) {
        // Touches the view directly, so it must only be called while the view exists.
        progressCircleLayout.setProgress(progressPercent)
    }

    /**
     * Callback passing the list of imported words to the calling parent fragment.
     * Or requests user to pick import type on error.
     *
     * @param importModel the list of words detected to be imported
     */
    override fun onWordListImported(importModel: ImportWordListModel?) {
        // A null model means nothing usable was found in the file, so the user is asked to choose
        // the import type instead.
        if (importModel != null) {
            // Check, if import will exceed free limit
            if (!preferences.isPremium() &&
                    importModel.wordList.size + dbTools.countAllEntries() > 50)
                // Free users may hold at most 50 entries in total; for example 45 stored plus 6
                // new gives 51, so the whole import is refused and the file picker is shown again.
                requestGoBack()
            else
                forwardWordList(importModel)
        }
        // No words imported: Ask user to pick import type
        else
            showImportTypeOptions()
    }

    /**
     * Callback passing the imported verb list further on.
     *
     * @param importModel the list of verbs detected to be imported
     */
    override fun onVerbListImported(importModel: ImportVerbListModel?) {
        if (importModel != null) {
            // Check, if import will exceed free limit
            if (!preferences.isPremium() &&
                    importModel.verbList.size + dbTools.countAllEntries() > 50)
                // Same 50-entry limit as words, counted against all stored entries, so verbs and
                // words share one quota.
                requestGoBack()
            else
                forwardVerbList(importModel)
        }
        // No Verbs imported: Ask user to pick import type
        else
            showImportTypeOptions()
    }

    /**
     * Request parent fragment to load the file picker fragment.
     */
    private fun requestGoBack() {
        (parentFragment as ImportContainerFragment).goBack()
    }

    /**
     * Request parent fragment to load a wrong file format fragment.
     */
    private fun showImportTypeOptions() {
        (parentFragment as ImportContainerFragment).showImportOptions()
    }

    /**
     * Calls the callback to return the wordList.
     *
     * @param importModel the model containing the imported wordList
     */
    private fun forwardWordList(importModel: ImportWordListModel) {
        (parentFragment as ImportContainerFragment).showWordList(importModel)
    }

    /**
     * Calls the callback to return the verbList.
     *
     * @param importModel the model containing the imported verbList
     */
    private fun forwardVerbList(importModel: ImportVerbListModel) {
        (parentFragment as ImportContainerFragment).showVerbList(importModel)
    }
}
