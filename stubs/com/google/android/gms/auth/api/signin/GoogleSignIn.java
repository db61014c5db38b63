/*
 * Stand-in for Google Sign-In's GoogleSignIn (play-services-auth, a sign-in service that needs the
 * Play services app): clients, the result of a sign-in intent and the last signed-in account,
 * which is kept in a private SharedPreferences file.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    static final String EXTRA_ACCOUNT = "googleSignInAccount";
    static final String EXTRA_STATUS = "googleSignInStatus";
    private static final String PREFS = "com.google.android.gms.signin";
    private static final String[] KEYS = {"id", "email", "displayName", "idToken"};

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        Bundle account = data == null ? null : data.getBundleExtra(EXTRA_ACCOUNT);
        if (account == null) {
            int status = data == null ? CommonStatusCodes.INTERNAL_ERROR
                    : data.getIntExtra(EXTRA_STATUS, CommonStatusCodes.INTERNAL_ERROR);
            return Tasks.forException(new ApiException(new Status(status)));
        }
        return Tasks.forResult(new GoogleSignInAccount(account));
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains("id")) {
            return null;
        }
        Bundle data = new Bundle();
        for (String key : KEYS) {
            // Only these four fields are stored and read back in this stub; the real account also
            // carries the granted scopes, photo URL and server auth code.
            data.putString(key, prefs.getString(key, null));
        }
        return new GoogleSignInAccount(data);
    }

    /** Not in the real API: the stand-in's SignInHubActivity makes its result with this and keeps
     * the account as the last signed-in one. */
    public static Intent signedIn(Context context, Bundle account) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (String key : KEYS) {
            editor.putString(key, account.getString(key));
        }
        editor.apply();
        return new Intent().putExtra(EXTRA_ACCOUNT, account);
    }

    static void clearAccount(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
