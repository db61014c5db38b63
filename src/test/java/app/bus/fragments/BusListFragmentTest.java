package app.bus.fragments;

import static com.ixrivik.TestSupport.items;
import static com.ixrivik.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivik.objects.Journey;
import com.ixrivik.rutasmetrodf.ActivityFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.helpers.ActionBarHelper;
import app.helpers.HideOnScrollListener;
import app.res.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class BusListFragmentTest {

    private static List<String> titles(BusListFragment buses, int page) {
        RecyclerView rows = buses.adapter.getFragment(page).getView().findViewById(ResourceIds.recyclerView1);
        List<String> titles = new ArrayList<>();
        for (Object item : items(rows)) titles.add(((Journey) item).getTitle());
        return titles;
    }

    @Test
    public void aSearchKeepsToEachTabsSystemUnlessAllLinesIsChecked() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityFragment.class).putExtra("TYPE", 1).putExtra("POSITION", 0);
        ActivityFragment activity = Robolectric.buildActivity(ActivityFragment.class, intent).setup().visible().get();
        settle();
        BusListFragment buses = (BusListFragment) activity.getSupportFragmentManager().findFragmentById(ResourceIds.container);
        SearchView search = (SearchView) activity.findViewById(androidx.appcompat.R.id.search_bar).getParent();
        search.setIconified(false);
        search.setQuery("Tren", true);
        settle();
        assertEquals(4, titles(buses, 0).size());
        assertTrue(titles(buses, 1).isEmpty());
        assertEquals(List.of("Tren Ligero", "Tren Ligero"), titles(buses, 4));

        ((CheckBox) buses.getView().findViewById(ResourceIds.checkBuses)).setChecked(true);
        settle();
        assertEquals(List.of("Tren Suburbano", "Tren Suburbano", "Tren Ligero", "Tren Ligero"), titles(buses, 1));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("buscar_por_todos_buses", false));
    }

    @Test
    public void aFastScrollLeavesTheToolbarWhollyHidden() {
        int[] offset = {0};
        boolean[] hidden = {false};
        HideOnScrollListener listener = new HideOnScrollListener(RuntimeEnvironment.getApplication()) {
            @Override public void onHide() { hidden[0] = true; }
            @Override public void onShow() { }
            @Override public void onOffsetChanged(int scrollOffset) { offset[0] = scrollOffset; }
        };
        int bar = ActionBarHelper.getActionBarSize(RuntimeEnvironment.getApplication());
        listener.onScrolled(null, 0, bar - 6);
        listener.onScrolled(null, 0, bar);
        listener.onScrollStateChanged(null, RecyclerView.SCROLL_STATE_IDLE);
        assertTrue(bar > 0 && (hidden[0] || offset[0] == bar));
    }
}
