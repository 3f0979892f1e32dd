/*
 * Robolectric tests that seed a fresh vocabulary database, start the activity, open the exercise
 * screen from the drawer and drive the practice stages by tapping visible text views. Each test
 * then checks which fragment is shown and what the app wrote to the vocable table. The static
 * helpers are shared across tests: freshDatabase runs before each test, then seedLanguage or
 * seedWords fill the singleton database, and only then is the app started, so the app reads the
 * same data. Views are located by text with find, tap and tapLetters, and question and progress
 * read the current question and a word's stored learnIndex and learnStatus. rotate rebuilds the
 * activity and returns the new instance, which later taps must use.
 */
package de.cybedex.vokabelbox.fragments.exercise;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.cybedex.vokabelbox.AppDriver;
import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.activities.VokabelBox;
import de.cybedex.vokabelbox.fragments.AddWordFragment;
import de.cybedex.vokabelbox.fragments.ExerciseStartFragment;
import de.cybedex.vokabelbox.fragments.VocabularyPracticeFragment;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.model.ExerciseMode;
import de.cybedex.vokabelbox.model.Language;
import de.cybedex.vokabelbox.models.ExerciseTextValue;
import de.cybedex.vokabelbox.models.Word;

import static de.cybedex.vokabelbox.AppDriver.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Word exercise (job 18) and cancelling a practice (job 23), driven from the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class WordExerciseTest {


    /** The database helper is a process-wide singleton; each test opens its own fresh database. */
    public static void freshDatabase() {
        // Clearing the static field makes the next getInstance call build a new helper instead of
        // handing back the one an earlier test filled with its languages, boxes and words.
        ReflectionHelpers.setStaticField(VocabularyDatabase.class, "instance", null);
    }

    @Before
    public void setUp() {
        // Runs before every test, so any seeding a test does goes into the new database rather
        // than into one left by an earlier test.
        freshDatabase();
    }

    /** Adds French with its verb and gathering box, as MyBoxesFragment.addLanguage does. */
    public static VocabularyDatabase seedLanguage() {
        return seedLanguage(Language.FRENCH);
    }

    /**
     * Registers the language under its numeric id as a string and makes it current. The loop
     * counts down, so the type 2 box is added before the type 1 box.
     * startScreenWithoutABoxOrWordsOffersToAddThem reads getCurrentBoxId right after this call and
     * treats the result as the gathering box.
     */
    public static VocabularyDatabase seedLanguage(Language language) {
        VocabularyDatabase db = VocabularyDatabase.getInstance(RuntimeEnvironment.getApplication());
        String id = String.valueOf(language.getId());
        db.addLanguage(id);
        db.setCurrentLanguage(id);
        for (int type = 2; type >= 1; type--) {
            db.addBox(AppDriver.box(type == 2 ? "Irregular verbs" : "Gathering box", type));
        }
        return db;
    }

    /** A word box with the given front/back pairs, in a new French language pair. */
    public static void seedWords(Map<String, String> words) {
        seedWords(Language.FRENCH, words);
    }

    public static void seedWords(Language language, Map<String, String> words) {
        VocabularyDatabase db = seedLanguage(language);
        // The type 0 box is added after the two language boxes, and each word is then added
        // unanswered. HashMap iteration order is unspecified, so the tests read the current
        // question rather than assuming which word comes first.
        db.addBox(AppDriver.box("Animals", 0));
        for (Map.Entry<String, String> entry : words.entrySet()) {
            Word word = new Word();
            word.setFrontText(entry.getKey());
            word.setBackText(entry.getValue());
            word.setCorrect(false);
            db.addVocable(word);
        }
    }

    /** Visible, enabled views showing exactly this text (any text if null), in layout order. */
    public static List<TextView> find(View view, String text, List<TextView> found) {
        // isShown also checks the ancestors, so a hidden view stops the walk for its whole
        // subtree. The walk is depth first, a parent before its children and children in index
        // order, which is what "layout order" means for callers using get(0) or get(1). Buttons
        // are TextViews too, so they match. A null text accepts every enabled text view, even an
        // empty one.
        if (!view.isShown()) return found;
        if (view instanceof TextView && view.isEnabled() && (text == null || text.contentEquals(((TextView) view).getText()))) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), text, found);
        }
        return found;
    }

    public static void tap(VokabelBox activity, String text) {
        // Searches only under fragmentContainer, so dialogs and the drawer are not searched. The
        // first match in layout order is clicked, and the test fails with "no button" plus the
        // text if nothing matches.
        List<TextView> found = find(activity.findViewById(R.id.fragmentContainer), text, new ArrayList<TextView>());
        assertTrue("no button " + text, !found.isEmpty());
        AppDriver.click(found.get(0));
    }

    public static void tapLetters(VokabelBox activity, String word) {
        // Each character is tapped as a separate button, so "dog" means tapping "d", then "o",
        // then "g".
        for (char c : word.toCharArray()) tap(activity, String.valueOf(c));
    }

    /** Starts the app and a practice with the saved settings. */
    public static VokabelBox startPractice() {
        VokabelBox activity = AppDriver.start();
        AppDriver.drawer(activity, R.id.nav_exercise);
        AppDriver.click(activity, R.id.btn_start);
        return activity;
    }

    /** The question of the current exercise step. */
    public static String question(VokabelBox activity) {
        return ((TextView) activity.findViewById(R.id.tv_naWord)).getText().toString();
    }

    /** learnIndex and learnStatus of the word with this front. */
    public static int[] progress(String front) {
        // The word is looked up by its front in the deVocable column, and the result holds
        // learnIndex at index 0 and learnStatus at index 1. The word must exist, because
        // moveToFirst's result is not checked before reading.
        Cursor cursor = VocabularyDatabase.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT learnIndex, learnStatus FROM vocable WHERE deVocable = ?", new String[]{front});
        cursor.moveToFirst();
        int[] result = {cursor.getInt(0), cursor.getInt(1)};
        cursor.close();
        return result;
    }

    @Test
    public void wordExerciseRunsAllStagesAndRecordsResults() {
        // Two words give two questions per stage. Each stage is answered by looking up the back of
        // whatever front question currently shows.
        Map<String, String> words = new HashMap<>();
        words.put("Haus", "house");
        words.put("Hund", "dog");
        seedWords(words);
        VokabelBox activity = AppDriver.start();
        AppDriver.drawer(activity, R.id.nav_exercise);
        AppDriver.click(activity, R.id.btn_start);

        // stage 0: choose the translation
        for (int i = 0; i < 2; i++) tap(activity, words.get(question(activity)));
        // stage 1: pair mode
        tap(activity, "Haus");
        tap(activity, "house");
        tap(activity, "Hund");
        tap(activity, "dog");
        // stage 2: first letter
        for (int i = 0; i < 2; i++) tap(activity, words.get(question(activity)).substring(0, 1));
        // stage 3: all letters, one wrong letter for "Haus"
        for (int i = 0; i < 2; i++) {
            String question = question(activity);
            if (question.equals("Haus")) {
                // "e" is not the first letter of "house", so this tap is a wrong answer and the
                // wrong-answer image must appear before the correct letters are tapped.
                tap(activity, "e");
                assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_wrongAnswer).getVisibility());
            }
            tapLetters(activity, words.get(question));
        }
        // second pass repeats the wrong word only
        assertEquals("Haus", question(activity));
        tapLetters(activity, "house");

        assertTrue(String.valueOf(shown(activity)), shown(activity) instanceof ExerciseStartFragment);
        // The word answered without a mistake ends with learnIndex 15. The word with the wrong
        // letter stays at 0 with learnStatus 1, and ts_bad then shows "2".
        assertEquals(15, progress("Hund")[0]);
        assertEquals(0, progress("Haus")[0]);
        assertEquals(1, progress("Haus")[1]);
        assertEquals("2", ((TextView) ((android.widget.TextSwitcher) activity.findViewById(R.id.ts_bad)).getCurrentView()).getText().toString());
    }

    /** Turns the screen: the activity is built again from its saved state; returns the new one. */
    static VokabelBox rotate(VokabelBox activity) {
        // recreate destroys this instance, and idle runs the pending lifecycle steps. The new
        // activity is then taken from the shadow's controller field, because the passed reference
        // now points to the destroyed activity.
        activity.recreate();
        AppDriver.idle();
        return (VokabelBox) ((ActivityController<?>) ReflectionHelpers.getField(shadowOf(activity), "controller")).get();
    }

    private static Fragment stage(VokabelBox activity) {
        // The practice stage is the child fragment in fragmentContainerMain of the shown fragment,
        // not the shown fragment itself.
        return shown(activity).getChildFragmentManager().findFragmentById(R.id.fragmentContainerMain);
    }

    /** Seeds these front/back pairs and starts the word exercise. */
    static VokabelBox startExercise(String... frontBack) {
        Map<String, String> words = new HashMap<>();
        // Arguments are read as front, back pairs. An odd count fails on frontBack[i + 1], and a
        // repeated front keeps only its last back, for example "a", "x", "a", "y" seeds only a to
        // y.
        for (int i = 0; i < frontBack.length; i += 2) words.put(frontBack[i], frontBack[i + 1]);
        seedWords(words);
        VokabelBox activity = AppDriver.start();
        AppDriver.drawer(activity, R.id.nav_exercise);
        AppDriver.click(activity, R.id.btn_start);
        return activity;
    }

    @Test
    public void choiceStageKeepsTheOtherButtonAfterRotation() {
        // two words with the same translation: either button answers the first question
        VokabelBox activity = startExercise("Auto", "car", "Wagen", "car");

        // the screen turns while the answer given with the second button is being spoken
        VocabularyPracticeFragment.primaryLanguageReady = true;
        // get(1) is the second "car" button in layout order, so the remaining tap after rotation
        // must still find the first one.
        AppDriver.click(find(activity.findViewById(R.id.fragmentContainer), "car", new ArrayList<TextView>()).get(1));
        activity = rotate(activity);
        // The flag is static and outlives this test, so it is set back right after the rotation.
        VocabularyPracticeFragment.primaryLanguageReady = false;
        // the other button still answers the second question
        tap(activity, "car");
        assertTrue(String.valueOf(stage(activity)), stage(activity) instanceof PairModeFragment);
    }

    @Test
    public void choiceStageNextButtonWorksAfterRotation() {
        // The activity is rotated before any answer, so the next button of the restored choice
        // stage is the first thing used.
        VokabelBox activity = rotate(startExercise("Auto", "car"));
        AppDriver.click(activity, R.id.iv_next);
        assertTrue(String.valueOf(stage(activity)), stage(activity) instanceof PairModeFragment);
    }

    @Test
    public void pairStageNextResolvesThePairOfTheSelectedButton() {
        VokabelBox activity = startExercise("Haus", "house");
        // One word gives one choice question, so this single tap moves the practice to pair mode.
        tap(activity, "house");
        assertTrue(stage(activity) instanceof PairModeFragment);

        // select the second button, the partner of the first open one, then press next
        List<TextView> buttons = find(stage(activity).getView(), null, new ArrayList<TextView>());
        AppDriver.click(buttons.get(1));
        AppDriver.click(stage(activity).getView().findViewById(R.id.iv_next));
        assertTrue(String.valueOf(stage(activity)), stage(activity) instanceof QueryFirstLettersFragment);
    }

    @Test
    public void startScreenWithoutABoxOrWordsOffersToAddThem() {
        // built before the database is opened, as a restored screen is
        new ExerciseStartFragment();
        VocabularyDatabase db = seedLanguage();
        String gatheringBoxId = db.getCurrentBoxId();
        // With no current box, the screen asks for a language and hides the start button.
        db.resetCurrentBox();
        VokabelBox activity = AppDriver.start();
        AppDriver.drawer(activity, R.id.nav_exercise);
        View screen = shown(activity).getView();
        assertEquals(activity.getString(R.string.add_language), ((TextView) screen.findViewById(R.id.tv_infoBox)).getText().toString());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btn_start).getVisibility());

        // The box id saved above is selected again, and the start screen is reopened so it reads
        // the new selection. This box holds no words.
        db.selectBox(gatheringBoxId);
        AppDriver.drawer(activity, R.id.nav_exercise);
        screen = shown(activity).getView();
        AppDriver.click(screen.findViewById(R.id.cb_bad));
        // Once cb_bad is clicked on a box without words, the start button offers to add a word and
        // opens AddWordFragment.
        assertEquals(activity.getString(R.string.add_word), ((TextView) screen.findViewById(R.id.btn_start)).getText().toString());
        AppDriver.click(screen.findViewById(R.id.btn_start));
        assertTrue(String.valueOf(shown(activity)), shown(activity) instanceof AddWordFragment);
    }

    @Test
    public void cancelAsksAndReturnsToStartWithoutRecording() {
        Map<String, String> words = new HashMap<>();
        words.put("Haus", "house");
        seedWords(words);
        VokabelBox activity = AppDriver.start();
        AppDriver.drawer(activity, R.id.nav_exercise);
        AppDriver.click(activity, R.id.btn_start);
        tap(activity, "house");

        // the back key is ignored during a practice
        activity.onBackPressed();
        // idle flushes anything the back press queued, so the assertion sees the settled screen.
        AppDriver.idle();
        assertTrue(shown(activity) instanceof ExerciseFragment);

        AppDriver.click(activity, R.id.iv_cancel);
        AlertDialog dialog = (AlertDialog) AppDriver.dialog();
        // The negative button keeps the practice, and a second cancel must open a new dialog.
        AppDriver.click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(shown(activity) instanceof ExerciseFragment);

        AppDriver.click(activity, R.id.iv_cancel);
        dialog = (AlertDialog) AppDriver.dialog();
        AppDriver.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(String.valueOf(shown(activity)), shown(activity) instanceof ExerciseStartFragment);
        // learnStatus stays 0 after confirming, even though one question was already answered
        // before the cancel.
        assertEquals(0, progress("Haus")[1]);
    }

    @Test
    public void settingsKeepOneStageAndTheExerciseRunsOnlyCheckedStages() {
        Map<String, String> words = new HashMap<>();
        words.put("Haus", "house | home");
        words.put("Hund", "dog");
        seedWords(words);
        // The random synonyms preference is toggled once from its default. The loop below relies
        // on only the first meaning of "house | home" being asked.
        new AppPreferences(RuntimeEnvironment.getApplication()).toggleRandomSynonyms();
        VokabelBox activity = AppDriver.start();
        AppDriver.drawer(activity, R.id.nav_exercise);
        AppDriver.click(activity, R.id.iv_settings);
        View settings = AppDriver.dialog().findViewById(R.id.ll_row1).getRootView();
        int[] rows = {R.id.ll_row1, R.id.ll_row2, R.id.ll_row3, R.id.ll_row4};
        // uncheck all but "all letters"; the last checked row cannot be unchecked
        for (int row : rows) AppDriver.click(settings.findViewById(row).findViewById(R.id.checkBox));
        assertTrue(((android.widget.CheckBox) settings.findViewById(R.id.ll_row4).findViewById(R.id.checkBox)).isChecked());
        AppDriver.click(((AlertDialog) AppDriver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        AppDriver.click(activity, R.id.btn_start);
        for (int i = 0; i < 2; i++) {
            assertTrue(String.valueOf(shown(activity)), ((ExerciseFragment) shown(activity)).getChildFragmentManager()
                    .findFragmentById(R.id.fragmentContainerMain) instanceof QueryLettersFragment);
            // alternatives: only the first meaning is asked when random meanings are off
            String question = question(activity);
            String answer = words.get(question);
            // For the two-meaning word, only the first meaning, "house", is typed.
            tapLetters(activity, answer.contains("|") ? "house" : answer);
        }
        assertTrue(shown(activity) instanceof ExerciseStartFragment);
        // Both words were typed without a mistake, so both reach learnIndex 15.
        assertEquals(15, progress("Haus")[0]);
        assertEquals(15, progress("Hund")[0]);
    }

    @Test
    public void reverseFirstLettersKeepNativeWordOrderWhenForeignIsRightToLeft() {
        Map<String, String> words = new HashMap<>();
        words.put("big house", "\u0628\u064a\u062a");
        seedWords(Language.ARABIC, words);
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());
        // The learn direction is cycled and reverse stages 0 and 1 are toggled. The app then asks
        // the right-to-left foreign word and expects the native "big house".
        preferences.cycleLearnDirection(ExerciseMode.EXERCISE);
        preferences.toggleReverseChecked(0);
        preferences.toggleReverseChecked(1);
        VokabelBox activity = AppDriver.start();
        AppDriver.drawer(activity, R.id.nav_exercise);
        AppDriver.click(activity, R.id.btn_start);

        // Tapping the first letter of each native word fills the answer field. The parts are then
        // compared by their position, first and last.
        tap(activity, "b");
        tap(activity, "h");
        // the answer field reads left to right in the native language's order
        List<TextView> parts = find(activity.findViewById(R.id.ll_answer_field), null, new ArrayList<TextView>());
        assertEquals("big", parts.get(0).getText().toString());
        assertEquals("house", parts.get(parts.size() - 1).getText().toString());
    }

    @Test
    public void letterStagesComeBackFromTheBackStackWithTheOtherMeaningHidden() {
        Map<String, String> words = new HashMap<>();
        words.put("Haus", "\u0628\u064a\u062a | \u062f\u0627\u0631");
        seedWords(Language.ARABIC, words);
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());
        preferences.toggleRandomSynonyms();
        // Normal stages 0 and 1 are toggled, so the loop below meets a first-letter stage followed
        // by an all-letters stage.
        preferences.toggleNormalChecked(0);
        preferences.toggleNormalChecked(1);
        VokabelBox activity = startPractice();

        // first letter, then all letters of a right-to-left answer: a screen laid over the stage
        // and taken off again brings back the empty answer once, the other meaning still hidden
        for (String letters : new String[]{"\u0628", "\u0628\u064a\u062a"}) {
            FragmentManager stages = ((ExerciseFragment) shown(activity)).getChildFragmentManager();
            // Replacing the stage with an empty fragment on the back stack and popping it makes
            // the stage rebuild its view from the back stack.
            stages.beginTransaction().replace(R.id.fragmentContainerMain, new Fragment(), null).addToBackStack(null).commit();
            AppDriver.idle();
            stages.popBackStack();
            AppDriver.idle();
            List<TextView> parts = find(activity.findViewById(R.id.ll_answer_field), null, new ArrayList<TextView>());
            // The rebuilt answer field must show exactly one enabled, empty text view, not a
            // doubled answer or the other meaning.
            assertEquals(1, parts.size());
            assertEquals("", parts.get(0).getText().toString());
            tapLetters(activity, letters);
        }
        assertTrue(String.valueOf(shown(activity)), shown(activity) instanceof ExerciseStartFragment);
    }

    @Test
    public void otherMeaningsAreJoinedOnceAndKeptThroughAParcel() {
        Word word = new Word();
        word.setFrontText("Haus | Heim");
        word.setBackText("house | home | house");
        // beside the asked meaning, the others once, with a comma only between two
        List<ExerciseTextValue> values = word.createExerciseValues(true, false, false);
        assertEquals(" home", values.get(values.size() - 1).getText());

        word.setCorrect(true);
        Parcel parcel = Parcel.obtain();
        word.writeToParcel(parcel, 0);
        // The write left the position at the end, so it is reset to 0 before the parcel is read
        // back.
        parcel.setDataPosition(0);
        Word restored = Word.CREATOR.createFromParcel(parcel);
        // The front "Haus | Heim" comes through the parcel, and asked by its front the other
        // meaning gives " Heim".
        values = restored.createExerciseValues(false, false, false);
        assertEquals(" Heim", values.get(values.size() - 1).getText());
        // whether the word was answered right, as a list import stores it, comes through too
        assertTrue(restored.isCorrect());
    }
}
