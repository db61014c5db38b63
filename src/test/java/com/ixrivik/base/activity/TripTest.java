package com.ixrivik.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrivik.objects.RouteDetail;
import com.ixrivik.objects.RouteEntry;
import com.ixrivik.objects.Waypoint;
import com.ixrivik.util.LocationTracker;
import com.ixrivik.rutasmetrodf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import app.ads2.BusRouteDatabase;
import app.helpers.AppUtils;
import app.helpers.RouteSection;
import app.res.ResourceIds;
import app.res.StringRes;
import services.TravelService;

@RunWith(RobolectricTestRunner.class)
public class TripTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The tour of the form was seen; the splash has built the route database.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isFirstSelectTransportNew", true).commit();
        new BusRouteDatabase(app, 3, AppUtils.getVersionCode(app)).createRoutes();
    }

    private int station(String name) {
        BusRouteDatabase db = new BusRouteDatabase(app, 3, AppUtils.getVersionCode(app));
        db.open();
        RouteDetail found = db.searchStations(name, "METRO").get(0);
        db.close();
        return found.getId();
    }

    /** Types a name in the search screen the row opens and chooses the first station found. */
    private void choose(BaseIxrivikSelectTransportNew form, int row, String name) {
        form.findViewById(row).performClick();
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        BaseIxrivikSearch search = Robolectric.buildActivity(BaseIxrivikSearch.class, request.intent).setup().get();
        ((EditText) search.findViewById(ResourceIds.etSearch)).setText(name);
        ListView results = search.findViewById(ResourceIds.list);
        results.performItemClick(null, 0, 0);
        shadowOf(form).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    private BaseIxrivikRoute go(BaseIxrivikSelectTransportNew form) {
        form.findViewById(ResourceIds.fabGo).performClick();
        Intent intent = shadowOf(form).getNextStartedActivity();
        return Robolectric.buildActivity(BaseIxrivikRoute.class, intent).setup().get();
    }

    private BaseIxrivikRoute route(int from, int to) {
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
        assertEquals(station("Allende"), RouteEntry.loadHistory(app).get(0).getEndStation());
    }

    @Test
    public void followingARouteStartsTheTravelServiceWhoseFixesReachTheMap() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationTracker.instance = null;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        BaseIxrivikRoute routes = route(station("Pino"), station("Chapultepec"));
        ((LinearLayout) routes.findViewById(R.id.lytRoutes)).getChildAt(0).findViewById(ResourceIds.tvTravel).performClick();
        BaseIxrivikMap map = Robolectric.buildActivity(BaseIxrivikMap.class, shadowOf(routes).getNextStartedActivity()).setup().get();

        Intent travel = shadowOf(map).getNextStartedService();
        ArrayList<Waypoint> waypoints = travel.getParcelableArrayListExtra("TRAVEL_MAP");
        Robolectric.buildService(TravelService.class, travel).create().startCommand(0, 1);
        for (int i = 0; i < 2; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(waypoints.get(i).getLocation().latitude);
            fix.setLongitude(waypoints.get(i).getLocation().longitude);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idle();
        }

        String status = ((TextView) map.findViewById(ResourceIds.lytTravel).findViewById(ResourceIds.tvInfo)).getText().toString();
        assertTrue(status.startsWith("Faltan"));
    }

    @Test
    public void findsTheRoutesOfOneLineAndThoseWithATransfer() {
        ArrayList<RouteSection> oneLine = route(station("Pino"), station("Chapultepec")).routes;
        assertEquals(1, oneLine.get(0).getStops().size());

        RouteSection transfer = route(station("Merced"), station("Hidalgo")).routes.get(0);
        assertEquals(2, countRides(transfer));
    }

    private static int countRides(RouteSection section) {
        int rides = 0;
        for (app.helpers.RouteStop stop : section.getStops()) if (stop.getKind() > 0) rides++;
        return rides;
    }

    @Test
    public void historyKeepsTheLastNineTrips() {
        String[] names = {"Pino", "Chapultepec", "Hidalgo", "Balderas", "Salto", "Merced"};
        for (int i = 0; i < 10; i++) route(station(names[i % 6]), station(names[(i + 1 + i / 6) % 6]));

        ArrayList<RouteEntry> history = RouteEntry.loadHistory(app);
        assertEquals(9, history.size());
        assertEquals(station("Merced"), history.get(8).getEndStation());
    }

    @Test
    public void swapSendsTheRowsTheOtherWayAndAMissingEndIsNamed() {
        BaseIxrivikSelectTransportNew form = Robolectric.buildActivity(BaseIxrivikSelectTransportNew.class).setup().get();
        choose(form, ResourceIds.tvOrigen, "Zócalo");
        form.findViewById(ResourceIds.fabGo).performClick();
        assertEquals(app.getString(StringRes.calculate_must_end), ShadowToast.getTextOfLatestToast());

        choose(form, ResourceIds.tvDestino, "Allende");
        form.findViewById(ResourceIds.imgExchange).performClick();
        form.findViewById(ResourceIds.fabGo).performClick();
        Intent intent = shadowOf(form).getNextStartedActivity();
        assertEquals(station("Allende"), intent.getIntExtra("ESTACION_ORIGEN", 0));
        assertEquals(station("Zócalo"), intent.getIntExtra("ESTACION_DESTINO", 0));
    }
}
