/*
 * Shows the user's current language card, current box card and a sortable list of boxes, all read
 * from the VocabularyDatabase singleton. Menus and popups open dialogs through DialogHelper with
 * numeric request codes, and the results come back through onActivityResult. That method
 * dispatches on the code to add, delete, rename, sort or language handlers, which change the
 * database and then call refresh. refresh redraws both cards and reloads the list on an AsyncTask.
 * The list load reads the shared sortMode and fills the boxes list that the BoxAdapter also holds.
 * The host activity must implement MyBoxesListener, which onAttach enforces with a cast.
 */
package de.cybedex.vokabelbox.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.adapters.BoxAdapter;
import de.cybedex.vokabelbox.helper.DialogHelper;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.model.Language;
import de.cybedex.vokabelbox.models.Box;
import de.cybedex.vokabelbox.models.Dialogs.DialogCardBoxWordListModel;
import de.cybedex.vokabelbox.models.Dialogs.DialogChooseLanguageModel;
import de.cybedex.vokabelbox.models.Dialogs.DialogEditTextModel;
import de.cybedex.vokabelbox.models.Dialogs.DialogMessageModel;
import de.cybedex.vokabelbox.popups.CollectionListPopup;
import de.cybedex.vokabelbox.popups.ReducedMenuPopup;
import de.cybedex.vokabelbox.popups.SortMenuPopup;
import de.cybedex.vokabelbox.popups.WordMenuPopup;

import java.util.ArrayList;

public class MyBoxesFragment extends Fragment {

    /**
     * Contract the host activity fulfils; onAttach casts the context to it, so attaching to an
     * activity that does not implement it throws ClassCastException.
     */
    public interface MyBoxesListener {

        /**
         * Called whenever the data has been changed
         */
        void refreshSettings();

        /**
         * Called when a box has been deleted
         */
        void onBoxDeleted();

        /**
         * Called when the menu for the app should be shown
         */
        void openAppMenu();
    }

    private LinearLayout languageLayout;
    private LinearLayout boxLayout;
    private TextView languageInfoText;
    private TextView boxInfoText;
    private ImageView languageFlag;
    private TextView learnIndexText;
    private TextView wordCountView;
    private ImageButton languageMenuButton;
    private ImageButton boxMenuButton;
    private RecyclerView boxList;
    private ProgressBar progressBar;
    private ImageView sortButton;
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so every
     * view-building method can use it.
     */
    private VocabularyDatabase dataHelper;

    private BoxAdapter boxAdapter;
    /**
     * The same list instance is handed to BoxAdapter, so LoadBoxesTask clears and refills it in
     * place rather than replacing the reference; a new list assigned here would no longer be seen
     * by the adapter.
     */
    private ArrayList<Box> boxes = new ArrayList<>();
    /**
     * Sort key passed to getBoxesSorted; it is saved under "sort_list_nr" across recreation and
     * replaced by the sort popup result (request 260).
     */
    private Integer sortMode = 0;
    private MyBoxesListener listener;

    public MyBoxesFragment() {
    }

