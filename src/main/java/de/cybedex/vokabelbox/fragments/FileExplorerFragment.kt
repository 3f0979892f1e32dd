/*
 * Lets the user pick a file to import, either by browsing folders on external storage or through
 * Dropbox, Google Drive or OneDrive, and hands the choice to the hosting activity through
 * FileSelectionListener. The import type in requestCode decides everything: 231 means a
 * vocabularyBox.db database, any other value an xls list. Local and Drive files go through
 * showImportDialog, which stores the file and overwrite flag; the dialog's confirm arrives as code
 * 245 in onActivityResult, which then calls onFileImport. OneDrive links, and Dropbox links from
 * API 24, skip the dialog and go to onLinkPicked. The current folder, import type and pending file
 * survive recreation through the saved state.
 */
package de.cybedex.vokabelbox.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.Toast
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import de.cybedex.vokabelbox.R
import de.cybedex.vokabelbox.adapters.FileExplorerAdapter
import de.cybedex.vokabelbox.helper.DialogHelper
import de.cybedex.vokabelbox.helper.ExportCallback
import de.cybedex.vokabelbox.helper.GoogleDriveConfig
import de.cybedex.vokabelbox.helper.GoogleDriveService
import de.cybedex.vokabelbox.helper.SnackbarHelper
import de.cybedex.vokabelbox.models.Dialogs.DialogMessageModel
import de.cybedex.vokabelbox.models.FileExplorerItem
import kotlinx.android.synthetic.main.fragment_file_explorer.*
import java.io.File
import java.util.Arrays

@Suppress("DEPRECATION")
class FileExplorerFragment : Fragment(), ExportCallback {
    /**
     * The file the open import dialog asks about. It is read with !! when code 245 arrives, so
     * showImportDialog must have set it first.
     */
    private var currentFile: File? = null
    private var overwrite = false
    private lateinit var googleDriveService: GoogleDriveService
    private var listener: FileSelectionListener? = null
    /**
     * The import type, not a result code. It is set from the arguments on a fresh start and from
     * the saved state after a recreation.
     */
    private var requestCode: Int = 0
    /**
     * The parent of the folder shown last, taken in openDirectory and used by navigateUp. At the
     * root it still holds the root's parent, but back then closes the explorer instead of going
     * up.
     */
    private var parentPath: String? = null
    private var currentDirectory: String? = null
    /**
     * Fixed when the fragment is constructed; openDirectory compares paths to this string exactly
     * to decide atRoot.
     */
    private val rootDirectory = Environment.getExternalStorageDirectory().toString()
    private var atRoot = false
    private var dropboxClient: com.dropbox.chooser.android.DbxChooser? = null
    private var oneDrivePicker: com.microsoft.onedrivesdk.picker.IPicker? = null

    interface FileSelectionListener {
        fun onFileImport(requestCode: Int, path: String, overwrite: Boolean)
        fun onLinkPicked(link: String, isList: Boolean)
        fun setBackClosesFileExplorer()
        fun closeFileExplorer()
        fun setBackNavigatesUp()
    }

    /**
     * The hosting context must implement FileSelectionListener, otherwise attaching throws a
     * ClassCastException. A null context passes the nullable cast and leaves listener null.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        try {
            listener = context as FileSelectionListener?
        } catch (e: ClassCastException) {
            throw ClassCastException(context!!.toString() + " must implement OnHeadlineSelectedListener")
        }

    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater?.inflate(R.layout.fragment_file_explorer, container, false)

        // After a recreation all four values come from the keys written in onSaveInstanceState.
        // Only on a fresh start is the import type read from the arguments, which must be present
        // then.
        if (savedInstanceState != null) {
            currentDirectory = savedInstanceState.getString("current_file_directory")
            requestCode = savedInstanceState.getInt("import_request_code")
            currentFile = savedInstanceState.getString("current_import_file")?.let { File(it) }
            overwrite = savedInstanceState.getBoolean("import_overwrite")
        } else {
            requestCode = arguments.getInt("import_request_code_bundle")
        }

        dropboxClient = com.dropbox.chooser.android.DbxChooser("YOUR_DROPBOX_APP_KEY")
        oneDrivePicker = com.microsoft.onedrivesdk.picker.Picker.createPicker("YOUR_PICKER_APP_ID")
        // 61680 is the request code that onActivityResult routes to importOneDriveFile.
        oneDrivePicker?.setRequestCode(61680)

        // The Drive service is built with the current activity each time the view is created, so
        // it is rebuilt after a recreation.
        initDriveService()

        return view
    }

    private fun initDriveService() {
        val config = GoogleDriveConfig("Datei wählen", null)
        googleDriveService = GoogleDriveService(activity, config)
        googleDriveService.setCallback(this)
    }

    /**
     * The synthetic toolbar and list views exist only once onCreateView has returned its view, so
     * the setup and the first listing run here.
     */
    override fun onViewCreated(view: View?, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        setupToolbar()
    }


