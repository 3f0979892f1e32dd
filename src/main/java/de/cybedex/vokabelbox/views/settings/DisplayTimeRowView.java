/*
 * Sets up a settings row for a stepped value: modes 20 and 21 label the two display-time rows, and
 * mode 22 labels the font-size row. The value itself is handled by a StepperControl built on the
 * row's plus/minus layout with the same mode; this class only sets the headline and hides the info
 * icon.
 */
package de.cybedex.vokabelbox.views.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.fragments.SettingsFragment;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.views.StepperControl;

/**
 * Manages display time settings rows for answer and wrong answer duration.
 */
public class DisplayTimeRowView implements View.OnClickListener {

    private SettingsFragment fragment;
    private View rootView;
    private int mode;
    private AppPreferences preferences;
    private TextView headline;
    private ImageView infoIcon;


    public DisplayTimeRowView(SettingsFragment fragment, View rootView, int mode) {
        this.fragment = fragment;
        this.rootView = rootView;
        this.mode = mode;
        this.preferences = new AppPreferences(fragment.getContext());

        findViews();
        setHeadline();
        setupInfoIcon();
    }

    private void findViews() {
        headline = rootView.findViewById(R.id.tv_headline);
        infoIcon = rootView.findViewById(R.id.iv_info);

        LinearLayout plusMinusLayout = rootView.findViewById(R.id.ll_plusMinus);

        // Setup stepper control
        new StepperControl(fragment, plusMinusLayout, mode);
    }

    private void setHeadline() {
        switch (mode) {
            case 20:
                headline.setText(R.string.display_time);
                break;
            case 21:
                headline.setText(R.string.display_time_wrong_answer);
                break;
            case 22:
                headline.setText(R.string.font_size);
                break;
        }
    }

    /**
     * All three handled modes hide the icon, so it cannot be tapped in them.
     */
    private void setupInfoIcon() {
        switch (mode) {
            case 22:
            case 20:
            case 21:
                infoIcon.setVisibility(View.GONE);
                break;
        }

        infoIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }
}
