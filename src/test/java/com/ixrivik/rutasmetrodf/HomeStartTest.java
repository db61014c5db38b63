/*
 * Launches the app the way the launcher does and checks the Home screen it reaches: the visible
 * drawer items, the guest name in the header, the seven cards with the remove-ads card last, and
 * the one-time tutorial overlay. Two more tests drive the SplashScreen directly. One checks that a
 * splash left early opens nothing. The other checks that a route database that cannot be built
 * still leads to Home. opened() polls the main looper in real time and reports the next started
 * activity.
 */
package com.ixrivik.rutasmetrodf;

import static com.ixrivik.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.navigation.NavigationView;
import com.ixrivik.objects.MenuItem2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import app.ads2.BusRouteDatabase;
import app.helpers.AppUtils;

/** Start: the launcher's splash opens Home with its drawer, guest header and card grid. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    @Test
    public void splashOpensHomeWithDrawerAndCards() throws Exception {
        // StartApp.launch follows the splash to whatever it opens, then builds and shows that
        // screen.
        Activity screen = StartApp.launch();
        assertTrue(screen instanceof Home);

        Menu drawer = ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu();
        for (int id : new int[]{R.id.nav_home, R.id.nav_favorites, R.id.nav_settings, R.id.nav_feedback,
                R.id.nav_about, R.id.nav_term_and_condition}) {
            assertTrue(drawer.findItem(id).isVisible());
        }
        // With no sign-in stored, the header shows the guest label.
        assertEquals(screen.getString(R.string.profile_guest),
                ((TextView) screen.findViewById(R.id.username)).getText().toString());

        RecyclerView.Adapter<?> cards = ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter();
        // plan, buses, stops, system map, news, tourism, and the remove-ads card of an unpaid user
        assertEquals(7, cards.getItemCount());
        assertEquals(screen.getString(R.string.noAdsVersion),
                ((MenuItem2) ((app.adapter.TransportListAdapter) cards).getItems().get(6)).getTitle());

        // the one-time tutorial points at the drawer's button
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        boolean tutorial = false;
        // Any direct child of the decor view that is a TapTargetView counts as the tutorial
        // overlay.
        for (int i = 0; i < decor.getChildCount(); i++) tutorial |= decor.getChildAt(i) instanceof TapTargetView;
        assertTrue(tutorial);
    }

    /** Runs the main looper for the given time, then says what the splash opened. */
    private static Intent opened(Activity splash, long millis) throws InterruptedException {
        // Sleeps in 50 ms steps and idles the main looper between them until `millis` of
        // wall-clock time have passed. It returns null if nothing was started.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) idle();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void aSplashLeftBeforeItsWaitEndsOpensNothingLater() throws Exception {
        // The route database is created up front, before the splash is built.
        new BusRouteDatabase(RuntimeEnvironment.getApplication(), 3, AppUtils.getVersionCode(RuntimeEnvironment.getApplication())).createRoutes();
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class, new Intent()).setup();
        // The splash is backed out and destroyed right after setup, so any delayed start it
        // scheduled must not fire. After 4 s nothing may have been opened.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        assertNull(opened(splash.get(), 4000));
    }

    @Test
    public void aRouteDatabaseThatCannotBeBuiltStillLeadsHome() throws Exception {
        // the place where the database is built holds a folder, so it cannot be built
        File building = RuntimeEnvironment.getApplication().getDatabasePath("rutas.db.new");
        // Creating rutas.db.new/x turns the path the database is built at into a directory, so no
        // file can be written there.
        new File(building, "x").mkdirs();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, new Intent()).setup().get();
        // Waits up to 6 s for the splash to give up on the database and move on.
        Intent next = opened(splash, 6000);
        assertNotNull(next);
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
    }
}
