/*
 * Stand-in for Google's LocationSettingsResponse (play-services-location): the answer of a settings
 * check that passed.
 */
package com.google.android.gms.location;

public class LocationSettingsResponse {

    public LocationSettingsResponse() {
    }
}
