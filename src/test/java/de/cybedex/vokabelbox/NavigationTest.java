/*
 * Drives the main activity through its drawer, the back key, the outbound pages, the imprint
 * dialogs, the offer to take over an old database, the rating prompt and the upgrade item. Each
 * test clears the database singleton first and starts the app through AppDriver.start. The helpers
 * read the top fragment, the drawer state, the menu and any snackbar. DataDirShadow points the
 * data directory at a temporary folder, and its static dir must be set before the activity starts.
 */
package de.cybedex.vokabelbox;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import de.cybedex.vokabelbox.activities.VokabelBox;
import de.cybedex.vokabelbox.fragments.AddVerbFragment;
import de.cybedex.vokabelbox.fragments.AddWordFragment;
import de.cybedex.vokabelbox.fragments.CardBoxStartFragment;
import de.cybedex.vokabelbox.fragments.ExerciseStartFragment;
import de.cybedex.vokabelbox.fragments.MyBoxesFragment;
import de.cybedex.vokabelbox.fragments.SettingsFragment;
import de.cybedex.vokabelbox.fragments.UpgradeFragment;
import de.cybedex.vokabelbox.fragments.VocabularyTestStartFragment;
import de.cybedex.vokabelbox.fragments.WordListFragment;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;

import static de.cybedex.vokabelbox.AppDriver.box;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 2, 34-37: start, drawer, back and exit, old-database offer, rating, upgrade, imprint. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /** The database singleton outlives Robolectric's per-test reset; each test starts without it. */
    @Before
    public void forgetDatabase() throws Exception {
        // A static field, so the target object passed to set is null.
        Field instance = VocabularyDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void eachDrawerItemOpensItsScreenAndClosesTheDrawer() {
        VokabelBox activity = AppDriver.start();
        // A language with its boxes must exist before the word, exercise and test screens can
        // open.
        String verbBoxId = seedLanguage(activity);
        pick(activity, R.id.nav_word_list, WordListFragment.class);
        pick(activity, R.id.nav_add, AddWordFragment.class);
        pick(activity, R.id.nav_exercise, ExerciseStartFragment.class);
        pick(activity, R.id.nav_vocabulary_test, VocabularyTestStartFragment.class);
        pick(activity, R.id.nav_card_box, CardBoxStartFragment.class);
        pick(activity, R.id.nav_settings, SettingsFragment.class);
        pick(activity, R.id.nav_my_boxes, MyBoxesFragment.class);
        // added over the settings: the home screen hides them and takes their taps
        View home = top(activity).getView();
        // An opaque, clickable home screen hides the settings screen beneath it and keeps taps
        // from reaching it.
        assertEquals(android.graphics.PixelFormat.OPAQUE, home.getBackground().getOpacity());
        assertTrue(home.isClickable());
        // Once the verb box is selected, the add item opens the verb form instead of the word
        // form.
        VocabularyDatabase.getInstance(activity).selectBox(verbBoxId);
        pick(activity, R.id.nav_add, AddVerbFragment.class);
    }

    @Test
    public void backClosesTheDrawerFirstThenWalksTheBackList() {
        VokabelBox activity = AppDriver.start();
        pick(activity, R.id.nav_word_list, WordListFragment.class);
        pick(activity, R.id.nav_settings, SettingsFragment.class);
        pick(activity, R.id.nav_add, AddWordFragment.class);
        // The first back only closes this drawer and leaves the screen as it is.
        AppDriver.click(top(activity).getView().findViewById(R.id.btn_appMenu));
        back(activity);
        assertFalse(drawerOpen(activity));
        assertTrue(top(activity) instanceof AddWordFragment);
        back(activity);
        assertTrue(top(activity) instanceof SettingsFragment);
        back(activity);
        assertTrue(top(activity) instanceof WordListFragment);
        // The back list runs in reverse order of opening down to the home screen. Back on home
        // then shows the exit hint instead of leaving.
        back(activity);
        assertTrue(top(activity) instanceof MyBoxesFragment);
        back(activity);
        assertEquals(activity.getString(R.string.end_app_toast), snackbar(activity));
    }

    @Test
    public void backOnHomeSendsHomeOnlyWithinThreeSecondsOfTheHint() {
        VokabelBox activity = AppDriver.start();
        // Drops whatever was started during launch, so only intents caused by back are checked.
        shadowOf(activity).clearNextStartedActivities();
        back(activity);
        assertEquals(activity.getString(R.string.end_app_toast), snackbar(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
        AppDriver.idle();
        // After idling, this back starts nothing, so the hint's window has closed. The back right
        // after it sends home.
        back(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
        back(activity);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // The app goes to the home screen rather than finishing the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void manualPrivacyAndRateItemsOpenTheirPages() {
        VokabelBox activity = AppDriver.start();
        AppDriver.drawer(activity, R.id.nav_manual);
        // Each of these items fires a view intent for its address.
        assertView(activity, "https://www.app-site.example");
        AppDriver.drawer(activity, R.id.nav_privacy_policy);
        assertView(activity, "https://www.app-site.example/datenschutz/");
        AppDriver.drawer(activity, R.id.nav_rate_app);
        assertView(activity, "market://details?id=com.example.app");
        // none of them is pushed on the back list: back on home shows the exit hint
        back(activity);
        assertEquals(activity.getString(R.string.end_app_toast), snackbar(activity));
    }

    @Test
    public void imprintDialogOpensTheLicencesDialog() {
        VokabelBox activity = AppDriver.start();
        AppDriver.drawer(activity, R.id.nav_imprint);
        AlertDialog imprint = (AlertDialog) AppDriver.dialog();
        // The imprint uses a custom message view holding the contact information followed by the
        // licence terms.
        assertEquals(activity.getString(R.string.contact_information) + activity.getString(R.string.eula),
                dialogText(imprint));
        // The neutral button opens the licences dialog.
        AppDriver.click(imprint.getButton(DialogInterface.BUTTON_NEUTRAL));
        assertEquals(activity.getString(R.string.apache_license), dialogText((AlertDialog) AppDriver.dialog()));
    }

    @Test
    @Config(shadows = DataDirShadow.class)
    public void oldDatabaseIsOfferedOnceAfterThePermissionAndImportedOnYes() throws Exception {
        // An old database file is placed on external storage where the app looks for one.
        File source = new File(Environment.getExternalStorageDirectory(), "com.example.smallapp/vocabularyBox.db");
        source.getParentFile().mkdirs();
        byte[] content = "old database".getBytes("UTF-8");
        Files.write(source.toPath(), content);
        // The shadow reads this folder on every call, so it must be set before the activity
        // starts.
        DataDirShadow.dir = Files.createTempDirectory("data").toFile();
        File target = new File(DataDirShadow.dir, "data/de.cybedex.vokabelbox/databases/vocabularyBox.db");
        target.getParentFile().mkdirs();

        VokabelBox activity = AppDriver.start();
        // The first request is for write access with code 240, and no offer appears until it is
        // granted.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(240, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(AppDriver.dialog());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission result is replayed by hand with the same code and a grant.
        activity.onRequestPermissionsResult(240, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        AppDriver.idle();
        AlertDialog offer = (AlertDialog) AppDriver.dialog();
        assertEquals(activity.getString(R.string.dialog_import_existing_database_subhead), dialogText(offer));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The old file is copied byte for byte into the app's databases folder.
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        assertEquals(activity.getString(R.string.database_imported), snackbar(activity));
        assertTrue(top(activity) instanceof MyBoxesFragment);

        // offered once only
        AppDriver.idle();
        AppDriver.start();
        // A second start shows no new offer, so the last dialog is still the one answered above.
        assertEquals(offer, AppDriver.dialog());
    }

    @Test
    public void ratePromptShowsWhenDueAndLaterOrBackRestartsTheCounters() {
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());
        // 50 launches plus this start, with the first start 11 days ago, make the prompt due.
        makeRatingDue(preferences, 50, 11);
        VokabelBox activity = AppDriver.start();
        AlertDialog prompt = (AlertDialog) AppDriver.dialog();
        assertEquals(activity.getString(R.string.rate), prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The negative button means later. It resets both the launch count and the first start
        // time, and keeps the prompt allowed.
        AppDriver.click(prompt.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(prompt.isShowing());
        assertEquals(0, preferences.getAppLaunches());
        assertEquals(0f, preferences.getFirstAppStart(), 0f);
        assertFalse(preferences.isDoNotShowRateAgain());

        makeRatingDue(preferences, 50, 11);
        AppDriver.start();
        prompt = (AlertDialog) AppDriver.dialog();
        // Back on the prompt resets the counters just as later does.
        prompt.onBackPressed();
        AppDriver.idle();
        assertFalse(prompt.isShowing());
        assertEquals(0, preferences.getAppLaunches());
        assertEquals(0f, preferences.getFirstAppStart(), 0f);
    }

    @Test
    public void ratePromptStaysAwayBeforeItIsDueOrAfterRating() {
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());
        // enough starts, but the first start was only 5 days ago
        makeRatingDue(preferences, 100, 5);
        assertNull(AppDriver.start().getSupportFragmentManager().findFragmentByTag("Alert Dialog Fragment"));
        // 11 days, but only 50 starts with this one
        preferences.resetAppLaunches();
        makeRatingDue(preferences, 49, 11);
        assertNull(AppDriver.start().getSupportFragmentManager().findFragmentByTag("Alert Dialog Fragment"));
        // due, but rated already
        makeRatingDue(preferences, 60, 11);
        preferences.setDoNotShowRateAgain();
        assertNull(AppDriver.start().getSupportFragmentManager().findFragmentByTag("Alert Dialog Fragment"));
    }

    @Test
    public void drawerOffersUpgradeOrRateByAdFreeAndBuyingStaysUnpaid() {
        VokabelBox activity = AppDriver.start();
        AppPreferences preferences = new AppPreferences(activity);
        // A fresh install counts as ad-free here, which shows the rate item and hides the upgrade
        // item.
        assertTrue(preferences.isAdFree());
        AppDriver.click(top(activity).getView().findViewById(R.id.btn_appMenu));
        assertTrue(menuItem(activity, R.id.nav_rate_app).isVisible());
        assertFalse(menuItem(activity, R.id.nav_upgrade).isVisible());
        back(activity);

        preferences.setAdFree(false);
        AppDriver.click(top(activity).getView().findViewById(R.id.btn_appMenu));
        assertFalse(menuItem(activity, R.id.nav_rate_app).isVisible());
        assertTrue(menuItem(activity, R.id.nav_upgrade).isVisible());
        AppDriver.drawer(activity, R.id.nav_upgrade);
        assertTrue(top(activity) instanceof UpgradeFragment);
        // Buying in the test grants neither premium nor ad-free, and the upgrade screen stays.
        AppDriver.click(top(activity).getView().findViewById(R.id.btn_buyFullVersion));
        assertFalse(preferences.isPremium());
        assertFalse(preferences.isAdFree());
        assertTrue(top(activity) instanceof UpgradeFragment);
    }

    /** Environment with its data directory in a temporary folder, as the host has no /data. */
    @Implements(Environment.class)
    public static class DataDirShadow extends ShadowEnvironment {
        /**
         * Set by the test before the activity starts. Null until then, and shared by every use of
         * the shadow.
         */
        static File dir;

        @Implementation
        protected static File getDataDirectory() {
            return dir;
        }
    }

    /** Adds a language as the home screen does: a verb box and a gathering box (current). */
    private static String seedLanguage(Context context) {
        VocabularyDatabase db = VocabularyDatabase.getInstance(context);
        // The first language other than the native one is the one added.
        String languageId = String.valueOf(db.getLanguagesWithoutNa().get(0).getId());
        db.addLanguage(languageId);
        db.setCurrentLanguage(languageId);
        db.addBox(box("Verbs", 2));
        // Read right after the verb box is added, so the id names the verb box. The gathering box
        // added next becomes current.
        String verbBoxId = db.getCurrentBoxId();
        db.addBox(box("Gathering", 1));
        return verbBoxId;
    }


    private static void makeRatingDue(AppPreferences preferences, int launches, int days) {
        // Increments one at a time, adding to whatever count is already stored.
        for (int i = 0; i < launches; i++) preferences.incrementAppLaunches();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putFloat("pref_first_app_start", System.currentTimeMillis() - days * 86400000f).commit();
    }

    /** Opens the drawer with the screen's menu button and selects an item. */
    private static void pick(VokabelBox activity, int itemId, Class<?> screen) {
        // The drawer is opened with the top screen's own menu button, so that button has to exist
        // on every screen passed in.
        AppDriver.click(top(activity).getView().findViewById(R.id.btn_appMenu));
        assertTrue(drawerOpen(activity));
        AppDriver.drawer(activity, itemId);
        assertFalse(drawerOpen(activity));
        // The message names the screen actually shown when the check fails.
        assertTrue(String.valueOf(top(activity)), screen.isInstance(top(activity)));
    }

    private static Fragment top(VokabelBox activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private static boolean drawerOpen(VokabelBox activity) {
        return ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START);
    }

    private static android.view.MenuItem menuItem(VokabelBox activity, int itemId) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(itemId);
    }

    /** Presses back and runs what is due now, without letting time pass. */
    private static void back(VokabelBox activity) {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String snackbar(VokabelBox activity) {
        View text = activity.findViewById(R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }

    private static String dialogText(AlertDialog dialog) {
        // The app's dialogs put their text in a custom view with this id, not in the standard
        // message view.
        return ((TextView) dialog.findViewById(R.id.tv_naWord)).getText().toString();
    }

    private static void assertView(VokabelBox activity, String url) {
        // Consumes the next started intent, so the calls must follow the order in which the items
        // were picked.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }
}
