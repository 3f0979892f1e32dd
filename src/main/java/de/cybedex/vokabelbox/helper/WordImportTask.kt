/*
 * Imports a word list, its box name and its two languages from the first sheet of a legacy Excel
 * workbook on a background thread, reporting progress per row to an ImportProgressListener.
 * parseWordFile does the reading and returns null on any failure. publishProgress values reach the
 * listener through onProgressUpdate and reportProgress, and the final model reaches it through
 * onPostExecute and deliverResult.
 */
package de.cybedex.vokabelbox.helper

import android.content.Context
import android.os.AsyncTask
import de.cybedex.vokabelbox.models.ImportWordListModel
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.apache.poi.poifs.filesystem.POIFSFileSystem
import java.io.File
import java.io.FileInputStream
import java.util.Locale

class WordImportTask(
    private val context: Context,
    private val delegate: ImportProgressListener,
    private val keepFile: Boolean
) : AsyncTask<String, Float, ImportWordListModel?>() {

    override fun doInBackground(vararg filePath: String): ImportWordListModel? {
        return parseWordFile(*filePath)
    }

    override fun onPostExecute(importWordListModel: ImportWordListModel?) {
        deliverResult(importWordListModel)
    }

    override fun onProgressUpdate(vararg value: Float?) {
        reportProgress(*value)
    }

    protected fun parseWordFile(vararg filePath: String): ImportWordListModel? {
        val importWordListModel = ImportWordListModel()
        return try {
            val file = File(filePath[0])
            val inputStream = FileInputStream(file)
            val poiFSFileSystem = POIFSFileSystem(inputStream)
            val workbook = HSSFWorkbook(poiFSFileSystem)
            val sheet = workbook.getSheetAt(0)
            //boxName
            val boxNameRow = sheet.getRow(1)
            // The box name comes from row index 1, column 1 and must be a text cell.
            // stringCellValue on a numeric cell throws, which ends the import with null.
            val boxNameCell = boxNameRow.getCell(1) ?: return null
            val boxName: String = boxNameCell.stringCellValue.trim { it <= ' ' }
            importWordListModel.setBoxName(boxName)
            //naLang
            val naLangRow = sheet.getRow(3)
            val naLangCell = naLangRow.getCell(1) ?: return null
            // Unlike the verb import, the whole trimmed, lowercased cell text is passed as the
            // language name.
            importWordListModel.loadNaLanguage(this.context, naLangCell.stringCellValue.trim { it <= ' ' }.lowercase(Locale.getDefault()))
            //foLang
            val foLangCell = naLangRow.getCell(2) ?: return null
            importWordListModel.loadFoLanguage(this.context, foLangCell.stringCellValue.trim { it <= ' ' }.lowercase(Locale.getDefault()))
            //words
            for (j in 4..sheet.lastRowNum) {
                // Progress is (j - 4) / (lastRowNum - 4), so with lastRowNum 14, row 9 reports 0.5
                // and the last row reports 1.0. The guard skips reporting when row 4 is the only
                // data row, where the division would be 0 by 0.
                if (sheet.lastRowNum - 4 != 0) {
                    publishProgress((j - 4).toFloat() / (sheet.lastRowNum - 4))
                }
                var naWord: String? = null
                var foWord: String? = null
                val wordRow = sheet.getRow(j) ?: continue
                var cell = wordRow.getCell(1)
                if (cell != null) {
                    naWord = cell.toString().trim { it <= ' ' }
                }
                cell = wordRow.getCell(2)
                if (cell != null) {
                    foWord = cell.toString().trim { it <= ' ' }
                }
                // A row needs both columns non-blank after trimming, otherwise it is skipped.
                if (naWord == null || foWord == null || naWord == "" || foWord == "") continue
                importWordListModel.addWord(naWord, foWord)
            }
            importWordListModel.removeInternalDuplicates()
            importWordListModel.markDuplicates()
            // The file is deleted before the emptiness check. Unless keepFile is set, it is
            // removed even when no word was usable and null is returned.
            if (!keepFile) file.delete()
            if (importWordListModel.wordList.size == 0) return null
            importWordListModel
        } catch (e: Exception) {
            null
        }
    }

    protected fun reportProgress(vararg percentCompleted: Float?) {
        super.onProgressUpdate(*percentCompleted)
        // A null progress value is reported as 0.
        delegate.onProgress(percentCompleted[0] ?: 0f)
    }

    protected fun deliverResult(importWordListModel: ImportWordListModel?) {
        super.onPostExecute(importWordListModel)
        // Runs on the UI thread through onPostExecute. A null argument means the import failed or
        // found no usable words.
        delegate.onWordListImported(importWordListModel)
    }
}
