/*
 * Stand-in for Cloud Firestore's SetOptions (firebase-firestore, not served here): whether a set
 * merges into the stored document or replaces it.
 */
package com.google.firebase.firestore;

public final class SetOptions {

    final boolean merge;

    private SetOptions(boolean merge) {
        this.merge = merge;
    }

    public static SetOptions merge() {
        return new SetOptions(true);
    }
}
