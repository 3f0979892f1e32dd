/*
 * Walks the app's main activity through its settings rows, the file explorer and its dialogs to
 * check that word and verb lists go out to and come back in from .xls files, that a file of the
 * wrong form and a missing backup are reported, that the database backup goes out and comes back
 * in, and that the entry limit and premium rules hold. Each test gets a fresh database and a
 * started activity from setUp, seeds what it needs with seedBox, builds its spreadsheet with
 * writeList, imports through importThroughExplorer and then checks the file read back or the
 * database itself. The activity field is reassigned by the rotation and restart tests, so every
 * helper reads the current activity from it.
 */
package de.cybedex.vokabelbox;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import de.cybedex.vokabelbox.activities.VokabelBox;
import de.cybedex.vokabelbox.fragments.FileExplorerFragment;
import de.cybedex.vokabelbox.fragments.SettingsFragment;
import de.cybedex.vokabelbox.fragments.imports.ImportFragment;
import de.cybedex.vokabelbox.fragments.imports.ImportVerbFragment;
import de.cybedex.vokabelbox.fragments.imports.ImportWrongFileFragment;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.model.Language;
import de.cybedex.vokabelbox.models.Box;
import de.cybedex.vokabelbox.models.ImportVerbListModel;
import de.cybedex.vokabelbox.models.Verb;
import de.cybedex.vokabelbox.models.Word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 27–31: Excel export and import, the file explorer with its cloud entries, database backup. */
@RunWith(RobolectricTestRunner.class)
public class ExcelImportExportTest {

    /**
     * Read by every helper, so the tests that rebuild the activity must store the new one here
     * before going on.
     */
    private VokabelBox activity;
    /**
     * Exports land in this folder, and writeList and textFile put their files here, so the
     * explorer finds them under its "Download" row.
     */
    private final File download = new File(Environment.getExternalStorageDirectory(), "Download");

    @Before
    public void setUp() throws Exception {
        // the database singleton outlives a test; each test starts on its own fresh database
        Field instance = VocabularyDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so the target object passed is null.
        instance.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Returns false when the folder is already there, which is harmless.
        download.mkdirs();
        // the import progress screen pulses without end; Robolectric's own animation runner would
        // step it for ever, Android's steps it only when drawn
        ShadowView.setUseRealViewAnimations(true);
        activity = AppDriver.start();
    }

    @After
    public void tearDown() {
        // The switch is static and would otherwise carry over into tests run after this class.
        ShadowView.setUseRealViewAnimations(false);
    }

