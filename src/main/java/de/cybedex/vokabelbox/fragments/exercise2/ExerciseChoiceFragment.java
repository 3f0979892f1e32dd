/*
 * Runs the multiple-choice step for one verb, where three answer fields are filled in order by
 * tapping choice buttons built from the verb's button values. onCreateView either restores the
 * verb, counter and both value lists from saved state or builds them from the verb in the
 * arguments, then wraps each field in an ExerciseEditText and lays out the buttons. A click
 * handler compares the tapped text with the expected form at counter. On a match counter advances;
 * otherwise the host activity is told of a wrong answer. After the third form matches, every field
 * is checked and the listener is asked to speak the forms.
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
import de.cybedex.vokabelbox.models.ExerciseButtonValues;
import de.cybedex.vokabelbox.models.ExerciseTextValue;
import de.cybedex.vokabelbox.models.Verb;
import de.cybedex.vokabelbox.views.ExerciseButton;
import de.cybedex.vokabelbox.views.ExerciseEditText;

import java.util.ArrayList;

public class ExerciseChoiceFragment extends Fragment {

    // Variables
    private Verb verb;
    private TextView wordView;
    /**
     * Filled in bindViews with the fields et_infinitive, et_simple and et_participle, in that
     * order; textValues and textFields use the same indices.
     */
    private EditText[] answerFields = new EditText[3];
    /**
     * Index of the form now being answered, from 0 to 2; it is saved and restored so a recreated
     * fragment resumes at the same form.
     */
    private int counter = 0;
    private LinearLayout buttonField;
    private LinearLayout nextLayout;
    private ChoiceExerciseListener listener;
    private AppPreferences preferences;
    private ArrayList<ExerciseTextValue> textValues;
    private ArrayList<ExerciseEditText> textFields;
    /**
     * Values behind the three choice buttons; a matched button's entry is disabled, and the list
     * is written to the saved state.
     */
    private ArrayList<ExerciseButtonValues> buttonValues;

    // Interfaces
    public interface ChoiceExerciseListener {
        void onVerbSelected(Verb verb, int type);
        void onWrongAnswer();
        void speak(int type, String selectedVerb, boolean isForward);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement ChoiceExerciseListener, or attaching fails with a
            // ClassCastException.
            listener = (ChoiceExerciseListener) context;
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
            textValues = savedInstanceState.getParcelableArrayList("textValues");
            buttonValues = savedInstanceState.getParcelableArrayList("btnValues");
        }
        else {
            // Get the bundle
            Bundle bundle = getArguments();

            // The container fragment sets this key when it creates the exercise. Java asserts run
            // only when enabled, so a missing verb would otherwise show up as a
            // NullPointerException at getInfinitive.
            verb = bundle.getParcelable("verb_bundle");
            assert verb != null;
            textValues = verb.createTextValues();
            buttonValues = verb.createButtonValues();
        }

        // Initialize the exercise
        wordView.setText(verb.getInfinitive());
        wordView.setTextSize(TypedValue.COMPLEX_UNIT_SP, preferences.getTextSize());
        // This must follow the restore-or-build step, because both helpers index textValues and
        // buttonValues, which are null before it.
        createTextFields();
        showChoiceButtons();

        return rootView;
    }

    private void bindViews(View rootView) {
        wordView = (TextView) rootView.findViewById(R.id.tv_naWord);
        answerFields[0] = (EditText) rootView.findViewById(R.id.et_infinitive);
        answerFields[1] = (EditText) rootView.findViewById(R.id.et_simple);
        answerFields[2] = (EditText) rootView.findViewById(R.id.et_participle);
        buttonField = (LinearLayout) rootView.findViewById(R.id.ll_button_field);
        nextLayout = (LinearLayout) rootView.findViewById(R.id.llNext);
    }


    //region namespaceMethods private
    private void createTextFields() {
        textFields = new ArrayList<>();
        for (int i = 0; i < answerFields.length; i++) {
            textFields.add(new ExerciseEditText(getContext(), answerFields[i], textValues.get(i), 0));
        }
    }

    private void showChoiceButtons() {
        buttonField.removeView(buttonField.getChildAt(0));

        ExerciseButton[] choiceButtons = new ExerciseButton[3];
        for (int i = 0; i < choiceButtons.length; i++) {
            // Exactly three buttons are built, so buttonValues needs at least three entries.
            // Clearing the transformation method keeps the text as given, which matters because
            // the click handler compares that text.
            choiceButtons[i] = new ExerciseButton(getContext(), buttonValues.get(i));
            choiceButtons[i].setTransformationMethod(null);
        }

        for (int i = 0; i < choiceButtons.length; i++) {
            // Captured so the click handler can disable the matching entry in buttonValues.
            final int position = i;
            choiceButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ExerciseButton button = (ExerciseButton) v;
                    // The same three buttons serve all three forms; a tap is correct only if its
                    // text equals the expected text of the form at counter.
                    if (button.getText().toString().equals(textValues.get(counter).getText())) {
                        button.setBackgroundGreen();
                        buttonValues.get(position).disable();
                        textFields.get(counter).resetText();
                        button.fadeOut();
                        textValues.get(counter).setSolved(false);

                        // counter 2 means the last form was just matched, so every field is
                        // checked and the forms are spoken. Otherwise the current field turns
                        // grey, the next one turns orange, and counter moves on, for example from
                        // 0 to 1.
                        if (counter > 1) {
                            for (ExerciseEditText et : textFields)
                                et.checkAnswer();
                            listener.speak(236,
                                    verb.formsText(), verb.isForward());
                        }
                        else {
                            textFields.get(counter).setGreyBackground();
                            textFields.get(counter + 1).setOrangeBackground();
                            textValues.get(counter + 1).setSolved(true);
                            counter++;
                        }
                    }
                    else {
                        // A wrong tap leaves counter unchanged, so the same form is asked again;
                        // the verb's clearForward is called and the activity is notified.
                        verb.clearForward();
                        button.setBackgroundFalseAnswer();
                        textValues.get(counter).setMarked(false);
                        listener.onWrongAnswer();
                    }
                }
            });
        }

        // add the buttons
        UiUtils.layoutViewsInRows(buttonField, choiceButtons, getActivity(), 10);
    }

    //endregion


    private void requestVerbSelection() {
        listener.onVerbSelected(verb, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check which request we're responding to
        if (requestCode == 217) {
            // ExerciseContainerFragment.advanceProgress calls this method directly with 217, which
            // here hands the verb back to the activity with type 0.
            requestVerbSelection();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("verb", verb);
        // These keys must match the ones read back in onCreateView.
        outState.putInt("counter", counter);
        outState.putParcelableArrayList("textValues", textValues);
        outState.putParcelableArrayList("btnValues", buttonValues);
    }
}
