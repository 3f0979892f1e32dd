/*
 * Shows a parsed list of irregular verbs awaiting import, lets the user choose native and foreign
 * languages, and leads them through a fixed chain of checks before handing the model to the host
 * activity. The ImportVerbListModel carries the verbs, chosen languages and duplicate data.
 * Language and duplicate dialogs, and the background ImportVerbListTask, replace or change that
 * model through onActivityResult result codes or onVerbListImported. Two flags record whether the
 * existing-box check has run and whether box duplicates were resolved. startImport and
 * updateImportButton test the same conditions in the same order, so the button label names the
 * step a click will take.
 */
package de.cybedex.vokabelbox.fragments.imports

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import de.cybedex.vokabelbox.AppResources
import de.cybedex.vokabelbox.R
import de.cybedex.vokabelbox.adapters.VerbImportAdapter
import de.cybedex.vokabelbox.model.Language
import de.cybedex.vokabelbox.helper.VocabularyDatabase
import de.cybedex.vokabelbox.helper.DialogHelper
import de.cybedex.vokabelbox.models.Dialogs.DialogChooseDuplicateWordModel
import de.cybedex.vokabelbox.models.Dialogs.DialogChooseLanguageModel
import de.cybedex.vokabelbox.models.ImportVerbListModel

class ImportVerbFragment : Fragment(), VerbListImportListener {
    private lateinit var mCallback: ImportVerbCallback
    private lateinit var model: ImportVerbListModel
    private val dbTools = VocabularyDatabase.getInstance(context)
    private var importTask: ImportVerbListTask? = null
    /**
     * Set to true only in onVerbListImported. Until then, a click that passes all earlier checks
     * starts the background task instead of finishing.
     */
    private var checkedForWordInExistingBox = false
    /**
     * Holds the positive/negative choice returned by the box-duplicate dialog (result 252). It
     * matters only while model.duplicateIndices is non-empty.
     */
    private var duplicateBoxWordsChosen = false
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreateView.
     */
    private val modelKey = "model"
    private val isBoxCheckedKey = "is_box_checked"
    private val checkedForWordInExistingBoxKey = "checked_for_word_in_existing_box"
    private val duplicateBoxWordsChosenKey = "duplicate_box_words_chosen"

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        try {
            // The host activity must implement ImportVerbCallback. A failed cast is rethrown with
            // the context in the message.
            mCallback = context as ImportVerbCallback
        } catch (e: ClassCastException) {
            throw ClassCastException(
                "${context!!} must implement OnHeadlineSelectedListener"
            )

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        group: ViewGroup?,
        bundle: Bundle?
    ): View? {
        val v = inflater?.inflate(R.layout.fragment_import, group, false)

        // On first creation the model comes from the arguments under "import_model_bundle". On
        // re-creation the saved model and both flags are restored. A missing model throws through
        // the !! operators.
        if (bundle == null) {
            model = arguments!!.getParcelable<ImportVerbListModel>("import_model_bundle")!!
        } else {
            model = bundle.getParcelable<ImportVerbListModel>(modelKey)!!
            checkedForWordInExistingBox = bundle.getBoolean(checkedForWordInExistingBoxKey)
            duplicateBoxWordsChosen = bundle.getBoolean(duplicateBoxWordsChosenKey)
        }

        return v
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
        setupWordList()

        // Called after the view exists because it, like setupViews and setupWordList, reaches the
        // widgets through view!!.
        updateImportButton()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        super.onActivityResult(requestCode, resultCode, data)

        // Dispatches on resultCode, not requestCode. The codes match the ones put into the dialog
        // models: 241 native language, 242 foreign language, 251 duplicates within the list, 252
        // duplicates against the box.
        when (resultCode) {
            241 -> {
                model.naLanguage = data.getSerializableExtra("rd_language_id") as Language
            }
            242 -> {
                model.foLanguage = data.getSerializableExtra("rd_language_id") as Language
            }
            251 -> {
                // The list-duplicate dialog returns a replacement model, so the adapter is rebuilt
                // to show its verbList.
                model = data.getParcelableExtra<ImportVerbListModel>("import_verb_list_bundle")
                setupWordList()
            }
            // The dialog's model replaces the old one as for 251. A missing extra is read as a
            // positive choice.
            252 -> {
                model = data.getParcelableExtra<ImportVerbListModel>("import_verb_list_bundle")
                onBoxDuplicatesChosen(data.getBooleanExtra("positive_button_click_bundle", true))
            }
        }

        // Runs for every result code, unknown ones included, so the button state and views reflect
        // whatever model is now held.
        updateImportButton()
        setupViews()
    }

