/*
 * Covers trip planning from the select-transport form through search, route results, the map and
 * the travel service. Every step is built under Robolectric: the intent each screen starts is used
 * to build the next activity, and results are returned with receiveResult as the system would.
 * setUp marks the form's tour as seen and fills the route database, and station looks up ids in
 * that same data so expected values match it. search, choose and answer make a round trip through
 * the search screen, while go and route reach the results screen either through the form or with a
 * direct intent. The tests check history, location fixes, home, work and favourites, the trunk
 * picker, the tiles, transfers, swapping, map pins and dialog cleanup.
 */
package com.ixrivik.base.activity;

import static com.ixrivik.TestSupport.fix;
import static com.ixrivik.TestSupport.idle;
import static com.ixrivik.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.ixrivik.objects.Place2;
import com.google.android.gms.maps.model.Marker;
import com.ixrivik.objects.PreferencesManager;
import com.ixrivik.objects.ProgressTrack;
import com.ixrivik.objects.RouteDetail;
import com.ixrivik.objects.RouteEntry;
import com.ixrivik.objects.Waypoint;
import com.ixrivik.util.LocationTracker;
import com.ixrivik.util.MainLooperLocationTracker;
import com.ixrivik.rutasmetrodf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.ads2.BusRouteDatabase;
import app.helpers.AdRateHelper;
import app.helpers.AppUtils;
import app.helpers.RouteSection;
import app.res.ResourceIds;
import app.res.StringRes;
import services.TravelService;

@RunWith(RobolectricTestRunner.class)
public class TripTest {

    /**
     * Assigned anew in setUp, because Robolectric creates a new application for each test.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The tour of the form was seen; the splash has built the route database.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isFirstSelectTransportNew", true).commit();
        new BusRouteDatabase(app, 3, AppUtils.getVersionCode(app)).createRoutes();
    }

    private int station(String name) {
        // Opens and closes the database on every call, taking the first match that searchStations
        // finds for the argument "2"; with no match, get(0) throws.
        BusRouteDatabase db = new BusRouteDatabase(app, 3, AppUtils.getVersionCode(app));
        db.open();
        RouteDetail found = db.searchStations(name, "2").get(0);
        db.close();
        return found.getId();
    }

    /** Types a name in the search screen the row opens and chooses the first station found. */
    private void choose(BaseIxrivikSelectTransportNew form, int row, String name) {
        // The search screen is built from the request the row started, so answer can match its
        // result to that request.
        BaseIxrivikSearch search = search(form, row);
        ((EditText) search.findViewById(ResourceIds.etSearch)).setText(name);
        ListView results = search.findViewById(ResourceIds.list);
        // The view passed is null and position 0 is the first result, which exists only if setting
        // the text has already filled the list.
        results.performItemClick(null, 0, 0);
        answer(form, search);
    }

