/*
 * Lists either verbs or the words of the current box, chosen by the inherited verbMode flag, for
 * moving words. onCreateDialog reads the model argument, inflates the move-words layout and binds
 * a list, a back button and the progress bar. onStart attaches the adapter for the active mode
 * over the inherited verbs or words list, and starts a background load only when that list is
 * empty. Each load task queries the inherited dataHelper off the main thread, then refills the
 * list in place and hides the progress bar.
 */
package de.cybedex.vokabelbox.dialog;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.adapters.MoveWordsAdapter;
import de.cybedex.vokabelbox.adapters.MoveWordsAdapter2;
import de.cybedex.vokabelbox.models.Box;
import de.cybedex.vokabelbox.models.Dialogs.DialogCardBoxWordListModel;
import de.cybedex.vokabelbox.models.Verb;
import de.cybedex.vokabelbox.models.Word;

import java.util.ArrayList;

public class MoveWordsDialog2 extends MoveWordsDialog
{

	private RecyclerView	wordList;

	private DialogCardBoxWordListModel	model;

	/**
	 * onStart creates only the adapter for the current mode, so the other one stays null, and each
	 * task notifies only its own adapter.
	 */
	private MoveWordsAdapter		verbAdapter;
	private MoveWordsAdapter2	wordAdapter;

	private Button	backButton;


	@Override
	public Dialog onCreateDialog (Bundle savedInstanceState)
	{
		// The dialog returned by the superclass is not used; the one returned is built from the
		// builder below.
		super.onCreateDialog (savedInstanceState);

		AlertDialog.Builder builder = new AlertDialog.Builder (getActivity ());

		// Without arguments the builder gets no view or title, and bindViews never runs, so
		// wordList stays null for onStart().
		if (getArguments () != null)
		{
			// The "dialog_bundle" argument must hold a DialogCardBoxWordListModel; any other
			// parcelable type makes this assignment throw.
			this.model = getArguments ().getParcelable ("dialog_bundle");

			assert this.model != null;

			View dialogFragmentLayout = getActivity ().getLayoutInflater ().inflate (R.layout.dialog_fragment_move_words, null);

			builder
					.setView (dialogFragmentLayout)
					.setTitle (R.string.move_words);

			bindViews (dialogFragmentLayout);
		}

		return builder.create ();
	}

	@Override
	public void bindViews (View dialogFragmentLayout)
	{
		// The superclass binding runs first, on the same inflated layout.
		super.bindViews (dialogFragmentLayout);

		this.wordList = dialogFragmentLayout.findViewById (R.id.recyclerView);

		dialogFragmentLayout.findViewById (R.id.tv_naWord).setVisibility (View.GONE);

		this.backButton = (Button)dialogFragmentLayout.findViewById (R.id.btn_back);
		// The dialog closes directly here, because this builder gets no positive or negative
		// button.
		this.backButton.setOnClickListener (new View.OnClickListener ()
		{
			@Override
			public void onClick (View v)
			{
				MoveWordsDialog2.this.dismiss ();
			}
		});

		// The bar stays visible until onStart() finds preloaded words or a load task finishes.
		this.progressBar.setVisibility (View.VISIBLE);
	}

	@Override
	public void onStart ()
	{
		super.onStart ();

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager (getActivity ());

		linearLayoutManager.setOrientation (LinearLayoutManager.VERTICAL);

		this.wordList.setLayoutManager (linearLayoutManager);

		// A new adapter is built on every onStart over the same inherited list, so items that are
		// already loaded show again at once.
		if (this.verbMode)
		{
			this.verbAdapter = new MoveWordsAdapter (this, this.verbs);

			this.wordList.setAdapter (this.verbAdapter);
		}
		else
		{
			this.wordAdapter = new MoveWordsAdapter2 (this, this.words);

			this.wordList.setAdapter (this.wordAdapter);
		}

		// The emptiness check reads the list of the current mode, so a restored list is kept.
		if ((this.verbMode ? this.verbs : this.words).size () == 0)
		{
			if (this.verbMode)
			{
				new LoadVerbsTask ().execute ();
			}
			else
			{
				new LoadWordsTask ().execute ();
			}
		}
		else
		{
			this.progressBar.setVisibility (View.GONE);
		}
	}


	private class LoadVerbsTask extends AsyncTask <Void, Void, ArrayList<Verb>>
	{
		@Override
		protected ArrayList <Verb> doInBackground (Void... params)
		{
			return this.loadVerbs (params);
		}

		@Override
		protected void onPostExecute (ArrayList <Verb> result)
		{
			this.showVerbs (result);
		}

		@Override
		protected void onProgressUpdate (Void... values)
		{
			this.updateProgress (values);
		}


		protected ArrayList <Verb> loadVerbs (Void[] params)
		{
			// Runs on the worker thread, and showVerbs puts the result into the verbs list.
			return MoveWordsDialog2.this.dataHelper.getVerbsSortedByNa ();
		}

		protected void showVerbs (ArrayList <Verb> verbs)
		{
			// Unlike the word path, the verb path also makes the list visible before refilling it.
			MoveWordsDialog2.this.wordList.setVisibility (View.VISIBLE);
			MoveWordsDialog2.this.progressBar.setVisibility (View.GONE);

			MoveWordsDialog2.this.verbs.clear ();
			MoveWordsDialog2.this.verbs.addAll (verbs);
			MoveWordsDialog2.this.verbAdapter.notifyDataSetChanged ();
		}

		protected void updateProgress (Void[] values)
		{
		}

	}

	private class LoadWordsTask extends AsyncTask < Void, Void, ArrayList < Word >>
	{
		@Override
		protected ArrayList < Word > doInBackground (Void... params)
		{
			return this.loadWords (params);
		}

		@Override
		protected void onPostExecute (ArrayList < Word > result)
		{
			this.showWords (result);
		}

		@Override
		protected void onProgressUpdate (Void... values)
		{
			this.updateProgress (values);
		}


		protected ArrayList < Word > loadWords (Void[] params)
		{
			// The current box is read when the task runs, so the words shown belong to whichever
			// box is current at that moment.
			Box currentBox = MoveWordsDialog2.this.dataHelper.getCurrentBox ();

			return MoveWordsDialog2.this.dataHelper.getWordsOfBox (currentBox);
		}

		protected void showWords (ArrayList < Word > words)
		{
			MoveWordsDialog2.this.progressBar.setVisibility (View.GONE);

			// Clearing and refilling keeps the list object the adapter was given, so
			// notifyDataSetChanged is enough to redraw.
			MoveWordsDialog2.this.words.clear ();
			MoveWordsDialog2.this.words.addAll (words);
			MoveWordsDialog2.this.wordAdapter.notifyDataSetChanged ();
		}

		protected void updateProgress (Void[] values)
		{
		}
	}
}
