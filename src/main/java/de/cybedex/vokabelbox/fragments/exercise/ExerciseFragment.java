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
import de.cybedex.vokabelbox.models.ExerciseWords;
import de.cybedex.vokabelbox.models.Word;
import de.cybedex.vokabelbox.models.WordAmount;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * a container for the exercise fragments
 * its main jobs are to connect and seperate exercise fragments and progress fragment
 * and to handle rotation
 */

public class ExerciseFragment extends Fragment {

    // arbitrary values
    // keys for exercise word listing
    private static String exerciseWordsKey = "exerciseWords";
    private static String finishedWordsKey = "finishedWords";

    // tags for exercise and progress fragment
    private static String exerciseFragmentTag = "exercise_fragment";
    private static String exerciseProgressFragmentTag = "exercise_progress_fragment";

    // the hosting activity is notified via this interface when the exercise is finished
    public interface OnExerciseFinishedListener
    {
        void onExerciseFinished(WordAmount amount);
    }

    private OnExerciseFinishedListener listener;
    private Fragment currentFragment;
    private AppPreferences preferences;
    private VocabularyDatabase wordDatabase;
    private ExerciseWords exerciseWords;
    private ExerciseWords finishedWords;
    private ExerciseProgressFragment progressFragment;

    private ImageView imageView;

