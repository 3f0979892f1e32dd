/*
 * Hosts one card-box practice session. It takes random words from the database, shows a progress
 * fragment, and swaps in one exercise fragment per word: a typing fragment when the keyboard
 * preference is set, otherwise a flashcard. Each finished word comes back through onWordDone,
 * which records it, advances the progress and either shows the next exercise or, after the last
 * word, scores every result and hands the results to the host. counter is the index of the next
 * word to show and is incremented as each fragment is created, so it runs one ahead of the word on
 * screen. The lists, counter and box counts are saved, and the child fragments are found again by
 * tag.
 */
package de.cybedex.vokabelbox.fragments.exercise;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.ImageHelper;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.fragments.ExerciseProgressFragment;
import de.cybedex.vokabelbox.model.ExerciseMode;
import de.cybedex.vokabelbox.models.Word;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Container for Exercise Fragments
 */
public class ExerciseContainerFragment extends Fragment {

    /**
     * The tags find the two child fragments after recreation; the keys name the entries written in
     * onSaveInstanceState and read in onViewCreated.
     */
    private static String EXERCISE_TAG = "exercise_fragment";
    private static String PROGRESS_TAG = "exercise_progress_fragment";
    private static String WORD_LIST_KEY = "wordList";
    private static String RESULT_WORD_LIST_KEY = "resultWordList";
    private static String COUNTER_KEY = "counter";
    private static String PAST_BOX_AMOUNT_KEY = "past_box_amount";

    //Interfaces
    private ExerciseContainerListener listener;
    private VocabularyDatabase database;
    private AppPreferences preferences;

    //Views
    private ImageView imageView;

    //Objects
    private Fragment exerciseFragment;
    private ExerciseProgressFragment progressFragment;

    //Bundled objects
    private ArrayList<Word> wordList;
    private ArrayList<Word> resultWordList;
    /**
     * Word counts per box, captured once at session start before any scores are applied and passed
     * unchanged to onExerciseFinished.
     */
    private float[] pastBoxAmounts;

    //Helpful Fields
    private int counter = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (ExerciseContainerListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both helpers are set here, because onViewCreated uses them right afterwards.
        preferences = new AppPreferences(getContext());
        database = VocabularyDatabase.getInstance(getContext());
        return inflater.inflate(R.layout.fragment_exercise_container, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        imageView = (ImageView) view.findViewById(R.id.imageView);

        if (savedInstanceState == null) {
            // Box counts are taken before words are loaded or scored. The progress fragment needs
            // wordList, and showSplashImage shows the first word at counter 0.
            pastBoxAmounts = database.countWordsPerBox();
            resultWordList = new ArrayList<>();
            loadWordList();
            showProgressFragment();
            showSplashImage();
        } else {
            pastBoxAmounts = savedInstanceState.getFloatArray(PAST_BOX_AMOUNT_KEY);
            wordList = savedInstanceState.getParcelableArrayList(WORD_LIST_KEY);
            resultWordList = savedInstanceState.getParcelableArrayList(RESULT_WORD_LIST_KEY);
            counter = savedInstanceState.getInt(COUNTER_KEY);
            // The fragment manager restores the child fragments itself, so only the references are
            // fetched by tag and no new fragments are created.
            progressFragment = (ExerciseProgressFragment) getFragmentManager()
                    .findFragmentByTag(PROGRESS_TAG);
            exerciseFragment = getFragmentManager().findFragmentByTag(EXERCISE_TAG);
        }
    }

    private void loadWordList() { wordList = database.getRandomWordsByCondition(preferences.getBoxPracticeAmount()); }

    private void showProgressFragment() {
        progressFragment = new ExerciseProgressFragment();
        Bundle bundle = new Bundle();
        // The maximum equals the number of words, so each onWordDone call advances the progress by
        // one step.
        bundle.putInt("progress_max_bundle", wordList.size());
        bundle.putInt("fragment_code_bundle", 234);
        progressFragment.setArguments(bundle);
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragmentContainerExerciseProgress, progressFragment, PROGRESS_TAG)
                .commit();
    }

