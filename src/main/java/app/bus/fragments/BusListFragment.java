/*
 * Shows transit routes in one of two layouts, chosen by an integer "appID" resource. Values 1 to 3
 * give a tabbed ViewPager whose pages are BusStopsFragment instances built by TabPagerAdapter;
 * values 4 and 5 give one RecyclerView of Journey rows. onCreateView reads today's date and the
 * workday flag from BusRouteDatabase, applies the stored day exception, wires the toolbar and the
 * all-buses check box, then starts TabSetupTask. TabSetupTask builds the pager adapter or, for the
 * list layout, starts BusAdapterTask, which fills the shared busItems list and busAdapter. Later
 * searches, check box changes and menu choices either reload each pager page or run LoadBusesTask,
 * which refills that same list in place.
 */
package app.bus.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixrivik.application.IxrivikApp;
import com.ixrivik.objects.Journey;
import com.ixrivik.objects.PreferencesManager;
import com.ixrivik.util.FavoritesManager;

import app.ads2.BusRouteDatabase;
import app.adapter.TabPagerAdapter;
import app.adapter.TransportListAdapter;
import app.helpers.AppUtils;
import app.helpers.CompletionListener;
import app.helpers.HideOnScrollListener;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.MenuIds;
import app.res.ResourceIds;
import app.res.StringRes;
import app.ui.FragmentHostActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that also acts as a CompletionListener. Once BusAdapterTask has finished, it places
 * itself in the application's adsManager field and registers with its tracker; onDestroy undoes
 * both.
 */
public class BusListFragment extends Fragment implements CompletionListener {
    protected String date;
    /**
     * Set after the workday lookup, so a view recreated on the same instance reuses the cached
     * workday value instead of querying again.
     */
    protected Boolean dataLoaded = false;
    /**
     * Only a stored day exception of "2" sets this. It is passed to TabPagerAdapter and to both
     * journey queries.
     */
    protected Boolean holiday = false;
    protected Boolean workday = false;
    /**
     * When false, BusAdapterTask keeps only journeys whose isActive() is true. List type 4 starts
     * false, the other types start true, and the all and service menu items switch it.
     */
    public boolean showAllBuses = true;
    private BusRouteDatabase database;
    public TabPagerAdapter adapter;
    /**
     * Tab to show after TabSetupTask sets up the pager. Menu actions overwrite it with the current
     * page before a rerun so the same tab stays open. A fragment rebuilt through the no-argument
     * constructor starts at 0, since the value is not in the arguments bundle.
     */
    private int pageIndex;
    private TabLayout tabLayout;
    public ViewPager pager;
    /**
     * Value of the "appID" integer resource read in onAttach. Every layout and loading branch
     * tests it, and only 1 through 5 are handled.
     */
    private int listType;
    /**
     * Activity classes loaded by name in onAttach; if loading fails they stay null.
     */
    public Class<?> busStopsClass;
    private Toolbar toolbar;
    private PreferencesManager settings;
    private SearchView searchView;
    private CheckBox busesCheckBox;
    /**
     * Adapter index, taken from the tracker, of the row removed by the latest onComplete call.
     */
    private int removedPosition;
    private int scrollRange;
    private RecyclerView recyclerView;
    private TransportListAdapter busAdapter;
    /**
     * Rows handed to busAdapter. Both BusAdapterTask and LoadBusesTask fill this one list, so the
     * adapter sees changes made to it.
     */
    private List<Object> busItems;
    /**
     * Raw result of the latest journey query, written on a background thread and read afterwards
     * in onPostExecute.
     */
    private List<Journey> buses;
    private Class<?> mapClass;

    public BusListFragment() {

    }

    public static BusListFragment newInstance(int pageIndex) {

        BusListFragment fragment = new BusListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        // pageIndex is the returned fragment's own; it decides which tab TabSetupTask opens.
        fragment.pageIndex = pageIndex;
        return fragment;
    }