    private fun setupToolbar() {
        iv_appBar.setImageResource(R.drawable.ic_arrow_back)
        tv_title.setText(R.string.my_documents)

        val btnBack = btn_appMenu
        // At the root, back closes the explorer; anywhere else it goes up one folder.
        // openDirectory keeps atRoot and the listener's back mode in step.
        btnBack.setOnClickListener({
            if (atRoot) {
                listener?.closeFileExplorer()
            } else {
                navigateUp()
            }
        })

        // After a recreation the saved folder is shown again instead of the root.
        if (currentDirectory != null) {
            openDirectory(currentDirectory)
        } else {
            // first load starts in the root folder
            openDirectory(rootDirectory)
        }
    }

    /**
     * 100/101 come from the Drive service and 61680 from the OneDrive picker. 245 is the import
     * dialog's confirm code, and 0 is the code used in startDropboxChooser.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Drive sign-in and pick results are handed to the service unchanged.
            100, 101 -> googleDriveService.handleActivityResult(requestCode, resultCode, data)
            61680 -> importOneDriveFile(requestCode, resultCode, data)
            245 -> {
                listener?.closeFileExplorer()
                // currentFile and overwrite were set by showImportDialog before the dialog with
                // code 245 was shown, and kept in the saved state over a recreation.
                // this.requestCode is the import type, not the parameter.
                listener?.onFileImport(this.requestCode, currentFile!!.path, overwrite)
            }
            0 -> importDropboxLink(resultCode, data)
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun importDropboxLink(resultCode: Int, data: Intent?) {
        // Any result other than RESULT_OK, such as a cancel, is ignored without a message.
        if (resultCode == Activity.RESULT_OK) {
            //Vom Dropbox-Dateimanager
            val result = com.dropbox.chooser.android.DbxChooser.Result(data)
            // Only the link's path becomes the File, so the name check runs on its last path
            // segment.
            val file = File(result.link!!.path)
            if (isImportFile(file)) {
                // From API 24 the link itself is forwarded, with isList true for every import type
                // but 231. Below that, the file built from the link path goes through the import
                // dialog without overwrite.
                if (Build.VERSION.SDK_INT >= 24) {
                    listener!!.onLinkPicked(result.link!!.toString(),
                            this.requestCode != 231)
                } else showImportDialog(file, false)
            } else showNoFileError()
        }
    }

    private fun importOneDriveFile(requestCode: Int, resultCode: Int, data: Intent?) {
        val result = oneDrivePicker!!.getPickerResult(requestCode, resultCode, data)

        // A null picker result ends the import with a snackbar and no further check.
        if (result == null) {
            SnackbarHelper.showSnackbar(view, "Did not get a file from the picker!")
            return
        }

        // the extension is taken from the picked file's name
        val fileExt: String
        var extIsRight = false
        // For example, "words.xls" gives index 5, and the range 6..8 yields "xls". A name without
        // a dot (-1), or with its only dot first (0), skips the branch, so extIsRight stays false.
        val fileExtIndex = result.name.lastIndexOf('.')
        if (fileExtIndex > 0) {
            val range = fileExtIndex + 1..result.name.length - 1
            fileExt = result.name.substring(range)
            // The comparison is case-sensitive against "db" or "xls", so "WORDS.XLS" is rejected.
            if (fileExt == getFileExtension()) {
                extIsRight = true
            }
        }

        Log.d("main", "Link to file '" + result.name + ": " + result.link)
        if (extIsRight) listener?.onLinkPicked(result.link.toString(),
                this.requestCode != 231)
        else showNoFileError()
    }

    /**
     * Called through ExportCallback when Drive delivers a file; it gets the same check and dialog
     * as a local file.
     */
    override fun onFileReady(file: File) {
        if (isImportFile(file)) showImportDialog(file, false)
        else showNoFileError()
        Log.d("driveImport", file.path)
    }


