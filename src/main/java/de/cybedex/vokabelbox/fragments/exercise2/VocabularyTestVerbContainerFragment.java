/*
 * Runs a vocabulary test over a list of verbs, showing one child exercise fragment per verb next
 * to a progress fragment. The keyboard preference decides, for each verb, between a typed
 * ExerciseVerbFragment and a FlashcardFragment. verbIndex points at the next verb to show and is
 * incremented as each exercise is built. onVerbAnswered collects answered verbs and advances
 * progress, then either shows the next verb or, after the last one, scores every answered verb and
 * reports them to the host. The lists, the index and the child fragments survive recreation
 * through saved state and fragment tags.
 */
package de.cybedex.vokabelbox.fragments.exercise2;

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
import de.cybedex.vokabelbox.fragments.exercise.FlashcardFragment;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.ImageHelper;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.model.ExerciseMode;
import de.cybedex.vokabelbox.models.Verb;
import de.cybedex.vokabelbox.models.Word;
import de.cybedex.vokabelbox.models.WordAmount;

import java.util.ArrayList;

public class VocabularyTestVerbContainerFragment extends Fragment {

    /**
     * The tags let onViewCreated find the child fragments the FragmentManager recreated; the keys
     * name the saved state entries.
     */
    private static String EXERCISE_FRAGMENT_TAG = "exercise_fragment";
    private static String EXERCISE_PROGRESS_FRAGMENT_TAG = "exercise_progress_fragment";
    private static String VERB_LIST_KEY = "verbList";
    private static String RESULT_VERB_LIST_KEY = "resultVerbList";
    private static String COUNTER_KEY = "counter";

    private OnExerciseFinishedListener mListener;
    private ExerciseProgressFragment progressFragment;
    /**
     * The current child exercise, replaced for each verb; notifyExerciseFragment forwards to it.
     */
    private Fragment exerciseFragment;

    private ImageView transitionImage;
    private AppPreferences preferences;
    private VocabularyDatabase database;

    private ArrayList<Verb> verbList;
    /**
     * Verbs answered so far, in answer order; finishExercise scores all of them.
     */
    private ArrayList<Verb> resultVerbList;

