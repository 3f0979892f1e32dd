package de.cybedex.vokabelbox.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.model.Language;
import de.cybedex.vokabelbox.models.Box;
import de.cybedex.vokabelbox.models.Verb;
import de.cybedex.vokabelbox.models.Word;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Exports vocabularies with Apache POI.
 * 
 */
public class ExcelExporter {

    private Context context;
    private VocabularyDatabase database;


    public ExcelExporter(Context context) {
        this.context = context;
        // Helper methods use this stored database only for the available-language list; the export
        // methods fetch their own instance.
        database = VocabularyDatabase.getInstance(context);
    }

    /**
     * Create an empty box excel template.
     *
     */
    public void exportEmptyBoxTemplate() {
        String sheetName = context.getString(R.string.vocabulary_box_template);
        String boxName = context.getString(R.string.enter_box_name);
        String nativeLanguage = context.getString(R.string.enter_na_language);
        String foreignLanguage = context.getString(R.string.enter_fo_language);

        // Passing null words makes the workbook a template that lists the available languages
        // instead of word rows.
        Workbook workbook = createBoxWorkbook(sheetName, boxName, nativeLanguage, foreignLanguage, null);
        saveAndShareWorkbook(workbook, "vokabelBoxVorlage.xls");
    }

    /**
     * Create an empty verb excel template.
     *
     */
    public void exportEmptyVerbTemplate() {
        String sheetName = context.getString(R.string.vocabulary_box_template);
        String nativeLanguage = context.getString(R.string.enter_na_language);
        String foreignLanguage = context.getString(R.string.enter_fo_language);

        Workbook workbook = createVerbWorkbook(sheetName, nativeLanguage, foreignLanguage, null);
        saveAndShareWorkbook(workbook, "vokabelBoxVerbenVorlage.xls");
    }

    /**
     * Export the contents of the current box.
     *
     * @param words The word list to export.
     */
    public void exportBox(ArrayList<Word> words) {
        VocabularyDatabase database = VocabularyDatabase.getInstance(context);
        Language language = database.getCurrentLanguage();
        Language nativeLanguage = database.getNaLanguage();
        Box box = database.getCurrentBox();

        String sheetName = context.getString(R.string.vocabulary_box_template);
        // The box display name is used both as the headline and as the file name; in the file name,
        // characters that are not allowed in file names become "_".
        String boxFileName = box.getDisplayName(context);
        String nativeLanguageName = context.getString(nativeLanguage.getNameResId());
        String foreignLanguageName = context.getString(language.getNameResId());

        Workbook workbook = createBoxWorkbook(sheetName, boxFileName, nativeLanguageName, foreignLanguageName, words);
        saveAndShareWorkbook(workbook, boxFileName.replaceAll("[\\\\/:*?\"<>|]", "_") + ".xls");
    }

    /**
     * Export the irregular verbs.
     *
     * @param verbs The list of irregular verbs to export.
     */
    public void exportVerbs(ArrayList<Verb> verbs) {
        VocabularyDatabase database = VocabularyDatabase.getInstance(context);
        Language language = database.getCurrentLanguage();
        Language nativeLanguage = database.getNaLanguage();

        String sheetName = context.getString(R.string.vocabulary_box_template);
        String fileName = context.getString(R.string.irregular_list_file_name);
        String nativeLanguageName = context.getString(nativeLanguage.getNameResId());
        String foreignLanguageName = context.getString(language.getNameResId());

        Workbook workbook = createVerbWorkbook(sheetName, nativeLanguageName, foreignLanguageName, verbs);
        // The file name comes straight from the string resource, with no ".xls" appended here, so
        // the resource must carry the extension itself.
        saveAndShareWorkbook(workbook, fileName);
    }

    /**
     * Create the excel workbook.
     *
     * @param sheetName The title of the new excel sheet.
     * @param boxName The name of the current box.
     * @param nativeLanguage The name of the native language.
     * @param foreignLanguage The name of the foreign language.
     * @param words The words to export. If null, a list of the available languages is written instead.
     *
     * @return The excel workbook.
     */
    private Workbook createBoxWorkbook(String sheetName, String boxName, String nativeLanguage, String foreignLanguage, ArrayList<Word> words) {
        // Layout: headline at row 1, column 1, language headers at row 3, and data from row 4 down
        // in columns 1 and 2. The "languages" header sits at row 3, column 4. All indices are
        // 0-based.
        Workbook wb = new HSSFWorkbook();
        CellStyle headerCellStyle = wb.createCellStyle();
        // Filled background for header cells
        headerCellStyle.setFillForegroundColor(HSSFColor.GREY_25_PERCENT.index);
        // Without the solid fill pattern the foreground colour is not drawn.
        headerCellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);

        // Create sheet
        Sheet sheet = wb.createSheet(sheetName);

        // Headline
        Row row = sheet.createRow(1);
        Cell cell = row.createCell(1);
        cell.setCellValue(boxName);
        cell.setCellStyle(headerCellStyle);

        // Languages
        row = sheet.createRow(3);
        cell = row.createCell(1);
        cell.setCellValue(nativeLanguage);
        cell.setCellStyle(headerCellStyle);
        cell = row.createCell(2);
        cell.setCellValue(foreignLanguage);
        cell.setCellStyle(headerCellStyle);

        // Available languages
        cell = row.createCell(4);
        cell.setCellValue(context.getString(R.string.languages));
        cell.setCellStyle(headerCellStyle);

