/*
 * onAttach reads the app id and resolves the map activity class. onCreateView takes the "PAGE"
 * argument as the stop type, opens the database, sizes the grid and starts PlacesLoadTask, whose
 * onPostExecute calls setupAdapter. SearchTask and onLocationReceived later refill the shared
 * items list and push it to the same adapter. Both rely on setupAdapter having run, and both do
 * nothing when the adapter is still null. userCoords, once set by onLocationReceived, travels with
 * every map intent.
 */
package app.bus.fragments;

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

import app.ads2.BusRouteDatabase;
import app.adapter.TransportListAdapter;
import app.helpers.ActionBarHelper;
import app.helpers.AppUtils;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;

import com.google.android.material.tabs.TabLayout;
import com.l4digital.fastscroll.FastScrollRecyclerView;
import com.ixrivik.objects.Config;
import com.ixrivik.objects.Stop;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the places of one category in a grid, read from BusRouteDatabase. It also supports text
 * search and a list of places near a received location. Tapping a Stop opens mapActivityClass.
 */
public class PlacesFragment extends Fragment{

    private TabLayout tabLayout;
    private FastScrollRecyclerView recyclerView;
    private Toolbar toolbar;

    private List<Object> items;
    private List<Stop> places;

    private TransportListAdapter adapter;
    private BusRouteDatabase database;
    private String userCoords = "";
    private int appId;

    public Class<?> mapActivityClass;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The integer resource is found by name, so the id always matches the installed package.
        int appIDResID = getResources().getIdentifier("appID", "integer", context.getPackageName());
        appId = getResources().getInteger(appIDResID);

        try {

            // The activity class is loaded by name, and mapActivityClass stays null if it is not
            // present.
            mapActivityClass = Class.forName("com.ixrivik.base.activity.BaseIxrivikMap");
        } catch (ClassNotFoundException e) {

            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(LayoutRes.tab_fragment_recycler, container, false);

        // The fragment must be created with arguments that hold "PAGE"; its value is used as the
        // stop type id for the database query.
        int position = getArguments().getInt("PAGE");

        database = new BusRouteDatabase(getContext(), appId, AppUtils.getVersionCode(getContext()));
        recyclerView = rootView.findViewById(ResourceIds.recyclerView);

        ActionBarHelper.getActionBarSize(getActivity());
        toolbar = (Toolbar)getActivity().findViewById(ResourceIds.toolbar);
        tabLayout = (TabLayout) getActivity().findViewById(ResourceIds.tabs);

        // grid layout manager
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        float columnWidth = 240;
        // The screen width in pixels is divided by 240dp converted to pixels, and the cast
        // truncates the quotient: 1440px at density 2 gives 1440 / 480 = 3 columns, and 1080px at
        // density 3 gives 1.5, so 1 column.
        float fittingColumns = width / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, columnWidth, getResources().getDisplayMetrics());
        int columns = (int) fittingColumns;
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), columns);
        // Every item, the header included, takes one span.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(mLayoutManager);

        // set data to adapter
        PlacesLoadTask placesTask = new PlacesLoadTask(position);
        // The view is returned at once; the grid gets its adapter only when the task finishes.
        placesTask.execute();

        return rootView;
    }

    public class PlacesLoadTask extends AsyncTask {

        private int typeId = 0;

        public PlacesLoadTask(int typeId) {

            this.typeId = typeId;
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            database.open();
            // The results go into the shared places and items fields, not through the return
            // value.
            places = database.getStops(typeId);
            database.close();

            // The stops are copied into an Object list because the adapter takes mixed item types.
            items = new ArrayList<>();

            for (Stop stop : places) {

                items.add(stop);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            // typeId is passed as pos, which picks the branch in setupAdapter.
            setupAdapter(typeId);
        }
    }

    private void setupAdapter(int pos) {

        // If the fragment is detached, no adapter is built, and the check below then skips the
        // rest.
        if(isAdded()) {

            adapter = new TransportListAdapter(getActivity(), items, database, new TransportListAdapter.ItemActionListener() {
                @Override
                public void onItemAction(Object item, int position) {
                    if (item instanceof Stop) {

                        Stop stop = (Stop) item;
                        Intent intent = new Intent(getContext(), mapActivityClass);
                        intent.putExtra("TYPE", 7);
                        intent.putExtra("TULLAVE_ID", stop.getId());

                        // userCoords starts empty, so the coordinates extra is only added once a
                        // location has been received.
                        if(userCoords.length() > 0){

                            intent.putExtra("TULLAVE_MYCOORD", userCoords);
                        }

                        getContext().startActivity(intent);
                    }
                }
            });
        }


        if(isAdded() && adapter != null) {

            // Every combination of appId and pos sets the same adapter and the same touch
            // listener.
            if (appId == 1) {

                if (pos == 0) {

                    if (recyclerView != null) {

                        recyclerView.setAdapter(adapter);
                        recyclerView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {

                                // Touching the list hides the soft keyboard; returning false still
                                // lets the list scroll and handle clicks.
                                AppUtils.hideKeyboard(getActivity());
                                return false;
                            }
                        });
                    }

                } else {

                    if (recyclerView != null) {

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
            } else {

                if (recyclerView != null) {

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
    }

    public class SearchTask extends AsyncTask {

        private int categoryId;
        private String query;

        public SearchTask(int categoryId, String query) {

            this.categoryId = categoryId;
            this.query = query;
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            // Locking on the database keeps this open, query and close sequence from interleaving
            // with the one in onLocationReceived.
            synchronized (database) {
                database.open();
                places = database.searchStops(categoryId, query);
                database.close();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            if(isAdded() && adapter != null) {

                if (items != null) {

                    // The adapter is told about the removal using the old size before the list is
                    // cleared; the same list instance is then refilled and handed back through
                    // setItems.
                    int oldSize = items.size();
                    adapter.notifyItemRangeRemoved(0, oldSize);
                    items.clear();
                }

                // A null search result leaves the list empty.
                if (places != null) {

                    items.addAll(places);
                }

                adapter.setItems(items);
            }
        }
    }

    /**
     * The nearby query runs on the caller's thread, not in a task.
     */
    public void onLocationReceived(Location location, int type) {

        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        // For latitude 4.6 and longitude -74.08 this stores "4.6,-74.08".
        userCoords = String.valueOf(latitude) + "," + String.valueOf(longitude);

        // Its own list, and the database in turn, since a search may be running in the background.
        List<Stop> places;
        synchronized (database) {
            database.open();
            places = database.getStopsNearby(latitude, longitude, type);
            database.close();
        }

        // The shown list is replaced only when nearby stops exist and the adapter is ready;
        // otherwise it stays as it was, though userCoords has already changed.
        if (places != null && places.size() > 0 && items != null && adapter != null) {

            int oldSize = items.size();
            adapter.notifyItemRangeRemoved(0, oldSize);
            items.clear();

            // A header item that carries the coordinates goes in front of the nearby stops.
            Config header = new Config(getText(StringRes.puntos_header));
            header.setName(userCoords);
            header.setContext(getContext());
            items.add(header);
            items.addAll(places);

            adapter.setItems(items);
        }
    }

    public void searchPlaces(String query, int categoryID) {

        // Each query starts its own task, and tasks are not cancelled, so whichever search
        // finishes last decides the list.
        SearchTask searchTask = new SearchTask(categoryID, query);
        searchTask.execute();
    }
}