    @Override
    public void onComplete() {
        if (((IxrivikApp) getActivity().getApplication()).tracker != null) {
            removedPosition = (Integer) ((IxrivikApp) getActivity().getApplication()).tracker.getPosition(this);
            busAdapter.removeItem(removedPosition);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof FragmentHostActivity) {
            ((FragmentHostActivity) getActivity()).setScreenName(getActivity(), "BusLists");
            ((FragmentHostActivity) getActivity()).showBanner((LinearLayout) getView().findViewById(ResourceIds.lytFrgMain));
            ((FragmentHostActivity) getActivity()).getSupportActionBar().setTitle(getString(StringRes.rutas));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        int resId = getResources().getIdentifier("appID", "integer", context.getPackageName());
        listType = getResources().getInteger(resId);
        try {
            busStopsClass = Class.forName("com.ixrivik.base.activity.BaseIxrivikBusStops");
            mapClass = Class.forName("com.ixrivik.base.activity.BaseIxrivikMap");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.buses, menu);
        SearchView searchView = (SearchView) androidx.core.view.MenuItemCompat.getActionView(menu.findItem(ResourceIds.action_search_toolbar));
        setupSearch(searchView);
        if (searchView != null)
            ((ImageView) searchView.findViewById(androidx.appcompat.R.id.search_button)).setImageResource(DrawableRes.ic_search);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        if (listType == 1 || listType == 2 || listType == 3) {
            rootView = inflater.inflate(LayoutRes.fragment_estaciones, container, false);
        } else if (listType == 4 || listType == 5) {
            rootView = inflater.inflate(LayoutRes.fragment_lista_buses, container, false);
        }
        int versionCode = AppUtils.getVersionCode(getContext());
        database = new BusRouteDatabase(getContext(), listType, versionCode);
        Time now = new Time();
        now.setToNow();
        // Time.toString() begins with the year, month and day digits, so the first eight
        // characters give a yyyyMMdd key for the day queries.
        date = now.toString().substring(0, 8);

        if (!dataLoaded) {
            // Opened just for this lookup and closed right after, the same open, query, close
            // pattern every other query here follows.
            this.database.open();
            this.workday = this.database.isWorkday(date);
            this.database.close();
            this.dataLoaded = true;
        }
        settings = new PreferencesManager(getActivity());
        // Stored exception codes can only turn the flags on, never off: "3" forces workday
        // and "2" sets holiday. Both flags must be final before TabSetupTask passes them to
        // the adapters.
        String exception = settings.getTodayException();
        if (exception.equals("3"))
            this.workday = true;
        else if (exception.equals("2"))
            holiday = true;

        toolbar = rootView.findViewById(ResourceIds.toolbar);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The up arrow behaves like the back key.
                getActivity().onBackPressed();
            }
        });
        busesCheckBox = rootView.findViewById(ResourceIds.checkBuses);
        // The check box starts from the saved preference and is hidden or shown by the search
        // view's close and focus listeners.
        busesCheckBox.setChecked(settings.isBuscarPorTodosBuses());
        busesCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Saves the new choice, then reruns the current search with it: each existing
                // pager page reloads its stops with its own index, or the list reloads through
                // loadBuses. Before the options menu has created the search view nothing is
                // reloaded, though the preference is still saved.
                settings.setBuscarPorTodosBuses(isChecked);
                if (searchView == null) {
                    return;
                }
                if (listType == 1 || listType == 2 || listType == 3) {
                    if (isAdded() && adapter != null) {
                        for (int i = 0; i < adapter.getCount(); ++i) {
                            BusStopsFragment busFragment = (BusStopsFragment) adapter.getFragment(i);
                            if (busFragment != null)
                                busFragment.loadStops(searchView.getQuery().toString(), i, isChecked);
                        }
                    }
                } else if (listType == 4 || listType == 5)
                    loadBuses(searchView.getQuery().toString(), 0, isChecked);
            }
        });
        // Only one group of views is looked up per layout type. pager and tabLayout stay null for
        // types 4 and 5, and recyclerView stays null for 1 to 3; later code tests these for null
        // or branches on listType.
        if (listType == 1 || listType == 2 || listType == 3) {
            pager = rootView.findViewById(ResourceIds.pager);
            tabLayout = rootView.findViewById(ResourceIds.tabs);
        } else if (listType == 4 || listType == 5) {
            recyclerView = rootView.findViewById(ResourceIds.recyclerView);
            // Type 4 lists only journeys in operation until the all menu item is chosen.
            if (listType == 4)
                showAllBuses = false;
        }
        // TabSetupTask does its adapter building and view wiring in onPreExecute and
        // onPostExecute, both on the main thread, after the fields above are set.
        new TabSetupTask().execute();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in BusAdapterTask.onPostExecute and clears the
        // application's adsManager field, but only when a tracker exists.
        if (((IxrivikApp) getActivity().getApplication()).tracker != null) {
            ((IxrivikApp) getActivity().getApplication()).tracker.unregister(this);
            ((IxrivikApp) getActivity().getApplication()).adsManager = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both filter items keep the current tab, change showAllBuses and rerun TabSetupTask. For
        // the tab layouts that builds a new pager adapter with the new flag; for the list layouts
        // it runs BusAdapterTask again to refilter. Every item still falls through to the
        // superclass.
        if (item.getItemId() == ResourceIds.action_all) {
            if (pager != null)
                pageIndex = pager.getCurrentItem();
            setShowAll(true);
            new TabSetupTask().execute();
        } else if (item.getItemId() == ResourceIds.action_service) {
            if (pager != null)
                pageIndex = pager.getCurrentItem();
            setShowAll(false);
            new TabSetupTask().execute();
        } else if (item.getItemId() == ResourceIds.action_map) {
            // Starts the map activity with TYPE 4 and an empty AGENCY extra.
            Intent intent = new Intent(getActivity(), mapClass);
            intent.putExtra("TYPE", 4);
            intent.putExtra("AGENCY", "");
            getActivity().startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    public void setupSearch(SearchView searchView) {
        this.searchView = searchView;
        // A null view is stored, but no listeners are attached, so search and the check box reload
        // stay inactive.
        if (this.searchView != null) {
            this.searchView.requestFocus();
            this.searchView.setIconified(true);
            this.searchView.setMaxWidth(android.R.attr.width);
            this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String s) {
                    // Only list type 4 filters live on every keystroke; the other types wait for
                    // submit. Returning false leaves default handling to SearchView.
                    if (listType == 4)
                        loadBuses(s, 0, busesCheckBox.isChecked());
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String s) {
                    // Apostrophes are stripped before the query reaches the stop or journey
                    // loaders, while the live type 4 path passes the text unchanged. Type 4 has no
                    // branch here because each keystroke already reloaded.
                    String key = s.replace("'", "");
                    if (listType == 1 || listType == 2 || listType == 3) {
                        if (isAdded() && adapter != null) {
                            for (int i = 0; i < adapter.getCount(); ++i) {
                                BusStopsFragment busFragment = (BusStopsFragment) adapter.getFragment(i);
                                if (busFragment != null)
                                    busFragment.loadStops(key, i, busesCheckBox.isChecked());
                            }
                        }
                    } else if (listType == 5)
                        loadBuses(key, 0, busesCheckBox.isChecked());
                    return false;
                }
            });
            this.searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // Closing the search hides the check box and reloads every page or the list
                    // with an empty query, which brings back the unfiltered rows.
                    busesCheckBox.setVisibility(View.GONE);
                    if (listType == 1 || listType == 2 || listType == 3) {
                        if (isAdded() && adapter != null) {
                            for (int i = 0; i < adapter.getCount(); ++i) {
                                BusStopsFragment busFragment = (BusStopsFragment) adapter.getFragment(i);
                                if (busFragment != null)
                                    busFragment.loadStops("", i, busesCheckBox.isChecked());
                            }
                        }
                    } else if (listType == 4 || listType == 5)
                        loadBuses("", 0, busesCheckBox.isChecked());
                    return false;
                }
            });
            this.searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // The check box appears only while the search field has focus, and the soft
                    // keyboard is requested at the same time.
                    if (hasFocus) {
                        busesCheckBox.setVisibility(View.VISIBLE);
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    }
                }
            });
        }
    }

    public void setShowAll(boolean value) {
        this.showAllBuses = value;
    }

    /**
     * Both callbacks that do work run on the main thread. onPreExecute builds a fresh
     * TabPagerAdapter from the current showAllBuses, workday and holiday values, and onPostExecute
     * attaches it or sets up the list.
     */
    public class TabSetupTask extends AsyncTask {
        String[] tabNames;

        @Override
        protected Object doInBackground(Object[] params) {

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // Skips all work when the fragment was detached while the task was pending, since the
            // code below needs the activity.
            if (isAdded() && getActivity() != null) {
                if (listType == 1 || listType == 2 || listType == 3) {
                    // Tabs are cleared and rebuilt from tabNames, so a rerun after a menu action
                    // does not append a second set.
                    tabLayout.removeAllTabs();

                    for (int i = 0; i < tabNames.length; i++) {
                        TabLayout.Tab tab = tabLayout.newTab();
                        tab.setText(tabNames[i]);
                        tabLayout.addTab(tab, i);
                    }
                    // Keeps up to six pages on each side of the visible one. With the six-tab sets
                    // every page stays alive wherever the user is; with eight tabs, showing page 0
                    // keeps pages 1 to 6 and drops page 7.
                    pager.setOffscreenPageLimit(6);
                    pager.setAdapter(adapter);
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    // A rerun replaces the listeners of the previous run rather than adding to them.
                    pager.clearOnPageChangeListeners();
                    // Keeps the selected tab in step with swipes, while the tab listener below
                    // moves the pager when a tab is tapped.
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
                            // Any page swipe brings the toolbar and tabs back to their resting
                            // position and closes the keyboard.
                            toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
                            tabLayout.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
                            AppUtils.hideKeyboard(getActivity());
                        }

                        @Override
                        public void onPageSelected(int position) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                    // Restores the saved tab after the adapter is set; ViewPager clamps an index
                    // outside the page range.
                    pager.setCurrentItem(pageIndex);
                } else if (listType == 4 || listType == 5) {
                    recyclerView.setHasFixedSize(true);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(mLayoutManager);
                    // The agency id is read on the main thread and passed to BusAdapterTask, which
                    // uses it for the category query.
                    database.open();
                    String agency = database.getAgencyId();
                    database.close();
                    new BusAdapterTask(agency).execute();
                }
                // Runs for any layout with a pager. For types 1 to 3 this adds a further page
                // listener beside the one above, and clearOnPageChangeListeners on the next run
                // removes both.
                if (pager != null)
                    pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
                            tabLayout.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
                        }

                        @Override
                        public void onPageSelected(int position) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Point size = new Point();
            getActivity().getWindowManager().getDefaultDisplay().getSize(size);

            // Types 4 and 5 get no tab names or adapter here; onPostExecute reads tabNames only
            // for types 1 to 3. Each adapter takes the flag values as they are at this moment, so
            // a later change needs a new run.
            if (listType == 1) {
                tabNames = new String[]{"TODOS", "TRANSMILENIO", "URBANO", "COMPLEMENTARIO", "ESPECIAL", "ALIMENTADOR"};
                adapter = new TabPagerAdapter(getContext(), getChildFragmentManager(), tabNames, 1,
                        showAllBuses, workday, holiday);
            } else if (listType == 2) {
                tabNames = new String[]{"TODOS", "EXPRESAS", "TRONCALES", "PRETRONCALES", "ALIMENTADOR", "CABLE"};
                adapter = new TabPagerAdapter(getContext(), getChildFragmentManager(), tabNames, 1,
                        showAllBuses, workday, holiday);
            } else if (listType == 3) {
                tabNames = new String[]{"TODOS", "METRO", "METROBUS", "SUBURBANO", "TREN LIGERO", "TROLEBUS", "MEXIBUS", "RTP"};
                adapter = new TabPagerAdapter(getContext(), getChildFragmentManager(), tabNames, 1,
                        showAllBuses, workday, holiday);
            }
        }
    }

    /**
     * Loads the day's journeys for one agency, filters them and builds the row adapter off the
     * main thread. It then attaches the adapter and registers this fragment with the tracker on
     * the main thread.
     */
    public class BusAdapterTask extends AsyncTask {
        private String agency;

        public BusAdapterTask(String agency) {
            this.agency = agency;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            database.open();
            // Uses the date, workday and holiday values fixed in onCreateView.
            buses = database.getJourneysByCategory(agency, date, workday, holiday);
            database.close();
            busItems = new ArrayList<>();
            // A null result gives an empty list rather than failing. With showAllBuses false and
            // three journeys of which one is active, busItems gets only that one.
            if (buses != null)
                for (Journey bus : buses) {
                    if (showAllBuses) {
                        busItems.add(bus);
                    } else {
                        if (bus.isActive())
                            busItems.add(bus);
                    }
                }
            // The adapter needs an activity, so a detached fragment stops here with busItems
            // rebuilt but busAdapter left as before.
            if (getActivity() == null) {
                return null;
            }
            busAdapter = new TransportListAdapter(getActivity(), busItems, new ArrayList<>(), new TransportListAdapter.ItemActionListener() {
                @Override
                public void onItemAction(Object item, int position) {
                    Journey bus = (Journey) item;
                    // Opens the stop list for the tapped journey. The extras carry the app type,
                    // ids, title, operating state and row position.
                    Intent intent = new Intent(getActivity(), busStopsClass);
                    intent.putExtra("APP_ID", listType);
                    intent.putExtra("BUS_ID", bus.getId());
                    intent.putExtra("BUS_NAME", bus.getTitle());
                    intent.putExtra("INTERNAL_ID", bus.getUserId());
                    intent.putExtra("EN_OPERACION", bus.isActive());
                    intent.putExtra("BUS_POSITION", position);
                    getContext().startActivity(intent);
                }
            }, new TransportListAdapter.ImageClickListener() {
                @Override
                public void onImageClick(Object item, final ImageView imageView, int position) {
                    PreferencesManager preferences = new PreferencesManager(getContext());
                    FavoritesManager favorite = new FavoritesManager(getActivity());
                    Journey bus = (Journey) item;
                    // The icon is chosen from the state before the toggle. A journey that was a
                    // favorite gets the border icon because toggleFavorite then removes it, and a
                    // journey that was not gets the filled icon.
                    if (favorite.isFavorite(String.valueOf(bus.getUserId())))
                        imageView.setImageResource(DrawableRes.favorite_border);
                    else
                        imageView.setImageResource(DrawableRes.favorite);

                    favorite.toggleFavorite(bus.getUserId());
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // Stops if detached; otherwise the activity is needed for the application object and
            // the scroll listener.
            if (getActivity() == null) {
                return;
            }

            ((IxrivikApp) getActivity().getApplication()).adsManager = BusListFragment.this;
            ((IxrivikApp) getActivity().getApplication()).tracker.register(((IxrivikApp) getActivity().getApplication()).adsManager);

            // Only the list layouts have a recyclerView. The scroll listener moves the toolbar and
            // tabs only when tabLayout is set.
            if (recyclerView != null) {
                recyclerView.setAdapter(busAdapter);
                recyclerView.addOnScrollListener(new HideOnScrollListener(getActivity()) {
                    @Override
                    public void onHide() {
                        if (tabLayout != null) {
                            toolbar.animate().translationY(-scrollRange).setInterpolator(new AccelerateInterpolator(2)).start();
                            tabLayout.animate().translationY(-scrollRange).setInterpolator(new AccelerateInterpolator(2)).start();
                        }
                    }

                    @Override
                    public void onShow() {
                        if (tabLayout != null) {
                            toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
                            tabLayout.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
                        }
                    }

                    @Override
                    public void onOffsetChanged(int offset) {
                        if (tabLayout != null) {
                            toolbar.setTranslationY(-offset);
                            tabLayout.setTranslationY(-offset);
                        }
                    }
                });
            }
        }
    }

    /**
     * Every caller passes 0 as the page.
     */
    public void loadBuses(String query, int page, boolean allBuses) {
        // Query, page and check box state are captured in a new LoadBusesTask; each call starts
        // its own task.
        new LoadBusesTask(page, query, allBuses).execute();
    }

    /**
     * Reruns a search for the list layouts. The query runs off the main thread, and the shared
     * busItems list is refilled on the main thread and handed back to busAdapter.
     */
    public class LoadBusesTask extends AsyncTask {
        private int page;
        private String query;
        private boolean allBuses;

        @Override
        protected Object doInBackground(Object[] params) {
            database.open();
            // These rows are not filtered by showAllBuses; the check box state goes to the query
            // as allBuses instead.
            buses = database.getJourneysByType(page, date, query, workday, holiday, allBuses);
            database.close();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (busAdapter != null) {
                // The removal is reported with the old size, read before clear empties the list.
                // If busAdapter does not exist yet, the list is not cleared and the new rows are
                // appended to whatever it holds.
                busAdapter.notifyItemRangeRemoved(0, busItems.size());
                busItems.clear();
            }
            if (buses != null) {
                for (Journey bus : buses) {
                    busItems.add(bus);
                }
            }

            // setItems receives the same list object the adapter was built with, now holding the
            // new rows.
            if (busAdapter != null)
                busAdapter.setItems(busItems);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Private, so within this class only loadBuses creates these tasks.
         */
        private LoadBusesTask(int page, String query, boolean allBuses) {
            this.page = page;
            this.query = query;
            this.allBuses = allBuses;
        }
    }
}
