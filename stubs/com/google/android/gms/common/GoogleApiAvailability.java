// Stand-in for Google Play services' com.google.android.gms.common.GoogleApiAvailability. Play services
// are not available here: the check reports SERVICE_MISSING, which the user cannot resolve.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // A fixed answer, even on devices that have Play services, unlike the library.
        return ConnectionResult.SERVICE_MISSING;
    }

    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /** A dialog that tells of the error; there is nothing to resolve it with. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services are not available (" + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
