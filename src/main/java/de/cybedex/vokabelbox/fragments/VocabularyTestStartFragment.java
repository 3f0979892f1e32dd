/*
 * Runs the start screen of the vocabulary test. It shows per-category word counts read from the
 * database, checkboxes stored in AppPreferences, the current box and language, and, after a
 * finished run, the returned lists with a result progress bar. onAttach obtains the database and
 * the host listener. onCreateView loads lists and WordAmount values from saved state or arguments,
 * then calls initViews, updateUi, updateCounters and setupListeners in that order, since the later
 * steps use views bound by initViews. Every test start goes through startTest, and
 * onActivityResult refreshes amounts and plays CountAnimation, which interpolates the counters and
 * the learned count frame by frame.
 */
package de.cybedex.vokabelbox.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.CardAnimator;
import de.cybedex.vokabelbox.helper.DialogHelper;
import de.cybedex.vokabelbox.helper.FragmentNavigator;
import de.cybedex.vokabelbox.helper.ImageHelper;
import de.cybedex.vokabelbox.helper.UiUtils;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.model.ExerciseMode;
import de.cybedex.vokabelbox.model.Language;
import de.cybedex.vokabelbox.models.Box;
import de.cybedex.vokabelbox.models.Dialogs.DialogResultListModel;
import de.cybedex.vokabelbox.models.Verb;
import de.cybedex.vokabelbox.models.Word;
import de.cybedex.vokabelbox.models.WordAmount;
import de.cybedex.vokabelbox.views.AmountSwitcher;
import de.cybedex.vokabelbox.views.DirectionToggle;
import de.cybedex.vokabelbox.views.StepperControl;

import java.util.ArrayList;
import java.util.Collections;

public class VocabularyTestStartFragment extends Fragment {

    /**
     * Host activity cast in onAttach; receives the selected lists and the menu and box requests.
     */
    private VocabularyTestListener listener;

    private AppPreferences preferences;
    private VocabularyDatabase dataHelper;

    /**
     * How many count steps updateProgress has already pushed into currentAmountSwitcher; it only
     * grows, so each step runs once as progress rises.
     */
    private int displayedCount = 0;

    /**
     * Learned count reached so far by CountAnimation, from 0 up to the learned total, as a
     * fraction so the progress bar can move smoothly between whole numbers.
     */
    private float progress;

    /**
     * pastWordAmount is the state before the last run, newWordAmount the current database state,
     * and animatedWordAmount the in-between values that CountAnimation writes and the counters
     * display.
     */
    private WordAmount pastWordAmount, newWordAmount, animatedWordAmount;

    /**
     * Result lists of the last run; both are null when no result should be shown.
     */
    private ArrayList<Word> wordList;
    private ArrayList<Verb> verbList;
    /**
     * All four arrays are indexed alike: 0 inactive, 1 bad, 2 ok, 3 strong, matching the
     * preference index used by isVocabularyTestChecked.
     */
    private AmountSwitcher[] amountCounters = new AmountSwitcher[4];
    private TextSwitcher[] amountSwitchers = new TextSwitcher[4];
    private CheckBox[] checkBoxes = new CheckBox[4];
    private TextView infoBoxText;
    private TextView totalAmountView;
    private ImageView flagImage;
    private ImageView keyboardButton;
    private ImageView repeatFalseButton;
    private ImageView repeatAllButton;
    private ImageView vocabularyListButton;
    private ImageView backgroundImage;
    private Button startButton;
    private ProgressBar resultProgressBar;
    private RelativeLayout topView;
    private LinearLayout bottomView;
    private LinearLayout resultGraphicLayout;
    private LinearLayout infoBoxLayout;
    private LinearLayout learningDirectionLayout;
    private LinearLayout plusMinusLayout;
    private TextSwitcher currentAmountSwitcher;

