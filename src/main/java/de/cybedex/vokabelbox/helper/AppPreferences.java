/*
 * Wraps the app's default SharedPreferences with typed getters and mutators, each tied to a fixed
 * key and a default value. Most mutators read the current value through the matching getter and
 * write the changed value back with apply(). Toggles, ±5 steps and cycles therefore start from the
 * getter's default when the key has never been written. Per-box and per-mode settings append the
 * box position or the ExerciseMode name to a base key. A few "take" and "check" methods read a
 * flag and flip it in the same call, so they report their first value only once.
 */
package de.cybedex.vokabelbox.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import de.cybedex.vokabelbox.model.ExerciseMode;

/**
 * App preferences.
 * 
 */
public class AppPreferences {

    private SharedPreferences preferences;

    public AppPreferences(Context context) {
        // Looks up the default preferences through the application context rather than the given
        // one. Every AppPreferences instance therefore reads and writes the same package-wide
        // store.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * Box not set bug fix flag
     *
     */
    public boolean checkBoxNotSetBugFixed() {
        // The read must come before the write. The first call finds no key and returns false, and
        // the next line stores true, so every later call returns true.
        boolean result = preferences.getBoolean("prefIsBoxNotSetBugFixed_1", false);
        preferences.edit().putBoolean("prefIsBoxNotSetBugFixed_1", true).apply();
        return result;
    }


    /**
     * Premium
     *
     */
    public boolean isPremium() {
        // Defaults to false until setPremium stores a value.
        return preferences.getBoolean("pref_premium", false);
    }

    public void setPremium(boolean premium) {
        preferences.edit().putBoolean("pref_premium", premium).apply();
    }


    /**
     * AdFree: which of the drawer's upgrade and rate items shows
     *
     */
    public boolean isAdFree() {
        // Defaults to false; only setAdFree changes it.
        return preferences.getBoolean("pref_ad_free", false);
    }

    public void setAdFree(boolean adFree) {
        preferences.edit().putBoolean("pref_ad_free", adFree).apply();
    }


    /**
     * Date correction
     *
     */
    public boolean isDateCorrection() {
        // True until disableDateCorrection stores false; nothing in this class sets it back to
        // true.
        return preferences.getBoolean("pref_date_correction", true);
    }

    public void disableDateCorrection() {
        preferences.edit().putBoolean("pref_date_correction", false).apply();
    }


    /**
     * Hints
     *
     */
    /* Exercise start activity. */
    public boolean takeExerciseStartHint() {
        // One-shot hint: the first call returns the default true and stores false, so every later
        // call returns false. The same read-then-clear pattern is used by the other take...Hint
        // methods.
        boolean result = preferences.getBoolean("pref_hint_exercise_start", true);
        preferences.edit().putBoolean("pref_hint_exercise_start", false).apply();
        return result;
    }

    /* Add word activity. */
    public boolean takeAddWordHint() {
        boolean result = preferences.getBoolean("pref_hint_add_word", true);
        preferences.edit().putBoolean("pref_hint_add_word", false).apply();
        return result;
    }

    /* Vocabulary test. */
    public boolean takeVocabularyTestHint() {
        boolean result = preferences.getBoolean("pref_hint_vocabulary_test", true);
        preferences.edit().putBoolean("pref_hint_vocabulary_test", false).apply();
        return result;
    }

    /* Card Boxes activity. */
    public boolean takeCardBoxHint() {
        boolean result = preferences.getBoolean("pref_hint_card_box", true);
        preferences.edit().putBoolean("pref_hint_card_box", false).apply();
        return result;
    }

    /* Settings activity. */
    public boolean takeSettingsHint() {
        boolean result = preferences.getBoolean("pref_hint_settings", true);
        preferences.edit().putBoolean("pref_hint_settings", false).apply();
        return result;
    }


    /**
     * Learn direction
     *
     */
    public int getLearnDirection(ExerciseMode mode) {
        // Each ExerciseMode has its own key, made of the base key plus the enum constant's name().
        // The stored value is 0, 1 or 2, and 0 is used when the key is absent.
        return preferences.getInt("pref_learn_direction" + mode.name(), 0);
    }

    public boolean isNormalDirection(ExerciseMode mode) {
        // 0 means normal direction and 1 means reverse. 2 picks a fresh random direction on every
        // call, so two calls in one session may disagree. Any other stored value matches no case
        // and falls through to true.
        switch (getLearnDirection(mode)) {
            case 0:
                return true;
            case 1:
                return false;
            case 2:
                return new Random().nextBoolean();
        }
        // fallback
        return true;
    }

    public void cycleLearnDirection(ExerciseMode mode) {
        // Cycles 0 → 1 → 2 → 0 on each call. A stored value outside 0–2 matches no case, so
        // nothing is written.
        switch (getLearnDirection(mode)) {
            case 0:
                preferences.edit().putInt("pref_learn_direction" + mode.name(), 1).apply();
                break;
            case 1:
                preferences.edit().putInt("pref_learn_direction" + mode.name(), 2).apply();
                break;
            case 2:
                preferences.edit().putInt("pref_learn_direction" + mode.name(), 0).apply();
                break;
        }
    }


    /**
     * Inactive
     *
     */
    public boolean isExerciseInactive() {
        return preferences.getBoolean("pref_exercise_inactive", true);
    }

    public void toggleExerciseInactive() {
        // Reading through the getter means an absent key flips from its default true to false. The
        // same holds for the weak, ok and strong flags below.
        preferences.edit().putBoolean("pref_exercise_inactive", !isExerciseInactive()).apply();
    }


    /**
     * Weak
     *
     */
    public boolean isExerciseWeak() {
        return preferences.getBoolean("pref_exercise_weak", true);
    }

    public void toggleExerciseWeak() {
        preferences.edit().putBoolean("pref_exercise_weak", !isExerciseWeak()).apply();
    }


    /**
     * Ok
     *
     */
    public boolean isExerciseOk() {
        return preferences.getBoolean("pref_exercise_ok", true);
    }

    public void toggleExerciseOk() {
        preferences.edit().putBoolean("pref_exercise_ok", !isExerciseOk()).apply();
    }


    /**
     * Strong
     *
     */
    public boolean isExerciseStrong() {
        return preferences.getBoolean("pref_exercise_strong", true);
    }

    public void toggleExerciseStrong() {
        preferences.edit().putBoolean("pref_exercise_strong", !isExerciseStrong()).apply();
    }


    /**
     * Settings for normal exercise
     *
     */
    public int getNormalAmount(int boxPosition) {
        // Key per box position. With no stored value, position 0 or 1 yields 15 and position 2 or
        // 3 yields 10, via getDefaultNormalAmount.
        return preferences.getInt("pref_exercise_settings_normal_amount" + String.valueOf(boxPosition), getDefaultNormalAmount(boxPosition));
    }

    public void increaseNormalAmount(int boxPosition) {
        // Steps by 5 with no bound applied here. For example, position 2 at its default 10 becomes
        // 15 after one increase, or 5, then 0, then −5 after repeated decreases.
        int amount = getNormalAmount(boxPosition) + 5;
        preferences.edit().putInt("pref_exercise_settings_normal_amount" + String.valueOf(boxPosition), amount).apply();
    }

    public void decreaseNormalAmount(int boxPosition) {
        int amount = getNormalAmount(boxPosition) - 5;
        preferences.edit().putInt("pref_exercise_settings_normal_amount" + String.valueOf(boxPosition), amount).apply();
    }

    public boolean isNormalChecked(int boxPosition) {
        // Unset positions count as checked.
        return preferences.getBoolean("pref_exercise_settings_normal_checkbox" + String.valueOf(boxPosition), true);
    }

    public void toggleNormalChecked(int boxPosition) {
        preferences.edit().putBoolean("pref_exercise_settings_normal_checkbox" + String.valueOf(boxPosition), !isNormalChecked(boxPosition)).apply();
    }

    public void resetNormalSettings() {
        // Covers positions 0–3 and writes explicit default values rather than removing the keys.
        // Each put goes through its own edit() and apply().
        for (int i = 0; i < 4; i++) {
            preferences.edit().putInt("pref_exercise_settings_normal_amount" + String.valueOf(i), getDefaultNormalAmount(i)).apply();
            preferences.edit().putBoolean("pref_exercise_settings_normal_checkbox" + String.valueOf(i), true).apply();
        }
    }

    public boolean hasOnlyOneNormalChecked() {
        int count = 0;
        // Counts checked positions 0–3. The result is true only for exactly one, so zero checked
        // and two or more checked both return false.
        for (int i = 0; i < 4; i++) {
            if (isNormalChecked(i))
                count++;
        }
        return count == 1;
    }


    /**
     * Settings for reverse exercise
     *
     */
    public int getReverseAmount(int boxPosition) {
        return preferences.getInt("pref_exercise_settings_reverse_amount" + String.valueOf(boxPosition), getDefaultReverseAmount(boxPosition));
    }

    public void increaseReverseAmount(int boxPosition) {
        int amount = getReverseAmount(boxPosition) + 5;
        preferences.edit().putInt("pref_exercise_settings_reverse_amount" + String.valueOf(boxPosition), amount).apply();
    }

    public void decreaseReverseAmount(int boxPosition) {
        int amount = getReverseAmount(boxPosition) - 5;
        preferences.edit().putInt("pref_exercise_settings_reverse_amount" + String.valueOf(boxPosition), amount).apply();
    }

    public boolean isReverseChecked(int boxPosition) {
        // Position 3 is always reported unchecked, whatever is stored. For that position the
        // toggle below always stores true, and the reset stores true, yet the getter still returns
        // false.
        return boxPosition != 3 && preferences.getBoolean("pref_exercise_settings_reverse_checkbox" + String.valueOf(boxPosition), true);
    }

    public void toggleReverseChecked(int boxPosition) {
        // The new value is the negation of what isReverseChecked reports, including its position-3
        // rule.
        preferences.edit().putBoolean("pref_exercise_settings_reverse_checkbox" + String.valueOf(boxPosition), !isReverseChecked(boxPosition)).apply();
    }

    public void resetReverseSettings() {
        for (int i = 0; i < 4; i++) {
            preferences.edit().putInt("pref_exercise_settings_reverse_amount" + String.valueOf(i), getDefaultReverseAmount(i)).apply();
            preferences.edit().putBoolean("pref_exercise_settings_reverse_checkbox" + String.valueOf(i), true).apply();
        }
    }

    public boolean hasOnlyOneReverseChecked() {
        int count = 0;
        // Counts positions 0–2 only, which matches isReverseChecked always returning false for
        // position 3.
        for (int i = 0; i < 3; i++) {
            if (isReverseChecked(i))
                count++;
        }
        return count == 1;
    }


    /**
     * Settings for vocabulary test
     *
     */
    public int getVocabularyTestAmount() {
        // Absent key yields 10 from getDefaultWordAmount. Box practice uses the same default but a
        // separate key.
        return preferences.getInt("pref_vocabulary_test_word_amount", getDefaultWordAmount());
    }

    public void increaseVocabularyTestAmount() {
        // Changes by 5 per call, with no bound applied here.
        int amount = getVocabularyTestAmount() + 5;
        preferences.edit().putInt("pref_vocabulary_test_word_amount", amount).apply();
    }

    public void decreaseVocabularyTestAmount() {
        int amount = getVocabularyTestAmount() - 5;
        preferences.edit().putInt("pref_vocabulary_test_word_amount", amount).apply();
    }

    public boolean isVocabularyTestChecked(int boxPosition) {
        // One flag per box position, checked by default.
        return preferences.getBoolean("pref_vocabulary_test_checkbox" + String.valueOf(boxPosition), true);
    }

    public void toggleVocabularyTestChecked(int boxPosition) {
        preferences.edit().putBoolean("pref_vocabulary_test_checkbox" + String.valueOf(boxPosition), !isVocabularyTestChecked(boxPosition)).apply();
    }

    public boolean isVocabularyTestKeyboard() {
        // True by default; the box-practice keyboard flag below is stored separately.
        return preferences.getBoolean("pref_vocabulary_test_keyboard", true);
    }

    public void toggleVocabularyTestKeyboard() {
        preferences.edit().putBoolean("pref_vocabulary_test_keyboard", !isVocabularyTestKeyboard()).apply();
    }


    /**
     * Settings for box practice
     *
     */
    public int getBoxPracticeAmount() {
        return preferences.getInt("pref_box_practice_word_amount", getDefaultWordAmount());
    }

    public void increaseBoxPracticeAmount() {
        int amount = getBoxPracticeAmount() + 5;
        preferences.edit().putInt("pref_box_practice_word_amount", amount).apply();
    }

    public void decreaseBoxPracticeAmount() {
        int amount = getBoxPracticeAmount() - 5;
        preferences.edit().putInt("pref_box_practice_word_amount", amount).apply();
    }

    public boolean isBoxPracticeKeyboard() {
        return preferences.getBoolean("pref_box_practice_keyboard", true);
    }

    public void toggleBoxPracticeKeyboard() {
        preferences.edit().putBoolean("pref_box_practice_keyboard", !isBoxPracticeKeyboard()).apply();
    }


    /**
     * Settings for verb exercise
     *
     */
    public int getVerbAmount(int boxPosition) {
        // Every box position defaults to the same literal 15 rather than to a per-position helper
        // value.
        return preferences.getInt("pref_exercise_settings_verb_amount" + String.valueOf(boxPosition), 15);
    }

    public void increaseVerbAmount(int boxPosition) {
        int amount = getVerbAmount(boxPosition) + 5;
        preferences.edit().putInt("pref_exercise_settings_verb_amount" + String.valueOf(boxPosition), amount).apply();
    }

    public void decreaseVerbAmount(int boxPosition) {
        int amount = getVerbAmount(boxPosition) - 5;
        preferences.edit().putInt("pref_exercise_settings_verb_amount" + String.valueOf(boxPosition), amount).apply();
    }

    public boolean isVerbChecked(int boxPosition) {
        return preferences.getBoolean("pref_exercise_settings_verb_checkbox" + String.valueOf(boxPosition), true);
    }

    public void toggleVerbChecked(int boxPosition) {
        preferences.edit().putBoolean("pref_exercise_settings_verb_checkbox" + String.valueOf(boxPosition), !isVerbChecked(boxPosition)).apply();
    }

    public void resetVerbSettings() {
        // Resets positions 0–3 to 15 and checked.
        for (int i = 0; i < 4; i++) {
            preferences.edit().putInt("pref_exercise_settings_verb_amount" + String.valueOf(i), 15).apply();
            preferences.edit().putBoolean("pref_exercise_settings_verb_checkbox" + String.valueOf(i), true).apply();
        }
    }

    public boolean hasOnlyOneVerbChecked() {
        int count = 0;
        // Counts positions 0–2 only, so the flag for position 3 does not affect the result.
        for (int i = 0; i < 3; i++) {
            if (isVerbChecked(i))
                count++;
        }
        return count == 1;
    }


    /**
     * Card box settings
     *
     */
    public void setCardBoxSetting(int boxPosition, int interval) {
        // Stores the interval exactly as given, keyed by box position.
        preferences.edit().putInt("pref_card_box_settings" + String.valueOf(boxPosition), interval).apply();
    }

    public int getCardBoxSetting(int boxPosition) {
        // Absent key falls back to getDefaultCardBoxInterval: 2→4, 3→7, 4→14, 5→60, 6→180, any
        // other position→1.
        return preferences.getInt("pref_card_box_settings" + String.valueOf(boxPosition), getDefaultCardBoxInterval(boxPosition));
    }

    public void increaseCardBoxSetting(int boxPosition) {
        int interval = getCardBoxSetting(boxPosition);
        // Pre-increment, so the already-incremented value is stored. For example, box 3 at its
        // default 7 becomes 8. No bound is applied in either direction.
        setCardBoxSetting(boxPosition, ++interval);
    }

    public void decreaseCardBoxSetting(int boxPosition) {
        int interval = getCardBoxSetting(boxPosition);
        setCardBoxSetting(boxPosition, --interval);
    }

    public void resetCardBoxSettings() {
        // Resets positions 2–6 only; any other position keeps whatever was stored for it.
        for (int i = 2; i < 7; i++) {
            setCardBoxSetting(i, getDefaultCardBoxInterval(i));
        }
    }


    /**
     * Font size
     *
     */
    public int getTextSize() {
        // Adds the stored offset to a base of 22. The default offset 0 gives 22, one increase
        // gives 24, and one decrease gives 20.
        return getFontSize() + 22;
    }

    public int getFontSize() {
        return preferences.getInt("pref_font_size", 0);
    }

    public void increaseFontSize() {
        // The offset moves by 2 per call, with no bound applied here.
        int scaleFactor = getFontSize() + 2;
        preferences.edit().putInt("pref_font_size", scaleFactor).apply();
    }

    public void decreaseFontSize() {
        int scaleFactor = getFontSize() - 2;
        preferences.edit().putInt("pref_font_size", scaleFactor).apply();
    }


    /**
     * Notifications
     *
     */
    public boolean isNotifications() {
        // True by default. Vibration, sound and the synonym and note flags below use the same
        // toggle pattern with a default of true.
        return preferences.getBoolean("pref_notifications", true);
    }

    public void toggleNotifications() {
        preferences.edit().putBoolean("pref_notifications", !isNotifications()).apply();
    }


    /**
     * Vibration
     *
     */
    public boolean isVibration() {
        return preferences.getBoolean("pref_vibration", true);
    }

    public void toggleVibration() {
        preferences.edit().putBoolean("pref_vibration", !isVibration()).apply();
    }


    /**
     * Sound
     *
     */
    public boolean isSound() {
        return preferences.getBoolean("pref_sound", true);
    }

    public void toggleSound() {
        preferences.edit().putBoolean("pref_sound", !isSound()).apply();
    }


    /**
     * Synonyms
     *
     */
    /* Read all. */
    public boolean isReadAllSynonyms() {
        return preferences.getBoolean("pref_synonyms_read_all", true);
    }

    public void toggleReadAllSynonyms() {
        preferences.edit().putBoolean("pref_synonyms_read_all", !isReadAllSynonyms()).apply();
    }

    /* Random synonyms. */
    public boolean isRandomSynonyms() {
        return preferences.getBoolean("pref_synonyms_random", true);
    }

    public void toggleRandomSynonyms() {
        preferences.edit().putBoolean("pref_synonyms_random", !isRandomSynonyms()).apply();
    }


    /**
     * Notes
     *
     */
    /* Show note. */
    public boolean isShowNote() {
        return preferences.getBoolean("pref_show_note", true);
    }

    public void toggleShowNote() {
        preferences.edit().putBoolean("pref_show_note", !isShowNote()).apply();
    }

    /* Add a random length. */
    public void toggleRandomLength() {
        preferences.edit().putBoolean("pref_random_length", !isRandomLength()).apply();
    }

    public boolean isRandomLength() {
        return preferences.getBoolean("pref_random_length", true);
    }

    /* Translate capital letters. */
    public void toggleTranslateCaps() {
        preferences.edit().putBoolean("pref_translate_caps", !isTranslateCaps()).apply();
    }

    public boolean isTranslateCaps() {
        return preferences.getBoolean("pref_translate_caps", true);
    }


    /**
     * Holiday mode
     *
     */
    public void toggleHolidayMode() {
        // Saves today's date only when switching on. Switching off keeps the earlier date. The
        // save does not touch the flag, so the re-read on the next line still sees the old state
        // and negates it.
        if (!isHolidayMode()) {
            saveHolidayModeDate();
        }
        preferences.edit().putBoolean("pref_holiday_mode", !isHolidayMode()).apply();
    }

    public boolean isHolidayMode() {
        return preferences.getBoolean("pref_holiday_mode", false);
    }

    public String getHolidayModeDate() {
        // Returns a yyyy-MM-dd string. Before any save, the fixed fallback string is returned.
        return preferences.getString("pref_holiday_mode_date", "2016-01-01");
    }

    public void saveHolidayModeDate() {
        // Formatted with the device's default locale using a numeric pattern.
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = new Date();
        preferences.edit().putString("pref_holiday_mode_date", mSimpleDateFormat.format(date)).apply();
    }


    public int getRandomExtraLength() {
        // nextInt(75) excludes its bound, so the extra length is 0–74 when random length is on and
        // always 0 when it is off.
        if (isRandomLength()) {
            Random r = new Random();
            return r.nextInt(75);
        } else
            return 0;

    }


    /**
     * Special characters
     *
     */
    public void toggleSpecialCharacters() {
        preferences.edit().putBoolean("pref_special_characters", !isSpecialCharacters()).apply();
    }

    public boolean isSpecialCharacters() {
        return preferences.getBoolean("pref_special_characters", true);
    }


    /**
     * Box checkboxes
     *
     */
    public void toggleBoxChecked(final int boxNumber) {
        // Key is "isBoxChecked" plus the box number, separate from the per-exercise checkbox keys.
        // Unset boxes count as checked.
        preferences.edit().putBoolean("isBoxChecked" + String.valueOf(boxNumber), !isBoxChecked(boxNumber)).apply();
    }

    public boolean isBoxChecked(final int boxNumber) {
        return preferences.getBoolean("isBoxChecked" + String.valueOf(boxNumber), true);
    }


    /**
     * Case sensitivity
     *
     */
    public void toggleCaseSensitive() {
        preferences.edit().putBoolean("pref_case_sensitive", !isCaseSensitive()).apply();
    }

    public boolean isCaseSensitive() {
        return preferences.getBoolean("pref_case_sensitive", false);
    }


    /**
     * Display duration of a word
     *
     */
    public int getDisplayDuration() {
        // Defaults to 25 and changes by 5 per call, with no bound applied here. The wrong-word
        // duration below uses the same scheme under its own key.
        return preferences.getInt("pref_display_duration", 25);
    }

    public void increaseDisplayDuration() {
        int displayDuration = getDisplayDuration() + 5;
        preferences.edit().putInt("pref_display_duration", displayDuration).apply();
    }

    public void decreaseDisplayDuration() {
        int displayDuration = getDisplayDuration() - 5;
        preferences.edit().putInt("pref_display_duration", displayDuration).apply();
    }


    /**
     * Display duration of wrong word
     *
     */
    public int getWrongDisplayDuration() {
        return preferences.getInt("pref_display_duration_wrong", 25);
    }

    public void increaseWrongDisplayDuration() {
        int displayDuration = getWrongDisplayDuration() + 5;
        preferences.edit().putInt("pref_display_duration_wrong", displayDuration).apply();
    }

    public void decreaseWrongDisplayDuration() {
        int displayDuration = getWrongDisplayDuration() - 5;
        preferences.edit().putInt("pref_display_duration_wrong", displayDuration).apply();
    }


    /**
     * Rating
     *
     */
    /* Do not show again. */
    public void setDoNotShowRateAgain() {
        // Once set, nothing in this class clears it.
        preferences.edit().putBoolean("pref_do_not_show_rate_again_1", true).apply();
    }

    public boolean isDoNotShowRateAgain() {
        return preferences.getBoolean("pref_do_not_show_rate_again_1", false);
    }

    /* App launches. */
    public void incrementAppLaunches() {
        // Read, add one, then write; an absent key counts as 0, so the first call stores 1.
        int launches = getAppLaunches() + 1;
        preferences.edit().putInt("pref_app_launches_1", launches).apply();
    }

    public void resetAppLaunches() {
        preferences.edit().putInt("pref_app_launches_1", 0).apply();
    }

    public int getAppLaunches() {
        return preferences.getInt("pref_app_launches_1", 0);
    }

    /* Days since first start. */
    public void recordFirstAppStart() {
        // Records the time only while the stored value is 0, that is, never written or after
        // resetFirstAppStart. Later calls keep the first timestamp.
        if (getFirstAppStart() == 0) {
            Long firstAppStartMillis = System.currentTimeMillis();
            // The long millisecond value is stored as a float and rounded. For values between 2^40
            // and 2^41 ms, adjacent floats are 2^17 ms apart, about 131 seconds, which barely
            // changes the day count.
            preferences.edit().putFloat("pref_first_app_start", firstAppStartMillis).apply();
        }
    }

    public void resetFirstAppStart() {
        // Resetting to 0 lets the next recordFirstAppStart store a new time.
        preferences.edit().putFloat("pref_first_app_start", 0f).apply();
    }

    public float getFirstAppStart() {
        return preferences.getFloat("pref_first_app_start", 0);
    }

    public int getDaysSinceFirstStart() {
        float firstAppStartMillis = getFirstAppStart();
        float currentMillis = System.currentTimeMillis();
        // Divides the elapsed milliseconds by 86,400,000 ms per day and truncates toward zero, so
        // 1.5 days gives 1. If no start was recorded, the difference is measured from 0.
        return (int) ((currentMillis - firstAppStartMillis) / 86400000f);
    }


    /**
     * Import of the free version database
     *
     */
    public void disableImportFreeVersion() {
        preferences.edit().putBoolean("pref_import_free_version_database", false).apply();
    }

    public boolean shouldImportFreeVersionDatabase() {
        // True until disableImportFreeVersion stores false.
        return preferences.getBoolean("pref_import_free_version_database", true);
    }


    /**
     * Defaults
     * 
     */
    private int getDefaultWordAmount() {
        return 10;
    }

    private int getDefaultNormalAmount(final int index) {
        // Index 0 or 1 gives 15; any other index, including negative ones, gives 10. The reverse
        // default below uses the same split.
        if (index < 2)
            return 15;
        else
            return 10;
    }

    private int getDefaultReverseAmount(final int index) {
        if (index < 2)
            return 15;
        else
            return 10;
    }

    private int getDefaultCardBoxInterval(final int index) {
        // Only positions 2–6 have their own intervals; everything else, including 0 and 1, gets 1.
        switch (index) {
            case 2:
                return 4;
            case 3:
                return 7;
            case 4:
                return 14;
            case 5:
                return 60;
            case 6:
                return 180;
            default:
                return 1;
        }
    }
}
