/*
 * Builds the settings screen by wiring each row container of the settings layout to a row-view
 * helper, and routes reset, language, import and export actions through the host activity. The
 * host must implement SettingsListener: onAttach casts the context to it, and every later callback
 * goes through that reference. Button and activity results arrive as numeric codes in
 * handleActionCode, which first requests the storage permission where needed. It then either
 * exports directly or asks the host to start an import request. When the host hands back a chosen
 * file, dispatchDelayedAction stores its name and starts the matching import one second later;
 * after a database import the language settings are repaired and the host is refreshed.
 */
package de.cybedex.vokabelbox.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.DataTools;
import de.cybedex.vokabelbox.helper.DialogHelper;
import de.cybedex.vokabelbox.helper.ExcelExporter;
import de.cybedex.vokabelbox.model.Language;
import de.cybedex.vokabelbox.model.WordType;
import de.cybedex.vokabelbox.views.settings.ButtonRowView;
import de.cybedex.vokabelbox.views.settings.CheckBoxRowView;
import de.cybedex.vokabelbox.views.settings.DisplayTimeRowView;
import de.cybedex.vokabelbox.views.settings.InfoHeadlineView;
import de.cybedex.vokabelbox.views.settings.LanguageRowView;
import de.cybedex.vokabelbox.views.settings.SwitchRowView;

import java.util.Locale;

public class SettingsFragment extends Fragment {

    /**
     * Code of the last word or verb import, 227 by default; dispatchDelayedAction sets it to 227
     * or 229, and it survives recreation through onSaveInstanceState and the restore in
     * onCreateView.
     */
    private int importCode = 227;

    /**
     * Read from the fragment arguments in onCreateView and acted on in onViewCreated, which runs
     * after onCreateView has returned.
     */
    private boolean showWordLimitDialog = false;

    private de.cybedex.vokabelbox.helper.VocabularyDatabase database;
    private AppPreferences settingsPrefs;
    private ExcelExporter fileHelper;

    private LanguageRowView languageSelector;
    /**
     * Stays null until dispatchDelayedAction runs; importWords, importVerbs and importDatabase all
     * read the name from this field rather than taking it as a parameter.
     */
    private String importFileName;

    private View rootView;
    private SettingsListener listener;

    /**
     * Callbacks the host activity provides; the fragment never performs word or verb imports, file
     * requests or resets itself, it only forwards them here.
     */
    public interface SettingsListener {
        void refreshSettings();
        void startImport(WordType wordType, String filename, Boolean deleteOld);
        void startRequest(int requestCode);

        void resetCardBox();
        void resetLearningProgress();
        void openAppMenu();
    }

