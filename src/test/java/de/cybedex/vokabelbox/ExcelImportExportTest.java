package de.cybedex.vokabelbox;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import de.cybedex.vokabelbox.activities.VokabelBox;
import de.cybedex.vokabelbox.fragments.FileExplorerFragment;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.model.Language;
import de.cybedex.vokabelbox.models.Box;
import de.cybedex.vokabelbox.models.Word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 27–31: Excel export and import, the file explorer with its cloud entries, database backup. */
@RunWith(RobolectricTestRunner.class)
public class ExcelImportExportTest {

    private VokabelBox activity;
    private final File download = new File(Environment.getExternalStorageDirectory(), "Download");

    @Before
    public void setUp() throws Exception {
        // the database singleton outlives a test; each test starts on its own fresh database
        Field instance = VocabularyDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        download.mkdirs();
        activity = AppDriver.start();
    }

    @Test
    public void exportWordListWritesTheBoxToAnXlsFileAndSharesIt() throws Exception {
        seedBox("Animals", 2, "Katze", "cat", "Hund", "dog");
        openSettings();
        AppDriver.click(activity.findViewById(R.id.ll_wordListExImport).findViewById(R.id.button1));

        Sheet sheet = readSheet(new File(download, "Animals.xls"));
        assertEquals("Animals", sheet.getRow(1).getCell(1).getStringCellValue());
        assertEquals("German", sheet.getRow(3).getCell(1).getStringCellValue());
        assertEquals("English", sheet.getRow(3).getCell(2).getStringCellValue());
        assertEquals("Hund", sheet.getRow(4).getCell(1).getStringCellValue());
        assertEquals("dog", sheet.getRow(4).getCell(2).getStringCellValue());
        assertEquals("Katze", sheet.getRow(5).getCell(1).getStringCellValue());
        assertEquals(5, sheet.getLastRowNum());
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, shared.getAction());
    }

    @Test
    public void cloudEntriesReachTheirStandInsAndTellTheServiceIsMissing() {
        openSettings();
        AppDriver.click(activity.findViewById(R.id.ll_wordListExImport).findViewById(R.id.btn_buyUpgrade));
        clickRow(activity.getString(R.string.google_drive));
        assertEquals(activity.getString(R.string.toast_no_play_services), snackbarText());
        clickRow(activity.getString(R.string.one_drive));
        assertEquals("Did not get a file from the picker!", snackbarText());
        // the chooser answers "cancelled", and the explorer stays open without an import
        clickRow(activity.getString(R.string.dropbox));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof FileExplorerFragment);
    }

    @Test
    public void databaseBackupIsExportedAndOnlyPremiumMayImportIt() throws Exception {
        seedBox("Animals", 2, "Hund", "dog", "Katze", "cat");
        openSettings();
        View dbRow = activity.findViewById(R.id.ll_dbExImport);
        AppDriver.click(dbRow.findViewById(R.id.button1));
        File backup = new File(download, "vocabularyBox.db");
        assertTrue(backup.length() > 0);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        AppDriver.click(dbRow.findViewById(R.id.btn_buyUpgrade));
        assertTrue(dialogText().contains(activity.getString(R.string.import_database_limit)));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_file_explorer"));
        AppDriver.dialog().dismiss();

        // with premium (set by the test itself) the backup goes back in over a changed database
        new AppPreferences(activity).setPremium(true);
        VocabularyDatabase db = VocabularyDatabase.getInstance(activity);
        Box box = db.getBoxByName("Animals", Language.ENGLISH, Language.GERMAN);
        db.deleteWord(db.getWordsOfBox(box).get(0));
        openSettings();
        AppDriver.click(activity.findViewById(R.id.ll_dbExImport).findViewById(R.id.btn_buyUpgrade));
        clickRow("Download");
        clickRow(backup.getName());
        clickAndIdle(((AlertDialog) AppDriver.dialog()).getButton(AlertDialog.BUTTON_POSITIVE), 1500);
        assertEquals(activity.getString(R.string.database_imported), snackbarText());
        assertEquals("[Hund=dog, Katze=cat]", pairs(db.getWordsOfBox(box)));
    }

    // --- helpers ---

    /** Seeds English (native German) with its verb and gathering box and a box of word pairs. */
    private void seedBox(String name, int count, String... frontBack) {
        VocabularyDatabase db = VocabularyDatabase.getInstance(activity);
        db.setNaLanguage(Language.GERMAN.getId());
        db.addLanguage(String.valueOf(Language.ENGLISH.getId()));
        db.setCurrentLanguage(String.valueOf(Language.ENGLISH.getId()));
        db.addBox(box(activity.getString(R.string.irregular_verbs), 2));
        db.addBox(box(activity.getString(R.string.gatheringbox), 1));
        db.addBox(box(name, 0));
        for (int i = 0; i < count; i++) {
            Word word = new Word();
            word.setFrontText(frontBack[2 * i]);
            word.setBackText(frontBack[2 * i + 1]);
            word.setCorrect(true);
            db.addVocable(word);
        }
    }

    private static Box box(String name, int type) {
        Box box = new Box();
        box.setName(name);
        box.setType(type);
        return box;
    }

    private static Sheet readSheet(File file) throws Exception {
        FileInputStream in = new FileInputStream(file);
        Sheet sheet = new HSSFWorkbook(in).getSheetAt(0);
        in.close();
        return sheet;
    }

    private void openSettings() {
        AppDriver.drawer(activity, R.id.nav_settings);
        Dialog hint = AppDriver.dialog();
        if (hint != null && hint.isShowing()) hint.dismiss();
    }

    private void layout() {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    /** Clicks the explorer row showing the title. */
    private void clickRow(String title) {
        layout();
        View view = findText(activity.findViewById(R.id.fragmentContainer), title, R.id.tv_title);
        assertNotNull("row " + title, view);
        while (view.getId() != R.id.ll_row) view = (View) view.getParent();
        clickAndIdle(view, 0);
    }

    /** Clicks and runs the main looper for the given time only, so a snackbar is still up. */
    private static void clickAndIdle(View view, long millis) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static View findText(View view, String text, int id) {
        if (view instanceof TextView && view.getId() == id && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text, id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private String snackbarText() {
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private static String dialogText() {
        TextView message = AppDriver.dialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    private static String pairs(ArrayList<Word> words) {
        ArrayList<String> pairs = new ArrayList<>();
        for (Word word : words) pairs.add(word.getFrontText() + "=" + word.getBackText());
        return pairs.toString();
    }
}
