/*
 * Holds one pair of list indices and an enabled flag, and carries them through a Parcel. In
 * MoveWordsData.calculateDuplicates, sourcePosition is an index into selectedWords and
 * targetPosition an index into duplicateWords, and findDuplicatePosition looks entries up by
 * source position.
 */
package de.cybedex.vokabelbox.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stores the data of a duplicate
 */
public class DuplicatePositionData implements Parcelable {

    /* ----- VARIABLES ----- */

    private int targetPosition;
    private int sourcePosition;
    /**
     * Starts true, so a new entry counts as enabled until setEnabled(false) is called.
     */
    private boolean enabled = true;


    /* ----- CONSTRUCTOR ----- */

    /**
     * Default constructor
     */
    public DuplicatePositionData() {
    }


    /* ----- SETTERS & GETTERS ----- */

    public int getTargetPosition() {
        return targetPosition;
    }

    public void setTargetPosition(int targetPosition) {
        this.targetPosition = targetPosition;
    }

    public int getSourcePosition() {
        return sourcePosition;
    }

    public void setSourcePosition(int sourcePosition) {
        this.sourcePosition = sourcePosition;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    /* ----- PARCELABLE ----- */

    @Override
    public int describeContents() {
        return 0; // not needed
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor: enabled byte, then
        // source, then target; the boolean travels as a single byte, 1 or 0.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeInt(sourcePosition);
        dest.writeInt(targetPosition);
    }

    protected DuplicatePositionData(Parcel in) {
        // Any nonzero byte reads back as true.
        enabled = in.readByte() != 0;
        sourcePosition = in.readInt();
        targetPosition = in.readInt();
    }

    // recreates an DuplicatePositionData class from the parcel
    public static final Parcelable.Creator<DuplicatePositionData> CREATOR = new Parcelable.Creator<DuplicatePositionData>() {
        @Override
        public DuplicatePositionData createFromParcel(Parcel parcel) {
            return new DuplicatePositionData(parcel);
        }

        @Override
        public DuplicatePositionData[] newArray(int size) {
            return new DuplicatePositionData[size];
        }
    };
}
