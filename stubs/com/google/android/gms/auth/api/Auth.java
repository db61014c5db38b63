/*
 * Stand-in for Google Sign-In's Auth entry point (play-services-auth, a sign-in service that needs
 * the Play services app): the Google sign-in API and its GoogleApiClient form.
 */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");

    /**
     * Signing out only clears the locally stored account and ignores the client's options, while
     * the real API signs out through the connected client and Play services.
     */
    public static final GoogleSignInApi GoogleSignInApi = client ->
            GoogleSignIn.getClient(client.getContext(), GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();

    private Auth() {
    }
}
