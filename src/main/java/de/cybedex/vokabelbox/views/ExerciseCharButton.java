/*
 * Builds a square button for a single character, labelled and coloured from ExerciseButtonValues
 * like the word buttons. It is sized from a measured sample button, so every character button
 * comes out the same size. Unlike the word button, it keeps the values object. A green background
 * here is temporary: after 750 ms it returns to orange while the values are still active.
 */
package de.cybedex.vokabelbox.views;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.UiUtils;
import de.cybedex.vokabelbox.models.ExerciseButtonValues;

public class ExerciseCharButton extends Button {

    private Context context;
    /**
     * Read by the delayed task in setBackgroundGreen to decide whether to restore orange.
     */
    private ExerciseButtonValues values;

    public ExerciseCharButton(Context context, ExerciseButtonValues exerciseButtonValues) {
        super(context);

        this.context = context;
        this.values = exerciseButtonValues;

        AppPreferences settings = new AppPreferences(context);

        setTextColor(ContextCompat.getColor(getContext(), R.color.black_54));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.getTextSize());
        setTypeface(Typeface.DEFAULT_BOLD);
        setSingleLine(false);

        setText(exerciseButtonValues.getFirstValue());
        setVisibility(exerciseButtonValues.isActive()? View.VISIBLE : View.INVISIBLE);
        if (!exerciseButtonValues.isActive())
            setEnabled(false);

        if (exerciseButtonValues.isFlagged()) {
            setBackgroundGreen();
        } else {
            setBackgroundOrange();
        }

        // A throwaway button styled like this one with the text "W" is measured, so the size
        // follows the preferred text size and not this button's own label.
        Button b = new Button(context);
        b.setBackgroundResource(R.drawable.background_exercise_button_orange);
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.getTextSize());
        b.setTypeface(Typeface.DEFAULT_BOLD);
        b.setText("W");

        int dim[] = UiUtils.measureViewSize(context, b);
        // Width and height are both 1.2 times the second measured dimension, e.g. 50 px gives a 60
        // by 60 px square; the minimums are set to the same value.
        this.setHeight((int) (dim[1] * 1.2));
        this.setMinimumHeight((int) (dim[1] * 1.2));
        this.setWidth((int) (dim[1] * 1.2));
        this.setMinimumWidth((int) (dim[1] * 1.2));

        setGravity(Gravity.CENTER);
    }

    public ExerciseCharButton(Context context) {
        super(context);
    }

    public void setBackgroundGreen() {
        setBackgroundResource(R.drawable.background_exercise_button_green);
        // The constructor calls this for flagged values, so a flagged active button shows green
        // only briefly before turning orange, while an inactive one stays green.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (values.isActive())
                    setBackgroundResource(R.drawable.background_exercise_button_orange);
            }
        }, 750);
    }

    public void setBackgroundOrange() {
        setBackgroundResource(R.drawable.background_exercise_button_orange);
    }

    public void setBackgroundFalseAnswer() {
        setBackgroundResource(R.drawable.background_exercise_button_red);
        this.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_animation));
        // Reverts the red background to orange after 750 ms, posted on the calling thread's
        // looper, so call this from the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setBackgroundResource(R.drawable.background_exercise_button_orange);
            }
        }, 750);
        UiUtils.vibrateIfEnabled(context);
    }

    public void fadeOut() {
        final Animation animation = new AlphaAnimation(1, 0);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(250);
        animation.setFillAfter(true);
        this.startAnimation(animation);
        this.setEnabled(false);
    }
}
