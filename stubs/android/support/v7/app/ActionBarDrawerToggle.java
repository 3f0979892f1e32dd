// Stand-in for the support library's android.support.v7.app.ActionBarDrawerToggle. The app has no action
// bar and passes no toolbar, so there is no drawer indicator to update: the toggle only listens to the
// DrawerLayout, and subclasses override the callbacks they need.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Toolbar;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    /**
     * Keeps none of its arguments.
     */
    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                                 int openDrawerContentDescRes, int closeDrawerContentDescRes) {
    }

    /** Syncs the drawer indicator with the drawer's state; without an indicator there is nothing to sync. */
    public void syncState() {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
