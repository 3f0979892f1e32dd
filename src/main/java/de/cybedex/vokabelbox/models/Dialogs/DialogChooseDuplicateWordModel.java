/*
 * Bundles the data of a duplicate-word choice into one Parcelable: a word, its translation, an
 * imported word list, an imported verb list and an index. The public constructor fills all five
 * fields and does no checks. writeToParcel writes them in declaration order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. The getters return the
 * stored references unchanged.
 */
package de.cybedex.vokabelbox.models.Dialogs;

import android.os.Parcel;
import android.os.Parcelable;

import de.cybedex.vokabelbox.models.ImportVerbListModel;
import de.cybedex.vokabelbox.models.ImportWordListModel;

public class DialogChooseDuplicateWordModel implements Parcelable {
    private String word;
    private String translation;
    private ImportWordListModel wordList;
    private ImportVerbListModel verbList;
    /**
     * Boxed rather than int, so the index can be absent; writeValue and readValue carry a type tag
     * that keeps a null, which writeInt could not.
     */
    private Integer index;

    public DialogChooseDuplicateWordModel(
            String word, String translation,
            ImportWordListModel wordList, ImportVerbListModel verbList,
            Integer index) {

        this.word = word;
        this.translation = translation;
        this.wordList = wordList;
        this.verbList = verbList;
        this.index = index;
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    protected DialogChooseDuplicateWordModel(Parcel in) {
        word = in.readString();
        translation = in.readString();
        // Both list models are nested parcelables, and readParcelable needs a class loader to find
        // the CREATOR of the stored type.
        wordList = in.readParcelable(ImportWordListModel.class.getClassLoader());
        verbList = in.readParcelable(ImportWordListModel.class.getClassLoader());
        // readValue returns Object, so the cast restores the boxed Integer that writeValue stored,
        // including a null.
        index = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public String getWord() {
        return word;
    }

    public String getTranslation() {
        return translation;
    }

    public ImportWordListModel getWordList() {
        return wordList;
    }

    public ImportVerbListModel getVerbList() {
        return verbList;
    }

    public Integer getIndex() {
        return index;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(word);
        dest.writeString(translation);
        dest.writeParcelable(wordList, flags);
        dest.writeParcelable(verbList, flags);
        dest.writeValue(index);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel and newArray forward to the two named helpers, which call the Parcel
     * constructor and allocate an array of the requested size.
     */
    public static final Creator<DialogChooseDuplicateWordModel> CREATOR =
            new Creator<DialogChooseDuplicateWordModel>() {
                public DialogChooseDuplicateWordModel readChooseDuplicateWordModel(Parcel in) {
                    return new DialogChooseDuplicateWordModel(in);
                }

                public DialogChooseDuplicateWordModel[] newChooseDuplicateWordModelArray(int size) {
                    return new DialogChooseDuplicateWordModel[size];
                }

                @Override
                public DialogChooseDuplicateWordModel createFromParcel(Parcel source) {
                    return readChooseDuplicateWordModel(source);
                }

                @Override
                public DialogChooseDuplicateWordModel[] newArray(int size) {
                    return newChooseDuplicateWordModelArray(size);
                }
    };
}
