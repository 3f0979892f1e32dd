/*
 * Quizzes one verb by asking for its three forms in turn, one text field each, and reports results
 * to the hosting activity through OnVerbAnswerListener. onCreateView loads the verb, the flags and
 * the per-field text values from arguments or saved state, wraps the three fields in
 * ExerciseEditText helpers, and posts a delayed task that raises the keyboard and resets the
 * fields. Each Done or Enter press runs checkAnswer for the field at index, which then moves from
 * 0 up to 2. After the third form every field is disabled and the listener is asked to speak the
 * forms. A later onActivityResult with request code 217 dispatches the finished verb according to
 * the exercise mode.
 */
package de.cybedex.vokabelbox.fragments.exercise2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.UiUtils;
import de.cybedex.vokabelbox.models.ExerciseTextValue;
import de.cybedex.vokabelbox.models.Verb;
import de.cybedex.vokabelbox.views.ExerciseEditText;

import java.util.ArrayList;

public class ExerciseVerbFragment extends Fragment {

    /**
     * Hosting activity, set in onAttach; receives the wrong-answer, speak, completion and
     * selection callbacks.
     */
    private OnVerbAnswerListener listener;
    /**
     * Read only from arguments; for the first verb it lengthens the keyboard delay to 1000 ms. It
     * is not saved, so after a restore it keeps its default false.
     */
    private boolean firstWord;
    /**
     * True for the final verb of the run; when set, finishing the third form also hides the
     * keyboard.
     */
    private boolean lastWord;

    private TextView wordView;
    /**
     * Three slots that bindViews fills in form order (infinitive, simple, participle);
     * createInputViews pairs slot i with textValues.get(i).
     */
    private EditText[] editTexts = new EditText[]{null, null, null};

    private Verb verb;

    /**
     * Per-field state from verb.createTextValues, saved across recreation; it needs at least three
     * entries because indexes 0 to 2 are read.
     */
    private ArrayList<ExerciseTextValue> textValues;
    private ArrayList<ExerciseEditText> inputViews;

    /**
     * Index of the form being asked, 0 to 2, saved as "counter"; it stays at 2 once the verb is
     * finished.
     */
    private int index = 0;
    /**
     * Mode from arguments or saved state; dispatchExerciseResult maps 236 and 237 to different
     * listener calls.
     */
    private Integer exerciseMode = null;

