package de.cybedex.vokabelbox;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ViewAnimator;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.concurrent.Executor;

import de.cybedex.vokabelbox.activities.VokabelBox;
import de.cybedex.vokabelbox.models.Box;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives {@link VokabelBox} in tests as a user does: starts it, picks drawer items, clicks views,
 * and lets the main looper and the app's background tasks run.
 */
public final class AppDriver {

    /**
     * Only static helpers; never instantiated.
     */
    private AppDriver() {
    }

    /** Starts the activity with the app's AsyncTasks run in line, so each step ends settled. */
    public static VokabelBox start() {
        // Each task runs on the calling thread at execute, so its result is in place when the step
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        // setup runs the activity through create to resume; visible attaches its window so views
        // can be clicked and measured.
        VokabelBox activity = Robolectric.buildActivity(VokabelBox.class).setup().visible().get();
        idle();
        return activity;
    }

    /** Runs everything posted to the main looper, including delayed posts. */
    public static void idle() {
        // Advances the clock by 5 seconds: posts delayed longer than that stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
    }

    /** Selects a drawer item as a tap on it does. */
    public static void drawer(VokabelBox activity, int itemId) {
        NavigationView navigationView = (NavigationView) activity.findViewById(R.id.nav_view);
        // Calls the listener directly instead of tapping the menu view, then settles.
        activity.onNavigationItemSelected(navigationView.getMenu().findItem(itemId));
        idle();
    }

    /** Clicks a view of the activity by id. */
    public static void click(VokabelBox activity, int viewId) {
        click(activity.findViewById(viewId));
    }

    public static void click(View view) {
        // performClick runs the listener synchronously; idle then runs what it posted.
        view.performClick();
        idle();
    }

    /** The fragment the activity's container shows. */
    public static Fragment shown(VokabelBox activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** A box as the app builds one for VocabularyDatabase.addBox (type 0 plain, 1 gathering, 2 verbs). */
    public static Box box(String name, int type) {
        Box box = new Box();
        // Only name and type are set; every other field keeps its Box default.
        box.setName(name);
        box.setType(type);
        return box;
    }

    /** The dialog shown last, or null. */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Robolectric's own ViewAnimator shadow keeps the shown child apart from the real field that
     * TextSwitcher.setText reads, so the app's number switchers would read an empty view; this one
     * leaves ViewAnimator as Android has it. Registered for all tests in robolectric.properties.
     */
    @Implements(ViewAnimator.class)
    public static class RealViewAnimator extends ShadowViewGroup {
    }
}
