/*
 * Runs a multiple-choice round over a list of words. The current word's question is shown, and
 * every answer in the list appears as a shuffled button. A tap compares the button text with the
 * current word's answer. A match turns the button green, locks all buttons and asks the host to
 * speak the answer; a miss marks the word used and reports a wrong answer. The host later delivers
 * request code 217 through onActivityResult, which calls advanceToNextWord; after the last word
 * the list goes back to the host. wordList, wordNr, buttonValues and buttonIndex are saved, so a
 * recreated view rebuilds the same question and button order.
 */
package de.cybedex.vokabelbox.fragments.exercise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.UiUtils;
import de.cybedex.vokabelbox.model.ExerciseMode;
import de.cybedex.vokabelbox.models.ExerciseButtonValues;
import de.cybedex.vokabelbox.models.Word;
import de.cybedex.vokabelbox.views.ExerciseButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates and organizes options how to answer word excercise
 */
public class ChooseWordFragment extends Fragment {

    /**
     * The host activity, cast in onAttach. All speak, wrong-answer and repeat callbacks of this
     * fragment go through it.
     */
    private ChooseWordListener listener;
    private AppPreferences preferences;

    //Views
    private TextView wordText;
    private TextView queryText;
    private LinearLayout buttonField;
    private ImageView nextButton;

    //Objects
    private ExerciseButton buttons[];
    /**
     * Supplies the questions in order and, in createButtons, one answer per word, so there is one
     * button per word in the list.
     */
    private ArrayList<Word> wordList;
    /**
     * Shuffled answer values in which index i belongs to button i. They are saved with the
     * instance state so that a restore shows the same order without reshuffling.
     */
    private ArrayList<ExerciseButtonValues> buttonValues;

    //Helpful fields
    private Integer wordNr;
    private Integer buttonNr = -1;
    private boolean learnDirection;
    /**
     * Index of the most recently clicked button. advanceToNextWord fades out exactly this button,
     * so it is saved and restored with the other state.
     */
    private int buttonIndex;

    @Override
    public void onAttach(Context context) {
        // The host must implement ChooseWordListener; if it does not, attaching fails with a
        // ClassCastException.
        super.onAttach(context);
        try {
            listener = (ChooseWordListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preferences = new AppPreferences(getContext());
        View view = inflater.inflate(R.layout.fragment_choose_word, container, false);
        bindViews(view);

        // On restore, every field comes from the bundle and reloadWord rebuilds the views from the
        // saved buttonValues. On first creation, the words come from the "word_list_bundle"
        // argument and new shuffled buttons are built.
        if (savedInstanceState != null) {
            wordList = savedInstanceState.getParcelableArrayList("word_list");
            wordNr = savedInstanceState.getInt("wordNr");
            buttonValues = savedInstanceState.getParcelableArrayList("btnValues");
            buttonNr = savedInstanceState.getInt("buttonNr");
            buttonIndex = savedInstanceState.getInt("buttonIndex");
            learnDirection = savedInstanceState.getBoolean("learnDirection");
            // Called only after all fields are restored, because showWordText indexes wordList
            // with wordNr.
            reloadWord();
        } else {
            // The learn direction is read from preferences only on first creation; after that the
            // saved value wins, so the direction stays fixed for the whole round.
            learnDirection = preferences.isNormalDirection(ExerciseMode.EXERCISE);
            wordList = getArguments().getParcelableArrayList("word_list_bundle");
            assert wordList != null;
            // Must start empty, because createButtons(false) appends one value per word to this
            // list.
            buttonValues = new ArrayList<>();

            setupExercise();
        }
        // Set on both paths, so the next button also works after a restore.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next button reveals the answer by clicking the correct button through
                // selectCorrectButton.
                selectCorrectButton();
            }
        });

