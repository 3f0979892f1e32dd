package de.cybedex.vokabelbox.models;

import android.os.Parcel;
import android.os.Parcelable;

import de.cybedex.vokabelbox.helper.VocabularyDatabase;

import java.util.ArrayList;

/**
 * Stores the data needed to sort words from one box into another one
 */
public class MoveWordsData implements Parcelable {

    /* ----- VARIABLES ----- */

    private Box sourceBox;
    private Box targetBox;

    /**
     * Rebuilt on every calculateDuplicates call, and not written to the parcel, so after a restore
     * it is empty.
     */
    private ArrayList<DuplicatePositionData> duplicatePositions = new ArrayList<>();

    private ArrayList<Word> selectedWords;
    private ArrayList<Word> duplicateWords;


    /* ----- CONSTRUCTOR ----- */

    /**
     * Default constructor
     */
    public MoveWordsData() {
    }


    /* ----- SETTERS & GETTERS ----- */

    /**
     * Get a list of all duplicates
     */
    public ArrayList<DuplicatePositionData> getDuplicatePositions() {
        return duplicatePositions;
    }

    /**
     * Returns the current target box
     */
    public Box getTargetBox() {
        return targetBox;
    }

    /**
     * Sets the target box
     */
    public void setTargetBox(Box box) {
        targetBox = box;
    }

    /**
     * Sets the current source box
     */
    public void setSourceBox(Box box) {
        sourceBox = box;
    }

    /**
     * Returns a list of words that are currently chosen
     */
    public ArrayList<Word> getSelectedWords() {
        return selectedWords;
    }

    /**
     * Returns a list of duplicate words
     */
    public ArrayList<Word> getDuplicateWords() {
        return duplicateWords;
    }

    /**
     * Finds and returns a duplicate position (returns null if there is none)
     */
    public DuplicatePositionData findDuplicatePosition(int sourcePosition) {
        // Returns the first entry with a matching source index; each selected word adds at most
        // one entry, so there is one at most.
        for (DuplicatePositionData entry : duplicatePositions) {
            if (sourcePosition == entry.getSourcePosition()) {
                return entry;
            }
        }

        return null;
    }


    /* ----- LOGIC ----- */

    /**
     * Find all tandems in the words to copy, that already exist in the target box
     * Note: chosen words that already exist in the target box are marked as hard in this method
     */
    public void calculateDuplicates(ArrayList<Word> words, VocabularyDatabase db) {
        duplicatePositions = new ArrayList<>();

        // first: prepare selected words
        selectedWords = new ArrayList<>();
        for (Word exerciseWord : words) {
            if (exerciseWord.isFlipped()) {
                selectedWords.add(exerciseWord);
            }
        }

        // second: perform duplication check
        duplicateWords = new ArrayList<>();
        // The target words are loaded once from the database before the loops, so starring them
        // changes only these in-memory copies.
        ArrayList<Word> targetWords = db.getWordsOfBox(targetBox);
        // Each selected word stops at its first matching target word; an exact match marks it
        // hard, and a same front match with differences stars both words.
        for (int sourceCount = 0; sourceCount < selectedWords.size(); sourceCount++) {
            for (int targetCount = 0; targetCount < targetWords.size(); targetCount++) {
                // search duplicate
                if (selectedWords.get(sourceCount).isSameWord(targetWords.get(targetCount))) { // word is duplicate

                    // mark as hard
                    selectedWords.get(sourceCount).setHard(true);
                    break;
                } else if (selectedWords.get(sourceCount).hasSameFront(targetWords.get(targetCount))) { // duplicate with difference directly on front
                    // mark words as star for tandem
                    selectedWords.get(sourceCount).setStarred(true);
                    targetWords.get(targetCount).setStarred(true);

                    DuplicatePositionData data = new DuplicatePositionData();
                    data.setSourcePosition(sourceCount);
                    // The target position is the index the matched word gets in duplicateWords,
                    // added two lines below, so the two stay aligned.
                    data.setTargetPosition(duplicateWords.size());

                    duplicatePositions.add(data);
                    duplicateWords.add(targetWords.get(targetCount));
                    break;
                }
            }
        }
    }


    /* ----- PARCELABLE ----- */

    @Override
    public int describeContents() {
        return 0; // not needed
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Boxes are written as parcelables so the Box creator rebuilds them; the order must match
        // the reading constructor.
        dest.writeParcelable(sourceBox, flags);
        dest.writeParcelable(targetBox, flags);

        dest.writeTypedList(selectedWords);
        dest.writeTypedList(duplicateWords);
    }

    protected MoveWordsData(Parcel in) {
        sourceBox = in.readParcelable(Box.class.getClassLoader());
        targetBox = in.readParcelable(Box.class.getClassLoader());

        // The selected and duplicate lists are restored, but the duplicate positions are not
        // written, so they stay as a new empty list.
        selectedWords = in.createTypedArrayList(Word.CREATOR);
        duplicateWords = in.createTypedArrayList(Word.CREATOR);
    }

    // recreates an MoveWordsData class from the parcel
    public static final Parcelable.Creator<MoveWordsData> CREATOR = new Parcelable.Creator<MoveWordsData>() {
        @Override
        public MoveWordsData createFromParcel(Parcel parcel) {
            return new MoveWordsData(parcel);
        }

        @Override
        public MoveWordsData[] newArray(int size) {
            return new MoveWordsData[size];
        }
    };
}
