/*
 * Checks that app data survives its storage round trips: route history saved with saveRoute and
 * read back with loadHistory, and places saved through PreferencesManager. It also covers a
 * TransitStop written and read back with Java serialization, and ExpandableTextView trimming its
 * layout text until it is tapped. Texts with quotes and backslashes are used because they must not
 * corrupt stored entries or the ones saved after them.
 */
package com.ixrivik.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;


import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        // The end location is null on purpose; it must come back as null, not as some default
        // Location.
        new RouteEntry("Zócalo", "Pantitlán", start, null, 12, 34, "METRO").saveRoute(context);

        ArrayList<RouteEntry> history = RouteEntry.loadHistory(context);
        assertEquals(1, history.size());
        RouteEntry entry = history.get(0);
        assertEquals("Zócalo", entry.getStartText());
        assertEquals("Pantitlán", entry.getEndText());
        // Coordinates are compared with a 1e-9 tolerance, so a lossy conversion on the way to
        // storage would show up here.
        assertEquals(19.4326, entry.getStartLocation().getLatitude(), 1e-9);
        assertEquals(-99.1332, entry.getStartLocation().getLongitude(), 1e-9);
        assertNull(entry.getEndLocation());
        assertEquals(12, entry.getStartStation());
        assertEquals(34, entry.getEndStation());
        assertEquals("METRO", entry.getAgency());
    }

    @Test
    public void textsWithQuotesOrBackslashesKeepTheHistory() {
        new RouteEntry("Av. \"Juárez\" 8", "C:\\Centro", null, null, 1, 2, "METRO").saveRoute(context);
        // A normal entry is saved after the awkward one; reading back 2 entries shows the quoted
        // and backslashed texts did not break the rest of the stored history.
        new RouteEntry("Zócalo", "Pantitlán", null, null, 12, 34, "METRO").saveRoute(context);

        ArrayList<RouteEntry> history = RouteEntry.loadHistory(context);
        assertEquals(2, history.size());
        // Index 0 holds the entry saved first, so loadHistory returns these entries in the order
        // they were written.
        assertEquals("Av. \"Juárez\" 8", history.get(0).getStartText());
        assertEquals("C:\\Centro", history.get(0).getEndText());
    }

    @Test
    public void aPlaceNamedWithQuotesIsKept() {
        PreferencesManager prefs = new PreferencesManager(context);
        prefs.addPlace(new Place2("Casa \"Azul\"", "Londres 247 \\ Coyoacán", 19.355, -99.162));

        assertEquals("Casa \"Azul\"", prefs.getPlaces().get(0).getName());
        assertEquals("Londres 247 \\ Coyoacán", prefs.getPlaces().get(0).getAddress());
    }

    @Test
    public void aStopWithItsOriginTravelsSerialized() throws Exception {
        TransitStop stop = new TransitStop();
        Location origin = new Location("gps");
        origin.setLatitude(19.4326);
        origin.setLongitude(-99.1332);
        stop.setOrigin(origin);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // android.location.Location is Parcelable but not Serializable, so this write succeeds
        // only if TransitStop keeps its origin in a form ObjectOutputStream can write.
        new ObjectOutputStream(bytes).writeObject(stop);

        TransitStop back = (TransitStop) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(19.4326, back.getOrigin().getLatitude(), 1e-9);
        assertNull(back.getDestination());
    }

    @Test
    public void aTextSetInTheLayoutStartsTrimmedAndATapShowsItAll() {
        String text = context.getString(com.ixrivik.rutasmetrodf.R.string.ad_full_description_taximetro);
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.text, "@string/ad_full_description_taximetro")
                .addAttribute(com.ixrivik.rutasmetrodf.R.attr.trimLength, "20").build();
        ExpandableTextView view = new ExpandableTextView(context, attrs);

        // With trimLength 20 the shown text is the first 21 characters, indices 0 through 20,
        // followed by " (.....) ". The string resource must be longer than 21 characters, or
        // substring throws.
        assertEquals(text.substring(0, 21) + " (.....) ", view.getText().toString());
        // A click switches the view to the untrimmed text.
        view.performClick();
        assertEquals(text, view.getText().toString());
    }
}
