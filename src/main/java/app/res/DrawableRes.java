/*
 * Exposes the drawable ids used across the app from the generated R class under app.res. Each
 * field reads only its own R entry, so entries can be added, removed or reordered independently of
 * one another. Removing a drawable from the resources breaks compilation at its line here.
 */
package app.res;

import com.ixrivik.rutasmetrodf.R;

/**
 * Aliases for the app's drawable resource ids, each taking the id of the R.drawable entry with the
 * same name.
 */
public final class DrawableRes {

    /**
     * favorite and favorite_border are two separate drawables with distinct ids, not one resource
     * in two states.
     */
    public static final int favorite = R.drawable.favorite;
    public static final int favorite_border = R.drawable.favorite_border;
    public static final int ic_alert_off = R.drawable.ic_alert_off;
    public static final int ic_alert_on = R.drawable.ic_alert_on;
    public static final int ic_finish = R.drawable.ic_finish;
    public static final int ic_gps_selected = R.drawable.ic_gps_selected;
    public static final int ic_maps_selected = R.drawable.ic_maps_selected;
    public static final int ic_phone = R.drawable.ic_phone;
    public static final int ic_pin_change = R.drawable.ic_pin_change;
    public static final int ic_pin_end = R.drawable.ic_pin_end;
    public static final int ic_search = R.drawable.ic_search;
    public static final int ic_station_selected = R.drawable.ic_station_selected;
    public static final int ic_travel_finish_notification = R.drawable.ic_travel_finish_notification;
    public static final int ic_travel_init_notification = R.drawable.ic_travel_init_notification;
    public static final int img_pin_paradero = R.drawable.img_pin_paradero;
    public static final int pin_end = R.drawable.pin_end;
    public static final int pin_start = R.drawable.pin_start;
    public static final int point_travel_line = R.drawable.point_travel_line;
    public static final int usuario = R.drawable.usuario;
    /**
     * The entries from here on follow the same rule as those above; their position in the list has
     * no effect.
     */
    public static final int circle_email = R.drawable.circle_email;
    public static final int circle_facebook = R.drawable.circle_facebook;
    public static final int circle_google = R.drawable.circle_google;
    public static final int facebook = R.drawable.facebook;
    public static final int google = R.drawable.google;
    public static final int ic_back = R.drawable.ic_back;
    public static final int ic_email = R.drawable.ic_email;
}
