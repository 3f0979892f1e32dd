/*
 * Shows an upgrade prompt whose message is the string argument and whose Upgrade button calls
 * openUpgrade on the host activity. Without arguments the dialog has no title, message or buttons.
 */
package de.cybedex.vokabelbox.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.activities.VokabelBox;

public class UpgradeDialog extends DialogFragment
{

	@Override
	public Dialog onCreateDialog (Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder (getActivity ());

		if (getArguments () != null)
		{
			String infoText = getArguments ().getString ("dialog_bundle");

			assert infoText != null;

			builder
					.setTitle (getString (R.string.nav_upgrade))
					.setMessage (infoText)
					.setPositiveButton (getString (R.string.nav_upgrade), new DialogInterface.OnClickListener ()
					{
						public void onClick (DialogInterface dialog, int id)
						{
							// A null activity is skipped, and any other host must be a VokabelBox,
							// or the cast fails.
							if (UpgradeDialog.this.getActivity () != null)
							{
								((VokabelBox)UpgradeDialog.this.getActivity ()).openUpgrade ();
							}
						}
					})
					.setNegativeButton (getString (R.string.back), new DialogInterface.OnClickListener ()
					{
						public void onClick (DialogInterface dialog, int id)
						{
						}
					});
		}

		return builder.create ();
	}
}
