/*
 * Asks the user to choose between two radio options and reports the choice to a target fragment.
 * onCreateDialog inflates and binds both buttons first. Then, when a model argument is present, it
 * takes the title, message, button texts and a request code from it and checks the first option.
 * Pressing the positive button sends the target's onActivityResult an intent that says whether the
 * first option is checked.
 */
package de.cybedex.vokabelbox.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.models.Dialogs.DialogRadioButtonsModel;

public class RadioButtonsDialog extends DialogFragment
{

	private DialogRadioButtonsModel model;

	private AppCompatRadioButton	radioButton1;
	private AppCompatRadioButton	radioButton2;


	@Override
	public Dialog onCreateDialog (Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder (getActivity ());

		View dialogFragmentLayout = getActivity ().getLayoutInflater ().inflate (R.layout.dialog_fragment_radio_buttons, null);

		bindViews (dialogFragmentLayout);

		if (getArguments () != null)
		{
			this.model = getArguments ().getParcelable ("dialog_bundle");

			if (this.model != null)
			{
				builder
						.setTitle (this.model.getTitle ())
						.setMessage (this.model.getMessage ())
						.setView (dialogFragmentLayout)
						.setPositiveButton (this.model.getPositiveButtonText (), new DialogInterface.OnClickListener ()
						{
							public void onClick (DialogInterface dialog, int id)
							{
								Integer requestCode = RadioButtonsDialog.this.model.getRequestCode ();

								// Nothing is reported when there is no target fragment or when the
								// model has no request code.
								if (RadioButtonsDialog.this.getTargetFragment () != null && requestCode != null)
								{
									Intent i = new Intent ();

									boolean rbLeftChecked = RadioButtonsDialog.this.radioButton1.isChecked ();

									i.putExtra ("rd_radio_button_1_checked", rbLeftChecked);

									// The request code is passed as both the request code and the
									// result code, so the target receives the same value twice.
									RadioButtonsDialog.this.getTargetFragment ().onActivityResult (requestCode, requestCode, i);
								}
							}
						})
						.setNegativeButton (this.model.getNegativeButtonText (), new DialogInterface.OnClickListener ()
						{
							public void onClick (DialogInterface dialog, int id)
							{
							}
						});


				// Radiobuttons Text
				this.radioButton1.setText (this.model.getRadioButton1Text ());
				this.radioButton2.setText (this.model.getRadioButton2Text ());

				// The first option starts out checked, so the reported extra is true unless the
				// user picks the second one.
				this.radioButton1.setChecked (true);
			}
		}

		return builder.create ();
	}


	private void bindViews (View dialogFragmentLayout)
	{
		this.radioButton1 = (AppCompatRadioButton)dialogFragmentLayout.findViewById (R.id.rb_1);
		this.radioButton2 = (AppCompatRadioButton)dialogFragmentLayout.findViewById (R.id.rb_2);
	}
}
