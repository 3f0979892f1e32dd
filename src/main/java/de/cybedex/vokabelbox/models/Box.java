package de.cybedex.vokabelbox.models;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;

import de.cybedex.vokabelbox.R;

/**
 * Class to save vocabulary box data
 */
public class Box implements Parcelable {

    /* ----- VARIABLES ----- */

    /**
     * Type codes: 0 is a regular box, 1 the gathering box, 2 the irregular verbs box; any other
     * value acts like a regular box.
     */
    private int type = 0;

    private int boxId;
    private String name;
    private int naLanguageId;
    private int languageId;
    /**
     * Stored as ints rather than booleans; only the value 1 counts as true in isLanguageBox and
     * isCurrentBox.
     */
    private int languageBox;
    private int currentBox;


    /* ----- CONSTRUCTORS ----- */

    /**
     * Empty Constructor
     */
    public Box() {
    }


    /* ----- SETTERS & GETTERS ----- */

    public int getBoxId() {
        return boxId;
    }

    public void setBoxId(int id) {
        boxId = id;
    }

    /**
     * Returns the presentational box name for user transactions
     */
    public String getDisplayName(Context context) {
        // Special boxes always show a localized fixed name, so the stored name is ignored for
        // types 1 and 2.
        if (isGathering()) {
            return context.getString(R.string.gatheringbox);
        } else if (isIrregularVerbs()) {
            return context.getString(R.string.irregular_verbs);
        }

        return name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isGathering() {
        return type == 1;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isIrregularVerbs() {
        return type == 2;
    }

    public int getNaLanguageId() {
        return naLanguageId;
    }

    public void setNaLanguageId(int naLanguageId) {
        this.naLanguageId = naLanguageId;
    }

    public int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public boolean isLanguageBox() {
        return languageBox == 1;
    }

    public void setLanguageBox(int languageBox) {
        this.languageBox = languageBox;
    }

    public boolean isCurrentBox() {
        return currentBox == 1;
    }

    public void setCurrentBox(int currentBox) {
        this.currentBox = currentBox;
    }


    /* ----- LOGIC ----- */

    /**
     * Returns the color of the box (based on the type)
     */
    public int getColor(Context context) {
        if (isGathering()) {
            return ContextCompat.getColor(context, R.color.orange_500);
        } else if (isIrregularVerbs()) {
            return ContextCompat.getColor(context, R.color.blue);
        }

        return ContextCompat.getColor(context, R.color.black_54);
    }

    /**
     * Returns the color of the words (progress)
     */
    public int getProgressColor(int p, Context context) {
        // Each half of the range is one blend: p = 0 gives red, p = 50 orange and p = 100 green;
        // for example p = 40 gives 0.8 of the way from red to orange.
        if (p < 50) {
            return (int) new ArgbEvaluator().evaluate(p / 50f, ContextCompat.getColor(context, R.color.red_400), ContextCompat.getColor(context, R.color.orange_500));
        }

        return (int) new ArgbEvaluator().evaluate((p - 50) / 50f, ContextCompat.getColor(context, R.color.orange_500), ContextCompat.getColor(context, R.color.green));
    }


    /* ----- PARCELABLE ----- */

    @Override
    public int describeContents() {
        return 0; // not needed
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor field for field;
        // reordering one side corrupts every later field.
        dest.writeInt(boxId);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeInt(naLanguageId);
        dest.writeInt(languageId);
        dest.writeInt(languageBox);
        dest.writeInt(currentBox);
    }

    private Box(Parcel in) {
        boxId = in.readInt();
        name = in.readString();
        type = in.readInt();
        naLanguageId = in.readInt();
        languageId = in.readInt();
        languageBox = in.readInt();
        currentBox = in.readInt();
    }

    // recreates a Box class from the parcel
    public static final Parcelable.Creator<Box> CREATOR = new Parcelable.Creator<Box>() {
        @Override
        public Box createFromParcel(Parcel parcel) {
            return new Box(parcel);
        }

        @Override
        public Box[] newArray(int size) {
            return new Box[size];
        }
    };
}
