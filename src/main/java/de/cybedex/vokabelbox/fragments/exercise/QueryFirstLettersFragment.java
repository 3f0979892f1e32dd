package de.cybedex.vokabelbox.fragments.exercise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.UiUtils;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.helper.ViewFader;
import de.cybedex.vokabelbox.model.ExerciseMode;
import de.cybedex.vokabelbox.model.Language;
import de.cybedex.vokabelbox.models.ExerciseButtonValues;
import de.cybedex.vokabelbox.models.ExerciseTextValue;
import de.cybedex.vokabelbox.models.Word;
import de.cybedex.vokabelbox.views.ExerciseCharButton;
import de.cybedex.vokabelbox.views.ExerciseTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * fragment to query the first letter of each answer word in a multiple choice style
 */

public class QueryFirstLettersFragment extends Fragment {

    public interface QueryListener {
        void speak(int code, String answerString, boolean isFresh);
        void onRepeatWords(List<Word> words, int code);
        void onWrongAnswer();
    }

    private QueryListener listener;
    private AppPreferences preferences;
    private Word word;
    private boolean learnDirection;

    private ArrayList<ExerciseTextValue> textValues;
    private ArrayList<ExerciseTextView> answerViews;
    private List<ExerciseTextView> textViews = new ArrayList<>();

    private ArrayList<ExerciseButtonValues> buttonValues;
    private ExerciseCharButton[] letterButtons;
    private int wordIndex = 0;

    private TextView wordTextView;
    private LinearLayout buttonField;
    private LinearLayout answerField;
    private ImageView nextButton;

    @Override
    public void onAttach(Context activity)
    {
        super.onAttach(activity);

        try
        {
            listener = (QueryListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // inflate the layout and bind the views
        View view = inflater.inflate(R.layout.fragment_query_letters, container, false);

        preferences = new AppPreferences(getContext());

        bindViews(view);

        // A fresh start requires arguments holding "word_bundle"; without them, word is null and
        // the next line throws.
        if (savedInstanceState == null) {
            learnDirection = preferences.isNormalDirection(ExerciseMode.EXERCISE);

            word = getArguments().getParcelable("word_bundle");

            // Only answer parts of type 0 are quizzed; types 2 and 3 are the two marker
            // parts.
            textValues = word.createExerciseValues(learnDirection, false, preferences.isRandomSynonyms());
        }
        else
        {
            // restores the state of the view if rotated
            learnDirection = savedInstanceState.getBoolean("learnDirection");
            // The button values are restored in their shuffled order, so the buttons reappear in
            // the same places.
            buttonValues = savedInstanceState.getParcelableArrayList("btnValues");
            word = savedInstanceState.getParcelable("word");
            textValues = savedInstanceState.getParcelableArrayList("textValues");

            // wordIndex counts the type-0 parts answered so far.
            wordIndex = savedInstanceState.getInt("wordNr");
        }

        // initialize the views
        showWord();
        // This runs on both paths and must run before showLetterButtons, whose click handler uses
        // the answerViews built here.
        layoutLetterButtons();
        // When a restored state has every part answered, no buttons are shown and the next button
        // is hidden.
        if (wordIndex < countUnanswered())
            showLetterButtons(savedInstanceState != null);
        else
            hideNextButton();

        return view;
    }

    // binds the views to their references and sets up onCLick listeners
    private void bindViews(View view)
    {
        wordTextView = (TextView) view.findViewById(R.id.tv_naWord);
        buttonField = (LinearLayout) view.findViewById(R.id.ll_button_field);
        answerField = (LinearLayout) view.findViewById(R.id.ll_answer_field);
        nextButton = (ImageView) view.findViewById(R.id.iv_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClicked();
            }
        });
    }

    // shows the word in the top text field
    private void showWord()
    {
        wordTextView.setText(word.buildSpannable(getContext(), learnDirection, preferences.isReadAllSynonyms(), preferences.isRandomSynonyms()));
    }

