/*
 * Shows the exercise start screen: it reads the current language, box and word counts from the
 * database, lets the user choose which of four word categories (inactive, weak, ok, strong) to
 * practise through checkboxes stored in preferences, and enables the start button only while the
 * chosen categories hold words. Counts live in three WordAmount objects: pastWordAmount is where
 * an animation starts, latestWordAmount is the last database reading, and wordAmount holds the
 * values on screen. WordAmountAnimation blends wordAmount from past to latest, and on each frame
 * it refreshes the four AmountSwitchers and installs a new ProgressCircleDrawable, which draws a
 * ring of four coloured arcs. onCreateView binds the views before wiring, filling or drawing them.
 * Clicks that leave the screen go to the host activity through OnExerciseActionListener.
 */
package de.cybedex.vokabelbox.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.DialogHelper;
import de.cybedex.vokabelbox.helper.FragmentNavigator;
import de.cybedex.vokabelbox.helper.ImageHelper;
import de.cybedex.vokabelbox.helper.CardAnimator;
import de.cybedex.vokabelbox.helper.UiUtils;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.model.ExerciseMode;
import de.cybedex.vokabelbox.model.Language;
import de.cybedex.vokabelbox.models.Box;
import de.cybedex.vokabelbox.models.WordAmount;
import de.cybedex.vokabelbox.views.AmountSwitcher;
import de.cybedex.vokabelbox.views.DirectionToggle;

public class ExerciseStartFragment extends Fragment {
    private VocabularyDatabase boxManager;
    private AppPreferences settings;
    private DirectionToggle directionToggle;

    private ImageView flagView, backgroundView, circleView, settingsIcon;
    private Button startButton;
    private TextView infoText;
    private LinearLayout infoBoxLayout, legend, bottomView, learningDirectionLayout;
    private RelativeLayout topView;
    private View placeHolder;

    private CheckBox inactiveCheck, badCheck, okCheck, strongCheck;
    private TextSwitcher[] infoSwitchers = new TextSwitcher[4];

    /**
     * wordAmount is what the circle and switchers draw, latestWordAmount the counts last read from
     * the database, and pastWordAmount the counts an animation starts from.
     */
    private WordAmount wordAmount, latestWordAmount, pastWordAmount;
    /**
     * Index i pairs with infoSwitchers[i], in the order inactive, bad, ok, strong.
     */
    private AmountSwitcher[] wordAmountSwitchers = new AmountSwitcher[4];

    private Animation popExitAnimation;
    private OnExerciseActionListener listener;

    /**
     * The host activity must implement this; each method is called from a click handler in this
     * fragment.
     */
    public interface OnExerciseActionListener {
        void openAppMenu();
        void startExercise();
        void openAddWord();
        void openMyBoxes();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so boxManager is ready when onCreateView reads the
        // word amounts.
        boxManager = VocabularyDatabase.getInstance(activity);

