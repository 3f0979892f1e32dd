/*
 * Holds what a language-choice dialog needs (a title, a list of Language entries and a selected
 * position) and moves it through a Parcel. writeToParcel writes the title, the list and the index
 * in that order, and the private Parcel constructor reads them in the same order. The public
 * constructor keeps the caller's list reference, so the caller and the model share one list until
 * it is parcelled.
 */
package de.cybedex.vokabelbox.models.Dialogs;

import android.os.Parcel;
import android.os.Parcelable;

import de.cybedex.vokabelbox.model.Language;

import java.util.ArrayList;

public class DialogChooseLanguageModel implements Parcelable {
    private String title;
    private ArrayList<Language> languages;
    private Integer selectedIndex;

    public DialogChooseLanguageModel(String title, ArrayList<Language> languages, Integer selectedIndex) {
        this.title = title;
        this.languages = languages;
        this.selectedIndex = selectedIndex;
    }

    private DialogChooseLanguageModel(Parcel in) {
        // readList adds into an existing list instead of returning one, so the list has to exist
        // before the read.
        this.languages = new ArrayList<>();
        this.title = in.readString();
        // Each element is unpacked with Language's class loader, and the list ends up holding as
        // many entries as were written.
        in.readList(this.languages, Language.class.getClassLoader());
        // The primitive int read here is autoboxed into the Integer field.
        this.selectedIndex = in.readInt();
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<Language> getLanguages() {
        return languages;
    }

    public Integer getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeList(languages);
        // writeInt takes a primitive, so selectedIndex is unboxed to an int at this point.
        parcel.writeInt(selectedIndex);
    }

    public static final Parcelable.Creator<DialogChooseLanguageModel> CREATOR = new Parcelable.Creator<DialogChooseLanguageModel>() {
        public DialogChooseLanguageModel readChooseLanguageModel(Parcel in) {
            return new DialogChooseLanguageModel(in);
        }
        public DialogChooseLanguageModel[] newChooseLanguageModelArray(int size) {
            return new DialogChooseLanguageModel[size];
        }
        @Override
        public DialogChooseLanguageModel createFromParcel(Parcel source) {
            return readChooseLanguageModel(source);
        }
        @Override
        public DialogChooseLanguageModel[] newArray(int size) {
            return newChooseLanguageModelArray(size);
        }
    };
}