    public void showSplashImage() {
        // A static snapshot bitmap covers the screen while the first exercise is placed behind it
        // without animation. The split animation then starts, and the image is hidden by a handler
        // post 1 ms later.
        imageView.setImageDrawable(
                new BitmapDrawable(getResources(), ImageHelper.snapshot));
        imageView.setVisibility(ImageView.VISIBLE);
        showNextExercise(false);
        ImageHelper.startSplitAnimation(getActivity());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                imageView.setVisibility(View.GONE);
            }
        }, 1);
    }

    /**
     * Because counter already points past the shown word, counter < size means words remain.
     * Example: with 3 words, counter is 3 while the third is shown, so its onWordDone finishes the
     * session.
     */
    public void onWordDone(Word word) {
        resultWordList.add(word);
        progressFragment.advanceProgress();
        if (counter < wordList.size()) {
            showNextExercise(true);
        } else {
            finishExercises();
        }
    }

    private void showNextExercise(boolean animateToNext) {
        if (preferences.isBoxPracticeKeyboard()) showFirstLastFragment(animateToNext);
        else showExerciseFragment(animateToNext);
    }

    public void notifyExerciseResult() {
        // Forwards code 217 as both request and result code to the exercise fragment currently
        // shown.
        exerciseFragment.onActivityResult(217, 217, null);
    }

    private void finishExercises() {
        // Scores are written before the host receives the result list.
        applyWordScores();
        listener.onExerciseFinished(resultWordList, pastBoxAmounts);
    }

    private void applyWordScores() {
        // Keyboard card box practice gives 5 points per word; the other mode gives 20.
        int points = preferences.isBoxPracticeKeyboard() ? 5 : 20;
        // Each result word first gets its points adjusted and then its level updated, both through
        // the database.
        for (Word word : resultWordList) {
            word.adjustPoints(database, points);
            word.updateLevel(database);
        }
    }

    private void showExerciseFragment(boolean animateToNext) {
        // Uses the word at counter and then increments counter for the next call.
        exerciseFragment = new FlashcardFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("word_bundle", wordList.get(counter));
        bundle.putSerializable("exercise_mode_bundle", ExerciseMode.CARD_BOX);
        counter++;
        exerciseFragment.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Enter and exit animations are used only for later words; the first fragment appears
        // under the splash image.
        if (animateToNext) transaction.setCustomAnimations(R.anim.enter, R.anim.exit);
        transaction.replace(R.id.fragmentContainerMain, exerciseFragment, EXERCISE_TAG).commit();
    }

    private void showFirstLastFragment(boolean animateToNext) {
        exerciseFragment = new WriteExerciseFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("word_bundle", wordList.get(counter));
        bundle.putSerializable("exercise_mode_bundle", ExerciseMode.CARD_BOX);
        // The first flag is computed before the increment and the last flag after it. Example:
        // with 5 words, showing index 4 makes counter 5, which equals the size, so the last flag
        // is true. With a single word, both flags are true.
        bundle.putBoolean("exercise_first_word_bundle", counter == 0);
        counter++;
        bundle.putBoolean("exercise_last_word_bundle", counter == wordList.size());
        exerciseFragment.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (animateToNext) transaction.setCustomAnimations(R.anim.enter, R.anim.exit);
        transaction.replace(R.id.fragmentContainerMain, exerciseFragment, EXERCISE_TAG).commit();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Mirrors the restore branch of onViewCreated key for key.
        savedInstanceState.putParcelableArrayList(WORD_LIST_KEY, wordList);
        savedInstanceState.putParcelableArrayList(RESULT_WORD_LIST_KEY, resultWordList);
        savedInstanceState.putInt(COUNTER_KEY, counter);
        savedInstanceState.putFloatArray(PAST_BOX_AMOUNT_KEY, pastBoxAmounts);
    }

    // clears the child fragment manager field of the support Fragment via reflection
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The field is looked up by the name "mChildFragmentManager"; if the support library has no such field,
            // this throws and detach crashes.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            // Sets the child fragment manager field of this instance to null once detach has
            // finished.
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public interface ExerciseContainerListener {

        void onExerciseFinished(ArrayList<Word> wordList, float[] amounts);
    }
}
