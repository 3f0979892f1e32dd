// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInClient. The sign-in
// intent names the Play services sign-in screen, which is not installed here, so no sign-in happens.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}
