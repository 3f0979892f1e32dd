/*
 * Shows one flashcard, for a word or for a verb, and reports the learner's self-grading to the
 * host activity. The card moves through a phase value: 0 shows the question, 1 shows the answer
 * after the show button is pressed, and 2 means the right or wrong button was pressed.
 * onCreateView restores the data and phase, bindViews must run before populateCard, and
 * populateCard re-applies the visibility for the saved phase. setupListeners drives the phase
 * changes, asks the host to speak the answer once it is revealed, and calls finishCard to hand the
 * item back.
 */
package de.cybedex.vokabelbox.fragments.exercise;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.ViewFader;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.model.ExerciseMode;
import de.cybedex.vokabelbox.model.Language;
import de.cybedex.vokabelbox.models.Verb;
import de.cybedex.vokabelbox.models.Word;

/**
 * {@link Fragment} subclass.
 */
public class FlashcardFragment extends Fragment {
    /**
     * Host activity, cast in onAttach; it receives the completion callbacks and the speech
     * requests.
     */
    private FlashcardListener listener;
    private Word word;
    private Verb verb;
    private TextView wordText;
    private TextView answerText;
    private ImageView answerFlag;
    private ImageView flagImage;
    private Button wrongButton;
    private Button rightButton;
    private Button showButton;
    private LinearLayout answerLayout;
    private ExerciseMode exerciseMode;
    /**
     * True shows the word's front as the question and its back as the answer; false swaps them.
     * Verb cards ignore it.
     */
    private boolean learnDirection;
    /**
     * 0 = question only, 1 = answer revealed with grading buttons, 2 = graded. It is saved in
     * onSaveInstanceState so a recreated card reappears in the same state.
     */
    private int phase = 0;

    public interface FlashcardListener {
        void onWordCompleted(Word word);

        void onVerbCompleted(Verb verb);

        void onWordSkipped(Word word);

        void speak(int code, String answerText, boolean isFresh);
    }

    public FlashcardFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails here at attach time rather than
            // at the first callback.
            listener = (FlashcardListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_flashcard, container, false);
        AppPreferences preferences = new AppPreferences(getContext());

        // First creation reads the arguments; recreation reads the keys written by
        // onSaveInstanceState, which differ from the argument keys.
        if (savedInstanceState == null) {
            word = getArguments().getParcelable("word_bundle");
            verb = getArguments().getParcelable("verb_bundle");
            exerciseMode = (ExerciseMode) getArguments().getSerializable("exercise_mode_bundle");
            // The direction comes from the preferences only on first creation, so a preference
            // change does not flip a card that is already in progress.
            learnDirection = preferences.isNormalDirection(exerciseMode);
        } else {
            word = savedInstanceState.getParcelable("word");
            verb = savedInstanceState.getParcelable("verb");
            exerciseMode = (ExerciseMode) savedInstanceState.getSerializable("exerciseType");
            learnDirection = savedInstanceState.getBoolean("learnDirection");
            phase = savedInstanceState.getInt("phase");
        }

        //(1) Bind
        bindViews(rootView);

        //(2) Populate
        populateCard();

        //(3) Setup
        setupListeners();


