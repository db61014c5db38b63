/*
 * Drives the bus list screen in ActivityFragment through its tabbed pager, reading each tab's
 * RecyclerView rows as Journey items. One test shows that a search stays within each tab's own
 * system until the all-lines box is checked, and that toggling the menu items does not pile up
 * page listeners. Another shows that starring a line in one tab updates its star in the all tab,
 * even when that tab is headed by an exception-day label. A third feeds scroll deltas to
 * HideOnScrollListener directly.
 */
package app.bus.fragments;

import static com.ixrivik.TestSupport.items;
import static com.ixrivik.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.CheckBox;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixrivik.objects.Journey;
import com.ixrivik.objects.LabelHolder;
import com.ixrivik.rutasmetrodf.ActivityFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.res.DrawableRes;
import app.helpers.ActionBarHelper;
import app.helpers.HideOnScrollListener;
import app.res.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class BusListFragmentTest {

    /**
     * Every row is cast to Journey, so this only works on pages without label rows.
     */
    private static List<String> titles(BusListFragment buses, int page) {
        RecyclerView rows = buses.adapter.getFragment(page).getView().findViewById(ResourceIds.recyclerView1);
        List<String> titles = new ArrayList<>();
        for (Object item : items(rows)) titles.add(((Journey) item).getTitle());
        return titles;
    }

    @Test
    public void aSearchKeepsToEachTabsSystemUnlessAllLinesIsChecked() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityFragment.class).putExtra("TYPE", 1).putExtra("POSITION", 0);
        ActivityFragment activity = Robolectric.buildActivity(ActivityFragment.class, intent).setup().visible().get();
        settle();
        BusListFragment buses = (BusListFragment) activity.getSupportFragmentManager().findFragmentById(ResourceIds.container);
        // The search bar view's parent is the SearchView itself.
        SearchView search = (SearchView) activity.findViewById(androidx.appcompat.R.id.search_bar).getParent();
        // The view is expanded first; the query is then submitted, not just typed.
        search.setIconified(false);
        search.setQuery("Tren", true);
        settle();
        // Tab 0 gets all 4 matches, tab 1 none and tab 4 just its own two rows, so each tab
        // filters within its own system.
        assertEquals(4, titles(buses, 0).size());
        assertTrue(titles(buses, 1).isEmpty());
        assertEquals(List.of("Tren Ligero", "Tren Ligero"), titles(buses, 4));

        ((CheckBox) buses.getView().findViewById(ResourceIds.checkBuses)).setChecked(true);
        settle();
        assertEquals(List.of("Tren Suburbano", "Tren Suburbano", "Tren Ligero", "Tren Ligero"), titles(buses, 1));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("buscar_por_todos_buses", false));

        // the all and in-service items rebuild the tabs without piling up the pager's listeners
        int listeners = pageListeners(buses.pager);
        shadowOf(activity).clickMenuItem(ResourceIds.action_service);
        settle();
        shadowOf(activity).clickMenuItem(ResourceIds.action_all);
        settle();
        assertEquals(listeners, pageListeners(buses.pager));
    }

    @Test
    public void aLineStarredInOneTabShowsItsStarInTheAllTabAlsoUnderTheExceptionDayLabel() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("exception_days", today + ",3").putString("exception_days_message", "Hoy $1 opera como $2").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityFragment.class).putExtra("TYPE", 1).putExtra("POSITION", 0);
        ActivityFragment activity = Robolectric.buildActivity(ActivityFragment.class, intent).setup().visible().get();
        settle();
        BusListFragment buses = (BusListFragment) activity.getSupportFragmentManager().findFragmentById(ResourceIds.container);
        RecyclerView metro = buses.adapter.getFragment(1).getView().findViewById(ResourceIds.recyclerView1);
        RecyclerView all = buses.adapter.getFragment(0).getView().findViewById(ResourceIds.recyclerView1);
        assertTrue(items(all).get(0) instanceof LabelHolder);
        // The search starts at 1, past the label row, and skips any non-Journey rows until it
        // finds the line shown at row 1 of tab 1; it throws if that line is missing.
        int line = ((Journey) items(metro).get(1)).getId(), at = 1;
        while (!(items(all).get(at) instanceof Journey) || ((Journey) items(all).get(at)).getId() != line) at++;
        // Scrolling lays the row out so a view holder exists; idling one second lets the layout
        // run.
        all.scrollToPosition(at);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(DrawableRes.favorite_border, star(all, at));

        // The star is tapped in tab 1; the all tab's row must then change from favorite_border to
        // favorite without being touched.
        metro.findViewHolderForAdapterPosition(1).itemView.findViewById(ResourceIds.imgFavorite).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(DrawableRes.favorite, star(all, at));
    }

    static int star(RecyclerView rows, int at) {
        ImageView star = rows.findViewHolderForAdapterPosition(at).itemView.findViewById(ResourceIds.imgFavorite);
        // Returns the drawable resource id the star image was created from, which is what the
        // tests compare.
        return shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    private static int pageListeners(ViewPager pager) throws Exception {
        // The list of page listeners is a private field of ViewPager, read by reflection.
        Field listeners = ViewPager.class.getDeclaredField("mOnPageChangeListeners");
        listeners.setAccessible(true);
        return ((List<?>) listeners.get(pager)).size();
    }

    @Test
    public void aFastScrollLeavesTheToolbarWhollyHidden() {
        // One-element arrays let the anonymous listener write results the test can read.
        int[] offset = {0};
        boolean[] hidden = {false};
        HideOnScrollListener listener = new HideOnScrollListener(RuntimeEnvironment.getApplication()) {
            @Override public void onHide() { hidden[0] = true; }
            @Override public void onShow() { }
            @Override public void onOffsetChanged(int scrollOffset) { offset[0] = scrollOffset; }
        };
        int bar = ActionBarHelper.getActionBarSize(RuntimeEnvironment.getApplication());
        // Two scrolls total 2 × bar − 6, which is more than one bar height whenever the bar is
        // taller than 6 px.
        listener.onScrolled(null, 0, bar - 6);
        listener.onScrolled(null, 0, bar);
        listener.onScrollStateChanged(null, RecyclerView.SCROLL_STATE_IDLE);
        // Passing requires a positive bar size and either a hide call or an offset equal to the
        // full bar height.
        assertTrue(bar > 0 && (hidden[0] || offset[0] == bar));
    }
}