    /**
     * Called again after each change. Listeners are simply replaced, and a language that is still
     * null leaves the flag and name views untouched.
     */
    private fun setupViews() {
        view!!.findViewById<TextView>(AppResources.ViewIds.tv_boxName).text = getString(R.string.irregular_verbs)
        view!!.findViewById<TextView>(AppResources.ViewIds.tv_boxName).setTextColor((ContextCompat.getColor(
            context!!, R.color.blue)))

        if (model.naLanguage != null) {
            view!!.findViewById<ImageView>(AppResources.ViewIds.iv_naLanguage).setImageResource(model.naLanguage!!.flagResId)
            view!!.findViewById<TextView>(AppResources.ViewIds.tv_naLanguage).text = getString(model.naLanguage!!.nameResId)
        }

        if (model.foLanguage != null) {
            view!!.findViewById<ImageView>(AppResources.ViewIds.iv_foLanguage).setImageResource(model.foLanguage!!.flagResId)
            view!!.findViewById<TextView>(AppResources.ViewIds.tv_foLanguage).text = getString(model.foLanguage!!.nameResId)
        }

        view!!.findViewById<ImageButton>(AppResources.ViewIds.iv_cancel).setOnClickListener {
            mCallback.closeFileExplorer()
        }

        view!!.findViewById<Button>(AppResources.ViewIds.btn_importButton).setOnClickListener {
            startImport()
        }

        view!!.findViewById<LinearLayout>(AppResources.ViewIds.ll_naLanguage).setOnClickListener { showNaLanguageDialog() }
        view!!.findViewById<LinearLayout>(AppResources.ViewIds.ll_foLanguage).setOnClickListener { showFoLanguageDialog() }
    }

    private fun setupWordList() {
        // A new adapter is built from the current model each time, because the model object may
        // have been swapped by a dialog or the task.
        val verbList = model.verbList

        val adapter = VerbImportAdapter(context!!, verbList)

        view!!.findViewById<RecyclerView>(AppResources.ViewIds.recyclerView).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        view!!.findViewById<RecyclerView>(AppResources.ViewIds.recyclerView).adapter = adapter
    }

    private fun setImportButtonBackgroundOrange() {
        view!!.findViewById<Button>(AppResources.ViewIds.btn_importButton)
            .setBackgroundResource(R.drawable.background_button_orange_complete)
    }

    private fun setImportButtonBackgroundRed() {
        view!!.findViewById<Button>(AppResources.ViewIds.btn_importButton)
            .setBackgroundResource(R.drawable.background_botton_red_complete)
    }

    private fun setImportButtonBackgroundGreen() {
        view!!.findViewById<Button>(AppResources.ViewIds.btn_importButton)
            .setBackgroundResource(R.drawable.background_button_green_complete)
    }

    /**
     * Visibility is toggled through alpha, so the progress bar keeps its place in the layout while
     * hidden.
     */
    private fun showProgress() {
        view!!.findViewById<ProgressBar>(AppResources.ViewIds.progressBar).alpha = 1f
    }

    private fun hideProgress() {
        view!!.findViewById<ProgressBar>(AppResources.ViewIds.progressBar).alpha = 0f
    }

    private fun showNaLanguageDialog() {
        // 241 here matches the result code that onActivityResult stores into model.naLanguage.
        val dialogModel = DialogChooseLanguageModel(getString(R.string.select_na_language),
            VocabularyDatabase.getInstance(context).getAllLanguages(),
            241)
        DialogHelper.showChooseLanguageDialog(this, dialogModel)
    }

    private fun showFoLanguageDialog() {
        // 242 here matches the result code that onActivityResult stores into model.foLanguage.
        val dialogModel = DialogChooseLanguageModel(getString(R.string.select_fo_language),
            VocabularyDatabase.getInstance(context).getAllLanguages(),
            242)
        DialogHelper.showChooseLanguageDialog(this, dialogModel)
    }

    override fun onStop() {
        super.onStop()

        // A running check is cancelled when the fragment stops. checkedForWordInExistingBox stays
        // false then, so a later click starts the check again.
        importTask?.cancel(true)
    }

    private fun showWordDuplicateDialog() {
        val dialogModel = DialogChooseDuplicateWordModel(
            getString(R.string.dialog_duplicate_in_list_headline),
            getString(R.string.dialog_duplicate_in_list_subhead),
            null,
            model,
            251
        )

        DialogHelper.showChooseDuplicateWordDialog(this, dialogModel)
    }

    private fun showBoxDuplicateDialog() {
        val dialogModel = DialogChooseDuplicateWordModel(
            getString(R.string.dialog_box_duplicate_headline),
            getString(R.string.dialog_box_duplicate_subhead),
            null,
            model,
            252
        )

        DialogHelper.showChooseDuplicateWordDialog(this, dialogModel)
    }

    /**
     * Receives the box-duplicate decision after onActivityResult has already replaced the model,
     * so the list, button and views are all refreshed from the new model.
     */
    private fun onBoxDuplicatesChosen(duplicateWordsChosen: Boolean) {
        duplicateBoxWordsChosen = duplicateWordsChosen
        setupWordList()
        updateImportButton()
        setupViews()
    }

    private fun startImportTask() {
        showProgress()
        // The fragment is passed as listener, and the task's result comes back through
        // onVerbListImported, which also hides the progress bar.
        importTask = ImportVerbListTask(dbTools, model, this)
        importTask?.execute()
    }

