/*
 * Imports a verb list from the first sheet of a legacy Excel workbook on a background thread and
 * hands the result to an ImportProgressListener. doInBackground delegates to parseVerbFile, which
 * reads the two language names from the fourth row and then one verb per later row. onPostExecute
 * and onProgressUpdate forward to deliverResult and reportProgress, which call the listener on the
 * UI thread. Every failure yields null instead of a model.
 */
package de.cybedex.vokabelbox.helper

import android.content.Context
import android.os.AsyncTask
import de.cybedex.vokabelbox.models.ImportVerbListModel
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.apache.poi.poifs.filesystem.POIFSFileSystem
import java.io.File
import java.io.FileInputStream
import java.util.Locale

/**
 * keepFile decides whether the source file is deleted after a successful import.
 */
class VerbImportTask(
    private val context: Context,
    private val delegate: ImportProgressListener,
    private val keepFile: Boolean
) : AsyncTask<String, Float, ImportVerbListModel?>() {

    override fun doInBackground(vararg filePath: String): ImportVerbListModel? {
        return parseVerbFile(*filePath)
    }

    override fun onPostExecute(importVerbListModel: ImportVerbListModel?) {
        deliverResult(importVerbListModel)
    }

    override fun onProgressUpdate(vararg value: Float?) {
        reportProgress(*value)
    }

    /**
     * Only filePath[0] is read, so an empty vararg throws inside the try and gives null. Any
     * exception, such as a missing language row, also ends as null.
     */
    protected fun parseVerbFile(vararg filePath: String): ImportVerbListModel? {
        val importVerbListModel = ImportVerbListModel()
        return try {
            val file = File(filePath[0])
            val inputStream = FileInputStream(file)
            val poiFSFileSystem = POIFSFileSystem(inputStream)
            val workbook = HSSFWorkbook(poiFSFileSystem)
            val sheet = workbook.getSheetAt(0)
            //naLang
            val naLangRow = sheet.getRow(3)
            val naLangCell = naLangRow.getCell(1) ?: return null
            // Only the first space-separated word is kept, lowercased with the device locale, so
            // "German Deutsch" becomes "german". The foreign language below follows the same rule.
            importVerbListModel.loadNaLanguage(this.context, naLangCell.stringCellValue.trim { it <= ' ' }.lowercase(Locale.getDefault())
                .split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0])
            //foLang
            val foLangCell = naLangRow.getCell(2) ?: return null
            importVerbListModel.loadFoLanguage(this.context, foLangCell.stringCellValue.trim { it <= ' ' }.lowercase(Locale.getDefault())
                .split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0])
            //verbs <infinitiveNa, infinitiveFo, pastNa, pastFo>
            for (j in 4..sheet.lastRowNum) {
                var infinitiveNa: String? = null
                var infinitiveFo: String? = null
                var pastNa: String? = null
                var pastFo: String? = null
                val verbRow = sheet.getRow(j) ?: continue
                var cell = verbRow.getCell(1)
                if (cell != null) {
                    infinitiveNa = cell.toString().trim { it <= ' ' }
                }
                cell = verbRow.getCell(2)
                if (cell != null) {
                    infinitiveFo = cell.toString().trim { it <= ' ' }
                }
                cell = verbRow.getCell(3)
                if (cell != null) {
                    pastNa = cell.toString().trim { it <= ' ' }
                }
                cell = verbRow.getCell(4)
                if (cell != null) {
                    pastFo = cell.toString().trim { it <= ' ' }
                }
                // A row is imported only when all four columns are present and non-blank after
                // trimming. Partly filled rows are skipped without notice.
                if (infinitiveNa == null || infinitiveFo == null || pastNa == null || pastFo == null ||
                    infinitiveNa == "" || infinitiveFo == "" || pastNa == "" || pastFo == ""
                ) continue
                importVerbListModel.addVerb(infinitiveNa, infinitiveFo, pastNa, pastFo)
            }
            // Duplicates within the file are removed first, so markDuplicates runs on the reduced
            // list.
            importVerbListModel.removeInternalDuplicates()
            importVerbListModel.markDuplicates()
            // The file is deleted only when at least one verb survives. An empty result returns
            // null and leaves the file in place.
            if (importVerbListModel.verbList.size == 0) return null
            if (!keepFile) file.delete()
            importVerbListModel
        } catch (e: Exception) {
            null
        }
    }

    protected fun reportProgress(vararg percentCompleted: Float?) {
        super.onProgressUpdate(*percentCompleted)
        // A null progress value is reported as 0.
        delegate.onProgress(percentCompleted[0] ?: 0f)
    }

    protected fun deliverResult(importVerbListModel: ImportVerbListModel?) {
        super.onPostExecute(importVerbListModel)
        // Runs on the UI thread through onPostExecute. A null argument means the import failed or
        // found no usable verbs.
        delegate.onVerbListImported(importVerbListModel)
    }
}
