/*
 * Shows six learning boxes with a word count and a proportional fill height each, and animates
 * those counts from an earlier state to the current database counts. It also offers a start
 * button, keyboard toggle, settings, an optional word list and a language info box. onCreateView
 * reads the starting counts and the word list from the arguments or from saved state, loads target
 * counts from VocabularyDatabase, binds the views and draws the starting state without animation.
 * startAmounts, targetAmounts, displayAmounts and currentAmounts are shared by updateBoxAmounts,
 * BoxAmountAnimation and onActivityResult; each animation frame sets displayAmounts between start
 * and target. Request codes arriving in onActivityResult start the box animation, reload the
 * counts after a practice or end holiday mode.
 */
package de.cybedex.vokabelbox.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.CardAnimator;
import de.cybedex.vokabelbox.helper.DialogHelper;
import de.cybedex.vokabelbox.helper.FragmentNavigator;
import de.cybedex.vokabelbox.helper.ImageHelper;
import de.cybedex.vokabelbox.helper.SnackbarHelper;
import de.cybedex.vokabelbox.helper.UiUtils;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.model.ExerciseMode;
import de.cybedex.vokabelbox.model.Language;
import de.cybedex.vokabelbox.models.Dialogs.DialogCardBoxWordListModel;
import de.cybedex.vokabelbox.models.Dialogs.DialogMessageModel;
import de.cybedex.vokabelbox.models.Dialogs.DialogResultListModel;
import de.cybedex.vokabelbox.models.Word;
import de.cybedex.vokabelbox.views.DirectionToggle;
import de.cybedex.vokabelbox.views.NumberBoxView;
import de.cybedex.vokabelbox.views.StepperControl;

import java.util.ArrayList;

// ============================== Fragment Erklärung ==============================
/**
 * Fragment für den Lernbox Modus
 */
// ================================================================================
public class CardBoxStartFragment extends Fragment {

    /**
     * The hosting activity, cast in onAttach; it receives start-practice, menu, my-boxes and
     * refresh-settings requests.
     */
    private OnCardBoxActionListener callback;
    private RelativeLayout topView;
    private LinearLayout bottomView;
    private VocabularyDatabase dataManager;
    /**
     * Index i holds the graphic of box number i + 1, as setupBoxListeners shows; the array is
     * filled in bindViews.
     */
    private RelativeLayout[] boxGraphics = new RelativeLayout[6];
    private NumberBoxView[] boxViews = new NumberBoxView[6];
    private TextView infoBoxText;
    private ImageView flagImage;
    private Button startButton;
    /**
     * The whole number last shown per box during an animated update; updateBoxAmounts compares it
     * with the new value to choose increase or decrease.
     */
    private int[] currentAmounts = new int[6];
    /**
     * Counts from countWordsPerBox, read at indices 0 to 5 next to the six-element arrays and
     * copied into displayAmounts, so it has to hold six values.
     */
    private float[] targetAmounts;
    /**
     * The value each box animates from; it is replaced wholesale by the array from the arguments
     * or the saved state.
     */
    private float[] startAmounts = new float[6];
    /**
     * The values currently drawn, fractional while an animation runs; saved as "box_amount" and
     * read back as startAmounts.
     */
    private float[] displayAmounts = new float[6];
    private ImageView backgroundImage;
    private LinearLayout infoBoxLayout;
    private ArrayList<Word> wordList;
    private ImageView keyboardIcon;
    private ImageView settingsIcon;
    private ImageView wordListIcon;
    private StepperControl plusMinusView;
    private LinearLayout learningDirectionLayout;
    private AppPreferences preferences;

    // interface für hauptactitvity
    public interface OnCardBoxActionListener {
        void onStartPractice();

        void refreshSettings();

        void openAppMenu();

        void openMyBoxes();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity referenz holen
        try {
            // The cast fails when the host activity does not implement the interface, and the
            // error is rethrown with the context's name.
            callback = (OnCardBoxActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException((context.toString() + " must implement OnHeadlineSelectedListener"));
        }
    }

    /**
     * lädt fragment erstellt dann view
     *
     * @param inflater fragment view
     * @param container activty view
     * @param savedInstanceState savebundle
     * @return view
     **/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // lädt fragment inhalt
        View cardBoxPracticeStartLayout = inflater.inflate(R.layout.fragment_card_box_start, container, false);

        // einstellungen holen
        preferences = new AppPreferences(getContext());

        // word liste im speicher holen
        dataManager = VocabularyDatabase.getInstance(getContext());

        // zeige animation ?
        boolean animationCheck = false;

