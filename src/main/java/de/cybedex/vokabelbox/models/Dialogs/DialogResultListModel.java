/*
 * Carries a list of words, a list of verbs and a selected index between components as a
 * Parcelable. The lists are written with writeTypedList and rebuilt with createTypedArrayList
 * using the Word and Verb CREATOR fields. Each element is therefore stored without its class name
 * and read back through its own type's creator. Both sides use the order words, verbs, index.
 */
package de.cybedex.vokabelbox.models.Dialogs;

import android.os.Parcel;
import android.os.Parcelable;

import de.cybedex.vokabelbox.models.Verb;
import de.cybedex.vokabelbox.models.Word;

import java.util.ArrayList;

public class DialogResultListModel implements Parcelable {
    private ArrayList<Word> words;
    private ArrayList<Verb> verbs;
    private int selectedIndex;

    public DialogResultListModel(ArrayList<Word> words, ArrayList<Verb> verbs, int selectedIndex)
    {
        this.words = words;
        this.verbs = verbs;
        this.selectedIndex = selectedIndex;
    }

    protected DialogResultListModel(Parcel in) {
        // createTypedArrayList builds and returns a new list, so no list has to be created first
        // as with readList. A list written as null comes back as null.
        words = in.createTypedArrayList(Word.CREATOR);
        verbs = in.createTypedArrayList(Verb.CREATOR);
        // selectedIndex is a primitive, so it is never null and defaults to 0 when unset.
        selectedIndex = in.readInt();
    }

    public ArrayList<Word> getWords()
    {
        return words;
    }

    public ArrayList<Verb> getVerbs()
    {
        return verbs;
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(words);
        dest.writeTypedList(verbs);
        dest.writeInt(selectedIndex);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The two overrides forward to readResultListModel and newResultListModelArray.
     */
    public static final Creator<DialogResultListModel> CREATOR =
            new Creator<DialogResultListModel>() {
                public DialogResultListModel readResultListModel(Parcel in) {
                    return new DialogResultListModel(in);
                }

                public DialogResultListModel[] newResultListModelArray(int size) {
                    return new DialogResultListModel[size];
                }

                @Override
                public DialogResultListModel createFromParcel(Parcel source) {
                    return readResultListModel(source);
                }

                @Override
                public DialogResultListModel[] newArray(int size) {
                    return newResultListModelArray(size);
                }
            };
}
