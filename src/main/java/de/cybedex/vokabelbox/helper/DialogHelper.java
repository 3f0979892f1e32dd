package de.cybedex.vokabelbox.helper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.dialog.CardBoxSettingsDialog;
import de.cybedex.vokabelbox.dialog.CardBoxWordListDialog;
import de.cybedex.vokabelbox.dialog.ChooseDuplicateWordDialog;
import de.cybedex.vokabelbox.dialog.ChooseLanguageDialog;
import de.cybedex.vokabelbox.dialog.DuplicateChoiceDialog;
import de.cybedex.vokabelbox.dialog.DuplicateVerbDialog;
import de.cybedex.vokabelbox.dialog.DuplicateWordDialog;
import de.cybedex.vokabelbox.dialog.EditTextDialog;
import de.cybedex.vokabelbox.dialog.EditVerbDialog;
import de.cybedex.vokabelbox.dialog.EditWordDialog;
import de.cybedex.vokabelbox.dialog.ExerciseSettingsDialog;
import de.cybedex.vokabelbox.dialog.ExerciseSettingsDialog2;
import de.cybedex.vokabelbox.dialog.MessageDialog;
import de.cybedex.vokabelbox.dialog.MessageDialogFragment;
import de.cybedex.vokabelbox.dialog.MoveWordsDialog2;
import de.cybedex.vokabelbox.dialog.RadioButtonsDialog;
import de.cybedex.vokabelbox.dialog.RateAppDialog;
import de.cybedex.vokabelbox.dialog.ResultListDialog;
import de.cybedex.vokabelbox.dialog.UpgradeDialog;
import de.cybedex.vokabelbox.dialog.WordSettingsDialog;
import de.cybedex.vokabelbox.models.Dialogs.DialogCardBoxWordListModel;
import de.cybedex.vokabelbox.models.Dialogs.DialogChooseDuplicateWordModel;
import de.cybedex.vokabelbox.models.Dialogs.DialogChooseLanguageModel;
import de.cybedex.vokabelbox.models.Dialogs.DialogEditTextModel;
import de.cybedex.vokabelbox.models.Dialogs.DialogEditVerbModel;
import de.cybedex.vokabelbox.models.Dialogs.DialogEditWordModel;
import de.cybedex.vokabelbox.models.Dialogs.DialogMessageModel;
import de.cybedex.vokabelbox.models.Dialogs.DialogRadioButtonsModel;
import de.cybedex.vokabelbox.models.Dialogs.DialogResultListModel;
import de.cybedex.vokabelbox.models.Verb;
import de.cybedex.vokabelbox.models.Word;

/**
 * Helper-Klasse für die verwendeten Dialog-Ansichten der App.
 */
public class DialogHelper {

    /**
     * Methode zum Anzeigen einer allgemeinen Text-Dialog-Nachricht als Hinweis für den Benutzer.
     * @param fragment Das Fragment, in welchem die Nachricht angezeigt werden soll.
     * @param message Die Textnachricht, welche dem Benutzer mitgeteilt werden soll.
     */
    public static void showMessageDialog(Fragment fragment, String message){

        // The final argument is passed boxed as Integer -1, as the model's constructor takes an
        // Integer here rather than an int.
        DialogMessageModel dialogMessage =
                new DialogMessageModel(fragment.getString(R.string.hint), message, fragment.getString(R.string.ok),
                        null, null, Integer.valueOf(-1));

        // Reuses the model-based path, so this hint dialog is built and shown exactly like any
        // caller-supplied DialogMessageModel.
        showMessageModelDialog(fragment, dialogMessage);
    }

