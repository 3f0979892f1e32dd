/*
 * Robolectric tests of the card box screen, its settings and holiday mode, driven through
 * AppDriver as a user would use the app. Each test gets a new VocabularyDatabase, seeds French
 * words that all start on level 1, opens screens from the drawer, and taps views or types answers.
 * It then checks the levels and scores in the database, the counts the six box graphics show, and
 * the preferences. place moves words to a level with a past learn date, which is how the
 * due-interval tests set up their cases.
 */
package de.cybedex.vokabelbox;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextSwitcher;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import de.cybedex.vokabelbox.activities.VokabelBox;
import de.cybedex.vokabelbox.fragments.CardBoxStartFragment;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.model.Language;
import de.cybedex.vokabelbox.models.Word;

import static de.cybedex.vokabelbox.AppDriver.box;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 22, 25 and 26: card box training, its resets from the settings, and holiday mode. */
@RunWith(RobolectricTestRunner.class)
public class CardBoxTest {

    /**
     * Ids of the six box graphics for levels 1 to 6, in the order shownCounts reads them.
     */
    private static final int[] BOXES = {R.id.rl_boxGraphic1, R.id.rl_boxGraphic2, R.id.rl_boxGraphic3,
            R.id.rl_boxGraphic4, R.id.rl_boxGraphic5, R.id.rl_boxGraphic6};

    private VokabelBox activity;
    private VocabularyDatabase db;

    /** The database helper is a process-wide singleton; each test opens its own fresh database. */
    @Before
    public void freshDatabase() {
        // Clearing the cached instance makes the next getInstance build a new helper instead of
        // reusing one that holds an earlier test's words.
        ReflectionHelpers.setStaticField(VocabularyDatabase.class, "instance", null);
    }

    /** French for an English speaker, a box of learned words that are in the gathering box. */
    private void seed(String... frontBack) {
        activity = AppDriver.start();
        db = VocabularyDatabase.getInstance(activity);
        db.addLanguage(String.valueOf(Language.FRENCH.getId()));
        db.setCurrentLanguage(String.valueOf(Language.FRENCH.getId()));
        db.addBox(box(activity.getString(R.string.irregular_verbs), 2));
        db.addBox(box(activity.getString(R.string.gatheringbox), 1));
        db.addBox(box("Lesson", 0));
        // Arguments come in front/back pairs, so an odd count would read past the end of the
        // array.
        for (int i = 0; i < frontBack.length; i += 2) {
            Word word = new Word();
            word.setFrontText(frontBack[i]);
            word.setBackText(frontBack[i + 1]);
            word.setCorrectness(1);
            db.addVocable(word);
        }
        // Marks every word of the current box as learned; the first test expects both seeded words
        // on level 1 right after this.
        for (Word word : db.getWordsOfBox(db.getCurrentBox())) db.setVocableLearnStatus(word.getKey(), true);
    }


    private Fragment shown() {
        return AppDriver.shown(activity);
    }

    private View view(int id) {
        return shown().getView().findViewById(id);
    }

    /** Card box level and learnIndex of each word by its front text. */
    private Map<String, String> levels() {
        Map<String, String> levels = new HashMap<>();
        for (Word word : db.getWordsOfBox(db.getCurrentBox())) {
            // Builds values like "2/5" (level, slash, score), which the assertions compare as
            // strings.
            levels.put(word.getFrontText(), word.getLevel() + "/" + word.getScore());
        }
        return levels;
    }

    /** The numbers the six box graphics show. */
    private String shownCounts() {
        StringBuilder counts = new StringBuilder();
        for (int box : BOXES) {
            TextSwitcher amount = (TextSwitcher) view(box).findViewById(R.id.ts_amount);
            // Reads the TextSwitcher's current child, which holds the set number only because of
            // AppDriver.RealViewAnimator.
            counts.append(((TextView) amount.getCurrentView()).getText()).append(' ');
        }
        // trim drops the space after the last count, giving for example "2 0 0 0 0 0".
        return counts.toString().trim();
    }

