/*
 * Robolectric tests that start the app, seed a language, its boxes and words or a verb through
 * VocabularyDatabase, then run the vocabulary test from the drawer. A run goes from the start
 * fragment, through card fragments in its child container, and back to the start fragment with a
 * total, a result-list dialog and repeat buttons. Answers are given as a keyboard would give them:
 * the text is set, then IME_ACTION_DONE is fired. Scores are checked by reading each word's score
 * and flag from the current box. Each test first calls a seeding helper, which fills the shared
 * activity and db fields that the other helpers use.
 */
package de.cybedex.vokabelbox;

import android.app.Dialog;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import de.cybedex.vokabelbox.activities.VokabelBox;
import de.cybedex.vokabelbox.fragments.VocabularyPracticeFragment;
import de.cybedex.vokabelbox.fragments.VocabularyTestStartFragment;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.model.Language;
import de.cybedex.vokabelbox.models.Box;
import de.cybedex.vokabelbox.models.Verb;
import de.cybedex.vokabelbox.models.Word;

import static de.cybedex.vokabelbox.AppDriver.box;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 20 and 21: the vocabulary test and the irregular-verb test, from the drawer to the result list. */
@RunWith(RobolectricTestRunner.class)
public class VocabularyTestTest {


    /**
     * Both are set by seedLanguage, so every test must seed before using view, card, type or
     * scores.
     */
    private VokabelBox activity;
    private VocabularyDatabase db;

    /** The database helper is a process-wide singleton; each test opens its own fresh database. */
    @Before
    public void freshDatabase() {
        // Clears the singleton whatever its access modifier, so that getInstance in seedLanguage
        // opens a new database for this test.
        ReflectionHelpers.setStaticField(VocabularyDatabase.class, "instance", null);
    }

    /** French for an English speaker, with its verb and gathering box, as MyBoxesFragment.addLanguage sets them up. */
    private void seedLanguage() {
        seedLanguage(Language.FRENCH);
    }

    private void seedLanguage(Language language) {
        // The activity is started first and then supplies the context the database is opened with.
        activity = AppDriver.start();
        db = VocabularyDatabase.getInstance(activity);
        // The language id is passed as a string, both to add the language and to make it current.
        db.addLanguage(String.valueOf(language.getId()));
        db.setCurrentLanguage(String.valueOf(language.getId()));
        // The verb box and the gathering box use the names from the app's string resources,
        // because seedVerb later finds the verb box by that name.
        db.addBox(box(activity.getString(R.string.irregular_verbs), 2));
        db.addBox(box(activity.getString(R.string.gatheringbox), 1));
    }

    private void seedWords(String... frontBack) {
        seedWords(Language.FRENCH, frontBack);
    }

    private void seedWords(Language language, String... frontBack) {
        seedLanguage(language);
        // The Lesson box is added after the language boxes, and the words are added after it.
        db.addBox(box("Lesson", 0));
        // Arguments come in front/back pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException on the last back text.
        for (int i = 0; i < frontBack.length; i += 2) {
            Word word = new Word();
            word.setFrontText(frontBack[i]);
            word.setBackText(frontBack[i + 1]);
            // Every word starts with correctness 0.
            word.setCorrectness(0);
            db.addVocable(word);
        }
    }


    private Fragment shown() {
        return AppDriver.shown(activity);
    }

    private View view(int id) {
        return shown().getView().findViewById(id);
    }

    /** The card on screen inside the running test's container. */
    private View card(int id) {
        // The card is the child fragment in the running test's fragmentContainerMain; its view is
        // null if that fragment has not been created yet.
        Fragment card = shown().getChildFragmentManager().findFragmentById(R.id.fragmentContainerMain);
        return card.getView().findViewById(id);
    }

