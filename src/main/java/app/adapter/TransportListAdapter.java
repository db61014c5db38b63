/*
 * Shows one mixed list of Objects in a RecyclerView and picks a layout for each element by its
 * runtime class. getItemViewType turns the class into an int code, onCreateViewHolder inflates the
 * layout and holder for that code, and onBindViewHolder repeats the same class tests to cast the
 * holder and call its bind. All three must stay in step, because a code without a case gives a
 * null holder and a mismatched cast throws. The holders read shared adapter state: items,
 * timetables, the favorites string, the listeners, the map activity class and the route database.
 * Which of these are set depends on the constructor used. getSectionText supplies the letter shown
 * by the fast-scroll bar.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.ixrivik.base.activity.BaseIxrivikStation;
import com.ixrivik.objects.Config;
import com.ixrivik.objects.ExpandableHeightGridView;
import com.ixrivik.objects.ExpandableTextView;
import com.ixrivik.objects.HeaderItem;
import com.ixrivik.objects.HelpItem;
import com.ixrivik.objects.Icon;
import com.ixrivik.objects.Journey;
import com.ixrivik.objects.LabelHolder;
import com.ixrivik.objects.MenuItem2;
import com.ixrivik.objects.NewsItem;
import com.ixrivik.objects.Notice;
import com.ixrivik.objects.Place;
import com.ixrivik.objects.PreferencesManager;
import com.ixrivik.objects.Result;
import com.ixrivik.objects.RouteDetail;
import com.ixrivik.objects.RouteEntry;
import com.ixrivik.objects.Stop;
import com.ixrivik.objects.StringArrayHolder;
import com.ixrivik.objects.Token;
import com.ixrivik.objects.TransportType;
import com.ixrivik.objects.Trip;
import com.ixrivik.objects.TroncalItem;
import com.ixrivik.util.FavoritesManager;

import app.ads2.BusRouteDatabase;
import app.helpers.AppUtils;
import app.helpers.ScheduleAdapter;
import app.holders.AppInstallAdViewHolder;
import app.holders.ContentAdViewHolder;
import app.holders.ServiceItem;
import app.res.ColorIds;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Adapter base para los componentes en los diferentes contextos de la aplicación
 * Provee control sobre cada elemento, y se enlaza con el evento click dependiendo del contexto.
 *
 */
public class TransportListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements com.l4digital.fastscroll.FastScroller.SectionIndexer {
    /**
     * Static, so every adapter instance shares it. Help holders reassign it by reflection on each
     * section click before they build the intent, so its value is whatever the last click loaded.
     */
    public static Class<?> detailActivityClass;
    /**
     * Held by reference, not copied, so changes the caller makes to its list are seen here.
     * getItemCount treats null as empty, but the view-type, bind and section methods index into it
     * directly.
     */
    private List<Object> items;
    /**
     * Arrival data per route code. BusViewHolder matches each Result.getCode against
     * Journey.getStatus. Only the timetable constructor and setTimetables set it, so elsewhere it
     * stays null and no arrival text is built.
     */
    private List<Result> timetables;
    /**
     * Default shared preferences. Only the timetable constructor and the constructor with just an
     * item listener fill this and favorites.
     */
    private SharedPreferences preferences;
    /**
     * Semicolon-separated list of favorite user ids, read once at construction under the key
     * "favorites". Later preference changes are not seen until a new adapter is built. When it is
     * null or empty, isFavorite always answers false.
     */
    private String favorites;
    /**
     * Receives row taps for every holder that takes a listener. It is null only when the first
     * constructor or the ItemClickListener constructor with a null argument is used.
     */
    private ItemActionListener itemActionListener = null;
    /**
     * Set by the two constructors that take an ImageClickListener. Station and bus rows hide their
     * favorite icon when it is null.
     */
    private ImageClickListener imageClickListener = null;
    /**
     * Package-private so ConfirmDeleteListener can call it after the user accepts the delete
     * dialog. Only the ItemClickListener constructor sets it.
     */
    ItemClickListener itemClickListener = null;
    /**
     * Only TourismViewHolder uses it, for the plan-trip link. It is set by the
     * StationClickListener constructor alone.
     */
    private StationClickListener stationClickListener;
    /**
     * Loaded by class name in four constructors. It stays null if the lookup throws or another
     * constructor is used, and StationHeaderViewHolder passes it as the intent target.
     */
    private Class<?> mapActivityClass;
    /**
     * Used when sharing a recharge point. A CenefaViewHolder click replaces it with a freshly
     * built instance.
     */
    private BusRouteDatabase database;
    /**
     * The hosting activity, needed where an activity is required: the delete dialog builder,
     * starting the share chooser and finishing the screen after a station jump.
     */
    Activity activity;
    /**
     * Application context taken from the activity. Resources, strings and starting activities with
     * FLAG_ACTIVITY_NEW_TASK go through it.
     */
    Context context;