    /** Types into the card on screen: "right" types the solution of the prompted word. */
    private void type(String answer) {
        View card = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerMain).getView();
        String prompt = ((TextView) card.findViewById(R.id.tv_naWord)).getText().toString();
        for (Word word : db.getWordsOfBox(db.getCurrentBox())) {
            // Any other answer, such as "wrong", is typed as it is and is expected to be
            // incorrect.
            if (answer.equals("right") && word.getFrontText().equals(prompt)) answer = word.getBackText();
        }
        EditText field = (EditText) card.findViewById(R.id.et_answer);
        field.setText(answer);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppDriver.idle();
    }

    @Test
    public void trainingMovesWordsAndThumbsUpCorrects() {
        seed("house", "maison", "dog", "chien");
        AppDriver.drawer(activity, R.id.nav_card_box);
        assertTrue(String.valueOf(shown()), shown() instanceof CardBoxStartFragment);
        assertEquals("2 0 0 0 0 0", shownCounts());

        AppDriver.click(view(R.id.btn_start));
        type("right");
        // After both answers the screen returns to the start fragment. The right word moves to
        // level 2 with score 5 and the wrong one stays on level 1 with score 0, so the counts read
        // "1 1 0 0 0 0".
        type("wrong");

        assertTrue(String.valueOf(shown()), shown() instanceof CardBoxStartFragment);
        assertEquals("1 1 0 0 0 0", shownCounts());
        Map<String, String> levels = levels();
        assertTrue(levels.toString(), levels.containsValue("2/5") && levels.containsValue("1/0"));

        AppDriver.click(view(R.id.iv_wordList));
        Dialog dialog = AppDriver.dialog();
        ViewGroup rows = (ViewGroup) ((RecyclerView) dialog.findViewById(R.id.recyclerView)).getChildAt(0);
        View thumbsUp = null;
        // The last visible thumbs-up icon in the word list is clicked. Afterwards both words are
        // expected on level 2, in the database and on screen.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View icon = rows.getChildAt(i).findViewById(R.id.iv_thumbsUp);
            if (icon.getVisibility() == View.VISIBLE) thumbsUp = icon;
        }
        AppDriver.click(thumbsUp);
        dialog.dismiss();
        AppDriver.idle();
        assertArrayEquals(new float[]{0, 2, 0, 0, 0, 0}, db.countWordsPerBox(), 0);
        assertEquals("0 2 0 0 0 0", shownCounts());
    }

    @Test
    public void noWordsButtonStartsNothing() {
        seed("house", "maison");
        AppDriver.drawer(activity, R.id.nav_card_box);
        // Unticking level 1, the only level holding words, leaves nothing to practise. The start
        // button then shows the no-words text, and a click stays on this screen.
        AppDriver.click(view(R.id.rl_boxGraphic1).findViewById(R.id.checkBox));

        Button start = (Button) view(R.id.btn_start);
        assertEquals(activity.getString(R.string.no_words), start.getText().toString());
        AppDriver.click(start);
        assertTrue(String.valueOf(shown()), shown() instanceof CardBoxStartFragment);
    }

    @Test
    public void amountStepperWorksWhenTheScreenReturnsFromTheBackStack() {
        seed("house", "maison");
        AppDriver.drawer(activity, R.id.nav_card_box);
        // the settings replace the card box on the fragment back stack
        AppDriver.drawer(activity, R.id.nav_settings);
        activity.getSupportFragmentManager().popBackStack();
        AppDriver.idle();
        assertTrue(shown() instanceof CardBoxStartFragment);

        AppPreferences preferences = new AppPreferences(activity);
        // One tap on plus must raise the stored practice amount by 5 after the screen came back
        // from the back stack.
        int amount = preferences.getBoxPracticeAmount();
        AppDriver.click(view(R.id.ll_plusMinus).findViewById(R.id.img_btn_plus));
        assertEquals(amount + 5, preferences.getBoxPracticeAmount());
    }

    /** Puts the word on a level, learned the given number of days ago. */
    private void place(String front, int level, int daysAgo) {
        for (Word word : db.getWordsOfBox(db.getCurrentBox())) {
            if (!word.getFrontText().equals(front)) continue;
            db.setVocableBox(word.getKey(), level);
            // Back-dates the last learn date by daysAgo, so due intervals can be tested without
            // waiting.
            word.setLastDate(db.addDaysToDate(db.getTodayDate(), -daysAgo));
            db.updateLearnedDate(word);
        }
    }

    private String dueWords() {
        StringBuilder due = new StringBuilder();
        // Asks for up to 50 due words and sorts their one-letter fronts, so "ace" means that words
        // a, c and e are due, in any order.
        for (Word word : db.getRandomWordsByCondition(50)) due.append(word.getFrontText());
        char[] sorted = due.toString().toCharArray();
        java.util.Arrays.sort(sorted);
        return new String(sorted);
    }

    @Test
    public void dueWordsFollowLevelIntervalsAndCheckedBoxes() {
        seed("a", "1", "b", "2", "c", "3", "d", "4", "e", "5");
        place("a", 1, 0);
        place("b", 2, 3);
        place("c", 2, 4);
        place("d", 6, 179);
        place("e", 6, 180);
        // Level 1 is due at once, level 2 after 4 days (b at 3 is not due, c at 4 is), and level 6
        // after 180 days (d at 179 is not due, e at 180 is).
        assertEquals("ace", dueWords());

        AppPreferences preferences = new AppPreferences(activity);
        preferences.increaseCardBoxSetting(2);
        preferences.toggleBoxChecked(1);
        // Raising the level 2 interval leaves c at 4 days not due, and unticking box 1 drops a, so
        // only e remains.
        assertEquals("e", dueWords());
        preferences.resetCardBoxSettings();
        // Resetting the intervals makes c due again, but a stays out, because the reset does not
        // tick box 1 again.
        assertEquals("ce", dueWords());
    }

    @Test
    public void flashcardTrainingScoresTwentyAndKeepsTopAndBottomLevels() {
        seed("top", "haut", "mid", "milieu", "low", "bas");
        // top is on the highest level and past its 180 days; the loop below expects all three
        // words to come up.
        place("top", 6, 200);
        place("mid", 3, 20);
        place("low", 1, 0);
        AppDriver.drawer(activity, R.id.nav_card_box);
        AppDriver.click(view(R.id.iv_keyboard));
        AppDriver.click(view(R.id.btn_start));
        for (int i = 0; i < 3; i++) {
            View card = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerMain).getView();
            String prompt = ((TextView) card.findViewById(R.id.tv_naWord)).getText().toString();
            AppDriver.click(card.findViewById(R.id.btn_show));
            // Each card is revealed first, then only top is marked right and the others wrong.
            AppDriver.click(card.findViewById(prompt.equals("top") ? R.id.btn_right : R.id.btn_wrong));
        }
        Map<String, String> levels = levels();
        // A right answer on level 6 keeps the word there with score 20. Wrong answers send mid
        // from level 3, and low from level 1, to level 1 with score 0.
        assertEquals("6/20", levels.get("top"));
        assertEquals("1/0", levels.get("mid"));
        assertEquals("1/0", levels.get("low"));
    }

    /**
     * Presses the positive button of the latest dialog and lets posted work run.
     */
    private void confirm() {
        ((android.app.AlertDialog) AppDriver.dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    @Test
    public void settingsResetCardBoxAndLearningProgress() {
        seed("a", "1", "b", "2");
        place("a", 4, 2);
        // Gives both words a score of 40, so the effects of the two resets can be told apart.
        for (Word word : db.getWordsOfBox(db.getCurrentBox())) db.setVocableLearnIndex(word.getKey(), 40);
        AppDriver.drawer(activity, R.id.nav_settings);
        View resets = view(R.id.ll_resetButtons);

        AppDriver.click(resets.findViewById(R.id.button1));
        confirm();
        // The first reset moves all words back to level 1 but keeps a's score at 40.
        assertArrayEquals(new float[]{2, 0, 0, 0, 0, 0}, db.countWordsPerBox(), 0);
        assertEquals("1/40", levels().get("a"));

        AppDriver.click(resets.findViewById(R.id.btn_buyUpgrade));
        confirm();
        // The second reset, behind the button with id btn_buyUpgrade, also sets the scores to 0.
        assertEquals("1/0", levels().get("a"));
        assertEquals("1/0", levels().get("b"));
    }

    @Test
    public void holidayModeReplacesStartUntilEnded() {
        seed("a", "1");
        AppDriver.drawer(activity, R.id.nav_settings);
        AppDriver.click(view(R.id.ll_holidayModeButtons).findViewById(R.id.button1));
        assertTrue(new AppPreferences(activity).isHolidayMode());

        AppDriver.drawer(activity, R.id.nav_card_box);
        Button start = (Button) view(R.id.btn_start);
        // In holiday mode the start button offers to end it; confirming turns the mode off and
        // restores the start text.
        assertEquals(activity.getString(R.string.end_holiday_mode), start.getText().toString());
        AppDriver.click(start);
        confirm();
        assertTrue(!new AppPreferences(activity).isHolidayMode());
        assertEquals(activity.getString(R.string.start), start.getText().toString());
    }

    @Test
    public void boxWordListAndIntervalSettings() {
        seed("house", "maison", "dog", "chien");
        AppDriver.drawer(activity, R.id.nav_card_box);
        AppDriver.click(view(R.id.rl_boxGraphic1));
        RecyclerView list = (RecyclerView) AppDriver.dialog().findViewById(R.id.recyclerView);
        // Tapping the level 1 graphic lists its two words in a dialog.
        assertEquals(2, list.getAdapter().getItemCount());
        AppDriver.dialog().dismiss();

        AppDriver.click(view(R.id.iv_settings));
        android.app.AlertDialog settings = (android.app.AlertDialog) AppDriver.dialog();
        AppDriver.click(settings.findViewById(R.id.ll_plusMinus2).findViewById(R.id.img_btn_plus));
        AppPreferences preferences = new AppPreferences(activity);
        // One plus tap raises the level 2 interval from 4 to 5; the neutral button brings it back
        // to 4.
        assertEquals(5, preferences.getCardBoxSetting(2));
        AppDriver.click(settings.getButton(android.content.DialogInterface.BUTTON_NEUTRAL));
        assertEquals(4, preferences.getCardBoxSetting(2));
    }
}
