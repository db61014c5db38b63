/*
 * Runs a separate fused-location singleton with its own static state, delivering results on the
 * main thread whatever thread subscribes. getInstance must run first to create the client, the
 * forwarding callback and a 10 s / 1 s high-accuracy request. requestLocationSettings checks
 * device location settings against a separate 30 s / 5 s high-accuracy request and, when they fall
 * short and the failure is resolvable, opens the system dialog to change them.
 * hasLocationPermission checks permission against the context saved by getInstance.
 */
package com.ixrivik.util;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;

public class MainLooperLocationTracker extends LocationPermissions {

    public static final String TAG = "MainLooperLocationTracker";
    private static Context appContext;
    private static Activity activity;

    private static LocationPermissions.LocationCallback listener;

    // Location
    private static FusedLocationProviderClient locationClient;
    private static com.google.android.gms.location.LocationCallback locationCallback;
    private static LocationRequest locationRequest;

    // Singleton
    public static MainLooperLocationTracker instance;

    /**
     * The request built here is a local that shadows the static locationRequest, so checking
     * settings leaves the request used by startUpdates unchanged.
     */
    public static void requestLocationSettings(final Activity activity) {

        final LocationRequest locationRequest = LocationRequest.create();

        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);

        final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        // Marks location as required for the app, which affects how the resolution dialog is
        // presented.
        builder.setAlwaysShow(true);

        LocationServices.getSettingsClient(activity)
                .checkLocationSettings(builder.build())
                .addOnFailureListener(
                        activity,
                        exception -> {
                            // Only resolvable failures are handled, and the dialog's outcome
                            // returns to the activity's onActivityResult with REQUEST_CODE. Other
                            // failures, and a failure to send the resolution intent, end with no
                            // further action; success has no listener.
                            if (exception instanceof ResolvableApiException) {
                                final ResolvableApiException resolvable = (ResolvableApiException) exception;
                                try {
                                    resolvable.startResolutionForResult(
                                            activity,
                                            REQUEST_CODE
                                    );
                                } catch (final IntentSender.SendIntentException exception2) {}
                            }
                        });
    }

    // Tell if the app has location permissions
    public static boolean hasLocationPermission() {
        // appContext is set only by getInstance, so that call must come first.
        return LocationPermissions.hasPermission(appContext);
    }

// Activate listeners for location

    /**
     * Subscribe for location updates from service
     */
    public static void startUpdates(Activity activity, LocationPermissions.LocationCallback listener) {
        // First get the permission to work with the location
        if (LocationPermissions.hasPermission(activity)) {
            MainLooperLocationTracker.activity = activity;
            MainLooperLocationTracker.listener = listener;

            try {
                // Looper.getMainLooper() makes callbacks run on the main thread even when
                // startUpdates is called from a background thread; getInstance must have run so
                // these fields are set.
                locationClient.requestLocationUpdates(
                        locationRequest,
                        locationCallback,
                        Looper.getMainLooper()
                );
            } catch (SecurityException ex) {
                Log.e(
                        TAG,
                        "Lost location permission. " +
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
            // The null check lets this run before any instance exists.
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
     * Create a new instance of MainLooperLocationTracker if no exists
     */
    public static synchronized MainLooperLocationTracker getInstance(Context context) {
        // Only the first caller's context is kept.
        if (instance == null) {
            appContext = context;
            instance = new MainLooperLocationTracker();
        }

        return instance;
    }

    /**
     * Build a new instance of MainLooperLocationTracker
     */
    private MainLooperLocationTracker() {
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

                Log.d(
                        TAG,
                        "onLocationResult " + locationResult.getLastLocation().toString()
                );
            }

        };

        final LocationRequest request = new LocationRequest();
        request.setPriority(
                LocationRequest.PRIORITY_HIGH_ACCURACY
        );
        // Subscriptions started by startUpdates use these 10 s preferred and 1 s fastest
        // intervals, not the 30 s / 5 s of the settings check.
        request.setInterval(10000);

        request.setFastestInterval(1000);

        // Store the request
        locationRequest = request;
    }

}