    /**
     * Looks for a fixed default file under external storage, with the name chosen by import type.
     * The dialog opens only if isImportFile accepts that file; it never asks to overwrite.
     */
    fun importDefaultFile() {
        val sdCard = Environment.getExternalStorageDirectory()
        val path: String
        path = if (requestCode == 231) {
            "/de.example.kleinevokabelbox/import/vocabularyBox.db"
        } else {
            "/de.example.kleinevokabelbox/import/import.xls"
        }

        val iFile = File(sdCard, path)
        if (isImportFile(iFile)) showImportDialog(iFile, false)
        else showNoFileError()
    }

    fun navigateUp() {
        // openDirectory sets currentDirectory again, so this assignment only matters if that call
        // returns early.
        currentDirectory = parentPath
        openDirectory(parentPath)
    }

    fun startDropboxChooser() {
        // Asks for file content and launches with request code 0, which onActivityResult routes to
        // importDropboxLink.
        dropboxClient!!.forResultType(com.dropbox.chooser.android.DbxChooser.ResultType.FILE_CONTENT).launch(this, 0)
    }

    private fun checkPlayServices(): Boolean {
        // Versuche das google play service auf dem phone zu benutzen
        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(context)
        // Any status other than SUCCESS returns false. The error dialog is shown only when the
        // user can resolve the problem, and the import is not retried from here.
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(activity,
                        result, 9999).show()
            }
            return false
        }
        return true
    }

    fun startDriveImport() {
        if (checkPlayServices()) {
            // When the user is not signed in, only the sign-in starts; no pick is started in the
            // same call.
            if (googleDriveService.isSignedIn()) {
                googleDriveService.pickFile(null, requestCode)
            } else {
                googleDriveService.signIn()
            }
        } else SnackbarHelper.showSnackbar(view, getString(R.string.toast_no_play_services))
    }


    fun startOneDrivePicker() {
        // Asks for a download link; the result returns with request code 61680, set in
        // onCreateView.
        oneDrivePicker!!.startPicking(activity, com.microsoft.onedrivesdk.picker.LinkType.DownloadLink)
    }


    fun openDirectory(directoryPath: String?) {
        // The path is stored before the null check, so a null path clears the saved folder and
        // leaves the shown list unchanged.
        currentDirectory = directoryPath
        if (directoryPath == null) return

        val currentDirectory = File(directoryPath)
        // listFiles returns null if the path can't be listed; the title and back mode still change
        // below, but the old list stays.
        val files = currentDirectory.listFiles()

        atRoot = directoryPath == rootDirectory
        if (atRoot) {
            atRoot = true
            tv_title.setText(R.string.my_documents)
            listener?.setBackClosesFileExplorer()
        } else {
            atRoot = false
            listener?.setBackNavigatesUp()
            tv_title.text = currentDirectory.name
        }
        parentPath = currentDirectory.parent

        if (files != null) {
            // Arrays.sort on objects is stable, so the second sort moves folders ahead of files
            // and keeps the case-insensitive name order inside each group. For example, A, b.xls,
            // c becomes A, c, b.xls when A and c are folders.
            Arrays.sort(files, NameComparator())
            Arrays.sort(files, DirectoriesFirstComparator())

            // cloud storage entries are only listed in the root folder
            val fileList = ArrayList<FileExplorerItem>()
            // At the root the list starts with Dropbox, Google Drive and OneDrive, in that order,
            // then folders, then files.
            if (atRoot) {
                fileList.add(FileExplorerItem(context, null, "file_explorer_dropbox", requestCode))
                fileList.add(FileExplorerItem(context, null, "file_explorer_google_drive", requestCode))
                fileList.add(FileExplorerItem(context, null, "file_explorer_one_drive", requestCode))
            }
            for (file in files) {
                fileList.add(FileExplorerItem(context, file, "file_explorer_file", requestCode))
            }

            val linearLayoutManager = LinearLayoutManager(activity)
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            recyclerView.layoutManager = linearLayoutManager

            // Each folder change builds a new adapter and layout manager instead of reusing the
            // old ones.
            val adapter = FileExplorerAdapter(this, fileList)
            recyclerView.setHasFixedSize(true)
            recyclerView.adapter = adapter
        }
    }

    fun showNoFileError() {
        // The message names the file type the current import type expects.
        if (requestCode == 231)
            SnackbarHelper.showSnackbar(view, getString(R.string.no_db_document))
        else
            SnackbarHelper.showSnackbar(view, getString(R.string.no_xls_document))
    }

    fun showEmptyFolderError() {
        SnackbarHelper.showSnackbar(view, getString(R.string.folder_empty))
    }

    fun showUnreadableFolderError(folder: File) {
        Toast.makeText(activity, "[" +
                folder.name + "] folder can't be read! "
                + folder.path, Toast.LENGTH_LONG).show()
    }

    fun showImportDialog(file: File, overwrite: Boolean) {
        // Both fields are stored before the dialog opens, because the answer arrives later as code
        // 245 and may come after a recreation that restores them.
        this.overwrite = overwrite
        currentFile = file

        val dialogMessage: String
        val dialogSubheadline: String

        // The default import.xls name is left out of the subheadline, so only picked lists show
        // their name.
        val fileName: String = if (file.name == "import.xls") "" else file.name
        if (requestCode == 231) {
            dialogMessage = getString(R.string.dialog_import_database_headline)
            dialogSubheadline = getString(R.string.dialog_import_database_subhead)
        } else {
            dialogMessage = getString(R.string.dialog_import_list_headline)
            dialogSubheadline = getString(R.string.dialog_import_list_subhead, fileName)
        }

        val dialogModel = DialogMessageModel(dialogMessage, dialogSubheadline,
                getString(R.string.yes), getString(R.string.no), null, 245)

        DialogHelper.showMessageModelDialog(this, dialogModel)
    }

    private fun isImportFile(iFile: File): Boolean {
        // Database imports need the exact name vocabularyBox.db. List imports accept any file
        // whose URL extension, taken by MimeTypeMap from the file URI, is exactly "xls".
        if (requestCode == 231) {
            return iFile.name == "vocabularyBox.db"
        } else {
            val uri = Uri.fromFile(iFile)
            val ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
            return "xls" == ext
        }

    }

    private fun getFileExtension(): String {
        // Used by the OneDrive check, which compares the name's extension to this instead of
        // calling isImportFile.
        return if (requestCode == 231) {
            "db"
        } else {
            "xls"
        }
    }

    inner class DirectoriesFirstComparator : Comparator<File> {
        override fun compare(f1: File, f2: File): Int {
            // Returns 0 for two folders or two files, so it never reorders within a group and
            // relies on the stable sort.
            return if (f1.isDirectory && f2.isDirectory || !f1.isDirectory && !f2.isDirectory) {
                0
            } else if (f1.isDirectory) {
                -1
            } else {
                1
            }
        }
    }

    inner class NameComparator : Comparator<File> {
        override fun compare(f1: File, f2: File): Int {
            // Both names are lowercased with the default locale before comparing.
            return f1.name.toLowerCase().compareTo(f2.name.toLowerCase())
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones read back in onCreateView.
        outState?.putString("current_file_directory", currentDirectory)
        outState?.putInt("import_request_code", requestCode)
        // the import question may still be open and answered after the recreation
        outState?.putString("current_import_file", currentFile?.path)
        outState?.putBoolean("import_overwrite", overwrite)
    }

    /**
     * The export callbacks do nothing; only onFileReady acts on a Drive result.
     */
    override fun onExportStart() {}

    override fun onFinish() {}

    override fun onError(exception: Exception) {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
