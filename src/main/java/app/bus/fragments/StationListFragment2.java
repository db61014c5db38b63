/*
 * Shows one page of stations in a grid whose column count depends on the screen width.
 * StationLoadTask reads the page from the database into items, registers this fragment with the
 * application's tracker and then calls setupAdapter, which builds and attaches the adapter.
 * searchStations and loadNearbyStations later refill that same items list with search or location
 * results and push it to the adapter. They read the database inside synchronized blocks on db. A
 * favorite toggle posts an ObjectIntPair tagged with this page on EventBus, and instances showing
 * other pages remove the matching station in onFavoritoEvent.
 */
package app.bus.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.tabs.TabLayout;
import com.l4digital.fastscroll.FastScrollRecyclerView;
import com.ixrivik.application.IxrivikApp;
import com.ixrivik.objects.Config;
import com.ixrivik.objects.PreferencesManager;
import com.ixrivik.objects.RouteDetail;
import com.ixrivik.util.FavoritesManager;
import com.ixrivik.util.ObjectIntPair;

import app.adapter.TransportListAdapter;
import app.ads2.BusRouteDatabase;
import app.holders.ServiceItem;
import app.bus.res.R;
import app.ui.FragmentHostActivity;
import app.helpers.ActionBarHelper;
import app.helpers.AdRateHelper;
import app.helpers.AppUtils;
import app.helpers.CompletionListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class StationListFragment2 extends Fragment implements CompletionListener {    

    private TransportListAdapter adapter;
    private BusRouteDatabase db;

    private Toolbar toolbar;
    private TabLayout tabs;
    private int appId, removedPosition;

    /**
     * The PAGE argument selects the page to load and also tags this fragment's favorite events, so
     * that onFavoritoEvent ignores its own posts.
     */
    private int page;

    /**
     * Created in StationLoadTask.doInBackground; search and nearby results clear and refill this
     * same list instead of replacing it.
     */
    private List<Object> items;

    /**
     * The most recent database result is shared between tasks; StationSearchTask writes it from a
     * background thread and reads it in onPostExecute.
     */
    private List<RouteDetail> stations = new ArrayList<>();
    /**
     * Holds "latitude,longitude" from the last nearby query and is stored as the name on the
     * header row.
     */
    private String coordinates = "";

    private FastScrollRecyclerView recyclerView;
    public Class<?> stationActivityClass;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        int appIdResource = getResources().getIdentifier("appID","integer", context.getPackageName());
        // The app's package must define an integer resource named appID for this lookup to
        // succeed.
        appId = getResources().getInteger(appIdResource);

        try {
            stationActivityClass = Class.forName("com.ixrivik.base.activity.BaseIxrivikStation");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                              ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.tab_fragment_recycler, container, false);

        // EventBus throws if an object registers twice, and onCreateView can run again for the
        // same fragment, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        page = getArguments().getInt("PAGE");
        this.db = new BusRouteDatabase(getContext(), appId, AppUtils.getVersionCode(getContext()));
        recyclerView = v.findViewById(R.id.recyclerView);

        getResources().getDimensionPixelSize(R.dimen.defaultShortPadding);

        ActionBarHelper.getActionBarSize(getActivity());

        // The toolbar is read from the activity layout, and its height is used below, so the host
        // layout must contain it.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        tabs = (TabLayout) getActivity().findViewById(R.id.tabs);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // One column is used per 240dp of screen width, truncated. For example, 1080 px at density
        // 3 gives 720 px per column and one column, while 1440 px at density 2 gives 480 px per
        // column and three.
        int columnCount = (int) (size.x / (TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        240, getResources().getDisplayMetrics())));

        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), columnCount);
        // Every item spans a single column, so rows fill left to right.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });

        recyclerView.setLayoutManager(mLayoutManager);

        display.getSize(size);

        int height = size.y - toolbar.getHeight();
        int tabsSize = 48;
        if (tabs != null)
            tabsSize = tabs.getHeight();

        int rows = (height - tabsSize) / AdRateHelper.dpToPx(80, getContext());
        // The page is passed to the task, which forwards it to setupAdapter as the event tag.
        new StationLoadTask(page).execute();

        return v;
    }

    @Override
    public void onComplete() {

        if (((IxrivikApp)getActivity().getApplication()).tracker != null) {
            this.removedPosition = (int)((IxrivikApp) getActivity().getApplication()).tracker.getPosition(this);
            adapter.removeItem(removedPosition);
        }
    }

    /**
     * id is the page this fragment shows. It is captured by the favorite listener and sent with
     * each event, and it also selects one of the branches below.
     */
    private void setupAdapter(int id){

        if (isAdded())
            adapter = new TransportListAdapter(getActivity(), items, new TransportListAdapter.ItemActionListener() {
                @Override
                public void onItemAction(Object selectedObject, int position) {

                    if (selectedObject instanceof RouteDetail) {
                        RouteDetail station = (RouteDetail)selectedObject;

                        db.open();
                        String category = db.getStationCategory(station.getStationId());
                        db.close();

                        // The analytics event is sent only when the host activity is a
                        // FragmentHostActivity.
                        if (getActivity() instanceof FragmentHostActivity){
                            Bundle bundle = new Bundle();
                            bundle.putString("item_category", "paraderos");
                            bundle.putInt("item_id", station.getStationId());
                            bundle.putString("item_name", station.getSubtitle());
                            bundle.putString("item_category_type", category);

                            ((FragmentHostActivity) getActivity()).trackEvent("view_item", bundle);
                        }

                        Intent intent = new Intent(getActivity(), stationActivityClass);

                        intent.putExtra("APP_ID", appId);
                        // ESTACION_ID carries getId, while ESTACION_INTERNALID carries
                        // getStationId. getStationId is the key used for favorites and the
                        // category lookup.
                        intent.putExtra("ESTACION_ID", station.getId());
                        intent.putExtra("ESTACION_INTERNALID", station.getStationId());
                        intent.putExtra("ESTACION_NAME", station.getSubtitle());
                        intent.putExtra("ESTACION_ADDRESS", station.getCode());
                        intent.putExtra("ESTACION_POSICION", position);

                        getActivity().startActivity(intent);
                    }
                    else if (selectedObject instanceof ServiceItem) {
                        // Open the promoted app, falling back to its store page
                        try {
                            // getLaunchIntentForPackage returns null when the package is not
                            // installed, so startActivity fails and the catch tries the store URI,
                            // then the web URL.
                            Intent promoIntent = getContext().getPackageManager().getLaunchIntentForPackage("com.example.promoapp");
                            startActivity(promoIntent);
                        } catch (Exception e) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.promoapp")));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.promoapp")));
                            }
                        }
                    }
                }
            }, new TransportListAdapter.ImageClickListener() {
                @Override
                public void onImageClick(Object selectedObject, ImageView favoriteButton, int position) {

                    PreferencesManager preferences = new PreferencesManager(getContext());
                    FavoritesManager favoritesManager = new FavoritesManager(getActivity());


                    // Favorite clicks are assumed to come only from station rows, as the cast
                    // shows.
                    RouteDetail station = (RouteDetail)selectedObject;

                    // The icon reflects the state before toggling, so the check must come before
                    // toggleStation.
                    if(favoritesManager.isFavoriteStation(String.valueOf(station.getStationId())))
                        favoriteButton.setImageResource(R.drawable.favorite_border);
                    else
                        favoriteButton.setImageResource(R.drawable.favorite);

                    favoritesManager.toggleStation(station.getStationId());

                    // Other fragments whose page differs from id receive this event and drop the
                    // station from their lists.
                    EventBus.getDefault().post(new ObjectIntPair(selectedObject, id));
                }
            });

        // Every branch attaches the same adapter and a touch listener that hides the keyboard;
        // returning false lets the touch continue to scrolling and clicks.
        if (this.isAdded() && adapter != null) {
            if (appId == 1) {
                if (id == 0) {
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
                else {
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
            else {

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

    @Override
    public void onDestroy() {
        super.onDestroy();

        // EventBus unregisters on every destroy, while the tracker cleanup only runs when a
        // tracker exists.
        EventBus.getDefault().unregister(this);
        if (((IxrivikApp)getActivity().getApplication()).tracker != null) {
            ((IxrivikApp) getActivity().getApplication()).tracker.unregister(this);
            ((IxrivikApp) getActivity().getApplication()).adsManager = null;
        }

    }

    /**
     * Without a thread mode, EventBus delivers on the poster's thread, here the click handler's.
     * Events from this fragment's own page are ignored. The first row whose getId matches is
     * removed, and nothing happens if no row matches.
     */
    @Subscribe
    public void onFavoritoEvent(ObjectIntPair event) {
        if (adapter!=null)
            if (page != event.index && event.value instanceof RouteDetail){
                List<Object> objectList = adapter.getItems();
                int index = -1;

                for (int position = 0; position < objectList.size(); position++) {
                    if (objectList.get(position) instanceof RouteDetail && ((RouteDetail)event.value).getId() == ((RouteDetail)objectList.get(position)).getId()) {
                        index = position;
                        break;
                    }
                }

                if (index != -1)
                    adapter.removeItem(index);
            }
    }

    /**
     * Runs the query on the caller's thread. The page is passed to getStationsNear, and the list
     * changes only when the adapter, items and the result are all non-null.
     */
    public void loadNearbyStations(Location location, int page){
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        coordinates = String.valueOf(lat) + "," + String.valueOf(lng);

        // Its own list, and the database in turn, since a search may be running in the background.
        List<RouteDetail> stations;
        synchronized (db) {
            this.db.open();
            stations = db.getStationsNear(lat, lng, page);
            this.db.close();
        }

        if (adapter != null && items != null && stations != null) {
            // Removal is announced with the old size before clearing; five old rows and three
            // stations leave a header plus three rows, four in all.
            adapter.notifyItemRangeRemoved(0, items.size());
            items.clear();

            if (stations!=null && stations.size() > 0) {
                // A header row with the coordinates precedes the stations; if the result is empty,
                // the list stays empty without a header.
                Config config = new Config(getText(R.string.station_header));
                config.setName(coordinates);
                config.setContext(getContext());
                items.add(config);
                items.addAll(stations);
            }

            adapter.setItems(items);
        }
    }

    /**
     * page is passed unchanged to the database's searchStations.
     */
    public void searchStations(String name, int page){

        new StationSearchTask(page, name).execute();

    }

    /**
     * The database query runs in the background; onPostExecute replaces the visible rows, but only
     * while the fragment is added and the adapter exists.
     */
    public class StationSearchTask extends AsyncTask {

        private String name;
        private int page;

        public StationSearchTask(int page, String name) {

            this.page = page;
            this.name = name;
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            // This lock on db also guards loadNearbyStations, so the two never open and close the
            // helper together.
            synchronized (db) {
                db.open();
                stations = db.searchStations(name, page);
                db.close();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            if (isAdded() && adapter != null) {
                if (items != null) {

                    adapter.notifyItemRangeRemoved(0, items.size());
                    items.clear();
                }

                // The list is cleared before the new results are added, so an empty or null result
                // leaves the grid empty.
                if (stations != null)
                    items.addAll(stations);


                adapter.setItems(items);
            }
        }
    }

    /**
     * Builds a new items list from one database page in the background; onPostExecute then
     * registers the fragment and builds the adapter around that list.
     */
    public class StationLoadTask extends AsyncTask {

        private int page;

        public StationLoadTask(int page) {
            this.page = page;
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            db.open();
            stations = db.getStationsPage(page);
            db.close();

            items = new ArrayList<>();

            if (stations != null)
                items.addAll(stations);

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // Registration with the tracker happens only while the fragment has an activity; after
            // that the tracker is used unconditionally and must exist.
            if (getActivity() != null && getActivity().getApplication() != null){
                ((IxrivikApp) getActivity().getApplication()).adsManager = StationListFragment2.this;
                ((IxrivikApp)getActivity().getApplication()).tracker.register(((IxrivikApp) getActivity().getApplication()).adsManager);
            }

            // setupAdapter checks isAdded itself, so a detached fragment builds no adapter.
            setupAdapter(page);

        }
    }

}
