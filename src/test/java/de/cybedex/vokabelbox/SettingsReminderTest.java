/*
 * Robolectric tests that start the app through AppDriver and check three things: the values the
 * settings rows store, the daily alarm and the notification MyAlarmService posts, and the
 * learned_at dates rewritten when the activity starts. Before each test the database singleton is
 * cleared so that getInstance opens a new, empty database. Helpers insert rows straight into the
 * vocable table and read learned_at back with SQL. Expected dates come from the database's own
 * getTodayDate and addDaysToDate, so they have the same format as the stored strings.
 */
package de.cybedex.vokabelbox;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;

import de.cybedex.vokabelbox.activities.VokabelBox;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.MyAlarmService;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings screen (job 24), the daily reminder (job 32) and the day shift / date fix on resume (job 33). */
@RunWith(RobolectricTestRunner.class)
public class SettingsReminderTest {

    /**
     * JUnit 4 builds a new test object for each test, so every test gets its own AppPreferences
     * over the shared Robolectric application.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final AppPreferences prefs = new AppPreferences(context);
    private VocabularyDatabase db;

    /** The database singleton outlives a test; a fresh one opens this test's own (empty) database. */
    @Before
    public void freshDatabase() throws Exception {
        // getDeclaredField with setAccessible writes the field whatever its access modifier;
        // set(null, null) clears it because the receiver is ignored for a static field.
        Field instance = VocabularyDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // With the old instance gone, getInstance builds a new helper, and every later query in
        // the test runs against it.
        db = VocabularyDatabase.getInstance(context);
    }

    /**
     * Opens the drawer's settings entry, dismisses the dialog AppDriver reports after that
     * navigation, and lets pending work run so the settings rows can be looked up.
     */
    private VokabelBox openSettings() {
        VokabelBox activity = AppDriver.start();
        AppDriver.drawer(activity, R.id.nav_settings);
        AppDriver.dialog().dismiss();
        AppDriver.idle();
        return activity;
    }

    /**
     * Several rows reuse the same child ids, such as button1 in both the reset and the holiday
     * rows, so the search starts from the row.
     */
    private static View row(VokabelBox activity, int rowId, int viewId) {
        return activity.findViewById(rowId).findViewById(viewId);
    }

    /** A word of card box {@code box}, last learned on {@code date}; returns its id. */
    private long seedWord(String date, int box) {
        // Goes around the app's own add methods; only the box number and learned_at vary, and
        // learnStatus and gatheringBox are always 1.
        ContentValues values = new ContentValues();
        values.put("deVocable", "Haus");
        values.put("noVocable", "house");
        values.put("learned_at", date);
        values.put("vocableBox", box);
        values.put("learnStatus", 1);
        values.put("gatheringBox", 1);
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert failed.
        return db.getWritableDatabase().insert("vocable", null, values);
    }

    private String learnedAt(long id) {
        // stringForQuery throws if no row matches, so an unknown id fails the test instead of
        // returning null.
        return DatabaseUtils.stringForQuery(db.getReadableDatabase(),
                "SELECT learned_at FROM vocable WHERE vocableId = ?", new String[]{String.valueOf(id)});
    }

    private String daysFromToday(int days) {
        // For example, daysFromToday(-3) is the date string three days before the database's
        // today.
        return db.addDaysToDate(db.getTodayDate(), days);
    }

    /** Holiday mode switched on at {@code date}. */
    private void holidayModeSince(String date) {
        // Switches holiday mode on through the app, then replaces its start date in the default
        // preferences file, named after the package with "_preferences".
        prefs.toggleHolidayMode();
        context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .edit().putString("pref_holiday_mode_date", date).apply();
    }

    /** Runs the reminder service as the alarm does and returns the notification it posted, or null. */
    private Notification fireReminder() {
        // Flags 0 and start id 1 stand in for the alarm's start; the notification is then read
        // back under id 1, and null means nothing was posted.
        Robolectric.buildService(MyAlarmService.class).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(1);
    }

