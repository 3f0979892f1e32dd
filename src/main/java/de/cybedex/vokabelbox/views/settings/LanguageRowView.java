/*
 * Shows the chosen native language as a name and a flag in a settings row, and opens a chooser
 * dialog when the row is tapped. Everything is wired in findViews at construction. updateLanguage
 * rereads the native language from the VocabularyDatabase singleton and redraws the row, and being
 * public it can be called again to redraw it.
 */
package de.cybedex.vokabelbox.views.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.fragments.SettingsFragment;
import de.cybedex.vokabelbox.helper.DialogHelper;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.model.Language;
import de.cybedex.vokabelbox.models.Dialogs.DialogChooseLanguageModel;

/**
 * Manages the native language selection row in settings.
 * Displays current language flag and name, opens language chooser dialog on click.
 */
public class LanguageRowView {

    private SettingsFragment fragment;
    private View rootView;
    private TextView languageName;
    private ImageView flagIcon;
    /**
     * Supplies the list of languages offered by the chooser dialog.
     */
    private VocabularyDatabase languageManager;


    public LanguageRowView(SettingsFragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
        this.languageManager = VocabularyDatabase.getInstance(fragment.getContext());

        findViews();
    }

    private void findViews() {
        LinearLayout languageLayout = rootView.findViewById(R.id.ll_chooseLanguage);
        TextView headline = rootView.findViewById(R.id.tv_headline);
        ImageView infoIcon = rootView.findViewById(R.id.iv_info);
        languageName = rootView.findViewById(R.id.tv_language);
        flagIcon = rootView.findViewById(R.id.iv_flag);

        headline.setText(R.string.native_language);

        // INVISIBLE hides the icon but keeps its space, so the row keeps the same layout as rows
        // that show the icon.
        infoIcon.setVisibility(View.INVISIBLE);

        // Runs only after languageName and flagIcon are assigned, since it writes to both.
        updateLanguage();

        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLanguageDialog();
            }
        });
    }

    /**
     * Looks the database up again instead of using languageManager. getNaLanguage must return a
     * language, because its name and flag resource ids are read directly.
     */
    public void updateLanguage() {
        VocabularyDatabase lm = VocabularyDatabase.getInstance(fragment.getContext());
        Language naLang = lm.getNaLanguage();

        languageName.setText(fragment.getContext().getString(naLang.getNameResId()));
        flagIcon.setImageResource(naLang.getFlagResId());
    }

    private void showLanguageDialog() {
        // The dialog lists only the languages allowed as native language and receives 209 as its
        // final argument.
        DialogChooseLanguageModel dialogModel = new DialogChooseLanguageModel(
                fragment.getStringRes(R.string.select_na_language),
                languageManager.getLanguagesForNa(),
                209
        );
        DialogHelper.showChooseLanguageDialog(fragment, dialogModel);
    }
}
