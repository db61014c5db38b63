/*
 * Exposes layout ids from the generated R class under app.res for the screens, list rows, headers
 * and dialogs to inflate. Not every layout goes through this class: BaseIxrivikBrowser reads
 * R.layout.browser directly. A field here fails to compile as soon as its layout file is renamed
 * or removed, so a layout rename must be carried into this class as well.
 */
package app.res;

import com.ixrivik.rutasmetrodf.R;

/**
 * Aliases for the app's layout resource ids, each taking the id of the R.layout entry with the
 * same name.
 */
public final class LayoutRes {

    public static final int activity_bike = R.layout.activity_bike;
    /**
     * BaseIxrivikRoute sets this as its content view and then looks up tvRouteHeader, lytRoutes,
     * tvNoRoutes and lytRoute in it, so those view ids must stay in this layout.
     */
    public static final int activity_route = R.layout.activity_route;
    public static final int activity_bike_recorrido = R.layout.activity_bike_recorrido;
    public static final int activity_fragment = R.layout.activity_fragment;
    public static final int activity_help = R.layout.activity_help;
    public static final int activity_help_detail = R.layout.activity_help_detail;
    public static final int activity_maps = R.layout.activity_maps;
    public static final int activity_select_transport_new = R.layout.activity_select_transport_new;
    public static final int ad_content = R.layout.ad_content;
    public static final int ad_default = R.layout.ad_default;
    public static final int ad_install = R.layout.ad_install;
    public static final int bus_item = R.layout.bus_item;
    public static final int custom_dialog_dont_show_again = R.layout.custom_dialog_dont_show_again;
    public static final int custom_info_window = R.layout.custom_info_window;
    public static final int custom_info_window_path = R.layout.custom_info_window_path;
    public static final int dialog_phone_edit = R.layout.dialog_phone_edit;
    public static final int fragment_estaciones = R.layout.fragment_estaciones;
    public static final int fragment_help_detail = R.layout.fragment_help_detail;
    public static final int fragment_lista = R.layout.fragment_lista;
    public static final int fragment_lista_buses = R.layout.fragment_lista_buses;
    public static final int fragment_news = R.layout.fragment_news;
    public static final int fragment_splash_screen = R.layout.fragment_splash_screen;
    public static final int grid_card_help = R.layout.grid_card_help;
    /**
     * grid_card_helps and grid_card_help are two separate layouts, despite their near-identical
     * names.
     */
    public static final int grid_card_helps = R.layout.grid_card_helps;
    public static final int grid_home = R.layout.grid_home;
    public static final int header_news = R.layout.header_news;
    public static final int header_recycler = R.layout.header_recycler;
    public static final int header_station = R.layout.header_station;
    public static final int header_warning_recycler = R.layout.header_warning_recycler;
    public static final int horario_item = R.layout.horario_item;
    public static final int horizontal_lista_buses = R.layout.horizontal_lista_buses;
    public static final int info_bus_item_horizontal_list = R.layout.info_bus_item_horizontal_list;
    public static final int information_layout = R.layout.information_layout;
    public static final int item_bike = R.layout.item_bike;
    public static final int item_card_campaign = R.layout.item_card_campaign;
    public static final int item_cenefa_title = R.layout.item_cenefa_title;
    public static final int item_history_route = R.layout.item_history_route;
    public static final int item_more_option_transport = R.layout.item_more_option_transport;
    public static final int item_place = R.layout.item_place;
    public static final int item_tourism = R.layout.item_tourism;
    public static final int news_item = R.layout.news_item;
    public static final int preference_layout = R.layout.preference_layout;
    public static final int punto_recarga_item = R.layout.punto_recarga_item;
    public static final int recomendacion_layout = R.layout.recomendacion_layout;
    public static final int recorrido_bus_online_layout = R.layout.recorrido_bus_online_layout;
    public static final int search_layout = R.layout.search_layout;
    public static final int section_recycler = R.layout.section_recycler;
    public static final int station_item = R.layout.station_item;
    /**
     * station_item_ is a resource distinct from station_item; the trailing underscore is part of
     * its R name.
     */
    public static final int station_item_ = R.layout.station_item_;
    public static final int tab_fragment_civico_news = R.layout.tab_fragment_civico_news;
    public static final int tab_fragment_news = R.layout.tab_fragment_news;
    public static final int tab_fragment_recycler = R.layout.tab_fragment_recycler;
    public static final int transport_item = R.layout.transport_item;
    public static final int transports_layout = R.layout.transports_layout;
    public static final int travel_view = R.layout.travel_view;
    public static final int troncal_item = R.layout.troncal_item;
    /**
     * BaseIxrivikBusStops uses this as its content view, so the layout must keep the toolbar and
     * recyclerView ids that screen finds. That screen also replaces the list's top padding with
     * the action bar size.
     */
    public static final int troncales_list = R.layout.troncales_list;
    /**
     * The login layouts follow the same name-for-name rule as the entries above.
     */
    public static final int activity_login_profile = R.layout.activity_login_profile;
    public static final int base_login = R.layout.base_login;
    public static final int dialog_name_edit = R.layout.dialog_name_edit;
    public static final int fragment_login_email = R.layout.fragment_login_email;
    public static final int fragment_login_restore = R.layout.fragment_login_restore;
    public static final int fragment_login_sign_in = R.layout.fragment_login_sign_in;
}