    private void type(String answer) {
        EditText field = (EditText) card(R.id.et_answer);
        field.setText(answer);
        // Done on the field submits the answer; idling afterwards lets the next card or the result
        // screen appear before the next lookup.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppDriver.idle();
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** learnIndex and learnStatus of each word by its front text. */
    private Map<String, String> scores() {
        // Maps each front text to "score/flag", for example "5/1"; a repeated front text keeps
        // only the last word.
        Map<String, String> scores = new HashMap<>();
        for (Word word : db.getWordsOfBox(db.getCurrentBox())) {
            scores.put(word.getFrontText(), word.getScore() + "/" + word.getFlag());
        }
        return scores;
    }

    @Test
    public void keyboardTestScoresAnswersAndListsThem() {
        seedWords("house", "maison", "dog", "chien");
        AppDriver.drawer(activity, R.id.nav_vocabulary_test);
        assertTrue(shown() instanceof VocabularyTestStartFragment);
        AppDriver.click(view(R.id.btn_start));

        // The order of the prompts is not fixed, so the answer depends on the prompt: "Maison" for
        // house is right despite its case, and "chat" for dog is wrong.
        for (int i = 0; i < 2; i++) {
            String prompt = ((TextView) card(R.id.tv_naWord)).getText().toString();
            type(prompt.equals("house") ? "Maison" : "chat");
        }

        assertTrue(String.valueOf(shown()), shown() instanceof VocabularyTestStartFragment);
        assertEquals("2", ((TextView) view(R.id.tv_totalAmount)).getText().toString());
        Map<String, String> scores = scores();
        // A right answer scores 5/1 and a wrong one 0/1; both words are flagged 1.
        assertEquals("5/1", scores.get("house"));
        assertEquals("0/1", scores.get("dog"));

        AppDriver.click(view(R.id.iv_vocabularyList));
        Dialog dialog = AppDriver.dialog();
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        ArrayList<String> rows = new ArrayList<>();
        // The rows sit inside the list's first child, so they are read from that view group.
        ViewGroup listRows = (ViewGroup) list.getChildAt(0);
        for (int i = 0; i < listRows.getChildCount(); i++) {
            View row = listRows.getChildAt(i);
            rows.add(text(row, R.id.tv_naWord) + ":" + text(row, R.id.tv_foWord) + ":" + text(row, R.id.tv_answerEntered));
        }
        // Each row reads native:foreign:entered; house's entry is expected as "maison".
        assertTrue(rows.toString(), rows.contains("house:maison:maison"));
        assertTrue(rows.toString(), rows.contains("dog:chien:chat"));
        dialog.dismiss();

        // "repeat wrong" asks only the word that was wrong
        AppDriver.click(view(R.id.iv_repeatFalse));
        assertEquals("dog", ((TextView) card(R.id.tv_naWord)).getText().toString());
        type("chien");
        // After dog is answered correctly, the total is 1 and dog scores 5/1; with no wrong
        // answers left, the repeat-wrong button is hidden.
        assertEquals("1", ((TextView) view(R.id.tv_totalAmount)).getText().toString());
        assertEquals("5/1", scores().get("dog"));
        assertEquals(View.GONE, view(R.id.iv_repeatFalse).getVisibility());
    }

    @Test
    public void keyboardCardShowsAndSpeaksTheWordsOwnSpelling() {
        // The back text holds two meanings split by " | ", and the result list shows them joined
        // as "Maison, Logis".
        seedWords("house", "Maison | Logis");
        new AppPreferences(activity).toggleReadAllSynonyms();
        // speech ready: the matched meaning is spoken
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRENCH);
        VocabularyPracticeFragment task = (VocabularyPracticeFragment) activity.getSupportFragmentManager().findFragmentByTag("task_fragment");
        task.initTextToSpeech();
        Object engine = ReflectionHelpers.getField(task, "primarySpeech");
        ((TextToSpeech.OnInitListener) engine).onInit(TextToSpeech.SUCCESS);
        AppDriver.drawer(activity, R.id.nav_vocabulary_test);
        AppDriver.click(view(R.id.btn_start));

        // case and accents are not checked, yet the words keep their own spelling
        type("maison");
        // Although "maison" was typed in lower case, the engine speaks the stored spelling
        // "Maison".
        assertEquals("Maison", shadowOf((TextToSpeech) ReflectionHelpers.getField(engine, "textToSpeech")).getLastSpokenText());
        AppDriver.click(view(R.id.iv_vocabularyList));
        View row = ((ViewGroup) ((RecyclerView) AppDriver.dialog().findViewById(R.id.recyclerView)).getChildAt(0)).getChildAt(0);
        assertEquals("Maison, Logis", text(row, R.id.tv_foWord));
    }

