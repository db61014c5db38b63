/*
 * Stand-in for Firebase Auth's FirebaseUser (firebase-auth, not served here): the signed-in account
 * of the on-device FirebaseAuth stand-in, read from its store at each call.
 */
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FirebaseUser {

    private final FirebaseAuth auth;
    private final String uid;

    FirebaseUser(FirebaseAuth auth, String uid) {
        this.auth = auth;
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public boolean isEmailVerified() {
        // Each call reads the account from the store again, so changes show without a reload(),
        // and an account that is gone gives false.
        JSONObject account = auth.account(uid);
        return account != null && account.optBoolean("verified");
    }

    /** One entry per linked provider: "password" for an address with a password, then the others. */
    public List<? extends UserInfo> getProviderData() {
        // Unlike Firebase, no entry with provider id "firebase" is listed; a "password" entry
        // comes first when the account has a password hash, and it gives the address as its uid.
        List<ProviderInfo> data = new ArrayList<>();
        JSONObject account = auth.account(uid);
        if (account == null) {
            return data;
        }
        String email = account.optString("email");
        if (account.has("pwHash")) {
            data.add(new ProviderInfo("password", email, account.optString("name", null), "", email));
        }
        JSONObject providers = account.optJSONObject("providers");
        for (Iterator<String> it = providers.keys(); it.hasNext(); ) {
            String provider = it.next();
            JSONObject info = providers.optJSONObject(provider);
            data.add(new ProviderInfo(provider, info.optString("uid"), info.optString("name"),
                    info.optString("photo"), info.optString("email")));
        }
        return data;
    }

    public Task<Void> delete() {
        return auth.delete(uid);
    }

    public Task<Void> sendEmailVerification() {
        return auth.sendVerification(uid);
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        return auth.updateName(uid, request.getDisplayName());
    }

    private static final class ProviderInfo implements UserInfo {
        private final String providerId;
        private final String uid;
        private final String displayName;
        private final String photo;
        private final String email;

        ProviderInfo(String providerId, String uid, String displayName, String photo, String email) {
            this.providerId = providerId;
            this.uid = uid;
            this.displayName = displayName;
            this.photo = photo;
            this.email = email.isEmpty() ? null : email;
        }

        @Override
        public String getUid() {
            return uid;
        }

        @Override
        public String getProviderId() {
            return providerId;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public Uri getPhotoUrl() {
            return photo.isEmpty() ? null : Uri.parse(photo);
        }

        @Override
        public String getEmail() {
            return email;
        }
    }
}
