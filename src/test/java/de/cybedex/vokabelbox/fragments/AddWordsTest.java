/*
 * Drives the add screen through the real activity under Robolectric. Each test resets the database
 * singleton, seeds a language, boxes and words straight into VocabularyDatabase, opens the add
 * fragment from the drawer, fills its fields and clicks its buttons. Results are read back through
 * raw SQL on the vocable and verbs tables, the fragment's list count, the latest toast or the
 * latest dialog. Whenever the current box changes, the drawer is used again and the fragment field
 * refetched, because the current box decides whether the word form or the verb form opens.
 */
package de.cybedex.vokabelbox.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.cybedex.vokabelbox.AppDriver;
import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.activities.VokabelBox;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.model.Language;
import de.cybedex.vokabelbox.models.Word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9-11: adding words and irregular verbs from the "add" screen, and online translation there. */
@RunWith(RobolectricTestRunner.class)
public class AddWordsTest {

    /**
     * Ids the tests expect for the two boxes seedLanguage adds to a fresh database: the verb box
     * comes first and gets "1", the gathering box second and gets "2". They are strings because
     * selectBox takes a string id and rows() returns every column as text.
     */
    private static final String VERB_BOX = "1", GATHERING_BOX = "2";

    private Context context;
    private VocabularyDatabase db;
    private VokabelBox activity;
    /**
     * The fragment in R.id.fragmentContainer; it is refetched after every drawer call, since
     * opening the add screen again may put a new fragment there.
     */
    private Fragment add;

    @Before
    public void freshDatabase() throws Exception {
        // the database is a singleton; a new test gets a new file, so the old instance is dropped
        Field instance = VocabularyDatabase.class.getDeclaredField("instance");
        // setAccessible lets reflection write the field whatever its access modifier; the null
        // receiver in set works because the field is static.
        instance.setAccessible(true);
        // Clearing it makes the getInstance call below build a new database instead of handing
        // back the one from the previous test.
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
        // Kept for the whole test: seeding and all row checks go straight to this instance.
        db = VocabularyDatabase.getInstance(context);
    }

    /** As MyBoxesFragment.addLanguage: German to learn, an irregular-verb box (1), a gathering box (2, current). */
    private void seedLanguage() {
        // Language ids travel as strings; German is made current before any box is added.
        db.addLanguage(String.valueOf(Language.GERMAN.getId()));
        db.setCurrentLanguage(String.valueOf(Language.GERMAN.getId()));
        // Box type 2 marks the irregular-verb box and type 1 the gathering box; ordinary boxes
        // such as "Lektion 1" use type 0. This order gives the verb box id 1 and the gathering box
        // id 2.
        addBox(context.getString(R.string.irregular_verbs), 2);
        addBox(context.getString(R.string.gatheringbox), 1);
    }

    private void addBox(String name, int type) {
        db.addBox(AppDriver.box(name, type));
    }

    private void seedWord(String front, String back) {
        Word word = new Word();
        word.setFrontText(front);
        word.setBackText(back);
        // setCorrect(true) shows up as 1 in the gatheringBox column of words(), as in
        // "tree|Baum|1|2", marking the entry as held by the gathering box.
        word.setCorrect(true);
        // Stored directly in the current box, outside the add screen, so fiftyEntriesNeedPremium
        // can seed 50 entries without meeting the limit dialog.
        db.addVocable(word);
    }