        // maximaler fortschritt vorher festlegen
        targetAmounts = dataManager.countWordsPerBox();

        // bundle da ?
        if (savedInstanceState == null) {

            // On a first creation getArguments() is dereferenced directly, so the fragment has to
            // be created with arguments.
            animationCheck = getArguments().getBoolean("animation_check_bundle");

            wordList = getArguments().getParcelableArrayList("word_list_bundle");
            // May be null; the loop below copies the truncated start values into currentAmounts
            // only when the array is present.
            startAmounts = getArguments().getFloatArray("past_box_amount_bundle");
            // text der textviews holen
            for (int i = 0; i < 6; i++) {
                if (startAmounts != null) {
                    currentAmounts[i] = (int) startAmounts[i];
                }
            }
        }
        // wenn nicht
        else {
            // gespeicherten zustand holen
            startAmounts = savedInstanceState.getFloatArray("box_amount");
            wordList = savedInstanceState.getParcelableArrayList("word_list");
            // Restores the numbers last shown, so a later animated update compares against what
            // was on screen before recreation.
            currentAmounts = savedInstanceState.getIntArray("current_text_view_word_amount");
        }

        // box anzeigebeträge mit startbeträgen initalisieren
        System.arraycopy(startAmounts, 0, displayAmounts, 0, startAmounts.length);

        // layout bei geöffneter tastatur verkleinern
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // niedergeschriebene elemente verbinden
        bindViews(cardBoxPracticeStartLayout);

        // Built only for its side effects on learningDirectionLayout; no reference is kept.
        new DirectionToggle(this, learningDirectionLayout, ExerciseMode.CARD_BOX);

        // beendigt initalisierung
        setupControls();

        ((LinearLayout) cardBoxPracticeStartLayout.findViewById(R.id.btn_appMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.openAppMenu();
            }
        });

        // Draws the starting state: the fills use displayAmounts, which equal the start amounts
        // here, and the numbers are set directly.
        updateBoxAmounts(false);

