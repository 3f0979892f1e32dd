/*
 * Builds one settings row of a headline, an info icon and two buttons, and handles taps on them;
 * the int mode chosen by the caller decides everything. The constructor finds the views, then sets
 * the title, the info icon and the buttons, each by switching on mode. A single onClick routes
 * taps by view id to the left, right or info handler. That handler either passes a numeric action
 * code to SettingsFragment.handleActionCode, opens a dialog through DialogHelper, or, for mode 24,
 * flips holiday mode in AppPreferences and redraws the left button. Modes 6, 7 and 8 are
 * export/import pairs, 23 is the reset pair and 24 a single toggle.
 */
package de.cybedex.vokabelbox.views.settings;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.fragments.SettingsFragment;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.DialogHelper;
import de.cybedex.vokabelbox.models.Dialogs.DialogMessageModel;

/**
 * Manages button rows for import/export, reset, and holiday mode settings.
 */
public class ButtonRowView implements View.OnClickListener {

    private SettingsFragment fragment;
    private View rootView;
    /**
     * Selects the kind of row. The shown code handles 6, 7, 8, 23 and 24; any other value leaves
     * texts and backgrounds as the layout sets them, and taps then do nothing.
     */
    private int mode;
    /**
     * Used to read and flip holiday mode and to check premium status.
     */
    private AppPreferences preferences;
    private TextView headline;
    private Button leftButton;
    private Button rightButton;
    private ImageView infoIcon;


    public ButtonRowView(SettingsFragment fragment, View rootView, int mode) {
        this.fragment = fragment;
        this.rootView = rootView;
        this.mode = mode;
        // Created before the setup calls, because setupButtons reads holiday mode through
        // updateActivateButton for mode 24.
        this.preferences = new AppPreferences(fragment.getContext());

        // findViews must run first, since every later step writes to the views it looks up.
        findViews();
        setTitle();
        setupInfoIcon();
        setupButtons();
    }

    private void findViews() {
        headline = rootView.findViewById(R.id.tv_headline);
        infoIcon = rootView.findViewById(R.id.iv_info);
        leftButton = rootView.findViewById(R.id.button1);
        // The right-hand button is looked up by the id btn_buyUpgrade, and onClick matches this
        // same id, so both must change together.
        rightButton = rootView.findViewById(R.id.btn_buyUpgrade);
    }

    private void setTitle() {
        switch (mode) {
            case 6:
                headline.setText(R.string.nav_word_list);
                break;
            case 7:
                headline.setText(R.string.irregular_verbs);
                break;
            case 8:
                headline.setText(R.string.database);
                break;
            case 23:
                headline.setText(R.string.reset_settings);
                break;
            case 24:
                headline.setText(R.string.holiday_mode);
                break;
        }
    }

    /**
     * Every branch registers this object as the icon's click listener, so only visibility varies.
     * A hidden icon (modes 8 and 23) cannot be tapped.
     */
    private void setupInfoIcon() {
        switch (mode) {
            case 6:
            case 7:
                infoIcon.setVisibility(View.VISIBLE);
                infoIcon.setOnClickListener(this);
                break;
            case 8:
            case 24:
                // Modes 8 and 24 share this branch, and the inner check shows the icon for 24
                // only.
                if (mode == 24) {
                    infoIcon.setVisibility(View.VISIBLE);
                } else {
                    infoIcon.setVisibility(View.GONE);
                }
                infoIcon.setOnClickListener(this);
                break;
            case 23:
                infoIcon.setVisibility(View.GONE);
                infoIcon.setOnClickListener(this);
                break;
            default:
                infoIcon.setOnClickListener(this);
                break;
        }
    }

