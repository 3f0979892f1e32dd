// Stand-in for the Android support library's android.support.v4.app.ActivityCompat, written for this
// app: only the member it calls. Hands on to the framework Activity.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Needs API 23 here, while the library also serves older levels.
        activity.requestPermissions(permissions, requestCode);
    }
}
