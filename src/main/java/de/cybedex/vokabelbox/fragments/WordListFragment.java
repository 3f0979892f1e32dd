/*
 * Shows the vocabulary of the current box as a scrolling list: words, or verbs when the box holds
 * irregular verbs. The list is reloaded off the main thread through AsyncTasks, filtered by the
 * search text and ordered by the sort order. onAttach must run first, since it supplies the
 * database and the host callbacks that onCreateView and the click handlers rely on. onCreateView
 * binds views, reads the languages and mode, restores saved state, wires listeners and builds the
 * adapter, which starts the first load when the list is empty. Loads refill the shared words or
 * verbs list in place and then refresh the header and play button, while results arriving through
 * onActivityResult edit, delete, re-sort or reload that list.
 */
package de.cybedex.vokabelbox.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.futuremind.recyclerviewfastscroll.FastScroller;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.adapters.VerbListAdapter2;
import de.cybedex.vokabelbox.adapters.WordListAdapter2;
import de.cybedex.vokabelbox.helper.DialogHelper;
import de.cybedex.vokabelbox.helper.FragmentNavigator;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.model.Language;
import de.cybedex.vokabelbox.models.Box;
import de.cybedex.vokabelbox.models.Dialogs.DialogMessageModel;
import de.cybedex.vokabelbox.models.Verb;
import de.cybedex.vokabelbox.models.Word;
import de.cybedex.vokabelbox.popups.SortPopup;

import java.util.ArrayList;
import java.util.List;

public class WordListFragment extends Fragment {

    /**
     * Bundle keys shared by onSaveInstanceState and onCreateView; both lists are saved under their
     * own key, and onCreateView reads back only the one matching the current mode.
     */
    private static String wordListKey = "wordList";
    private static String verbListKey = "verbList";

    private VocabularyDatabase database;
    private WordListCallbacks listener;

    /**
     * Sort option passed unchanged to SortPopup and to the database queries; starts at 0, is
     * replaced by the value returned with request code 212 and survives recreation through the
     * saved state.
     */
    private Integer sortOrder = 0;
    /**
     * True from the moment the open-search animation starts until closeSearch runs; saved so a
     * recreated view can show the search bar directly, without animating.
     */
    private Boolean searchOpen = false;
    /**
     * Backing lists for the two adapters; only the one matching isWordMode is loaded. Loads,
     * searches and edits change these instances with clear, addAll, set and remove rather than
     * assigning new lists, since these are the instances handed to the adapters; only the restore
     * in onCreateView replaces them, and it runs before the adapters are built.
     */
    private ArrayList<Word> words = new ArrayList<>();
    private ArrayList<Verb> verbs = new ArrayList<>();
    /**
     * Empty means no filter: the load tasks then fetch the plain sorted list instead of running a
     * search.
     */
    private String searchQuery = "";
    private Language foreignLanguage;
    private Language nativeLanguage;
    /**
     * True unless a current box exists and is marked as irregular verbs; decides which list,
     * adapter and load task are used everywhere below.
     */
    private boolean isWordMode = true;

    private WordListAdapter2 wordAdapter;
    private VerbListAdapter2 verbAdapter;

    private RecyclerView recyclerView;

    private ImageView searchButton;
    private ImageView searchAnimView;
    private ImageView sortButton;
    private ImageView sortAnimationView;
    private ProgressBar progressBar;
    private FastScroller fastScroller;
    private ImageView foreignWordImage;
    private ImageView nativeWordImage;
    private LinearLayout boxesLayout;
    private TextView titleView;
    private LinearLayout appBarNormal;
    private LinearLayout appBarAnimation;
    private TextInputLayout searchInputLayout;
    private EditText searchEditText;
    private TextView currentBoxView;
    private TextView titleAnimView;
    private ImageView exitButton;
    private ImageView exitAnimationView;
    private ImageView playPauseButton;

