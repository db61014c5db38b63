/*
 * Drives the news screen end to end against a real local HTTP server that serves files from a
 * temporary folder, so each test decides what the feed returns by rewriting the JSON file before a
 * load or refresh. pointAt stores the server's URL in the default shared preferences before the
 * activity is built, because the fetch at creation reads that preference. rows polls the main
 * looper until the list holds a new adapter and then lays it out, and row reads a bound row's text
 * by view id. The tests cover a normal load with a refresh and the report intents, a server that
 * is down at first, and destroying the screen while a request hangs.
 */
package com.ixrivik.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.res.ResourceIds;
import server.news.NewsServer;

/** News: the mobility news from the news server, refresh and the report on Twitter. */
@RunWith(RobolectricTestRunner.class)
public class BaseIxrivikNewsTest {

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so files written by one test
     * never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void feedShowsTheServersNewsRefreshFetchesAnewAndReportOpensTwitter() throws Exception {
        // The server reads this folder, and write replaces its 3.json in place, so a running
        // server returns the new content after a rewrite.
        File data = folder.newFolder();
        write(data, "[{\"user\":\"MetroCDMX\",\"status\":\"Línea 1: avance lento\",\"date\":\"08:12\"},"
                + "{\"user\":\"MetrobusCDMX\",\"status\":\"Línea 7: servicio regular\",\"date\":\"07:55\"}]");
        // Port 0 lets the system pick a free port, and the real port is then read back from the
        // server's address.
        HttpServer server = NewsServer.start(0, data);
        try {
            // This must run before the activity is built, because the first fetch happens during
            // setup.
            pointAt(server.getAddress().getPort());
            BaseIxrivikNews news = Robolectric.buildActivity(BaseIxrivikNews.class).setup().visible().get();
            RecyclerView list = rows(news, null);
            // There are two news items plus the header row at position 0, so the count is 1 + 2 =
            // 3.
            assertEquals(3, list.getAdapter().getItemCount());
            assertTrue(row(list, 0, ResourceIds.txtHeaderNews).contains("#RutasMetroDF"));
            assertEquals("@MetroCDMX", row(list, 1, ResourceIds.txtMvUser));
            assertEquals("Línea 7: servicio regular", row(list, 2, ResourceIds.txtMvStatus));

            // The file is rewritten while the server runs, so the refresh's request receives this
            // single item.
            write(data, "[{\"user\":\"SuburbanoMx\",\"status\":\"Trenes cada 6 minutos\",\"date\":\"07:40\"}]");
            shadowOf(news).clickMenuItem(ResourceIds.action_refresh);
            // Passing the old adapter makes rows wait until the refresh installs a different one,
            // instead of returning at once with the stale list.
            list = rows(news, list.getAdapter());
            // The header plus the one new item gives 2.
            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals("Trenes cada 6 minutos", row(list, 1, ResourceIds.txtMvStatus));
            // one listener slides the toolbar, however often the news were loaded
            assertEquals(1, ((List<?>) ReflectionHelpers.getField(list, "mScrollListeners")).size());

            // Activity resolution is not checked yet, so the first start goes straight to the
            // twitter: scheme.
            shadowOf(news).clickMenuItem(ResourceIds.action_reportar);
            // The message is URL-encoded: %40 is '@', %23 is '#' and %20 is a space.
            String text = "%40RutasMetroDF%20%23RutasMetroDF%20";
            assertEquals("twitter://post?message=" + text, shadowOf(news).getNextStartedActivity().getDataString());

            // Without a Twitter app the compose page opens in the browser.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            // With checkActivities on, only intents that resolve can start, and this browser entry
            // is the only one registered, so the twitter: intent can no longer start.
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + text));
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "browser";
            browser.activityInfo.name = "browser.Main";
            shadowOf(news.getPackageManager()).addResolveInfoForIntent(web, browser);
            shadowOf(news).clickMenuItem(ResourceIds.action_reportar);
            // Both paths carry the same encoded text; only the scheme and the page differ.
            assertEquals(web.getDataString(), shadowOf(news).getNextStartedActivity().getDataString());
        } finally {
            // A delay of 0 closes the server at once, even if a request is still being handled.
            server.stop(0);
        }
    }

    @Test
    public void withTheServerDownOnlyTheHeaderShowsUntilARefreshFindsItBack() throws Exception {
        File data = folder.newFolder();
        write(data, "[{\"user\":\"MetroCDMX\",\"status\":\"Línea 1: avance lento\",\"date\":\"08:12\"}]");
        HttpServer server = NewsServer.start(0, data);
        // The server is started and stopped only to obtain a port that is known to be free and now
        // refuses connections.
        int port = server.getAddress().getPort();
        server.stop(0);
        pointAt(port);
        BaseIxrivikNews news = Robolectric.buildActivity(BaseIxrivikNews.class).setup().visible().get();
        RecyclerView list = rows(news, null);
        // When the fetch fails, the header row is the only row in the list.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(row(list, 0, ResourceIds.txtHeaderNews).contains("#RutasMetroDF"));

        // The server restarts on the same port, so the URL already stored by pointAt stays valid
        // for the refresh.
        server = NewsServer.start(port, data);
        try {
            shadowOf(news).clickMenuItem(ResourceIds.action_refresh);
            list = rows(news, list.getAdapter());
            // The header plus the one stored item gives 2.
            assertEquals(2, list.getAdapter().getItemCount());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void leavingWhileTheNewsLoadClosesTheLoadingDialog() throws Exception {
        // a server that takes the call and never answers
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // With a backlog of 1 on loopback, the connection is accepted but nothing ever reads
            // it or replies, so the fetch stays pending and the loading dialog stays up.
            pointAt(silent.getLocalPort());
            ActivityController<BaseIxrivikNews> news = Robolectric.buildActivity(BaseIxrivikNews.class).setup();
            // This is the dialog shown during setup while the fetch waits for its answer.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // The activity is torn down completely while the request is still pending.
            news.pause().stop().destroy();
            assertFalse(loading.isShowing());
        }
    }

    private static void pointAt(int port) {
        // commit writes synchronously, so the value is already stored when the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("web_page_news", "http://127.0.0.1:" + port + "/news").commit();
    }

    private static void write(File data, String json) throws Exception {
        // The same file name is always used, so each call overwrites the previous content.
        Files.write(new File(data, "3.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Waits for the fetch to hand the list a new adapter, then lays the rows out. */
    private static RecyclerView rows(BaseIxrivikNews news, RecyclerView.Adapter<?> before) throws InterruptedException {
        // Polls for up to 15 s, idling the main looper every 20 ms so that results posted by the
        // background fetch are delivered; adapters are compared by identity with the one passed
        // in.
        RecyclerView list = news.findViewById(ResourceIds.recyclerView);
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (list.getAdapter() != null && list.getAdapter() != before) {
                // View holders exist only for positions that have been laid out, so without this
                // step findViewHolderForAdapterPosition would return null.
                list.measure(1080, 1920);
                list.layout(0, 0, 1080, 1920);
                return list;
            }
        }
        // Reached only when no new adapter appears within the 15 s.
        throw new AssertionError("no news arrived");
    }

    private static String row(RecyclerView list, int position, int id) {
        // The position must already be laid out by rows; otherwise the holder is null and this
        // call throws.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
