/*
 * Shows and switches the learn direction for one exercise mode, stored in AppPreferences, as a
 * forward arrow, a back arrow or a both-directions icon. The constructor loads the flags of the
 * current foreign and native language from VocabularyDatabase and, when a foreign language is set,
 * calls updateView. updateView sets visibility from the stored direction and attaches the click
 * listener. Each click runs toggleDirection, which animates from the current direction to the next
 * and then cycles the stored value. The animations go forward to back, back to both, and both to
 * forward.
 */
package de.cybedex.vokabelbox.views;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.model.ExerciseMode;
import de.cybedex.vokabelbox.model.Language;
import de.cybedex.vokabelbox.models.Box;

/**
 * Provides toggle switch for learn direction.
 */
public class DirectionToggle {

    private LinearLayout layout;
    /**
     * Holds the forward or back image; it is visible only in directions 0 and 1.
     */
    private ImageView arrowView;
    /**
     * Visible only when the direction is neither 0 nor 1.
     */
    private ImageView bothDirectionView;
    private ImageView foreignLanguageView;
    private ImageView nativeLanguageView;
    /**
     * Mode whose learn direction is read and cycled in preferences.
     */
    private ExerciseMode mode;
    private VocabularyDatabase database;
    private AppPreferences preferences;

    public DirectionToggle(Fragment fragment, LinearLayout toggleLayout, ExerciseMode exerciseMode) {
        layout = toggleLayout;
        mode = exerciseMode;
        bothDirectionView = (ImageView) layout.findViewById(R.id.iv_bothDirection);
        arrowView = (ImageView) layout.findViewById(R.id.iv_arrow);
        foreignLanguageView = (ImageView) layout.findViewById(R.id.iv_foLanguage);
        nativeLanguageView = (ImageView) layout.findViewById(R.id.iv_naLanguage);
        preferences = new AppPreferences(fragment.getContext());
        database = VocabularyDatabase.getInstance(fragment.getContext());

        // With no foreign language set, the native flag is never loaded and the toggle stays
        // invisible until a later updateView().
        Language foLang = database.getCurrentLanguage();
        Language naLang = database.getNaLanguage();

        foreignLanguageView.setImageResource(foLang.getFlagResId());
        if (foLang == Language.NOT_SET) {
            toggleLayout.setVisibility(LinearLayout.INVISIBLE);
        } else {
            nativeLanguageView.setImageResource(naLang.getFlagResId());
            updateView();
        }
    }

    // 0: forward, 1: backward, otherwise both directions
    private int getDirection() {
        // Reads preferences on every call, so there is no cached copy to keep in step after
        // cycling.
        return preferences.getLearnDirection(mode);
    }

    private void saveDirection() {
        // Advances the stored direction to its next value rather than writing a given one.
        preferences.cycleLearnDirection(mode);
    }

    public void updateView() {
        Box currentBox = database.getCurrentBox();
        // Boxes of irregular verbs hide the toggle with GONE, so it takes no space, and no click
        // listener is set.
        if (currentBox != null && currentBox.isIrregularVerbs()) {
            layout.setVisibility(LinearLayout.GONE);
        } else {
            layout.setVisibility(LinearLayout.VISIBLE);
            // The listener is replaced on each call, so repeated updateView calls leave one
            // handler.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleDirection();
                }
            });

            if (getDirection() == 0) {
                bothDirectionView.setVisibility(View.INVISIBLE);
                arrowView.setVisibility(View.VISIBLE);
                arrowView.setImageResource(R.drawable.ic_forward);
            } else if (getDirection() == 1) {
                bothDirectionView.setVisibility(View.INVISIBLE);
                arrowView.setVisibility(View.VISIBLE);
                arrowView.setImageResource(R.drawable.ic_back);
            } else {
                arrowView.setVisibility(View.INVISIBLE);
                bothDirectionView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void toggleDirection() {
        // The branch follows the direction from before the click. None of the listeners read the
        // direction, so saveDirection at the end does not change what they do.
        if (getDirection() == 0) {
            // Half turn around the arrow's center, with the pivot given in pixels of the view's
            // current size.
            RotateAnimation anim = new RotateAnimation(0, 180, arrowView.getWidth() / 2, arrowView.getHeight() / 2);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clearing drops the rotation, so the view returns to 0 degrees showing the
                    // back image instead of a turned forward image.
                    arrowView.clearAnimation();
                    arrowView.setImageResource(R.drawable.ic_back);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            anim.setDuration(350);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());

            arrowView.startAnimation(anim);

        } else if (getDirection() == 1) {
            // Back to both: the arrow fades out over 200 ms, then the both icon fades in over 200
            // ms, about 400 ms in all.
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(200);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
                    alpha.setInterpolator(new LinearInterpolator());
                    alpha.setDuration(200);
                    bothDirectionView.startAnimation(alpha);
                    // The arrow is hidden before its finished fade is cleared, so it does not jump
                    // back to full opacity for a frame.
                    arrowView.setVisibility(View.INVISIBLE);
                    arrowView.clearAnimation();
                    alpha.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // The icon was INVISIBLE before, so it is shown only when its fade-in
                            // begins.
                            bothDirectionView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            bothDirectionView.clearAnimation();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            arrowView.startAnimation(animation);
        } else {
            // Both to forward: the arrow gets the forward image while still hidden, so it
            // reappears already pointing forward.
            arrowView.setImageResource(R.drawable.ic_forward);
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(200);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
                    alpha.setInterpolator(new LinearInterpolator());
                    alpha.setDuration(200);
                    arrowView.startAnimation(alpha);
                    // The both icon is hidden before its fade is cleared, for the same reason as
                    // for the arrow in the branch above.
                    bothDirectionView.setVisibility(View.INVISIBLE);
                    bothDirectionView.clearAnimation();

                    alpha.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            arrowView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            arrowView.clearAnimation();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            bothDirectionView.startAnimation(animation);
        }
        // Runs right after the animation starts, not when it ends. A second click during the
        // animation already takes the branch for the new direction.
        saveDirection();
    }


}
