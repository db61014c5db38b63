/*
 * Stand-in for Firebase Auth's FirebaseAuth (firebase-auth, not served here): a sign-in service that
 * keeps its accounts on the device, in a private SharedPreferences file. Passwords are kept as
 * salted SHA-256 hashes and checked. A Google or Facebook credential carries an unsigned token
 * whose payload (sub, email, name, picture) names the account at that provider. The
 * password-reset and address-verification mails are only recorded: key "mail.<kind>.<email>"
 * holds the mail's action code; applyActionCode does what the verification link would.
 */
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Patterns;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class FirebaseAuth {

    static final String PREFS = "com.google.firebase.auth.accounts";

    private static FirebaseAuth instance;

    private final FirebaseApp app;
    private final SharedPreferences store;

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
        store = app.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseAuth(app);
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        String uid = store.getString("current", null);
        return uid == null || account(uid) == null ? null : new FirebaseUser(this, uid);
    }

    public void signOut() {
        store.edit().remove("current").apply();
    }

    /** The language the service's mails are written in. */
    public void setLanguageCode(String languageCode) {
        // Only stored: the recorded mails hold just an action code, so the language changes
        // nothing here.
        store.edit().putString("languageCode", languageCode).apply();
    }

    public Task<SignInMethodQueryResult> fetchSignInMethodsForEmail(String email) {
        if (!isEmail(email)) {
            return Tasks.forException(invalidEmail());
        }
        List<String> methods = new ArrayList<>();
        String uid = store.getString(emailKey(email), null);
        JSONObject account = uid == null ? null : account(uid);
        if (account != null) {
            if (account.has("pwHash")) {
                methods.add("password");
            }
            for (Iterator<String> it = account.optJSONObject("providers").keys(); it.hasNext(); ) {
                methods.add(it.next());
            }
        }
        return Tasks.forResult(() -> methods);
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // A null, empty or malformed email gives a failed task here; the real
        // createUserWithEmailAndPassword and signInWithEmailAndPassword throw
        // IllegalArgumentException at once for an empty email or password.
        if (!isEmail(email)) {
            return Tasks.forException(invalidEmail());
        }
        if (store.contains(emailKey(email))) {
            return Tasks.forException(new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE",
                    "The email address is already in use by another account."));
        }
        if (password == null || password.length() < 6) {
            return Tasks.forException(new FirebaseAuthWeakPasswordException("ERROR_WEAK_PASSWORD",
                    "The password must be 6 characters long or more."));
        }
        String uid = newId(21);
        String salt = newId(12);
        JSONObject account = new JSONObject();
        try {
            account.put("email", email.trim());
            account.put("salt", salt);
            account.put("pwHash", hash(salt, password));
            account.put("verified", false);
            account.put("providers", new JSONObject());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        save(uid, account);
        return signedIn(uid);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!isEmail(email)) {
            return Tasks.forException(invalidEmail());
        }
        String uid = store.getString(emailKey(email), null);
        JSONObject account = uid == null ? null : account(uid);
        if (account == null) {
            return Tasks.forException(userNotFound());
        }
        if (!account.has("pwHash") || password == null
                || !hash(account.optString("salt"), password).equals(account.optString("pwHash"))) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD",
                    "The password is invalid or the user does not have a password."));
        }
        return signedIn(uid);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        // The payload is trusted as decoded, with no signature or expiry check; the real service
        // verifies the token with its provider before signing in.
        JSONObject claims = claims(credential.token);
        if (claims == null || claims.optString("sub").isEmpty()) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL",
                    "The supplied auth credential is malformed."));
        }
        String email = claims.optString("email", "");
        String providerKey = "provider." + credential.provider + "." + claims.optString("sub");
        String uid = store.getString(providerKey, null);
        JSONObject account = uid == null ? null : account(uid);
        try {
            if (account == null) {
                if (!email.isEmpty() && store.contains(emailKey(email))) {
                    return Tasks.forException(new FirebaseAuthUserCollisionException(
                            "ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL",
                            "An account already exists with the same email address but different sign-in credentials."));
                }
                uid = newId(21);
                account = new JSONObject();
                account.put("email", email);
                account.put("verified", GoogleAuthProvider.PROVIDER_ID.equals(credential.provider));
                account.put("providers", new JSONObject());
            }
            JSONObject info = new JSONObject();
            info.put("uid", claims.optString("sub"));
            info.put("email", email);
            info.put("name", claims.optString("name", ""));
            info.put("photo", claims.optString("picture", ""));
            account.getJSONObject("providers").put(credential.provider, info);
            if (!account.has("name")) {
                account.put("name", info.getString("name"));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        save(uid, account);
        store.edit().putString(providerKey, uid).apply();
        return signedIn(uid);
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        if (!isEmail(email)) {
            return Tasks.forException(invalidEmail());
        }
        if (!store.contains(emailKey(email))) {
            return Tasks.forException(userNotFound());
        }
        store.edit().putString("mail.passwordReset." + normal(email), newId(16)).apply();
        return Tasks.forResult(null);
    }

    /** What the link of the verification mail does: marks the account's address as verified. */
    public Task<Void> applyActionCode(String code) {
        // Codes here stay valid until used; the real service's action codes also expire after a
        // time.
        String uid = store.getString("code." + code, null);
        JSONObject account = uid == null ? null : account(uid);
        if (account == null) {
            return Tasks.forException(new FirebaseAuthException("ERROR_INVALID_ACTION_CODE",
                    "The action code is invalid."));
        }
        try {
            account.put("verified", true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        save(uid, account);
        store.edit().remove("code." + code).apply();
        return Tasks.forResult(null);
    }

    // ---- used by FirebaseUser

    JSONObject account(String uid) {
        String json = store.getString("account." + uid, null);
        try {
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    void save(String uid, JSONObject account) {
        SharedPreferences.Editor editor = store.edit().putString("account." + uid, account.toString());
        if (!account.optString("email").isEmpty()) {
            editor.putString(emailKey(account.optString("email")), uid);
        }
        editor.apply();
    }

    /**
     * No recent sign-in is required here; the real deletion can fail with
     * FirebaseAuthRecentLoginRequiredException.
     */
    Task<Void> delete(String uid) {
        JSONObject account = account(uid);
        if (account == null) {
            return Tasks.forException(userNotFound());
        }
        SharedPreferences.Editor editor = store.edit();
        for (java.util.Map.Entry<String, ?> entry : store.getAll().entrySet()) {
            if (uid.equals(entry.getValue())) {
                editor.remove(entry.getKey());
            }
        }
        editor.remove("account." + uid).apply();
        return Tasks.forResult(null);
    }

    Task<Void> sendVerification(String uid) {
        JSONObject account = account(uid);
        if (account == null) {
            return Tasks.forException(userNotFound());
        }
        String code = newId(16);
        store.edit()
                .putString("mail.verifyEmail." + normal(account.optString("email")), code)
                .putString("code." + code, uid)
                .apply();
        return Tasks.forResult(null);
    }

    Task<Void> updateName(String uid, String name) {
        JSONObject account = account(uid);
        if (account == null) {
            return Tasks.forException(userNotFound());
        }
        if (name != null) {
            try {
                account.put("name", name);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            save(uid, account);
        }
        return Tasks.forResult(null);
    }

    // ---- helpers

    private Task<AuthResult> signedIn(String uid) {
        store.edit().putString("current", uid).apply();
        FirebaseUser user = new FirebaseUser(this, uid);
        // Every task here is already complete when returned; the real service's tasks finish
        // later, after a network round trip, and can fail with FirebaseNetworkException, which
        // this class never produces.
        return Tasks.forResult(() -> user);
    }

    private static boolean isEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    private static String normal(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private static String emailKey(String email) {
        return "email." + normal(email);
    }

    private static FirebaseAuthInvalidCredentialsException invalidEmail() {
        return new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL",
                "The email address is badly formatted.");
    }

    private static FirebaseAuthInvalidUserException userNotFound() {
        return new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND",
                "There is no user record corresponding to this identifier.");
    }

    /** The payload of a provider token: the middle part of "header.payload.signature", Base64 JSON. */
    private static JSONObject claims(String token) {
        if (token == null) {
            return null;
        }
        String[] parts = token.split("\\.");
        try {
            byte[] json = Base64.decode(parts.length > 1 ? parts[1] : parts[0],
                    Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            return new JSONObject(new String(json, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            return null;
        }
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] out = digest.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String newId(int bytes) {
        byte[] random = new byte[bytes];
        new SecureRandom().nextBytes(random);
        return Base64.encodeToString(random, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
