/*
 * Shows one vocabulary word as a write card: the user types a translation into a field sized to
 * the longest accepted answer, and Enter or Done grades it. On grading, checkAnswer normalises the
 * typed text and each alternative according to the preferences. It then picks an exact match or
 * else the most similar alternative, shows it with the other alternatives beside the field, and
 * passes the text to the host's speak callback. The word, direction and mode come from the
 * arguments on first creation and from the saved state after a restore. Soft-input mode is set to
 * resize while the card is shown and reset in onStop.
 */
package de.cybedex.vokabelbox.fragments.exercise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.InputType;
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
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.model.ExerciseMode;
import de.cybedex.vokabelbox.model.Language;
import de.cybedex.vokabelbox.models.Word;

/**
 * Fragment that contains write-cards
 */
public class WriteExerciseFragment extends Fragment {

    /**
     * Assigned in bindViews; the delayed focus runnable and setupExercise both rely on that having
     * happened first.
     */
    private EditText answerField;
    private TextView notesBefore, notesAfter;

    /**
     * The mode chooses the listener callback and the flag value passed to speak.
     */
    private ExerciseMode exerciseMode;
    // Normal (true) oder reverse (false)
    private boolean learnDirection;

    /**
     * isFirstWord is only read from the arguments and is not part of the saved state, so after a
     * restore it stays false.
     */
    private boolean isFirstWord, isLastWord;

    /**
     * Besides being displayed, the word's extra front, note and back fields are written by
     * bindViews and checkAnswer.
     */
    private Word word;

    /**
     * Created in onCreateView, so setupExercise and checkAnswer must not run before that.
     */
    private AppPreferences appSharedPrefs;

    /**
     * Read once in onAttach, when the context is there, and not refreshed per card.
     */
    private Language language;

    /**
     * The hosting context itself, cast in onAttach.
     */
    private OnExerciseListener listener;

    /**
     * The hosting activity must implement this; speak receives a mode flag, the text to read and
     * whether the word counts as correct, which is passed as autoNext.
     */
    public interface OnExerciseListener {
        void speak(int flag, String answer, boolean autoNext);
        void onWordCompleted(Word word);
        void onWordSkipped(Word word);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reads the current language from the database.
        language = VocabularyDatabase.getInstance(context).getCurrentLanguage();
        try {
            // A host that does not implement the listener fails here with a ClassCastException
            // instead of failing later at the first callback.
            listener = (OnExerciseListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_write_exercise, container, false);
        appSharedPrefs = new AppPreferences(getContext());

        if (savedInstanceState == null) {
            word = getArguments().getParcelable("word_bundle");
            isFirstWord = getArguments().getBoolean("exercise_first_word_bundle");
            isLastWord = getArguments().getBoolean("exercise_last_word_bundle");
            exerciseMode = (ExerciseMode) getArguments().getSerializable("exercise_mode_bundle");
            // On first creation the direction comes from the preference for this mode; after a
            // restore the saved value is used, so the card keeps its direction.
            learnDirection = appSharedPrefs.isNormalDirection(exerciseMode);
        } else {
            word = savedInstanceState.getParcelable("word");
            isLastWord = savedInstanceState.getBoolean("lastWord");
            exerciseMode = (ExerciseMode) savedInstanceState.getSerializable("exerciseType");
            learnDirection = savedInstanceState.getBoolean("learnDirection");
        }

        // The first card waits 1000 ms before forcing the keyboard open, later cards only 1 ms.
        int delay = (isFirstWord) ? 1000 : 1;
        // The runnable uses answerField, which is assigned by bindViews below; this works because
        // the posted runnable runs only after onCreateView has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may be gone once the delay has passed, so the keyboard is only
                // toggled while it is still attached.
                if (getActivity() != null) {
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
                answerField.requestFocus();
            }
        }, delay);

        // Must run before setupExercise, which uses the views found here.
        bindViews(view);

        setupExercise();

