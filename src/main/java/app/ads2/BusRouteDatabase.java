/*
 * Runs queries on a local SQLite transit database to plan direct bus trips, build step lists and
 * map polylines for routes with several legs, and place station, recharge and tourism markers.
 * Queries that walk a line rely on bus_estacion rowid order as the order of stops along that line.
 * The methods read the inherited database, context and mode fields; mode changes the SQL and the
 * labels or icons chosen. The marker methods cast context to BaseIxrivikMap to draw. Most methods
 * close their cursor in a finally block and log exceptions instead of rethrowing them, returning
 * whatever was built so far.
 */
package app.ads2;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.ixrivik.base.activity.BaseIxrivikMap;
import com.ixrivik.objects.RouteStation;
import com.ixrivik.objects.Waypoint;

import app.res.StringRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.helpers.MapMarkerData;
import app.helpers.RouteSection;
import app.helpers.RouteStop;

public class BusRouteDatabase extends RouteBuilder {


    /**
     * All three arguments go to RouteBuilder; the database, context and mode fields used
     * throughout this class are inherited, not set here.
     */
    public BusRouteDatabase(Context context, int mode, int versionCode) {
        super(context, mode, versionCode);

    }

    /**
     * For each id in the comma-separated busIds, scores every boarding stop near pointA against
     * every later alighting stop near pointB on that same line and keeps the cheapest pair. Each
     * bus with a pair yields one RouteSection holding a single RouteStop; buses without one are
     * left out, so an empty list means no direct ride was found. inBusAroundPointA and
     * inBusAroundPointB are comma-separated station ids pasted into SQL IN lists.
     */
    public ArrayList<RouteSection> findBusRoutes(String busIds, String busFilter, Location pointA, Location pointB, String inBusAroundPointA, String inBusAroundPointB){
        //Se declaran las variables donde se almacenaran los datos que se van a extraer de la busqueda en la BD
        ArrayList<RouteSection> sections = new ArrayList<>();
        String busCondition = "";
        if(busFilter!="") {
            // The trailing AND lets the filter sit in front of the be.show = 1 condition in both
            // station queries; without a filter busCondition stays empty.
            busCondition = buildFilter(busFilter, "b", true) + " AND ";
        }
        String[] busIdArray = busIds.split(",");
        // Keyed by bus_estacion rowid, which orders stops along the line, so a station served
        // twice by one line gets two entries.
        HashMap<Integer, Location> boardingLocations = new HashMap<>();//Estaciones más cercanas al punto A
        HashMap<Integer, Integer> boardingStations = new HashMap<>();//Muestra la relación entre las estaciones más cercanas al puntoA con su id de estacion para luego compararla con las estaciones más cercanas al puntoB
        String line = "";
        String color = "";
        int boardingStationId = 0;//Esta variable es el ID de la estación más cercana al punto A
        int alightingStationId = 0;//Esta variable es el ID de la estación más cercana al punto B
        int boardingRowId = 0;//Esta variable es el ID ROW cercana al punto A
        int alightingRowId = 0;//Esta variable es el ID ROW cercana al punto B
        int lineId = 0;
        Cursor cursorOrigin = null;
        Cursor cursorDestination = null;
        Cursor cursorBus = null;
        int i = 0;
        while (i < busIdArray.length) {
            // Cleared per bus so candidates from the previous line never pair with this line's
            // stops.
            boardingLocations.clear();
            boardingStations.clear();

            try {
                cursorOrigin = database.rawQuery("SELECT be.rowId as _id, b.pk_id as busId, e.pk_id as estacionId, e.latitud, e.longitud"
                        + " FROM bus b INNER JOIN bus_estacion be ON b.pk_id = be.fk_bus INNER JOIN estacion e ON be.fk_estacion = e.pk_id"
                        + " WHERE " + busCondition + "be.show = 1 AND e.pk_id IN (" + inBusAroundPointA + ") AND b.pk_id = " + busIdArray[i]
                        , null);

                if (cursorOrigin.moveToFirst()) {
                    do {
                        double lat = cursorOrigin.getFloat(cursorOrigin.getColumnIndex("latitud"));
                        double lng = cursorOrigin.getFloat(cursorOrigin.getColumnIndex("longitud"));
                        int rowId = cursorOrigin.getInt(cursorOrigin.getColumnIndex("_id"));

                        // A zero latitude or longitude marks an unlocated station; such rows never
                        // become boarding candidates.
                        if (lat != 0 && lng != 0) {

                            Location locationB = new Location("Point B");
                            locationB.setLatitude(lat);
                            locationB.setLongitude(lng);
                            boardingLocations.put(rowId, locationB);

                            // Uses the same rowid key as boardingLocations, so the loop below can
                            // find a candidate's location and station id from one entry.
                            boardingStations.put(rowId, cursorOrigin.getInt(cursorOrigin.getColumnIndex("estacionId")));
                        }

                    } while (cursorOrigin.moveToNext());
                }

            } catch (Exception e) {
                // A failure is only logged; rows read before it stay in the maps and are still
                // scored.
                Log.d(BusRouteDatabase.class.toString(), "Error while trying to getRecorridoBusListDirecto cursorOrigin from database");
            } finally {
                if (cursorOrigin != null && !cursorOrigin.isClosed()) {
                    cursorOrigin.close();
                }
            }

            // calculating the estation for next cursor
            boardingRowId = 0;
            // Reset per bus. If no pair is found both stay 0 and the check before building a
            // section skips this bus.
            alightingRowId = 0;
            // Starting ceiling for the score; a pair scoring 1,000,000 or more is never chosen.
            float bestScore = 1000000;
            for (Map.Entry<Integer, Integer> entry : boardingStations.entrySet()) {
                try {
                    // The be.rowId condition keeps only stops after the boarding stop in line
                    // order, so a ride never runs backwards along the line.
                    cursorDestination = database.rawQuery("SELECT be.rowId as _id, b.pk_id as busId, e.pk_id as estacionId, e.longitud, e.latitud"
                            + " FROM bus b INNER JOIN bus_estacion be ON b.pk_id = be.fk_bus INNER JOIN estacion e ON be.fk_estacion = e.pk_id"
                            + " WHERE " + busCondition + "be.show = 1 AND e.pk_id IN (" + inBusAroundPointB + ") AND b.pk_id = " + busIdArray[i] + " AND be.rowId > " + entry.getKey(), null);

                    if (cursorDestination.moveToFirst()) {
                        do {
                            // get distance between points
                            float distance = pointA.distanceTo(boardingLocations.get(entry.getKey()));
                            double lat = cursorDestination.getFloat(cursorDestination.getColumnIndex("latitud"));
                            double lng = cursorDestination.getFloat(cursorDestination.getColumnIndex("longitud"));
                            Location locationB = new Location("Point B");
                            locationB.setLatitude(lat);
                            locationB.setLongitude(lng);
                            float distanceB = pointB.distanceTo(locationB);

                            // Score is the walk to boarding plus the walk from alighting, in
                            // meters from Location.distanceTo, plus 100 per rowid step ridden.
                            // Example: boarding 200 m from pointA, alighting 300 m from pointB,
                            // rowids 40 and 45 give 200 + 300 + 5 * 100 = 1000.
                            float score = distance + distanceB + (cursorDestination.getInt(cursorDestination.getColumnIndex("_id")) - entry.getKey())*100;
                            // Strict less-than keeps the pair found first when two scores tie.
                            if (score < bestScore){
                                bestScore = score;
                                // Both station ids and both rowids are updated together, so they
                                // always describe the same pair.
                                boardingStationId = entry.getValue();
                                boardingRowId = entry.getKey();
                                alightingStationId = cursorDestination.getInt(cursorDestination.getColumnIndex("estacionId"));
                                alightingRowId = cursorDestination.getInt(cursorDestination.getColumnIndex("_id"));
                            }
                        } while (cursorDestination.moveToNext());
                    }
                } catch (Exception e) {
                    Log.d(BusRouteDatabase.class.toString(), "Error while trying to getRecorridoBusListDirecto cursorDestination from database");
                } finally {
                    if (cursorDestination != null && !cursorDestination.isClosed()) {
                        cursorDestination.close();
                    }
                }
            }
            // True only when a pair was chosen for this bus, since a chosen alighting rowid is
            // always greater than its boarding rowid, while an unmatched bus leaves both at 0.
            if (alightingRowId > boardingRowId) {
                try {
                    // Reads the line's id, name and color for the stop; if several rows came back
                    // the last one wins.
                    cursorBus = database.rawQuery("SELECT b.pk_id as busId, b.name as busName, b.color as busColor FROM bus b"
                            + " WHERE " + " b.pk_id = " + busIdArray[i], null);

                    if (cursorBus.moveToFirst()) {
                        do {
                            lineId = cursorBus.getInt(cursorBus.getColumnIndex("busId"));
                            line = cursorBus.getString(cursorBus.getColumnIndex("busName"));
                            color = cursorBus.getString(cursorBus.getColumnIndex("busColor"));
                        } while (cursorBus.moveToNext());
                    }

                } catch (Exception e) {
                    Log.d(BusRouteDatabase.class.toString(), "Error while trying to getRecorridoBusListDirecto cursorBus from database");
                } finally {
                    if (cursorBus != null && !cursorBus.isClosed()) {
                        cursorBus.close();
                    }
                }

                double duration = getBusDuration(lineId);
                ArrayList<RouteStop> stops = new ArrayList<>();
                RouteStop stop = new RouteStop(lineId, line, color, boardingStationId, alightingStationId, 0, duration);
                // computeTransferTime and computeMinutes receive this database object plus the
                // stop's own id, line and kind, so they run after construction and before the stop
                // is stored.
                stop.computeTransferTime(this, stop.getStopId(), stop.getLineId(), stop.getKind());
                stop.computeMinutes(this, stop.getStopId(), stop.getLineId(), stop.getKind());


                stops.add(stop);

                // Each direct trip becomes its own section with exactly one stop.
                RouteSection section = new RouteSection(stops);


                sections.add(section);
            }
            i = i + 1;
        }

        return sections;

    }
    /*
    * Returns the visible stations of a bus line, optionally adding every located stop to the polyline.
    * @return null when the line has no stops
    * */
    public List<RouteStation> getBusStations(PolylineOptions polyline , double LatMoveIntercambioA, double LongMoveIntercambioA, boolean drawPolyLine, int linesId) {

        // Stays null only when the query returns no rows; a line whose rows are all hidden or
        // unlocated still gets an empty, non-null list.
        List<RouteStation> busStationList = null;
        // Ordered by rowid so stops, and any points added to polyline, follow the line's
        // sequence.
        Cursor cursor = database.rawQuery("SELECT be.rowid as _id, e.name, e.description as direccion"
                        + ", e.longitud, e.latitud, be.show, b.fk_agency, e.pk_id as stationId from bus_estacion be"
                        + " inner join estacion e ON be.fk_estacion = e.pk_id"
                        + " inner join bus b on be.fk_bus = b.pk_id"
                        + " WHERE be.show!=0 AND be.fk_bus = ? ORDER BY be.rowid",
                new String[]{String.valueOf(linesId)});

        // The rawQuery runs before this try, so only errors while reading rows are caught; they
        // are logged and the list built so far is returned.
        try {
            if (cursor.moveToFirst()) {
                busStationList = new ArrayList<>();
                do {
                    double lat = cursor.getDouble(cursor.getColumnIndex("latitud"));
                    double lng = cursor.getDouble(cursor.getColumnIndex("longitud"));
                    int show = cursor.getInt(cursor.getColumnIndex("show"));


                    // The polyline gets every located stop with show not 0, while the returned
                    // list keeps only show == 1. Hidden stops still shape the line.
                    if (drawPolyLine && lat != 0 && lng != 0 && polyline != null)
                        polyline.add(new LatLng(lat, lng));

                    // Stops with zero coordinates or show other than 1 are left out, so list
                    // positions need not match the line's rowid sequence.
                    if (show == 1 && lat!=0 && lng!=0) {
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        String address = cursor.getString(cursor.getColumnIndex("direccion"));
                        String agenciId = cursor.getString(cursor.getColumnIndex("fk_agency"));
                        int stationIntermediateId = cursor.getInt(cursor.getColumnIndex("stationId"));

                        busStationList.add(new RouteStation(lat, lng, name, address, agenciId, stationIntermediateId));
                    }
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.d(BusRouteDatabase.class.toString(), "Error while trying to getRouteBus from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return busStationList;

    }

    /**
     * Builds the step list and a gray polyline for a route made of legs: leg i rides
     * linesId.get(i) from stationsInterchangeArray.get(i) to stationsInterchangeArray.get(i + 1),
     * so the station list needs one more entry than the line list. Its last entry is the trip's
     * final station. distanceTotal runs across all legs and each waypoint stores the distance so
     * far. The polyline is drawn on googleMap before the steps are returned.
     */
    public ArrayList<Waypoint> buildRouteSteps(GoogleMap googleMap, ArrayList<Integer> linesId,
                                               ArrayList<Integer> stationsInterchangeArray, Location pointB){

        ArrayList<Waypoint> routeSteps = new ArrayList<>();
        PolylineOptions polyline = new PolylineOptions();
        int destinationStationId = 0;
        float distanceTotal = 0;

        // previousLocation and primerElemento persist across legs, so the running distance
        // continues from one leg's last row into the next leg's first row.
        Location previousLocation = null;
        boolean primerElemento = false;
        // Holds the station id of the last leg-end interchange; the next leg begins at that same
        // station, and this value keeps it from being listed again as a middle stop.
        int intercambioAnterior = 0;
        // An empty stationsInterchangeArray makes this get(-1) throw. A value of -1 here is
        // checked after the loop to still end the route at pointB.
        destinationStationId = stationsInterchangeArray.get(stationsInterchangeArray.size()-1);

        for (int i = 0; i < linesId.size(); i++) {

            //charging the intermediate station
            int originArriveBusStation = stationsInterchangeArray.get(i);
            // If stationsInterchangeArray holds fewer than linesId.size() + 1 entries, this get
            // throws on the last leg.
            int destinationBusStation = stationsInterchangeArray.get(i+1);
            int lineId = linesId.get(i);

            Cursor cursor;

            // A leg with 0 at either end is skipped whole: no rows, polyline points or distance.
            if ((originArriveBusStation != 0) && (destinationBusStation != 0)){

                // A positive id rides that bus line; 0 or a negative id takes the two-station
                // query below.
                if ( lineId > 0 ) {

                    // The inner query finds this line's rowid for the origin (rowInicial) and for
                    // the destination (rowFinal) with rowFinal after rowInicial; the outer query
                    // returns every non-hidden stop between them in rowid order, both ends
                    // included. The bound values follow the placeholders: destination first, then
                    // origin, then the line. If the origin comes after the destination on this
                    // line, no rows return and the leg adds nothing.
                    cursor = database.rawQuery("SELECT be.fk_bus as fk_bus, q1.busName as busName, be.fk_estacion as fk_estacion, e.name as name, e.description as direccion, e.latitud as latitud, e.longitud as longitud, be.show as show"
                                    + " FROM (SELECT b1.pk_id as _id, b1.name as busName, be1.rowid as rowInicial, beTemp1.rowid as rowFinal FROM bus b1"
                                    + " INNER JOIN bus_estacion beTemp1 ON b1.pk_id = beTemp1.fk_bus INNER JOIN bus_estacion be1 ON b1.pk_id = be1.fk_bus WHERE beTemp1.rowid > be1.rowid"
                                    + " AND beTemp1.fk_estacion = ? AND be1.fk_estacion = ? AND b1.pk_id = ?)"
                                    + " q1 INNER JOIN bus_estacion be ON q1._id = be.fk_bus INNER JOIN estacion e on e.pk_id = be.fk_estacion WHERE be.show!=0"
                                    + " AND be.rowid >= q1.rowInicial AND be.rowid <= q1.rowFinal ORDER BY be.rowid",
                            new String[]{"" + destinationBusStation, "" + originArriveBusStation, "" + lineId});

                } else {
                    //Only A and B points, without intermediate stations
                    cursor = database.rawQuery("SELECT 1 as orden, name, description as direccion, latitud, longitud, pk_id as fk_estacion FROM estacion WHERE pk_id = ? UNION SELECT 2 as orden, name, description as direccion, latitud, longitud, pk_id as fk_estacion FROM estacion WHERE pk_id = ? ORDER BY orden",
                            new String[]{"" + originArriveBusStation, "" + destinationBusStation});

                }

                // Each row is one point of the leg in travel order: the line's stops for a bus
                // leg, or just the origin and then the destination for other legs.
                if (cursor.moveToFirst()) {
                    // Counts rows within this leg only; it restarts at 0 for every leg.
                    int rowIndex = 0;
                    do {
                        double lat = cursor.getDouble(cursor.getColumnIndex("latitud"));
                        double lng = cursor.getDouble(cursor.getColumnIndex("longitud"));
                        int stationId = cursor.getInt(cursor.getColumnIndex("fk_estacion"));
                        int show;

                        if ( lineId > 0 ) {
                            show = cursor.getInt(cursor.getColumnIndex("show"));

                        } else {
                            // The two-station query has no show column, so both of its stations
                            // count as shown.
                            show = 1;
                        }
                        // Every returned row is added to the polyline, including stops with a
                        // show value other than 1 that get no waypoint.
                        polyline.add(new LatLng(lat, lng));

                        // The first row of the whole route only seeds previousLocation and adds no
                        // distance, so a departure waypoint always carries 0.
                        if (primerElemento == false) {
                            primerElemento = true;
                            previousLocation = new Location("GPS");
                            previousLocation.setLatitude(lat);
                            previousLocation.setLongitude(lng);
                        } else {

                            Location location = new Location("GPS");
                            location.setLatitude(lat);
                            location.setLongitude(lng);
                            // Straight-line meters between consecutive rows, not distance along
                            // the road.
                            float distance = previousLocation.distanceTo(location);
                            distanceTotal = distanceTotal + distance;
                            previousLocation = location;
                        }

                        // Rows with show other than 1 have already added their polyline point and
                        // distance above, but produce no waypoint.
                        if (show == 1) {

                            String name = cursor.getString(cursor.getColumnIndex("name"));
                            String address = cursor.getString(cursor.getColumnIndex("direccion"));

                            // Only the very first row of the first leg can become the departure
                            // waypoint. rowIndex counts every row, so if that row is not shown there is
                            // no departure step.
                            if (rowIndex == 0 && i == 0){

                                routeSteps.add(new Waypoint(context.getString(StringRes.route_leaves) + "<br />" + name, address, new LatLng(lat, lng), 4, distanceTotal));

                                // Getting the intereange stations in the route
                            } else if (stationId == destinationStationId ){


                                // Reached for the trip's final station, tested before the leg-end
                                // branch, so it wins even when that station also ends the current
                                // leg. With a pointB the rider walks on and a last pointB waypoint
                                // follows after the loop; without one this station ends the trip.
                                if ( pointB != null){

                                    routeSteps.add(new Waypoint("Intercambio para caminar en<br />" + name, address, new LatLng(lat, lng), 6, distanceTotal));

                                } else {
                                    routeSteps.add(new Waypoint(context.getString(StringRes.route_end_trayect) + "<br />" + name, address, new LatLng(lat, lng), 7, distanceTotal));

                                }

                            } else if (stationId == destinationBusStation){

                                // Checked only after the final-station branch. A last leg that
                                // ends before destinationStationId has no next line, so it ends
                                // in a walk.
                                if (i + 1 < linesId.size() && linesId.get(i + 1)> 0){

                                    // mode 5 only changes the transfer label's wording; the next
                                    // line's code comes from getRouteCode.
                                    if (mode == 5) {
                                        routeSteps.add(new Waypoint("Intercambio a la l\u00ednea " + this.getRouteCode(linesId.get(i + 1)) + "<br />" + name, address, new LatLng(lat, lng), 6, distanceTotal));
                                    } else {
                                        routeSteps.add(new Waypoint("Intercambio al bus " + this.getRouteCode(linesId.get(i + 1)) + "<br />" + name, address, new LatLng(lat, lng), 6, distanceTotal));
                                    }


                                } else {
                                    routeSteps.add(new Waypoint("Intercambio para caminar en<br />" + name, address, new LatLng(lat, lng), 6, distanceTotal));

                                }
                                // Set at every leg end that is not the final station, so the next
                                // leg's first row, the same station, falls through the branch
                                // below without a waypoint.
                                intercambioAnterior = stationId;
                                // Getting the middle stations in the route
                            } else if (intercambioAnterior != stationId ) {

                                // Middle stops along a ride; a two-station leg has no rows between
                                // its ends, so it adds none.
                                routeSteps.add(new Waypoint(name, address, new LatLng(lat, lng), 13, distanceTotal));

                            }

                        }
                        rowIndex = rowIndex + 1;

                    } while (cursor.moveToNext());

                }
                cursor.close();

            }

        }

        /* Para obtener informacion del caminatta para el destino.
        */

        if (( pointB != null) && (previousLocation != null) ){

            // Once any row was read, the route ends with a straight walk from the last row's
            // position to pointB, added to both the running distance and the polyline.
            double lat = pointB.getLatitude();
            double lng = pointB.getLongitude();
            Location location = new Location("GPS");
            location.setLatitude(lat);
            location.setLongitude(lng);

            float distance = previousLocation.distanceTo(location);
            distanceTotal = distanceTotal + distance;
            routeSteps.add(new Waypoint("Fin del Recorrido", "Mi Destino", new LatLng(lat, lng), 7, distanceTotal));
            polyline.add(new LatLng(lat,lng));

        } else if ((pointB != null) && (destinationStationId == -1)){

            // Reached only when no row was read at all and the final station id is -1: pointB
            // becomes the sole end point with distance 0 and is the polyline's only point.
            double lat = pointB.getLatitude();
            double lng = pointB.getLongitude();

            routeSteps.add(new Waypoint("Fin del Recorrido", "Mi Destino", new LatLng(lat, lng), 7, 0));

            polyline.add(new LatLng(lat,lng));

        }
        // Styling is applied after all points are in, and the polyline is added to the map even
        // when it holds no points.
        polyline.width(4);
        polyline.color(Color.GRAY);
        googleMap.addPolyline(polyline);
        return routeSteps;

    }

    /**
     * Puts one marker on the map per recarga row whose id is in the comma-separated estaciones
     * string, pasted into the SQL as is, and returns a bounds builder spanning those rows.
     * addMarker gets true for the row whose id equals rowIdSelected, and 13 or 15 depending on
     * whether filter is null. If context is not a BaseIxrivikMap, the cast throws inside the try
     * and is only logged.
     */
    public LatLngBounds.Builder addRechargeMarkers (String estaciones, String filter, int rowIdSelected) {

        String SQLcompuesto = "SELECT pk_id as _id, latitud, longitud, name, direccion, fk_tipo FROM recarga WHERE pk_id in(" + estaciones + ")";
        // The query runs outside the try, so an SQL error from a malformed estaciones string is
        // not caught here.
        Cursor cursor= database.rawQuery(SQLcompuesto,null);
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();

            try {
                if (cursor.moveToFirst()) {

                    do {
                    double lat = cursor.getDouble(cursor.getColumnIndex("latitud"));
                    double lng = cursor.getDouble(cursor.getColumnIndex("longitud"));
                    int rowId = cursor.getInt(cursor.getColumnIndex("_id"));

                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String address = cursor.getString(cursor.getColumnIndex("direccion"));
                    int tipoId = cursor.getInt(cursor.getColumnIndex("fk_tipo"));

                    // Types 1 and 2 pass icon codes 2 and 16; any other type passes 25.
                    if (tipoId == 1) {
                        ((BaseIxrivikMap) context).addMarker(lat,lng, 2,name,address,rowId == rowIdSelected,(filter == null ? 13 : 15),0);
                    } else if (tipoId == 2){
                        ((BaseIxrivikMap) context).addMarker(lat,lng, 16,name,address,rowId == rowIdSelected,(filter == null ? 13 : 15),0);
                    } else {
                        ((BaseIxrivikMap) context).addMarker(lat,lng, 25,name,address,rowId == rowIdSelected,(filter == null ? 13 : 15),0);
                    }
                    // Every row widens the bounds. If no rows come back the builder holds no
                    // points, and the Maps library's build() throws IllegalStateException on such
                    // a builder.
                    bounds.include(new LatLng(lat, lng));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Log.d(BusRouteDatabase.class.toString(), "Error while trying to get agency from database");
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

        return bounds;
    }

    /**
     * Same flow as addRechargeMarkers, reading turismo rows instead.
     */
    public LatLngBounds.Builder addTourismMarkers (String estaciones, String filter, int rowIdSelected) {

        String SQLcompuesto = "SELECT pk_id as _id, latitud, longitud, name, direccion, fk_tipo FROM turismo WHERE pk_id in(" + estaciones + ")";
        Cursor cursor= database.rawQuery(SQLcompuesto,null);
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();

        try {
            if (cursor.moveToFirst()) {

                do {
                    double lat = cursor.getDouble(cursor.getColumnIndex("latitud"));
                    double lng = cursor.getDouble(cursor.getColumnIndex("longitud"));
                    int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String address = cursor.getString(cursor.getColumnIndex("direccion"));
                    int tipoId = cursor.getInt(cursor.getColumnIndex("fk_tipo"));

                    // Types 1 to 8 pass icon codes 17 to 24 in that order; any other type gets no
                    // marker.
                    if (tipoId == 1) {
                        ((BaseIxrivikMap) context).addMarker(lat,lng, 17,name,address,rowId == rowIdSelected,(filter == null ? 13 : 15),0);
                    } else if (tipoId == 2){
                        ((BaseIxrivikMap) context).addMarker(lat,lng, 18,name,address,rowId == rowIdSelected,(filter == null ? 13 : 15),0);
                    } else if (tipoId == 3){
                        ((BaseIxrivikMap) context).addMarker(lat,lng, 19,name,address,rowId == rowIdSelected,(filter == null ? 13 : 15),0);
                    } else if (tipoId == 4){
                        ((BaseIxrivikMap) context).addMarker(lat,lng, 20,name,address,rowId == rowIdSelected,(filter == null ? 13 : 15),0);
                    } else if (tipoId == 5){
                        ((BaseIxrivikMap) context).addMarker(lat,lng, 21,name,address,rowId == rowIdSelected,(filter == null ? 13 : 15),0);
                    } else if (tipoId == 6){
                        ((BaseIxrivikMap) context).addMarker(lat,lng, 22,name,address,rowId == rowIdSelected,(filter == null ? 13 : 15),0);
                    } else if (tipoId == 7){
                        ((BaseIxrivikMap) context).addMarker(lat,lng, 23,name,address,rowId == rowIdSelected,(filter == null ? 13 : 15),0);
                    } else if (tipoId == 8){
                        ((BaseIxrivikMap) context).addMarker(lat,lng, 24,name,address,rowId == rowIdSelected,(filter == null ? 13 : 15),0);
                    }
                    // Sits outside the type checks, so a row with an unlisted type draws nothing
                    // but still widens the bounds.
                    bounds.include(new LatLng(lat, lng));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(BusRouteDatabase.class.toString(), "Error while trying to get agency from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return bounds;
    }

    /**
     * Same flow for estacion rows. In mode 5 every station passes code 15; otherwise fk_troncal
     * above 0 passes 8 and 0 or less passes 9.
     */
    public LatLngBounds.Builder addStationMarkers (String estaciones, String filter, int rowIdSelected) {

        String SQLcompuesto = "SELECT pk_id as _id, latitud, longitud, name, description as direccion, fk_troncal FROM estacion WHERE pk_id in(" + estaciones + ")";
        Cursor cursor= database.rawQuery(SQLcompuesto,null);
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();

        try {
            if (cursor.moveToFirst()) {

                do {
                    double lat = cursor.getDouble(cursor.getColumnIndex("latitud"));
                    double lng = cursor.getDouble(cursor.getColumnIndex("longitud"));
                    int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String address = cursor.getString(cursor.getColumnIndex("direccion"));

                    if (mode == 5) {
                        ((BaseIxrivikMap) context).addMarker(lat,lng, 15,name,address,rowId == rowIdSelected,(filter == null ? 13 : 15),0);
                    } else {
                        // fk_troncal is read only outside mode 5.
                        int tipoId = cursor.getInt(cursor.getColumnIndex("fk_troncal"));
                        ((BaseIxrivikMap) context).addMarker(lat,lng, (tipoId > 0? 8: 9),name,address,rowId == rowIdSelected,(filter == null ? 13 : 15),0);
                    }
                    bounds.include(new LatLng(lat, lng));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(BusRouteDatabase.class.toString(), "Error while trying to get agency from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return bounds;
    }

    /**
     * Returns the id and position of each station chosen by kind. Mode 1 accepts two named kinds
     * that split stations by fk_troncal (0 or more versus below 0), or the empty string for all;
     * mode 3 reads kind as a comma list of stop types; other modes ignore kind.
     */
    public ArrayList<MapMarkerData> getStations(String kind) {
        ArrayList<MapMarkerData> listMarkers = new ArrayList<>();
        String SQLcomplemento = "";
        String[] queryArgs = new String[0];

        // kind must be non-null in modes 1 and 3, since equals and isEmpty are called on it.
        if (mode == 1) {
            if (kind.equals("TRANSMILENIO")){
                SQLcomplemento = "SELECT pk_id as _id, latitud, longitud FROM estacion WHERE fk_troncal >= 0";
            } else if (kind.equals("SITP")){
                SQLcomplemento = "SELECT pk_id as _id, latitud, longitud FROM estacion WHERE fk_troncal < 0";
            } else if (kind.isEmpty()){
                SQLcomplemento = "SELECT pk_id as _id, latitud, longitud FROM estacion";
            }
        } else if (mode == 3) {
            if (kind.isEmpty()){
                SQLcomplemento = "SELECT pk_id as _id, latitud, longitud FROM estacion";
            } else {
                // Example: kind "2,5" gives WHERE (fk_stopType = ? OR fk_stopType = ?) with the
                // bound values {"2", "5"}.
                String[] typesArray = kind.split(",");
                String cadena = "";
                int primero = 0;
                // one bound parameter per stop type
                for (String item: typesArray) {
                    if (primero == 0){
                        cadena = cadena + "fk_stopType = ?";
                        primero = 1;
                    } else {
                        cadena = cadena + " OR fk_stopType = ?";
                    }
                }
                queryArgs = typesArray;

                // A kind made only of commas, such as ",", splits to no items, so cadena stays
                // empty; the WHERE is then dropped, and the empty args array still matches the
                // zero placeholders.
                SQLcomplemento = "SELECT pk_id as _id, latitud, longitud FROM estacion" + (!cadena.isEmpty()?" WHERE (" + cadena + ")":"");
            }

        } else {
            SQLcomplemento = "SELECT pk_id as _id, latitud, longitud FROM estacion";
        }

        MapMarkerData marker;
        // queryArgs stays the empty array for every query that has no placeholders.
        Cursor cursor= database.rawQuery(SQLcomplemento,queryArgs);
        int id;
        try {

            // No ORDER BY is given, so rows come back in the database's own order.
            if (cursor.moveToFirst()) {
                do {
                    Double lat = cursor.getDouble(cursor.getColumnIndex("latitud"));
                    Double lng = cursor.getDouble(cursor.getColumnIndex("longitud"));
                    id = cursor.getInt(cursor.getColumnIndex("_id"));
                    marker = new MapMarkerData(id);
                    marker.setPosition(new LatLng(lat, lng));
                    listMarkers.add(marker);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.d(BusRouteDatabase.class.toString(), "Error while trying to getIdBusFromName from database");
        } finally {

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return listMarkers;
    }

    /**
     * Looks up one station and wraps its position, name, address, a mode-dependent pin icon and
     * its id; returns null when no row matches.
     */
    public MapMarkerData getStation(int stationId) {

        String SQLcompuesto = "";
        if (mode != 3) {
            SQLcompuesto = "SELECT pk_id as _id, latitud, longitud, name, description as direccion FROM estacion WHERE _id = ?";
        } else {
            SQLcompuesto = "SELECT pk_id as _id, latitud, longitud, name, description as direccion, fk_stopType as stopType FROM estacion WHERE _id = ?";
        }
        Cursor cursor= database.rawQuery(SQLcompuesto,new String[]{String.valueOf(stationId)});
        MapMarkerData marker = null;
        int rowId;
        int iconId = 0;
        try {
            // If several rows came back, only the marker built from the last one is returned.
            if (cursor.moveToFirst()) {
                do {
                    Double lat = cursor.getDouble(cursor.getColumnIndex("latitud"));
                    Double lng = cursor.getDouble(cursor.getColumnIndex("longitud"));
                    rowId = cursor.getInt(cursor.getColumnIndex("_id"));

                    if (mode == 1) {
                        // In mode 1 the station's id, passed as a string to isSitpStation, chooses
                        // between two pin drawables.
                        if (isSitpStation(String.valueOf(rowId))){
                            // getIdentifier resolves the drawable by name at run time and returns
                            // 0 when no resource has that name.
                            iconId = context.getResources().getIdentifier("pin_sitp", "drawable", context.getPackageName());
                        } else {
                            iconId = context.getResources().getIdentifier("pin_tm", "drawable", context.getPackageName());
                        }
                    } else if (mode == 4) {
                        iconId = context.getResources().getIdentifier("pin", "drawable", context.getPackageName());
                    } else {
                        iconId = context.getResources().getIdentifier("pin_estacion", "drawable", context.getPackageName());
                    }

                    marker = new MapMarkerData(new LatLng(lat, lng), cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("direccion")), BitmapDescriptorFactory.fromResource(iconId),rowId);

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.d(BusRouteDatabase.class.toString(), "Error while trying to getIdBusFromName from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return marker;
    }

    /**
     * Adds to the polyline passed in and returns it, so callers can chain further points.
     */
    public PolylineOptions buildBusPath(PolylineOptions polyline, int linesId){

        // The path column holds "lat,lng" pairs separated by "|"; for example
        // "4.60,-74.08|4.61,-74.07" appends two points in that order.
        Cursor cursor= database.rawQuery("SELECT path from bus WHERE pk_id = ?", new String[]{String.valueOf(linesId)});

        try {

            // Only the first row is read. A malformed pair stops parsing, and the points added
            // before it stay in polyline.
            if (cursor.moveToFirst()) {
                // A NULL path comes back as null and makes split throw; the error is logged and
                // polyline is left unchanged.
                String path = cursor.getString(cursor.getColumnIndex("path"));
                // String.split takes a regular expression, so the pipe is escaped to split on a
                // literal "|".
                String[] arrayCoordinates = path.split("\\|");

                for (String coordinate : arrayCoordinates) {
                    String[] latlng = coordinate.split(",");
                    // A pair with no comma has no latlng[1] and throws, and a non-numeric part
                    // throws NumberFormatException; both land in the catch below.
                    double latitude = Double.valueOf(latlng[0]);
                    double longitude = Double.valueOf(latlng[1]);
                    polyline.add(new LatLng(latitude,longitude));

                }
            }

        } catch (Exception e) {
            Log.d(BusRouteDatabase.class.toString(), "Error while trying to getRouteBus from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return polyline;
    }
}