    @Test
    public void settingsRowsStoreTheirValuesAndTheLanguageRowChangesTheNativeLanguage() {
        // A box-1 word learned today is what the reminder counts as due; it is the one word in the
        // due count checked elsewhere.
        seedWord(db.getTodayDate(), 1);
        VokabelBox activity = openSettings();

        AppDriver.click(row(activity, R.id.ll_notificationSwitch, R.id.switchCompat));
        assertFalse(prefs.isNotifications());
        // Notifications are now off, so the reminder posts nothing even though a word is due.
        assertNull(fireReminder());
        AppDriver.click(row(activity, R.id.ll_caseSensitiveCb, R.id.checkBox));
        assertTrue(prefs.isCaseSensitive());
        // A single press of the plus button must move the stored text size to 24.
        AppDriver.click(row(activity, R.id.ll_fontSizePlusMinus, R.id.img_btn_plus));
        assertEquals(24, prefs.getTextSize());

        AppDriver.click(activity, R.id.ll_chooseLanguage);
        Dialog dialog = AppDriver.dialog();
        // The first laid-out row of the language list is chosen, and its label is read before the
        // click.
        View first = ((RecyclerView) dialog.findViewById(R.id.recyclerView)).getChildAt(0);
        String chosen = ((TextView) first.findViewById(R.id.tv_languageName)).getText().toString();
        AppDriver.click(first.findViewById(R.id.ll_row));
        assertFalse(dialog.isShowing());
        // The stored native language must resolve to the same label, and the settings row must
        // show it too.
        assertEquals(chosen, context.getString(db.getNaLanguage().getNameResId()));
        assertEquals(chosen, ((TextView) activity.findViewById(R.id.tv_language)).getText().toString());

        // The reset and import rows (other issues' jobs) are there; reset leads on to its confirmation.
        AppDriver.click(row(activity, R.id.ll_resetButtons, R.id.button1));
        // A second, different dialog must be showing, which is the reset confirmation.
        assertTrue(AppDriver.dialog() != dialog && AppDriver.dialog().isShowing());
        assertEquals("Import", ((TextView) row(activity, R.id.ll_dbExImport, R.id.btn_buyUpgrade)).getText().toString());
    }

    @Test
    public void reminderIsScheduledShortlyAfterMidnightAndPostsTheDueCount() {
        seedWord(db.getTodayDate(), 1);
        AppDriver.start();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // AppDriver.start alone schedules the alarm, and it is read back here.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        Calendar tomorrow = Calendar.getInstance();
        // Calendar.add rolls over the year, so the day-of-year comparison also holds on the last
        // day of a year.
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals("00:00:01", String.format("%02d:%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), at.get(Calendar.SECOND)));
        // The alarm repeats once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MyAlarmService.class.getName(), intent.getComponent().getClassName());

        Notification notification = fireReminder();
        // With the one due word the text reads "1 words are due today.", and tapping the
        // notification opens VokabelBox.
        assertEquals("1 words are due today.", shadowOf(notification).getContentText().toString());
        assertEquals(VokabelBox.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void reminderStaysSilentWithoutDueWordsAndInHolidayMode() {
        // A box-2 word learned today is not due, so the first run stays silent.
        seedWord(db.getTodayDate(), 2);
        assertNull(fireReminder());
        seedWord(db.getTodayDate(), 1);
        VokabelBox activity = openSettings();
        // button1 of the holiday row turns holiday mode on; the box-1 word is now due, yet nothing
        // is posted.
        AppDriver.click(row(activity, R.id.ll_holidayModeButtons, R.id.button1));
        assertTrue(prefs.isHolidayMode());
        assertNull(fireReminder());
    }

    @Test
    public void holidayDayShiftMovesLearnedDatesByThePassedDaysOnce() {
        // The word is learned, and holiday mode started, three days ago; on start both dates move
        // forward by those three days, to today.
        long word = seedWord(daysFromToday(-3), 2);
        holidayModeSince(daysFromToday(-3));
        AppDriver.start();
        assertEquals(db.getTodayDate(), learnedAt(word));
        assertEquals(db.getTodayDate(), prefs.getHolidayModeDate());
        // The holiday date is now today, so a second start counts zero passed days and leaves
        // learned_at where it is.
        AppDriver.start();
        assertEquals(db.getTodayDate(), learnedAt(word));
    }

    @Test
    public void futureDatesAreMovedBackOnceAndNotWhileADayShiftIsPending() {
        // One word is two days in the past and one is five days ahead.
        long past = seedWord(daysFromToday(-2), 2);
        long future = seedWord(daysFromToday(5), 2);
        // With holiday mode on, a start leaves the future date alone and only sets the
        // date-correction preference.
        prefs.toggleHolidayMode();
        AppDriver.start();
        assertEquals(daysFromToday(5), learnedAt(future));
        assertTrue(prefs.isDateCorrection());

        // Once holiday mode is off, the next start moves the future word back 380 days, to 5 - 380
        // = -375 days from today, and leaves the past word untouched.
        prefs.toggleHolidayMode();
        AppDriver.start();
        assertEquals(daysFromToday(-2), learnedAt(past));
        assertEquals(daysFromToday(5 - 380), learnedAt(future));
        // A future word seeded after the correction stays put on the next start, so the correction
        // runs only once.
        long later = seedWord(daysFromToday(5), 2);
        AppDriver.start();
        assertEquals(daysFromToday(5), learnedAt(later));
    }

    @Test
    public void dayShiftCountsCalendarDaysAcrossAClockChange() {
        // The default zone is JVM-wide, so it is saved here and restored in finally, keeping the
        // other tests out of the Caracas zone.
        TimeZone zone = TimeZone.getDefault();
        // Caracas moved its clocks forward by 30 minutes in May 2016, so that span is 30 minutes short
        // of whole days, as every span across a spring DST change is.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Caracas"));
        try {
            // Counting whole 24-hour spans across the short day would come out one day too few and
            // leave the word a day behind today.
            long word = seedWord("2016-01-01", 2);
            holidayModeSince("2016-01-01");
            AppDriver.start();
            assertEquals(db.getTodayDate(), learnedAt(word));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
