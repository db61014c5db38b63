/*
 * Builds the trip's two ends from the intent, records the trip, searches routes and renders them
 * as cards. onCreate opens the database once and closes it only after showRoutes, because the
 * search and every card's walk, departure and arrival texts query it. The station list, today's
 * date and the workday flag are loaded first, and findRoutes, stationsNear and linesAt all read
 * them. Each route is a RouteSection whose RouteStop legs are either a line (kind above 0) or a
 * walk, and openMap flattens those legs into the map's extras.
 */
package com.ixrivik.base.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.format.Time;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.model.LatLng;
import com.ixrivik.objects.Journey;
import com.ixrivik.objects.Place2;
import com.ixrivik.objects.RouteEntry;
import com.ixrivik.rutasmetrodf.R;

import app.ads2.BusRouteDatabase;
import app.base.BaseAnalyticsActivity;
import app.helpers.AppUtils;
import app.helpers.HorizontalBusListView;
import app.helpers.InfoView;
import app.helpers.MapMarkerData;
import app.helpers.RecommendationView;
import app.helpers.RouteSection;
import app.helpers.RouteStop;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Route results. The trip form, the trunk picker, the map and a tourism place open it with
 * ESTACION_ORIGEN/ESTACION_DESTINO (a station id above 0) or LOCATION_ORIGEN/LOCATION_DESTINO (a
 * point, with its text under LOCATION_ORIGIN_ADDRESS/LOCATION_DESTINO_ADDRESS or a Place2 under
 * PLACE_ORIGEN/PLACE_DESTINO), and AGENCY, the systems to ride. It keeps the trip in the route
 * history, finds the direct routes and those with one transfer, and lists each with its lines,
 * stops and times. A route opens on the map in its trip mode (TYPE 2) or its travel mode (TYPE 12).
 */
public class BaseIxrivikRoute extends BaseAnalyticsActivity {

    /** A free point may start or end the trip at the stations this close to it, in metres. */
    static final float WALK_METERS = 800;
    /** Two stations this close are one interchange, walked between when their ids differ. */
    static final float TRANSFER_METERS = 250;

