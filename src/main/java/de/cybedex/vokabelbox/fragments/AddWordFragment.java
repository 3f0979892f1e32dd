/*
 * Lets the user enter a front word and a back word, each with an optional note, build them into
 * one Word and save it to the vocabulary database after checks for blank input, the free entry
 * limit and duplicates. The newest words are then loaded in the background into the list below the
 * form. The host activity must implement AddWordListener, because menu navigation, box selection
 * and translation are passed to it. Dialog answers come back through onActivityResult by request
 * code and finish the save using pendingWord, duplicateWord and matchingWord, which submitWord
 * keeps in fields.
 */
package de.cybedex.vokabelbox.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.adapters.WordListAdapter;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.DialogHelper;
import de.cybedex.vokabelbox.helper.FragmentNavigator;
import de.cybedex.vokabelbox.helper.UiUtils;
import de.cybedex.vokabelbox.helper.ViewFader;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.model.Language;
import de.cybedex.vokabelbox.models.Box;
import de.cybedex.vokabelbox.models.Dialogs.DialogMessageModel;
import de.cybedex.vokabelbox.models.Dialogs.DialogRadioButtonsModel;
import de.cybedex.vokabelbox.models.Word;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Fragment for adding new words to current box
 */

public class AddWordFragment extends Fragment {

	// Layout references
	private FloatingActionButton translateFab;
	private ImageView flagView;
	private TextInputLayout naWordLayout, foWordLayout, naNoteLayout, foNoteLayout;
	private EditText naWordEdit, foWordEdit, naNoteEdit, foNoteEdit;
	private ImageView naWordAddButton, foWordAddButton, naNoteAddButton, foNoteAddButton;
	private Button addWordButton;
	private LinearLayout infoBoxLayout;
	private TextView infoBox;
	private ArrayList<Word> words = new ArrayList<>();
	private WordListAdapter wordAdapter;
	private RecyclerView wordList;
	private ProgressBar progressBar, translateProgress;

	// Database
	private VocabularyDatabase dbHelper;
	/**
	 * submitWord fills pendingWord and replaces it only in saveWord, so while a dialog is open its
	 * texts stay available to onActivityResult. duplicateWord and matchingWord are likewise set in
	 * submitWord and read again there for codes 202 and 203.
	 */
	private Word duplicateWord, matchingWord, pendingWord = new Word();
	private Language foLanguage, naLanguage;
	private AppPreferences settings;

	// Communication
	private AddWordListener listener;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Fetched here because onAttach runs before onCreateView, which reads the current language
		// and box from dbHelper.
		dbHelper = VocabularyDatabase.getInstance(getContext());
		try {
			// The host must implement AddWordListener; otherwise the cast fails and a
			// ClassCastException is thrown again with the context in its message.
			listener = (AddWordListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View addWordView = inflater.inflate(R.layout.fragment_add_word, container, false);
		settings = new AppPreferences(getActivity());
		naLanguage = dbHelper.getCurrentLanguage();
		foLanguage = dbHelper.getNaLanguage();

		// bindViews must run first because each setup method after it uses the bound views, and
		// refreshInputs also needs both language fields set above.
		bindViews(addWordView);
		setupAddButtons();
		setupTranslateButton();
		refreshInputs();
		setupRecyclerView();

		// Check if progress dialog should still be shown
		if (savedInstanceState != null && savedInstanceState.getBoolean("progress_dialog_active_check")) {
			translateProgress.setVisibility(View.VISIBLE);
		}

		// Fragment switch listener
		((LinearLayout) addWordView.findViewById(R.id.btn_appMenu)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.openAppMenu();
			}
		});

		// Make info label scrollable
		infoBox.setSelected(true);

		// Check if hint should be shown
		if (new AppPreferences(getActivity()).takeAddWordHint()) {
			DialogHelper.showMessageDialog(this, getString(R.string.hint_add_word));
		}

