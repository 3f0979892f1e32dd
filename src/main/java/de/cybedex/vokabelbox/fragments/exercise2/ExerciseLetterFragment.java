/*
 * Runs the spelling step for one verb, where the three forms are entered one after another by
 * tapping shuffled letter buttons in the right order. onCreateView restores or builds the verb,
 * the form index counter, the letter position charIndex and both value lists, then creates one
 * button per character of the current form. Each correct tap reveals a letter in the matching text
 * field and advances charIndex. Once a form is complete the buttons are rebuilt for the next form,
 * and after the third form every field is checked and the listener speaks the forms. Wrong taps
 * are reported to the host activity without moving on.
 */
package de.cybedex.vokabelbox.fragments.exercise2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.UiUtils;
import de.cybedex.vokabelbox.helper.ViewFader;
import de.cybedex.vokabelbox.models.ExerciseButtonValues;
import de.cybedex.vokabelbox.models.ExerciseTextValue;
import de.cybedex.vokabelbox.models.Verb;
import de.cybedex.vokabelbox.views.ExerciseCharButton;
import de.cybedex.vokabelbox.views.ExerciseEditText;

import java.util.ArrayList;
import java.util.List;

public class ExerciseLetterFragment extends Fragment {

    // Variables
    private Verb verb;
    private TextView wordView;
    private EditText[] answerFields = new EditText[3];
    /**
     * counter is the form being spelled, from 0 to 2, and charIndex is the position of the next
     * expected letter among that form's characters. Both are saved so a recreated fragment resumes
     * mid-word.
     */
    private int counter = 0, charIndex = 0;
    private LinearLayout buttonField;
    private LetterExerciseListener listener;
    private AppPreferences preferences;
    private ArrayList<ExerciseEditText> textFields;
    private ArrayList<ExerciseTextValue> textValues;
    /**
     * One entry per letter button of the current form, in shuffled order; saved so a restored
     * fragment keeps the same order and disabled letters.
     */
    private ArrayList<ExerciseButtonValues> buttonValues;

    // Interfaces
    public interface LetterExerciseListener {
        void onVerbSelected(Verb verb, int type);
        void onWrongAnswer();
        void speak(int type, String selectedVerb, boolean isForward);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement LetterExerciseListener, or attaching fails with a
            // ClassCastException.
            listener = (LetterExerciseListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // just some standard setup
        View rootView = inflater.inflate(R.layout.fragment_exercise_verb, container, false);
        preferences = new AppPreferences(getContext());
        bindViews(rootView);

        // Restore saved state or read the arguments
        if (savedInstanceState != null) {
            verb = savedInstanceState.getParcelable("verb");
            counter = savedInstanceState.getInt("counter");
            charIndex = savedInstanceState.getInt("charNr");
            textValues = savedInstanceState.getParcelableArrayList("textValues");
            buttonValues = savedInstanceState.getParcelableArrayList("btnValues");
        }
        else {
            // Get the bundle
            Bundle bundle = getArguments();

            verb = bundle.getParcelable("verb_bundle");
            // Java asserts run only when enabled, so a missing verb would otherwise show up as a
            // NullPointerException at getInfinitive.
            assert verb != null;
            textValues = verb.createTextValues();
            buttonValues = verb.createButtonValues();
        }

        // Initialize the exercise
        wordView.setText(verb.getInfinitive());
        wordView.setTextSize(TypedValue.COMPLEX_UNIT_SP, preferences.getTextSize());
        createTextFields();
        // On restore the saved buttonValues are reused instead of being rebuilt and reshuffled.
        showLetterButtons(savedInstanceState != null);

        return rootView;
    }

    private void bindViews(View rootView) {
        wordView = (TextView) rootView.findViewById(R.id.tv_naWord);
        answerFields[0] = (EditText) rootView.findViewById(R.id.et_infinitive);
        answerFields[1] = (EditText) rootView.findViewById(R.id.et_simple);
        answerFields[2] = (EditText) rootView.findViewById(R.id.et_participle);
        buttonField = (LinearLayout) rootView.findViewById(R.id.ll_button_field);
    }

    //region namespaceMethods private
    private void createTextFields() {
        textFields = new ArrayList<>();
        for (int i = 0; i < answerFields.length; i++) {
            textFields.add(new ExerciseEditText(getContext(), answerFields[i], textValues.get(i), 1));
        }
    }

    //endregion

