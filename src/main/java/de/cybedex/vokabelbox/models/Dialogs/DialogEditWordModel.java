/*
 * Packages an edit of a word (the word before, the word after and a position) as a Parcelable.
 * writeToParcel writes the two Word objects as nested parcelables and then the position as an int.
 * The protected Parcel constructor, reached through CREATOR, reads them back in that order.
 */
package de.cybedex.vokabelbox.models.Dialogs;

import android.os.Parcel;
import android.os.Parcelable;

import de.cybedex.vokabelbox.models.Word;

public class DialogEditWordModel implements Parcelable {
    private Word oldWord;
    private Word newWord;
    private Integer position;

    public DialogEditWordModel(Word oldWord, Word newWord, Integer position) {
        this.oldWord = oldWord;
        this.newWord = newWord;
        this.position = position;
    }

    protected DialogEditWordModel(Parcel in) {
        // The old word is read before the new one, mirroring writeToParcel. The Word class loader
        // lets readParcelable locate Word's CREATOR.
        oldWord = in.readParcelable(Word.class.getClassLoader());
        newWord = in.readParcelable(Word.class.getClassLoader());
        // The primitive int read here is autoboxed into the Integer position.
        position = in.readInt();
    }

    public Integer getPosition()
    {
        return position;
    }

    public Word getOldWord()
    {
        return oldWord;
    }

    public Word getNewWord()
    {
        return newWord;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(oldWord, flags);
        dest.writeParcelable(newWord, flags);
        // position is unboxed for writeInt, so only a numeric value crosses the parcel.
        dest.writeInt(position);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel and newArray forward to readEditWordModel and newEditWordModelArray.
     */
    public static final Creator<DialogEditWordModel> CREATOR =
            new Creator<DialogEditWordModel>() {
                public DialogEditWordModel readEditWordModel(Parcel in) {
                    return new DialogEditWordModel(in);
                }

                public DialogEditWordModel[] newEditWordModelArray(int size) {
                    return new DialogEditWordModel[size];
                }

                @Override
                public DialogEditWordModel createFromParcel(Parcel source) {
                    return readEditWordModel(source);
                }

                @Override
                public DialogEditWordModel[] newArray(int size) {
                    return newEditWordModelArray(size);
                }
            };
}
