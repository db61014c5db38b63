/*
 * Builds, opens and queries the app's route database, which is opened read-only. createRoutes runs
 * the asset script into a temporary file and swaps it in; open calls it when the file is missing.
 * Every query then reads the shared database field, which close sets back to null. Public queries
 * build SQL from constant column lists and hand the cursor to a private reader that maps columns
 * by position into Journey, RouteDetail, Stop, Trip, Place or Place3 objects. Tab pages map to one
 * system only when mode is 3, and nearby searches measure and sort in memory.
 */
package app.ads2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.ixrivik.objects.Journey;
import com.ixrivik.objects.Place;
import com.ixrivik.objects.Place3;
import com.ixrivik.objects.PreferencesManager;
import com.ixrivik.objects.RouteDetail;
import com.ixrivik.objects.ScheduleSlot;
import com.ixrivik.objects.Stop;
import com.ixrivik.objects.TroncalItem;
import com.ixrivik.objects.Trip;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import app.res.StringRes;

/**
 * The app's route database: builds it from the SQL shipped in the assets (createRoutes), opens and
 * closes it, and answers the screens' queries. Tables: bus (a line in one direction; path
 * "lat,lng|..."), bus_estacion (its stops in rowid order; show 1 = listed), estacion, horario (a
 * line's service by day type), festivo (holidays, yyyyMMdd), recarga, turismo, ciclovia and
 * ciclovia_punto.
 */
public class RouteBuilder {

    /**
     * The file name under the app's database directory; createRoutes also uses it plus ".new" for
     * the copy it builds.
     */
    static final String DATABASE_NAME = "rutas.db";
    static final String DATA_ASSET = "routes.sql";

    /** The systems of the tabs and pickers (appId 3), by page: 0 is every system. */
    private static final String[] AGENCY_BY_PAGE = {"", "METRO", "MB", "SUB", "TRENL", "TROLEBUS", "MEXIBUS", "RTP"};
    /** estacion.fk_stopType of each page's system (the map's keys). */
    private static final int[] STOP_TYPE_BY_PAGE = {0, 2, 1, 3, 4, 5, 6, 7};

    /** Stations, points and places within this distance count as near. */
    private static final float NEAR_METERS = 1500;
    /** Walking at about 4.8 km/h. */
    private static final double WALK_MINUTES_PER_METER = 1 / 80.0;

    /**
     * readStations reads columns by position: 0 id, 1 name, 2 address, 3 lat, 4 lng, 5 stop type,
     * 6 trunk colour (NULL when no bus has the station's fk_troncal), 7 line count. Counting
     * DISTINCT agency||name lets the two directions of one line count once.
     */
    private static final String STATION_SQL = "SELECT e.pk_id as _id, e.name, e.description as direccion, e.latitud, e.longitud, e.fk_stopType,"
            + " (SELECT b.color FROM bus b WHERE b.pk_id = e.fk_troncal) as color,"
            + " (SELECT COUNT(DISTINCT b.fk_agency || b.name) FROM bus_estacion be INNER JOIN bus b ON be.fk_bus = b.pk_id WHERE be.fk_estacion = e.pk_id) as lineas"
            + " FROM estacion e";
    /**
     * readJourneys relies on this order: id, name, ends, colour.
     */
    private static final String JOURNEY_SQL = "SELECT pk_id, name, description, color FROM bus";
    /**
     * readStops maps these in order; name lands in the Stop's code and direccion in its name.
     */
    private static final String STOP_SQL = "SELECT pk_id, name, direccion, latitud, longitud, fk_tipo FROM recarga";
    /**
     * readTrips reads fk_tipo (index 6) before the coordinates (4 and 5), so this order and that
     * constructor call must change together.
     */
    private static final String TRIP_SQL = "SELECT pk_id, name, direccion, descripcion, latitud, longitud, fk_tipo FROM turismo";

    /**
     * Null before open and after close; every query dereferences it, so each query needs open
     * first.
     */
    protected SQLiteDatabase database;
    protected Context context;
    /** The app id, which picks the tabs' systems and the map's icons. */
    protected int mode;
    /**
     * Compared with the stored databaseVersion; a higher value makes createRoutes rebuild.
     */
    private int versionCode;

    public RouteBuilder(Context context, int mode, int versionCode) {
        this.context = context;
        this.mode = mode;
        this.versionCode = versionCode;
    }

