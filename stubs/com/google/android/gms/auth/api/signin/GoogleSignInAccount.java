/*
 * Stand-in for Google Sign-In's GoogleSignInAccount (play-services-auth, a sign-in service that
 * needs the Play services app): the signed-in Google account, with the ID token asked for.
 */
package com.google.android.gms.auth.api.signin;

import android.os.Bundle;

public class GoogleSignInAccount {

    private final Bundle data;

    GoogleSignInAccount(Bundle data) {
        this.data = data;
    }

    /**
     * Only the ID token can be read in this stub; the real class also has getId, getEmail and
     * getDisplayName.
     */
    public String getIdToken() {
        return data.getString("idToken");
    }
}