    /** Starts the app and opens the add screen from the drawer. */
    private void openAdd() {
        activity = AppDriver.start();
        AppDriver.drawer(activity, R.id.nav_add);
        // The drawer has replaced the container's content, so the fragment is read only after
        // navigating.
        add = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private EditText field(int layoutId) {
        // Each input is an included layout whose inner EditText has the shared id R.id.editText,
        // so the lookup goes through the layout id first.
        return (EditText) add.getView().findViewById(layoutId).findViewById(R.id.editText);
    }

    private void type(int layoutId, String text) {
        field(layoutId).setText(text);
    }

    private void click(int viewId) {
        AppDriver.click(add.getView().findViewById(viewId));
    }

    private void addWord(String front, String back) {
        type(R.id.et_naWord, front);
        type(R.id.et_foWord, back);
        // Words and verbs share the btn_addWord button; only the filled fields differ.
        click(R.id.btn_addWord);
    }

    private void addVerb(String... forms) {
        // forms[0] is the native word, then infinitive, simple past and participle, matching the
        // column order of verbs(): "gehen", "go", "went", "gone" is stored as
        // "gehen|go|went|gone|1".
        type(R.id.et_naWord, forms[0]);
        type(R.id.et_infinitive, forms[1]);
        type(R.id.et_simple, forms[2]);
        type(R.id.et_participle, forms[3]);
        click(R.id.btn_addWord);
    }

    private static void press(int button) {
        ((AlertDialog) AppDriver.dialog()).getButton(button).performClick();
        // Lets the work queued by the click run before the caller reads the database or the
        // screen.
        AppDriver.idle();
    }

    private int listed() {
        // Counts what the fragment's adapter shows, which can differ from the table rows: in
        // duplicateOfGatheringWord five rows exist but only the three of the current box are
        // listed.
        return ((RecyclerView) add.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    /** Rows of a table as "column|column|..." in insertion order. */
    private List<String> rows(String sql) {
        List<String> rows = new ArrayList<>();
        // The readable database is queried with plain SQL and no selection arguments; each column
        // is read through getString, so numbers arrive as text such as "1".
        Cursor cursor = db.getReadableDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            StringBuilder row = new StringBuilder(cursor.getString(0));
            // Columns are joined with '|', so a row reads like "house|Heim|1|3"; a query without
            // matches yields an empty list.
            for (int i = 1; i < cursor.getColumnCount(); i++) row.append('|').append(cursor.getString(i));
            rows.add(row.toString());
        }
        cursor.close();
        return rows;
    }

    private List<String> words() {
        // Ordering by vocableId gives insertion order, so an entry deleted and added again moves
        // to the end; that is why "house|Heim" follows the seeded "tree" and "cat" rows.
        return rows("SELECT deVocable, noVocable, gatheringBox, collectionBoxId FROM vocable ORDER BY vocableId");
    }

    private List<String> verbs() {
        return rows("SELECT naWord, foWordInfinitive, foWordPastSimple, foWordPastParticiple, collectionBoxId FROM verbs ORDER BY wordId");
    }

    private String toast(int resId, Object... args) {
        // word_missing takes the language label as its format argument, so the expected text is
        // built from two resources.
        return context.getString(resId, args);
    }

    @Test
    public void addsWordWithNoteAndAlternative() {
        seedLanguage();
        openAdd();
        assertTrue(String.valueOf(add), add instanceof AddWordFragment);
        type(R.id.et_naWord, "house");
        click(R.id.iv_naAddWord);
        // The add icon appends " | " to the typed word; the alternative "home" is then appended to
        // the same field.
        assertEquals("house | ", field(R.id.et_naWord).getText().toString());
        field(R.id.et_naWord).append("home");
        // The note icon reveals et_foNote; the note "n" is saved in brackets before the back text,
        // giving "[n] Haus".
        click(R.id.iv_foAddNote);
        type(R.id.et_foNote, "n");
        type(R.id.et_foWord, "Haus");
        click(R.id.btn_addWord);

        // Front with its alternative, back with its note, gathering mark 1, and the gathering box,
        // which is current after seedLanguage.
        assertEquals(Arrays.asList("house | home|[n] Haus|1|" + GATHERING_BOX), words());
        assertEquals(1, listed());
        // After a successful add the form resets: the front empties and the note field is hidden
        // again.
        assertEquals("", field(R.id.et_naWord).getText().toString());
        assertEquals(View.GONE, add.getView().findViewById(R.id.et_foNote).getVisibility());
    }

    @Test
    public void emptyWordIsRefused() {
        seedLanguage();
        openAdd();
        // The empty front is reported under the english label; a back of one space also counts as
        // missing and is reported under the german label.
        addWord("", "Haus");
        assertEquals(toast(R.string.word_missing, toast(R.string.english)), ShadowToast.getTextOfLatestToast());
        addWord("house", " ");
        assertEquals(toast(R.string.word_missing, toast(R.string.german)), ShadowToast.getTextOfLatestToast());
        assertTrue(words().isEmpty());
    }

    @Test
    public void withoutLanguageNothingIsAddedOrTranslated() {
        // Without seedLanguage there is no current language: adding shows add_language and
        // translating shows language_not_supported.
        openAdd();
        addWord("house", "Haus");
        assertEquals(toast(R.string.add_language), ShadowToast.getTextOfLatestToast());
        click(R.id.fab_translate);
        assertEquals(toast(R.string.language_not_supported), ShadowToast.getTextOfLatestToast());
        assertTrue(words().isEmpty());
    }

    @Test
    public void duplicateInBoxAddsTranslationOrIsDropped() {
        seedLanguage();
        seedWord("house", "[n] Haus");
        openAdd();
        // The exact same pair is dropped without a dialog; the different back "Heim" then asks,
        // and the positive button appends it as an alternative.
        addWord("house", "[n] Haus");
        addWord("house", "Heim");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("house|[n] Haus | Heim|1|" + GATHERING_BOX), words());
        // The back field is cleared once the alternative is accepted.
        assertEquals("", field(R.id.et_foWord).getText().toString());

        // "Heim" is now stored, so adding it again must open no new dialog and the dialog captured
        // here stays the latest.
        AlertDialog asked = (AlertDialog) AppDriver.dialog();
        addWord("house", "Heim");
        assertSame(asked, AppDriver.dialog());
        assertEquals(1, words().size());
        assertEquals(1, listed());
    }

    @Test
    public void duplicateOfGatheringWord() {
        // Seeded house, tree and cat take vocableIds 1 to 3 in the gathering box (id 2); the added
        // "Lektion 1" (id 3) is current, so every new entry below lands in box 3.
        seedLanguage();
        seedWord("house", "Haus");
        seedWord("tree", "Baum");
        seedWord("cat", "Katze");
        addBox("Lektion 1", 0);
        openAdd();
        // same back: saved again, but not as the gathering entry
        addWord("tree", "Baum");
        // other back, keep the new one: the gathering-box entry goes, the new one is gathering
        addWord("house", "Heim");
        press(DialogInterface.BUTTON_POSITIVE);
        // other back, keep the old one: the new one is saved beside it, not gathering
        addWord("cat", "Kater");
        AppDriver.dialog().findViewById(R.id.rb_2).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("tree|Baum|1|2", "cat|Katze|1|2", "tree|Baum|0|3", "house|Heim|1|3",
                "cat|Kater|0|3"), words());
        // The three rows of box 3 are listed; the two rows left in box 2 are not.
        assertEquals(3, listed());

        // keep the new one when the gathering entry lies in an ordinary box: that entry only loses its mark
        addBox("Lektion 2", 0);
        // Reopening the add screen makes it work against "Lektion 2", the new current box, id 4.
        AppDriver.drawer(activity, R.id.nav_add);
        add = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        addWord("house", "Zuhause");
        press(DialogInterface.BUTTON_POSITIVE);
        // Rows 4 to 6: the older house entry keeps its place but its mark drops to 0, and the new
        // one in box 4 carries the mark.
        assertEquals(Arrays.asList("house|Heim|0|3", "cat|Kater|0|3", "house|Zuhause|1|4"), words().subList(3, 6));
    }