    /**
     * Both the database handle and the listener are captured here, before any view exists, because
     * later click handlers and result handlers use them without null checks.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        dataHelper = VocabularyDatabase.getInstance(getActivity());

        try {
            listener = (MyBoxesListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_boxes, container, false);

        // The sort mode saved under "sort_list_nr" in onSaveInstanceState is restored here, before
        // refresh(false) starts the load that reads it.
        if (savedInstanceState != null) {
            sortMode = savedInstanceState.getInt("sort_list_nr");
        }

        // bindViews ends in setupRecycler, which already starts one list load; refresh(false) then
        // fills the cards and starts another, unanimated load.
        bindViews(rootView);
        setClickListeners();
        refresh(false);

        return rootView;
    }

    /**
     * The language card and the box card are inflated from the same layout with the same child
     * ids, so btn_menu, tv_infoBox and iv_flag are looked up inside languageLayout or boxLayout to
     * get the right copy of each.
     */
    private void bindViews(View rootView) {
        languageLayout = (LinearLayout) rootView.findViewById(R.id.ll_language);
        boxLayout = (LinearLayout) rootView.findViewById(R.id.ll_box);
        languageMenuButton = (ImageButton) languageLayout.findViewById(R.id.btn_menu);
        languageInfoText = (TextView) languageLayout.findViewById(R.id.tv_infoBox);
        TextView titleText = (TextView) rootView.findViewById(R.id.tv_title);
        languageFlag = (ImageView) languageLayout.findViewById(R.id.iv_flag);
        learnIndexText = (TextView) boxLayout.findViewById(R.id.tv_learnIndex);
        boxInfoText = (TextView) boxLayout.findViewById(R.id.tv_infoBox);

        wordCountView = (TextView) boxLayout.findViewById(R.id.tv_wordAmount);
        boxMenuButton = (ImageButton) boxLayout.findViewById(R.id.btn_menu);
        boxList = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        sortButton = (ImageView) rootView.findViewById(R.id.iv_sort);
        LinearLayout appMenu = (LinearLayout) rootView.findViewById(R.id.btn_appMenu);

        languageMenuButton.setVisibility(View.VISIBLE);
        boxMenuButton.setVisibility(View.VISIBLE);
        // Only the language card shows a flag; the box card's copy of iv_flag is removed from
        // layout.
        boxLayout.findViewById(R.id.iv_flag).setVisibility(View.GONE);
        learnIndexText.setVisibility(View.VISIBLE);
        wordCountView.setVisibility(View.VISIBLE);
        titleText.setText(R.string.nav_my_boxes);
        appMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.openAppMenu();
            }
        });

        setupRecycler();
    }

    /**
     * With isFullRefresh true the list collapses, reloads and expands again; with false it reloads
     * in place without animation. Both cards are redrawn from the database first in either case.
     */
    public void refresh(boolean isFullRefresh) {
        updateBoxCard();
        updateLanguageCard();
        reloadBoxes(isFullRefresh);
    }

    private void setClickListeners() {
        languageMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguageOptionsMenu();
            }
        });

        boxMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBoxMenu();
            }
        });

        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSortMenu();
            }
        });
    }

    private void showSortMenu() {
        SortMenuPopup sortMenu = new SortMenuPopup(this, sortMode);

        // show the popup, offset it a little to the left
        int offset = (int) (getResources().getDisplayMetrics().density * 10);
        // The offset is 10 dp in pixels. At density 2.0, with a 96 px button and a 400 px popup, x
        // = 96 - 400 - 20 = -324, so the popup's right edge sits 20 px left of the button's right
        // edge.
        sortMenu.showAsDropDown(sortButton, sortButton.getWidth() - sortMenu.getWidth() - offset,
                0);
    }

    /**
     * Reads the current box, its average learn index and its entry count from the database. For
     * example, learnIndex 73 shows "73%", and the progress colour for 73 is painted into the badge
     * background.
     */
    public void updateBoxCard() {
        Box currentBox = dataHelper.getCurrentBox();

        // without a box or a language the box card is hidden
        if (currentBox == null || dataHelper.getCurrentLanguage() == Language.NOT_SET) {
            boxLayout.setVisibility(View.GONE);
            return;
        }

        showBoxCard();
        boxInfoText.setText(currentBox.getDisplayName(getContext()));
        boxInfoText.setTextColor(currentBox.getColor(getContext()));

        int learnIndex = dataHelper.getAverageLearnIndex(currentBox);
        learnIndexText.setText(String.valueOf(learnIndex) + "%");
        wordCountView.setText(String.valueOf(dataHelper.countEntries(currentBox)));
        // The cast requires tv_learnIndex to have a shape (GradientDrawable) background; any other
        // background type throws ClassCastException here.
        GradientDrawable drawable = (GradientDrawable) learnIndexText.getBackground();
        drawable.setColor(currentBox.getProgressColor(learnIndex, getContext()));
    }

    public void showBoxCard() {
        boxLayout.setVisibility(View.VISIBLE);
        boxInfoText.setVisibility(View.VISIBLE);
        boxMenuButton.setVisibility(View.VISIBLE);
    }

    /**
     * Fades the box name out over 200 ms, swaps in the current data while it is invisible, then
     * fades it back in over 200 ms, for about 400 ms in total. animateLanguageChange calls it so
     * that both cards change together.
     */
    public void animateBoxText() {
        AlphaAnimation fadeOutAlpha = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAlpha.setInterpolator(new LinearInterpolator());
        fadeOutAlpha.setDuration(200);
        boxInfoText.startAnimation(fadeOutAlpha);

        fadeOutAlpha.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {

                // update the box text while it is faded out
                if (dataHelper.getCurrentLanguage() == Language.NOT_SET) {
                    boxLayout.setVisibility(View.GONE);
                } else {
                    Box box = dataHelper.getCurrentBox();
                    boxInfoText.setText(box.getDisplayName(getActivity()));
                    boxInfoText.setTextColor(box.getColor(getContext()));

                    // Sort mode 0 is used only to test whether any box exists, since the order
                    // does not affect emptiness. The name is clickable only when there is at least
                    // one box.
                    ArrayList<Box> sortedBoxes = dataHelper.getBoxesSorted(0);
                    if (!sortedBoxes.isEmpty()) {
                        boxInfoText.setClickable(true);
                    } else {
                        boxInfoText.setClickable(false);
                    }
                }

                AlphaAnimation fadeInAlpha = new AlphaAnimation(0.0f, 1.0f);
                fadeInAlpha.setInterpolator(new LinearInterpolator());
                fadeInAlpha.setDuration(200);

                boxInfoText.startAnimation(fadeInAlpha);

                fadeInAlpha.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        boxInfoText.clearAnimation();
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                });
            }

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * With no language set, the card shows the NOT_SET flag and an add-language prompt whose click
     * opens the add dialog. Otherwise it shows the language name and training count and delegates
     * click handling to enableLanguageClick.
     */
    public void updateLanguageCard() {
        languageFlag.setVisibility(View.VISIBLE);
        showLanguageCard();

        Language lang = dataHelper.getCurrentLanguage();
        if (lang == Language.NOT_SET) {
            languageFlag.setImageResource(lang.getFlagResId());
            languageInfoText.setText(R.string.add_language);
            languageLayout.setClickable(true);
            languageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAddLanguageDialog();
                }
            });
        } else {
            // The span starts at the end of the name and runs to the end of the text, so the space
            // and the count are coloured. For example, "English" (7 chars) with count 3 gives
            // "English 3", and characters 7 to 9 (" 3") turn red.
            SpannableString languageSpannable = new SpannableString(getString(lang.getNameResId()) + " " + String.valueOf(lang.getTrainingCount()));
            languageSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),
                    R.color.red_400)), getString(lang.getNameResId()).length(), languageSpannable.length(), 0);
            languageInfoText.setText(languageSpannable, TextView.BufferType.SPANNABLE);
            enableLanguageClick();
        }
    }

    /**
     * The popup's list gets the card's current width so the dropdown lines up under the language
     * card. The width is read at click time, after layout, so it is not zero.
     */
    private void showLanguageMenu() {
        CollectionListPopup languageMenu = new CollectionListPopup(this);

        // Set the width and choose the popup position
        languageMenu.getRecyclerView().getLayoutParams().width = languageLayout.getWidth();
        languageMenu.showAsDropDown(languageLayout);
    }

    /**
     * The language-chooser click is installed only when getUsedLanguages is non-empty; with an
     * empty list the card keeps whatever click listener it had before.
     */
    private void enableLanguageClick() {
        if (!dataHelper.getUsedLanguages().isEmpty()) {

            // If there are used languages, the popup for choosing one can be shown
            languageLayout.setClickable(true);
            languageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLanguageMenu();
                }
            });
        }
    }

    /**
     * Cross-fades the language name and flag while animateBoxText runs the same fade on the box
     * name. The single fade-out instance is started on both language views, so its one end
     * callback updates both.
     */
    public void animateLanguageChange() {
        enableLanguageClick();

        AlphaAnimation fadeOutAlpha = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAlpha.setInterpolator(new LinearInterpolator());
        fadeOutAlpha.setDuration(200);
        animateBoxText();
        languageInfoText.startAnimation(fadeOutAlpha);
        languageFlag.startAnimation(fadeOutAlpha);

        fadeOutAlpha.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                languageInfoText.clearAnimation();
                languageFlag.clearAnimation();

                // Only the plain name is set here, without the red training count that
                // updateLanguageCard adds; the count returns on the next refresh.
                languageInfoText.setText(getString(dataHelper.getCurrentLanguage().getNameResId()));
                languageFlag.setImageResource(dataHelper.getCurrentLanguage().getFlagResId());

                AlphaAnimation fadeInAlpha = new AlphaAnimation(0.0f, 1.0f);
                fadeInAlpha.setInterpolator(new LinearInterpolator());
                fadeInAlpha.setDuration(200);
                languageInfoText.startAnimation(fadeInAlpha);
                languageFlag.startAnimation(fadeInAlpha);

                fadeInAlpha.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        languageInfoText.clearAnimation();
                        languageFlag.clearAnimation();
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                });
            }

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

        });
    }

    public void showLanguageCard() {
        languageLayout.setVisibility(View.VISIBLE);
        languageInfoText.setVisibility(View.VISIBLE);
        languageFlag.setVisibility(View.VISIBLE);
        languageFlag.setImageResource(dataHelper.getCurrentLanguage().getFlagResId());
    }

    public void showBoxMenu() {
        final WordMenuPopup boxMenu = new WordMenuPopup(this);

        // Use the popup view for measuring
        boxMenu.getPopupView().measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED specs, so the popup content reports its natural width
        // before the popup is shown. That width is used for the x offset that right-aligns the
        // popup.
        int popupWidth = boxMenu.getPopupView().getMeasuredWidth();
        // Right border of menuButton - popupWidth
        boxMenu.showAsDropDown(boxMenuButton, languageMenuButton.getWidth() - popupWidth, 0);

        boxMenu.getAddButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddBoxDialog();
                boxMenu.dismiss();
            }
        });

        boxMenu.getRenameButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Box currentBox = dataHelper.getCurrentBox();
                showRenameBoxDialog(currentBox.getDisplayName(getActivity()));
                boxMenu.dismiss();
            }
        });

        boxMenu.getDeleteButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When getVocableIds returns any ids, deletion goes through a confirmation dialog
                // whose result (request 207) calls deleteBox; with no ids the box is deleted at
                // once.
                if (dataHelper.getVocableIds().length != 0) {
                    showDeleteBoxDialog();
                } else {
                    deleteBox();
                }
                boxMenu.dismiss();
            }
        });

        boxMenu.getMoveWordsButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCardBoxWordList();
                boxMenu.dismiss();
            }
        });
    }

    private void showCardBoxWordList() {
        // The model is passed straight to DialogHelper. Any later list refresh comes from a result
        // code handled in onActivityResult.
        final DialogCardBoxWordListModel model = new DialogCardBoxWordListModel(1);
        DialogHelper.showMoveWordsDialog(this, model);
    }

    /**
     * Finishes the current box, then tries to make an unstarted box both current and learning. If
     * getUnstartedBoxId returns null, the database's current box is left as finishCurrentBox set
     * it. The listener is told before the full refresh redraws both cards.
     */
    private void deleteBox() {
        dataHelper.finishCurrentBox();

        // switch to another box if one is available
        String newLearningBoxId = dataHelper.getUnstartedBoxId();
        if (newLearningBoxId != null) {
            dataHelper.selectBox(newLearningBoxId);
            dataHelper.markCurrentBoxLearning();
        }
        listener.onBoxDeleted();
        refresh(true);
    }

    /**
     * Request codes: 205 add box and 206 rename box are answered in onActivityResult by
     * refresh(true) only. 207 confirms deleting a box, 208 confirms removing a language, and 209
     * returns the chosen language to add.
     */
    private void showAddBoxDialog() {
        DialogEditTextModel model = new DialogEditTextModel(getString(R.string.dialog_add_box_headline),
                getString(R.string.dialog_add_box_subhead), getString(R.string.ok), getString(R.string.cancel),
                205);
        DialogHelper.showEditTextDialog(this, model);
    }

    private void showRenameBoxDialog(String name) {
        DialogEditTextModel model = new DialogEditTextModel(getString(R.string.dialog_change_name_headline),
                getString(R.string.dialog_change_name_subhead, name),
                getString(R.string.ok), getString(R.string.cancel),
                206);
        DialogHelper.showEditTextDialog(this, model);
    }

    private void showDeleteBoxDialog() {
        Box currentBox = dataHelper.getCurrentBox();
        DialogMessageModel model = new DialogMessageModel(getString(R.string.delete_box),
                getString(R.string.dialog_delete_box_subhead, currentBox.getName()),
                getString(R.string.delete), getString(R.string.cancel), null, 207);
        DialogHelper.showMessageModelDialog(this, model);
    }

    private void showRemoveLanguageDialog() {
        DialogMessageModel model = new DialogMessageModel(getString(R.string.dialog_remove_language_headline),
                getString(R.string.dialog_remove_language_subhead, getString(dataHelper.getCurrentLanguage().getNameResId())),
                getString(R.string.remove), getString(R.string.cancel), null, 208);
        DialogHelper.showMessageModelDialog(this, model);
    }

    private void showLanguageOptionsMenu() {
        final ReducedMenuPopup languageOptionsMenu = new ReducedMenuPopup(this);

        // Use the popup view for measuring
        languageOptionsMenu.getPopupView().measure(0, 0);
        int popupWidth = languageOptionsMenu.getPopupView().getMeasuredWidth();
        // Right border of menuButton - popupWidth
        languageOptionsMenu.showAsDropDown(languageMenuButton, languageMenuButton.getWidth() - popupWidth, 0);

        languageOptionsMenu.getAddButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddLanguageDialog();
                languageOptionsMenu.dismiss();
            }
        });

        languageOptionsMenu.getDeleteButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRemoveLanguageDialog();
                languageOptionsMenu.dismiss();
            }
        });
    }

    /**
     * Order matters: the verbs are deleted and the language is removed using the current
     * language's id before clearCurrentLanguage drops it. Only then, if used languages remain, the
     * one from getMaxUsedLanguageId becomes current.
     */
    private void removeLanguage() {
        dataHelper.deleteVerbsOfLanguage();
        dataHelper.removeLanguage(String.valueOf(dataHelper.getCurrentLanguage().getId()));
        dataHelper.clearCurrentLanguage();

        if (dataHelper.getUsedLanguages().size() != 0) {
            dataHelper.setCurrentLanguage(dataHelper.getMaxUsedLanguageId());
        }

        // getLearningBoxId is evaluated after the language switch above, so the box selected
        // belongs to whatever state the database is in once the new language is set.
        if (dataHelper.getLearningBoxId() != null) {
            dataHelper.selectBox(dataHelper.getLearningBoxId());
        }
        refresh(true);
    }

    /**
     * Registers the language and makes it current, adds two starter boxes of types 2 and 1 with
     * localized names, refreshes fully, and after 400 ms asks the host to refresh its settings.
     */
    private void addLanguage(Language lang) {

        // Add the selected language
        dataHelper.addLanguage(String.valueOf(lang.getId()));
        dataHelper.setCurrentLanguage(String.valueOf(lang.getId()));

        // adds irregular and gathering box
        Box irregularBox = new Box();
        irregularBox.setName(getString(R.string.irregular_verbs));
        irregularBox.setType(2);

        Box gatheringBox = new Box();
        gatheringBox.setName(getString(R.string.gatheringbox));
        gatheringBox.setType(1);

        dataHelper.addBox(irregularBox);
        dataHelper.addBox(gatheringBox);

        refresh(true);

        // notify the listener after a short delay
        Handler handler = new Handler();
        // new Handler() binds to the looper of the calling thread, here the main thread from
        // onActivityResult. The delayed callback therefore runs on the UI thread about 400 ms
        // later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.refreshSettings();
            }
        }, 400);
    }

    /**
     * Grows the list vertically from 0 to full height, pivoting on its top edge, over 250 ms.
     * fillAfter keeps the final state once the animation ends.
     */
    private void animateListIn() {
        AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
        alpha.setDuration(250);
        alpha.setFillAfter(true);
        Animation scale = new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        scale.setFillAfter(true);
        scale.setDuration(250);
        boxList.startAnimation(alpha);
        boxList.startAnimation(scale);
    }

    /**
     * The reverse of animateListIn: it collapses the list toward its top over 250 ms.
     */
    private void animateListOut() {
        AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.0F);
        alpha.setDuration(250);
        alpha.setFillAfter(true);
        Animation scale = new ScaleAnimation(1f, 1f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        scale.setFillAfter(true);
        scale.setDuration(250);
        boxList.startAnimation(alpha);
        boxList.startAnimation(scale);
        // The reload starts only once the collapse finishes, and with reveal set to true. The
        // chain is collapse, background load, then expand in onPostExecute.
        scale.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                loadBoxesAsync(true);
            }
        });
    }

    /**
     * Both paths end in a LoadBoxesTask; the animated path only delays it until the collapse
     * animation ends.
     */
    private void reloadBoxes(boolean animate) {
        if (animate) {
            animateListOut();
        } else {
            loadBoxesAsync(false);
        }
    }

    private void loadBoxesAsync(boolean revealBoxes) {
        new LoadBoxesTask().execute(revealBoxes);
    }

    /**
     * On a repeat call the first visible position is kept and restored after a new layout manager
     * and adapter are installed. On the first call there is no layout manager yet, so the list
     * starts at position 0.
     */
    public void setupRecycler() {
        // Used for saving the scroll position
        int scrollPosition = 0;

        if (boxList.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) boxList.getLayoutManager()).findFirstVisibleItemPosition();
        }

        boxList.setHasFixedSize(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The progress bar stays visible until LoadBoxesTask.onPostExecute hides it.
        progressBar.setVisibility(View.VISIBLE);
        boxList.setLayoutManager(layoutManager);
        boxAdapter = new BoxAdapter(this, boxes);
        boxList.setAdapter(boxAdapter);
        boxList.scrollToPosition(scrollPosition);
        loadBoxesAsync(false);
    }

    /**
     * The dialog lists the languages from getLanguagesWithoutNa. Its result (request 209) carries
     * the chosen Language as a serializable extra under "rd_language_id".
     */
    public void showAddLanguageDialog() {
        final DialogChooseLanguageModel model = new DialogChooseLanguageModel(getString(R.string.add_language), dataHelper.getLanguagesWithoutNa(), 209);
        DialogHelper.showChooseLanguageDialog(this, model);
    }

    /**
     * Runs the list reload and the language cross-fade together, then notifies the host after the
     * same 400 ms delay used by addLanguage.
     */
    public void onLanguageAdded() {
        reloadBoxes(true);
        animateLanguageChange();

        // notify the listener after a short delay
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.refreshSettings();
            }
        }, 400);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("sort_list_nr", sortMode);
    }

    /**
     * resultCode is never checked, so the action depends only on requestCode. Codes 205, 206 and
     * 207 act even when data is null; only 209 requires data, and 260 asserts its extras exist.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle dataBundle = data != null ? data.getExtras() : null;

        switch (requestCode) {
            case 205:
            case 206:
                refresh(true);
                break;
            case 209:
                if (data != null) {
                    Language language = (Language) data.getSerializableExtra("rd_language_id");
                    addLanguage(language);
                }
                break;
            case 207:
                deleteBox();
                break;

            case 208:
                removeLanguage();
                break;

            case 211:
                animateBoxText();
                break;

            case 260:
                assert dataBundle != null;
                // A missing "rd_sort_list_nr" extra falls back to sort mode 0, and the list then
                // reloads with the collapse and expand animation.
                sortMode = dataBundle.getInt("rd_sort_list_nr", 0);
                reloadBoxes(true);
                break;

            case 210:
                onLanguageAdded();
                break;

            case 261:
                showAddBoxDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Loads the sorted boxes off the UI thread and applies them on the UI thread. A new task is
     * created for each load because an AsyncTask instance can execute only once.
     */
    private class LoadBoxesTask extends AsyncTask<Boolean, Void, ArrayList<Box>> {

        private boolean revealAfterLoad = false;

        /**
         * sortMode is read here, on the background thread, when the task runs rather than when it
         * was created. params[0] is the reveal flag passed to execute.
         */
        @Override
        protected ArrayList<Box> doInBackground(Boolean... params) {
            revealAfterLoad = params[0];
            return dataHelper.getBoxesSorted(sortMode);
        }

        /**
         * The expand animation is started before the data swap; both happen in this same UI-thread
         * callback, so the list grows with its new contents.
         */
        @Override
        protected void onPostExecute(ArrayList<Box> items) {
            if (revealAfterLoad) {
                animateListIn();
            }

            progressBar.setVisibility(View.GONE);
            // Clearing and refilling the shared list in place, then calling notifyDataSetChanged,
            // keeps the adapter's list and this fragment's list the same object.
            boxes.clear();
            boxes.addAll(items);

            boxAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
