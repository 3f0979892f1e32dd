/*
 * Builds a three-row settings dialog on the shared exercise settings layout, backed by the verb
 * settings of AppPreferences; each row has a checkbox, an amount in a TextSwitcher, and minus and
 * plus buttons. setupRows fills rows with the views of each layout row and installs listeners.
 * Each listener writes a preference and then calls refreshRow, which redraws the row purely from
 * stored values. onStart sizes the window and attaches the reset listener to the neutral button.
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

public class WordSettingsDialog extends DialogFragment {

    private AppPreferences settings;
    /**
     * One FlashcardControls per row, indexed like the verb preferences; its length of 3 drives
     * both setupRows and the reset loop.
     */
    private FlashcardControls[] rows = new FlashcardControls[3];


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Must exist before setupRows, which reads the checked state and amount of each row.
        settings = new AppPreferences(getContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View layout = inflater.inflate(R.layout.dialog_fragment_exercise_settings, null);


        setupRows(layout);

        builder.setTitle(getString(R.string.dialog_exercise_settings_headline)).setView(layout)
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
        // The fourth row of the shared layout is not wired here, so it is hidden with GONE and
        // takes no space.
        parent.findViewById(R.id.ll_row4).setVisibility(View.GONE);
        for(int i = 0; i < layouts.length; i++) {
            final TextView headline = (TextView) layouts[i].findViewById(R.id.tv_headline);
            final AppCompatCheckBox checkBox = (AppCompatCheckBox) layouts[i].findViewById(R.id.checkBox);
            final ImageButton minusButton = (ImageButton) layouts[i].findViewById(R.id.img_btn_minus);
            final TextSwitcher amountSwitcher = (TextSwitcher) layouts[i].findViewById(R.id.tv_languageName);
            final ImageButton plusButton = (ImageButton) layouts[i].findViewById(R.id.img_btn_plus);

            // setText in refreshRow needs the switcher's factory in place; the factory supplies
            // centered 16sp text views for the switcher to swap between.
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

            checkBox.setChecked(settings.isVerbChecked(i));
            // Rows 0, 1 and 2 get their headlines by position, so reordering these cases changes
            // which preference index each label describes.
            switch(i) {
                case 0: headline.setText(getString(R.string.choose_verb)); break;
                case 1: headline.setText(getString(R.string.choose_all_letters)); break;
                case 2: headline.setText(getString(R.string.translate_settings)); break;
            }
            refreshRow(i);

            // A final copy of the loop index, so each listener writes its own row's preferences.
            final int rowIndex = i;
            rows[i].getCheckBox().setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // The on-screen checkbox has already flipped when this runs. Unchecking the
                    // only checked row is refused with a snackbar, and refreshRow restores the box
                    // from the unchanged preference.
                    if(settings.isVerbChecked(rowIndex) && settings.hasOnlyOneVerbChecked()) {
                        Snackbar.make(getDialog().getWindow().getDecorView(), getActivity().getString(R.string.toast_exercise_warning), Snackbar.LENGTH_LONG).show();
                    } else {
                        settings.toggleVerbChecked(rowIndex);
                    }
                    // Clearing the animations makes a checkbox change redraw the number instantly,
                    // since the switcher would otherwise reuse the last minus or plus slide.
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
                    // The stored amount changes first, and refreshRow then reads it back, so the
                    // screen shows what was saved.
                    settings.decreaseVerbAmount(rowIndex);
                    refreshRow(rowIndex);
                }
            });

            plusButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Animation slide_in = AnimationUtils.loadAnimation(getActivity(), R.anim.increase_number_in);
                    Animation slide_out = AnimationUtils.loadAnimation(getActivity(), R.anim.increase_number_out);
                    amountSwitcher.setInAnimation(slide_in);
                    amountSwitcher.setOutAnimation(slide_out);
                    settings.increaseVerbAmount(rowIndex);
                    refreshRow(rowIndex);
                }
            });

        }
    }

    /**
     * For example, an amount of 250 hides the second button, 5 hides the first, and 37 shows both
     * with the number 37. A row whose verb setting is unchecked is disabled and drawn at 38
     * percent opacity.
     */
    private void refreshRow(int row) {
        int rowValue = settings.getVerbAmount(row);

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
        if(settings.isVerbChecked(row)) {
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
        // size nor the reset listener is set.
        AlertDialog alertDialog = (AlertDialog) getDialog();

        if (alertDialog != null) {
            // Sets the window to 300dp converted to pixels wide, with the height following the
            // content.
            int width = UiUtils.dpToPx(getContext(), 300);
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

            // set here so that resetting does not close the dialog
            (alertDialog.getButton(Dialog.BUTTON_NEUTRAL)).setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    // Resetting can change every verb setting, so all three rows are redrawn.
                    settings.resetVerbSettings();
                    for(int i = 0; i < rows.length; i++) {
                        refreshRow(i);
                    }
                }
            });
        }

    }
}
