package de.cybedex.vokabelbox.fragments.imports

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import de.cybedex.vokabelbox.AppResources
import de.cybedex.vokabelbox.R
import de.cybedex.vokabelbox.model.WordType
import de.cybedex.vokabelbox.helper.ExcelExporter

class ImportWrongFileFragment : Fragment() {
    private var callback: ImportWrongFileCallback? = null
    private lateinit var importType: WordType

    /**
     * A cast of a null context to the nullable type succeeds and leaves callback null. The cancel
     * click then does nothing instead of crashing.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)

        try {
            callback = context as ImportWrongFileCallback?
        } catch (e: ClassCastException) {
            throw ClassCastException(
                    "${context!!} must implement OnHeadlineSelectedListener"
            )

        }
    }

    override fun onCreateView(inflater: LayoutInflater?, group: ViewGroup?, bundle: Bundle?): View? {
        val v = inflater?.inflate(R.layout.fragment_import_wrong_file, group, false)

        // A missing "import_type_bundle" argument makes the cast throw here.
        importType = arguments!!.getSerializable("import_type_bundle") as WordType

        return v
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupButtons()
    }

    private fun setupButtons() {
        view!!.findViewById<Button>(AppResources.ViewIds.btn_exportTemplate).setOnClickListener {
            // The settings' action codes: 224 exports the word template, 225 the verb template.
            checkPermissionAndExport(if (importType == WordType.VERB) 225 else 224)
        }

        view!!.findViewById<ImageButton>(AppResources.ViewIds.iv_cancel).setOnClickListener {
            callback?.closeFileExplorer()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every activity result goes back through the permission check using its request code.
        // Only 224 and 225 can trigger an export.
        checkPermissionAndExport(requestCode)
    }

    /**
     * The permission is requested only on API 23 and above when it is missing, and only for
     * request codes below 500. The grant result reaches the activity, which hands the code to the
     * settings' handleActionCode, and that exports the same template. Only codes 224 and 225 lead
     * to an export.
     */
    private fun checkPermissionAndExport(requestCode: Int) {
        // Check if the READ_EXTERNAL_STORAGE permission has been granted
        if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestCode < 500) {
            // Request permission from the user
            requestPermissions(
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    requestCode)
        } else if (requestCode == 224 || requestCode == 225) {
            exportTemplate()
        }
    }

    /**
     * Which empty template is exported is chosen from the WordType passed in the arguments.
     */
    private fun exportTemplate() {
        when (importType) {
            WordType.WORD -> ExcelExporter(context).exportEmptyBoxTemplate()
            WordType.VERB -> ExcelExporter(context).exportEmptyVerbTemplate()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Container Activity must implement this interface
    interface ImportWrongFileCallback {
        fun closeFileExplorer()
    }
}
