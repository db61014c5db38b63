/*
 * Walks the bike and help screens the way the system would: it clicks rows and builds each next
 * activity from the intent the previous screen started. The bike test first fills the route
 * database, then opens a route's stops and checks that they are numbered from 1 and that the map
 * action passes on the route's id. The help test waits for the help list to load, opens a topic's
 * page and checks that the web view loads the URL from the intent. It also checks that the detail
 * screen's static web view is cleared on destroy. row measures and lays out a list so its view
 * holders exist before a position is read.
 */
package com.ixrivik.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import com.ixrivik.TestSupport;

import app.ads2.BusRouteDatabase;
import app.helpers.AppUtils;
import app.res.ResourceIds;

/** Bikes and help: the bike routes and the help screens, started by intents as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class BikeAndHelpTest {

    /**
     * Robolectric creates a new application for each test, so this field starts fresh every time.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static View row(Activity activity, int list, int position) {
        RecyclerView recycler = activity.findViewById(list);
        // measure(0, 0) passes unspecified measure specs, and the fixed-size layout that follows
        // creates the holders; without them findViewHolderForAdapterPosition returns null.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void bikeRouteOpensItsNumberedStopsAndItsMap() throws Exception {
        // Fills the routes that the list reads; without this step the list would have no routes to
        // show.
        new BusRouteDatabase(app, 3, AppUtils.getVersionCode(app)).createRoutes();
        BikeListActivity list = Robolectric.buildActivity(BikeListActivity.class).setup().visible().get();
        RecyclerView recycler = list.findViewById(ResourceIds.recyclerView);
        // More than one row shows that real route data was loaded.
        assertTrue(recycler.getAdapter().getItemCount() > 1);

        row(list, ResourceIds.recyclerView, 0).performClick();
        // The started intent is only recorded, not launched, so the next activity is built from it
        // by hand.
        Intent opened = shadowOf(list).getNextStartedActivity();
        BikeRouteActivity stops = Robolectric.buildActivity(BikeRouteActivity.class, opened).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        // start, food, workshop, accessories, information, end: numbered in order
        LinearLayout numbered = (LinearLayout) ((LinearLayout) stops.findViewById(ResourceIds.layBrDinContent)).getChildAt(0);
        assertTrue(numbered.getChildCount() > 1);
        // The first numbered row must show 1, so numbering starts at one, not zero.
        assertEquals("1", ((TextView) numbered.getChildAt(0).findViewById(ResourceIds.txtInfo)).getText().toString());

        stops.onOptionsItemSelected(new RoboMenuItem(ResourceIds.action_map));
        Intent map = shadowOf(stops).getNextStartedActivity();
        // The map intent's CICLOVIA extra must equal the ID the list put into the route intent, so
        // the map opens the same route.
        assertEquals(16, map.getIntExtra("TYPE", 0));
        assertEquals(opened.getIntExtra("ID", -1), map.getIntExtra("CICLOVIA", -2));
    }

    @Test
    public void helpTopicOpensItsPage() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().visible().get();
        RecyclerView recycler = help.findViewById(ResourceIds.recyclerViewHelp);
        // the help file is read off the main thread
        for (int i = 0; i < 50 && recycler.getAdapter() == null; i++) TestSupport.settle();
        // If 50 settles pass without an adapter, getAdapter is still null and this line throws.
        assertTrue(recycler.getAdapter().getItemCount() > 1);

        View topic = row(help, ResourceIds.recyclerViewHelp, 0);
        String title = ((TextView) topic.findViewById(ResourceIds.tittlehelps)).getText().toString();
        // The click goes to the content_helps view inside the row, not to the row's root view.
        topic.findViewById(ResourceIds.content_helps).performClick();
        // The started intent is read from the application's shadow, not the activity's.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(HelpDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(title, opened.getStringExtra("title"));

        org.robolectric.android.controller.ActivityController<HelpDetailActivity> detail = Robolectric.buildActivity(HelpDetailActivity.class, opened).setup();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = detail.get().findViewById(ResourceIds.webViewHome);
        // The page loads the URL carried in the intent's url extra, not a URL built separately.
        assertEquals(opened.getStringExtra("url"), shadowOf(page).getLastLoadedUrl());
        // a closed page keeps no hold on its screen
        detail.pause().stop().destroy();
        // The static field must be null after destroy; otherwise the class would keep the
        // destroyed screen's web view.
        assertNull(ReflectionHelpers.getStaticField(HelpDetailActivity.class, "webView"));
    }
}
