/*
 * Exercises BaseIxrivikMap in each of its modes, chosen by the TYPE extra, by reading and driving
 * the GoogleMap the screen holds: its markers, polylines, camera and marker clicks. Each test
 * opens the screen through open, which builds it and idles so the map is ready. It then moves the
 * camera with gesture as a user would and looks markers up by title. Modes that load data on a
 * worker thread are waited on by polling: gesture retries until an expected title appears, and the
 * live-bus test settles up to 100 times. Results leave the screen as result intents, started
 * activities, toasts, dialogs or saved places.
 */
package com.ixrivik.base.activity;

import static com.ixrivik.TestSupport.idle;
import static com.ixrivik.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.ixrivik.objects.Place2;
import com.ixrivik.objects.PreferencesManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.res.ResourceIds;
import app.res.StringRes;

@RunWith(RobolectricTestRunner.class)
public class BaseIxrivikMapTest {

    @Test
    public void lineShowsItsStopsAndPathAndAJourneyTapShowsThatRoute() {
        // Mode 3 with BUS_ID 1 draws a single line with its stops.
        BaseIxrivikMap map = open(mode(3).putExtra("BUS_ID", 1));
        GoogleMap g = map.googleMap;
        List<String> titles = titles(g);
        assertTrue(titles.containsAll(List.of("1. Chapultepec", "5. Balderas", "11. San Lázaro")));
        // Start and end pins come on top of the numbered stops.
        assertEquals(13, titles.size());
        // The path has one point per stop, so 11 points.
        assertEquals(11, g.getPolylines().get(0).getPoints().size());
        // The first stop is selected: the sheet shows it and the lines that pass through it.
        assertEquals(View.VISIBLE, map.findViewById(ResourceIds.bottomSheet).getVisibility());
        assertEquals("Chapultepec", text(map, ResourceIds.nameStation));
        RecyclerView list = map.findViewById(ResourceIds.recyclerView);
        // Two lines pass through the first stop, so the sheet lists two rows.
        assertEquals(2, list.getAdapter().getItemCount());

        // Tapping the first row switches to that line. The test accepts busId 1 or 2, since it
        // does not fix the row order.
        list.getChildAt(0).performClick();
        idle();
        assertTrue(map.busId == 1 || map.busId == 2);
        // The chosen line is drawn on its own: 11 markers, Sevilla among them, and a single
        // polyline.
        assertEquals(11, g.getMarkers().size());
        assertTrue(titles(g).contains("Sevilla"));
        assertEquals(1, g.getPolylines().size());
    }

    @Test
    public void withLiveBusesAStationTapStillOpensItsSheetAndThePollingEndsWithTheScreen() {
        List<Runnable> fetches = new ArrayList<>();
        // Every AsyncTask is queued into fetches instead of being run, so the number of scheduled
        // polls can be compared before and after destroy.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        ActivityController<BaseIxrivikMap> controller = Robolectric.buildActivity(BaseIxrivikMap.class, mode(3).putExtra("BUS_ID", 1)).setup();
        BaseIxrivikMap map = controller.get();
        // Waits for the map and the Balderas stop marker, for at most 100 settle rounds of about
        // 200 ms each.
        for (int i = 0; i < 100 && (map.googleMap == null || marker(map.googleMap, "5. Balderas") == null); i++) settle();
        // The line drawn again by the app with live bus positions, whose first poll finds no bus.
        map.appId = 2;
        // Private methods are reached through reflection. Setting appId to 2 makes the screen draw
        // the route again, and the empty list is a poll that found no buses.
        ReflectionHelpers.callInstanceMethod(map, "refreshBusRoute");
        ReflectionHelpers.callInstanceMethod(map, "showBusMarkers", ClassParameter.from(List.class, new ArrayList<>()));
        GoogleMap g = map.googleMap;
        g.clickMarker(marker(g, "5. Balderas"));
        assertEquals("Balderas", text(map, ResourceIds.nameStation));

        // Tearing the screen down must end the polling: 60 s of looper time afterwards queues no
        // further task.
        controller.pause().stop().destroy();
        int polls = fetches.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(polls, fetches.size());
    }