    /**
     * Methode zum Anzeigen des Dialoges zum Bearbeiten eines Vokabel-Objektes.
     * @param fragment Das Fragment, von welchem aus der Dialog aufgerufen wurde.
     * @param word Das auf der betreffenden Position liegende Vokabel-Objekt.
     * @param position Die Position in der Eintragsliste, welche bearbeitet werden soll.
     */
    public static void showWordDialog(Fragment fragment, Word word, Integer position){

        EditWordDialog dialog = new EditWordDialog();
        android.support.v4.app.FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();

        Bundle data = new Bundle();
        data.putParcelable("word", word);
        // putInt takes a primitive int, so a null position unboxes here and throws
        // NullPointerException before any dialog is created.
        data.putInt("position", position);

        dialog.setTargetFragment(fragment, 0);
        // The arguments bundle is attached before the show call below, so the data is already in
        // place when the transaction is committed.
        dialog.setArguments(data);
        // Every dialog in this class uses the same tag, so a lookup by tag cannot tell which of
        // these dialogs is currently shown.
        dialog.show(ft, "Alert Dialog Fragment");
    }

    /**
     * Methode zum Anzeigen des Dialoges zum Auswählen einer Übungseinstellung.
     * @param fragment Das Fragment, von welchem aus der Dialog aufgerufen wurde.
     */
    public static void showExerciseSettingsDialog(Fragment fragment){

        ExerciseSettingsDialog newFragment = new ExerciseSettingsDialog();
        android.support.v4.app.FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
        // No bundle is attached and nothing else is set, so this dialog starts without arguments.
        newFragment.show(ft, "Alert Dialog Fragment");
    }

    /**
     * Methode zum Anzeigen des Dialoges zum Auswählen einer Übungseinstellung für die umgekehrte Abfragerichtung.
     * @param fragment Das Fragment, von welchem aus der Dialog aufgerufen wurde.
     */
    public static void showReverseExerciseSettingsDialog(Fragment fragment){

        ExerciseSettingsDialog2 newFragment = new ExerciseSettingsDialog2();
        android.support.v4.app.FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
        newFragment.show(ft, "Alert Dialog Fragment");
    }

    /**
     * Methode zum Anzeigen des Dialoges für die Einstellungen der Verben.
     * @param fragment Das Fragment, von welchem aus der Dialog aufgerufen wurde.
     */
    public static void showVerbSettingsDialog(Fragment fragment){

        WordSettingsDialog newFragment = new WordSettingsDialog();
        android.support.v4.app.FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
        newFragment.show(ft, "Alert Dialog Fragment");
    }

    /**
     * Methode zum Anzeigen eines Dialoges zum Bearbeiten von Verb-Objekten.
     * @param fragment Das Fragment, von welchem aus der Dialog aufgerufen wurde.
     * @param verb Das auf der betreffenden Position liegende Verb-Objekt.
     * @param position Die Position in der Eintragsliste, welche bearbeitet werden soll.
     */
    public static void showVerbDialog(Fragment fragment, Verb verb, Integer position){

        EditVerbDialog dialog = new EditVerbDialog();
        android.support.v4.app.FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();

        Bundle data = new Bundle();
        data.putParcelable("verb", verb);
        // Same unboxing rule as in showWordDialog: a null position throws here.
        data.putInt("position", position);

        dialog.setTargetFragment(fragment, 0);
        dialog.setArguments(data);
        dialog.show(ft, "Alert Dialog Fragment");
    }

    /**
     * Methode zum Anzeigen einer Dialogansicht für eine Textnachricht.
     * @param activity Die Activity, von welcher aus der Dialog aufgerufen wurde.
     * @param messageData Die darzustellenden Daten in der Dialogansicht.
     */
    public static void showActivityMessageDialog(FragmentActivity activity, DialogMessageModel messageData) {

        MessageDialog newFragment = new MessageDialog();
        // The transaction comes from the activity rather than from a fragment, so the dialog is
        // tied to the activity itself.
        android.support.v4.app.FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

        Bundle data = new Bundle();
        // The key "dialog_bundle" is shared by every model-based dialog in this class; only the
        // type of the stored value differs.
        data.putParcelable("dialog_bundle", messageData);

        // Unlike the fragment-based variants, no fragment is registered here before the arguments
        // are set.
        newFragment.setArguments(data);

        newFragment.show(ft, "Alert Dialog Fragment");
    }

