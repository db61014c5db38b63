/*
 * Builds a favourites screen with two tabs that page through a ViewPager. onAttach reads the app's
 * integer "appID" resource into appType. onCreateView then uses appType to pick the tab titles and
 * build the TabPagerAdapter, so onAttach must run first. The same method makes the layout's
 * toolbar the activity's action bar and stores it so that onResume can pass it to the drawer.
 * onActivityCreated reports the screen name and shows a banner, but only when the host is a
 * MainActivity.
 */
package app.bus.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.adapter.TabPagerAdapter;
import app.helpers.AppUtils;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.ui.MainActivity;

public class FavoritesFragment extends Fragment {
    public ViewPager pager;
    public TabPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    /**
     * The toolbar of this fragment's current view, which onResume hands to the drawer.
     */
    private Toolbar toolbar;
    private int appType;

    public FavoritesFragment() {

    }

    /**
     * Attaches an empty argument Bundle; nothing in this class reads it.
     */
    public static FavoritesFragment newInstance() {
        FavoritesFragment fragment = new FavoritesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setScreenName(getActivity(), "Favorites");
            ((MainActivity) getActivity()).showBanner((LinearLayout) getView().findViewById(ResourceIds.lytFrgMain));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Looks up the resource id by name at runtime, because it is not referenced directly;
        // getIdentifier returns 0 when no such resource exists, and getInteger then throws
        // Resources.NotFoundException.
        int resID = getResources().getIdentifier("appID", "integer", context.getPackageName());
        appType = getResources().getInteger(resID);
    }

    /**
     * The cast has no instanceof guard, unlike onActivityCreated, so this fragment needs a
     * MainActivity host; setupDrawer runs before super.onResume.
     */
    @Override
    public void onResume() {
        ((MainActivity) getActivity()).setupDrawer(toolbar);
        super.onResume();
    }

    @SuppressWarnings("all")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_estaciones, container, false);

        String[] titles;
        toolbar = view.findViewById(ResourceIds.toolbar);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        pager = view.findViewById(ResourceIds.pager);
        tabLayout = view.findViewById(ResourceIds.tabs);

        // When appType is 4 the titles are RUTAS and PARADEROS, otherwise BUSES and ESTACIONES;
        // the same array labels the tabs below and is handed to the adapter.
        if (appType != 4) {
            titles = new String[]{"BUSES", "ESTACIONES"};
        } else {
            titles = new String[]{"RUTAS", "PARADEROS"};
        }

        pagerAdapter = new TabPagerAdapter(getContext(), getChildFragmentManager(), titles, 5, appType);

        // Crear pestañas
        TabLayout.Tab tab1 = tabLayout.newTab();
        TabLayout.Tab tab2 = tabLayout.newTab();

        tab1.setText(titles[0]);
        tab2.setText(titles[1]);

        // Tabs are inserted at explicit indices 0 and 1, so a tab's position equals its page
        // index, which onTabSelected relies on when it moves the pager.
        tabLayout.addTab(tab1, 0);
        tabLayout.addTab(tab2, 1);

        // A limit of 2 covers both pages, so neither page is destroyed while the user switches
        // between them.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(pagerAdapter);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager to the matching page and hides the soft keyboard.
                pager.setCurrentItem(tab.getPosition());

                AppUtils.hideKeyboard(getActivity());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        // Feeds swipes back into the tab strip; together with the tab listener above, this keeps
        // the tabs and pages in step both ways.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        return view;
    }
}
