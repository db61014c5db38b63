/*
 * Drives the favourites screen through the drawer in Robolectric and checks its two pages: tab 0
 * lists starred lines and tab 1 lists starred stations. Favourites are starred with
 * FavoritesManager under a signed-in user on a simulated validated network. The screen is then
 * read back through FavoritesFragment's pager, and the same tests check the pruned preference
 * string, the uploaded Firestore field, the activities a row click starts, and unstarring. The
 * other tests cover leaving the screen for home, and leaving it before its background loads have
 * run.
 */
package com.ixrivik.rutasmetrodf;

import static com.ixrivik.TestSupport.items;
import static com.ixrivik.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.ixrivik.base.activity.BaseIxrivikBusStops;
import com.ixrivik.base.activity.BaseIxrivikStation;
import com.ixrivik.objects.Journey;
import com.ixrivik.objects.RouteDetail;
import com.ixrivik.util.FavoritesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.List;

import app.bus.fragments.BusStopListFragment;
import app.bus.fragments.FavoritesFragment;
import app.res.ResourceIds;

/** Favourites: the drawer's favourite lines and stations. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * Selects the favourites item each time so the fragment is rebuilt and its lists reload from
     * current preferences, then settles pending work before reading page `page`.
     */
    static RecyclerView tab(Home home, int page) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_favorites, 0);
        settle();
        return page(home, page);
    }

    /** A tab of the favourites shown now. */
    static RecyclerView page(Home home, int page) {
        // The cast throws if the drawer action did not put a FavoritesFragment into the container.
        FavoritesFragment favorites = (FavoritesFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
        // The page's fragment must already have a view; getView() is null before the pager has
        // created it.
        return favorites.pagerAdapter.getFragment(page).getView().findViewById(ResourceIds.recyclerView);
    }

    static List<String> names(RecyclerView rows) {
        List<String> names = new ArrayList<>();
        for (Object item : items(rows)) {
            // Line rows are Journey objects named by code, and every other row is cast to
            // RouteDetail, so a row of any third type throws ClassCastException.
            names.add(item instanceof Journey ? ((Journey) item).getCode() : ((RouteDetail) item).getName());
        }
        return names;
    }

    @Test
    public void starredLinesAndStationsShowOpenAndLeaveWhenUnstarred() {
        Home home = Robolectric.buildActivity(Home.class).setup().visible().get();
        // A fresh install has no favourites, so both pages start empty.
        assertEquals(0, tab(home, 0).getAdapter().getItemCount());
        assertEquals(0, tab(home, 1).getAdapter().getItemCount());

        // a signed-in user on a network stars two lines, a line the data no longer has, and two stations
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An online, validated network is given to the active network, so code that checks
        // connectivity sees the device as online.
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), online);
        // The user id stored here picks the Firestore document read back below, userAccount/uid-1.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putString("firebaseUserId", "uid-1").commit();
        FavoritesManager favorites = new FavoritesManager(home);
        for (int line : new int[]{3, 999, 11}) favorites.toggleFavorite(line);
        for (int station : new int[]{5, 2}) favorites.toggleStation(station);

        RecyclerView lines = tab(home, 0);
        assertEquals(List.of("Normal - Viaducto", "Buenavista - Cuautitlán"), names(lines));
        // page() reads the stations tab of the screen already shown, without reopening the
        // fragment.
        RecyclerView stations = page(home, 1);
        assertEquals(2, names(stations).size());
        assertTrue(names(stations).contains("Balderas"));

        // the missing line is pruned and the cleaned list uploaded
        assertEquals("3;11", PreferenceManager.getDefaultSharedPreferences(home).getString("favorites", ""));
        // A one-element array lets the completion lambda hand back a value, since lambdas cannot
        // assign local variables.
        Object[] uploaded = new Object[1];
        Task<DocumentSnapshot> document = FirebaseFirestore.getInstance().collection("userAccount").document("uid-1").get();
        document.addOnCompleteListener(task -> uploaded[0] = task.getResult().get("buses"));
        // The listener only runs once settle() drains the pending task callbacks.
        settle();
        assertEquals("3;11", uploaded[0]);

        // a line opens its stops, a station its screen
        lines.getChildAt(0).performClick();
        Intent stops = shadowOf(home).getNextStartedActivity();
        assertEquals(BaseIxrivikBusStops.class.getName(), stops.getComponent().getClassName());
        assertEquals(3, stops.getIntExtra("BUS_ID", 0));
        stations.getChildAt(0).performClick();
        Intent station = shadowOf(home).getNextStartedActivity();
        // The station screen is not started automatically, so it is built from the captured intent
        // to check that it shows the clicked row's name.
        BaseIxrivikStation opened = Robolectric.buildActivity(BaseIxrivikStation.class, station).setup().get();
        assertEquals(names(stations).get(0), opened.getSupportActionBar().getTitle());

        // unstarred, they leave the lists
        lines.getChildAt(0).findViewById(ResourceIds.imgFavorite).performClick();
        stations.getChildAt(0).findViewById(ResourceIds.imgFavorite).performClick();
        assertEquals(List.of("Buenavista - Cuautitlán"), names(tab(home, 0)));
        assertEquals(1, names(tab(home, 1)).size());
    }

    @Test
    public void favouritesLeftForHomeLeaveNoPageBehind() {
        Home home = Robolectric.buildActivity(Home.class).setup().visible().get();
        assertEquals(0, tab(home, 0).getAdapter().getItemCount());
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_home, 0);
        settle();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof BusStopListFragment);
        }
    }

    @Test
    public void favouritesLeftBeforeTheirListsLoad() {
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup().visible();
        settle();
        List<Runnable> loads = new ArrayList<>();
        // AsyncTask work is captured in `loads` instead of being run, so the lists cannot load
        // before the activity is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ((NavigationView) controller.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_favorites, 0);
        settle();
        controller.pause().stop().destroy();
        // The captured loads run only after destruction, which checks that a late result on a dead
        // screen does not crash.
        for (Runnable load : loads) load.run();
        settle();
        // One load was captured for each of the two tabs.
        assertEquals(2, loads.size());
    }
}
