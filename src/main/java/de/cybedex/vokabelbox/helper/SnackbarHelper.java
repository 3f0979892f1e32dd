/*
 * Shows a long snackbar with the given text on the given view, finding its message view by the
 * design library's snackbar_text id to colour it white.
 */
package de.cybedex.vokabelbox.helper;

import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import de.cybedex.vokabelbox.R;

public class SnackbarHelper {
    public static void showSnackbar(View view, String content){
        Snackbar snackbar = Snackbar.make(view, content, Snackbar.LENGTH_LONG);


        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
        snackbar.show();
    }
}
