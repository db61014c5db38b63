/*
 * Hosts the tourism category lists as tabs in a ViewPager and drives them from the toolbar's
 * search, GPS and map actions. onAttach reads appId, which decides in onCreateView whether there
 * are eight tabs or nine, with an extra wifi tab at index 7. Search submit, search close and an
 * accurate GPS fix are each fanned out by looping over the pager adapter and calling every
 * TourismListFragment with its tab index as the category. The map action opens the map activity
 * for the current tab, and onDetach stops any location updates still running.
 */
package app.bus.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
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

import androidx.appcompat.R;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixrivik.util.MainLooperLocationTracker;

import app.adapter.TabPagerAdapter;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.MenuIds;
import app.res.ResourceIds;
import app.res.StringRes;
import app.helpers.AppUtils;
import app.ui.FragmentHostActivity;

public class TourismPagerFragment extends Fragment {

    /**
     * Built in onCreateView and used for its GPS dialog when the location permission needs
     * explaining.
     */
    private AppUtils permissionHelper;
    private ViewPager viewPager;
    private Toolbar toolbar;
    private int appId;
    private TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;

    private SearchView searchView;
    private Class<?> mapActivityClass;

    /**
     * The page number is stored as the "PAGE" argument and selects the starting tab at the end of
     * onCreateView.
     */
    public static TourismPagerFragment newInstance(int page) {
        Bundle args = new Bundle();
        TourismPagerFragment fragment = new TourismPagerFragment();
        args.putInt("PAGE", page);
        fragment.setArguments(args);
        return fragment;
    }

