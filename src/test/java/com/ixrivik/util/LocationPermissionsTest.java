package com.ixrivik.util;

import static com.ixrivik.TestSupport.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.location.Location;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationPermissionsTest {

    private Activity activity;
    private final List<Location> fixes = new ArrayList<>();

    @Before
    public void setUp() {
        MainLooperLocationTracker.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MainLooperLocationTracker.getInstance(activity);
    }

    @Test
    public void withoutPermissionTheTrackerAsksForItAndPassesNoFix() {
        MainLooperLocationTracker.startUpdates(activity, fixes::add);
        fix(activity, 19.4326, -99.1332);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(9000, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        assertTrue(fixes.isEmpty());
    }

    @Test
    public void withPermissionTheDevicesFixesReachTheListener() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainLooperLocationTracker.startUpdates(activity, fixes::add);
        fix(activity, 19.4326, -99.1332);

        assertEquals(1, fixes.size());
        assertEquals(19.4326, fixes.get(0).getLatitude(), 1e-9);
    }
}