        return view;
    }

    private void bindViews(View view) {
        wordText = (TextView) view.findViewById(R.id.tv_naWord);
        queryText = (TextView) view.findViewById(R.id.tv_query2);
        buttonField = (LinearLayout) view.findViewById(R.id.ll_button_field);
        nextButton = (ImageView) view.findViewById(R.id.iv_next);
    }

    private void setupExercise() {
        // Every new round starts at the first word.
        wordNr = 0;
        createButtons(false);
        showWordText();
    }

    /**
     * shows qustions
     */
    private void showWordText() {
        wordText.setText(wordList.get(wordNr).buildSpannable(getContext(), learnDirection, preferences.isReadAllSynonyms(), preferences.isRandomSynonyms()));
    }

    /**
     * moves to next word, old word text flies out and new word text flies in
     */
    private void animateToNextWord() {
        // The new text is built first. queryText shows it flying in while wordText flies out. When
        // the fly-in ends, wordText takes the text and queryText is hidden again, so wordText
        // always ends up holding the current question.
        final SpannableString nextText = wordList.get(wordNr).buildSpannable(getContext(), learnDirection, preferences.isReadAllSynonyms(), preferences.isRandomSynonyms());
        Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fly_in);
        Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fly_out);
        wordText.startAnimation(fadeOut);
        queryText.startAnimation(fadeIn);
        queryText.setText(nextText);
        queryText.setVisibility(TextView.VISIBLE);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                wordText.clearAnimation();
                wordText.setText(nextText);
                queryText.clearAnimation();
                queryText.setVisibility(TextView.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * resets test after screen rotation
     */
    public void reloadWord() {
        // Passing true makes createButtons reuse the restored buttonValues instead of building and
        // shuffling new ones.
        showWordText();
        createButtons(true);
    }

    /**
     * marks right button answer
     */
    private void selectCorrectButton() {
        // Each button value is compared with the current answer, and every match is marked used
        // and clicked. performClick runs the same handler as a tap, so the correct-answer path
        // (green, lock, speak) runs. If two words share the same answer, both of their buttons are
        // clicked.
        for (int i = 0; i < buttons.length; i++) {
            ExerciseButtonValues value = buttonValues.get(i);
            if (value.getFirstValue().equals(
                    wordList.get(wordNr).getAnswer(learnDirection, preferences.isReadAllSynonyms(), preferences.isRandomSynonyms()))) {
                wordList.get(wordNr).markUsed();
                buttons[i].performClick();
            }
        }
    }

    /**
     * creates answer options and shows following question
     * @param buttonValuesReady: true if method was called again after being saved before
     */
    public void createButtons(Boolean buttonValuesReady) {
        buttonField.removeView(buttonField.getChildAt(0)); //hide buttons
        buttons = new ExerciseButton[wordList.size()];

        if (!buttonValuesReady) {
            for (int i = 0; i < wordList.size(); i++) {
                ExerciseButtonValues buttonValues = new ExerciseButtonValues();
                buttonValues.setFirstValue(wordList.get(i).getAnswer(learnDirection, preferences.isReadAllSynonyms(), preferences.isRandomSynonyms()));
                this.buttonValues.add(buttonValues);
            }
            UiUtils.shuffleList(buttonValues);
        }
        // setTransformationMethod(null) makes each button show its answer text exactly as given,
        // without a transformation such as all caps.
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new ExerciseButton(getContext(), buttonValues.get(i));
            buttons[i].setTransformationMethod(null);
        }
        for (int i = 0; i < buttons.length; i++) {
            // A final copy so each listener knows its own index; on click the copy is stored in
            // the buttonIndex field.
            final int buttonIndex = i;
            buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChooseWordFragment.this.buttonIndex = buttonIndex;
                    ExerciseButton b = (ExerciseButton) v;
                    // Correctness is decided at click time by comparing the button's text with the
                    // answer of the word at wordNr.
                    boolean correct = b.getText().toString().equals(
                            wordList.get(wordNr).getAnswer(learnDirection, preferences.isReadAllSynonyms(), preferences.isRandomSynonyms()));
                    if (correct) {
                        b.setBackgroundGreen();
                        // After a correct answer, all answer buttons and the next button stay
                        // unclickable until advanceToNextWord re-enables them. The value is
                        // disabled so that this state survives a restore.
                        setButtonsClickable(false);
                        buttonValues.get(buttonIndex).disable();
                        nextButton.setClickable(false);
                        listener.speak(232, wordList.get(wordNr).getAnswerText(preferences.isReadAllSynonyms(), preferences.isRandomSynonyms()), wordList.get(wordNr).isFresh());
                    } else {
                        // A wrong answer marks the word used but leaves the buttons clickable, so
                        // the user can try again.
                        wordList.get(wordNr).markUsed();
                        b.setBackgroundFalseAnswer();
                        listener.onWrongAnswer();
                    }
                }
            });
        }
        UiUtils.layoutViewsInRows(buttonField, buttons, getActivity(), 10);
    }

    public void fadeOutNext() {
        // A linear 200 ms fade to transparent. At its end the button is set to GONE and its
        // animation cleared, so it does not reappear.
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(200);
        nextButton.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                nextButton.setVisibility(View.GONE);
                nextButton.clearAnimation();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void setButtonsClickable(boolean clickable) {
        for (ExerciseButton button : buttons) button.setClickable(clickable);
    }

    /**
     * starts animation for next question
     */
    public void advanceToNextWord() {
        // Fades out the button solved last and unlocks the others before moving on.
        if (buttons != null) {
            buttons[buttonIndex].fadeOut();
            setButtonsClickable(true);
        }
        nextButton.setClickable(true);
        // Example: with 3 words and wordNr 2, the increment gives 3, which is not below the size
        // of 3. wordNr is set back to 2 so it stays a valid index, the next button fades out, and
        // the whole list is passed to onRepeatWords.
        wordNr++;
        if (wordNr < wordList.size()) {
            animateToNextWord();
        } else {
            wordNr--;
            fadeOutNext();
            listener.onRepeatWords(wordList, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 217 advances to the next word; any other code is ignored here.
        if (requestCode == 217) advanceToNextWord();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These keys must match the ones read back in onCreateView.
        savedInstanceState.putParcelableArrayList("word_list", wordList);
        savedInstanceState.putInt("wordNr", wordNr);
        savedInstanceState.putParcelableArrayList("btnValues", buttonValues);
        savedInstanceState.putInt("buttonNr", buttonNr);
        savedInstanceState.putInt("buttonIndex", buttonIndex);
        savedInstanceState.putBoolean("learnDirection", learnDirection);
    }

    public interface ChooseWordListener {

        void speak(int fragmentNumber, String answer, boolean fresh);

        void onRepeatWords(List<Word> wordList, int fragmentNumber);

        void onWrongAnswer();
    }
}