    @Override
    public void onAttach(Context context) {
        database = de.cybedex.vokabelbox.helper.VocabularyDatabase.getInstance(getActivity());
        super.onAttach(context);

        try {
            // The host has to implement SettingsListener to receive events
            listener = (SettingsListener) context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        settingsPrefs = new AppPreferences(getContext());
        fileHelper = new ExcelExporter(getContext());

        // Wiederherstellen der Daten
        if(savedInstanceState != null){
            // Bundle.getInt returns 0 if the key is absent, which would replace the default 227.
            importCode = savedInstanceState.getInt("importCode");
        }

        initViews(rootView);

        LinearLayout llAppMenu = rootView.findViewById(R.id.btn_appMenu);
        llAppMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openAppMenu();
            }
        });

        if(settingsPrefs.takeSettingsHint()){
            DialogHelper.showMessageDialog(this, getString(R.string.hint_settings));
        }

        // getArguments() must not be null, so the fragment has to be created with an arguments
        // bundle; a missing key yields false and no dialog.
        showWordLimitDialog = getArguments().getBoolean("show_dialog_word_limit_reached");

        return rootView;
    }

    // Wait until the view is created before showing the dialog
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(showWordLimitDialog){
            DialogHelper.showAddWordLimitDialog(this);
        }
    }

    /**
     * initialize functionality of all views
     * @param rootView root view
     */
    private void initViews(View rootView) {
        TextView tv_title = rootView.findViewById(R.id.tv_title);
        tv_title.setText(R.string.nav_settings);

        // Notification, vibration and sound switches
        LinearLayout ll_notification = rootView.findViewById(R.id.ll_notificationSwitch);
        LinearLayout ll_vibration = rootView.findViewById(R.id.ll_vibrationSwitch);
        LinearLayout ll_sound = rootView.findViewById(R.id.ll_soundSwitch);
        // Each row helper receives this fragment, its container and an integer that is passed on
        // unchanged; the integers 3 to 24 are distinct across the rows created here.
        new SwitchRowView(this, ll_notification, 3);

        // Devices without a vibrator get no vibration row at all, so that setting cannot be
        // changed there.
        if(!hasVibrator()) {
            ll_vibration.setVisibility(View.GONE);
        } else {
            new SwitchRowView(this, ll_vibration, 4);
        }

        // The static flag is read only once, when the views are built; if it becomes true later,
        // the sound row only appears after the view is recreated.
        if(!VocabularyPracticeFragment.primaryLanguageReady){
            ll_sound.setVisibility(View.GONE);
        } else {
            new SwitchRowView(this, ll_sound, 5);
        }

        // Data export and import
        LinearLayout ll_wordListExImport = rootView.findViewById(R.id.ll_wordListExImport);
        LinearLayout ll_verbListExImport = rootView.findViewById(R.id.ll_verbListExImport);
        LinearLayout ll_dbExImport = rootView.findViewById(R.id.ll_dbExImport);
        new ButtonRowView(this, ll_wordListExImport, 6);
        new ButtonRowView(this, ll_verbListExImport, 7);
        new ButtonRowView(this, ll_dbExImport, 8);

        // Exercise settings
        LinearLayout ll_exerciseHeadline = rootView.findViewById(R.id.ll_exerciseHeadline);
        new InfoHeadlineView(this, ll_exerciseHeadline, 9);

        LinearLayout ll_caseSensitiveCb = rootView.findViewById(R.id.ll_caseSensitiveCb);
        LinearLayout ll_specialCharacterCb = rootView.findViewById(R.id.ll_specialCharacterCb);
        LinearLayout ll_randomLengthCb = rootView.findViewById(R.id.ll_randomLengthCb);
        new CheckBoxRowView(this, ll_caseSensitiveCb, 10);
        new CheckBoxRowView(this, ll_specialCharacterCb, 11);
        new CheckBoxRowView(this, ll_randomLengthCb, 12);

        LinearLayout ll_addHeadline = rootView.findViewById(R.id.ll_addHeadline);
        new InfoHeadlineView(this, ll_addHeadline, 13);

        LinearLayout ll_translateCapCb = rootView.findViewById(R.id.ll_translateCapCb);
        new CheckBoxRowView(this, ll_translateCapCb, 14);

        // Synonyms
        LinearLayout ll_synonymsHeadline = rootView.findViewById(R.id.ll_synonymsHeadline);
        new InfoHeadlineView(this, ll_synonymsHeadline, 15);

        LinearLayout ll_synonymRandomCb = rootView.findViewById(R.id.ll_synonymRandomCb);
        LinearLayout ll_synonymReadAllCb = rootView.findViewById(R.id.ll_synonymReadAllCb);
        new CheckBoxRowView(this, ll_synonymRandomCb, 16);
        new CheckBoxRowView(this, ll_synonymReadAllCb, 17);

        LinearLayout ll_noteHeadline = rootView.findViewById(R.id.ll_noteHeadline);
        new InfoHeadlineView(this, ll_noteHeadline, 18);

        LinearLayout ll_NoteCb = rootView.findViewById(R.id.ll_NoteCb);
        new CheckBoxRowView(this, ll_NoteCb, 19);

        // Display durations
        LinearLayout ll_plusMinus = rootView.findViewById(R.id.ll_durationPlusMinus);
        new DisplayTimeRowView(this, ll_plusMinus, 20);

        LinearLayout ll_durationWrongPlusMinus = rootView.findViewById(R.id.ll_durationWrongPlusMinus);
        new DisplayTimeRowView(this, ll_durationWrongPlusMinus, 21);

        // Font size
        LinearLayout ll_fontSizePlusMinus = rootView.findViewById(R.id.ll_fontSizePlusMinus);
        // Font size reuses the plus/minus row type of the display durations, distinguished only by
        // its integer 22.
        new DisplayTimeRowView(this, ll_fontSizePlusMinus, 22);

        LinearLayout ll_chooseLanguage = rootView.findViewById(R.id.ll_chooseLanguage);
        // Kept in a field because onLanguageSelected has to call updateLanguage on this row after
        // a new choice.
        languageSelector = new LanguageRowView(this, ll_chooseLanguage);

        // Reset buttons
        LinearLayout ll_resetButtons = rootView.findViewById(R.id.ll_resetButtons);
        new ButtonRowView(this, ll_resetButtons, 23);

        LinearLayout ll_holidayModeButtons = rootView.findViewById(R.id.ll_holidayModeButtons);
        new ButtonRowView(this, ll_holidayModeButtons, 24);
    }


    // Store the selected language and refresh the language row
    private void onLanguageSelected(Language language) {
        // The language is stored first so that both the host refresh and the row update read the
        // new value from the database.
        database.setNaLanguage(language.getId());
        listener.refreshSettings();
        languageSelector.updateLanguage();
    }


    /**
     * Handles the file chosen for an import: 227 imports words, 229 imports verbs and 231 imports
     * a database file, each after a 1000 ms delay. Any other code only stores the file name. For
     * example, code 229 sets importCode to 229, and one second later importVerbs calls
     * startImport(WordType.VERB, filename, deleteOld).
     */
    public void dispatchDelayedAction(final int code, String filename, final Boolean deleteOld){

        // set filename as global value
        importFileName = filename;
        // The Handler binds to the Looper of the calling thread, so this method must be called on
        // a thread that has one, such as the main thread.
        Handler handler = new Handler();

        switch(code){
            case 227:

                importCode = code;
                // Wait 1 sec. before starting
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        importWords(deleteOld);
                    }
                }, 1000);

                break;

            case 229:

                importCode = code;
                // Wait 1 sec. before starting
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        importVerbs(deleteOld);
                    }
                }, 1000);

                break;

            // Unlike the word and verb cases, a database import leaves importCode unchanged.
            case 231:

                // Wait 1 sec. before starting
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        importDatabase(deleteOld);
                    }
                }, 1000);

                break;

        }
    }


    /**
     * A null service is treated the same as a device without vibration hardware.
     */
    private boolean hasVibrator() {
        Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        return v != null && v.hasVibrator();
    }

    /**
     * String resource lookup for the setting row views.
     */
    public String getStringRes(int resId) {
        return getString(resId);
    }


    // Get result from opened activities
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not consulted in any case; request 209 relies only on the presence of the
        // language extra.
        switch(requestCode){

            // result of the language selection; without one the native language stays
            case 209: {
                Language value = data != null ? (Language) data.getSerializableExtra("rd_language_id") : null;
                if (value != null) {
                    onLanguageSelected(value);
                }
                break;
            }

            // Any return from request 222 resets the card box, and any return from 223 resets the
            // learning progress; the host performs the actual work.
            case 222: {
                listener.resetCardBox();
                break;
            }

            case 223: {
                listener.resetLearningProgress();
                break;
            }

            // The export and import codes 224 to 231 are passed unchanged to handleActionCode, so
            // they go through the same permission check as a button press.
            case 224:
            case 225:
            case 226:
            case 227:
            case 228:
            case 229:
            case 230:
            case 231:{
                handleActionCode(requestCode);
                break;
            }
        }
    }


    /***
     * Perform Import and Export actions depending on clicked button
     * @param actionCode identifier for action
     */
    public void handleActionCode(int actionCode) {

        // Ask for the storage permission first if it is missing (codes from 500 upwards skip the request)
        if(android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
                && actionCode < 500){

            // The action code doubles as the permission request code, and the action itself is not
            // performed in this call. Below Android M the check is skipped because the permission
            // is granted at install time.
            final String[] permissions = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            requestPermissions(permissions, actionCode);

            // if the storage permission is available perform the action
        } else {

            // Export codes 224, 225, 226, 228 and 230 write their output directly through
            // fileHelper or DataTools. Import codes 227, 229 and 231 only ask the host to start a
            // request, and the chosen file later comes back through dispatchDelayedAction.
            switch(actionCode) {

                case 224: {
                    fileHelper.exportEmptyBoxTemplate();
                    break;
                }

                case 225: {
                    fileHelper.exportEmptyVerbTemplate();
                    break;
                }

                case 226: {
                    fileHelper.exportBox(database.getWordsSortedByDe());
                    break;
                }

                case 227: {
                    listener.startRequest(227);
                    break;
                }

                case 228: {
                    fileHelper.exportVerbs(database.getVerbsSortedByNa());
                    break;
                }

                case 229: {
                    listener.startRequest(229);
                    break;
                }

                case 230: {
                    exportDatabase();
                    break;
                }

                case 231: {
                    listener.startRequest(231);
                    break;
                }
            }
        }
    }


    private void importDatabase(boolean deleteOld) {
        // The order matters: the import may bring in languages beyond the selectable range, so
        // those are repaired before the host is told to refresh its settings.
        DataTools.INSTANCE.importDatabaseFile(getContext(), rootView, importFileName, deleteOld);
        updateLanguageSetting();
        listener.refreshSettings();
    }

    // Updating languages after import
    private void updateLanguageSetting() {

        // For example, with 5 selectable languages and a database holding 7, a stored native
        // language with id 6 is replaced. Nothing changes while the database holds no more
        // languages than are selectable.
        int selectableLanguages = Language.countSelectable();
        int maxLanguage = database.countAllLanguages();

        // needs to be done, if database contains information on more languages than allowed to choose
        if (maxLanguage > selectableLanguages) {

            // Changing noun - language if not already existing or not allowed
            if (database.getNaLanguage() == null ||
                    database.getNaLanguage().getId() > selectableLanguages) {

                // fall back to the language of the device's country
                String deviceLang = Locale.getDefault().getCountry();
                // The device's country code, not its language code, is passed to Language.fromTag.
                int lang = Language.fromTag(deviceLang).getId();
                database.setNaLanguage(lang);
            }

            if (database.getCurrentLanguage() == null ||
                    database.getCurrentLanguage().getId() > selectableLanguages) {
                // An invalid or missing current language is replaced by the id from
                // getMaxUsedLanguageId.
                database.setCurrentLanguage(database.getMaxUsedLanguageId());
            }
        }
    }

    private void exportDatabase() {
        DataTools.INSTANCE.exportDatabase(getContext());
    }


    /**
     * Uses the file name stored by dispatchDelayedAction, so calling this before that method has
     * run passes null to the host.
     */
    public void importWords(boolean deleteOld) {
        listener.startImport(WordType.WORD, importFileName, deleteOld);
    }

    public void importVerbs(boolean deleteOld) {
        listener.startImport(WordType.VERB, importFileName, deleteOld);
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Saved under the same key that onCreateView restores from savedInstanceState.
        savedInstanceState.putInt("importCode", importCode);
    }
}