    /**
     * Methode zum Anzeigen des modelbasierten Dialogfensters.
     * @param fragment Das Fragment, von welchem aus der Dialog aufgerufen wurde.
     * @param messageData Die darzustellenden Daten in der Dialogansicht und über welche Button/e
     *                    der Dialog geschlossen werden kann.
     */
    public static void showMessageModelDialog(Fragment fragment, DialogMessageModel messageData){

        MessageDialogFragment newFragment = new MessageDialogFragment();
        android.support.v4.app.FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();

        Bundle data = new Bundle();
        // The message model is stored as a Parcelable, so its class must implement Parcelable for
        // putParcelable to accept it.
        data.putParcelable("dialog_bundle", messageData);

        newFragment.setTargetFragment(fragment, 0);
        newFragment.setArguments(data);

        newFragment.show(ft, "Alert Dialog Fragment");
    }

    /**
     * Methode zum Anzeigen des modelbasierten Dialogfensters mit einem Eingabefeld.
     * @param fragment Das Fragment, von welchem aus der Dialog aufgerufen wurde.
     * @param messageData Die darzustellenden Daten in der Dialogansicht und über welche Button/e
     *                    der Dialog geschlossen werden kann.
     */
    public static void showEditTextDialog(Fragment fragment, DialogEditTextModel messageData){

        EditTextDialog newFragment = new EditTextDialog();
        android.support.v4.app.FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();

        Bundle data = new Bundle();
        // Stored under the same key as the message model, but holds a DialogEditTextModel.
        data.putParcelable("dialog_bundle", messageData);

        newFragment.setTargetFragment(fragment, 0);
        newFragment.setArguments(data);

        newFragment.show(ft, "Alert Dialog Fragment");
    }

    /**
     * Methode zum Anzeigen des Dialoges zum Auswählen einer Sprache aus der Liste.
     * @param fragment Das Fragment, von welchem aus der Dialog aufgerufen wurde.
     * @param messageData Die darzustellenden Daten in der Dialogansicht und über welche Button/e
     *                    der Dialog geschlossen werden kann.
     */
    public static void showChooseLanguageDialog(Fragment fragment, DialogChooseLanguageModel messageData){

        ChooseLanguageDialog newFragment = new ChooseLanguageDialog();
        android.support.v4.app.FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();

        Bundle data = new Bundle();
        // Same key again; here the stored value is a DialogChooseLanguageModel.
        data.putParcelable("dialog_bundle", messageData);
        newFragment.setTargetFragment(fragment, 0);
        newFragment.setArguments(data);

        newFragment.show(ft, "Alert Dialog Fragment");
    }

    /**
     * Methode zum Anzeigen des modelbasierten Dialogfensters für ein doppelt vorkommendes Wort.
     * @param fragment Das Fragment, von welchem aus der Dialog aufgerufen wurde.
     * @param messageData Die darzustellenden Daten in der Dialogansicht mit dem doppelten Wort.
     */
    public static void showChooseDuplicateWordDialog(Fragment fragment, DialogChooseDuplicateWordModel messageData){

        ChooseDuplicateWordDialog newFragment = new ChooseDuplicateWordDialog();
        android.support.v4.app.FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();

        Bundle data = new Bundle();
        data.putParcelable("dialog_bundle", messageData);

        newFragment.setTargetFragment(fragment, 0);
        newFragment.setArguments(data);

        newFragment.show(ft, "Alert Dialog Fragment");
    }

    /**
     * Methode zum Anzeigen des modelbasierten Dialogfensters, in welchem eine Ergebnisliste
     * angezeigt wird.
     * @param fragment Das Fragment, von welchem aus der Dialog aufgerufen wurde.
     * @param messageData Die darzustellenden Daten in der Dialogansicht.
     */
    public static void showResultListDialog(Fragment fragment, DialogResultListModel messageData){

        ResultListDialog newFragment = new ResultListDialog();
        android.support.v4.app.FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();

        Bundle data = new Bundle();
        data.putParcelable("dialog_bundle", messageData);

        newFragment.setTargetFragment(fragment, 0);
        newFragment.setArguments(data);

        newFragment.show(ft, "Alert Dialog Fragment");
    }

