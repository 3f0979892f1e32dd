/*
 * Runs a matching exercise: each word becomes two shuffled buttons, and the learner pairs them by
 * tapping one and then its partner. checkedButtonNr holds the first selected button and
 * currentButtonNr its matched partner; a match disables both buttons' values and all clicks until
 * advanceToNextWord fades the pair out and re-enables them. The host asks for that step through
 * onActivityResult with code 217. autoMatchPair solves one pair by simulating the learner's
 * clicks. Word list, button values and selection are saved, so a recreated fragment rebuilds the
 * same buttons in the same order.
 */
package de.cybedex.vokabelbox.fragments.exercise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.UiUtils;
import de.cybedex.vokabelbox.helper.ViewFader;
import de.cybedex.vokabelbox.models.ExerciseButtonValues;
import de.cybedex.vokabelbox.models.Word;
import de.cybedex.vokabelbox.views.ExerciseButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class PairModeFragment extends Fragment {
    private PairModeListener listener;
    private LinearLayout mainLayout;
    private ArrayList<Word> wordList;
    /**
     * Parallel to buttonValues: buttons[i] is built from buttonValues.get(i), so an index means
     * the same thing in both.
     */
    private ExerciseButton buttons[];
    private ArrayList<ExerciseButtonValues> buttonValues = new ArrayList<>();
    /**
     * Counts matched pairs rather than indexing a word; the pair is done when it reaches the size
     * of wordList.
     */
    private Integer wordIndex = 0;
    private ImageView nextButton;
    private AppPreferences preferences;
    /**
     * Index of the button selected first, or -1 when nothing is selected.
     */
    private int checkedButtonNr = -1;
    /**
     * Index of the second button of the last match, or -1; advanceToNextWord fades it out together
     * with checkedButtonNr.
     */
    private int currentButtonNr = -1;

    public interface PairModeListener {
        void speak(int code, String answerText, boolean isFresh);

        void onRepeatWords(List<Word> wordList, int code);

        void onWrongAnswer();
    }

    public PairModeFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (PairModeListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pair_mode, container, false);
        preferences = new AppPreferences(getContext());

        //Bind
        bindViews(view);

        // On recreation the saved values are used and buildButtonValues is skipped, so the
        // shuffled order and the flagged and enabled states are kept.
        if (savedInstanceState != null) {
            wordList = savedInstanceState.getParcelableArrayList("word_list");
            buttonValues = savedInstanceState.getParcelableArrayList("btnValues");
            wordIndex = savedInstanceState.getInt("word_nr");

            checkedButtonNr = savedInstanceState.getInt("checked_button_nr");
            currentButtonNr = savedInstanceState.getInt("current_button_nr");

        } else {
            wordList = getArguments().getParcelableArrayList("word_list_bundle");

            // Must run before setupButtons, which creates one button per entry.
            buildButtonValues();
        }

        //Setup
        setupButtons();
        setupNextButton();

        return view;
    }

    private void bindViews(View view) {
        mainLayout = (LinearLayout) view.findViewById(R.id.ll_main);
        nextButton = (ImageView) view.findViewById(R.id.iv_next);
    }

    /**
     * Sets up the next button, which resolves the next open pair automatically.
     */
    private void setupNextButton() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoMatchPair();
            }
        });
    }

    /**
     * Takes the first button which is not matched and presses the one which's synonym matches it's
     * value.
     */
    private void autoMatchPair() {
        // Resolves the first still-enabled button. The word is marked as used, as after a mistake,
        // because the pair was not matched by the user. A button the user selected is deselected
        // first, so the simulated click below starts from no selection.
        if (checkedButtonNr != -1) buttons[checkedButtonNr].performClick();
        // The first enabled value is taken, so pairs are auto-solved in the current shuffled
        // button order. The word is marked used and the button is selected exactly as a first
        // click would select it.
        for (int i = 0; i < buttonValues.size(); i++) {
            if (buttonValues.get(i).isEnabled()) {
                wordList.get(buttonValues.get(i).getCount()).markUsed();

                checkedButtonNr = i;
                buttonValues.get(i).toggleFlagged();

                buttons[i].setBackgroundGreen();

                // The partner test is the same one the click handler uses; performClick on the
                // partner then runs the match branch, which disables the pair and asks the host to
                // speak.
                for (int j = 0; j < buttonValues.size(); j++) {
                    if (j != i && (buttonValues.get(j).getFirstValue().equals(buttonValues.get(checkedButtonNr).getSecondValue())
                            || buttonValues.get(checkedButtonNr).getFirstValue().equals(buttonValues.get(j).getSecondValue()))) {
                        currentButtonNr = j;
                        buttons[j].performClick();
                        return;
                    }
                }

                // If no partner is found, the button stays selected and nothing else happens.
                return;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        InputMethodManager inputManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (getView() != null) {
            inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    /**
     * Builds two values per word. With X as the answer for true and Y as the answer for false, the
     * first button holds (X, Y) and the second (Y, X), so the first value of one equals the second
     * value of the other, which is the match rule. The third value is the answer for true on both
     * buttons and is what gets spoken.
     */
    public void buildButtonValues() {
        int wordCount = 0;

        for (Word word : wordList) {
            for (int i = 0; i < 2; i++) {
                ExerciseButtonValues values = new ExerciseButtonValues();
                values.setFirstValue(word.getAnswer(i == 0, preferences.isReadAllSynonyms(), preferences.isRandomSynonyms()));
                values.setSecondValue(word.getAnswer(i != 0, preferences.isReadAllSynonyms(), preferences.isRandomSynonyms()));
                values.setThirdValue(word.getAnswer(true, preferences.isReadAllSynonyms(), preferences.isRandomSynonyms()));
                // The word's index in wordList, so either button can find its word after
                // shuffling.
                values.setCount(wordCount);
                buttonValues.add(values);
            }

            wordCount++;
        }

        //Shuffle
        // Shuffling after all values are added mixes the two buttons of a word with those of other
        // words.
        Collections.shuffle(buttonValues, new Random(System.nanoTime()));
    }

    /**
     * Creates and initializes the buttons dynamically and adds them the main layout. One button is
     * created for each button value.
     */
    private void setupButtons() {
        // The first child of the inflated layout is removed before the generated buttons are laid
        // out.
        mainLayout.removeView(mainLayout.getChildAt(0));

        buttons = new ExerciseButton[buttonValues.size()];

        for (int i = 0; i < buttonValues.size(); i++) {
            buttons[i] = new ExerciseButton(getContext(), buttonValues.get(i));

            final int buttonNr = i;

            buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ExerciseButton button = (ExerciseButton) view;

                    //If no matching button is selected
                    if (checkedButtonNr == -1) {
                        checkedButtonNr = buttonNr;

                        buttonValues.get(buttonNr).toggleFlagged();

                        button.setBackgroundGreen();
                        //If clicked button was selected before
                    } else if (buttonValues.get(buttonNr).isFlagged()) {
                        checkedButtonNr = -1;

                        buttonValues.get(buttonNr).toggleFlagged();

                        button.setBackgroundOrange();

                        //If matching button was pressed
                    } else if (buttonValues.get(buttonNr).getFirstValue().equals(buttonValues.get(checkedButtonNr).getSecondValue()) ||
                            buttonValues.get(checkedButtonNr).getFirstValue().equals(buttonValues.get(buttonNr).getSecondValue())) {
                        // Match: currentButtonNr records the partner for advanceToNextWord. All
                        // buttons and the next button stay unclickable until the host triggers
                        // that method.
                        currentButtonNr = buttonNr;

                        button.setBackgroundGreen();

                        buttonValues.get(buttonNr).disable();
                        buttonValues.get(checkedButtonNr).disable();

                        setButtonsClickable(false);
                        nextButton.setClickable(false);

                        //If last pair of list
                        if (wordIndex + 1 == wordList.size()) {
                            // Runs on the final match, for example with 4 words when wordIndex is
                            // 3, so auto-matching is no longer offered.
                            ViewFader.fadeOut(nextButton);
                        }

                        // Code 232 with the third value; the word's freshness is passed to the
                        // host along with the text.
                        listener.speak(232, buttonValues.get(buttonNr).getThirdValue(), wordList.get(buttonValues.get(buttonNr).getCount()).isFresh());

                        //If not matching was pressed
                    } else {
                        // Mismatch: the word of the first-selected button is marked used and the
                        // selection stays, so the learner can try another partner.
                        button.setBackgroundFalseAnswer();
                        wordList.get(buttonValues.get(checkedButtonNr).getCount()).markUsed();
                        listener.onWrongAnswer();
                    }
                }
            });
        }

        UiUtils.layoutViewsInRows(mainLayout, buttons, getActivity(), 5);
    }

    private void setButtonsClickable(boolean clickable) {
        for (ExerciseButton button : buttons) {
            button.setClickable(clickable);
        }
    }

    /**
     * Fades out the matched pair and moves on to the next word. Informs the listener when all
     * words are processed.
     */
    public void advanceToNextWord() {
        // buttons is null if the view was never created; then only the counters advance.
        if (buttons != null) {
            buttons[currentButtonNr].fadeOut();
            buttons[checkedButtonNr].fadeOut();
            setButtonsClickable(true);
        }

        wordIndex++;

        // After the last pair, wordIndex is stepped back so wordIndex + 1 still equals the list
        // size. For example, with 4 words it goes 3 to 4 to 3 before onRepeatWords is called.
        if (wordIndex == wordList.size()) {
            wordIndex--;
            listener.onRepeatWords(wordList, 1);
        } else {
            nextButton.setClickable(true);
        }

        // Both indices are cleared after the fade-outs that used them, so the next click starts a
        // fresh selection.
        currentButtonNr = -1;
        checkedButtonNr = -1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 217 is the code the container's forwardResult sends once the host is ready for the next
        // pair.
        if (requestCode == 217) {
            advanceToNextWord();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saving the values keeps the shuffle order, flags and disabled pairs; the buttons are
        // rebuilt from them in setupButtons.
        outState.putParcelableArrayList("btnValues", buttonValues);
        outState.putParcelableArrayList("word_list", wordList);
        outState.putInt("checked_button_nr", checkedButtonNr);
        outState.putInt("current_button_nr", currentButtonNr);
        outState.putInt("word_nr", wordIndex);
    }
}