    @Test
    public void stationsShowOnceZoomedInAndATapOpensTheStationSheet() throws InterruptedException {
        // Mode 4 with an empty AGENCY opens zoomed out: a toast asks the user to zoom in, and no
        // station markers are shown.
        BaseIxrivikMap map = open(mode(4).putExtra("AGENCY", ""));
        GoogleMap g = map.googleMap;
        assertEquals(RuntimeEnvironment.getApplication().getString(StringRes.map_zoom_in_stations), ShadowToast.getTextOfLatestToast());
        assertTrue(g.getMarkers().isEmpty());

        // Zoom 16 over Balderas; San Lázaro lies outside that view and stays unmarked.
        gesture(map, 19.4273, -99.1490, 16, "Balderas");
        Marker balderas = marker(g, "Balderas");
        assertNotNull(balderas);
        assertNull(marker(g, "San Lázaro"));
        g.clickMarker(balderas);
        idle();
        assertEquals("Balderas", text(map, ResourceIds.nameStation));
        assertTrue(((RecyclerView) map.findViewById(ResourceIds.recyclerView)).getAdapter().getItemCount() > 0);

        // Zooming back out to 11 clears every station marker.
        gesture(map, 19.4273, -99.1490, 11, null);
        assertTrue(g.getMarkers().isEmpty());
    }

    @Test
    public void nearestStationsShowWithTheUserAndFitTheScreen() {
        // Mode 8 takes the user's position as "lat,lng" and the nearest station ids separated by
        // semicolons.
        BaseIxrivikMap map = open(mode(8).putExtra("ESTACION_MYCOORD", "19.4270,-99.1450")
                .putExtra("ESTACION_CLOSETS_IDS", "6;0;5;7"));
        GoogleMap g = map.googleMap;
        String me = map.getString(StringRes.map_my_location);
        List<String> titles = titles(g);
        assertEquals(4, titles.size());
        assertTrue(titles.containsAll(List.of(me, "Salto del Agua", "Balderas", "Isabel la Católica")));
        LatLng target = g.getCameraPosition().target;
        // The camera is fitted to the markers, so its centre longitude falls strictly between
        // -99.1490 and -99.1377.
        assertTrue(target.longitude > -99.1490 && target.longitude < -99.1377);
    }

