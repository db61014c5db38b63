/*
 * Stand-in for Google Sign-In's SignInHubActivity (play-services-auth, a sign-in service that
 * needs the Play services app): the screen a sign-in intent opens. It signs in with the device's
 * first Google account (AccountManager type "com.google") without asking, and answers
 * SIGN_IN_CANCELLED (12501) when the device has none. The ID token it gives is an unsigned JWT
 * whose payload names the account (sub, email, name, aud).
 */
package com.google.android.gms.auth.api.signin.internal;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class SignInHubActivity extends Activity {

    public static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    public static final String EXTRA_REQUEST_EMAIL = "requestEmail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        if (accounts.length == 0) {
            setResult(RESULT_CANCELED, new Intent().putExtra("googleSignInStatus", 12501));
        } else {
            String email = accounts[0].name;
            // This id is a name-based UUID made from the address; the real service gives the
            // account's own Google id.
            String id = UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString();
            // The display name is the local part of the address, where the real service gives the
            // account's profile name.
            String name = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
            Bundle account = new Bundle();
            account.putString("id", id);
            account.putString("displayName", name);
            if (getIntent().getBooleanExtra(EXTRA_REQUEST_EMAIL, false)) {
                account.putString("email", email);
            }
            String clientId = getIntent().getStringExtra(EXTRA_SERVER_CLIENT_ID);
            if (clientId != null) {
                account.putString("idToken", idToken(id, email, name, clientId));
            }
            setResult(RESULT_OK, GoogleSignIn.signedIn(this, account));
        }
        finish();
    }

    private static String idToken(String id, String email, String name, String audience) {
        try {
            // The payload has no iss, iat or exp, which real Google ID tokens always carry, so a
            // verifier that checks them rejects this token.
            JSONObject payload = new JSONObject().put("sub", id).put("email", email).put("name", name)
                    .put("aud", audience);
            int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
            return Base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8), flags) + "."
                    + Base64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8), flags) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
