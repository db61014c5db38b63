/*
 * Shows one tourism category as a grid of Trip rows and lets the user open a place on the map or
 * start a route to it. onAttach reads appId and the activity classes, onCreateView builds the grid
 * and runs LoadTask for the "PAGE" argument, and LoadTask fills sectionItems before setupAdapter
 * wraps that list in a TransportListAdapter. The host pager later calls searchPlaces and
 * loadNearby, which clear and refill the same sectionItems list and hand it back to the adapter.
 * The database is opened and closed around every query. The background tasks write queryResults,
 * and the main thread reads it afterwards.
 */
package app.bus.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.l4digital.fastscroll.FastScrollRecyclerView;
import com.ixrivik.objects.Config;
import com.ixrivik.objects.Trip;
import com.ixrivik.util.MainLooperLocationTracker;

import app.adapter.TransportListAdapter;
import app.ads2.BusRouteDatabase;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.helpers.ActionBarHelper;
import app.helpers.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class TourismListFragment extends Fragment {

    /**
     * Resolved by name in onAttach and used as the targets of the item-click and station-click
     * intents; they stay null if the class cannot be loaded.
     */
    public Class<?> mapActivityClass;
    public Class<?> routeActivityClass;

    private int appId;
    private FastScrollRecyclerView recyclerView;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private TransportListAdapter adapter;
    private List<Object> sectionItems;
    private BusRouteDatabase database;
    private List<Trip> places;
    private List<Trip> queryResults;
    /**
     * Last nearby fix as "latitude,longitude" text, set by loadNearby and stored as the header
     * Config's name.
     */
    private String coordinates = "";

    Location origin = null;
    /**
     * Guards the route launch: location callbacks may arrive more than once, and only the first
     * one after a station click starts the route activity. The station click listener resets it to
     * false before each startRoute.
     */
    private boolean routeStarted = false;


    /**
     * Inicia ruta
     */
    public void startRoute(final Trip trip) {

        MainLooperLocationTracker.getInstance(getActivity());

        // A route needs both location permission and GPS switched on. Otherwise the else branch
        // asks for what is missing, opening location settings first when GPS is off.
        if (MainLooperLocationTracker.hasLocationPermission() && com.ixrivik.util.LocationPermissions.isGpsEnabled()) {

            // The dialog cannot be dismissed by the user and stays up until the first fix arrives,
            // because that fix becomes the route's origin.
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(StringRes.route_waiting_gps));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            MainLooperLocationTracker.startUpdates(
                    getActivity(),
                    new com.ixrivik.util.LocationPermissions.LocationCallback() {
                        @Override
                        public void onLocationChanged(Location result) {

                            if (!routeStarted) {

                                progressDialog.dismiss();
                                routeStarted = true;

                                // Updates stop at the first accepted fix, so origin is that single
                                // reading.
                                MainLooperLocationTracker.stopUpdates();
                                origin = result;

                                // The destination is built from the trip's stored coordinates, and
                                // the trip code travels separately as the destination address
                                // text.
                                Location destination = new Location("");
                                destination.setLatitude(trip.getLatitude());
                                destination.setLongitude(trip.getLongitude());

                                Intent route = new Intent(getContext(), routeActivityClass);
                                route.putExtra("LOCATION_ORIGEN", origin);
                                route.putExtra("LOCATION_DESTINO_ADDRESS", trip.getCode());
                                route.putExtra("LOCATION_DESTINO", destination);
                                // The origin address is the localised "my location" label rather
                                // than a looked-up address, and both station extras are fixed at
                                // 0.
                                route.putExtra("LOCATION_ORIGIN_ADDRESS", getString(StringRes.map_my_location));
                                route.putExtra("ESTACION_ORIGEN", 0);
                                route.putExtra("ESTACION_DESTINO", 0);
                                // Only for appId 3 is the route limited to a fixed comma-separated
                                // agency list.
                                if (appId == 3)
                                    route.putExtra("AGENCY", "METRO,MB,SUB,TRENL,TROLEBUS,MEXIBUS,RTP");

                                route.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getContext().startActivity(route);
                            }
                        }

                    }
            );

        } else {
            if (!com.ixrivik.util.LocationPermissions.isGpsEnabled()) {
                MainLooperLocationTracker.requestLocationSettings(getActivity());
            } else {
                com.ixrivik.util.LocationPermissions.requestPermission(getActivity());
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // appID is looked up by name as an integer resource of the host package. It must be read
        // here, before onCreateView builds the database with it. If the name is absent,
        // getIdentifier returns 0 and getInteger throws Resources.NotFoundException.
        int appIdRes = getResources().getIdentifier("appID", "integer", context.getPackageName());
        appId = getResources().getInteger(appIdRes);

        try {
            // The activity classes are loaded by name. A ClassNotFoundException only prints a
            // stack trace and leaves the field null.
            mapActivityClass = Class.forName("com.ixrivik.base.activity.BaseIxrivikMap");
            routeActivityClass = Class.forName("com.ixrivik.base.activity.BaseIxrivikRoute");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(
                LayoutRes.tab_fragment_recycler,
                container,
                false);

        // Requires arguments holding a "PAGE" int, which is used as the category number for
        // LoadTask.
        int page = getArguments().getInt("PAGE");
        database = new BusRouteDatabase(getContext(), appId, AppUtils.getVersionCode(getContext()));
        recyclerView = v.findViewById(ResourceIds.recyclerView);
        ActionBarHelper.getActionBarSize(getActivity());
        toolbar = (Toolbar) getActivity().findViewById(ResourceIds.toolbar);
        tabLayout = (TabLayout) getActivity().findViewById(ResourceIds.tabs);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The column count is the screen width divided by 240dp in pixels, truncated. For example,
        // 1080 px wide at density 3 gives 1080 / 720 = 1.5, so 1 column; 1600 px at density 2
        // gives 1600 / 480 = 3.33, so 3 columns.
        int optimalColumns = (int) (size.x / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, getResources().getDisplayMetrics()));

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), optimalColumns);

        ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Every position takes a single column, including the nearby header Config.
                return 1;
            }
        });


        recyclerView.setLayoutManager(layoutManager);

        // Loading runs off the main thread, so the view is returned empty and filled when LoadTask
        // finishes.
        new LoadTask(page).execute();

        return v;
    }

    /**
     * Queries one category in the background and copies the rows into sectionItems, then builds
     * the adapter for that category in onPostExecute.
     */
    public class LoadTask extends AsyncTask {
        private int category;

        public LoadTask(int category) {
            this.category = category;
        }


        @Override
        protected Object doInBackground(Object[] params) {

            database.open();

            // For appId 1, pages 7 and 8 read database categories 8 and 7 respectively. Every
            // other page uses its own number, and page 0 passes an empty category string instead
            // of "0".
            if (appId == 1) {
                switch (category) {
                    case 7:
                        queryResults = database.findByCategory("8");
                        break;

                    case 8:
                        queryResults = database.findByCategory("7");
                        break;

                    default:
                        queryResults = database.findByCategory(category != 0 ? String.valueOf(category) : "");
                        break;

                }

            } else {
                queryResults = database.findByCategory(category != 0 ? String.valueOf(category) : "");
            }

            database.close();

            // Each load creates a new list, filled from queryResults row by row, and that list is
            // what the adapter built afterwards receives.
            sectionItems = new ArrayList<>();

            for (final Trip trip : queryResults) {
                sectionItems.add(trip);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Runs on the main thread after the query, so the adapter can touch views here.
            setupAdapter(category);
        }
    }


    /**
     * Configura adaptador en Recycler View
     */
    private void setupAdapter(int page) {
        // The task can finish after the fragment is detached, when getActivity would be null;
        // isAdded skips building the adapter in that case.
        if (isAdded()) {
            adapter = new TransportListAdapter(getActivity(), sectionItems, new TransportListAdapter.ItemActionListener() {
                @Override
                public void onItemAction(Object item, int position) {

                    // Item taps open the map activity with TYPE 14 and this trip's id. Non-Trip
                    // rows, such as the nearby header Config, are ignored.
                    if (item instanceof Trip) {
                        Trip trip = (Trip) item;

                        Intent map = new Intent(getContext(), mapActivityClass);
                        map.putExtra("TYPE", 14);
                        map.putExtra("TURISMO_ID", trip.getId());
                        getContext().startActivity(map);

                    }
                }
            }, new TransportListAdapter.StationClickListener() {
                @Override
                public void onStationClick(Object item) {
                    // Clears the guard so this click can start a new route even after an earlier
                    // one has run.
                    routeStarted = false;
                    startRoute((Trip) item);
                }
            });
        }

        if (isAdded())
            if (adapter != null) {

                // Whatever the appId and page, each branch attaches the adapter and the same touch
                // listener whenever the RecyclerView exists.
                if (appId == 1 || appId == 3 || appId == 5) {
                    if (page == 0) {
                        if (recyclerView != null) {
                            recyclerView.setAdapter(adapter);
                            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    // Touching the list hides the keyboard. Returning false leaves
                                    // the event unconsumed, so scrolling and item clicks still
                                    // work.
                                    AppUtils.hideKeyboard(getActivity());
                                    return false;
                                }
                            });
                        }

                    } else if (recyclerView != null) {
                        recyclerView.setAdapter(adapter);
                        recyclerView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                AppUtils.hideKeyboard(getActivity());
                                return false;
                            }
                        });
                    }
                } else if (recyclerView != null) {
                    recyclerView.setAdapter(adapter);
                    recyclerView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            AppUtils.hideKeyboard(getActivity());
                            return false;
                        }
                    });
                }
            }
    }


    /***
     *
     * Search
     *
     *
     *
     */

    public void searchPlaces(String search, int category) {

        // category is the pager tab index, and the query itself runs in SearchTask off the main
        // thread.
        new SearchTask(category, search).execute();
    }


    /**
     * Runs a keyword search for one category in the background and swaps the results into
     * sectionItems once it completes.
     */
    public class SearchTask extends AsyncTask {
        private int category;
        private String keyword;

        public SearchTask(int category, String keyword) {
            this.category = category;
            this.keyword = keyword;
        }

        @Override
        protected Object doInBackground(Object[] params) {

            database.open();

            // Uses the same 7/8 swap for appId 1 as LoadTask, but through the int overload, so
            // page 0 passes 0 here rather than an empty string.
            if (appId == 1) {
                if (category == 7) {
                    queryResults = database.findByCategoryAndKeyword(8, keyword);
                } else if (category == 8) {
                    queryResults = database.findByCategoryAndKeyword(7, keyword);
                } else {
                    queryResults = database.findByCategoryAndKeyword(category, keyword);
                }
            } else {
                queryResults = database.findByCategoryAndKeyword(category, keyword);
            }

            database.close();

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            if (isAdded()) {

                if (adapter != null) {
                    if (sectionItems != null) {
                        // The removal is announced before clear, while sectionItems.size() still
                        // gives the old row count. The list is then refilled in place and handed
                        // back through setItems.
                        adapter.notifyItemRangeRemoved(0, sectionItems.size());
                        sectionItems.clear();
                    }
                }

                if (queryResults != null) {

                    for (final Trip trip : queryResults) {
                        sectionItems.add(trip);
                    }
                }

                adapter.setItems(sectionItems);

            }

        }
    }


    public void loadNearby(Location location, int category) {

        // The nearby query runs on the calling thread between open and close, with the tab index
        // as the category.
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        // Stored as "latitude,longitude" text; for example, 19.4 and -99.1 give "19.4,-99.1".
        coordinates = String.valueOf(latitude) + "," + String.valueOf(longitude);
        database.open();
        places = database.findNearby(latitude, longitude, category);
        database.close();

        // The list is replaced only when at least one place is found and a load has already
        // created sectionItems. Otherwise the current rows stay as they are.
        if (places != null)
            if (places.size() > 0)
                if (sectionItems != null) {
                    adapter.notifyItemRangeRemoved(0, sectionItems.size());
                    sectionItems.clear();
                    // A Config row heads the results and is labelled by category. Its name carries
                    // the coordinates, and it also receives the context.
                    Config config = new Config();

                    switch (category) {
                        case 1:
                            config.setText(getString(StringRes.tourism_nearby_libraries));
                            break;

                        case 2:
                            config.setText(getString(StringRes.tourism_nearby_monuments));
                            break;

                        case 3:
                            config.setText(getString(StringRes.tourism_nearby_museums));
                            break;

                        case 4:
                            config.setText(getString(StringRes.tourism_nearby_churches));
                            break;

                        case 5:
                            config.setText(getString(StringRes.tourism_nearby_theaters));
                            break;

                        case 6:
                            config.setText(getString(StringRes.tourism_nearby_parks));
                            break;

                        // For appId 1, category 7 is labelled wifi and 8 others, matching its
                        // extra tab. For other apps 7 is labelled others, and 8 sets no text.
                        case 7:
                            if (appId == 1)
                                config.setText(getString(StringRes.tourism_nearby_wifi));
                            else
                                config.setText(getString(StringRes.tourism_nearby_others));
                            break;

                        case 8:
                            if (appId == 1)
                                config.setText(getString(StringRes.tourism_nearby_others));
                            break;

                        default:
                            config.setText(getString(StringRes.tourism_nearby_all));
                            break;
                    }

                    config.setName(coordinates);
                    config.setContext(getContext());
                    sectionItems.add(config);

                    // Places follow the header, so position 0 is the Config and place rows start
                    // at position 1.
                    sectionItems.addAll(places);
                    adapter.setItems(sectionItems);
                }
    }

}
