/*
 * Stand-in for Google's LocationServices (play-services-location): the entry point to the location
 * clients.
 */
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;

public class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity);
    }
}
