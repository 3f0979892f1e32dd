/*
 * Quizzes one word letter by letter. The answer is split into text values, and the blank ones
 * (type 0) are filled by tapping shuffled letter buttons in answer order. charNr counts the
 * letters answered across the whole answer, and wordNr is the index of the current blank. When a
 * blank reaches its end, the next blank is highlighted; after the last one, results are shown, the
 * answer is spoken and the hidden values fade in. A wrong tap shows a hint, marks the word used
 * and reports it. The next button reveals everything, and request code 217 sends the word back to
 * the host for repetition. The state is saved, so a rebuilt view continues at the same letter.
 */
package de.cybedex.vokabelbox.fragments.exercise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.UiUtils;
import de.cybedex.vokabelbox.helper.ViewFader;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.models.ExerciseButtonValues;
import de.cybedex.vokabelbox.models.ExerciseTextValue;
import de.cybedex.vokabelbox.models.Word;
import de.cybedex.vokabelbox.views.ExerciseCharButton;
import de.cybedex.vokabelbox.views.ExerciseTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fragment that asks for words letter by letter
 */
public class QueryLettersFragment extends Fragment {

    private QueryLettersListener listener;
    private AppPreferences preferences;

    //Views
    private TextView wordText;
    private LinearLayout buttonField;
    private LinearLayout answerField;
    private ImageView nextButton;

    //Objects
    private Word word;
    /**
     * Parts of the answer in reading order. Blank positions, view lists and the note and
     * alternative lookups are all derived from this list.
     */
    private ArrayList<ExerciseTextValue> textValues;
    /**
     * One value per letter button, in shuffled order, saved so a restore keeps the same layout.
     */
    private ArrayList<ExerciseButtonValues> buttonValues;

    //Helpful fields
    private ArrayList<ExerciseTextView> blankViews;
    /**
     * wordNr counts blanks only, not all text values; charNr indexes the answer letters across
     * every blank.
     */
    private int wordNr = 0;
    private int charNr = 0;
    private List<View> allViews = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (QueryLettersListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_query_letters, container, false);
        preferences = new AppPreferences(getContext());
        bindViews(view);

        if (savedInstanceState == null) {
            // On first creation the word comes from the "word_list_bundle"-style argument
            // "word_bundle"; on restore the saved values already carry the progress made on each
            // blank.
            word = getArguments().getParcelable("word_bundle");
            textValues = word.createExerciseValues(true, false, preferences.isRandomSynonyms());
        } else {
            buttonValues = savedInstanceState.getParcelableArrayList("btnValues");
            word = savedInstanceState.getParcelable("word");
            textValues = savedInstanceState.getParcelableArrayList("textValues");
            wordNr = savedInstanceState.getInt("wordNr");
            charNr = savedInstanceState.getInt("charNr");
        }

        // Views are rebuilt from textValues on both paths.
        setWordText();
        setupExercise();

        // Buttons are built only while blanks remain. Example: with 2 blanks and a restored wordNr
        // of 2, no buttons appear and the next button is hidden; the same happens when the word
        // has no blanks.
        if (wordNr < countBlanks()) {
            createButtons(savedInstanceState != null);
        } else {
            hideNextButton();
        }

