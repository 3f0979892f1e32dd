/*
 * Asks the user to rate the app and records the answer through AppPreferences. Rate and Never both
 * stop future prompts, and Rate also calls openRateApp on the host activity. Later resets the
 * launch count and the first-start record, and onDismiss resets them again on every dismissal.
 */
package de.cybedex.vokabelbox.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.activities.VokabelBox;
import de.cybedex.vokabelbox.helper.AppPreferences;

public class RateAppDialog extends DialogFragment
{

	/**
	 * Created in onCreateDialog and used by the button listeners and onDismiss, which run only
	 * after creation.
	 */
	AppPreferences rateHelper;


	@Override
	public Dialog onCreateDialog (Bundle savedInstanceState)
	{
		this.rateHelper = new AppPreferences (getContext ());

		AlertDialog.Builder builder = new AlertDialog.Builder (getActivity ());

		//Headline
		builder.setTitle (getString (R.string.dialog_rate_app_headline));

		//Subhead
		String subhead;
		// Both comparisons test two fixed literals that differ, so the generic subhead is the one
		// used.
		if ("full".equals ("freeAmazon") || "full".equals ("fullAmazon"))
		{
			subhead = getString (R.string.dialog_rate_app_subhead_amazon);
		}
		else
		{
			subhead = getString (R.string.dialog_rate_app_subhead);
		}
		builder.setMessage (subhead);

		builder.setIcon (R.drawable.ic_rate_app);

		//Rate
		builder.setPositiveButton (getString (R.string.rate), new DialogInterface.OnClickListener ()
		{
			public void onClick (DialogInterface dialog, int whichButton)
			{
				// The host activity must be a VokabelBox, because the cast on the next line fails
				// for any other host.
				rateHelper.setDoNotShowRateAgain ();
				((VokabelBox)RateAppDialog.this.getActivity ()).openRateApp ();
			}
		});


		//Later
		builder.setNegativeButton (getString (R.string.later), new DialogInterface.OnClickListener ()
		{
			public void onClick (DialogInterface dialog, int whichButton)
			{
				// These are the same resets as in onDismiss, which also runs when this button
				// closes the dialog.
				rateHelper.resetAppLaunches ();
				rateHelper.resetFirstAppStart ();
			}
		});

		//Never
		builder.setNeutralButton (getString (R.string.never), new DialogInterface.OnClickListener ()
		{
			public void onClick (DialogInterface dialog, int whichButton)
			{
				rateHelper.setDoNotShowRateAgain ();
			}
		});


		return builder.create ();
	}

	// The fragment is the dialog's dismiss listener, so the reset runs here. Dismissal also covers
	// the button paths, so after Rate or Never the counters are reset as well.
	@Override
	public void onDismiss (DialogInterface dialog)
	{
		super.onDismiss (dialog);
		rateHelper.resetAppLaunches ();
		rateHelper.resetFirstAppStart ();
	}
}
