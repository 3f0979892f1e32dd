/*
 * Carries a single card-box index as an Android Parcelable, so it can be handed to a dialog and
 * rebuilt from a Parcel. The one int is the whole parcel payload: writeToParcel writes it and the
 * private Parcel constructor reads it back.
 */
package de.cybedex.vokabelbox.models.Dialogs;

import android.os.Parcel;
import android.os.Parcelable;

public class DialogCardBoxWordListModel implements Parcelable {
    private int boxIndex;

    public DialogCardBoxWordListModel(int boxIndex)
    {
        this.boxIndex = boxIndex;
    }

    private DialogCardBoxWordListModel(Parcel in) {
        // Reads the only value writeToParcel writes, so the two must stay in step if a field is
        // ever added.
        this.boxIndex = in.readInt();
    }

    public int getBoxIndex()
    {
        return boxIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(boxIndex);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances; createFromParcel and
     * newArray just forward to readCardBoxWordListModel and newCardBoxWordListModelArray.
     */
    public static final Parcelable.Creator<DialogCardBoxWordListModel> CREATOR = new Parcelable.Creator<DialogCardBoxWordListModel>() {
        public DialogCardBoxWordListModel readCardBoxWordListModel(Parcel in) {
            return new DialogCardBoxWordListModel(in);
        }
        public DialogCardBoxWordListModel[] newCardBoxWordListModelArray(int size) {
            return new DialogCardBoxWordListModel[size];
        }
        @Override
        public DialogCardBoxWordListModel createFromParcel(Parcel source) {
            return readCardBoxWordListModel(source);
        }
        @Override
        public DialogCardBoxWordListModel[] newArray(int size) {
            return newCardBoxWordListModelArray(size);
        }
    };
}