    @Test
    public void fiftyEntriesNeedPremium() {
        seedLanguage();
        for (int i = 0; i < 50; i++) seedWord("word " + i, "Wort " + i);
        openAdd();
        // Fifty seeded entries reach the limit: the add opens a dialog with add_word_limit instead
        // of saving.
        addWord("house", "Haus");
        assertEquals(context.getString(R.string.add_word_limit), shadowOf((AlertDialog) AppDriver.dialog()).getMessage().toString());
        db.selectBox(VERB_BOX);
        AppDriver.drawer(activity, R.id.nav_add);
        add = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // Kept to prove that the verb add below opens a fresh limit dialog rather than leaving
        // this one as the latest.
        AlertDialog limit = (AlertDialog) AppDriver.dialog();
        addVerb("gehen", "go", "went", "gone");
        assertNotSame(limit, AppDriver.dialog());
        assertEquals(context.getString(R.string.add_word_limit), shadowOf((AlertDialog) AppDriver.dialog()).getMessage().toString());
        // Verbs count toward the same limit: countAllEntries is still 50 after both refused adds.
        assertEquals(50, db.countAllEntries());

        // With premium set in the preferences, the same verb add goes through and the total
        // becomes 51.
        new AppPreferences(context).setPremium(true);
        addVerb("gehen", "go", "went", "gone");
        assertEquals(51, db.countAllEntries());
    }

