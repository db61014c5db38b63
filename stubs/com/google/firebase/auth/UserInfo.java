/*
 * Stand-in for Firebase Auth's UserInfo (firebase-auth, not served here): one identity of a user
 * at a sign-in provider ("password", "google.com", "facebook.com").
 */
package com.google.firebase.auth;

import android.net.Uri;

public interface UserInfo {

    String getUid();

    String getProviderId();

    String getDisplayName();

    Uri getPhotoUrl();

    String getEmail();
}
