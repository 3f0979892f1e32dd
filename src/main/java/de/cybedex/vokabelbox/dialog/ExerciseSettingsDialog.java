/*
 * Lets the user switch four exercise types on or off and set an amount for each, writing every
 * change straight to AppPreferences. onCreateDialog builds the alert with OK and reset buttons.
 * bindRows wires one row per type to preference index 0 to 3, and updateRow redraws a row from the
 * stored values after each change. onStart sets the width to 300 dp and attaches the reset
 * listener, which restores defaults and redraws all rows without closing the dialog.
 */
package de.cybedex.vokabelbox.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AlertDialog.Builder;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.UiUtils;
import de.cybedex.vokabelbox.models.FlashcardControls;

public class ExerciseSettingsDialog extends DialogFragment {

    //Data
    private AppPreferences exerciseSettings;

    //Layout
    private FlashcardControls[] rows = new FlashcardControls[4];

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Created here, where a context is available; every listener and updateRow read and write
        // through it.
        exerciseSettings = new AppPreferences(getContext());
        Builder builder = new Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_fragment_exercise_settings, null);
        bindRows(view);

        // The neutral button gets a null listener here, because a builder listener always closes
        // the dialog; the real reset handler is attached in onStart.
        builder.setTitle(getString(R.string.dialog_exercise_settings_headline))
                .setView(view)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    // Nothing to save on OK, since each tap has already written its setting.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing
                    }
                })
                .setNeutralButton(getString(R.string.reset), null);

        return builder.create();
    }

    private void bindRows(View view){
        // Sized from rows, which has four entries matching the four row ids below.
        final LinearLayout[] rowLayouts = new LinearLayout[rows.length];
        rowLayouts[0] = view.findViewById(R.id.ll_row1);
        rowLayouts[1] = view.findViewById(R.id.ll_row2);
        rowLayouts[2] = view.findViewById(R.id.ll_row3);
        rowLayouts[3] = view.findViewById(R.id.ll_row4);

        for (int i = 0; i < rowLayouts.length; i++){
            TextView headline = rowLayouts[i].findViewById(R.id.tv_headline);
            AppCompatCheckBox checkBox = rowLayouts[i].findViewById(R.id.checkBox);
            ImageButton minusBtn = rowLayouts[i].findViewById(R.id.img_btn_minus);
            final TextSwitcher amountSwitcher = rowLayouts[i].findViewById(R.id.tv_languageName);
            ImageButton plusBtn = rowLayouts[i].findViewById(R.id.img_btn_plus);

            // The factory must be set before setText; the switcher builds two such views to
            // animate between.
            amountSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
                public View makeView() {
                    TextView txt = new TextView(getContext());
                    txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    txt.setTextColor(ContextCompat.getColor(getContext(), R.color.black_87));
                    txt.setGravity(Gravity.CENTER);
                    return txt;
                }
            });

            rows[i] = new FlashcardControls(checkBox, minusBtn, amountSwitcher, plusBtn);
            // Set before any listener is attached, so no click handler runs for it.
            checkBox.setChecked(exerciseSettings.isNormalChecked(i));

            switch (i){
                case 0:
                    headline.setText(getString(R.string.choose_translation));
                    break;
                case 1:
                    headline.setText(getString(R.string.pair_mode));
                    break;
                case 2:
                    headline.setText(getString(R.string.choose_first_letter));
                    break;
                case 3:
                    headline.setText(getString(R.string.choose_all_letters));
                    break;
            }

            updateRow(i);
            // Copied into a final local so each listener keeps its own row index.
            final int index = i;

            checkBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Unchecking the last checked type is refused with a snackbar, so at least one
                    // stays on. The row is still redrawn, which puts the box the click just
                    // cleared back to checked.
                    if (exerciseSettings.isNormalChecked(index) && exerciseSettings.hasOnlyOneNormalChecked()){
                        Snackbar.make(getDialog().getWindow().getDecorView(), getActivity().getString(R.string.toast_exercise_warning), Snackbar.LENGTH_LONG).show();
                    } else {
                        exerciseSettings.toggleNormalChecked(index);
                    }

                    // Animations are cleared so a checkbox change swaps the number at once; the
                    // plus and minus handlers set their own animations.
                    amountSwitcher.setInAnimation(null);
                    amountSwitcher.setOutAnimation(null);
                    updateRow(index);
                }
            });

            minusBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Decrease and increase use mirrored animation pairs, which stay on the
                    // switcher until a checkbox click clears them.
                    Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.decrease_number_in);
                    Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.decrease_number_out);

                    amountSwitcher.setInAnimation(fadeIn);
                    amountSwitcher.setOutAnimation(fadeOut);

                    // The preference layer applies the step; updateRow then hides minus at 5 and
                    // plus at 250.
                    exerciseSettings.decreaseNormalAmount(index);
                    updateRow(index);
                }
            });

            plusBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.increase_number_in);
                    Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.increase_number_out);

                    amountSwitcher.setInAnimation(fadeIn);
                    amountSwitcher.setOutAnimation(fadeOut);

                    exerciseSettings.increaseNormalAmount(index);
                    updateRow(index);
                }
            });
        }
    }

    private void updateRow(int i){
        int amount = exerciseSettings.getNormalAmount(i);

        rows[i].getTextSwitcher().setText(String.valueOf(amount));

        //set minus button invisible
        if (amount == 5){
            rows[i].getFirstButton().setVisibility(View.INVISIBLE);
        } else {
            rows[i].getFirstButton().setVisibility(View.VISIBLE);
        }

        //set plus button invisible
        if (amount == 250){
            rows[i].getSecondButton().setVisibility(View.INVISIBLE);
        } else {
            rows[i].getSecondButton().setVisibility(View.VISIBLE);
        }

        //Handle appearance
        if (exerciseSettings.isNormalChecked(i)){
            rows[i].getFirstButton().setEnabled(true);
            rows[i].getSecondButton().setEnabled(true);
            rows[i].getCheckBox().setChecked(true);

            rows[i].getFirstButton().setAlpha(1.0F);
            rows[i].getTextSwitcher().setAlpha(1.0F);
            rows[i].getSecondButton().setAlpha(1.0F);
        } else {
            rows[i].getFirstButton().setEnabled(false);
            rows[i].getSecondButton().setEnabled(false);
            rows[i].getCheckBox().setChecked(false);

            rows[i].getFirstButton().setAlpha(0.38F);
            rows[i].getTextSwitcher().setAlpha(0.38F);
            rows[i].getSecondButton().setAlpha(0.38F);
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // Dialog buttons exist only once the dialog has been shown by super.onStart, which is why
        // the reset listener is attached here.
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null){
            int width = UiUtils.dpToPx(getContext(), 300);
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

            Button resetButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            // A listener set on the button itself skips the alert's automatic dismiss, so reset
            // keeps the dialog open.
            resetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exerciseSettings.resetNormalSettings();

                    // All four rows are redrawn, because a reset can change every amount and check
                    // state.
                    for (int i = 0; i < rows.length; i++){
                        updateRow(i);
                    }
                }
            });
        }
    }
}
