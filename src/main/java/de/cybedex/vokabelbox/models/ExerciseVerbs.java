package de.cybedex.vokabelbox.models;

import android.os.Parcel;
import android.os.Parcelable;

import de.cybedex.vokabelbox.helper.VocabularyDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class to save the exercise data of the verbs
 */
public class ExerciseVerbs implements Parcelable {

    /* ----- VARIABLES ----- */

    private ArrayList<Verb> firstLevelVerbs = new ArrayList<>();
    private ArrayList<Verb> secondLevelVerbs = new ArrayList<>();
    private ArrayList<Verb> thirdLevelVerbs = new ArrayList<>();

    /**
     * One counter per level, indexed 0 to 2 to match the three level lists.
     */
    private int[] counters = new int[]{0, 0, 0};

    private boolean started = false;


    /* ----- SETTERS & GETTERS ----- */

    /**
     * Add a verb to the given level (only if there is no duplicate)
     */
    public void addVerb(int level, Verb verb) {
        // Dedup compares keys within one level only; the same verb can still sit in several
        // levels.
        if (!containsVerb(level, verb.getKey())) {
            getVerbList(level).add(verb);
        }
    }

    /**
     * Adds a verb to the given level (without duplication check)
     */
    public void addVerbUnchecked(int level, Verb verb) {
        // No duplicate check; callers must ensure the key is not already present if that matters.
        getVerbList(level).add(verb);
    }

    /**
     * Adds all verbs to the given level
     */
    public void addAllVerbs(int level, ArrayList<Verb> verbs) {
        // Adds to the list returned by getVerbList; after the exercise has started that is a
        // filtered copy, so the added verbs are lost.
        getVerbList(level).addAll(verbs);
    }

    /**
     * Returns the exercise entry count for all levels
     */
    public int getTotalCount() {
        int count = 0;

        for (int i = 0; i < 3; i++) {
            count += getVerbList(i).size();
        }

        return count;
    }


    /* ----- CONSTRUCTORS ----- */

    /**
     * Empty constructor
     */
    public ExerciseVerbs() {
    }


    /* ----- LOGIC ----- */

    /**
     * Returns whether the level contains the verb with the given key
     */
    private boolean containsVerb(int level, String key) {
        List<Verb> verbs = getVerbList(level);

        for (int i = 0; i < verbs.size(); i++) {
            if (key.equals(verbs.get(i).getKey())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns whether exercise was already started
     */
    public boolean isStarted() {
        return started;
    }

    /**
     * Returns the size of a level
     */
    public int getLevelSize(int level) {
        return getVerbList(level).size();
    }

    /**
     * Get a list of verbs (dependend on whether exercise was started)
     */
    private ArrayList<Verb> getVerbList(int level) {
        // Once started, every level lookup builds a new filtered list, so size, index and add
        // calls act on that copy, not on the stored list.
        if (started) {
            return getUnlearnedVerbs(level);
        } else {
            return getAllVerbs(level);
        }
    }

    /**
     * Returns all verbs from a level
     */
    private ArrayList<Verb> getAllVerbs(int level) {
        switch (level) {
            case 0:
                return firstLevelVerbs;
            case 1:
                return secondLevelVerbs;
            case 2:
                return thirdLevelVerbs;
            default:
                // Unknown levels yield a fresh empty list, so anything added to it is silently
                // discarded.
                return new ArrayList<>();
        }
    }

    /**
     * Gets only the verbs, that still need to be learned
     */
    private ArrayList<Verb> getUnlearnedVerbs(int level) {
        ArrayList<Verb> verbs = new ArrayList<>();

        for (Verb verb : getAllVerbs(level)) {
            // A verb counts as unlearned only while isForward is false.
            if (!verb.isForward()) {
                verbs.add(verb);
            }
        }

        return verbs;
    }

    /**
     * Starts the exercise (restarts counters and shuffle words)
     */
    public void startExercise() {
        // Counters reset and the raw lists are shuffled in place, so the order is random for every
        // new run.
        counters = new int[]{0, 0, 0};
        started = true;

        Collections.shuffle(firstLevelVerbs);
        Collections.shuffle(secondLevelVerbs);
        Collections.shuffle(thirdLevelVerbs);
    }

    /**
     * Reschedule verbs
     */
    public void scheduleVerbs(VocabularyDatabase database) {
        int verbScore;

        for (int level = 0; level < 3; level++) {
            switch (level) {
                case 0:
                    // Higher levels give larger score updates: 5, 10 and 15 for levels 0 to 2.
                    verbScore = 5;
                    break;
                case 1:
                    verbScore = 10;
                    break;
                case 2:
                    verbScore = 15;
                    break;
                default:
                    verbScore = 5;
            }

            // Uses all verbs of the level, not only the unlearned ones, so learned verbs are
            // rescored too.
            for (Verb verb : getAllVerbs(level)) {
                verb.updateScore(database, verbScore);
            }
        }
    }

    /**
     * Returns the current verb from a level
     */
    public Verb getCurrentVerb(int level) {
        // Counter indexes the filtered list and throws once it passes the level size; check
        // getLevelSize before calling.
        return getVerbList(level).get(counters[level]);
    }


    /* ----- COUNTER LOGIC ----- */

    public int getCounter(int i) {
        return counters[i];
    }

    public void incrementCounter(int i) {
        counters[i]++;
    }


    /* ----- PARCELABLE ----- */

    @Override
    public int describeContents() {
        return 0; // not needed
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(firstLevelVerbs);
        dest.writeTypedList(secondLevelVerbs);
        dest.writeTypedList(thirdLevelVerbs);
        // The counters must be written after the three lists so the reading constructor keeps the
        // same order.
        dest.writeIntArray(counters);
        dest.writeByte((byte) (started ? 1 : 0));
    }

    protected ExerciseVerbs(Parcel in) {
        firstLevelVerbs = in.createTypedArrayList(Verb.CREATOR);
        secondLevelVerbs = in.createTypedArrayList(Verb.CREATOR);
        thirdLevelVerbs = in.createTypedArrayList(Verb.CREATOR);
        counters = in.createIntArray();
        started = in.readByte() != 0;
    }

    // recreates an ExerciseVerbs class from the parcel
    public static final Parcelable.Creator<ExerciseVerbs> CREATOR = new Parcelable.Creator<ExerciseVerbs>() {
        @Override
        public ExerciseVerbs createFromParcel(Parcel parcel) {
            return new ExerciseVerbs(parcel);
        }

        @Override
        public ExerciseVerbs[] newArray(int size) {
            return new ExerciseVerbs[size];
        }
    };
}
