/*
 * Backs the location trackers with static permission and GPS checks that share one static context.
 * Each construction replaces that context with the application context of the context it is given.
 * isGpsEnabled always reads the kept context, and hasPermission reads it only when its argument is
 * null. requestPermission needs no kept context, only an activity.
 */
package com.ixrivik.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Base of the location trackers: the permission and GPS checks. The context given to the first
 * tracker is kept for the static checks, so a tracker's getInstance must run before them.
 */
public class LocationPermissions {

    // The permission answer comes back to the activity with this code, as the settings answer does.
    public static final int REQUEST_CODE = 9000;

    /**
     * Only an application context is kept, so holding it statically does not keep an activity
     * alive.
     */
    private static Context context;

    /**
     * Receives the fixes of a tracker.
     */
    public interface LocationCallback {
        void onLocationChanged(Location location);
    }

    public LocationPermissions(Context context) {
        LocationPermissions.context = context.getApplicationContext();
    }

    // Tell if the app may read the precise location; without a context (a service passes none) the
    // kept one is asked.
    public static boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context != null ? context : LocationPermissions.context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    // Tell if the GPS is switched on
    public static boolean isGpsEnabled() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing system service gives false instead of a call on null.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    // Ask the user for the location permission; only an activity can ask.
    public static void requestPermission(Activity activity) {
        // With a null activity, the method does nothing.
        if (activity != null) {
            // Fine and coarse location are both requested together, while hasPermission checks
            // only the fine one.
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            }, REQUEST_CODE);
        }
    }
}
