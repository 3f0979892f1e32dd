/*
 * Models one flashcard whose front and back text are split into a prefix, a middle part of
 * pipe-separated alternatives, and a suffix. The setFrontText and setBackText setters derive the
 * display text, alternative list, primary answer and one random answer from that middle part, and
 * the display, exercise and answer methods read those derived fields. The styling methods turn
 * them into SpannableStrings, and createExerciseValues cuts the answer side into word and
 * separator pieces, which the answer-letter methods then read. adjustPoints, updateLevel and
 * markCorrect write score, box level and learned-today state through VocabularyDatabase. The
 * due-date methods combine lastDate with the per-level interval from AppPreferences.
 */
package de.cybedex.vokabelbox.models;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.UiUtils;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Word implements Parcelable {
    private String key;
    private String frontText;
    private String backText;
    private String lastDate;
    private String score;
    private String flag; // "0" oder "1"
    private String level;
    private String hint;
    /**
     * Prefix and suffix are the outer parts returned by UiUtils.splitBrackets; the styling methods
     * render them smaller and in italics around the display text.
     */
    private String backPrefix, frontPrefix, backSuffix, frontSuffix;
    /**
     * The display text is the middle part after UiUtils.joinPipeSeparated, and it is what the
     * highlighted mode shows and asks for.
     */
    private String backDisplay, frontDisplay;
    private String frontPrimary, backPrimary; // Erste Antwortmöglichkeit
    private String frontRandom, backRandom; // Zufällige Antwortmöglichkeit
    private String[] frontAlternatives; // Alternativen für Vorderseite
    private String[] backAlternatives; // Alternativen für Rückseite
    private String extraFront, extraBack, extraNote;

    /**
     * Set true by the constructor and markCorrect, and false by markUsed. It chooses the sign in
     * adjustPoints and whether updateLevel moves the card up or back to box 1.
     */
    private boolean fresh;
    private boolean flipped = false;
    /**
     * Stays null until setCorrect or setCorrectness runs; isCorrect and getCorrectness unbox it
     * and throw before then. It is kept through a parcel.
     */
    private Integer correctness;

    /**
     * Both lists are rebuilt by createExerciseValues. answerValues holds the same objects as the
     * type-0 pieces in exerciseValues, so setSolved on one shows in the other, until a parcel
     * round trip gives each list its own copies.
     */
    private ArrayList<ExerciseTextValue> exerciseValues = new ArrayList<>();
    private ArrayList<ExerciseTextValue> answerValues = new ArrayList<>();

    private boolean hard;
    private boolean starred;

    public Word() {
        this.fresh = true;
        this.hard = false;
        this.starred = false;
    }

    /**
     * Read order has to match writeToParcel exactly.
     */
    protected Word(Parcel in) {
        key = in.readString();
        frontText = in.readString();
        backText = in.readString();
        lastDate = in.readString();
        score = in.readString();
        flag = in.readString();
        level = in.readString();
        hint = in.readString();
        frontPrefix = in.readString();
        backPrefix = in.readString();
        frontSuffix = in.readString();
        backSuffix = in.readString();
        frontDisplay = in.readString();
        backDisplay = in.readString();
        // Back alternatives come before front alternatives both here and in writeToParcel;
        // swapping only one side would put each array in the other's field.
        backAlternatives = in.createStringArray();
        frontAlternatives = in.createStringArray();
        frontPrimary = in.readString();
        frontRandom = in.readString();
        backPrimary = in.readString();
        backRandom = in.readString();
        extraFront = in.readString();
        extraBack = in.readString();
        extraNote = in.readString();
        fresh = in.readByte() != 0;
        hard = in.readByte() != 0;
        starred = in.readByte() != 0;
        in.readTypedList(exerciseValues, ExerciseTextValue.CREATOR);
        in.readTypedList(answerValues, ExerciseTextValue.CREATOR);
        flipped = in.readByte() != 0;
        // readValue with the Integer class loader restores a null correctness as null, so an unset
        // value stays unset after unparceling.
        correctness = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    // Implementierung von Parcelable
    public static final Creator<Word> CREATOR = new Creator<Word>() {
        @Override
        public Word createFromParcel(Parcel in) {
            return new Word(in);
        }

        @Override
        public Word[] newArray(int size) {
            return new Word[size];
        }
    };

    // Getter- und Setter-Methoden
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getFrontText() {
        return frontText;
    }

    public void setFrontText(String frontText) {
        // An empty text leaves every derived front field as it was, and a null text throws. For a
        // middle part "go | walk", the alternatives are ["go", "walk"], the primary answer is "go"
        // and the random answer is either one.
        this.frontText = frontText;

        if (!frontText.equals("")) {
            String[] trimmedTokens = UiUtils.splitBrackets(frontText);
            this.frontDisplay = UiUtils.joinPipeSeparated(trimmedTokens[1]);
            this.frontPrefix = trimmedTokens[0];
            this.frontSuffix = trimmedTokens[2];

            // Richtige Antworten als Array aufteilen und primäre Antwort auswählen
            this.frontAlternatives = trimmedTokens[1].split("\\|");
            trimAll(frontAlternatives);
            this.frontPrimary = frontAlternatives[0];

            // Zufällige Antwortmöglichkeit auswählen
            this.frontRandom = frontAlternatives[randomIndex(frontAlternatives.length)];
        }
    }

    private void trimAll(String[] array) {
        for (int i = 0; i < array.length; i++) {
            array[i] = array[i].trim();
        }
    }

    public String getBackText() {
        return backText;
    }

    public void setBackText(String backText) {
        this.backText = backText;

        if (!backText.equals("")) {
            String[] trimmedTokens = UiUtils.splitBrackets(backText);
            this.backDisplay = UiUtils.joinPipeSeparated(trimmedTokens[1]);
            this.backPrefix = trimmedTokens[0];
            this.backSuffix = trimmedTokens[2];

            // Antworten als Array aufteilen und primäre Antwort auswählen
            // Primäre Antwort ist immer die erste Antwort
            this.backAlternatives = trimmedTokens[1].trim().split("\\|");
            trimAll(backAlternatives);
            // The primary back answer is always index 0, and applyAnswer keeps it there because it
            // appends new answers at the end.
            this.backPrimary = backAlternatives[0];

            // Zufällige Antwortmöglichkeit auswählen
            this.backRandom = backAlternatives[randomIndex(backAlternatives.length)];
        }
    }

    public void markUsed() {
        fresh = false;
    }

    public boolean isFresh() {
        return fresh;
    }

    /**
     * alternativeCount must be positive; split always returns at least one element, so the callers
     * satisfy this.
     */
    private int randomIndex(int alternativeCount) {
        // A new Random is created on each call.
        Random randomGenerator = new Random();
        return randomGenerator.nextInt(alternativeCount);
    }

    public boolean isFlagged() {
        // Any value other than "0", including an empty string, counts as flagged; a null flag
        // throws. toggleFlag and setFlagged always write "0" or "1".
        return !flag.equals("0");
    }

    public void setFlagged(boolean flagged) {
        this.flag = flagged ? "1" : "0";
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /*
     * Kehrt das Flag um
     */
    public void toggleFlag() {
        this.flag = isFlagged() ? "0" : "1";
    }

    public void toggleFlipped() {
        this.flipped = !isFlipped();
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public boolean isCorrect() {
        // Any non-zero value counts as correct, so setCorrectness(2) reads as correct too.
        return correctness != 0;
    }

    public void setCorrect(Boolean correct) {
        correctness = correct ? 1 : 0;
    }

    public void setCorrectness(Integer correctness) {
        this.correctness = correctness;
    }

    public int getCorrectness() {
        return correctness;
    }

    public SpannableString frontSpannable(Context context) {
        return applyTextAppearance(context, frontPrefix, frontDisplay, frontSuffix);
    }

    public SpannableString backSpannable(Context context) {
        return applyTextAppearance(context, backPrefix, backDisplay, backSuffix);
    }

    public SpannableString frontHighlighted(Context context) {
        return applyStyles(context, frontPrefix, frontDisplay, frontSuffix);
    }

    public SpannableString backHighlighted(Context context) {
        return applyStyles(context, backPrefix, backDisplay, backSuffix);
    }

    /**
     * With forward, the front side is built. highlighted wins over randomMeaning and shows the
     * full display text; randomMeaning shows the stored random alternative; otherwise the primary
     * answer is shown.
     */
    public SpannableString buildSpannable(Context context, boolean forward, boolean highlighted, boolean randomMeaning) {
        if (highlighted) {
            return forward ? frontHighlighted(context) : backHighlighted(context);
        } else if (randomMeaning) {
            if (forward) {
                return applyStyles(context, frontPrefix, frontRandom, frontSuffix);
            } else {
                return applyStyles(context, backPrefix, backRandom, backSuffix);
            }
        } else {
            if (forward) {
                return applyStyles(context, frontPrefix, frontPrimary, frontSuffix);
            } else {
                return applyStyles(context, backPrefix, backPrimary, backSuffix);
            }
        }
    }

    public SpannableString styledText(Context context, boolean forward) {
        if (!forward) {
            return backHighlighted(context);
        } else {
            return frontHighlighted(context);
        }
    }

    /**
     * Uses the opposite side to buildSpannable for the same flags, so a forward question shows the
     * front and expects a back answer.
     */
    public String getAnswer(boolean forward, boolean highlighted, boolean randomMeaning) {
        if (highlighted) {
            return forward ? backDisplay : frontDisplay;
        } else if (randomMeaning) {
            return forward ? backRandom : frontRandom;
        } else {
            return forward ? backPrimary : frontPrimary;
        }
    }

    // Getter-Methoden für Einzeldaten
    public String getDisplayText(boolean forward) {
        // Unlike the three getters below, which return back-side data when forward is true, this
        // one returns the front display when forward is true.
        return !forward ? getBackDisplay() : getFrontDisplay();
    }

    public String[] getAlternatives(boolean forward) {
        return !forward ? frontAlternatives : backAlternatives;
    }

    public String getPrefix(boolean forward) {
        return !forward ? frontPrefix : backPrefix;
    }

    public String getSuffix(boolean forward) {
        return !forward ? frontSuffix : backSuffix;
    }

    // Hilfsmethoden für Styling
    private SpannableString applyStyles(Context context, String prefix, String display, String suffix) {
        // The text is prefix + display + suffix, and the size from AppPreferences is applied in dp
        // because the span's dip flag is true. For prefix "to " and display "go", the prefix spans
        // 0–3 and the display spans 3–5.
        SpannableString spannable = new SpannableString(prefix + display + suffix);

        int bigText = new AppPreferences(context).getTextSize();

        // When a prefix exists, only this branch runs, so a suffix present at the same time gets
        // no span. All three strings must be non-null, or equals or length() throws.
        if (!prefix.equals("")) {
            spannable.setSpan(new AbsoluteSizeSpan(bigText - 2, true), 0,
                    prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_38)), 0,
                    prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.ITALIC), 0,
                    prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannable.setSpan(new AbsoluteSizeSpan(bigText, true), prefix.length(),
                    prefix.length() + display.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_54)), prefix.length(),
                    prefix.length() + display.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), prefix.length(),
                    prefix.length() + display.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (!suffix.equals("")) {
            spannable.setSpan(new AbsoluteSizeSpan(bigText, true), 0,
                    display.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_54)), 0,
                    display.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0,
                    display.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannable.setSpan(new AbsoluteSizeSpan(bigText - 2, true), display.length(),
                    display.length() + suffix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_38)), display.length(),
                    display.length() + suffix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.ITALIC), display.length(),
                    display.length() + suffix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannable.setSpan(new AbsoluteSizeSpan(bigText, true), 0,
                    display.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_54)), 0,
                    display.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0,
                    display.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    private SpannableString applyTextAppearance(Context context, String prefix, String display, String suffix) {
        // Follows the same three cases as applyStyles, but takes appearance from the italicText
        // and normalText style resources instead of explicit sizes and colours.
        SpannableString spannable = new SpannableString(prefix + display + suffix);

        if (!prefix.equals("")) {
            spannable.setSpan(new TextAppearanceSpan(context, R.style.italicText), 0,
                    prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new TextAppearanceSpan(context, R.style.normalText), prefix.length() + 1,
                    prefix.length() + display.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (!suffix.equals("")) {
            spannable.setSpan(new TextAppearanceSpan(context, R.style.normalText), 0,
                    display.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new TextAppearanceSpan(context, R.style.italicText), display.length() + 1,
                    display.length() + suffix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannable.setSpan(new TextAppearanceSpan(context, R.style.normalText), 0,
                    display.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    // Hilfsmethoden für Übungsmodus
    public ArrayList<ExerciseTextValue> createExerciseValues(boolean forward, boolean hasHighlights, boolean hasRandomMeaning) {
        // Each call starts both lists from scratch, so pieces from an earlier call never remain.
        // Types used below: 0 for a word to answer, 1 for a separator, 2 for prefix or suffix, 3
        // for the other alternatives.
        exerciseValues = new ArrayList<>();
        answerValues = new ArrayList<>();

        String invalidText = "";
        char[] answerLetters;

        // The answer comes from the side opposite to forward. Highlighted mode uses the full
        // display text and leaves invalidText empty, so no alternatives are shown around it.
        if (hasHighlights) {
            // Antwortmuster mit Hervorhebungen verwenden
            answerLetters = (forward ? backDisplay : frontDisplay).toCharArray();
        } else if (hasRandomMeaning) {
            // Zufällige Antwort verwenden
            answerLetters = (forward ? backRandom : frontRandom).toCharArray();

            // Ausgeschlossener String aus den übrigen Alternativen
            String[] trimmedAlternatives = (forward ? backAlternatives : frontAlternatives);
            // invalidText is built by UiUtils.joinExcluding from the chosen answer and that side's
            // alternatives.
            invalidText = UiUtils.joinExcluding(String.valueOf(answerLetters), trimmedAlternatives);
        } else {
            // Primären Antwortvorschlag verwenden
            answerLetters = (forward ? backPrimary : frontPrimary).toCharArray();

            // Ausgeschlossener String aus den übrigen Alternativen
            String[] trimmedAlternatives = (forward ? backAlternatives : frontAlternatives);
            invalidText = UiUtils.joinExcluding(String.valueOf(answerLetters), trimmedAlternatives);
        }

        String prefix = forward ? backPrefix : frontPrefix;
        String suffix = forward ? backSuffix : frontSuffix;

        // A prefix takes the front slot. Only when there is no prefix but a suffix does the
        // alternatives text move to the front, because the end slot is then taken by the suffix.
        // With both a prefix and a suffix, the alternatives text is not added at all.
        if (!prefix.equals("")) {
            ExerciseTextValue prefixValue = new ExerciseTextValue(prefix + " ", 2);
            exerciseValues.add(prefixValue);
        } else if (!invalidText.equals("") && !suffix.equals("")) {
            // Wenn ein Suffix vorhanden ist, dann werden die ungültigen Bedeutungen an den Anfang gestellt
            ExerciseTextValue alternativeValue = new ExerciseTextValue(invalidText + " ", 3);
            exerciseValues.add(alternativeValue);
        }

        String currentPiece = "";
        // Antwort in Trenner und Wörter zerlegen
        for (int index = 0; index < answerLetters.length; index++) {
            // currentPiece is always empty here, because the letter before a non-letter has
            // already flushed it, so each separator becomes its own one-character piece.
            if (isNonLetter(answerLetters[index])) {
                // Kein Buchstabe, also einfach anzeigen ("Trenner")
                if (currentPiece.equals("")) {
                    currentPiece = String.valueOf(answerLetters[index]);
                } else {
                    currentPiece += String.valueOf(answerLetters[index]);
                }

                ExerciseTextValue textValue = new ExerciseTextValue(currentPiece, 1);
                currentPiece = "";
                exerciseValues.add(textValue);
            } else if (index != answerLetters.length - 1 && (!isNonLetter(answerLetters[index]) && isNonLetter(answerLetters[index + 1]))
                    || (index == answerLetters.length - 1 && !isNonLetter(answerLetters[index]))) {
                // Wenn der nächste Buchstabe ungültig ist oder wenn man das Ende des Antwort-Wortes erreicht,
                // dann fügt man das Array mit den einzelnen Antwort-Elementen zusammen (Bsp.:
                // "a" + "b" + "s" ergibt "abs")
                if (currentPiece.equals("")) {
                    currentPiece = String.valueOf(answerLetters[index]);
                } else {
                    currentPiece += String.valueOf(answerLetters[index]);
                }

                ExerciseTextValue textValue = new ExerciseTextValue(currentPiece, 0);
                // Only the first word is marked solved, matching how Verb marks its first form.
                if (answerValues.size() == 0) {
                    textValue.setSolved(true);
                }

                exerciseValues.add(textValue);
                answerValues.add(textValue); // Achtung: Referenz, daher wird nur ein Objekt verwendet und erstellt

                currentPiece = "";
            } else {
                if (currentPiece.equals("")) {
                    currentPiece = String.valueOf(answerLetters[index]);
                } else {
                    currentPiece += String.valueOf(answerLetters[index]);
                }
            }
        }

        // The end slot takes the suffix if there is one, and otherwise the alternatives text.
        if (!suffix.equals("")) {
            ExerciseTextValue suffixValue = new ExerciseTextValue(" " + suffix, 2);
            exerciseValues.add(suffixValue);
        } else if (!invalidText.equals("")) {
            ExerciseTextValue alternativeValue = new ExerciseTextValue(" " + invalidText, 3);
            exerciseValues.add(alternativeValue);
        }

        return exerciseValues;
    }

    public ArrayList<Character> getAnswerChars(int index) {
        // Requires createExerciseValues to have run, and index must be below the number of word
        // pieces. The result holds at most the first four characters after
        // UiUtils.removeDuplicateChars, lowercased.
        String answerWord = UiUtils.removeDuplicateChars(answerValues.get(index).getText());
        ArrayList<Character> charList = new ArrayList<>();
        for (int i = 0; i < answerWord.length() && i < 4; i++) {
            charList.add(Character.toLowerCase(answerWord.charAt(i)));
        }

        return charList;
    }

    public ArrayList<Character> getNormalizedAnswerLetters() {
        // Aus dem Zeichen-Array einen String erstellen
        String wordString = "";
        for (ExerciseTextValue value : answerValues) {
            wordString += value.getText();
        }

        wordString = UiUtils.removeDuplicateChars(wordString);

        // String erneut zerlegen und verwerten
        ArrayList<Character> charList = new ArrayList<>();
        for (int i = 0; i < wordString.length(); i++) {
            charList.add(Character.toLowerCase(wordString.charAt(i)));
        }

        return charList;
    }

    public int getLevelColor(Context context) {
        // Farbe nach Score
        if (Integer.parseInt(score) <= 33) {
            return ContextCompat.getColor(context, R.color.red_400);
        } else if (Integer.parseInt(score) <= 66) {
            return ContextCompat.getColor(context, R.color.orange_500);
        } else {
            return ContextCompat.getColor(context, R.color.green);
        }
    }

    public ArrayList<Character> getAnswerLetters() {
        // Separators are left out, so "ice-cream" gives the letters of "icecream", and
        // getAnswerLetter indexes into that joined run.
        String wordString = "";
        for (ExerciseTextValue value : answerValues) {
            wordString += value.getText();
        }

        ArrayList<Character> charList = new ArrayList<>();
        for (int i = 0; i < wordString.length(); i++) {
            charList.add(Character.toLowerCase(wordString.charAt(i)));
        }

        return charList;
    }

    public Character getAnswerLetter(int index) {
        return Character.toLowerCase(getAnswerLetters().get(index));
    }

    public Character getAnswerInitial(int index) {
        // Each word piece holds at least one letter, so charAt(0) always exists for a valid index.
        return Character.toLowerCase(answerValues.get(index).getText().charAt(0));
    }

    public String getAnswerText(boolean forward, boolean hasRandomMeaning) {
        // Always answers from the back side: forward gives the full display text, otherwise the
        // random or primary back answer.
        if (forward) {
            return backDisplay;
        } else if (hasRandomMeaning) {
            return backRandom;
        } else {
            return backPrimary;
        }
    }

    private boolean isNonLetter(char c) {
        // Character.isAlphabetic is used from API level 19 on, and Character.isLetter on older
        // devices.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT ? !Character.isAlphabetic(c) : !Character.isLetter(c);
    }

    // GETTER und SETTER
    public String getFrontDisplay() {
        return frontDisplay;
    }

    public String getBackDisplay() {
        return backDisplay;
    }

    public String[] getBackAlternatives() {
        return backAlternatives;
    }

    public String getLastDate() {
        return lastDate;
    }

    public void setLastDate(String lastDate) {
        this.lastDate = lastDate;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getLevel() {
        // A null level reads as "1", but the scoring and due methods read the field directly and
        // do not get this default.
        return level == null ? "1" : level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getExtraFront() {
        return extraFront;
    }

    public void setExtraFront(String extraFront) {
        this.extraFront = extraFront;
    }

    public String getExtraBack() {
        return extraBack;
    }

    public void setExtraBack(String extraBack) {
        this.extraBack = extraBack;
    }

    public String getExtraNote() {
        return extraNote;
    }

    public void setExtraNote(String extraNote) {
        this.extraNote = extraNote;
    }

    public void applyAnswer(String answer) {
        // Appends the answer as a last alternative and re-parses the text, and it needs
        // setBackText to have run with non-empty text first. For alternatives ["a", "b"] and
        // answer "c", the middle part becomes "a | b | c", the primary answer stays "a" and a new
        // random answer is drawn.
        String alternatives = "";
        for (String alternative : backAlternatives) {
            alternatives += alternative + " | ";
        }

        alternatives += answer;
        setBackText((backPrefix.equals("") ? "" : "[" + backPrefix.trim() + "] ") + alternatives
                + (backSuffix.equals("") ? "" : " [" + backSuffix.trim() + "]")); // Präfix und Suffix bleiben erhalten
    }

    public boolean hasEmptyFront() {
        return frontText.equals("");
    }

    public boolean hasEmptyBack() {
        return backText.equals("");
    }

    // Prüft Duplikate
    public boolean isSameWord(Word newWord) {
        return frontText.equals(newWord.getFrontText()) &&
                backText.equals(newWord.getBackText());
    }

    public boolean hasSameFront(Word newWord) {
        return frontText.equals(newWord.getFrontText());
    }

    public void adjustPoints(VocabularyDatabase database, int points) {
        // While fresh, points are added; otherwise they are subtracted. The result is clamped: a
        // score of 90 plus 20 becomes 100, and 10 minus 20 becomes 0. A non-numeric score throws
        // NumberFormatException.
        int pointsChange = fresh ? points : -points;
        Integer oldScore = Integer.valueOf(getScore());
        int newScore;
        // Sicherheitsprüfung: 0 <= Score <= 100
        newScore = (oldScore == null ? 0 : oldScore) + pointsChange;
        if (newScore > 100) {
            newScore = 100;
        } else if (newScore < 0) {
            newScore = 0;
        }

        // Only unflagged cards get their learn status and learned-today mark written; flagged
        // cards only have their score updated.
        if (!isFlagged()) {
            database.setVocableLearnStatus(getKey(), true);
            database.setVocableLearnedToday(getKey());
        }

        database.setVocableLearnIndex(getKey(), newScore);
    }

    public void updateLevel(VocabularyDatabase database) {
        Integer currentLevel = Integer.valueOf(level);
        if (currentLevel != null) {
            // Boxes run from 1 to 6. When fresh, level 3 moves to 4, while level 6 stays where it
            // is. When not fresh, level 3 drops to 1, while level 1 stays where it is. A null
            // level throws in Integer.valueOf before this check.
            if ((currentLevel != 1 || fresh) && (currentLevel != 6 || !fresh)) { // Level 1 ohne und Level 6 mit Erfolg bleiben unverändert
                if (fresh) {
                    int newLevel = currentLevel + 1;
                    database.setVocableBox(getKey(), newLevel);
                } else {
                    database.setVocableBox(key, 1);
                }
            }
        }

        // Datenbank-Aktualisierung
        database.setVocableLearnedToday(getKey());
    }

    public void markCorrect(VocabularyDatabase database) {
        // Level steigern und bewerten
        fresh = true;
        // Raises the level by one and caps it at 6, so level 6 stays 6. Because fresh is set true
        // first, the following adjustPoints call adds the 20 points instead of subtracting them.
        int newLevel = Integer.parseInt(level),
                maxLevel = 6;

        if (newLevel != maxLevel) {
            newLevel++;
        }

        database.setVocableBox(getKey(), newLevel);
        adjustPoints(database, 20);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(frontText);
        dest.writeString(backText);
        dest.writeString(lastDate);
        dest.writeString(score);
        dest.writeString(flag);
        dest.writeString(level);
        dest.writeString(hint);
        dest.writeString(frontPrefix);
        dest.writeString(backPrefix);
        dest.writeString(frontSuffix);
        dest.writeString(backSuffix);
        dest.writeString(frontDisplay);
        dest.writeString(backDisplay);
        dest.writeStringArray(backAlternatives);
        dest.writeStringArray(frontAlternatives);
        dest.writeString(frontPrimary);
        dest.writeString(frontRandom);
        dest.writeString(backPrimary);
        dest.writeString(backRandom);
        dest.writeString(extraFront);
        dest.writeString(extraBack);
        dest.writeString(extraNote);
        dest.writeByte((byte) (fresh ? 1 : 0));
        dest.writeByte((byte) (hard ? 1 : 0));
        dest.writeByte((byte) (starred ? 1 : 0));
        // Writing the two lists separately means unparceling creates separate objects for each
        // list, so answerValues no longer shares objects with exerciseValues afterwards.
        dest.writeTypedList(exerciseValues);
        dest.writeTypedList(answerValues);
        dest.writeByte((byte) (flipped ? 1 : 0));
        dest.writeValue(correctness);
    }

    public boolean isHard() {
        return hard;
    }

    public void setHard(boolean hard) {
        this.hard = hard;
    }

    public boolean isStarred() {
        return starred;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    // Abstand in Tagen zum Fälligkeitsdatum
    public String getOverdueDays(Context context) {
        // Math.abs drops the sign, so being three days before or three days past the due date both
        // give "3".
        if (lastDate == null || lastDate.equals("") || lastDate.equals(" ") || level == null) {
            return "0";
        } else {
            return String.valueOf(Math.abs(getDaysUntilDue(context)));
        }
    }

    // Konvertiert das letzte gespeicherte Datum in ein "Date"-Objekt
    private Date parseLastDate() {
        Calendar cal;
        // The stored date format is year-month-day. If parsing fails, the calendar keeps the
        // current time, so the due date is counted from now.
        SimpleDateFormat databaseDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        cal = Calendar.getInstance();
        try {
            cal.setTime(databaseDateFormat.parse(lastDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return cal.getTime();
    }

    private int getDaysUntilDue(Context context) {
        AppPreferences preferences = new AppPreferences(context);

        Calendar due = Calendar.getInstance();
        due.setTime(parseLastDate());
        // The due date is lastDate plus the day interval that AppPreferences gives for this level.
        due.add(Calendar.DATE, preferences.getCardBoxSetting(Integer.parseInt(level)));

        // Jetziges Datum
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());

        // The result is now minus the due date, rounded down to whole days. For a lastDate ten
        // days ago and an interval of 7, the due date was three days ago, so the result is 3; a
        // due date still ahead gives a negative number.
        float ms = cal.getTimeInMillis() - due.getTimeInMillis();
        float milisecsPerDay = 1000 * 60 * 60 * 24;
        return (int) Math.floor(ms / milisecsPerDay);
    }

    public int getDueColor(Context context) {
        // Green is shown when no date or level is stored, or when the due date has been reached.
        // Red is shown only when getDaysUntilDue is negative, meaning the due date is still ahead.
        if (lastDate == null || lastDate.equals("") || lastDate.equals(" ") ||
                level == null || getDaysUntilDue(context) >= 0) {
            return ContextCompat.getColor(context, R.color.green);
        } else {
            return ContextCompat.getColor(context, R.color.red);
        }
    }
}