    private AppPreferences preferences;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement the listener makes attaching fail at once instead of
            // at the first callback.
            listener = (OnVerbAnswerListener) context;
        } catch (ClassCastException e) {
            //The activity is not implementing the listener.
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_exercise_verb, container, false);

        preferences = new AppPreferences(getContext());

        bindViews(root);

        // Saved state takes precedence over arguments, and its keys match onSaveInstanceState.
        if (savedInstanceState != null) {
            verb = savedInstanceState.getParcelable("verb");
            index = savedInstanceState.getInt("counter");
            lastWord = savedInstanceState.getBoolean("lastWord");
            textValues = savedInstanceState.getParcelableArrayList("textValues");
            exerciseMode = savedInstanceState.getInt("exerciseMode");

        } else {
            // First creation: these keys are the ones the container fills in showVerbTest.
            verb = getArguments().getParcelable("verb_bundle");
            firstWord = getArguments().getBoolean("exercise_first_word_bundle");
            lastWord = getArguments().getBoolean("exercise_last_word_bundle");
            exerciseMode = getArguments().getInt("exercise_mode_bundle");

            assert verb != null;
            // Fresh text values per field; on restore the saved list is reused, so marked and
            // solved flags survive recreation.
            textValues = verb.createTextValues();
        }

        wordView.setText(verb.getInfinitive());
        wordView.setTextSize(TypedValue.COMPLEX_UNIT_SP, preferences.getTextSize());

        // Posted before createInputViews but run only after onCreateView returns, so inputViews is
        // already filled when resetInputViews runs. The getActivity check skips the work if the
        // fragment was detached during the delay (1000 ms for the first verb, 1 ms otherwise).
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (getActivity() != null) {
                    // Resize mode lets the layout shrink above the keyboard; onStop sets it back
                    // to ADJUST_NOTHING.
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

                    resetInputViews();
                }
            }
        }, firstWord ? 1000 : 1);

        createInputViews();

        return root;
    }


    private void bindViews(View rootView) {
        wordView = (TextView) rootView.findViewById(R.id.tv_naWord);


        editTexts[0] = (EditText) rootView.findViewById(R.id.et_infinitive);
        editTexts[1] = (EditText) rootView.findViewById(R.id.et_simple);
        editTexts[2] = (EditText) rootView.findViewById(R.id.et_participle);


    }


    private void createInputViews() {

        this.inputViews = new ArrayList<>();

        for (int i = 0; i < editTexts.length; i++) {

            // Slot i is paired with text value i, so the textValues order must match the
            // infinitive, simple, participle order of editTexts.
            inputViews.add(new ExerciseEditText(getContext(), editTexts[i], textValues.get(i), 2));

            editTexts[i].setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    // event is null for plain IME actions such as Done or Next, so it is checked
                    // before it is read.
                    if ((actionId == EditorInfo.IME_ACTION_DONE) || (event != null && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {

                        // checkAnswer always grades the field at index, not necessarily the field
                        // v that fired the action.
                        checkAnswer();
                        resetInputViews();

                        // Returning true marks the action as handled, so the IME does not also
                        // apply its default behaviour.
                        return true;
                    }

                    return false;
                }
            });
        }

    }

    /**
     * When the answer is submitted by the button or by the keyboard event.
     */
    public void checkAnswer() {
        //get the user input word
        String s = inputViews.get(index).getInput();

        // The raw input is recorded before any accent or case normalisation.
        verb.addEntry(s);

        // Expected text for the current form; getForm must accept index 0 to 2.
        String correctString = verb.getForm(index);

        // Both strings get the same normalisation: accents are stripped when special characters
        // are off, and both are lowercased when case sensitivity is off. For example, with case
        // sensitivity off the input "Went" matches an expected "went".
        if (!preferences.isSpecialCharacters()) {
            correctString = UiUtils.removeAccents(correctString);
            s = UiUtils.removeAccents(s);
        }

        if (!preferences.isCaseSensitive()) {
            correctString = correctString.toLowerCase();
            s = s.toLowerCase();
        }

        //hide user's answer
        inputViews.get(index).hideAnswer();

        //check the conditions
        if (!correctString.trim().equals(s)) {

            //play wrong buzzer
            UiUtils.vibrateIfEnabled(getContext());

            //wrong answer / reset coutdown
            verb.clearForward();

            //reset coutdown
            if (index < 2) {
                // The first two fields get the false-answer display; for the third form (index 2)
                // no false or correct display is shown, and the whole row is disabled just below.
                inputViews.get(index).showFalseAnswer();
            }

            //show solution
            textValues.get(index).setMarked(false);

            // Sent once per wrong form, after verb.clearForward has run.
            listener.onWrongAnswer();
        } else {
            if (index < 2) {
                inputViews.get(index).showCorrectAnswer();
            }
        }

        //hide hint
        textValues.get(index).setSolved(false);

        //check the end
        if (index > 1) {
            // Index 2 means the third form was just graded, so every field is disabled and the
            // result goes out through speak; index stays at 2.
            for (ExerciseEditText inputView : inputViews) {
                inputView.disable();
            }

            // The keyboard is hidden only after the last verb, so it stays up between verbs; the
            // getView check skips this when the view is gone.
            if (lastWord && getView() != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }

            // isForward is read after any clearForward calls made for wrong forms of this verb.
            listener.speak(exerciseMode, verb.formsText(), verb.isForward());


        } else {
            // Otherwise focus and the hint move to the next field before index is incremented; for
            // example, after index 0 the simple field gets focus and index becomes 1.
            inputViews.get(index + 1).updateFocus();
            textValues.get(index + 1).setSolved(true); //Text Shown

            index++;
        }
    }

    private void resetInputViews() {
        for (ExerciseEditText inputView : inputViews) {
            inputView.reset();
        }
    }

    /**
     * When the exercise is finished, reports the verb to the listener according to the exercise mode.
     */
    private void dispatchExerciseResult() {

        // 236 sends onVerbSelected with type 2, and 237 (the value showVerbTest in the container
        // passes) sends onVerbCompleted; any other value does nothing.
        switch (exerciseMode) {
            case 236:
                listener.onVerbSelected(verb, 2);
                break;
            case 237:
                listener.onVerbCompleted(verb);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 217 comes from the container's notifyExerciseFragment; other codes are only
        // passed to super.
        if (requestCode == 217) {
            dispatchExerciseResult();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Undoes the ADJUST_RESIZE that was set when the keyboard was raised.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must stay in step with the restore branch of onCreateView.
        super.onSaveInstanceState(outState);
        outState.putParcelable("verb", verb);
        outState.putInt("counter", index);
        outState.putInt("exerciseMode", exerciseMode);
        outState.putBoolean("lastWord", lastWord);
        outState.putParcelableArrayList("textValues", textValues);
    }

    /**
     * Implemented by the hosting activity and checked in onAttach.
     */
    public interface OnVerbAnswerListener {
        void onWrongAnswer();
        void speak(int exerciseMode, String formsText, boolean isForward);
        void onVerbCompleted(Verb verb);
        void onVerbSelected(Verb verb, int type);
    }





}