		return addWordView;
	}

	private void bindViews(View view) {
		infoBox = (TextView) view.findViewById(R.id.tv_infoBox);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		naWordLayout = (TextInputLayout) view.findViewById(R.id.et_naWord);
		naNoteLayout = (TextInputLayout) view.findViewById(R.id.et_naNote);
		foWordLayout = (TextInputLayout) view.findViewById(R.id.et_foWord);
		foNoteLayout = (TextInputLayout) view.findViewById(R.id.et_foNote);
		naWordEdit = (EditText) naWordLayout.findViewById(R.id.editText);
		naNoteEdit = (EditText) naNoteLayout.findViewById(R.id.editText);
		foWordEdit = (EditText) foWordLayout.findViewById(R.id.editText);
		foNoteEdit = (EditText) foNoteLayout.findViewById(R.id.editText);
		naWordAddButton = (ImageView) view.findViewById(R.id.iv_naAddWord);
		foWordAddButton = (ImageView) view.findViewById(R.id.iv_foAddWord);
		naNoteAddButton = (ImageView) view.findViewById(R.id.iv_naAddNote);
		foNoteAddButton = (ImageView) view.findViewById(R.id.iv_foAddNote);
		addWordButton = (Button) view.findViewById(R.id.btn_addWord);
		translateFab = (FloatingActionButton) view.findViewById(R.id.fab_translate);
		flagView = (ImageView) view.findViewById(R.id.iv_flag);
		wordList = (RecyclerView) view.findViewById(R.id.recyclerView);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		infoBoxLayout = (LinearLayout) view.findViewById(R.id.ll_infoBox);
		translateProgress = (ProgressBar) view.findViewById(R.id.pb_translate);

		title.setText(R.string.add_word);
	}

	private void setupAddButtons() {
		// Natural word add button
		naWordAddButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Adds the separator " | " after the current text and moves the cursor to the end
				// so the next entry follows it; for example "house" becomes "house | ".
				String newWord = naWordEdit.getText().toString() + " | ";
				naWordEdit.setText(newWord);
				UiUtils.focusAndSelectEnd(naWordEdit);
			}
		});

		// Foreign word add button
		foWordAddButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String newWord = foWordEdit.getText().toString() + " | ";
				foWordEdit.setText(newWord);
				UiUtils.focusAndSelectEnd(foWordEdit);
			}
		});

		// Natural note add button
		naNoteLayout.setHint(getString(R.string.note));
		foNoteLayout.setHint(getString(R.string.note));
		naNoteAddButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				naNoteLayout.setVisibility(View.VISIBLE);
				naNoteEdit.requestFocus();
			}
		});

		// Foreign note add button
		foNoteAddButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				foNoteLayout.setVisibility(View.VISIBLE);
				foNoteEdit.requestFocus();
			}
		});
	}

    // Set states and show corresponding information
	public void refreshInputs() {
		// Handlers are set again on each call, and every call replaces the listener set before on
		// the same view, so the submit path follows the latest box and language state.
		Box currentBox = dbHelper.getCurrentBox();
		// Highlight info if the box is still gathering
		if (currentBox != null) {
			if (currentBox.isGathering()) {
				infoBox.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange_500));
			}
		}

		// Without a language or a current box, the editor action and the add button only show a
		// toast, so no word can reach submitWord.
		if (naLanguage == Language.NOT_SET || currentBox == null) {
			flagView.setImageResource(naLanguage.getFlagResId());
			infoBox.setText(R.string.add_language);
			foWordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					showLanguageMissing();
					return true;
				}
			});

			addWordButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showLanguageMissing();
				}
			});

		} else {
			String boxName = currentBox.getDisplayName(getActivity());
			flagView.setImageResource(naLanguage.getFlagResId());
			infoBox.setText(boxName);
			// With a box, Enter in either back field and the add button all lead to the same
			// submitWord call.
			foWordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					submitWord();
					return true;
				}
			});
			foNoteEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
					submitWord();
					return true;
				}
			});
			addWordButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					submitWord();
				}
			});

			foWordLayout.setHint(getString(naLanguage.getNameResId()));
		}
		infoBoxLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openBoxInfo();
			}
		});

		// Each field's hint names the other language field: the front field shows foLanguage and
		// the back field shows naLanguage, and the missing-word toasts use the same pairing.
		naWordLayout.setHint(getString(foLanguage.getNameResId()));
		naWordEdit.requestFocus();
	}

	// Wrap a note in brackets, or return an empty string if it is blank
	public String wrapInBrackets(String note) {
		// Trims the note and appends a trailing space when it is not blank; for example " noun "
		// gives "[noun] " and "   " gives "".
		String cleanNote = note.trim();
		return (!cleanNote.equals("")) ? "[" + cleanNote + "] " : "";
	}

	public void submitWord() {
		// Compose words including notes
		pendingWord.setFrontText(wrapInBrackets(naNoteEdit.getText().toString()) + naWordEdit.getText().toString().trim());
		pendingWord.setBackText(wrapInBrackets(foNoteEdit.getText().toString()) + foWordEdit.getText().toString().trim());

		// Find matching gathering word for duplicate check
		matchingWord = dbHelper.getGatheringWordByDe(pendingWord.getFrontText());

		// wrapInBrackets returns text only for a non-blank note, so a note without a word still
		// passes this check.
		if (pendingWord.getFrontText().equals("")) {
			showNaturalWordMissing();
		} else if (pendingWord.getBackText().equals("")) {
			showForeignWordMissing();

		// If there are at least 50 entries and app is not premium
		} else if (!settings.isPremium() && dbHelper.countAllEntries() >= 50) {
			DialogHelper.showAddWordLimitDialog(this);

		} else {
			duplicateWord = dbHelper.getWordByDe(pendingWord.getFrontText());
			// If word exists and submitted is not a duplicate or alternative back
			if (duplicateWord != null && !pendingWord.getBackText().equals(duplicateWord.getBackText())) {
				if (!Arrays.asList(duplicateWord.getBackAlternatives()).contains(pendingWord.getBackText())) {
					showDuplicateDialog(pendingWord.getFrontText(), duplicateWord.getBackText());
				} else {
					// Word already seen
					clearInputs();
				}
			} else if (duplicateWord != null) {
				// Word is duplicate
				reloadWords();
				clearInputs();
			} else if (matchingWord != null && pendingWord.getBackText().equals(matchingWord.getBackText())) {
				// Word is duplicate of a gathering word
				pendingWord.setCorrect(false);
				saveWord();
			} else if (matchingWord != null) {
				// Word is duplicate also with gathering word
				showDuplicateChoiceDialog();
			} else if (dbHelper.getCurrentLanguage() != null) {
				// Save definitely new word
				pendingWord.setCorrect(true);
				saveWord();
			}
		}
	}

	// Show information about the current box
	private void openBoxInfo() {
		// Without a box the host opens the box list; otherwise a popup is anchored to the info
		// bar.
		if (dbHelper.getCurrentBox() == null) {
			listener.openMyBoxes();
		} else {
			FragmentNavigator.showDropDownPopup(this, infoBoxLayout);
		}
	}

	public void showForeignWordMissing() {
		Toast.makeText(getActivity(), getString(R.string.word_missing, getString(naLanguage.getNameResId())), Toast.LENGTH_SHORT).show();
		foWordEdit.requestFocus();
	}

	public void showNaturalWordMissing() {
		Toast.makeText(getActivity(), getString(R.string.word_missing, getString(foLanguage.getNameResId())), Toast.LENGTH_SHORT).show();
		naWordEdit.requestFocus();
	}

	private void showLanguageMissing() {
		Toast.makeText(getActivity(), getString(R.string.add_language), Toast.LENGTH_SHORT).show();
	}

	public void showDuplicateDialog(String natural, String foreign) {

		// Request code 202 is the case in onActivityResult that adds the new back text to
		// duplicateWord.
		DialogHelper.showMessageModelDialog(this, new DialogMessageModel(
				getString(R.string.dialog_add_word_box_duplicate_headline),
				getString(R.string.dialog_add_word_box_duplicate_subhead, natural, foreign),
				getString(R.string.ok),
				getString(R.string.cancel),
				null,
				202));
	}

	public void showDuplicateChoiceDialog() {

		// The two options are the new back text and the gathering word's back text; case 203 reads
		// whether the first one is checked.
		DialogHelper.showRadioButtonsDialog(this, new DialogRadioButtonsModel(
				getString(R.string.dialog_duplicate_headline),
				getString(R.string.dialog_duplicate_subhead, pendingWord.getFrontText()),
				getString(R.string.ok),
				getString(R.string.cancel),
				pendingWord.getBackText(),
				matchingWord.getBackText(),
				203));
	}

	public void setupTranslateButton() {

		translateFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An unsupported translation language is checked before NOT_SET, so NOT_SET
				// reaches the language toast only if it has a translation language.
				if (naLanguage.getTranslateLanguage() == null) {
					Toast.makeText(getActivity(), getString(R.string.language_not_supported), Toast.LENGTH_SHORT).show();

				} else if (naLanguage != Language.NOT_SET) {

					// Both blank shows the front-word toast; a blank front field sends the back
					// text with toNative true; otherwise the front text is sent with toNative
					// false, so the front field wins when both are filled.
					if (naWordEdit.getText().toString().trim().equals("") &&
							foWordEdit.getText().toString().trim().equals("")) {
						showNaturalWordMissing();

					} else if (naWordEdit.getText().toString().trim().equals("")) {
						showTranslateProgress();
						listener.translateWord(foWordEdit.getText().toString(), true);
					} else {
						showTranslateProgress();
						listener.translateWord(naWordEdit.getText().toString(), false);
					}
				} else {
					showLanguageMissing();
				}
			}
		});
	}

	public void showTranslateProgress() {
		ViewFader.fadeIn(translateProgress);
	}

	// Fill translation text into correct field and finish progress
	public void onTranslationResult(boolean translated, String translatedWord, Boolean toNative) {
		// toNative picks the field that was empty when translateWord was called; with the caps
		// setting on, the result is lowercased, and the cursor is placed at its end.
		if (translated) {
			if (toNative) {
				if (settings.isTranslateCaps()) {
					naWordEdit.setText(translatedWord.toLowerCase());
				} else {
					naWordEdit.setText(translatedWord);
				}
				naWordEdit.setSelection(naWordEdit.getText().length());
				naWordEdit.requestFocus();

			} else {
				if (settings.isTranslateCaps()) {
					foWordEdit.setText(translatedWord.toLowerCase());
				} else {
					foWordEdit.setText(translatedWord);
				}
				foWordEdit.setSelection(foWordEdit.getText().length());
				foWordEdit.requestFocus();
			}
		} else {
			Toast.makeText(getActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
		}
		// The spinner is faded out on success and on failure alike.
		ViewFader.fadeOut(translateProgress);
	}

	public void saveWord() {
		dbHelper.addVocable(pendingWord);
		// A new Word is made so the next submit cannot change the object just passed to
		// addVocable.
		pendingWord = new Word();
		reloadWords();
		clearInputs();
	}

	public void clearInputs() {
		// Focus moves back to the front field before clearing, ready for the next entry, and both
		// note fields are hidden again.
		naWordEdit.requestFocus();
		naWordEdit.setText("");
		foWordEdit.setText("");
		naNoteEdit.setText("");
		foNoteEdit.setText("");
		naNoteLayout.setVisibility(View.GONE);
		foNoteLayout.setVisibility(View.GONE);
	}

	// Reload words from the database
	public void reloadWords() {
		// Each call starts its own task; the bar is hidden again in showWords when the results
		// arrive.
		progressBar.setVisibility(View.VISIBLE);
		new LoadWordsTask().execute();
	}

	public void setupRecyclerView() {
		// Get position of last viewed item
		int lastPosition = 0;
		if (wordList.getLayoutManager() != null) {
			lastPosition = ((LinearLayoutManager) wordList.getLayoutManager()).findFirstVisibleItemPosition();
		}

		// Setup recycler view
		wordList.setHasFixedSize(false);
		LinearLayoutManager listLayoutManager = new LinearLayoutManager(this.getContext());
		listLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		progressBar.setVisibility(View.VISIBLE);
		wordList.setLayoutManager(listLayoutManager);
		// The adapter gets the fragment's own words list, and showWords changes that same list in
		// place, so the field must never be replaced.
		wordAdapter = new WordListAdapter(this, words);
		wordList.setAdapter(wordAdapter);

		// Restore last position
		this.wordList.scrollToPosition(lastPosition);
		new LoadWordsTask().execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			// Dialog: Confirm duplicate
			case 202:
				// Adds the pending back text to the existing word and saves its translations, then
				// reloads and clears as after a normal save.
				duplicateWord.applyAnswer(pendingWord.getBackText());
				dbHelper.updateWordTranslations(duplicateWord);
				reloadWords();
				clearInputs();
				break;
			// A box was chosen: the host reopens the form for its type
			case 211:
				// A box was chosen, so the host reopens the add form for it.
				listener.openAddWord();
				break;
			// Dialog: Show duplicate options
			case 203:
				// The extra defaults to true when missing. Choosing the new back text deletes the
				// gathering word if its gathering check is 1, otherwise only ends its gathering,
				// and the new word is saved as correct; the other choice keeps the gathering word
				// and saves the new one as not correct.
				if (data.getBooleanExtra("rd_radio_button_1_checked", true)) {
					if (dbHelper.getGatheringCheck(matchingWord.getKey()) == 1) {
						dbHelper.deleteWord(matchingWord);
					} else {
						dbHelper.markNotGathering(matchingWord.getKey());
					}
					pendingWord.setCorrect(true);
					saveWord();
				} else {
					pendingWord.setCorrect(false);
					saveWord();
				}
				break;
			// Other dialogs: reload word list
			case 200:
			case 255:
			case 259:
				// These codes only need the list reloaded.
				reloadWords();
				break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Hide keyboard on pause
		InputMethodManager keyboard =
				(InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		// getView is null once the view is gone, and the keyboard needs its window token.
		if (getView() != null && keyboard != null) {
			keyboard.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// translateProgress is null if no view was ever created; isShown is true only while the
		// bar and all its parents are visible.
		if (translateProgress != null) {
			outState.putBoolean("progress_dialog_active_check", translateProgress.isShown());
		}
	}

	// Async task to load words out of database
	private class LoadWordsTask extends AsyncTask<Integer, Void, ArrayList<Word>> {
		@Override
		protected ArrayList<Word> doInBackground(Integer... params) {
			return loadWords(params);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			handleProgress(values);
		}

		@Override
		protected void onPostExecute(ArrayList<Word> words) {
			showWords(words);
		}

		protected ArrayList<Word> loadWords(Integer... numbers) {
			return dbHelper.getLatestWords();
		}

		protected void handleProgress(Void... values) {

		}

		protected void showWords(ArrayList<Word> words) {
			// The list contents are replaced, not added to, so repeated reloads do not create
			// duplicates.
			progressBar.setVisibility(View.GONE);
			AddWordFragment.this.words.clear();
			AddWordFragment.this.words.addAll(words);
			wordAdapter.notifyDataSetChanged();
		}
	}

	// Callback to activity for language and word actions
	public interface AddWordListener {
		void openAddWord();
		void openAppMenu();
		void openMyBoxes();
		void translateWord(String word, Boolean toNative);
	}
}
