/*
 * Static 200 ms linear alpha fades that also switch a view's clickability and visibility, so a
 * faded-out view stops taking clicks.
 */
package de.cybedex.vokabelbox.helper;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

public class ViewFader {

    /**
     * Clicks are disabled at the start, and at the end the view becomes INVISIBLE, keeping its
     * layout space, so it stays hidden once the animation is cleared.
     */
    public static void fadeOut(final View v) {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(200);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v.setClickable(false);
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.INVISIBLE);
                v.clearAnimation();

            }
        });

        v.startAnimation(animation);
    }

    /**
     * The view is made visible and clickable at the start, so a view hidden by fadeOut reappears
     * as it fades in from alpha 0.
     */
    public static void fadeIn(final View v) {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(200);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v.setClickable(true);
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.clearAnimation();
            }
        });

        v.startAnimation(animation);
    }
}