    @Test
    public void oneStationIsCentredOrReportedMissing() {
        // Mode 5 centres the one station at zoom 16; an unknown id such as 9999 leaves the map
        // empty and shows the not-found toast.
        GoogleMap g = open(mode(5).putExtra("ESTACION_ID", 5)).googleMap;
        assertEquals(List.of("Balderas"), titles(g));
        assertEquals(new LatLng(19.4273, -99.1490), g.getCameraPosition().target);
        assertEquals(16f, g.getCameraPosition().zoom, 0.01);

        BaseIxrivikMap missing = open(mode(5).putExtra("ESTACION_ID", 9999));
        assertTrue(missing.googleMap.getMarkers().isEmpty());
        assertEquals(missing.getString(StringRes.map_not_found_coords), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rechargeTourismAndBikePointsShow() throws InterruptedException {
        // Recharge points appear above zoom 15 and go again below it.
        BaseIxrivikMap recharge = open(mode(6));
        assertTrue(recharge.googleMap.getMarkers().isEmpty());
        gesture(recharge, 19.4275, -99.1493, 17, "Metro Balderas");
        assertNotNull(marker(recharge.googleMap, "Metro Balderas"));
        gesture(recharge, 19.4275, -99.1493, 13, null);
        assertTrue(recharge.googleMap.getMarkers().isEmpty());

        // Tourism points of the chosen kind only (3 = museums).
        BaseIxrivikMap tourism = open(mode(13).putExtra("typeTourism", 3));
        // Zoom 14 over the centre, waiting until the museum marker appears.
        gesture(tourism, 19.4350, -99.1400, 14, "Museo Nacional de Arte");
        assertNotNull(marker(tourism.googleMap, "Museo Nacional de Arte"));
        assertNull(marker(tourism.googleMap, "Catedral Metropolitana"));

        // All bike routes with their points; a tap names the kind of point.
        BaseIxrivikMap bikes = open(mode(15));
        // Mode 15 draws every bike route, so there is more than one polyline.
        int routes = bikes.googleMap.getPolylines().size();
        assertTrue(routes > 1);
        // Bike points carry a kind code as their first title, here "2". A tap replaces it with the
        // kind's name and opens the info window.
        Marker food = marker(bikes.googleMap, "2");
        bikes.googleMap.clickMarker(food);
        assertEquals(bikes.getString(StringRes.bike_food), food.getTitle());
        assertTrue(food.isInfoWindowShown());

        // One bike route: its line only.
        BaseIxrivikMap one = open(mode(16).putExtra("CICLOVIA", 2));
        assertEquals(1, one.googleMap.getPolylines().size());
        // Mode 16 with CICLOVIA 2 shows one route and fewer markers than the all-routes view.
        assertTrue(one.googleMap.getMarkers().size() < bikes.googleMap.getMarkers().size());
    }

    @Test
    public void aNewPlaceIsSavedAtTheMapCentre() throws InterruptedException {
        // Mode 10 adds a place: typing a name enables the save button, and saving stores the
        // camera centre together with the typed address.
        BaseIxrivikMap map = open(mode(10));
        View save = map.findViewById(ResourceIds.btnSelectLocation);
        EditText name = map.findViewById(ResourceIds.etName);
        assertTrue(name.isEnabled());

        name.setText("Gimnasio");
        assertTrue(save.isEnabled());
        gesture(map, 19.4300, -99.1400, 16, null);
        ((EditText) map.findViewById(ResourceIds.etAddress)).setText("Madero 20");
        save.performClick();

        List<Place2> places = new PreferencesManager(map).getPlaces();
        assertEquals(1, places.size());
        assertEquals("Gimnasio", places.get(0).getName());
        assertEquals("Madero 20", places.get(0).getAddress());
        // isAt compares the saved position with the centre set by the last gesture.
        assertTrue(places.get(0).isAt(new LatLng(19.4300, -99.1400)));
        assertTrue(map.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
    }

    @Test
    public void aPointPickedForTheSearchGoesBackToIt() throws InterruptedException {
        // Mode 1 with SEARCH_SELECT shows the address bar. Picking returns the camera centre as
        // LOCATION_CENTER, with the fixed "point selected" text as its address.
        BaseIxrivikMap map = open(mode(1).putExtra("SEARCH_SELECT", 1).putExtra("AGENCY", ""));
        assertEquals(View.VISIBLE, map.findViewById(ResourceIds.lytAddress).getVisibility());
        gesture(map, 19.4400, -99.1500, 12, null);
        map.findViewById(ResourceIds.btnSelectLocation).performClick();

        Intent result = shadowOf(map).getResultIntent();
        Location center = result.getParcelableExtra("LOCATION_CENTER");
        assertEquals(19.4400, center.getLatitude(), 1e-9);
        assertEquals(-99.1500, center.getLongitude(), 1e-9);
        assertEquals(map.getString(StringRes.mapPointSelected), result.getStringExtra("LOCATION_ADDRESS"));
        assertTrue(map.isFinishing());
    }

    @Test
    public void aStationOriginAndAPinDestinationOpenTheRouteScreen() throws InterruptedException {
        // Mode 1 as a route planner: a station's info window sets that station as the origin and
        // adds a start pin.
        BaseIxrivikMap map = open(mode(1).putExtra("AGENCY", "").putExtra("AGENCY_NAMES", "METRO"));
        GoogleMap g = map.googleMap;
        gesture(map, 19.4273, -99.1490, 17, "Balderas");
        g.clickMarker(marker(g, "Balderas"));
        g.clickInfoWindow(marker(g, "Balderas"));
        assertEquals(View.VISIBLE, map.findViewById(ResourceIds.lytOrigen).getVisibility());
        assertEquals("Balderas", text(map, ResourceIds.txtOrigen));

        // Closing the origin takes its start pin away too.
        map.findViewById(ResourceIds.imgCloseOrigen).performClick();
        assertEquals(View.GONE, map.findViewById(ResourceIds.lytOrigen).getVisibility());
        // The start pin's title is the empty string, so finding no marker with that title shows
        // the close removed it.
        assertNull(marker(g, ""));
        g.clickMarker(marker(g, "Balderas"));
        g.clickInfoWindow(marker(g, "Balderas"));
        assertNotNull(marker(g, ""));

        // The destination is the map centre after panning away. The route screen receives station
        // 5 as origin, the agency name, the centre as LOCATION_DESTINO, and no PLACE_ORIGEN.
        gesture(map, 19.4326, -99.1332, 17, null);
        map.findViewById(ResourceIds.btnSelectLocation).performClick();
        Intent route = shadowOf(map).getNextStartedActivity();
        assertEquals(BaseIxrivikRoute.class.getName(), route.getComponent().getClassName());
        assertEquals(5, route.getIntExtra("ESTACION_ORIGEN", 0));
        assertEquals("METRO", route.getStringExtra("AGENCY"));
        Location destination = route.getParcelableExtra("LOCATION_DESTINO");
        assertEquals(19.4326, destination.getLatitude(), 1e-9);
        assertNull(route.getStringExtra("PLACE_ORIGEN"));
    }

    @Test
    public void aDeepLinkToARechargePointShowsItOrSaysItDoesNotExist() {
        // The link's query gives a point that matches a known recharge point, which is shown alone
        // and centred.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.invalid/recarga?latitude=19.4275&longitude=-99.1493"),
                RuntimeEnvironment.getApplication(), BaseIxrivikMap.class);
        BaseIxrivikMap map = open(link);
        assertEquals(1, map.googleMap.getMarkers().size());
        assertEquals(new LatLng(19.4275, -99.1493), map.googleMap.getMarkers().get(0).getPosition());
        assertEquals(new LatLng(19.4275, -99.1493), map.googleMap.getCameraPosition().target);

        // A point with no recharge point leaves the map empty and shows an alert dialog instead.
        Intent nowhere = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.invalid/recarga?latitude=19.0&longitude=-99.0"),
                RuntimeEnvironment.getApplication(), BaseIxrivikMap.class);
        BaseIxrivikMap none = open(nowhere);
        assertTrue(none.googleMap.getMarkers().isEmpty());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * Builds the intent for the given mode number; callers add that mode's own extras.
     */
    private static Intent mode(int type) {
        return new Intent(RuntimeEnvironment.getApplication(), BaseIxrivikMap.class).putExtra("TYPE", type);
    }

    /** Starts the screen as its callers do and lets the map come up (onMapReady runs loadMapMode). */
    private static BaseIxrivikMap open(Intent intent) {
        BaseIxrivikMap map = Robolectric.buildActivity(BaseIxrivikMap.class, intent).setup().get();
        idle();
        return map;
    }

    /** A pan or zoom by the user; modes 1 and 4 read their stations on a worker thread first. */
    private static void gesture(BaseIxrivikMap map, double lat, double lng, float zoom, String expectedTitle) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            map.googleMap.moveCameraByGesture(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom));
            idle();
            if (expectedTitle == null || marker(map.googleMap, expectedTitle) != null) return;
            Thread.sleep(20);
        }
    }

    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) titles.add(marker.getTitle());
        return titles;
    }

    /**
     * Returns the first marker whose title equals title, or null; title itself must not be null.
     */
    private static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) if (title.equals(marker.getTitle())) return marker;
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
