/*
 * Holds one irregular verb (an infinitive, three numbered forms, status, category, comment and a
 * list of entries) and moves it between Android components as a Parcelable. Its state also feeds a
 * form exercise: createTextValues and createButtonValues turn the three forms from getForm into
 * exercise objects, and getFormChars and its variants split one form into lowercase characters.
 * updateScore clamps a score to 0–100 and writes it through VocabularyDatabase. The score is read
 * from the comment field, and the sign of the change depends on the forward flag, which
 * clearForward can switch off.
 */
package de.cybedex.vokabelbox.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.UiUtils;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;

import java.util.ArrayList;

public class Verb implements Parcelable {
    private String key;
    private String infinitive;
    private String firstForm;
    private String secondForm;
    private String thirdForm;
    private String category;
    private String status;
    private String comment;
    /**
     * Each entry is stored trimmed; an empty string marks a missing entry, which joinEntries shows
     * as the no_entry resource text.
     */
    private ArrayList<String> entries = new ArrayList<>();
    /**
     * Starts true, and clearForward sets it to false; in this class only a parcel read can bring
     * it back. updateScore adds points while it is true and subtracts them once it is false.
     */
    private boolean forward = true;
    private boolean marked = false;
    private boolean hidden = false;
    private boolean selected = false;

    public Verb() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them, with comment before category;
     * changing one side without the other shifts every later value into the wrong field.
     */
    private Verb(Parcel in) {
        key = in.readString();
        infinitive = in.readString();
        firstForm = in.readString();
        secondForm = in.readString();
        thirdForm = in.readString();
        comment = in.readString();
        category = in.readString();
        status = in.readString();
        entries = in.createStringArrayList();
        forward = in.readByte() != 0;
        marked = in.readByte() != 0;
        hidden = in.readByte() != 0;
        selected = in.readByte() != 0;
    }

    public static final Creator<Verb> CREATOR = new Creator<Verb>() {
        @Override
        public Verb createFromParcel(Parcel in) {
            return new Verb(in);
        }

        @Override
        public Verb[] newArray(int size) {
            return new Verb[size];
        }
    };

    /**
     * Because the text is trimmed, " go " and "go" are stored the same; a null text throws.
     */
    public void addEntry(String text) {
        entries.add(text.trim());
    }

    /**
     * Returns null, not an empty string, when the list is empty. For entries ["go", ""] the result
     * is "go, " followed by the no_entry text.
     */
    public String joinEntries(Context context) {
        if (entries.size() == 0) {
            return null;
        }

        // Return: Entry1, Entry2, Entry3
        String entryString = "";
        for (int i = 0; i < entries.size(); i++) {
            entryString += entryText(context, i);
            // The separator goes between entries, not after the last one.
            if (i < entries.size() - 1) {
                entryString += ", ";
            }
        }
        return entryString;
    }

