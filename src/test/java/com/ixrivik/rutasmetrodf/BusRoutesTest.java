package com.ixrivik.rutasmetrodf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.ixrivik.base.activity.BaseIxrivikBusStops;
import com.ixrivik.base.activity.BaseIxrivikMap;
import com.ixrivik.objects.Journey;
import com.ixrivik.objects.RouteDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.adapter.TransportListAdapter;
import app.bus.fragments.BusListFragment;
import app.res.DrawableRes;
import app.res.ResourceIds;

/** Issue 5: Home's bus card lists the lines; search, star, a line's stops and its map. */
@RunWith(RobolectricTestRunner.class)
public class BusRoutesTest {

    static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { }
        }
    }

    static <T extends AppCompatActivity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        idle();
        return activity;
    }

    static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** The rows of the list's first tab (all systems). */
    static RecyclerView allTab(AppCompatActivity list) {
        BusListFragment buses = (BusListFragment) list.getSupportFragmentManager().findFragmentById(ResourceIds.container);
        return buses.adapter.getFragment(0).getView().findViewById(ResourceIds.recyclerView1);
    }

    static List<String> lines(RecyclerView rows) {
        List<String> lines = new ArrayList<>();
        for (Object item : ((TransportListAdapter) rows.getAdapter()).getItems()) {
            lines.add(((Journey) item).getTitle() + ": " + ((Journey) item).getCode());
        }
        return lines;
    }

    static SearchView searchView(View view) {
        if (view instanceof SearchView) return (SearchView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = searchView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static int star(RecyclerView rows, int row) {
        ImageView star = rows.getChildAt(row).findViewById(ResourceIds.imgFavorite);
        return shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void busCardListsSearchesStarsAndOpensALineWithItsMap() throws Exception {
        Activity home = StartApp.launch();
        ((RecyclerView) home.findViewById(ResourceIds.recyclerView)).getChildAt(1).performClick();
        Intent listIntent = next(home);
        ActivityFragment list = start(ActivityFragment.class, listIntent);
        RecyclerView rows = allTab(list);
        assertEquals(22, lines(rows).size());
        assertEquals("Línea 1: Chapultepec - San Lázaro", lines(rows).get(0));

        // search from the toolbar narrows the list; the close button on an empty search shows all
        SearchView search = searchView(list.getWindow().getDecorView());
        search.findViewById(androidx.appcompat.R.id.search_button).performClick();
        search.setQuery("Tren", true);
        idle();
        assertEquals(List.of("Tren Suburbano: Buenavista - Cuautitlán", "Tren Suburbano: Cuautitlán - Buenavista",
                "Tren Ligero: Tasqueña - Estadio Azteca", "Tren Ligero: Estadio Azteca - Tasqueña"), lines(rows));
        search.setQuery("", false);
        View close = search.findViewById(androidx.appcompat.R.id.search_close_btn);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        idle();
        assertEquals(22, lines(rows).size());

        // the star marks the line and stays marked when the screen opens again
        assertEquals(DrawableRes.favorite_border, star(rows, 0));
        rows.getChildAt(0).findViewById(ResourceIds.imgFavorite).performClick();
        assertEquals(DrawableRes.favorite, star(rows, 0));
        list.finish();
        list = start(ActivityFragment.class, listIntent);
        rows = allTab(list);
        assertEquals(DrawableRes.favorite, star(rows, 0));

        // a line opens its stops in order, and its map shows the path and the stops
        rows.getChildAt(0).performClick();
        Intent stopsIntent = next(list);
        assertEquals(1, stopsIntent.getIntExtra("BUS_ID", 0));
        BaseIxrivikBusStops stops = start(BaseIxrivikBusStops.class, stopsIntent);
        assertEquals("Línea 1", stops.getSupportActionBar().getTitle());
        List<String> names = new ArrayList<>();
        for (Object stop : ((TransportListAdapter) ((RecyclerView) stops.findViewById(ResourceIds.recyclerView)).getAdapter()).getItems()) {
            names.add(((RouteDetail) stop).getName());
        }
        assertEquals(List.of("Chapultepec", "Sevilla", "Insurgentes", "Cuauhtémoc", "Balderas", "Salto del Agua",
                "Isabel la Católica", "Pino Suárez", "Merced", "Candelaria", "San Lázaro"), names);

        shadowOf(stops).clickMenuItem(ResourceIds.action_map);
        BaseIxrivikMap map = start(BaseIxrivikMap.class, next(stops));
        GoogleMap[] google = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(ResourceIds.map)).getMapAsync(m -> google[0] = m);
        idle();
        assertEquals(11, google[0].getPolylines().get(0).getPoints().size());
        List<String> titles = new ArrayList<>();
        for (com.google.android.gms.maps.model.Marker marker : google[0].getMarkers()) titles.add(marker.getTitle());
        assertTrue(titles.containsAll(List.of("1. Chapultepec", "6. Salto del Agua", "11. San Lázaro")));
    }
}