    /**
     * Opened and closed within onCreate; the click handlers built in showRoutes don't query it.
     */
    private BusRouteDatabase database;
    private int appId;
    /**
     * 0 when that end is a point rather than a station; every branch below tests for a value above
     * 0.
     */
    private int originStation;
    private int destinationStation;
    /**
     * Overwritten by the station's location when a station id is given; it stays null when neither
     * extra was sent, and then no search runs.
     */
    private Location originLocation;
    private Location destinationLocation;
    private String originText;
    private String destinationText;
    private String agency;
    /**
     * The list that getStations("") returns, loaded once; stationsNear and the transfer search
     * scan all of it.
     */
    private List<MapMarkerData> stations;
    /** The day of the lines' service, yyyyMMdd, and whether it is a working day. */
    private String today;
    private boolean workday;
    /**
     * Stays empty unless both ends have a location, in which case showRoutes shows only
     * tvNoRoutes.
     */
    ArrayList<RouteSection> routes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        appId = getResources().getInteger(getResources().getIdentifier("appID", "integer", getPackageName()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(getResources().getIdentifier("primaryDarkColor", "color", getPackageName())));
        }
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_route);
        Toolbar toolbar = findViewById(ResourceIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.route_title));
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        Intent intent = getIntent();
        originStation = intent.getIntExtra("ESTACION_ORIGEN", 0);
        destinationStation = intent.getIntExtra("ESTACION_DESTINO", 0);
        originLocation = intent.getParcelableExtra("LOCATION_ORIGEN");
        destinationLocation = intent.getParcelableExtra("LOCATION_DESTINO");
        agency = intent.getStringExtra("AGENCY");

        database = new BusRouteDatabase(this, appId, AppUtils.getVersionCode(this));
        database.open();
        stations = database.getStations("");
        Time time = new Time();
        time.setToNow();
        // Time.toString starts with the date as yyyyMMdd followed by 'T' and the time, so the
        // first eight characters are the date.
        today = time.toString().substring(0, 8);
        workday = database.isWorkday(today);
        // A station id wins over a point: the point of a station is the station itself.
        if (originStation > 0) originLocation = database.stopLocation(originStation);
        if (destinationStation > 0) destinationLocation = database.stopLocation(destinationStation);
        // Runs after the station ids have replaced the locations and needs the open database,
        // which station names are read from.
        originText = pointText(originStation, intent.getStringExtra("LOCATION_ORIGIN_ADDRESS"), intent.getStringExtra("PLACE_ORIGEN"));
        destinationText = pointText(destinationStation, intent.getStringExtra("LOCATION_DESTINO_ADDRESS"), intent.getStringExtra("PLACE_DESTINO"));
        ((TextView) findViewById(R.id.tvRouteHeader)).setText(originText + " - " + destinationText);

        // For each end, the history keeps either the station id or the point, never both, because
        // a station end stores a null location. A null AGENCY is stored as an empty string.
        new RouteEntry(originText, destinationText, originStation > 0 ? null : originLocation,
                destinationStation > 0 ? null : destinationLocation, originStation, destinationStation,
                agency == null ? "" : agency).saveRoute(this);

        if (originLocation != null && destinationLocation != null) {
            routes = RouteSection.sortByDuration(this, database, 0, 0, findRoutes());
        }
        showRoutes();
        // Closing must wait until showRoutes has finished, since the cards query the database
        // while they are built.
        database.close();

        setScreenName(this, "Route");
        showBanner((LinearLayout) findViewById(R.id.lytRoute));
    }

    /**
     * The text of one end: the station's name, else the address the caller sent, else the name of
     * the place sent as JSON.
     */
    private String pointText(int station, String address, String placeJson) {
        if (station > 0) return database.stationName(station);
        // An empty address is skipped just like a missing one and falls through to the place JSON.
        if (address != null && !address.isEmpty()) return address;
        if (placeJson != null) return new Place2(placeJson).getName();
        return getString(StringRes.yourLocation);
    }

    /** The station ids within the given distance of a point, plus the station itself. */
    private String stationsNear(int station, Location point, float meters) {
        // Example: for station 12, with stations 15 and 20 at 100 m and 400 m and meters = 250,
        // the result is "12,15". For a point (station 0) with nothing in range, the result is "",
        // which findRoutes treats as no route.
        StringBuilder ids = new StringBuilder(station > 0 ? String.valueOf(station) : "");
        for (MapMarkerData item : stations) {
            Location location = toLocation(item.getPosition());
            // Without this id check the station would match itself at 0 m and be listed twice.
            if (item.getId() != station && location.distanceTo(point) <= meters) {
                ids.append(ids.length() > 0 ? "," : "").append(item.getId());
            }
        }
        return ids.toString();
    }

    private static Location toLocation(LatLng position) {
        Location location = new Location("LOC");
        location.setLatitude(position.latitude);
        location.setLongitude(position.longitude);
        return location;
    }

    /**
     * Direct routes first: one line from a station near the origin to one near the destination.
     * Then, for every line at the origin, the routes with one transfer: it rides to each of its
     * interchanges with another line (the same station, or one within TRANSFER_METERS, walked) and
     * that line takes it on to the destination. Only the systems in AGENCY are ridden.
     */
    ArrayList<RouteSection> findRoutes() {
        String filter = agency == null ? "" : agency;
        // A station end reaches only its close neighbours within TRANSFER_METERS; a point end
        // reaches every station within the wider WALK_METERS.
        String fromIds = stationsNear(originStation, originLocation, originStation > 0 ? TRANSFER_METERS : WALK_METERS);
        String toIds = stationsNear(destinationStation, destinationLocation, destinationStation > 0 ? TRANSFER_METERS : WALK_METERS);
        // An end with no station in range yields no routes before any query is run.
        if (fromIds.isEmpty() || toIds.isEmpty()) return new ArrayList<>();
        String lines = linesAt(fromIds);
        ArrayList<RouteSection> found = database.findBusRoutes(lines, filter, originLocation, destinationLocation, fromIds, toIds);
        Map<Integer, Boolean> direct = new HashMap<>();
        // Keyed by the first leg's getKind, the line ridden. A line that already reaches the
        // destination is left out below as either leg of a transfer.
        for (RouteSection section : found) direct.put(section.getStops().get(0).getKind(), true);

        for (String line : lines.split(",")) {
            // An origin with no lines today gives "", whose split is one empty string; that case
            // is skipped here before Integer.valueOf could fail on it.
            if (line.isEmpty() || direct.containsKey(Integer.valueOf(line))) continue;
            // Each remaining line is tried with every station as the change point, so the number
            // of queries grows with lines times stations.
            for (MapMarkerData change : stations) {
                Location changeLocation = toLocation(change.getPosition());
                String changeIds = stationsNear(change.getId(), changeLocation, TRANSFER_METERS);
                // The first leg must end exactly at the change station; its neighbours matter only
                // for boarding the second line.
                ArrayList<RouteSection> first = database.findBusRoutes(line, filter, originLocation, changeLocation, fromIds, String.valueOf(change.getId()));
                if (first.isEmpty()) continue;
                // Only the first route found for this line and change station is kept.
                RouteStop ride = first.get(0).getStops().get(0);
                for (RouteSection next : database.findBusRoutes(linesAt(changeIds), filter, changeLocation, destinationLocation, changeIds, toIds)) {
                    RouteStop second = next.getStops().get(0);
                    if (second.getKind() == ride.getKind() || direct.containsKey(second.getKind())) continue;
                    ArrayList<RouteStop> stops = new ArrayList<>();
                    stops.add(ride);
                    // For a line leg, getStopId() is the station where it is left and getLineId()
                    // the one where it is boarded, as showRoutes reads them. When the two stations
                    // differ, a walk leg between them is inserted.
                    if (second.getLineId() != ride.getStopId()) {
                        stops.add(new RouteStop(0, "", ride.getStopId(), second.getLineId(), 0, 0));
                    }
                    stops.add(second);
                    found.add(new RouteSection(stops));
                }
            }
        }
        return found;
    }

    /** The ids of the lines that stop at any of the given stations today, comma separated. */
    private String linesAt(String stationIds) {
        StringBuilder ids = new StringBuilder();
        for (String station : stationIds.split(",")) {
            // Integer.parseInt needs non-empty ids: fromIds arrives here only after the empty
            // check, and changeIds starts with the change station's id when that id is above 0.
            for (Journey journey : database.getJourneys(Integer.parseInt(station), today, workday, false)) {
                // Wrapping both sides in commas matches whole ids only: with ids "12,34", id 3 is
                // not found in ",12,34," even though the digit 3 occurs in it.
                if (!("," + ids + ",").contains("," + journey.getId() + ",")) {
                    ids.append(ids.length() > 0 ? "," : "").append(journey.getId());
                }
            }
        }
        return ids.toString();
    }

    /**
     * One card per route: its summary, the walk to the first station when the trip starts at a
     * point, each line with the station where it is boarded and the one where it is left (both
     * open the station), the walks between lines, and the walk to the end point. Its buttons open
     * the route on the map, start the travel mode or share it.
     */
    private void showRoutes() {
        LinearLayout list = findViewById(R.id.lytRoutes);
        findViewById(R.id.tvNoRoutes).setVisibility(routes.isEmpty() ? View.VISIBLE : View.GONE);
        for (int i = 0; i < routes.size(); i++) {
            final RouteSection section = routes.get(i);
            ArrayList<RouteStop> stops = section.getStops();
            RecommendationView card = new RecommendationView(this);
            card.setRecomendacionText(getString(R.string.route_option, i + 1));
            StringBuilder share = new StringBuilder();
            card.addView(info(new SpannableString(Html.fromHtml(section.buildSummary(this)))));
            int first = stops.get(0).getLineId();
            // originLocation is non-null here because routes is only filled when both ends have a
            // location.
            if (originStation <= 0) {
                RouteStop walk = new RouteStop(0, "", 0, first, 0, 0);
                card.addView(info(new SpannableString(walk.buildWalkText(this, database, originLocation.distanceTo(database.stopLocation(first)), false, 0, ""))));
            }
            for (int j = 0; j < stops.size(); j++) {
                RouteStop stop = stops.get(j);
                // A kind of 0 or below marks a walk leg, shown as the distance between its two
                // stations with no line view.
                if (stop.getKind() <= 0) {
                    Location from = database.stopLocation(stop.getLineId());
                    card.addView(info(new SpannableString(stop.buildWalkText(this, database, from.distanceTo(database.stopLocation(stop.getStopId())), false, 0, ""))));
                    continue;
                }
                HorizontalBusListView line = new HorizontalBusListView(this);
                line.header.setText(stop.getSubtitle() + " (" + stop.getMinutes() + " min)");
                card.addView(line);
                card.addView(info(stop.buildLeavesSpan(this, database, stop.getLineId())));
                // The last leg is told that it is the final one, through the flag passed here.
                SpannableString until = stop.buildUntilSpan(this, database, stop.getStopId(), j == stops.size() - 1);
                card.addView(info(until));
                // Only line legs enter the share text, one line each: the line's subtitle, then
                // the station where it is boarded and the one where it is left.
                share.append(stop.getSubtitle()).append(": ").append(database.stationName(stop.getLineId()))
                        .append(" - ").append(database.stationName(stop.getStopId())).append("\n");
            }
            if (destinationStation <= 0) {
                float meters = database.stopLocation(section.getLastStopId()).distanceTo(destinationLocation);
                // The walking time assumes 80 m per minute plus one: 800 m gives round(10) + 1 =
                // 11 min, and 0 m still shows 1 min.
                card.addView(info(new SpannableString(getString(StringRes.route_walk) + " (" + getString(StringRes.route_approx) + " "
                        + (Math.round(meters / 80) + 1) + " min) " + getString(StringRes.route_to).toLowerCase() + "\n" + destinationText)));
            }
            // Built now, while the database is open, so the share click needs no query later.
            final String shareText = getString(R.string.route_share_text, originText, destinationText, share.toString());
            card.setMapClick(v -> openMap(section, 2));
            card.setTravelClick(v -> openMap(section, 12));
            card.setShareClick(v -> {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(send, getString(StringRes.share)));
            });
            list.addView(card);
        }
    }

    private InfoView info(SpannableString text) {
        InfoView view = new InfoView(this);
        view.setInfoText(text);
        return view;
    }

    /**
     * The map draws leg i on BUS_IDS[i] (0 walks) from BUS_STOPS[i] to BUS_STOPS[i + 1], and the
     * walks from LOCATION_ORIGEN and to LOCATION_DESTINO when the trip starts or ends at a point.
     */
    private void openMap(RouteSection section, int type) {
        ArrayList<Integer> lines = new ArrayList<>();
        ArrayList<Integer> stops = new ArrayList<>();
        stops.add(section.getStops().get(0).getLineId());
        for (RouteStop stop : section.getStops()) {
            lines.add(stop.getKind() > 0 ? stop.getKind() : 0);
            stops.add(stop.getStopId());
        }
        try {
            // If the class cannot be loaded, the exception is only printed and the tap opens
            // nothing.
            Intent intent = new Intent(this, Class.forName("com.ixrivik.base.activity.BaseIxrivikMap"));
            intent.putExtra("TYPE", type);
            intent.putExtra("BUS_IDS", lines);
            intent.putExtra("BUS_STOPS", stops);
            // Only point ends are sent as locations; station ends are already covered by
            // BUS_STOPS.
            if (originStation <= 0) intent.putExtra("LOCATION_ORIGEN", originLocation);
            if (destinationStation <= 0) intent.putExtra("LOCATION_DESTINO", destinationLocation);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