    @Override
    public void onAttach(Context activity)
    {
        super.onAttach(activity);

        try
        {
            listener = (OnExerciseFinishedListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // set up the preferences and the word database
        preferences = new AppPreferences(getContext());
        wordDatabase = VocabularyDatabase.getInstance(getContext());

        // inflate the container fragment
        return inflater.inflate(R.layout.fragment_exercise_container, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {

        // initialize views
        imageView = (ImageView) view.findViewById(R.id.imageView);

        // if first creation, start new exercise
        if (savedInstanceState == null) {
            // initialize the exercise word listing
            initExerciseWords();
            finishedWords = new ExerciseWords();

            // add progress fragment
            addProgressFragment(false);

            // start
            startExercise();
        }
        // otherwise get the retained values from the bundle
        else
        {
            // On recreation the words and the fragments are taken from saved state and the manager
            // by tag, not rebuilt, so progress survives rotation.
            exerciseWords = savedInstanceState.getParcelable(exerciseWordsKey);
            finishedWords = savedInstanceState.getParcelable(finishedWordsKey);
            progressFragment = (ExerciseProgressFragment) getChildFragmentManager().findFragmentByTag(exerciseProgressFragmentTag);
            currentFragment = getChildFragmentManager().findFragmentByTag(exerciseFragmentTag);
        }
    }

    private void addProgressFragment(boolean animation)
    {
        // initialize the new progress fragment and bundle its arguments for the max progress and the fragment code
        progressFragment = new ExerciseProgressFragment();
        Bundle progressFragmentArgs = new Bundle();
        progressFragmentArgs.putInt("progress_max_bundle", exerciseWords.getTotalCount());
        // 232 is the same code QueryFirstLettersFragment passes to speak.
        progressFragmentArgs.putInt("fragment_code_bundle", 232);
        progressFragment.setArguments(progressFragmentArgs);

        // and put it into the frame layout
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (animation)
            transaction.setCustomAnimations(R.anim.enter, R.anim.exit);
        transaction.replace(R.id.fragmentContainerExerciseProgress, progressFragment, exerciseProgressFragmentTag).commit();
    }

    public void startExercise()
    {
        // show the first level that contains words
        for (int i = 0; i < 4; i++) {
            if (exerciseWords.getLevelSize(i) != 0) {
                showStage(i);

                break;
            }
        }

        imageView.setImageDrawable(new BitmapDrawable(getResources(), ImageHelper.snapshot));
        imageView.setVisibility(View.VISIBLE);
        ImageHelper.startSplitAnimation(getActivity());
        // Shows the default image and hides it again after 1 ms, on the next pass of the main
        // looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                imageView.setVisibility(View.GONE);
            }
        },1);

    }

    public void onWordsChecked(List<Word> words, int code)
    {
        // Checked words are recorded only in the first pass; once startExercise has run on the
        // word set, repeats are not added again.
        if (!exerciseWords.isStarted()) {
            finishedWords.addAllWords(code, words);
        }

        // Each code re-enters the chain at that level; the chain falls through to the next level
        // until one still has work left.
        switch (code)
        {
            case 0:
                advanceToStage0();
                break;
            case 1:
                advanceToStage1();
                break;
            case 2:
                advanceToStage2();
                break;
            case 3:
                advanceToStage3();
                break;
        }
    }

    private void advanceToStage0()
    {
        if (exerciseWords.getLevelSize(0) != 0) {
            // Levels 0 and 1 count pages of batches, while levels 2 and 3 count single words.
            if (exerciseWords.getCounter(0) < exerciseWords.getPageCount(getContext(), 0)) {
                showWordListFragment(true);
            }
            else
            {
                advanceToStage1();
            }
        }
        else
        {
            advanceToStage1();
        }
    }

    private void advanceToStage1()
    {
        if (exerciseWords.getLevelSize(1) != 0) {
            if (exerciseWords.getCounter(1) < exerciseWords.getPageCount(getContext(), 1)) {
                showGridFragment(true);
            }
            else
            {
                advanceToStage2();
            }
        }
        else
        {
            advanceToStage2();
        }
    }

    private void advanceToStage2()
    {
        if (exerciseWords.getCounter(2) < exerciseWords.getLevelSize(2)){
            showQueryFragment(true);
        }
        else
        {
            advanceToStage3();
        }
    }

    private void advanceToStage3()
    {
        if (exerciseWords.getCounter(3) < exerciseWords.getLevelSize(3)) {
            showDetailFragment(true);
        }
        else {
            // When all four levels are done the first time, the same set starts a second pass with
            // a new progress fragment; the second completion finishes.
            if (!exerciseWords.isStarted()) {
                exerciseWords.startExercise();

                if (exerciseWords.getTotalCount() > 0) {
                    addProgressFragment(true);
                    advanceToStage0();
                }
                else
                {
                    finishExercise();
                }
            }
            else
            {
                finishExercise();
            }
        }


    }

    private void finishExercise()
    {
        // The amount is read before scheduling, so the listener gets the counts from before the
        // finished words are written back.
        WordAmount wordAmount = wordDatabase.getWordAmount();

        finishedWords.scheduleWords(wordDatabase);

        listener.onExerciseFinished(wordAmount);
    }

    // shows a fragment depending on the index of the layer
    private void showStage(int currentLayer)
    {
        switch (currentLayer)
        {
            case 0:
                showWordListFragment(false);
                break;
            case 1:
                showGridFragment(false);
                break;
            case 2:
                showQueryFragment(false);
                break;
            case 3:
                showDetailFragment(false);
                break;
        }
    }

    // creates a ChooseWordFragment with the next batch of first level words
    private void showWordListFragment(boolean animation)
    {
        currentFragment = new ChooseWordFragment();
        Bundle chooseWordFragmentArgs = new Bundle();
        chooseWordFragmentArgs.putParcelableArrayList("word_list_bundle", new ArrayList<Word>(exerciseWords.getFirstLevelBatch(getContext())));
        // The counter is raised after the batch is read, so the batch it read matches the counter
        // value before the increment.
        exerciseWords.incrementCounter(0);
        currentFragment.setArguments(chooseWordFragmentArgs);

        // bind the fragment to the view
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (animation)
            transaction.setCustomAnimations(R.anim.enter, R.anim.exit);
        transaction.replace(R.id.fragmentContainerMain, currentFragment, exerciseFragmentTag).commit();
    }

    // creates a PairModeFragment with the next batch of second level words
    private void showGridFragment(boolean animation)
    {
        currentFragment = new PairModeFragment();
        Bundle memoryGridFragmentArgs = new Bundle();
        memoryGridFragmentArgs.putParcelableArrayList("word_list_bundle", new ArrayList<Word>(exerciseWords.getSecondLevelBatch(getContext())));
        exerciseWords.incrementCounter(1);
        currentFragment.setArguments(memoryGridFragmentArgs);

        // bind the fragment to the view
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (animation)
            transaction.setCustomAnimations(R.anim.enter, R.anim.exit);
        transaction.replace(R.id.fragmentContainerMain, currentFragment, exerciseFragmentTag).commit();
    }

    // creates a QueryFirstLettersFragment
    private void showQueryFragment(boolean animation)
    {
        currentFragment = new QueryFirstLettersFragment();
        Bundle queryLettersFragmentArgs = new Bundle();
        // The word at the counter is read before the counter is raised; the advance methods ensure
        // counter < level size here.
        queryLettersFragmentArgs.putParcelable("word_bundle", exerciseWords.getLevelWords(2).get(exerciseWords.getCounter(2)));
        exerciseWords.incrementCounter(2);
        currentFragment.setArguments(queryLettersFragmentArgs);

        // bind the fragment to the view
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (animation)
            transaction.setCustomAnimations(R.anim.enter, R.anim.exit);
        transaction.replace(R.id.fragmentContainerMain, currentFragment, exerciseFragmentTag).commit();
    }

    private void showDetailFragment(boolean animation)
    {
        currentFragment = new QueryLettersFragment();
        Bundle detailFragmentArgs = new Bundle();
        detailFragmentArgs.putParcelable("word_bundle", exerciseWords.getLevelWords(3).get(exerciseWords.getCounter(3)));
        exerciseWords.incrementCounter(3);
        currentFragment.setArguments(detailFragmentArgs);

        // bind the fragment to the view
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (animation)
            transaction.setCustomAnimations(R.anim.enter, R.anim.exit);
        transaction.replace(R.id.fragmentContainerMain, currentFragment, exerciseFragmentTag).commit();
    }

    // advance the progress and pass the repeat request to the current fragment
    public void continueExercise()
    {
        progressFragment.advanceProgress();
        // The fixed code 217 is what QueryFirstLettersFragment treats as a repeat request.
        currentFragment.onActivityResult(217, 217, null);
    }

    public void updateProgress()
    {
        // A wrong answer is shown in the progress only in the first pass.
        if (!exerciseWords.isStarted())
        {
            progressFragment.showWrongAnswer();
        }
    }

    private void initExerciseWords()
    {

        exerciseWords = new ExerciseWords();

        int exerciseDirection = preferences.getLearnDirection(ExerciseMode.EXERCISE);
        // Any value other than 1 counts as the normal direction.
        boolean directionNormal  = exerciseDirection != 1;

        boolean levelFilled = false;

        int fourthLevelSize = wordDatabase.countWordsInBand(1);
        final int fourthLevelTarget = 100;

        // Band 1 counts toward a cap of 100, so levels 0 and 1 together only get the room it
        // leaves.
        if (fourthLevelSize > fourthLevelTarget){ fourthLevelSize = fourthLevelTarget;}

        for (int i = 0; i < 4; i++)
        {
            if (directionNormal ? preferences.isNormalChecked(i) : preferences.isReverseChecked(i)) {
                int sum = directionNormal ? preferences.getNormalAmount(i) : preferences.getReverseAmount(i);

                int[] bandAmounts;

                switch (i) {
                    default:
                    case 0: {
                        // calculate the levels, subtract maximum of words that can be put into level 4
                        int firstLevelSize = Math.min(fourthLevelTarget - fourthLevelSize, sum);

                        if (preferences.isExerciseInactive()) {
                            exerciseWords.addAllWords(i, wordDatabase.getRandomWordsInBand(firstLevelSize, 0));
                        }

                        // subtracts the already filled words
                        int bandSum = sum - exerciseWords.getLevelSize(i);

                        // generate n amounts of numbers depending on the bands used in settings
                        bandAmounts = new int[3];
                        // The shares are floored, so the three amounts can sum to less than
                        // bandSum, e.g. 7 gives 3 + 2 + 1 = 6; the fill loop below makes up the
                        // rest.
                        bandAmounts[0] = (int) Math.floor(bandSum * 0.5);
                        bandAmounts[1] = (int) Math.floor(bandSum * 0.3);
                        bandAmounts[2] = (int) Math.floor(bandSum * 0.2);
                        break;
                    }
                    case 1: {
                        // calculate the levels, subtract maximum of words that can be put into level 4 and already filled words
                        int secondLevelSize = (fourthLevelTarget - fourthLevelSize) - exerciseWords.getLevelSize(0);

                        // not enough words available
                        if (secondLevelSize < 0){ secondLevelSize = 0;}

                        secondLevelSize = Math.min(secondLevelSize, sum);

                        if (preferences.isExerciseInactive()) {
                            exerciseWords.addAllWords(i, wordDatabase.getRandomWordsInBand(secondLevelSize, 0));
                        }

                        // subtracts the already filled words
                        int bandSum = sum - exerciseWords.getLevelSize(i);

                        // generate n amounts of numbers depending on the bands used in settings
                        bandAmounts = new int[3];
                        bandAmounts[0] = (int) Math.floor(bandSum * 0.5);
                        bandAmounts[1] = (int) Math.floor(bandSum * 0.3);
                        bandAmounts[2] = (int) Math.floor(bandSum * 0.2);
                        break;
                    }
                    case 2: {

                        // generate n amounts of numbers depending on the bands used in settings
                        bandAmounts = new int[3];
                        // Levels 2 and 3 take no band 0 words and split the whole sum, e.g. 10
                        // gives 3, 4 and 3.
                        bandAmounts[0] = (int) Math.floor(sum * 0.3);
                        bandAmounts[1] = (int) Math.floor(sum * 0.4);
                        bandAmounts[2] = (int) Math.floor(sum * 0.3);
                        break;
                    }
                    case 3: {
                        // generate n amounts of numbers depending on the bands used in settings
                        bandAmounts = new int[3];
                        bandAmounts[0] = (int) Math.floor(sum * 0.3);
                        bandAmounts[1] = (int) Math.floor(sum * 0.3);
                        bandAmounts[2] = (int) Math.floor(sum * 0.4);
                        break;
                    }
                }

                // exercise from each band
                if (preferences.isExerciseWeak()) {
                    exerciseWords.addAllWords(i, wordDatabase.getRandomWordsInBand(bandAmounts[0], 1));
                }
                if (preferences.isExerciseOk()) {
                    exerciseWords.addAllWords(i, wordDatabase.getRandomWordsInBand(bandAmounts[1], 2));
                }
                if (preferences.isExerciseStrong()) {
                    exerciseWords.addAllWords(i, wordDatabase.getRandomWordsInBand(bandAmounts[2], 3));
                }

                // if not all bands were checked/or words are missing to fill levels, try to fill it from another band
                List<Word> unusedWords = wordDatabase.getRandomWordsInBand(sum, 4);
                int k = 0;
                while ((exerciseWords.getLevelSize(i) < sum) && (k < unusedWords.size())) {
                    exerciseWords.addWord(i, unusedWords.get(k));
                    k++;
                }

            }
        }

        // if no words were found, fill the checked levels with random words
        if (exerciseWords.getTotalCount() == 0) { levelFilled = true; }

        for (int i = 0; i < 4; i++)
        {
            if (levelFilled && (directionNormal ? preferences.isNormalChecked(i) : preferences.isReverseChecked(i))) {
                int sum = directionNormal ? preferences.getNormalAmount(i) : preferences.getReverseAmount(i);
                for (Word currentWord : wordDatabase.getRandomWords(sum))
                    exerciseWords.addWord(i, currentWord);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable(exerciseWordsKey, exerciseWords);
        outState.putParcelable(finishedWordsKey, finishedWords);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // reset the fragment's internal field "mChildFragmentManager" by reflection
        try
        {
            // Clears the Fragment field named "mChildFragmentManager" after the superclass call; a rename of that
            // field throws RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        }
        catch (NoSuchFieldException e)
        {
            throw new RuntimeException(e);
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }
    }
}
