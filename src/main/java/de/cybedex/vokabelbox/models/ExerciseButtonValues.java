package de.cybedex.vokabelbox.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stores values of exercise buttons
 */
public class ExerciseButtonValues implements Parcelable {

    /* ----- VARIABLES ----- */

    private String firstValue;
    private String secondValue;
    private String thirdValue;

    /**
     * Written to the parcel between the strings and the flags; keep that position in both parcel
     * methods.
     */
    private int count;

    private boolean enabled = true;
    private boolean flagged = false;


    /* ----- CONSTRUCTOR ----- */

    /**
     * Empty constructor
     */
    public ExerciseButtonValues() {
    }


    /* ----- SETTERS & GETTERS ----- */

    /**
     * Returns the first value
     */
    public String getFirstValue() {
        return firstValue;
    }

    /**
     * Sets the first value
     */
    public void setFirstValue(String firstValue) {
        this.firstValue = firstValue;
    }

    /**
     * Returns the second value
     */
    public String getSecondValue() {
        return secondValue;
    }

    /**
     * Sets the second value
     */
    public void setSecondValue(String secondValue) {
        this.secondValue = secondValue;
    }

    /**
     * Returns the third value
     */
    public String getThirdValue() {
        return thirdValue;
    }

    /**
     * Sets the third value
     */
    public void setThirdValue(String thirdValue) {
        this.thirdValue = thirdValue;
    }

    /**
     * Returns whether button is still enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets if button is enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns whether button is flagged
     */
    public boolean isFlagged() {
        return flagged;
    }

    /**
     * Returns the quantity of this button
     */
    public int getCount() {
        return count;
    }

    /**
     * Sets the quantity of this button
     */
    public void setCount(int count) {
        this.count = count;
    }


    /* ----- LOGIC ----- */

    /**
     * Disables the button
     */
    public void disable() {
        enabled = false;
    }

    /**
     * Returns whether button is enabled
     */
    public boolean isActive() {
        // Same value as isEnabled; both read the one enabled flag.
        return enabled;
    }

    /**
     * Inverts flagged attribute
     */
    public void toggleFlagged() {
        // Flips rather than sets, so calling it twice restores the previous state.
        flagged = !flagged;
    }


    /* ----- PARCELABLE ----- */

    @Override
    public int describeContents() {
        return 0; // not needed
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstValue);
        dest.writeString(secondValue);
        dest.writeString(thirdValue);
        dest.writeInt(count);
        dest.writeByte((byte) (enabled ? 1 : 0));
        // Flags go out as bytes 1 or 0 after the count; the constructor reads them back in this
        // same order.
        dest.writeByte((byte) (flagged ? 1 : 0));
    }

    protected ExerciseButtonValues(Parcel in) {
        firstValue = in.readString();
        secondValue = in.readString();
        thirdValue = in.readString();
        count = in.readInt();
        enabled = in.readByte() != 0;
        flagged = in.readByte() != 0;
    }

    // recreates an ExerciseButtonValues class from the parcel
    public static final Parcelable.Creator<ExerciseButtonValues> CREATOR = new Parcelable.Creator<ExerciseButtonValues>() {
        @Override
        public ExerciseButtonValues createFromParcel(Parcel parcel) {
            return new ExerciseButtonValues(parcel);
        }

        @Override
        public ExerciseButtonValues[] newArray(int size) {
            return new ExerciseButtonValues[size];
        }
    };
}
