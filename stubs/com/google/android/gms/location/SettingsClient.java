/*
 * Stand-in for Google's SettingsClient (play-services-location). Its settings dialog belongs to the
 * Google Play services app, which is not here: every check answers "satisfied".
 */
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {

    public SettingsClient(Context context) {
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        return Tasks.forResult(new LocationSettingsResponse());
    }
}
