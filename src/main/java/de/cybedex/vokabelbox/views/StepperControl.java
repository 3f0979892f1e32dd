/*
 * Plus and minus stepper for one numeric setup option kept in AppPreferences, chosen by type and,
 * for card box settings, by index. initViews wires the buttons. Each click loads matching number
 * animations into the TextSwitcher, changes the stored value through the preferences and calls
 * updateButtons. updateButtons hides or fades the button at a range limit and shows the new value
 * as built by formatValue. The min, max, current, increment and decrement methods each switch over
 * the same type codes, so a new option has to be added to all of them.
 */
package de.cybedex.vokabelbox.views;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.ViewFader;

/**
 * Provides stepper which adjusts values of a setup option.
 */
public class StepperControl {

    private Fragment fragment;
    // setup option: 20/21 display durations, 22 font size, 233/234 amounts, otherwise card box setting at index
    private int type;
    private ImageButton plusButton, minusButton;
    private LinearLayout layout;
    private TextView valueLabel;
    private TextSwitcher valueSwitcher;
    /**
     * Card box slot used only by the default type; the three-argument constructor leaves it at 0.
     */
    private int index;
    private AppPreferences preferences;

    public StepperControl(Fragment fragment, LinearLayout layout, int type, int index) {
        this.fragment = fragment;
        this.type = type;
        this.layout = layout;
        this.index = index;
        initViews();
    }


    /**
     * For options other than card box settings; index keeps its default of 0.
     */
    public StepperControl(Fragment fragment, LinearLayout layout, int type) {
        this.fragment = fragment;
        this.type = type;
        this.layout = layout;
        initViews();
    }

