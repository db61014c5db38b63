/*
 * Stand-in for Google Sign-In's GoogleSignInApi (play-services-auth, a sign-in service that needs
 * the Play services app): signing out through a GoogleApiClient. Its real signOut gives a
 * PendingResult that the callers here do not read, so this one gives nothing.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.GoogleApiClient;

public interface GoogleSignInApi {

    void signOut(GoogleApiClient client);
}
