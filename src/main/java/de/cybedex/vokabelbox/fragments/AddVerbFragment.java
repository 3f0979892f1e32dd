/*
 * Provides the screen for entering an irregular verb as a native word plus three verb forms, and
 * lists the latest saved verbs under the inputs. addWord reads the inputs into the shared verb
 * object and checks for empty fields, the free entry limit and an existing entry with the same
 * native word before saving through VocabularyDatabase. Translation is delegated to the host
 * activity through AddVerbListener, and the host reports back through onTranslationResult. A
 * conflicting duplicate opens a dialog whose answer arrives in onActivityResult, which relies on
 * verb and existingVerb still holding the values set by addWord. Each save or update refills the
 * list through LoadVerbsTask.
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import de.cybedex.vokabelbox.adapters.VerbListAdapter;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.DialogHelper;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.model.Language;
import de.cybedex.vokabelbox.models.Box;
import de.cybedex.vokabelbox.models.Dialogs.DialogMessageModel;
import de.cybedex.vokabelbox.models.Dialogs.DialogRadioButtonsModel;
import de.cybedex.vokabelbox.models.Verb;
import de.cybedex.vokabelbox.popups.SelectionListPopup;

import java.util.ArrayList;

public class AddVerbFragment extends Fragment {

    private VocabularyDatabase verbRepository;
    private AppPreferences preferences;

    private TextView infoBox;
    /**
     * Reused across calls and only replaced with a fresh instance after a successful save, so it
     * still holds the entered forms while the duplicate dialog is open.
     */
    private Verb verb = new Verb();
    private RecyclerView recyclerView;
    private VerbListAdapter adapter;
    /**
     * Handed to the adapter in setupRecyclerView and refilled in place by LoadVerbsTask, so the
     * field must never be reassigned.
     */
    private ArrayList<Verb> verbs = new ArrayList<>();

    private EditText nativeWordInput, infinitiveInput, simpleInput, participleInput;
    private TextInputLayout nativeWordLayout, infinitiveLayout, simpleLayout, participleLayout;
    private Button addWordButton;
    private FloatingActionButton translateButton;
    private ImageView flagImage;
    private LinearLayout infoBoxLayout;
    private ProgressBar translateProgress, progressBar;

    /**
     * Set by addWord before the duplicate dialog opens and read again in onActivityResult when the
     * dialog answers.
     */
    private Verb existingVerb;
    private AddVerbListener listener;
    private Language language;

    /**
     * The hosting activity must implement this; onAttach enforces that with a cast.
     */
    public interface AddVerbListener {
        void translateWord(String text, Boolean toNative);
        void openAppMenu();
        void openAddWord();
    }


    @Override
    public void onAttach(Context c) {
        // The repository is fetched only after super.onAttach so that getContext returns the
        // attached context.
        super.onAttach(c);
        verbRepository = VocabularyDatabase.getInstance(getContext());
        try {
            listener = (AddVerbListener) c;
        } catch (ClassCastException e) {
            throw new ClassCastException(c.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(de.cybedex.vokabelbox.R.layout.fragment_add_verb, container, false);
        preferences = new AppPreferences(getActivity());
        // Read once per view creation; the translate button and the missing-word message use this
        // value until the view is rebuilt.
        language = verbRepository.getCurrentLanguage();

        // Views must be bound before the setup calls, because each of them dereferences the bound
        // fields.
        bindViews(view);
        setupTranslateButton();
        setupListeners();
        setupRecyclerView();

        // check if translate progress Dialog was active when system killed the app
        if (savedInstanceState != null && savedInstanceState.getBoolean("progress_dialog_active_check")) {
            translateProgress.setVisibility(View.VISIBLE);
        }

        LinearLayout btnAppMenu = (LinearLayout) view.findViewById(de.cybedex.vokabelbox.R.id.btn_appMenu);
        btnAppMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openAppMenu();
            }
        });

        infoBox.setSelected(true);

        // The hint dialog appears only when the preference call returns true.
        if (preferences.takeAddWordHint()) {
            DialogMessageModel model = new DialogMessageModel(
                    getString(de.cybedex.vokabelbox.R.string.hint),
                    getString(de.cybedex.vokabelbox.R.string.hint_add_word),
                    getString(de.cybedex.vokabelbox.R.string.ok), null, null, -1
            );
            DialogHelper.showMessageModelDialog(this, model);
        }
        return view;
    }



    // init all views needed
    private void bindViews(View view) {
        infoBox = (TextView) view.findViewById(de.cybedex.vokabelbox.R.id.tv_infoBox);
        TextView fragTitle = (TextView) view.findViewById(de.cybedex.vokabelbox.R.id.tv_title);
        nativeWordLayout = (TextInputLayout) view.findViewById(de.cybedex.vokabelbox.R.id.et_naWord);
        infinitiveLayout = (TextInputLayout) view.findViewById(de.cybedex.vokabelbox.R.id.et_infinitive);
        simpleLayout = (TextInputLayout) view.findViewById(de.cybedex.vokabelbox.R.id.et_simple);
        participleLayout = (TextInputLayout) view.findViewById(de.cybedex.vokabelbox.R.id.et_participle);
        // Each TextInputLayout wraps a child with the same editText id, so the lookup is scoped to
        // its layout rather than to the whole view.
        nativeWordInput = (EditText) nativeWordLayout.findViewById(de.cybedex.vokabelbox.R.id.editText);
        infinitiveInput = (EditText) infinitiveLayout.findViewById(de.cybedex.vokabelbox.R.id.editText);
        simpleInput = (EditText) simpleLayout.findViewById(de.cybedex.vokabelbox.R.id.editText);
        participleInput = (EditText) participleLayout.findViewById(de.cybedex.vokabelbox.R.id.editText);
        addWordButton = (Button) view.findViewById(de.cybedex.vokabelbox.R.id.btn_addWord);
        translateButton = (FloatingActionButton) view.findViewById(de.cybedex.vokabelbox.R.id.fab_translate);
        flagImage = (ImageView) view.findViewById(de.cybedex.vokabelbox.R.id.iv_flag);
        recyclerView = (RecyclerView) view.findViewById(de.cybedex.vokabelbox.R.id.recyclerView);
        infoBoxLayout = (LinearLayout) view.findViewById(de.cybedex.vokabelbox.R.id.ll_infoBox);
        translateProgress = (ProgressBar) view.findViewById(de.cybedex.vokabelbox.R.id.pb_translate);
        progressBar = (ProgressBar) view.findViewById(de.cybedex.vokabelbox.R.id.progressBar);

        fragTitle.setText(de.cybedex.vokabelbox.R.string.add_word);
        // Marking the last field with the done action lets the keyboard submit the form from
        // there, handled by the editor listener in setupListeners.
        participleInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }


    // init Ui listeners
    public void setupListeners() {
        Language naLanguage = verbRepository.getNaLanguage();

        final Box selectedBox = verbRepository.getCurrentBox();
        if (selectedBox != null && selectedBox.isGathering()) {
            infoBox.setTextColor(ContextCompat.getColor
                    (getActivity(), de.cybedex.vokabelbox.R.color.orange_500)
            );
        }

        flagImage.setImageResource(language.getFlagResId());
        infoBox.setText(de.cybedex.vokabelbox.R.string.irregular_verbs);
        infoBox.setTextColor(ContextCompat.getColor(getContext(), de.cybedex.vokabelbox.R.color.blue));

        participleInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the IME done action or an Enter key press on this field submits the verb;
                // any other action is left to the default handling by returning false.
                if ((actionId == EditorInfo.IME_ACTION_DONE) ||
                        (event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    addWord();
                    return true;
                }
                return false;
            }
        });

        addWordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWord();
            }
        });

        infoBoxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguageMenu();
            }
        });

        // The native field hint shows the name of the native language, and the other three hints
        // name the verb form expected in each field.
        nativeWordLayout.setHint(getString(naLanguage.getNameResId()));
        infinitiveLayout.setHint(getString(de.cybedex.vokabelbox.R.string.infinitive));
        simpleLayout.setHint(getString(de.cybedex.vokabelbox.R.string.past_simple));
        participleLayout.setHint(getString(de.cybedex.vokabelbox.R.string.past_participle));
        nativeWordInput.requestFocus();
    }


    // add word on "add word" click
    public void addWord() {
        // The native word goes into the infinitive property and the three form fields go into the
        // first, second and third forms, all trimmed, so whitespace-only input counts as empty.
        verb.setInfinitive(nativeWordInput.getText().toString().trim());
        verb.setFirstForm(infinitiveInput.getText().toString().trim());
        verb.setSecondForm(simpleInput.getText().toString().trim());
        verb.setThirdForm(participleInput.getText().toString().trim());

        // Checks run in order: an empty native word first, then any missing form, then the entry
        // limit, and only after that the duplicate lookup.
        if (verb.getInfinitive().equals("")) {
            showNativeWordMissing();
            return;
        }
        else if (verb.hasMissingForm()) {
            showInfinitiveMissing();
            return;
        }
        else if (!preferences.isPremium() && verbRepository.countAllEntries() >= 50) {
            DialogHelper.showAddWordLimitDialog(this);
        }
        else {
            existingVerb = verbRepository.getVerbByNa(verb);
            // An existing verb with the same native word but different forms asks the user whether
            // to replace it, with 204 as the dialog code that onActivityResult later receives.
            if (existingVerb != null && !verb.hasSameForms(existingVerb)) {
                showDuplicateDialog();
            }
            else if (existingVerb == null) {
                saveVerb();
                clearInputs();
            }
            else clearInputs();
        }
    }

    // show selection popup below the info box
    private void showLanguageMenu() {
        SelectionListPopup selectionPopup = new SelectionListPopup(this);
        RecyclerView listView = selectionPopup.getRecyclerView();

        // match width of popup list to width of info box
        listView.getLayoutParams().width = infoBoxLayout.getWidth();
        selectionPopup.showAsDropDown(infoBoxLayout);
    }


    private void showInfinitiveMissing() {
        // The message names the learned language, taken from the language field read in
        // onCreateView.
        String wordMissing = getString(de.cybedex.vokabelbox.R.string.word_missing, getString(language.getNameResId()));
        Toast.makeText(getActivity(), wordMissing, Toast.LENGTH_SHORT).show();
        infinitiveInput.requestFocus();
    }


    private void showNativeWordMissing() {
        Language naLanguage = verbRepository.getNaLanguage();
        String wordMissing = getString(de.cybedex.vokabelbox.R.string.word_missing, getString(naLanguage.getNameResId()));
        Toast.makeText(getActivity(), wordMissing, Toast.LENGTH_SHORT).show();
        nativeWordInput.requestFocus();
    }


    private void showDuplicateDialog() {
        // The two radio options show the newly entered forms and the stored forms, and the dialog
        // code 204 is handled in onActivityResult.
        DialogRadioButtonsModel model = new DialogRadioButtonsModel(
                getString(de.cybedex.vokabelbox.R.string.dialog_duplicate_headline),
                getString(de.cybedex.vokabelbox.R.string.dialog_duplicate_subhead, verb.getInfinitive()),
                getString(de.cybedex.vokabelbox.R.string.ok),
                getString(de.cybedex.vokabelbox.R.string.cancel),
                verb.formsText(),
                existingVerb.formsText(),
                204
        );
        DialogHelper.showRadioButtonsDialog(this, model);
    }


    // translate words
    private void setupTranslateButton() {
        translateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A language without a translate language is rejected before NOT_SET is checked;
                // after that, the click translates whichever of the two fields has text.
                if (language.getTranslateLanguage() == null) {
                    Toast.makeText(getActivity(),
                            getString(de.cybedex.vokabelbox.R.string.language_not_supported), Toast.LENGTH_SHORT
                    ).show();
                }
                else if (language == Language.NOT_SET) {
                    Toast.makeText(getActivity(), getString(de.cybedex.vokabelbox.R.string.add_language),
                            Toast.LENGTH_SHORT).show();
                }
                else if (nativeWordInput.getText().toString().trim().equals("") && infinitiveInput.getText().toString().trim().equals("")) {
                    showNativeWordMissing();
                }
                else if (nativeWordInput.getText().toString().trim().equals("")) {
                    showTranslateProgress();
                    listener.translateWord(infinitiveInput.getText().toString(), true);
                }
                else {
                    showTranslateProgress();
                    listener.translateWord(nativeWordInput.getText().toString(), false);
                }
            }
        });
    }


    private void showTranslateProgress() {
        translateProgress.setVisibility(View.VISIBLE);
    }


    /**
     * Called by the host when a translation finishes; toNative picks the field to fill, and the
     * spinner is hidden whether or not the server answered.
     */
    public void onTranslationResult(boolean isServerFine, String transWord, Boolean toNative) {
        if (isServerFine) {
            if (toNative) {
                // With the caps preference set, the translated text is lowercased before it is
                // written into the field.
                if (preferences.isTranslateCaps()) {
                    nativeWordInput.setText(transWord.toLowerCase());
                }
                else nativeWordInput.setText(transWord);
                // The cursor is moved to the end of the inserted text so typing continues after
                // it.
                nativeWordInput.setSelection(nativeWordInput.getText().length());
                nativeWordInput.requestFocus();
            } else {
                if (preferences.isTranslateCaps()) {
                    infinitiveInput.setText(transWord.toLowerCase());
                }
                else infinitiveInput.setText(transWord);
                infinitiveInput.setSelection(infinitiveInput.getText().length());
                infinitiveInput.requestFocus();
            }
        } else Toast.makeText(getActivity(), getString(de.cybedex.vokabelbox.R.string.no_internet_connection), Toast.LENGTH_SHORT).show();

        translateProgress.setVisibility(View.GONE);
    }


    /**
     * The stored verb is replaced with a new instance so later input does not overwrite the object
     * just passed to addVerb.
     */
    private void saveVerb() {
        verbRepository.addVerb(verb);
        verb = new Verb(); // reset verb object
        loadVerbs(); // reload verb list
        clearInputs();
    }


    private void clearInputs() {
        nativeWordInput.setText("");
        infinitiveInput.setText("");
        simpleInput.setText("");
        participleInput.setText("");
        nativeWordInput.requestFocus();
    }


    private void loadVerbs() {
        progressBar.setVisibility(View.VISIBLE);
        new LoadVerbsTask().execute();
    }


    /**
     * When the recycler already has a layout manager, its first visible position is kept and
     * restored after the new manager and adapter are set; otherwise the list starts at position 0.
     */
    private void setupRecyclerView() {
        int index = 0;

        if (recyclerView.getLayoutManager() != null) {
            index = ((LinearLayoutManager)
                    recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }
        recyclerView.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VerbListAdapter(this, verbs);
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(index);
        loadVerbs();
    }


    /**
     * Fetches the latest verbs off the main thread; onPostExecute runs on the main thread, where
     * the list and adapter can be changed.
     */
    private class LoadVerbsTask extends AsyncTask<Integer, Void, ArrayList<Verb>> {

        @Override
        protected ArrayList<Verb> doInBackground(Integer... integers) {
            return verbRepository.getLatestVerbs();
        }

        @Override
        protected void onPostExecute(ArrayList<Verb> verbsList) {
            // Clears and refills the list handed to the adapter, keeping the same list object, and
            // then notifies the adapter.
            verbs.clear();
            verbs.addAll(verbsList);
            adapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
        }
    }


    @Override
    public void onActivityResult(int rc, int resultCode, Intent data) {
        super.onActivityResult(rc, resultCode, data);
        // Each of the codes 254, 256 and 259 only triggers a reload of the list, code 204 answers
        // the duplicate dialog, and code 211 asks the host to open the add word screen.
        switch (rc) {
            case 254:
            case 256:
                loadVerbs();
                break;
            case 259:
                loadVerbs();
                break;
            case 204:
                // If the extra is absent the default is true, so the stored verb is replaced; when
                // false, nothing is written and only the inputs are cleared.
                boolean updateWord = data.getBooleanExtra("rd_radio_button_1_checked", true); // replace
                if (updateWord) {
                    // This uses the verb and existingVerb kept from the addWord call that opened
                    // the dialog.
                    verbRepository.updateVerb(existingVerb, verb);
                    loadVerbs();
                }
                clearInputs();
                break;
            case 211:
                listener.openAddWord();
                break;
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        View view = getView();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // getView returns null once the view has been destroyed, so the keyboard is hidden only
        // while a window token exists.
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // save translate progress state
        if (translateProgress != null)
            outState.putBoolean("progress_dialog_active_check", translateProgress.isShown());
    }
}