    private void initViews() {
        preferences = new AppPreferences(fragment.getContext());
        minusButton = (ImageButton) layout.findViewById(R.id.img_btn_minus);
        plusButton = (ImageButton) layout.findViewById(R.id.img_btn_plus);

        // Label of stepper with increment animation:
        valueSwitcher = (TextSwitcher) layout.findViewById(R.id.tv_languageName);
        // The factory is set only while the switcher lacks its second child. A layout that was
        // filled before keeps its views, and a second setFactory would add more than the two
        // children a ViewSwitcher holds.
        if (valueSwitcher.getChildAt(1) == null) {
            valueSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    // valueLabel keeps only the last view the factory made; updateTextSize()
                    // sets both children directly, as a switcher filled before has no valueLabel.
                    valueLabel = new TextView(fragment.getContext());
                    // 18sp for every option except font size, which previews the stored text size.
                    valueLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSize());
                    valueLabel.setGravity(Gravity.CENTER);
                    valueLabel.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.black_87));
                    return valueLabel;
                }
            });
        }

        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The animations are set before the value changes, so the setText in updateButtons
                // plays them.
                Animation in = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.increase_number_in);
                Animation out = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.increase_number_out);
                valueSwitcher.setInAnimation(in);
                valueSwitcher.setOutAnimation(out);
                // No bound check happens here; the limits are kept by hiding the buttons in
                // updateButtons.
                increment();
                updateButtons(true);
            }
        });
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation in = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.decrease_number_in);
                Animation out = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.decrease_number_out);
                valueSwitcher.setInAnimation(in);
                valueSwitcher.setOutAnimation(out);
                decrement();
                updateButtons(true);
            }
        });
        // Sets the starting state without fades and shows the current value.
        updateButtons(false);
    }

    public void updateButtons(boolean animated) {
        // update button visibility
        if (getCurrentValue() <= getMinValue()) {
            if (animated) {
                ViewFader.fadeOut(minusButton);
            } else {
                // Without animation the button is also made unclickable, which the animated branch
                // later reads as hidden.
                minusButton.setClickable(false);
                minusButton.setVisibility(View.INVISIBLE);
            }
        } else if (getCurrentValue() >= getMaxValue()) {
            if (animated) {
                ViewFader.fadeOut(plusButton);
            } else {
                plusButton.setClickable(false);
                plusButton.setVisibility(View.INVISIBLE);
            }
        } else {
            if (animated) {
                // isClickable tells whether a button was hidden at a limit and now needs fading
                // back in.
                if (!minusButton.isClickable()) {
                    ViewFader.fadeIn(minusButton);
                }
                if (!plusButton.isClickable()) {
                    ViewFader.fadeIn(plusButton);
                }
            } else {
                plusButton.setVisibility(View.VISIBLE);
                minusButton.setVisibility(View.VISIBLE);
            }
        }

        // Runs on every call, so a font size change also resizes the preview here.
        valueSwitcher.setText(formatValue());
    }

    /**
     * Format value according to setup option.
     */
    private String formatValue() {
        switch (type) {
            case 20:
            case 21:
                // Durations are stored in tenths of a second: 25 shows "2.5s", and the range 0..50
                // runs from "0.0s" to "5.0s".
                return String.valueOf(getCurrentValue() / 10.0d) + "s";
            case 22:
                // The font option shows the sample text "Abc" at the stored text size instead of a
                // number.
                updateTextSize();
                return "Abc";
            case 233:
            case 234:
            default:
                return String.valueOf(getCurrentValue());
        }
    }


    /**
     * Both children get the size, so the view that comes in next matches the one going out.
     */
    private void updateTextSize() {
        ((TextView) valueSwitcher.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, preferences.getTextSize());
        ((TextView) valueSwitcher.getChildAt(1)).setTextSize(TypedValue.COMPLEX_UNIT_SP, preferences.getTextSize());

    }

    private int getTextSize() {
        if (type == 22) {
            return preferences.getTextSize();
        }
        return 18;
    }

    /**
     * Lower limits: durations 0, font size 0, amounts 5, card box settings 1. The minus button
     * hides at these.
     */
    private int getMinValue() {
        switch (type) {
            case 20:
            case 21:
                return 0;
            case 22:
                return 0;
            case 233:
            case 234:
                return 5;
            default:
                return 1;
        }
    }

    /**
     * Upper limits: durations 50, or 5.0 s; amounts 250; font size 12; card box settings 180. The
     * plus button hides at these.
     */
    private int getMaxValue() {
        switch (type) {
            case 20:
            case 21:
                return 50;
            case 233:
            case 234:
                return 250;
            case 22:
                return 12;
            default:
                return 180;
        }
    }

    /**
     * Read from preferences on each call, so updateButtons sees the value that increment or
     * decrement just stored.
     */
    private int getCurrentValue() {
        switch (type) {
            case 20:
                return preferences.getDisplayDuration();
            case 21:
                return preferences.getWrongDisplayDuration();
            case 233:
                return preferences.getVocabularyTestAmount();
            case 234:
                return preferences.getBoxPracticeAmount();
            case 22:
                return preferences.getFontSize();
            default:
                return preferences.getCardBoxSetting(index);
        }
    }

    /**
     * The type codes here must match getCurrentValue, so the shown value is the one that was
     * changed.
     */
    private void increment() {
        switch (type) {
            case 20:
                preferences.increaseDisplayDuration();
                break;
            case 21:
                preferences.increaseWrongDisplayDuration();
                break;
            case 233:
                preferences.increaseVocabularyTestAmount();
                break;
            case 234:
                preferences.increaseBoxPracticeAmount();
                break;
            case 22:
                preferences.increaseFontSize();
                break;
            default:
                preferences.increaseCardBoxSetting(index);
        }
    }

    /**
     * Mirrors increment with the same type codes; the lower limit is kept by hiding the minus
     * button.
     */
    private void decrement() {
        switch (type) {
            case 20:
                preferences.decreaseDisplayDuration();
                break;
            case 21:
                preferences.decreaseWrongDisplayDuration();
                break;
            case 233:
                preferences.decreaseVocabularyTestAmount();
                break;
            case 234:
                preferences.decreaseBoxPracticeAmount();
                break;
            case 22:
                preferences.decreaseFontSize();
                break;
            default:
                preferences.decreaseCardBoxSetting(index);
        }
    }
}