    private fun finishImport() {
        // The model is handed to the host before the host is asked to close the import screen.
        mCallback.onModelReady(model)
        mCallback.closeFileExplorer()
    }

    /**
     * Each click advances one step. For example, with verbs present, two different languages and
     * no in-list duplicates, the first click starts the task. If it returns a model with two
     * duplicateIndices, the next click opens the box dialog. After OK, the third click calls
     * finishImport.
     */
    private fun startImport() {
        if (model.verbList.isEmpty()) { // No list provided
            return
        }

        if ((model.naLanguage == null)) {  // No native language selected
            showNaLanguageDialog()
            return
        }

        if ((model.foLanguage == null)) {  // No foreign language selected
            showFoLanguageDialog()
            return
        }

        // Uses Kotlin ==, so Language's equals decides whether the two choices count as the same.
        if ((model.naLanguage == model.foLanguage)) { // Languages are not different
            Toast.makeText(context, getString(R.string.dialog_same_languages_headline), Toast.LENGTH_SHORT).show()
            return
        }

        // Once both languages are valid and different, the box and language rows are disabled.
        // Nothing in this class enables them again.
        view!!.findViewById<LinearLayout>(AppResources.ViewIds.ll_box).isEnabled = false
        view!!.findViewById<LinearLayout>(AppResources.ViewIds.ll_naLanguage).isEnabled = false
        view!!.findViewById<LinearLayout>(AppResources.ViewIds.ll_foLanguage).isEnabled = false
        // Duplicates within the list are resolved before the box check. The flow goes on only
        // after a dialog result gives a model whose duplicateVerbPositions is empty.
        if (model.duplicateVerbPositions.size != 0) { // duplicates within the list
            showWordDuplicateDialog()
            return
        }

        if ((!checkedForWordInExistingBox)) {
            startImportTask()
        } else {
            // Once the box duplicates are resolved with OK, the dialog is not shown again. Cancel
            // sends no result, so the next click asks again.
            if ((model.duplicateIndices.size != 0) &&
                !duplicateBoxWordsChosen
            ) {
                showBoxDuplicateDialog()
                return
            }

            finishImport()
        }
    }

    /**
     * Mirrors the order of the checks in startImport. Red marks an empty list, orange marks a
     * pending step, and green marks that the next click finishes the import.
     */
    private fun updateImportButton() {
        if (model.verbList.size == 0) {
            view!!.findViewById<Button>(AppResources.ViewIds.btn_importButton).text = getString(R.string.no_words)
            setImportButtonBackgroundRed()
        } else if ((model.naLanguage == null)) {
            view!!.findViewById<Button>(AppResources.ViewIds.btn_importButton).text = getString(R.string.select_na_language)
            setImportButtonBackgroundOrange()
        } else if ((model.foLanguage == null)) {
            view!!.findViewById<Button>(AppResources.ViewIds.btn_importButton).text = getString(R.string.select_fo_language)
            setImportButtonBackgroundOrange()
        } else if (model.naLanguage == model.foLanguage) {
            view!!.findViewById<Button>(AppResources.ViewIds.btn_importButton).text = getString(R.string.dialog_same_languages_headline)
            setImportButtonBackgroundOrange()
        } else if (model.duplicateVerbPositions.size != 0) {
            view!!.findViewById<Button>(AppResources.ViewIds.btn_importButton).text = getString(R.string.choose_duplicates)
            setImportButtonBackgroundOrange()
        } else if ((!checkedForWordInExistingBox)) {
            view!!.findViewById<Button>(AppResources.ViewIds.btn_importButton).text = getString(R.string.check_word_list)
            setImportButtonBackgroundOrange()
        } else if ((model.duplicateIndices.size != 0) &&
            (!duplicateBoxWordsChosen)
        ) {
            view!!.findViewById<Button>(AppResources.ViewIds.btn_importButton).text =
                getString(R.string.choose_box_duplicates)
            setImportButtonBackgroundOrange()
        } else {
            view!!.findViewById<Button>(AppResources.ViewIds.btn_importButton).text = getString(R.string.import_words)
            setImportButtonBackgroundGreen()
        }
    }
    /**
     * Result of the background check. The returned model may now carry duplicateIndices, which the
     * next click resolves through the box-duplicate dialog.
     */
    override fun onVerbListImported(model: ImportVerbListModel) {
        this.model = model
        checkedForWordInExistingBox = true

        updateImportButton()
        setupViews()
        setupWordList()
        hideProgress()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)

        // Nothing is saved if the framework passes no bundle.
        if (outState == null) return

        outState.putParcelable(modelKey, model)
        outState.putBoolean(checkedForWordInExistingBoxKey, checkedForWordInExistingBox)
        outState.putBoolean(duplicateBoxWordsChosenKey, duplicateBoxWordsChosen)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Container Activity must implement this interface
    interface ImportVerbCallback {
        /**
         * Receives the final model when the import is confirmed.
         */
        fun onModelReady(model: ImportVerbListModel)
        /**
         * Called both by the cancel button and after finishImport hands over the model.
         */
        fun closeFileExplorer()
    }
}
