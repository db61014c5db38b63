/*
 * Shows a list of transit stops in one of two shapes chosen by the integer resource read in
 * onAttach: type 1 or 2 builds a tabbed pager whose pages receive searches and location fixes, and
 * type 5 builds a single RecyclerView filled from a local stop database. onAttach must run before
 * onCreateView, because every later switch on type decides the layout, tabs, search routing and
 * GPS handling. In the list mode the fields items, results, listAdapter and dbHelper are shared
 * between the main thread and the AsyncTask background threads. LoadListTask creates the list and
 * adapter first; searches and nearby lookups then clear and refill that same list in place. The
 * last GPS position is kept as text and passed to the map screen when a stop is tapped.
 */
package app.bus.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixrivik.objects.Config;
import com.ixrivik.objects.Stop;
import com.ixrivik.util.LocationPermissions;
import com.ixrivik.util.MainLooperLocationTracker;

import app.adapter.TabPagerAdapter;
import app.adapter.TransportListAdapter;
import app.ads2.BusRouteDatabase;
import app.helpers.ActionBarHelper;
import app.helpers.AppUtils;
import app.helpers.DividerItemDecoration;
import app.holders.ServiceItem;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.MenuIds;
import app.res.ResourceIds;
import app.res.StringRes;
import app.ui.FragmentHostActivity;

import java.util.ArrayList;
import java.util.List;

public class StationListFragment extends Fragment {
    /**
     * Holds "latitude,longitude" from the last accepted fix, e.g. 4.6 and -74.08 become
     * "4.6,-74.08". It stays empty until showNearbyResults runs, and a stop tap only adds it to
     * the map intent when it is non-empty.
     */
    private String lastCoordinates = "";
    /**
     * Resolved by class name in onAttach and used as the target of both map intents, for the
     * toolbar map item and for a stop tap.
     */
    public Class<?> mapActivityClass;
    /**
     * The exact list handed to listAdapter; searches and nearby results clear and refill this
     * object rather than replacing it, so the adapter keeps seeing the same list.
     */
    private List<Object> items;
    private TabPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private SearchView searchView;
    private BusRouteDatabase dbHelper;
    private TransportListAdapter listAdapter;
    /**
     * Last stop list read from the database; LoadListTask and SearchRoutesTask write it on
     * background threads.
     */
    private List<Stop> results;
    /**
     * Value of the appID integer resource: 1 and 2 select the tabbed pager, 5 the flat
     * database-backed list.
     */
    private int type;
    private AppUtils locationHelper;
    private ViewPager pager;


    /**
     * The tab to open travels in the arguments as PAGE and is applied when the pager is built in
     * onCreateView.
     */
    public static StationListFragment newInstance(int tabToSelect) {
        StationListFragment fragment = new StationListFragment();
        Bundle args = new Bundle();
        args.putInt("PAGE", tabToSelect);
        fragment.setArguments(args);
        return fragment;
    }

