/*
 * Shows a station list in one of two layouts, chosen by appType, which onAttach reads from the
 * "appID" resource. When appType is 4 or 5, a single grid RecyclerView is filled by
 * LoadStationsTask from BusRouteDatabase and refreshed by SearchTask or loadStationsNear. When
 * appType is 1, 2 or 3, a tabbed ViewPager of child pages is built, and search and location
 * results are forwarded to each page cast to StationListFragment2. After loading, the fragment
 * registers itself with the application's tracker; onDestroy unregisters it, and onComplete
 * removes the list item the tracker reports. The fields items, stations and adapter are shared by
 * the background tasks and the UI callbacks.
 */
package app.bus.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.l4digital.fastscroll.FastScrollRecyclerView;
import com.ixrivik.application.IxrivikApp;
import com.ixrivik.objects.Config;
import com.ixrivik.objects.PreferencesManager;
import com.ixrivik.objects.RouteDetail;
import com.ixrivik.util.FavoritesManager;
import com.ixrivik.util.LocationPermissions;
import com.ixrivik.util.MainLooperLocationTracker;

import java.util.ArrayList;
import java.util.List;

import app.ads2.BusRouteDatabase;
import app.adapter.TabPagerAdapter;
import app.adapter.TransportListAdapter;
import app.helpers.ActionBarHelper;
import app.helpers.AdRateHelper;
import app.helpers.AppUtils;
import app.helpers.CompletionListener;
import app.helpers.HideOnScrollListener;
import app.holders.ServiceItem;
import app.res.DimenRes;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.MenuIds;
import app.res.ResourceIds;
import app.res.StringRes;
import app.ui.FragmentHostActivity;

public class StationsFragment extends Fragment implements CompletionListener {
    /**
     * The list behind the grid adapter: LoadStationsTask replaces it outright, while search and
     * location results clear it and refill it in place.
     */
    private List<Object> items;
    private FastScrollRecyclerView recyclerView;
    private TransportListAdapter adapter;
    private TabPagerAdapter pagerAdapter;

    /**
     * Resolved by name in onAttach; it stays null if the class lookup fails.
     */
    public Class<?> stationActivity;
    private Class<?> mapActivity;

    private ViewPager pager;

    private int appType;
    private BusRouteDatabase stationDb;
    /**
     * Holds the last database result; SearchTask and LoadStationsTask both write it, and
     * loadStationsNear uses a local list instead.
     */
    private List<RouteDetail> stations;

    private Toolbar toolbar;
    /**
     * Holds the action bar height, which is how far onHide slides the toolbar and tabs up.
     */
    private int toolbarOffset;
    private AppUtils locationHelper;
    /**
     * Holds the last location as "latitude,longitude"; for example, 1.5 and 2.25 give "1.5,2.25",
     * which becomes the name of the header item.
     */
    private String lastLatLng = "";
    private int removedPosition;
    private TabLayout tabLayout;
    private SearchView searchView;

    public StationsFragment() {
        new ArrayList<>();
    }

    /**
     * The "PAGE" argument selects the first tab shown in the tabbed layout.
     */
    public static StationsFragment newInstance(int selectedTab) {
        StationsFragment fragment = new StationsFragment();
        Bundle args = new Bundle();
        args.putInt("PAGE", selectedTab);
        fragment.setArguments(args);

        // A retained instance survives activity re-creation, so the fields and the running tasks
        // stay tied to the same object.
        fragment.setRetainInstance(true);
        return fragment;
    }

    // Removes the list item at the position the tracker reports for this fragment
    @Override
    public void onComplete() {
        // The tracker knows this fragment only after LoadStationsTask.onPostExecute registers it;
        // the Integer cast unboxes the reported position before removing that adapter row.
        if (((IxrivikApp) getActivity().getApplication()).tracker != null) {
            removedPosition = (Integer) ((IxrivikApp) getActivity().getApplication()).tracker.getPosition(this);
            adapter.removeItem(removedPosition);
        }
    }

    @SuppressWarnings("all")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        locationHelper = new AppUtils(getActivity());

