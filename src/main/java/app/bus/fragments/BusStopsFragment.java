/*
 * Shows one tab of transit routes as a list. onCreateView reads the tab's page and day flags from
 * the arguments, picks which of two list views to show, and maps the page to a route category for
 * the running app id. It then starts LoadRoutesTask, which queries RouteBuilder off the main
 * thread, fills the shared items list and builds the adapter through setupAdapter. Tapping a
 * journey opens the stops activity. Tapping its favorite icon toggles the favorite and posts an
 * EventBus event, and sibling tabs handle it in onFavoritoEvent by removing the same journey.
 */
package app.bus.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.l4digital.fastscroll.FastScrollRecyclerView;
import com.ixrivik.application.IxrivikApp;
import com.ixrivik.objects.Journey;
import com.ixrivik.objects.LabelHolder;
import com.ixrivik.objects.PreferencesManager;
import com.ixrivik.util.FavoritesManager;
import com.ixrivik.util.ObjectIntPair;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.adapter.TransportListAdapter;
import app.ads2.RouteBuilder;
import app.holders.ServiceItem;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.ui.FragmentHostActivity;
import app.helpers.ActionBarHelper;
import app.helpers.AdRateHelper;
import app.helpers.AppUtils;
import app.helpers.CompletionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Doubles as the CompletionListener handed to the application's tracker, so onComplete removes a
 * row from this tab's list.
 */
public class BusStopsFragment extends Fragment implements CompletionListener {
    /**
     * Row index last reported by the tracker in onComplete.
     */
    private int position;
    /**
     * Tab index from the PAGE argument. It chooses the route category and the visible list view,
     * and tags favorite events so the posting tab ignores its own.
     */
    private int page;
    private boolean showAll;
    /**
     * Day-type flags from the arguments, passed unchanged to every journey query.
     */
    protected Boolean workday = false;
    protected Boolean holiday = false;
    protected String date;
    /**
     * Only one of these two views is made visible: the fast-scroll list for app id 1 page 0, and
     * recyclerView otherwise.
     */
    private FastScrollRecyclerView fastScrollList;
    private RecyclerView recyclerView;
    /**
     * Written by the background tasks and read afterwards, both in onPostExecute and in the
     * adapter.
     */
    private List<Journey> journeys;
    /**
     * Rows the adapter shows: an optional LabelHolder with the exception message, followed by
     * Journey objects.
     */
    private List<Object> items;
    private TransportListAdapter adapter;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    /**
     * Read from the integer resource named "appID" in onAttach. It selects the category table and
     * the list layout.
     */
    private int appId;
    PreferencesManager preferences;
    private RouteBuilder database;
    /**
     * Activity opened when a journey row is tapped. It is resolved by class name in onAttach.
     */
    public Class<?> busStopsActivityClass;

    /**
     * Asks the tracker for this fragment's position and removes that row. Nothing happens when the
     * application has no tracker.
     */
    @Override
    public void onComplete() {
        if (((IxrivikApp) getActivity().getApplication()).tracker != null) {
            position = (Integer) ((IxrivikApp) getActivity().getApplication()).tracker.getPosition(this);
            adapter.removeItem(position);
        }
    }

    /**
     * Reloads journeys by type with a text filter. Unlike LoadRoutesTask, it keeps inactive
     * journeys and reuses the existing items list and adapter.
     */
    public class LoadStopsTask extends AsyncTask {
        private int typeId;
        private String filter;
        private boolean allBuses;

        public LoadStopsTask(int typeId, String filter, boolean allBuses) {
            this.typeId = typeId;
            this.filter = filter;
            this.allBuses = allBuses;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The database is opened and closed around each query, both here and in the other
            // database calls.
            database.open();
            journeys = database.getJourneysByType(typeId, date, filter, workday, holiday, allBuses);
            database.close();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // The task can finish after the fragment is detached, so the UI is touched only while
            // it is added.
            if (isAdded()) {

                // Removal of the old rows is announced before the list is cleared, so the
                // adapter's positions stay consistent.
                if (adapter != null && items != null) {
                    adapter.notifyItemRangeRemoved(0, items.size());
                    items.clear();
                }

                if (journeys != null) {
                    // A non-empty exception message becomes the first row, ahead of the journeys.
                    String message = preferences.getExceptionMessage();
                    if (! message.isEmpty()) {
                        items.add(new LabelHolder(message));
                    }
                    items.addAll(journeys);
                }
                // The adapter gets the same list instance that this task just refilled.
                adapter.setItems(items);
            }
        }
    }

