package de.cybedex.vokabelbox.fragments.imports

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.cybedex.vokabelbox.R
import de.cybedex.vokabelbox.model.WordType
import de.cybedex.vokabelbox.models.ImportVerbListModel
import de.cybedex.vokabelbox.models.ImportWordListModel

/**
 * Hosts one child screen at a time in fragmentImportContainer: progress first, then the word list,
 * verb list or wrong-file options replace it.
 */
class ImportContainerFragment : Fragment() {

    private lateinit var filePath: String
    private lateinit var importType: WordType
    private lateinit var mCallback: ImportCallback

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        // The host activity must implement ImportCallback; any other host fails here at attach
        // time rather than later in goBack().
        mCallback = try {
            context as ImportCallback
        } catch (e: ClassCastException) {
            throw ClassCastException("${context!!} must implement OnHeadlineSelectedListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, group: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View? = inflater?.inflate(R.layout.fragment_import_container, group, false)

        // Both arguments are required: a missing file path or import type fails here, before the
        // progress screen is built.
        filePath = arguments.getString("file_path_bundle")
        importType = arguments.getSerializable("import_type_bundle") as WordType

        return view
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only on a fresh start; after a restore the child already in the container is kept, so an
        // import in progress or its result is not started over.
        if (savedInstanceState == null)
            showProgressFragment()
    }

    /**
     * Propagates the goBack() call to the parent activity.
     */
    fun goBack() {
        mCallback.returnToFilePicker()
    }

    /**
     * Shows the progress bar while the import is executed.
     */
    private fun showProgressFragment() {
        val progressFragment: Fragment = ImportProgressFragment()
        // The child manager, so the child replaces whatever sits in the container view inside this
        // fragment's layout and finds this fragment as its parent.
        val transaction = childFragmentManager.beginTransaction()

        // The progress screen reads the same keys in onCreateView.
        val bundle = Bundle()
        bundle.putString("file_path_bundle", filePath)
        bundle.putBoolean("is_local_file", arguments.getBoolean("is_local_file"))
        bundle.putSerializable("import_type_bundle", importType)
        progressFragment.arguments = bundle

        transaction
                .replace(R.id.fragmentImportContainer, progressFragment, null)
                .commit()
    }

    /**
     * Shows the words to be carried over.
     *
     * @param importModel the model holding all words to be imported
     */
    fun showWordList(importModel: ImportWordListModel) {
        val wordListFragment : Fragment = ImportFragment()
        val transaction = childFragmentManager.beginTransaction()

        val bundle = Bundle()
        bundle.putParcelable("import_model_bundle", importModel)
        wordListFragment.arguments = bundle

        transaction
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.fragmentImportContainer, wordListFragment, null).commit()
    }

    /**
     * Shows the verbs list to be carried over.
     *
     * @param importModel the models holding all verbs to be imported
     */
    fun showVerbList(importModel: ImportVerbListModel) {
        val verbListFragment : Fragment = ImportVerbFragment()
        val transaction = childFragmentManager.beginTransaction()

        val bundle = Bundle()
        bundle.putParcelable("import_model_bundle", importModel)
        verbListFragment.arguments = bundle

        transaction
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.fragmentImportContainer, verbListFragment, null).commit()
    }

    /**
     * Shows options to try again optionally letting the user pick the file type instead.
     */
    fun showImportOptions() {
        // Only the import type is passed on; the file path is not needed to show the retry
        // options.
        val wrongFileFragment : Fragment = ImportWrongFileFragment()
        val transaction = childFragmentManager.beginTransaction()

        val bundle = Bundle()
        bundle.putSerializable("import_type_bundle", importType)
        wrongFileFragment.arguments = bundle

        transaction
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.fragmentImportContainer, wrongFileFragment, null).commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Interface to carry out callbacks back to the calling activity.
     */
    interface ImportCallback {
        fun returnToFilePicker()
    }
}
