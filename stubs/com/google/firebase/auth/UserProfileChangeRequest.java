/*
 * Stand-in for Firebase Auth's UserProfileChangeRequest (firebase-auth, not served here): a new
 * display name for FirebaseUser.updateProfile.
 */
package com.google.firebase.auth;

public class UserProfileChangeRequest {

    private final String displayName;

    private UserProfileChangeRequest(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public static class Builder {
        private String displayName;

        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public UserProfileChangeRequest build() {
            // An unset name and setDisplayName(null) both give null here; Firebase tells the two
            // apart.
            return new UserProfileChangeRequest(displayName);
        }
    }
}
