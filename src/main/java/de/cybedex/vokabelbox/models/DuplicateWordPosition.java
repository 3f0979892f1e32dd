/*
 * Collects word positions in insertion order in one list and carries that list through a Parcel.
 */
package de.cybedex.vokabelbox.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Stores the word positions of a duplicate
 */
public class DuplicateWordPosition implements Parcelable {

    /* ----- VARIABLES ----- */

    private ArrayList<Integer> positions = new ArrayList<>();


    /* ----- CONSTRUCTORS ----- */

    /**
     * Default constructor
     */
    public DuplicateWordPosition() {
    }


    /* ----- LOGIC ----- */

    /**
     * Adds a position
     */
    public void addPosition(int position) {
        // Appends without checking for repeats, so the same position can appear more than once.
        positions.add(position);
    }

    /**
     * Get all positions
     */
    public ArrayList<Integer> getPositions() {
        // Returns the field itself rather than a copy, so the caller's changes show up here and in
        // the next writeToParcel.
        return positions;
    }


    /* ----- PARCELABLE ----- */

    @Override
    public int describeContents() {
        return 0; // not needed
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(positions);
    }

    protected DuplicateWordPosition(Parcel in) {
        // Fills the list already created by the field initializer, which runs before this
        // constructor body; the Integer class loader is passed for reading the boxed values.
        in.readList(positions, Integer.class.getClassLoader());
    }

    // recreates an DuplicateWordPosition class from the parcel
    public static final Parcelable.Creator<DuplicateWordPosition> CREATOR = new Parcelable.Creator<DuplicateWordPosition>() {
        @Override
        public DuplicateWordPosition createFromParcel(Parcel parcel) {
            return new DuplicateWordPosition(parcel);
        }

        @Override
        public DuplicateWordPosition[] newArray(int size) {
            return new DuplicateWordPosition[size];
        }
    };
}