        return rootView;
    }

    private void bindViews(View rootView) {
        wordText = (TextView) rootView.findViewById(R.id.tv_naWord);
        answerText = (TextView) rootView.findViewById(R.id.tv_answer);
        answerFlag = (ImageView) rootView.findViewById(R.id.iv_answerFlag);
        flagImage = (ImageView) rootView.findViewById(R.id.iv_flag);
        rightButton = (Button) rootView.findViewById(R.id.btn_right);
        wrongButton = (Button) rootView.findViewById(R.id.btn_wrong);
        showButton = (Button) rootView.findViewById(R.id.btn_show);
        answerLayout = (LinearLayout) rootView.findViewById(R.id.ll_answer);
    }

    private void populateCard() {
        VocabularyDatabase dbHelper = VocabularyDatabase.getInstance(getContext());
        Language currentLanguage = dbHelper.getCurrentLanguage();
        Language naLanguage = dbHelper.getNaLanguage();

        //Test Verb
        if (exerciseMode == ExerciseMode.VOCABULARY_TEST_VERB) {
            flagImage.setImageResource(naLanguage.getFlagResId());
            answerFlag.setImageResource(currentLanguage.getFlagResId());

            // In verb mode the infinitive is the question and the verb's forms are the hidden
            // answer.
            wordText.setText(verb.getInfinitive());
            answerText.setText(verb.formsText());
        } else if (learnDirection) {
            //Standard
            flagImage.setImageResource(naLanguage.getFlagResId());
            answerFlag.setImageResource(currentLanguage.getFlagResId());

            wordText.setText(word.frontHighlighted(getContext()));
            answerText.setText(word.backHighlighted(getContext()));

            // extraFront and extraNote receive the display text of the side shown as question and
            // of the side shown as answer, so they swap together with the direction.
            word.setExtraFront(word.getFrontDisplay());
            word.setExtraNote(word.getBackDisplay());
        } else {
            flagImage.setImageResource(currentLanguage.getFlagResId());
            answerFlag.setImageResource(naLanguage.getFlagResId());

            wordText.setText(word.backHighlighted(getContext()));
            answerText.setText(word.frontHighlighted(getContext()));

            word.setExtraFront(word.getBackDisplay());
            word.setExtraNote(word.getFrontDisplay());
        }

        //Change visibility depending on phase
        switch (phase) {
            case 1:
                showRevealedState();
                break;
            case 2:
                showAnsweredState();
                break;
        }
    }

    private void setupListeners() {
        //Show button will fade out and grading buttons will fade in
        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks a second tap during the fade. phase is set before the animation starts,
                // so saving state mid-fade still restores the revealed card.
                showButton.setClickable(false);
                phase = 1;

                revealAnswer();

                final AlphaAnimation hideAnimation = new AlphaAnimation(1, 0);
                hideAnimation.setInterpolator(new LinearInterpolator());
                hideAnimation.setDuration(200L);

                hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        //Ignore
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Runs after the 200 ms fade, so the grading buttons appear only once the
                        // show button has faded away.
                        showGradingButtons();
                        showButton.clearAnimation();
                        showButton.setVisibility(View.GONE);

                        if (exerciseMode == ExerciseMode.VOCABULARY_TEST_VERB) {
                            listener.speak(237, verb.formsText(), true);
                            return;
                        }

                        // The request code tells the host which exercise spoke: 237 for verb tests
                        // (above), 234 in card box mode, and 233 for every other word mode.
                        int resultCode = (exerciseMode == ExerciseMode.CARD_BOX) ? 234 : 233;
                        listener.speak(resultCode, word.getAnswerText(true, false), true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        //Ignore
                    }
                });

                showButton.startAnimation(hideAnimation);
            }
        });

        //Wrong answer marks the item before the card is finished
        wrongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A wrong answer changes the item before finishCard passes it on: verbs get
                // clearForward, and words are marked used.
                if (exerciseMode == ExerciseMode.VOCABULARY_TEST_VERB) {
                    verb.clearForward();
                } else {
                    word.markUsed();
                }
                // Both grading buttons are disabled so finishCard cannot run twice for one card.
                wrongButton.setClickable(false);
                rightButton.setClickable(false);
                finishCard();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A right answer leaves the item unchanged and only finishes the card.
                wrongButton.setClickable(false);
                rightButton.setClickable(false);
                finishCard();
            }
        });
    }

    public void showRevealedState() {
        // INVISIBLE rather than GONE keeps the buttons' space, so the answer layout does not
        // shift.
        showButton.setVisibility(View.INVISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        wrongButton.setVisibility(View.VISIBLE);
        answerLayout.setVisibility(View.VISIBLE);
    }

    public void showAnsweredState() {
        showButton.setVisibility(View.INVISIBLE);
        rightButton.setVisibility(View.INVISIBLE);
        wrongButton.setVisibility(View.INVISIBLE);
        answerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called when a card is finished. Fades out the grading buttons and passes the card's item to
     * the listener.
     */
    public void finishCard() {
        hideGradingButtons();
        // Setting phase 2 before the callback means a state saved afterwards restores the card
        // with both grading buttons hidden.
        phase = 2;

        // Vocabulary tests report a completed word and verb tests a completed verb; every other
        // mode reports the word as skipped.
        switch (exerciseMode) {
            case VOCABULARY_TEST:
                listener.onWordCompleted(word);
                break;
            case VOCABULARY_TEST_VERB:
                listener.onVerbCompleted(verb);
                break;
            default:
                listener.onWordSkipped(word);
                break;
        }

    }

    public void revealAnswer() {
        ViewFader.fadeIn(answerLayout);
    }

    public void showGradingButtons() {
        ViewFader.fadeIn(rightButton);
        ViewFader.fadeIn(wrongButton);

        hideRevealButton();
    }

    public void hideGradingButtons() {
        ViewFader.fadeOut(rightButton);
        ViewFader.fadeOut(wrongButton);
    }

    public void hideRevealButton() {
        ViewFader.fadeOut(showButton);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Together with the argument keys read in onCreateView, these five values are the whole
        // state needed to rebuild the card.
        outState.putParcelable("word", word);
        outState.putParcelable("verb", verb);
        outState.putInt("phase", phase);
        outState.putBoolean("learnDirection", learnDirection);
        outState.putSerializable("exerciseType", exerciseMode);
    }
}
