/*
 * Walks the bus flow from the launched Home screen. The bus card opens ActivityFragment, whose
 * first tab lists 22 lines; a search cleared with the close button brings them all back. The star
 * toggles a favourite that survives reopening, and a row opens BaseIxrivikBusStops, whose map item
 * starts BaseIxrivikMap. Each assertion reads the intent recorded by the click just before it, so
 * the steps must run in this order.
 */
package com.ixrivik.rutasmetrodf;

import static com.ixrivik.TestSupport.items;
import static com.ixrivik.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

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

import app.bus.fragments.BusListFragment;
import app.res.DrawableRes;
import app.res.ResourceIds;

/** Bus lines: Home's bus card lists the lines; closing a search, star, a line's stops and its map button. */
@RunWith(RobolectricTestRunner.class)
public class BusRoutesTest {

    /**
     * Builds, sets up and shows the activity, then runs TestSupport.settle before returning it, so
     * the first reads see the screen after settling.
     */
    static <T extends AppCompatActivity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        settle();
        return activity;
    }

    /**
     * Pops the oldest started intent not yet read, so each call consumes one; it returns null when
     * nothing was started.
     */
    static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** The rows of the list's first tab (all systems). */
    static RecyclerView allTab(AppCompatActivity list) {
        // The tab's view must already exist here, since getView is null for a tab fragment whose
        // view has not been created.
        BusListFragment buses = (BusListFragment) list.getSupportFragmentManager().findFragmentById(ResourceIds.container);
        return buses.adapter.getFragment(0).getView().findViewById(ResourceIds.recyclerView1);
    }

    static List<String> lines(RecyclerView rows) {
        List<String> lines = new ArrayList<>();
        for (Object item : items(rows)) {
            // Each row becomes "title: code", for example "Línea 1: Chapultepec - San Lázaro", so
            // one string checks both fields.
            lines.add(((Journey) item).getTitle() + ": " + ((Journey) item).getCode());
        }
        return lines;
    }

    /**
     * Depth-first walk of the view tree that returns the first SearchView it meets, or null if
     * there is none.
     */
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
        // row indexes laid-out children, not adapter positions, so it only works for rows on
        // screen. The resource id the drawable was created from tells favorite apart from
        // favorite_border.
        ImageView star = rows.getChildAt(row).findViewById(ResourceIds.imgFavorite);
        return shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void busCardListsSearchesStarsAndOpensALineWithItsMap() throws Exception {
        Activity home = StartApp.launch();
        ((RecyclerView) home.findViewById(ResourceIds.recyclerView)).getChildAt(1).performClick();
        // Child 1 of Home's list is the bus card; the intent its click started is popped here and
        // reused to reopen the list later.
        Intent listIntent = next(home);
        ActivityFragment list = start(ActivityFragment.class, listIntent);
        RecyclerView rows = allTab(list);
        assertEquals(22, lines(rows).size());
        assertEquals("Línea 1: Chapultepec - San Lázaro", lines(rows).get(0));

        // after a search from the toolbar, the close button on an empty search shows all
        SearchView search = searchView(list.getWindow().getDecorView());
        search.findViewById(androidx.appcompat.R.id.search_button).performClick();
        // Submitting "Tren" filters the list. The query is then cleared without submitting, which
        // is the case where the close button must stay visible and its click must restore all 22
        // lines.
        search.setQuery("Tren", true);
        settle();
        search.setQuery("", false);
        View close = search.findViewById(androidx.appcompat.R.id.search_close_btn);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        settle();
        assertEquals(22, lines(rows).size());

        // the star marks the line and stays marked when the screen opens again
        assertEquals(DrawableRes.favorite_border, star(rows, 0));
        rows.getChildAt(0).findViewById(ResourceIds.imgFavorite).performClick();
        assertEquals(DrawableRes.favorite, star(rows, 0));
        // Finishing and restarting with the same intent checks that the star state comes from
        // storage, not from the old views.
        list.finish();
        list = start(ActivityFragment.class, listIntent);
        rows = allTab(list);
        assertEquals(DrawableRes.favorite, star(rows, 0));

        // a line opens its stops in order, and its map button the line's map
        rows.getChildAt(0).performClick();
        Intent stopsIntent = next(list);
        // Clicking the first row must pass BUS_ID 1 to the stops screen.
        assertEquals(1, stopsIntent.getIntExtra("BUS_ID", 0));
        BaseIxrivikBusStops stops = start(BaseIxrivikBusStops.class, stopsIntent);
        assertEquals("Línea 1", stops.getSupportActionBar().getTitle());
        List<String> names = new ArrayList<>();
        for (Object stop : items(stops.findViewById(ResourceIds.recyclerView))) {
            names.add(((RouteDetail) stop).getName());
        }
        assertEquals(List.of("Chapultepec", "Sevilla", "Insurgentes", "Cuauhtémoc", "Balderas", "Salto del Agua",
                "Isabel la Católica", "Pino Suárez", "Merced", "Candelaria", "San Lázaro"), names);

        // The menu item is triggered through the shadow rather than by finding and clicking its
        // view.
        shadowOf(stops).clickMenuItem(ResourceIds.action_map);
        Intent map = next(stops);
        assertEquals(BaseIxrivikMap.class.getName(), map.getComponent().getClassName());
        // The map intent must carry TYPE 3 and the same BUS_ID the stops screen received.
        assertEquals(3, map.getIntExtra("TYPE", 0));
        assertEquals(1, map.getIntExtra("BUS_ID", 0));
    }
}