    private void showLetterButtons(boolean reloadState) {
        buttonField.setVisibility(View.VISIBLE);

        // Kill old buttons
        for (int i = buttonField.getChildCount() - 1; i >= 0; i--) {
            buttonField.removeView(buttonField.getChildAt(i));
        }

        // Generate new buttons
        List<Character> formChars = verb.getFormCharsStripped(counter);
        ExerciseCharButton[] letterButtons = new ExerciseCharButton[formChars.size()];
        if (!reloadState) {
            buttonValues = new ArrayList<>();
            for (int i = 0; i < formChars.size(); i++) {
                ExerciseButtonValues btnValues = new ExerciseButtonValues();
                btnValues.setFirstValue(String.valueOf(formChars.get(i)));
                buttonValues.add(btnValues);
            }

            // Shuffled only when new values are built, so the button order changes only when a new
            // form begins.
            UiUtils.shuffleList(buttonValues);
        }
        for (int i = 0; i < letterButtons.length; i++) {
            letterButtons[i] = new ExerciseCharButton(getContext(), buttonValues.get(i));
            letterButtons[i].setTransformationMethod(null);
        }

        for (int i = 0; i < letterButtons.length; i++) {
            // Captured so the click handler can disable the tapped button's entry in buttonValues.
            final int position = i;
            letterButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExerciseCharButton button = (ExerciseCharButton) v;
                    // Check whether this is the expected next letter
                    if (button.getText().toString().equals(
                            String.valueOf(verb.getFormChar(counter, charIndex)))) {
                        button.setBackgroundGreen();

                        // Reveal the letter in the text field
                        textValues.get(counter).setSkipped(true);
                        textFields.get(counter).showNextLetter();
                        // charIndex must advance before isLetterExhausted, which looks only at
                        // characters from charIndex on.
                        charIndex++;
                        // Disable the button if the letter is exhausted
                        if (isLetterExhausted(button.getText().toString().charAt(0))) {
                            button.fadeOut();
                            buttonValues.get(position).disable();
                            button.setBackgroundGreen();
                        }
                        textValues.get(counter).setSolved(false);

                        // Check whether we are finished
                        if (charIndex >= verb.getFormChars(counter).size()) {
                            // exercise passed
                            if (counter > 1) {
                                // counter 2 means the third form was just completed, so every
                                // field is checked and the forms are spoken.
                                for (ExerciseEditText et : textFields)
                                    et.checkAnswer();
                                listener.speak(236,
                                        verb.formsText(), verb.isForward());
                            }
                            // next word
                            else {
                                textFields.get(counter).setGreyBackground();
                                textFields.get(counter + 1).setOrangeBackground();
                                textValues.get(counter + 1).setSolved(true);
                                counter++;
                                // Moving to the next form resets charIndex, then rebuilds,
                                // reshuffles and fades in the buttons for that form's characters.
                                charIndex = 0;
                                showLetterButtons(false);
                                ViewFader.fadeIn(buttonField);
                            }
                        }
                    }
                    // Wrong letter, raise an error
                    else {
                        // counter and charIndex stay the same, so the same letter is expected
                        // again.
                        verb.clearForward();
                        textValues.get(counter).setMarked(false);
                        listener.onWrongAnswer();
                        button.setBackgroundFalseAnswer();
                    }
                }
            });
        }

        // add the buttons
        UiUtils.layoutViewsInRows(buttonField, letterButtons, getActivity(), 10);
    }

    /**
     * Returns true when the letter no longer occurs at or after charIndex in the current form, so
     * its button has no further use. Example: with the characters b, i, t, t, e, n, matching the
     * first t makes charIndex 3, where another t remains, so the result is false; after the second
     * t, charIndex is 4 and the result is true.
     */
    private boolean isLetterExhausted(Character character) {
        String compareLetter = String.valueOf(character);
        ArrayList<Character> allLetters = verb.getFormChars(counter);

        for (int i = charIndex; i < allLetters.size(); i++) {
            String letter = String.valueOf(allLetters.get(i));
            if (compareLetter.equals(letter))
                return false;
        }

        return true;
    }

    private void requestVerbSelection() {
        listener.onVerbSelected(verb, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check which request we're responding to
        if (requestCode == 217) {
            // Reached through ExerciseContainerFragment.advanceProgress, which passes 217; this
            // hands the verb back to the activity with type 1.
            requestVerbSelection();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("verb", verb);
        outState.putInt("counter", counter);
        // The key "charNr" must match the one read in onCreateView.
        outState.putInt("charNr", charIndex);
        outState.putParcelableArrayList("textValues", textValues);
        outState.putParcelableArrayList("btnValues", buttonValues);
    }
}
