/*
 * Provides one shared fused-location subscription whose state lives in static fields. getInstance
 * must run first: its private constructor creates the location client, a callback that forwards
 * each result's last location to the current listener, and a high-accuracy request. startUpdates
 * then subscribes on the calling thread's looper when permission is granted, or requests
 * permission otherwise, and stopUpdates removes the callback.
 */
package com.ixrivik.util;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

public class LocationTracker extends LocationPermissions {

    public static final String TAG = "LocationTracker";
    private static Context appContext;
    private static Activity activity;

    /**
     * Replaced on each startUpdates call; the callback reads it when a result arrives, so results
     * go to the most recent listener.
     */
    private static LocationPermissions.LocationCallback listener;

    // Location
    private static FusedLocationProviderClient locationClient;
    private static com.google.android.gms.location.LocationCallback locationCallback;
    private static LocationRequest locationRequest;

    // Singleton
    public static LocationTracker instance;

// Activate listeners for location

    /**
     * Subscribe for location updates from service
     */
    public static void startUpdates(Activity activity, LocationPermissions.LocationCallback listener) {
        // First get the permission to work with the location
        if (LocationPermissions.hasPermission(activity)) {
            LocationTracker.activity = activity;
            LocationTracker.listener = listener;

            try {
                // locationClient, locationRequest and locationCallback are set only by the
                // constructor, so getInstance must have run before this. Looper.myLooper() ties
                // delivery to the calling thread's looper.
                locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
            } catch (SecurityException ex) {
                Log.e(TAG, "Lost location permission. " +
                        "Could not request updates. " +
                        ex
                );
            }
        } else {
            LocationPermissions.requestPermission(
                    activity
            );
        }
    }

    // Unmount the location listener
    public static void stopUpdates() {
        try {
            // The null check lets this be called before getInstance without failing.
            if (locationClient != null) {
                locationClient.removeLocationUpdates(locationCallback);
            }
        } catch (SecurityException ex) {
            Log.e(TAG, "Lost location permission. " +
                    "Could not remove updates. " +
                    ex
            );
        }
    }

// Single-Pattern

    /**
     * Create a new instance of LocationTracker if no exists
     */
    public static synchronized LocationTracker getInstance(Context context) {
        // The context is stored only on the first call; later calls return the existing instance
        // and ignore their context.
        if (instance == null) {
            appContext = context;
            instance = new LocationTracker();
        }

        return instance;
    }

    /**
     * Build a new instance of LocationTracker
     */
    private LocationTracker() {
        super(
                appContext
        );

        locationClient = LocationServices.getFusedLocationProviderClient(appContext);

        locationCallback = new com.google.android.gms.location.LocationCallback() {

            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                // Assign a new value to location
                listener.onLocationChanged(locationResult.getLastLocation());

                Log.d(TAG, "onLocationResult " + locationResult.getLastLocation().toString());
            }

        };

        final LocationRequest request = new LocationRequest();
        request.setPriority(
                LocationRequest.PRIORITY_HIGH_ACCURACY
        );
        // The preferred interval is 10000 ms (10 s); the fastest interval of 1000 ms lets the
        // provider deliver as often as once a second when locations come sooner.
        request.setInterval(10000);

        request.setFastestInterval(1000);

        // Store the request
        locationRequest = request;
    }

}
