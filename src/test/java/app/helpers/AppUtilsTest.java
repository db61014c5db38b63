/*
 * Checks two AppUtils helpers under Robolectric. The first is the rewarded no-ads grant, read back
 * from the default shared preferences and from the App's ad flag. The second is the JSON array
 * fetch, driven against a JDK HttpServer on the loopback interface. The grant test makes three
 * calls in a fixed order, because each call starts from the expiry that the previous one stored.
 * The fetch test registers three paths on one server, then reuses the same base address after
 * stopping the server to get a failed connection.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.application.App;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /**
     * One hour in milliseconds, the unit that the grant's expiry is checked against.
     */
    private static final long HOUR = 3600000L;

    @Test
    public void rewardedHoursTurnAdsOffAndExtendAnUnexpiredGrant() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        App app = (App) activity.getApplication();

        // Read before the call so the stored expiry can be bracketed. It must fall between before
        // + 8 h and the clock read after the call + 8 h, because the test cannot know the exact
        // instant the helper used.
        long before = System.currentTimeMillis();
        AppUtils.grantNoAdsHours(activity, 8);
        long first = prefs.getLong("expirationNoAdsYear", -1L);
        assertTrue(prefs.getBoolean("isPremiumByHours", false));
        assertFalse(app.isShowAds());
        assertTrue(first >= before + 8 * HOUR && first <= System.currentTimeMillis() + 8 * HOUR);

        // A second reward before expiry adds its hours to the running grant.
        AppUtils.grantNoAdsHours(activity, 8);
        // Exact equality: an unexpired grant is extended from its stored expiry, not from now, so
        // two 8-hour rewards end 16 hours after the first call's base time.
        assertEquals(first + 8 * HOUR, prefs.getLong("expirationNoAdsYear", -1L));

        // An expired grant does not carry over: the hours count from now.
        prefs.edit().putLong("expirationNoAdsYear", before - HOUR).apply();
        AppUtils.grantNoAdsHours(activity, 2);
        long renewed = prefs.getLong("expirationNoAdsYear", -1L);
        assertTrue(renewed >= before + 2 * HOUR && renewed <= System.currentTimeMillis() + 2 * HOUR);
    }

    @Test
    public void newsFetchParsesTheArrayAndAnswersNullOnEveryFailure() throws Exception {
        // Port 0 lets the system choose a free port, and the loopback address keeps the server
        // local. A backlog of 0 leaves the queue size to the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        respond(server, "/news", 200, "[{\"user\":\"metro\",\"status\":\"Servicio normal\",\"date\":\"hoy\"}]");
        // A server error that still carries a valid JSON body, then a 200 whose body is not JSON.
        // The test expects both to make the fetch return null.
        respond(server, "/down", 500, "[]");
        respond(server, "/html", 200, "<html>mantenimiento</html>");
        server.start();
        // The port is read after binding, so it is the one the system actually chose.
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // A context matches on the path only, so the query string reaches the same handler and
            // does not change its reply.
            JSONArray news = AppUtils.fetchJsonArray(base + "/news?sParam=ochrndwfd&sVer=1&appId=3");
            assertEquals(1, news.length());
            assertEquals("Servicio normal", news.getJSONObject(0).getString("status"));

            assertNull(AppUtils.fetchJsonArray(base + "/down"));
            assertNull(AppUtils.fetchJsonArray(base + "/html"));
        } finally {
            // stop(0) closes the server without waiting for open exchanges, which the final check
            // after the try block depends on.
            server.stop(0);
        }
        // Nothing listens on the port any more.
        assertNull(AppUtils.fetchJsonArray(base + "/news"));
    }

    /**
     * Registers a handler that answers every request on path with the same code and body, sending
     * the UTF-8 byte length as the content length. Closing the body stream in try-with-resources
     * ends the exchange.
     */
    private static void respond(HttpServer server, String path, int code, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }
}