        return view;
    }

    private void bindViews(View view) {
        TextView naWord = (TextView) view.findViewById(R.id.tv_naWord);
        answerField = (EditText) view.findViewById(R.id.et_answer);
        notesBefore = (TextView) view.findViewById(R.id.tv_notesBefore);
        notesAfter = (TextView) view.findViewById(R.id.tv_notesAfter);

        naWord.setText(word.styledText(getContext(), learnDirection));
        // The displayed text and the word's default answer are stored on the word; checkAnswer
        // later overwrites the note with the full answer list.
        word.setExtraFront(word.getDisplayText(learnDirection));
        word.setExtraNote(word.getAnswer(learnDirection, true, false));
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        });
    }

    public void setupExercise() {
        int correctLength, random;
        // Extra pixels added to each measured width so the field is a bit wider than the longest
        // solution.
        random = appSharedPrefs.getRandomExtraLength();
        correctLength = 0; // EditText will be min. as wide as max. solution
        int textSize = appSharedPrefs.getTextSize();

        String[] words = this.word.getAlternatives(learnDirection);
        for (String word : words) {
            EditText tmp = new EditText(getContext());
            tmp.setText(word);
            tmp.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tmp.setBackgroundResource(R.drawable.edit_text_style_focus);
            // A spec of 0 is UNSPECIFIED, so each throwaway EditText reports the natural width of
            // its text at the chosen size and background.
            tmp.measure(0, 0);

            // Example: widths 120 and 200 px with an extra of 30 give 150, then 230, so the field
            // is 230 px wide.
            if (correctLength < tmp.getMeasuredWidth() + random)
                correctLength = tmp.getMeasuredWidth() + random;
        }

        int screenPixel = UiUtils.getScreenWidth(getContext());

        // Capped at 70 % of the screen width: on a 1080 px screen a computed 900 becomes 756.
        if (correctLength > (screenPixel * 0.7))
            correctLength = (int) (screenPixel * 0.7);

        // Japanese and Korean: no input suggestions
        if(this.language == Language.KOREAN || this.language == Language.JAPANESE)
            answerField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        notesBefore.setText(word.getPrefix(learnDirection));
        notesAfter.setText(word.getSuffix(learnDirection));
        if(appSharedPrefs.isShowNote()) {
            notesAfter.setVisibility(View.VISIBLE);
            notesBefore.setVisibility(View.VISIBLE);
        }

        // Notes are drawn 2 sp smaller than the answer text.
        notesBefore.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize-2);
        notesAfter.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize-2);
        answerField.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        answerField.setBackgroundResource(R.drawable.edit_text_style_focus);
        answerField.setSingleLine();
        answerField.setWidth(correctLength);
        answerField.setText("");

        answerField.setFocusableInTouchMode(true);
        answerField.setFocusable(true);
        answerField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Because && binds tighter than ||, this fires on the Done action or on an Enter
                // key-down event.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || event != null
                        && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    checkAnswer();
                    answerField.setOnClickListener(null);
                    return true;
                }
                return false;
            }
        });
        answerField.requestFocus();
        updateAnswerPadding();
    }

    public void checkAnswer() {
        // Prevent changes on answerField
        answerField.setClickable(false);
        answerField.setCursorVisible(false);
        // After grading, every editor action is consumed, so a second Enter does not grade the
        // card again.
        answerField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return true;
            }
        });

        String answer = answerField.getText().toString().trim();
        // The alternatives are copied so the normalisation below changes only this copy; the
        // word's own spellings are shown later.
        String[] solutions = new String[word.getAlternatives(learnDirection).length];
        System.arraycopy(word.getAlternatives(learnDirection), 0, solutions, 0, solutions.length);

        Boolean right = false;
        int position = 0;

        // Check if answer is right or wrong
        double[] similarityArray = new double[solutions.length];
        for (int i = 0; i < solutions.length; i++) {
            // The answer is normalised again on every loop pass; this assumes removeAccents and
            // toLowerCase give the same result when applied twice.
            if (!appSharedPrefs.isSpecialCharacters()) {
                solutions[i] = UiUtils.removeAccents(solutions[i]);
                answer = UiUtils.removeAccents(answer);
            }

            if (!appSharedPrefs.isCaseSensitive()) {
                solutions[i] = solutions[i].toLowerCase();
                answer = answer.toLowerCase();
            }

            // Each solution is trimmed before comparing; if several match, the last matching index
            // is used.
            if (solutions[i].trim().equals(answer)) {
                right = true;
                position = i;
            }
        }

        // Answer was wrong -> fill whole similarityArray
        // Determine most similar solution
        if (!right) {
            double similarity;
            for (int i = 0; i < solutions.length; i++) {
                // Only when nothing matched exactly: every normalised solution is scored against
                // the answer and the highest score picks the displayed solution.
                similarity = UiUtils.similarity(solutions[i], answer);
                similarityArray[i] = similarity;
            }

            position = UiUtils.indexOfMax(similarityArray);
        }

        // Stores the typed answer after normalisation, so it may be lowercased or stripped of
        // accents.
        word.setExtraBack(answer);
        // The field now shows the chosen solution as the word spells it, replacing the user's
        // input.
        answerField.setText(word.getAlternatives(learnDirection)[position]);

        // Needed for View
        int count = 0;
        StringBuilder allOtherAnswers = new StringBuilder();
        for (int i = 0; i < solutions.length; i++) {
            // Append all other words exclusive selected one
            if (i != position) {
                allOtherAnswers.append(word.getAlternatives(learnDirection)[i].trim());
                // The comma is left out after the last of the others: with three alternatives and
                // position 1, this yields "a, c".
                if (count != solutions.length - 2)
                    allOtherAnswers.append(", ");
                count++;
            }
        }
        // The full answer puts the chosen solution first, followed by the others, as the word
        // spells them.
        answer = word.getAlternatives(learnDirection)[position].trim();

        // Neuestes Wort, welches gematcht wurde, wird ganz nach vorne gesetzt
        // und alle anderen Wörter werden mit Komma angeheftet
        if (!allOtherAnswers.toString().equals("")) {
            answer += ", " + allOtherAnswers;
        }

        // Replaces the note set in bindViews with the full list that starts with the chosen
        // solution.
        word.setExtraNote(answer);

        // Set after-box doesn't contain text -> notes after solution
        if ((notesAfter.getText().toString()).equals("")) {
            notesAfter.setText(allOtherAnswers.toString());
            notesAfter.setVisibility(View.VISIBLE);
        } else {
            notesBefore.setText(allOtherAnswers.toString());
            notesBefore.setVisibility(View.VISIBLE);
        }

        // The padding is reset after each background change, as updateAnswerPadding requires.
        if (right) {
            answerField.setBackgroundResource(R.drawable.edit_text_style_right);
            updateAnswerPadding();
        } else {
            // A wrong answer marks the word as used and vibrates if that is enabled.
            word.markUsed();
            UiUtils.vibrateIfEnabled(getContext());
            answerField.setBackgroundResource(R.drawable.edit_text_style_false);
            updateAnswerPadding();
        }

        // If last word: hide keyboard
        if (isLastWord && getView() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        }

        int flag = (exerciseMode == ExerciseMode.CARD_BOX)
                ? 234
                : 233;

        // For Latin or with read-all-synonyms enabled, the word's whole answer text is read;
        // otherwise only the chosen alternative.
        if ((language == Language.LATIN) || appSharedPrefs.isReadAllSynonyms()) {
            listener.speak(flag, this.word.getAnswerText(true, false), this.word.isCorrect());
        } else {
            listener.speak(flag, word.getAlternatives(learnDirection)[position], this.word.isCorrect());
        }
    }

    /**
     * Setzt das untere Padding des Antwortfeldes neu.
     * Nach jedem setBackgroundResource notwendig.
     */
    private void updateAnswerPadding() {
        // Converts 6 dp to pixels; at a density of 2.0 this is 12 px of bottom padding.
        float scale = this.getResources().getDisplayMetrics().density;
        answerField.setPadding(0, 0, 0, (int) (6 * scale));
    }

    private void notifyListenerOfWord() {
        // In a vocabulary test the word is reported as completed; in every other mode it is
        // reported as skipped.
        if (exerciseMode == ExerciseMode.VOCABULARY_TEST) {
            listener.onWordCompleted(word);
        } else {
            listener.onWordSkipped(word);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Resets the resize mode set in onResume and onViewCreated, so other screens are not
        // resized by the keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // These four keys are the ones read back in onCreateView's restore branch.
        savedInstanceState.putParcelable("word", word);
        savedInstanceState.putBoolean("learnDirection", learnDirection);
        savedInstanceState.putSerializable("exerciseType", exerciseMode);
        savedInstanceState.putBoolean("lastWord", isLastWord);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result for request code 217, whatever its result code, reports the word to the
        // listener.
        if (requestCode == 217) {
            notifyListenerOfWord();
        }
    }
}
