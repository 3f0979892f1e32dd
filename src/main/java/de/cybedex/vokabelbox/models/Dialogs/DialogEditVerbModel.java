/*
 * Packages an edit of a verb (the verb before, the verb after and a position) so it can be passed
 * on as a Parcelable. Both Verb objects are written as nested parcelables and then the position as
 * an int. The protected Parcel constructor, called through CREATOR, reads them back in that same
 * order.
 */
package de.cybedex.vokabelbox.models.Dialogs;

import android.os.Parcel;
import android.os.Parcelable;

import de.cybedex.vokabelbox.models.Verb;
import de.cybedex.vokabelbox.models.Word;

public class DialogEditVerbModel implements Parcelable {
    private Verb oldVerb;
    private Verb newVerb;
    private Integer position;

    public DialogEditVerbModel(Verb oldVerb, Verb newVerb, Integer position) {
        this.oldVerb = oldVerb;
        this.newVerb = newVerb;
        this.position = position;
    }

    protected DialogEditVerbModel(Parcel in) {
        // The old verb is read before the new one, matching writeToParcel; swapping these two
        // lines would exchange the verbs after a round trip.
        oldVerb = in.readParcelable(Word.class.getClassLoader());
        newVerb = in.readParcelable(Word.class.getClassLoader());
        // The primitive int from the parcel is autoboxed into the Integer position.
        position = in.readInt();
    }

    public Integer getPosition() {
        return position;
    }

    public Verb getOldVerb() {
        return oldVerb;
    }

    public Verb getNewVerb() {
        return newVerb;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(oldVerb, flags);
        dest.writeParcelable(newVerb, flags);
        // position is unboxed to an int for the parcel, so the rebuilt model always holds a plain
        // number.
        dest.writeInt(position);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The two overrides forward to readEditVerbModel and newEditVerbModelArray.
     */
    public static final Creator<DialogEditVerbModel> CREATOR =
            new Creator<DialogEditVerbModel>() {
                public DialogEditVerbModel readEditVerbModel(Parcel in) {
                    return new DialogEditVerbModel(in);
                }

                public DialogEditVerbModel[] newEditVerbModelArray(int size) {
                    return new DialogEditVerbModel[size];
                }

                @Override
                public DialogEditVerbModel createFromParcel(Parcel source) {
                    return readEditVerbModel(source);
                }

                @Override
                public DialogEditVerbModel[] newArray(int size) {
                    return newEditVerbModelArray(size);
                }
            };
}
