/*
 * Wraps an existing EditText for one answer field, styling it from an ExerciseTextValue and the
 * preferred text size. It switches the field's background between grey, orange, green and red
 * states. The mode passed in and the value's solved flag decide whether the field can take focus.
 * showNextLetter, reset and resetText write text from the value into the field, and getInput reads
 * back the trimmed entry.
 */
package de.cybedex.vokabelbox.views;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.widget.EditText;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.UiUtils;
import de.cybedex.vokabelbox.models.ExerciseTextValue;

public class ExerciseEditText {

    private Context context;
    private EditText editText;
    private ExerciseTextValue exercise;
    private AppPreferences settings;
    /**
     * Only mode 2 makes a solved field editable; any other mode keeps it unfocusable.
     */
    private int mode;

    public ExerciseEditText(Context context, EditText editText, ExerciseTextValue exercise, int mode) {
        this.exercise = exercise;
        this.context = context;
        this.editText = editText;
        this.mode = mode;

        settings = new AppPreferences(context);

        if (exercise.isSolved())
            setOrangeBackground();
        else
            setGreyBackground();

        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.getTextSize());
        applyPadding();

        updateFocus();
    }

    public void showNextLetter() {
        // Appends the value's next character to its revealed prefix, e.g. "Hau" becomes "Haus",
        // shows it, and clears the wrong flag.
        exercise.setShownText(exercise.getShownText() + exercise.nextChar());
        editText.setText(exercise.getShownText());
        exercise.setWrong(false);
    }

    public void updateFocus() {
        if (mode == 2 && exercise.isSolved()) {
            editText.setFocusableInTouchMode(true);
            editText.setFocusable(true);
            editText.setClickable(true);
            // requestFocus moves input focus here as soon as the field becomes editable.
            editText.requestFocus();
        } else {
            editText.setFocusable(false);
            editText.setClickable(false);
        }
    }

    /**
     * Makes the field neither focusable nor clickable once the verb is done.
     */
    public void disable() {
        editText.setFocusable(false);
        editText.setClickable(false);
    }

    public void resetText() {
        editText.setText(exercise.getText());
    }

    /**
     * Shows the solution once the value is no longer marked (answered wrong), otherwise only the
     * shown text, so no solution is given before the answer.
     */
    public void reset() {
        editText.setText(exercise.isMarked() ? exercise.getShownText() : exercise.getText());
    }

    public void hideAnswer() {
        editText.setText("");
    }

    public String getInput() {
        // Surrounding whitespace is removed, so "  Haus " yields "Haus".
        return editText.getText().toString().trim();
    }

    public void checkAnswer() {
        if (exercise.isMarked())
            setGreenBackground();
        else
            setFalseBackground();
    }

    public void showFalseAnswer() {
        setFalseBackground();
        // The red flash reverts to grey after 750 ms; the Handler uses the calling thread's
        // looper, so call this on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setGreyBackground();
            }
        }, 750);
        UiUtils.vibrateIfEnabled(context);
    }

    public void showCorrectAnswer() {
        setGreenBackground();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setGreyBackground();
            }
        }, 750);
    }

    public void setFalseBackground(){
        editText.setBackgroundResource(R.drawable.edit_text_style_false);
        // Setting a background resource can replace the view's padding with the drawable's own, so
        // each background setter reapplies the bottom padding afterwards.
        applyPadding();
    }

    public void setGreyBackground(){
        editText.setBackgroundResource(R.drawable.edit_text_style_unfocused);
        applyPadding();
    }

    public void setGreenBackground() {
        editText.setBackgroundResource(R.drawable.edit_text_style_right);
        applyPadding();
    }

    public void setOrangeBackground() {
        editText.setBackgroundResource(R.drawable.edit_text_style_focus);
        applyPadding();
    }

    private void applyPadding() {
        // Converts 6 dp to pixels, e.g. 12 px at density 2.0; the int cast drops fractions, so
        // density 1.33 gives 7.
        final int pixelPadding = (int) (6 * context.getResources().getDisplayMetrics().density);
        editText.setPadding(0,0,0,pixelPadding);
    }
}