    /**
     * Methode zum Anzeigen des Dialogfensters mit der Wortliste des Karteikastens.
     * @param fragment Das Fragment, von welchem aus der Dialog aufgerufen wurde.
     * @param messageData Die darzustellenden Daten in der Dialogansicht und über welche Button/e
     *                    der Dialog geschlossen werden kann.
     */
    public static void showCardBoxWordListDialog(Fragment fragment, DialogCardBoxWordListModel messageData){

        CardBoxWordListDialog newFragment = new CardBoxWordListDialog();
        android.support.v4.app.FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();

        Bundle data = new Bundle();
        // Uses the same model type as showMoveWordsDialog; the two methods differ only in
        // which dialog class they create.
        data.putParcelable("dialog_bundle", messageData);

        newFragment.setTargetFragment(fragment, 0);
        newFragment.setArguments(data);

        newFragment.show(ft, "Alert Dialog Fragment");
    }

    /**
     * Methode zum Anzeigen des Dialoges zum Verschieben der Wörter des Karteikastens.
     * @param fragment Das Fragment, von welchem aus der Dialog aufgerufen wurde.
     * @param messageData Die darzustellenden Daten in der Dialogansicht und über welche Button/e
     *                    der Dialog geschlossen werden kann.
     */
    public static void showMoveWordsDialog(Fragment fragment, DialogCardBoxWordListModel messageData){

        MoveWordsDialog2 newFragment = new MoveWordsDialog2();
        android.support.v4.app.FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();

        Bundle data = new Bundle();
        // Identical bundle layout to showCardBoxWordListDialog, so both dialogs receive their data
        // under the same key.
        data.putParcelable("dialog_bundle", messageData);

        newFragment.setTargetFragment(fragment, 0);
        newFragment.setArguments(data);

        newFragment.show(ft, "Alert Dialog Fragment");
    }

    /**
     * Methode zum Anzeigen des Dialogfensters für die Einstellungen im Karteikasten.
     * @param fragment Das Fragment, von welchem aus der Dialog aufgerufen wurde.
     */
    public static void showCardBoxSettingsDialog(Fragment fragment){

        CardBoxSettingsDialog dialog = new CardBoxSettingsDialog();
        android.support.v4.app.FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();

        // No arguments bundle is attached, so this dialog starts without data.
        dialog.setTargetFragment(fragment, 0);
        dialog.show(ft, "Alert Dialog Fragment");
    }

    /**
     * Methode zum Anzeigen einer Liste von RadioButtons.
     * @param fragment Das Fragment, von welchem aus der Dialog aufgerufen wurde.
     * @param messageData Die darzustellenden Daten in der Dialogansicht und über welche Button/e
     *                    der Dialog geschlossen werden kann.
     */
    public static void showRadioButtonsDialog(Fragment fragment, DialogRadioButtonsModel messageData){

        RadioButtonsDialog newFragment = new RadioButtonsDialog();
        android.support.v4.app.FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();

        Bundle data = new Bundle();
        data.putParcelable("dialog_bundle", messageData);

        newFragment.setTargetFragment(fragment, 0);
        newFragment.setArguments(data);

        newFragment.show(ft, "Alert Dialog Fragment");
    }