    @Test
    public void exportWordListWritesTheBoxToAnXlsFileAndSharesIt() throws Exception {
        seedBox("Animals", 2, "Katze", "cat", "Hund", "dog");
        openSettings();
        AppDriver.click(activity.findViewById(R.id.ll_wordListExImport).findViewById(R.id.button1));

        // Rows are counted from 0: the box name is at row 1, the languages at row 3 and the
        // entries from row 4. Hund is expected before Katze, the reverse of the seeding order.
        Sheet sheet = readSheet(new File(download, "Animals.xls"));
        assertEquals("Animals", sheet.getRow(1).getCell(1).getStringCellValue());
        assertEquals("German", sheet.getRow(3).getCell(1).getStringCellValue());
        assertEquals("English", sheet.getRow(3).getCell(2).getStringCellValue());
        assertEquals("Hund", sheet.getRow(4).getCell(1).getStringCellValue());
        assertEquals("dog", sheet.getRow(4).getCell(2).getStringCellValue());
        assertEquals("Katze", sheet.getRow(5).getCell(1).getStringCellValue());
        // The last row index is 5, so the two entries fill rows 4 and 5 and nothing follows them.
        assertEquals(5, sheet.getLastRowNum());
        // Sharing shows up as a chooser intent, not as a direct send.
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, shared.getAction());
    }

    @Test
    public void importWordListThroughTheExplorerFillsANewBox() throws Exception {
        seedBox("Animals", 1, "Hund", "dog");
        // With 2 columns the entries land on rows 4 to 7: rot/red, a blank row, blau/blue and grün
        // with no back. Only the two complete pairs are expected in the box.
        File file = writeList("words.xls", "Colours", 2, "rot", "red", "", "", "blau", "blue", "grün", "");
        importThroughExplorer(file);
        // The message prints whatever screen came up, so a failure shows where the flow went
        // instead.
        assertTrue(String.valueOf(importScreen()), importScreen() instanceof ImportFragment);

        clickImportUntilClosed();
        VocabularyDatabase db = VocabularyDatabase.getInstance(activity);
        // English as the foreign language and German as the native one, as seedBox set them;
        // seeding Animals first is what gives the app a current language.
        Box box = db.getBoxByName("Colours", Language.ENGLISH, Language.GERMAN);
        assertNotNull(box);
        assertEquals("[blau=blue, rot=red]", pairs(db.getWordsOfBox(box)));
        assertTrue("the user's own file stays", file.exists());
    }

    @Test
    public void importVerbListThroughTheExplorerFillsTheVerbBox() throws Exception {
        seedBox("Animals", 1, "Hund", "dog");
        // With 4 columns each row holds a verb and its three forms. laufen lacks its third form,
        // and only gehen and sehen are expected to be kept.
        File file = writeList("verbs.xls", "", 4, "gehen", "go", "went", "gone",
                "laufen", "run", "ran", "", "sehen", "see", "saw", "seen");
        importThroughExplorer(R.id.ll_verbListExImport, file);
        assertTrue(String.valueOf(importScreen()), importScreen() instanceof ImportVerbFragment);

        clickImportUntilClosed();
        ArrayList<String> verbs = new ArrayList<>();
        // The list comes sorted by the native verb, which is why gehen comes before sehen.
        for (Verb verb : VocabularyDatabase.getInstance(activity).getVerbsSortedByNa()) {
            verbs.add(verb.getInfinitive() + "=" + verb.getFirstForm() + "/" + verb.getSecondForm() + "/" + verb.getThirdForm());
        }
        assertEquals("[gehen=go/went/gone, sehen=see/saw/seen]", verbs.toString());
    }

    @Test
    public void aFileOfTheWrongFormShowsTheWrongFileScreenWhichExportsTheTemplate() throws Exception {
        // Plain text under an .xls name cannot be read as a workbook, which leads to the
        // wrong-file screen instead of the import screen.
        importThroughExplorer(textFile("notes.xls"));
        assertTrue(String.valueOf(importScreen()), importScreen() instanceof ImportWrongFileFragment);

        AppDriver.click(activity, AppResources.ViewIds.btn_exportTemplate);
        Sheet template = readSheet(new File(download, "vokabelBoxVorlage.xls"));
        // Row 1 column 1 of the template holds the prompt for the box name, the same place
        // writeList puts a box name.
        assertEquals(activity.getString(R.string.enter_box_name), template.getRow(1).getCell(1).getStringCellValue());
    }

    @Test
    public void theVerbTemplateIsExportedOnceStoragePermissionIsGranted() throws Exception {
        importThroughExplorer(R.id.ll_verbListExImport, textFile("notes.xls"));
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // With storage denied, the template button has to ask for permission before it writes
        // anything.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        AppDriver.click(activity, AppResources.ViewIds.btn_exportTemplate);
        // the user grants the permission in the system dialog
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // The request code is taken from the request the click made, so the result is routed back
        // to the export that is waiting.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        AppDriver.idle();
        assertTrue(new File(download, "vokabelBoxVerbenVorlage.xls").exists());
        // The grant finishes the verb template export only, and the word template is never
        // written.
        assertTrue(!new File(download, "vokabelBoxVorlage.xls").exists());
    }

    @Test
    public void emptyRowsBetweenTheEntriesAreSkipped() throws Exception {
        seedBox("Animals", 1, "Hund", "dog");
        // Row 5 is the blank pair row. writeList creates it without cells, and withoutRow removes
        // it so that the sheet has no row there at all. The adapter must still hold the two
        // complete entries.
        importThroughExplorer(withoutRow(writeList("words.xls", "Colours", 2, "rot", "red", "", "", "blau", "blue"), 5));
        assertTrue(String.valueOf(importScreen()), importScreen() instanceof ImportFragment);
        assertEquals(2, ((RecyclerView) activity.findViewById(AppResources.ViewIds.recyclerView)).getAdapter().getItemCount());
        // Cancelling closes the word import, so the verb import can start from the settings again.
        AppDriver.click(activity, AppResources.ViewIds.iv_cancel);
        importThroughExplorer(R.id.ll_verbListExImport, withoutRow(writeList("verbs.xls", "", 4,
                "gehen", "go", "went", "gone", "", "", "", "", "sehen", "see", "saw", "seen"), 5));
        assertTrue(String.valueOf(importScreen()), importScreen() instanceof ImportVerbFragment);
        assertEquals(2, ((RecyclerView) activity.findViewById(AppResources.ViewIds.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void aListWithUnknownLanguagesSurvivesBeingSaved() throws Exception {
        File file = writeList("verbs.xls", "", 4, "gehen", "go", "went", "gone");
        HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(file));
        // Row 3 holds the language names, column 1 the native one and column 2 the foreign one.
        // These names match no language the app knows.
        workbook.getSheetAt(0).getRow(3).getCell(1).setCellValue("Elvish");
        workbook.getSheetAt(0).getRow(3).getCell(2).setCellValue("Dwarvish");
        FileOutputStream out = new FileOutputStream(file);
        workbook.write(out);
        out.close();
        importThroughExplorer(R.id.ll_verbListExImport, file);
        assertTrue(String.valueOf(importScreen()), importScreen() instanceof ImportVerbFragment);
        // the screen's arguments as the system keeps them while the app is away
        Parcel parcel = Parcel.obtain();
        // Writing and reading a parcel with the test's class loader rebuilds the arguments the way
        // the system would after the app has been away.
        parcel.writeBundle(importScreen().getArguments());
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(getClass().getClassLoader());
        ImportVerbListModel model = restored.getParcelable("import_model_bundle");
        // The unknown native language comes back as null, while the single verb row survives the
        // round trip.
        assertNull(model.getNaLanguage());
        assertEquals(1, model.getVerbList().size());
    }

    @Test
    public void aFailedExportOrBackupImportIsReportedAndNothingIsShared() throws Exception {
        seedBox("Animals", 1, "Hund", "dog");
        // a folder stands where each file would be written
        assertTrue(new File(download, "Animals.xls").mkdir());
        assertTrue(new File(download, "vocabularyBox.db").mkdir());
        openSettings();
        AppDriver.click(activity.findViewById(R.id.ll_wordListExImport).findViewById(R.id.button1));
        assertEquals(activity.getString(R.string.export_failed), ShadowToast.getTextOfLatestToast());
        AppDriver.click(activity.findViewById(R.id.ll_dbExImport).findViewById(R.id.button1));
        // One toast from each failed export.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the chosen backup is gone by the time the import starts
        new AppPreferences(activity).setPremium(true);
        // The backup has to sit in a subfolder because Download/vocabularyBox.db is now a
        // directory.
        File backup = new File(download, "backup");
        assertTrue(backup.mkdir());
        File chosen = new File(backup, "vocabularyBox.db");
        assertTrue(chosen.createNewFile());
        AppDriver.click(activity.findViewById(R.id.ll_dbExImport).findViewById(R.id.btn_buyUpgrade));
        clickRow("Download");
        clickRow("backup");
        clickRow(chosen.getName());
        // Idling for 0 ms runs only what is due at once, so the file can be deleted before the
        // import's later steps read it.
        clickAndIdle(((AlertDialog) AppDriver.dialog()).getButton(AlertDialog.BUTTON_POSITIVE), 0);
        assertTrue(chosen.delete());
        // 1500 ms lets the import run and fail while its snackbar is still shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(activity.getString(R.string.database_import_failed), snackbarText());
    }

    @Test
    public void theImportQuestionAnsweredAfterARotationStartsTheImport() throws Exception {
        seedBox("Animals", 1, "Hund", "dog");
        File file = writeList("words.xls", "Colours", 2, "rot", "red");
        // Its own controller, because recreate is needed to rotate. The activity started in setUp
        // is set aside.
        ActivityController<VokabelBox> controller = Robolectric.buildActivity(VokabelBox.class).setup().visible();
        activity = controller.get();
        openSettings();
        AppDriver.click(activity.findViewById(R.id.ll_wordListExImport).findViewById(R.id.btn_buyUpgrade));
        clickRow("Download");
        clickRow(file.getName());
        // The yes/no question is up when the activity is recreated. It has to come back, and
        // answering it has to start the import.
        controller.recreate();
        activity = controller.get();
        AppDriver.idle();
        AppDriver.click(((AlertDialog) AppDriver.dialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(String.valueOf(importScreen()), importScreen() instanceof ImportFragment);
    }

    @Test
    public void duplicatesInsideTheListAreResolvedBeforeTheImport() throws Exception {
        seedBox("Animals", 1, "Hund", "dog");
        // Four rows: Haus/house, Haus/home, Haus/house again and Tür/door. The repeat of the first
        // row drops out without a question. The two different backs for Haus ask which one to
        // keep, and yes keeps house.
        File file = writeList("words.xls", "House", 2, "Haus", "house", "Haus", "home", "Haus", "house", "Tür", "door");
        importThroughExplorer(file);
        // the identical third row is gone; the same front twice asks which to keep
        AppDriver.click(activity, AppResources.ViewIds.btn_importButton);
        Dialog choose = AppDriver.dialog();
        assertTrue(choose.isShowing());
        View choices = choose.getWindow().getDecorView();
        // Without a layout pass the dialog's list binds no rows, and no radio buttons would be
        // found.
        layout(choices);
        assertEquals("[house, home]", radioTexts(choices, new ArrayList<String>()).toString());
        AppDriver.click(((AlertDialog) choose).getButton(AlertDialog.BUTTON_POSITIVE));
        clickImportUntilClosed();
        VocabularyDatabase db = VocabularyDatabase.getInstance(activity);
        Box box = db.getBoxByName("House", Language.ENGLISH, Language.GERMAN);
        assertEquals("[Haus=house, Tür=door]", pairs(db.getWordsOfBox(box)));
    }

    @Test
    public void theDuplicateQuestionOutlivesTheProcess() throws Exception {
        seedBox("Animals", 1, "Hund", "dog");
        importThroughExplorer(writeList("words.xls", "House", 2, "Haus", "house", "Haus", "home"));
        AppDriver.click(activity, AppResources.ViewIds.btn_importButton);
        // the saved state crosses a parcel, as when the system ends the process and starts it again
        Bundle state = new Bundle();
        new Instrumentation().callActivityOnSaveInstanceState(activity, state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        restored.setClassLoader(getClass().getClassLoader());
        ReflectionHelpers.setStaticField(VocabularyDatabase.class, "instance", null);
        activity = Robolectric.buildActivity(VokabelBox.class).setup(restored).get();
        AppDriver.idle();
        Dialog choose = AppDriver.dialog();
        layout(choose.getWindow().getDecorView());
        assertEquals("[house, home]", radioTexts(choose.getWindow().getDecorView(), new ArrayList<String>()).toString());
        AppDriver.click(((AlertDialog) choose).getButton(AlertDialog.BUTTON_POSITIVE));
        // Answering the restored question closes it and leaves the import screen in place.
        assertTrue(!choose.isShowing() && importScreen() instanceof ImportFragment);
    }

    @Test
    public void anImportIntoAnExistingBoxLeavesOutTheWordsItHolds() throws Exception {
        seedBox("Animals", 1, "Hund", "dog");
        // Hund/dog is already in Animals, so only Katze/cat is added. Hund must appear once, not
        // twice.
        File file = writeList("words.xls", "Animals", 2, "Hund", "dog", "Katze", "cat");
        importThroughExplorer(file);
        clickImportUntilClosed();
        VocabularyDatabase db = VocabularyDatabase.getInstance(activity);
        Box box = db.getBoxByName("Animals", Language.ENGLISH, Language.GERMAN);
        assertEquals("[Hund=dog, Katze=cat]", pairs(db.getWordsOfBox(box)));
    }

    @Test
    public void anImportOverTheFiftyEntryLimitNeedsPremium() throws Exception {
        // 98 strings make 49 pairs, w0/w1 up to w96/w97, so the database starts with 49 entries.
        String[] words = new String[98];
        for (int i = 0; i < words.length; i++) words[i] = "w" + i;
        seedBox("Big", 49, words);
        File file = writeList("words.xls", "Colours", 2, "rot", "red", "blau", "blue");
        importThroughExplorer(file);
        // refused: back to the settings with the limit dialog, nothing imported
        assertTrue(dialogText().contains(activity.getString(R.string.add_word_limit)));
        VocabularyDatabase db = VocabularyDatabase.getInstance(activity);
        assertNull(db.getBoxByName("Colours", Language.ENGLISH, Language.GERMAN));
        assertEquals(49, db.countAllEntries());
        AppDriver.dialog().dismiss();

        new AppPreferences(activity).setPremium(true);
        // The same file, now with premium, reaches the import screen.
        importThroughExplorer(file);
        assertTrue(String.valueOf(importScreen()), importScreen() instanceof ImportFragment);
    }

    @Test
    public void cloudEntriesReachTheirStandInsAndTellTheServiceIsMissing() throws Exception {
        openSettings();
        AppDriver.click(activity.findViewById(R.id.ll_wordListExImport).findViewById(R.id.btn_buyUpgrade));
        // The cloud rows sit at the explorer's root next to the folders. In this environment each
        // one ends in a snackbar or a cancelled pick rather than a real service.
        clickRow(activity.getString(R.string.google_drive));
        assertEquals(activity.getString(R.string.toast_no_play_services), snackbarText());
        clickRow(activity.getString(R.string.one_drive));
        assertEquals("Did not get a file from the picker!", snackbarText());
        // the chooser answers "cancelled", and the explorer stays open without an import
        clickRow(activity.getString(R.string.dropbox));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof FileExplorerFragment);

        // back goes up from a folder to the root with its cloud rows, and from the root out of the explorer
        assertTrue(new File(download, "list.xls").createNewFile());
        clickRow("Download");
        assertNotNull(findRow("list.xls"));
        activity.onBackPressed();
        assertNotNull(findRow(activity.getString(R.string.dropbox)));
        // The second back leaves the explorer from its root and returns to the settings.
        activity.onBackPressed();
        AppDriver.idle();
        assertTrue(AppDriver.shown(activity) instanceof SettingsFragment);
    }

    @Test
    public void databaseBackupIsExportedAndOnlyPremiumMayImportIt() throws Exception {
        seedBox("Animals", 2, "Hund", "dog", "Katze", "cat");
        openSettings();
        View dbRow = activity.findViewById(R.id.ll_dbExImport);
        AppDriver.click(dbRow.findViewById(R.id.button1));
        File backup = new File(download, "vocabularyBox.db");
        // A non-empty backup file is written to Download and then shared through a chooser.
        assertTrue(backup.length() > 0);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        AppDriver.click(dbRow.findViewById(R.id.btn_buyUpgrade));
        assertTrue(dialogText().contains(activity.getString(R.string.import_database_limit)));
        // Without premium, the import only shows the limit dialog, and no explorer fragment is
        // added.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_file_explorer"));
        AppDriver.dialog().dismiss();

        // with premium (set by the test itself) the backup goes back in over a changed database
        new AppPreferences(activity).setPremium(true);
        VocabularyDatabase db = VocabularyDatabase.getInstance(activity);
        Box box = db.getBoxByName("Animals", Language.ENGLISH, Language.GERMAN);
        // The first word is deleted so the database differs from the backup. After the import both
        // words are back.
        db.deleteWord(db.getWordsOfBox(box).get(0));
        openSettings();
        AppDriver.click(activity.findViewById(R.id.ll_dbExImport).findViewById(R.id.btn_buyUpgrade));
        clickRow("Download");
        clickRow(backup.getName());
        // 1500 ms is long enough for the import to finish while its snackbar is still up.
        clickAndIdle(((AlertDialog) AppDriver.dialog()).getButton(AlertDialog.BUTTON_POSITIVE), 1500);
        assertEquals(activity.getString(R.string.database_imported), snackbarText());
        assertEquals("[Hund=dog, Katze=cat]", pairs(db.getWordsOfBox(box)));
    }

    // --- helpers ---

    /** Seeds English (native German) with its verb and gathering box and a box of word pairs. */
    private void seedBox(String name, int count, String... frontBack) {
        // The native language, the foreign language and the current language are set first, then
        // three boxes with the named one last. The words that follow are added without naming a
        // box, and the tests find them in that named box.
        VocabularyDatabase db = VocabularyDatabase.getInstance(activity);
        db.setNaLanguage(Language.GERMAN.getId());
        db.addLanguage(String.valueOf(Language.ENGLISH.getId()));
        db.setCurrentLanguage(String.valueOf(Language.ENGLISH.getId()));
        db.addBox(AppDriver.box(activity.getString(R.string.irregular_verbs), 2));
        db.addBox(AppDriver.box(activity.getString(R.string.gatheringbox), 1));
        db.addBox(AppDriver.box(name, 0));
        // Reads frontBack in pairs, so it must hold at least 2 × count strings. With count 2, i =
        // 1 reads indices 2 and 3.
        for (int i = 0; i < count; i++) {
            Word word = new Word();
            word.setFrontText(frontBack[2 * i]);
            word.setBackText(frontBack[2 * i + 1]);
            word.setCorrect(true);
            db.addVocable(word);
        }
    }

    /** An .xls in the template's form: box name at row 1, languages at row 3, entries from row 4. */
    private File writeList(String fileName, String boxName, int columns, String... cells) throws Exception {
        // Uses the template's layout with 0-based rows and columns starting at 1: German is the
        // native language in column 1 and English the foreign one in column 2.
        HSSFWorkbook workbook = new HSSFWorkbook();
        Sheet sheet = workbook.createSheet("list");
        sheet.createRow(1).createCell(1).setCellValue(boxName);
        Row languages = sheet.createRow(3);
        languages.createCell(1).setCellValue("German");
        languages.createCell(2).setCellValue("English");
        for (int i = 0; i < cells.length; i++) {
            // Each entry runs over `columns` cells, and a new row is created at its first cell.
            // With 2 columns, i = 5 goes to row 4 + 2 = 6, column 1 + 1 = 2. A row is created even
            // when all its cells are empty.
            Row row = i % columns == 0 ? sheet.createRow(4 + i / columns) : sheet.getRow(4 + i / columns);
            // An empty string leaves the cell out entirely, which is how a missing form or a blank
            // row is written.
            if (!cells[i].isEmpty()) row.createCell(1 + i % columns).setCellValue(cells[i]);
        }
        File file = new File(download, fileName);
        FileOutputStream out = new FileOutputStream(file);
        workbook.write(out);
        out.close();
        return file;
    }

    /** A file named like a list that holds plain text. */
    private File textFile(String fileName) throws Exception {
        File file = new File(download, fileName);
        FileOutputStream out = new FileOutputStream(file);
        // These bytes are not a binary Excel workbook, so reading the file as one fails.
        out.write("just text".getBytes("UTF-8"));
        out.close();
        return file;
    }

    /** Takes a row out of the sheet of an .xls, as a row never filled in. */
    private static File withoutRow(File file, int rowIndex) throws Exception {
        FileInputStream in = new FileInputStream(file);
        HSSFWorkbook workbook = new HSSFWorkbook(in);
        in.close();
        Sheet sheet = workbook.getSheetAt(0);
        // The row must exist. writeList creates every entry row, even a blank one, so any entry
        // row index qualifies.
        sheet.removeRow(sheet.getRow(rowIndex));
        FileOutputStream out = new FileOutputStream(file);
        workbook.write(out);
        out.close();
        return file;
    }

    /** Settings row "import" → explorer → Download → the file → "yes", then the parse runs. */
    private void importThroughExplorer(File file) {
        importThroughExplorer(R.id.ll_wordListExImport, file);
    }

    /**
     * The settings row's import button opens the explorer. The file is then reached through the
     * Download row, and yes in the question dialog starts reading it.
     */
    private void importThroughExplorer(int settingsRow, File file) {
        openSettings();
        AppDriver.click(activity.findViewById(settingsRow).findViewById(R.id.btn_buyUpgrade));
        clickRow("Download");
        clickRow(file.getName());
        AppDriver.click(((AlertDialog) AppDriver.dialog()).getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** The screen inside the import container, or null. */
    private android.support.v4.app.Fragment importScreen() {
        // The import screens are children of the shown fragment, not entries in the activity's own
        // fragment manager.
        android.support.v4.app.Fragment container = AppDriver.shown(activity);
        return container == null ? null
                : container.getChildFragmentManager().findFragmentById(R.id.fragmentImportContainer);
    }

    /** Clicks the import button, one step at a time and answering each question yes, until the import screen closes. */
    private void clickImportUntilClosed() {
        // At most 10 rounds, so an import that never closes fails at the assert below instead of
        // looping without end. Each click may move the import one step on, and any question it
        // raises is answered yes.
        for (int i = 0; i < 10 && activity.findViewById(AppResources.ViewIds.btn_importButton) != null; i++) {
            AppDriver.click(activity, AppResources.ViewIds.btn_importButton);
            Dialog question = AppDriver.dialog();
            if (question != null && question.isShowing()) {
                AppDriver.click(((AlertDialog) question).getButton(AlertDialog.BUTTON_POSITIVE));
            }
        }
        assertNull(activity.findViewById(AppResources.ViewIds.btn_importButton));
    }

    private static Sheet readSheet(File file) throws Exception {
        FileInputStream in = new FileInputStream(file);
        // The workbook reads the whole stream into memory, so the stream can be closed before the
        // sheet is used.
        Sheet sheet = new HSSFWorkbook(in).getSheetAt(0);
        in.close();
        return sheet;
    }

    private void openSettings() {
        // Opening the settings may first show a hint dialog, which would cover the rows the tests
        // click.
        AppDriver.drawer(activity, R.id.nav_settings);
        Dialog hint = AppDriver.dialog();
        if (hint != null && hint.isShowing()) hint.dismiss();
    }

    private void layout() {
        layout(activity.getWindow().getDecorView());
    }

    /** Lays a window out at phone size, so its lists bind their rows. */
    private static void layout(View decor) {
        // The exact 1080 × 1920 size gives the lists a real area in which to bind their rows.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    /** The title of the explorer row showing the text, or null. */
    private View findRow(String title) {
        // Lays the window out first, so the explorer's list has bound its rows. It then searches
        // only the main fragment container for a title view with this text.
        layout();
        return findText(activity.findViewById(R.id.fragmentContainer), title, R.id.tv_title);
    }

    /** Clicks the explorer row showing the title. */
    private void clickRow(String title) {
        View view = findRow(title);
        assertNotNull("row " + title, view);
        while (view.getId() != R.id.ll_row) view = (View) view.getParent();
        clickAndIdle(view, 0);
    }

    /** Clicks and runs the main looper for the given time only, so a snackbar is still up. */
    private static void clickAndIdle(View view, long millis) {
        view.performClick();
        // With 0 ms only tasks that are already due run, and nothing delayed fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static View findText(View view, String text, int id) {
        // Depth first, returning the first match. contentEquals also matches styled text.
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

    private static ArrayList<String> radioTexts(View view, ArrayList<String> texts) {
        // Texts are added in the order of the view tree, which is the order the dialog lists its
        // choices.
        if (view instanceof RadioButton) texts.add(((RadioButton) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                radioTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    private String snackbarText() {
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        // Null when no snackbar is shown.
        return text == null ? null : text.getText().toString();
    }

    private static String dialogText() {
        // Expects a dialog with a message view to be showing.
        TextView message = AppDriver.dialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    private static String pairs(ArrayList<Word> words) {
        ArrayList<String> pairs = new ArrayList<>();
        // Each word becomes "front=back", for example "[Hund=dog, Katze=cat]".
        for (Word word : words) pairs.add(word.getFrontText() + "=" + word.getBackText());
        return pairs.toString();
    }
}