    /**
     * Gets the shared database and casts the host activity to WordListCallbacks; a host that does
     * not implement the interface fails here with a ClassCastException instead of at the first
     * click.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        database = VocabularyDatabase.getInstance(getContext());

        try {
            listener = (WordListCallbacks)context;
        } catch (ClassCastException cc) {
            throw new ClassCastException(context.toString()+" must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_word_list, container, false);
        this.bindViews(rootView);
        // The languages must be read before setupListeners, which sets both flag images from them.
        foreignLanguage = database.getCurrentLanguage();
        nativeLanguage = database.getNaLanguage();
        Box currentBox = database.getCurrentBox();
        // With no current box at all the fragment runs in word mode.
        isWordMode = currentBox == null || !currentBox.isIrregularVerbs();

        // Closing the search is wired here; setupSearchListeners only sets up opening and the text
        // watcher.
        exitAnimationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WordListFragment.this.closeSearch();
            }
        });

        //RESTORE STATE from savedInstance || check for sort and search
        if (savedInstanceState != null) {
            // Restoring the list before setupRecyclerView means the adapter is built on the saved
            // items and, when they are not empty, no database load runs.
            if (isWordMode) {
                this.words = savedInstanceState.getParcelableArrayList(wordListKey);
            } else {
                this.verbs = savedInstanceState.getParcelableArrayList(verbListKey);
            }
            this.sortOrder = savedInstanceState.getInt("sort_list_check");
            // This text is set before setupSearchListeners adds the TextWatcher, so restoring it
            // does not clear the lists or start a reload.
            this.searchEditText.setText(savedInstanceState.getString("edit_text_search_entry"));
            this.searchOpen = savedInstanceState.getBoolean("search_view_check");
            // The bars are put straight into the state the open or close animations end in: with
            // search open the normal bar is hidden and the search bar shown with its title hidden.
            if (this.searchOpen) {
                this.appBarNormal.setVisibility(View.INVISIBLE);
                this.appBarAnimation.setVisibility(View.VISIBLE);
                this.titleAnimView.setVisibility(View.INVISIBLE);
            } else {
                this.appBarNormal.setVisibility(View.VISIBLE);
                this.appBarAnimation.setVisibility(View.INVISIBLE);
            }
        }

        // Runs after the restore so its play button check sees the restored lists.
        this.setupListeners();
        // Each app bar has its own menu button and both forward to the host, so the menu is
        // reachable whether or not search is open.
        LinearLayout appMenuButton = (LinearLayout) rootView.findViewById(R.id.btn_appMenu);
        appMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openAppMenu();
            }
        });
        LinearLayout appMenuAnimationButton = (LinearLayout) rootView.findViewById(R.id.btn_appBarMenuAnimation);
        appMenuAnimationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openAppMenu();
            }
        });
        this.setupSearchListeners();
        // Built last because it may start the first load, and that load's completion calls
        // setupListeners again on the views bound above.
        this.setupRecyclerView();
        this.currentBoxView.setSelected(true);
        return rootView;
    }

    /**
     * Looks up every view this fragment uses; all later methods assume these fields are set, so it
     * has to run before setupListeners, setupSearchListeners and setupRecyclerView.
     */
    public void bindViews(View rootView) {
        this.searchButton = (ImageView) rootView.findViewById(R.id.iv_search);
        this.searchAnimView = (ImageView) rootView.findViewById(R.id.iv_searchAnim);
        this.searchEditText = (EditText) rootView.findViewById(R.id.et_searchAnim);
        this.searchInputLayout = (TextInputLayout) rootView.findViewById(R.id.til_searchAnim);
        this.sortButton = (ImageView) rootView.findViewById(R.id.iv_sort);
        this.sortAnimationView = (ImageView) rootView.findViewById(R.id.iv_sortAnimation);
        this.playPauseButton = (ImageView) rootView.findViewById(R.id.iv_playPause);
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        this.progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        this.fastScroller = (FastScroller) rootView.findViewById(R.id.fastScroll);
        this.foreignWordImage = (ImageView) rootView.findViewById(R.id.imageViewFoWord);
        this.nativeWordImage = (ImageView) rootView.findViewById(R.id.imageViewNaWord);
        this.exitButton = (ImageView) rootView.findViewById(R.id.iv_exit);
        this.exitAnimationView = (ImageView) rootView.findViewById(R.id.iv_exitAnimation);
        this.boxesLayout = (LinearLayout) rootView.findViewById(R.id.llMyBoxes);
        this.titleView = (TextView) rootView.findViewById(R.id.tv_title);
        this.titleAnimView = (TextView) rootView.findViewById(R.id.tv_titleAnim);
        this.appBarNormal = (LinearLayout) rootView.findViewById(R.id.ll_appBarNormal);
        this.appBarAnimation = (LinearLayout) rootView.findViewById(R.id.ll_appBarAnimation);
        this.currentBoxView = (TextView) rootView.findViewById(R.id.tv_currentBox);
    }