    // creates the text box views depending on the length of the exercise word
    public void layoutLetterButtons()
    {
        // find out whether the shown language is written right to left
        VocabularyDatabase wordDatabase = VocabularyDatabase.getInstance(getContext());
        Language learnLanguage = wordDatabase.getCurrentLanguage();
        Language sourceLanguage = wordDatabase.getNaLanguage();
        // learnDirection picks whose direction counts: the current language or the native one.
        boolean rightToLeft = (learnDirection ? learnLanguage.isRightToLeft() : sourceLanguage.isRightToLeft());

        answerViews = new ArrayList<ExerciseTextView>();
        // Both view lists are rebuilt on each call and replace those of an earlier layout.
        textViews = new ArrayList<>();

        if (rightToLeft) {
            // The values are reversed only for layout and reversed back afterwards, so textValues,
            // answerViews and textViews end in reading order.
            Collections.reverse(textValues);
        }

        for (ExerciseTextValue currentTextValue : textValues) {
            ExerciseTextView currentTextView = new ExerciseTextView(getContext(), currentTextValue);
            textViews.add(currentTextView);
            // answerViews hold only the type-0 parts, in the order getTextValueAt counts them.
            if (currentTextValue.getType() == 0)
            {
                answerViews.add(currentTextView);
            }
        }

        ExerciseTextView[] textViewArray = new ExerciseTextView[textViews.size()];
        // The array keeps the layout order. For right-to-left it stays reversed after the lists
        // are turned back. Example: values a, b, c are laid out as c, b, a, then the lists read a,
        // b, c again.
        UiUtils.layoutViewsInRows(answerField, textViews.toArray(textViewArray), getActivity(), 0);

        if (rightToLeft) {
            Collections.reverse(answerViews);
            Collections.reverse(textValues);
            Collections.reverse(textViews);
        }

        for (ExerciseTextView currentView : textViewArray)
            currentView.updateText();
        // The first marker stays hidden unless notes are shown; the second is always hidden until
        // updateMarkers runs.
        if (!preferences.isShowNote() && findNoteView() != null && findNoteValue() != null) {
            // Hiding a marker sets skipped to false. updateMarkers sets it to true when it reveals
            // the marker.
            findNoteView().setInvisible();
            findNoteValue().setSkipped(false);
        }
        if (findAlternativeView() != null && findAlternativeValue() != null) {
            findAlternativeView().setInvisible();
            findAlternativeValue().setSkipped(false);
        }
    }

    /**
     * Runs once every part is answered or skipped. It reveals both markers, including the note
     * that stays hidden while notes are switched off.
     */
    private void updateMarkers()
    {
        if (findNoteView() != null && findNoteValue() != null) {
            findNoteView().fadeInIfHidden();
            findNoteValue().setSkipped(true);
        }
        if (findAlternativeView() != null && findAlternativeValue() != null) {
            findAlternativeView().fadeInIfHidden();
            findAlternativeValue().setSkipped(true);
        }
    }

