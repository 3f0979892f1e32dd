/*
 * Parcelable value holder for a dialog that offers two radio buttons besides its positive and
 * negative buttons. writeToParcel and the private Parcel constructor handle the seven fields in
 * one shared order, so adding or moving a field means changing both in step.
 */
package de.cybedex.vokabelbox.models.Dialogs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries title, message, button texts, the texts of the two radio buttons and the request code
 * of the dialog with two choices.
 */
public class DialogRadioButtonsModel implements Parcelable {
    private String title;
    private String message;
    private String positiveButtonText;
    private String negativeButtonText;
    private String radioButton1Text;
    private String radioButton2Text;
    /**
     * Boxed Integer, so a dialog may carry no request code; writeValue and readValue pass a null
     * through the parcel, where writeInt would fail on unboxing it.
     */
    private Integer requestCode;

    public DialogRadioButtonsModel(String title, String message, String positiveButtonText,
                                   String negativeButtonText, String radioButton1Text,
                                   String radioButton2Text, Integer requestCode) {
        this.title = title;
        this.message = message;
        this.positiveButtonText = positiveButtonText;
        this.negativeButtonText = negativeButtonText;
        this.radioButton1Text = radioButton1Text;
        this.radioButton2Text = radioButton2Text;
        this.requestCode = requestCode;
    }

    /**
     * Reads the values in the order of writeToParcel.
     */
    private DialogRadioButtonsModel(Parcel in) {
        // Strings come back in written order: title, message, the two button texts, then the two
        // radio button texts. Swapping any two reads would swap those texts on screen.
        this.title = in.readString();
        this.message = in.readString();
        this.positiveButtonText = in.readString();
        this.negativeButtonText = in.readString();
        this.radioButton1Text = in.readString();
        this.radioButton2Text = in.readString();
        // readValue returns an Object, hence the cast back to Integer.
        this.requestCode = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getPositiveButtonText() {
        return positiveButtonText;
    }

    public String getNegativeButtonText() {
        return negativeButtonText;
    }

    public String getRadioButton1Text() {
        return radioButton1Text;
    }

    public String getRadioButton2Text() {
        return radioButton2Text;
    }

    public Integer getRequestCode() {
        return requestCode;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(message);
        parcel.writeString(positiveButtonText);
        parcel.writeString(negativeButtonText);
        parcel.writeString(radioButton1Text);
        parcel.writeString(radioButton2Text);
        parcel.writeValue(requestCode);
    }

    /**
     * Android finds this public static CREATOR field by name when it unparcels the class.
     * createFromParcel runs the private constructor, and newArray supports typed arrays.
     */
    public static final Parcelable.Creator<DialogRadioButtonsModel> CREATOR = new Parcelable.Creator<DialogRadioButtonsModel>() {
        @Override
        public DialogRadioButtonsModel createFromParcel(Parcel source) {
            return new DialogRadioButtonsModel(source);
        }
        @Override
        public DialogRadioButtonsModel[] newArray(int size) {
            return new DialogRadioButtonsModel[size];
        }
    };
}