    @Test
    public void addsVerb() {
        seedLanguage();
        db.selectBox(VERB_BOX);
        openAdd();
        // With the verb box current, the drawer opens AddVerbFragment instead of AddWordFragment.
        assertTrue(String.valueOf(add), add instanceof AddVerbFragment);
        addVerb("gehen", "go", "went", "gone");
        assertEquals(Arrays.asList("gehen|go|went|gone|" + VERB_BOX), verbs());
        assertEquals(1, listed());
        // The form resets after a successful add; the participle field is checked as an example.
        assertEquals("", field(R.id.et_participle).getText().toString());
    }

    @Test
    public void verbChecks() {
        seedLanguage();
        db.selectBox(VERB_BOX);
        openAdd();
        // A blank native word is reported under the english label, an empty simple past under the
        // german label, and no verb is stored.
        addVerb(" ", "go", "went", "gone");
        assertEquals(toast(R.string.word_missing, toast(R.string.english)), ShadowToast.getTextOfLatestToast());
        addVerb("gehen", "go", "", "gone");
        assertEquals(toast(R.string.word_missing, toast(R.string.german)), ShadowToast.getTextOfLatestToast());
        assertTrue(verbs().isEmpty());

        addVerb("gehen", "go", "went", "gone");
        AlertDialog before = (AlertDialog) AppDriver.dialog();
        // An identical verb is ignored without opening a dialog.
        addVerb("gehen", "go", "went", "gone");
        assertSame(before, AppDriver.dialog());
        // other forms: keep the old ones, then replace them
        addVerb("gehen", "walk", "walked", "walked");
        // rb_2 keeps the stored forms, so the table is unchanged; without touching the radio
        // buttons, the positive button below replaces them with the new forms.
        AppDriver.dialog().findViewById(R.id.rb_2).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("gehen|go|went|gone|" + VERB_BOX), verbs());
        addVerb("gehen", "walk", "walked", "walked");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("gehen|walk|walked|walked|" + VERB_BOX), verbs());
    }

    @Test
    public void translationWithoutServiceEndsInFailureMessage() {
        // With no translation service reachable in the test environment the request ends in
        // no_internet_connection; the typed front stays, the back stays empty and the progress bar
        // is no longer visible.
        seedLanguage();
        openAdd();
        type(R.id.et_naWord, "house");
        click(R.id.fab_translate);
        assertEquals(toast(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertEquals("house", field(R.id.et_naWord).getText().toString());
        assertEquals("", field(R.id.et_foWord).getText().toString());
        assertTrue(add.getView().findViewById(R.id.pb_translate).getVisibility() != View.VISIBLE);
    }

    @Test
    public void translationChecks() {
        seedLanguage();
        openAdd();
        // Translating with an empty front is refused with word_missing, and it is the only toast
        // shown, so no request is started.
        click(R.id.fab_translate);
        assertEquals(toast(R.string.word_missing, toast(R.string.english)), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());

        db.selectBox(VERB_BOX);
        AppDriver.drawer(activity, R.id.nav_add);
        add = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // On the verb screen the text to translate comes from the infinitive field; the progress
        // bar ends GONE.
        type(R.id.et_infinitive, "go");
        click(R.id.fab_translate);
        assertEquals(toast(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, add.getView().findViewById(R.id.pb_translate).getVisibility());
    }
}
