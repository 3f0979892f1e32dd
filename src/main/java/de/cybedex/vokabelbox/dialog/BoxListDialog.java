/*
 * Shows a titled dialog that lists the active boxes from the vocabulary database in a vertical
 * list. onCreateDialog takes the headline from the string argument, inflates the list layout and
 * binds its views. onStart then attaches an adapter over the shared boxes list and starts a
 * background load. The load task replaces the list contents on the main thread and hides the
 * progress bar.
 */
package de.cybedex.vokabelbox.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.adapters.BoxChooserAdapter2;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.models.Box;

import java.util.ArrayList;

public class BoxListDialog extends DialogFragment
{

	/**
	 * Set in onCreateDialog and read by the background task, which starts only from onStart, after
	 * the dialog has been created.
	 */
	private VocabularyDatabase	boxHelper;

	/**
	 * One list instance lasts for the dialog's lifetime; the adapter receives it and the load task
	 * refills it in place.
	 */
	private ArrayList <Box> boxes = new ArrayList <> ();
	private BoxChooserAdapter2	boxAdapter;

	private RecyclerView	recyclerView;
	private ProgressBar		progressBar;


	@Override
	public Dialog onCreateDialog (Bundle savedInstanceState)
	{
		this.boxHelper = VocabularyDatabase.getInstance (getContext ());

		AlertDialog.Builder builder = new AlertDialog.Builder (getActivity ());

		if (getArguments () != null)
		{
			String headline = getArguments ().getString ("dialog_bundle");

			assert headline != null;

			View dialogFragmentLayout = getActivity ().getLayoutInflater ().inflate (R.layout.dialog_fragment_recycler_view, null);

			builder
					.setView (dialogFragmentLayout)
					.setTitle (headline)
					.setPositiveButton (R.string.back, new DialogInterface.OnClickListener ()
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
		this.recyclerView = (RecyclerView)dialogFragmentLayout.findViewById (R.id.recyclerView);
		this.progressBar = (ProgressBar)dialogFragmentLayout.findViewById (R.id.progressBar);

		// The layout's no-word notice is hidden, and the bar shows until the first load finishes;
		// later reloads do not show it again.
		dialogFragmentLayout.findViewById (R.id.tv_naWord).setVisibility (View.GONE);

		this.progressBar.setVisibility (View.VISIBLE);
	}

	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult (requestCode, resultCode, data);

		// Request 257 is forwarded to this fragment's target, then the dialog closes; any target
		// must be set beforehand, or getTargetFragment() yields null here.
		if (requestCode == 257)
		{
			getTargetFragment ().onActivityResult (requestCode, resultCode, data);
			dismiss ();
		}
	}

	@Override
	public void onStart ()
	{
		super.onStart ();

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager (getActivity ());

		linearLayoutManager.setOrientation (LinearLayoutManager.VERTICAL);

		this.recyclerView.setLayoutManager (linearLayoutManager);

		this.boxAdapter = new BoxChooserAdapter2 (this, this.boxes);

		this.recyclerView.setAdapter (this.boxAdapter);


		// Boxes are reloaded on every pass through onStart(), and the list empties and refills each
		// time.
		new LoadBoxesTask ().execute ();
	}


	private class LoadBoxesTask extends AsyncTask <Void, Void, ArrayList<Box>>
	{
		@Override
		protected ArrayList <Box> doInBackground (Void... params)
		{
			return this.loadBoxes (params);
		}

		@Override
		protected void onPostExecute (ArrayList <Box> result)
		{
			this.showBoxes (result);
		}

		@Override
		protected void onProgressUpdate (Void... values)
		{
			this.updateProgress (values);
		}


		protected ArrayList <Box> loadBoxes (Void[] params)
		{
			// Runs on the AsyncTask worker thread, so the database query stays off the main
			// thread.
			return BoxListDialog.this.boxHelper.getActiveBoxes ();
		}

		protected void showBoxes (ArrayList <Box> boxes)
		{
			// onPostExecute calls this on the main thread, where the views and the adapter may be
			// touched.
			BoxListDialog.this.progressBar.setVisibility (View.GONE);

			BoxListDialog.this.boxes.clear ();
			BoxListDialog.this.boxes.addAll (boxes);
			BoxListDialog.this.boxAdapter.notifyDataSetChanged ();
		}

		protected void updateProgress (Void[] values)
		{
		}

	}
}
