/*
 * Stand-in for the Facebook SDK's LoginManager (facebook-login, a sign-in service that cannot work
 * here): logs in with the device's Facebook account (AccountManager type "com.facebook.auth.login")
 * without asking, or cancels when the device has none; logs out.
 */
package com.facebook.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.util.Base64;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.UUID;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();
    private static final long SIXTY_DAYS = 60L * 24 * 60 * 60 * 1000;

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * The CallbackManager is ignored, and each call replaces the one stored callback; in the SDK
     * the callback is tied to that manager and fires from its onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** The real one opens the Facebook app and answers through the fragment's activity result. */
    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        // With no callback registered, a login does nothing, not even set the current token; the
        // SDK starts the login regardless.
        if (callback == null) {
            return;
        }
        Account[] accounts = AccountManager.get(fragment.requireContext()).getAccountsByType("com.facebook.auth.login");
        if (accounts.length == 0) {
            callback.onCancel();
            return;
        }
        String name = accounts[0].name;
        String userId = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString();
        AccessToken token;
        try {
            JSONObject payload = new JSONObject().put("sub", userId)
                    .put("email", name.contains("@") && permissions.contains("email") ? name : "")
                    .put("name", name.contains("@") ? name.substring(0, name.indexOf('@')) : name);
            int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
            token = new AccessToken(Base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8), flags)
                    + "." + Base64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8), flags) + ".",
                    new Date(System.currentTimeMillis() + SIXTY_DAYS));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        AccessToken.setCurrentAccessToken(token);
        // The callback runs inside this call, with every asked permission counted as granted and
        // none as declined; the SDK answers later, through the activity result.
        callback.onSuccess(new LoginResult(token, new HashSet<>(permissions), Collections.emptySet()));
    }
}
