/*
 * Exposes menu resource ids from the generated R class under app.res, for screens to inflate into
 * their options menus.
 */
package app.res;

import com.ixrivik.rutasmetrodf.R;

/**
 * Aliases for the app's menu resource ids, each taking the id of the R.menu entry with the
 * same name.
 */
public final class MenuIds {

    public static final int bike_route = R.menu.bike_route;
    public static final int bikes = R.menu.bikes;
    public static final int buses = R.menu.buses;
    public static final int delete_menu = R.menu.delete_menu;
    public static final int find_gps_map = R.menu.find_gps_map;
    public static final int global = R.menu.global;
    /**
     * BaseIxrivikBusStops inflates this menu and answers its action_map item by opening the map
     * for the line it shows.
     */
    public static final int map_action = R.menu.map_action;
    public static final int news = R.menu.news;
}
