/*
 * Lists entries from a DialogResultListModel argument in a vertical list, using one of two
 * adapters. onCreateDialog picks the headline from the model's selected index and binds the list
 * view. onStart chooses the adapter by whether the model carries a word list.
 */
package de.cybedex.vokabelbox.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.adapters.WrongVerbListAdapter;
import de.cybedex.vokabelbox.adapters.WrongWordListAdapter;
import de.cybedex.vokabelbox.models.Dialogs.DialogResultListModel;

public class ResultListDialog extends DialogFragment
{

	private DialogResultListModel model;

	private RecyclerView	recyclerView;


	@Override
	public Dialog onCreateDialog (Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder (getActivity ());

		if (getArguments () != null)
		{
			// This must be a DialogResultListModel; a missing model passes the assert and fails
			// later in onStart().
			this.model = getArguments ().getParcelable ("dialog_bundle");

			assert this.model != null;

			View dialogFragmentLayout = getActivity ().getLayoutInflater ().inflate (R.layout.dialog_fragment_recycler_view, null);

			String headline;

			// Only index 233 gives the vocabulary-test headline; every other index gives the
			// card-box headline.
			if (this.model.getSelectedIndex () == 233)
			{
				headline = getString (R.string.nav_vocabulary_test);
			}
			else
			{
				headline = getString (R.string.nav_card_box);
			}

			builder
					.setView (dialogFragmentLayout)
					.setTitle (headline)
					.setPositiveButton (R.string.ok, new DialogInterface.OnClickListener ()
					{
						// Does nothing, because the AlertDialog closes itself when the button is
						// pressed.
						public void onClick (DialogInterface dialog, int id)
						{
						}
					});

			bindViews (dialogFragmentLayout);
		}

		return builder.create ();
	}

	private void bindViews (View dialogFragmentLayout)
	{
		this.recyclerView  = (RecyclerView)dialogFragmentLayout.findViewById (R.id.recyclerView);
	}

	@Override
	public void onStart ()
	{
		super.onStart ();

		// A new layout manager and adapter are set on each onStart, so the list is rebuilt
		// whenever the dialog comes back into view.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager (getActivity ());

		linearLayoutManager.setOrientation (LinearLayoutManager.VERTICAL);

		this.recyclerView.setLayoutManager (linearLayoutManager);

		// A model with no word list uses the verb adapter; any non-null list, even an empty one,
		// uses the word adapter, and both adapters receive the whole model.
		if (this.model.getWords () == null)
		{
			WrongVerbListAdapter adapter = new WrongVerbListAdapter (getContext (), this.model);

			this.recyclerView.setAdapter (adapter);
		}
		else
		{
			WrongWordListAdapter adapter = new WrongWordListAdapter (getContext (), this.model);

			this.recyclerView.setAdapter (adapter);
		}
	}
}
