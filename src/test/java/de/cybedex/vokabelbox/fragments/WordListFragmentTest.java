/*
 * Drives the word list screen, its edit dialogs and the home screen's move-words dialog under
 * Robolectric, with data seeded straight into VocabularyDatabase. Rows are read from the ListView
 * inside R.id.recyclerView: children with tv_naWord hold entries and the last child is the footer
 * with the mark-all checkbox and the delete button. Tests compare the fronts on screen with what
 * the database returns for a box. Before each test, and once mid-test to mimic a new process, the
 * database singleton is dropped; db() always goes through getInstance, so it follows that change.
 */
package de.cybedex.vokabelbox.fragments;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

import de.cybedex.vokabelbox.AppDriver;
import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.activities.VokabelBox;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.model.Language;
import de.cybedex.vokabelbox.models.Box;
import de.cybedex.vokabelbox.models.Verb;
import de.cybedex.vokabelbox.models.Word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12-17: the word list of the current box and what its rows, footer, dialogs and speaker do. */
@RunWith(RobolectricTestRunner.class)
public class WordListFragmentTest {

    /** The database singleton outlives a test; each test starts with a new one. */
    @Before
    public void freshDatabase() {
        // Also called mid-test in editWordDialogComesBackAfterTheProcessEnded.
        ReflectionHelpers.setStaticField(VocabularyDatabase.class, "instance", null);
    }

    // ----- job 12: list, search, sort -----

    @Test
    public void listSearchAndSortWords() {
        // Fronts start in ascending order: bird, cat, dog.
        seedBox("Animals", "dog", "chien", "cat", "chat", "bird", "oiseau");
        VokabelBox activity = openWordList();
        assertEquals("[bird, cat, dog]", fronts(activity).toString());

        // Sorting by back orders chat, chien, oiseau, so the fronts read cat, dog, bird.
        sortBy(activity, R.id.ll_sortFoWord);
        assertEquals("[cat, dog, bird]", fronts(activity).toString());

        AppDriver.click(activity, R.id.iv_search);
        ((EditText) activity.findViewById(R.id.et_searchAnim)).setText("CH");
        // Lets the filtering finish before the rows are read.
        AppDriver.idle();
        assertEquals("[cat, dog]", fronts(activity).toString());
    }

    @Test
    public void eachSortOrder() {
        // Pairs b/y, a/z, c/x, inserted in the order b, a, c.
        seedBox("Letters", "b", "y", "a", "z", "c", "x");
        VokabelBox activity = openWordList();
        assertEquals("[a, b, c]", fronts(activity).toString());
        // Choosing the sort already in force reverses it: the default front-ascending order
        // becomes c, b, a.
        sortBy(activity, R.id.ll_sortNaWord);
        assertEquals("[c, b, a]", fronts(activity).toString());
        // Back ascending is x, y, z, so the fronts read c, b, a; the second click turns this to a,
        // b, c.
        sortBy(activity, R.id.ll_sortFoWord);
        assertEquals("[c, b, a]", fronts(activity).toString());
        sortBy(activity, R.id.ll_sortFoWord);
        assertEquals("[a, b, c]", fronts(activity).toString());
        // The added sort starts newest first (c, a, b) and reverses to insertion order b, a, c.
        sortBy(activity, R.id.ll_sortAdded);
        assertEquals("[c, a, b]", fronts(activity).toString());
        sortBy(activity, R.id.ll_sortAdded);
        assertEquals("[b, a, c]", fronts(activity).toString());
    }

    @Test
    public void searchMatchesEitherSideAndGatheringBoxSpansTheBoxes() {
        // Box One gets house and garden, box Two gets mouse and the unmarked hose, and Two stays
        // current.
        seedBox("One", "house", "maison", "garden", "jardin");
        seedBox("Two", "mouse", "souris");
        Word notGathering = word("hose", "tuyau");
        notGathering.setCorrect(false);
        db().addVocable(notGathering);
        VokabelBox activity = openWordList();
        // Only Two is listed, and "ouse" matches mouse alone.
        search(activity, "ouse");
        assertEquals("[mouse]", fronts(activity).toString());

        db().selectBox(boxId("Gathering box"));
        activity = openWordList();
        // The gathering box lists the marked words of both boxes; hose, stored with
        // setCorrect(false), is left out.
        assertEquals("[garden, house, mouse]", fronts(activity).toString());
        // "AIS" matches the back maison, so only house remains.
        search(activity, "AIS");
        assertEquals("[house]", fronts(activity).toString());
    }

