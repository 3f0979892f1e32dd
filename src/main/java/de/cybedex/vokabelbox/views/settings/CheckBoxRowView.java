/*
 * Binds one checkbox row to a boolean learning preference chosen by mode (10, 11, 12, 14, 16, 17
 * or 19). The constructor loads the stored value into the checkbox and sets its label and info
 * icon. After that, each checkbox click flips the same stored preference, so box and preference
 * stay in step because they start from the same value. The info icon opens a dialog only in mode
 * 11.
 */
package de.cybedex.vokabelbox.views.settings;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.fragments.SettingsFragment;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.DialogHelper;

/**
 * Manages checkbox rows for learning settings preferences.
 */
public class CheckBoxRowView implements View.OnClickListener {

    private SettingsFragment fragment;
    private View rootView;
    /**
     * Each handled mode maps to one label, one read and one toggle of a preference, so adding a
     * mode means adding it to every switch in this class.
     */
    private int mode;
    private AppPreferences preferences;
    private AppCompatCheckBox checkBox;
    private ImageView infoIcon;


    public CheckBoxRowView(SettingsFragment fragment, View rootView, int mode) {
        this.fragment = fragment;
        this.rootView = rootView;
        this.mode = mode;
        this.preferences = new AppPreferences(fragment.getContext());

        findViews();
        setupCheckBox();
        setupInfoIcon();
    }

    private void findViews() {
        checkBox = rootView.findViewById(R.id.checkBox);
        infoIcon = rootView.findViewById(R.id.iv_info);
    }

    private void setupCheckBox() {
        // The box is checked before the listener is attached, and setChecked does not raise
        // onClick, so loading the state never flips the preference.
        boolean state = readPreference();
        checkBox.setChecked(state);
        checkBox.setOnClickListener(this);

        // Set label based on mode
        switch (mode) {
            case 12:
                checkBox.setText(R.string.random_length);
                break;
            case 11:
                checkBox.setText(R.string.special_character);
                break;
            case 10:
                checkBox.setText(R.string.upper_and_lowercase);
                break;
            case 14:
                checkBox.setText(R.string.automatic_translation);
                break;
            case 16:
                checkBox.setText(R.string.synonyms_random);
                break;
            case 17:
                checkBox.setText(R.string.synonyms_read_all);
                break;
            case 19:
                checkBox.setText(R.string.show);
                break;
        }
    }

    /**
     * An unhandled mode reads as true, so its box starts checked, and togglePreference then does
     * nothing for it.
     */
    private boolean readPreference() {
        switch (mode) {
            case 12:
                return preferences.isRandomLength();
            case 11:
                return preferences.isSpecialCharacters();
            case 10:
                return preferences.isCaseSensitive();
            case 14:
                return preferences.isTranslateCaps();
            case 16:
                return preferences.isRandomSynonyms();
            case 17:
                return preferences.isReadAllSynonyms();
            case 19:
                return preferences.isShowNote();
            default:
                return true;
        }
    }

    /**
     * Flips the stored value instead of writing the box's checked state. One click changes both
     * the box and the preference once, so they stay equal; for example, an unchecked random-length
     * box becomes checked and isRandomLength goes from false to true.
     */
    private void togglePreference() {
        switch (mode) {
            case 12:
                preferences.toggleRandomLength();
                break;
            case 11:
                preferences.toggleSpecialCharacters();
                break;
            case 10:
                preferences.toggleCaseSensitive();
                break;
            case 14:
                preferences.toggleTranslateCaps();
                break;
            case 16:
                preferences.toggleRandomSynonyms();
                break;
            case 17:
                preferences.toggleReadAllSynonyms();
                break;
            case 19:
                preferences.toggleShowNote();
                break;
        }
    }

    /**
     * Only mode 11 shows its icon. The listener is added for every mode, but onInfoClick reacts to
     * mode 11 alone.
     */
    private void setupInfoIcon() {
        switch (mode) {
            case 10:
            case 12:
            case 14:
            case 16:
            case 17:
            case 19:
                infoIcon.setVisibility(View.GONE);
                break;
            case 11:
                infoIcon.setVisibility(View.VISIBLE);
                break;
        }

        infoIcon.setOnClickListener(this);
    }

    private void onInfoClick() {
        switch (mode) {
            case 11:
                DialogHelper.showMessageDialog(fragment, fragment.getStringRes(R.string.info_special_character));
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The checkbox and the icon share this listener, so the view id selects the action.
        switch (view.getId()) {
            case R.id.checkBox:
                togglePreference();
                break;
            case R.id.iv_info:
                onInfoClick();
                break;
        }
    }

}
