/*
 * Shows the user's favorites as a list: bus journeys for today when the PAGE argument is 0, and
 * stations for any other value. onCreateView reads the saved favorite ids and works out today's
 * workday and holiday flags from the database and a stored exception. It then loads the matching
 * rows into items. If the row count differs from the id count, it drops ids with no row, saves the
 * pruned list and uploads it through CloudSync. LoadBusStopsTask then builds the adapter,
 * registers this fragment with the application's tracker and attaches the adapter, after which
 * onComplete removes rows at positions the tracker reports.
 */
package app.bus.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.l4digital.fastscroll.FastScrollRecyclerView;
import com.ixrivik.application.IxrivikApp;
import com.ixrivik.objects.Journey;
import com.ixrivik.objects.PreferencesManager;
import com.ixrivik.objects.RouteDetail;
import com.ixrivik.util.FavoritesManager;

import app.adapter.TransportListAdapter;
import app.ads2.BusRouteDatabase;
import app.ads2.CloudSync;
import app.bus.res.R;
import app.helpers.AppUtils;
import app.helpers.CompletionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BusStopListFragment extends Fragment implements CompletionListener {

    /**
     * Both are set by reflection in onAttach and stay null if the class name cannot be resolved;
     * they are the targets of the Intents built in onItemAction.
     */
    private Class<?> busStopActivityClass, stationActivityClass;
    private BusRouteDatabase db;
    private PreferencesManager preferences;
    private FastScrollRecyclerView recyclerView;
    private TransportListAdapter adapter;
    /**
     * removedPosition holds the last row removed in onComplete; appId comes from the integer
     * resource named appID.
     */
    private int appId, removedPosition;

    /**
     * Filled in onCreateView before LoadBusStopsTask starts, then handed to the adapter, so both
     * the fragment and the adapter refer to the same list.
     */
    private ArrayList<Object> items;

    /**
     * Runs only when the application has a tracker; it asks the tracker for this fragment's
     * position, the one registered in onPostExecute, and removes that row from the adapter, so the
     * adapter must already exist.
     */
    @Override
    public void onComplete() {

        if (((IxrivikApp)getActivity().getApplication()).tracker != null) {
            this.removedPosition = (int)((IxrivikApp) getActivity().getApplication()).tracker.getPosition(this);
            adapter.removeItem(removedPosition);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The resource is looked up by name, so the app's package must define an integer resource
        // called appID.
        int appIdResource = getResources().getIdentifier("appID","integer", context.getPackageName());
        appId = getResources().getInteger(appIdResource);

        // Resolved by name at runtime; a ClassNotFoundException is only printed, leaving the
        // corresponding field null.
        try {
            busStopActivityClass = Class.forName("com.ixrivik.base.activity.BaseIxrivikBusStops");
            stationActivityClass = Class.forName("com.ixrivik.base.activity.BaseIxrivikStation");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                              ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.tab_fragment_recycler, container, false);

        // A new database helper is created for every view; each query below is wrapped in its own
        // open and close pair.
        db = new BusRouteDatabase(getContext(), appId, AppUtils.getVersionCode(getContext()));
        preferences = new PreferencesManager(getContext());

        // The fragment needs arguments with PAGE set; 0 selects the bus favorites and their
        // preference keys, and any other value selects the station ones.
        int page = getArguments().getInt("PAGE");

        recyclerView = v.findViewById(R.id.recyclerView);
        
        String favoritesString;

        if (page == 0)
            favoritesString = preferences.getFavorites();
        else
            favoritesString = preferences.getFavoritesStation();

        // A null or empty preference gives an empty list. Arrays.asList is fixed-size, and each
        // entry must parse as an integer for the matching below.
        List<String> favoritesList = new ArrayList<>();
        if (favoritesString != null && !favoritesString.isEmpty())
            favoritesList = Arrays.asList(favoritesString.split(";"));

        Time now = new Time();
        now.setToNow();

        // Time.toString starts with the date as yyyyMMdd followed by a T, so the first eight
        // characters give the date string that isWorkday and getJourneys expect.
        String currentDate = now.toString().substring(0,8);

        boolean workday = true;
        boolean holiday = false;

        // The stored exception overrides the database. "3" forces workday to true, and "2"
        // sets holiday while keeping the database result. Any other value changes nothing, and a
        // null value would throw on equals.
        String journeyException = preferences.getTodayException();

        db.open();
        // The database decides the workday flag first, so the stored exception applied next can
        // override it.
        workday = db.isWorkday(currentDate);
        db.close();

        if (journeyException.equals("3"))
            workday = true;
        else if (journeyException.equals("2"))
            holiday = true;


        // Only this branch uses the workday and holiday flags; the station branch queries by ids
        // alone.
        if (page == 0){
            items = new ArrayList<>();
            db.open();
            List<Journey> objects = db.getJourneys(favoritesList, currentDate, workday, holiday);
            db.close();

            // Journeys are copied into the Object list so bus rows and station rows can share one
            // adapter type.
            if (objects != null)
                for (Journey busStop : objects)
                    items.add(busStop);

            // Drop favorites that are no longer in the database and sync the cleaned list
            if (objects != null && favoritesList.size() != objects.size()){

                // First pass: record the positions of ids with no matching row. Journeys match on
                // getUserId and stations on getStationId, the same ids toggled in onImageClick.
                List<Integer> favoritesNotFound = new ArrayList<>();
                int itemPosition = 0;
                for (String favorite :
                        favoritesList) {

                    boolean found = false;
                    // Every journey is scanned with no early exit; a single match is enough to
                    // keep the id.
                    for (Journey journey : objects) {
                        if (Integer.valueOf(favorite) == journey.getUserId())
                            found = true;
                    }
                    if (!found)
                        favoritesNotFound.add(itemPosition);
                    itemPosition++;
                }

                // The second pass rebuilds the string from the kept positions, adding a separator
                // only between kept entries. For favorites "12;40;7" and journeys with user ids 12
                // and 7, position 1 is recorded and the result is "12;7".
                int counter = 0;
                String newFavorites = "";
                for (String favorite :
                        favoritesList) {
                    // counter is boxed to Integer, so contains compares values against the
                    // recorded positions.
                    if (!favoritesNotFound.contains(counter)){

                        if (!newFavorites.isEmpty())
                            newFavorites = newFavorites + ";" + favorite;
                        else
                            newFavorites = newFavorites + favorite;
                    }
                    counter++;
                }
                preferences.setFavorites(newFavorites);
                // The synced flag is cleared before the upload and is set back only by the success
                // callback, so a failed upload, a false result or a null task leaves it false.
                preferences.setFavoritesBuses(false);

                CloudSync cloudSync = new CloudSync(getContext(), appId);
                Task<Boolean> ref = cloudSync.uploadBuses();
                if (ref != null) {
                    ref.addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            if (task.isSuccessful())
                                if (task.getResult() != null)
                                    if (task.getResult()){
                                        preferences.setFavoritesBuses(true);
                                    }
                        }
                    });
                }
            }
        }
        else{
            // The station branch mirrors the bus branch, using station ids, the station list
            // preference and uploadStations.
            items= new ArrayList<>();
            db.open();
            List<RouteDetail> objects = db.getStationsFor(favoritesList);
            db.close();

            if (objects != null)
                for (RouteDetail station : objects)
                    items.add(station);

            // Drop favorites that are no longer in the database and sync the cleaned list
            if (objects != null && favoritesList.size() != objects.size()){

                List<Integer> favoritesNotFound = new ArrayList<>();
                int itemPosition = 0;
                for (String favorite :
                        favoritesList) {

                    boolean found = false;
                    for (RouteDetail station : objects) {
                        // Stations are matched on getStationId, the same id that onImageClick
                        // toggles.
                        if (Integer.valueOf(favorite) == station.getStationId())
                            found = true;
                    }
                    if (!found)
                        favoritesNotFound.add(itemPosition);
                    itemPosition++;
                }

                int counter = 0;
                String newFavorites = "";
                for (String favorite :
                        favoritesList) {
                    if (!favoritesNotFound.contains(counter)){

                        if (!newFavorites.isEmpty())
                            newFavorites = newFavorites + ";" + favorite;
                        else
                            newFavorites = newFavorites + favorite;
                    }
                    counter++;
                }
                preferences.setFavoritesStationList(newFavorites);
                // As with buses, the station synced flag stays false unless the upload below
                // completes successfully with true.
                preferences.setFavoritesStation(false);

                CloudSync cloudSync = new CloudSync(getContext(), appId);
                Task<Boolean> ref = cloudSync.uploadStations();
                if (ref != null) {
                    ref.addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            if (task.isSuccessful())
                                if (task.getResult() != null)
                                    if (task.getResult()){
                                        preferences.setFavoritesStation(true);
                                    }
                        }
                    });
                }
            }
        }


        recyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);

        // The adapter is built in the task, so items must be complete before this call, which the
        // synchronous queries above ensure.
        new LoadBusStopsTask().execute();

        return v;
    }

    /**
     * Undoes the tracker registration made in onPostExecute and clears the application's
     * adsManager reference, but only when a tracker exists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (((IxrivikApp)getActivity().getApplication()).tracker != null) {
            ((IxrivikApp) getActivity().getApplication()).tracker.unregister(this);
            ((IxrivikApp) getActivity().getApplication()).adsManager = null;
        }

    }

    /**
     * doInBackground only constructs the adapter and its listeners; onPostExecute registers this
     * fragment and attaches that adapter on the main thread.
     */
    public class LoadBusStopsTask extends AsyncTask{

        @Override
        protected Object doInBackground(Object[] objects) {

            // If the fragment is detached, no adapter is built; onPostExecute then returns early
            // for the same reason.
            if (getActivity() == null) {
                return null;
            }

            // The adapter receives the shared items list and an empty second list. The first
            // listener opens a detail screen, and the second toggles the favorite.
            adapter = new TransportListAdapter(getActivity(), items, new ArrayList(), new TransportListAdapter.ItemActionListener() {
                @Override
                public void onItemAction(Object selectedObject, int selectedItem) {

                    // Any item that is not a Journey is cast to RouteDetail, so the list is
                    // expected to hold only these two types.
                    if (selectedObject instanceof Journey){
                        Journey selectedJourney = (Journey) selectedObject;

                        Intent intent = new Intent(getActivity(), busStopActivityClass);

                        intent.putExtra("BUS_ID", selectedJourney.getId());
                        intent.putExtra("BUS_NAME", selectedJourney.getTitle());
                        intent.putExtra("INTERNAL_ID", selectedJourney.getUserId());
                        intent.putExtra("EN_OPERACION", selectedJourney.isActive());
                        // BUS_POSITION passes the adapter position of the tapped row to the opened
                        // screen.
                        intent.putExtra("BUS_POSITION", selectedItem);

                        startActivity(intent);
                    } else {
                        RouteDetail selectedStation = (RouteDetail) selectedObject;

                        Intent intent = new Intent(getActivity(), stationActivityClass);

                        intent.putExtra("APP_ID", appId);
                        intent.putExtra("ESTACION_ID", selectedStation.getId());
                        intent.putExtra("ESTACION_NAME", selectedStation.getSubtitle());
                        intent.putExtra("ESTACION_INTERNALID", selectedStation.getStationId());
                        intent.putExtra("ESTACION_ADDRESS", selectedStation.getCode());
                        intent.putExtra("ESTACION_POSICION", selectedItem);

                        getActivity().startActivity(intent);
                    }
                }
            }, new TransportListAdapter.ImageClickListener() {
                @Override
                public void onImageClick(Object selectedObject, ImageView favoriteButton, int position) {

                    PreferencesManager preferences = new PreferencesManager(getActivity());
                    FavoritesManager favoritesManager = new FavoritesManager(getActivity());

                    if (selectedObject instanceof Journey){
                        Journey journey = (Journey) selectedObject;

                        // The icon is chosen from the state before toggling, so an existing
                        // favorite shows the empty border and a new one shows the filled icon; the
                        // toggle must come after this check.
                        if(favoritesManager.isFavorite(String.valueOf(journey.getUserId())))
                            favoriteButton.setImageResource(R.drawable.favorite_border);
                        else
                            favoriteButton.setImageResource(R.drawable.favorite);

                        favoritesManager.toggleFavorite(journey.getUserId());

                    } else if (selectedObject instanceof RouteDetail) {
                        RouteDetail station = (RouteDetail) selectedObject;

                        if(favoritesManager.isFavoriteStation(String.valueOf(station.getStationId())))
                            favoriteButton.setImageResource(R.drawable.favorite_border);
                        else
                            favoriteButton.setImageResource(R.drawable.favorite);

                        favoritesManager.toggleStation(station.getStationId());
                    }

                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            if (getActivity() == null) {
                return;
            }

            ((IxrivikApp) getActivity().getApplication()).adsManager = BusStopListFragment.this;
            ((IxrivikApp)getActivity().getApplication()).tracker.register(((IxrivikApp) getActivity().getApplication()).adsManager);

            // Attaching the adapter here keeps the view change on the main thread.
            if (recyclerView != null)
                recyclerView.setAdapter(adapter);

        }
    }

}