    // shows the buttons to guess the next letter
    public void showLetterButtons(boolean isRestored)
    {
        // show the button field
        buttonField.setVisibility(View.VISIBLE);

        // reset button field
        for (int i = buttonField.getChildCount() - 1; i >= 0; i--)
            buttonField.removeView(buttonField.getChildAt(i));

        // convert all letters of the answer string to a list
        List<Character> answerChars = word.getAnswerChars(wordIndex);

        // initialize the boxes
        letterButtons = new ExerciseCharButton[answerChars.size()];

        // check first initialization
        if (!isRestored) {

            // initialize the text of the TextViews by copying the char list
            buttonValues = new ArrayList<>();
            // There is one button per character of the current part. A letter that occurs twice
            // gets two buttons.
            for (int i = 0; i < answerChars.size(); i++) {
                ExerciseButtonValues currentValue = new ExerciseButtonValues();
                currentValue.setFirstValue(String.valueOf(answerChars.get(i)));
                buttonValues.add(currentValue);
            }

            // randomly shuffle the letter boxes so they cant anticipate the position of the upcoming letter
            UiUtils.shuffleList(buttonValues);
        }

        // create the buttons from the button values
        for (int i = 0; i < letterButtons.length; i++) {
            // buttonValues and letterButtons must have the same length. A restored buttonValues
            // list therefore has to belong to the same part as wordIndex.
            letterButtons[i] = new ExerciseCharButton(getContext(), buttonValues.get(i));
            // Without a transformation method the letter shows exactly as stored, for example not
            // forced to capitals.
            letterButtons[i].setTransformationMethod(null);
        }

        // attach click listeners
        for (ExerciseCharButton currentButton : letterButtons) {
            currentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // get the clicked box
                    ExerciseCharButton clickedBox = (ExerciseCharButton) v;

                    // if the character in the box equals the corresponding character in the word, the layout updates
                    if (clickedBox.getText().toString().equals(String.valueOf(word.getAnswerInitial(wordIndex)))) {
                        // mark the clicked box green, show the solved answer part and advance to the next letter
                        clickedBox.setBackgroundGreen();

                        // Any button whose text equals the initial counts as correct, even if the
                        // same letter appears on more than one button.
                        getTextValueAt(wordIndex).setSkipped(true);
                        getTextValueAt(wordIndex).resetShownText();

                        // setText shows the value changed just above, so those two calls must come
                        // first.
                        answerViews.get(wordIndex).setText();

                        resetButtons();

                        // The index must be raised before fadeOutLetters, as markCurrentLetter
                        // reads both wordIndex and wordIndex - 1.
                        wordIndex++;

                        // if all letters are solved replace boxes with results buttons
                        if (wordIndex >= answerViews.size()) {
                            // The answer is spoken as soon as the last part is solved, before the
                            // fade starts.
                            sendResult();

                            fadeOutLetters(true);
                            hideNextButton();

                            updateMarkers();
                        } else
                            fadeOutLetters(false);

                    }
                    // a wrong letter marks the word, notifies the listener and marks the box as false
                    else {
                        // A wrong pick marks the word used and tells the listener, but does not
                        // advance to the next part.
                        getTextValueAt(wordIndex).setMarked(false);
                        // Every wrong tap repeats markUsed and onWrongAnswer.
                        word.markUsed();

                        listener.onWrongAnswer();

                        clickedBox.setBackgroundFalseAnswer();
                    }
                }
            });
        }

        // add character boxes to buttonField
        UiUtils.layoutViewsInRows(buttonField, letterButtons, getActivity(), 10);
    }

    // passes the answer text to the listener
    private void sendResult()
    {
        // The full answer text is spoken, not the single letters.
        listener.speak(232, word.getAnswerText(preferences.isReadAllSynonyms(), preferences.isRandomSynonyms()), word.isFresh());

    }

    // disables all letter values and fades out the letter buttons
    private void resetButtons()
    {
        for (ExerciseButtonValues currentValue : buttonValues)
            currentValue.setEnabled(false);

        for (ExerciseCharButton currentButton : letterButtons)
            currentButton.fadeOut();
    }

    /**
     * This counts all type-0 parts, answered or not, so it always equals answerViews.size().
     */
    private int countUnanswered()
    {
        int counter = 0;

        for (ExerciseTextValue currentTextValue : textValues)
        {
            if (currentTextValue.getType() == 0)
            {
                counter++;
            }
        }

        return counter;
    }

    private ExerciseTextView findNoteView()
    {
        // Indices of textValues and textViews line up, as layoutLetterButtons puts both back in
        // reading order.
        for (int i = 0; i < textValues.size(); i++)
        {
            if (textValues.get(i).getType() == 2)
            {
                return textViews.get(i);
            }
        }

        return null;
    }

    private ExerciseTextView findAlternativeView()
    {
        for (int i = 0; i < textValues.size(); i++)
        {
            if (textValues.get(i).getType() == 3)
            {
                return textViews.get(i);
            }
        }

        return null;
    }

    private ExerciseTextValue findNoteValue()
    {
        for (ExerciseTextValue currentTextValue : textValues)
        {
                if (currentTextValue.getType() == 2)
                {
                        return currentTextValue;
                }
        }

        return null;
    }

    private ExerciseTextValue findAlternativeValue()
    {
        for (ExerciseTextValue currentTextValue : textValues)
        {
            if (currentTextValue.getType() == 3)
            {
                return currentTextValue;
            }
        }

        return null;
    }

    /**
     * Fades the buttons over 150 ms; at the end, either the buttons for the next part are built or
     * the results are shown.
     */
    private void fadeOutLetters(final boolean isFinished) {
        AlphaAnimation fadeout = new AlphaAnimation(1f, 0f);
        fadeout.setInterpolator(new LinearInterpolator());
        // The fade lasts 150 ms, and onAnimationEnd then builds the next buttons.
        fadeout.setDuration(150);
        buttonField.startAnimation(fadeout);

        fadeout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE keeps the field's space, so the layout does not jump.
                // showLetterButtons makes it visible again.
                buttonField.setVisibility(View.INVISIBLE);
                buttonField.clearAnimation();
                if (!isFinished) {
                    // This is only reached after wordIndex was raised, so wordIndex is at least 1
                    // when markCurrentLetter reads wordIndex - 1.
                    markCurrentLetter();
                    showLetterButtons(false);
                } else
                    showResults();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void markCurrentLetter(){
        // The current part is marked orange and solved; the previous part goes grey and unsolved.
        answerViews.get(wordIndex).setBackgroundOrange();
        getTextValueAt(wordIndex).setSolved(true);
        answerViews.get(wordIndex - 1).setBackgroundGrey();
        getTextValueAt(wordIndex - 1).setSolved(false);
    }

    private void showResults(){
        for (ExerciseTextView currentView : answerViews){
            currentView.setResult();
        }
    }

    private void hideNextButton(){
        ViewFader.fadeOut(nextButton);
    }

    private void hideButtons(){
        ViewFader.fadeOut(buttonField);
    }

    private void requestRepeatWord(){
        ArrayList<Word> currentWord = new ArrayList<>();
        currentWord.add(word);
        listener.onRepeatWords(currentWord, 2);
    }

    /**
     * Skipping reveals the results and marks the word used, as a wrong answer does.
     */
    private void onNextClicked()
    {
        showResults();
        sendResult();
        hideButtons();
        hideNextButton();
        updateMarkers();
        word.markUsed();
        // The answer views are reset last, after showResults has used them.
        for (ExerciseTextView currentTextView : answerViews)
            currentTextView.reset();
    }

    // get the text value of the answer part at the given index
    private ExerciseTextValue getTextValueAt(int i)
    {
        // Example: with the types 0, 2, 0, 3, index 1 returns the third value.
        int count = 0;

        for (ExerciseTextValue currentValue : textValues)
        {
            if (currentValue.getType() == 0)
            {
                if (i == count)
                {
                    return currentValue;
                }

                count++;
            }
        }

        // An index past the last answer part falls back to the first value, not null.
        return textValues.get(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 217 from the container queues this word again at level 2.
        if (requestCode == 217)
        {
            requestRepeatWord();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // saves the state of the view if rotated
        outState.putParcelable("word", word);
        // textValues is saved in reading order, as layoutLetterButtons always leaves it.
        outState.putParcelableArrayList("textValues", textValues);
        outState.putParcelableArrayList("btnValues", buttonValues);
        outState.putInt("wordNr", wordIndex);
        outState.putBoolean("learnDirection", learnDirection);
    }

}