    @Test
    public void verbBoxListsVerbs() {
        seedLanguage();
        // Verbs are listed by infinitive, eat before go, and a search for "went" finds go through
        // a past form.
        db().selectBox(boxId("Irregular verbs"));
        db().addVerb(verb("go", "go", "went", "gone"));
        db().addVerb(verb("eat", "eat", "ate", "eaten"));
        VokabelBox activity = openWordList();
        assertEquals("[eat, go]", fronts(activity).toString());
        search(activity, "went");
        assertEquals("[go]", fronts(activity).toString());
    }

    // ----- job 13: learned marks -----

    @Test
    public void markWordsLearnedOneByOneAndAll() {
        seedBox("Animals", "dog", "chien", "cat", "chat");
        VokabelBox activity = openWordList();
        AppDriver.click(row(activity, "cat").findViewById(R.id.checkBox));
        // countWordsPerBox()[0] counts the marked words: one checkbox gives 1, the footer's
        // mark-all gives 2 and clicking it again resets to 0.
        assertEquals(1f, db().countWordsPerBox()[0], 0);

        AppDriver.click(footer(activity).findViewById(R.id.checkBox));
        assertEquals(2f, db().countWordsPerBox()[0], 0);
        // Marking all checks every row and the footer checkbox itself.
        assertTrue(checked(row(activity, "dog")) && checked(footer(activity)));

        AppDriver.click(footer(activity).findViewById(R.id.checkBox));
        assertEquals(0f, db().countWordsPerBox()[0], 0);
        assertFalse(checked(row(activity, "cat")) || checked(footer(activity)));
    }