    public void setupSearchView(SearchView search) {
        searchView = search;
        Log.e("TURISMO", "CLICK SEARCH VIEW");
        if (searchView != null) {

            searchView.requestFocus();
            searchView.setIconified(true);
            searchView.setMaxWidth(android.R.attr.width);

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String s) {
                    // Typing alone triggers no search; only a submit does.
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String s) {
                    // Single quotes are removed before the keyword reaches the database searches;
                    // for example, "cafe's" becomes "cafes".
                    String search = s.replace("'", "");

                    // Every tab is searched, not just the visible one, with tab index i as the
                    // category. A page whose fragment getFragment returns as null is skipped.
                    if (isAdded())
                        if (pagerAdapter != null) {
                            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                                TourismListFragment tourismListFragment =
                                        (TourismListFragment) pagerAdapter.getFragment(i);
                                if (tourismListFragment != null)
                                    tourismListFragment.searchPlaces(search, i);
                            }

                        }

                    // Returning false lets the SearchView also run its default submit handling.
                    return false;
                }
            });

            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {

                    // Closing reruns each tab's search with an empty keyword. Returning false lets
                    // the SearchView still clear and collapse itself.
                    if (isAdded())
                        if (pagerAdapter != null) {
                            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                                TourismListFragment tourismListFragment =
                                        (TourismListFragment) pagerAdapter.getFragment(i);
                                if (tourismListFragment != null)
                                    tourismListFragment.searchPlaces("", i);
                            }

                        }

                    return false;
                }
            });

            searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Asks for the soft keyboard whenever the query field gains focus.
                    if (hasFocus)
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                }
            });

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title, screen name and banner are set only when the host is a FragmentHostActivity.
        // The banner goes into this view's lytFrgMain layout, so onCreateView must already have
        // run.
        if (getActivity() instanceof FragmentHostActivity) {
            ((FragmentHostActivity) getActivity()).getSupportActionBar().setTitle(getString(StringRes.tourism_title));
            ((FragmentHostActivity) getActivity()).setScreenName(getActivity(), "TurismoLists");
            ((FragmentHostActivity) getActivity()).showBanner( (LinearLayout)getView().findViewById(ResourceIds.lytFrgMain) );
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Uses the same appID resource lookup as the list fragment. appId must be set here because
        // onCreateView and onOptionsItemSelected both branch on it.
        int appIdRes = getResources().getIdentifier("appID", "integer", context.getPackageName());
        appId = getResources().getInteger(appIdRes);

        try {
            // Loaded by name; if the class cannot be found, only a stack trace is printed and the
            // field stays null.
            mapActivityClass = Class.forName("com.ixrivik.base.activity.BaseIxrivikMap");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.find_gps_map, menu);

        // The search action view from the inflated menu goes to setupSearchView. Its collapsed
        // icon is then replaced with the app's drawable through the AppCompat search_button id.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(ResourceIds.action_search_toolbar));
        setupSearchView(searchView);
        if (searchView != null) {
            ImageView icon = searchView.findViewById(R.id.search_button);
            icon.setImageResource(DrawableRes.ic_search);

        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(
                LayoutRes.fragment_estaciones,
                container, false);

        // This fragment's own toolbar becomes the activity's action bar, with an up arrow that
        // acts as back.
        toolbar = v.findViewById(ResourceIds.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        permissionHelper = new AppUtils(getActivity());

        String tabTitles[] = null;

        // appId 1 gets nine tabs, with wifi at index 7 and others at 8. Every other app gets
        // eight, with others at index 7. The tab index is the category number passed to the lists.
        if (appId != 1) {
            tabTitles =
                    new String[]{
                            getString(StringRes.tourism_all),
                            getString(StringRes.tourism_libraries),
                            getString(StringRes.tourism_monuments),
                            getString(StringRes.tourism_museums),
                            getString(StringRes.tourism_churches),
                            getString(StringRes.tourism_theaters),
                            getString(StringRes.tourism_parks),
                            getString(StringRes.tourism_others),

                    };
        } else {
            tabTitles =
                    new String[]{
                            getString(StringRes.tourism_all),
                            getString(StringRes.tourism_libraries),
                            getString(StringRes.tourism_monuments),
                            getString(StringRes.tourism_museums),
                            getString(StringRes.tourism_churches),
                            getString(StringRes.tourism_theaters),
                            getString(StringRes.tourism_parks),
                            getString(StringRes.tourism_wifi),
                            getString(StringRes.tourism_others),

                    };

        }


        viewPager = v.findViewById(ResourceIds.pager);
        tabLayout = v.findViewById(ResourceIds.tabs);


        pagerAdapter =
                new TabPagerAdapter(
                        getContext(),
                        getChildFragmentManager(),
                        tabTitles,
                        7,
                        appId

                );

        // The offscreen limit covers every other tab, so no page's fragment is destroyed while
        // swiping and each stays available to the search, nearby and map actions.
        if (appId != 1) {
            viewPager.setOffscreenPageLimit(8);
        } else {
            viewPager.setOffscreenPageLimit(9);

        }
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);


        // Tabs are added by hand in the same order as tabTitles, the same array given to the pager
        // adapter.
        for (int i = 0; i < tabTitles.length; i++) {

            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(tabTitles[i]);
            tabLayout.addTab(tab, i);

        }

        // Together with the tab listener below, this keeps tabs and pager in step in both
        // directions; selecting a tab also hides the keyboard.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                AppUtils.hideKeyboard(getActivity());
            }


            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Any scroll slides the toolbar and tabs back to their resting position and hides
                // the keyboard.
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

        viewPager.setCurrentItem(getArguments().getInt("PAGE"));

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops any GPS wait still running, so no fix is delivered to the lists after the fragment
        // leaves.
        MainLooperLocationTracker.stopUpdates();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == ResourceIds.action_gps) {

            MainLooperLocationTracker.getInstance(getActivity());

            // As in the list fragment, updates start only with permission granted and GPS on.
            // Otherwise the user is sent to location settings, the system prompt or the app's GPS
            // dialog.
            if (MainLooperLocationTracker.hasLocationPermission() && com.ixrivik.util.LocationPermissions.isGpsEnabled()) {
                final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", getString(StringRes.route_waiting_gps), true);
                // Unlike the route dialog, this one can be cancelled, and cancelling stops the
                // updates.
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);

                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        MainLooperLocationTracker.stopUpdates();
                    }
                });

                MainLooperLocationTracker.startUpdates(
                        getActivity(), new com.ixrivik.util.LocationPermissions.LocationCallback() {
                            @Override
                            public void onLocationChanged(Location result) {
                                // Fixes are accepted only when their accuracy is under 50 m. A 120
                                // m fix is ignored and waiting continues; a 30 m fix stops updates
                                // and loads nearby places for every tab.
                                if (result.getAccuracy() < 50) {
                                    MainLooperLocationTracker.stopUpdates();
                                    // The dialog is dismissed only while it is still showing and
                                    // the fragment is not being removed.
                                    if (!isRemoving() && progressDialog.isShowing())
                                        progressDialog.dismiss();

                                    if (pagerAdapter != null) {
                                        for (int i = 0; i < pagerAdapter.getCount(); i++) {
                                            TourismListFragment tourismListFragment = (TourismListFragment) pagerAdapter.getFragment(i);
                                            if (tourismListFragment != null)
                                                tourismListFragment.loadNearby(result, i);
                                        }
                                    }

                                }

                            }
                        }
                );


            } else {
                if (!com.ixrivik.util.LocationPermissions.isGpsEnabled()) {
                    MainLooperLocationTracker.requestLocationSettings(getActivity());
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // Not refused before: the system prompt asks the user.
                    com.ixrivik.util.LocationPermissions.requestPermission(getActivity());
                } else {
                    // Reached when a rationale is due for either permission. The helper's dialog
                    // is shown instead of the system prompt.
                    permissionHelper.showGpsDialog();
                }
            }
        }

        if (id == ResourceIds.action_map) {


            // Sends TYPE 13 with typeTourism taken from the current tab. For appId 1, tabs 7 and 8
            // are swapped, the same mapping the list fragment uses for its database queries; for
            // example, tab 7 sends 8.
            Intent map = new Intent(getContext(), mapActivityClass);
            map.putExtra("TYPE", 13);
            if (appId == 1) {
                if (viewPager.getCurrentItem() == 7) {
                    map.putExtra("typeTourism", 8);
                } else if (viewPager.getCurrentItem() == 8) {
                    map.putExtra("typeTourism", 7);
                } else {
                    map.putExtra("typeTourism", viewPager.getCurrentItem());
                }

            } else {
                map.putExtra("typeTourism", viewPager.getCurrentItem());
            }

            getActivity().startActivity(map);
        }
        // Returns false for every item, so normal menu processing continues even for the ids
        // handled above.
        return false;
    }


}
