/*
 * Plays a one-second entry transition for a card screen: a snapshot image covers the view while
 * the card slides down from above, the word area slides up from below and the snapshot fades out.
 * The constructor sets up the starting state, so it must run before playEntryAnimation. When the
 * card slide ends, the owning fragment is notified through onActivityResult with code 219.
 */
package de.cybedex.vokabelbox.helper;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.cybedex.vokabelbox.activities.VokabelBox;

public class CardAnimator {

    private Fragment fragment;
    private RelativeLayout cardLayout;
    private LinearLayout wordLayout;
    private ImageView overlayImage;

    public CardAnimator(Fragment fragment, RelativeLayout cardLayout, LinearLayout wordLayout, ImageView overlayImage) {
        this.fragment = fragment;
        this.cardLayout = cardLayout;
        this.wordLayout = wordLayout;
        this.overlayImage = overlayImage;

        // The overlay shows a bitmap made from VokabelBox.drawingCache, which must be set before
        // construction.
        overlayImage.setImageBitmap(Bitmap.createBitmap(VokabelBox.drawingCache));
        overlayImage.setVisibility(View.VISIBLE);
        // Both layouts stay hidden but keep their place in the layout until the animation starts.
        cardLayout.setVisibility(View.INVISIBLE);
        wordLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Slides the card and word layouts in and fades out the overlay image.
     */
    public void playEntryAnimation() {

        cardLayout.setVisibility(View.VISIBLE);
        wordLayout.setVisibility(View.VISIBLE);

        // The card starts one card height above its place; for example, a 400 px card begins at
        // -400 and ends at 0. Before layout the height is 0, so the view must already be measured
        // for the slide to move.
        TranslateAnimation cardAnimation = new TranslateAnimation(0, 0, -cardLayout.getHeight(), 0);
        cardAnimation.setInterpolator(new DecelerateInterpolator());
        cardAnimation.setDuration(1000);
        cardLayout.startAnimation(cardAnimation);

        cardAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the end of the card slide hides the overlay and notifies the fragment; all
                // three animations run for 1000 ms.
                cardLayout.clearAnimation();
                overlayImage.setVisibility(View.GONE);
                //Notify fragment
                fragment.onActivityResult(219, 219, null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Mirror of the card slide: the word layout starts one word-layout height below its place
        // and rises to 0.
        TranslateAnimation wordAnimation = new TranslateAnimation(0, 0, wordLayout.getHeight(), 0);
        wordAnimation.setInterpolator(new DecelerateInterpolator());
        wordAnimation.setDuration(1000);
        wordLayout.startAnimation(wordAnimation);

        wordAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                wordLayout.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // Fades the snapshot from opaque to clear, accelerating so that most of the fade happens
        // near the end.
        AlphaAnimation overlayAnimation = new AlphaAnimation(1.0f, 0.0f);
        overlayAnimation.setInterpolator(new AccelerateInterpolator());
        overlayAnimation.setDuration(1000);
        overlayImage.startAnimation(overlayAnimation);

        overlayAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                overlayImage.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }
}
