// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInOptions.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }
}
