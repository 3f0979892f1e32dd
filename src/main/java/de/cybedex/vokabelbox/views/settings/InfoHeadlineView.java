/*
 * Shows a plain headline row for word list (9), add word (13), synonyms (15) or notes (18), with
 * an info icon that opens a message dialog when tapped. It keeps no preferences: mode alone
 * selects the headline text, whether the icon shows and which explanation the dialog gives.
 */
package de.cybedex.vokabelbox.views.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.fragments.SettingsFragment;
import de.cybedex.vokabelbox.helper.DialogHelper;

/**
 * Manages info headline rows for word list, add word, synonyms, and notes.
 * Displays headline and optional info icon that shows dialog on click.
 */
public class InfoHeadlineView implements View.OnClickListener {

    private SettingsFragment fragment;
    private View rootView;
    /**
     * Only 9, 13, 15 and 18 are handled; other values leave the headline and icon as the layout
     * defines them.
     */
    private int mode;
    private TextView headline;
    private ImageView infoIcon;


    public InfoHeadlineView(SettingsFragment fragment, View rootView, int mode) {
        this.fragment = fragment;
        this.rootView = rootView;
        this.mode = mode;

        findViews();
        setHeadline();
        setupInfoIcon();
    }

    private void findViews() {
        headline = rootView.findViewById(R.id.tv_headline);
        infoIcon = rootView.findViewById(R.id.iv_info);
    }

    private void setHeadline() {
        switch (mode) {
            case 13:
                headline.setText(R.string.add_word);
                break;
            case 18:
                headline.setText(R.string.notes);
                break;
            case 15:
                headline.setText(R.string.synonyms);
                break;
            case 9:
                headline.setText(R.string.nav_word_list);
                break;
        }
    }

    /**
     * Mode 9 hides the icon, and showInfoDialog has no text for it. The other handled modes show
     * the icon and each have a matching dialog.
     */
    private void setupInfoIcon() {
        switch (mode) {
            case 13:
            case 15:
            case 18:
                infoIcon.setVisibility(View.VISIBLE);
                break;
            case 9:
                infoIcon.setVisibility(View.GONE);
                break;
        }

        // The listener is attached whatever the visibility, but a hidden view receives no taps.
        infoIcon.setOnClickListener(this);
    }

    /**
     * Each mode with a visible icon maps to one string shown in a simple message dialog; for
     * example, mode 15 shows the synonyms explanation.
     */
    private void showInfoDialog() {
        switch (mode) {
            case 13:
                DialogHelper.showMessageDialog(fragment, fragment.getStringRes(R.string.info_capital_first_letter));
                break;
            case 15:
                DialogHelper.showMessageDialog(fragment, fragment.getStringRes(R.string.info_synonyms));
                break;
            case 18:
                DialogHelper.showMessageDialog(fragment, fragment.getStringRes(R.string.info_note));
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_info:
                showInfoDialog();
                break;
        }
    }
}
