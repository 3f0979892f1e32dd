/*
 * Drives the review of a parsed vocabulary word list before it is imported into a box, advancing
 * one step per click of the import button. The model (an ImportWordListModel) holds the words, the
 * target box and both languages. Four boolean flags record which checks are done, and the model
 * and flags are saved and restored when the fragment is recreated. onImportClicked walks an
 * ordered chain of checks and starts the first unmet one: either a dialog whose answer returns
 * through onActivityResult, or a background task that reports back through the
 * WordListImportListener methods. updateImportButton walks the same chain to label and color the
 * button, and once every check passes the model goes to the host's ImportCallback and the screen
 * closes.
 */
package de.cybedex.vokabelbox.fragments.imports

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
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
import de.cybedex.vokabelbox.AppResources.ViewIds
import de.cybedex.vokabelbox.R
import de.cybedex.vokabelbox.adapters.WordImportAdapter
import de.cybedex.vokabelbox.model.Language
import de.cybedex.vokabelbox.helper.VocabularyDatabase
import de.cybedex.vokabelbox.helper.DialogHelper
import de.cybedex.vokabelbox.models.Dialogs.DialogChooseDuplicateWordModel
import de.cybedex.vokabelbox.models.Dialogs.DialogChooseLanguageModel
import de.cybedex.vokabelbox.models.Dialogs.DialogEditTextModel
import de.cybedex.vokabelbox.models.Dialogs.DialogMessageModel
import de.cybedex.vokabelbox.models.ImportWordListModel

class ImportFragment : Fragment(), WordListImportListener {

    /**
     * Host activity, set in onAttach; a host that does not implement ImportCallback makes
     * attaching fail.
     */
    private lateinit var mCallback: ImportCallback
    private lateinit var model: ImportWordListModel
    /**
     * True once the box name is known to be new, or once the user has agreed to import into the
     * existing box of that name.
     */
    private var boxChecked = false
    /**
     * Set when ImportWordListTask reports back; gates the box-duplicate step for an existing box.
     */
    private var wordInBoxChecked = false
    /**
     * Set directly when the box turns out to be new, otherwise from the button chosen in the
     * box-duplicate dialog.
     */
    private var duplicatesChosen = false
    /**
     * Set when ImportFilteredWordListTask reports back.
     */
    private var gatheringChecked = false
    /**
     * Task references are kept so that onStop can cancel them.
     */
    private var wordsTask: ImportFilteredWordListTask? = null
    private var checkTask: ImportWordListTask? = null
    private val dbTools = VocabularyDatabase.getInstance(context)


    override fun onAttach(context: Context?) {
        super.onAttach(context)
        try {
            // The cast throws ClassCastException when the host lacks the interface; that exception
            // is rethrown with the host's description in the message.
            mCallback = context as ImportCallback
        } catch (e: ClassCastException) {
            throw ClassCastException(context!!.toString() + " must implement OnHeadlineSelectedListener")
        }
    }


    /**
     * Result of the check task started for an existing box. It adopts the task's model and marks
     * the in-box check done, then refreshes the button, header and list so the next open step
     * shows, and hides the progress bar that startCheckTask showed.
     */
    override fun onWordListImported(model: ImportWordListModel) {
        this.model = model
        wordInBoxChecked = true
        updateImportButton()
        updateViews()
        updateWordList()
        hideProgress()
    }

