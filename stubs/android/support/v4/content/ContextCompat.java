// Stand-in for the Android support library's android.support.v4.content.ContextCompat, written for this
// app: only the members it calls. Hands on to the framework Context.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Needs API 23 here, unlike the support library.
 */
public class ContextCompat {

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
