package com.ixrivik.rutasmetrodf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.navigation.NavigationView;
import com.ixrivik.objects.MenuItem2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Start: the launcher's splash opens Home with its drawer, guest header and card grid. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    @Test
    public void splashOpensHomeWithDrawerAndCards() throws Exception {
        Activity screen = StartApp.launch();
        assertTrue(screen instanceof Home);

        Menu drawer = ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu();
        for (int id : new int[]{R.id.nav_home, R.id.nav_favorites, R.id.nav_settings, R.id.nav_feedback,
                R.id.nav_about, R.id.nav_term_and_condition}) {
            assertTrue(drawer.findItem(id).isVisible());
        }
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
        for (int i = 0; i < decor.getChildCount(); i++) tutorial |= decor.getChildAt(i) instanceof TapTargetView;
        assertTrue(tutorial);
    }
}