    /**
     * Same flow as onWordListImported, but for the filter task, so it marks the gathering check
     * done.
     */
    override fun onFilteredWordListImported(model: ImportWordListModel) {
        this.model = model
        gatheringChecked = true
        updateImportButton()
        updateViews()
        updateWordList()
        hideProgress()
    }


    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater?.inflate(R.layout.fragment_import, container, false)
        // On first creation the model must come from the arguments under "import_model_bundle".
        // After recreation, the model and all four flags come from the state written by
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            model = arguments.getParcelable("import_model_bundle")
        } else {
            model = savedInstanceState.getParcelable(MODEL)
            boxChecked = savedInstanceState.getBoolean(boxCheckedKey)
            wordInBoxChecked = savedInstanceState.getBoolean(wordInBoxKey)
            duplicatesChosen = savedInstanceState.getBoolean(duplicatesKey)
            gatheringChecked = savedInstanceState.getBoolean(gatheringKey)
        }
        return root
    }

    /**
     * Views are filled only from here on, because the helper methods read view!!, which is null
     * until onCreateView has returned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateViews()
        updateWordList()
        updateImportButton()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        super.onActivityResult(requestCode, resultCode, data)
        // Dispatches on resultCode. Each value equals the request id that one of the show...Dialog
        // methods passes; for example, 241 from showNaLanguageDialog sets the native language.
        // Results from the three duplicate dialogs replace the whole model with the edited copy
        // returned in the intent.
        when (resultCode) {
            241 -> model.naLanguage = data.getSerializableExtra("rd_language_id") as Language
            242 -> model.foLanguage = data.getSerializableExtra("rd_language_id") as Language
            // Answer from the overwrite dialog; if the extra is missing it defaults to true, which
            // acts as if the positive button had been pressed.
            243 -> setBoxChecked(data.getBooleanExtra("positive_button_click_bundle", true))
            244 -> {
                model.box.name = data.getStringExtra("box_name_bundle")
            }
            246 -> {
                model = data.getParcelableExtra("import_word_list_bundle")
                updateWordList()
            }
            247 -> {
                model = data.getParcelableExtra("import_word_list_bundle")
                setDuplicatesChosen(data.getBooleanExtra("positive_button_click_bundle", true))
            }
            248 -> {
                model = data.getParcelableExtra("import_word_list_bundle")
                // Clearing duplicateIndices after the gathering dialog lets the next click pass
                // the last check and finish.
                model.duplicateIndices = ArrayList()
                updateWordList()
            }
        }
        // Every result refreshes the button and header, even for codes that match no branch.
        updateImportButton()
        updateViews()
    }

    private fun updateViews() {
        view!!.findViewById<TextView>(ViewIds.tv_boxName).text = model.box.name
        view!!.findViewById<TextView>(ViewIds.tv_boxName).setTextColor(model.box.getColor(context))

        val naLanguage = model.naLanguage
        if (naLanguage != null) {
            view!!.findViewById<ImageView>(ViewIds.iv_naLanguage).setImageResource(naLanguage.flagResId)
            view!!.findViewById<TextView>(ViewIds.tv_naLanguage).text = getString(naLanguage.nameResId)
        }
        val foLanguage = model.foLanguage
        if (foLanguage != null) {
            view!!.findViewById<ImageView>(ViewIds.iv_foLanguage).setImageResource(foLanguage.flagResId)
            view!!.findViewById<TextView>(ViewIds.tv_foLanguage).text = getString(foLanguage.nameResId)
        }

        // Listeners are set again on each call; setOnClickListener replaces the previous listener,
        // so repeated calls do not stack handlers.
        view!!.findViewById<ImageButton>(ViewIds.iv_cancel).setOnClickListener { mCallback.closeFileExplorer() }
        view!!.findViewById<Button>(ViewIds.btn_importButton).setOnClickListener { onImportClicked() }
        view!!.findViewById<LinearLayout>(ViewIds.ll_box).setOnClickListener { showRenameBoxDialog() }
        view!!.findViewById<LinearLayout>(ViewIds.ll_naLanguage).setOnClickListener { showNaLanguageDialog() }
        view!!.findViewById<LinearLayout>(ViewIds.ll_foLanguage).setOnClickListener { showFoLanguageDialog() }
    }


    /**
     * A new adapter is built every time, so the list shows the words of whichever model instance
     * is current, including after a dialog result replaced it.
     */
    private fun updateWordList() {
        val adapter = WordImportAdapter(context, model.wordList)
        val recyclerView = view!!.findViewById<RecyclerView>(ViewIds.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
    }


    private fun setImportButtonOrange() {
        view!!.findViewById<Button>(ViewIds.btn_importButton).setBackgroundResource(R.drawable.background_button_orange_complete)
    }

    private fun setImportButtonRed() {
        view!!.findViewById<Button>(ViewIds.btn_importButton).setBackgroundResource(R.drawable.background_botton_red_complete)
    }

    private fun setImportButtonGreen() {
        view!!.findViewById<Button>(ViewIds.btn_importButton).setBackgroundResource(R.drawable.background_button_green_complete)
    }

    private fun showProgress() {
        // The progress indicator is toggled by alpha rather than visibility, so it keeps its space
        // in the layout.
        view!!.findViewById<ProgressBar>(ViewIds.progressBar).alpha = 1f
    }

    private fun hideProgress() {
        view!!.findViewById<ProgressBar>(ViewIds.progressBar).alpha = 0f
    }


    /**
     * The answer returns as code 244 and only renames the model's box; boxChecked is left
     * untouched.
     */
    private fun showRenameBoxDialog() {
        val headline = getString(R.string.dialog_change_name_headline)
        val subHead = getString(R.string.dialog_change_name_subhead, model.box.name.trim())
        val positive = getString(R.string.ok)
        val negative = getString(R.string.cancel)
        val request = 244
        DialogHelper.showEditTextDialog(this, DialogEditTextModel(headline, subHead, positive, negative, request))
    }

    /**
     * Shown when a box with this name and language pair already exists; the yes/no answer returns
     * as 243 and reaches setBoxChecked.
     */
    private fun showOverwriteBoxDialog() {
        val headline = getString(R.string.dialog_change_box_name_headline)
        val subHead = getString(R.string.dialog_change_box_name_subhead, model.box.name.trim())
        val positive = getString(R.string.yes)
        val negative = getString(R.string.no)
        val request = 243
        DialogHelper.showMessageModelDialog(this, DialogMessageModel(headline, subHead, positive, negative, null, request))
    }

    private fun showNaLanguageDialog() {
        val title = getString(R.string.select_na_language)
        // Both language dialogs list every language from the database; the choice returns as code
        // 241 here or 242 in the foreign-language dialog.
        val dbTools = VocabularyDatabase.getInstance(context)
        val list = dbTools.allLanguages
        val requestId = 241
        DialogHelper.showChooseLanguageDialog(this, DialogChooseLanguageModel(title, list, requestId))
    }

    private fun showFoLanguageDialog() {
        val title = getString(R.string.select_fo_language)
        val dbTools = VocabularyDatabase.getInstance(context)
        val list = dbTools.allLanguages
        val requestId = 242
        DialogHelper.showChooseLanguageDialog(this, DialogChooseLanguageModel(title, list, requestId))
    }


    /**
     * Handles duplicates inside the imported list itself (duplicateWordPositions); the edited
     * model returns as 246, which only refreshes the list.
     */
    private fun showWordDuplicateDialog() {
        val headline = getString(R.string.dialog_duplicate_in_list_headline)
        val subHead = getString(R.string.dialog_duplicate_in_list_subhead)
        val request = 246
        DialogHelper.showChooseDuplicateWordDialog(this, DialogChooseDuplicateWordModel(headline, subHead, model, null, request))
    }


    /**
     * Returns as 247, carrying the new model plus the chosen button, which sets duplicatesChosen.
     */
    private fun showBoxDuplicateDialog() {
        val headline = getString(R.string.dialog_box_duplicate_headline)
        val subHead = getString(R.string.dialog_box_duplicate_subhead)
        val request = 247
        DialogHelper.showChooseDuplicateWordDialog(this, DialogChooseDuplicateWordModel(headline, subHead, model, null, request))
    }


    private fun showGatheringDuplicateDialog() {
        val headline = getString(R.string.dialog_collection_box_duplicate_headline)
        val subHead = getString(R.string.dialog_collection_box_duplicate_subhead)
        val request = 248
        DialogHelper.showChooseDuplicateWordDialog(this, DialogChooseDuplicateWordModel(headline, subHead, model, null, request))
    }

    /**
     * A "no" to joining the existing box clears both flags and asks for a new name, so the next
     * click checks the box again under that name.
     */
    private fun setBoxChecked(checked: Boolean) {
        model.isChecked = checked
        boxChecked = checked
        if (!checked) {
            showRenameBoxDialog()
        }
    }

    private fun setDuplicatesChosen(value: Boolean) {
        duplicatesChosen = value
        updateWordList()
        updateImportButton()
        updateViews()
    }

    /**
     * Looks up a box by name and both languages. With no match, boxChecked and duplicatesChosen
     * become true and isChecked false, so the next click skips the in-box word check and
     * box-duplicate dialog and moves on to the gathering check. With a match, the stored box is
     * adopted, isChecked becomes true, and the user is asked whether to import into it.
     */
    private fun checkBoxExists() {
        val box = dbTools.getBoxByName(model.box.name, model.foLanguage, model.naLanguage)
        if (box == null) {
            boxChecked = true
            duplicatesChosen = true
            model.isChecked = false
        } else {
            boxChecked = false
            model.box = box
            model.isChecked = true
            showOverwriteBoxDialog()
        }
        updateViews()
        updateImportButton()
    }

    /**
     * Runs ImportFilteredWordListTask on the model; its result arrives in
     * onFilteredWordListImported, which hides the progress bar again.
     */
    private fun startWordsTask() {
        showProgress()
        wordsTask = ImportFilteredWordListTask(dbTools, model, this)
        wordsTask?.execute()
    }

    private fun startCheckTask() {
        showProgress()
        checkTask = ImportWordListTask(dbTools, model, this)
        checkTask?.execute()
    }


    /**
     * Hands the final model to the host before closing the file explorer.
     */
    private fun finishImport() {
        mCallback.onModelUpdated(model)
        mCallback.closeFileExplorer()
    }

    // Each click resolves the next open import step; the import only finishes once all steps are done
    private fun onImportClicked() {

        // Steps run in this order: words present, box named, both languages set and distinct,
        // in-list duplicates resolved, box existence, existing-box word check, box duplicates,
        // gathering check, gathering duplicates. An empty list stops here silently, since the
        // button already reads red "no words".
        if (model.wordList.isEmpty()) {
            return
        }
        if (model.box.name.trim() == "") {
            showRenameBoxDialog()
            return
        }
        if (model.naLanguage == null) {
            showNaLanguageDialog()
            return
        }
        if (model.foLanguage == null) {
            showFoLanguageDialog()
            return
        }
        // Compares by reference, so two distinct Language objects with equal content get past this
        // check.
        if (model.naLanguage === model.foLanguage) {
            Toast.makeText(context, getString(R.string.dialog_same_languages_headline), Toast.LENGTH_SHORT).show()
            return
        }

        // From this point the box and language rows stop reacting to taps; nothing in this class
        // enables them again.
        view!!.findViewById<LinearLayout>(ViewIds.ll_box).isEnabled = false
        view!!.findViewById<LinearLayout>(ViewIds.ll_naLanguage).isEnabled = false
        view!!.findViewById<LinearLayout>(ViewIds.ll_foLanguage).isEnabled = false

        if (model.duplicateWordPositions.size != 0) {
            showWordDuplicateDialog()
            return
        }

        if (!boxChecked) {
            checkBoxExists()
            return
        }

        if (model.isChecked && !wordInBoxChecked) {
            startCheckTask()
            return
        }

        // The box-duplicate dialog is only offered when importing into an existing box
        // (isChecked); for a new box this step falls through.
        if (model.duplicateIndices.size != 0 && !duplicatesChosen) {
            if (model.isChecked) {
                showBoxDuplicateDialog()
                return
            }
        }

        // A gathering box skips the filter task, and its duplicateIndices go straight to the last
        // check.
        if (!model.box.isGathering && !gatheringChecked) {
            startWordsTask()
            return
        }

        if (model.duplicateIndices.size != 0) {
            showGatheringDuplicateDialog()
            return
        }

        finishImport()
    }

    // Labels the import button with the next open step, in the same order as onImportClicked
    private fun updateImportButton() {
        // Each branch mirrors the matching check in onImportClicked and must change along with it,
        // or the label would name a different step from the one a click performs. Red marks an
        // empty list, orange any open step, and green an import that is ready.
        if (model.wordList.size == 0) {
            view!!.findViewById<Button>(ViewIds.btn_importButton).text = getString(R.string.no_words)
            setImportButtonRed()
            return
        }
        if (model.box.name.trim() == "") {
            view!!.findViewById<Button>(ViewIds.btn_importButton).text = getString(R.string.dialog_box_name_taken_headline)
            setImportButtonOrange()
            return
        }
        if (model.naLanguage == null) {
            view!!.findViewById<Button>(ViewIds.btn_importButton).text = getString(R.string.select_na_language)
            setImportButtonOrange()
            return
        }
        if (model.foLanguage == null) {
            view!!.findViewById<Button>(ViewIds.btn_importButton).text = getString(R.string.select_fo_language)
            setImportButtonOrange()
            return
        }
        if (model.naLanguage === model.foLanguage) {
            view!!.findViewById<Button>(ViewIds.btn_importButton).text = getString(R.string.dialog_same_languages_headline)
            setImportButtonOrange()
            return
        }

        if (model.duplicateWordPositions.size != 0) {
            view!!.findViewById<Button>(ViewIds.btn_importButton).text = getString(R.string.choose_duplicates)
            setImportButtonOrange()
            return
        }

        if (!boxChecked) {
            view!!.findViewById<Button>(ViewIds.btn_importButton).text = getString(R.string.check_box)
            setImportButtonOrange()
            return
        }

        if (model.isChecked && !wordInBoxChecked) {
            view!!.findViewById<Button>(ViewIds.btn_importButton).text = getString(R.string.check_word_list)
            setImportButtonOrange()
            return
        }

        if (model.duplicateIndices.size != 0 && !duplicatesChosen) {
            if (model.isChecked) {
                view!!.findViewById<Button>(ViewIds.btn_importButton).text = getString(R.string.choose_box_duplicates)
                setImportButtonOrange()
                return
            }
        }

        if (!model.box.isGathering && !gatheringChecked) {
            view!!.findViewById<Button>(ViewIds.btn_importButton).text = getString(R.string.check_gathering_box)
            setImportButtonOrange()
            return
        }

        if (model.duplicateIndices.size != 0) {
            view!!.findViewById<Button>(ViewIds.btn_importButton).text = getString(R.string.choose_gathering_duplicates)
            setImportButtonOrange()
            return
        }

        view!!.findViewById<Button>(ViewIds.btn_importButton).text = getString(R.string.import_words)
        setImportButtonGreen()
    }


    /**
     * Saves the model and the four flags under the companion keys that onCreateView reads back.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState ?: return
        outState.putParcelable(MODEL, model)
        outState.putBoolean(boxCheckedKey, boxChecked)
        outState.putBoolean(wordInBoxKey, wordInBoxChecked)
        outState.putBoolean(duplicatesKey, duplicatesChosen)
        outState.putBoolean(gatheringKey, gatheringChecked)
    }

    /**
     * Both tasks are cancelled whenever the fragment stops, whichever check is still running.
     */
    override fun onStop() {
        super.onStop()
        wordsTask?.cancel(true)
        checkTask?.cancel(true)
    }


    /**
     * Implemented by the host: onModelUpdated receives the finished model, and closeFileExplorer
     * ends the import screen, which the cancel button also triggers.
     */
    interface ImportCallback {
        fun onModelUpdated(model: ImportWordListModel)
        fun closeFileExplorer()
    }

    /**
     * Bundle keys shared by onSaveInstanceState and onCreateView.
     */
    companion object {
        private const val MODEL = "model"
        private const val boxCheckedKey = "is_box_checked"
        private const val wordInBoxKey = "checked_for_word_in_existing_box"
        private const val duplicatesKey = "duplicate_box_words_chosen"
        private const val gatheringKey = "is_gathering_box_checked"
    }
}