    @Test
    public void keyboardCardForKoreanTakesTextWithoutSuggestions() {
        seedWords(Language.KOREAN, "house", "\uc9d1");
        AppDriver.drawer(activity, R.id.nav_vocabulary_test);
        AppDriver.click(view(R.id.btn_start));
        int inputType = ((EditText) card(R.id.et_answer)).getInputType();
        // The mask keeps only the class bits of the input type, which must be plain text; the
        // no-suggestions flag is tested separately.
        assertEquals(InputType.TYPE_CLASS_TEXT, inputType & InputType.TYPE_MASK_CLASS);
        assertTrue((inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0);
    }

    @Test
    public void amountStepperLimitsTheTestAndCategoriesGateTheStart() {
        // Seven words are seeded.
        seedWords("a", "1", "b", "2", "c", "3", "d", "4", "e", "5", "f", "6", "g", "7");
        AppDriver.drawer(activity, R.id.nav_vocabulary_test);
        View stepper = view(R.id.ll_plusMinus);
        AppDriver.click(stepper.findViewById(R.id.img_btn_minus));
        // One press of minus reaches the lowest amount, and the button then stops taking clicks;
        // the run below shows that this amount is five words.
        assertTrue(!stepper.findViewById(R.id.img_btn_minus).isClickable());

        Button start = (Button) view(R.id.btn_start);
        int[] boxes = {R.id.cb_inactive, R.id.cb_bad, R.id.cb_ok, R.id.cb_strong};
        // Each click toggles a category box; with all of them off, start is disabled and shows the
        // no_words text.
        for (int box : boxes) AppDriver.click(view(box));
        assertTrue(!start.isEnabled());
        assertEquals(activity.getString(R.string.no_words), start.getText().toString());
        // Switching the inactive category back on enables start again, so the new words must count
        // under it.
        AppDriver.click(view(R.id.cb_inactive));
        assertTrue(start.isEnabled());

        AppDriver.click(start);
        for (int i = 0; i < 5; i++) type("wrong");
        assertEquals("5", ((TextView) view(R.id.tv_totalAmount)).getText().toString());
        int learned = 0;
        // After five wrong answers the total is 5, and exactly five of the seven words score 0/1.
        for (String score : scores().values()) if (score.equals("0/1")) learned++;
        assertEquals(5, learned);
    }

    /** Selects the verb box and adds the verb "go" to it. */
    private void seedVerb() {
        seedLanguage();
        Verb go = new Verb();
        go.setInfinitive("go");
        go.setFirstForm("go");
        go.setSecondForm("went");
        go.setThirdForm("gone");
        // The verb box is looked up by name for French and the current native language, then
        // selected so that addVerb puts "go" into it.
        Box verbBox = db.getBoxByName(activity.getString(R.string.irregular_verbs), Language.FRENCH, db.getNaLanguage());
        db.selectBox(String.valueOf(verbBox.getBoxId()));
        db.addVerb(go);
    }

    @Test
    public void verbFlashcardTestRecordsRightAndWrong() {
        seedVerb();
        AppDriver.drawer(activity, R.id.nav_vocabulary_test);
        // iv_keyboard switches to the flashcard card, which has show, right and wrong buttons in
        // place of typing.
        AppDriver.click(view(R.id.iv_keyboard));
        AppDriver.click(view(R.id.btn_start));
        AppDriver.click(card(R.id.btn_show));
        // Show reveals all three forms, joined by commas.
        assertEquals("go, went, gone", ((TextView) card(R.id.tv_answer)).getText().toString());
        AppDriver.click(card(R.id.btn_wrong));

        assertTrue(String.valueOf(shown()), shown() instanceof VocabularyTestStartFragment);
        assertEquals(View.VISIBLE, view(R.id.iv_repeatFalse).getVisibility());
    }

    @Test
    public void verbKeyboardTestScoresFormsAndRepeatsAll() {
        seedVerb();
        AppDriver.drawer(activity, R.id.nav_vocabulary_test);
        AppDriver.click(view(R.id.btn_start));
        int[] fields = {R.id.et_infinitive, R.id.et_simple, R.id.et_participle};
        String[] forms = {"go", "went", "gone"};
        // Each form goes into its own field and is confirmed with Done; after the third field the
        // test returns to the start fragment.
        for (int i = 0; i < 3; i++) {
            EditText field = (EditText) card(fields[i]);
            field.setText(forms[i]);
            field.onEditorAction(EditorInfo.IME_ACTION_DONE);
            AppDriver.idle();
        }
        assertTrue(String.valueOf(shown()), shown() instanceof VocabularyTestStartFragment);
        // The box holds only this one verb, so the first of up to five learned verbs is "go"; its
        // comment holds the score "5".
        Verb stored = db.getRandomLearnedVerbs(5).get(0);
        assertEquals("5", stored.getComment());
        assertEquals(View.GONE, view(R.id.iv_repeatFalse).getVisibility());

        // Repeat all asks the verb again even though nothing was wrong.
        AppDriver.click(view(R.id.iv_repeatAll));
        assertEquals("go", ((TextView) card(R.id.tv_naWord)).getText().toString());
        // no solution before an answer, and Done on an empty form is wrong
        for (int id : fields) {
            EditText field = (EditText) card(id);
            assertEquals("", field.getText().toString());
            field.onEditorAction(EditorInfo.IME_ACTION_DONE);
            AppDriver.idle();
        }
        assertEquals(View.VISIBLE, view(R.id.iv_repeatFalse).getVisibility());
    }
}
