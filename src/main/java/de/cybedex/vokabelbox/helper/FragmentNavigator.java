/*
 * Shows a list popup as a drop-down under a LinearLayout. The popup is as wide as the anchor but
 * never less than 500 pixels, and it is centred on the anchor.
 */
package de.cybedex.vokabelbox.helper;

import android.support.v4.app.Fragment;
import android.widget.LinearLayout;

import de.cybedex.vokabelbox.popups.CollectionListPopup;
import de.cybedex.vokabelbox.popups.SelectionListPopup;

public class FragmentNavigator {
    public static void showDropDownPopup(Fragment fragment, LinearLayout liner) {
        SelectionListPopup popup = new SelectionListPopup(fragment);
        int poBreite = 500;
        if (liner.getWidth() >= 500) {
            poBreite = liner.getWidth();
        }
        popup.getRecyclerView().getLayoutParams().width = poBreite;
        // Example: a 300-pixel anchor gives width 500 and x offset (300-500)/2-12 = -112; an
        // 800-pixel anchor gives width 800 and offset -12.
        popup.showAsDropDown(liner, ((liner.getWidth() - poBreite) / 2) - 12, 0);
    }

    public static void showLanguageDropDownPopup(Fragment fragment, LinearLayout liner) {
        CollectionListPopup popup = new CollectionListPopup(fragment);
        int poBreite = 500;
        if (liner.getWidth() >= 500) {
            poBreite = liner.getWidth();
        }
        popup.getRecyclerView().getLayoutParams().width = poBreite;
        popup.showAsDropDown(liner, ((liner.getWidth() - poBreite) / 2) - 12, 0);
    }
}
