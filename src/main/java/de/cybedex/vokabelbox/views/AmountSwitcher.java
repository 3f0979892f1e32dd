/*
 * Drives a TextSwitcher that shows one whole-number count, picked from WordAmount values by
 * colorIndex. The constructor installs a view factory, so both children of the switcher get the
 * same 20sp bold style and color. updateAmount either swaps the text at once or, when animated,
 * rolls the label one number at a time toward an in-between amount. It picks the up or down
 * animations from the direction of change.
 */
package de.cybedex.vokabelbox.views;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.models.WordAmount;

//TextSwitcher with appropriate animation for a set of numbers.
public class AmountSwitcher {

    private Fragment fragment;
    private TextSwitcher textSwitcher;
    /**
     * Index into each WordAmount and, when colored, into the color table: 0 black, 1 red, 2
     * orange, 3 green. Values outside 0..3 fail in makeView.
     */
    private int colorIndex;
    private boolean colored;
    /**
     * Total animation time in milliseconds for a whole change from prevAmount to newAmount, split
     * evenly over the single number steps.
     */
    private int duration;

    public AmountSwitcher(Fragment fragment, TextSwitcher textSwitcher, int colorIndex, boolean colored, int duration) {
        this.fragment = fragment;
        this.textSwitcher = textSwitcher;
        this.colorIndex = colorIndex;
        this.colored = colored;
        this.duration = duration;
        setupSwitcher();
    }

    private void setupSwitcher() {
        // Colors are resolved once here and captured by the factory, in the order colorIndex
        // expects.
        final int[] colors = {
                ContextCompat.getColor(fragment.getContext(), R.color.black_54),
                ContextCompat.getColor(fragment.getContext(), R.color.red_400),
                ContextCompat.getColor(fragment.getContext(), R.color.orange_500),
                ContextCompat.getColor(fragment.getContext(), R.color.green)};
        textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView valueAmount = new TextView(fragment.getContext());
                valueAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                if (colored) {
                    valueAmount.setTextColor(colors[colorIndex]);
                } else {
                    valueAmount.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.black_54));
                }
                valueAmount.setTypeface(null, Typeface.BOLD);
                return valueAmount;
            }
        });
    }

    public void updateAmount(boolean animated, WordAmount prevAmount, WordAmount newAmount, WordAmount displayedAmount) {

        if (animated) {
            // The switcher must already hold integer text, so a non-animated call has to come
            // first. Empty text makes parseInt throw NumberFormatException.
            int displayed = Integer.parseInt(((TextView) textSwitcher.getCurrentView()).getText().toString());
            int newDisplay;

            // Rounds toward the target. Falling from 10, 7.4 shows 7; rising from 3, 7.4 shows 8.
            if (prevAmount.getAmount(colorIndex) > displayedAmount.getAmount(colorIndex)) {
                newDisplay = (int) Math.floor(displayedAmount.getAmount(colorIndex));
            } else {
                newDisplay = (int) Math.ceil(displayedAmount.getAmount(colorIndex));
            }

            // An unchanged number calls no setText, so no animation replays between steps.
            if (displayed != newDisplay) {
                // Each one-number step gets an equal share of duration: 1000 ms over a change from
                // 10 to 5 gives 200 ms per step.
                long step = (long) (duration / Math.abs(newAmount.getAmount(colorIndex) - prevAmount.getAmount(colorIndex)));
                Animation in;
                Animation out;

                if (displayed > newDisplay) {
                    //decrease
                    in = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.decrease_number_in);
                    out = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.decrease_number_out);
                } else {
                    //increase
                    in = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.increase_number_in);
                    out = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.increase_number_out);
                }
                in.setDuration(step);
                out.setDuration(step);
                textSwitcher.setInAnimation(in);
                textSwitcher.setOutAnimation(out);
                textSwitcher.setText(String.valueOf(newDisplay));
            }
        } else {
            // Clearing the animations makes the text swap at once. The int cast cuts off the
            // fraction, so 7.9 shows 7.
            textSwitcher.setInAnimation(null);
            textSwitcher.setOutAnimation(null);
            textSwitcher.setText(String.valueOf((int) displayedAmount.getAmount(colorIndex)));
        }
    }
}