    /**
     * Builds the database from the shipped SQL when it is absent or older than the app's version
     * code (the databaseVersion preference), then records the version.
     */
    public void createRoutes() throws IOException {
        // Returns early only when the file exists and the stored version is at least versionCode,
        // for example stored 5 with versionCode 5; with stored 4 the database is rebuilt.
        File file = context.getDatabasePath(DATABASE_NAME);
        PreferencesManager preferences = new PreferencesManager(context);
        if (file.exists() && preferences.getDatabaseVersion() >= versionCode) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        // Building into a separate ".new" file leaves the installed database untouched if the
        // script fails halfway.
        File building = new File(file.getPath() + ".new");
        // Removes a leftover copy from an earlier failed build, so the script never runs on top of
        // old tables.
        SQLiteDatabase.deleteDatabase(building);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(building, null);
        // The script is read one line per statement, so a statement spread over several lines
        // would reach execSQL in pieces.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(DATA_ASSET), StandardCharsets.UTF_8))) {
            // A single transaction makes the import all-or-nothing and avoids a commit per
            // statement.
            db.beginTransaction();
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isEmpty() && !line.startsWith("--")) db.execSQL(line);
            }
            db.setTransactionSuccessful();
        } finally {
            // endTransaction commits only when setTransactionSuccessful was reached. After an
            // exception it rolls back, and the exception then skips the swap below.
            if (db.inTransaction()) db.endTransaction();
            db.close();
        }
        // deleteDatabase also removes the old file's journal files, so the renamed copy is not
        // paired with stale ones.
        SQLiteDatabase.deleteDatabase(file);
        // A failed rename throws before the version is stored, so the next call tries again.
        if (!building.renameTo(file)) throw new IOException("No se pudo instalar " + file);
        // The version is written last, so it is recorded only for a database that was fully built
        // and installed.
        preferences.setDatabaseVersion(versionCode);
    }

    /** Opens the database, building it first if the splash has not. */
    public void open() {
        // Calling open again while the database is open does nothing.
        if (database != null && database.isOpen()) return;
        // Only a missing file triggers a build here; an outdated file is replaced only when
        // createRoutes is called directly.
        if (!context.getDatabasePath(DATABASE_NAME).exists()) {
            try {
                createRoutes();
            } catch (IOException e) {
                // Rethrown unchecked because open declares no checked exceptions.
                throw new IllegalStateException(e);
            }
        }
        database = SQLiteDatabase.openDatabase(context.getDatabasePath(DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    public void close() {
        // Safe to call twice; the field is cleared so the next open reopens the file.
        if (database != null) database.close();
        database = null;
    }

    // ---- Helpers for the given queries of BusRouteDatabase -------------------------------------

    /**
     * The condition that keeps the lines of the systems in filter ("METRO,MB"), for a bus table
     * aliased alias; include false keeps the others. Only agency ids that the bus table holds
     * are written into the SQL; an empty filter, or one with no known id, keeps every line.
     */
    protected String buildFilter(String filter, String alias, boolean include) {
        List<String> known = new ArrayList<>();
        // The known agencies are read again on every call.
        try (Cursor cursor = database.rawQuery("SELECT DISTINCT fk_agency FROM bus", null)) {
            while (cursor.moveToNext()) known.add(cursor.getString(0));
        }
        StringBuilder ids = new StringBuilder();
        for (String agency : filter.split(",")) {
            // Only ids that match a known agency are quoted into the SQL. For example, with METRO
            // known, "METRO, XX" gives 'METRO' and XX is dropped.
            if (known.contains(agency.trim())) ids.append(ids.length() > 0 ? "," : "").append('\'').append(agency.trim()).append('\'');
        }
        // "1 = 1" is always true, so an empty or unknown filter keeps every line even when include
        // is false.
        if (ids.length() == 0) return "1 = 1";
        // For alias "b", filter "METRO,MB" and include true, this gives b.fk_agency IN
        // ('METRO','MB').
        return alias + ".fk_agency" + (include ? " IN (" : " NOT IN (") + ids + ")";
    }

    /** A line's minutes from one stop to the next. */
    protected double getBusDuration(int busId) {
        // An unknown line gives 0, since doubleOf returns 0 when there is no row.
        return doubleOf("SELECT duracion FROM bus WHERE pk_id = ?", String.valueOf(busId));
    }

    /** Appid 1: SITP stations are those with fk_troncal below 0. */
    protected boolean isSitpStation(String stationId) {
        // A station that is not found reads as 0, so it is not counted as SITP.
        return doubleOf("SELECT fk_troncal FROM estacion WHERE pk_id = ?", stationId) < 0;
    }

    // ---- Lines and their service days ----------------------------------------------------------

    /** A date (yyyyMMdd) is a workday from Monday to Friday, unless it is a holiday. */
    public boolean isWorkday(String date) {
        // A date that does not parse throws IllegalArgumentException from parseDate.
        Calendar day = parseDate(date);
        int weekday = day.get(Calendar.DAY_OF_WEEK);
        if (weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY) return false;
        // A weekday date found in festivo is not a workday.
        return doubleOf("SELECT COUNT(*) FROM festivo WHERE fecha = ?", date) == 0;
    }

    /** The agency of the first line, for the apps that show one agency. */
    public String getAgencyId() {
        // Returns "" when the bus table is empty.
        return stringOf("SELECT fk_agency FROM bus ORDER BY pk_id LIMIT 1");
    }

    /** The lines of one system ("" = all) with their service on that date. */
    public List<Journey> getJourneysByCategory(String agency, String date, Boolean workday, Boolean holiday) {
        // A null or empty agency lists every line.
        if (agency == null || agency.isEmpty()) {
            return readJourneys(JOURNEY_SQL + " ORDER BY pk_id", new String[0], date, workday, holiday);
        }
        return readJourneys(JOURNEY_SQL + " WHERE fk_agency = ? ORDER BY pk_id", new String[]{agency}, date, workday, holiday);
    }

    /**
     * The lines of a tab's page whose name or ends contain filter; with allBuses the lines of
     * every system are searched.
     */
    public List<Journey> getJourneysByType(int page, String date, String filter, Boolean workday, Boolean holiday, boolean allBuses) {
        // A null filter becomes "%%", which matches any non-null name or ends.
        String like = "%" + (filter == null ? "" : filter) + "%";
        // The page chooses a system only when mode is 3 and the page is 1 to 7; otherwise agency
        // is "" and every system is searched.
        String agency = allBuses ? "" : agencyOfPage(page);
        if (agency.isEmpty()) {
            return readJourneys(JOURNEY_SQL + " WHERE (name LIKE ? OR description LIKE ?) ORDER BY pk_id", new String[]{like, like}, date, workday, holiday);
        }
        return readJourneys(JOURNEY_SQL + " WHERE fk_agency = ? AND (name LIKE ? OR description LIKE ?) ORDER BY pk_id", new String[]{agency, like, like}, date, workday, holiday);
    }

    /** The lines with the given ids (favourites), in line order. */
    public List<Journey> getJourneys(List<String> ids, String date, boolean workday, boolean holiday) {
        // One "?" per id keeps the ids as bound arguments rather than SQL text.
        return readJourneys(JOURNEY_SQL + " WHERE pk_id IN (" + placeholders(ids.size()) + ") ORDER BY pk_id", ids.toArray(new String[0]), date, workday, holiday);
    }

    /** The lines that stop at a station. */
    public List<Journey> getJourneys(int stationId, String date, boolean workday, boolean holiday) {
        // Only listed stops (show = 1) make a line count as stopping at the station.
        return readJourneys(JOURNEY_SQL + " WHERE pk_id IN (SELECT fk_bus FROM bus_estacion WHERE show = 1 AND fk_estacion = ?) ORDER BY pk_id",
                new String[]{String.valueOf(stationId)}, date, workday, holiday);
    }

    /** The system of a line. */
    public String getCategoryType(int busId) {
        // Returns "" for an unknown line.
        return stringOf("SELECT fk_agency FROM bus WHERE pk_id = ?", String.valueOf(busId));
    }

    /** A line's name. */
    public String getRouteCode(int busId) {
        return stringOf("SELECT name FROM bus WHERE pk_id = ?", String.valueOf(busId));
    }

    /** The key of a line on the live-position server: its name. */
    public String getRouteKey(String busId) {
        // A non-numeric busId throws NumberFormatException.
        return getRouteCode(Integer.parseInt(busId));
    }

    /** The lines grouped as trunks (one per system and name) of the systems in agencies ("" = all). */
    public List<TroncalItem> getTroncals(String agencies) {
        List<String> args = new ArrayList<>();
        if (agencies != null && !agencies.isEmpty()) {
            for (String agency : agencies.split(",")) args.add(agency.trim());
        }
        // With no agencies there is no WHERE clause, so every system's lines are grouped.
        String where = args.isEmpty() ? "" : " WHERE fk_agency IN (" + placeholders(args.size()) + ")";
        List<TroncalItem> items = new ArrayList<>();
        try (Cursor cursor = database.rawQuery("SELECT MIN(pk_id), name, description, color FROM bus" + where
                + " GROUP BY fk_agency, name ORDER BY MIN(pk_id)", args.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                items.add(new TroncalItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            }
        }
        return items;
    }

    /** Converts a favourite of the old format ("name,ends" of a line) to ";" + the line's id, or "". */
    public String convertLegacyFavorite(String favorite) {
        // The limit of 2 keeps any further commas inside the ends. For example, "L1,A, B" splits
        // into name "L1" and ends "A, B".
        String[] parts = favorite.split(",", 2);
        String id = parts.length > 1
                ? stringOf("SELECT pk_id FROM bus WHERE name = ? AND description = ?", parts[0].trim(), parts[1].trim())
                : stringOf("SELECT pk_id FROM bus WHERE name = ?", parts[0].trim());
        return id.isEmpty() ? "" : ";" + id;
    }

    // ---- Stations -------------------------------------------------------------------------------

    /** One station, or null. */
    public RouteDetail getRouteDetail(int stationId) {
        List<RouteDetail> stations = readStations(STATION_SQL + " WHERE e.pk_id = ?", String.valueOf(stationId));
        return stations.isEmpty() ? null : stations.get(0);
    }

    /** The listed stops of a line, in their order along it. */
    public List<RouteDetail> getRouteDetails(int busId) {
        // The join reuses STATION_SQL so the columns match readStations. Ordering by bus_estacion
        // rowid keeps the stops in the order the script inserted them.
        return readStations("SELECT q._id, q.name, q.direccion, q.latitud, q.longitud, q.fk_stopType, q.color, q.lineas FROM bus_estacion be"
                + " INNER JOIN (" + STATION_SQL + ") q ON q._id = be.fk_estacion WHERE be.show = 1 AND be.fk_bus = ? ORDER BY be.rowid", String.valueOf(busId));
    }

    /** The stations of a tab's page, by name. */
    public List<RouteDetail> getStationsPage(int page) {
        // Type 0 covers page 0, pages outside 1 to 7 and any mode other than 3, and lists every
        // station.
        int type = stopTypeOfPage(page);
        if (type == 0) return readStations(STATION_SQL + " ORDER BY e.name");
        return readStations(STATION_SQL + " WHERE e.fk_stopType = ? ORDER BY e.name", String.valueOf(type));
    }

    /** The stations of a tab's page whose name contains text. */
    public List<RouteDetail> searchStations(String text, int page) {
        int type = stopTypeOfPage(page);
        String like = "%" + text + "%";
        if (type == 0) return readStations(STATION_SQL + " WHERE e.name LIKE ? ORDER BY e.name", like);
        return readStations(STATION_SQL + " WHERE e.fk_stopType = ? AND e.name LIKE ? ORDER BY e.name", String.valueOf(type), like);
    }

    /** The stations of the systems whose keys are in agencies ("2,1" = METRO and MB; "" = all) whose name contains text. */
    public List<RouteDetail> searchStations(String text, String agencies) {
        List<String> args = new ArrayList<>();
        args.add("%" + text + "%");
        // Only keys equal to one of the map's stop types for pages 1 to 7 are kept. For example,
        // "2,9" keeps 2 and drops 9.
        for (String agency : agencies == null ? new String[0] : agencies.split(",")) {
            for (int page = 1; page < STOP_TYPE_BY_PAGE.length; page++) {
                if (String.valueOf(STOP_TYPE_BY_PAGE[page]).equals(agency.trim())) args.add(agency.trim());
            }
        }
        // Subtracting 1 skips the LIKE argument at index 0. With no valid key there is no type
        // condition, so every system matches.
        String types = args.size() > 1 ? " AND e.fk_stopType IN (" + placeholders(args.size() - 1) + ")" : "";
        return readStations(STATION_SQL + " WHERE e.name LIKE ?" + types + " ORDER BY e.name", args.toArray(new String[0]));
    }

    /** The stations of a tab's page within NEAR_METERS of a point, nearest first, with their distance. */
    public List<RouteDetail> getStationsNear(double latitude, double longitude, int page) {
        List<RouteDetail> stations = new ArrayList<>();
        // Loads every station of the page and filters in memory.
        for (RouteDetail station : getStationsPage(page)) {
            float[] meters = new float[1];
            // distanceBetween writes the metres into meters[0].
            Location.distanceBetween(latitude, longitude, station.getLatitude(), station.getLongitude(), meters);
            if (meters[0] <= NEAR_METERS) {
                // Replaces the -1 that readStations sets, so only stations in this list carry a
                // measured distance.
                station.setDistance(meters[0]);
                stations.add(station);
            }
        }
        Collections.sort(stations, new Comparator<RouteDetail>() {
            @Override
            public int compare(RouteDetail a, RouteDetail b) {
                return Double.compare(a.getDistance(), b.getDistance());
            }
        });
        return stations;
    }

    /** The stations with the given ids (favourites). */
    public List<RouteDetail> getStationsFor(List<String> ids) {
        // The result is ordered by name, not by the order of ids.
        return readStations(STATION_SQL + " WHERE e.pk_id IN (" + placeholders(ids.size()) + ") ORDER BY e.name", ids.toArray(new String[0]));
    }

    /** The systems of the lines that stop at a station, joined by commas. */
    public String getStationCategory(int stationId) {
        // A station without lines gives a NULL GROUP_CONCAT, which stringOf turns into "".
        return stringOf("SELECT GROUP_CONCAT(fk_agency) FROM (SELECT DISTINCT b.fk_agency FROM bus b INNER JOIN bus_estacion be ON be.fk_bus = b.pk_id WHERE be.fk_estacion = ?)",
                String.valueOf(stationId));
    }

    /** The id of the first station with that name, or 0. */
    public int findStationId(String name) {
        // Returns 0 when no station has that name.
        return (int) doubleOf("SELECT pk_id FROM estacion WHERE name = ? ORDER BY pk_id LIMIT 1", name);
    }

    /** Whether both stop ids are stations of the given line. */
    public boolean isValidStop(List<RouteDetail> stations, String previousStopId, String stopId) {
        // The ids are compared as strings, so station 12 matches "12" but not "012"; their order
        // along the line is not checked.
        boolean previous = false, current = false;
        for (RouteDetail station : stations) {
            previous |= String.valueOf(station.getId()).equals(previousStopId);
            current |= String.valueOf(station.getId()).equals(stopId);
        }
        return previous && current;
    }

    /** A stop's position along the lines: the first bus_estacion row of the station. */
    public int getStopIndex(String stopId) {
        // Takes the lowest rowid across all lines; a station with no rows reads as 0.
        return (int) doubleOf("SELECT MIN(rowid) FROM bus_estacion WHERE fk_estacion = ?", stopId);
    }

    /** A station's position, or null. */
    public Location stopLocation(int stationId) {
        RouteDetail station = getRouteDetail(stationId);
        if (station == null) return null;
        // "estacion" is only the provider name on the Location.
        Location location = new Location("estacion");
        location.setLatitude(station.getLatitude());
        location.setLongitude(station.getLongitude());
        return location;
    }

    public String stationName(int stationId) {
        return stringOf("SELECT name FROM estacion WHERE pk_id = ?", String.valueOf(stationId));
    }

    // ---- One leg of a route (RouteStop): kind = line id (0 or less: walking) ------------------

    /** The number of listed stops a line rides from one station to the other. */
    public int transferBetween(int start, int destination, int busId) {
        String bus = String.valueOf(busId);
        // Takes each station's first rowid on the line and counts the listed rows after the lower
        // one up to the higher one, so the direction does not matter. For example, rowids 10 and
        // 14 with every row listed give 4. A station not on the line makes MIN/MAX NULL, so the
        // count is 0.
        return (int) doubleOf("SELECT COUNT(*) FROM bus_estacion be, (SELECT"
                + " (SELECT MIN(rowid) FROM bus_estacion WHERE fk_bus = ? AND fk_estacion = ?) as a,"
                + " (SELECT MIN(rowid) FROM bus_estacion WHERE fk_bus = ? AND fk_estacion = ?) as b) q"
                + " WHERE be.fk_bus = ? AND be.show = 1 AND be.rowid > MIN(q.a, q.b) AND be.rowid <= MAX(q.a, q.b)",
                bus, String.valueOf(start), bus, String.valueOf(destination), bus);
    }

    /** Minutes on a line between two of its stations. */
    public int minutesBetween(int start, int destination, int busId) {
        // For example, 4 stops at a duracion of 2.5 gives 10 minutes.
        return (int) Math.round(transferBetween(start, destination, busId) * getBusDuration(busId));
    }

    /** Minutes walking between two stations. */
    public int walkingMinutes(int start, int destination, int busId) {
        Location from = stopLocation(start), to = stopLocation(destination);
        // A missing station counts as one minute.
        if (from == null || to == null) return 1;
        // Adding 1 keeps every walk at one minute or more. For example, 400 m at 1/80 minute per
        // metre is 5, which becomes 6.
        return (int) Math.round(from.distanceTo(to) * walkRate(busId, destination)) + 1;
    }

    /** Minutes per metre on foot. */
    public double walkRate(int lineId, int stopId) {
        return WALK_MINUTES_PER_METER;
    }

    /** Minutes of a leg from station lineId to station stopId: riding line kind at ratio minutes a stop, or walking. */
    public double stopDuration(int kind, int stopId, int lineId, double ratio) {
        // kind above 0 rides that line from station lineId to stopId, using ratio instead of the
        // line's duracion.
        if (kind > 0) return transferBetween(lineId, stopId, kind) * ratio;
        // kind is passed as walkingMinutes' busId.
        return walkingMinutes(lineId, stopId, kind);
    }

    /** A leg's title: the line's name, or walking. */
    public String kindTitle(int kind) {
        // Any kind of 0 or less is titled as walking.
        return kind > 0 ? getRouteCode(kind) : context.getString(StringRes.route_walk);
    }

    /** A leg's subtitle: the line's ends. */
    public String kindSubtitle(int kind) {
        return kind > 0 ? stringOf("SELECT description FROM bus WHERE pk_id = ?", String.valueOf(kind)) : "";
    }

    /**
     * Fills a step's text: XXX with the station's name, YYY with the line of the leg in brackets. An
     * "until" step keeps its last line, the end of the trip, only on the trip's last leg.
     */
    public String[] formatText(String template, int destination, int kind, boolean until, boolean lastValid, int index) {
        // In this case the template needs at least one '\n'; the text from the last one on is
        // dropped.
        if (until && !lastValid) template = template.substring(0, template.lastIndexOf('\n'));
        // For a line named L1 with ends "A - B" this gives "(L1 - A - B)"; a walking leg gives "".
        String line = kind > 0 ? "(" + getRouteCode(kind) + " - " + kindSubtitle(kind) + ")" : "";
        // The result is always a one-element array.
        return new String[]{template.replace("XXX", stationName(destination)).replace("YYY", line)};
    }

    // ---- Recharge points (recarga: type 1 recharge, 2 card office, other payment point) -------

    /** The recharge points of one type (0 = all), by name. */
    public List<Stop> getStops(int type) {
        // Type 0 lists every point.
        if (type == 0) return readStops(STOP_SQL + " ORDER BY name");
        return readStops(STOP_SQL + " WHERE fk_tipo = ? ORDER BY name", String.valueOf(type));
    }

    public Stop getStop(int id) {
        List<Stop> stops = readStops(STOP_SQL + " WHERE pk_id = ?", String.valueOf(id));
        return stops.isEmpty() ? null : stops.get(0);
    }

    /** The recharge points of one type (0 = all) whose name or address contains text. */
    public List<Stop> searchStops(int type, String text) {
        String like = "%" + text + "%";
        if (type == 0) return readStops(STOP_SQL + " WHERE (name LIKE ? OR direccion LIKE ?) ORDER BY name", like, like);
        return readStops(STOP_SQL + " WHERE fk_tipo = ? AND (name LIKE ? OR direccion LIKE ?) ORDER BY name", String.valueOf(type), like, like);
    }

    /** The recharge points of one type (0 = all) within NEAR_METERS, nearest first, with their distance. */
    public List<Stop> getStopsNearby(double latitude, double longitude, int type) {
        List<Stop> stops = new ArrayList<>();
        for (Stop stop : getStops(type)) {
            float[] meters = new float[1];
            Location.distanceBetween(latitude, longitude, stop.getLatitude(), stop.getLongitude(), meters);
            if (meters[0] <= NEAR_METERS) {
                stop.setDistance(meters[0]);
                stops.add(stop);
            }
        }
        Collections.sort(stops, new Comparator<Stop>() {
            @Override
            public int compare(Stop a, Stop b) {
                return Double.compare(a.getDistance(), b.getDistance());
            }
        });
        return stops;
    }

    /** The id of the recharge point at a deep link's coordinates (within 50 m), or 0. */
    public int findRechargePoint(String latitude, String longitude) {
        // Values that do not parse as doubles throw NumberFormatException.
        List<Stop> stops = getStopsNearby(Double.parseDouble(latitude), Double.parseDouble(longitude), 0);
        // Only the nearest point within NEAR_METERS is checked. For example, one 30 m away returns
        // its id, and one 60 m away gives 0.
        return !stops.isEmpty() && stops.get(0).getDistance() <= 50 ? stops.get(0).getId() : 0;
    }

    // ---- Tourism (turismo: 1 library, 2 monument, 3 museum, 4 church, 5 theatre, 6 park, 7 other, 8 wifi)

    /** The places of one category ("" or "0" = all), by name. */
    public List<Trip> findByCategory(String category) {
        // The category is bound as text, so "3" selects fk_tipo 3.
        if (category.isEmpty() || category.equals("0")) return readTrips(TRIP_SQL + " ORDER BY name");
        return readTrips(TRIP_SQL + " WHERE fk_tipo = ? ORDER BY name", category);
    }

    /** The places of one category (0 = all) whose name or address contains keyword. */
    public List<Trip> findByCategoryAndKeyword(int category, String keyword) {
        String like = "%" + keyword + "%";
        if (category == 0) return readTrips(TRIP_SQL + " WHERE (name LIKE ? OR direccion LIKE ?) ORDER BY name", like, like);
        return readTrips(TRIP_SQL + " WHERE fk_tipo = ? AND (name LIKE ? OR direccion LIKE ?) ORDER BY name", String.valueOf(category), like, like);
    }

    /** The places of one category (0 = all) within NEAR_METERS, nearest first; the distance goes in heading. */
    public List<Trip> findNearby(double latitude, double longitude, int category) {
        List<Trip> trips = new ArrayList<>();
        // String.valueOf(0) is "0", which findByCategory treats as every category.
        for (Trip trip : findByCategory(String.valueOf(category))) {
            float[] meters = new float[1];
            Location.distanceBetween(latitude, longitude, trip.getLatitude(), trip.getLongitude(), meters);
            if (meters[0] <= NEAR_METERS) {
                // The distance is stored in heading, and the sort below uses it.
                trip.setHeading(meters[0]);
                trips.add(trip);
            }
        }
        Collections.sort(trips, new Comparator<Trip>() {
            @Override
            public int compare(Trip a, Trip b) {
                return Double.compare(a.getHeading(), b.getHeading());
            }
        });
        return trips;
    }

    public Trip getTrip(int id) {
        List<Trip> trips = readTrips(TRIP_SQL + " WHERE pk_id = ?", String.valueOf(id));
        return trips.isEmpty() ? null : trips.get(0);
    }

    // ---- Bike routes: Place (id, name, description, path in the phone field) and their numbered points

    /** Every bike route, as Place. */
    public List getBikeRoutes() {
        // Returned as a raw List, so callers cast each entry to Place.
        List<Place> routes = new ArrayList<>();
        try (Cursor cursor = database.rawQuery("SELECT pk_id, name, description, path FROM ciclovia ORDER BY pk_id", null)) {
            while (cursor.moveToNext()) {
                routes.add(new Place(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            }
        }
        return routes;
    }

    public Place getPlace(int bikeRouteId) {
        // Reads every route from the database on each call.
        for (Object route : getBikeRoutes()) {
            if (((Place) route).getId() == bikeRouteId) return (Place) route;
        }
        return null;
    }

    /** The points of every bike route. */
    public List<Place3> getBikeStops() {
        return readBikePoints("SELECT pk_id, fk_tipo, name, latitud, longitud FROM ciclovia_punto ORDER BY pk_id");
    }

    /** The numbered points of one bike route, in order; their code is the kind "1" to "6". */
    public List<Place3> getBikePoints(int bikeRouteId) {
        return readBikePoints("SELECT pk_id, fk_tipo, name, latitud, longitud FROM ciclovia_punto WHERE fk_ciclovia = ? ORDER BY pk_id", String.valueOf(bikeRouteId));
    }

    // ---- Readers ---------------------------------------------------------------------------------

    private List<Journey> readJourneys(String sql, String[] args, String date, boolean workday, boolean holiday) {
        // The day type is worked out once for the whole list.
        int dayType = dayType(date, workday, holiday);
        List<Journey> journeys = new ArrayList<>();
        try (Cursor cursor = database.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                Journey journey = new Journey();
                journey.setId(cursor.getInt(0));
                journey.setUserId(cursor.getInt(0));
                journey.setTitle(cursor.getString(1));
                journey.setCode(cursor.getString(2));
                journey.setTag(cursor.getString(3));
                List<ScheduleSlot> slots = new ArrayList<>();
                boolean active = false;
                // Runs one horario query per line.
                try (Cursor hours = database.rawQuery("SELECT tipo, dias, horas, descripcion FROM horario WHERE fk_bus = ? ORDER BY tipo",
                        new String[]{cursor.getString(0)})) {
                    while (hours.moveToNext()) {
                        // Every horario row is kept as a slot. The line is marked active if any
                        // row's tipo equals the date's day type.
                        active |= hours.getInt(0) == dayType;
                        slots.add(new ScheduleSlot(hours.getString(1), hours.getString(2), hours.getString(3)));
                    }
                }
                journey.setItems(slots);
                journey.setActive(active);
                journeys.add(journey);
            }
        }
        return journeys;
    }

    /** horario.tipo of a date: 1 workday, 2 Saturday, 3 Sunday or holiday. */
    private int dayType(String date, boolean workday, boolean holiday) {
        // Holiday is checked first, so a holiday Saturday is 3. A weekday with workday false is
        // also 3.
        if (holiday) return 3;
        int weekday = parseDate(date).get(Calendar.DAY_OF_WEEK);
        if (weekday == Calendar.SATURDAY) return 2;
        if (weekday == Calendar.SUNDAY) return 3;
        return workday ? 1 : 3;
    }

    private List<RouteDetail> readStations(String sql, String... args) {
        List<RouteDetail> stations = new ArrayList<>();
        try (Cursor cursor = database.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                RouteDetail station = new RouteDetail();
                station.setId(cursor.getInt(0));
                station.setStationId(cursor.getInt(0));
                station.setSubtitle(cursor.getString(1));
                station.setCode(cursor.getString(2));
                station.setLatitude(cursor.getDouble(3));
                station.setLongitude(cursor.getDouble(4));
                station.setType(cursor.getInt(5));
                // A station without a trunk colour gets "#000000".
                station.setLabel(cursor.isNull(6) ? "#000000" : cursor.getString(6));
                station.setTrunkCount(cursor.getInt(7));
                station.setTitle("");
                // -1 marks a distance that has not been measured; the nearby searches overwrite
                // it.
                station.setDistance(-1);
                stations.add(station);
            }
        }
        return stations;
    }

    private List<Stop> readStops(String sql, String... args) {
        List<Stop> stops = new ArrayList<>();
        try (Cursor cursor = database.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                Stop stop = new Stop();
                stop.setId(cursor.getInt(0));
                stop.setCode(cursor.getString(1));
                stop.setName(cursor.getString(2));
                stop.setLatitude(cursor.getDouble(3));
                stop.setLongitude(cursor.getDouble(4));
                stop.setType(cursor.getInt(5));
                stop.setDistance(-1);
                stops.add(stop);
            }
        }
        return stops;
    }

    /** code = the place's name, name = its address, address = its description; heading = distance (0 unknown). */
    private List<Trip> readTrips(String sql, String... args) {
        List<Trip> trips = new ArrayList<>();
        try (Cursor cursor = database.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                // The Trip receives id, name, direccion, descripcion, fk_tipo, lat and lng in that
                // order, followed by four zeros.
                trips.add(new Trip(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(6),
                        cursor.getDouble(4), cursor.getDouble(5), 0, 0, 0, 0));
            }
        }
        return trips;
    }

    private List<Place3> readBikePoints(String sql, String... args) {
        List<Place3> points = new ArrayList<>();
        try (Cursor cursor = database.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                // fk_tipo is read as a string and becomes the point's code.
                points.add(new Place3(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getDouble(3), cursor.getDouble(4)));
            }
        }
        return points;
    }

    private String stringOf(String sql, String... args) {
        try (Cursor cursor = database.rawQuery(sql, args)) {
            // No row and a NULL value both give "".
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : "";
        }
    }

    private double doubleOf(String sql, String... args) {
        try (Cursor cursor = database.rawQuery(sql, args)) {
            // No row gives 0.
            return cursor.moveToFirst() ? cursor.getDouble(0) : 0;
        }
    }

    private static String placeholders(int count) {
        StringBuilder marks = new StringBuilder();
        // For example, a count of 3 gives "?,?,?" and a count of 0 gives "".
        for (int i = 0; i < count; i++) marks.append(i > 0 ? ",?" : "?");
        return marks.toString();
    }

    private String agencyOfPage(int page) {
        // Pages only choose a system when mode is 3; any page outside 1 to 7 gives "" (all
        // systems).
        return mode == 3 && page > 0 && page < AGENCY_BY_PAGE.length ? AGENCY_BY_PAGE[page] : "";
    }

    private int stopTypeOfPage(int page) {
        return mode == 3 && page > 0 && page < STOP_TYPE_BY_PAGE.length ? STOP_TYPE_BY_PAGE[page] : 0;
    }

    private static Calendar parseDate(String date) {
        // The Calendar uses the default time zone, and a new formatter is made on each call.
        Calendar day = Calendar.getInstance();
        try {
            day.setTime(new SimpleDateFormat("yyyyMMdd", Locale.US).parse(date));
        } catch (ParseException e) {
            // The unchecked exception carries the rejected text and the ParseException as its
            // cause.
            throw new IllegalArgumentException("Fecha " + date, e);
        }
        return day;
    }
}
