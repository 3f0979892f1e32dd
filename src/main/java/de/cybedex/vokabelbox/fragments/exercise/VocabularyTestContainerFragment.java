/*
 * Runs a vocabulary test as a sequence of child fragments, one per word, inside this container,
 * with a progress fragment above them. Each word is shown as a write exercise or a flashcard
 * depending on the keyboard preference, and wordIndex is advanced as soon as a word is shown. The
 * host passes every finished word to addResult, which either loads the next word or scores all
 * results and hands them to the host. The word list, the results and wordIndex are saved, and the
 * child fragments are found again by tag after recreation.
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
import de.cybedex.vokabelbox.fragments.ExerciseProgressFragment;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.ImageHelper;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.model.ExerciseMode;
import de.cybedex.vokabelbox.models.Verb;
import de.cybedex.vokabelbox.models.Word;
import de.cybedex.vokabelbox.models.WordAmount;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * {@link Fragment} subclass.
 */
public class VocabularyTestContainerFragment extends Fragment {
    private AppPreferences preferences;
    private VocabularyDatabase dataHelper;
    private ExerciseContainerListener listener;
    private ImageView splashImage;
    /**
     * Tags under which the child fragments are added, used to find them again after recreation.
     */
    private static String EXERCISE_TAG = "exercise_fragment";
    private static String PROGRESS_TAG = "exercise_progress_fragment";
    private static String WORD_LIST_KEY = "wordList";
    private static String RESULT_WORD_LIST_KEY = "resultWordList";
    private static String COUNTER_KEY = "counter";

    private Fragment currentFragment;


    private ArrayList<Word> wordList;
    private ArrayList<Word> resultWordList;
    /**
     * Index of the next word to show, not of the word on screen; showFlashcard and
     * showWriteExercise increment it right after reading.
     */
    private int wordIndex = 0;
    private ExerciseProgressFragment progressFragment;

    public interface ExerciseContainerListener {
        void onExerciseFinished(ArrayList<Word> resultWordList, ArrayList<Verb> resultVerbList, WordAmount wordAmount);
    }

    public VocabularyTestContainerFragment() {
        // Required empty public constructor
    }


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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        preferences = new AppPreferences(getContext());
        dataHelper = VocabularyDatabase.getInstance(getContext());

        return inflater.inflate(R.layout.fragment_exercise_container, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        splashImage = (ImageView) view.findViewById(R.id.imageView);

        // Only a first creation adds the progress fragment and the first exercise; on recreation
        // the child fragment manager restores them, and only the references are looked up.
        if (savedInstanceState == null) {
            wordList = getArguments().getParcelableArrayList("word_list_bundle");
            resultWordList = new ArrayList<>();
            addProgressFragment();
            showSplashImage();
        } else {
            wordList = savedInstanceState.getParcelableArrayList(WORD_LIST_KEY);
            resultWordList = savedInstanceState.getParcelableArrayList(RESULT_WORD_LIST_KEY);
            wordIndex = savedInstanceState.getInt(COUNTER_KEY);

            progressFragment = (ExerciseProgressFragment) getChildFragmentManager().findFragmentByTag(PROGRESS_TAG);
            currentFragment = getChildFragmentManager().findFragmentByTag(EXERCISE_TAG);
        }
    }

    private void addProgressFragment() {
        progressFragment = new ExerciseProgressFragment();
        Bundle args = new Bundle();

        // The progress maximum is the number of words, so each addResult call advances it by one
        // word.
        args.putInt("progress_max_bundle", wordList.size());
        args.putInt("fragment_code_bundle", 233);

        progressFragment.setArguments(args);

        getChildFragmentManager().beginTransaction().
                replace(R.id.fragmentContainerExerciseProgress, progressFragment, PROGRESS_TAG).commit();
    }

