// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount (only
// named as a type: no account is ever signed in).
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private GoogleSignInAccount() {
    }
}