    private String entryText(Context context, int index) {
        if (entries.get(index).equals("")) {
            return context.getString(R.string.no_entry);
        } else {
            return entries.get(index);
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Kehrt die Auswahl um
     */
    public void toggleSelected() {
        this.selected = !isSelected();
    }

    // Hilfsmethoden für Übungsmodus
    public ArrayList<ExerciseTextValue> createTextValues() {
        // Builds one type-0 value per form, in the order first, second, third; null forms are
        // passed on unchanged.
        ArrayList<ExerciseTextValue> verbForms = new ArrayList<>();
        for (int index = 0; index < 3; index++) {
            verbForms.add(new ExerciseTextValue(getForm(index), 0));
        }

        // Only the first form is marked solved from the start, so the exercise begins with the
        // other two open.
        verbForms.get(0).setSolved(true);
        return verbForms;
    }

    public ArrayList<ExerciseButtonValues> createButtonValues() {
        // Builds one button value per form; shuffling afterwards keeps the button order from
        // matching the form order.
        ArrayList<ExerciseButtonValues> buttonsValues = new ArrayList<>();
        for (int index = 0; index < 3; index++) {
            ExerciseButtonValues buttonValue = new ExerciseButtonValues();
            buttonValue.setFirstValue(getForm(index));
            buttonsValues.add(buttonValue);
        }

        UiUtils.shuffleList(buttonsValues);
        return buttonsValues;
    }

    /**
     * Each character is lowercased. A null form, from an unset field or an index outside 0–2,
     * throws on length().
     */
    public ArrayList<Character> getFormChars(int index) {
        String form = getForm(index);
        ArrayList<Character> charList = new ArrayList<>();
        for (int i = 0; i < form.length(); i++) {
            charList.add(Character.toLowerCase(form.charAt(i)));
        }

        return charList;
    }

    /**
     * Works like getFormChars, but the form first passes through UiUtils.removeDuplicateChars
     * before it is split and lowercased.
     */
    public ArrayList<Character> getFormCharsStripped(int index) {
        String form = UiUtils.removeDuplicateChars(getForm(index));
        ArrayList<Character> charList = new ArrayList<>();
        for (int i = 0; i < form.length(); i++) {
            charList.add(Character.toLowerCase(form.charAt(i)));
        }

        return charList;
    }

    /**
     * Compares the infinitive and all three forms with equals. A null field on this verb throws,
     * while a null field on the other verb only gives false.
     */
    public boolean hasSameForms(Verb newVerb) {
        return infinitive.equals(newVerb.getInfinitive()) &&
                firstForm.equals(newVerb.getFirstForm()) &&
                secondForm.equals(newVerb.getSecondForm()) &&
                thirdForm.equals(newVerb.getThirdForm());
    }

    public boolean hasSameInfinitive(Verb newVerb) {
        return infinitive.equals(newVerb.getInfinitive());
    }

    /**
     * Rebuilds the whole character list on each call; charIndex must be below the form's length.
     */
    public Character getFormChar(int formIndex, int charIndex) {
        return Character.toLowerCase(getFormChars(formIndex).get(charIndex));
    }

    /**
     * Maps 0, 1 and 2 to the first, second and third form; any other index gives null, and the
     * infinitive cannot be reached this way.
     */
    public String getForm(int index) {
        String verbForm = null;
        switch (index) {
            case 0:
                verbForm = firstForm;
                break;
            case 1:
                verbForm = secondForm;
                break;
            case 2:
                verbForm = thirdForm;
                break;
        }

        return verbForm;
    }

    // Getter- und Setter-Methoden
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getInfinitive() {
        return infinitive;
    }

    public void setInfinitive(String infinitive) {
        this.infinitive = infinitive;
    }

    public String getFirstForm() {
        return firstForm;
    }

    public void setFirstForm(String firstForm) {
        this.firstForm = firstForm;
    }

    public String getSecondForm() {
        return secondForm;
    }

    public void setSecondForm(String secondForm) {
        this.secondForm = secondForm;
    }

    public String getThirdForm() {
        return thirdForm;
    }

    public void setThirdForm(String thirdForm) {
        this.thirdForm = thirdForm;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isActive() {
        // Only the exact string "0" counts as inactive; an empty or other value counts as active,
        // and a null status throws.
        return !status.equals("0");
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Boolean hasMissingForm() {
        // Only empty strings count as missing; a null form throws instead of counting.
        return (firstForm.equals("") || secondForm.equals("") || thirdForm.equals(""));
    }

    public Boolean hasEmptyInfinitive() {
        return infinitive.equals("");
    }

    public Boolean hasEmptyFirstForm() {
        return firstForm.equals("");
    }

    public Boolean hasEmptySecondForm() {
        return secondForm.equals("");
    }

    public Boolean hasEmptyThirdForm() {
        return thirdForm.equals("");
    }

    public String formsText() {
        // A null form appears as "null" in the joined text.
        return firstForm + ", " + secondForm + ", " + thirdForm;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(infinitive);
        dest.writeString(firstForm);
        dest.writeString(secondForm);
        dest.writeString(thirdForm);
        dest.writeString(comment);
        dest.writeString(category);
        dest.writeString(status);
        dest.writeStringList(entries);
        // Each boolean takes one byte, and the constructor reads any non-zero byte back as true.
        dest.writeByte((byte) (forward ? 1 : 0));
        dest.writeByte((byte) (marked ? 1 : 0));
        dest.writeByte((byte) (hidden ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public boolean isForward() {
        return forward;
    }

    public void clearForward() {
        forward = false;
    }

    public void updateScore(VocabularyDatabase database, int points) {
        int pointsChange = forward ? points : -points;
        // The current score is parsed from the comment field, so a comment that is not a plain
        // integer, or is null, throws NumberFormatException.
        Integer oldScore = Integer.valueOf(getComment());
        int newScore;
        // Sicherheitsprüfung: 0 <= Score <= 100
        newScore = (oldScore == null ? 0 : oldScore) + pointsChange;
        // Clamping example: a score of 95 with 10 points while forward gives 105, which is cut to
        // 100; after clearForward, 95 - 10 gives 85.
        if (newScore > 100) {
            newScore = 100;
        } else if (newScore < 0) {
            newScore = 0;
        }

        if (!isActive()) {
            // An inactive verb is switched to learned status before its score is written, so
            // scoring also activates it.
            database.setVerbLearnStatus(getKey(), true);
        }

        database.setVerbLearnIndex(getKey(), newScore);
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
