package de.cybedex.vokabelbox.activities;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.device.iap.PurchasingService;

import billing.BillingHelper;
import billing.BillingResult;
import billing.Inventory;
import billing.Purchase;
import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.adapters.WordListAdapter;
import de.cybedex.vokabelbox.adapters.CardBoxAdapter;
import de.cybedex.vokabelbox.adapters.WordListAdapter2;
import de.cybedex.vokabelbox.adapters.VerbListAdapter2;
import de.cybedex.vokabelbox.adapters.VerbListAdapter;
import de.cybedex.vokabelbox.dialog.MoveWordsDialog;
import de.cybedex.vokabelbox.adapters.WrongWordListAdapter;
import de.cybedex.vokabelbox.fragments.AddVerbFragment;
import de.cybedex.vokabelbox.fragments.AddWordFragment;
import de.cybedex.vokabelbox.fragments.FileExplorerFragment;
import de.cybedex.vokabelbox.fragments.ExerciseProgressFragment;
import de.cybedex.vokabelbox.fragments.CardBoxStartFragment;
import de.cybedex.vokabelbox.fragments.ExerciseStartFragment;
import de.cybedex.vokabelbox.fragments.MyBoxesFragment;
import de.cybedex.vokabelbox.fragments.SettingsFragment;
import de.cybedex.vokabelbox.fragments.UpgradeFragment;
import de.cybedex.vokabelbox.fragments.VocabularyPracticeFragment;
import de.cybedex.vokabelbox.fragments.VocabularyTestStartFragment;
import de.cybedex.vokabelbox.fragments.WordListFragment;
import de.cybedex.vokabelbox.fragments.exercise.QueryLettersFragment;
import de.cybedex.vokabelbox.fragments.exercise.ExerciseContainerFragment;
import de.cybedex.vokabelbox.fragments.exercise.VocabularyTestContainerFragment;
import de.cybedex.vokabelbox.fragments.exercise.ExerciseFragment;
import de.cybedex.vokabelbox.fragments.exercise.QueryFirstLettersFragment;
import de.cybedex.vokabelbox.fragments.exercise.ChooseWordFragment;
import de.cybedex.vokabelbox.fragments.exercise.FlashcardFragment;
import de.cybedex.vokabelbox.fragments.exercise.PairModeFragment;
import de.cybedex.vokabelbox.fragments.exercise.WriteExerciseFragment;
import de.cybedex.vokabelbox.fragments.exercise2.ExerciseChoiceFragment;
import de.cybedex.vokabelbox.fragments.exercise2.ExerciseLetterFragment;
import de.cybedex.vokabelbox.fragments.exercise2.ExerciseVerbFragment;
import de.cybedex.vokabelbox.fragments.imports.ImportContainerFragment;
import de.cybedex.vokabelbox.fragments.imports.ImportFragment;
import de.cybedex.vokabelbox.fragments.imports.ImportVerbFragment;
import de.cybedex.vokabelbox.fragments.imports.ImportWrongFileFragment;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.DataTools;
import de.cybedex.vokabelbox.helper.DialogHelper;
import de.cybedex.vokabelbox.helper.ImageHelper;
import de.cybedex.vokabelbox.helper.MyAlarmService;
import de.cybedex.vokabelbox.helper.SnackbarHelper;
import de.cybedex.vokabelbox.helper.UiUtils;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.model.WordType;
import de.cybedex.vokabelbox.models.Dialogs.DialogMessageModel;
import de.cybedex.vokabelbox.models.ImportVerbListModel;
import de.cybedex.vokabelbox.models.ImportWordListModel;
import de.cybedex.vokabelbox.models.MoveWordsData;
import de.cybedex.vokabelbox.models.Verb;
import de.cybedex.vokabelbox.models.Word;
import de.cybedex.vokabelbox.models.WordAmount;
import de.cybedex.vokabelbox.purchase.PurchaseManager;
import de.cybedex.vokabelbox.purchase.PurchaseObserver;
import de.cybedex.vokabelbox.purchase.UpgradeProduct;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class VokabelBox extends FragmentActivity implements NavigationView.OnNavigationItemSelectedListener,
        MoveWordsDialog.MoveWordsCallback, VerbListAdapter.VerbCallback, WordListAdapter.WordCallback,
        CardBoxAdapter.CardBoxCallback, WrongWordListAdapter.WrongListCallback, WordListAdapter2.SpeakCallback,
        VerbListAdapter2.SpeakCallback, WordListFragment.WordListCallbacks, AddVerbFragment.AddVerbListener,
        WriteExerciseFragment.OnExerciseListener, ExerciseContainerFragment.ExerciseContainerListener,
        ChooseWordFragment.ChooseWordListener, ExerciseFragment.OnExerciseFinishedListener,
        QueryFirstLettersFragment.QueryListener, FlashcardFragment.FlashcardListener,
        PairModeFragment.PairModeListener, VocabularyTestContainerFragment.ExerciseContainerListener,
        QueryLettersFragment.QueryLettersListener, AddWordFragment.AddWordListener,
        ImportContainerFragment.ImportCallback, ImportFragment.ImportCallback,
        ImportVerbFragment.ImportVerbCallback, ImportWrongFileFragment.ImportWrongFileCallback,
        CardBoxStartFragment.OnCardBoxActionListener, ExerciseLetterFragment.LetterExerciseListener,
        ExerciseChoiceFragment.ChoiceExerciseListener,
        de.cybedex.vokabelbox.fragments.exercise2.ExerciseContainerFragment.ExerciseSessionListener,
        de.cybedex.vokabelbox.fragments.exercise2.VocabularyTestVerbContainerFragment.OnExerciseFinishedListener,
        ExerciseVerbFragment.OnVerbAnswerListener, ExerciseProgressFragment.OnPracticeCancelListener,
        ExerciseStartFragment.OnExerciseActionListener, FileExplorerFragment.FileSelectionListener,
        MyBoxesFragment.MyBoxesListener, SettingsFragment.SettingsListener,
        VocabularyPracticeFragment.PracticeCallbacks, UpgradeFragment.UpgradeListener,
        VocabularyTestStartFragment.VocabularyTestListener {

    public LinearLayout rootView;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * Drawing cache of the root view, taken in {@link #prepareFragmentSwitch()} before a fragment switch.
     */
    public static Bitmap drawingCache;
    /**
     * Static boolean value describing whether or not this Activity has been started.
     * Is set to <code>true</code> during {@link #onStart()} and {@code false} during {@link #onStop()}.
     */
    public static boolean isStarted = false;
    private PurchaseManager purchasingHelper;
    private VocabularyPracticeFragment taskFragment;
    private WordListFragment wordListFragment;
    private AddWordFragment addWordFragment;
    private AddVerbFragment addVerbFragment;
    private MyBoxesFragment myBoxesFragment;
    private SettingsFragment settingsFragment;
    private FileExplorerFragment fileExplorerFragment;
    private ExerciseFragment exerciseFragment;
    private de.cybedex.vokabelbox.fragments.exercise2.ExerciseContainerFragment exerciseVerbFragment;
    private CardBoxStartFragment cardBoxStartFragment;
    private VocabularyTestContainerFragment vocabularyTestFragment;
    private de.cybedex.vokabelbox.fragments.exercise2.VocabularyTestVerbContainerFragment vocabularyTestVerbFragment;
    private ExerciseContainerFragment cardBoxFragment;
    private AppPreferences appPreferences;
    private VocabularyDatabase databaseHelper;
    public Boolean exitPending = false;
    /**
     * Central list of the drawer item ids the user navigated to. Used to navigate back in
     * {@link #onBackPressed()}.
     *
     * @see #navigateTo(int)
     */
    public ArrayList<Integer> backStack = new ArrayList<Integer>();
    /**
     * Action code of the pending speech output, <code>-1</code> if there is none.
     */
    private Integer speakingOutRequestCode = -1;
    private int currentDrawerItem = 0;
    /**
     * Integer value describing which special back handling is active:
     * <p/><pre><code>
     * 0 = none
     * 1 = set by setBackNavigatesUp(), back press is passed to the file explorer
     * 2 = file explorer opened, back press closes it
     * </code></pre>
     */
    private int fileExplorerCheck = 0;
    private boolean isExercise = false;
    private String upgradePrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading AsyncTask on the main thread first ties its static handler to the main looper,
        // even if a background thread touches the class first. Any failure is ignored.
        try {
            // Make sure the AsyncTask class is loaded:
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }
        appPreferences = new AppPreferences(this);
        databaseHelper = VocabularyDatabase.getInstance(this);
        appPreferences.incrementAppLaunches();
        appPreferences.recordFirstAppStart();
        // The AdFree preference is set to true at every start. Later billing callbacks can
        // overwrite it.
        appPreferences.setAdFree(true);
        //Restoring instance values and finding correct fragment instances:
        if (savedInstanceState != null) {
            currentDrawerItem = savedInstanceState.getInt("current_drawer_item");
            fileExplorerCheck = savedInstanceState.getInt("file_explorer_check");
            backStack = savedInstanceState.getIntegerArrayList("pop_back_stack_list");
            upgradePrice = savedInstanceState.getString("upgrade_price");
            isExercise = savedInstanceState.getBoolean("is_exercise");
            speakingOutRequestCode = savedInstanceState.getInt("speaking_out_request_code");
            // After recreation, the fragment fields are null while the FragmentManager still holds
            // the fragments. The fields are re-linked by tag before any callback can use them.
            restoreFragmentReferences();
        }

        setContentView(R.layout.activity_vokabel_box);

        initTaskFragment();

        rootView = (LinearLayout) findViewById(R.id.ll_main_view);
        initBilling();
        showRateDialogIfDue();
        checkStoragePermission();

        // Reset the VM policy to a default one:
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // The home fragment is added only when the container is empty. A restored fragment is
        // kept, and R.id.nav_my_boxes is not pushed onto backStack a second time.
        showHomeFragmentIfNeeded();

    }

    /**
     * Restores instances of all fragments.
     */
    private void restoreFragmentReferences() {
        // The fragments are still available through the FragmentManager:

        FragmentManager fm = getSupportFragmentManager();

        // Each lookup only fills a field that is still null, and it uses the same tag that was
        // used when the fragment was added. A fragment added without a tag cannot be found here.
        if (exerciseVerbFragment == null)
            exerciseVerbFragment = (de.cybedex.vokabelbox.fragments.exercise2.ExerciseContainerFragment) fm.findFragmentByTag("exercise_verb_fragment");

        if (exerciseFragment == null)
            exerciseFragment = (ExerciseFragment) fm.findFragmentByTag("exercise_fragment");

        if (vocabularyTestFragment == null)
            vocabularyTestFragment = (VocabularyTestContainerFragment) fm.findFragmentByTag("vocabulary_test_fragment");

        if (cardBoxFragment == null)
            cardBoxFragment = (ExerciseContainerFragment) fm.findFragmentByTag("fragment_card_box");

        if (vocabularyTestVerbFragment == null)
            vocabularyTestVerbFragment = (de.cybedex.vokabelbox.fragments.exercise2.VocabularyTestVerbContainerFragment) fm.findFragmentByTag("vocabulary_test_verb_fragment");

        if (cardBoxStartFragment == null)
            cardBoxStartFragment = (CardBoxStartFragment) fm.findFragmentByTag("card_box_start_fragment");

        if (addWordFragment == null)
            addWordFragment = (AddWordFragment) fm.findFragmentByTag("fragment_add_word");

        if (addVerbFragment == null)
            addVerbFragment = (AddVerbFragment) fm.findFragmentByTag("fragment_add_verb");

        if (settingsFragment == null)
            settingsFragment = (SettingsFragment) fm.findFragmentByTag("fragment_settings");

        if (fileExplorerFragment == null)
            fileExplorerFragment = (FileExplorerFragment) fm.findFragmentByTag("fragment_file_explorer");

        if (wordListFragment == null)
            wordListFragment = (WordListFragment) fm.findFragmentByTag("fragment_word_list");

    }

    /**
     * Sets the AdFree preference. It is only set to {@code true} if both checks are positive.
     *
     * @param purchaseIsOwned       {@code true} if the purchase is verified or {@code false} otherwise.
     * @param secondPurchaseIsOwned result of the second check.
     */
    public void setAdFree(boolean purchaseIsOwned, boolean secondPurchaseIsOwned) {
        // Both have to be true
        if (purchaseIsOwned && secondPurchaseIsOwned) {
            appPreferences.setAdFree(true);
            showHomeFragmentIfNeeded();
        } else {
            appPreferences.setAdFree(false);
        }
    }

    //<editor-fold desc="Activity Results">
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            // 10001 is the request code passed to launchPurchaseFlow(). The helper gets the first
            // chance to consume the result.
            case 10001:
                // IAB purchase result
                // Pass on the activity result to the helper for handling:
                if (!iabHelper.handleActivityResult(requestCode, resultCode, intent)) {
                    // not handled, so handle it ourselves:
                    super.onActivityResult(requestCode, resultCode, intent);
                }
                break;
            case 1378:
                // 1378, 61680, 100 and 101 go to the file explorer. fileExplorerFragment has to be
                // set by startRequest() or restored by tag before any of these results arrive.
                fileExplorerFragment.onActivityResult(requestCode, resultCode, intent);
                break;
            case 61680:
                fileExplorerFragment.onActivityResult(requestCode, resultCode, intent);
                break;
            case 100:
            case 101:
                fileExplorerFragment.onActivityResult(requestCode, resultCode, intent);
                break;
        }
        // Pass on activity result:
        super.onActivityResult(requestCode, resultCode, intent);
    }
    //</editor-fold>

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 240 is the same code used in requestPermissions() in checkStoragePermission(). A
            // grant re-runs that check so the database import can be offered.
            case 240:
                // Permission to write to external store. If this was granted, check again for an existing database:
                if (grantResults.length > 0
                        && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    checkStoragePermission();
                }
                break;
            default:
                // Pass any other result to SettingsFragment:
                if (settingsFragment != null)
                    settingsFragment.handleActionCode(requestCode);
                break;

        }
    }

    @Override
    public void purchaseUpgrade() {
        // The switch value is the literal "full", which matches neither case. Neither purchase
        // flow runs from here.
        switch ("full") {
            case "free":
                iabHelper.launchPurchaseFlow(this, "ad_free", 10001, purchaseListener, "");
                break;
            case "freeAmazon":
                PurchasingService.purchase(UpgradeProduct.FULL_VERSION.getSku());
                break;
        }
    }

    //<editor-fold desc="Billing">
    /**
     * Helper object used to access Google Play billing.
     */
    BillingHelper iabHelper;

    /**
     * Initializes the billing for the current flavor.
     */
    private void initBilling() {
        // The switch value is the literal "full", which matches neither case. Neither billing
        // setup runs, so iabHelper and purchasingHelper stay null in this build.
        switch ("full") {
            case "free":
                initIabBilling();
                break;
            case "freeAmazon":
                initAmazonBilling();
                break;
        }
    }

    private void initIabBilling() {
        // The second argument is the concatenation of three helper results, in this order.
        iabHelper = new BillingHelper(this, UiUtils.shiftChars("@<<5<]4A5Z^d[^\\:,j#54D8944B64D+4@<<56Z>64D84\\=jdB`CC>8@dX+#5M[m,TTaABF\"") + UiUtils.decodeString() + UiUtils.reverseString("BAQADIQ5Atv0uVj78vIVWB+P6aEPb0oPWrMQCYdMiVz7x5BnqaDDYT14sZznsQFkZzwokYkBz4AdSPqmgNkSpa7gJfUNPyDyP2FxCImPi8M7ETtNa05ZFxZdHM0VAEB3UpexKIfP30kxpryahP3ugiR8pntMnPl0s4iib7CkgtC+/"));
        // Debug logging is disabled:
        iabHelper.enableDebugLogging(false);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        iabHelper.startSetup(new BillingHelper.OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                // A failed setup returns before the inventory is queried, so the AdFree preference
                // keeps its earlier value.
                if (!result.isSuccess()) {
                    // Setup failed:
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (iabHelper == null) return;

                // Setup is done. Now, let's get an inventory of stuff we own.
                iabHelper.endAsyncOperation();
                iabHelper.queryInventoryAsync(inventoryListener);
            }
        });
    }

    private void initAmazonBilling() {
        purchasingHelper = new PurchaseManager(this);
        final PurchaseObserver purchaseObserver = new PurchaseObserver(purchasingHelper);
        PurchasingService.registerListener(this.getApplicationContext(), purchaseObserver);
    }

    BillingHelper.OnPurchaseFinishedListener purchaseListener = new BillingHelper.OnPurchaseFinishedListener() {

        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            // Errors and callbacks that arrive after dispose are ignored without touching the
            // preferences.
            if (iabHelper == null || result.isFailure()) {
                // Handle error
                return;
            }

            // Only the "ad_free" SKU unlocks the upgrade. Other purchases leave the preference
            // unchanged.
            if (purchase.getSku().equals("ad_free")) {
                appPreferences.setAdFree(true);
                showHomeFragmentIfNeeded();
            }

        }
    };

    BillingHelper.QueryInventoryFinishedListener inventoryListener = new BillingHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            // Have we been disposed of in the meantime or is it a failure? If so, quit.
            if (iabHelper == null || result.isFailure()) {
                return;
            }

            // Do we have the premium upgrade?
            Purchase purchase = inventory.getPurchase("ad_free");
            // A missing purchase sets AdFree to false on this query, which can override the value
            // set in onCreate().
            boolean premium = purchase != null;

            appPreferences.setAdFree(premium);

            // Query again with details to get the price:
            if (upgradePrice == null) {
                String[] SKUS = {"ad_free"};
                iabHelper.endAsyncOperation();
                iabHelper.queryInventoryAsync(true, Arrays.asList(SKUS), inventoryListener);
            }

            // getSkuDetails() is null on a query without details, so the price is only read from
            // the detailed inventory.
            if (inventory.getSkuDetails("ad_free") != null) {
                upgradePrice = inventory.getSkuDetails("ad_free").getPrice();
            }

        }
    };

    public void setUpgradePrice(String upgradePrice) {
        this.upgradePrice = upgradePrice;
    }
    //</editor-fold>

    public void initTaskFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // The practice fragment has no view and is looked up by tag. After recreation the existing
        // instance is reused instead of a second one being added.
        taskFragment = (VocabularyPracticeFragment) fm.findFragmentByTag("task_fragment");

        // If the retained taskFragment doesn't exist, create it and add it
        // to the activity using the FragmentManager.
        if (taskFragment == null) {
            taskFragment = new VocabularyPracticeFragment();
            fm.beginTransaction().add(taskFragment, "task_fragment").commit();
        }
    }

    public void showHomeFragmentIfNeeded() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(R.id.fragmentContainer) == null) {
            // The home screen is the bottom entry of backStack. onBackPressed() treats a size of 1
            // as "on the start screen".
            backStack.add(R.id.nav_my_boxes);
            myBoxesFragment = new MyBoxesFragment();
            fm.beginTransaction().add(R.id.fragmentContainer, myBoxesFragment).commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setupNavigationDrawer();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        try {
            applyPendingPastDays();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Handle a pending speech result:
        if (speakingOutRequestCode != -1) {
            onTaskResult(speakingOutRequestCode);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        scheduleDailyAlarm();
        // The comparison is between two literals and is false, so this block does not run.
        // purchasingHelper is only assigned in initAmazonBilling(), and any use of it must stay
        // behind the same check.
        if ("full".equals("freeAmazon")) {
            purchasingHelper.onStart();
            PurchasingService.getUserData();
        }
    }

    /**
     * Updates the words for the days that have passed, or moves words that are dated in the
     * future back.
     *
     * @throws ParseException
     */
    @SuppressWarnings("JavaDoc")
    private void applyPendingPastDays() throws ParseException {
        // The day shift takes precedence. The date fix runs only on a resume where no day shift is
        // pending.
        if (appPreferences.isHolidayMode()) {
            String previousDate;
            String today = databaseHelper.getTodayDate();

            // Calculate amount of past days:
            previousDate = appPreferences.getHolidayModeDate();
            // Both dates are parsed with the same "yyyy-MM-dd" pattern. Stored dates must use this
            // format, or parse() throws and onPostResume() only prints the trace.
            SimpleDateFormat sdfNewDate = new SimpleDateFormat("yyyy-MM-dd",
                    Locale.getDefault());
            Date newDate = sdfNewDate.parse(today);
            Date oldDate = sdfNewDate.parse(previousDate);
            long diff = newDate.getTime() - oldDate.getTime();
            // 1000 * 60 * 60 * 24 = 86,400,000 ms is one day and fits in an int. Two dates two
            // days apart give 172,800,000 / 86,400,000 = 2. Rounded, so a day made shorter or
            // longer by a clock change still counts as one.
            int dayDiff = (int) Math.round(diff / (1000d * 60 * 60 * 24));

            // Only a positive difference is applied. On the same day, or when today is earlier
            // than the stored date, nothing changes and the last date is not saved.
            if (dayDiff > 0) {
                // Apply past days:
                databaseHelper.advanceLearnedDates(dayDiff);
                // The last date is saved only after the days are applied. The same span is then
                // not applied again on the next resume.
                appPreferences.saveHolidayModeDate();
            }

        } else if (appPreferences.isDateCorrection()) {
            ArrayList<Word> updatedWords;
            // Move words that are dated in the future back:
            updatedWords = databaseHelper.getWordsWithLearnedDate();
            String edittedDate;
            String newDate = databaseHelper.getTodayDate();
            SimpleDateFormat sdfNewDate = new SimpleDateFormat("yyyy-MM-dd",
                    Locale.getDefault());
            Date newdate = sdfNewDate.parse(newDate);

            for (Word word : updatedWords) {
                // Only words dated after today are touched. Words dated today or earlier keep
                // their dates.
                if ((sdfNewDate.parse(word.getLastDate())).after(newdate)) {
                    // A future-dated word is moved back by 380 days, which places it before today.
                    edittedDate = databaseHelper.addDaysToDate(word.getLastDate(), -380);
                    word.setLastDate(edittedDate);
                    databaseHelper.updateLearnedDate(word);
                }
            }

            // The fix is marked as done after all words are processed, so it runs once.
            appPreferences.disableDateCorrection();
        }
    }

    /**
     * Checks whether the permission to write to external storage is granted and requests it if not.
     * <p> If it is granted, an existing database file on the external storage is offered for import
     * as long as importing is allowed and there is no data saved yet.
     * <p> In the {@link #onRequestPermissionsResult(int, String[], int[])}, this is called again
     * once the permission is granted.
     */
    public void checkStoragePermission() {
        // User has not allowed permission to write to external storage yet.
        // Ask for permission:

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            System.out.println("Request permission Activity!");
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    240);
            // Without the permission, the method stops here. onRequestPermissionsResult() calls it
            // again after a grant.
            return;
        }

        // User has permission, now check to see if the external database is available:
        java.io.File importedDatabaseFile = new java.io.File(Environment.getExternalStorageDirectory()
                + "/com.example.smallapp/vocabularyBox.db");
        // Make sure importing is allowed and there is no data saved yet:
        if (importedDatabaseFile.exists() && appPreferences.shouldImportFreeVersionDatabase() && databaseHelper.countAllEntries() == 0) {
            DialogHelper.showActivityMessageDialog(this,
                    new DialogMessageModel(getString(R.string.dialog_import_database_headline),
                            getString(R.string.dialog_import_existing_database_subhead),
                            getString(R.string.yes),
                            getString(R.string.no),
                            null,
                            240));
            // Importing is disabled right after the dialog is shown, so the offer appears at most
            // once, whatever the answer.
            appPreferences.disableImportFreeVersion();
        }
    }

    /**
     * Sets the navigation drawers listener and toggle to handle opening and closing.
     */
    public void setupNavigationDrawer() {

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Create new ActionBarDrawerToggle:
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                this,                           /* Host Activity */
                drawerLayout,         /* DrawerLayout object */
                null,                  /* no Toolbar */
                R.string.navigation_drawer_open,       /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close) {
            @Override
            public void onDrawerStateChanged(int newState) {
                // The menu is refreshed on drawer state changes, so the upgrade and rate items
                // follow purchases made while the app runs.
                VokabelBox.this.updateNavigationMenu();
            }
        };

        // Set drawer toggle to DrawerLayout listener:
        drawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);

        //Set listener to item selections:
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setCheckedItem(R.id.nav_my_boxes);

        updateNavigationMenu();

        // The header is the first header view of the navigation view.
        LinearLayout headerLayout = (LinearLayout) navigationView.getHeaderView(0)
                .findViewById(R.id.ll_header);

        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.START);
            }
        });
    }

    /**
     * Updates the checked drawer item and the visibilities of the upgrade and rating items
     * based on the AdFree preference.
     */
    public void updateNavigationMenu() {
        // Check which item is to be selected:
        navigationView.setCheckedItem(currentDrawerItem);
        // Update visibility of items:
        Menu navMenu = navigationView.getMenu();

        // Check if user has bought the full app
        navMenu.findItem(R.id.nav_upgrade).setVisible(!appPreferences.isAdFree());
        // The upgrade and rate items are mutually exclusive. Exactly one is visible, depending on
        // AdFree.
        navMenu.findItem(R.id.nav_rate_app).setVisible(appPreferences.isAdFree());
    }

    @Override
    public void openAppMenu() {
        updateNavigationMenu();
        TextView tvNavigationText = (TextView) drawerLayout.findViewById(R.id.tv_wordAmountNavigation);
        tvNavigationText.setText(String.valueOf(databaseHelper.countAllEntries()));
        drawerLayout.openDrawer(Gravity.START);
    }

    @Override
    public void startExercise() {
        // Setting isExercise makes onBackPressed() ignore the back key until a start fragment
        // clears it.
        isExercise = true;
        if (VocabularyDatabase.getInstance(getApplicationContext()).getCurrentBox().isIrregularVerbs()) {
            exerciseVerbFragment = new de.cybedex.vokabelbox.fragments.exercise2.ExerciseContainerFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, exerciseVerbFragment, "exercise_verb_fragment")
                    .commit();
            // The drawer stays locked closed during an exercise. prepareFragmentSwitch(),
            // openSettings() and closeFileExplorer() unlock it again.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            exerciseFragment = new ExerciseFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, exerciseFragment, "exercise_fragment").commit();
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    public void onWordsSelected(ArrayList<Word> words) {
        isExercise = true;
        vocabularyTestFragment = new VocabularyTestContainerFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("word_list_bundle", words);
        vocabularyTestFragment.setArguments(args);
        // Opening Exercise Fragment
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, vocabularyTestFragment, "vocabulary_test_fragment")
                .commit();
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onVerbsSelected(ArrayList<Verb> verbs) {
        isExercise = true;
        vocabularyTestVerbFragment = new de.cybedex.vokabelbox.fragments.exercise2.VocabularyTestVerbContainerFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("verb_list_bundle", verbs);
        vocabularyTestVerbFragment.setArguments(args);
        // Opening Exercise Fragment
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, vocabularyTestVerbFragment, "vocabulary_test_verb_fragment")
                .commit();
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onStartPractice() {
        isExercise = true;
        cardBoxFragment = new ExerciseContainerFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, cardBoxFragment, "fragment_card_box")
                .commit();
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onExerciseFinished(final ArrayList<Word> prevWordList, final ArrayList<Verb> prevVerbList, final WordAmount prevWordAmountPlus) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The practice fragment is called on the UI thread because this callback may come
                // from another thread.
                taskFragment.reportWordsAndVerbs(prevWordList, prevVerbList, prevWordAmountPlus);
            }
        });
    }

    @Override
    public void onExerciseFinished(final ArrayList<Word> wordList, final float[] prevBoxAmountPlus) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                taskFragment.reportWordWeights(wordList, prevBoxAmountPlus);
            }
        });
    }

    @Override
    public void openExerciseWords(boolean animationCheck, WordAmount pastWordAmount) {
        isExercise = false;
        // Updating selected item:
        currentDrawerItem = R.id.nav_exercise;
        // Preparing transition to other fragment:
        prepareFragmentSwitch();
        // Unlocking drawer in case it was locked:
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        // Bundle args needed by ExerciseStartFragment:
        Bundle bundle = new Bundle();
        // check by which transition ExerciseStartFragment has been called:
        bundle.putBoolean("animation_check_bundle", animationCheck);
        bundle.putParcelable("past_word_amount_bundle", pastWordAmount);

        // Creating fragment transaction:
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Applying transition depending on caller:
        if (!animationCheck) {
            // Default: transition from drawer layout
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        }
        ExerciseStartFragment startFragment = new ExerciseStartFragment();
        startFragment.setArguments(bundle);
        // The start fragment is added on top of the current content rather than replacing it.
        transaction.add(R.id.fragmentContainer, startFragment)
                // Commiting transition:
                .commit();
    }

    @Override
    public void openVocabularyTestFragment(boolean animationCheck, ArrayList<Word> wordList, ArrayList<Verb> verbList, WordAmount pastAmountPlus) {
        isExercise = false;
        // Updating selected item:
        currentDrawerItem = R.id.nav_vocabulary_test;
        // Preparing transition to other fragment:
        prepareFragmentSwitch();

        // Bundle args needed by VocabularyTestStartFragment:
        Bundle bundle = new Bundle();
        // Attach the word list, or else the verb list if set:
        if (wordList != null)
            bundle.putParcelableArrayList("word_list_bundle", wordList);
        else if (verbList != null)
            bundle.putParcelableArrayList("verb_list_bundle", verbList);

        // check by which transition VocabularyTestStartFragment has been called:
        bundle.putBoolean("animation_check_bundle", animationCheck);
        bundle.putParcelable("past_word_amount_bundle", pastAmountPlus);

        // Creating fragment transaction:
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Applying transition depending on caller:
        if (!animationCheck) {
            // Default: transition from drawer layout
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        }
        VocabularyTestStartFragment startFragment = new VocabularyTestStartFragment();
        startFragment.setArguments(bundle);
        transaction.add(R.id.fragmentContainer, startFragment)
                // Commiting transition:
                .commit();
    }

    @Override
    public void openCardBoxFragment(boolean animationCheck, ArrayList<Word> wordList, float[] pastBoxAmountsPlus) {
        isExercise = false;
        // Updating selected item:
        currentDrawerItem = R.id.nav_card_box;
        // Preparing transition to other fragment:
        prepareFragmentSwitch();

        // Bundle args needed by CardBoxStartFragment:
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("word_list_bundle", wordList);
        // check by which transition CardBoxStartFragment has been called:
        bundle.putBoolean("animation_check_bundle", animationCheck);
        bundle.putFloatArray("past_box_amount_bundle", pastBoxAmountsPlus);

        // Creating fragment transaction:
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Applying transition depending on caller:
        if (!animationCheck) {
            // Default: transition from drawer layout
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        }
        cardBoxStartFragment = new CardBoxStartFragment();
        cardBoxStartFragment.setArguments(bundle);
        transaction.replace(R.id.fragmentContainer, cardBoxStartFragment, "card_box_start_fragment").commit();
    }

    /**
     * Prepares for transition of fragments: unlocks drawerLayout in case it was locked and caches
     * the current layout in {@link #drawingCache} for transition animations.
     */
    public void prepareFragmentSwitch() {
        // Unlocking drawer in case it was locked:
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        // Caching drawing:
        rootView.setDrawingCacheEnabled(false);
        rootView.setDrawingCacheEnabled(true);
        // Save created drawing:
        drawingCache = rootView.getDrawingCache();
    }

    @Override
    public void onExerciseFinished(final WordAmount wordAmount) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                taskFragment.reportWordAmount(wordAmount);
            }
        });
    }

    @Override
    public void openWordList() {
        currentDrawerItem = R.id.nav_word_list;
        // Creating fragment transaction:
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        wordListFragment = new WordListFragment();

        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        transaction.replace(R.id.fragmentContainer, wordListFragment, "fragment_word_list");
        transaction.commit();
    }

    @Override
    public void openAddWord() {
        currentDrawerItem = R.id.nav_add;
        Integer currentBoxType = databaseHelper.getCurrentBoxType();

        // Box type 2 opens the verb form. A null or any other type opens the word form.
        if (currentBoxType != null && currentBoxType == 2) {
            // Creating fragment transaction:
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            addVerbFragment = new AddVerbFragment();

            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            transaction.replace(R.id.fragmentContainer, addVerbFragment, "fragment_add_verb");
            transaction.commit();
        } else {
            // Creating fragment transaction:
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            addWordFragment = new AddWordFragment();

            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            transaction.replace(R.id.fragmentContainer, addWordFragment, "fragment_add_word");
            transaction.commit();
        }

    }

    @Override
    public void openMyBoxes() {
        currentDrawerItem = R.id.nav_my_boxes;
        // Creating fragment transaction:
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        myBoxesFragment = new MyBoxesFragment();

        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        transaction.add(R.id.fragmentContainer, myBoxesFragment);
        transaction.commit();
    }

    public void openUpgrade() {
        currentDrawerItem = R.id.nav_upgrade;
        // Creating fragment transaction:
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        UpgradeFragment upgradeFragment = new UpgradeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("buy_upgrade_bundle", upgradePrice);
        upgradeFragment.setArguments(bundle);
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        transaction.add(R.id.fragmentContainer, upgradeFragment);
        transaction.commit();
    }

    @Override
    public void startRequest(int importRequestCode) {
        // State 2 makes the next back press close the explorer instead of navigating.
        setBackClosesFileExplorer();
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Creating fragment transaction:
        Bundle bundle = new Bundle();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fileExplorerFragment = new FileExplorerFragment();
        bundle.putInt("import_request_code_bundle", importRequestCode);
        fileExplorerFragment.setArguments(bundle);
        // The enter animation plays on add and the exit animation on pop. The explorer is on the
        // back stack so closeFileExplorer() can pop it.
        transaction.setCustomAnimations(R.anim.file_explorer_enter, 0, 0, R.anim.file_explorer_exit);
        transaction.add
                (R.id.fragmentContainer, fileExplorerFragment, "fragment_file_explorer");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void returnToFilePicker() {
        openSettings(true);
    }

    public void openSettingsDefault() {
        openSettings(false);
    }

    /**
     * Opens the SettingsFragment. {@link #resetFileExplorerCheck()} is called before switching
     * fragments.
     *
     * @param openLimitReachedDialog whether the settings show the word limit dialog.
     */
    public void openSettings(boolean openLimitReachedDialog) {
        currentDrawerItem = R.id.nav_settings;
        // The file explorer state is cleared first, so back on the settings screen uses the normal
        // handling until setBackNavigatesUp() sets it to 1.
        resetFileExplorerCheck();
        // Tell the settings whether to show the word limit dialog:
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_dialog_word_limit_reached", openLimitReachedDialog);

        // Creating fragment transaction:
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        settingsFragment = new SettingsFragment();
        settingsFragment.setArguments(bundle);
        // The settings transaction is put on the fragment back stack, separately from the drawer
        // backStack list.
        transaction.addToBackStack(null);
        transaction.replace
                (R.id.fragmentContainer, settingsFragment, "fragment_settings").commit();
        // Unlock the navigation drawer, if it was locked
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void startImport(WordType itemType, String importFileUri, Boolean isLocalFile) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Bundle
        Bundle bundle = new Bundle();
        bundle.putString("file_path_bundle", importFileUri);
        bundle.putSerializable("import_type_bundle", itemType);
        bundle.putBoolean("is_local_file", isLocalFile);

        transaction.setCustomAnimations
                (R.anim.file_explorer_enter, 0, 0, R.anim.file_explorer_exit);
        Fragment importFragment = new ImportContainerFragment();
        importFragment.setArguments(bundle);
        transaction.addToBackStack(null);
        transaction.add
                (R.id.fragmentContainer, importFragment, null).commit();

    }

    @Override
    public void closeFileExplorer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        getSupportFragmentManager().popBackStack();
        // The state returns to 0 after the explorer is closed, so the next back press uses the
        // normal handling.
        fileExplorerCheck = 0;
    }

    @Override
    public void refreshSettings() {
        taskFragment.initTextToSpeech();
    }

    //<editor-fold desc="Navigation">
    public void openManual() {
        Intent websiteIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.app-site.example"));
        startActivity(websiteIntent);
    }

    public void openImprint() {
        DialogHelper.showActivityMessageDialog(this,
                new DialogMessageModel(
                        getString(R.string.nav_imprint),
                        getString(R.string.contact_information) + getString(R.string.eula),
                        getString(R.string.ok),
                        null,
                        getString(R.string.licenses),
                        238
                ));
    }

    public void openPrivacyPolicy() {
        Intent websiteIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.app-site.example/datenschutz/"));
        startActivity(websiteIntent);
    }

    public void openLicenses() {
        DialogHelper.showActivityMessageDialog(this,
                new DialogMessageModel(
                        getString(R.string.open_source_licenses),
                        getString(R.string.apache_license),
                        getString(R.string.ok),
                        null,
                        null,
                        239
                ));
    }
    //</editor-fold>

    @Override
    public void speak(int actionCode, String text, boolean queueSpeak) {
        // The code is kept so a speech result that ends while the activity is stopped can be
        // replayed later from onPostResume().
        speakingOutRequestCode = actionCode;
        taskFragment.scheduleSpeech(actionCode, text, queueSpeak);
    }

    @Override
    public void startPlayback(List<Word> sessionWords, List<Verb> sessionVerbs) {
        taskFragment.startPractice(sessionWords, sessionVerbs);
    }

    @Override
    public void pausePlayback() {
        taskFragment.stopSpeaking();
    }

    @Override
    public void resumePlayback() {
        taskFragment.resumeSpeaking();
    }

    @Override
    public void refreshWordList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wordListFragment.showPlayIcon();
            }
        });
    }

    @Override
    public void deleteWords(ArrayList<Word> wordsToDelete) {
        taskFragment.deleteSelectedWords(wordsToDelete);
    }

    @Override
    public void deleteVerbs(ArrayList<Verb> verbsToDelete) {
        taskFragment.deleteSelectedVerbs(verbsToDelete);
    }

    @Override
    public void moveWords(MoveWordsData moveWordsData, boolean isLocked) {
        taskFragment.moveWords(moveWordsData, isLocked);
    }

    @Override
    public void copyWords(MoveWordsData moveWordsData, boolean isLocked) {
        taskFragment.copyWords(moveWordsData, isLocked);
    }

    /**
     * Handles the end of a speech output.
     * <p>
     * Only runs while the activity is started and a speech result is pending in
     * {@link #speakingOutRequestCode}. The fragment belonging to {@code requestCode} is notified
     * on the UI thread.
     *
     * @param requestCode
     */
    @SuppressWarnings("JavaDoc")
    @Override
    public void onTaskResult(final int requestCode) {
        // The result is handled only while the activity is started. If it is stopped, the code
        // stays pending, and onPostResume() calls this method again after the activity comes back.
        if (isStarted && speakingOutRequestCode != -1) {
            // Must do this first to ensure to not handle two results if first runnable is queued.
            speakingOutRequestCode = -1;

            // Notify speak out mode for current fragment:
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The codes match the action codes that fragments pass to speak(). A
                    // code with no case here, such as 235, is consumed and dropped. Each target is
                    // null-checked because the exercise may already have been replaced by the time
                    // the runnable runs.
                    switch (requestCode) {
                        case 232:
                            if (exerciseFragment != null)
                                exerciseFragment.continueExercise();
                            break;
                        case 233:
                            if (vocabularyTestFragment != null)
                                vocabularyTestFragment.forwardResult();
                            break;
                        case 234:
                            if (cardBoxFragment != null)
                                cardBoxFragment.notifyExerciseResult();
                            break;
                        case 236:
                            if (exerciseVerbFragment != null)
                                exerciseVerbFragment.advanceProgress();
                            break;
                        case 237:
                            if (vocabularyTestVerbFragment != null)
                                vocabularyTestVerbFragment.notifyExerciseFragment();
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onRepeatWords(List<Word> words, int result) {
        if (exerciseFragment != null) {
            exerciseFragment.onWordsChecked(words, result);
        }
    }

    @Override
    public void onVerbSelected(Verb verb, int result) {
        if (exerciseVerbFragment != null) {
            exerciseVerbFragment.recordVerbResult(verb, result);
        }
    }


    @Override
    public void onWordCompleted(Word word) {
        if (vocabularyTestFragment != null) {
            vocabularyTestFragment.addResult(word);
        }
    }

    @Override
    public void onVerbCompleted(Verb verb) {
        if (vocabularyTestVerbFragment != null) {
            vocabularyTestVerbFragment.onVerbAnswered(verb);
        }
    }

    @Override
    public void onWordSkipped(Word word) {
        if (cardBoxFragment != null) {
            cardBoxFragment.onWordDone(word);
        }
    }

    @Override
    public void onWrongAnswer() {
        if (exerciseFragment != null) {
            exerciseFragment.updateProgress();
        }
        if (exerciseVerbFragment != null) {
            exerciseVerbFragment.refreshProgress();
        }
    }

    @Override
    public void onBoxDeleted() {
        taskFragment.deleteFinishedBoxesAsync();
    }

    @Override
    public void resetCardBox() {
        taskFragment.resetCardBoxAsync();
    }

    @Override
    public void resetLearningProgress() {
        taskFragment.resetLearningProgressAsync();
    }

    @Override
    public void onLinkPicked(String filePath, boolean isFile) {
        taskFragment.downloadImport(filePath, isFile);
    }

    @Override
    public void refreshFileExplorer() {
        fileExplorerFragment.importDefaultFile();
    }

    @Override
    public void onTranslationResult(boolean translated, String translatedText, Boolean toNative) {
        Integer currentBoxType = databaseHelper.getCurrentBoxType();
        if (currentBoxType != null && currentBoxType == 2) {
            // Callback only possible if this is the result of the dialog
            if (addVerbFragment.isAdded()) {
                addVerbFragment.onTranslationResult(translated, translatedText, toNative);
            }

        } else {
            // Callback only possible if this is the result of the dialog
            if (addWordFragment.isAdded()) {
                addWordFragment.onTranslationResult(translated, translatedText, toNative);
            }
        }
    }

    @Override
    public void translateWord(String word, Boolean toNative) {
        taskFragment.startTranslation(word, toNative);
    }

    /**
     * Show snackbar with {@code message} as text.
     *
     * @param message text of the message.
     */
    @SuppressWarnings("JavaDoc")
    public void showToast(String message) {
        SnackbarHelper.showSnackbar(rootView, message);
    }

    @Override
    public void onPracticeCancelled(int actionCode) {
        switch (actionCode) {
            case 232:
                // Shortcuts pass true, which skips the fade used for drawer navigation.
                openExerciseWords(true, databaseHelper.getWordAmount());
                break;
            case 233:
                openVocabularyTestFragment(true, null, null, databaseHelper.getWordAmount());
                break;
            case 234:
                openCardBoxFragment(true, null, databaseHelper.countWordsPerBox());
                break;
        }
    }

    @Override
    public void onFileImport(int actionCode, String delayDate, boolean result) {
        // settingsFragment must exist when a dialog choice arrives. It is only set by
        // openSettings() or restored by tag.
        settingsFragment.dispatchDelayedAction(actionCode, delayDate, result);
    }

    /**
     * Resets {@link #fileExplorerCheck} to {@code 0}, so that {@link #onBackPressed()} uses the
     * default back handling.
     */
    public void resetFileExplorerCheck() {
        fileExplorerCheck = 0;
    }

    @Override
    public void setBackNavigatesUp() {
        fileExplorerCheck = 1;
    }

    @Override
    public void setBackClosesFileExplorer() {
        fileExplorerCheck = 2;
    }

    /**
     * Closes app, if the user presses the back button twice on
     * {@link de.cybedex.vokabelbox.fragments.MyBoxesFragment}.
     * <p> Since the exercises have their own back action handling, this returns at once
     * when {@link #isExercise} is set to true.
     * <p> If the user presses back on another fragment than the start screen, the stored indices are
     * used to navigate again.
     */
    @Override
    public void onBackPressed() {
        // Exercises handle back presses themselves, so the activity ignores them completely while
        // isExercise is true. The start fragments reset it to false.
        if (isExercise)
            return;

        // An open drawer is closed first. After that, the file explorer states take precedence
        // over the normal back-stack handling.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            // Close Drawer if open:
            drawerLayout.closeDrawer(Gravity.START);
        } else if (fileExplorerCheck == 1) {
            fileExplorerFragment.navigateUp();
        } else if (fileExplorerCheck == 2) {
            // If FileExplorer opened
            closeFileExplorer();
        } else if (!exitPending && (backStack == null || backStack.size() == 1)) { // Show end app toast:
            // Display confirmation snackbar
            SnackbarHelper.showSnackbar(rootView, getString(R.string.end_app_toast));
            // The flag stays set for 3000 ms. A second press inside that window reaches the branch
            // below.
            exitPending = true;
            Handler handler = new Handler();

            //Delay
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After 3000 ms without a second press, the next back press shows the hint
                    // again.
                    exitPending = false;
                }
            }, 3000);
        } else if (exitPending && (backStack == null || backStack.size() == 1)) {
            // This second press brings the home screen to the front with a HOME intent. The
            // activity is not finished. On another screen back walks the back list instead.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            // The second-to-last entry is the screen before the current one. With [my boxes, word
            // list, settings], the word list is opened and the stack becomes [my boxes, word
            // list]. This branch needs at least two entries, which the size check above
            // guarantees.
            navigateTo(backStack.get(backStack.size() - 2));
            // The last entry is removed only after navigating. navigateTo() reads the stack index
            // before it shrinks.
            backStack.remove(backStack.size() - 1);
        }
    }

    private void scheduleDailyAlarm() {
        // Intent for the alarm service
        Intent alarmIntent = new Intent(this, MyAlarmService.class);
        // Create manager and intent
        AlarmManager mgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 with the same intent yields an equal PendingIntent on every resume.
        // setRepeating() therefore replaces the earlier alarm instead of adding another one.
        PendingIntent pIntent = PendingIntent.getService(this, 0, alarmIntent, 0);

        // Alarm starts shortly after midnight of the next day
        Calendar calendar = Calendar.getInstance();
        // Seconds, minutes and hours are set to 0:00:01 and one day is added. Called at 15:30, the
        // first alarm fires at 00:00:01 the next day. Milliseconds keep their current value.
        calendar.set(Calendar.SECOND, 1);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.add(Calendar.DAY_OF_YEAR, 1);

        // RTC_WAKEUP fires at wall-clock time even while the device sleeps. It then repeats every
        // INTERVAL_DAY.
        mgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pIntent);
    }

    @Override
    public void onWordMarked() {
        if (cardBoxStartFragment != null) {
            cardBoxStartFragment.refreshBoxes();
        }
    }

    @Override
    public void onModelUpdated(ImportWordListModel importWordListModel) {
        taskFragment.importWordList(importWordListModel);
    }

    @Override
    public void onModelReady(ImportVerbListModel importVerbListModel) {
        taskFragment.importVerbList(importVerbListModel);
    }

    private void navigateTo(int requestedItem) {
        switch (requestedItem) {
            case R.id.nav_my_boxes:
                openMyBoxes();
                break;
            case R.id.nav_word_list:
                openWordList();
                break;
            case R.id.nav_settings:
                openSettingsDefault();
                break;
            case R.id.nav_manual:
                openManual();
                break;
            case R.id.nav_imprint:
                openImprint();
                break;
            case R.id.nav_privacy_policy:
                openPrivacyPolicy();
                break;
            case R.id.nav_exercise:
                openExerciseWords(false, databaseHelper.getWordAmount());
                break;
            case R.id.nav_vocabulary_test:
                openVocabularyTestFragment(false, null, null, databaseHelper.getWordAmount());
                break;
            case R.id.nav_card_box:
                openCardBoxFragment(false, null, databaseHelper.countWordsPerBox());
                break;
            case R.id.nav_add:
                openAddWord();
                break;
            case R.id.nav_rate_app:
                openRateApp();
                break;
            case R.id.nav_upgrade:
                openUpgrade();
                break;
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        navigateTo(item.getItemId());
        // Manual, imprint, rating and privacy policy open a browser, store or dialog. They change
        // neither the checked item nor backStack.
        switch (item.getItemId()) {
            // These are not added to the back stack:
            case R.id.nav_manual:
            case R.id.nav_imprint:
            case R.id.nav_rate_app:
            case R.id.nav_privacy_policy:
                break;
            default:
                currentDrawerItem = item.getItemId();
                // Every other selection is pushed, even when it repeats the current screen, so
                // each entry costs one back press.
                backStack.add(currentDrawerItem);
                break;
        }
        //Close drawer menu after navigation:
        drawerLayout.closeDrawer(Gravity.START);

        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // isStarted is static and shared by all instances. It is true only between onStart() and
        // onStop().
        isStarted = true;
        // The same literal check guards the product and purchase queries, so they run only
        // together with the PurchasingService listener registration.
        if ("full".equals("freeAmazon")) {
            Set<String> productSkus = new HashSet<>();
            for (UpgradeProduct product : UpgradeProduct.values()) {
                productSkus.add(product.getSku());
            }
            PurchasingService.getProductData(productSkus);
            PurchasingService.getPurchaseUpdates(true);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume of purchasingHelper are guarded identically, so they always come in
        // pairs.
        if ("full".equals("freeAmazon")) {
            purchasingHelper.onStop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cached images are released whenever the activity leaves the screen.
        ImageHelper.cancelSplitAnimation();
        isStarted = false;
        //Hide keyboard if still open:
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("current_drawer_item", currentDrawerItem);
        savedInstanceState.putInt("file_explorer_check", fileExplorerCheck);
        savedInstanceState.putInt("speaking_out_request_code", speakingOutRequestCode);
        // The whole drawer back stack is saved, so back navigation survives recreation.
        savedInstanceState.putIntegerArrayList("pop_back_stack_list", backStack);
        savedInstanceState.putBoolean("is_exercise", isExercise);
        savedInstanceState.putString("upgrade_price", upgradePrice);
    }

    /**
     * Opens the store page of the app to rate it.
     */
    public void openRateApp() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getStoreUrl()));
        startActivity(intent);
    }

    private String getStoreUrl() {
        // Only the "full" case is reached, so the first store URL is always returned. The null
        // default is never reached with this switch value.
        switch ("full") {
            case "full":
                return "market://details?id=com.example.app";
            case "free":
                return "market://details?id=com.example.smallapp";
            case "fullAmazon":
                return "amzn://apps/android?p=com.example.app";
            case "freeAmazon":
                return "amzn://apps/android?p=com.example.smallapp";
            default:
                return null;
        }
    }

    /*
    Displays the AppRating dialog if the app has not been rated yet and the stored counters
    are above 50 and 10.
     */
    public void showRateDialogIfDue() {
        //check if user has already rated the app:
        if (!appPreferences.isDoNotShowRateAgain()) {
            // check if RateDialog is due to be displayed:
            if (appPreferences.getAppLaunches() > 50
                    && appPreferences.getDaysSinceFirstStart() > 10) {
                DialogHelper.showRateAppDialog(this);
            }
        }
    }

    /**
     * Imports the existing database and opens the boxes overview.
     */
    public void importDatabaseAndOpenBoxes() {
        DataTools.INSTANCE.importDefaultDatabase(this, rootView);
        // After the import, text-to-speech is initialized again before the boxes are shown.
        refreshSettings();

        openMyBoxes();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release the billing helper
        if (iabHelper != null) iabHelper.dispose();
        iabHelper = null;

    }
}
