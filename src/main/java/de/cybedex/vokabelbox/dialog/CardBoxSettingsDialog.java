package de.cybedex.vokabelbox.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.UiUtils;
import de.cybedex.vokabelbox.views.StepperControl;

/**
 * Dialog for adjusting the card box settings of the boxes 2 to 6
 */
public class CardBoxSettingsDialog extends DialogFragment {

    private AppPreferences settingsHelper;
    /**
     * The array holds five entries, one per box 2 to 6, so index i stands for box i + 2.
     */
    private LinearLayout[] plusMinusLayouts = new LinearLayout[5];
    private StepperControl[] boxSelectors = new StepperControl[5];

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        settingsHelper = new AppPreferences(getContext());
        // dialog creation
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View bodyView = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_card_box_settings, null);
        initViews(bodyView);
        // The OK listener does nothing; the click only closes the dialog, because each stepper
        // applies its own changes.
        builder.setMessage(getString(R.string.card_box_setting_headline))
                .setView(bodyView)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // empty
                    }
                })
                .setNeutralButton(getString(R.string.reset), null);
        return builder.create();
    }

    private void initViews(View view) {
        // initialize views
        plusMinusLayouts[0] = (LinearLayout) view.findViewById(R.id.ll_plusMinus2);
        plusMinusLayouts[1] = (LinearLayout) view.findViewById(R.id.ll_plusMinus3);
        plusMinusLayouts[2] = (LinearLayout) view.findViewById(R.id.ll_plusMinus4);
        plusMinusLayouts[3] = (LinearLayout) view.findViewById(R.id.ll_plusMinus5);
        plusMinusLayouts[4] = (LinearLayout) view.findViewById(R.id.ll_plusMinus6);

        for (int i = 0; i < plusMinusLayouts.length; i++) {
            // The last argument is the box number, so box 2 maps to index 0 and box 6 maps to
            // index 4.
            boxSelectors[i] = new StepperControl(this, plusMinusLayouts[i], 235, i + 2);
            // update box text
            TextView tvBox = (TextView) plusMinusLayouts[i].findViewById(R.id.tv_box);
            tvBox.setText(getString(R.string.box, String.valueOf(i + 2)));
        }
    }

    /**
     * Sets the dialog size and the listener of the reset button; a listener set on the button
     * itself keeps the dialog open after the click.
     */
    @Override
    public void onStart() {
        super.onStart();

        // set dialog size
        AlertDialog alertDialog = (AlertDialog) getDialog();
        // getDialog() returns null when no dialog exists, and then neither the size nor the reset listener
        // is set.
        if (alertDialog != null) {
            getDialog().getWindow().setLayout(UiUtils.dpToPx(getContext(), 300), ViewGroup.LayoutParams.WRAP_CONTENT);
            Button resetButton = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            resetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The stored settings are reset first, so the steppers below redraw against
                    // the new values.
                    settingsHelper.resetCardBoxSettings();
                    // update stepper buttons
                    for (StepperControl stepperControl : boxSelectors) {
                        // Every stepper is refreshed, since the reset touches all five boxes
                        // together.
                        stepperControl.updateButtons(false);
                    }
                }
            });
        }

    }
}
