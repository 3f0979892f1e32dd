/*
 * Drives one numbered card box on a start screen. It finds the box's image views, amount switcher
 * and checkbox in a given layout, and scales the grey box, filled box and number images to a size
 * derived from the dialog size. The checkbox state is stored in preferences, and each change also
 * tells the fragment to update its start button. Amount changes are shown instantly or with
 * increase or decrease animations. The fill level is drawn by cropping the filled-box bitmap from
 * the bottom.
 */
package de.cybedex.vokabelbox.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.fragments.CardBoxStartFragment;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.UiUtils;

public class NumberBoxView {

    private Context context;

    private ImageView boxGrey, boxOrange, numberImage;
    private TextSwitcher amountSwitcher;
    private AppCompatCheckBox checkBox;

    /**
     * Zero-based index into numberImageIds, so it must be 0 to 5; preferences use position + 1.
     */
    private int position;
    private int animationDuration;
    /**
     * The scaled filled-box bitmap, loaded on the first setFillFraction and reused for later
     * crops.
     */
    private Bitmap bitmap;
    private AppPreferences settings;

    // drawable ids of the box number images, indexed by box position
    private int[] numberImageIds = {
        R.drawable.card_box_number_one,
        R.drawable.card_box_number_two,
        R.drawable.card_box_number_three,
        R.drawable.card_box_number_four,
        R.drawable.card_box_number_five,
        R.drawable.card_box_number_six
    };

    public NumberBoxView(final CardBoxStartFragment fragment, RelativeLayout layout, final int position, int animationDuration) {
        this.settings = new AppPreferences(fragment.getContext());

        this.position = position;
        this.animationDuration = animationDuration;
        this.context = fragment.getContext();

        getBoxSize();
        boxGrey = (ImageView) layout.findViewById(R.id.iv_boxGrey);
        boxOrange = (ImageView) layout.findViewById(R.id.iv_boxOrange);
        numberImage = (ImageView) layout.findViewById(R.id.iv_number);
        amountSwitcher = (TextSwitcher) layout.findViewById(R.id.ts_amount);
        checkBox = (AppCompatCheckBox) layout.findViewById(R.id.checkBox);

        amountSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(fragment.getContext());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                textView.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.black_54));
                return textView;
            }
        });

        setGreyBox();
        setNumberImage();

        // The stored state is applied before the listener is attached, so this initial setChecked
        // does not toggle the preference.
        checkBox.setChecked(settings.isBoxChecked(position + 1));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggles the stored flag rather than storing isChecked, relying on it matching
                // the checkbox since it was set above.
                settings.toggleBoxChecked(position + 1);
                fragment.updateStartButton();
            }
        });
    }

    public void setAmount(String amount) {
        // Clearing both animations makes the new amount appear without animation; increaseAmount
        // and decreaseAmount set them again.
        this.amountSwitcher.setInAnimation(null);
        this.amountSwitcher.setOutAnimation(null);
        amountSwitcher.setText(String.valueOf(amount));
    }

    public void increaseAmount(String newAmount) {
        Animation mAnimInRight = AnimationUtils.loadAnimation(context, R.anim.increase_number_in);
        Animation mAnimOutRight = AnimationUtils.loadAnimation(context, R.anim.increase_number_out);

        amountSwitcher.setInAnimation(mAnimInRight);
        amountSwitcher.setOutAnimation(mAnimOutRight);
        // Durations are set after the animations are handed to the switcher; they are the same
        // objects, so the duration still applies.
        mAnimInRight.setDuration(animationDuration);
        mAnimOutRight.setDuration(animationDuration);

        amountSwitcher.setText(newAmount);
    }

    public void decreaseAmount(String newAmount) {
        Animation mAnimInLeft = AnimationUtils.loadAnimation(context, R.anim.decrease_number_in);
        Animation mAnimOutLeft = AnimationUtils.loadAnimation(context, R.anim.decrease_number_out);

        amountSwitcher.setInAnimation(mAnimInLeft);
        amountSwitcher.setOutAnimation(mAnimOutLeft);
        mAnimInLeft.setDuration(animationDuration);
        mAnimOutLeft.setDuration(animationDuration);

        amountSwitcher.setText(newAmount);
    }

    // shows the lower part of the filled box, cropped to the given fraction of its height
    public void setFillFraction(float fillFraction) {
        if (bitmap == null) {
            bitmap = ((BitmapDrawable) loadScaledDrawable(R.drawable.card_box_orange)).getBitmap();
        }
        // Example: box size 100 px gives height 125; fraction 0.4 crops rows 75 to 124, a 50 px
        // strip at the bottom of the image, while a fraction under 1/125 gives 0 and hides the
        // orange box.
        int orangeBoxHeight = (int) (getBoxHeight() * fillFraction);
        if (orangeBoxHeight > 0) {
            Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0, (int) (getBoxHeight() - getBoxHeight() * fillFraction),
                    getBoxSize(), (int) (getBoxHeight() * fillFraction));
            Drawable croppedDrawable = new BitmapDrawable(context.getResources(), croppedBitmap);

            boxOrange.setVisibility(View.VISIBLE);
            boxOrange.setImageDrawable(croppedDrawable);
        } else
            boxOrange.setVisibility(View.INVISIBLE);
    }

    private void setGreyBox() {
        Drawable drawable = loadScaledDrawable(R.drawable.card_box_grey);
        boxGrey.setImageDrawable(drawable);
    }

    private void setNumberImage() {
        Drawable numberDrawable = loadScaledDrawable(numberImageIds[position]);
        numberImage.setImageDrawable(numberDrawable);
    }

    private int getBoxSize() {
        // Uses a seventh of the dialog width or height, whichever is smaller, e.g. 700 by 1400 px
        // gives 100 px.
        int xSize = UiUtils.getDialogWidth(context) / 7;
        int ySize = UiUtils.getDialogHeight(context) / 7;
        if (ySize < xSize)
            return ySize;
        return xSize;
    }

    private int getBoxHeight() {
        // Boxes are 1.25 times as tall as wide, e.g. 100 px wide gives 125 px.
        return (int) (getBoxSize() * 1.25);
    }

    private Drawable loadScaledDrawable(int resourceId) {
        // Casts the resource to a bitmap drawable; every box image is scaled to the same width and
        // height.
        Bitmap sourceBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context, resourceId)).getBitmap();
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, getBoxSize(), getBoxHeight(), true);
        return new BitmapDrawable(context.getResources(), scaledBitmap);
    }

}
