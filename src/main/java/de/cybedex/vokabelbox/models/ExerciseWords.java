package de.cybedex.vokabelbox.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class to save the exercise data of the words
 */
public class ExerciseWords implements Parcelable {

    /* ----- VARIABLES ----- */

    private List<Word> firstLevelWords = new ArrayList<>();
    private List<Word> secondLevelWords = new ArrayList<>();
    private List<Word> thirdLevelWords = new ArrayList<>();
    private List<Word> fourthLevelWords = new ArrayList<>();

    /**
     * Four counters indexed 0 to 3 match the four level lists; the batch methods treat a counter
     * as a page number.
     */
    private int[] counters = new int[]{0, 0, 0, 0};

    private boolean started = false;


    /* ----- SETTERS & GETTERS ----- */

    /**
     * Add a word to the given level (only if there is no duplicate)
     */
    public void addWord(int level, Word word) {
        if (!containsWord(level, word.getKey())) {
            // Before start this adds to the stored list; after start it adds only to a filtered
            // copy and is lost.
            getLevelWords(level).add(word);
        }
    }

    /**
     * Adds all words to the given level
     */
    public void addAllWords(int level, List<Word> words) {
        getLevelWords(level).addAll(words);
    }

    /**
     * Returns the exercise entry count for all levels
     */
    public int getTotalCount() {
        int count = 0;

        for (int i = 0; i < 4; i++) {
            count += getLevelWords(i).size();
        }

        return count;
    }


    /* ----- CONSTRUCTORS ----- */

    /**
     * Empty constructor
     */
    public ExerciseWords() {
    }


    /* ----- LOGIC ----- */

