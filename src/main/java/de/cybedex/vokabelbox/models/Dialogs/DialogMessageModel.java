/*
 * Parcelable value holder for the content of a message dialog, so it can travel in a Bundle or
 * Intent. The public constructor fills it and the getters read it. writeToParcel and the private
 * Parcel constructor must handle the six fields in the same order, or a restored dialog gets its
 * texts shifted into the wrong places.
 */
package de.cybedex.vokabelbox.models.Dialogs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries title, message, the three button texts and the request code of a message dialog.
 * A text that is null hides its part of the dialog.
 */
public class DialogMessageModel implements Parcelable {
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private String neutralText;
    /**
     * Boxed rather than int, so null is a possible value that the parcel methods have to carry.
     */
    private Integer requestCode;

    public DialogMessageModel(String title, String message, String positiveText, String negativeText,
                              String neutralText, Integer requestCode) {
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.neutralText = neutralText;
        this.requestCode = requestCode;
    }

    /**
     * Reads the values in the order of writeToParcel.
     */
    private DialogMessageModel(Parcel in) {
        this.title = in.readString();
        this.message = in.readString();
        this.positiveText = in.readString();
        this.negativeText = in.readString();
        this.neutralText = in.readString();
        // readValue returns an Object, hence the cast; it yields null when writeValue wrote null.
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

    public String getNeutralText() {
        return neutralText;
    }

    public Integer getRequestCode() {
        return requestCode;
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds only strings and an Integer and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(message);
        parcel.writeString(positiveText);
        parcel.writeString(negativeText);
        parcel.writeString(neutralText);
        // writeValue keeps a null request code.
        parcel.writeValue(requestCode);
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild the object from a parcel,
     * so it must keep this name and type.
     */
    public static final Parcelable.Creator<DialogMessageModel> CREATOR = new Parcelable.Creator<DialogMessageModel>() {
        @Override
        public DialogMessageModel createFromParcel(Parcel source) {
            return new DialogMessageModel(source);
        }
        @Override
        public DialogMessageModel[] newArray(int size) {
            return new DialogMessageModel[size];
        }
    };
}
