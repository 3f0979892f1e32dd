/*
 * Carries the settings of a dialog with a text field through a Parcel. The private Parcel
 * constructor, reached through CREATOR, must read the fields in exactly the order writeToParcel
 * writes them, or values land in the wrong fields.
 */
package de.cybedex.vokabelbox.models.Dialogs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries title, message, button texts and the request code of the dialog with a text field.
 */
public class DialogEditTextModel implements Parcelable {
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    /**
     * An Integer rather than an int, so the request code can be null. It is written with
     * writeValue, which keeps null across the Parcel.
     */
    private Integer requestCode;

    public DialogEditTextModel(String title, String message, String positiveText, String negativeText,
                               Integer requestCode) {
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.requestCode = requestCode;
    }

    /**
     * Reads the values in the order of writeToParcel.
     */
    private DialogEditTextModel(Parcel in) {
        this.title = in.readString();
        this.message = in.readString();
        this.positiveText = in.readString();
        this.negativeText = in.readString();
        // readValue gives back null where null was written, so a dialog without a request code
        // survives the round trip.
        this.requestCode = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getPositiveText() {
        return positiveText;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public Integer getRequestCode() {
        return requestCode;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(message);
        parcel.writeString(positiveText);
        parcel.writeString(negativeText);
        // Must stay last to match the read order in the Parcel constructor. A new field has to go
        // at the same position in both methods.
        parcel.writeValue(requestCode);
    }

    /**
     * Android's Parcelable contract requires this creator under the name CREATOR to rebuild
     * instances. newArray returns an array with empty slots.
     */
    public static final Parcelable.Creator<DialogEditTextModel> CREATOR = new Parcelable.Creator<DialogEditTextModel>() {
        @Override
        public DialogEditTextModel createFromParcel(Parcel source) {
            return new DialogEditTextModel(source);
        }
        @Override
        public DialogEditTextModel[] newArray(int size) {
            return new DialogEditTextModel[size];
        }
    };
}