        // The template branch writes the language names to column 4, starting at row 4, on rows it
        // creates itself.
        if (words == null) { // Empty box
            ArrayList<Language> languages = database.getLanguagesForNa();
            for (int i = 0;i < languages.size();i++) {
                Row currentRow = sheet.createRow(4 + i);
                cell = currentRow.createCell(4);
                cell.setCellValue(context.getString(languages.get(i).getNameResId()));
            }

            // Column widths are in 1/256 of a character, so 7500 is about 29 characters.
            sheet.setColumnWidth(1, 7500);
            sheet.setColumnWidth(2, 7500);
            sheet.setColumnWidth(4, 5000);
        } else { // Word list
            for (int i = 0;i < words.size();i++) {
                row = sheet.createRow(4 + i);
                cell = row.createCell(1);
                cell.setCellValue(words.get(i).getFrontText());
                cell = row.createCell(2);
                cell.setCellValue(words.get(i).getBackText());
            }

            sheet.setColumnWidth(1, 5000);
            sheet.setColumnWidth(2, 5000);
        }

        return wb;
    }

    /**
     * Create the irregular verbs excel workbook.
     *
     * @param sheetName The title of the new excel sheet.
     * @param nativeLanguage The name of the native language.
     * @param foreignLanguage The name of the foreign language.
     * @param verbs The verbs to export. If null, a list of the available languages is written instead.
     *
     * @return The excel workbook.
     */
    private Workbook createVerbWorkbook(String sheetName, String nativeLanguage, String foreignLanguage, ArrayList<Verb> verbs) {
        // Same layout as the box sheet, but the data uses columns 1..4 and the language list goes
        // in column 6.
        Workbook wb = new HSSFWorkbook();
        CellStyle headerCellStyle = wb.createCellStyle();
        // Filled background for header cells
        headerCellStyle.setFillForegroundColor(HSSFColor.GREY_25_PERCENT.index);
        headerCellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);

        // Create sheet
        Sheet sheet = wb.createSheet(sheetName);

        // Headline
        Row row = sheet.createRow(1);
        Cell cell = row.createCell(1);
        cell.setCellValue(context.getString(R.string.irregular_verbs));
        cell.setCellStyle(headerCellStyle);

        // Column headers
        row = sheet.createRow(3);
        cell = row.createCell(1);
        cell.setCellValue(nativeLanguage + " " + context.getString(R.string.infinitive));
        cell.setCellStyle(headerCellStyle);
        cell = row.createCell(2);
        cell.setCellValue(foreignLanguage + " " + context.getString(R.string.infinitive));
        cell.setCellStyle(headerCellStyle);
        cell = row.createCell(3);
        cell.setCellValue(context.getString(R.string.past_simple));
        cell.setCellStyle(headerCellStyle);
        cell = row.createCell(4);
        cell.setCellValue(context.getString(R.string.past_participle));
        cell.setCellStyle(headerCellStyle);

        // Available languages
        cell = row.createCell(6);
        cell.setCellValue(context.getString(R.string.languages));
        cell.setCellStyle(headerCellStyle);

        if (verbs == null) { // Empty box
            ArrayList<Language> languages = database.getLanguagesForNa();
            for (int i = 0;i < languages.size();i++) {
                Row currentRow = sheet.createRow(4 + i);
                cell = currentRow.createCell(6);
                cell.setCellValue(context.getString(languages.get(i).getNameResId()));
            }

            sheet.setColumnWidth(1, 7500);
            sheet.setColumnWidth(2, 7500);
            sheet.setColumnWidth(3, 7500);
            sheet.setColumnWidth(4, 7500);
            sheet.setColumnWidth(6, 5000);
        } else { // Verb list
            for (int i = 0;i < verbs.size();i++) {
                row = sheet.createRow(4 + i);
                cell = row.createCell(1);
                cell.setCellValue(verbs.get(i).getInfinitive());
                cell = row.createCell(2);
                // Columns 2..4 get the first, second and third forms under the headers for foreign
                // infinitive, past simple and past participle.
                cell.setCellValue(verbs.get(i).getFirstForm());
                cell = row.createCell(3);
                cell.setCellValue(verbs.get(i).getSecondForm());
                cell = row.createCell(4);
                cell.setCellValue(verbs.get(i).getThirdForm());
            }

            sheet.setColumnWidth(1, 5000);
            sheet.setColumnWidth(2, 5000);
            sheet.setColumnWidth(3, 5000);
            sheet.setColumnWidth(4, 5000);
        }

        return wb;
    }

    /**
     * Save and share an excel workbook.
     *
     * @param wb The workbook to save and share.
     * @param fileName The name of thee resulting file.
     */
    private void saveAndShareWorkbook(Workbook wb, String fileName) {
        File fileToSave;

        File root = Environment.getExternalStorageDirectory();
        File folder = new File(Environment.getExternalStorageDirectory() + "/Download");
        if (!folder.exists()) {
            // The mkdir result is ignored. If it fails, the FileOutputStream below throws, and the
            // user is told the export failed.
            folder.mkdir();
        }

        // Any existing file with the same name is overwritten.
        fileToSave = new File(root, "/Download/" + fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileToSave);
            wb.write(out);
            Log.w("FileUtils", "Writing file" + fileToSave);
        } catch (IOException e) {
            Log.w("FileUtils", "Error writing " + fileToSave, e);
            // Nothing is shared when the file could not be written.
            Toast.makeText(context, R.string.export_failed, Toast.LENGTH_LONG).show();
            return;
        } catch (Exception e) {
            Log.w("FileUtils", "Failed to save file", e);
            Toast.makeText(context, R.string.export_failed, Toast.LENGTH_LONG).show();
            return;
        } finally {
            try {
                // Close errors are swallowed, so any failure while flushing on close goes
                // unnoticed.
                if (null != out)
                    out.close();
            } catch (Exception ex) {
            }
        }

        // Share via Intent
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileToSave));
        sendIntent.setType("application/x-excel");
        // startActivity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so the context
        // passed in should be an activity.
        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.export)));
    }
}
