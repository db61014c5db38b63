/*
 * Opens the tourism screen from Home's card at position 5 and drives its TourismPagerFragment tabs
 * through one long flow. The flow covers the category lists, search and reset, the nearby list
 * after a location fix, and the map intents for a tab and for one place. It also covers the route
 * button, which waits for a fix, and leaving the screen while a nearby fix is still pending. The
 * activity's controller is kept so its lifecycle can be ended at the close. A second test queries
 * BusRouteDatabase directly by category, keyword and distance.
 */
package app.bus.fragments;

import static com.ixrivik.TestSupport.fix;
import static com.ixrivik.TestSupport.idle;
import static com.ixrivik.TestSupport.items;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;
import com.ixrivik.base.activity.BaseIxrivikMap;
import com.ixrivik.base.activity.BaseIxrivikRoute;
import com.ixrivik.objects.Trip;
import com.ixrivik.rutasmetrodf.Home;
import com.ixrivik.rutasmetrodf.R;
import com.ixrivik.util.MainLooperLocationTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import app.adapter.TabPagerAdapter;
import app.ads2.BusRouteDatabase;

/** Tourism: Home's tourism card, its category tabs, search, nearby, a place on the map and a route there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class TourismJobTest {

    private FragmentActivity host;

    @Test
    public void tabsSearchNearbyMapAndARouteToAPlace() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainLooperLocationTracker.instance = null;
        Home home = Robolectric.buildActivity(Home.class).setup().visible().get();
        idle();
        RecyclerView cards = home.findViewById(R.id.recyclerView);
        // Position 5 may be off screen; scrolling first makes its view holder exist before it is
        // fetched.
        cards.scrollToPosition(5);
        idle();
        cards.findViewHolderForAdapterPosition(5).itemView.performClick();   // "Turismo"
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(5, open.getIntExtra("TYPE", 0));
        // The controller is kept so the test can pause, stop and destroy the activity at the end.
        ActivityController<? extends Activity> tourism = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open)
                .setup().visible();
        host = (FragmentActivity) tourism.get();
        idle();

        // each tab shows its category's places
        assertEquals(8, ((TabLayout) host.findViewById(R.id.tabs)).getTabCount());
        // The all tab holds 21 places, and tabs 1 to 7 hold 3 each (7 × 3 = 21), each place's type
        // equal to its tab index.
        assertEquals(21, items(recycler(0)).size());
        for (int tab = 1; tab < 8; tab++) {
            assertEquals(3, items(recycler(tab)).size());
            for (Object place : items(recycler(tab))) assertEquals(tab, ((Trip) place).getType());
        }

        // search narrows every tab; the X restores them
        SearchView search = (SearchView) ((Toolbar) pager().getView().findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search_toolbar).getActionView();
        search.findViewById(androidx.appcompat.R.id.search_button).performClick();
        search.setQuery("Museo", true);
        idle();
        // "Museo" leaves only the 3 places in tab 3 and empties tab 1.
        assertEquals(3, items(recycler(3)).size());
        assertEquals(0, items(recycler(1)).size());
        search.findViewById(androidx.appcompat.R.id.search_close_btn).performClick();
        // The first tap clears the query and the second closes the search, after which tab 1 shows
        // its 3 places again.
        search.findViewById(androidx.appcompat.R.id.search_close_btn).performClick();
        idle();
        assertEquals(3, items(recycler(1)).size());

        // nearby orders by the distance from the fix set in the device's location manager
        shadowOf(host).clickMenuItem(R.id.action_gps);
        assertEquals(9000, shadowOf(host).getLastRequestedPermission().requestCode);
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(host).clickMenuItem(R.id.action_gps);
        fix(host, 19.4326, -99.1332);
        List<Object> near = items(recycler(0));
        assertTrue(near.get(0) instanceof com.ixrivik.objects.Config);
        assertEquals("Zócalo", ((Trip) near.get(1)).getCode());
        // Row 0 is a Config header, so the order is checked from index 1, with getHeading as the
        // distance key, never decreasing.
        for (int i = 2; i < near.size(); i++) assertTrue(((Trip) near.get(i - 1)).getHeading() <= ((Trip) near.get(i)).getHeading());

        // the tab's places on the map
        ((ViewPager) pager().getView().findViewById(R.id.pager)).setCurrentItem(3);
        shadowOf(host).clickMenuItem(R.id.action_map);
        Intent map = shadowOf(host).getNextStartedActivity();
        // With tab 3 selected, the map intent carries TYPE 13 and the tab's category as
        // typeTourism.
        assertEquals(13, map.getIntExtra("TYPE", 0));
        assertEquals(3, map.getIntExtra("typeTourism", 0));

        // a place shows on the map
        ((ViewPager) pager().getView().findViewById(R.id.pager)).setCurrentItem(0);
        idle();
        // Row 2 of the nearby list is taken before the tap, so the intent and marker can be
        // compared with it.
        Trip catedral = (Trip) near.get(2);
        recycler(0).findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent place = shadowOf(host).getNextStartedActivity();
        assertEquals(14, place.getIntExtra("TYPE", 0));
        assertEquals(catedral.getId(), place.getIntExtra("TURISMO_ID", 0));
        // The single-place map shows exactly one marker, at the place's latitude and titled with
        // its getCode value.
        List<Marker> shown = markers(Robolectric.buildActivity(BaseIxrivikMap.class, place).setup().get());
        assertEquals(1, shown.size());
        assertEquals(catedral.getLatitude(), shown.get(0).getPosition().latitude, 1e-9);
        assertEquals(catedral.getCode(), shown.get(0).getTitle());

        // its route button waits for a fix and opens the routes from there to the place
        recycler(0).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.txtPlanearViaje).performClick();
        fix(host, 19.4326, -99.1332);
        Intent route = shadowOf(host).getNextStartedActivity();
        assertEquals(BaseIxrivikRoute.class.getName(), route.getComponent().getClassName());
        Location to = route.getParcelableExtra("LOCATION_DESTINO");
        assertEquals(catedral.getLatitude(), to.getLatitude(), 1e-9);
        assertEquals(catedral.getLongitude(), to.getLongitude(), 1e-9);
        BaseIxrivikRoute routes = Robolectric.buildActivity(BaseIxrivikRoute.class, route).setup().get();
        // The no-routes message is hidden and at least one route row is laid out.
        assertEquals(View.GONE, routes.findViewById(R.id.tvNoRoutes).getVisibility());
        assertTrue(((ViewGroup) routes.findViewById(R.id.lytRoutes)).getChildCount() > 0);

        // leaving while nearby waits for a fix ends the wait
        shadowOf(host).clickMenuItem(R.id.action_gps);
        // A nearby wait is started and the activity is then torn down; the fix that follows must
        // not reach it, and the test passes if nothing throws.
        tourism.pause().stop().destroy();
        fix(host, 19.4326, -99.1332);
    }

    @Test
    public void placesByCategoryKeywordAndDistance() {
        BusRouteDatabase db = new BusRouteDatabase(RuntimeEnvironment.getApplication(), 3, 1);
        db.open();
        // An empty category returns every place, the same 21 as the all tab.
        assertEquals(21, db.findByCategory("").size());
        for (Trip museum : db.findByCategory("3")) assertEquals(3, museum.getType());
        // the keyword is looked up in the name and the address, within the category
        assertEquals(3, db.findByCategoryAndKeyword(3, "museo").size());
        assertEquals(0, db.findByCategoryAndKeyword(1, "museo").size());
        // Category 0, the all tab's index, finds the one "Coyoacán" match, while category 1 has no
        // "museo" matches.
        assertEquals(1, db.findByCategoryAndKeyword(0, "Coyoacán").size());
        // Only 2 places come back for these coordinates; Catedral Metropolitana comes first, with
        // a smaller getHeading than the second.
        List<Trip> near = db.findNearby(19.4326, -99.1332, 4);
        assertEquals("Catedral Metropolitana", near.get(0).getCode());
        assertEquals(2, near.size());
        assertTrue(near.get(0).getHeading() < near.get(1).getHeading());
        db.close();
    }

    private static List<Marker> markers(BaseIxrivikMap map) {
        // Map setup is async, so the looper is drained before and after getMapAsync; the callback
        // fills the list before it is returned.
        idle();
        List<Marker> markers = new ArrayList<>();
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(googleMap -> markers.addAll(googleMap.getMarkers()));
        idle();
        return markers;
    }

    private TourismPagerFragment pager() {
        return (TourismPagerFragment) host.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private RecyclerView recycler(int tab) {
        TabPagerAdapter pages = (TabPagerAdapter) ((ViewPager) pager().getView().findViewById(R.id.pager)).getAdapter();
        return pages.getFragment(tab).getView().findViewById(R.id.recyclerView);
    }
}
