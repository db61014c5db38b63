/*
 * Opens Home, taps its card at adapter position 2 and builds whatever activity that tap started,
 * with AsyncTask work run inline. Tests then drive the StationsFragment's tabbed pager, reading
 * each tab's RecyclerView rows. The first test walks the whole flow: search and its reset, a
 * nearby list from a location fix, a star shown across tabs, and a reused row's distance text. It
 * also covers the map intent, a station's lines and their stops, and a marker on the map. The
 * second shows that a refused location permission leaves the list unchanged and shows the app's
 * message.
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
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;
import com.ixrivik.base.activity.BaseIxrivikBusStops;
import com.ixrivik.base.activity.BaseIxrivikMap;
import com.ixrivik.base.activity.BaseIxrivikStation;
import com.ixrivik.objects.Journey;
import com.ixrivik.objects.RouteDetail;
import com.ixrivik.rutasmetrodf.Home;
import com.ixrivik.rutasmetrodf.R;
import com.ixrivik.util.FavoritesManager;
import com.ixrivik.util.MainLooperLocationTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.List;

import app.adapter.TabPagerAdapter;
import app.res.DrawableRes;

/** Stops and stations: Home's stops card, the system tabs, search, nearby, star, a station's lines and the map. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h760dp-xhdpi")
public class StationsJobTest {

    private FragmentActivity host;

    @Before
    public void openFromHome() throws Exception {
        // AsyncTask work runs on the calling thread, so lists are filled by the time idle()
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The static tracker is reset so no location state from an earlier test carries over.
        MainLooperLocationTracker.instance = null;
        Home home = Robolectric.buildActivity(Home.class).setup().visible().get();
        idle();
        ((RecyclerView) home.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        // The tap does not launch the activity under Robolectric; it is built by hand from the
        // started intent's class name.
        host = (FragmentActivity) Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open)
                .setup().visible().get();
        idle();
    }

    @Test
    public void tabsSearchNearbyStarAndAStationsLines() {
        assertEquals(8, ((TabLayout) host.findViewById(R.id.tabs)).getTabCount());
        List<Object> all = items(recycler(0)), metro = items(recycler(1));
        assertTrue(all.size() > metro.size());
        // Only type 2 stations belong to the second tab, which is why the all tab holds more.
        for (Object station : metro) assertEquals(2, ((RouteDetail) station).getType());

        // search narrows every tab; a search with no result, then the X, shows every station again
        SearchView search = (SearchView) ((Toolbar) stations().getView().findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search_toolbar).getActionView();
        View searchButton = search.findViewById(androidx.appcompat.R.id.search_button);
        assertTrue(searchButton.isShown());
        searchButton.performClick();
        search.setQuery("Insurgentes", true);
        idle();
        // One query filters every tab: "Insurgentes" leaves 3 rows in the all tab and 1 in tab 1.
        assertEquals(3, items(recycler(0)).size());
        assertEquals(1, items(recycler(1)).size());
        search.setQuery("Qwxyz", true);
        idle();
        assertTrue(items(recycler(0)).isEmpty() && items(recycler(1)).isEmpty());
        View close = search.findViewById(androidx.appcompat.R.id.search_close_btn);
        close.performClick();
        // The first tap only clears the query and the X stays shown; the second tap closes the
        // search and restores the full lists.
        assertTrue(close.isShown());
        close.performClick();
        idle();
        assertEquals(all.size(), items(recycler(0)).size());
        assertEquals(metro.size(), items(recycler(1)).size());

        // nearby: the fix set in the device's location manager, the closest first
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(host).clickMenuItem(R.id.action_gps);
        fix(host, 19.4326, -99.1322);
        List<Object> near = items(recycler(0));
        // The nearby list starts with a Config row, so the closest station is at index 1.
        assertTrue(near.get(0) instanceof com.ixrivik.objects.Config);
        assertEquals("Zócalo", ((RouteDetail) near.get(1)).getSubtitle());
        // The check starts at 2, so the Config row at 0 is never cast to RouteDetail; distances
        // must not decrease.
        for (int i = 2; i < near.size(); i++) {
            assertTrue(((RouteDetail) near.get(i - 1)).getDistance() <= ((RouteDetail) near.get(i)).getDistance());
        }

        // the star toggles and stays, and shows on the station's row in a tab headed by its nearby row too
        RecyclerView page = recycler(0), metroTab = recycler(1);
        assertTrue(items(metroTab).get(0) instanceof com.ixrivik.objects.Config);
        // The search starts at 1, past tab 1's Config row, for the station starred below; it
        // throws if that station is missing.
        int starred = ((RouteDetail) near.get(1)).getId(), at = 1;
        while (!(items(metroTab).get(at) instanceof RouteDetail) || ((RouteDetail) items(metroTab).get(at)).getId() != starred) at++;
        metroTab.scrollToPosition(at);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(DrawableRes.favorite_border, BusListFragmentTest.star(metroTab, at));
        // The star is tapped in the all tab; the favourite is stored by station id, as a string.
        page.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgFavorite).performClick();
        assertTrue(new FavoritesManager(host).isFavoriteStation(String.valueOf(((RouteDetail) near.get(1)).getStationId())));
        // A new holder bound at position 1 plays the part of a recycled row; its distance text
        // ends in "m".
        RecyclerView.ViewHolder reused = page.getAdapter().createViewHolder(page, page.getAdapter().getItemViewType(1));
        ((RecyclerView.Adapter) page.getAdapter()).bindViewHolder(reused, 1);
        TextView distance = reused.itemView.findViewById(R.id.txtEstDistancia);
        assertTrue(distance.getText().toString().endsWith("m"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After idling, the star in tab 1 shows as favourite too.
        assertEquals(DrawableRes.favorite, BusListFragmentTest.star(metroTab, at));

        // the map of the METRO tab
        ((ViewPager) host.findViewById(R.id.pager)).setCurrentItem(1);
        shadowOf(host).clickMenuItem(R.id.action_map);
        Intent map = shadowOf(host).getNextStartedActivity();
        assertEquals(BaseIxrivikMap.class.getName(), map.getComponent().getClassName());
        // With tab 1 selected, the map intent carries TYPE 4 and AGENCY "2".
        assertEquals(4, map.getIntExtra("TYPE", 0));
        assertEquals("2", map.getStringExtra("AGENCY"));

        // a station shows its lines; a line opens its stops; the map shows the station
        ((ViewPager) host.findViewById(R.id.pager)).setCurrentItem(0);
        idle();
        // Row 1 of the all tab is still the nearby Zócalo, so its station screen opens under that
        // name.
        page.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals("Zócalo", open.getStringExtra("ESTACION_NAME"));
        BaseIxrivikStation station = Robolectric.buildActivity(BaseIxrivikStation.class, open).setup().visible().get();
        idle();
        assertEquals("Zócalo", station.getSupportActionBar().getTitle());
        RecyclerView lines = station.findViewById(R.id.recyclerView);
        List<Object> journeys = items(lines);
        assertTrue(journeys.size() > 0);
        lines.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent stops = shadowOf(station).getNextStartedActivity();
        assertEquals(BaseIxrivikBusStops.class.getName(), stops.getComponent().getClassName());
        // Tapping a line passes its Journey id as BUS_ID to the stops screen.
        assertEquals(((Journey) journeys.get(0)).getId(), stops.getIntExtra("BUS_ID", 0));

        shadowOf(station).clickMenuItem(R.id.action_map);
        BaseIxrivikMap shown = Robolectric.buildActivity(BaseIxrivikMap.class, shadowOf(station).getNextStartedActivity()).setup().get();
        idle();
        boolean[] found = {false};
        ((SupportMapFragment) shown.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(googleMap -> {
            for (Marker marker : googleMap.getMarkers()) found[0] |= "Zócalo".equals(marker.getTitle());
        });
        idle();
        assertTrue(found[0]);

        // a row reused for a searched station, whose distance is unknown, shows none
        search.setQuery("Insurgentes", true);
        idle();
        ((RecyclerView.Adapter) page.getAdapter()).bindViewHolder(reused, 0);
        // The reused holder last showed a distance; binding it to a searched station with no
        // distance must clear that text to empty.
        assertEquals("", distance.getText().toString());
    }

    @Test
    public void aRefusedPermissionLeavesTheListWithTheMessage() {
        int before = items(recycler(0)).size();
        shadowOf(host).clickMenuItem(R.id.action_gps);
        // With no permission yet, the GPS item requests it with code 9000.
        assertEquals(9000, shadowOf(host).getLastRequestedPermission().requestCode);
        // refused once: the next tap shows the app's message
        shadowOf(host.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        shadowOf(host).clickMenuItem(R.id.action_gps);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(host.getString(R.string.gps_dialog_message), shadowOf(dialog).getMessage().toString());
        assertEquals(before, items(recycler(0)).size());
    }

    private StationsFragment stations() {
        return (StationsFragment) host.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Looks the page up through the pager's TabPagerAdapter, so it only works once that page's
     * fragment has a view.
     */
    private RecyclerView recycler(int tab) {
        TabPagerAdapter pages = (TabPagerAdapter) ((ViewPager) stations().getView().findViewById(R.id.pager)).getAdapter();
        return pages.getFragment(tab).getView().findViewById(R.id.recyclerView);
    }
}