    /**
     * Methode zum Anzeigen des modelbasierten Dialogfensters für ein Vokabelobjekt, welches
     * Doppelt vorkommen würde.
     * @param fragment Das Fragment, von welchem aus der Dialog aufgerufen wurde.
     * @param messageData Die darzustellenden Daten in der Dialogansicht.
     */
    public static void showDuplicateWordDialog(Fragment fragment, DialogEditWordModel messageData){

        DuplicateWordDialog newFragment = new DuplicateWordDialog();
        android.support.v4.app.FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();

        Bundle data = new Bundle();
        // Uses the same model type as showDuplicateChoiceDialog; only the dialog class differs.
        data.putParcelable("dialog_bundle", messageData);

        newFragment.setTargetFragment(fragment, 0);
        newFragment.setArguments(data);

        newFragment.show(ft, "Alert Dialog Fragment");
    }

    /**
     * Methode zum Anzeigen des modelbasierten Dialogfensters für ein Vokabelobjekt, welches
     * Doppelt vorkommen würde.
     * @param fragment Das Fragment, von welchem aus der Dialog aufgerufen wurde.
     * @param messageData Die darzustellenden Daten in der Dialogansicht.
     */
    public static void showDuplicateChoiceDialog(Fragment fragment, DialogEditWordModel messageData){

        DuplicateChoiceDialog newFragment = new DuplicateChoiceDialog();
        android.support.v4.app.FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();

        Bundle data = new Bundle();
        // Identical bundle to showDuplicateWordDialog, but handed to a DuplicateChoiceDialog.
        data.putParcelable("dialog_bundle", messageData);

        newFragment.setTargetFragment(fragment, 0);
        newFragment.setArguments(data);

        newFragment.show(ft, "Alert Dialog Fragment");
    }

    /**
     * Methode zum Anzeigen des modelbasierten Dialogfensters für ein Verbobjekt, welches
     * Doppelt vorkommen würde.
     * @param fragment Das Fragment, von welchem aus der Dialog aufgerufen wurde.
     * @param messageData Die darzustellenden Daten in der Dialogansicht.
     */
    public static void showDuplicateVerbDialog(Fragment fragment, DialogEditVerbModel messageData){

        DuplicateVerbDialog newFragment = new DuplicateVerbDialog();
        android.support.v4.app.FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();

        Bundle data = new Bundle();
        data.putParcelable("dialog_bundle", messageData);

        newFragment.setTargetFragment(fragment, 0);
        newFragment.setArguments(data);

        newFragment.show(ft, "Alert Dialog Fragment");
    }


    /**
     * Methode zum Anzeigen eines Dialoges mit einer Textnachricht.
     * @param fragment Das Fragment, von welchem aus der Dialog aufgerufen wurde.
     * @param messageData Die Nachricht, welche in der Dialogansicht angezeigt werden soll.
     */
    public static void showTextDialog(Fragment fragment, String messageData){

        UpgradeDialog newFragment = new UpgradeDialog();
        android.support.v4.app.FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();

        Bundle data = new Bundle();
        // Unlike the other methods, a plain String is stored under "dialog_bundle", so the
        // receiving dialog must read it with getString.
        data.putString("dialog_bundle", messageData);

        newFragment.setTargetFragment(fragment, 0);
        newFragment.setArguments(data);

        newFragment.show(ft, "Alert Dialog Fragment");
    }

    /**
     * Methode zum Anzeigen eines Hinweises auf dem User, dass das Limit an Vokabeleingaben erreicht
     * wurde.
     * @param fragment Das Fragment, von welchem aus der Dialog aufgerufen wurde.
     */
    public static void showAddWordLimitDialog(Fragment fragment){

        // The limit text comes from a string resource and is shown through the same dialog class
        // that showTextDialog uses.
        showTextDialog(fragment, fragment.getString(R.string.add_word_limit));
    }

    /**
     * Methode zum Anzeigen des RateApp-Dialoges, damit der Benutzer eine Bewertung für die App
     * abgeben kann.
     * @param activity Die Activity, von welcher aus der Dialog aufgerufen wurde.
     */
    public static void showRateAppDialog(FragmentActivity activity){

        RateAppDialog newFragment = new RateAppDialog();
        android.support.v4.app.FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

        // No bundle is attached, so this dialog receives no arguments.
        newFragment.show(ft, "Alert Dialog Fragment");
    }
}
