/*
 * Checks two rules of AppPreferences against the application's preferences: the learn direction
 * cycles separately for each exercise mode, and a rule decides when only one normal box counts as
 * checked.
 */
package de.cybedex.vokabelbox.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.cybedex.vokabelbox.model.ExerciseMode;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own AppPreferences
     * object.
     */
    private final AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void learnDirectionCyclesPerModeThroughNormalReversedRandom() {
        ExerciseMode mode = ExerciseMode.EXERCISE;
        assertTrue(preferences.isNormalDirection(mode));
        preferences.cycleLearnDirection(mode);
        assertFalse(preferences.isNormalDirection(mode));
        preferences.cycleLearnDirection(mode);
        // Trace: 0 (normal) at the start, 1 after the first cycle, 2 after the second, and back to
        // 0 after the third.
        assertEquals(2, preferences.getLearnDirection(mode));
        preferences.cycleLearnDirection(mode);
        assertEquals(0, preferences.getLearnDirection(mode));
        preferences.cycleLearnDirection(mode);
        // EXERCISE has now been cycled four times and stands at 1, while CARD_BOX is still 0, so
        // each mode keeps its own value.
        assertEquals(0, preferences.getLearnDirection(ExerciseMode.CARD_BOX));
    }

    @Test
    public void onlyTheLastCheckedBoxCountsAsOnlyOneChecked() {
        assertFalse(preferences.hasOnlyOneNormalChecked());
        preferences.toggleNormalChecked(0);
        preferences.toggleNormalChecked(1);
        assertFalse(preferences.hasOnlyOneNormalChecked());
        preferences.toggleNormalChecked(2);
        // The check turns true only after the third toggle, index 2; resetNormalSettings brings it
        // back to false.
        assertTrue(preferences.hasOnlyOneNormalChecked());
        preferences.resetNormalSettings();
        assertFalse(preferences.hasOnlyOneNormalChecked());
    }
}