    /**
     * Returns whether the level contains the word with the given key
     */
    private boolean containsWord(int level, String key) {
        List<Word> words = getLevelWords(level);

        for (int i = 0; i < words.size(); i++) {
            if (key.equals(words.get(i).getKey())) {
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
        return getLevelWords(level).size();
    }

    /**
     * Get a list of words (dependend on whether exercise was started)
     */
    public List<Word> getLevelWords(int level) {
        if (started) {
            return getUnlearnedWords(level);
        } else {
            return getRawWords(level);
        }
    }

    /**
     * Returns all words from a level
     */
    private List<Word> getRawWords(int level) {
        switch (level) {
            case 0:
                return firstLevelWords;
            case 1:
                return secondLevelWords;
            case 2:
                return thirdLevelWords;
            case 3:
                return fourthLevelWords;
            default:
                // Unknown levels fall back to level 0 rather than to an empty list, unlike
                // ExerciseVerbs.
                return firstLevelWords;
        }
    }

    /**
     * Gets only the words, that still need to be learned
     */
    private ArrayList<Word> getUnlearnedWords(int level) {
        ArrayList<Word> words = new ArrayList<>();

        for (Word word : getRawWords(level)) {
            // Only words that are not fresh stay in the running exercise.
            if (!word.isFresh()) {
                words.add(word);
            }
        }

        return words;
    }

    /**
     * Returns the page count
     */
    public int getPageCount(Context context, int level) {
        // Tablets fit 10 items per page and phones 5; the division is done in double so that ceil
        // can round partial pages up.
        double itemsPerPage = context.getResources().getBoolean(R.bool.isTablet) ? 10 : 5;
        double rawPageCount = getLevelWords(level).size() / itemsPerPage;

        int pageCount = (int) Math.ceil(rawPageCount);

        // An empty level still reports one page, so the page loops and division elsewhere never
        // see zero.
        if (pageCount == 0) {
            return 1;
        }

        return pageCount;
    }

    /**
     * Returns the exact amount of items on a page
     */
    private int getItemsOnPage(Context context, int pageNumber, int level) {
        int pageCount = getPageCount(context, level);
        // Items are spread evenly over pages; for example 12 words over 3 pages gives 4 per page
        // with a remainder of 0, and 11 words gives 3 per page with a remainder of 2.
        int minItemCount = (int) Math.floor(getLevelWords(level).size() / pageCount);

        int restCount = getLevelWords(level).size() % pageCount;

        // The first restCount pages each take one extra item, so with 11 words over 3 pages the
        // pages hold 4, 4 and 3.
        if (pageNumber < restCount && restCount != 0 && pageCount != 1) {
            return minItemCount + 1; // one of the items has to be added
        }

        return minItemCount;
    }

    /**
     * Starts the exercise (restarts counters and shuffle words)
     */
    public void startExercise() {
        counters = new int[]{0, 0, 0, 0};
        started = true;

        Collections.shuffle(firstLevelWords);
        Collections.shuffle(secondLevelWords);
        Collections.shuffle(thirdLevelWords);
        Collections.shuffle(fourthLevelWords);
    }

    /**
     * Reschedules all words
     */
    public void scheduleWords(VocabularyDatabase database) {
        // Levels 0 and 1 both use 5 points; only levels 2 and 3 give 10 and 15.
        int wordScore;

        for (int level = 0; level < 4; level++) {
            switch (level) {
                case 0:
                    wordScore = 5;
                    break;
                case 1:
                    wordScore = 5;
                    break;
                case 2:
                    wordScore = 10;
                    break;
                case 3:
                    wordScore = 15;
                    break;
                default:
                    wordScore = 5;
            }

            // Uses the raw lists, so fresh words are adjusted as well.
            for (Word word : getRawWords(level)) {
                word.adjustPoints(database, wordScore);
            }
        }
    }

    /**
     * Returns the first level batch of words (every word that is currently shown)
     */
    public List<Word> getFirstLevelBatch(Context context) {
        int currentCounter = getCounter(0);

        int position = 0;
        // Start offset is the sum of the sizes of all earlier pages, using the same split as
        // getItemsOnPage.
        for (int i = 0; i < currentCounter; i++) {
            position += getItemsOnPage(context, i, 0);
        }

        int pageElements = getItemsOnPage(context, currentCounter, 0);
        int lastPosition = position + pageElements;

        // Copied so the result does not stay tied to the list it was cut from; subList throws if
        // the counter has moved past the last page.
        return new ArrayList<>(getLevelWords(0).subList(position, lastPosition));
    }

    /**
     * Returns the second level batch of words (every word that is currently shown)
     */
    public List<Word> getSecondLevelBatch(Context context) {
        int currentCounter = getCounter(1);

        int position = 0;
        for (int i = 0; i < currentCounter; i++) {
            position += getItemsOnPage(context, i, 1);
        }

        int pageElements = getItemsOnPage(context, currentCounter, 1);
        int lastPosition = position + pageElements;

        return new ArrayList<>(getLevelWords(1).subList(position, lastPosition));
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
        dest.writeTypedList(firstLevelWords);
        dest.writeTypedList(secondLevelWords);
        dest.writeTypedList(thirdLevelWords);
        dest.writeTypedList(fourthLevelWords);
        // The counters go after the four lists, matching the read order below.
        dest.writeIntArray(counters);
        dest.writeByte((byte) (started ? 1 : 0));
    }

    // recreates an ExerciseWords class from the parcel
    private ExerciseWords(Parcel in) {
        firstLevelWords = in.createTypedArrayList(Word.CREATOR);
        secondLevelWords = in.createTypedArrayList(Word.CREATOR);
        thirdLevelWords = in.createTypedArrayList(Word.CREATOR);
        fourthLevelWords = in.createTypedArrayList(Word.CREATOR);
        counters = in.createIntArray();
        started = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ExerciseWords> CREATOR = new Parcelable.Creator<ExerciseWords>() {
        @Override
        public ExerciseWords createFromParcel(Parcel parcel) {
            return new ExerciseWords(parcel);
        }

        @Override
        public ExerciseWords[] newArray(int size) {
            return new ExerciseWords[size];
        }
    };
}