        if (getActivity() instanceof FragmentHostActivity) {
            // onAttach has already set appType here: 5 gets stations_title, and every other value
            // gets stations_title_other.
            if (appType == 5) {
                ((FragmentHostActivity) getActivity()).getSupportActionBar().setTitle(getString(StringRes.stations_title));
            } else {
                ((FragmentHostActivity) getActivity()).getSupportActionBar().setTitle(getString(StringRes.stations_title_other));
            }

            ((FragmentHostActivity) getActivity()).setScreenName(getActivity(), "Stations");
            ((FragmentHostActivity) getActivity()).showBanner((LinearLayout) getView().findViewById(ResourceIds.lytFrgMain));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reads the same integer resource as the favourites screen; getInteger throws if the name
        // resolves to no resource.
        int resID = getResources().getIdentifier("appID", "integer", getActivity().getPackageName());
        appType = getResources().getInteger(resID);

        try {
            // Both host activities are looked up by class name at runtime. If a lookup fails, the
            // trace is printed and any field not yet assigned stays null.
            stationActivity = Class.forName("com.ixrivik.base.activity.BaseIxrivikStation");
            mapActivity = Class.forName("com.ixrivik.base.activity.BaseIxrivikMap");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(MenuIds.find_gps_map, menu);

        // setupSearch accepts a null view, so it runs even when the menu item has no action view;
        // only the icon swap below needs the guard.
        SearchView search = (SearchView) MenuItemCompat.getActionView(menu.findItem(ResourceIds.action_search_toolbar));
        setupSearch(search);

        if (search != null) {
            ImageView searchBtn = search.findViewById(androidx.appcompat.R.id.search_button);
            searchBtn.setImageResource(DrawableRes.ic_search);
        }
    }

    @SuppressWarnings("all")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        String[] titles = null;

        // appType 4 and 5 take the single-grid layout; every other value takes the tabbed layout
        // in the else branch.
        if (appType == 5 || appType == 4) {
            view = inflater.inflate(LayoutRes.fragment_lista, container, false);

            toolbar = view.findViewById(ResourceIds.toolbar);
            // The database is built with the app version code; loadStationsNear and SearchTask
            // lock on this same object.
            stationDb = new BusRouteDatabase(getContext(), appType, AppUtils.getVersionCode(getContext()));

            recyclerView = view.findViewById(ResourceIds.recyclerView);
            getResources().getDimensionPixelSize(DimenRes.defaultShortPadding);

            // The top padding equals the action bar height, which leaves room for the toolbar that
            // HideOnScrollListener later slides over the list.
            int actionBarHeight = ActionBarHelper.getActionBarSize(getActivity());
            recyclerView.setPadding(recyclerView.getPaddingLeft(), actionBarHeight, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());

            toolbarOffset = ActionBarHelper.getActionBarSize(getActivity());

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            float cellWidth = 240;
            float cellWidthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cellWidth, getResources().getDisplayMetrics());

            // Sets how many 240dp cells fit across the screen; for example, a 1080px-wide screen
            // at density 3 gives 720px cells and 1080/720 = 1.5, truncated to 1 column. The width
            // must hold at least one cell, because GridLayoutManager rejects a span count below 1.
            int columnCount = (int) (size.x / cellWidthPx);

            int screenHeight = size.y;
            int barHeight = toolbar.getHeight();
            // This is a raw pixel fallback, used only when no tab layout has been found.
            int tabBarHeight = 48;

            if (tabLayout != null) {
                tabBarHeight = tabLayout.getHeight();
            }

            screenHeight -= barHeight; // toolbar
            screenHeight -= tabBarHeight; // tab layout

            int maxRows = screenHeight / AdRateHelper.dpToPx(80f, getContext());

            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), columnCount);

            // Every position spans a single column, so the header item that loadStationsNear
            // inserts takes one cell like any station.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });

            recyclerView.setLayoutManager(layoutManager);
            // Loads agency type 2 in the background; the adapter is created and attached only when
            // the task finishes.
            new LoadStationsTask(2).execute();
        } else {
            view = inflater.inflate(LayoutRes.fragment_estaciones, container, false);
            toolbar = view.findViewById(ResourceIds.toolbar);

            // The number of titles sets the number of tabs and pages: three for appType 1 and 2,
            // eight for appType 3. Any other value leaves titles null.
            if (appType == 1) {
                titles = new String[]{getString(StringRes.stations_all), "TRANSMILENIO", "SITP"};
            } else if (appType == 2) {
                titles = new String[]{getString(StringRes.stations_all), "TRONCALES", "NO TRONCALES"};
            } else if (appType == 3) {
                titles = new String[]{getString(StringRes.stations_all), "METRO", "MB", "SUBURBANO", "TREN LIGERO", "TROLEBUS", "MEXIBUS", "RTP"};
            }

            if (appType == 1 || appType == 2 || appType == 3) {
                pager = view.findViewById(ResourceIds.pager);

                tabLayout = view.findViewById(ResourceIds.tabs);

                pagerAdapter = new TabPagerAdapter(getContext(), getChildFragmentManager(), titles, 2, appType);
                // The limit is one more than the page count, so no page is destroyed while
                // swiping.
                pager.setOffscreenPageLimit(titles.length + 1);
                pager.setAdapter(pagerAdapter);

                // Scrollable mode lets long tab rows, such as the eight tabs of appType 3, scroll
                // horizontally instead of squeezing.
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

                // Tab i is inserted at index i, so tab positions match pager pages for
                // onTabSelected.
                for (int i = 0; i < titles.length; i++) {
                    TabLayout.Tab tab = tabLayout.newTab();
                    tab.setText(titles[i]);

                    tabLayout.addTab(tab, i);
                }
            }

            // These two listeners keep the pager and the tabs in step both ways; selecting a tab
            // also hides the keyboard.
            pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    pager.setCurrentItem(tab.getPosition());

                    AppUtils.hideKeyboard(getActivity());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }
            });

            // Every scroll frame between pages slides the toolbar and tabs back into view and
            // hides the keyboard, so a hidden bar reappears when the page changes.
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
                    tabLayout.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();

                    AppUtils.hideKeyboard(getActivity());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageSelected(int position) {

                }
            });

            // The initial page comes from the "PAGE" argument, which only newInstance puts there.
            pager.setCurrentItem(getArguments().getInt("PAGE"));
        }

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Back navigation from the toolbar is handed to the activity's back handling.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // A further listener on the same pager that also slides the toolbar and tabs back into
        // view on every scroll frame.
        if (pager != null) {
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();

                    tabLayout.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageSelected(int position) {

                }
            });
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any location updates that findNearbyStations left running, for example when the
        // user left before an accurate fix arrived.
        MainLooperLocationTracker.stopUpdates();

        // Undoes the registration made in LoadStationsTask.onPostExecute and clears the
        // application's adsManager reference to this fragment.
        if (((IxrivikApp) getActivity().getApplication()).tracker != null) {
            ((IxrivikApp) getActivity().getApplication()).tracker.unregister(this);
            ((IxrivikApp) getActivity().getApplication()).adsManager = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent;

        // GPS searches around the current position, and the map item opens the map activity
        // filtered by the current tab.
        if (id == ResourceIds.action_gps) {
            findNearbyStations();
        } else if (id == ResourceIds.action_map) {
            intent = new Intent(getActivity(), mapActivity);
            intent.putExtra("TYPE", 4);

            String agency = "";

            // For appType 1, the agency string is the tab title itself; the first tab, which shows
            // all stations, sends an empty string.
            if (appType == 1) {
                if (pager.getCurrentItem() == 0) {
                    agency = "";
                } else if (pager.getCurrentItem() == 1) {
                    agency = "TRANSMILENIO";
                } else if (pager.getCurrentItem() == 2) {
                    agency = "SITP";
                }
            } else if (appType == 2) {
                // No agency filter for this app
            } else if (appType == 3) {
                // Page 1 sends "2" and page 2 sends "1", so the codes do not follow tab order.
                if (pager.getCurrentItem() == 0) {
                    agency = "";
                } else if (pager.getCurrentItem() == 1) {
                    agency = "2";
                } else if (pager.getCurrentItem() == 2) {
                    agency = "1";
                } else if (pager.getCurrentItem() == 3) {
                    agency = "3";
                } else if (pager.getCurrentItem() == 4) {
                    agency = "4";
                } else if (pager.getCurrentItem() == 5) {
                    agency = "5";
                } else if (pager.getCurrentItem() == 6) {
                    agency = "6";
                } else if (pager.getCurrentItem() == 7) {
                    agency = "7";
                }
            }

            // An unmatched appType or page index sends the empty string.
            intent.putExtra("AGENCY", agency);

            getActivity().startActivity(intent);
        }

        // Returning false lets the activity and other handlers also process the item.
        return false;
    }

    /**
     * Reloads the grid with stations near the given location. The query runs on the calling
     * thread, here the location callback, and needs stationDb, items and adapter from the grid
     * layout.
     */
    public void loadStationsNear(Location location, int agencyType) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        lastLatLng = String.valueOf(latitude) + "," + String.valueOf(longitude);

        // The query runs on the calling thread, into its own list; the database is shared with
        // SearchTask, so each opens and closes it in turn.
        List<RouteDetail> stations;
        synchronized (stationDb) {
            stationDb.open();
            stations = stationDb.getStationsNear(latitude, longitude, agencyType);
            stationDb.close();
        }

        // A null or empty result leaves the old items in place, but setItems is still called with
        // them.
        if (stations != null && stations.size() > 0) {
            // Removal is announced with the old size before clear, so the adapter's positions
            // still match what it shows.
            adapter.notifyItemRangeRemoved(0, items.size());

            items.clear();
            // The header row goes first, titled station_header and named with the coordinates
            // string, followed by the stations.
            Config header = new Config(getText(StringRes.station_header));
            header.setName(lastLatLng);
            header.setContext(getContext());
            items.add(header);

            items.addAll(stations);
        }

        adapter.setItems(items);
    }

    /**
     * Waits for an accurate location fix, showing a progress dialog, and then refreshes whichever
     * list layout is active. If location is not ready, it first asks for GPS or for permission.
     */
    public void findNearbyStations() {
        // Initialises the tracker with the activity before its static permission and update calls
        // are used.
        MainLooperLocationTracker.getInstance(getActivity());

        if (MainLooperLocationTracker.hasLocationPermission() && LocationPermissions.isGpsEnabled()) {
            final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", getString(StringRes.route_waiting_gps), true);
            // Back cancels the wait and stops updates through the cancel listener, while touches
            // outside the dialog do not.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    MainLooperLocationTracker.stopUpdates();
                }
            });

            MainLooperLocationTracker.startUpdates(getActivity(), new LocationPermissions.LocationCallback() {
                @Override
                public void onLocationChanged(final Location location) {
                    // Readings with an accuracy of 50 metres or worse are ignored, so the dialog
                    // stays until a better fix arrives or the user cancels.
                    if (location.getAccuracy() < 50.0f) {
                        MainLooperLocationTracker.stopUpdates();

                        progressDialog.dismiss();

                        if (pagerAdapter != null) {
                            // Refreshes only pages 0 to 2, each with its own index as the agency
                            // type, and only while the fragment is attached and visible.
                            if (isAdded() && isVisible()) {
                                ((StationListFragment2) pagerAdapter.getFragment(0)).loadNearbyStations(location, 0);
                                ((StationListFragment2) pagerAdapter.getFragment(1)).loadNearbyStations(location, 1);
                                ((StationListFragment2) pagerAdapter.getFragment(2)).loadNearbyStations(location, 2);
                            }
                        } else if (adapter != null) {
                            // In the grid layout, appType 5 queries agency type 0 and appType 4
                            // queries 2.
                            if (appType == 5) {
                                loadStationsNear(location, 0);
                            } else {
                                loadStationsNear(location, 2);
                            }
                        }
                    }
                }
            });
        } else {
            if (!LocationPermissions.isGpsEnabled()) {
                // Turn GPS on first
                MainLooperLocationTracker.requestLocationSettings(getActivity());
            } else {
                // User needs to set location permission
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // Neither permission wants a rationale, as on a first request: the system
                    // prompt asks the user.
                    LocationPermissions.requestPermission(getActivity());
                } else {
                    // Refused before: the app's own dialog points to the settings.
                    locationHelper.showGpsDialog();
                }
            }
        }
    }

    /**
     * Stores the view and wires its listeners. Typing searches live only for appType 4; submitting
     * searches every layout; closing reruns the searches with an empty query.
     */
    public void setupSearch(SearchView search) {
        searchView = search;

        if (searchView != null) {
            searchView.requestFocus();
            // The search view starts collapsed to its icon.
            searchView.setIconified(true);
            searchView.setMaxWidth(android.R.attr.width);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String s) {
                    // Only appType 4 searches on every keystroke; the other types wait for a
                    // submit.
                    if (appType == 4) {
                        search(s, 2);
                    }

                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String s) {
                    // Tabbed layouts pass each page its own index as the search type; the grid
                    // passes 2 for appType 4 and 0 for appType 5.
                    if (appType == 1 || appType == 2 || appType == 3) {
                        for (int i = 0; i < pagerAdapter.getCount(); i++) {
                            ((StationListFragment2) pagerAdapter.getFragment(i)).searchStations(s, i);
                        }
                    } else if (appType == 4) {
                        search(s, 2);
                    } else if (appType == 5) {
                        search(s, 0);
                    }

                    return false;
                }
            });
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // Returning false lets SearchView do its default close handling after the
                    // lists are reset.
                    if (appType == 1 || appType == 2 || appType == 3) {
                        for (int i = 0; i < pagerAdapter.getCount(); i++) {
                            ((StationListFragment2) pagerAdapter.getFragment(i)).searchStations("", i);
                        }
                    } else if (appType == 4 || appType == 5) {
                        search("", 2);
                    }

                    return false;
                }
            });
        }
    }

    /**
     * Each call starts a new SearchTask, so each keystroke under appType 4 queues its own query.
     */
    public void search(String query, int agencyType) {
        new SearchTask(agencyType, query).execute();
    }

    /**
     * The result is handed over through the shared stations field, which LoadStationsTask also
     * writes, rather than through the return value.
     */
    public class SearchTask extends AsyncTask {
        /**
         * The agency type passed to searchStations.
         */
        private int searchType;
        private String query;

        public SearchTask(int searchType, String query) {
            this.searchType = searchType;
            this.query = query;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Locking on stationDb keeps this open, query and close sequence from interleaving
            // with loadStationsNear.
            synchronized (stationDb) {
                stationDb.open();
                stations = stationDb.searchStations(query, searchType);
                stationDb.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            // Runs on the UI thread; the old rows are announced as removed with the previous size
            // before items is cleared.
            if (adapter != null) {
                adapter.notifyItemRangeRemoved(0, items.size());
                items.clear();
            }

            if (stations != null) {
                items.addAll(stations);
            }

            if (adapter != null) {
                adapter.setItems(items);
            }
        }
    }

    /**
     * Queries one page of stations in the background and builds the grid adapter with its click
     * handlers. Back on the UI thread, it registers the fragment with the tracker and attaches the
     * adapter with scroll-driven toolbar hiding.
     */
    public class LoadStationsTask extends AsyncTask {
        private int agencyType;

        public LoadStationsTask(int agencyType) {
            this.agencyType = agencyType;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Unlike the other database users, this sequence does not take the stationDb lock.
            stationDb.open();
            stations = stationDb.getStationsPage(agencyType);
            stationDb.close();

            // A fresh list replaces items, and the adapter created below holds this new list.
            items = new ArrayList<>();

            if (stations != null) {
                for (RouteDetail station : stations) {
                    items.add(station);
                }
            }

            // The adapter is created only while the activity is alive and not finishing; otherwise
            // adapter keeps its previous value.
            if (getActivity() != null && !getActivity().isFinishing()) {
                adapter = new TransportListAdapter(getActivity(), items, new TransportListAdapter.ItemActionListener() {
                    @Override
                    public void onItemAction(Object object, int position) {
                        // A station click opens the station activity, passing the station's ids,
                        // name, address, list position and appType.
                        if (object instanceof RouteDetail) {
                            RouteDetail station = (RouteDetail) object;

                            Intent intent = new Intent(getActivity(), stationActivity);
                            intent.putExtra("APP_ID", appType);
                            intent.putExtra("ESTACION_ID", station.getId());
                            intent.putExtra("ESTACION_INTERNALID", station.getStationId());
                            intent.putExtra("ESTACION_NAME", station.getSubtitle());
                            intent.putExtra("ESTACION_ADDRESS", station.getCode());
                            intent.putExtra("ESTACION_POSICION", position);

                            getActivity().startActivity(intent);
                        } else if (object instanceof ServiceItem) {
                            // Launches another installed app, so a missing app shows up as an
                            // exception from the first start. The fallback opens its store listing
                            // through a market URI, or through a web URL when nothing handles
                            // market links.
                            try {
                                Intent launchIntent = getContext().getPackageManager().getLaunchIntentForPackage("com.resultadodelaloteria.resultadoloteriascolombia");
                                startActivity(launchIntent);
                            } catch (Exception appNotInstalled) {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.resultadodelaloteria.resultadoloteriascolombia")));
                                } catch (ActivityNotFoundException appStoreNotAvailable) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.resultadodelaloteria.resultadoloteriascolombia")));
                                }
                            }
                        }
                    }
                }, new TransportListAdapter.ImageClickListener() {
                    @Override
                    public void onImageClick(Object object, ImageView imageView, int position) {
                        new PreferencesManager(getContext());
                        FavoritesManager manager = new FavoritesManager(getActivity());

                        RouteDetail item = (RouteDetail) object;

                        // The icon shows the new state: a station that is currently a favourite
                        // gets the border icon, because the toggle below removes it.
                        if (manager.isFavoriteStation(String.valueOf(item.getStationId()))) {
                            imageView.setImageResource(DrawableRes.favorite_border);
                        } else {
                            imageView.setImageResource(DrawableRes.favorite);
                        }

                        manager.toggleStation(item.getStationId());
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            // Stops here if the fragment was detached while the query ran.
            if (getActivity() == null) {
                return;
            }

            // Register this fragment with the tracker
            ((IxrivikApp) getActivity().getApplication()).adsManager = StationsFragment.this;
            ((IxrivikApp) getActivity().getApplication()).tracker.register(((IxrivikApp) getActivity().getApplication()).adsManager);

            // The adapter is attached only while the fragment is added and the grid exists, so the
            // tabbed layout never reaches this block.
            if (isAdded() && getActivity() != null && recyclerView != null) {
                recyclerView.setAdapter(adapter);

                recyclerView.addOnScrollListener(new HideOnScrollListener(getActivity()) {
                    @Override
                    public void onOffsetChanged(int totalOffset) {
                        // Moves the toolbar, and the tabs if present, up by the scrolled offset so
                        // they track the list.
                        toolbar.setTranslationY(-totalOffset);

                        if (tabLayout != null) {
                            tabLayout.setTranslationY(-totalOffset);
                        }
                    }

                    @Override
                    public void onShow() {
                        toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();

                        if (tabLayout != null) {
                            tabLayout.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
                        }
                    }

                    @Override
                    public void onHide() {
                        // Slides the bars up by toolbarOffset, the action bar height, and onShow
                        // brings them back to 0.
                        toolbar.animate().translationY(-toolbarOffset).setInterpolator(new AccelerateInterpolator(2)).start();

                        if (tabLayout != null) {
                            tabLayout.animate().translationY(-toolbarOffset).setInterpolator(new AccelerateInterpolator(2)).start();
                        }
                    }
                });
            }
        }
    }
}
