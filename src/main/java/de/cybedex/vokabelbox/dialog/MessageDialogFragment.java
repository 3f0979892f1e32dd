package de.cybedex.vokabelbox.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import de.cybedex.vokabelbox.activities.VokabelBox;
import de.cybedex.vokabelbox.models.Dialogs.DialogMessageModel;

/**
 * fragment that displays an message dialog with customizable options
 */
public class MessageDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        Bundle bundle = getArguments();

        if(bundle != null) {
            // The model is expected under "dialog_bundle"; the assert is only checked when
            // assertions are enabled, so a missing model still leads to a NullPointerException
            // below.
            final DialogMessageModel messageModel = bundle.getParcelable("dialog_bundle");
            assert messageModel != null;
            // Read once and captured by the positive and negative handlers below.
            final Integer requestCode = messageModel.getRequestCode();

            // only set the properties that are not null
            if (messageModel.getTitle() != null) builder.setTitle(messageModel.getTitle());
            if (messageModel.getMessage() != null) builder.setMessage(messageModel.getMessage());
            if (messageModel.getPositiveText() != null) builder.setPositiveButton(messageModel.getPositiveText(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The positive click is reported to the target fragment unless the
                            // code is 224; both request and result codes carry the request code,
                            // and the extra marks the positive choice.
                            if (getTargetFragment() != null && requestCode != null && requestCode != 224) {
                                Intent intent = new Intent();
                                intent.putExtra("positive_button_click_bundle", true);
                                getTargetFragment().onActivityResult(requestCode, requestCode, intent);
                            }
                        }
                    });
            if (messageModel.getNegativeText() != null) builder.setNegativeButton(messageModel.getNegativeText(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The negative click is reported only for request code 243, with the
                            // extra set to false; every other code just closes the dialog.
                            if (getTargetFragment() != null && requestCode != null && requestCode == 243) {
                                Intent intent = new Intent();
                                intent.putExtra("positive_button_click_bundle", false);
                                getTargetFragment().onActivityResult(requestCode, requestCode, intent);
                            }
                        }
                    });
            if (messageModel.getNeutralText() != null) builder.setNeutralButton(messageModel.getNeutralText(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            final Integer code = messageModel.getRequestCode();
                            // With no target fragment and code 238 the hosting activity is cast to
                            // VokabelBox to open licenses; any other non-null code is sent to the
                            // target fragment, if there is one, with a null intent.
                            if(getTargetFragment() == null && code != null && code == 238) {
                                ((VokabelBox) getActivity()).openLicenses();
                            } else if(getTargetFragment() != null && code != null) {
                                // Reached with a non-null code and a target fragment set; without
                                // one the click only closes the dialog, as the other buttons do.
                                getTargetFragment().onActivityResult(code, code, null);
                            }
                        }
                    });
        }
        return builder.create();
    }
}
