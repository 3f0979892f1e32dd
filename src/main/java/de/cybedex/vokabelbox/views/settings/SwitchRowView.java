/*
 * Ties a switch row to one on/off preference: notifications (3), vibration (4) or sound (5). The
 * constructor finds the views, draws the icon for the stored state and labels the switch. Only
 * then does it load the stored state into the switch and attach the change listener. Each change
 * flips the preference in AppPreferences and redraws the icon from the stored value, so icon and
 * switch follow the preference.
 */
package de.cybedex.vokabelbox.views.settings;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.fragments.SettingsFragment;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.UiUtils;

/**
 * Manages switch rows for settings like notifications, vibration, and sound.
 * Updates icon based on toggle state.
 */
public class SwitchRowView {

    private SettingsFragment fragment;
    private View rootView;
    private int mode;
    private AppPreferences preferences;
    private ImageView icon;
    private SwitchCompat toggle;


    public SwitchRowView(SettingsFragment fragment, View rootView, int mode) {
        this.fragment = fragment;
        this.rootView = rootView;
        this.mode = mode;
        this.preferences = new AppPreferences(fragment.getContext());

        findViews();
        updateIcon();
        setLabel();
        setupSwitch();
    }

    private void findViews() {
        icon = rootView.findViewById(R.id.imageView);
        toggle = rootView.findViewById(R.id.switchCompat);
    }

    private void setupSwitch() {
        // The stored value is set before the listener is attached; setting it afterwards would
        // fire onCheckedChanged and flip the preference on load.
        toggle.setChecked(readPreference());
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Ignores isChecked and flips the stored value instead, which keeps both equal because
            // each change moves the switch by one state.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggle the appropriate preference
                togglePreference();

                // Vibrate if vibration was just enabled
                if (mode == 4 && readPreference()) {
                    // Checked after the toggle, so switching vibration on calls vibrateIfEnabled
                    // and switching it off does not.
                    UiUtils.vibrateIfEnabled(fragment.getContext());
                }

                // Redrawn from the stored value after the toggle, so the icon shows the new state.
                updateIcon();
            }
        });
    }

    private void setLabel() {
        switch (mode) {
            case 3:
                toggle.setText(R.string.notification);
                break;
            case 4:
                toggle.setText(R.string.vibration);
                break;
            case 5:
                toggle.setText(R.string.sound);
                break;
        }
    }

    /**
     * Picks the on or off drawable from the stored value; for example, with sound off, mode 5 gets
     * ic_volume_off.
     */
    private void updateIcon() {
        int iconRes = 0;
        switch (mode) {
            case 3:
                iconRes = readPreference() ? R.drawable.ic_notification_on : R.drawable.ic_notification_off;
                break;
            case 4:
                iconRes = readPreference() ? R.drawable.ic_vibration_on : R.drawable.ic_vibration_off;
                break;
            case 5:
                iconRes = readPreference() ? R.drawable.ic_volume : R.drawable.ic_volume_off;
                break;
        }
        icon.setImageResource(iconRes);
    }

    /**
     * Unhandled modes read as true, and togglePreference leaves them unchanged.
     */
    private boolean readPreference() {
        switch (mode) {
            case 3:
                return preferences.isNotifications();
            case 4:
                return preferences.isVibration();
            case 5:
                return preferences.isSound();
            default:
                return true;
        }
    }

    private void togglePreference() {
        switch (mode) {
            case 3:
                preferences.toggleNotifications();
                break;
            case 4:
                preferences.toggleVibration();
                break;
            case 5:
                preferences.toggleSound();
                break;
        }
    }
}
