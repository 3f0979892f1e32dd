package de.cybedex.vokabelbox.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Text value in the exercise
 */
public class ExerciseTextValue implements Parcelable {

    /* ----- VARIABLES ----- */

    private String text;
    /**
     * Starts empty rather than null, so it can be shown before any text is revealed.
     */
    private String shownText = "";
    private int type;
    private boolean solved = false;
    /**
     * Starts true, unlike the other state flags, which start false.
     */
    private boolean marked = true;
    private boolean skipped = false;
    /**
     * Index of the next character to hand out; it only moves forward and is never reset here.
     */
    private int cursor = 0;
    private boolean checked = false;
    private boolean wrong = false;


    /* ----- CONSTRUCTOR ----- */

    /**
     * Constructor
     */
    ExerciseTextValue(String text, int type) {
        this.text = text;
        this.type = type;
    }


    /* ----- SETTERS & GETTERS ----- */

    /**
     * Returns the text of this value
     */
    public String getText() {
        return text;
    }

    /**
     * Returns the shown text of this value
     */
    public String getShownText() {
        return shownText;
    }

    /**
     * Sets the corresponding shown text
     */
    public void setShownText(String value) {
        shownText = value;
    }

    /**
     * Resets the shown text to be the text itself
     */
    public void resetShownText() {
        shownText = text;
    }

    /**
     * The type of this value
     */
    public int getType() {
        return type;
    }

    /**
     * Whether this value is solved
     */
    public boolean isSolved() {
        return solved;
    }

    /**
     * Sets whether this is solved
     */
    public void setSolved(boolean solved) {
        this.solved = solved;
    }

    /**
     * Whether this value is still marked
     */
    public boolean isMarked() {
        return marked;
    }

    /**
     * Sets whether this value is marked
     */
    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    /**
     * Whether this value is skipped
     */
    public boolean isSkipped() {
        return skipped;
    }

    /**
     * Sets whether this value is skipped
     */
    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }

    /**
     * Returns whether this value was checked
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * Sets whether this value was checked
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Returns whether this value was wrong
     */
    public boolean isWrong() {
        return wrong;
    }

    /**
     * Sets whether this value was wrong
     */
    public void setWrong(boolean wrong) {
        this.wrong = wrong;
    }


    /* ----- LOGIC ----- */

    /**
     * Returns whether cursor has reached the end of the text
     */
    public boolean isAtEnd() {
        // Check this before getCurrentChar or nextChar, since both throw once the cursor equals
        // the text length, and both throw at once for empty text.
        return cursor >= text.length();
    }

    /**
     * Returns current character
     */
    public String getCurrentChar() {
        return String.valueOf(text.charAt(cursor));
    }

    /**
     * Returns the current character and moves the cursor on
     */
    public String nextChar() {
        // Post increment: returns the character at the old position, then advances by one.
        return String.valueOf(text.charAt(cursor++));
    }


    /* ----- PARCELABLE ----- */

    @Override
    public int describeContents() {
        return 0; // not needed
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(shownText);
        dest.writeInt(type);
        dest.writeByte((byte) (solved ? 1 : 0));
        dest.writeByte((byte) (marked ? 1 : 0));
        dest.writeByte((byte) (skipped ? 1 : 0));
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeByte((byte) (wrong ? 1 : 0));
        // The cursor is written last, after the flag bytes, so a restored value resumes at the
        // same character.
        dest.writeInt(cursor);
    }

    private ExerciseTextValue(Parcel in) {
        text = in.readString();
        shownText = in.readString();
        type = in.readInt();
        solved = in.readByte() != 0;
        marked = in.readByte() != 0;
        skipped = in.readByte() != 0;
        checked = in.readByte() != 0;
        wrong = in.readByte() != 0;
        cursor = in.readInt();
    }

    // recreates an ExerciseTextValue class from the parcel
    public static final Parcelable.Creator<ExerciseTextValue> CREATOR = new Parcelable.Creator<ExerciseTextValue>() {
        @Override
        public ExerciseTextValue createFromParcel(Parcel parcel) {
            return new ExerciseTextValue(parcel);
        }

        @Override
        public ExerciseTextValue[] newArray(int size) {
            return new ExerciseTextValue[size];
        }
    };
}