    /** Opens the search of a row of the form. */
    private BaseIxrivikSearch search(BaseIxrivikSelectTransportNew form, int row) {
        form.findViewById(row).performClick();
        // getNextStartedActivityForResult consumes the recorded request, so each call to search
        // needs a new click first.
        return Robolectric.buildActivity(BaseIxrivikSearch.class, shadowOf(form).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Hands the search's answer back to the row it was opened from. */
    private void answer(BaseIxrivikSelectTransportNew form, BaseIxrivikSearch search) {
        // receiveResult finds the request code from search.getIntent(), so the form treats this as
        // the answer to the row that opened the search.
        shadowOf(form).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    private BaseIxrivikRoute go(BaseIxrivikSelectTransportNew form) {
        form.findViewById(ResourceIds.fabGo).performClick();
        // getNextStartedActivity removes the intent it returns, so a later call sees only
        // activities started after this one.
        Intent intent = shadowOf(form).getNextStartedActivity();
        return Robolectric.buildActivity(BaseIxrivikRoute.class, intent).setup().get();
    }

    private BaseIxrivikRoute route(int from, int to) {
        // These extras are the same keys the form puts on its intent, so this bypasses the form
        // but still records the trip in the history.
        Intent intent = new Intent(app, BaseIxrivikRoute.class).putExtra("ESTACION_ORIGEN", from)
                .putExtra("ESTACION_DESTINO", to).putExtra("AGENCY", "METRO");
        return Robolectric.buildActivity(BaseIxrivikRoute.class, intent).setup().get();
    }

    @Test
    public void planningATripListsItsRoutesAndKeepsItInTheHistory() {
        BaseIxrivikSelectTransportNew form = Robolectric.buildActivity(BaseIxrivikSelectTransportNew.class).setup().get();
        choose(form, ResourceIds.tvOrigen, "Zócalo");
        choose(form, ResourceIds.tvDestino, "Allende");

        BaseIxrivikRoute routes = go(form);

        assertTrue(((LinearLayout) routes.findViewById(R.id.lytRoutes)).getChildCount() > 0);
        // Only one trip has been planned, so index 0 of the history is this trip.
        assertEquals(station("Allende"), RouteEntry.loadHistory(app).get(0).getEndStation());
    }

    @Test
    public void followingARouteStartsTheTravelServiceWhoseFixesReachTheMap() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Clears the shared tracker so a new one is created under this test's granted permission.
        LocationTracker.instance = null;
        // Every media source reports a 500 ms duration with no preparation delay, so any sound the
        // service plays can be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        BaseIxrivikRoute routes = route(station("Pino"), station("Chapultepec"));
        ((LinearLayout) routes.findViewById(R.id.lytRoutes)).getChildAt(0).findViewById(ResourceIds.tvTravel).performClick();
        BaseIxrivikMap map = Robolectric.buildActivity(BaseIxrivikMap.class, shadowOf(routes).getNextStartedActivity()).setup().get();

        Intent travel = shadowOf(map).getNextStartedService();
        // The service receives the route's waypoints under TRAVEL_MAP; the loop below walks these
        // same points.
        ArrayList<Waypoint> waypoints = travel.getParcelableArrayListExtra("TRAVEL_MAP");
        // Arguments are the flags (0) and the start id (1).
        Robolectric.buildService(TravelService.class, travel).create().startCommand(0, 1);

        // fixes every 150 m: the marker follows the traveller's share of the route, and the arrival shows only near the end
        ProgressTrack track = ReflectionHelpers.getField(map, "travelView");
        TextView status = map.findViewById(ResourceIds.lytTravel).findViewById(ResourceIds.tvInfo);
        // getDistance is cumulative along the route, since each leg is measured as a difference,
        // so the last waypoint's value is the whole length.
        float total = waypoints.get(waypoints.size() - 1).getDistance(), shown = 0;
        for (int i = 0; i + 1 < waypoints.size(); i++) {
            LatLng from = waypoints.get(i).getLocation(), to = waypoints.get(i + 1).getLocation();
            float leg = waypoints.get(i + 1).getDistance() - waypoints.get(i).getDistance();
            // Walks each leg in 150 m steps with linear interpolation; for example a 400 m leg
            // gets fixes at 0, 150 and 300 m, that is at 0, 0.375 and 0.75 of the way.
            for (float meters = 0; meters < leg; meters += 150) {
                fix(app, from.latitude + (to.latitude - from.latitude) * meters / leg, from.longitude + (to.longitude - from.longitude) * meters / leg);
                ImageView marker = ReflectionHelpers.getField(track, "marker");
                // The metres still left after this fix, counted from the start of the leg plus the
                // distance walked along it.
                float left = total - waypoints.get(i).getDistance() - meters;
                // Skips the check until the marker exists, and within 700 m of the end, where the
                // status may already show the arrival.
                if (marker == null || left < 700) continue;
                // The marker's left margin minus the 8 dp offset, as a share of the track width;
                // for example, with a width of 1000 px and a margin of 8 dp plus 400 px, the
                // result is 40.
                float percent = (((RelativeLayout.LayoutParams) marker.getLayoutParams()).leftMargin - AdRateHelper.dpToPx(8, map)) * 100f
                        / (int) ReflectionHelpers.getField(track, "width");
                // The marker never moves back and stays within 10 points of the travelled share;
                // for example, with a total of 5000 m and 3000 m left, the expected value is 40.
                assertTrue(percent >= shown && Math.abs(percent - 100 * (1 - left / total)) < 10);
                shown = percent;
                assertTrue(status.getText().toString().startsWith("Faltan"));
            }
        }
        // After the last fix, the status must have switched to the finishing-trip text.
        assertEquals(app.getString(StringRes.map_finishing_trip), status.getText().toString());
    }

    /** Taps a row of the search that adds a place, and saves it on the map at a point with an address. */
    private void savePlace(BaseIxrivikSearch search, int row, String name, String address, double latitude, double longitude) {
        // The row starts the map for result, and that request is answered with the map's own
        // result at the end of this method.
        search.findViewById(row).performClick();
        ShadowActivity.IntentForResult request = shadowOf(search).getNextStartedActivityForResult();
        BaseIxrivikMap map = Robolectric.buildActivity(BaseIxrivikMap.class, request.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A null name leaves the name field untouched, as for the home and work rows.
        if (name != null) ((EditText) map.findViewById(ResourceIds.etName)).setText(name);
        // The camera is moved as a gesture, and idling afterwards lets the posted map callbacks
        // run before the address is typed.
        map.googleMap.moveCameraByGesture(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16));
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) map.findViewById(ResourceIds.etAddress)).setText(address);
        map.findViewById(ResourceIds.btnSelectLocation).performClick();
        // The map's result is returned to the search against the original request, as the system
        // would do when the map finishes.
        shadowOf(search).receiveResult(request.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
    }

    @Test
    public void myLocationHomeWorkAndAFavouriteServeAsEndsAndFavouritesAreDeleted() {
        // Clears the shared tracker so that this test's fix reaches a fresh one.
        MainLooperLocationTracker.instance = null;
        BaseIxrivikSelectTransportNew form = Robolectric.buildActivity(BaseIxrivikSelectTransportNew.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BaseIxrivikSearch search = search(form, ResourceIds.tvOrigen);
        search.findViewById(ResourceIds.lytGps).performClick();
        answer(form, search);
        // The fix is delivered after the GPS choice, and only then does the origin show the
        // your-location label.
        fix(app, 19.4326, -99.1330);
        assertEquals(app.getString(StringRes.yourLocation), ((TextView) form.findViewById(ResourceIds.tvOrigen)).getText().toString());

        search = search(form, ResourceIds.tvDestino);
        savePlace(search, ResourceIds.lytHome, null, "Tacuba 10", 19.4357, -99.1372);
        savePlace(search, ResourceIds.lytWork, null, "Balderas 3", 19.4273, -99.1490);
        // Gimnasio and Mercado are added through the same add row and become the two favourites;
        // home and work are not among them.
        savePlace(search, ResourceIds.tvAdd, "Gimnasio", "Madero 20", 19.4300, -99.1400);
        savePlace(search, ResourceIds.tvAdd, "Mercado", "Pino 5", 19.4250, -99.1330);
        assertEquals("Tacuba 10", ((TextView) search.findViewById(ResourceIds.tvHome)).getText().toString());
        // The home row is chosen as the destination, completing a trip from the current location
        // to home.
        search.findViewById(ResourceIds.lytHome).performClick();
        answer(form, search);
        BaseIxrivikRoute routes = go(form);
        assertTrue(((LinearLayout) routes.findViewById(R.id.lytRoutes)).getChildCount() > 0);

        search = search(form, ResourceIds.tvOrigen);
        ListView favourites = search.findViewById(ResourceIds.listFavs);
        assertEquals(2, favourites.getCount());
        // Gimnasio was added first and is expected at position 0.
        favourites.performItemClick(null, 0, 0);
        answer(form, search);
        assertEquals("Gimnasio", ((TextView) form.findViewById(ResourceIds.tvOrigen)).getText().toString());

        search = search(form, ResourceIds.tvOrigen);
        favourites = search.findViewById(ResourceIds.listFavs);
        // Checking rows opens the list's contextual action mode, which the list keeps in
        // mChoiceActionMode.
        favourites.setItemChecked(0, true);
        favourites.setItemChecked(1, true);
        // The long press's contextual bar offers deletion of the checked places.
        ActionMode mode = ReflectionHelpers.getField(favourites, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(ResourceIds.delete_mode, 0);
        // Both favourites are deleted from storage, not just hidden.
        assertTrue(new PreferencesManager(app).getPlaces().isEmpty());
        // Work is stored separately from the favourites, so it is still available after they are
        // deleted.
        search.findViewById(ResourceIds.lytWork).performClick();
        answer(form, search);
        assertEquals(app.getString(StringRes.map_work), ((TextView) form.findViewById(ResourceIds.tvOrigen)).getText().toString());
    }

    @Test
    public void deletingTheLastShownFavouriteHidesTheCardWhileTheOtherEndIsAFavourite() {
        PreferencesManager store = new PreferencesManager(app);
        Place2 market = new Place2("Mercado", "Pino 5", 19.4250, -99.1330);
        store.addPlace(new Place2("Gimnasio", "Madero 20", 19.4300, -99.1400));
        store.addPlace(market);
        // The search receives Mercado as PLACE, the other end of the trip, so only one of the two
        // stored favourites is listed.
        BaseIxrivikSearch search = Robolectric.buildActivity(BaseIxrivikSearch.class,
                new Intent(app, BaseIxrivikSearch.class).putExtra("PLACE", market)).setup().get();
        ListView favourites = search.findViewById(ResourceIds.listFavs);
        assertEquals(1, favourites.getCount());
        favourites.setItemChecked(0, true);
        ActionMode mode = ReflectionHelpers.getField(favourites, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(ResourceIds.delete_mode, 0);
        // With no favourite left to show, the card is hidden, even though Mercado is still stored.
        assertEquals(View.GONE, search.findViewById(ResourceIds.cardFavs).getVisibility());
    }

    /** Taps the row of a list whose view nameId shows name, once the list has loaded. */
    private void tap(RecyclerView list, int nameId, String name) throws InterruptedException {
        // Waits for up to 100 steps of 20 ms, about 2 s, for the adapter to appear.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Holders are created and bound directly instead of through layout, so rows outside
            // the first screen can also be reached.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            if (name.equals(((TextView) row.itemView.findViewById(nameId)).getText().toString())) {
                row.itemView.performClick();
                return;
            }
        }
        // Reached when no row's text equals the name.
        throw new AssertionError(name + " is not listed");
    }

    /** Picks a station of the line in the trunk picker, as its origin or destination. */
    private void pick(BaseIxrivikTroncal picker, String station) throws InterruptedException {
        tap(picker.findViewById(ResourceIds.recyclerView), ResourceIds.txtTroncalName, "Línea 2");
        ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
        BaseIxrivikTroncalStations stations = Robolectric.buildActivity(BaseIxrivikTroncalStations.class, request.intent).setup().get();
        tap(stations.findViewById(ResourceIds.recyclerView), ResourceIds.txtEstName, station);
        shadowOf(picker).receiveResult(request.intent, shadowOf(stations).getResultCode(), shadowOf(stations).getResultIntent());
    }

    @Test
    public void aTripFromTheHistoryTheTrunkPickerAndTheTilesLeadOn() throws InterruptedException {
        BaseIxrivikSelectTransportNew form = Robolectric.buildActivity(BaseIxrivikSelectTransportNew.class).setup().get();
        BaseIxrivikSearch search = search(form, ResourceIds.tvOrigen);
        ((EditText) search.findViewById(ResourceIds.etSearch)).setText("Insurgentes");
        // Only Metro is on: the Metrobús and RTP stops of that name are not offered.
        assertEquals(1, ((ListView) search.findViewById(ResourceIds.list)).getCount());

        // Planning this trip records Zócalo to Allende in the history, and the form is rebuilt
        // afterwards so it reads the updated history.
        route(station("Zócalo"), station("Allende"));
        form = Robolectric.buildActivity(BaseIxrivikSelectTransportNew.class).setup().get();
        // History rows show the origin and destination joined by " - ".
        tap(form.findViewById(ResourceIds.listHistory), ResourceIds.tvStart, "Zócalo - Allende");
        BaseIxrivikRoute again = go(form);
        assertEquals(station("Zócalo"), again.getIntent().getIntExtra("ESTACION_ORIGEN", 0));
        assertEquals(station("Allende"), again.getIntent().getIntExtra("ESTACION_DESTINO", 0));

        form.findViewById(ResourceIds.frmLines).performClick();
        BaseIxrivikTroncal picker = Robolectric.buildActivity(BaseIxrivikTroncal.class, shadowOf(form).getNextStartedActivity()).setup().get();
        pick(picker, "Zócalo");
        pick(picker, "Allende");
        // each line's row keeps its own colour
        RecyclerView lines = picker.findViewById(ResourceIds.recyclerView);
        // Holders for positions 0 and 1 are created and bound directly, so their backgrounds can
        // be compared without a layout.
        RecyclerView.ViewHolder first = lines.getAdapter().createViewHolder(lines, lines.getAdapter().getItemViewType(0));
        RecyclerView.ViewHolder second = lines.getAdapter().createViewHolder(lines, lines.getAdapter().getItemViewType(1));
        ((RecyclerView.Adapter) lines.getAdapter()).bindViewHolder(first, 0);
        ((RecyclerView.Adapter) lines.getAdapter()).bindViewHolder(second, 1);
        assertNotEquals(colour(first), colour(second));
        // After both picks the picker starts the route screen, which must find as many routes as
        // the same trip planned through the form.
        BaseIxrivikRoute trunk = Robolectric.buildActivity(BaseIxrivikRoute.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        assertTrue(again.routes.size() > 0);
        assertEquals(again.routes.size(), trunk.routes.size());

        form.findViewById(ResourceIds.frmGoogleMaps).performClick();
        BaseIxrivikMap map = Robolectric.buildActivity(BaseIxrivikMap.class, shadowOf(form).getNextStartedActivity()).setup().get();
        form.findViewById(ResourceIds.frmMap).performClick();
        BaseIxrivikBrowser browser = Robolectric.buildActivity(BaseIxrivikBrowser.class, shadowOf(form).getNextStartedActivity()).setup().get();
        // Both tiles must open screens that stay open rather than finishing at once.
        assertTrue(!map.isFinishing() && !browser.isFinishing());
    }

    @Test
    public void findsTheRoutesOfOneLineAndThoseWithATransferAndEndsTheTripOnce() {
        BaseIxrivikRoute oneLine = route(station("Pino"), station("Chapultepec"));
        // A trip on one line has a first route with a single stop.
        assertEquals(1, oneLine.routes.get(0).getStops().size());
        assertEquals(1, tripEnds(oneLine));

        BaseIxrivikRoute transfer = route(station("Merced"), station("Hidalgo"));
        // The Merced to Hidalgo trip needs a transfer, so its first route has two rides.
        assertEquals(2, countRides(transfer.routes.get(0)));
        assertEquals(1, tripEnds(transfer));
    }

    private static int colour(RecyclerView.ViewHolder row) {
        // getColor returns a ColorStateList, and its default colour identifies the line.
        return ((GradientDrawable) row.itemView.findViewById(ResourceIds.lytTroncal).getBackground()).getColor().getDefaultColor();
    }

    /** How often the first route's card says that the trip ends. */
    private int tripEnds(BaseIxrivikRoute routes) {
        StringBuilder card = new StringBuilder();
        texts(((LinearLayout) routes.findViewById(R.id.lytRoutes)).getChildAt(0), card);
        // split with limit -1 keeps empty trailing pieces, so n matches give n + 1 pieces; for
        // example, "A END B END" splits into 3 pieces, which means 2 endings.
        return card.toString().split(app.getString(StringRes.route_end_trayect), -1).length - 1;
    }

    private static int countRides(RouteSection section) {
        int rides = 0;
        // Only stops whose kind is above 0 are counted as rides.
        for (app.helpers.RouteStop stop : section.getStops()) if (stop.getKind() > 0) rides++;
        return rides;
    }

    @Test
    public void historyKeepsTheLastNineTrips() {
        String[] names = {"Pino", "Chapultepec", "Hidalgo", "Balderas", "Salto", "Merced"};
        // The i / 6 term shifts the end once i reaches 6, so later pairs differ from earlier ones;
        // for example, i = 6 gives Pino to Hidalgo where i = 0 gave Pino to Chapultepec.
        for (int i = 0; i < 10; i++) route(station(names[i % 6]), station(names[(i + 1 + i / 6) % 6]));

        ArrayList<RouteEntry> history = RouteEntry.loadHistory(app);
        // Ten trips are planned and nine remain, so the oldest one (Pino to Chapultepec) is
        // dropped.
        assertEquals(9, history.size());
        // The last trip, i = 9, ends at names[(10 + 1) % 6] = names[5], Merced, and it is the
        // newest, at index 8.
        assertEquals(station("Merced"), history.get(8).getEndStation());
    }

    @Test
    public void swapSendsTheRowsTheOtherWayAndAMissingEndIsNamed() {
        BaseIxrivikSelectTransportNew form = Robolectric.buildActivity(BaseIxrivikSelectTransportNew.class).setup().get();
        choose(form, ResourceIds.tvOrigen, "Zócalo");
        // Without a destination the form shows a toast and starts nothing.
        form.findViewById(ResourceIds.fabGo).performClick();
        assertEquals(app.getString(StringRes.calculate_must_end), ShadowToast.getTextOfLatestToast());

        choose(form, ResourceIds.tvDestino, "Allende");
        // The swap exchanges the origin and destination, so the ids in the started intent come out
        // reversed.
        form.findViewById(ResourceIds.imgExchange).performClick();
        form.findViewById(ResourceIds.fabGo).performClick();
        Intent intent = shadowOf(form).getNextStartedActivity();
        assertEquals(station("Allende"), intent.getIntExtra("ESTACION_ORIGEN", 0));
        assertEquals(station("Zócalo"), intent.getIntExtra("ESTACION_DESTINO", 0));
    }

    /** The positions of the pins on the form's map. */
    private static List<LatLng> pins(BaseIxrivikSelectTransportNew form) {
        // Idling first lets pending marker updates reach the map before the markers are read.
        idle();
        List<LatLng> pins = new ArrayList<>();
        for (Marker marker : ((GoogleMap) ReflectionHelpers.getField(form, "googleMap")).getMarkers()) pins.add(marker.getPosition());
        return pins;
    }

    @Test
    public void aStationPickedOnTheMapGetsItsPinAndSwappingBackKeepsOnlyTheEndPin() {
        // Paused AsyncTasks now run at once on the calling thread, so any background work has
        // finished before the assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BaseIxrivikSelectTransportNew form = Robolectric.buildActivity(BaseIxrivikSelectTransportNew.class).setup().get();
        Location balderas = new Location("MARKER");
        balderas.setLatitude(19.4273);
        balderas.setLongitude(-99.1490);
        form.findViewById(ResourceIds.tvOrigen).performClick();
        // The search result is supplied directly with station extras, without building the search
        // screen.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("ESTACION_ID", station("Balderas")).putExtra("ESTACION_NAME", "Balderas").putExtra("ESTACION_LOCATION", balderas));
        // Exactly one pin, at the station's location, is expected.
        assertEquals(List.of(new LatLng(19.4273, -99.1490)), pins(form));

        form = Robolectric.buildActivity(BaseIxrivikSelectTransportNew.class).setup().get();
        form.findViewById(ResourceIds.tvDestino).performClick();
        // This destination comes from a map pick (a centre and an address) rather than from a
        // station.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("LOCATION_CENTER", balderas).putExtra("LOCATION_ADDRESS", "Balderas 3"));
        form.findViewById(ResourceIds.imgExchange).performClick();
        // Two swaps return each end to its original row, and the end must still have exactly one
        // pin.
        form.findViewById(ResourceIds.imgExchange).performClick();
        assertEquals(List.of(new LatLng(19.4273, -99.1490)), pins(form));
    }

    @Test
    public void turningTheScreenWhileWaitingForTheFixClosesTheOldScreensDialog() {
        MainLooperLocationTracker.instance = null;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The controller is kept so the activity can be recreated later.
        ActivityController<BaseIxrivikSelectTransportNew> controller = Robolectric.buildActivity(BaseIxrivikSelectTransportNew.class).setup();
        BaseIxrivikSelectTransportNew form = controller.get();
        BaseIxrivikSearch search = search(form, ResourceIds.tvOrigen);
        search.findViewById(ResourceIds.lytGps).performClick();
        answer(form, search);
        // This is the dialog shown while the screen waits for a location fix.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        // recreate destroys the old instance, which must close its own dialog.
        controller.recreate();
        assertFalse(waiting.isShowing());
    }
}
