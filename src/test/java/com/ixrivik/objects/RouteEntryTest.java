package com.ixrivik.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.location.Location;


import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RouteEntryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void historyReadsBackAsWritten() {
        Location start = new Location("test");
        start.setLatitude(19.4326);
        start.setLongitude(-99.1332);
        new RouteEntry("Zócalo", "Pantitlán", start, null, 12, 34, "METRO").saveRoute(context);

        ArrayList<RouteEntry> history = RouteEntry.loadHistory(context);
        assertEquals(1, history.size());
        RouteEntry entry = history.get(0);
        assertEquals("Zócalo", entry.getStartText());
        assertEquals("Pantitlán", entry.getEndText());
        assertEquals(19.4326, entry.getStartLocation().getLatitude(), 1e-9);
        assertEquals(-99.1332, entry.getStartLocation().getLongitude(), 1e-9);
        assertNull(entry.getEndLocation());
        assertEquals(12, entry.getStartStation());
        assertEquals(34, entry.getEndStation());
        assertEquals("METRO", entry.getAgency());
    }
}
