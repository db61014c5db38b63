package app.ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixrivik.objects.Journey;
import com.ixrivik.objects.PreferencesManager;
import com.ixrivik.objects.RouteDetail;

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


@RunWith(RobolectricTestRunner.class)
public class RouteBuilderTest {

    private static final String MONDAY = "20250303";
    private static final String SUNDAY = "20250302";
    private static final String HOLIDAY = "20250317";

    private final Context app = RuntimeEnvironment.getApplication();
    private RouteBuilder db;

    @Before
    public void setUp() throws IOException {
        // As the splash's RouteLoadTask does, then as every screen does.
        db = new RouteBuilder(app, 3, 7);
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
        new RouteBuilder(app, 3, 8).createRoutes();
        assertEquals(8, new PreferencesManager(app).getDatabaseVersion());
    }

    @Test
    public void searchesStationsByNameWithinTheChosenSystems() {
        assertEquals(3, db.searchStations("Insurgentes", 0).size());
        List<RouteDetail> metro = db.searchStations("Insurgentes", 1);
        assertEquals(1, metro.size());
        assertEquals(2, metro.get(0).getType());
        assertEquals(Arrays.asList("Insurgentes", "Reforma-Insurgentes"), names(db.searchStations("insurgentes", "MB,RTP")));
        assertTrue(db.searchStations("Tacubaya", "").isEmpty());
    }

    @Test
    public void nearestStationsComeFirstWithTheirDistance() {
        List<RouteDetail> near = db.getStationsNear(19.4326, -99.1322, 1);
        assertEquals("Zócalo", near.get(0).getName());
        assertTrue(near.get(0).getAltitude() < 20);
        for (int i = 1; i < near.size(); i++) {
            assertTrue(near.get(i - 1).getAltitude() <= near.get(i).getAltitude());
            assertTrue(near.get(i).getAltitude() <= 1500);
            assertEquals(2, near.get(i).getType());
        }
        assertTrue(names(near).contains("Pino Suárez"));
        assertTrue(db.getStationsNear(19.30, -99.30, 0).isEmpty());
    }

    @Test
    public void linesOfASystemRunOnItsServiceDays() {
        assertTrue(db.isWorkday(MONDAY));
        assertFalse(db.isWorkday(SUNDAY));
        assertFalse(db.isWorkday(HOLIDAY));

        assertEquals(Arrays.asList(true, true, true, true), active(db.getJourneysByCategory("RTP", MONDAY, true, false)));
        assertEquals(Arrays.asList(false, false, false, false), active(db.getJourneysByCategory("RTP", SUNDAY, false, false)));
        assertEquals(Arrays.asList(false, false, false, false), active(db.getJourneysByCategory("RTP", HOLIDAY, false, false)));
        assertTrue(db.getJourneysByCategory("METRO", SUNDAY, false, false).get(0).isActive());

        // A tab's search stays in its system unless every line is searched.
        assertEquals(2, db.getJourneysByType(1, MONDAY, "Línea 1", true, false, false).size());
        assertEquals(8, db.getJourneysByType(1, MONDAY, "Línea 1", true, false, true).size());
    }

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
