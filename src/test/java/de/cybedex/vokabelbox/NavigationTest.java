package de.cybedex.vokabelbox;

import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.cybedex.vokabelbox.activities.VokabelBox;
import de.cybedex.vokabelbox.fragments.MyBoxesFragment;
import de.cybedex.vokabelbox.fragments.SettingsFragment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void drawerOpensSettingsAndBackReturnsHome() {
        VokabelBox activity = AppDriver.start();
        AppDriver.drawer(activity, R.id.nav_settings);
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(String.valueOf(shown), shown instanceof SettingsFragment);
        activity.onBackPressed();
        AppDriver.idle();
        shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(String.valueOf(shown), shown instanceof MyBoxesFragment);
    }
}
