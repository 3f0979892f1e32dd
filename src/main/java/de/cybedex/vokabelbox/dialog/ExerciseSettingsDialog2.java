/*
 * Builds a dialog of three setting rows, each with a checkbox, an amount shown in a TextSwitcher,
 * and minus and plus buttons, all read from and written to the reverse settings of AppPreferences.
 * onCreateDialog creates the preferences object and inflates the layout. setupRows wires each row
 * and keeps its views in rows. Every listener changes a preference first and then calls
 * refreshRow, which redraws that one row only from the stored values. The neutral reset button
 * gets its listener in onStart, after the dialog exists, and redraws all rows at once, while the
 * positive button only closes the dialog.
 */
package de.cybedex.vokabelbox.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.UiUtils;
import de.cybedex.vokabelbox.models.FlashcardControls;

public class ExerciseSettingsDialog2 extends DialogFragment {

    private AppPreferences settings;
    /**
     * Holds one FlashcardControls per visible row, and its length of 3 fixes how many layout rows
     * setupRows wires and how many rows reset redraws, so adding a row needs a larger array, a
     * layout id and a headline case.
     */
    private FlashcardControls[] rows = new FlashcardControls[3];


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        settings = new AppPreferences(getContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View layout = inflater.inflate(R.layout.dialog_fragment_exercise_settings, null);


        setupRows(layout);

        builder.setTitle(getString(R.string.dialog_exercise_settings_headline))
                .setView(layout)
                // Add action buttons
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // the dialog just closes
            }
        }).setNeutralButton(getString(R.string.reset),null);

        return builder.create();
    }



    private void setupRows(View parent) {
        LinearLayout[] layouts = new LinearLayout[rows.length];
        layouts[0] = (LinearLayout) parent.findViewById(R.id.ll_row1);
        layouts[1] = (LinearLayout) parent.findViewById(R.id.ll_row2);
        layouts[2] = (LinearLayout) parent.findViewById(R.id.ll_row3);
        // The shared layout has a fourth row that this dialog does not wire, so it is set to GONE
        // and takes no space.
        parent.findViewById(R.id.ll_row4).setVisibility(View.GONE);
        for(int i = 0; i < layouts.length; i++) {
            final TextView headline = (TextView) layouts[i].findViewById(R.id.tv_headline);
            final AppCompatCheckBox checkBox = (AppCompatCheckBox) layouts[i].findViewById(R.id.checkBox);
            final ImageButton minusButton = (ImageButton) layouts[i].findViewById(R.id.img_btn_minus);
            final TextSwitcher amountSwitcher = (TextSwitcher) layouts[i].findViewById(R.id.tv_languageName);
            final ImageButton plusButton = (ImageButton) layouts[i].findViewById(R.id.img_btn_plus);

            // A TextSwitcher needs a factory before setText can be called on it in refreshRow;
            // this one builds the centered 16sp text views the switcher swaps between.
            amountSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    TextView textView = new TextView(getContext());
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_87));
                    textView.setGravity(Gravity.CENTER);
                    return textView;
                }
            });

            rows[i] =new FlashcardControls(checkBox, minusButton, amountSwitcher, plusButton);

            checkBox.setChecked(settings.isReverseChecked(i));
            // Headlines are chosen only by row position, so an index outside 0 to 2 would keep
            // whatever text the layout gives the headline.
            switch(i) {
                case 0: headline.setText(getString(R.string.choose_translation)); break;
                case 1: headline.setText(getString(R.string.pair_mode)); break;
                case 2: headline.setText(getString(R.string.choose_first_letter)); break;
            }
            refreshRow(i);

            // A final copy of the loop index, so each listener refers to its own row.
            final int rowIndex = i;
            rows[i].getCheckBox().setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // The CheckBox has already flipped on screen when this runs. If this row is
                    // the last checked one, the preference stays unchanged and a snackbar warns
                    // instead; refreshRow then sets the box back to checked, so this path never
                    // leaves every row unchecked.
                    if(settings.isReverseChecked(rowIndex) && settings.hasOnlyOneReverseChecked()) {
                        Snackbar.make(getDialog().getWindow().getDecorView(), getActivity().getString(R.string.toast_exercise_warning), Snackbar.LENGTH_LONG).show();
                    } else {
                        settings.toggleReverseChecked(rowIndex);
                    }
                    // Animations are cleared so the amount is redrawn without sliding; the minus
                    // and plus listeners set their own animations before each change.
                    amountSwitcher.setInAnimation(null);
                    amountSwitcher.setOutAnimation(null);
                    refreshRow(rowIndex);
                }
            });

            minusButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Animation slide_in = AnimationUtils.loadAnimation(getActivity(), R.anim.decrease_number_in);
                    Animation slide_out = AnimationUtils.loadAnimation(getActivity(), R.anim.decrease_number_out);
                    amountSwitcher.setInAnimation(slide_in);
                    amountSwitcher.setOutAnimation(slide_out);
                    // The preference is changed before refreshRow reads it back, so the shown
                    // number matches the stored one.
                    settings.decreaseReverseAmount(rowIndex);
                    refreshRow(rowIndex);
                }
            });

            plusButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Animation slide_in = AnimationUtils.loadAnimation(getActivity(), R.anim.increase_number_in);
                    Animation slide_out = AnimationUtils.loadAnimation(getActivity(), R.anim.increase_number_out);
                    amountSwitcher.setInAnimation(slide_in);
                    amountSwitcher.setOutAnimation(slide_out);
                    settings.increaseReverseAmount(rowIndex);
                    refreshRow(rowIndex);
                }
            });

        }
    }

    /**
     * Redraws one row from preferences: the number, the visibility of both buttons at the bounds,
     * and the enabled look. For example, a stored amount of 5 hides the first button and shows the
     * second, 250 hides the second, and any value in between shows both.
     */
    private void refreshRow(int row) {
        int rowValue = settings.getReverseAmount(row);

        rows[row].getTextSwitcher().setText(String.valueOf(rowValue));
        if(rowValue == 5) {
            rows[row].getFirstButton().setVisibility(View.INVISIBLE);
        } else {
            rows[row].getFirstButton().setVisibility(View.VISIBLE);
        }
        if(rowValue == 250) {
            rows[row].getSecondButton().setVisibility(View.INVISIBLE);
        } else {
            rows[row].getSecondButton().setVisibility(View.VISIBLE);
        }
        // An unchecked row keeps its buttons visible but disabled and dims buttons and number to
        // alpha 0.38, so the value can be read but not changed.
        if(settings.isReverseChecked(row)) {
            rows[row].getFirstButton().setEnabled(true);
            rows[row].getSecondButton().setEnabled(true);
            rows[row].getCheckBox().setChecked(true);
            rows[row].getFirstButton().setAlpha(1f);
            rows[row].getTextSwitcher().setAlpha(1f);
            rows[row].getSecondButton().setAlpha(1f);

        } else {
            rows[row].getFirstButton().setEnabled(false);
            rows[row].getSecondButton().setEnabled(false);
            rows[row].getCheckBox().setChecked(false);
            rows[row].getFirstButton().setAlpha(0.38f);
            rows[row].getTextSwitcher().setAlpha(0.38f);
            rows[row].getSecondButton().setAlpha(0.38f);

        }


    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog returns null when the fragment is not shown as a dialog, and then neither the
        // width nor the reset listener is set.
        AlertDialog alertDialog = (AlertDialog) getDialog();

        if (alertDialog != null) {
            // Fixes the window width to 300dp converted to pixels, while the height follows the
            // content.
            int width = UiUtils.dpToPx(getContext(), 300);
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

            // set here so that resetting does not close the dialog
            (alertDialog.getButton(Dialog.BUTTON_NEUTRAL)).setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    // Reset changes every stored reverse setting at once, so every row is redrawn,
                    // not only one.
                    settings.resetReverseSettings();
                    for(int i = 0; i < rows.length; i++) {
                        refreshRow(i);
                    }
                }
            });
        }

    }
}