        try {
            // A host without the interface fails here at attach time instead of at its first
            // click.
            listener = (OnExerciseActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_exercise_start, container, false);

        // animation is played after layout and setting are loaded
        boolean playAnimation = getArguments().getBoolean("animation_check_bundle");
        CardAnimator animator = null;

        settings = new AppPreferences(getContext());
        // Counts are read once here and afterwards reloaded only for request code 211 in
        // onActivityResult.
        latestWordAmount = boxManager.getWordAmount();

        // On recreation past and latest are the same object, so a later spin has nothing to move
        // and the entry animation is skipped; a fresh start takes its past counts from the
        // arguments, so the arguments must be set.
        if (savedInstanceState != null) {
            pastWordAmount = latestWordAmount;
            playAnimation = false;
        } else {
            pastWordAmount = getArguments().getParcelable("past_word_amount_bundle");
        }

        // A copy of past, so the circle first shows the old counts and the spin animation moves it
        // toward latest without altering pastWordAmount.
        wordAmount = new WordAmount(pastWordAmount);

        // bindViews must come first, because every later call here reads the bound fields.
        bindViews(rootView);
        setupCheckBoxes();
        updateInfo();

        initCircle();

        LinearLayout appMenu = (LinearLayout) rootView.findViewById(R.id.btn_appMenu);
        appMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openAppMenu();
            }
        });

        // Needs learningDirectionLayout, so it is built only after bindViews.
        directionToggle = new DirectionToggle(this, learningDirectionLayout, ExerciseMode.EXERCISE);
        infoText.setSelected(true);

        if (playAnimation) {
            animator = new CardAnimator(this, topView, bottomView, backgroundView);

            Handler handle = new Handler();
            // animator is assigned twice and so is not effectively final; the anonymous Runnable
            // needs this final copy.
            final CardAnimator localAnimator = animator;
            handle.postDelayed(new Runnable() {
                public void run() {
                    localAnimator.playEntryAnimation();
                }
            }, 500);
        }

        // hint
        if (settings.takeExerciseStartHint()) {
            // The hint dialog opens only when takeExerciseStartHint returns true.
            DialogHelper.showMessageDialog(this, getString(R.string.hint_exercise_start));
        }

        return rootView;
    }

    private void startSpinAnimation() {
        WordAmountAnimation animation = new WordAmountAnimation();
        circleView.startAnimation(animation);
    }

    /**
     * Each checkbox starts from the stored flag, and each click flips both the box and the stored
     * flag, so the two stay in step.
     */
    private void setupCheckBoxes() {
        // show boxChooser
        infoBoxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBoxChooser();
            }
        });

        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box is read at click time, so the dialog matches the current box even after
                // the user has switched boxes.
                Box currentBox = boxManager.getCurrentBox();

                // The branches are checked in order: a verb box comes first, then the
                // learn direction value.
                if (currentBox != null && currentBox.isIrregularVerbs()) {
                    showVerbSettingsDialog();
                } else if (settings.getLearnDirection(ExerciseMode.EXERCISE) != 1) {
                    showExerciseSettingsDialog();
                } else {
                    showReverseExerciseSettingsDialog();
                }
            }
        });

        inactiveCheck.setChecked(settings.isExerciseInactive());
        inactiveCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settings.toggleExerciseInactive();
                // Example: if only weak is checked and the box has three weak words, unchecking
                // weak gives a selected count of zero, so the button shows no_words and stops
                // taking clicks.
                updateStartButton();
            }
        });

        badCheck.setChecked(settings.isExerciseWeak());
        badCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settings.toggleExerciseWeak();
                updateStartButton();
            }
        });

        okCheck.setChecked(settings.isExerciseOk());
        okCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settings.toggleExerciseOk();
                updateStartButton();
            }
        });

        strongCheck.setChecked(settings.isExerciseStrong());
        strongCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settings.toggleExerciseStrong();
                updateStartButton();
            }
        });
    }

    private void updateStartButton() {
        // Start is enabled only while at least one word falls in the checked categories; otherwise
        // it shows the no-words text and ignores clicks. Without any words the button stays the
        // add-word button.
        if (countSelectedWords() > 0) {
            // Only the clickability and text change here; the listener set by updateInfo stays
            // attached, so enabling the button again brings back the start action.
            startButton.setClickable(true);
            startButton.setText(R.string.start);
        } else if (latestWordAmount.getTotal() != 0) {
            startButton.setClickable(false);
            startButton.setText(R.string.no_words);
        }
    }

    private int countSelectedWords() {
        // The four stored flags are passed in checkbox order: inactive, weak, ok, strong.
        return latestWordAmount.sumSelected(
                settings.isExerciseInactive(),
                settings.isExerciseWeak(),
                settings.isExerciseOk(),
                settings.isExerciseStrong());
    }

    private void showExerciseSettingsDialog() {
        DialogHelper.showExerciseSettingsDialog(this);
    }

    private void showReverseExerciseSettingsDialog() {
        DialogHelper.showReverseExerciseSettingsDialog(this);
    }

    private void showVerbSettingsDialog() {
        DialogHelper.showVerbSettingsDialog(this);
    }

    private void openBoxChooser() {
        // With no box chosen yet, the box list opens in place of the drop-down chooser.
        if (boxManager.getCurrentBox() == null) {
            listener.openMyBoxes();
        } else {
            FragmentNavigator.showDropDownPopup(this, infoBoxLayout);
        }
    }

    public void updateInfo() {
        // Compared as a float so that a total of zero means no words. A missing box shows the
        // same prompt as a missing language.
        boolean hasWords = !(0f == latestWordAmount.getTotal());

        // The flag is set before any check, so even Language.NOT_SET shows its own flag image.
        Language language = boxManager.getCurrentLanguage();
        Box box = boxManager.getCurrentBox();

        flagView.setImageResource(language.getFlagResId());

        // The text colour changes only when a box exists; otherwise it keeps its previous colour.
        if (box != null) {
            infoText.setTextColor(box.getColor(getContext()));
        }

        if (language == Language.NOT_SET || box == null) {
            infoText.setText(R.string.add_language);
            learningDirectionLayout.setVisibility(View.INVISIBLE);
            startButton.setVisibility(View.INVISIBLE);
        } else if (!hasWords) {
            // Each call replaces the button's listener, so a box that loses or gains words
            // switches between add-word and start.
            infoText.setText(box.getDisplayName(getActivity()));
            startButton.setVisibility(View.VISIBLE);
            startButton.setText(R.string.add_word);
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.openAddWord();
                }
            });
        } else {
            infoText.setText(box.getDisplayName(getActivity()));
            startButton.setVisibility(View.VISIBLE);
            startButton.setText(R.string.start);
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The top area and the button area are captured as bitmaps and passed to
                    // ImageHelper with the button height, before the listener starts the exercise.
                    Bitmap textBitmap = UiUtils.viewToBitmap(topView);
                    Bitmap buttonBitmap = UiUtils.captureViewWithButton(getActivity(), bottomView, startButton);
                    int viewEndY = startButton.getHeight();

                    ImageHelper.showOverlays(textBitmap, buttonBitmap, getActivity(), viewEndY);
                    listener.startExercise();
                }
            });

            // This may turn the start text back into no_words if the checked categories hold no
            // words.
            updateStartButton();
        }
    }

    public void initCircle() {
        // Switchers are filled without animation; the drawable reads wordAmount each time it
        // draws, so it shows whatever wordAmount holds at that moment.
        updateSwitchers(false);

        ProgressCircleDrawable circleDrawable = new ProgressCircleDrawable();
        circleView.setImageDrawable(circleDrawable);
    }

    private void updateSwitchers(boolean animate) {
        for (AmountSwitcher switcher : wordAmountSwitchers) {
            // Every switcher receives all three amounts; the index it was built with selects its
            // category.
            switcher.updateAmount(animate, pastWordAmount, latestWordAmount, wordAmount);
        }
    }

    public void bindViews(View rootView) {
        infoText = (TextView) rootView.findViewById(R.id.tv_infoBox);
        startButton = (Button) rootView.findViewById(R.id.btn_start);
        circleView = (ImageView) rootView.findViewById(R.id.iv_viewCircle);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_background);
        infoBoxLayout = (LinearLayout) rootView.findViewById(R.id.ll_infoBox);
        TextView title = (TextView) rootView.findViewById(R.id.tv_title);
        title.setText(getString(R.string.nav_exercise));
        flagView = (ImageView) rootView.findViewById(R.id.iv_flag);
        learningDirectionLayout = (LinearLayout) rootView.findViewById(R.id.ll_learningDirection);
        legend = (LinearLayout) rootView.findViewById(R.id.legend);
        placeHolder = rootView.findViewById(R.id.placeHolder);
        topView = (RelativeLayout) rootView.findViewById(R.id.topView);
        bottomView = (LinearLayout) rootView.findViewById(R.id.bottomView);

        // checkboxes
        inactiveCheck = (CheckBox) rootView.findViewById(R.id.cb_inactive);
        badCheck = (CheckBox) rootView.findViewById(R.id.cb_bad);
        okCheck = (CheckBox) rootView.findViewById(R.id.cb_ok);
        strongCheck = (CheckBox) rootView.findViewById(R.id.cb_strong);

        // word amounts
        infoSwitchers[0] = (TextSwitcher) rootView.findViewById(R.id.ts_inactive);
        infoSwitchers[1] = (TextSwitcher) rootView.findViewById(R.id.ts_bad);
        infoSwitchers[2] = (TextSwitcher) rootView.findViewById(R.id.ts_ok);
        infoSwitchers[3] = (TextSwitcher) rootView.findViewById(R.id.ts_strong);

        // Only SCREENLAYOUT_SIZE_LARGE gives false; small, normal and xlarge screens all give
        // true.
        boolean isNotLargeScreen = (getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_LARGE;
        // Equals the 3000 ms duration of WordAmountAnimation, so the switchers count for as long
        // as the circle spins.
        int animationDuration = 3000;

        for (int i = 0; i < infoSwitchers.length; i++) {
            wordAmountSwitchers[i] = new AmountSwitcher(this, infoSwitchers[i], i, isNotLargeScreen, animationDuration);
        }

        // other
        settingsIcon = (ImageView) rootView.findViewById(R.id.iv_settings);
        popExitAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.pop_exit);
    }

    private void scheduleSpinAnimation() {
        Handler handle = new Handler();
        // The spin starts after a 500 ms delay, the same delay as the entry animation.
        handle.postDelayed(new Runnable() {
            public void run() {
                startSpinAnimation();
            }
        }, 500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Code 219 reloads nothing; it replays the spin from the current past amounts to
            // latest.
            case 219:
                scheduleSpinAnimation();
                break;
            case 211:
                // The old latest is copied so it becomes the start point, then fresh counts are
                // read, so the spin runs from the previous counts to the new ones; the copy keeps
                // past apart from the reloaded object.
                pastWordAmount = new WordAmount(latestWordAmount);
                latestWordAmount = boxManager.getWordAmount();
                updateInfo();
                directionToggle.updateView();
                // This spin starts at once, unlike the delayed spin for code 219.
                startSpinAnimation();
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (popExitAnimation != null) {
            popExitAnimation.cancel();
        }

        // circleView, topView, bottomView and backgroundView are all bound together in bindViews,
        // so one null check covers the case where the views were never created.
        if (circleView != null) {
            circleView.clearAnimation();
            topView.clearAnimation();
            bottomView.clearAnimation();
            backgroundView.clearAnimation();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putParcelable("word_amount", wordAmount);
    }

    private class ProgressCircleDrawable extends Drawable {
        @Override
        public void draw(Canvas canvas) {
            // The size is read from circleView on every draw, so the ring follows layout changes.
            float totalWidth = circleView.getWidth();
            float totalHeight = circleView.getHeight();
            float x, y, size;

            // In landscape the ring is centred in the view with a radius of a third of the height;
            // otherwise it sits centred in the top square. Example: a 900×1200 view gives x = y =
            // 450 and size = 300, so the oval spans 150 to 750.
            if (totalWidth > totalHeight) { //Landscape
                x = totalWidth / 2f;
                size = totalHeight / 3f;
                y = totalHeight / 2f;
            } else {
                y = totalWidth / 2f;
                size = totalWidth / 3f;
                x = y;
            }

            // set height
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) y - legend.getHeight() / 2);
            // The placeholder is sized on each draw to the ring centre minus half the legend
            // height, which lines up the legend's middle with the ring centre; for y = 450 and a
            // 200 px legend it is 250 px tall.
            placeHolder.setLayoutParams(params);

            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            // With size 300 the stroke is 120 px, so the band runs from radius 240 to radius 360
            // around the oval line.
            paint.setStrokeWidth(size / 2.5f);
            paint.setAntiAlias(true);

            RectF oval = new RectF(x - size, y - size, x + size, y + size);

            // Canvas angles grow clockwise from three o'clock, so 135 degrees is the lower left.
            // Example: if getTotalWithBase returns 40 and the base and amounts 2, 3 and 4 are 10,
            // 5, 5 and 20, the arcs span 90, 45, 45 and 180 degrees.
            float startPos = 135;
            float total = wordAmount.getTotalWithBase();
            float baseAngle = wordAmount.getBaseAmount() / total * 360;
            float angleTwo = wordAmount.getAmount2() / total * 360;
            float angleThree = wordAmount.getAmount3() / total * 360;
            float angleFour = wordAmount.getAmount4() / total * 360;

            paint.setColor(ContextCompat.getColor(getContext(), R.color.black_54));
            canvas.drawArc(oval, startPos, baseAngle, false, paint);
            startPos += baseAngle;

            paint.setColor(ContextCompat.getColor(getContext(), R.color.red_400));
            canvas.drawArc(oval, startPos, angleTwo, false, paint);
            startPos += angleTwo;

            paint.setColor(ContextCompat.getColor(getContext(), R.color.orange_400));
            canvas.drawArc(oval, startPos, angleThree, false, paint);
            startPos += angleThree;

            paint.setColor(ContextCompat.getColor(getContext(), R.color.green));
            canvas.drawArc(oval, startPos, angleFour, false, paint);

            paint.setColor(ContextCompat.getColor(getContext(), R.color.white));
            paint.setStrokeWidth(6);
            // The ring's outer edge lies at 1.2 × size (size plus half the stroke), so separators
            // of length 1.3 × size reach past it; with size 300 they end at 390 against an edge at
            // 360.
            double border = size * 1.3;

            // line 1
            startPos = 135;
            // Each separator runs from the centre to the start angle of one arc, using the same
            // running sums as the arcs; y grows downward, which matches the clockwise drawArc
            // direction.
            canvas.drawLine(x, y, x + (float) (border * Math.cos((float) Math.toRadians(startPos))),
                    y + (float) (border * Math.sin((float) Math.toRadians(startPos))), paint);

            // line 2
            startPos += baseAngle;
            canvas.drawLine(x, y, x + (float) (border * Math.cos((float) Math.toRadians(startPos))),
                    y + (float) (border * Math.sin((float) Math.toRadians(startPos))), paint);

            // line 3
            startPos += angleTwo;
            canvas.drawLine(x, y, x + (float) (border * Math.cos((float) Math.toRadians(startPos))),
                    y + (float) (border * Math.sin((float) Math.toRadians(startPos))), paint);

            // line 4
            startPos += angleThree;
            canvas.drawLine(x, y, x + (float) (border * Math.cos((float) Math.toRadians(startPos))),
                    y + (float) (border * Math.sin((float) Math.toRadians(startPos))), paint);
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter cf) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.OPAQUE;
        }
    }

    /**
     * A 3000 ms ease-in-ease-out animation whose only effect is to blend wordAmount and redraw;
     * the Transformation it receives is left unchanged.
     */
    class WordAmountAnimation extends Animation {
        WordAmountAnimation() {
            setDuration(3000);
            setInterpolator(new AccelerateDecelerateInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            // A zero total gives the grey base a value of 1, so an empty box still has a non-zero
            // base to draw.
            float latestBaseAmount = (latestWordAmount.getTotal() == 0) ? 1 : latestWordAmount.getAmount1();
            float baseAmount = (pastWordAmount.getTotal() == 0) ? 1 : pastWordAmount.getAmount1();
            // A linear blend: a past base of 10 and a latest base of 4 give 7 at interpolatedTime
            // 0.5.
            float animatedBase = baseAmount + (latestBaseAmount - baseAmount) * interpolatedTime;
            wordAmount.setBaseAmount(animatedBase);

            for (int i = 0; i < 4; i++) {
                // Each of the four amounts is blended the same way, so every arc and counter moves
                // from its past value to its latest value.
                float animatedStep = pastWordAmount.getAmount(i) + (latestWordAmount.getAmount(i) - pastWordAmount.getAmount(i)) * interpolatedTime;
                wordAmount.setAmount(i, animatedStep);
            }

            // The switchers animate to the blended values, and the new drawable set on the view
            // draws the ring again for this frame.
            updateSwitchers(true);
            ProgressCircleDrawable circleDrawable = new ProgressCircleDrawable();
            circleView.setImageDrawable(circleDrawable);
        }
    }
}
