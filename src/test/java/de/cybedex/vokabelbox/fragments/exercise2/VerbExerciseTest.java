/*
 * Drives the irregular-verb exercise end to end under Robolectric. setUp resets the database, and
 * seedVerbs adds a language and Verb rows to box "1". Each test then starts the activity, opens
 * the exercise from the drawer and answers through the real views. The helpers work on the shown
 * activity: forms picks the expected row from the current question, type fills a field, sends Done
 * and then calls AppDriver.idle, and progress reads the stored learnIndex and learnStatus back by
 * infinitive. Each test ends by checking that the start screen is shown again and what was
 * recorded.
 */
package de.cybedex.vokabelbox.fragments.exercise2;

import android.database.Cursor;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

import de.cybedex.vokabelbox.AppDriver;
import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.activities.VokabelBox;
import de.cybedex.vokabelbox.fragments.exercise.WordExerciseTest;
import de.cybedex.vokabelbox.fragments.ExerciseStartFragment;
import de.cybedex.vokabelbox.fragments.VocabularyPracticeFragment;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.models.Verb;

import static de.cybedex.vokabelbox.fragments.exercise.WordExerciseTest.question;
import static de.cybedex.vokabelbox.fragments.exercise.WordExerciseTest.seedLanguage;
import static de.cybedex.vokabelbox.AppDriver.shown;
import static de.cybedex.vokabelbox.fragments.exercise.WordExerciseTest.tap;
import static de.cybedex.vokabelbox.fragments.exercise.WordExerciseTest.tapLetters;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Irregular-verb exercise (job 19), driven from the drawer on the verb box.
 */
@RunWith(RobolectricTestRunner.class)
public class VerbExerciseTest {

    @Before
    public void setUp() {
        // Each test starts from the database WordExerciseTest.freshDatabase sets up, so seeded
        // rows and progress don't depend on test order.
        WordExerciseTest.freshDatabase();
    }

    /**
     * In each row, index 0 is the question text and indexes 1 to 3 are the three answers, as
     * seedVerbs and forms read them.
     */
    static final String[][] VERBS = {{"gehen", "go", "went", "gone"}, {"sehen", "see", "saw", "seen"}};

    static void seedVerbs(String[]... verbs) {
        VocabularyDatabase db = seedLanguage();
        // Selected before the loop so every addVerb call below runs with box "1" current.
        db.selectBox("1");
        for (String[] forms : verbs) {
            Verb verb = new Verb();
            verb.setInfinitive(forms[0]);
            verb.setFirstForm(forms[1]);
            verb.setSecondForm(forms[2]);
            verb.setThirdForm(forms[3]);
            db.addVerb(verb);
        }
    }

    static String[] forms(VokabelBox activity) {
        // Only two verbs are seeded in this test, so any question other than "gehen" is taken as
        // "sehen"; the tests look the question up at each step instead of assuming an order.
        return question(activity).equals("gehen") ? VERBS[0] : VERBS[1];
    }

    static void type(VokabelBox activity, int fieldId, String text) {
        EditText field = (EditText) activity.findViewById(fieldId);
        // A null text leaves the field as it is, so Done is sent on whatever the field already
        // holds, e.g. an empty answer.
        if (text != null) field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppDriver.idle();
    }

    static int[] progress(String infinitive) {
        // Matches the infinitive against the naWord column and reads the first matching row,
        // closing the cursor before returning.
        Cursor cursor = VocabularyDatabase.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT learnIndex, learnStatus FROM verbs WHERE naWord = ?", new String[]{infinitive});
        cursor.moveToFirst();
        // Index 0 is learnIndex and index 1 is learnStatus, e.g. {0, 1} for a verb answered wrong
        // once in the first test.
        int[] result = {cursor.getInt(0), cursor.getInt(1)};
        cursor.close();
        return result;
    }

    @Test
    public void verbExerciseRunsAllTypesAndRecordsResults() {
        seedVerbs(VERBS);
        VokabelBox activity = AppDriver.start();
        // speech ready: each step goes on when the spoken forms are done
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRENCH);
        Fragment taskFragment = activity.getSupportFragmentManager().findFragmentByTag("task_fragment");
        ((TextToSpeech.OnInitListener) ReflectionHelpers.getField(taskFragment, "primarySpeech")).onInit(TextToSpeech.SUCCESS);
        assertTrue(VocabularyPracticeFragment.primaryLanguageReady);
        AppDriver.drawer(activity, R.id.nav_exercise);
        AppDriver.click(activity, R.id.btn_start);