    /**
     * Index of the next verb to show, not of the one on screen: it is incremented as soon as an
     * exercise is built.
     */
    private int verbIndex = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            mListener = (OnExerciseFinishedListener) context;
        } catch (ClassCastException e) {
            //The activity is not implementing the listener.
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preferences = new AppPreferences(getContext());
        database = VocabularyDatabase.getInstance(getContext());
        return inflater.inflate(R.layout.fragment_exercise_container, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        transitionImage = (ImageView) view.findViewById(R.id.imageView);

        // Fresh start: the arguments supply the verbs, and the list must not be empty because the
        // first exercise reads verbList.get(0) straight away.
        if (savedInstanceState == null) {

            verbList = getArguments().getParcelableArrayList("verb_list_bundle");
            resultVerbList = new ArrayList<>();

            addProgressFragment();
            //show animation
            showStartTransition();

        } else {
            verbList = savedInstanceState.getParcelableArrayList(VERB_LIST_KEY);
            resultVerbList = savedInstanceState.getParcelableArrayList(RESULT_VERB_LIST_KEY);
            verbIndex = savedInstanceState.getInt(COUNTER_KEY);

            // The FragmentManager restores the child fragments itself, so they are looked up by
            // tag rather than created again.
            progressFragment = (ExerciseProgressFragment) getChildFragmentManager().findFragmentByTag(EXERCISE_PROGRESS_FRAGMENT_TAG);
            exerciseFragment = getChildFragmentManager().findFragmentByTag(EXERCISE_FRAGMENT_TAG);

        }


    }

    private void addProgressFragment() {
        progressFragment = new ExerciseProgressFragment();

        Bundle arguments = new Bundle();
        // The progress maximum equals the verb count, one step for each onVerbAnswered call.
        arguments.putInt("progress_max_bundle", verbList.size());
        arguments.putInt("fragment_code_bundle", 233);
        progressFragment.setArguments(arguments);

        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainerExerciseProgress, progressFragment, EXERCISE_PROGRESS_FRAGMENT_TAG)
                .commit();
    }

    public void showStartTransition() {
        // Covers the screen with the snapshot held in ImageHelper while the first exercise loads
        // underneath.
        transitionImage.setImageDrawable(new BitmapDrawable(getResources(), ImageHelper.snapshot));
        transitionImage.setVisibility(View.VISIBLE);

        //start loading the next fragment on the background
        showNextExercise(false);

        // The split animation starts once the transaction for the first exercise has been
        // committed.
        ImageHelper.startSplitAnimation(getActivity());


        // The overlay is hidden 1 ms later, on a later pass of the main loop.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                transitionImage.setVisibility(View.GONE);

            }
        }, 1);

    }


    /**
     * Example with three verbs: the first exercise leaves verbIndex at 1. Answers then show verbs
     * 1 and 2 (verbIndex becomes 2, then 3), and the third answer finds 3 < 3 false and finishes.
     */
    public void onVerbAnswered(Verb verb) {
        this.resultVerbList.add(verb);

        //update the progress bar
        this.progressFragment.advanceProgress();

        //check the end
        if (verbIndex < verbList.size()) {
            this.showNextExercise(true);
        } else {
            this.finishExercise();
        }
    }

    private void showNextExercise(boolean animate) {
        // When the keyboard preference is on, forms are typed in ExerciseVerbFragment; otherwise a
        // FlashcardFragment is shown.
        if (preferences.isVocabularyTestKeyboard()) {
            this.showVerbTest(animate);
        } else {
            this.showVocabularyTest(animate);
        }
    }


    /**
     * When the exercise is finished
     */
    private void finishExercise() {
        // Reads the word amount, scores the answered verbs, then hands them to the host with a
        // null word list.
        WordAmount amount = database.getWordAmount();

        updateVerbProgress();

        mListener.onExerciseFinished(null, resultVerbList, amount);
    }

    private void updateVerbProgress() {

        // Typed answers use score 5 and flashcards 15, and the same value is passed to updateScore
        // for every answered verb.
        int score = preferences.isVocabularyTestKeyboard() ? 5 : 15;

        for (Verb v : resultVerbList) {
            v.updateScore(database, score);
        }
    }

    private void showVocabularyTest(boolean animate) {

        exerciseFragment = new FlashcardFragment();

        Bundle arguments = new Bundle();
        // The verb is read before the increment, so verbIndex afterwards points at the next verb.
        arguments.putParcelable("verb_bundle", verbList.get(verbIndex));
        // The flashcard gets the enum mode as a Serializable and no first or last flags.
        arguments.putSerializable("exercise_mode_bundle", ExerciseMode.VOCABULARY_TEST_VERB);

        verbIndex++;

        exerciseFragment.setArguments(arguments);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(R.anim.enter, R.anim.exit);
        }

        transaction.replace(R.id.fragmentContainerMain, exerciseFragment, EXERCISE_FRAGMENT_TAG)
                .commit();

    }

    private void showVerbTest(boolean animate) {

        exerciseFragment = new ExerciseVerbFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable("verb_bundle", verbList.get(verbIndex));
        // Mode 237 makes ExerciseVerbFragment report the verb through onVerbCompleted when it is
        // dispatched.
        arguments.putInt("exercise_mode_bundle", 237);
        // The first flag is set before the increment and the last flag after it: with three verbs
        // the third one has verbIndex 2 here and 3 after, so last is true.
        arguments.putBoolean("exercise_first_word_bundle", verbIndex == 0);

        verbIndex++;

        arguments.putBoolean("exercise_last_word_bundle", verbIndex == verbList.size());
        exerciseFragment.setArguments(arguments);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The first exercise is not animated, because the start overlay covers it.
        if (animate) {
            transaction.setCustomAnimations(R.anim.enter, R.anim.exit);
        }

        transaction.replace(R.id.fragmentContainerMain, exerciseFragment, EXERCISE_FRAGMENT_TAG)
                .commit();

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onViewCreated under the same keys.
        outState.putParcelableArrayList(VERB_LIST_KEY, verbList);
        outState.putParcelableArrayList(RESULT_VERB_LIST_KEY, resultVerbList);
        outState.putInt(COUNTER_KEY, verbIndex);
    }

    public void notifyExerciseFragment() {
        // Forwards request code 217 to the current exercise, which ExerciseVerbFragment handles
        // with dispatchExerciseResult.
        exerciseFragment.onActivityResult(217, 217, null);
    }

    public interface OnExerciseFinishedListener {
        void onExerciseFinished(ArrayList<Word> resultWordList, ArrayList<Verb> resultVerbList, WordAmount wordAmount);
    }

}