    /**
     * @param activity objeto activity contenedor
     * @param items    objeto para mostrar
     */
    public TransportListAdapter(Activity activity, List<Object> items) {
        // Plain constructor that sets only items, activity and context. All listeners, timetables,
        // preferences, favorites, database and mapActivityClass stay null.
        this.items = items;
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    /**
     * @param activity      objeto activity contenedor
     * @param items         objeto para mostrar
     * @param listener      on click escuchador para items
     * @param clickListener escuchador para favorito
     */
    public TransportListAdapter(Activity activity, List<Object> items, ItemActionListener listener, ImageClickListener clickListener) {
        // For lists with favorites toggling, with no timetable or preference reading, so favorites
        // stays null and isFavorite answers false.
        this.items = items;
        this.itemActionListener = listener;
        this.imageClickListener = clickListener;
        this.activity = activity;
        this.context = activity.getApplicationContext();
        // A missing class is only printed and the adapter is still built, leaving mapActivityClass
        // null.
        try {
            mapActivityClass = Class.forName("com.ixrivik.base.activity.BaseIxrivikMap");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param activity     objeto actividad contenedora
     * @param items        objeto para mostrar
     * @param itemListener on click escuchador para items
     * @param click        escuchador para confirmar la eliminación de items
     */
    public TransportListAdapter(Activity activity, List<Object> items, ItemActionListener itemListener, ItemClickListener click) {
        // The only constructor that sets itemClickListener, used for the route history so the
        // delete confirmation has a receiver.
        this.items = items;
        this.itemActionListener = itemListener;
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.itemClickListener = click;
    }

    /**
     * @param activity     objeto actividad contenedora
     * @param items        objeto para mostrar
     * @param timetable    tiempos de llegada
     * @param itemListener on click escuchador para items
     * @param listener     escuchador para favorito
     */
    public TransportListAdapter(Activity activity, List<Object> items, List<Result> timetable, ItemActionListener itemListener, ImageClickListener listener) {
        // The only constructor taking arrival timetables. It also reads the saved favorites string
        // so bus rows can flag favorite journeys.
        this.items = items;
        this.timetables = timetable;
        this.itemActionListener = itemListener;
        this.imageClickListener = listener;
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.favorites = preferences.getString("favorites", "");
        preferences.getBoolean("isAuthenticated", false);
    }

    /**
     * @param activity     objeto actividad contenedora
     * @param items        objeto para mostrar
     * @param itemListener on click escuchador para items
     */
    public TransportListAdapter(Activity activity, List<Object> items, ItemActionListener itemListener) {
        // Reads favorites like the timetable constructor but leaves timetables null, so bus rows
        // show no arrival text until setTimetables is called.
        this.items = items;
        this.itemActionListener = itemListener;
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.favorites = preferences.getString("favorites", "");
        preferences.getBoolean("isAuthenticated", false);
        try {
            mapActivityClass = Class.forName("com.ixrivik.base.activity.BaseIxrivikMap");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param activity     objeto activity contenedor
     * @param items        objeto para mostrar
     * @param itemListener on click escuchador para items
     * @param listener     escuchador de estaciones
     */
    public TransportListAdapter(Activity activity, List<Object> items, ItemActionListener itemListener, StationClickListener listener) {
        // Adds the station listener used by tourism rows for their plan-trip link.
        this.items = items;
        this.itemActionListener = itemListener;
        this.stationClickListener = listener;
        this.activity = activity;
        this.context = activity.getApplicationContext();
        try {
            mapActivityClass = Class.forName("com.ixrivik.base.activity.BaseIxrivikMap");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param activity objeto activity contenedor
     * @param items    objeto para mostrar
     * @param listener escuchador para items individuales
     */
    public TransportListAdapter(Activity activity, int typeHistory, List<Object> items, ItemActionListener listener) {
        // Sets only activity, items, listener and context. No preferences, database or map class
        // are loaded.
        this.activity = activity;
        this.items = items;
        this.itemActionListener = listener;
        this.context = activity.getApplicationContext();
    }

    /**
     * @param activity     objeto activity contenedor
     * @param items        objeto para mostrar
     * @param database     base de datos de rutas
     * @param itemListener on click escuchador para items
     */
    public TransportListAdapter(Activity activity, List<Object> items, BusRouteDatabase database, ItemActionListener itemListener) {
        // Keeps the database that recharge-point rows query when their share icon is tapped.
        this.items = items;
        this.database = database;
        this.itemActionListener = itemListener;
        this.activity = activity;
        this.context = activity.getApplicationContext();
        try {
            mapActivityClass = Class.forName("com.ixrivik.base.activity.BaseIxrivikMap");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Determina si el valor es considerado como un favorito
     *
     * @param userId cadena con el valor
     * @return true or false si es considerado como favorito
     */
    private boolean isFavorite(String userId) {
        // The whole favorites string is split again on every call. Matching is by whole element,
        // so with "12;45" the id "45" is true and "4" is false. A null or empty string returns
        // false without splitting.
        if (favorites != null && !favorites.isEmpty()) {
            List<String> list = Arrays.asList(favorites.split(";"));
            return list.contains(userId);
        }
        return false;
    }

    /**
     * Fills an app-install ad view. Icon, headline, body and call to action are set
     * unconditionally. Store and star rating are optional and checked before use.
     */
    private void populateAppInstallAd(NativeAppInstallAd ad, NativeAppInstallAdView adView) {
        TextView tvStore;
        ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());

        // Some assets aren't guaranteed to be in every ad. Check that the asset isn't
        // null before you try to use it.

        if (ad.getStore() == null) {
            // A null store hides the view. A non-null but empty store matches neither branch and
            // leaves the visibility the recycled view already had.
            adView.getStoreView().setVisibility(View.GONE);
        } else if (!ad.getStore().toString().isEmpty()) {
            // The store TextView is looked up again by resource id and registered with the ad view
            // before it is made visible and filled.
            tvStore = adView.findViewById(app.res.ResourceIds.appinstall_store);
            adView.setStoreView(tvStore);
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(ad.getStore());
        }

        // A null rating hides the bar. A rating of zero or less matches neither branch and leaves
        // the bar as it was.
        if (ad.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else if (ad.getStarRating() > 0) {
            RatingBar ratingBar;
            ratingBar = adView.findViewById(app.res.ResourceIds.appinstall_stars);
            adView.setStarRatingView(ratingBar);
            ((RatingBar) adView.getStarRatingView()).setRating(ad.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(ad);
    }

    /**
     * Fills a content ad view. Only the first image of the ad is shown.
     */
    private void populateContentAd(NativeContentAd nativeContentAd, NativeContentAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

        // The list is read once and used only to take its first element.
        List<NativeAd.Image> images = nativeContentAd.getImages();

        // With no images the ImageView keeps whatever the recycled view showed before.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Obtiene los items del adaptador
     */
    public List<Object> getItems() {
        // Returns the live list itself, so callers that edit it must also notify the adapter.
        return items;
    }

    // -1: desviado, -2: no para
    public String formatMinutes(HashMap minuteStates, Integer minutes) {
        // The state for the given minute is looked up twice and compared. For example, minute 5
        // with state -1 gives "5 minutos (Desviado)", state -2 gives "5 minutos (No para)", and
        // any other state gives "5 minutos".
        if (((int) minuteStates.get(minutes)) == -1) {
            return String.valueOf(minutes + " minutos (Desviado)");
        } else if (((int) minuteStates.get(minutes)) == -2) {
            return String.valueOf(minutes + " minutos (No para)");
        } else {
            return String.valueOf(minutes + " minutos");
        }
    }

    /**
     * Obtiene la inicial de la sección para el item en la posicion index
     *
     * @param index posicion del item
     * @return inicial de la sección
     */
    @Override
    public String getSectionText(int index) {
        // At the first position an ad or service item gives "#". Otherwise the first character of
        // the field that type is labelled by is used, for example the title of a Journey or the
        // code of a Stop.
        if (index == 0) {
            if (items.get(index) instanceof ServiceItem || items.get(index) instanceof NativeAd) {
                return "#";
            } else if (items.get(index) instanceof Journey)
                return String.valueOf(((Journey) items.get(index)).getTitle().charAt(0));
            else if (items.get(index) instanceof RouteDetail)
                return String.valueOf(((RouteDetail) items.get(index)).getSubtitle().charAt(0));
            else if (items.get(index) instanceof Stop)
                return String.valueOf(((Stop) items.get(index)).getCode().charAt(0));
            else if (items.get(index) instanceof Trip)
                return String.valueOf(((Trip) items.get(index)).getCode().charAt(0));
            else if (items.get(index) instanceof Place)
                return String.valueOf(((Place) items.get(index)).getName().charAt(0));
        } else {
            // Ads and service items after the first position borrow the letter of the item just
            // before them, so an ad between routes does not break the section. With [Journey "Ruta
            // A", ad], index 1 gives "R". A Place before an ad is not among the checked types.
            if (items.get(index) instanceof ServiceItem || items.get(index) instanceof NativeAd) {
                if (items.get(index - 1) instanceof Journey)
                    return String.valueOf(((Journey) items.get(index - 1)).getTitle().charAt(0));
                else if (items.get(index - 1) instanceof Trip)
                    return String.valueOf(((Trip) items.get(index - 1)).getCode().charAt(0));
                else if (items.get(index - 1) instanceof Stop)
                    return String.valueOf(((Stop) items.get(index - 1)).getCode().charAt(0));
                else if (items.get(index - 1) instanceof RouteDetail)
                    return String.valueOf(((RouteDetail) items.get(index - 1)).getSubtitle().charAt(0));
            } else if (items.get(index) instanceof Journey)
                return String.valueOf(((Journey) items.get(index)).getTitle().charAt(0));
            else if (items.get(index) instanceof RouteDetail)
                return String.valueOf(((RouteDetail) items.get(index)).getSubtitle().charAt(0));
            else if (items.get(index) instanceof Stop)
                return String.valueOf(((Stop) items.get(index)).getCode().charAt(0));
            else if (items.get(index) instanceof Trip)
                return String.valueOf(((Trip) items.get(index)).getCode().charAt(0));
            else if (items.get(index) instanceof Place)
                return String.valueOf(((Place) items.get(index)).getName().charAt(0));
        }
        // Reached for any unlisted type, or for an ad whose previous item is an unlisted type. The
        // fast scroller then shows an empty label.
        return "";
    }

    /**
     * Notifica al adaptador sobre el item en la posicion indicada
     *
     * @param position posicion del item
     */
    public void removeItem(int position) {
        // Only tells the RecyclerView that the row changed. Nothing is taken out of items here, so
        // the caller must remove the element from the list itself.
        this.notifyItemChanged(position);
    }

    /**
     * Reemplaza los items con una nueva lista, y lo notifica al adaptador
     *
     * @param items lista de objetos
     */
    public void setItems(List<Object> items) {
        // Replaces the list reference and reports items.size() new rows at position 0. Rows the
        // adapter already displayed are not reported as removed.
        this.items = items;
        this.notifyItemRangeInserted(0, items.size());
    }

    /**
     * Replaces the arrival data and rebinds every row, so bus rows recompute their "Llega en"
     * text.
     */
    public void setTimetables(List<Result> items) {
        this.timetables = items;
        this.notifyDataSetChanged();
    }

    /**
     * Obtiene el numero de elementos
     */
    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the RecyclerView asks for nothing before items is
        // set.
        if (items == null) {
            return 0;
        } else {
            return this.items.size();
        }

    }

    /**
     * Obtiene el tipo de elemento seleccionado
     *
     * @param position posicion del elemento
     * @return tipo de vista del elemento
     */
    @Override
    public int getItemViewType(int position) {

        // Each code returned here must have a matching case in onCreateViewHolder, and the class
        // test must match the holder cast in onBindViewHolder.
        Object item = items.get(position);

        // LabelHolder is tested first and gets code 22, the last case in onCreateViewHolder.
        if (item instanceof LabelHolder)
            return 22;

        // HeaderItem → 1, header_recycler.
        if (item instanceof HeaderItem)
            return 1;

        // StringArrayHolder → 2, section_recycler with its left and right texts.
        if (item instanceof StringArrayHolder)
            return 2;

        // MenuItem2 → 3, home grid cards.
        if (item instanceof MenuItem2)
            return 3;

        // In this chain Journey is 4, Stop 7 and RouteDetail 5. A HelpItem at position 0 gets 11
        // only when the integer resource named "appID" is 1; every other HelpItem gets 12.
        // onBindViewHolder repeats the same test so the holder it casts matches.
        if (item instanceof Journey)
            return 4;
        else if (item instanceof Stop)
            return 7;
        else if (item instanceof RouteDetail)
            return 5;
        else if (item instanceof Config)
            return 6;
        else if (item instanceof NewsItem)
            return 8;
        else if (item instanceof Token)
            return 9;
        else if (item instanceof TroncalItem)
            return 10;
        else if (item instanceof HelpItem && position == 0 && context.getResources().getInteger(context.getResources().getIdentifier("appID", "integer", context.getPackageName())) == 1)
            return 11;
        else if (item instanceof HelpItem)
            return 12;

        // The remaining types map to 13 through 21; Notice gets 21 and Icon 20. Any unmatched
        // class returns -1, which onCreateViewHolder answers with null.
        if (item instanceof TransportType)
            return 13;
        else if (item instanceof NativeAppInstallAd)
            return 14;
        else if (item instanceof NativeContentAd)
            return 15;
        else if (item instanceof ServiceItem)
            return 16;
        else if (item instanceof RouteEntry)
            return 17;
        else if (item instanceof Trip)
            return 18;
        else if (item instanceof Place)
            return 19;
        else if (item instanceof Notice)
            return 21;
        else if (item instanceof Icon)
            return 20;
        else return -1;
    }

    /**
     * Configura el comportamiento, y enlaza los datos con cad uno de los layouts en el recyclerview
     *
     * @param viewHolder el view para cada uno de los elementos en el recyclerview
     * @param i          posicion en la lista
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        //Obtener el item de la posicion
        Object item = items.get(i);
        // Each cast is valid only because the matching class test in getItemViewType chose that
        // holder. Native ads have no holder bind: their itemView is cast to the ad view class, so
        // the ad_install and ad_content root views must be of those classes.
        if (item instanceof LabelHolder)
            ((WarningHeaderViewHolder) viewHolder).bind(((LabelHolder) item).getLabel());
        else if (item instanceof HeaderItem)
            ((HeaderViewHolder) viewHolder).bind(((HeaderItem) item).getTitle(), ((HeaderItem) item).getDescription(), ((HeaderItem) item).getIconName());
        else if (item instanceof StringArrayHolder)
            ((SectionViewHolder) viewHolder).bind(((StringArrayHolder) item).getValues());
        else if (item instanceof MenuItem2)
            ((GridHomeViewHolder) viewHolder).bind(((MenuItem2) item), i, itemActionListener);
        else if (item instanceof Journey)
            ((BusViewHolder) viewHolder).bind(items, i, itemActionListener);
        else if (item instanceof RouteDetail)
            ((StationViewHolder) viewHolder).bind(((RouteDetail) item), i, itemActionListener, imageClickListener);
        else if (item instanceof Stop)
            ((PuntoRecargaViewHolder) viewHolder).bind(((Stop) item), i, database, itemActionListener);
        else if (item instanceof Config)
            ((StationHeaderViewHolder) viewHolder).bind(((Config) item), items, mapActivityClass);
        else if (item instanceof NewsItem)
            ((MovementViewHolder) viewHolder).bind(((NewsItem) item));
        else if (item instanceof Token)
            ((NewsHeaderViewHolder) viewHolder).bind(((Token) item).getValue());
        else if (item instanceof TroncalItem)
            ((TroncalViewHolder) viewHolder).bind(((TroncalItem) item), i, itemActionListener);
        else if (item instanceof HelpItem && i == 0 && context.getResources().getInteger(context.getResources().getIdentifier("appID", "integer", context.getPackageName())) == 1)
            ((HelpsViewHolder) viewHolder).bind(((HelpItem) item), context, i, itemActionListener);
        else if (item instanceof HelpItem)
            ((HelpViewHolder) viewHolder).bind(((HelpItem) item), context, i, itemActionListener);
        else if (item instanceof TransportType) {
            ((MoreOptionViewHolder) viewHolder).bind(((TransportType) item), i, itemActionListener);
        } else if (item instanceof NativeAppInstallAd)
            populateAppInstallAd(((NativeAppInstallAd) item), (NativeAppInstallAdView) viewHolder.itemView);
        else if (item instanceof NativeContentAd)
            populateContentAd(((NativeContentAd) item), (NativeContentAdView) viewHolder.itemView);
        else if (item instanceof ServiceItem)
            ((AdDefaultViewHolder) viewHolder).bind(((ServiceItem) item), i, itemActionListener);
        else if (item instanceof RouteEntry)
            ((RouteHistoryViewHolder) viewHolder).bind(((RouteEntry) item), i, itemActionListener);
        else if (item instanceof Trip)
            ((TourismViewHolder) viewHolder).bind(((Trip) item), i, itemActionListener, stationClickListener);
        else if (item instanceof Place)
            ((BikeViewHolder) viewHolder).bind(((Place) item), i, itemActionListener);
        else if (item instanceof Icon)
            ((CampaignViewHolder) viewHolder).bind(((Icon) item), i, itemActionListener);
        else if (item instanceof Notice)
            ((CenefaViewHolder) viewHolder).bind(((Notice) item), i);
    }

    /**
     * Infla y prepara cada uno de los layouts especificados en el recyclerview
     *
     * @param viewGroup contenedor padre
     * @param viewType  tipo de vista
     * @return view holder para el tipo, o null si el tipo no es conocido
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates with the parent's context, which keeps the activity theme, rather than the
        // adapter's application context field.
        Context context = viewGroup.getContext();
        View view;

        // Layouts are inflated with attachToRoot false, because the RecyclerView attaches the
        // views itself.
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(context).inflate(LayoutRes.header_recycler, viewGroup, false);
                return new HeaderViewHolder(view);
            case 2:
                view = LayoutInflater.from(context).inflate(LayoutRes.section_recycler, viewGroup, false);
                return new SectionViewHolder(view);
            case 3:
                view = LayoutInflater.from(context).inflate(LayoutRes.grid_home, viewGroup, false);
                return new GridHomeViewHolder(view);
            case 4:
                view = LayoutInflater.from(context).inflate(LayoutRes.bus_item, viewGroup, false);
                return new BusViewHolder(view);
            case 5:
                view = LayoutInflater.from(context).inflate(LayoutRes.station_item, viewGroup, false);
                return new StationViewHolder(view);
            case 6:
                view = LayoutInflater.from(context).inflate(LayoutRes.header_station, viewGroup, false);
                return new StationHeaderViewHolder(view);
            case 7:
                view = LayoutInflater.from(context).inflate(LayoutRes.punto_recarga_item, viewGroup, false);
                return new PuntoRecargaViewHolder(view);
            case 8:
                view = LayoutInflater.from(context).inflate(LayoutRes.news_item, viewGroup, false);
                return new MovementViewHolder(view);
            case 9:
                view = LayoutInflater.from(context).inflate(LayoutRes.header_news, viewGroup, false);
                return new NewsHeaderViewHolder(view);
            case 10:
                view = LayoutInflater.from(context).inflate(LayoutRes.troncal_item, viewGroup, false);
                return new TroncalViewHolder(view);
            // Code 11 only arises for a HelpItem at position 0 when appID is 1, and gets the
            // three-section help card.
            case 11:
                view = LayoutInflater.from(context).inflate(LayoutRes.grid_card_help, viewGroup, false);
                return new HelpsViewHolder(view);
            case 12:
                view = LayoutInflater.from(context).inflate(LayoutRes.grid_card_helps, viewGroup, false);
                return new HelpViewHolder(view);
            case 13:
                view = LayoutInflater.from(context).inflate(LayoutRes.item_more_option_transport, viewGroup, false);
                return new MoreOptionViewHolder(view);
            // Codes 14 and 15 use holders from the holders package. Binding for them goes through
            // populateAppInstallAd and populateContentAd on the holder's itemView.
            case 14:
                view = LayoutInflater.from(context).inflate(LayoutRes.ad_install, viewGroup, false);
                return new AppInstallAdViewHolder(view);
            case 15:
                view = LayoutInflater.from(context).inflate(LayoutRes.ad_content, viewGroup, false);
                return new ContentAdViewHolder(view);
            case 16:
                view = LayoutInflater.from(context).inflate(LayoutRes.ad_default, viewGroup, false);
                return new AdDefaultViewHolder(view);
            case 17:
                view = LayoutInflater.from(context).inflate(LayoutRes.item_history_route, viewGroup, false);
                return new RouteHistoryViewHolder(view);
            case 18:
                view = LayoutInflater.from(context).inflate(LayoutRes.item_tourism, viewGroup, false);
                return new TourismViewHolder(view);
            case 19:
                view = LayoutInflater.from(context).inflate(LayoutRes.item_bike, viewGroup, false);
                return new BikeViewHolder(view);
            case 20:
                view = LayoutInflater.from(context).inflate(LayoutRes.item_card_campaign, viewGroup, false);
                return new CampaignViewHolder(view);
            case 21:
                view = LayoutInflater.from(context).inflate(LayoutRes.item_cenefa_title, viewGroup, false);
                return new CenefaViewHolder(view);
            case 22:
                view = LayoutInflater.from(context).inflate(LayoutRes.header_warning_recycler, viewGroup, false);
                return new WarningHeaderViewHolder(view);
        }

        // Reached for code -1, meaning an item class getItemViewType does not know.
        return null;
    }

    /**
     * comparador para ordenar los mapas de minutos
     *
     *
     */
    class ValueComparator implements Comparator {

        /**
         * The minute-to-state map whose values drive the ordering.
         */
        Map<Integer, Integer> valueMap;

        public ValueComparator(Map<Integer, Integer> map) {
            this.valueMap = map;
        }

        /**
         * Returns -1 whenever A's value is at least B's, so larger values come first and equal
         * values still return -1, never 0. For {3:-1, 7:0}, compare(3,7) returns 1, so 7 sorts
         * before 3.
         */
        @Override
        public int compare(Object keyA, Object keyB) {
            if (valueMap.get(keyA) >= valueMap.get(keyB)) {
                return -1;
            } else {
                return 1;
            }
        }
    }

    /**
     * Enlaza los elementos del layout bus_item
     */
    public class BusViewHolder extends RecyclerView.ViewHolder {

        private View rootView, mainView;
        private FavoritesManager favoritesManager;
        private LinearLayout wagonLayout;
        private RelativeLayout favoriteLayout;
        private View alphaView;
        private TextView nameView, descriptionView, statusView, wagonView, timeView;
        private ImageView favoriteIcon;
        private ExpandableHeightGridView scheduleGrid;
        private TextView modificationView;
        private ImageView modifiedIcon;

        /**
         * Resolves every child view once per holder and builds one FavoritesManager from the
         * activity. bind only fills these views, so each bind must reset anything the previous
         * journey changed.
         */
        public BusViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);
            rootView = itemView;
            mainView = itemView.findViewById(ResourceIds.mainView);
            favoritesManager = new FavoritesManager(activity);
            wagonLayout = itemView.findViewById(ResourceIds.lytVagon);
            favoriteLayout = itemView.findViewById(ResourceIds.lytFavorite);
            alphaView = itemView.findViewById(ResourceIds.vwAlpha);
            nameView = itemView.findViewById(ResourceIds.txtBusName);
            descriptionView = itemView.findViewById(ResourceIds.txtBusDescription);
            statusView = itemView.findViewById(ResourceIds.txtBusEstado);
            wagonView = itemView.findViewById(ResourceIds.txtBusVagon);
            timeView = itemView.findViewById(ResourceIds.txtTiempo);
            favoriteIcon = itemView.findViewById(ResourceIds.imgFavorite);
            scheduleGrid = itemView.findViewById(ResourceIds.horariosGrid);
            modificationView = itemView.findViewById(ResourceIds.txtBusModificacion);
            modifiedIcon = itemView.findViewById(ResourceIds.imgMofificado);
        }

        public void bind(final List<Object> items, final int index, final ItemActionListener listener) {
            // The journey is taken from the list by index rather than passed in, so index must
            // point at a Journey in the same list the adapter holds.
            final Journey journey = (Journey) items.get(index);
            // A null entry skips all binding, so the recycled row keeps the previous journey's
            // content.
            if (journey != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemAction(journey, index);
                    }
                });
                // Cleared first so a recycled row shows no arrival time from another route when
                // this journey has no matching timetable.
                timeView.setText("");
                // Arrival times are computed only for active journeys, and only when timetables
                // were supplied.
                if (timetables != null && !timetables.isEmpty() && journey.isActive()) {
                    // Scans for the first Result whose code equals the journey's status. The break
                    // after a match stops at that first one.
                    for (int i = 0; i < timetables.size(); i++) {
                        int status = journey.getStatus();
                        if (status == timetables.get(i).getCode()) {
                            HashMap<Integer, Integer> map = timetables.get(i).getData();
                            ValueComparator bvc = new ValueComparator(map);
                            TreeMap<Integer, Integer> sorted_map = new TreeMap<>(bvc);
                            // A TreeSet sorts the minutes in ascending order, so the first two
                            // keys are the soonest arrivals.
                            Set<Integer> set = new TreeSet<Integer>(map.keySet());
                            Iterator<Integer> iterator = set.iterator();
                            int keyIndex = 0;
                            // Built up from the first two sorted keys, each formatted by
                            // formatMinutes with the state map.
                            String result = "";
                            // Solo se muestran los dos primeros tiempos
                            while (iterator.hasNext()) {
                                Integer key = iterator.next();
                                // Every key is counted, but only keyIndex 0 and 1 are formatted.
                                // With {12:0, 4:-1, 20:0} the text is "4 minutos (Desviado), 12
                                // minutos".
                                if (keyIndex <= 1) {
                                    if (keyIndex == 0) {
                                        result = formatMinutes(map, key);
                                    } else {
                                        result = result + ", " + formatMinutes(map, key);
                                    }
                                }
                                keyIndex++;
                            }
                            timeView.setText("Llega en: " + result);
                            // The arrival color is resolved by resource name at each bind.
                            timeView.setTextColor(context.getResources().getColor(context.getResources().getIdentifier("timearrive", "color", context.getPackageName())));
                            break;
                        }
                    }
                }
                // The journey's user id serves as the favorite key, both in the preference string
                // and in FavoritesManager.
                final int userId = journey.getUserId();
                // Writes the preference-string favorite flag onto the journey object. The icon
                // below is chosen separately through FavoritesManager.
                journey.setSilent(isFavorite(String.valueOf(userId)));

                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.RECTANGLE);
                // getHashtag must be a color string that Color.parseColor accepts, such as
                // "#1A73E8". Otherwise the parser throws IllegalArgumentException during bind.
                // Fill and stroke use the same color.
                shape.setColor(Color.parseColor(journey.getHashtag()));
                shape.setStroke(2, Color.parseColor(journey.getHashtag()));
                shape.setCornerRadius(15);

                // setBackground needs API 16, so older devices use the older setter.
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    nameView.setBackgroundDrawable(shape);
                else
                    nameView.setBackground(shape);

                // The grid is expanded to its full height inside the row, with a fresh
                // ScheduleAdapter each bind over the journey's items.
                scheduleGrid.setExpanded(true);
                ScheduleAdapter scheduleAdapter = new ScheduleAdapter(context, journey.getItems());
                scheduleGrid.setAdapter(scheduleAdapter);

                // Tapping a schedule cell reports the same journey and index as tapping the row.
                scheduleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                        listener.onItemAction(journey, index);
                    }
                });

                // mainView gets the same action so taps on the inner layout reach the listener
                // too.
                mainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemAction(journey, index);
                    }
                });

                nameView.setText(journey.getTitle());
                nameView.setContentDescription(journey.getTitle());
                descriptionView.setText(journey.getCode());
                descriptionView.setContentDescription(journey.getCode());

                // isVisible controls the modification label and icon. Both are set each bind
                // because the holder is recycled.
                if (journey.isVisible()) {
                    modificationView.setVisibility(View.VISIBLE);
                    modifiedIcon.setVisibility(View.VISIBLE);
                } else {
                    modificationView.setVisibility(View.GONE);
                    modifiedIcon.setVisibility(View.GONE);
                }

                // Active journeys show the running text in bold black, and inactive ones a color
                // resource in normal weight. Both branches reset every style they touch.
                if (journey.isActive()) {
                    statusView.setText(StringRes.bus_funcionando);
                    statusView.setTextColor(Color.BLACK);
                    statusView.setTypeface(null, Typeface.BOLD);
                    descriptionView.setTextColor(Color.BLACK);
                    descriptionView.setTypeface(null, Typeface.BOLD);
                } else {
                    statusView.setText(StringRes.bus_no_funcionando);
                    statusView.setTextColor(context.getResources().getColor(ColorIds.bus_no_funcionando));
                    statusView.setTypeface(null, Typeface.NORMAL);
                    descriptionView.setTextColor(Color.DKGRAY);
                    descriptionView.setTypeface(null, Typeface.NORMAL);
                }

                // getUrl is shown as the wagon label, so "B12" reads as the vagon string followed
                // by " B12". Null or empty hides the whole wagon layout.
                if (journey.getUrl() != null && journey.getUrl().compareTo("") != 0) {
                    wagonLayout.setVisibility(View.VISIBLE);
                    wagonView.setText(context.getResources().getString(StringRes.vagon) + " " + journey.getUrl());
                } else {
                    wagonLayout.setVisibility(View.GONE);
                }

                // With no image listener the favorite icon is hidden. The appId switch below can
                // hide it as well.
                if (imageClickListener != null) {
                    favoriteIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imageClickListener.onImageClick(journey, favoriteIcon, index);
                        }
                    });
                } else {
                    favoriteIcon.setVisibility(View.GONE);
                }

                // The app variant id is read from the integer resource "appID" on every bind.
                int appId = context.getResources().getInteger(context.getResources().getIdentifier("appID", "integer", context.getPackageName()));

                // Variant 2 always hides the favorite icon. Other variants show a filled or
                // outlined icon according to FavoritesManager for this user id.
                switch (appId) {
                    case 2:
                        favoriteIcon.setVisibility(View.GONE);
                        break;
                    default:
                        if (favoritesManager.isFavorite(String.valueOf(userId))) {
                            favoriteIcon.setImageResource(DrawableRes.favorite);
                        } else {
                            favoriteIcon.setImageResource(DrawableRes.favorite_border);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Enlaza los elementos del layout punto_recarga_item
     */
    public class PuntoRecargaViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private TextView nameView, addressView, distanceView;
        private ImageView iconView, shareIcon;
        /**
         * Field initializer, run when the holder is created, so the app variant is fixed for the
         * holder's lifetime.
         */
        private int appId = context.getResources().getInteger(context.getResources().getIdentifier("appID", "integer", context.getPackageName()));

        /**
         * Drawable ids resolved by name in the constructor. They are used by bind according to the
         * stop type.
         */
        private int rechargeIconRes, personalizeIconRes, servibancaIconRes;

        public PuntoRecargaViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);
            this.rootView = itemView;
            nameView = itemView.findViewById(ResourceIds.txtPuntoName);
            addressView = itemView.findViewById(ResourceIds.txtPuntoDireccion);
            distanceView = itemView.findViewById(ResourceIds.txtPuntoDistancia);
            iconView = itemView.findViewById(ResourceIds.imageView);
            shareIcon = itemView.findViewById(ResourceIds.imgSharePunto);

            // Variant 5 resolves only the recharge icon, so personalizeIconRes and
            // servibancaIconRes stay 0 there.
            if (appId != 5) {
                rechargeIconRes = context.getResources().getIdentifier("ic_recarga_tullave", "drawable", context.getPackageName());
                personalizeIconRes = context.getResources().getIdentifier("ic_personaliz_tullave", "drawable", context.getPackageName());
                servibancaIconRes = context.getResources().getIdentifier("ic_servibanca_tullave", "drawable", context.getPackageName());

            } else {
                rechargeIconRes = context.getResources().getIdentifier("ic_recarga", "drawable", context.getPackageName());
            }
        }


        /**
         * database comes from the adapter field and is used only when the share icon is tapped.
         */
        void bind(final Stop stop, final int index, final BusRouteDatabase database, final ItemActionListener listener) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemAction(stop, index);
                }
            });
            nameView.setText(stop.getCode());
            nameView.setContentDescription(stop.getCode());
            addressView.setText(stop.getName());
            addressView.setContentDescription(stop.getName());

            // Type 1 shows the recharge icon and type 2 the personalize icon. Every other type
            // falls through to the servibanca icon.
            if (stop.getType() == 1) {
                iconView.setImageResource(rechargeIconRes);
                iconView.setContentDescription("Recarga");
            } else if (stop.getType() == 2) {
                iconView.setImageResource(personalizeIconRes);
                iconView.setContentDescription("Personalizar");
            } else {
                iconView.setImageResource(servibancaIconRes);
                iconView.setContentDescription("ServiBanca");
            }

            // -1 marks an unknown distance and empties the text. 152.6 is shown as "153m".
            if (stop.getDistance() != -1) {
                distanceView.setText(String.valueOf(Math.round(stop.getDistance())) + "m");
            } else {
                distanceView.setText("");
            }

            // The share tap builds a plain-text message with a link carrying the stop's name,
            // address and coordinates.
            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // At tap time the stop is reloaded from the database by id, and its fields
                    // rather than the bound ones fill the message. The database is opened just for
                    // this lookup and closed right after.
                    Stop localStop = null;

                    database.open();
                    localStop = database.getStop(stop.getId());
                    database.close();

                    String city = "";
                    String url = "";

                    // Variants 1, 2 and 5 set the city label and link path. Any other variant
                    // leaves both empty.
                    if (appId == 1) {
                        city = "TransitApp Bogotá";
                        url = "recharge";
                    } else if (appId == 2) {
                        city = "TransitApp Cali";
                        url = "recharge-clo";
                    } else if (appId == 5) {
                        city = "TransitApp Medellín";
                        url = "recharge-mde";
                    }

                    // An ACTION_SEND plain-text intent, opened through a chooser so the user picks
                    // the target app.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Name and address are escaped by hand, with % replaced first so the % of
                    // later escapes is not doubled. "Calle 10 #5" becomes "Calle%2010%20%235",
                    // and & and = are escaped so they stay part of the value.
                    sendIntent.putExtra(Intent.EXTRA_TEXT,
                            city + " " + context.getString(StringRes.recharge_point) + " http://transitapp.example/" + url
                                    + "?name=" + localStop.getCode().replace("%", "%25").replace(" ", "%20")
                                    .replace("#", "%23").replace("@", "%40")
                                    .replace("$", "%24").replace("!", "%21")
                                    .replace("&", "%26").replace("=", "%3D")
                                    + "&address=" + localStop.getName().replace("%", "%25").replace(" ", "%20")
                                    .replace("#", "%23").replace("@", "%40")
                                    .replace("$", "%24").replace("!", "%21")
                                    .replace("&", "%26").replace("=", "%3D")
                                    + "&latitude=" + localStop.getLatitude() + "&longitude=" + localStop.getLongitude()
                                    + "&appId=" + appId);
                    // Started from the activity, with the chooser title taken from string
                    // resources.
                    activity.startActivity(Intent.createChooser(sendIntent, context.getString(StringRes.recharge_share)));
                }
            });
        }
    }

    /**
     * Enlaza los elemento del layout item_bike
     */
    public class BikeViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView, descriptionView;

        public BikeViewHolder(View view) {
            super(view);
            view.setClickable(true);
            nameView = view.findViewById(ResourceIds.nameBike);
            descriptionView = view.findViewById(ResourceIds.descriptionBike);
        }

        /**
         * Place name and address fill the two texts, and a tap reports the place and its position.
         */
        public void bind(final Place place, final int i, final ItemActionListener listener) {
            nameView.setText(place.getName());
            descriptionView.setText(place.getAddress());
            itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemAction(place, i);
                        }
                    }
            );
        }

    }

    /**
     * Enlaza los elemento del layout item_tourism
     */
    public class TourismViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView, addressView, planTripView, distanceView;
        private ImageView typeIcon;
        private ExpandableTextView descriptionView;
        /**
         * Icon ids resolved by drawable name when the holder is created, one per tourism category
         * from 1 to 8.
         */
        private int libraryIconRes, monumentIconRes, churchIconRes, museumIconRes, wifiIconRes, otherIconRes, theaterIconRes, parkIconRes;

        public TourismViewHolder(View view) {
            super(view);
            view.setClickable(true);
            nameView = view.findViewById(ResourceIds.txtNameTitle);
            addressView = view.findViewById(ResourceIds.txtDireccion);
            descriptionView = view.findViewById(ResourceIds.txtDescripcion);
            typeIcon = view.findViewById(ResourceIds.imageType);
            planTripView = view.findViewById(ResourceIds.txtPlanearViaje);
            distanceView = view.findViewById(ResourceIds.txtDistancia);

            libraryIconRes = context.getResources().getIdentifier("ic_biblioteca", "drawable", context.getPackageName());
            monumentIconRes = context.getResources().getIdentifier("ic_monumentos", "drawable", context.getPackageName());
            churchIconRes = context.getResources().getIdentifier("ic_iglesias", "drawable", context.getPackageName());
            museumIconRes = context.getResources().getIdentifier("ic_museo", "drawable", context.getPackageName());
            otherIconRes = context.getResources().getIdentifier("ic_otros", "drawable", context.getPackageName());
            parkIconRes = context.getResources().getIdentifier("ic_parque", "drawable", context.getPackageName());
            wifiIconRes = context.getResources().getIdentifier("ic_pin_wifi", "drawable", context.getPackageName());
            theaterIconRes = context.getResources().getIdentifier("ic_teatro", "drawable", context.getPackageName());
        }

        /**
         * Trip fields are shown under other names: code as the title, name as the address line,
         * address as the expandable description.
         */
        public void bind(final Trip trip, final int i, final ItemActionListener listener, final StationClickListener stationListener) {
            nameView.setText(trip.getCode());
            addressView.setText(trip.getName());
            descriptionView.setText(trip.getAddress());
            // getHeading holds the distance in meters and is shown rounded only when positive, so
            // 87.4 reads "87m". At zero or below the text is not touched and keeps the recycled
            // value.
            if (trip.getHeading() > 0) {
                distanceView.setText(String.valueOf(Math.round(trip.getHeading())) + "m");
            }

            // Type 0 uses getZone directly as a drawable id. Types 1 to 8 map to fixed icons with
            // descriptions, and other types leave the previous icon.
            if (trip.getType() == 0) {
                typeIcon.setImageResource(trip.getZone());
            }
            else if (trip.getType() == 1) {
                typeIcon.setImageResource(libraryIconRes);
                typeIcon.setContentDescription("Bibliotecas");
            } else if (trip.getType() == 2) {
                typeIcon.setImageResource(monumentIconRes);
                typeIcon.setContentDescription("Monumentos");
            } else if (trip.getType() == 3) {
                typeIcon.setImageResource(museumIconRes);
                typeIcon.setContentDescription("Museos");
            } else if (trip.getType() == 4) {
                typeIcon.setImageResource(churchIconRes);
                typeIcon.setContentDescription("iglesias");
            } else if (trip.getType() == 5) {
                typeIcon.setImageResource(theaterIconRes);
                typeIcon.setContentDescription("teatros");
            } else if (trip.getType() == 6) {
                typeIcon.setImageResource(parkIconRes);
                typeIcon.setContentDescription("Parques");
            } else if (trip.getType() == 7) {
                typeIcon.setImageResource(otherIconRes);
                typeIcon.setContentDescription("Otros");
            } else if (trip.getType() == 8) {
                typeIcon.setImageResource(wifiIconRes);
                typeIcon.setContentDescription("ZonasWifi");
            }

            // The plan-trip link is wired only when a station listener was given, and it passes
            // the trip itself.
            if (stationListener != null) {
                planTripView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stationListener.onStationClick(trip);
                    }
                });
            }

            itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemAction(trip, i);
                        }
                    }
            );
        }
    }

    /**
     * Enlaza los elemento del layout item_history_route
     */
    public class RouteHistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView startView, dateView;
        private ImageView deleteIcon;

        public RouteHistoryViewHolder(View view) {
            super(view);
            view.setClickable(true);
            startView = view.findViewById(ResourceIds.tvStart);
            dateView = view.findViewById(ResourceIds.tvDate);
            deleteIcon = view.findViewById(ResourceIds.imgDelete);
        }

        /**
         * Shows "start - end" with the date. A tap opens the entry, and the delete icon starts the
         * confirmation flow.
         */
        public void bind(final RouteEntry entry, final int i, final ItemActionListener listener) {
            startView.setText(entry.getStartText() + " - " + entry.getEndText());
            dateView.setText(entry.getDate());

            itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemAction(entry, i);
                        }
                    }
            );

            // A new DeleteClickListener per bind keeps this entry and the position at bind time.
            // Accepting its dialog calls the adapter's itemClickListener with them.
            deleteIcon.setOnClickListener(new DeleteClickListener(TransportListAdapter.this, entry, i));
        }

    }

    /**
     * Enlaza los elemento del layout ad_default
     */
    public class AdDefaultViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView, contentView, storeView, installButton;
        private RatingBar starsView;
        private ImageView adImage;

        public AdDefaultViewHolder(View view) {
            super(view);
            view.setClickable(true);
            adImage = view.findViewById(ResourceIds.imgAd);
            titleView = view.findViewById(ResourceIds.titleAd);
            contentView = view.findViewById(ResourceIds.contentAd);
            installButton = view.findViewById(ResourceIds.installAd);
            storeView = view.findViewById(ResourceIds.appinstall_store);
            starsView = view.findViewById(ResourceIds.install_stars);
        }

        /**
         * A non-zero code marks a real item, and the code is used as a drawable id. Zero draws a
         * gray skeleton placeholder with no click action.
         */
        public void bind(final ServiceItem item, final int i, final ItemActionListener listener) {
            if (item.getCode() != 0) {
                // Colors and visibility are reset explicitly, because the same holder may have
                // shown the gray placeholder before.
                titleView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                contentView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                installButton.setBackgroundColor(context.getResources().getColor(android.R.color.white));
                installButton.setText("Instalar");
                storeView.setVisibility(View.VISIBLE);
                storeView.setText("Play Store");
                starsView.setVisibility(View.VISIBLE);
                starsView.setRating(5);

                // getCode is passed straight to setImageResource as a drawable id.
                adImage.setImageResource(item.getCode());
                titleView.setText(item.getLabel());
                contentView.setText(item.getDescription());

                itemView.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onItemAction(item, i);
                            }
                        }
                );
            } else {
                // Runs of spaces on a dark gray background draw text-shaped blocks for the
                // placeholder.
                String longStr = "                                          ";
                String contentStr = "                                                                                                                                                                 \n                                              ";
                adImage.setImageDrawable(null);
                titleView.setText(longStr);
                titleView.setBackgroundColor(context.getResources().getColor(android.R.color.darker_gray));
                contentView.setText(contentStr);
                contentView.setBackgroundColor(context.getResources().getColor(android.R.color.darker_gray));
                installButton.setText("                ");
                installButton.setBackgroundColor(context.getResources().getColor(android.R.color.darker_gray));
                storeView.setVisibility(View.GONE);
                starsView.setVisibility(View.GONE);
                // Removing the listener keeps the placeholder from reporting taps.
                itemView.setOnClickListener(null);
            }
        }
    }

    /**
     * Enlaza los elemento del layout news_item
     */
    public class MovementViewHolder extends RecyclerView.ViewHolder {
        private TextView userView, statusView, dateView;

        public MovementViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);
            userView = itemView.findViewById(ResourceIds.txtMvUser);
            statusView = itemView.findViewById(ResourceIds.txtMvStatus);
            dateView = itemView.findViewById(ResourceIds.txtMvDate);
        }

        /**
         * Copies the user, status and date texts with no click handling.
         */
        public void bind(final NewsItem item) {
            userView.setText(item.getUser());
            statusView.setText(item.getStatus());
            dateView.setText(item.getDate());
        }
    }

    /**
     * Shows a notice banner. The first row shows the subject as a title, and later rows link to a
     * station named by the subject. A tap looks that station up and opens the station screen.
     */
    public class CenefaViewHolder extends RecyclerView.ViewHolder {

        private TextView detailsView, cenefaView;
        private RelativeLayout cenefaLayout;

        CenefaViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);
            detailsView = itemView.findViewById(ResourceIds.txtDetails);
            cenefaView = itemView.findViewById(ResourceIds.txtCenefa);
            cenefaLayout = itemView.findViewById(ResourceIds.itemCenefa);
        }

        void bind(final Notice notice, final int index) {
            // Rows after the first get a background color on API 23 and up. A timestamp of -1
            // appends the subject after the related-station label, and any other timestamp shows
            // the label alone.
            if (index != 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    cenefaLayout.setBackgroundColor(context.getColor(ColorIds.text_message_authenticate));
                }
                if (notice.getTimestamp() == -1) {
                    String stationName = context.getString(StringRes.station_stop_related) + ": " + notice.getSubject();
                    cenefaView.setText(stationName);
                } else {
                    cenefaView.setText(context.getString(StringRes.station_stop_related));
                }
            } else {
                cenefaView.setText(notice.getSubject());
            }
            // The sender text is shown in every case.
            detailsView.setText(notice.getSender());
            cenefaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new BusRouteDatabase is built for the app variant and version code and
                    // stored in the adapter's database field. It is opened just for two lookups:
                    // the station id by subject name, then its RouteDetail.
                    PreferencesManager prefs = new PreferencesManager(context);
                    database = new BusRouteDatabase(context, context.getResources().getInteger(context.getResources().getIdentifier("appID", "integer", context.getPackageName())), AppUtils.getVersionCode(context));
                    database.open();
                    RouteDetail item = database.getRouteDetail(database.findStationId(notice.getSubject()));
                    database.close();

                    // Station id, internal id, name, address and this row's position go as extras.
                    // FLAG_ACTIVITY_NEW_TASK is set because the start goes through the application
                    // context.
                    Intent intent = new Intent(context, BaseIxrivikStation.class);
                    intent.putExtra("ESTACION_ID", item.getId());
                    intent.putExtra("ESTACION_INTERNALID", item.getStationId());
                    intent.putExtra("ESTACION_NAME", item.getSubtitle());
                    intent.putExtra("ESTACION_ADDRESS", item.getCode());
                    intent.putExtra("ESTACION_POSICION", index);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    // When the stored flag is already set, the current activity is finished after
                    // the new screen starts. Otherwise the flag is set and the activity stays, so
                    // a later tap finishes it.
                    if (prefs.isClear()) {
                        activity.finish();
                    } else {
                        prefs.setClear(true);
                    }

                }
            });
        }
    }

    /**
     * Enlaza los elemento del layout grid_home
     */
    public class GridHomeViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView imageView;

        public GridHomeViewHolder(View view) {
            super(view);
            view.setClickable(true);
            titleView = view.findViewById(ResourceIds.txtTitleCardHome);
            imageView = view.findViewById(ResourceIds.imgCardHome);
        }

        /**
         * An empty title leaves the previous text in place. The subtitle becomes the image
         * description.
         */
        public void bind(final MenuItem2 item, final int i, final ItemActionListener listener) {
            if (item.getTitle().compareTo("") != 0) {
                titleView.setText(item.getTitle());
            }
            imageView.setContentDescription(item.getSubtitle());
            imageView.setAdjustViewBounds(true);
            imageView.setImageDrawable(item.getIcon());

            itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemAction(item, i);
                        }
                    }
            );
        }
    }

    /**
     * Enlaza los elemento del layout item card campaign
     */
    public class CampaignViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView imageView;

        public CampaignViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);
            titleView = itemView.findViewById(ResourceIds.txtTitleCardHome);
            imageView = itemView.findViewById(app.res.ResourceIds.imgCardHome);
        }

        /**
         * Same card as the home grid. An empty label keeps the previous text, and a tap reports
         * the icon item.
         */
        public void bind(final Icon icon, final int i, final ItemActionListener listener) {
            if (icon.getLabel().compareTo("") != 0) {
                titleView.setText(icon.getLabel());
            }
            imageView.setAdjustViewBounds(true);
            imageView.setImageDrawable(icon.getDrawable());
            itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onItemAction(icon, i);
                        }
                    }
            );
        }
    }

    /**
     * Enlaza los elemento del layout item_more_option_transport
     */
    public class MoreOptionViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ImageView iconView;

        public MoreOptionViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);

            iconView = itemView.findViewById(ResourceIds.imgOptionTransport);
            titleView = itemView.findViewById(ResourceIds.titleOptionTransport);
        }

        /**
         * The icon comes from getIconRes as a drawable id, and a tap reports the transport type
         * and its index.
         */
        public void bind(final TransportType item, final int index, final ItemActionListener listener) {
            iconView.setImageResource(item.getIconRes());
            titleView.setText(item.getLabel());

            itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemAction(item, index);
                        }
                    }
            );
        }
    }

    /**
     * Enlaza los elementos del layout header_news
     */
    public static class NewsHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView headerView;

        public NewsHeaderViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);
            headerView = itemView.findViewById(ResourceIds.txtHeaderNews);
        }

        public void bind(String title) {
            // Html.fromHtml lets the header text carry simple markup such as bold tags.
            headerView.setText(Html.fromHtml(title));
        }
    }

    /**
     * Enlaza los elementos del layout troncal_item
     */
    public static class TroncalViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout troncalLayout;
        private TextView nameView, descriptionView;

        public TroncalViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);
            troncalLayout = itemView.findViewById(ResourceIds.lytTroncal);
            nameView = itemView.findViewById(ResourceIds.txtTroncalName);
            descriptionView = itemView.findViewById(ResourceIds.txtTroncalDesc);
        }

        /**
         * The layout background must be a GradientDrawable. mutate makes the color change apply
         * only to this row and not to other views sharing the same drawable.
         */
        public void bind(final TroncalItem item, final int index, final ItemActionListener listener) {
            nameView.setText(item.getName());
            descriptionView.setText(item.getDescription());
            ((GradientDrawable) troncalLayout.getBackground().mutate()).setColor(Color.parseColor(item.getColor()));

            itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemAction(item, index);
                        }
                    }
            );
        }
    }

    /**
     * Enlaza los elementos del layout station_item
     */
    public class StationViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView, descriptionView, zoneView, idView, stationIdView, distanceView;
        private ImageView favoriteIcon, defaultIcon;
        private RelativeLayout zoneLayout;
        private LinearLayout idLayout;
        private FavoritesManager favoritesManager;
        /**
         * Fixed when the holder is created. It chooses between the zone badge, the numeric id and
         * the favorite behaviour below.
         */
        private int appId = context.getResources().getInteger(context.getResources().getIdentifier("appID", "integer", context.getPackageName()));

        public StationViewHolder(View view) {
            super(view);
            view.setClickable(true);
            favoriteIcon = view.findViewById(ResourceIds.imgFavorite);
            defaultIcon = view.findViewById(ResourceIds.imgDefault);
            nameView = view.findViewById(ResourceIds.txtEstName);
            descriptionView = view.findViewById(ResourceIds.txtEstDescription);
            zoneView = view.findViewById(ResourceIds.txtEstZone);
            idView = view.findViewById(ResourceIds.txtId);
            stationIdView = view.findViewById(ResourceIds.tvIdStation);
            distanceView = view.findViewById(ResourceIds.txtEstDistancia);
            zoneLayout = view.findViewById(ResourceIds.layoutEstZone);
            idLayout = view.findViewById(ResourceIds.lytId);
            favoritesManager = new FavoritesManager(activity);
        }

        /**
         * The subtitle is shown as the station name and the code as its description. getLabel
         * supplies the badge color.
         */
        public void bind(final RouteDetail item, final int i, final ItemActionListener listener, final ImageClickListener imageListener) {
            String title = item.getSubtitle();
            String stopInfo = item.getCode();

            // A distance of -1 means unknown and empties the text.
            if (item.getDistance() != -1) {
                distanceView.setText(String.valueOf(Math.round(item.getDistance())) + "m");
            } else {
                distanceView.setText("");
            }

            nameView.setText(title);
            descriptionView.setText(stopInfo);

            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            // getLabel must be a parseable color string, because the badge shape is built before
            // the branch that decides whether it is shown.
            shape.setColor(Color.parseColor(item.getLabel()));
            shape.setStroke(2, Color.parseColor(item.getLabel()));
            shape.setCornerRadius(15);

            // A non-empty title is drawn as a zone badge on the label color. Otherwise appId 4
            // shows getStationId as a number, and other apps show the stop pin.
            if (item.getTitle().length() > 0) { // Station's zone
                defaultIcon.setVisibility(View.GONE);
                idLayout.setVisibility(View.GONE);
                zoneView.setVisibility(View.VISIBLE);
                zoneLayout.setVisibility(View.VISIBLE);
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    zoneView.setBackgroundDrawable(shape);
                } else {
                    zoneView.setBackground(shape);
                }
                String zoneText = item.getTitle();

                zoneView.setText(zoneText);
            } else { // Station's ID
                if (appId != 4) {
                    zoneView.setVisibility(View.GONE);
                    defaultIcon.setImageResource(DrawableRes.img_pin_paradero);
                    defaultIcon.setVisibility(View.VISIBLE);
                } else {
                    idLayout.setVisibility(View.VISIBLE);
                    idView.setText(String.valueOf(item.getStationId()));
                    zoneLayout.setVisibility(View.GONE);
                }
            }

            itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemAction(item, i);
                        }
                    }
            );

            // The notes line appears only when notes are non-empty and the order is -1. Otherwise
            // it is hidden.
            if (item.getNotes() != null && !item.getNotes().isEmpty() && item.getOrder() == -1) {
                stationIdView.setText(item.getNotes());
                stationIdView.setVisibility(View.VISIBLE);
            } else {
                stationIdView.setVisibility(View.GONE);
            }

            // Without an image listener the favorite icon is hidden, and the switch below can hide
            // it too.
            if (imageListener != null) {
                favoriteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imageListener.onImageClick(item, favoriteIcon, i);
                    }
                });
            } else {
                favoriteIcon.setVisibility(View.GONE);
            }


            // Variant 2 always hides the favorite icon. Other variants show a filled or outlined
            // star from FavoritesManager.
            switch (appId) {
                case 2:
                    favoriteIcon.setVisibility(View.GONE);
                    break;
                default:
                    // Station favorites are keyed by getStationId, not by getId.
                    if (favoritesManager.isFavoriteStation(String.valueOf(item.getStationId()))) {
                        favoriteIcon.setImageResource(DrawableRes.favorite);
                    } else {
                        favoriteIcon.setImageResource(DrawableRes.favorite_border);
                    }
                    break;
            }
        }
    }

    /**
     * Enlaza los elementos del layout header_station
     */
    public static class StationHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView headerView, actionView;

        public StationHeaderViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);
            headerView = itemView.findViewById(ResourceIds.txtHeaderStation);
            actionView = itemView.findViewById(ResourceIds.txtStationAction);
        }

        /**
         * The header text comes from the Config. The action opens the map with every item of the
         * same kind as the third list element, so the list must hold at least three items when it
         * is tapped.
         */
        public void bind(final Config item, final List<Object> items, final Class<?> activityClass) {
            headerView.setText(item.getText());

            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the third element is a RouteDetail, all RouteDetail ids are joined and
                    // sent with TYPE 8 and the coordinate text from getName.
                    if (items.get(2) instanceof RouteDetail) {
                        List<RouteDetail> list = new ArrayList<>();
                        for (Object element : items) {
                            if (element instanceof RouteDetail) {
                                list.add((RouteDetail) element);
                            }
                        }
                        String stationsID = "";
                        for (RouteDetail routeDetail : list) {
                            // The first id is appended with no separator and later ones after ";",
                            // so ids 3 and 7 give "3;7".
                            stationsID = stationsID + (stationsID != "" ? ";" : "") + String.valueOf(routeDetail.getId());
                        }

                        // Started with the Config's own context and the class loaded by the
                        // adapter constructors.
                        Intent intent = new Intent(item.getContext(), activityClass);
                        intent.putExtra("TYPE", 8);
                        intent.putExtra("ESTACION_MYCOORD", item.getName());
                        intent.putExtra("ESTACION_CLOSETS_IDS", stationsID);
                        item.getContext().startActivity(intent);
                    } else if (items.get(2) instanceof Stop) {
                        List<Stop> list = new ArrayList<>();
                        for (Object element : items) {
                            if (element instanceof Stop) {
                                list.add((Stop) element);
                            }
                        }
                        String stationsID = "";
                        for (Stop stop : list) {
                            stationsID = stationsID + (stationsID != "" ? ";" : "") + String.valueOf(stop.getId());
                        }

                        Intent intent = new Intent(item.getContext(), activityClass);
                        intent.putExtra("TYPE", 9);
                        intent.putExtra("TULLAVE_MYCOORD", item.getName());
                        intent.putExtra("TULLAVE_ESTATIONSID", stationsID);
                        item.getContext().startActivity(intent);
                    } else if (items.get(2) instanceof Trip) {
                        List<Trip> list = new ArrayList<>();
                        for (Object element : items) {
                            if (element instanceof Trip) {
                                list.add((Trip) element);
                            }
                        }
                        String stationsID = "";
                        for (Trip trip : list) {
                            stationsID = stationsID + (stationsID != "" ? ";" : "") + String.valueOf(trip.getId());
                        }

                        Intent intent = new Intent(item.getContext(), activityClass);
                        intent.putExtra("TYPE", 17);
                        intent.putExtra("TURISMO_MYCOORD", item.getName());
                        intent.putExtra("TURISMO_ESTATIONSID", stationsID);
                        item.getContext().startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Enlaza los elementos del layout section_recycler
     */
    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        private TextView leftView, rightView;

        public SectionViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);

            leftView = itemView.findViewById(ResourceIds.txtLeft);
            rightView = itemView.findViewById(ResourceIds.txtRight);
        }

        /**
         * The array needs at least one value. A missing second value clears the right text.
         */
        public void bind(String[] strings) {
            leftView.setText(strings[0]);
            if (strings.length > 1) {
                rightView.setText(strings[1]);
            } else {
                rightView.setText("");
            }
        }
    }

    /**
     * Enlaza los elementos del layout header_recycler
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView iconView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);

            titleView = itemView.findViewById(ResourceIds.txtHomeHeader);
            iconView = itemView.findViewById(ResourceIds.imgHeaderHome);
        }

        /**
         * The description is used only for accessibility. The icon is resolved by drawable name,
         * and a null name keeps the previous image.
         */
        public void bind(CharSequence title, String description, String iconName) {
            titleView.setText(title);
            titleView.setContentDescription(description);
            if (iconName != null) {
                int iconRes = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
                iconView.setImageResource(iconRes);
            }
        }
    }
    /**
     * Help card with a title and three sections. Each section opens the help detail screen with
     * its own text and link, and a tap elsewhere reports the item.
     */
    public static class HelpsViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView, section1View, section2View, section3View;

        public HelpsViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);

            titleView = itemView.findViewById(ResourceIds.tittlehelp);
            section1View = itemView.findViewById(ResourceIds.content_help);
            section2View = itemView.findViewById(ResourceIds.content_help1);
            section3View = itemView.findViewById(ResourceIds.content_help2);
        }

        public void bind(final HelpItem item, final Context context, final int i, final ItemActionListener listener) {
            titleView.setText(item.getTitle());
            section1View.setText(item.getSection1());
            section2View.setText(item.getSection2());
            section3View.setText(item.getSection3());

            section1View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The detail activity class is loaded by name on each tap and stored in
                        // the shared static field. If it is not found, the tap only prints the
                        // error.
                        detailActivityClass = Class.forName("com.ixrivik.base.activity.HelpDetailActivity");

                        Intent intent = new Intent(context, detailActivityClass);
                        intent.putExtra("title", item.getTitle());
                        intent.putExtra("section", item.getSection1());
                        intent.putExtra("url", item.getUrl1());
                        // FLAG_ACTIVITY_NEW_TASK is needed because the context passed in by
                        // onBindViewHolder is the application context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Same as the first section, but with section 2's text and link.
            section2View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        detailActivityClass = Class.forName("com.ixrivik.base.activity.HelpDetailActivity");

                        Intent intent = new Intent(context, detailActivityClass);
                        intent.putExtra("title", item.getTitle());
                        intent.putExtra("section", item.getSection2());
                        intent.putExtra("url", item.getUrl2());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Same as the first section, but with section 3's text and link.
            section3View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        detailActivityClass = Class.forName("com.ixrivik.base.activity.HelpDetailActivity");

                        Intent intent = new Intent(context, detailActivityClass);
                        intent.putExtra("title", item.getTitle());
                        intent.putExtra("section", item.getSection3());
                        intent.putExtra("url", item.getUrl3());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            itemView.setOnClickListener (
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemAction(item, i);
                        }
                    }
            );

        }

    }

    /**
     * Smaller help card with one section. The content text opens the detail screen, and a tap on
     * the card reports the item.
     */
    public static class HelpViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView, contentView;

        public HelpViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);

            titleView = itemView.findViewById(ResourceIds.tittlehelps);
            contentView = itemView.findViewById(ResourceIds.content_helps);
        }
        public void bind(final HelpItem item, final Context context, final int i, final ItemActionListener listener) {
            titleView.setText(item.getTitle());
            contentView.setText(item.getSection1());

            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        detailActivityClass = Class.forName("com.ixrivik.base.activity.HelpDetailActivity");

                        Intent intent = new Intent(context, detailActivityClass);
                        intent.putExtra("title", item.getTitle());
                        intent.putExtra("section", item.getSection1());
                        intent.putExtra("url", item.getUrl1());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

            itemView.setOnClickListener (
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemAction(item, i);
                        }
                    }
            );
        }
    }

    /**
     * Enlaza los elementos del layout header_warning_recycler
     */
    public static class WarningHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView warningView;

        public WarningHeaderViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);

            warningView = itemView.findViewById(ResourceIds.txtWarningHeader);
        }

        /**
         * The same text is used as the accessibility description.
         */
        public void bind(String text) {
            warningView.setText(text);
            warningView.setContentDescription(text);
        }
    }

    /**
     * a interface para escuchar todos los eventos de interaccion
     */
    public interface ItemActionListener {
        /**
         * Receives the tapped item as an Object with its adapter position. Implementations check
         * the class to tell row kinds apart.
         */
        void onItemAction(Object item, int position);
    }

    /**
     * Called with the Trip whose plan-trip link was tapped.
     */
    public interface StationClickListener {
        void onStationClick(Object item);
    }

    /**
     * a interface para escuchar eventos de interación para la seleccion de imagenes
     */
    public interface ImageClickListener {
        /**
         * Gets the favorite ImageView too, so the implementer can swap its icon right after
         * toggling.
         */
        void onImageClick(Object item, ImageView view, int position);
    }

    /**
     * Called by ConfirmDeleteListener with the RouteEntry and the position captured at bind, after
     * the user accepts the delete dialog.
     */
    public interface ItemClickListener {
        void onItemClick(Object item, int position);
    }

}
