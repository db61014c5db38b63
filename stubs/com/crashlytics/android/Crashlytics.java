/*
 * Stand-in for Crashlytics (a crash-reporting service that cannot be had here): reports go to the log.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    /**
     * Only writes to the log under the Crashlytics tag; Crashlytics records a non-fatal report and
     * uploads it.
     */
    public static void logException(Throwable throwable) {
        Log.w(TAG, "exception", throwable);
    }

    public static void setUserIdentifier(String identifier) {
        Log.i(TAG, "user id " + identifier);
    }

    public static void setUserEmail(String email) {
        Log.i(TAG, "user email " + email);
    }

    public static void setUserName(String name) {
        Log.i(TAG, "user name " + name);
    }
}
