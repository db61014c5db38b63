/*
 * Stand-in for Google Sign-In's GoogleSignInClient (play-services-auth, a sign-in service that
 * needs the Play services app): its sign-in intent opens the stand-in's SignInHubActivity, which
 * signs in with the device's Google account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInHubActivity.class)
                .putExtra(SignInHubActivity.EXTRA_SERVER_CLIENT_ID, options.serverClientId)
                .putExtra(SignInHubActivity.EXTRA_REQUEST_EMAIL, options.requestEmail);
    }

    public Task<Void> signOut() {
        // Sign-out clears only the locally stored account and completes at once; the real client
        // also signs the user out through Play services.
        GoogleSignIn.clearAccount(context);
        return Tasks.forResult(null);
    }
}
