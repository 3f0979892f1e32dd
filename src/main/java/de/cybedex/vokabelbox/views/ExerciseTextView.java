/*
 * Shows one text cell of an exercise from an ExerciseTextValue, styled by the value's type. It
 * updates the cell as the exercise goes on: hiding or revealing the answer field, revealing it
 * letter by letter, giving a two-step hint and colouring the result. The methods both read and
 * change the value's checked, wrong and shown-text state. So the order of calls to showHint,
 * showNextLetter and updateText decides what is displayed.
 */
package de.cybedex.vokabelbox.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.UiUtils;
import de.cybedex.vokabelbox.helper.ViewFader;
import de.cybedex.vokabelbox.models.ExerciseTextValue;

/**
 * Text cell of an exercise; getType selects the role: 0 is the field being answered, 1 is normal
 * text, 2 and 3 are smaller grey italic text.
 */
public class ExerciseTextView extends TextView {

    private Context context;
    private ExerciseTextValue value;
    private AppPreferences settings;

    /**
     * Leaves value and settings null; only the two-argument constructor prepares the view for the
     * other methods.
     */
    public ExerciseTextView(Context context) {
        super(context);
        this.context = context;
    }

    public ExerciseTextView(Context context, ExerciseTextValue value) {
        super(context);
        this.value = value;
        this.context = context;

        settings = new AppPreferences(context);

        // Only type 0 gets a background: orange once solved, otherwise grey.
        if (value.getType() == 0) {
            if (value.isSolved()) {
                setBackgroundOrange();
            } else {
                setBackgroundGrey();
            }
        }

        if (value.getType() == 0 || value.getType() == 1) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.getTextSize());
            setTextColor(ContextCompat.getColor(getContext(), R.color.black_54));
        } else {
            // Types 2 and 3 are drawn 2 sp smaller than the preferred size, e.g. 16 sp becomes 14
            // sp.
            setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.getTextSize() - 2);
            setTextColor(ContextCompat.getColor(getContext(), R.color.black_38));
            setTypeface(null, Typeface.ITALIC);
        }
        setText(value.getText());
        applyPadding();

        // Measuring with 0 specs (UNSPECIFIED) yields the width the text needs unwrapped; that
        // width is fixed and then capped at 90% of the screen.
        measure(0,0);
        setWidth(getMeasuredWidth());
        setMaxWidth((int) (UiUtils.getScreenWidth(context) * 0.9));
    }

    public void setInvisible() {
        setVisibility(View.INVISIBLE);
    }

    public void fadeInIfHidden() {
        if (getVisibility() == View.INVISIBLE)
            ViewFader.fadeIn(this);
    }

    /**
     * For type 0: hidden until skipped; when skipped and wrong the hint is shown, otherwise the
     * revealed prefix. Type 1 is left unchanged.
     */
    public void updateText() {
        switch (value.getType()) {
            case 0:
                if (!value.isSkipped()) {
                    setText("");
                } else if (value.isWrong()) {
                    showHint();
                } else {
                    setText(value.getShownText());
                }
                break;
            case 1:
                break;
            case 2:
            case 3:
                // Types 2 and 3 are refreshed from the value's full text.
                setText(value.getText());
                break;
        }
    }

    //set the textView to its full value
    public void setText() {
        setText(value.getText());
    }

    public void setResult() {
        if (value.isMarked())
            setBackgroundGreen();
        else
            setBackgroundRed();
    }

    /*
    The first call only marks the value as checked; afterwards the shown text is displayed
    followed by the current character in red
     */
    public void showHint() {
        if (!value.isChecked()) {
            value.setChecked(true);
        } else {
            // Setting wrong makes updateText show this hint again instead of the plain prefix.
            value.setWrong(true);
            value.setChecked(false);
            String shownText = value.getShownText();
            String currentChar = value.getCurrentChar();
            // Example: shown text "Hau" and current character "s" give "Haus", all four characters
            // at the preferred size in dp, "Hau" grey and "s" red; the spans cover exactly one
            // character after the prefix.
            SpannableString styledText = new SpannableString(shownText + currentChar);
            styledText.setSpan(new AbsoluteSizeSpan(settings.getTextSize(), true), 0, shownText.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_54)), 0, shownText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.red_400)), shownText.length(), shownText.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(styledText);
        }
    }

    public void showNextLetter() {
        value.setShownText(value.getShownText() + value.nextChar());
        setText(value.getShownText());
        // Clearing wrong makes updateText show the plain prefix instead of the hint.
        value.setWrong(false);
    }

    /**
     * Shows the full text on a grey background, whatever the type.
     */
    public void reset() {
        setText();
        setBackgroundGrey();
    }

    private void applyPadding() {
        final int pixelPadding = (int) (6 * context.getResources().getDisplayMetrics().density);
        setPadding(0,0,0,pixelPadding);
    }

    /**
     * Each background setter reapplies the 6 dp bottom padding, as a new background resource can
     * change the view's padding.
     */
    public void setBackgroundRed() {
        setBackgroundResource(R.drawable.edit_text_style_false);
        applyPadding();
    }

    public void setBackgroundGrey() {
        setBackgroundResource(R.drawable.edit_text_style_unfocused);
        applyPadding();
    }

    public void setBackgroundGreen() {
        setBackgroundResource(R.drawable.edit_text_style_right);
        applyPadding();
    }

    public void setBackgroundOrange() {
        setBackgroundResource(R.drawable.edit_text_style_focus);
        applyPadding();
    }
}
