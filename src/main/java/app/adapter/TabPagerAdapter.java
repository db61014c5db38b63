/*
 * Supplies a ViewPager's tabs. The count and titles come from the titles array. getItem builds
 * each position's fragment, with its class and Bundle arguments chosen by pageType.
 * instantiateItem and destroyItem mirror the fragments the pager currently holds into a
 * SparseArray, so getFragment can return the live instance for a tab.
 */
package app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.bus.fragments.BusStopListFragment;
import app.bus.fragments.BusStopsFragment;
import app.bus.fragments.NewsFragment;
import app.bus.fragments.NewsWebFragment;
import app.bus.fragments.PlacesFragment;
import app.bus.fragments.StationListFragment2;
import app.bus.fragments.TourismListFragment;

/**
 * One tab per title. pageType chooses the fragment class and the arguments it gets.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Used only as the Context passed to Fragment.instantiate when a page is built.
     */
    private Context context;
    private int pageType;
    private CharSequence titles[];
    /**
     * These three flags reach fragments only when pageType is 1, as SHOW_ALL, IS_WORKDAY and
     * IS_HOLIDAY.
     */
    private boolean showAll;
    private boolean workday;
    private boolean holiday;

    /**
     * With this constructor showAll, workday and holiday stay false.
     */
    public TabPagerAdapter(Context ctx, FragmentManager fm, CharSequence titles[], int pageType, int appId) {

        super(fm);
        this.titles = titles;
        this.context = ctx;
        this.pageType = pageType;

        // This only checks that these activity classes load. The results are discarded, and a
        // missing class just prints a trace.
        try {
            Class.forName("com.ixrivik.base.activity.BaseIxrivikBusStops");
            Class.forName("com.ixrivik.base.activity.BaseIxrivikMap");
            Class.forName("com.ixrivik.base.activity.BaseIxrivikStation");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }


    /**
     * Sets every field, including the schedule flags that only pageType 1 passes on; it takes no
     * appId.
     */
    public TabPagerAdapter(Context ctx, FragmentManager fm, CharSequence titles[], int pageType, boolean showAll, boolean workday, boolean holiday) {

        super(fm);
        this.titles = titles;
        this.context = ctx;
        this.pageType = pageType;
        this.showAll = showAll;
        this.workday = workday;
        this.holiday = holiday;

        // The same class-load check as the other constructor.
        try {
            Class.forName("com.ixrivik.base.activity.BaseIxrivikBusStops");
            Class.forName("com.ixrivik.base.activity.BaseIxrivikMap");
            Class.forName("com.ixrivik.base.activity.BaseIxrivikStation");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }


    @Override
    public int getCount() {
        // Tab count equals the number of titles, so titles must be non-null and getPageTitle must
        // stay within it.
        return titles.length;
    }

    // The page type decides which fragment backs each tab
    @Override
    public Fragment getItem(int position) {
        // Stays null when no branch matches, for example pageType 3, or pageType 6 at position 2
        // or later, and that null is what is returned.
        Fragment fragment = null;
        // Type 1 is the only type that receives the schedule flags.
        if (pageType == 1){
            Bundle args = new Bundle();
            // PAGE carries the tab position, so one fragment class can show a different list per
            // tab: 0 for the first title, 1 for the second, and so on.
            args.putInt("PAGE",position);
            args.putBoolean("SHOW_ALL", showAll);
            args.putBoolean("IS_WORKDAY", workday);
            args.putBoolean("IS_HOLIDAY", holiday);
            // Fragment.instantiate creates the class by name through reflection and attaches args,
            // so each of these fragments needs a public no-argument constructor.
            fragment = Fragment.instantiate(context, BusStopsFragment.class.getName(), args);
        } else if (pageType == 2){
            Bundle args = new Bundle();
            args.putInt("PAGE",position);
            fragment = Fragment.instantiate(context, StationListFragment2.class.getName(), args);
        } else if (pageType == 4){
            Bundle args = new Bundle();
            args.putInt("PAGE",position);
            fragment = Fragment.instantiate(context, PlacesFragment.class.getName(), args);
        } else if (pageType == 5){
            Bundle args = new Bundle();
            args.putInt("PAGE",position);
            fragment = Fragment.instantiate(context, BusStopListFragment.class.getName(), args);
        }else if(pageType == 6 &&  position == 0){
            Bundle args = new Bundle();
            args.putInt("PAGE",position);
            fragment = Fragment.instantiate(context, NewsWebFragment.class.getName(), args);
        }else if(pageType == 6 &&  position == 1){
            // NewsFragment gets an empty bundle without PAGE.
            Bundle args = new Bundle();
            fragment = Fragment.instantiate(context, NewsFragment.class.getName(), args);
        }else if(pageType == 7){
            Bundle args = new Bundle();
            args.putInt("PAGE",position);
            fragment = Fragment.instantiate(context, TourismListFragment.class.getName(), args);
        }
        return fragment;
    }



    @Override
    public CharSequence getPageTitle(int position) {
        // A position at or past titles.length throws ArrayIndexOutOfBoundsException; pager-driven
        // calls stay below getCount.
        return titles[position];
    }

    /**
     * Keeps the fragments currently instantiated, keyed by position, so callers reach the same
     * instance the pager holds.
     */
    SparseArray<Fragment> fragments = new SparseArray<>();

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Stores whatever the superclass returns for this position, so getFragment yields that
        // exact instance.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // put replaces any earlier entry for the position, so the map holds at most one fragment
        // per tab.
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The entry is removed before the superclass destroys the page, so getFragment returns
        // null for that position afterwards.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null for positions that are not currently instantiated.
     */
    public Fragment getFragment(int pos) {
        // Reads the map that instantiateItem and destroyItem keep, so it reflects only the pages
        // the pager has created and not yet destroyed.
        return fragments.get(pos);
    }
}