    private StepperControl plusMinusView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The database is fetched here rather than in onCreateView because onCreateView reads
        // newWordAmount from it before anything else.
        dataHelper = VocabularyDatabase.getInstance(context);

        try {
            listener = (VocabularyTestListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vocabulary_test_start, container, false);

        preferences = new AppPreferences(getContext());

        newWordAmount = dataHelper.getWordAmount();
        boolean animation;

        // On restore the lists come from onSaveInstanceState and pastWordAmount equals
        // newWordAmount, so the counters show no change and the entry animation is skipped.
        if (savedInstanceState != null) {
            wordList = savedInstanceState.getParcelableArrayList("word_list");
            verbList = savedInstanceState.getParcelableArrayList("verb_list");
            pastWordAmount = newWordAmount;
            animation = false;
        } else {
            wordList = getArguments().getParcelableArrayList("word_list_bundle");
            verbList = getArguments().getParcelableArrayList("verb_list_bundle");
            pastWordAmount = getArguments().getParcelable("past_word_amount_bundle");
            animation = getArguments().getBoolean("animation_check_bundle");
        }

        // A separate copy, so CountAnimation can overwrite its values without touching
        // pastWordAmount.
        animatedWordAmount = new WordAmount(pastWordAmount);

        // Shuffling also happens after a restore, so saved result lists come back in a new order.
        if (wordList != null) {
            Collections.shuffle(wordList);
        }
        if (verbList != null) {
            Collections.shuffle(verbList);
        }

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Views must be bound before updateUi, updateCounters and setupListeners, which all use
        // these fields.
        initViews(view, (savedInstanceState != null));
        new DirectionToggle(this, learningDirectionLayout, ExerciseMode.VOCABULARY_TEST);
        updateUi();
        // false shows the counters at their values without animating.
        updateCounters(false);

        LinearLayout btnAppMenu = view.findViewById(R.id.btn_appMenu);
        btnAppMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openAppMenu();
            }
        });

        // The 500 ms delay lets the layout settle before CardAnimator plays the entry animation on
        // the top and bottom views.
        if (animation) {
            final CardAnimator animator = new CardAnimator(this, topView, bottomView, backgroundImage);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animator.playEntryAnimation();
                }
            }, 500);
        }

        setupListeners();

        // takeVocabularyTestHint decides from preferences whether the hint dialog is due.
        if (preferences.takeVocabularyTestHint()) {
            DialogHelper.showMessageDialog(this, getString(R.string.hint_vocabulary_test));
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Tastatur ausblenden
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token exists only once the view is attached, hence the null check on
        // getView().
        if (getView() != null && imm != null) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    private void setupListeners() {
        infoBoxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInfoBoxClicked();
            }
        });

        // Each checkbox starts from its stored preference; a click toggles that preference and
        // re-evaluates the start button, so the stored value and the box stay in step.
        for (int i = 0; i < checkBoxes.length; i++) {
            checkBoxes[i].setChecked(preferences.isVocabularyTestChecked(i));

            final int index = i;
            checkBoxes[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preferences.toggleVocabularyTestChecked(index);
                    updateStartButton();
                }
            });
        }
    }

    private void onInfoBoxClicked() {
        Box box = dataHelper.getCurrentBox();
        // With no current box the tap opens box management; otherwise a drop-down popup is
        // anchored to the info box.
        if (box == null) {
            listener.openMyBoxes();
        } else {
            FragmentNavigator.showDropDownPopup(this, infoBoxLayout);
        }
    }

    /***
     * Alle Views initialisieren
     *
     * @param view zugehörige View des Fragments
     */
    public void initViews(View view, boolean restored) {
        TextView title = view.findViewById(R.id.tv_title);
        infoBoxText = view.findViewById(R.id.tv_infoBox);
        flagImage = view.findViewById(R.id.iv_flag);
        keyboardButton = view.findViewById(R.id.iv_keyboard);
        startButton = view.findViewById(R.id.btn_start);
        topView = view.findViewById(R.id.topView);
        bottomView = view.findViewById(R.id.bottomView);
        plusMinusLayout = view.findViewById(R.id.ll_plusMinus);
        infoBoxLayout = view.findViewById(R.id.ll_infoBox);
        resultGraphicLayout = view.findViewById(R.id.ll_resultGraphic);
        currentAmountSwitcher = view.findViewById(R.id.ts_currentAmount);
        totalAmountView = view.findViewById(R.id.tv_totalAmount);
        resultProgressBar = view.findViewById(R.id.pb_result);
        repeatFalseButton = view.findViewById(R.id.iv_repeatFalse);
        repeatAllButton = view.findViewById(R.id.iv_repeatAll);
        vocabularyListButton = view.findViewById(R.id.iv_vocabularyList);
        backgroundImage = view.findViewById(R.id.iv_background);
        learningDirectionLayout = view.findViewById(R.id.ll_learningDirection);

        title.setText(R.string.nav_vocabulary_test);
        checkBoxes[0] = view.findViewById(R.id.cb_inactive);
        checkBoxes[1] = view.findViewById(R.id.cb_bad);
        checkBoxes[2] = view.findViewById(R.id.cb_ok);
        checkBoxes[3] = view.findViewById(R.id.cb_strong);

        amountSwitchers[0] = view.findViewById(R.id.ts_inactive);
        amountSwitchers[1] = view.findViewById(R.id.ts_bad);
        amountSwitchers[2] = view.findViewById(R.id.ts_ok);
        amountSwitchers[3] = view.findViewById(R.id.ts_strong);

        for (int i = 0; i < amountSwitchers.length; i++) {
            // One AmountSwitcher per category, passed its index and a 3000 ms duration that
            // matches CountAnimation.
            amountCounters[i] = new AmountSwitcher(this, amountSwitchers[i], i, false, 3000);
        }

        // Fabrik initialisieren
        currentAmountSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView view = new TextView(getContext());
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                view.setTextColor(ContextCompat.getColor(getContext(), R.color.green));
                return view;
            }
        });

        // Startwert setzen: bei Wiederherstellung die Anzahl gelernter Einträge, sonst 0
        if (restored) {
            currentAmountSwitcher.setText(String.valueOf(countLearned()));
        } else {
            currentAmountSwitcher.setText("0");
        }
    }

    /**
     * Called once from updateUi and again after every toggle, so the icon always mirrors the
     * stored keyboard setting.
     */
    public void updateKeyboardIcon() {
        if (preferences.isVocabularyTestKeyboard()) {
            keyboardButton.setImageResource(R.drawable.ic_keyboard);
        } else {
            keyboardButton.setImageResource(R.drawable.ic_keyboard_deactivated);
        }
    }

    /***
     * Alle Views verwalten und Reaktionen festlegen
     */
    public void updateUi() {

        keyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferences.toggleVocabularyTestKeyboard();
                updateKeyboardIcon();
            }
        });

        updateKeyboardIcon();

        Box box = dataHelper.getCurrentBox();
        Language language = dataHelper.getCurrentLanguage();

        // Irregular-verb boxes hide the direction toggle; gathering boxes only recolour the text.
        if (box != null && box.isIrregularVerbs()) {
            infoBoxText.setTextColor(ContextCompat.getColor(getContext(), R.color.blue));
            learningDirectionLayout.setVisibility(View.INVISIBLE);
        } else if (box != null && box.isGathering()) {
            infoBoxText.setTextColor(ContextCompat.getColor(getContext(), R.color.orange_500));
        }
        flagImage.setImageResource(language.getFlagResId());

        // A missing box shows the same prompt as a missing language.
        if (language == Language.NOT_SET || box == null) {
            infoBoxText.setText(R.string.add_language);
        } else {
            infoBoxText.setText(box.getDisplayName(getActivity()));
            setStartClickListener();
        }

        // The result area is hidden until a run has returned lists; the repeat-false button is
        // hidden when allLearned finds nothing left to repeat.
        if (wordList == null && verbList == null) {
            resultGraphicLayout.setVisibility(View.INVISIBLE);
        } else {
            if (allLearned()) {
                repeatFalseButton.setVisibility(View.GONE);
            } else {
                repeatFalseButton.setVisibility(View.VISIBLE);
                repeatFalseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startTest(getUnlearnedWords(), getUnlearnedVerbs());
                    }
                });
            }
        }

        // The bar maximum is size times 1000 so updateProgress can set fractional progress: with 8
        // words and progress 2.5, max is 8000 and the bar is at 2500.
        if (wordList != null) {
            resultProgressBar.setMax(wordList.size() * 1000);
            totalAmountView.setText(String.valueOf(wordList.size()));
            updateProgress();
        } else if (verbList != null) {
            resultProgressBar.setMax(verbList.size() * 1000);
            totalAmountView.setText(String.valueOf(verbList.size()));
            updateProgress();
        }

        repeatAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTest(getAllWords(), getAllVerbs());
            }
        });

        vocabularyListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResultList();
            }
        });

        // Created only once, so repeated updateUi calls after a result do not add a second
        // stepper.
        if (plusMinusView == null) {
            plusMinusView = new StepperControl(this, plusMinusLayout, 233);
        }
    }

    private void showResultList() {
        DialogResultListModel model = new DialogResultListModel(wordList, verbList, 233);
        DialogHelper.showResultListDialog(this, model);
    }

    private void startTest(ArrayList<Word> words, ArrayList<Verb> verbs) {
        // Images of the top view and of the bottom view with the button are taken before the host
        // switches screens, so the overlays can cover the transition.
        Bitmap screenshot = UiUtils.viewToBitmap(topView);
        Bitmap buttonImage = UiUtils.captureViewWithButton(getActivity(), bottomView, startButton);
        ImageHelper.showOverlays(screenshot, buttonImage, getActivity(), startButton.getHeight());

        // Words take precedence; verbs are passed only when words is null, which may itself be
        // null.
        if (words != null) {
            listener.onWordsSelected(words);
        } else {
            listener.onVerbsSelected(verbs);
        }
    }

    /**
     * Picks entries whose isFresh() is false and passes fresh copies, so the next run cannot
     * change the objects held in wordList; returns null when there is no word list, which makes
     * startTest fall through to the verb branch.
     */
    private ArrayList<Word> getUnlearnedWords() {
        if (wordList == null) return null;

        ArrayList<Word> words = new ArrayList<>();

        for (Word word : wordList) {
            if (!word.isFresh()) {
                words.add(copyWord(word));
            }
        }
        return words;
    }

    private ArrayList<Word> getAllWords() {
        if (wordList == null) return null;

        ArrayList<Word> words = new ArrayList<>();

        for (Word word : wordList) {
            words.add(copyWord(word));
        }
        return words;
    }

    /**
     * Same selection for verbs, using isForward() as the test.
     */
    private ArrayList<Verb> getUnlearnedVerbs() {
        if (verbList == null) return null;

        ArrayList<Verb> verbs = new ArrayList<>();

        for (Verb verb : verbList) {
            if (!verb.isForward()) {
                verbs.add(copyVerb(verb));
            }
        }
        return verbs;
    }

    private ArrayList<Verb> getAllVerbs() {
        if (verbList == null) return null;

        ArrayList<Verb> verbs = new ArrayList<>();

        for (Verb verb : verbList) {
            verbs.add(copyVerb(verb));
        }
        return verbs;
    }

    /**
     * Copies field by field into a new Word; fields not listed here keep the defaults of the Word
     * constructor.
     */
    private Word copyWord(Word from) {
        Word to = new Word();

        to.setKey(from.getKey());
        to.setFrontText(from.getFrontText());
        to.setBackText(from.getBackText());
        to.setLastDate(from.getLastDate());
        to.setScore(from.getScore());
        to.setLevel(from.getLevel());
        to.setHint(from.getHint());
        to.setFlag(from.getFlag());
        to.setCorrect(from.isCorrect());

        return to;
    }

    private Verb copyVerb(Verb from) {
        Verb to = new Verb();

        to.setKey(from.getKey());
        to.setInfinitive(from.getInfinitive());
        to.setFirstForm(from.getFirstForm());
        to.setSecondForm(from.getSecondForm());
        to.setThirdForm(from.getThirdForm());
        to.setComment(from.getComment());
        to.setCategory(from.getCategory());
        to.setStatus(from.getStatus());

        return to;
    }

    /**
     * True when every word is fresh and every verb is forward; null lists count as fully learned.
     */
    private boolean allLearned() {
        if (wordList != null) {
            for (Word word : wordList) {
                if (!word.isFresh()) return false;
            }
        }

        if (verbList != null) {
            for (Verb verb : verbList) {
                if (!verb.isForward()) return false;
            }
        }

        return true;
    }

    /***
     * Der Start-Button wird dementsprechend aktiviert oder deaktiviert
     */
    private void updateStartButton() {
        // Enabled only when at least one checked category has entries in newWordAmount.
        if (countSelected() > 0) {
            startButton.setEnabled(true);
            startButton.setText(R.string.start);
        } else {
            startButton.setEnabled(false);
            startButton.setText(R.string.no_words);
        }
    }

    /***
     * @return Anzahl der Vokabeln in den angehakten Kategorien
     */
    private int countSelected() {
        // Sums the newWordAmount categories whose checkbox preference is set, e.g. only bad and ok
        // checked with 5 and 7 entries gives 12.
        return newWordAmount.sumSelected(
                preferences.isVocabularyTestChecked(0),
                preferences.isVocabularyTestChecked(1),
                preferences.isVocabularyTestChecked(2),
                preferences.isVocabularyTestChecked(3)
        );
    }

    public void setStartClickListener() {
        updateStartButton();
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box is read at click time, since it may have changed after the listener was
                // set.
                VocabularyDatabase db = VocabularyDatabase.getInstance(getActivity());

                ArrayList<Word> words = null;
                ArrayList<Verb> verbs = null;

                // Only checkbox 0 chooses the query: set draws from learning entries, unset from
                // learned ones; the count comes from the stepper preference.
                if (db.getCurrentBox().isIrregularVerbs()) {
                    verbs = preferences.isVocabularyTestChecked(0)
                            ? db.getRandomLearningVerbs(preferences.getVocabularyTestAmount())
                            : db.getRandomLearnedVerbs(preferences.getVocabularyTestAmount());
                } else {
                    words = preferences.isVocabularyTestChecked(0)
                            ? db.getRandomLearningWords(preferences.getVocabularyTestAmount())
                            : db.getRandomLearnedWords(preferences.getVocabularyTestAmount());
                }

                startTest(words, verbs);
            }
        });
    }

    private void startAnimation() {
        CountAnimation animation = new CountAnimation();
        bottomView.startAnimation(animation);
    }

    /**
     * The 500 ms delay puts the count animation after the screen has become visible again.
     */
    private void delayedAnimation() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimation();
            }
        }, 500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // 219 only replays the count animation on the existing state.
            case 219: {
                delayedAnimation();
                break;
            }
            case 211: {
                // 211 moves the current amounts into pastWordAmount and reloads the new ones, so
                // the animation runs from the old to the new counts; clearing the lists before
                // updateUi hides the result area.
                pastWordAmount = new WordAmount(newWordAmount);
                newWordAmount = dataHelper.getWordAmount();
                wordList = null;
                verbList = null;
                updateUi();
                startAnimation();
                break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the lists are saved; the amounts are reloaded from the database on restore.
        outState.putParcelableArrayList("word_list", wordList);
        outState.putParcelableArrayList("verb_list", verbList);
    }

    /**
     * Interface, mit dem Vokabeltest in der Activity gestartet wird,
     * sowie App-Menü und das Hinzufügen einer Sprache
     */
    public interface VocabularyTestListener {

        /**
         * Receives the words for a new test run.
         */
        void onWordsSelected(ArrayList<Word> words);

        /**
         * Receives the verbs for a new test run.
         */
        void onVerbsSelected(ArrayList<Verb> verbs);

        /**
         * Opens the app menu.
         */
        void openAppMenu();

        /**
         * Opens box management when no box is selected.
         */
        void openMyBoxes();
    }

    /**
     * Counts fresh words, or forward verbs only when there is no word list; 0 when both lists are
     * null.
     */
    private int countLearned() {
        int count = 0;

        if (wordList != null) {
            for (Word word : wordList) {
                if (word.isFresh()) {
                    count++;
                }
            }
        } else if (verbList != null) {
            for (Verb verb : verbList) {
                if (verb.isForward()) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Passes all three amounts so each counter can show the interpolated value when animation is
     * true, or the final one otherwise.
     */
    private void updateCounters(boolean animation) {
        for (AmountSwitcher counter : amountCounters) {
            counter.updateAmount(animation, pastWordAmount, newWordAmount, animatedWordAmount);
        }
    }

    private void updateProgress() {
        // Runs only when the rounded-up progress has passed the steps already shown; e.g. at
        // progress 2.3 with displayedCount 2 it shows 3 and moves displayedCount to 3.
        if (displayedCount < (int) Math.ceil(progress)) {
            Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.increase_number_in);
            Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.increase_number_out);
            // Splits 3000 ms over the learned count, e.g. 6 learned gives 500 ms per step, so the
            // number finishes together with the bar.
            long duration = 3000 / countLearned();

            in.setDuration(duration);
            out.setDuration(duration);

            currentAmountSwitcher.setInAnimation(in);
            currentAmountSwitcher.setOutAnimation(out);
            currentAmountSwitcher.setText(String.valueOf((int) Math.ceil(progress)));

            displayedCount++;
        }

        // Scaled by 1000 to match the maximum set in updateUi.
        resultProgressBar.setProgress((int) (progress * 1000));
    }

    /**
     * A 3000 ms animation with no visual transformation of its own; each frame it writes
     * interpolated values into animatedWordAmount and progress and refreshes the counters and the
     * bar.
     */
    class CountAnimation extends Animation {

        int initialCount;

        CountAnimation() {
            // Fixed at creation, so the target of the count does not move while the animation
            // runs.
            initialCount = countLearned();

            setDuration(3000);
            setInterpolator(new AccelerateDecelerateInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // A total of 0 uses base 1 to avoid a zero base; e.g. past amount1 10, new 14 and
            // interpolatedTime 0.25 give base 11.
            float targetBase = newWordAmount.getTotal() == 0 ? 1 : newWordAmount.getAmount1();
            float startBase = pastWordAmount.getTotal() == 0 ? 1 : pastWordAmount.getAmount1();
            animatedWordAmount.setBaseAmount(startBase + (targetBase - startBase) * interpolatedTime);

            // Each category moves linearly: past 4, new 8 at interpolatedTime 0.5 gives 6.
            for (int i = 0; i < 4; i++) {
                animatedWordAmount.setAmount(
                        i,
                        pastWordAmount.getAmount(i) + ((newWordAmount.getAmount(i) - pastWordAmount.getAmount(i)) * interpolatedTime)
                );
            }

            updateCounters(true);

            // Rises from 0 to initialCount; with 6 learned and interpolatedTime 0.5, progress is
            // 3.
            progress = (initialCount * interpolatedTime);
            updateProgress();
        }
    }
}