    @Test
    public void markAllWhileASearchReloadsTheList() {
        seedBox("Animals", "dog", "chien", "cat", "chat");
        VokabelBox activity = openWordList();
        // background work waits, so the search empties the list before the marking task runs
        final List<Runnable> waiting = new ArrayList<>();
        // Each AsyncTask runnable is collected in waiting instead of being run.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                waiting.add(command);
            }
        });
        AppDriver.click(footer(activity).findViewById(R.id.checkBox));
        search(activity, "c");
        // The queued tasks run here on the test thread in submission order; idle then runs what
        // they posted to the main looper.
        for (Runnable task : waiting) task.run();
        AppDriver.idle();
        // Both words end up marked although the search reloaded the list in between.
        assertEquals(2f, db().countWordsPerBox()[0], 0);
    }

    // ----- job 14: edit a word or verb -----

    @Test
    public void editWordDialogComesBackAfterTheProcessEnded() {
        seedBox("Animals", "cat", "chat");
        VokabelBox activity = openWordList();
        edit(activity, "cat");
        // The activity writes its state, including the open dialog, into the bundle.
        Bundle state = new Bundle();
        new Instrumentation().callActivityOnSaveInstanceState(activity, state);
        // a new process starts without the database instance
        freshDatabase();
        // A new activity is built from that bundle; setup runs create through resume with the
        // saved state.
        Robolectric.buildActivity(VokabelBox.class).setup(state);
        AppDriver.idle();
        // each field shows its own text again
        assertEquals("cat", field(AppDriver.dialog(), R.id.et_naWord).getText().toString());
        assertEquals("chat", field(AppDriver.dialog(), R.id.et_foWord).getText().toString());
    }

    @Test
    public void editFieldsTakeTextAndOnlyEnterMovesOn() {
        seedBox("Animals", "cat", "chat");
        db().selectBox(boxId("Irregular verbs"));
        db().addVerb(verb("go", "go", "went", "gone"));
        VokabelBox activity = openWordList();
        Dialog dialog = edit(activity, "go");
        // The verb dialog is checked first, then the word dialog of Animals.
        EditText naWord = field(dialog, R.id.et_naWord), infinitive = field(dialog, R.id.et_infinitive);
        // Masking with TYPE_MASK_CLASS compares only the input class, ignoring variation and flag
        // bits.
        assertEquals(InputType.TYPE_CLASS_TEXT, infinitive.getInputType() & InputType.TYPE_MASK_CLASS);
        // A letter key leaves focus on the native field; only Enter moves it to the infinitive.
        key(naWord, KeyEvent.KEYCODE_A);
        assertTrue(naWord.isFocused());
        key(naWord, KeyEvent.KEYCODE_ENTER);
        assertTrue(infinitive.isFocused());
        // Dismissed so the next edit opens its own dialog.
        dialog.dismiss();

        // The box is switched in the database, and the drawer reopens the list for it.
        db().selectBox(boxId("Animals"));
        AppDriver.drawer(activity, R.id.nav_word_list);
        EditText back = field(edit(activity, "cat"), R.id.et_foWord);
        assertEquals(InputType.TYPE_CLASS_TEXT, back.getInputType() & InputType.TYPE_MASK_CLASS);
    }

    @Test
    public void editWord() {
        seedBox("Animals", "dog", "chien", "cat", "chat");
        VokabelBox activity = openWordList();
        Dialog dialog = edit(activity, "cat");
        type(dialog, R.id.et_naWord, "kitten");
        type(dialog, R.id.et_foWord, "chaton");
        AppDriver.click(dialog.findViewById(R.id.btn_ok));
        // The edited row keeps its place instead of being resorted, so kitten still comes before
        // dog, and the old front is gone from the database.
        assertEquals("[kitten, dog]", fronts(activity).toString());
        assertEquals("chaton", db().getWordByDe("kitten").getBackText());
        assertNull(db().getWordByDe("cat"));
    }

    @Test
    public void editVerb() {
        seedLanguage();
        db().selectBox(boxId("Irregular verbs"));
        db().addVerb(verb("go", "go", "went", "gone"));
        VokabelBox activity = openWordList();
        AppDriver.click(row(activity, "go").findViewById(R.id.v_editWord));
        Dialog dialog = AppDriver.dialog();
        type(dialog, R.id.et_simple, "wended");
        AppDriver.click(dialog.findViewById(R.id.btn_ok));
        // A verb row shows its three forms joined with ", ", and the database holds the new simple
        // past.
        assertEquals("go, wended, gone", ((TextView) row(activity, "go").findViewById(R.id.tv_foWord)).getText().toString());
        assertEquals("wended", db().getSortedVerbs(0, 0).get(0).getSecondForm());
    }

    @Test
    public void editWithEmptyOrUnchangedTextSavesNothing() {
        seedBox("Animals", "cat", "chat");
        VokabelBox activity = openWordList();
        Dialog dialog = edit(activity, "cat");
        // A back of spaces is refused: the dialog stays open with a snackbar.
        type(dialog, R.id.et_foWord, "  ");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.getWindow().getDecorView().findViewById(R.id.snackbar_text));
        // The unchanged text closes the dialog and leaves the stored word as it was.
        type(dialog, R.id.et_foWord, "chat");
        AppDriver.click(dialog.findViewById(R.id.btn_ok));
        assertFalse(dialog.isShowing());
        assertEquals("chat", db().getWordByDe("cat").getBackText());
    }

    @Test
    public void editOntoAnExistingWord() {
        // Four pairs, listed by front as cat, dog, hound, kitty.
        seedBox("Animals", "cat", "chat", "kitty", "chat", "dog", "chien", "hound", "molosse");
        VokabelBox activity = openWordList();
        // same front and back as another entry: the edited entry goes
        Dialog dialog = edit(activity, "kitty");
        // kitty becomes cat/chat, equal to the existing entry, so it is removed without a
        // question.
        type(dialog, R.id.et_naWord, "cat");
        AppDriver.click(dialog.findViewById(R.id.btn_ok));
        assertEquals("[cat, dog, hound]", fronts(activity).toString());
        // same front, other back: the back joins the existing word's alternatives
        dialog = edit(activity, "hound");
        // hound/molosse becomes dog with another back, which asks; the positive button merges the
        // backs into "chien | molosse" and removes hound.
        type(dialog, R.id.et_naWord, "dog");
        AppDriver.click(dialog.findViewById(R.id.btn_ok));
        button(AppDriver.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("[cat, dog]", fronts(activity).toString());
        assertEquals("chien | molosse", db().getWordByDe("dog").getBackText());
    }

    @Test
    public void editVerbOntoAnExistingVerbKeepingTheNewForms() {
        seedLanguage();
        db().selectBox(boxId("Irregular verbs"));
        db().addVerb(verb("go", "go", "went", "gone"));
        db().addVerb(verb("eat", "eat", "ate", "eaten"));
        VokabelBox activity = openWordList();
        AppDriver.click(row(activity, "go").findViewById(R.id.v_editWord));
        // Renaming go to eat clashes with the stored eat, and a dialog asks which forms to keep.
        type(AppDriver.dialog(), R.id.et_naWord, "eat");
        AppDriver.click(AppDriver.dialog().findViewById(R.id.btn_ok));
        // the edited forms are offered first; keeping them removes the other "eat"
        button(AppDriver.dialog(), DialogInterface.BUTTON_POSITIVE);
        List<Verb> verbs = db().getSortedVerbs(0, 0);
        assertEquals(1, verbs.size());
        // One verb remains: infinitive eat with the edited forms go, went, gone.
        assertEquals("eat: go, went, gone", verbs.get(0).getInfinitive() + ": " + verbs.get(0).formsText());
    }

    @Test
    public void editOntoAWordOfAnotherBoxAsksWhichStaysInTheGatheringBox() {
        // cat/chat lies in box Other; kitty/minou and dog/chien are in Animals, the current box,
        // listed dog, kitty.
        seedBox("Other", "cat", "chat");
        seedBox("Animals", "kitty", "minou", "dog", "chien");
        VokabelBox activity = openWordList();
        Dialog dialog = edit(activity, "kitty");
        // Renaming kitty to cat clashes with the cat of Other, so a dialog asks which entry stays
        // in the gathering box.
        type(dialog, R.id.et_naWord, "cat");
        AppDriver.click(dialog.findViewById(R.id.btn_ok));
        // the edited word is offered first and stays
        button(AppDriver.dialog(), DialogInterface.BUTTON_POSITIVE);
        // The edited row keeps its place as cat; the cat in Other has lost its gathering mark
        // (correctness 0) while the entry of Animals read here has 1.
        assertEquals("[dog, cat]", fronts(activity).toString());
        assertEquals(0, db().getWordsOfBox(box(boxId("Other"))).get(0).getCorrectness());
        assertEquals(1, db().getWordsOfBox(box(boxId("Animals"))).get(0).getCorrectness());
    }

    // ----- job 15: delete -----

    @Test
    public void deleteWholeList() {
        seedBox("Other", "sun", "soleil");
        seedBox("Animals", "dog", "chien", "cat", "chat");
        VokabelBox activity = openWordList();
        // After confirming, every row including the footer is gone; only the current box is
        // emptied, the box itself stays, and the word in Other is kept.
        AppDriver.click(footer(activity).findViewById(R.id.btn_delete_word_list));
        button(AppDriver.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rows(activity).getChildCount());
        assertEquals(0, db().getSortedWords(0, 0).size());
        assertEquals("Animals", db().getCurrentBox().getName());
        assertEquals(1, db().getWordsOfBox(box(boxId("Other"))).size());
    }

    @Test
    public void deleteOneWord() {
        seedBox("Animals", "dog", "chien", "cat", "chat");
        VokabelBox activity = openWordList();
        Dialog dialog = edit(activity, "cat");
        // Deleting from the edit dialog needs no confirmation.
        AppDriver.click(dialog.findViewById(R.id.img_btn_delete));
        assertEquals("[dog]", fronts(activity).toString());
        assertNull(db().getWordByDe("cat"));
    }

    @Test
    public void deleteSelectedWords() {
        seedBox("Animals", "dog", "chien", "cat", "chat", "bird", "oiseau");
        VokabelBox activity = AppDriver.start();
        // The selection dialog comes from the home screen's box menu, not from the word list.
        Dialog dialog = moveWordsDialog(activity);
        // With nothing selected, delete only shows a snackbar inside the dialog.
        dialog.findViewById(R.id.img_btn_delete).performClick();
        assertNotNull(dialog.getWindow().getDecorView().findViewById(R.id.snackbar_text));
        select(dialog, "cat", "dog");
        AppDriver.click(dialog.findViewById(R.id.img_btn_delete));
        // After confirming, only the unselected bird remains in Animals.
        button(AppDriver.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("[bird]", wordsOf("Animals"));
    }

    @Test
    public void deleteSelectedVerbsThenTheVerbList() {
        seedLanguage();
        db().selectBox(boxId("Irregular verbs"));
        db().addVerb(verb("go", "go", "went", "gone"));
        db().addVerb(verb("eat", "eat", "ate", "eaten"));
        db().addVerb(verb("be", "be", "was", "been"));
        VokabelBox activity = AppDriver.start();
        Dialog dialog = moveWordsDialog(activity);
        // The dialog's first list row selects all: its checkbox checks the verb rows be, eat and
        // go at positions 1 to 3.
        ListView rows = (ListView) ((ViewGroup) dialog.findViewById(R.id.recyclerView)).getChildAt(0);
        AppDriver.click(rows.getChildAt(0).findViewById(R.id.checkBox));
        assertTrue(checked(rows.getChildAt(1)) && checked(rows.getChildAt(3)));
        // Clicking be again unticks it, so eat and go are deleted and one verb remains.
        select(dialog, "be");
        AppDriver.click(dialog.findViewById(R.id.img_btn_delete));
        button(AppDriver.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, db().getSortedVerbs(0, 0).size());

        AppDriver.drawer(activity, R.id.nav_word_list);
        // The word list footer offers deleting the verb list too.
        View delete = footer(activity).findViewById(R.id.btn_delete_word_list);
        assertTrue(delete.isShown());
        AppDriver.click(delete);
        button(AppDriver.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, db().getSortedVerbs(0, 0).size());
    }

    // ----- job 16: move / copy -----

    @Test
    public void moveSelectedWordsToAnotherBox() {
        seedBox("Target", "sun", "soleil");
        seedBox("Animals", "dog", "chien", "cat", "chat", "bird", "oiseau");
        VokabelBox activity = AppDriver.start();
        Dialog dialog = moveWordsDialog(activity);
        // cat and dog are moved, not copied: Animals keeps only bird and Target gains both beside
        // sun.
        select(dialog, "cat", "dog");
        AppDriver.click(dialog.findViewById(R.id.img_btn_move));
        pickBox("Target");
        assertEquals("[bird]", wordsOf("Animals"));
        assertEquals("[cat, dog, sun]", wordsOf("Target"));
    }

    @Test
    public void copyWithDuplicatesInTheTargetBox() {
        seedBox("Target", "cat", "chat", "dog", "toutou");
        seedBox("Animals", "dog", "chien", "cat", "chat", "bird", "oiseau");
        VokabelBox activity = openWordList();
        Dialog dialog = moveWordsDialog(activity);
        // Target already holds cat/chat and dog/toutou; of the three selected, bird is new, cat
        // matches exactly and dog differs in its back, so only dog asks.
        select(dialog, "cat", "dog", "bird");
        AppDriver.click(dialog.findViewById(R.id.img_btn_copy));
        pickBox("Target");
        // "cat" is there already; "dog" differs: keep the copied "chien" in place of "toutou"
        button(AppDriver.dialog(), DialogInterface.BUTTON_POSITIVE);
        // Copying leaves Animals unchanged.
        assertEquals("[bird, cat, dog]", wordsOf("Animals"));
        assertEquals("[bird, cat, dog]", wordsOf("Target"));
        // Index 2 is dog in the Target list read above, which now carries the copied back.
        assertEquals("chien", db().getWordsOfBox(box(boxId("Target"))).get(2).getBackText());
    }

    @Test
    public void moveOneWordFromItsEditDialog() {
        // A box without pairs; Animals, added after it, is current.
        seedBox("Target");
        seedBox("Animals", "dog", "chien", "cat", "chat");
        VokabelBox activity = openWordList();
        Dialog dialog = edit(activity, "cat");
        AppDriver.click(dialog.findViewById(R.id.img_btn_move));
        pickBox("Target");
        // The moved word leaves the current list at once and is the only entry of Target.
        assertEquals("[dog]", fronts(activity).toString());
        assertEquals("[cat]", wordsOf("Target"));
    }

    // ----- job 17: speech -----

    @Test
    public void speakOneWordAndPlayTheList() {
        // The shadow engine accepts only the locales made available here; French and English cover
        // the backs and the fronts.
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRENCH);
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        seedBox("Animals", "dog", "chien", "cat", "chat");
        VokabelBox activity = AppDriver.start();
        // The engines are brought up before the list opens; speechControlsHiddenWithoutEngine
        // shows the controls hidden when none is ready.
        TextToSpeech foreign = engine(activity, "primarySpeech");
        TextToSpeech nativeEngine = engine(activity, "secondarySpeech");
        AppDriver.drawer(activity, R.id.nav_word_list);

        // The row's speaker reads only the back, through the foreign engine.
        AppDriver.click(row(activity, "cat").findViewById(R.id.iv_readOut));
        assertEquals("chat", shadowOf(foreign).getLastSpokenText());

        View play = activity.findViewById(R.id.iv_playPause);
        assertEquals(View.VISIBLE, play.getVisibility());
        // Two plain clicks start and pause playback; the static stopped flag records the pause.
        play.performClick();
        play.performClick();
        assertTrue(VocabularyPracticeFragment.stopped);
        // AppDriver.click resumes, and playback runs to the end, after which practicing is false.
        AppDriver.click(play);
        assertFalse(VocabularyPracticeFragment.practicing);
        // the paused text is read again on resume
        assertEquals("[cat, cat, dog]", shadowOf(nativeEngine).getSpokenTextList().toString());
        assertEquals("[chat, chat, chien]", shadowOf(foreign).getSpokenTextList().toString());
    }

    @Test
    public void speechControlsHiddenWithoutEngine() {
        seedBox("Animals", "dog", "chien");
        VokabelBox activity = openWordList();
        // Without an initialised engine the row speaker is GONE and the play button INVISIBLE.
        assertEquals(View.GONE, row(activity, "dog").findViewById(R.id.iv_readOut).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_playPause).getVisibility());
    }

    // ----- helpers -----

    private static VocabularyDatabase db() {
        // Always resolves through getInstance, so after freshDatabase it yields the new instance.
        return VocabularyDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    /** French with its verb and gathering boxes, as MyBoxesFragment.addLanguage adds a language. */
    private static void seedLanguage() {
        String id = String.valueOf(Language.FRENCH.getId());
        db().addLanguage(id);
        db().setCurrentLanguage(id);
        // Type 2 is the irregular-verb box and type 1 the gathering box, added in that order.
        db().addBox(AppDriver.box("Irregular verbs", 2));
        db().addBox(AppDriver.box("Gathering box", 1));
    }


    /** A new current box holding the given front/back pairs, all in the gathering box. */
    private static void seedBox(String name, String... pairs) {
        // The language is seeded only by the first seedBox of a test.
        if (db().getCurrentLanguage() == Language.NOT_SET) seedLanguage();
        // Type 0 is an ordinary box. pairs must have even length, since pairs[i + 1] is read for
        // every even i.
        db().addBox(AppDriver.box(name, 0));
        for (int i = 0; i < pairs.length; i += 2) db().addVocable(word(pairs[i], pairs[i + 1]));
    }

    private static Word word(String front, String back) {
        Word word = new Word();
        word.setFrontText(front);
        word.setBackText(back);
        // setCorrect(true) is what puts the word into the gathering box listing.
        word.setCorrect(true);
        return word;
    }

    private static Verb verb(String na, String first, String second, String third) {
        Verb verb = new Verb();
        verb.setInfinitive(na);
        verb.setFirstForm(first);
        verb.setSecondForm(second);
        verb.setThirdForm(third);
        return verb;
    }

    private static String boxId(String name) {
        // Linear search by exact name over every box; an unknown name fails the test with an
        // AssertionError.
        for (Box box : db().getAllBoxes()) if (box.getName().equals(name)) return String.valueOf(box.getBoxId());
        throw new AssertionError(name);
    }

    private static Box box(String id) {
        Box box = new Box();
        // Carries only the id parsed back from boxId's string.
        box.setBoxId(Integer.parseInt(id));
        return box;
    }

    private static String wordsOf(String boxName) {
        List<String> fronts = new ArrayList<>();
        for (Word word : db().getWordsOfBox(box(boxId(boxName)))) fronts.add(word.getFrontText());
        return fronts.toString();
    }

    private static VokabelBox openWordList() {
        VokabelBox activity = AppDriver.start();
        AppDriver.drawer(activity, R.id.nav_word_list);
        return activity;
    }

    private static void sortBy(VokabelBox activity, int rowId) {
        AppDriver.click(activity, R.id.iv_sort);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppDriver.click(popup.getContentView().findViewById(rowId));
    }

    private static void search(VokabelBox activity, String text) {
        AppDriver.click(activity, R.id.iv_search);
        ((EditText) activity.findViewById(R.id.et_searchAnim)).setText(text);
        AppDriver.idle();
    }

    private static ListView rows(VokabelBox activity) {
        // The ListView is the first child of the R.id.recyclerView container.
        return (ListView) ((ViewGroup) activity.findViewById(R.id.recyclerView)).getChildAt(0);
    }

    private static List<String> fronts(VokabelBox activity) {
        List<String> fronts = new ArrayList<>();
        ListView rows = rows(activity);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView front = (TextView) rows.getChildAt(i).findViewById(R.id.tv_naWord);
            // Children without tv_naWord, such as the footer, are skipped; only rows the ListView
            // holds as children are seen.
            if (front != null) fronts.add(front.getText().toString());
        }
        return fronts;
    }

    private static View row(VokabelBox activity, String front) {
        ListView rows = rows(activity);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = (TextView) rows.getChildAt(i).findViewById(R.id.tv_naWord);
            if (text != null && text.getText().toString().equals(front)) return rows.getChildAt(i);
        }
        // Fails with the missing front in the message.
        throw new AssertionError("no row " + front);
    }

    private static View footer(VokabelBox activity) {
        ListView rows = rows(activity);
        // The footer is the last child of the ListView.
        return rows.getChildAt(rows.getChildCount() - 1);
    }

    private static boolean checked(View row) {
        return ((android.widget.CheckBox) row.findViewById(R.id.checkBox)).isChecked();
    }

    private static Dialog edit(VokabelBox activity, String front) {
        // Opens the row's edit dialog and returns it as the latest dialog.
        AppDriver.click(row(activity, front).findViewById(R.id.v_editWord));
        return AppDriver.dialog();
    }

    private static void type(Dialog dialog, int inputId, String text) {
        field(dialog, inputId).setText(text);
    }

    private static EditText field(Dialog dialog, int inputId) {
        // Inputs are included layouts, each holding an R.id.editText.
        return (EditText) dialog.findViewById(inputId).findViewById(R.id.editText);
    }

    private static void key(View view, int keyCode) {
        // A full press, down then up, as a hardware key sends it.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static void button(Dialog dialog, int which) {
        AppDriver.click(((AlertDialog) dialog).getButton(which));
    }

    /** The home screen's box menu, "move words". */
    private static Dialog moveWordsDialog(VokabelBox activity) {
        AppDriver.drawer(activity, R.id.nav_my_boxes);
        AppDriver.click(activity.findViewById(R.id.ll_box).findViewById(R.id.btn_menu));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppDriver.click(popup.getContentView().findViewById(R.id.ll_moveWords));
        return AppDriver.dialog();
    }

    private static void select(Dialog dialog, String... fronts) {
        // Each front is looked up in turn and its checkbox clicked; clicking a checked row unticks
        // it, which deleteSelectedVerbsThenTheVerbList uses, and a front not shown is passed over
        // silently.
        ListView rows = (ListView) ((ViewGroup) dialog.findViewById(R.id.recyclerView)).getChildAt(0);
        for (String front : fronts) {
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView text = (TextView) rows.getChildAt(i).findViewById(R.id.tv_naWord);
                if (text != null && text.getText().toString().equals(front)) {
                    AppDriver.click(rows.getChildAt(i).findViewById(R.id.checkBox));
                }
            }
        }
    }

    /** Picks the box by name in the box list dialog. */
    private static void pickBox(String name) {
        Dialog dialog = AppDriver.dialog();
        ListView rows = (ListView) ((ViewGroup) dialog.findViewById(R.id.recyclerView)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Box rows reuse tv_languageName for their label, and the label itself is clicked.
            TextView label = (TextView) rows.getChildAt(i).findViewById(R.id.tv_languageName);
            if (label.getText().toString().equals(name)) {
                AppDriver.click(label);
                return;
            }
        }
        throw new AssertionError("no box " + name);
    }

    /** The task fragment's engine, brought up as the platform does once it is bound. */
    private static TextToSpeech engine(VokabelBox activity, String field) {
        Object taskFragment = activity.getSupportFragmentManager().findFragmentByTag("task_fragment");
        // The task fragment holds the speech helpers in the named fields, each with its
        // TextToSpeech in a textToSpeech field.
        TextToSpeech tts = ReflectionHelpers.getField(ReflectionHelpers.getField(taskFragment, field), "textToSpeech");
        // The init listener is called with SUCCESS directly, which readies the engine for the app.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }
}
