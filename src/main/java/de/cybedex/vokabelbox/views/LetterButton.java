/*
 * Base button for letter tiles that switches between green, orange and red backgrounds. The red
 * state shakes the button, vibrates if enabled, and returns to orange after 750 ms.
 */
package de.cybedex.vokabelbox.views;

import android.content.Context;
import android.os.Handler;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.UiUtils;

/**
 * Shares the button backgrounds; setBackgroundFalseAnswer passes the button's context to the
 * helpers.
 */
public class LetterButton extends Button {

    private Context context;

    /**
     * Protected, so only subclasses or classes in this package create it.
     */
    protected LetterButton(Context context) {
        super(context);
        this.context = context;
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
        // Posted through a Handler on the calling thread's looper, so call from the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setBackgroundResource(R.drawable.background_exercise_button_orange);
            }
        }, 750);
        UiUtils.vibrateIfEnabled(context);
    }
}