        return view;
    }

    /**
     * bind Views
     * @param view: parent view
     */
    private void bindViews(View view) {
        wordText = (TextView) view.findViewById(R.id.tv_naWord);
        buttonField = (LinearLayout) view.findViewById(R.id.ll_button_field);
        answerField = (LinearLayout) view.findViewById(R.id.ll_answer_field);
        nextButton = (ImageView) view.findViewById(R.id.iv_next);
        // The listener is set in bindViews, so it is attached on first creation and on restore
        // alike.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClicked();
            }
        });
    }

    private void setWordText() { wordText.setText(word.buildSpannable(getContext(), true, preferences.isReadAllSynonyms(), preferences.isRandomSynonyms())); }

    public void setupExercise() {

        boolean rightToLeft = VocabularyDatabase.getInstance(getContext()).getCurrentLanguage().isRightToLeft();
        blankViews = new ArrayList<>();
        allViews = new ArrayList<>();
        View[] views;

        // For right-to-left languages the values are reversed only for layout, so the views are
        // created and placed in reversed order.
        if (rightToLeft) Collections.reverse(textValues);
        for (ExerciseTextValue value : textValues) {
            ExerciseTextView exerciseTextView = new ExerciseTextView(getContext(), value);
            allViews.add(exerciseTextView);
            // Blank views are collected in creation order, which is the reversed order when the
            // language is right to left.
            if (value.getType() == 0) blankViews.add(exerciseTextView);
        }

        views = new View[allViews.size()];
        allViews.toArray(views);
        UiUtils.layoutViewsInRows(answerField, views, getActivity(), 0);

        if (rightToLeft) {
            // blankViews and allViews were filled in reversed order, so they are reversed too;
            // blankViews.get(n) must be the view of getBlankValue(n), allViews.get(n) that of
            // textValues.get(n).
            Collections.reverse(blankViews);
            Collections.reverse(allViews);
            Collections.reverse(textValues);
        }

        // Each view's text is refreshed after layout and before the hidden values are set
        // invisible.
        for (View v : views) ((ExerciseTextView)v).updateText();
        // The value of type 2 is hidden unless notes are shown; the value of type 3 is
        // always hidden at start. Both come back in enableBlanks.
        if (!preferences.isShowNote() && findNoteView() != null && findNoteValue() != null) {
            findNoteView().setInvisible();
            findNoteValue().setSkipped(false);
        }
        if (findAlternativeView() != null && findAlternativeValue() != null) {
            findAlternativeView().setInvisible();
            findAlternativeValue().setSkipped(false);
        }
    }

    private void enableBlanks() {
        // Reveals the note and alternative views even when notes are switched off. Used both after
        // the last blank and when the user gives up.
        if (findNoteView() != null && findNoteValue() != null) {
            findNoteView().fadeInIfHidden();
            findNoteValue().setSkipped(true);
        }
        if (findAlternativeView() != null && findAlternativeValue() != null) {
            findAlternativeView().fadeInIfHidden();
            findAlternativeValue().setSkipped(true);
        }
    }

    public void createButtons(boolean buttonValuesReady) {
        buttonField.setVisibility(LinearLayout.VISIBLE);
        // Children are removed from the end backward, so each removal does not shift the indices
        // still to be visited.
        for (int i = buttonField.getChildCount() - 1; i >= 0; i--) {
            buttonField.removeView(buttonField.getChildAt(i));
        }

        // The letter count here sets how many buttons exist, one per distinct answer letter; a
        // repeated letter keeps its one button until its last use.
        List<Character> answerList = word.getNormalizedAnswerLetters();
        // The button array is local to this call; only buttonValues persist across calls and
        // restores.
        final ExerciseCharButton buttons[] = new ExerciseCharButton[answerList.size()];

        if (!buttonValuesReady) {
            buttonValues = new ArrayList<>();
            for (int i = 0; i < answerList.size(); i++) {
                ExerciseButtonValues buttonValues = new ExerciseButtonValues();
                buttonValues.setFirstValue(String.valueOf(answerList.get(i)));
                this.buttonValues.add(buttonValues);
            }
            UiUtils.shuffleList(buttonValues);
        }

        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new ExerciseCharButton(getContext(), buttonValues.get(i));
            buttons[i].setTransformationMethod(null);
        }

        for (int i = 0; i < buttons.length; i++) {
            final int buttonIndex = i;
            buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExerciseCharButton button = (ExerciseCharButton) v;
                    // The tapped letter must equal the answer letter at charNr, so letters have to
                    // be entered in order.
                    boolean correct = button.getText().toString().equals(String.valueOf(word.getAnswerLetter(charNr)));
                    if (correct) {
                        // charNr is advanced before isCharExhausted, so the check scans only the
                        // letters still to come. Example: for letters a, b, a, after the first a
                        // it finds the a at index 2 and the button stays. After that second a,
                        // charNr is 3 and the button fades.
                        charNr++;
                        button.setBackgroundGreen();
                        getBlankValue(wordNr).setSkipped(true);
                        blankViews.get(wordNr).showNextLetter();
                        if (isCharExhausted(button.getText().charAt(0))) {
                            button.fadeOut();
                            buttonValues.get(buttonIndex).disable();
                        }

                        // When the current blank is full, wordNr moves to the next blank. Once it
                        // reaches the number of blank views, the whole word is done.
                        if (getBlankValue(wordNr).isAtEnd()) {
                            wordNr++;
                            if (wordNr >= blankViews.size()) {
                                setAllResults();
                                sendResult();
                                hideNextButton();
                                enableBlanks();
                            } else {
                                moveToNextBlank();
                            }
                        }
                    } else {
                        // A wrong tap un-marks the current blank and shows a hint in it, and the
                        // word counts as used.
                        getBlankValue(wordNr).setMarked(false);
                        blankViews.get(wordNr).showHint();
                        word.markUsed();
                        listener.onWrongAnswer();
                        button.setBackgroundFalseAnswer();
                    }
                }
            });
        }

        UiUtils.layoutViewsInRows(buttonField, buttons, getActivity(), 10);
    }

    /**
     * checks if char has to be used anymore
     * @param c: char to check in answer letter list
     * @return true if char no longer occurs in the remaining answer letters
     */
    private boolean isCharExhausted(char c) {
        ArrayList<Character> answerList = word.getAnswerLetters();
        // Scans the answer letters from charNr to the end; a match means the letter is still
        // needed later.
        for (int i = charNr; i < answerList.size(); i++) {
            if (String.valueOf(c).equals(String.valueOf(answerList.get(i)))) return false;
        }
        return true;
    }

    private void sendResult() { listener.speak(232, word.getAnswerText(preferences.isReadAllSynonyms(), preferences.isRandomSynonyms()), word.isFresh()); }

    /**
     * get corresponding blank: i = n / 0 = n1 / 1 = n2
     * @param blankIndex: index of blank
     * @return value that corresponds to index of blank
     */
    private ExerciseTextValue getBlankValue(int blankIndex) {
        // Blanks are values whose type is 0; blankIndex counts only those, so index 1 is the
        // second blank, not the second value.
        int blankNr = 0;
        for (ExerciseTextValue value : textValues) {
            if (value.getType() == 0) {
                if (blankIndex == blankNr) return value;
                blankNr++;
            }
        }
        // If blankIndex is not below the number of blanks, the first value of the list is
        // returned, whatever its type.
        return textValues.get(0);
    }

    private int countBlanks() {
        int count = 0;
        for (ExerciseTextValue value : textValues) {
            if (value.getType() == 0) count++;
        }
        return count;
    }

    private ExerciseTextView findNoteView() {
        // The index into allViews matches a textValues position, as setupExercise puts both back
        // in reading order after right-to-left layout.
        int index = 0;
        // The position counts all values, so it indexes allViews directly; this works because both
        // lists share reading order.
        for (ExerciseTextValue value : textValues) {
            if (value.getType() == 2) {
                return (ExerciseTextView) allViews.get(index);
            }
            index++;
        }
        return null;
    }

    private ExerciseTextView findAlternativeView() {
        int index = 0;
        for (ExerciseTextValue value : textValues) {
            if (value.getType() == 3) {
                return (ExerciseTextView) allViews.get(index);
            }
            index++;
        }
        return null;
    }

    /**
     * Returns the first value of type 2, or null if there is none; callers check this together
     * with findNoteView.
     */
    private ExerciseTextValue findNoteValue() {
        for (ExerciseTextValue value : textValues) {
            if (value.getType() == 2) return value;
        }
        return null;
    }

    private ExerciseTextValue findAlternativeValue() {
        for (ExerciseTextValue value : textValues) {
            if (value.getType() == 3) return value;
        }
        return null;
    }

    /**
     * Needs wordNr of at least 1 and is called only right after the increment. The new current
     * blank turns orange with its solved flag set to true, and the previous blank turns grey with
     * the flag set to false.
     */
    private void moveToNextBlank() {
        blankViews.get(wordNr).setBackgroundOrange();
        getBlankValue(wordNr).setSolved(true);
        blankViews.get(wordNr - 1).setBackgroundGrey();
        getBlankValue(wordNr - 1).setSolved(false);
    }

    private void setAllResults() {
        // Every blank view shows its result, including blanks the user never reached.
        for (ExerciseTextView view : blankViews) view.setResult();
    }

    private void hideNextButton() { ViewFader.fadeOut(nextButton); }

    private void hideButtonField() { ViewFader.fadeOut(buttonField); }

    /**
     * Sends word to Activity with following action:
     * apply repeated exercise
     */
    private void sendWordList() {
        List<Word> wordList = new ArrayList<>();
        // The word is wrapped in a one-element list for onRepeatWords, with code 3.
        wordList.add(word);
        listener.onRepeatWords(wordList, 3);
    }

    private void onNextClicked() {
        // Giving up does everything the last correct letter does, and also hides the letter
        // buttons, marks the word used and resets each blank view.
        setAllResults();
        sendResult();
        hideButtonField();
        hideNextButton();
        enableBlanks();
        word.markUsed();
        for (ExerciseTextView view : blankViews) view.reset();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 217 hands the word back for repetition.
        if (requestCode == 217) sendWordList();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These keys must match the ones read in the restore branch of onCreateView.
        savedInstanceState.putParcelable("word", word);
        savedInstanceState.putParcelableArrayList("textValues", textValues);
        savedInstanceState.putParcelableArrayList("btnValues", buttonValues);
        savedInstanceState.putInt("wordNr", wordNr);
        savedInstanceState.putInt("charNr", charNr);
    }

    public interface QueryLettersListener {

        void speak(int fragmentCode, String answer, boolean fresh);

        void onRepeatWords(List<Word> wordList, int fragmentCode);

        void onWrongAnswer();
    }
}
