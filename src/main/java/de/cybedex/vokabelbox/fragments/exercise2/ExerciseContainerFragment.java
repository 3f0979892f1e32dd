/*
 * Drives a verb training session. Verbs for up to three exercise types are drawn from the database
 * according to the user's preferences, then one exercise fragment per verb is shown in a child
 * container beside a progress fragment. Type 0 uses the multiple-choice fragment, type 1 the
 * letter fragment and type 2 ExerciseVerbFragment. After each verb is recorded, advanceToNextType
 * moves on to the next verb of that type, then the next type, then a single repeat round started
 * on currentVerbs, and finally schedules the finished verbs and reports to the host activity.
 * currentVerbs and finishedVerbs are saved across recreation, and the child fragments are found
 * again by tag.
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
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.ImageHelper;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.models.ExerciseVerbs;
import de.cybedex.vokabelbox.models.Verb;
import de.cybedex.vokabelbox.models.WordAmount;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ExerciseContainerFragment extends Fragment {

    // Variables
    private static String exerciseFragmentTag = "exercise_fragment",
            progressFragmentTag = "exercise_progress_fragment";
    private ExerciseProgressFragment progressFragment;
    /**
     * The exercise now shown; advanceProgress forwards its signal to this fragment.
     */
    private Fragment exerciseFragment;
    private ExerciseSessionListener listener;
    private AppPreferences preferences;
    /**
     * Verbs to practise, grouped by type; the object also counts, per type, how many have been
     * shown and records whether the repeat round has started.
     */
    private ExerciseVerbs currentVerbs;
    /**
     * Every verb passed to recordVerbResult, handed to scheduleVerbs when the session ends.
     */
    private ExerciseVerbs finishedVerbs;
    private ExerciseVerbs repeatVerbs;
    /**
     * Bundle keys written in onSaveInstanceState and read back in onViewCreated.
     */
    private static String exerciseVerbsKey = "exerciseVerbs",
            finishedWordsKey = "finishedWords",
            repeatWordsKey = "repeatWords";
    private ImageView imageView;
    private VocabularyDatabase database;

    // Interfaces
    public interface ExerciseSessionListener {
        void onExerciseFinished(WordAmount wordAmount);
    }

    /* container activity must implement this interface */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (ExerciseSessionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preferences = new AppPreferences(getContext());
        // Both are set here because onViewCreated runs next and needs them to build the verb
        // lists.
        database = VocabularyDatabase.getInstance(getContext());
        return inflater.inflate(R.layout.fragment_exercise_container, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        imageView = (ImageView) view.findViewById(R.id.imageView);

        // A fresh start builds the verbs and adds the child fragments. A recreated fragment
        // restores the lists and looks up the child fragments the FragmentManager restored, so
        // nothing is added twice.
        if (savedInstanceState == null) {
            // Get all verbs to some statistical distribution
            buildExerciseVerbs();

            finishedVerbs = new ExerciseVerbs();

            // Create and apply the progress fragment
            addProgressFragment(false);

            // Prepare first exercise
            startExercise();
        }
        else {
            currentVerbs = savedInstanceState.getParcelable(exerciseVerbsKey);
            finishedVerbs = savedInstanceState.getParcelable(finishedWordsKey);
            repeatVerbs = savedInstanceState.getParcelable(repeatWordsKey);

            progressFragment =
                    (ExerciseProgressFragment) getChildFragmentManager().findFragmentByTag(progressFragmentTag);

            exerciseFragment = getChildFragmentManager().findFragmentByTag(exerciseFragmentTag);
        }
    }

    /**
     * Replaces the progress fragment with a new one whose maximum is the current total of
     * currentVerbs. It is called again when the repeat round begins so the maximum matches that
     * round. animate selects the enter and exit animations.
     */
    private void addProgressFragment(boolean animate) {
        progressFragment = new ExerciseProgressFragment();
        Bundle args = new Bundle();
        args.putInt("progress_max_bundle", currentVerbs.getTotalCount());
        args.putInt("fragment_code_bundle", 232);
        progressFragment.setArguments(args);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (animate)
            transaction.setCustomAnimations(R.anim.enter, R.anim.exit);
        transaction.replace(R.id.fragmentContainerExerciseProgress, progressFragment,
                progressFragmentTag).commit();
    }

    // Method to restart the queue
    public void startExercise() {
        // Set the first exercise
        for (int i = 0; i < 4; i++) {
            // Shows the first verb of the lowest type whose level is not empty; if every level is
            // empty, no exercise fragment is shown.
            if (currentVerbs.getLevelSize(i) != 0) {
                showExerciseFragment(false, i);
                break;
            }
        }


        // The last screen bitmap is shown over the new fragment and hidden after 1 ms.
        // ImageHelper.snapshot must already be set.
        imageView.setImageDrawable(new BitmapDrawable(getResources(), ImageHelper.snapshot));
        imageView.setVisibility(View.VISIBLE);
        ImageHelper.startSplitAnimation(getActivity());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                imageView.setVisibility(View.GONE);
            }
        }, 1);
    }

    /**
     * Stores the verb in finishedVerbs under the type it was practised in, then continues with the
     * next verb.
     */
    public void recordVerbResult(Verb verb, int currentType) {
        // Store this verb in finished verbs
        finishedVerbs.addVerbUnchecked(currentType, verb);

        // Continue with the next verb
        advanceToNextType(currentType);
    }

    /**
     * A type with unshown verbs shows its next one, and an exhausted type falls through to type +
     * 1, up to type 2. Example: with levels of 2, 0 and 1 verbs and type 0 at counter 2, the call
     * skips type 1 and shows the only type 2 verb. Once type 2 is exhausted, the repeat round
     * starts once with a new progress bar and a restart at type 0, or the session ends if that
     * round is empty; exhausting the repeat round also ends the session.
     */
    private void advanceToNextType(int type) {
        if (currentVerbs.getCounter(type) < currentVerbs.getLevelSize(type)) {
            showExerciseFragment(true, type);
        }
        else if (type < 2) {
            advanceToNextType(type + 1);
        }
        // start the repeat round if it has not been started yet
        else if (!currentVerbs.isStarted()) {
            currentVerbs.startExercise();

            if (currentVerbs.getTotalCount() > 0) {
                addProgressFragment(true);
                advanceToNextType(0);
            }
            else {
                finishSession();
            }
        }
        // Finish the session
        else {
            finishSession();
        }
    }

    private void finishSession() {
        // Read before scheduleVerbs runs, so the listener gets the amount as it stood before that
        // call.
        WordAmount previous = database.getWordAmount();
        finishedVerbs.scheduleVerbs(database);
        listener.onExerciseFinished(previous);
    }

    /**
     * Maps a type to its exercise fragment; any type outside 0 to 2 yields null.
     */
    private Fragment createExerciseFragment(int currentType) {
        switch (currentType) {
            case 0:
                return new ExerciseChoiceFragment();
            case 1:
                return new ExerciseLetterFragment();
            case 2:
                return new ExerciseVerbFragment();
            default:
                return null;
        }
    }

    private void showExerciseFragment(boolean animate, int currentType) {
        exerciseFragment = createExerciseFragment(currentType);
        Bundle bundle = new Bundle();
        // getCounter counts the verbs of this type already shown, so the first and last flags are
        // computed before incrementCounter. Example: a level of 3 at counter 2 gives first false
        // and last true (3 == 2 + 1); counter then becomes 3, which advanceToNextType reads as
        // exhausted.
        bundle.putParcelable("verb_bundle", currentVerbs.getCurrentVerb(currentType));
        bundle.putInt("exercise_mode_bundle", 236);
        bundle.putBoolean("exercise_first_word_bundle", currentVerbs.getCounter(currentType) == 0);
        bundle.putBoolean("exercise_last_word_bundle", currentVerbs.getLevelSize(currentType) ==
                currentVerbs.getCounter(currentType) + 1);
        currentVerbs.incrementCounter(currentType);
        exerciseFragment.setArguments(bundle);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (animate)
            transaction.setCustomAnimations(R.anim.enter, R.anim.exit);
        transaction.replace(R.id.fragmentContainerMain, exerciseFragment, exerciseFragmentTag).commit();
    }

    /**
     * Moves the progress bar on, then calls onActivityResult on the current exercise with request
     * code 217. The choice and letter fragments respond by passing their verb to the activity
     * through onVerbSelected.
     */
    public void advanceProgress() {
        progressFragment.advanceProgress();
        exerciseFragment.onActivityResult(217,
                217,
                null);
    }

    /**
     * A wrong answer is shown on the progress bar only before the repeat round starts.
     */
    public void refreshProgress() {
        if (!currentVerbs.isStarted())
            progressFragment.showWrongAnswer();
    }

    /**
     * Fills currentVerbs for each checked type with verbs drawn through getRandomVerbsInBand from
     * bands 0 to 4. band1 is the number of band 1 verbs, capped at 100, and the room left under
     * 100 limits how many band 0 verbs types 0 and 1 may take.
     */
    private void buildExerciseVerbs() {
        currentVerbs = new ExerciseVerbs();

        // Create statistical distribution for all verbs
        int learnedCount = database.countVerbsInBand(1);
        int band1 = (learnedCount > 100 ? 100 : learnedCount);
        boolean fillVerbs = true;
        int inactiveVerbs = 0;
        for (int i = 0; i < 3; i++) {
            if (preferences.isVerbChecked(i)) {
                int verbAmount = preferences.getVerbAmount(i);
                int alreadyFilled;
                int[] bandDistribution = new int[3];
                switch (i) {
                    case 0:
                        // Example: 40 verbs in band 1 and verbAmount 20 give min(60, 20) = 20 band
                        // 0 verbs requested, only when the inactive option is on.
                        int band0 = Math.min(100 - band1, verbAmount);
                        if (preferences.isExerciseInactive()) {
                            ArrayList<Verb> verbsInactive = database.getRandomVerbsInBand(band0, 0);
                            currentVerbs.addAllVerbs(i, verbsInactive);
                        }
                        alreadyFilled = currentVerbs.getLevelSize(i);
                        // Kept so type 1 can subtract what type 0 already took from the same limit
                        // of 100.
                        inactiveVerbs = alreadyFilled;
                        // The rest of verbAmount is split 50/30/20 over bands 1, 2 and 3, each
                        // rounded down. Example: verbAmount 20 with 8 verbs already added leaves
                        // 12, giving 6, 3 and 2; the missing one can be made up later from band 4.
                        double verbsLeft = (verbAmount - alreadyFilled);
                        bandDistribution[0] = (int) Math.floor(0.5 * verbsLeft);
                        bandDistribution[1] = (int) Math.floor(0.3 * verbsLeft);
                        bandDistribution[2] = (int) Math.floor(0.2 * verbsLeft);
                        break;
                    case 1:
                        // Example: band1 of 40 and 8 band 0 verbs taken for type 0 allow 52 band 0
                        // verbs; negative results become 0, and the count is capped at verbAmount.
                        int band01 = 100 - band1 - inactiveVerbs;
                        band01 = band01 < 0 ? 0 : band01;
                        band01 = Math.min(band01, verbAmount);
                        if (preferences.isExerciseInactive()) {
                            ArrayList<Verb> verbsInactive =
                                    database.getRandomVerbsInBand(band01, 0);
                            currentVerbs.addAllVerbs(i, verbsInactive);
                        }
                        alreadyFilled = currentVerbs.getLevelSize(i);
                        verbsLeft = (verbAmount - alreadyFilled);
                        bandDistribution[0] = (int) Math.floor(0.5 * verbsLeft);
                        bandDistribution[1] = (int) Math.floor(0.3 * verbsLeft);
                        bandDistribution[2] = (int) Math.floor(0.2 * verbsLeft);
                        break;
                    case 2:
                        // Type 2 takes no band 0 verbs and splits its whole amount 30/40/30, so
                        // verbAmount 10 gives 3, 4 and 3.
                        bandDistribution[0] = (int) Math.floor(0.3 * verbAmount);
                        bandDistribution[1] = (int) Math.floor(0.4 * verbAmount);
                        bandDistribution[2] = (int) Math.floor(0.3 * verbAmount);
                        break;
                }
                // Each of the three bands is drawn only if its preference is on; the counts in
                // bandDistribution are what is requested from getRandomVerbsInBand.
                if (preferences.isExerciseWeak()) {
                    ArrayList<Verb> verbsWeak = database.getRandomVerbsInBand(bandDistribution[0],
                            1);
                    currentVerbs.addAllVerbs(i, verbsWeak);
                }
                if (preferences.isExerciseOk()) {
                    ArrayList<Verb> verbsOk = database.getRandomVerbsInBand(bandDistribution[1], 2);
                    currentVerbs.addAllVerbs(i, verbsOk);
                }
                if (preferences.isExerciseStrong()) {
                    ArrayList<Verb> verbsStrong =
                            database.getRandomVerbsInBand(bandDistribution[2], 3);
                    currentVerbs.addAllVerbs(i, verbsStrong);
                }
                // fill up to the requested amount with verbs from band 4
                ArrayList<Verb> verbsRemaining = database.getRandomVerbsInBand(verbAmount, 4);
                // Band 4 verbs are added one at a time until the type holds verbAmount verbs or
                // the drawn list runs out, so a type can still end up with fewer verbs than
                // requested.
                int k = 0;
                while (currentVerbs.getLevelSize(i) < verbAmount && k < verbsRemaining.size()) {
                    currentVerbs.addVerb(i, verbsRemaining.get(k++));
                }
            }
        }

        // Check if there are actually any repeat verbs
        if (currentVerbs.getTotalCount() != 0)
            fillVerbs = false;

        // If no repeat verbs, just take as much random ones as specified by previous settings
        for (int i = 0; i < 3; i++) {
            // Runs only when no type received any verb above; each checked type then gets its
            // configured amount of random verbs from getRandomVerbs, regardless of band.
            if (fillVerbs && (preferences.isVerbChecked(i))) {
                int verbAmount = preferences.getVerbAmount(i);
                ArrayList<Verb> verbsAll = database.getRandomVerbs(verbAmount);
                for (Verb verb : verbsAll) {
                    currentVerbs.addVerb(i, verb);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(exerciseVerbsKey, currentVerbs);
        outState.putParcelable(finishedWordsKey, finishedVerbs);
        outState.putParcelable(repeatWordsKey, repeatVerbs);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Through reflection, the Fragment field named "mChildFragmentManager" is set to null on detach. If the
            // field is missing, a RuntimeException is thrown.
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
