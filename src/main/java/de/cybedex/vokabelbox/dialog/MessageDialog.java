/*
 * Builds a general alert from a DialogMessageModel stored under "dialog_bundle". The title, the
 * message text and each of the three buttons appear only if the model supplies them. The positive
 * and neutral buttons act on the model's request code, either by calling a method on the hosting
 * VokabelBox activity or by passing the code to the target fragment. The negative button only
 * closes the dialog.
 */
package de.cybedex.vokabelbox.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.activities.VokabelBox;
import de.cybedex.vokabelbox.models.Dialogs.DialogMessageModel;

/**
 * Customizable dialog to show a custom message
 */
public class MessageDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // dialog creation
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // get bundle from call
        Bundle args = getArguments();
        // check if bundle exists
        if (args != null) {
            final DialogMessageModel message = args.getParcelable("dialog_bundle");
            assert message != null;

            // set dialog head
            if (message.getTitle() != null) {
                builder.setTitle(message.getTitle());
            }

            // set message
            View bodyView = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_custom_message, null);
            TextView messageView = (TextView) bodyView.findViewById(R.id.tv_naWord);
            // Without a message, the text view keeps whatever text the layout gives it.
            if (message.getMessage() != null) {
                messageView.setText(message.getMessage());
            }
            builder.setView(bodyView);

            // set positive button
            if (message.getPositiveText() != null) {
                builder.setPositiveButton(message.getPositiveText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Integer requestCode = message.getRequestCode();
                        // Code 240 goes to the host activity, which must be a VokabelBox for this
                        // cast to succeed. Otherwise, with a target fragment set, code 224 sends
                        // nothing, while a code such as 230 leads to onActivityResult(230, 230,
                        // null). A null code does nothing.
                        if (requestCode != null && requestCode == 240) {
                            ((VokabelBox) getActivity()).importDatabaseAndOpenBoxes();
                            // otherwise pass the request code on to the target fragment (except for 224)
                        } else if (getTargetFragment() != null && requestCode != null && requestCode != 224) {
                            // No Intent is sent, so the target fragment gets only the code, used
                            // as both request and result code.
                            getTargetFragment().onActivityResult(requestCode, requestCode, null);
                        }
                    }
                });
            }

            // set negative button
            if (message.getNegativeText() != null) {
                builder.setNegativeButton(message.getNegativeText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // empty
                    }
                });
            }

            // set neutral button
            if (message.getNeutralText() != null) {
                builder.setNeutralButton(message.getNeutralText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A target fragment takes precedence here. Code 238 reaches the activity
                        // only when no target fragment is set. With a target fragment, any
                        // non-null code, 238 included, is passed on to it.
                        Integer requestCode = message.getRequestCode();
                        // without a target fragment the activity handles this request code directly
                        if (getTargetFragment() == null && requestCode != null && requestCode == 238) {
                            ((VokabelBox) getActivity()).openLicenses();
                            // otherwise pass the request code on to the target fragment
                        } else if (requestCode != null && getTargetFragment() != null) {
                            getTargetFragment().onActivityResult(requestCode, requestCode, null);
                        }
                    }
                });
            }
        }
        return builder.create();
    }
}
