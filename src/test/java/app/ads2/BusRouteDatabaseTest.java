/*
 * Builds the shipped route database under Robolectric for app 3 at version 7 and checks the
 * queries that the screens rely on. These are category listings, route finding with and without a
 * transfer, step building on a real map fragment, name and distance searches, and whether lines
 * are active on given service days. setUp creates the routes and opens the database before each
 * test, and tearDown closes it, so every test starts from the same freshly built data. Station ids
 * are always looked up by name with findStationId rather than written as numbers. The private
 * helpers reduce query results to plain lists for the assertions.
 */
package app.ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.ixrivik.objects.Journey;
import com.ixrivik.objects.PreferencesManager;
import com.ixrivik.objects.RouteDetail;
import com.ixrivik.objects.Waypoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.helpers.RouteSection;
import app.helpers.RouteStop;

@RunWith(RobolectricTestRunner.class)
public class BusRouteDatabaseTest {

    /**
     * Dates in the yyyyMMdd form the queries take: a Monday, a Sunday, and a weekday that the
     * tests expect isWorkday to reject.
     */
    private static final String MONDAY = "20250303";
    private static final String SUNDAY = "20250302";
    private static final String HOLIDAY = "20250317";

    /**
     * Robolectric's application serves as the context for both the database and
     * PreferencesManager.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private BusRouteDatabase db;

    @Before
    public void setUp() throws IOException {
        // As the splash's RouteLoadTask does, then as every screen does.
        db = new BusRouteDatabase(app, 3, 7);
        // createRoutes records the constructor's version in PreferencesManager, which the first
        // test reads back.
        db.createRoutes();
        db.open();
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void theShippedDataReachesTheScreensQueries() throws IOException {
        assertEquals(7, new PreferencesManager(app).getDatabaseVersion());
        List<Journey> metro = db.getJourneysByCategory("METRO", MONDAY, true, false);
        assertEquals(6, metro.size());
        assertEquals("Línea 1", metro.get(0).getTitle());
        assertEquals("Chapultepec - San Lázaro", metro.get(0).getCode());
        assertTrue(metro.get(0).isActive());
        assertEquals(3, metro.get(0).getItems().size());

        // A newer app version builds it again.
        new BusRouteDatabase(app, 3, 8).createRoutes();
        // The stored version follows the newest build, so a version-8 database replaced the
        // version-7 one.
        assertEquals(8, new PreferencesManager(app).getDatabaseVersion());
    }

    @Test
    public void findsARouteOnOneLineOrWithATransfer() {
        int chapultepec = db.findStationId("Chapultepec"), salto = db.findStationId("Salto del Agua");
        int pino = db.findStationId("Pino Suárez"), zocalo = db.findStationId("Zócalo");

        // route looks up both stations' locations and searches lines "1,2" with an empty agency
        // filter.
        List<RouteSection> direct = route("1,2", "", chapultepec, pino);
        assertEquals(1, direct.size());
        RouteStop ride = direct.get(0).stops.get(0);
        // For this direct ride, the first stop has kind 1, getLineId holds the origin station id
        // and getStopId the destination's.
        assertEquals(Arrays.asList(1, chapultepec, pino), Arrays.asList(ride.getKind(), ride.getLineId(), ride.getStopId()));
        assertEquals(7, (int) direct.get(0).totalTransfer);
        // Limiting agencies to "MB" drops the metro ride, so no route is found.
        assertTrue(route("1,2", "MB", chapultepec, pino).isEmpty());

        // Line 1 does not reach the Zócalo: it rides to Pino Suárez, where line 2 (northbound) does.
        assertTrue(route("1,2", "", salto, zocalo).isEmpty());
        assertEquals(1, route("1,2", "", salto, pino).get(0).stops.get(0).getKind());
        // Each leg is found on its own: the leg on lines "1,2" starts with kind 1, and the one on
        // lines "3,4" with kind 4.
        assertEquals(4, route("3,4", "", pino, zocalo).get(0).stops.get(0).getKind());
    }

    @Test
    public void listsTheStopsBetweenTwoStationsAndTheTransfer() {
        int salto = db.findStationId("Salto del Agua"), pino = db.findStationId("Pino Suárez"), zocalo = db.findStationId("Zócalo");
        // buildRouteSteps draws on a GoogleMap, so a real fragment is used, and idling the main
        // looper delivers the getMapAsync callback before map[0] is read.
        SupportMapFragment fragment = new SupportMapFragment();
        // An array of one lets the lambda hand the map out.
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(googleMap -> map[0] = googleMap);
        shadowOf(Looper.getMainLooper()).idle();

        // Two line ids for three stations give one ride per consecutive pair, and the steps come
        // back with the getIndex values fixed below.
        ArrayList<Waypoint> steps = db.buildRouteSteps(map[0], new ArrayList<>(Arrays.asList(1, 4)),
                new ArrayList<>(Arrays.asList(salto, pino, zocalo)), null);

        List<Integer> kinds = new ArrayList<>();
        for (Waypoint step : steps) kinds.add(step.getIndex());
        assertEquals(Arrays.asList(4, 13, 6, 7), kinds);
        assertEquals("Isabel la Católica", steps.get(1).getName());
        assertTrue(steps.get(2).getName().endsWith("Línea 2<br />Pino Suárez"));
        assertTrue(steps.get(3).getName().endsWith("Zócalo"));
        // The whole route is drawn as a single polyline.
        assertEquals(1, map[0].getPolylines().size());

        // The last ride ends before the last station: it ends in a walk there.
        steps = db.buildRouteSteps(map[0], new ArrayList<>(Arrays.asList(1)),
                new ArrayList<>(Arrays.asList(salto, pino, zocalo)), null);
        assertEquals(3, steps.size());
        assertTrue(steps.get(2).getName().endsWith("caminar en<br />Pino Suárez"));
    }

    @Test
    public void searchesStationsByNameWithinTheChosenSystems() {
        // With filter 0, all three matches come back; filter 1 narrows them to one of type 2.
        assertEquals(3, db.searchStations("Insurgentes", 0).size());
        List<RouteDetail> metro = db.searchStations("Insurgentes", 1);
        assertEquals(1, metro.size());
        assertEquals(2, metro.get(0).getType());
        // The string overload takes comma-separated systems, and the lowercase query still finds
        // the capitalised names, in this order.
        assertEquals(Arrays.asList("Insurgentes", "Reforma-Insurgentes"), names(db.searchStations("insurgentes", "1,7")));
        // An empty system string gives no matches for this name.
        assertTrue(db.searchStations("Tacubaya", "").isEmpty());
    }

    @Test
    public void nearestStationsComeFirstWithTheirDistance() {
        // The point lies beside the Zócalo. The nearest station comes first with a distance under
        // 20, and the rest follow in ascending order, none beyond 1500.
        List<RouteDetail> near = db.getStationsNear(19.4326, -99.1322, 1);
        assertEquals("Zócalo", near.get(0).getName());
        assertTrue(near.get(0).getDistance() < 20);
        for (int i = 1; i < near.size(); i++) {
            assertTrue(near.get(i - 1).getDistance() <= near.get(i).getDistance());
            assertTrue(near.get(i).getDistance() <= 1500);
            assertEquals(2, near.get(i).getType());
        }
        assertTrue(names(near).contains("Pino Suárez"));
        // A point far from every station returns an empty list.
        assertTrue(db.getStationsNear(19.30, -99.30, 0).isEmpty());
    }

    @Test
    public void linesOfASystemRunOnItsServiceDays() {
        assertTrue(db.isWorkday(MONDAY));
        assertFalse(db.isWorkday(SUNDAY));
        assertFalse(db.isWorkday(HOLIDAY));

        // The date and the workday flag together set each line's state: all four RTP lines run on
        // the Monday and none on the Sunday or the holiday, while the first metro line still runs
        // on the Sunday.
        assertEquals(Arrays.asList(true, true, true, true), active(db.getJourneysByCategory("RTP", MONDAY, true, false)));
        assertEquals(Arrays.asList(false, false, false, false), active(db.getJourneysByCategory("RTP", SUNDAY, false, false)));
        assertEquals(Arrays.asList(false, false, false, false), active(db.getJourneysByCategory("RTP", HOLIDAY, false, false)));
        assertTrue(db.getJourneysByCategory("METRO", SUNDAY, false, false).get(0).isActive());
    }

    /**
     * findBusRoutes takes each station both as a Location and as a string id, so both forms are
     * built here.
     */
    private List<RouteSection> route(String lines, String agencies, int from, int to) {
        Location a = db.stopLocation(from), b = db.stopLocation(to);
        return db.findBusRoutes(lines, agencies, a, b, String.valueOf(from), String.valueOf(to));
    }

    /**
     * names and active reduce results to plain lists, so that assertEquals can compare whole
     * sequences.
     */
    private static List<String> names(List<RouteDetail> stations) {
        List<String> names = new ArrayList<>();
        for (RouteDetail station : stations) names.add(station.getName());
        return names;
    }

    private static List<Boolean> active(List<Journey> journeys) {
        List<Boolean> active = new ArrayList<>();
        for (Journey journey : journeys) active.add(journey.isActive());
        return active;
    }
}
