/*
 * Shows a progress bar during an exercise that rises one step each time advanceProgress is called,
 * together with a cancel button and a marker that appears on the first wrong answer. The bar's
 * maximum is progressMax * 1000, and ProgressAnimation moves it smoothly across 1000 units per
 * step. Each frame writes the interpolated time into currentTime; onSaveInstanceState keeps it
 * with the bar position, so a recreated fragment plays only the rest of the current step in a
 * shorter time. Cancelling needs a confirmation dialog sent with request code 216, whose answer
 * notifies the activity with fragmentCode.
 */
package de.cybedex.vokabelbox.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.DialogHelper;
import de.cybedex.vokabelbox.models.Dialogs.DialogMessageModel;

// ============================== Fragment Erklärung ==============================
/**
 * Fragment für den aufstehenden Balken der während einer Übung angezeigt wird
 */
// ================================================================================
public class ExerciseProgressFragment extends Fragment {

    private ProgressBar progressBar;
    private ImageView cancelButton;
    private ImageView wrongAnswerIcon;

    /**
     * The hosting activity, cast in onAttach; it learns of a cancelled practice.
     */
    private OnPracticeCancelListener listener;

    public interface OnPracticeCancelListener {
        void onPracticeCancelled(int callerMode);
    }

    /**
     * The number of steps, from the arguments or the saved state.
     */
    private Integer progressMax = 0; // maximaler wert
    private Integer targetProgress = 0; // sollwert bis wohin das ziel von balken steht
    private Integer currentProgress = 0; // istwert wohin balken gezeichnet wurde

    private int fragmentCode;
    /**
     * The interpolated time of the last frame drawn in the running step, from 0 to 1.
     */
    private float currentTime = 0;
    /**
     * The length of the next step animation in milliseconds.
     */
    private float remainingDuration = 1000;
    /**
     * Saved and restored, so the marker stays visible after recreation.
     */
    private boolean wrongAnswerVisible = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            listener = (OnPracticeCancelListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }


    /**
     * lädt fragment erstellt dann view
     *
     * @param inflater fragment view
     * @param container activty view
     * @param savedInstanceState savebundle
     * @return view
     **/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // lädt enstaltung inhalt
        View multipleChoiceProgressContainer = inflater.inflate(R.layout.fragment_exercise_progress, container, false);

        if (savedInstanceState != null) {
            // Restored before the views are bound so the marker's visibility can be set right
            // away.
            wrongAnswerVisible = savedInstanceState.getBoolean("text_view_wrong_answer_visibility_check");
        }

        progressBar = (ProgressBar) multipleChoiceProgressContainer.findViewById(R.id.progressBarLearn);
        cancelButton = (ImageView) multipleChoiceProgressContainer.findViewById(R.id.iv_cancel);
        wrongAnswerIcon = (ImageView) multipleChoiceProgressContainer.findViewById(R.id.iv_wrongAnswer);

        if (!wrongAnswerVisible) {
            // The marker is hidden only while no wrong answer has been shown.
            wrongAnswerIcon.setVisibility(View.INVISIBLE);
        }

        setupCancelButton();

        // werte aus argumenten bzw. gespeichertem zustand holen
        if (savedInstanceState == null) {

            progressMax = getArguments().getInt("progress_max_bundle");
            fragmentCode = getArguments().getInt("fragment_code_bundle");

        } else {
            progressMax = savedInstanceState.getInt("progress_max");
            fragmentCode = savedInstanceState.getInt("fragment_code");
            targetProgress = savedInstanceState.getInt("target_progress");
            currentProgress = savedInstanceState.getInt("current_progress");
            currentTime = savedInstanceState.getFloat("current_time");
            // The rest of the step, worked out from the interpolated time: a saved currentTime of
            // 0.4 leaves 600 ms.
            remainingDuration = (1-currentTime) * 1000;
        }

        // bestimmt maximalen bereich in progress leiste
        progressBar.setMax(progressMax*1000);
        // Puts back the drawn position, which the next animation starts from.
        progressBar.setProgress(currentProgress);