        // type 0: choose each form
        for (int i = 0; i < 2; i++) {
            // Two questions per type, one per seeded verb; answers 1 to 3 go in the order
            // et_infinitive, et_simple and et_participle take them below.
            String[] forms = forms(activity);
            for (int f = 1; f <= 3; f++) tap(activity, forms[f]);
        }
        // type 1: spell each form letter by letter
        for (int i = 0; i < 2; i++) {
            String[] forms = forms(activity);
            for (int f = 1; f <= 3; f++) tapLetters(activity, forms[f]);
        }
        // type 2: type the forms into empty fields, Done on the empty simple past of "sehen"
        for (int i = 0; i < 2; i++) {
            String[] forms = forms(activity);
            for (int id : new int[]{R.id.et_infinitive, R.id.et_simple, R.id.et_participle}) {
                // Every type-2 question opens with all three fields empty, even right after the
                // previous verb was typed.
                assertEquals("", ((EditText) activity.findViewById(id)).getText().toString());
            }
            type(activity, R.id.et_infinitive, forms[1]);
            // For "sehen", null sends Done on the empty simple past, the one wrong answer of the
            // run; the field then shows the right form "saw", as asserted next.
            type(activity, R.id.et_simple, forms[0].equals("sehen") ? null : forms[2]);
            if (forms[0].equals("sehen")) {
                assertEquals("saw", ((EditText) activity.findViewById(R.id.et_simple)).getText().toString());
            }
            type(activity, R.id.et_participle, forms[3]);
        }
        // repeat round: the wrong verb again
        assertEquals("sehen", question(activity));
        // Under default settings, "See " with a capital and a trailing blank is expected to pass,
        // since the exercise ends after these three answers.
        type(activity, R.id.et_infinitive, "See ");
        type(activity, R.id.et_simple, "saw");
        type(activity, R.id.et_participle, "seen");

        // If the start screen isn't shown, the message names the fragment that is.
        assertTrue(String.valueOf(shown(activity)), shown(activity) instanceof ExerciseStartFragment);
        // The verb answered right in every type reaches learnIndex 15; "sehen", wrong once, ends
        // at 0 with learnStatus 1 even though its repeat round was right.
        assertEquals(15, progress("gehen")[0]);
        assertEquals(0, progress("sehen")[0]);
        assertEquals(1, progress("sehen")[1]);
        // textToSpeech is a private field of the object held in primarySpeech; its shadow records
        // every spoken string.
        TextToSpeech speech = ReflectionHelpers.getField(ReflectionHelpers.getField(taskFragment, "primarySpeech"), "textToSpeech");
        // The three English forms are spoken joined by ", ", e.g. "go, went, gone" for "gehen".
        assertTrue(shadowOf(speech).getSpokenTextList().contains("go, went, gone"));
    }

    @Test
    public void typedFormsFollowCaseAndAccentSettings() {
        seedVerbs(new String[]{"sein", "be", "\u00c9tait", "been"});
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());
        // Toggling verb types 0 and 1 leaves the typed fields as the type this test answers; case
        // sensitivity and the special-character setting are each toggled from their defaults.
        preferences.toggleVerbChecked(0);
        preferences.toggleVerbChecked(1);
        preferences.toggleCaseSensitive();
        preferences.toggleSpecialCharacters();
        VokabelBox activity = AppDriver.start();
        AppDriver.drawer(activity, R.id.nav_exercise);
        AppDriver.click(activity, R.id.btn_start);

        // the keyboard's Next action leaves the form open
        ((EditText) activity.findViewById(R.id.et_infinitive)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        // the case counts
        type(activity, R.id.et_infinitive, "be");
        // Plain "be" matches, so the wrong-answer mark stays hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_wrongAnswer).getVisibility());
        // "etait" against "Était" is wrong because case now counts; the accent alone would be
        // forgiven, as the repeat round shows.
        type(activity, R.id.et_simple, "etait");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_wrongAnswer).getVisibility());
        type(activity, R.id.et_participle, "been");

        // repeat round: accents may be left out
        assertEquals("sein", question(activity));
        type(activity, R.id.et_infinitive, "be");
        // "Etait" differs from "Était" only by the accent, so it passes and the exercise ends.
        type(activity, R.id.et_simple, "Etait");
        type(activity, R.id.et_participle, "been");
        assertTrue(String.valueOf(shown(activity)), shown(activity) instanceof ExerciseStartFragment);
        // The record is the same as for any verb answered wrong once: learnIndex 0, learnStatus 1.
        assertEquals(0, progress("sein")[0]);
        assertEquals(1, progress("sein")[1]);
    }

    @Test
    public void letterButtonsOfEachFormReplaceTheLast() {
        seedVerbs(new String[]{"verstehen", "understand", "understood", "understood"});
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());
        // With types 0 and 2 toggled, the letter-button type is the one answered here.
        preferences.toggleVerbChecked(0);
        preferences.toggleVerbChecked(2);
        VokabelBox activity = WordExerciseTest.startPractice();

        tapLetters(activity, "understand");
        // one button per letter of the next form, "understood", fills the rows of the button field
        ViewGroup field = (ViewGroup) activity.findViewById(R.id.ll_button_field);
        int buttons = 0;
        // The buttons are spread over several rows, so the count adds up the children of each row.
        for (int row = 0; row < field.getChildCount(); row++) buttons += ((ViewGroup) field.getChildAt(row)).getChildCount();
        // "understood" has ten letters but eight different ones (u, n, d, e, r, s, t, o);
        // "understand" also has eight, so a count of 16 would mean the old buttons had stayed.
        assertEquals(8, buttons);
        tapLetters(activity, "understood");
        tapLetters(activity, "understood");
        assertTrue(String.valueOf(shown(activity)), shown(activity) instanceof ExerciseStartFragment);
    }
}