    public void showSplashImage() {
        // The splash shows the bitmap held in ImageHelper.snapshot while the first exercise is
        // added without animation.
        splashImage.setImageDrawable(new BitmapDrawable(getResources(), ImageHelper.snapshot));
        splashImage.setVisibility(View.VISIBLE);
        showNextExercise(false);
        ImageHelper.startSplitAnimation(getActivity());

        // The splash is hidden by a handler post delayed by 1 ms, after the first exercise and the
        // split animation have been started.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                splashImage.setVisibility(View.GONE);
            }
        }, 1);
    }

    /**
     * Takes the exercise result and add it to the result word list. Then the progress bar is
     * refreshed and a new exercise is loaded. If it was the last word in the list, the results are
     * send to the host activity.
     *
     * @param word finished exercise item
     */
    public void addResult(Word word) {
        // With 3 words the first exercise leaves wordIndex at 1; results then see 1 < 3 and show
        // word 2, 2 < 3 and show word 3, and 3 < 3 fails, so the test finishes.
        resultWordList.add(word);

        progressFragment.advanceProgress();

        if (wordIndex < wordList.size()) {
            showNextExercise(true);
        } else {
            finishExercises();
        }
    }

    /**
     * Shows the next word either as a write exercise or as a flashcard, depending on the settings
     */
    private void showNextExercise(boolean animate) {
        if (preferences.isVocabularyTestKeyboard()) {
            showWriteExercise(animate);
        } else {
            showFlashcard(animate);
        }
    }

    public void forwardResult() {
        // Passes code 217 to the current exercise fragment's onActivityResult; PairModeFragment
        // treats that code as the signal to advance.
        currentFragment.onActivityResult(217, 217, null);
    }

    /**
     * Updates the word statistics and passes the results to the listener
     */
    private void finishExercises() {
        // The word amount is read before the points of this test are adjusted.
        WordAmount wordAmount = dataHelper.getWordAmount();

        updateWordStatistics();
        listener.onExerciseFinished(resultWordList, null, wordAmount);
    }

    private void updateWordStatistics() {
        // The point limit passed to adjustPoints is 5 for keyboard tests and 15 for flashcard
        // tests.
        int maxPoints = (preferences.isVocabularyTestKeyboard()) ? 5 : 15;

        for (Word word : resultWordList) {
            word.adjustPoints(dataHelper, maxPoints);
        }
    }

    /**
     * Shows the next word as a flashcard.
     *
     * @param animate play the enter and exit animation
     */
    private void showFlashcard(boolean animate) {
        currentFragment = new FlashcardFragment();

        Bundle args = new Bundle();

        args.putParcelable("word_bundle", wordList.get(wordIndex));
        args.putSerializable("exercise_mode_bundle", ExerciseMode.VOCABULARY_TEST);
        // Incremented after the word is read, so wordIndex already names the next word when the
        // result arrives.
        wordIndex++;

        currentFragment.setArguments(args);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        if (animate) {
            transaction.
                    setCustomAnimations(R.anim.enter,
                            R.anim.exit);
        }

        transaction.
                replace(R.id.fragmentContainerMain, currentFragment, EXERCISE_TAG).commit();
    }

    private void showWriteExercise(boolean animate) {
        currentFragment = new WriteExerciseFragment();

        Bundle bundle = new Bundle();

        bundle.putParcelable("word_bundle", wordList.get(wordIndex));
        bundle.putSerializable("exercise_mode_bundle", ExerciseMode.VOCABULARY_TEST);
        // With 3 words, the third word sees wordIndex 2 before the increment (not first) and 3
        // after it, which equals the size, so it is flagged as the last word.
        bundle.putBoolean("exercise_first_word_bundle", (wordIndex == 0));
        wordIndex++;
        bundle.putBoolean("exercise_last_word_bundle", (wordIndex == wordList.size()));

        currentFragment.setArguments(bundle);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        if (animate) {
            transaction.
                    setCustomAnimations(R.anim.enter,
                            R.anim.exit);
        }

        transaction.
                replace(R.id.fragmentContainerMain, currentFragment, EXERCISE_TAG).commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelableArrayList(WORD_LIST_KEY, wordList);
        outState.putParcelableArrayList(RESULT_WORD_LIST_KEY, resultWordList);
        outState.putInt(COUNTER_KEY, wordIndex);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Sets the private mChildFragmentManager field of the support Fragment to null through
            // reflection after detaching; if the field does not exist or cannot be written, a
            // RuntimeException is thrown.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