    public StationListFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof FragmentHostActivity) {
            FragmentHostActivity activity = (FragmentHostActivity) getActivity();
            activity.getSupportActionBar().setTitle(getString(StringRes.recharge_title));
            activity.setScreenName(getActivity(), "PuntosRecarga");
            LinearLayout adView = getView().findViewById(ResourceIds.lytFrgMain);
            activity.showBanner(adView);

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The resource id is looked up by name in the host package at runtime, so the same
        // fragment can read a value that each app build defines differently.
        int resId = getResources().getIdentifier("appID", "integer", context.getPackageName());
        type = getResources().getInteger(resId);
        try {
            // Loading the map activity by name lets this fragment start it without a compile-time
            // reference to that class.
            mapActivityClass = Class.forName("com.ixrivik.base.activity.BaseIxrivikMap");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // setupSearchView is called even when the action view is null, because it checks for null
        // itself.
        inflater.inflate(MenuIds.find_gps_map, menu);
        MenuItem searchMenu = menu.findItem(ResourceIds.action_search_toolbar);
        final SearchView s = (SearchView) androidx.core.view.MenuItemCompat.getActionView(searchMenu);
        setupSearchView(s);
        if (s != null) {

            // Replaces the collapsed search icon of the support SearchView with the app's own
            // drawable.
            ImageView searchButton = s.findViewById(androidx.appcompat.R.id.search_button);

            searchButton.setImageResource(DrawableRes.ic_search);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        switch (type) {
            case 1:
            case 2:
                rootView = inflater.inflate(LayoutRes.fragment_estaciones, container, false);
                break;
            case 5:
                rootView = inflater.inflate(LayoutRes.fragment_lista_buses, container, false);
                break;
        }
        // Kept for onOptionsItemSelected, which uses it to show the GPS dialog when no permission
        // rationale is needed.
        locationHelper = new AppUtils(getActivity());
        String[] tabTitles = null;
        // The toolbar from the inflated layout becomes the activity's support action bar, so the
        // options menu inflated above appears in it, and its up arrow acts as the back button.
        toolbar = rootView.findViewById(ResourceIds.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        switch (type) {
            case 1:
                // Type 1 gets four tab titles and type 2 three; the offscreen page limits below
                // match these counts.
                tabTitles = new String[]{getString(StringRes.stations_all), getString(StringRes.recharge_recharge), getString(StringRes.recharge_custom), "ServiBanca"};
                break;
            case 2:
                tabTitles = new String[]{getString(StringRes.stations_all), getString(StringRes.recharge_recharge), getString(StringRes.recharge_custom)};
                break;
        }

        switch (type) {
            case 1:
            case 2:

                pager = rootView.findViewById(ResourceIds.pager);
                if (type == 1) {
                    // A limit at or above the page count keeps every page's fragment alive while
                    // swiping, so the loops that push searches and locations to each page reach
                    // all of them.
                    pager.setOffscreenPageLimit(4);
                } else {
                    pager.setOffscreenPageLimit(3);
                }
                tabLayout = rootView.findViewById(ResourceIds.tabs);
                pagerAdapter = new TabPagerAdapter(getContext(), getChildFragmentManager(), tabTitles, 4, type);
                pager.setAdapter(pagerAdapter);
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                // Tabs are added in title order so tab i lines up with page i; the page-change
                // listener and the tab-selected listener below keep the two in step in both
                // directions.
                for (int i = 0; i < tabTitles.length; i++) {
                    TabLayout.Tab tab = tabLayout.newTab();
                    tab.setText(tabTitles[i]);
                    tabLayout.addTab(tab, i);

                }
                pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        pager.setCurrentItem(tab.getPosition());

                        AppUtils.hideKeyboard(getActivity());
                    }


                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                });
                pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        // Every scroll resets toolbar and tab strip to a translation of 0,
                        // bringing them back into view if they were moved, and closes the
                        // keyboard.
                        toolbar.animate().
                                translationY(0).
                                setInterpolator(new DecelerateInterpolator(2)).start();
                        tabLayout.animate().
                                translationY(0).
                                setInterpolator(new DecelerateInterpolator(2)).start();
                        AppUtils.hideKeyboard(getActivity());
                    }

                    @Override
                    public void onPageSelected(int position) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // The PAGE argument from newInstance picks the starting page; it is applied after
                // the adapter and listeners exist so the tab strip follows the same page.
                pager.setCurrentItem(getArguments().getInt("PAGE"));
                break;

            case 5:
                // dbHelper is only created in list mode, so showNearbyResults and
                // SearchRoutesTask, which lock and open it, are reached only for type 5.
                dbHelper = new BusRouteDatabase(getContext(), type, AppUtils.getVersionCode(getContext()));
                recyclerView = rootView.findViewById(ResourceIds.recyclerView);
                recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
                ActionBarHelper.getActionBarSize(getActivity());
                recyclerView.setHasFixedSize(true);
                LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(llm);
                // Loads all stops and builds the adapter off the main thread; the RecyclerView has
                // no adapter until that task's onPostExecute runs.
                new LoadListTask().execute();
                break;

        }


        return rootView;
    }




    @Override
    public void onDetach() {
        super.onDetach();
        // Stops location updates on detach so the callback registered by the GPS menu item no
        // longer fires for this fragment.
        MainLooperLocationTracker.stopUpdates();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == ResourceIds.action_gps) {
            MainLooperLocationTracker.getInstance(getActivity());
            // Location work starts only when permission is held and GPS is on; otherwise the user
            // is sent to the settings dialog, to the app's own GPS dialog, or to the permission
            // request, and has to tap the item again afterwards.
            if (!MainLooperLocationTracker.hasLocationPermission() || !LocationPermissions.isGpsEnabled()) {

                if (!LocationPermissions.isGpsEnabled()) {
                    MainLooperLocationTracker.requestLocationSettings(getActivity());
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) &&
                            !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                        locationHelper.showGpsDialog();
                    } else {
                        LocationPermissions.requestPermission(getActivity());
                    }
                }
                return false;
            }
            // Indeterminate dialog shown while waiting for a fix; cancelling it with back stops
            // the updates, while touches outside do not dismiss it.
            final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getString(StringRes.route_waiting_gps), true);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    MainLooperLocationTracker.stopUpdates();
                }
            });

            // Fixes keep arriving until one passes the accuracy check, e.g. 80 meters is ignored
            // and waiting continues, 35 meters is accepted. The accepted fix goes either to every
            // attached pager page with its index, or in list mode to showNearbyResults with tab 0.
            MainLooperLocationTracker.startUpdates(getActivity(), new LocationPermissions.LocationCallback() {
                @Override
                public void onLocationChanged(Location location) {
                    // Only use a fix that is accurate to within 50 meters
                    if (location.getAccuracy() < 50) {
                        MainLooperLocationTracker.stopUpdates();
                        // isRemoving guards against dismissing the dialog while the fragment is
                        // being torn down.
                        if (!isRemoving() && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        if (pagerAdapter != null) {
                            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                                PlacesFragment f = (PlacesFragment) pagerAdapter.getFragment(i);
                                if (f.isAdded()) {
                                    f.onLocationReceived(location, i);
                                }
                            }
                        } else if (listAdapter != null) {
                            switch (type) {
                                case 5:
                                    final int initialTab = 0;
                                    showNearbyResults(location, initialTab);
                                    break;

                            }
                        }
                    }
                }
            });


        } else if (id == ResourceIds.action_map) {
            Intent intent = new Intent(getContext(), mapActivityClass);
            // The map item opens the map with TYPE 6; tapping a stop uses TYPE 7 with that stop's
            // id.
            intent.putExtra("TYPE", 6);
            startActivity(intent);
        }


        // Always returns false, so the host activity still gets the item as well.
        return false;
    }


    /**
     * Records the fix as lastCoordinates, queries the stops near it for the given tab, and
     * replaces the list with a header row followed by those stops.
     */
    public void showNearbyResults(final Location location, final int initialTab) {
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();
        lastCoordinates = String.valueOf(latitude) + "," + String.valueOf(longitude);

            // The database is opened only for this query and closed right after. This runs on the
            // calling thread, into its own list, while a search may use the database in turn.
            List<Stop> results;
            synchronized (dbHelper) {
                dbHelper.open();
                results = dbHelper.getStopsNearby(latitude, longitude, initialTab);
                dbHelper.close();
            }
            // With no nearby stops, or before LoadListTask has created the list, the current rows
            // stay as they are. Removal is reported before clearing so the adapter still sees the
            // old row count.
            if (results != null && results.size() > 0 && items != null) {
                listAdapter.notifyItemRangeRemoved(0, items.size());
                items.clear();
                // The header row takes the puntos_header text and carries lastCoordinates as its
                // name, so it holds the position the list was built for.
                Config config = new Config(getText(StringRes.puntos_header));
                config.setName(lastCoordinates);
                config.setContext(getContext());
                items.add(config);
                items.addAll(results);
                listAdapter.setItems(items);
            }

    }




    /**
     * Stores the menu's search view and wires its query, close and focus listeners; a null view is
     * skipped entirely.
     */
    public void setupSearchView(SearchView s) {

        searchView = s;

        if (searchView != null) {

            searchView.requestFocus();
            searchView.setIconified(true);
            searchView.setMaxWidth(android.R.attr.width);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    // Nothing filters on each keystroke for any type; searching happens only on
                    // submit or close.
                    switch (type) {
                        case 1:
                        case 2:

                            break;

                    }

                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Single quotes are stripped before the query reaches the pages or the
                    // database, e.g. "O'Brien" becomes "OBrien".
                    query = query.replace("'", "");
                    switch (type) {
                        case 1:
                        case 2:
                            // In tab mode each page runs the search itself with its own index,
                            // only while this fragment is attached and the pager exists.
                            if (isAdded() && pagerAdapter != null) {

                                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                                    PlacesFragment f = (PlacesFragment) pagerAdapter.getFragment(i);
                                    f.searchPlaces(query, i);
                                }

                            }
                            break;

                        case 5:
                            final int initialTab = 0;
                            runSearch(query, initialTab);

                            break;

                    }
                    return false;

                }
            });
            // Closing the search sends an empty query, to every page or to runSearch, to bring
            // back the unfiltered results.
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {

                @Override
                public boolean onClose() {
                    switch (type) {
                        case 1:
                        case 2:
                            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                                PlacesFragment f = (PlacesFragment) pagerAdapter.getFragment(i);
                                f.searchPlaces("", i);
                            }
                            break;

                        case 5:
                            final int initialTab = 0;
                            runSearch("", initialTab);
                            break;
                    }
                    return false;
                }


            });
            searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Forces the soft keyboard open when the search field gains focus.
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    }
                }
            });

        }
    }


    /**
     * A new task is created per call because an AsyncTask instance can only be executed once.
     */
    public void runSearch(String query, int currentTab) {
        new SearchRoutesTask(currentTab, query).execute();
    }

    /**
     * Reads every stop with getStops(0) on a background thread, copies them into a fresh items
     * list, and builds the adapter with its tap handler; onPostExecute then attaches that adapter
     * on the main thread.
     */
    public class LoadListTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {

            dbHelper.open();
            results = dbHelper.getStops(0);
            dbHelper.close();
            // A new list replaces any earlier one, and each Stop is copied into it as a row.
            items = new ArrayList<Object>();

            for (Stop place : results) {
                items.add(place);
            }
            // The adapter is built only while the fragment is attached, because it needs the
            // activity; otherwise listAdapter stays null.
            if (isAdded()) {

                listAdapter = new TransportListAdapter(
                        getActivity(), items, dbHelper, new TransportListAdapter.ItemActionListener() {

                    @Override
                    public void onItemAction(Object item, int position) {

                        // A stop tap opens the map with TYPE 7 and the stop id, plus the last
                        // coordinates once a fix has been taken.
                        if (item instanceof Stop) {
                            Stop place = (Stop) item;
                            Intent intent = new Intent(getContext(), mapActivityClass);
                            intent.putExtra("TYPE", 7);
                            intent.putExtra("TULLAVE_ID", place.getId());
                            if(lastCoordinates.length() > 0){
                                intent.putExtra("TULLAVE_MYCOORD", lastCoordinates);
                            }
                            getContext().startActivity(intent);
                        } else if (item instanceof ServiceItem) {
                            // Open the app if installed, otherwise its store page
                            try {
                                // If the package is not installed, the launch intent is null and
                                // startActivity throws, which falls through to the store link; if
                                // no app handles the store link either, the web page is opened.
                                Intent launchIntent = getContext().getPackageManager().getLaunchIntentForPackage("com.resultadodelaloteria.resultadoloteriascolombia");
                                startActivity(launchIntent);
                            } catch (Exception ex) {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=com.resultadodelaloteria.resultadoloteriascolombia")));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,

                                            android.net.Uri.parse("https://play.google.com/store/apps/details?id=com.resultadodelaloteria.resultadoloteriascolombia")));
                                }
                            }
                        }
                    }
                });

            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // The adapter is attached only when the view was built with a RecyclerView, i.e. in
            // list mode.
            if (recyclerView != null) {
                recyclerView.setAdapter(listAdapter);
                getActivity();
            }
        }
    }

    /**
     * Runs a stop search on a background thread and then replaces the list rows on the main
     * thread; searchType is the tab index passed through runSearch.
     */
    public class SearchRoutesTask extends AsyncTask {
        private int searchType = -1;
        private String query;


        public SearchRoutesTask(int searchType, String query) {
            this.searchType = searchType;
            this.query = query;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Locking on dbHelper keeps this open, query and close sequence from interleaving with
            // the one in showNearbyResults.
            synchronized (dbHelper) {
                dbHelper.open();
                // This writes the shared results field, read back in onPostExecute.
                results = dbHelper.searchStops(searchType, query);
                dbHelper.close();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // The old rows are removed and the list refilled with the search results alone,
            // without the header row that showNearbyResults adds; a null result leaves the list
            // empty, e.g. 12 matches give 12 rows.
            if (listAdapter != null) {
                listAdapter.notifyItemRangeRemoved(0,
                        items.size());
                items.clear();
            }
            if (results != null) {
                items.addAll(results);
            }
            if (listAdapter != null) {
                listAdapter.setItems(items);
            }
        }
    }
}