    /**
     * Runs once from onCreateView and again after every finished load, so the header, flags, play
     * button and click handlers reflect the current lists and box; setOnClickListener replaces the
     * previous handler each time, so repeating it adds no duplicate handlers.
     */
    private void setupListeners() {
        this.sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a current box the normal sort button does nothing; the sort button in
                // the search bar opens the menu unconditionally.
                if (WordListFragment.this.database.getCurrentBox() != null) {
                    WordListFragment.this.showSortMenu();
                }
            }
        });
        this.sortAnimationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WordListFragment.this.showSortMenu();
            }
        });
        this.boxesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WordListFragment.this.openBoxPicker();
            }
        });
        this.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WordListFragment.this.listener.openAppMenu();
            }
        });

        // The play button is hidden unless both practice languages are ready and at least one of
        // the word or verb lists has entries; it is set again each time a list has loaded.
        if (!VocabularyPracticeFragment.secondaryLanguageReady || !VocabularyPracticeFragment.primaryLanguageReady
                || ((this.words == null || this.words.size() == 0) && (this.verbs == null || this.verbs.size() == 0))) {
            this.playPauseButton.setVisibility(View.INVISIBLE);
        } else {
            this.playPauseButton.setVisibility(View.VISIBLE);
            if (VocabularyPracticeFragment.practicing) {
                this.playPauseButton.setImageResource(R.drawable.ic_pause);
            } else {
                this.playPauseButton.setImageResource(R.drawable.ic_play_arrow);
            }
            this.playPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Not practicing starts playback with both lists, whichever is filled;
                    // practicing and stopped resumes; practicing and running pauses.
                    if (!VocabularyPracticeFragment.practicing) {
                        listener.startPlayback(words, verbs);
                    } else {
                        if (VocabularyPracticeFragment.stopped) {
                            listener.resumePlayback();
                        } else {
                            listener.pausePlayback();
                        }
                    }
                    // The icon follows the stopped flag as read after the host call returns: play
                    // when stopped, pause otherwise.
                    if (VocabularyPracticeFragment.stopped) {
                        WordListFragment.this.playPauseButton.setImageResource(R.drawable.ic_play_arrow);
                    } else {
                        WordListFragment.this.playPauseButton.setImageResource(R.drawable.ic_pause);
                    }
                }
            });
        }

        this.nativeWordImage.setImageResource(this.nativeLanguage.getFlagResId());
        this.foreignWordImage.setImageResource(this.foreignLanguage.getFlagResId());

        Box currentBox = this.database.getCurrentBox();
        // A foreign language of NOT_SET or no current box shows the add-language prompt; otherwise
        // the label takes the box's display name and color.
        if (this.foreignLanguage == Language.NOT_SET || currentBox == null) {
            this.currentBoxView.setText(R.string.add_language);
        } else {
            this.currentBoxView.setText(currentBox.getDisplayName(this.getContext()));
            this.currentBoxView.setTextColor(currentBox.getColor(this.getContext()));
        }
        this.currentBoxView.setSelected(true);
    }

    /**
     * With no current box the host is asked to open the box list; otherwise a drop-down anchored
     * on the boxes layout is shown.
     */
    private void openBoxPicker() {
        Box currentBox = this.database.getCurrentBox();
        if (currentBox == null) {
            this.listener.openMyBoxes();
        } else {
            FragmentNavigator.showDropDownPopup(this, boxesLayout);
        }
    }

    /**
     * Only swaps the image; it does not touch the click handler or the practice flags the handler
     * reads.
     */
    public void showPlayIcon() {
        this.playPauseButton.setImageResource(R.drawable.ic_play_arrow);
    }

    /**
     * Reverses fadeOutList: alpha goes from 0 to 1 while the vertical scale grows from 0 to 1
     * around a pivot at the top edge, so over 250 ms the list unrolls downward as it appears;
     * fill-after keeps the final state once the set ends.
     */
    private void fadeInList() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(250);
        alphaAnimation.setFillAfter(true);
        Animation scaleUpAnimation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        scaleUpAnimation.setFillAfter(true);
        scaleUpAnimation.setDuration(250);
        // Both animations run together on the same view as one set.
        AnimationSet fadeInSet = new AnimationSet(false);
        fadeInSet.addAnimation(alphaAnimation);
        fadeInSet.addAnimation(scaleUpAnimation);
        fadeInSet.setFillAfter(true);
        this.recyclerView.startAnimation(fadeInSet);
    }

    /**
     * Alpha from 1 to 0 and vertical scale from 1 to 0 toward the top edge over 250 ms; fill-after
     * keeps the list collapsed and transparent until fadeInList replaces the animation.
     */
    private void fadeOutList() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(250);
        alphaAnimation.setFillAfter(true);
        Animation scaleDownAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        scaleDownAnimation.setFillAfter(true);
        scaleDownAnimation.setDuration(250);
        AnimationSet fadeOutSet = new AnimationSet(false);
        fadeOutSet.addAnimation(alphaAnimation);
        fadeOutSet.addAnimation(scaleDownAnimation);
        fadeOutSet.setFillAfter(true);
        this.recyclerView.startAnimation(fadeOutSet);
        // Loading starts only when the scale-down ends, so the old items are out of sight before
        // the lists change; the load then runs with animate true and fades the new list back in.
        scaleDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                WordListFragment.this.startLoading(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void setupSearchListeners() {
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Screen positions of the two search icons give the horizontal distance the icon
                // travels; e.g. with the normal icon at x 900 and the search-bar icon at x 120,
                // searchAnimation moves it by 120 - 900 = -780 px, ending over the search-bar
                // icon.
                final int[] searchButtonPos = new int[2];
                int[] searchViewAnimationPos = new int[2];

                WordListFragment.this.searchOpen = true;
                WordListFragment.this.searchButton.getLocationOnScreen(searchButtonPos);
                WordListFragment.this.searchAnimView.getLocationOnScreen(searchViewAnimationPos);
                WordListFragment.this.titleAnimView.setVisibility(View.INVISIBLE);
                WordListFragment.this.exitButton.setVisibility(View.VISIBLE);

                // The title slides up by its own height in 350 ms; the exit button drops in from
                // one height above during the next 350 ms through its start offset, while the
                // search icon's 700 ms move spans both.
                TranslateAnimation tvAnimation = new TranslateAnimation(0f, 0f, 0f, -WordListFragment.this.titleView.getHeight());
                TranslateAnimation searchAnimation = new TranslateAnimation(0f, searchViewAnimationPos[0] - searchButtonPos[0], 0f, 0f);
                TranslateAnimation exitAnimation = new TranslateAnimation(0f, 0f, -WordListFragment.this.exitButton.getHeight(), 0f);

                tvAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The title is hidden once it has slid out, and made visible again when
                        // the bars swap at the end of the 700 ms search animation, so it is in
                        // place inside the normal bar for when search closes.
                        WordListFragment.this.titleView.clearAnimation();
                        WordListFragment.this.titleView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                searchAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // At the end of the longest animation the bars swap: the normal bar is
                        // hidden, the search bar shown, and only now is the text field enabled for
                        // typing.
                        WordListFragment.this.searchButton.clearAnimation();
                        WordListFragment.this.appBarNormal.setVisibility(View.INVISIBLE);
                        WordListFragment.this.titleView.setVisibility(View.VISIBLE);
                        WordListFragment.this.appBarAnimation.setVisibility(View.VISIBLE);
                        WordListFragment.this.appBarAnimation.clearAnimation();
                        WordListFragment.this.searchEditText.setCursorVisible(true);
                        WordListFragment.this.searchEditText.setEnabled(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        WordListFragment.this.exitButton.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                tvAnimation.setInterpolator(new AccelerateInterpolator());
                searchAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                exitAnimation.setInterpolator(new DecelerateInterpolator());

                searchAnimation.setDuration(700);
                tvAnimation.setDuration(350);
                exitAnimation.setDuration(350);
                exitAnimation.setStartOffset(350);
                WordListFragment.this.titleView.startAnimation(tvAnimation);
                WordListFragment.this.searchButton.startAnimation(searchAnimation);
                WordListFragment.this.exitButton.startAnimation(exitAnimation);
            }
        });

        this.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including the clear done by closeSearch, empties both lists, stores
                // the new text and starts an unanimated load, so each keystroke starts its own
                // task.
                WordListFragment.this.words.clear();
                WordListFragment.this.verbs.clear();
                WordListFragment.this.searchQuery = WordListFragment.this.searchEditText.getText().toString();
                WordListFragment.this.reloadList(false);
            }
        });
    }

    /**
     * Mirrors the open animation: the search icon travels back by the opposite distance, e.g. 900
     * - 120 = +780 px in the example above, the exit icon slides up out of view in 350 ms and the
     * title drops in over the following 350 ms.
     */
    private void closeSearch() {
        final int[] searchButtonPos = new int[2];
        int[] searchViewAnimationPos = new int[2];

        this.searchButton.getLocationOnScreen(searchButtonPos);
        this.searchAnimView.getLocationOnScreen(searchViewAnimationPos);
        this.searchOpen = false;
        // Clearing the text fires the TextWatcher, so the full unfiltered list is reloaded while
        // the bar closes.
        this.searchEditText.setText("");
        this.searchEditText.setEnabled(false);
        // The input field is hidden during the closing animation and shown again when the title
        // animation ends, so the search bar is complete the next time it opens.
        this.searchInputLayout.setVisibility(View.INVISIBLE);
        this.titleAnimView.setVisibility(View.VISIBLE);

        TranslateAnimation tvAnimation = new TranslateAnimation(0f, 0f, -this.titleAnimView.getHeight(), 0f);
        TranslateAnimation searchAnimation = new TranslateAnimation(0f, -searchViewAnimationPos[0] + searchButtonPos[0], 0f, 0f);
        TranslateAnimation exitAnimation = new TranslateAnimation(0f, 0f, 0f, -this.exitAnimationView.getHeight());

        tvAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                WordListFragment.this.titleAnimView.clearAnimation();
                WordListFragment.this.titleAnimView.setVisibility(View.INVISIBLE);
                WordListFragment.this.searchInputLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        searchAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the icon has arrived the normal bar returns and the search bar is hidden;
                // the exit button is removed from layout and the animated exit icon made visible
                // again for the next close.
                WordListFragment.this.searchAnimView.clearAnimation();
                WordListFragment.this.appBarNormal.setVisibility(View.VISIBLE);
                WordListFragment.this.exitButton.setVisibility(View.GONE);
                WordListFragment.this.exitAnimationView.setVisibility(View.VISIBLE);
                WordListFragment.this.appBarAnimation.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                WordListFragment.this.exitAnimationView.clearAnimation();
                WordListFragment.this.exitAnimationView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        searchAnimation.setDuration(700);
        tvAnimation.setDuration(350);
        tvAnimation.setStartOffset(350);
        exitAnimation.setDuration(350);

        tvAnimation.setInterpolator(new DecelerateInterpolator());
        searchAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        exitAnimation.setInterpolator(new AccelerateInterpolator());
        titleAnimView.startAnimation(tvAnimation);
        searchAnimView.startAnimation(searchAnimation);
        exitAnimationView.startAnimation(exitAnimation);
    }

    /**
     * The x offset right-aligns the popup with the sort button and moves it 10 dp further left;
     * e.g. a 400 px popup, a 96 px button and density 2 give -400 + 96 - 20 = -324 px.
     */
    private void showSortMenu() {
        SortPopup popupWindow = new SortPopup(this, this.sortOrder);
        int verticalOffset = 0;
        popupWindow.showAsDropDown(this.sortButton, -popupWindow.getWidth() + this.sortButton.getWidth() - (int) (this.getResources().getDisplayMetrics().density * 10), verticalOffset);
    }

    /**
     * Replaces the layout manager and adapter but keeps the scroll position: the first visible
     * item is read from the old manager before it is swapped, or 0 when there was none yet.
     */
    public void setupRecyclerView() {

        int position = (this.recyclerView.getLayoutManager() != null) ? ((LinearLayoutManager) this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition() : 0;
        this.recyclerView.setHasFixedSize(false);

        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        wrapContentLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(wrapContentLinearLayoutManager);

        if (this.isWordMode) {
            this.wordAdapter = new WordListAdapter2(this, this.words);
            this.recyclerView.setAdapter(this.wordAdapter);
        } else {
            this.verbAdapter = new VerbListAdapter2(this, this.verbs);
            this.recyclerView.setAdapter(this.verbAdapter);
        }
        this.recyclerView.scrollToPosition(position);
        this.fastScroller.setRecyclerView(this.recyclerView);
        // A non-empty list, such as one restored from saved state, is shown as is; only an empty
        // one triggers a load.
        if (this.isWordMode) {
            if (this.words.size() == 0) {
                this.reloadList(false);
            }
        } else {
            if (this.verbs.size() == 0) {
                this.reloadList(false);
            }
        }
    }

    /**
     * With animate the list first fades out and the load starts from that animation's end; without
     * it the load starts at once and the result appears without fading.
     */
    public void reloadList(boolean animate) {
        if (animate) {
            this.fadeOutList();
        } else {
            this.startLoading(animate);
        }
    }

    /**
     * A new task object is created on every call, because an AsyncTask instance can be executed
     * only once.
     */
    private void startLoading(boolean animate) {
        if (this.isWordMode) {
            new LoadWordsTask().execute(animate);
        } else {
            new LoadVerbsTask().execute(animate);
        }
    }

    private class LoadWordsTask extends AsyncTask<Boolean, Void, ArrayList<Word>> {
        private boolean animate = false;

        @Override
        protected void onProgressUpdate(Void... values) {}

        @Override
        protected ArrayList<Word> doInBackground(Boolean... params) {
            // The flag is kept on the task so the main-thread completion knows whether to fade the
            // list in.
            this.animate = params[0];
            // A non-empty query searches with the current sort order; an empty one loads the whole
            // sorted list.
            if (!WordListFragment.this.searchQuery.equals("")) {
                return WordListFragment.this.database.searchWords(WordListFragment.this.searchQuery, WordListFragment.this.sortOrder);
            }
            return WordListFragment.this.database.getSortedWords(WordListFragment.this.sortOrder, 0);
        }

        @Override
        protected void onPostExecute(ArrayList<Word> loadedWords) {
            this.showWords(loadedWords);
        }

        /**
         * Runs on the main thread: hides the spinner, refills the shared list in place, notifies
         * the adapter and calls setupListeners to refresh the header and play button.
         */
        protected void showWords(ArrayList<Word> loadedWords) {
            if (this.animate) {
                WordListFragment.this.fadeInList();
            }
            WordListFragment.this.progressBar.setVisibility(View.GONE);
            WordListFragment.this.words.clear();
            WordListFragment.this.words.addAll(loadedWords);
            WordListFragment.this.wordAdapter.notifyDataSetChanged();
            WordListFragment.this.setupListeners();
        }
    }

    private class LoadVerbsTask extends AsyncTask<Boolean, Void, ArrayList<Verb>> {
        private boolean animate = false;

        @Override
        protected void onProgressUpdate(Void... values) {}

        @Override
        protected ArrayList<Verb> doInBackground(Boolean... params) {
            this.animate = params[0];
            if (!WordListFragment.this.searchQuery.equals("")) {
                return WordListFragment.this.database.searchVerbs(WordListFragment.this.searchQuery, WordListFragment.this.sortOrder);
            }
            return WordListFragment.this.database.getSortedVerbs(WordListFragment.this.sortOrder, 0);
        }

        @Override
        protected void onPostExecute(ArrayList<Verb> loadedVerbs) {
            this.showVerbs(loadedVerbs);
        }

        /**
         * Same steps as showWords for the verb list, except that the progress bar is hidden after
         * the adapter is notified rather than before.
         */
        protected void showVerbs(ArrayList<Verb> loadedVerbs) {
            if (this.animate) {
                WordListFragment.this.fadeInList();
            }
            WordListFragment.this.verbs.clear();
            WordListFragment.this.verbs.addAll(loadedVerbs);
            WordListFragment.this.verbAdapter.notifyDataSetChanged();
            WordListFragment.this.progressBar.setVisibility(View.GONE);
            WordListFragment.this.setupListeners();
        }
    }

    /**
     * Vertical list manager used by setupRecyclerView; as an inner class each instance keeps a
     * reference to this fragment.
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {
        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        // Logs instead of crashing when the list changed while being laid out
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("probe", "meet a IOOBE in RecyclerView");
            }
        }
    }

    private class ToggleAllMarksTask extends AsyncTask<Void, Void, Boolean> {
        // Copied on the main thread when the task is made, so a search that clears and refills
        // words meanwhile does not change the list the background thread walks.
        private final ArrayList<Word> shownWords = new ArrayList<>(WordListFragment.this.words);

        @Override
        protected void onProgressUpdate(Void... values) {}

        @Override
        protected Boolean doInBackground(Void... params) {
            // Every shown word already flagged, or no words shown at all, counts as all checked
            // and unflags; otherwise everything is flagged. E.g. three words with two flagged
            // gives false, so setAllVocablesLearned runs and all three are set flagged.
            boolean allChecked = true;
            for (Word word:this.shownWords) {
                if (!word.isFlagged()) {
                    allChecked = false;
                    break;
                }
            }
            if (allChecked) {
                WordListFragment.this.database.resetAllVocablesUnlearned();
            } else {
                WordListFragment.this.database.setAllVocablesLearned();
            }
            // The copy holds the same Word objects as words, so flags changed here also change the
            // items in words, which onMarksToggled then redraws.
            for (int index = 0; index < this.shownWords.size(); index++) {
                this.shownWords.get(index).setFlagged(!allChecked);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            this.onMarksToggled(aBoolean);
        }

        /**
         * Hides the spinner shown for request code 215 and redraws all rows.
         */
        protected void onMarksToggled(Boolean aBoolean) {
            WordListFragment.this.progressBar.setVisibility(View.GONE);
            WordListFragment.this.wordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 213 is the request code given to the dialog model here and the one onActivityResult answers
     * by calling deleteSelected.
     */
    public void showDeleteDialog() {
        DialogHelper.showMessageModelDialog(this, new DialogMessageModel(
                getString(R.string.dialog_delete_words_headline), getString(R.string.dialog_delete_words_subhead),
                getString(R.string.delete), getString(R.string.cancel), null, 213));
    }

    /**
     * In verb mode the verbs of the language are deleted; in word mode the current box is
     * finished, finished vocables are deleted and the box id read first is made current again.
     * Either way the list on screen is then emptied without a reload.
     */
    private void deleteSelected() {
        if (!this.isWordMode) {
            this.database.deleteVerbsOfLanguage();
        } else {
            String id = this.database.getCurrentBoxId();
            this.database.finishCurrentBox();
            this.database.deleteFinishedVocables();
            this.database.setBoxCurrent(id);
        }
        this.clearList();
    }

    /**
     * The size is read before clearing because notifyItemRangeRemoved needs the old count; e.g. 12
     * items notify a removal of 12 starting at 0, and an empty list notifies a count of 0.
     */
    private void clearList() {
        if (!this.isWordMode) {
            int size = this.verbs.size();
            this.verbs.clear();
            this.verbAdapter.notifyItemRangeRemoved(0, size);
        } else {
            int size = this.words.size();
            this.words.clear();
            this.wordAdapter.notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * The position must lie inside the list or ArrayList.set throws; only that row is rebound.
     */
    private void replaceWord(Word word, int position) {
        this.words.set(position, word);
        this.wordAdapter.notifyItemChanged(position);
    }

    private void replaceVerb(Verb verb, int position) {
        this.verbs.set(position, verb);
        this.verbAdapter.notifyItemChanged(position);
    }

    /**
     * Removing shifts every later row up by one position, and the whole list is rebound instead of
     * a single removal being notified.
     */
    private void removeWord(int position) {
        this.words.remove(position);
        this.wordAdapter.notifyDataSetChanged();
    }

    private void removeVerb(int position) {
        this.verbs.remove(position);
        this.verbAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Extras stay null when no intent came back; the cases that use them read a position and
        // an item, or a sort value.
        Bundle extras;
        if (intent != null) {
            extras = intent.getExtras();
        } else {
            extras = null;
        }
        // Each case maps a request code to one action; codes not listed are ignored.
        switch (requestCode) {
            case 200:
                assert extras != null;
                this.replaceWord(extras.getParcelable("word"), extras.getInt("position"));
                break;
            case 254:
                assert extras != null;
                this.replaceVerb(extras.getParcelable("verb"), extras.getInt("position"));
                break;
            case 255:
                assert extras != null;
                this.removeWord(extras.getInt("position"));
                break;
            case 256:
                assert extras != null;
                this.removeVerb(extras.getInt("position"));
                break;
            case 211:
                this.listener.openWordList();
                break;
            case 212:
                assert extras != null;
                // A missing sort value falls back to 0; the list is emptied and the spinner shown
                // before the animated reload, which fades out, loads with the new order and fades
                // back in.
                this.sortOrder = extras.getInt("rd_sort_list_nr", 0);
                this.clearList();
                this.progressBar.setVisibility(View.VISIBLE);
                this.reloadList(true);
                break;
            case 213:
                this.deleteSelected();
                break;
            case 214:
                this.showDeleteDialog();
                break;
            case 215:
                this.progressBar.setVisibility(View.VISIBLE);
                // The spinner stays visible until the task's onMarksToggled hides it.
                new ToggleAllMarksTask().execute();
                break;
            // Reloads with the current sort order and query, animated the same way as a re-sort.
            case 259:
                this.clearList();
                this.progressBar.setVisibility(View.VISIBLE);
                this.reloadList(true);
                break;
        }
    }

    /**
     * Stops pending animations on the three views the open-search animation moves; a null
     * titleView means bindViews never ran, so the other two are null as well.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.titleView != null) {
            this.titleView.clearAnimation();
            this.searchButton.clearAnimation();
            this.exitButton.clearAnimation();
        }
    }

    /**
     * Sort order and both lists are always saved; the search text and open flag only once the
     * views exist. onCreateView reads these same keys back, and a missing flag reads as false.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("sort_list_check", this.sortOrder);
        if (this.searchEditText != null) {
            outState.putString("edit_text_search_entry", this.searchEditText.getText().toString());
        }
        if (this.appBarAnimation != null) {
            outState.putBoolean("search_view_check", this.searchOpen);
        }
        outState.putParcelableArrayList(wordListKey, this.words);
        outState.putParcelableArrayList(verbListKey, this.verbs);
    }

    /**
     * Host contract checked in onAttach: openMyBoxes when there is no current box, openAppMenu
     * from the title and both menu buttons, the three playback calls from the play button, and
     * openWordList for request code 211.
     */
    public interface WordListCallbacks {
        void openMyBoxes();
        void openWordList();
        void openAppMenu();
        void startPlayback(List<Word> mWordList, List<Verb> mVerbList);
        void resumePlayback();
        void pausePlayback();
    }
}
