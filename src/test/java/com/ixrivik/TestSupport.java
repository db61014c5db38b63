/*
 * Static helpers shared by the Robolectric tests: draining the main looper, reading a list
 * adapter's items, collecting visible text, and feeding GPS fixes. idle and settle both run the
 * paused main looper, and settle also sleeps in real time so background threads can post their
 * results back. fix moves the looper clock forward before stamping each fix, so fixes from
 * successive calls carry later times.
 */
package com.ixrivik;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.List;

import app.adapter.TransportListAdapter;

/** What the tests share: running the main looper, a list's items, a screen's texts and a fix of the device. */
public final class TestSupport {

    /**
     * Private because the class only holds static helpers.
     */
    private TestSupport() {
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper ten times, 20 ms apart, so that work on other threads can post its results. */
    public static void settle() {
        // Ten rounds of 20 ms give worker threads about 200 ms of real time in all. Slower work
        // needs a retry loop in the caller, as the map tests use.
        for (int i = 0; i < 10; i++) {
            idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { }
        }
    }

    /** The items of a list shown by the app's TransportListAdapter. */
    public static List<Object> items(RecyclerView list) {
        // Works only when the list's adapter is a TransportListAdapter; any other adapter makes
        // the cast throw.
        return ((TransportListAdapter) list.getAdapter()).getItems();
    }

    /** Appends the texts of the visible views under view, one a line. */
    public static void texts(View view, StringBuilder out) {
        // A view that is not visible hides its whole subtree, so the walk stops here. Text views
        // with empty text add no line, and children are visited depth-first in child order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The device's location manager reports a GPS fix at the point, 2 s after the last one. */
    public static void fix(Context context, double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        // Advancing the looper clock 2 s before the clocks are read makes the elapsed-realtime
        // stamp of each fix at least 2 s later than the previous call's.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // simulateLocation hands the fix to the shadow LocationManager's listeners, and idle then
        // runs any callbacks those listeners posted.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
    }
}
