/*
 * Stand-in for Google's LocationCallback (play-services-location): what the fused client calls with
 * each delivery.
 */
package com.google.android.gms.location;

public class LocationCallback {

    public LocationCallback() {
    }

    public void onLocationResult(LocationResult result) {
    }
}