    /**
     * The tab page value is passed as the task's typeId.
     */
    public void loadStops(String filter, int page, boolean allBuses) {
        new LoadStopsTask(page, filter, allBuses).execute();
    }

    /**
     * Builds the tab's initial list from a category query, then attaches the adapter on the main
     * thread.
     */
    public class LoadRoutesTask extends AsyncTask {
        private String routeCategory;
        private int routeType;

        public LoadRoutesTask(String routeCategory, int routeType) {
            this.routeCategory = routeCategory;
            this.routeType = routeType;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            database.open();

            // An empty category is passed for page 0 and for any unmapped page.
            journeys = database.getJourneysByCategory(routeCategory, date, workday, holiday);
            database.close();

            // A fresh list is built on each run, before setupAdapter wraps it in a new adapter.
            items = new ArrayList<>();

            if (journeys != null) {

                String message = preferences.getExceptionMessage();

                if (! message.isEmpty()) {
                    items.add(new LabelHolder(message));
                }

                // With showAll every journey is kept, otherwise only active ones. Example: 10
                // journeys, 4 of them active, plus a message gives 5 rows.
                for (Journey journey : journeys) {
                    if (showAll) {
                        items.add(journey);
                    } else {
                        if (journey.isActive()) {
                            items.add(journey);
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // The fragment registers itself with the application's tracker as its ads manager, and
            // onDestroy undoes this.
            if (getActivity() != null && getActivity().getApplication()!= null) {
                ((IxrivikApp) getActivity().getApplication()).adsManager = BusStopsFragment.this;
                ((IxrivikApp) getActivity().getApplication()).tracker.register(((IxrivikApp) getActivity().getApplication()).adsManager);
            }

            // Runs after items is filled, so the new adapter starts with the finished list.
            setupAdapter(routeType);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Looks the resource up by name in the host package, then reads its integer value.
        int appIdRes = getResources().getIdentifier("appID", "integer", context.getPackageName());
        appId = getResources().getInteger(appIdRes);

        try {
            // If the class cannot be found, the stack trace is printed and busStopsActivityClass
            // stays null.
            busStopsActivityClass = Class.forName("com.ixrivik.base.activity.BaseIxrivikBusStops");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Category passed to LoadRoutesTask. An empty string means no category.
     */
    String routeCategory;

    public BusStopsFragment(){
        routeCategory = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView starts any task that reads the exception message.
        preferences = new PreferencesManager(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.tab_fragment_recycler, container, false);

        // The check prevents a second registration when the view is recreated, since EventBus
        // throws on a duplicate register.
        if (! EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Arguments must be set. PAGE, SHOW_ALL, IS_WORKDAY and IS_HOLIDAY all come from this
        // bundle.
        Bundle bundle = this.getArguments();
        page = bundle.getInt("PAGE");
        showAll = bundle.getBoolean("SHOW_ALL");
        workday = bundle.getBoolean("IS_WORKDAY");
        holiday = bundle.getBoolean("IS_HOLIDAY");

        // A new query helper is built for each view, keyed by app id and the installed version
        // code.
        database = new RouteBuilder(getContext(), appId, AppUtils.getVersionCode(getContext()));

        Time now = new Time();
        now.setToNow();
        // Keeps the first eight characters of the current time's string form as the date for every
        // query.
        date = now.toString(). substring(0, 8);

        fastScrollList = view.findViewById(ResourceIds.recyclerView);
        recyclerView = view.findViewById(ResourceIds.recyclerView1);

        // The layout manager and visibility are set only on the view that will receive the adapter
        // in setupAdapter.
        if (appId == 1) {
            if (page == 0) {
                ActionBarHelper.getActionBarSize(getActivity());
                toolbar = (Toolbar) getActivity().findViewById(ResourceIds.toolbar);
                tabLayout = (TabLayout) getActivity().findViewById(ResourceIds.tabs);

                fastScrollList.setHasFixedSize(true);

                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

                fastScrollList.setLayoutManager(mLayoutManager);
                recyclerView.setVisibility(View.GONE);
                fastScrollList.setVisibility(View.VISIBLE);
            } else {
                ActionBarHelper.getActionBarSize(getActivity());
                toolbar = (Toolbar) getActivity().findViewById(ResourceIds.toolbar);
                tabLayout = (TabLayout) getActivity().findViewById(ResourceIds.tabs);

                recyclerView.setHasFixedSize(true);

                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

                recyclerView.setLayoutManager(mLayoutManager);

                recyclerView.setVisibility(View.VISIBLE);
                fastScrollList.setVisibility(View.GONE);
            }
        } else {
            ActionBarHelper.getActionBarSize(getActivity());
            toolbar = (Toolbar) getActivity().findViewById(ResourceIds.toolbar);
            tabLayout = (TabLayout) getActivity().findViewById(ResourceIds.tabs);

            recyclerView.setHasFixedSize(true);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

            recyclerView.setLayoutManager(mLayoutManager);

            recyclerView.setVisibility(View.VISIBLE);
            fastScrollList.setVisibility(View.GONE);
        }

        //bus category by route to be called

        if (appId == 1) {
            // Pages missing from a table leave routeCategory at its previous value, which is
            // initially "". App ids other than 1 to 3 always use "". Example: app id 3, page 6
            // gives "MEXIBUS".
            if (page == 0) {
                routeCategory = "";
            } else if (page == 1) {
                routeCategory = "TRANSMILENIO";
            } else if (page == 2) {
                routeCategory = "SITP-U";
            } else if (page == 3) {
                routeCategory = "SITP-C";
            } else if (page == 4) {
                routeCategory = "SITP-E";
            } else if (page == 5) {
                routeCategory = "ALIMENTADOR";
            }
        } else if (appId == 2) {
            if (page == 0) {
                routeCategory = "";
            } else if (page == 1) {
                routeCategory = "E";
            } else if (page == 2) {
                routeCategory = "T";
            } else if (page == 3) {
                routeCategory = "P";
            } else if (page == 4) {
                routeCategory = "A";
            } else if (page == 5) {
                routeCategory = "C";
            }
        } else if (appId == 3) {
            if (page == 0) {
                routeCategory = "";
            } else if (page == 1) {
                routeCategory = "METRO";
            } else if (page == 2) {
                routeCategory = "MB";
            } else if (page == 3) {
                routeCategory = "SUB";
            } else if (page == 4) {
                routeCategory = "TRENL";
            } else if (page == 5) {
                routeCategory = "TROLEBUS";
            }  else if (page == 6) {
                routeCategory = "MEXIBUS";
            }  else if (page == 7) {
                routeCategory = "RTP";
            }
        }

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int headerHeight;
        if (tabLayout != null) {
            // When there is no tab bar, 48 is added in place of its height.
            headerHeight = toolbar.getHeight() + tabLayout.getHeight();
        } else {
            headerHeight = toolbar.getHeight() + 48; //default tab height
        }

        // Number of 80 dp rows that fit below the header. Example: height 1920, header 300, 80 dp
        // = 240 px gives 1620 / 240 = 6 by integer division.
        int spanCount = (size.y - headerHeight) / AdRateHelper.dpToPx(80F, getContext());

        // The category must be set before this line, because the task copies it when it is
        // constructed.
        new LoadRoutesTask(routeCategory, page).execute();

        return view;
    }

    /**
     * Builds the adapter over items with a row listener and a favorite-icon listener, then
     * attaches it to the view chosen by the same app id and page rule as onCreateView.
     */
    private void setupAdapter(int page) {
        if (isAdded()) {
            adapter = new TransportListAdapter(getActivity(), items, new ArrayList(),
                new TransportListAdapter.ItemActionListener() {
                    @Override
                    public void onItemAction(Object item, int position) {
                        if (item instanceof Journey) {
                            Journey journey = (Journey) item;
                            database.open();
                            // The category is looked up on each tap and used only for the
                            // analytics event.
                            String category = database.getCategoryType(journey.getUserId());
                            database.close();

                            // The analytics event is sent only when the host is a
                            // FragmentHostActivity.
                            if (getActivity() instanceof FragmentHostActivity) {
                                Bundle params = new Bundle();
                                params.putString("item_category", "buses");
                                params.putInt("item_id", journey.getUserId());
                                params.putString("item_name", journey.getTitle());
                                params.putString("item_category_type", category);

                                ((FragmentHostActivity) getActivity()).trackEvent("view_item", params);
                            }

                            Intent intent = new Intent(getActivity(), busStopsActivityClass);
                            intent.putExtra("APP_ID", appId);
                            intent.putExtra("BUS_ID", journey.getId());
                            intent.putExtra("INTERNAL_ID", journey.getUserId());
                            intent.putExtra("BUS_NAME", journey.getTitle());
                            intent.putExtra("EN_OPERACION", journey.isActive());
                            // The position is the row index, so it counts the label row when one
                            // is present.
                            intent.putExtra("BUS_POSITION", position);
                            getContext().startActivity(intent);
                        } else if (item instanceof ServiceItem) {
                            // Any exception while launching the package falls back to its store
                            // page. If nothing handles the market scheme, the web store URL is
                            // opened instead.
                            try {
                                Intent intent = getContext().getPackageManager().getLaunchIntentForPackage("com.resultadodelaloteria.resultadoloteriascolombia");
                                startActivity(intent);
                            } catch (Exception e) {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.resultadodelaloteria.resultadoloteriascolombia")));
                                } catch (ActivityNotFoundException notFound) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.resultadodelaloteria.resultadoloteriascolombia")));
                                }
                            }
                        }

                    }
                }, new TransportListAdapter.ImageClickListener() {
                    @Override
                    public void onImageClick(Object item, ImageView imageView, int position) {
                        preferences = new PreferencesManager(getContext());
                        FavoritesManager favoritesManager = new FavoritesManager(getActivity());
                        Journey journey = (Journey) item;

                        // The icon is set from the state before the toggle: a journey that was a
                        // favorite shows the empty border.
                        if (favoritesManager.isFavorite(String.valueOf(journey.getUserId()))) {
                            imageView.setImageResource(DrawableRes.favorite_border);
                        } else {
                            imageView.setImageResource(DrawableRes.favorite);
                        }
                        favoritesManager.toggleFavorite(journey.getUserId());
                        // Tagged with this tab's page so that onFavoritoEvent here skips it and
                        // other tabs act on it.
                        EventBus.getDefault().post(new ObjectIntPair(item, page));
                   }
                });
        }

        // The adapter goes to the same view that onCreateView made visible.
        if (isAdded()) {
            if(adapter != null) {
                if (appId == 1) {
                    if (page == 0) {
                        if (fastScrollList != null) {
                            fastScrollList.setAdapter(adapter);
                            fastScrollList.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    // Touching the list hides the keyboard. Returning false leaves
                                    // scrolling and clicks unaffected.
                                    AppUtils.hideKeyboard(getActivity());
                                    return false;
                                }
                            });
                        }
                    }else {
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
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes the EventBus registration from onCreateView and the tracker registration from
        // LoadRoutesTask.
        EventBus.getDefault().unregister(this);

        if (((IxrivikApp) getActivity().getApplication()).tracker != null) {
            ((IxrivikApp) getActivity().getApplication()).tracker.unregister(this);
            ((IxrivikApp) getActivity().getApplication()).adsManager = null;
        }
    }

    @Subscribe
    public void onFavoritoEvent(ObjectIntPair objectIntPair) {
        if (adapter != null && page != objectIntPair.index && objectIntPair.value instanceof Journey) {
            List<Object> list = adapter.getItems();

            // Stays -1 when no row matches, in which case nothing is removed.
            int pos = -1;

            for (int i = 0; i < list.size(); i++) {
                // Rows that are not journeys, such as the exception label, are skipped.
                if (!(list.get(i) instanceof Journey)) continue;
                Journey journey = (Journey) list.get(i);
                // Journeys are matched by getId, not by object identity, because each tab loads
                // its own objects.
                if (((Journey) objectIntPair.value).getId() == journey.getId()) {
                    pos = i;
                    break;
                }
            }

            if (pos != -1) {
                adapter.removeItem(pos);
            }
        }
    }
}
