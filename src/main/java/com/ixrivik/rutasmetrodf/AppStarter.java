/*
 * Keeps the Activity given at construction; start takes no action.
 */
package com.ixrivik.rutasmetrodf;

import android.app.Activity;

public class AppStarter {
    Activity activity;

    public AppStarter(Activity activity) {
        this.activity = activity;
    }

    public void start() {
    }
}
