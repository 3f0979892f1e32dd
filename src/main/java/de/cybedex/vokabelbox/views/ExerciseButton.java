/*
 * Builds an answer-choice button from an ExerciseButtonValues. The first value becomes the label.
 * The active flag decides whether the button is visible and enabled. The flagged flag picks a
 * green or orange background. Later calls switch the background to red to mark a wrong pick, or
 * fade the button out.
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

public class ExerciseButton extends Button {

    /**
     * Kept for loading the shake animation and for the vibration helper in
     * setBackgroundFalseAnswer.
     */
    private Context context;

    public ExerciseButton(Context context, ExerciseButtonValues exerciseButtonValues) {
        super(context);

        this.context = context;

        AppPreferences settings = new AppPreferences(context);

        setTextColor(ContextCompat.getColor(getContext(), R.color.black_54));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.getTextSize());
        setTypeface(Typeface.DEFAULT_BOLD);
        setSingleLine(false);

        setText(exerciseButtonValues.getFirstValue());
        // INVISIBLE rather than GONE, so an inactive button still takes its place in the layout
        // and the other buttons do not shift; it is also disabled.
        setVisibility(exerciseButtonValues.isActive()? View.VISIBLE : View.INVISIBLE);
        if (!exerciseButtonValues.isActive())
            setEnabled(false);

        if (exerciseButtonValues.isFlagged()) {
            setBackgroundGreen();
        } else {
            setBackgroundOrange();
        }

        // Caps the width at 90% of the screen, e.g. 648 px on a 720 px screen, so long labels wrap
        // onto more lines.
        setMaxWidth((int) (UiUtils.getScreenWidth(context) * 0.9));
        setGravity(Gravity.CENTER);
    }

    /**
     * Applies none of the styling above and leaves the context field unset.
     */
    public ExerciseButton(Context context) {
        super(context);
    }

    public void setBackgroundGreen() {
        setBackgroundResource(R.drawable.background_exercise_button_green);
    }

    public void setBackgroundOrange() {
        setBackgroundResource(R.drawable.background_exercise_button_orange);
    }

    public void setBackgroundFalseAnswer() {
        setBackgroundResource(R.drawable.background_exercise_button_red);
        this.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_animation));
        // Handler() binds to the calling thread's looper, so this must run on the UI thread; after
        // 750 ms the red background turns back to orange.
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
        // Keeps the button transparent after the 250 ms fade ends; it stays VISIBLE, so disabling
        // it at once stops further taps.
        animation.setFillAfter(true);
        this.startAnimation(animation);
        this.setEnabled(false);
    }
}