        // animation starten
        if (animationCheck) {
            // animation dem bildschirm und der date geben
            final CardAnimator cardAnimator = new CardAnimator(this, topView, bottomView, backgroundImage);
            // animation starten
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Runs 500 ms after onCreateView posts it, once the returned view has been
                    // handed to the fragment.
                    cardAnimator.playEntryAnimation();
                }
            }, 500);

        }

        // Has to run after bindViews, which fills boxGraphics.
        setupBoxListeners();

        // information beim starten anzeigen
        if (preferences.takeCardBoxHint()) {
            // Shown only when takeCardBoxHint returns true.
            DialogHelper.showMessageDialog(this, getString(R.string.hint_box_start));
        }

        return cardBoxPracticeStartLayout;
    }

    // initalisiert lernkasten elemente
    private void setupBoxListeners() {

        for (int i = 0; i < 6; i++) {

            // Box numbers are 1-based while the array is 0-based; the final copy is captured by
            // the listener.
            final int boxNumber = i + 1;

            boxGraphics[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The count is queried at click time, so an empty box shows a snackbar instead
                    // of an empty list.
                    if (dataManager.countWordsByLearnStatus(boxNumber) != 0) {
                        showBoxWordList(boxNumber);
                    } else {
                        SnackbarHelper.showSnackbar(getView(), getString(R.string.no_words));
                    }
                }
            });
        }
    }




    private void showResultList() {
        // Hands over the word list from the arguments or saved state; the icon that calls this is
        // shown only when that list is non-null.
        DialogHelper.showResultListDialog(this, new DialogResultListModel(wordList, null, 234));
    }




    private void showBoxWordList(int boxNumber) {

        // Only the box number is passed; the dialog model is built from that number alone.
        DialogHelper.showCardBoxWordListDialog(this, new DialogCardBoxWordListModel( boxNumber));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // keyboard verstecken
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the view exists and the service was found.
        if (getView() != null && imm != null) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    // verbindet niedergscherieben mit auffindbaren elementen
    public void bindViews(View view) {

        // bezeichnung
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.nav_card_box);

        // info box
        infoBoxText = (TextView) view.findViewById(R.id.tv_infoBox);
        flagImage = (ImageView) view.findViewById(R.id.iv_flag);
        startButton = (Button) view.findViewById(R.id.btn_start);
        topView = (RelativeLayout) view.findViewById(R.id.topView);
        bottomView = (LinearLayout) view.findViewById(R.id.bottomView);
        infoBoxLayout = (LinearLayout) view.findViewById(R.id.ll_infoBox);
        LinearLayout plusMinusLayout = (LinearLayout) view.findViewById(R.id.ll_plusMinus);
        wordListIcon = (ImageView) view.findViewById(R.id.iv_wordList);
        keyboardIcon = (ImageView) view.findViewById(R.id.iv_keyboard);
        settingsIcon = (ImageView) view.findViewById(R.id.iv_settings);
        learningDirectionLayout = (LinearLayout) view.findViewById(R.id.ll_learningDirection);
        boxGraphics[0] = (RelativeLayout) view.findViewById(R.id.rl_boxGraphic1);
        boxGraphics[1] = (RelativeLayout) view.findViewById(R.id.rl_boxGraphic2);
        boxGraphics[2] = (RelativeLayout) view.findViewById(R.id.rl_boxGraphic3);
        boxGraphics[3] = (RelativeLayout) view.findViewById(R.id.rl_boxGraphic4);
        boxGraphics[4] = (RelativeLayout) view.findViewById(R.id.rl_boxGraphic5);
        boxGraphics[5] = (RelativeLayout) view.findViewById(R.id.rl_boxGraphic6);;
        backgroundImage = (ImageView) view.findViewById(R.id.iv_background);

        // verbindet niedergeschriebene elemente
        for (int i = 0; i < boxGraphics.length; i++) {

            // The step count between the start and target values sets the speed passed to
            // NumberBoxView: start 3 and target 13 give counter 10 and speed 250. A difference of
            // 0 uses speed 1 to avoid dividing by zero. Integer division gives 0 for differences
            // above 2500.
            int counter = (int) Math.abs(startAmounts[i] - targetAmounts[i]);
            int speed;

            if (counter == 0) {
                speed = 1;
            } else {
                speed = 2500 / counter;
            }


            // The box index i is passed so the view knows which box it draws.
            boxViews[i] = new NumberBoxView(this, boxGraphics[i], i, speed);
        }

        // The stepper control is bound to each new view, also when the view is rebuilt.
        plusMinusView = new StepperControl(this, plusMinusLayout, 234);

    }

    // startet die animation
    public void startBoxAnimation() {

        // instanzierung neuer animation
        BoxAmountAnimation boxAmountsAnimation = new BoxAmountAnimation();

        // starten der animation
        startButton.startAnimation(boxAmountsAnimation);
    }

    // beendigt initalisierung
    public void setupControls() {

        // nur wenn sprache gesetzt ist anzeigen sonst hinzufügen frage
        if (isLanguageNotSet()) {
            // Without a language the info box becomes a prompt and the start button is not
            // updated.
            showAddLanguagePrompt();
        } else {
            updateStartButton();
        }

        // Flips the stored preference first, then redraws the icon from the new value.
        keyboardIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preferences.toggleBoxPracticeKeyboard();
                updateKeyboardIcon();
            }
        });


        // The word list icon is shown and wired only when a word list came from the arguments or
        // the saved state.
        if (wordList != null) {
            wordListIcon.setVisibility(View.VISIBLE);

            wordListIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showResultList();
                }
            });
        } else {
            wordListIcon.setVisibility(View.GONE);
        }

        // Sets the initial icon from the stored preference.
        updateKeyboardIcon();


        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettings();
            }
        });
    }

    private void openSettings() {
        DialogHelper.showCardBoxSettingsDialog(this);
    }

    public void updateKeyboardIcon() {
        // Picks the active or deactivated icon from the current preference value.
        if (preferences.isBoxPracticeKeyboard()) {
            keyboardIcon.setImageResource(R.drawable.ic_keyboard);
        } else {
            keyboardIcon.setImageResource(R.drawable.ic_keyboard_deactivated);
        }
    }
    

    // verteilt boxen neu
    public void refreshBoxes() {
        // fortschritt vorher festlegen
        targetAmounts = dataManager.countWordsPerBox();

        // box anzeigebeträge mit zielbeträgen initalisieren
        System.arraycopy(targetAmounts, 0, displayAmounts, 0, targetAmounts.length);

        // nimmt textfelder auf start position
        updateBoxAmounts(false);
        // Here displayAmounts already equal the new targets, so the numbers jump to their values
        // without animation; startAmounts stays as it was.
        updateStartButton();

    }

    // änder box füllungen größe abhängigk von istwert sollwert differenz
    public void updateBoxAmounts(boolean withAnimation) {

        // speichert prozentualen wert der box woerter pro lektion
        Float[] normalizedBoxAmounts = new Float[6];

        // summe aller z. zt. in der lernbox liegender wörter
        float displayAmountsSum = 0;
        // Adds up the values currently drawn; the fill heights are shares of this total.
        for (Float listItem : displayAmounts) {
            displayAmountsSum += listItem;
        }

        // division durch 0 verhinden
        if (displayAmountsSum == 0) {
            // When every box is empty the divisor becomes 1, so every fraction is 0 instead of
            // NaN.
            displayAmountsSum = 1;
        }

        // berechnet prozentualen wert der boxen
        for (int i = 0; i < normalizedBoxAmounts.length; i++) {
            // Example: displayed values {2, 6, 0, 0, 0, 2} sum to 10 and give fractions 0.2, 0.6,
            // 0, 0, 0, 0.2, so the six fills add up to 1.
            normalizedBoxAmounts[i] = (displayAmounts[i] / displayAmountsSum);
        }
        // verteile worte auf entsprechende boxen
        for (int i = 0; i < 6; i++) {

            // passt prozentuale füllhöhe an
            boxViews[i].setFillFraction(normalizedBoxAmounts[i]);

            int displayValue;

            // aufziehn und abziehen mit gleicher genauigkeit
            if (startAmounts[i] > targetAmounts[i]) {
                // Counting down uses floor and counting up uses ceil, so the shown number leaves
                // its start value as soon as the value moves. Start 10 and target 4 with 7.3
                // displayed show 7; start 4 and target 10 with 4.2 displayed show 5.
                displayValue = (int) Math.floor(displayAmounts[i]);
            } else {
                displayValue = (int) Math.ceil(displayAmounts[i]);
            }

            // zahl hochziehen
            if (withAnimation) {

                // aufwerten
                if (currentAmounts[i] < displayValue) {

                    // The number view is called only when the rounded value changed; an equal
                    // value makes no call.
                    boxViews[i].increaseAmount(String.valueOf(displayValue));

                    // abwerten
                } else if (currentAmounts[i] > displayValue) {

                    boxViews[i].decreaseAmount(String.valueOf(displayValue));

                }
                // aktuellen wert bei änderung abspeichern
                currentAmounts[i] = displayValue;
                // zahl festlegen
            } else {
                // Without animation the value is truncated and currentAmounts is left as it was.
                boxViews[i].setAmount(String.valueOf((int) displayAmounts[i]));
            }
        }
    }

    // boolean ob sprache gesetzt ist
    public boolean isLanguageNotSet() {
        // True only when the database reports Language.NOT_SET.
        return dataManager.getCurrentLanguage() == Language.NOT_SET;
    }

    // aktuallisiert start button
    public void updateStartButton() {

        Language currentLanguage = dataManager.getCurrentLanguage();

        // text boox und fahne aktuallisieren
        updateInfoText();
        // Takes the flag from the current language.
        flagImage.setImageResource(currentLanguage.getFlagResId());

        // Holiday mode takes precedence: the button then offers to end holiday mode instead of
        // starting a practice.
        if (preferences.isHolidayMode()) {
            startButton.setText(getString(R.string.end_holiday_mode));
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showEndHolidayDialog();
                }
            });
        } else {
            // With no words to gather, the button starts nothing
            if (dataManager.countGatheringWords() == 0) {
                // Passing a null listener removes a listener set by an earlier call, so the button
                // does nothing.
                startButton.setText(R.string.no_words);
                startButton.setOnClickListener(null);
            } else {
                startButton.setText(R.string.start);

                // onclick listener setzen
                startButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // startet ripple animation mit enstprechenden treffpunkt
                        ImageHelper.showOverlays(UiUtils.viewToBitmap(topView), UiUtils.captureViewWithButton(getActivity(), bottomView, startButton),
                                getActivity(), startButton.getHeight());
                        // The overlays are shown from snapshots of both halves of the screen
                        // before the activity is asked to start the practice.
                        callback.onStartPractice();
                    }
                });
            }
        }
    }



    // startet dialog abfrage beim beeneden des urlaubs
    public void showEndHolidayDialog() {
        // Request code 253 returns in onActivityResult, which ends holiday mode.
        DialogHelper.showMessageModelDialog(this, new DialogMessageModel(
                getString(R.string.end_holiday_mode),
                getString(R.string.dialog_end_holiday_mode_message),
                getString(R.string.yes),
                getString(R.string.no),
                null,
                253
        ));
    }

    // zeigt erinneruneg hinzufüge anfrage an sonst
    public void showAddLanguagePrompt() {
        // Replaces the language text with a prompt and shows the neutral flag.
        infoBoxText.setText(R.string.add_language);
        flagImage.setImageResource(R.drawable.flag_united_nations);

        infoBoxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInfoBoxClick();
            }
        });
    }

    private void onInfoBoxClick() {
        // With no current box the activity opens the box list; otherwise the language popup opens
        // only when used languages exist, and else the click does nothing.
        if (dataManager.getCurrentBox() == null) {
            callback.openMyBoxes();
        } else if (dataManager.getUsedLanguages().size() != 0) {
            FragmentNavigator.showLanguageDropDownPopup(this, infoBoxLayout);
        }
    }

    // erneuert text in info box
    public void updateInfoText() {

        Language currentLanguage = dataManager.getCurrentLanguage();

        // setzt zeichen info set als selected stil in spannable objekt
        SpannableString currentLanguageSpannable = new SpannableString(
                getString(currentLanguage.getNameResId()) + " " +
                        String.valueOf(currentLanguage.getTrainingCount()));

        // The red span starts at the end of the name and so covers the space and the count: a
        // seven-letter name followed by " 12" colours indices 7 to 10.
        currentLanguageSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.red_400)),
                getString(currentLanguage.getNameResId()).length(), currentLanguageSpannable.length(), 0);

        // setzt spannable objekt als text in text feld
        infoBoxText.setText(currentLanguageSpannable, TextView.BufferType.SPANNABLE);

        // zeigt start button wieder an wenn dieser versteckt wurde
        startButton.setVisibility(View.VISIBLE);

        // info box klickbar machen
        infoBoxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInfoBoxClick();
            }
        });
    }

    // zieht die boxen aus
    private class BoxAmountAnimation extends Animation {

        public BoxAmountAnimation() {
            super();

            // The animation runs 2000 ms and uses startButton only as its host;
            // applyTransformation leaves the Transformation as it is.
            this.setDuration(2000);
            this.setInterpolator(new AccelerateDecelerateInterpolator());
        }

        // passt anzahl der wörter in den boxen an
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // anzahl wörter anpassen
            for (int i = 0; i < startAmounts.length; i++) {
                // Linear blend per box; start 4, target 10 and interpolatedTime 0.5 give 7.
                displayAmounts[i] = startAmounts[i] + ((targetAmounts[i] - startAmounts[i]) * (interpolatedTime));
            }
            // anzeige aktualisieren
            updateBoxAmounts(true);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the values currently drawn, so a recreation during an animation resumes from
        // them; onCreateView starts no box animation when it restores state.
        outState.putFloatArray("box_amount", displayAmounts);
        outState.putParcelableArrayList("word_list", wordList);

        outState.putIntArray("current_text_view_word_amount", currentAmounts);
    }

    // beendet laufende animationen
    @Override
    public void onDetach() {
        super.onDetach();
        // startButton stands in for all views bound in bindViews; before binding nothing is
        // cleared.
        if (startButton != null) {
            startButton.clearAnimation();
            topView.clearAnimation();
            bottomView.clearAnimation();
            backgroundImage.clearAnimation();
        }
    }

    // animation starten
    private void startAnimation() {
        // läd anziehenden animation mit delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Starts 500 ms after onActivityResult handles request code 219.
                startBoxAnimation();
            }
        }, 500);
    }

    // beendet urlaubsmodus
    private void endHolidayMode() {
        // speichert dass urlaubsmodus beendet ist
        preferences.toggleHolidayMode();
        // aktuallisiert start button und boxen
        updateStartButton();
    }

    // bei rückgabe von anderen fragmenten evtl dort ausgeführte aktionen rückgängig machen/weiterführen
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code is checked; resultCode and data are not read.
        switch (requestCode) {

            // startet box animation verzögert
            case 219:

                // Runs the box animation after a 500 ms delay with the start and target values as
                // they are.
                startAnimation();
                break;

            // passt wort box an nach treffer resultat
            case 210:


                // zielwerte werden neue startwerte
                // The old targets become the new starting point before the targets are reloaded,
                // so the animation runs from the previous state to the state after the practice.
                System.arraycopy(targetAmounts, 0, startAmounts, 0, targetAmounts.length);
                // After a practice the old word list no longer applies.
                wordList = null;
                targetAmounts = dataManager.countWordsPerBox();

                // restet alle boxen
                for (int i = 0; i < 6; i++) {
                    // The numbers restart from the old values so the animation counts from there
                    // to the new targets.
                    currentAmounts[i] = (int) startAmounts[i];
                }
                // animation der boxen startet
                updateStartButton();
                // The button is updated first, since the number of words to gather may have
                // changed.
                startBoxAnimation();

                // benachrichtigt activity nach kurzer zeit
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The activity is told 400 ms after the box animation starts.
                        callback.refreshSettings();
                    }
                }, 400);
                break;

            case 253:
                // Toggles the holiday preference and rebuilds the start button.
                endHolidayMode();
                break;


        }
    }
}