        // On a first start progress and target are both 0, so the animation moves nothing. After a
        // restore with target 3 and progress 2400 it runs from 2400 to 3000.
        startProgressAnimation();

        return multipleChoiceProgressContainer;
    }

    // befestigt cancel button
    private void setupCancelButton() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });
    }

    // zeigt nachfrage an beim beenden der übung ob das wirklich gewollt ist
    public void showCancelDialog() {
        DialogHelper.showMessageModelDialog(this, new DialogMessageModel(
                getString(R.string.dialog_cancel_practice_headline),
                getString(R.string.dialog_cancel_practice_subhead),
                getString(R.string.yes),
                getString(R.string.no),
                null,
                216
        ));
    }

    

    // zeigt bei falscher antwort ein kreuz im balken an
    public void showWrongAnswer() {

        // wenn dieser nicht schon gezeigt wurde einblenden
        if (!wrongAnswerVisible) {
            // The fade plays only the first time; later calls just keep the flag set.
            wrongAnswerIcon.setVisibility(View.VISIBLE);

            // instanzierung alpha animation
            AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
            fadeInAnimation.setDuration(500);

            // entfernt die animation nach dem einblenden
            fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                // nicht gebraucht
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    wrongAnswerIcon.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            wrongAnswerIcon.startAnimation(fadeInAnimation);
        }
        // Set after the check so repeated calls never restart the fade.
        wrongAnswerVisible = true;
    }



    public void startProgressAnimation() {

        // instanziert fortschritts animation
        ProgressAnimation progressAnimation = new ProgressAnimation(progressBar, progressBar.getProgress(), targetProgress*1000);
        // Uses the shortened time only for a resumed step; advanceProgress resets it to 1000.
        progressAnimation.setDuration((long) remainingDuration);

        progressBar.startAnimation(progressAnimation);

    }


    // antwortet auf abbruch hinweis
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // On this request code the keyboard is hidden and the activity is told 300 ms later,
            // passing the code it was created with.
            case 216:

            // keyboard verstecekn zudem falls eins offen währe
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getView() != null) {
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPracticeCancelled(fragmentCode);
                    }
                }, 300);
        }
    }


    
    // läst balken ansteigen
    public void advanceProgress() {

        // erhöht den bar solwert sollwert
        if (targetProgress < progressMax) {
            // Stops at progressMax, so calls beyond the last step change nothing.
            targetProgress++;

            // a duration shortened by a restore is for the resumed step only; each new step takes
            // the full second
            if (remainingDuration < 1000) {
                remainingDuration = 1000;
            }
            // Starts from the bar's current position, so an interrupted step goes on from there:
            // progress 1500 with a new target of 3 animates from 1500 to 3000.
            startProgressAnimation();
        }
    }

    // animiert den fortschrittsbalken
    public class ProgressAnimation extends Animation {

        /**
         * The bar passed in, which shadows the fragment's own field inside this class.
         */
        private ProgressBar progressBar;
        private float startProgress;
        private float endProgress;

        // konstruktor
        public ProgressAnimation(ProgressBar pB, float startProgress, float endProgress) {
            progressBar = pB;
            this.startProgress = startProgress;
            this.endProgress = endProgress;

            this.setInterpolator(new AccelerateDecelerateInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Writes the fragment's field on every frame, for onSaveInstanceState.
            currentTime = interpolatedTime;

            float progress = startProgress + ((endProgress - startProgress) * (interpolatedTime));
            // The cast truncates, so the bar moves in whole units.
            progressBar.setProgress((int) progress);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Stops a fade that may still be running.
        wrongAnswerIcon.clearAnimation();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // super.onSaveInstanceState is not called here, so only these values are saved.
        outState.putInt("progress_max", progressMax);
        outState.putInt("target_progress", targetProgress);
        // The drawn position, not the target, so the restored bar resumes mid-step.
        outState.putInt("current_progress", progressBar.getProgress());
        outState.putInt("fragment_code", fragmentCode);
        outState.putFloat("current_time", currentTime);
        outState.putBoolean("text_view_wrong_answer_visibility_check", wrongAnswerVisible);
    }
}