    private void setupButtons() {
        // Listeners are attached for every mode, before styling, so taps reach the click handlers
        // even for modes the switch below does not style.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        switch (mode) {
            case 6:
            case 7:
            case 8:
                leftButton.setBackgroundResource(R.drawable.background_button_orange_complete);
                rightButton.setBackgroundResource(R.drawable.background_button_orange_complete);
                leftButton.setText(R.string.export);
                rightButton.setText(R.string.import_data);
                break;
            case 23:
                leftButton.setBackgroundResource(R.drawable.background_button_red);
                rightButton.setBackgroundResource(R.drawable.background_button_red);
                leftButton.setText(R.string.card_box_settings);
                rightButton.setText(R.string.learning_progress_settings);
                break;

            // Holiday mode uses only the left button as an on/off toggle, and GONE removes the
            // right one from the layout.
            case 24:
                updateActivateButton();
                rightButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Derives the left button's look from the stored flag rather than a field, so it can be called
     * again after each toggle: off shows a green Activate, on shows a red Deactivate.
     */
    private void updateActivateButton() {
        boolean holidayMode = preferences.isHolidayMode();

        if (!holidayMode) {
            leftButton.setBackgroundResource(R.drawable.background_button_green_complete);
            leftButton.setText(R.string.activate);
        } else {
            leftButton.setBackgroundResource(R.drawable.background_button_red);
            leftButton.setText(R.string.deactivate);
        }
    }

    private void onLeftButtonClick() {
        switch (mode) {
            // Each export mode sends its own action code: 6 sends 226, 7 sends 228 and 8 sends
            // 230. The matching import codes on the right button are each one higher.
            case 6:
                fragment.handleActionCode(226);
                break;
            case 7:
                fragment.handleActionCode(228);
                break;
            case 8:
                fragment.handleActionCode(230);
                break;
            case 23:
                // The reset is not done here; a confirm dialog is shown instead, with null as its
                // fifth argument and 222 as the code that tells it apart from the
                // learning-progress reset (223).
                DialogMessageModel dialogModel = new DialogMessageModel(
                        fragment.getStringRes(R.string.reset),
                        fragment.getStringRes(R.string.dialog_reset_card_box_substring),
                        fragment.getStringRes(R.string.reset),
                        fragment.getStringRes(R.string.cancel),
                        null, 222
                );

                DialogHelper.showMessageModelDialog(fragment, dialogModel);
                break;

            case 24:
                // Toggle first, then redraw, so the button reads the new value. For example, an
                // inactive holiday mode becomes active and the button turns red with Deactivate.
                preferences.toggleHolidayMode();
                updateActivateButton();
                break;
        }
    }

    private void onRightButtonClick() {
        switch (mode) {
            case 6:
                fragment.handleActionCode(227);
                break;
            case 7:
                fragment.handleActionCode(229);
                break;
            // Database import depends on premium status: without it, a text dialog explains the
            // limit and action code 231 is never sent.
            case 8:
                if (!preferences.isPremium()) {
                    DialogHelper.showTextDialog(fragment, fragment.getStringRes(R.string.import_database_limit));
                } else {
                    fragment.handleActionCode(231);
                }
                break;
            case 23:
                DialogMessageModel dialogModel = new DialogMessageModel(
                        fragment.getStringRes(R.string.reset),
                        fragment.getStringRes(R.string.dialog_reset_learning_progress_substring),
                        fragment.getStringRes(R.string.reset),
                        fragment.getStringRes(R.string.cancel),
                        null, 223
                );

                DialogHelper.showMessageModelDialog(fragment, dialogModel);
                break;
        }
    }


    /**
     * Modes 6 and 7 show a dialog with OK, no cancel text and a template text, tagged 224 or 225.
     * Mode 24 shows a plain message, and modes 8 and 23 hide the icon.
     */
    private void onInfoClick() {
        switch (mode) {
            case 6:
                DialogMessageModel dialogModel = new DialogMessageModel(
                        fragment.getStringRes(R.string.hint),
                        fragment.getStringRes(R.string.info_import_export_list),
                        fragment.getStringRes(R.string.ok),
                        null,
                        fragment.getStringRes(R.string.template),
                        224
                );
                DialogHelper.showMessageModelDialog(fragment, dialogModel);
                break;
            case 7:
                // Reuses the dialogModel variable declared in case 6, since all cases of a switch
                // share one scope.
                dialogModel = new DialogMessageModel(
                        fragment.getStringRes(R.string.hint),
                        fragment.getStringRes(R.string.info_verb_import_export_list),
                        fragment.getStringRes(R.string.ok),
                        null,
                        fragment.getStringRes(R.string.template),
                        225
                );
                DialogHelper.showMessageModelDialog(fragment, dialogModel);
                break;
            case 24:
                DialogHelper.showMessageDialog(fragment, fragment.getStringRes(R.string.info_holiday_mode));
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // All three views share this listener, so the view id decides which handler runs; other
        // ids are ignored.
        switch (view.getId()) {
            case R.id.button1:
                onLeftButtonClick();
                break;
            case R.id.btn_buyUpgrade:
                onRightButtonClick();
                break;
            case R.id.iv_info:
                onInfoClick();
                break;
        }
    }

}
