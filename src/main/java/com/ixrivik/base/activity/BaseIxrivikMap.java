/*
 * Hosts a Google Map activity that renders one of many display modes chosen by the "TYPE" intent
 * extra: stations, bus routes with live vehicles, computed trips, recharge and tourism points,
 * bike routes, and a pin for picking places. onCreate reads app-specific resources, builds the
 * route database and preferences, resolves icon ids, and asks for the map; onMapReady then runs
 * loadMapMode, which configures listeners and markers for the mode. Many handlers share selection
 * state (selectedStationId, previousStationId, selectedMarker, hasSelection) and the marker
 * indexes markersById and stationIdsByMarkerId, which camera-change handlers fill and empty. Bus
 * positions are fetched by an AsyncTask and re-polled every 20 seconds through a Handler.
 * Camera-idle events drive reverse geocoding into addressText, and selectPlace or openRouteScreen
 * turn a choice into a result or a route screen.
 */
package com.ixrivik.base.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ixrivik.application.IxrivikApp;
import com.ixrivik.objects.Journey;
import com.ixrivik.objects.Leg;
import com.ixrivik.objects.Place;
import com.ixrivik.objects.Place2;
import com.ixrivik.objects.Place3;
import com.ixrivik.objects.PreferencesManager;
import com.ixrivik.objects.ProgressTrack;
import com.ixrivik.objects.RouteDetail;
import com.ixrivik.objects.RouteStation;
import com.ixrivik.objects.Stop;
import com.ixrivik.objects.Trip;
import com.ixrivik.objects.Waypoint;
import com.ixrivik.util.BottomSheetBehaviorCustom;
import com.ixrivik.util.FavoritesManager;
import com.ixrivik.util.LocationPermissions;
import com.ixrivik.util.MainLooperLocationTracker;

import app.base.BaseAnalyticsActivity;
import app.helpers.AdRateHelper;
import app.helpers.AppUtils;
import app.helpers.MapMarkerData;
import app.adapter.TransportListAdapter;
import app.ads2.BusRouteDatabase;
import app.ads2.CloudSync;
import app.res.AnimResources;
import app.res.ColorIds;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import services.TravelService;

/**
 * Registers itself as the map-ready, camera-idle and camera-move-started callback, so onMapReady,
 * onCameraIdle and onCameraMoveStarted below are entered directly by the map. Camera idle is only
 * wired up by modes 1 and 10.
 */
public class BaseIxrivikMap extends BaseAnalyticsActivity implements OnMapReadyCallback, GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveStartedListener {

    /**
     * Icon fields hold drawable ids resolved by name in loadPinIcons. getIdentifier returns 0 when
     * a name is absent, and fields that a given appId branch never assigns keep the int default 0.
     */
    private int pinTransmilenio;
    private int pinSitp;
    private int pinStop;
    private int pinRecharge;
    private int pinPayment;
    private int pinCustom;
    private int pinStopPoint;
    private int pinMechanic;
    private int pinAccessories;
    private int pinFood;
    private int pinInfo;
    private int pinMonument;
    private int pinLibrary;
    private int pinStation;
    private int pinMuseum;
    private int pinChurch;
    private int pinTheater;
    private int pinPark;
    private int pinOther;
    private int pinWifi;
    private int personPinId;
    private int pinStart;
    private int pinChange;
    private int pinEnd;
    private int pinHome;
    private int pinWork;
    private int pinStar;
    private int pinBikeStart;
    private int centerPinId;

    /**
     * Read from the "TYPE" extra in onCreate and switched to 7 when a link finds a recharge point.
     * It selects the branch in loadMapMode and also changes marker-tap, camera-idle, location and
     * permission handling.
     */
    private int mode;
    private AppUtils appUtils;
    /**
     * Read from "FROM_NOTIFICATION"; when true, onBackPressed also launches the home activity with
     * a cleared task.
     */
    private boolean fromNotification = false;
    /**
     * Created only by showTravelRoute in mode 12. Receiver codes 2 and 3 check it for null before
     * use.
     */
    private ProgressTrack travelView;
    /**
     * Set by registerTravelReceiver and unregistered in onDestroy. centerOnMyLocation treats a
     * non-null value as proof that tracking broadcasts are arriving.
     */
    private BroadcastReceiver travelReceiver;
    /**
     * Camera target written by onCameraIdle in modes other than 1 and 12. saveNewPlace stores its
     * coordinates as the new place's position.
     */
    private LatLng lastCenter;
    /**
     * Assigned by setupBottomSheet, so it is null in every mode that never calls it;
     * showStationInfo and showRouteStations check for that.
     */
    private BottomSheetBehaviorCustom bottomSheetBehavior;
    /**
     * Resolved by reflection in onCreate. openRouteScreen passes it to the Intent, so a failed
     * lookup leaves it null.
     */
    private Class<?> routeActivityClass;

    /**
     * Assigned only in modes 1 and 10. onCameraIdle enables it outside mode 1, which is safe only
     * because the idle listener is registered by those two modes.
     */
    private Button selectLocationButton;
    /**
     * Found when the origin is first chosen in selectPlace. openRouteScreen reads its text as the
     * origin address whenever originLocation is set.
     */
    private TextView originTextView;

    /* Variables de uso común dentro del paquete */
    int appId; // Identificador de la aplicación según el tipo
    GoogleMap googleMap; // Mapa de google donde se mostrarán las lugares, rutas, etc
    Location currentLocation; // Ubicación actual del dispositivo
    LatLng defaultLatLng; // Coordenadas por defecto al crear el mapa
    /**
     * Set from "BUS_ID" in showBusRoute and replaced when a journey row is tapped. setStationIcon
     * uses it to restore start and end icons, and BusPositionTask uses it to load route stations;
     * 0 means no route.
     */
    int busId; // Identificador de la ruta de buses que se está mostrando

    /* Variables de uso común de tipo private */
    private RecyclerView stationRecycler; // Letrero de información de estaciones dentro del sheet
    private TextView nameStationView; // Vista del nombre de la parada dentro del letrero al dar tap en el marker
    private TextView addressStationView; // Vista de la dirección de la parada dentro del letrero al dar tap en el marker
    private View colorStationView; // Vista de la línea de la parada dentro del letrero al dar tap en el marker
    private View titleBottomSheetView; // Vista del título del sheet
    private ImageButton alarmButton; // Boton para activar la alarma al estar cerca de la estación destino
    private View wrapperMapView;
    private BusRouteDatabase database;
    private PreferencesManager savedPlaces;  // Guarda lugares y si hay o no horario de día festivo
    private View bottomSheetView; // Letrero de informacióin de estaciones
    private ImageView arrowView; // Flecha que indica al dar click si el letrero se abre o cierra
    /**
     * 0 means no station origin. selectPlace and openRouteScreen test for 0 versus a positive id.
     */
    private int originStationId; // ID de la parada origen
    /**
     * 0 means no station destination. showTravelRoute fills it from the last entry of "BUS_STOPS".
     */
    private int destinationStationId; // ID de la parada destino
    private Location originLocation = null; // Ubicación del origen en caso de que sea lugar o mi ubicación
    private Location destinationLocation = null; // Ubicación del destino en caso de que sea lugar o mi ubicación
    /**
     * 0 means nothing is selected. Tap handlers, updateVisibleStations and showRouteStations
     * compare marker tags against it to decide which marker gets the highlighted icon.
     */
    private int selectedStationId; // Almacena el identificador del campo _id de la estación que ha sido seleccionada
    /**
     * Used to restore the normal icon of the station that lost the selection. setStationIcon
     * ignores values not greater than 0.
     */
    private int previousStationId; // Almacena el identificador de la estación seleccionada anteriormente
    /**
     * Created lazily by showRouteStations and refilled on each route drawn there. The mode 3/4 tap
     * handler also walks it to move the highlight onto route markers.
     */
    private HashMap<Integer, Marker> busMarkers; // Marcadores de las estaciones de la ruta de buses por ID de estación
    /**
     * Shared by station (modes 1 and 4), recharge (mode 6) and tourism (mode 13) markers. The key
     * is the id of the item shown, so only one kind populates it per screen.
     */
    private HashMap<Integer, Marker> markersById = new HashMap<>(); // Index temporal para ubicar al marker por ID de estación
    /**
     * Set true on any marker tap and reset to false by the station camera-change handler.
     * selectPlace uses it to choose between the tapped marker and the camera center pin.
     */
    private boolean hasSelection = false; // bandera para saber si se ha dad tap sobre alguna estación y ya se le ha asignado un icono personalizado
    private Marker selectedMarker = null; // Almacena el marker que ha sido seleccionado
    private Marker tempMarker = null; // Marcador temporal con el ícono de la persona
    private Marker originMarker = null; // Marcador del origen seleccionado
    /**
     * Only showRouteStations assigns it, so the next route drawn there can remove the previous
     * line first.
     */
    private Polyline routePolyline; // Polilínea de la ruta de buses
    /**
     * Set true whenever a person icon is created. Once set, a later type 3 marker first removes
     * the old tempMarker. Nothing here sets it back to false.
     */
    private boolean personPinShown = false; // Bandera para saber si se está mostrando el pin con el ícono de la persona
    /**
     * Keyed by the value getId() returns for a station marker, which updateVisibleStations stores as
     * the marker id. It maps to the station id. It must stay in step with markersById: both get
     * entries in the same place and lose them in the same place.
     */
    private HashMap<String, Integer> stationIdsByMarkerId; // Lista de estaciones visibles dentro de los límites de la cámara
    /**
     * Created in startBusPolling on the calling thread's looper. onDestroy removes busPollingTask
     * from it.
     */
    private Handler handler; // Handler que ejecuta el proceso para obtener la posición reat-time del vehiculo
    /**
     * Route key from database.getRouteKey. An empty value stops busPollingTask from reposting
     * itself.
     */
    private String busRouteId; // Identificador de la ruta del bus para obtener las posiciones
    private Runnable busPollingTask; // Ejecuta el proceso cada 20 segundos para obtener posiciones
    private GoogleMap.OnMarkerClickListener stationClickListener; // Selección de estaciones del modo 3, que sigue en uso tras mostrar los buses
    /**
     * Created in showBusRoute before polling starts. showBusMarkers removes every marker in it
     * before adding the new batch, so vehicles never pile up between polls.
     */
    private ArrayList<Marker> busMarkerList; // Guarda todos los marcadores de los buses en circulación
    /**
     * Saved place chosen as origin. openRouteScreen sends it as JSON under "PLACE_ORIGEN", and the
     * origin close button clears it.
     */
    private Place2 originPlace2;
    /**
     * Saved place chosen as destination, sent as JSON under "PLACE_DESTINO".
     */
    private Place2 destinationPlace2;
    /**
     * True while the next camera move comes from a loaded place, so onCameraIdle() keeps its address.
     */
    private boolean placeFromSearch = false;
    /**
     * The first idle after the map opens comes from the initial camera moves, so onCameraIdle
     * skips geocoding once and then clears this flag.
     */
    private boolean firstCameraMove = true;
    /**
     * While true, tracking broadcasts with code 1 move the camera to the device. A user gesture
     * sets it false in onCameraMoveStarted.
     */
    private boolean gpsListening = false;

    /**
     * -1 means no link was handled. onCreate stores the id that findRechargePoint returns, and
     * mode 7 prefers it over the "TULLAVE_ID" extra.
     */
    private int rechargePointId = -1;
    /**
     * Last reverse-geocoded address for the camera center. onCameraIdle clears it on every idle,
     * and an empty value makes callers fall back to the mapPointSelected string.
     */
    private String addressText = "";
    /**
     * One-shot switch: the first updateVisibleStations pass that has a current location and
     * visible markers selects the nearest station, then sets this false.
     */
    private boolean autoCenter = true;

    /**
     * Loaded on a worker thread by setupMapListeners and scanned on each qualifying camera change
     * by updateVisibleStations.
     */
    private List<MapMarkerData> stations;

    /**
     * Multiplies by screen density and adds 0.5 before truncating, which rounds positive results
     * to nearest. For example, 8 dp at density 2.0 gives 16.5, truncated to 16; at density 2.625
     * it gives 21.5, truncated to 21.
     */
    public static int dpToPx(Context c, int dp) {
        float scale = c.getResources().getDisplayMetrics().density;
        return (int) (((float) dp) * scale + 0.5f);
    }

    /*
    * Muestra los marcadores de los buses en circulación
    * */
    private void showBusMarkers(List<Leg> busList) {
        // Replaces the info window adapter on every poll. The snippet row is hidden when the
        // snippet is null or empty. Returning null from getInfoWindow makes the map keep its
        // default frame around these contents.
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoContents(Marker marker) {
                View view = null;
                if(marker != null) {
                    view = getLayoutInflater().inflate(LayoutRes.custom_info_window_path, null);
                    TextView title = view.findViewById(ResourceIds.customTitlePath);
                    title.setText(marker.getTitle());
                    if(marker.getSnippet() != null && !marker.getSnippet().isEmpty()) {
                        TextView snippet = view.findViewById(ResourceIds.customSnippetPath);
                        snippet.setText(marker.getSnippet());
                    } else {
                        view.findViewById(ResourceIds.customSnippetPath).setVisibility(View.GONE);
                    }
                }
                return view;
            }

            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }
        });

        // Primero eliminar todos los iconos de autobuses que estaban en la lista
        for (Marker mark : busMarkerList) {
            mark.remove();
        }
        busMarkerList.clear();

        // Generar el icono de autobús para mostrarse en el mapa
        int busIconId = getResources().getIdentifier("pin_bus", "drawable", getPackageName());

        // Crear el icono generado
        BitmapDescriptor busIcon = BitmapDescriptorFactory.fromResource(busIconId);

        // Mostrar los iconos de autobús
        database.open();

        String routeCode = database.getRouteCode(busId);

        database.close();
        for (Leg busDatum : busList) {

            // Generar el marcador y agregarlo al mapa
            if(appId != 4) {
                // The delay is in seconds and is split into minutes and remainder. For example,
                // 135 gives "Hace 2 min 15 seg", 120 gives "Hace 2 min ", and 0 leaves only "Hace
                // ".
                int min = busDatum.getDelay() / 60;
                int sec = busDatum.getDelay() % 60;

                String infoBus = "Hace ";
                if(min > 0) {
                    infoBus+=min+" min ";
                }
                if(sec > 0) {
                    infoBus+=sec+" seg";
                }

                String snippet = infoBus + "";

                // The plate goes on a second line of the snippet, and only when the leg carries
                // one.
                if(busDatum.getPlate() != null) {
                    snippet+="\nPlacas: " + busDatum.getPlate();
                }

                // The bus icon is drawn at z-index 20, which puts it above the start marker that
                // showBusRoute raises to 10.
                Marker newBusMarker = googleMap.addMarker(new MarkerOptions().position(new LatLng(busDatum.getLat(), busDatum.getLng())).icon(busIcon).title("Bus No. "+busDatum.getVehicleId()).snippet(snippet));

                // The Leg is attached as the tag so the appId 2 tap handler can recompute the age
                // from its timestamp and delay.
                newBusMarker.setTag(busDatum);
                if (newBusMarker != null) {

                    newBusMarker.setZIndex(20);
                    busMarkerList.add(newBusMarker);
                }
            } else {
                // For appId 4 the icon gets the route code drawn on it, the title is "ID", and the
                // snippet is the vehicle id. No tag is set on these markers.
                Marker newBusMarker = googleMap.addMarker(new MarkerOptions().position(new LatLng(busDatum.getLat(), busDatum.getLng())).icon(BitmapDescriptorFactory.fromBitmap(createNumberedIcon(busIconId, routeCode))).title("ID").snippet(String.valueOf(busDatum.getVehicleId())));

                if (newBusMarker != null) {
                    newBusMarker.setZIndex(20);
                    busMarkerList.add(newBusMarker);
                }
            }
        }

        // For appId 2 the station tap listener is replaced. Taps on bus markers refresh their
        // text, and other taps are passed to stationClickListener when mode 3 set one.
        if(appId == 2) {
            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    if (marker.getTag() != null && (marker.getTag() instanceof Leg)) {
                        Leg busDatum = (Leg) marker.getTag();

                        Date now = new Date();
                        long nowms = now.getTime();
                        // Age = seconds since the leg was parsed + the reported delay. For
                        // example, parsed 30 s ago with delay 45 gives 75 s, which shows as "Hace
                        // 1 min 15 seg".
                        long elapsedSec = (nowms - busDatum.getTimestamp()) / 1000;
                        long ageSec = elapsedSec + busDatum.getDelay();

                        int min = (int) (ageSec / 60);
                        int sec = (int) (ageSec % 60);

                        String infoBus = "Hace ";
                        if (min > 0) {
                            infoBus += min + " min ";
                        }
                        if (sec > 0) {
                            infoBus += sec + " seg";
                        }

                        String snippet = infoBus + "";

                        // Actualizar el Titulo
                        marker.setTitle("Bus No. " + busDatum.getVehicleId());

                        // Actualizar el subtitulo
                        marker.setSnippet(snippet);
                    } else if (stationClickListener != null) {
                        // Station markers keep the selection of mode 3.
                        return stationClickListener.onMarkerClick(marker);
                    }
                    // Returning false lets the map run its default tap handling, which moves the
                    // camera to the marker and opens its info window with the updated text.
                    return false;
                }
            });
        }
    }

    /*
    * Determina el tipo de opción seleccionada que se va a mostrar en el mapa
    * 1: Seleccionar lugar o punto en el mapa para la ruta
    * 2: Mostrar la ruta de viaje después de ser calculada
    * 3: Mostrar una ruta de buses
    * 4: Mostrar todas las estaciones
    * 5: Mostrar una estación
    * 6: Mostrar todos los puntos de recarga TuLlave
    * 7: Mostrar un punto de recarga TuLlave
    * 8: Mostrar los closets más cercanos
    * 9: Mostrar las estaciones de recarga más cercanas
    * 10: Mostrar Lugares favoritos
    * 11: Mostrar la ruta de buses con la ubicación del dispositivo
    * 12: Mostrar la ruta de viaje en modo tracking
    * 13: Mostrar todos los puntos de turismo
    * 14: Mostrar un punto de turismo
    * 15: Mostrar todas las estaciones de Cicloalquiler
    * 16: Mostrar el recorrido de una ciclo-via
    * 17: Mostrar los puntos de recreacion mas cercanos
    * */
    public void loadMapMode() {
        // Any mode without a case does nothing more than the default camera set in onMapReady.
        switch(mode){
            case 1:
                // A SEARCH_SELECT of 1 means the caller expects a result, which selectPlace
                // returns through setResult.
                if(getIntent().getIntExtra("SEARCH_SELECT",0) == 1){
                    setScreenName(this,"MapSelectPointCalculate");
                    findViewById(ResourceIds.lytAddress).setVisibility(View.VISIBLE);
                }else{
                    setScreenName(this,"MapCalculateRoute");
                }

                // Cargar las estaciones y los listeners del mapa asíncronamente
                new Thread(new Runnable() {
                    public void run() {
                        setupMapListeners();
                    }
                }).start();

                // Texto para decirle al usuario que haga zoom para una mejor precisión
                Toast.makeText(this,getString(StringRes.map_zoom_in),Toast.LENGTH_LONG).show();
                findViewById(ResourceIds.imgPinCenter).setVisibility(View.VISIBLE);
                ((ImageView)findViewById(ResourceIds.imgPinCenter)).setImageResource(centerPinId);

                selectLocationButton = findViewById(ResourceIds.btnSelectLocation);
                selectLocationButton.setVisibility(View.VISIBLE);
                selectLocationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectMarkerPlace();
                    }
                });

                // The place passed in by the caller. Saved-place markers at the same position, as
                // judged by isAt, are skipped below so they do not overlap it.
                Place2 placeSearched = (Place2)getIntent().getSerializableExtra("PLACE");

                // Validar si existe la casa, si es así agregar su marcador
                if (savedPlaces.isHome()) {
                    if(placeSearched != null && !placeSearched.isAt(savedPlaces.getHomePlace().toLatLng())) {

                        Place2 homePlace = savedPlaces.getHomePlace();
                        googleMap.addMarker(new MarkerOptions().position(new LatLng(homePlace.getLatitude(), homePlace.getLongitude())).icon(BitmapDescriptorFactory.fromResource(pinHome)).title(getString(StringRes.map_home)).snippet(homePlace.getAddress()));
                    } else  if(placeSearched == null) {

                        Place2 homePlace = savedPlaces.getHomePlace();
                        googleMap.addMarker(new MarkerOptions().position(new LatLng(homePlace.getLatitude(), homePlace.getLongitude())).icon(BitmapDescriptorFactory.fromResource(pinHome)).title(getString(StringRes.map_home)).snippet(homePlace.getAddress()));
                    }
                }

                // Validar si existe el trabajo, si es así agregar su marcador
                if (savedPlaces.isWork()) {
                    if(placeSearched != null && !placeSearched.isAt(savedPlaces.getWorkPlace().toLatLng())) {

                        Place2 workPlace = savedPlaces.getWorkPlace();
                        googleMap.addMarker(new MarkerOptions().position(new LatLng(workPlace.getLatitude(), workPlace.getLongitude())).icon(BitmapDescriptorFactory.fromResource(pinWork)).title(getString(StringRes.map_work)).snippet(workPlace.getAddress()));
                    } else  if(placeSearched == null) {

                        Place2 workPlace = savedPlaces.getWorkPlace();
                        googleMap.addMarker(new MarkerOptions().position(new LatLng(workPlace.getLatitude(), workPlace.getLongitude())).icon(BitmapDescriptorFactory.fromResource(pinWork)).title(getString(StringRes.map_work)).snippet(workPlace.getAddress()));
                    }
                }

                // Recorrer la lista de lugares y agregar los iconos de estrella por forma dinámica
                for (Place2 place : savedPlaces.getPlaces()) {
                    if(placeSearched != null && !placeSearched.isAt(place.toLatLng())) {
                        googleMap.addMarker(new MarkerOptions().position(new LatLng(place.getLatitude(), place.getLongitude())).icon(BitmapDescriptorFactory.fromResource(pinStar)).title(place.getName()).snippet(place.getAddress()));
                    } else if(placeSearched == null) {

                        googleMap.addMarker(new MarkerOptions().position(new LatLng(place.getLatitude(), place.getLongitude())).icon(BitmapDescriptorFactory.fromResource(pinStar)).title(place.getName()).snippet(place.getAddress()));
                    }
                }

                // Centrar el mapa en la ubicación recibida o en la ubicación por defecto
                if(getIntent().getParcelableExtra("LOCATION_CENTER") != null) {
                    Location centerLocation= getIntent().getParcelableExtra("LOCATION_CENTER");

                    LatLng locationCenter = new LatLng(centerLocation.getLatitude(), centerLocation.getLongitude());
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locationCenter, 16));
                } else {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLatLng, 13));
                }

                // Agrego los métodos de según las acciones que realice en el mapa
                googleMap.setOnCameraIdleListener(this);
                break;
            case 2:
                showTravelRoute();
                break;
            case 3:
                setScreenName(this,"MapShowRouteBus");
                // These views must be found before setupBottomSheet and showStationInfo run,
                // because both use them without looking them up again.
                bottomSheetView = findViewById(ResourceIds.bottomSheet);
                bottomSheetView.setVisibility(View.VISIBLE);
                wrapperMapView = findViewById(ResourceIds.wrapperMap);
                stationRecycler = findViewById(ResourceIds.recyclerView);
                nameStationView = findViewById(ResourceIds.nameStation);
                addressStationView = findViewById(ResourceIds.addressStation);
                titleBottomSheetView = findViewById(ResourceIds.titleBottomSheet);

                colorStationView = findViewById(ResourceIds.colorStation);
                arrowView = findViewById(ResourceIds.arrowList);
                try {
                    Class.forName("com.ixrivik.base.activity.NewBaseLoginActivity");
                    Class.forName(getPackageName() + ".ActivityFragment");

                }catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                // Asignar la configuración y listeners al letrero ó sheet de información de paradas
                setupBottomSheet();

                // The listener is also stored in stationClickListener so the appId 2 bus listener
                // can hand station taps back to it. For example, with station 5 selected, a tap on
                // 9 sets previous to 5, restores 5's icon and highlights 9. The first tap, or a
                // tap on the same station, only highlights.
                googleMap.setOnMarkerClickListener(stationClickListener = new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {

                        if(marker.getTag() != null) {
                            database.open();
                            previousStationId = selectedStationId;
                            selectedStationId = (int) marker.getTag();
                            if(previousStationId != 0 && previousStationId != selectedStationId) {

                                if(selectedMarker != null) {
                                    setStationIcon(selectedMarker, previousStationId);
                                }
                                highlightMarker(marker);
                            } else {
                                selectedStationId = (int) marker.getTag();
                                highlightMarker(marker);
                            }

                            showStationInfo(marker);
                            hasSelection = true;
                            selectedMarker = marker;
                        }

                        // Returning true suppresses the map's default tap behavior, so the info
                        // window is opened here and the camera does not move.
                        marker.showInfoWindow();

                        return true;
                    }
                });

                // Mostrar la ruta de buses
                new Thread(new Runnable() {
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                refreshBusRoute();
                            }
                        });
                    }
                }).start();
                break;
            case 4:
                setScreenName(this,"MapShowAllStations");
                bottomSheetView = findViewById(ResourceIds.bottomSheet);
                bottomSheetView.setVisibility(View.VISIBLE);
                wrapperMapView = findViewById(ResourceIds.wrapperMap);
                stationRecycler = findViewById(ResourceIds.recyclerView);
                nameStationView = findViewById(ResourceIds.nameStation);
                addressStationView = findViewById(ResourceIds.addressStation);
                titleBottomSheetView = findViewById(ResourceIds.titleBottomSheet);

                colorStationView = findViewById(ResourceIds.colorStation);
                arrowView = findViewById(ResourceIds.arrowList);
                try {
                    Class.forName("com.ixrivik.base.activity.NewBaseLoginActivity");
                    Class.forName(getPackageName() + ".ActivityFragment");

                }catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                // Asignar la configuración y listeners al letrero ó sheet de información de paradas
                setupBottomSheet();

                findViewById(ResourceIds.imgPinCenter).setVisibility(View.GONE);
                ((ImageView)findViewById(ResourceIds.imgPinCenter)).setImageResource(centerPinId);

                // Without location permission or with GPS off, the mode shows a zoom hint and the
                // default camera. appId 4 gets a different message. With both available, the blue
                // location layer is enabled instead.
                if(!MainLooperLocationTracker.hasLocationPermission() || !LocationPermissions.isGpsEnabled()) {

                    if(appId == 4) {
                        Toast.makeText(this,getString(StringRes.map_zoom_in),Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this,getString(StringRes.map_zoom_in_stations),Toast.LENGTH_LONG).show();
                    }
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLatLng, 13));
                } else {
                    googleMap.setMyLocationEnabled( true );
                }
                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                // Mostrar todas las estaciones
                new Thread(() -> {
                    setupMapListeners();
                    MainLooperLocationTracker.startUpdates(this, new MapLocationCallbackImpl(this));
                    gpsListening = true;
                }).start();

                break;
            case 5:
                // Shows one station. A missing extra gives id 0, and a route with latitude 0
                // counts as having no coordinates.
                int stationId = getIntent().getIntExtra("ESTACION_ID", 0);
                setScreenName(this,"MapShowStation");
                database.open();
                RouteDetail route = database.getRouteDetail(stationId);
                database.close();
                if(route != null && route.getLatitude() != 0) {
                    int type;
                    // Picks the addMarker icon type. appId 3 yields 10 whatever the route type,
                    // appId 5 ends at 15 (pinStation), and other apps use 8 when getTrunkCount() >
                    // 0, otherwise 9. For example, appId 1 with two trunks gets 8
                    // (pinTransmilenio).
                    if(appId == 3 || appId == 5){
                        int lastRoute = route.getType();
                        if (lastRoute == 1 || lastRoute == 2) {
                            type = 10;
                        }else{
                            type = 10;
                        }
                    } else {
                        type = route.getTrunkCount() > 0 ? 8 : 9;
                    }

                    if(appId == 5) {
                        type = 15;
                    }

                    addCenteredMarker(route.getLatitude(), route.getLongitude(), type, route.getName(), route.getAddress());
                }
                else
                {
                    Toast.makeText(this,getString(StringRes.map_not_found_coords),Toast.LENGTH_LONG).show();
                }
                break;

            case 6:

                setScreenName(this,"MapShowPointsRecharge");
                Toast.makeText(this,getString(StringRes.map_zoom_in_recharge),Toast.LENGTH_LONG).show();

                findViewById(ResourceIds.imgPinCenter).setVisibility(View.VISIBLE);
                ((ImageView)findViewById(ResourceIds.imgPinCenter)).setImageResource(centerPinId);

                database.open();

                // getStops(0) returns a list that is then replaced entry by entry with the full
                // getStop record. The list is loaded once, and the camera listener below captures
                // it.
                List<Stop> rechargeStops = database.getStops(0);
                for(int index = 0; index < rechargeStops.size(); ++index) {
                    rechargeStops.set(index, database.getStop(rechargeStops.get(index).getId()));
                }

                database.close();

                // The threshold is strict: at zoom 15.0 every recharge marker is removed and the
                // index cleared, and from just above 15 the visible ones are added.
                googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPos) {

                        // Establecer límites y filtros para mostrar las estaciones
                        if (cameraPos.zoom > 15) {

                            // Mostrar los puntos de recarga que se encuentren dentro de los límites de la cámara
                            updateRechargeMarkers(rechargeStops);
                        } else {

                            for(Integer markerId : markersById.keySet()) {
                                markersById.get(markerId).remove();
                            }

                            markersById.clear();
                        }
                    }
                });
                // Opens at zoom 12, below the threshold, so no recharge marker shows until the
                // user zooms in.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLatLng, 12));
                break;

            case 7:

                setScreenName(this,"MapShowSinglePointRecharge");

                // Obtener la ubicación del usuario
                String myCoord = getIntent().getStringExtra("TULLAVE_MYCOORD");

                // Obtener el ID de la estación de recarga TU LLAVE
                int stationIdRecharge = getIntent().getIntExtra("TULLAVE_ID",0);

                // Alimentar información según el ID
                if(myCoord != null && !myCoord.isEmpty()) {

                    // Colocar el marker de la persona en el mapa
                    addMarker(Double.valueOf(myCoord.split(",")[0]),Double.valueOf(myCoord.split(",")[1]),3,getString(StringRes.map_my_location), getString(StringRes.map_my_location), Boolean.FALSE, 14, 0);
                }

                database.open();
                Stop rechargeStation;
                // Obtener la recarga con base al ID de la estación
                if(rechargePointId != -1) {

                    rechargeStation = database.getStop(rechargePointId);
                } else {

                    rechargeStation = database.getStop(stationIdRecharge);
                }
                database.close();

                // Validar si las coordenadas de la ubicación están en 0
                if(rechargeStation == null || rechargeStation.getLatitude() == 0) {

                    Toast.makeText(this,getString(StringRes.map_not_found_coords),Toast.LENGTH_LONG).show();
                } else {

                    // The stop type chooses the icon: 1 uses type 2 (pinRecharge), 2 uses 16
                    // (pinCustom), and any other value uses 25 (pinPayment). The name is the title
                    // and the code is the snippet.
                    if(rechargeStation.getType() == 1) {

                        // Mostrar la estación de recarga
                        addCenteredMarker(rechargeStation.getLatitude(),rechargeStation.getLongitude(),2,rechargeStation.getName(),rechargeStation.getCode());

                    } else if(rechargeStation.getType() == 2) {

                        addCenteredMarker(rechargeStation.getLatitude(),rechargeStation.getLongitude(),16,rechargeStation.getName(),rechargeStation.getCode());
                    } else {

                        addCenteredMarker(rechargeStation.getLatitude(),rechargeStation.getLongitude(),25,rechargeStation.getName(),rechargeStation.getCode());
                    }
                } break;

            case 8:
                // Expects ids joined by ";". Ids of 0 or less are dropped, the first positive one
                // becomes firstStation, and the rest are re-joined with ",". For example, "0;12;7"
                // gives "12,7" with firstStation 12. A non-numeric id throws
                // NumberFormatException.
                String estationsClosets = getIntent().getStringExtra("ESTACION_CLOSETS_IDS");

                // Obtener la ubicación del usuario
                String myCoord1 = getIntent().getStringExtra("ESTACION_MYCOORD");

                //Mostrar la estacion central
                int firstStation = 0;
                String firstIds = "";
                String[] listIds = estationsClosets.split(";");
                for (String id : listIds) {
                    int auxId= Integer.valueOf(id);

                    if(auxId > 0) {

                        if(firstIds == "") { firstStation = auxId; }

                        String separator = (firstIds != "" ? "," : "");
                        firstIds = firstIds + separator + id;
                    }
                }

                // Alimentar información según el ID
                if(myCoord1 != null && !myCoord1.isEmpty()) {

                    // Colocar el marker de la persona en el mapa
                    addMarker(Double.valueOf(myCoord1.split(",")[0]),Double.valueOf(myCoord1.split(",")[1]),3,getString(StringRes.map_my_location), getString(StringRes.map_my_location), Boolean.FALSE, 14, 0);
                }

                // Agregar todas las estaciones encontradas y mostrar al usuario los detalles del closet más cercano
                database.open();
                // The database adds the markers and returns a builder holding their points.
                // LatLngBounds.Builder.build throws IllegalStateException if nothing was included.
                LatLngBounds.Builder bounds = database.addStationMarkers(firstIds,myCoord1,firstStation);
                database.close();

                LatLngBounds lBounds = bounds.build();
                int width = getResources().getDisplayMetrics().widthPixels;
                int height = getResources().getDisplayMetrics().heightPixels;
                // The overload that takes explicit width and height can be used before the map has
                // been laid out. It uses the full screen size with 100 px padding.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(lBounds, width, height, 100));

                break;

            // Same id parsing as mode 8, applied to recharge points, with the person marker only
            // when the coordinate string is not empty.
            case 9:
                // Obtener los ids cercanos a la ubicación del usuario y mostrarlos en el mapa con información de llegada
                String stationsId = getIntent().getStringExtra("TULLAVE_ESTATIONSID");

                // Obtener la ubicación del usuario
                String myCoord2 = getIntent().getStringExtra("TULLAVE_MYCOORD");

                //Mostrar la estacion central
                int firstRecharge = 0;
                String rechargeIdList = "";
                String[] rechargeIds = stationsId.split(";");
                for (String id : rechargeIds) {
                    int auxId= Integer.valueOf(id);

                    if(auxId > 0) {

                        if(rechargeIdList == "") { firstRecharge = auxId; }

                        String separator = (rechargeIdList != "" ? "," : "");
                        rechargeIdList = rechargeIdList + separator + id;
                    }
                }

                // Si se obtuvo la ubicación del usuario añadir el marker de persona
                if(!myCoord2.equals("")) {

                    // Colocar el marker de la persona en el mapa
                    addMarker(Double.valueOf(myCoord2.split(",")[0]),Double.valueOf(myCoord2.split(",")[1]),3,getString(StringRes.map_my_location), getString(StringRes.map_my_location), Boolean.FALSE, 14, 0);
                }

                // Agregar todas las estaciones encontradas y mostrar al usuario los detalles la estacion más cercana
                database.open();
                LatLngBounds.Builder boundsBuilder = database.addRechargeMarkers(rechargeIdList,myCoord2,firstRecharge);
                database.close();

                LatLngBounds latLngBounds = boundsBuilder.build();
                int width1 = getResources().getDisplayMetrics().widthPixels;
                int height1 = getResources().getDisplayMetrics().heightPixels;
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, width1, height1, 100));

                break;
            case 10:
                setScreenName(this,"MapFavorites");

                // makeText with an int uses the string resource of that id.
                Toast.makeText(this,StringRes.address,Toast.LENGTH_LONG).show();

                // Obtener la opción si es o no casa
                boolean isHome = getIntent().getBooleanExtra("IS_HOME",false);
                boolean isWork = getIntent().getBooleanExtra("IS_WORK",false);

                // Obtener el registro para validar si se va a hacer una edición ó para agregar
                Place2 oldPlace = (Place2)getIntent().getSerializableExtra("PLACE");
                final Place2 place =oldPlace;

                // Almacenar los componentes en variables para permitir la validación
                final EditText nameEditText = findViewById(ResourceIds.etName);
                final EditText addressEditText = findViewById(ResourceIds.etAddress);

                // Cargar la vista
                RelativeLayout lytAddPlace = findViewById(ResourceIds.lytAddPlace);
                RelativeLayout lytNamePlace = findViewById(ResourceIds.lytName);
                lytAddPlace.setVisibility(View.VISIBLE);
                lytNamePlace.setVisibility(View.VISIBLE);

                findViewById(ResourceIds.imgPinCenter).setVisibility(View.VISIBLE);
                ((ImageView)findViewById(ResourceIds.imgPinCenter)).setImageResource(centerPinId);

                selectLocationButton = findViewById(ResourceIds.btnSelectLocation);
                selectLocationButton.setVisibility(View.VISIBLE);
                // The button starts disabled. Typing a name, loading an existing place, or a later
                // camera idle enables it.
                selectLocationButton.setEnabled(false);
                // Validar si es casa
                if (isHome) {

                    nameEditText.setText(StringRes.map_home);

                    // Deshabilitar la opción de editar
                    nameEditText.setEnabled(false);
                } else {

                    if(isWork) {

                        nameEditText.setText(StringRes.map_work);

                        // Deshabilitar la opción de editar
                        nameEditText.setEnabled(false);

                    } else {

                        // Habilitar la opción de editar
                        nameEditText.setEnabled(true);
                        nameEditText.setTextColor(getResources().getColor(ColorIds.gray_ligth_color));

                        if(oldPlace!=null) {
                            nameEditText.setText(oldPlace.getName());
                        }
                    }
                }

                // Validar si es registro existente para establecer la ubicacion o no
                if(oldPlace!=null){
                    // Tells onCameraIdle() that the first camera move comes from this place, so the stored
                    // address is kept instead of being replaced by geocoding.
                    placeFromSearch = true;
                    // Habilitar el clic del botón
                    selectLocationButton.setEnabled(true);

                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(oldPlace.getLatitude(),oldPlace.getLongitude()), 15));
                    googleMap.setOnCameraIdleListener(this);
                    addressEditText.setText(oldPlace.getAddress());
                }else{
                    placeFromSearch = false;
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLatLng, 13));
                    googleMap.setOnCameraIdleListener(this);
                }

                // Only onTextChanged acts: a non-empty name enables the button and an empty one
                // disables it.
                nameEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        if (s.length() > 0) {
                            selectLocationButton.setVisibility(View.VISIBLE);
                            selectLocationButton.setEnabled(true);
                        } else {
                            selectLocationButton.setEnabled(false);
                        }
                    }
                });

                selectLocationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //validar que el campo nombre no este vacio
                        if(nameEditText.getText().toString().isEmpty()){
                            Toast.makeText(getApplicationContext(),getString(StringRes.map_must_name),Toast.LENGTH_SHORT).show();

                        } else if(addressEditText.getText().toString().isEmpty()){
                            Toast.makeText(getApplicationContext(),StringRes.address,Toast.LENGTH_SHORT).show();

                        } else {

                            saveNewPlace(isHome, isWork, place, nameEditText, addressEditText);
                        }
                    }
                });
                break;

            case 11:

                // Draws the bus route and then asks for one GPS position to move the camera to.
                refreshBusRoute();
                requestGpsLocation();

                googleMap.setMyLocationEnabled( true );
                googleMap.getUiSettings().setMyLocationButtonEnabled(false);

                break;

            case 12:

                alarmButton = findViewById(ResourceIds.imgAlarm);
                // The button's selected state and icon start from the stored alarm setting. Each
                // click flips both the setting and the icon together.
                alarmButton.setSelected(AppUtils.isAlarmSoundEnabled(this));

                if(AppUtils.isAlarmSoundEnabled(this)){
                    alarmButton.setImageResource(DrawableRes.ic_alert_on);
                }else{
                    alarmButton.setImageResource(DrawableRes.ic_alert_off);
                }
                alarmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(alarmButton.isSelected()) {
                            alarmButton.setSelected(false);
                            alarmButton.setImageResource(DrawableRes.ic_alert_off);

                            AppUtils.setAlarmSound(BaseIxrivikMap.this,false);

                            Toast.makeText(BaseIxrivikMap.this, StringRes.alarm_deactivate, Toast.LENGTH_SHORT).show();

                        } else {

                            alarmButton.setSelected(true);
                            alarmButton.setImageResource(DrawableRes.ic_alert_on);

                            AppUtils.setAlarmSound(BaseIxrivikMap.this,true);

                            Toast.makeText(BaseIxrivikMap.this, StringRes.alarm_activate, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // Without permission the route is not drawn here. onRequestPermissionsResult draws
                // it for mode 12 once access is granted.
                if (MainLooperLocationTracker.hasLocationPermission()) {
                    googleMap.setMyLocationEnabled(true);
                    showTravelRoute();
                } else {
                    LocationPermissions.requestPermission(this);
                }

                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                break;

            case 13:
                // Obtener el tipo de turismo porque el mapa se puede acceder desde la parte de museo
                int typeTourism = getIntent().getIntExtra("typeTourism",0);

                database.open();

                // Trips of the requested category are loaded, and each is swapped for its full
                // record by id before the camera listener captures the list.
                List<Trip> trips = database.findByCategory(String.valueOf(typeTourism));
                for(int index = 0; index < trips.size(); ++index) {
                    trips.set(index, database.getTrip(trips.get(index).getId()));
                }

                database.close();

                googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPos) {
                        // Establecer límites y filtros para mostrar los puntos de turismo
                        if (cameraPos.zoom > 11) {
                            updateTourismMarkers(trips);
                        }
                    }
                });
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLatLng, 12));
                break;

            case 14:

                // Obtener el ID del punto de turismo para buscar las coordenadas
                int tourismId = getIntent().getIntExtra("TURISMO_ID", 0);

                database.open();

                Trip singleTrip = database.getTrip(tourismId);
                database.close();

                if(singleTrip == null || singleTrip.getLatitude() == 0) {

                    Toast.makeText(this,getString(StringRes.map_not_found_coords),Toast.LENGTH_LONG).show();
                } else {
                    if(singleTrip.getType() == 1) {

                        addCenteredMarker(singleTrip.getLatitude(),singleTrip.getLongitude(),17, singleTrip.getCode(), singleTrip.getName());
                    } else if(singleTrip.getType() == 2) {

                        addCenteredMarker(singleTrip.getLatitude(),singleTrip.getLongitude(),18, singleTrip.getCode(), singleTrip.getName());
                    }
                    else if(singleTrip.getType() == 3) {

                        addCenteredMarker(singleTrip.getLatitude(),singleTrip.getLongitude(),19, singleTrip.getCode(), singleTrip.getName());
                    }
                    else if(singleTrip.getType() == 4) {

                        addCenteredMarker(singleTrip.getLatitude(),singleTrip.getLongitude(),20, singleTrip.getCode(), singleTrip.getName());
                    }
                    else if(singleTrip.getType() == 5) {

                        addCenteredMarker(singleTrip.getLatitude(),singleTrip.getLongitude(),21, singleTrip.getCode(), singleTrip.getName());
                    }
                    else if(singleTrip.getType() == 6) {

                        addCenteredMarker(singleTrip.getLatitude(),singleTrip.getLongitude(),22, singleTrip.getCode(), singleTrip.getName());
                    }
                    else if(singleTrip.getType() == 7) {

                        addCenteredMarker(singleTrip.getLatitude(),singleTrip.getLongitude(),23, singleTrip.getCode(), singleTrip.getName());
                    } else if(singleTrip.getType() == 8) {
                        addCenteredMarker(singleTrip.getLatitude(),singleTrip.getLongitude(),24, singleTrip.getCode(), singleTrip.getName());
                    }
                }

                break;

            case 15:
                // Obtener todas las ciclo-vias con puntos
                database.open();
                // With no single route given, drawBikeRoutes draws every bike route plus all bike
                // stops.
                List<Place> routes = database.getBikeRoutes();
                List<Place3> bikeStops = database.getBikeStops();
                database.close();

                drawBikeRoutes(null, routes, bikeStops);

                // Marker titles equal to "1" through "6" are replaced with the matching label on
                // the first tap. Once replaced, later taps leave them as they are.
                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {

                        // Validar y actualizar el texto del título
                        if(marker.getTitle().equals("2")) {
                            marker.setTitle(getString(StringRes.bike_food));
                        } else if(marker.getTitle().equals("5")) {
                            marker.setTitle(getString(StringRes.bike_info));
                        } else if(marker.getTitle().equals("3")) {
                            marker.setTitle(getString(StringRes.bike_workshop));
                        } else if(marker.getTitle().equals("4")) {
                            marker.setTitle(getString(StringRes.bike_accessories));
                        } else if(marker.getTitle().equals("6")) {
                            marker.setTitle(getString(StringRes.bike_end));
                        } else if(marker.getTitle().equals("1")) {
                            marker.setTitle(getString(StringRes.bike_start));
                        }

                        marker.showInfoWindow();
                        return true;
                    }
                });
                break;
            case 16:

                // Obtener el ID de la ruta para mostrar los puntos
                int idRoute = getIntent().getIntExtra("CICLOVIA",1);

                // Obtener la ciclo-via con sus puntos
                database.open();
                Place ciclovia = database.getPlace(idRoute);
                List<Place3> bikePoints = database.getBikePoints(idRoute);
                database.close();

                // Draws one route and its points, and fits the camera to that route's coordinates.
                drawBikeRoutes(ciclovia, null, bikePoints);

                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {

                        // Validar y actualizar el texto del título
                        if(marker.getTitle().equals("2")) {
                            marker.setTitle(getString(StringRes.bike_food));
                        } else if(marker.getTitle().equals("5")) {
                            marker.setTitle(getString(StringRes.bike_info));
                        } else if(marker.getTitle().equals("3")) {
                            marker.setTitle(getString(StringRes.bike_workshop));
                        } else if(marker.getTitle().equals("4")) {
                            marker.setTitle(getString(StringRes.bike_accessories));
                        } else if(marker.getTitle().equals("6")) {
                            marker.setTitle(getString(StringRes.bike_end));
                        } else if(marker.getTitle().equals("1")) {
                            marker.setTitle(getString(StringRes.bike_start));
                        }

                        marker.showInfoWindow();
                        return true;
                    }
                });
                break;
            case 17:

                String estationsTourism = getIntent().getStringExtra("TURISMO_ESTATIONSID");

                // Obtener la ubicación del usuario
                String myCoordTourism = getIntent().getStringExtra("TURISMO_MYCOORD");

                //Mostrar la estacion central
                int firstTourism = 0;
                String tourismIdList = "";
                // Same ";"-separated id parsing as modes 8 and 9. The person marker is added
                // unless the coordinate string is empty.
                String[] tourismIds = estationsTourism.split(";");
                for (String id : tourismIds) {
                    int auxId= Integer.valueOf(id);

                    if(auxId > 0) {

                        if(tourismIdList == "") { firstTourism = auxId; }

                        String separator = (tourismIdList != "" ? "," : "");
                        tourismIdList = tourismIdList + separator + id;
                    }
                }

                if(!"".equals(myCoordTourism)) {

                    // Colocar el marker de la persona en el mapa
                    addMarker(Double.valueOf(myCoordTourism.split(",")[0]),Double.valueOf(myCoordTourism.split(",")[1]),3,getString(StringRes.map_my_location), getString(StringRes.map_my_location), Boolean.FALSE, 14, 0);
                }

                // Agregar todas las estaciones encontradas y mostrar al usuario los detalles la estacion más cercana
                database.open();
                LatLngBounds.Builder tourismBuilder = database.addTourismMarkers(tourismIdList,myCoordTourism,firstTourism);
                database.close();

                LatLngBounds tourismBounds = tourismBuilder.build();
                int width2 = getResources().getDisplayMetrics().widthPixels;
                int height2 = getResources().getDisplayMetrics().heightPixels;
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(tourismBounds, width2, height2, 100));
                break;
        }
    }

    private void setupMapListeners() {
        // Normally called from a worker thread. It resets the origin, the destination and the marker
        // id index before the stations are reloaded.
        stationIdsByMarkerId = new HashMap<>();
        originStationId = 0;
        destinationStationId = 0;

        // The agency filters which stations load and also enters the zoom threshold below for
        // appId 1.
        String agency = getIntent().getStringExtra("AGENCY");

        database.open();
        stations = database.getStations(agency);
        database.close();

        // Listener setup touches the map and must run on the UI thread, while the station query
        // above does not.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // Outside modes 3 and 4, a tap just opens the info window, subject to the
                        // position check against originMarker.
                        if(mode != 4 && mode != 3) {

                            if(originMarker == null || (marker.getPosition().latitude != originMarker.getPosition().latitude && marker.getPosition().longitude != originMarker.getPosition().longitude)) {

                                marker.showInfoWindow();
                            }
                        } else {
                            if(marker.getTag() != null) {
                                database.open();
                                // When a different station is tapped and the previous step did not
                                // leave previous equal to selected, the selection shifts. The new
                                // station is highlighted and the old one restored, both in
                                // busMarkers and in markersById. For example, selected 5 and tap 9
                                // gives previous 5 and selected 9.
                                if ((int) marker.getTag() != selectedStationId && previousStationId != selectedStationId) {
                                    previousStationId = selectedStationId;
                                    selectedStationId = (int) marker.getTag();
                                    highlightMarker(marker);

                                    if(busMarkers != null) {

                                        for (Integer stationId : busMarkers.keySet()) {
                                            if (stationId == selectedStationId) {
                                                highlightMarker(busMarkers.get(stationId));
                                                break;
                                            }
                                        }

                                        for (Integer stationId : busMarkers.keySet()) {
                                            if (stationId == previousStationId) {
                                                setStationIcon(busMarkers.get(stationId), previousStationId);
                                                break;
                                            }
                                        }
                                    }

                                    for (Integer stationId : markersById.keySet()) {
                                        if (stationId == selectedStationId) {
                                            highlightMarker(markersById.get(stationId));
                                            break;
                                        }
                                    }

                                    for (Integer stationId : markersById.keySet()) {
                                        if (stationId == previousStationId) {
                                            setStationIcon(markersById.get(stationId), previousStationId);
                                            break;
                                        }
                                    }
                                    database.close();
                                } else {
                                    selectedStationId = (int) marker.getTag();
                                    highlightMarker(marker);
                                }
                            }

                            showStationInfo(marker);
                        }

                        // Set for every tap, including non-station markers, so selectPlace and
                        // selectMarkerPlace work from whatever was tapped last.
                        hasSelection = true;
                        selectedMarker = marker;

                        return true;
                    }
                });

                // Info window taps outside mode 4 and not on the "my location" marker become a
                // selection. Home, work and saved places are matched by position; with no match,
                // selectPlace(null) treats the marker as a station.
                googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        if (!marker.getTitle().contentEquals(getString(StringRes.map_my_location)) && mode != 4) {
                            if(savedPlaces.getHomePlace().isAt(marker.getPosition())) {

                                selectPlace(savedPlaces.getHomePlace());
                            } else if(savedPlaces.getWorkPlace().isAt(marker.getPosition())) {

                                selectPlace(savedPlaces.getWorkPlace());
                            } else {

                                boolean hasLocation = false;
                                for (Place2 place : savedPlaces.getPlaces()) {
                                    if (place.isAt(marker.getPosition())) {

                                        hasLocation = true;
                                        selectPlace(place);
                                        break;
                                    }
                                }

                                if (!hasLocation) {
                                    selectPlace(null);
                                }
                            }
                        }
                    }
                });

                // Returns the custom contents for every marker in the default frame, showing title
                // and snippet.
                googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                    @Override
                    public View getInfoContents(Marker marker) {
                        View view = getLayoutInflater().inflate(LayoutRes.custom_info_window, null);

                        TextView title = view.findViewById(ResourceIds.customTitle);
                        title.setText(marker.getTitle());

                        TextView snippet = view.findViewById(ResourceIds.customSnippet);
                        snippet.setText(marker.getSnippet());

                        return view;
                    }

                    @Override
                    public View getInfoWindow(Marker marker) {
                        return null;
                    }
                });

                googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                    @Override
                    public void onCameraChange(CameraPosition cameraPos) {

                        // Establecer límites y filtros para mostrar las estaciones
                        if (appId == 1 && ((cameraPos.zoom > 14 && agency.equals("TRANSMILENIO")) || cameraPos.zoom > 15) || appId == 3 && cameraPos.zoom > 13 || cameraPos.zoom > 15) {
                            // Capturar las estaciones de la base de datos y mostrar las que se encuentren dentro de los límites de la cámara
                            updateVisibleStations(stations);
                        } else {
                            // Below the zoom threshold, all station markers and their id index
                            // are dropped together.
                            for (Integer markerId : markersById.keySet()) {
                                markersById.get(markerId).remove();
                            }
                            markersById.clear();
                            stationIdsByMarkerId.clear();
                        }

                        // Quitar cualquier elemento seleccionado
                        if (selectedMarker != null && selectedMarker.isInfoWindowShown()) {
                            selectedMarker.hideInfoWindow();
                        }

                        hasSelection = false;
                    }
                });
            }
        });
    }

    /*
    * Asigna la configuración y listeners al bottom sheet que muestra la información de cada
    * una de las estaciones seleccionadas por el usuario
    * */
    private void setupBottomSheet() {
        if(bottomSheetView != null) {
            // The cast needs the sheet's layout behavior to be BottomSheetBehaviorCustom, or it
            // throws ClassCastException. The sheet starts hidden until a station is shown.
            bottomSheetBehavior = (BottomSheetBehaviorCustom) BottomSheetBehavior.from( bottomSheetView );
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

                @Override
                public void onStateChanged(View bottomSheet, int newState) { }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                    if (wrapperMapView != null) {
                        if(slideOffset > 0) {
                            // Bottom margin of the map while the sheet opens, with offset in (0,
                            // 1]. For sheet height 600, offset 0.5 and peek 150: margen1 = 300 and
                            // margen2 = 300 + (150 - 150*300/600) = 375. At offset 1 it reaches
                            // 600. The products are done in int before dividing.
                            int margen1 = Math.round(bottomSheet.getHeight()*slideOffset);
                            Log.e("MAP_NEW", "MARGIN INICIAL: "+ margen1);

                            int margen2= margen1+(bottomSheetBehavior.getPeekHeight()-bottomSheetBehavior.getPeekHeight()*margen1/bottomSheet.getHeight());
                            Log.e("MAP_NEW", "MARGIN FINAL: "+ margen2);

                            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) wrapperMapView.getLayoutParams();
                            mlp.setMargins(mlp.leftMargin, mlp.topMargin, mlp.rightMargin, margen2);
                            wrapperMapView.setLayoutParams(mlp);
                        } else if(slideOffset == 0) {
                            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) wrapperMapView.getLayoutParams();
                            mlp.setMargins(mlp.leftMargin, mlp.topMargin, mlp.rightMargin, bottomSheetBehavior.getPeekHeight());
                            wrapperMapView.setLayoutParams(mlp);
                        }else {
                            // For a negative offset the margin is peek + round(peek*offset). For
                            // example, peek 150 and offset -0.5 give 75, and offset -1 gives 0, so
                            // the map fills the screen once the sheet is hidden.
                            int height = bottomSheetBehavior.getPeekHeight();

                            int margen = height - Math.round(bottomSheetBehavior.getPeekHeight()*slideOffset) * -1;
                            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) wrapperMapView.getLayoutParams();
                            mlp.setMargins(mlp.leftMargin, mlp.topMargin, mlp.rightMargin, margen);
                            wrapperMapView.setLayoutParams(mlp);
                        }
                    }

                    //FLECHA DE LISTA PABAJO O PARRIBA
                    if (slideOffset >= 0.5)
                        arrowView.setRotation(180);
                    else
                        arrowView.setRotation(0);
                }
            });

            if(titleBottomSheetView != null) {
                // Tapping the title toggles between expanded and collapsed. Any other state,
                // including hidden, goes to expanded.
                titleBottomSheetView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        else
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                });
            }
        }
    }

    /*
    * Carga todos los íconos que utilizan las estaciones
    * */
    private void loadPinIcons() {

        // Cargar los iconos de los pines dependiendo del tipo de aplicación
        if ( appId == 1 )
        {
            // appId 1 resolves the full set, including bike point icons. Other apps alias several
            // fields to one drawable, for example appId 4 uses "pin" for all five. appId 5 sets
            // only station and recharge.
            pinTransmilenio = getResources().getIdentifier( "pin_tm", "drawable", getPackageName() );
            pinSitp = getResources().getIdentifier( "pin_sitp", "drawable", getPackageName() );
            pinRecharge = getResources().getIdentifier( "pin_recharge", "drawable", getPackageName() );
            pinPayment = getResources().getIdentifier( "pin_servibanca", "drawable", getPackageName() );
            pinCustom = getResources().getIdentifier( "pin_personaliza", "drawable", getPackageName() );
            pinStopPoint = getResources().getIdentifier( "pin_parada", "drawable", getPackageName() );
            pinStation = getResources().getIdentifier( "pin_estacion", "drawable", getPackageName() );
            pinFood = getResources().getIdentifier( "pin_comida", "drawable", getPackageName() );
            pinInfo = getResources().getIdentifier( "pin_informacion", "drawable", getPackageName() );
            pinMechanic = getResources().getIdentifier( "pin_mecanico", "drawable", getPackageName() );
            pinAccessories = getResources().getIdentifier( "pin_accesorios", "drawable", getPackageName() );
            pinBikeStart = getResources().getIdentifier( "pin_inicio_ciclo", "drawable", getPackageName() );
        }
        else if ( appId == 2 )
        {
            pinTransmilenio        = getResources().getIdentifier( "pin_estacion", "drawable", getPackageName() );
            pinSitp               = getResources().getIdentifier( "pin_estacion", "drawable", getPackageName() );
            pinCustom          = getResources().getIdentifier( "pin_personaliza", "drawable", getPackageName() );
            pinRecharge           = getResources().getIdentifier( "pin_recharge", "drawable", getPackageName() );
            pinStopPoint = getResources().getIdentifier( "pin_parada", "drawable", getPackageName() );
            pinStation = getResources().getIdentifier( "pin_estacion", "drawable", getPackageName() );
        }
        else if ( appId == 3 )
        {
            pinTransmilenio        = getResources().getIdentifier( "pin_estacion", "drawable", getPackageName() );
            pinSitp               = getResources().getIdentifier( "pin_estacion", "drawable", getPackageName() );
            pinStop         = getResources().getIdentifier( "pin_estacion", "drawable", getPackageName() );
            pinRecharge           = getResources().getIdentifier( "pin_recharge", "drawable", getPackageName() );
            pinStopPoint = getResources().getIdentifier( "pin_parada", "drawable", getPackageName() );
            pinStation = getResources().getIdentifier( "pin_estacion", "drawable", getPackageName() );
        } else if ( appId == 4 )
        {
            pinTransmilenio        = getResources().getIdentifier( "pin", "drawable", getPackageName() );
            pinSitp               = getResources().getIdentifier( "pin", "drawable", getPackageName() );
            pinRecharge           = getResources().getIdentifier( "pin", "drawable", getPackageName() );
            pinStopPoint = getResources().getIdentifier( "pin", "drawable", getPackageName() );
            pinStation = getResources().getIdentifier( "pin", "drawable", getPackageName() );
        } else if ( appId == 5 )
        {
            pinStation = getResources().getIdentifier( "pin_estacion", "drawable", getPackageName() );
            pinRecharge           = getResources().getIdentifier( "pin_recharge", "drawable", getPackageName() );
        }

        // appId 5 uses the "_med" center and person drawables; every other app uses the plain
        // ones.
        if ( appId != 5 )
        {
            centerPinId = getResources().getIdentifier( "pin_center", "drawable", getPackageName() );
            personPinId = getResources().getIdentifier( "pin_person", "drawable", getPackageName() );
        } else {
            centerPinId = getResources().getIdentifier( "pin_center_med", "drawable", getPackageName() );
            personPinId = getResources().getIdentifier( "pin_person_med", "drawable", getPackageName() );
        }

        // Tourism, trip, saved-place and route-end icons are resolved by the same names for every
        // appId.
        pinLibrary = getResources().getIdentifier( "pin_biblioteca", "drawable", getPackageName() );
        pinMonument = getResources().getIdentifier( "pin_monumento", "drawable", getPackageName() );
        pinMuseum = getResources().getIdentifier( "pin_museo", "drawable", getPackageName() );
        pinChurch = getResources().getIdentifier( "pin_iglesias", "drawable", getPackageName() );
        pinTheater = getResources().getIdentifier( "pin_teatro", "drawable", getPackageName() );
        pinPark = getResources().getIdentifier( "pin_parque", "drawable", getPackageName() );
        pinOther = getResources().getIdentifier( "pin_otros", "drawable", getPackageName() );
        pinWifi = getResources().getIdentifier( "pin_wifi", "drawable", getPackageName() );

        pinStart = getResources().getIdentifier( "pin_start", "drawable", getPackageName() );
        pinChange = getResources().getIdentifier( "pin_change", "drawable", getPackageName() );
        pinEnd = getResources().getIdentifier( "pin_end", "drawable", getPackageName() );

        pinHome = getResources().getIdentifier( "pin_home", "drawable", getPackageName() );
        pinWork = getResources().getIdentifier( "pin_work", "drawable", getPackageName() );
        pinStar = getResources().getIdentifier( "pin_star", "drawable", getPackageName() );
    }

    /*
    * Registra el receptor que está atento a la información que envía TravelService según el tracking
    * */
    private void registerTravelReceiver() {

        // Receptor para el gps
        travelReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Dispatches on the "code" extra. Code 1 stores the device position and follows it
                // when gpsListening is true. Code 2 shows a status line, code 3 refreshes the
                // progress marker, and code 4 moves progress to a position and station index.
                switch (intent.getIntExtra("code", 0)) {
                    case 1:

                        LatLng currentLatLng = intent.getParcelableExtra("location");
                        currentLocation = new Location("gps");
                        currentLocation.setLatitude(currentLatLng.latitude);
                        currentLocation.setLongitude(currentLatLng.longitude);

                        if(gpsListening) {

                            moveCameraTo(currentLatLng.latitude, currentLatLng.longitude);
                        }
                        break;
                    case 2:

                        if (travelView != null) {
                            travelView.setInfo(intent.getStringExtra("status_name"));
                        }
                        break;
                    case 3:

                        if (travelView != null) {
                            travelView.refreshMarker();
                        }
                        break;
                    case 4:

                        LatLng location = intent.getParcelableExtra("location");
                        int goingStation = intent.getIntExtra("goingStation", 0);

                        Location loc = new Location("gps");
                        loc.setLatitude(location.latitude);
                        loc.setLongitude(location.longitude);

                        travelView.updatePosition(loc, goingStation);
                        break;
                }
            }
        };

        // The receiver listens on the local broadcast action "custom-event-name". The GPS button
        // is hidden because the camera now follows the device.
        LocalBroadcastManager.getInstance( this ).registerReceiver(travelReceiver, new IntentFilter( "custom-event-name" ));
        findViewById(ResourceIds.imgGps).setVisibility(View.INVISIBLE);
        gpsListening = true;
    }

    private void highlightMarker(Marker marker) {

        // Only visible markers are restyled. The star is redrawn with the accent color using
        // SRC_ATOP, which tints its opaque pixels and keeps its transparent edges. The marker also
        // becomes selectedMarker.
        if(marker.isVisible()) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), pinStar);
            final Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());

            Canvas canvas = new Canvas(mutableBitmap);
            Paint paint = new Paint();
            ColorFilter filter = new PorterDuffColorFilter(ContextCompat.getColor(getApplicationContext(),
                    ColorIds.accentColor), PorterDuff.Mode.SRC_ATOP);

            paint.setColorFilter(filter);
            canvas.drawBitmap(bitmap, 0, 0, paint);

            marker.setIcon(BitmapDescriptorFactory.fromBitmap(mutableBitmap));
            selectedMarker = marker;
        }
    }

    private void setStationIcon(Marker marker, int previousStationId) {

        // Looks the station up in the database, so callers must have it open. Ids of 0 or less and
        // invisible markers are ignored.
        if(marker.isVisible() && previousStationId > 0) {
            RouteDetail station = database.getRouteDetail(previousStationId);
            if(station != null) {
                // For appId 1 the station's trunk count picks between the two icons; other apps
                // use pinStation.
                if(appId == 1) {
                    if(station.getTrunkCount() > 0) {
                        marker.setIcon(BitmapDescriptorFactory.fromResource(pinTransmilenio));
                    } else {
                        marker.setIcon(BitmapDescriptorFactory.fromResource(pinSitp));
                    }
                } else {
                    marker.setIcon(BitmapDescriptorFactory.fromResource(pinStation));
                }

                // Si la estación anterior es el inicio o el fin de la ruta, restaurar su ícono
                if(busId != 0) {
                    // When a route is shown, its first and last stations get back the start and
                    // end icons instead of the plain one. An empty route list throws here.
                    List<RouteDetail> stations = database.getRouteDetails(busId);
                    RouteDetail start = stations.get(0);
                    RouteDetail end = stations.get(stations.size() - 1);

                    if(start.getId() == previousStationId){
                        marker.setIcon(BitmapDescriptorFactory.fromResource(pinStart));
                    } else if(end.getId() == previousStationId){
                        marker.setIcon(BitmapDescriptorFactory.fromResource(pinEnd));
                    }
                }
            }
        }
    }

    /*
    * Centra el mapa según las coordenadas que se envían por parámetro
    * */
    public void moveCameraTo(double latitude, double longitude){
        // Animates to zoom 14 and does nothing until the map exists.
        int zoom = 14;
        if(googleMap != null) {
            LatLng latLng = new LatLng(latitude, longitude);
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        }
    }

    private void showBusRoute(boolean drawPolyline){
        // Clearing the map removes every marker and line. The top padding of 100 keeps the fitted
        // route clear of the top of the screen.
        busId = getIntent().getIntExtra("BUS_ID", 0);

        // Limpiar todos los marcadores del mapa
        if (googleMap != null)
        {
            googleMap.clear();
            googleMap.setPadding(0, 100, 0, 0);
        }
        previousStationId = 0;
        selectedStationId = 0;

        // Obtener las estaciones que pasan por esta ruta
        database.open();

        PolylineOptions polylineOptions = new PolylineOptions();

        // When drawPolyline is true, getBusStations also fills polylineOptions with the route
        // path.
        List<RouteStation> stations = database.getBusStations(polylineOptions,0,0,drawPolyline, busId);

        database.close();

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        int index = 0;

        for(RouteStation station : stations) {

            String type = station.getType();

            boundsBuilder.include(new LatLng(station.getLatitude(), station.getLongitude()));

            // Agregar un marker
            if (type.equals("ALIMENTADOR")) {

                //Agregar el marker
                addMarker(station.getLatitude(), station.getLongitude(), (index==0 ? 4 : 9), (index==0 ? "" : index+". ") + station.getName(), station.getAddress(), Boolean.FALSE, 14, station.getId());
            } else if(type.startsWith("SITP")) {

                // Agregar el marker
                addMarker(station.getLatitude(), station.getLongitude(), (index==0 ? 4 : 9), (index + 1) + ". " + station.getName(), station.getAddress(), Boolean.FALSE, 14, station.getId());
            } else {// Agregar el marker
            if(appId == 3){
                addMarker(station.getLatitude(), station.getLongitude(), (index==0 ? 4 : 10), (index + 1) + ". " + station.getName(), station.getAddress(), Boolean.FALSE, 14, station.getId());
            } else  if(appId == 5){
                addMarker(station.getLatitude(), station.getLongitude(), (index==0 ? 4 : 15), (index + 1) + ". " + station.getName(), station.getAddress(), Boolean.FALSE, 14, station.getId());
            }else {

                addMarker(station.getLatitude(), station.getLongitude(), (index==0 ? 4 : 8), (index + 1) + ". " + station.getName(), station.getAddress(), Boolean.FALSE, 14, station.getId());
            }
        }

            // Si es el primer registro, centrar el mapa según las coordenadas
            if(index == 0) {
                moveCameraTo(station.getLatitude(), station.getLongitude());
            }

            index = index + 1;
        }

        // Agregar el registro de inicio
        Marker firstMarker = addMarker(stations.get(0).getLatitude(), stations.get(0).getLongitude(), 4, "" + stations.get(0).getName(), stations.get(0).getAddress(), Boolean.FALSE, 14, stations.get(0).getId());
        firstMarker.setZIndex(10);

        // Seleccionar el primer registro
        if(firstMarker != null && firstMarker.getTag() != null) {

            selectedStationId = (int) firstMarker.getTag();
            highlightMarker(firstMarker);
            hasSelection = true;
            selectedMarker = firstMarker;
            firstMarker.showInfoWindow();

            showStationInfo(firstMarker);
        }

        // Agregar el ultimo registro
        RouteStation lastStation = stations.get(stations.size() - 1);
        // Added after the loop so the end icon sits above the numbered marker at the same point.
        addMarker(lastStation.getLatitude(), lastStation.getLongitude(), 7, "" + lastStation.getName(), lastStation.getAddress(), Boolean.FALSE, 14, lastStation.getId());
        LatLngBounds bounds = boundsBuilder.build();
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        // If the move with 150 px padding throws IllegalStateException, the move is retried with
        // 80.
        try {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, 150));
        } catch (IllegalStateException e) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, 80));
        }

        //Mostrar todas la ruta seleccionada
        if(appId != 4) {
            // appId 4 draws the path built by buildBusPath; other apps use the points that
            // getBusStations collected.
            if(drawPolyline) {
                polylineOptions.width(4);
                polylineOptions.color(Color.GRAY);
                googleMap.addPolyline(polylineOptions);
            }
        } else {

            if(drawPolyline) {
                PolylineOptions polylineOptions2 = new PolylineOptions();

                // Obtener toda la ruta y dibujarla
                database.open();
                database.buildBusPath(polylineOptions2, busId);
                database.close();

                polylineOptions2.width(4);
                polylineOptions2.color(Color.GRAY);

                googleMap.addPolyline(polylineOptions2);
            }
        }

        // Only appId 2 and 4 poll vehicle positions. busMarkerList must exist before the first
        // fetch returns to showBusMarkers.
        if(appId == 2 || appId == 4) {
            // Agregar los iconos de los buses que están circulando

            busMarkerList = new ArrayList<>();
            // Each tick re-reads the route key, starts a fetch, and reposts itself 20 s later. An
            // empty key ends the cycle.
            busPollingTask = new Runnable() {
                @Override
                public void run() {

                    // Asignar la ruta del bus
                    database.open();
                    busRouteId = database.getRouteKey(String.valueOf(busId));
                    database.close();

                    // Validar si la ruta está asignada
                    if(!"".equals(busRouteId)) {

                        if(appId == 2) {
                            BusPositionTask task = new BusPositionTask();
                            String proxyUrl = "https://services.transit.example/services.asmx/getBusPosition?RouteId=" + String.valueOf(busRouteId) + "&appId=" + String.valueOf(appId) + "&sParam=YOUR_SERVICE_KEY&sVer=1";
                            task.execute(proxyUrl);
                        } else if(appId == 4) {

                            int urlId = getResources().getIdentifier("urlServerRealTimeMap", "string", getPackageName());

                            BusPositionTask task = new BusPositionTask();
                            task.execute(getResources().getString(urlId) + busRouteId);
                        }

                        handler.postDelayed(this,20000);
                    }
                }
            };
            startBusPolling();
        }
    }

    private void showRouteStations(int routeId) {

        // Limpiar todos los marcadores del mapa
        googleMap.clear();
        // The cleared station markers must be drawn again when the camera next moves.
        markersById.clear();
        // Station lookups for the new route. Selection state is kept, so a selected station on the
        // new route is shown highlighted.
        previousStationId = 0;

        // Obtener las estaciones que pasan por esta ruta
        database.open();
        PolylineOptions polylineOptions = new PolylineOptions();
        List<RouteStation> stations = database.getBusStations(polylineOptions,0,0,true, routeId);
        database.close();

        // Quitar del mapa los marcadores de la ruta anterior
        if(busMarkers != null) {

            for (Map.Entry<Integer, Marker> entry : busMarkers.entrySet()) {
                entry.getValue().remove();
            }
            busMarkers.clear();
        } else {

            busMarkers = new HashMap<>();
        }

        if(routePolyline != null) {
            routePolyline.remove();
            routePolyline = null;
        }

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        int index = 0;

        for(RouteStation station : stations) {

            String type = station.getType();

            // El primer punto se agrega después del recorrido
            if(index != 0) {

                boundsBuilder.include(new LatLng(station.getLatitude(), station.getLongitude()));
                Marker newMarker;
                // Agregar un marker
                if (type.equals("ALIMENTADOR")) {

                    //Agregar el marker
                    newMarker = addStationMarker(station.getLatitude(), station.getLongitude(), 9, 14, station.getId());
                } else if(type.startsWith("SITP")) {

                    // Agregar el marker
                    newMarker = addStationMarker(station.getLatitude(), station.getLongitude(), 9, 14, station.getId());
                } else {

                        // Agregar el marker
                    if(appId == 3) {
                        newMarker = addStationMarker(station.getLatitude(), station.getLongitude(), 10, 14, station.getId());
                    } else if(appId == 5) {
                        newMarker = addStationMarker(station.getLatitude(), station.getLongitude(), 15, 14, station.getId());
                    } else {
                        newMarker = addStationMarker(station.getLatitude(), station.getLongitude(), 8, 14, station.getId());
                    }
                }

                // addStationMarker sets no title or snippet, so they are added here for the info
                // window.
                newMarker.setTitle(station.getName());
                newMarker.setSnippet(station.getAddress());

                // Validar si la estación es la que fue seleccionada
                if(station.getId() == selectedStationId){
                    highlightMarker(newMarker);
                    newMarker.showInfoWindow();
                }

                // Asignar el marker creado a la lista de marcadores
                busMarkers.put(station.getId(), newMarker);
            }

            // Si es el primer registro, centrar el mapa según las coordenadas
            if(index == 0) {
                moveCameraTo(station.getLatitude(), station.getLongitude());
            }

            index = index + 1;
        }

        // Agregar el primer registro
        Marker firstMarker = addStationMarker(stations.get(0).getLatitude(), stations.get(0).getLongitude(), 4, 14, stations.get(0).getId());
        busMarkers.put(stations.get(0).getId(), firstMarker);
        firstMarker.setTitle(stations.get(0).getName());
        firstMarker.setSnippet(stations.get(0).getAddress());

        // Validar si la estación es la que fue seleccionada
        if(stations.get(0).getId() == selectedStationId){
            highlightMarker(firstMarker);
            firstMarker.showInfoWindow();
        }

        // Agregar el ultimo registro cambiando el icono
        RouteStation lastStation = stations.get(stations.size() - 1);

        // The last station gets the end icon unless it is the selection, which keeps its
        // highlight.
        if(busMarkers.get(lastStation.getId()) != null && lastStation.getId() != selectedStationId) {
            busMarkers.get(lastStation.getId()).setIcon(BitmapDescriptorFactory.fromResource(pinEnd));
        }

        LatLngBounds bounds = boundsBuilder.build();
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        try {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, 150));
        } catch (IllegalStateException e) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, 80));
        }

        // Cambiar el estado del bottom_sheet
        if(bottomSheetBehavior != null) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        if(appId != 4) {

            // appId 4 rebuilds the path with buildBusPath; other apps draw the points
            // getBusStations added. The line is kept in routePolyline for removal next time.
            polylineOptions.width(4);
            polylineOptions.color(Color.GRAY);
            routePolyline = googleMap.addPolyline(polylineOptions);
        } else {
            PolylineOptions polylineOptions2 = new PolylineOptions();

            // Obtener toda la ruta y dibujarla
            database.open();
            database.buildBusPath(polylineOptions2, routeId);
            database.close();

            polylineOptions2.width(4);
            polylineOptions2.color(Color.GRAY);

            routePolyline = googleMap.addPolyline(polylineOptions2);
        }
    }

    /******************************************************
     * Nombre: saveNewPlace
     *
     * Función para guardar el nuevo lugar dependiendo del tipo
     * Descripción: Guarda o actualiza los lugares dependiendo
     *              de lo que el usuario seleccione
     * Parámetros: (*) EditText para capturar el nombre
     *             (*) EditText para capturar la dirección
     * Retorna: N/A
     ******************************************************/
    private void saveNewPlace(boolean isHome, boolean isWork, Place2 place, EditText nameEditText, EditText addressEditText) {
        // Obtener el listado de lugares y agregar uno nuevo
        PreferencesManager preferences = new PreferencesManager(this);
        // lastCenter is written by onCameraIdle() on camera callbacks. While it is still null, nothing is
        // stored.
        if(lastCenter != null) {
            // Name and address come from the form fields, and coordinates come from the last idle
            // camera center.
            Place2 newPlace = new Place2(nameEditText.getText().toString(),
                    addressEditText.getText().toString(),lastCenter.latitude, lastCenter.longitude);

            // Actualizar lugares según el tipo
            if(isHome) {

                preferences.setHome(isHome);
                preferences.setHomePlace(newPlace);
            } else if(isWork) {

                preferences.setWork(isWork);
                preferences.setWorkPlace(newPlace);
            } else if(place != null) {

                preferences.updatePlace(place, newPlace);
            } else {

                preferences.addPlace(newPlace);
            }

            // The places are marked as not uploaded before the upload. They are marked uploaded
            // again only when the task passes isSuccessful() and returns true.
            preferences.setPlaces(false);

            // Subir los lugares y marcarlos cuando la subida sea exitosa
            CloudSync sync = new CloudSync(this,appId);
            final PreferencesManager finalPreferences = preferences;
            Task<Boolean> task = sync.uploadPlaces();
            if(task != null) {
                task.addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if(task.isSuccessful()) {
                            if(task.getResult() != null && task.getResult()) {
                                finalPreferences.setPlaces(true);
                            }
                        }
                    }
                });
            }
        }

        // The screen returns RESULT_OK and closes even when lastCenter was null and nothing was
        // saved.
        setResult(RESULT_OK);
        finish();
    }

    /******************************************************
     * Nombre: selectPlace
     *
     * Función para seleccionar el punto dependiendo de que modo/screen provenga la apk
     * Descripción: Asigna valores según el mode para determinar que hacer con los puntos
     *              seleccionados por el usuario.
     *              (*) Regresa los valores al activity Principal
     *              (*) Mantiene las variables en la apk
     * Parámetros: Place (object)
     * Retorna: N/A
     ******************************************************/
    private void selectPlace(Place2 place) {

        // Validar si se tiene que regresar la información al activity principal
        if(getIntent().getIntExtra("SEARCH_SELECT", 0) == 1) {

            // Result for the caller. A tapped station returns id, name and location; a tapped
            // saved place returns the place; otherwise the pin center returns its location and
            // address.
            Intent intent = new Intent();

            // Se seleccionó un marker del mapa
            if(hasSelection) {

                // Validar de donde viene el marker
                if(place == null) {

                    // The key is the value getId() returned when updateVisibleStations created this
                    // marker. The unboxing to int requires that the selected marker came from that
                    // method; a marker missing from stationIdsByMarkerId has no id to unbox.
                    String markerId = selectedMarker.getId();
                    int stationId = stationIdsByMarkerId.get(markerId);
                    LatLng tempLatLng = selectedMarker.getPosition();

                    Location stationLocation = new Location("MARKER");
                    stationLocation.setLatitude(tempLatLng.latitude);
                    stationLocation.setLongitude(tempLatLng.longitude);

                    intent.putExtra("ESTACION_ID", stationId);
                    intent.putExtra("ESTACION_NAME", selectedMarker.getTitle());
                    intent.putExtra("ESTACION_LOCATION", stationLocation);
                } else {
                    intent.putExtra("PLACE", place);
                }
            } else {  // Se seleccionó un punto en el mapa usando el pin

                // The camera target is where the fixed center pin points. The address is the last
                // geocoded text or the generic selected-point label.
                LatLng pin = googleMap.getCameraPosition().target;
                Location pinLocation = new Location("Center");
                pinLocation.setLatitude(pin.latitude);
                pinLocation.setLongitude(pin.longitude);

                intent.putExtra("LOCATION_ADDRESS", !addressText.isEmpty() ? addressText : getString(StringRes.mapPointSelected));
                intent.putExtra("LOCATION_CENTER", pinLocation);
            }

            setResult(RESULT_OK, intent);
            finish();
        } else {

            // Colocar el origen si aún no se ha seleccionado
            if(originStationId == 0 && originLocation == null) {

                // Mostrar o Crear la vista para el Origen
                final RelativeLayout lytOrigen = findViewById(ResourceIds.lytOrigen);
                originTextView = findViewById(ResourceIds.txtOrigen);

                // Borrar el origen seleccionado y ocultar la vista
                findViewById(ResourceIds.imgCloseOrigen).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lytOrigen.setVisibility(View.GONE);

                        // Eliminar la variable de origen y destino
                        originStationId = 0;
                        originLocation = null;
                        destinationStationId = 0;
                        destinationLocation = null;
                        originPlace2 = null;
                        destinationPlace2 = null;

                        if(originMarker != null) {
                            originMarker.remove();
                        }

                        originMarker = null;
                    }
                });

                lytOrigen.setVisibility(View.VISIBLE);

                // Aplicar la animación
                lytOrigen.startAnimation(AnimationUtils.loadAnimation(this, AnimResources.anim_alpha_400));

                // Validar si hay una selección de marker
                if(hasSelection) {

                    // Validar si el origen proviene de una estación o de un lugar
                    if(place == null) {

                        String markerId = selectedMarker.getId();

                        // Only stations found by marker id can become the origin; others are
                        // ignored silently.
                        if(selectedMarker != null && markerId != null && stationIdsByMarkerId.containsKey(markerId))
                        {
                            originStationId = stationIdsByMarkerId.get(markerId);
                            originTextView.setText(selectedMarker.getTitle());
                            Toast.makeText(this, getString(StringRes.map_start_selected),Toast.LENGTH_LONG).show();

                            database.open();
                            RouteDetail station = database.getRouteDetail(originStationId);
                            database.close();

                            originMarker = addCenteredMarker(station.getLatitude(), station.getLongitude(), 4,"","");
                        }
                    } else {

                        originTextView.setText(place.getName());
                        originLocation = place.toLocation();

                        Toast.makeText(this, getString(StringRes.map_start_selected),Toast.LENGTH_LONG).show();
                        originPlace2 = place;
                    }
                } else {

                    // Colocar el origen usando la ubicación en el pin
                    LatLng pin = googleMap.getCameraPosition().target;
                    Location pinLocation = new Location("Center");

                    pinLocation.setLatitude(pin.latitude);
                    pinLocation.setLongitude(pin.longitude);

                    originLocation = pinLocation;
                    originTextView.setText(!addressText.isEmpty() ? addressText : getString(StringRes.mapPointSelected));

                    Toast.makeText(this, getString(StringRes.map_start_selected),Toast.LENGTH_LONG).show();
                }

                // Colocar el marker de origen
                if(originLocation != null){
                    LatLng locationLatLng = new LatLng(originLocation.getLatitude(), originLocation.getLongitude());

                    if(originMarker == null) {

                        originMarker = googleMap.addMarker(new MarkerOptions().position(locationLatLng).icon(BitmapDescriptorFactory.fromResource(pinStart)));
                    }
                }
            } else {

                // Marcador Seleccionado
                if(hasSelection) {

                    if(place == null) {

                        String markerId = selectedMarker.getId();

                        // A null index, a null id, or the id "m0" leaves the destination
                        // unchanged. Otherwise a known marker id becomes the destination station.
                        if(stationIdsByMarkerId == null || markerId == null || markerId.compareTo("m0") == 0) {
                            // Do nothing
                        } else if(stationIdsByMarkerId != null && markerId != null && stationIdsByMarkerId.containsKey(markerId)){
                            destinationStationId = stationIdsByMarkerId.get(markerId);
                        }
                    } else {

                        destinationLocation = place.toLocation();
                        destinationPlace2 = place;
                    }
                } else {

                    // Marcador agregado por medio del pin del mapa
                    destinationStationId = 0;
                    LatLng pin = googleMap.getCameraPosition().target;
                    Location pinLocation = new Location("Center");
                    pinLocation.setLatitude(pin.latitude);
                    pinLocation.setLongitude(pin.longitude);
                    destinationLocation = pinLocation;

                }

                // Abrir la pantalla de rutas del bus
                openRouteScreen();
            }
        }
    }

    /******************************************************
     * Nombre: requestGpsLocation
     * Descripción: Valida y captura la ubicación del dispositivo
     * Parámetros: N/A
     * Retorna: Mueve la camara a la ubicación obtenida
     ******************************************************/
    private void requestGpsLocation() {
        MainLooperLocationTracker.getInstance(this);
        // Three paths: with permission and GPS it shows a wait dialog and follows updates; with
        // GPS off it asks for location settings; otherwise it requests permission.
        if(MainLooperLocationTracker.hasLocationPermission() && LocationPermissions.isGpsEnabled())
        {
            final ProgressDialog dialog = ProgressDialog.show(this,""
                    ,getString(StringRes.route_waiting_gps),true);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface arg0) {
                    MainLooperLocationTracker.stopUpdates();
                }
            });

            // The dialog is dismissed on the first fix. Updates keep arriving and each one
            // animates the camera, until the dialog is cancelled or onDestroy stops them.
            MainLooperLocationTracker.startUpdates(this, new LocationPermissions.LocationCallback() {
                @Override
                public void onLocationChanged(Location location) {
                    if(dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    LatLng locationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(locationLatLng);
                    googleMap.animateCamera(cameraUpdate);
                }
            });
        }
        else if(!LocationPermissions.isGpsEnabled())
        {
            MainLooperLocationTracker.requestLocationSettings(this);
        }
        else
        {
            LocationPermissions.requestPermission(this);
        }
    }

    private boolean openRouteScreen()
    {
        // Each end counts as set through a positive station id, a location, or a saved place.
        if((originStationId > 0 || originLocation != null || originPlace2 != null)
                && (destinationStationId > 0 || destinationLocation != null || destinationPlace2 != null))
        {
            Intent intent = new Intent(this, routeActivityClass);

            // Apps other than 1 pass their "AGENCY_NAMES" extra under the "AGENCY" key expected by
            // the route screen.
            if(appId != 1) {
                intent.putExtra("AGENCY", getIntent().getStringExtra("AGENCY_NAMES"));
            } else {
                intent.putExtra("AGENCY", getIntent().getStringExtra("AGENCY"));
            }

            intent.putExtra("ESTACION_ORIGEN", originStationId);
            intent.putExtra("ESTACION_DESTINO", destinationStationId);

            if(originPlace2 != null) {
                intent.putExtra("PLACE_ORIGEN", originPlace2.toJson());
            }

            if(destinationPlace2 != null) {
                intent.putExtra("PLACE_DESTINO", destinationPlace2.toJson());
            }

            if(originLocation != null) {
                intent.putExtra("LOCATION_ORIGEN", originLocation);
                intent.putExtra("LOCATION_ORIGIN_ADDRESS", originTextView.getText());
            }

            if(destinationLocation != null) {
                intent.putExtra("LOCATION_DESTINO", destinationLocation);
                // The destination address is whatever addressText holds when this runs, with the
                // generic label when it is empty.
                intent.putExtra("LOCATION_DESTINO_ADDRESS",
                        !addressText.isEmpty() ? addressText : getString(StringRes.mapPointSelected));
            }

            startActivity(intent);

            return true;
        }

        return false;
    }

    /******************************************************
     * Nombre: createNumberedIcon
     * Descripción: Dibuja un texto sobre el ícono indicado
     * Parámetros: [int]IconId, [String]Texto
     * Retorna: Bitmap
     ******************************************************/
    private Bitmap createNumberedIcon(int iconId, String text) {

        // The decoded resource is copied as a mutable ARGB_8888 bitmap so a Canvas can draw on it.
        Bitmap bitmap = BitmapFactory.decodeResource( getResources(), iconId );
        Bitmap pinBitmap = bitmap.copy( Bitmap.Config.ARGB_8888, true );
        Typeface tf = Typeface.create( "Arial", Typeface.BOLD );
        Paint paint = new Paint();
        paint.setStyle( Paint.Style.FILL );
        paint.setColor( Color.BLACK );
        paint.setTypeface( tf );
        paint.setTextAlign( Paint.Align.CENTER );
        paint.setTextSize( dpToPx( this, 8 ) );
        Rect textRect = new Rect();
        paint.getTextBounds( text, 0, text.length(), textRect );
        Canvas canvas = new Canvas( pinBitmap );
        // Text as wide as the bitmap minus 4 px or wider drops from 8 dp to 7 dp.
        if ( textRect.width() >= ( canvas.getWidth() - 4 ) )
            paint.setTextSize( dpToPx( this, 7 ) );
        int verticalPadding = 15;
        // The baseline centers the text vertically: height/2 − (descent+ascent)/2, then 15 px
        // higher. For example, height 60 with ascent −9 and descent 3 gives 30 + 3 − 15 = 18. X is
        // center minus 2 px.
        canvas.drawText( text,
                canvas.getWidth() / 2 - 2,
                (int) ( canvas.getHeight() / 2 - ( ( paint.descent() + paint.ascent() ) / 2 ) ) -
                        verticalPadding,
                paint );
        return pinBitmap;
    }

    private void refreshBusRoute() {

        // Cargar todas las paradas del bus que se esté mostrando
        showBusRoute(true);
    }

    /**
     * With a single route given, only its line is drawn; otherwise every route in rutas is drawn.
     * The camera fits all drawn coordinates, and build throws when none were included.
     */
    private void drawBikeRoutes(Place ciclovia, List<Place> rutas, List<Place3> puntos) {

        // Limpiar el mapa
        if(googleMap != null) {

            googleMap.clear();

            googleMap.setPadding(0, 100, 0, 0);

            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

            if(ciclovia == null) {

                for (Place ruta : rutas) {
                    PolylineOptions polylineOptions = new PolylineOptions();
                    // The coordinates come from getPhone as "lat,lng" pairs joined by "|". For
                    // example, "a,b|c,d" yields two points. A malformed pair throws
                    // NumberFormatException or ArrayIndexOutOfBoundsException.
                    String[] values = ruta.getPhone().split("\\|");
                    for(String value : values) {
                        String[] valuesCoord = value.split(",");
                        double latitude = Double.parseDouble(valuesCoord[0]);
                        double longitude = Double.parseDouble(valuesCoord[1]);
                        polylineOptions.add(new LatLng(latitude, longitude));
                        boundsBuilder.include(new LatLng(latitude, longitude));

                    }
                    polylineOptions.width(6);
                    polylineOptions.color(Color.GRAY);
                    googleMap.addPolyline(polylineOptions);
                }
            } else {

                // Determinar las coordenadas de la ciclovia
                String[] values = ciclovia.getPhone().split("\\|");

                PolylineOptions polylineOptions = new PolylineOptions();
                for(String value :  values) {

                    String[] valuesCoord = value.split(",");

                    double latitude = Double.parseDouble(valuesCoord[0]);
                    double longitude = Double.parseDouble(valuesCoord[1]);
                    polylineOptions.add(new LatLng(latitude, longitude));
                    boundsBuilder.include(new LatLng(latitude, longitude));
                }

                polylineOptions.width(6);
                polylineOptions.color(Color.GRAY);
                googleMap.addPolyline(polylineOptions);
            }

            // Point types "1" to "6" each get their icon; any other type adds no marker.
            for (Place3 punto : puntos) {

                LatLng markerLatlng = new LatLng(punto.getLatitude(), punto.getLongitude());

                if (punto.getType().equals("2")) {

                    googleMap.addMarker(punto.toMarkerOptions(markerLatlng, BitmapDescriptorFactory.fromResource(pinFood)));
                }

                if(punto.getType().equals("5")) {

                    googleMap.addMarker(punto.toMarkerOptions(markerLatlng, BitmapDescriptorFactory.fromResource(pinInfo)));
                }
                if(punto.getType().equals("3")) {

                    googleMap.addMarker(punto.toMarkerOptions(markerLatlng, BitmapDescriptorFactory.fromResource(pinMechanic)));
                }

                if(punto.getType().equals("4")) {

                    googleMap.addMarker(punto.toMarkerOptions(markerLatlng, BitmapDescriptorFactory.fromResource(pinAccessories)));
                }

                if(punto.getType().equals("6")) {

                    googleMap.addMarker(punto.toMarkerOptions(markerLatlng, BitmapDescriptorFactory.fromResource(pinEnd)));
                }

                if(punto.getType().equals("1")) {

                    googleMap.addMarker(punto.toMarkerOptions(markerLatlng, BitmapDescriptorFactory.fromResource(pinBikeStart)));
                }
            }

            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), width, height, 100);
            googleMap.moveCamera(cameraUpdate);
        }
    }

    public void getPosition( View view )
    {
        // Takes a View so it can serve as a click handler; the view itself is not used.
        centerOnMyLocation();
    }

    /******************************************************
     * Nombre: updateVisibleStations
     *
     * Función para mostrar las estaciones visibles
     * Descripción: Muestra las estaciones dentro del campo de visión del usuario
     * Parámetros: Lista de estaciones
     * Retorna: N/A
     ******************************************************/
    private void updateVisibleStations(List<MapMarkerData> stations) {

        // Determinar los límites de visibilidad del mapa
        if(googleMap != null) {

            // Runs on each qualifying camera change. Stations inside the visible bounds get a
            // marker once, and stations that leave the bounds lose theirs, so the number of
            // markers tracks what is on screen.
            LatLngBounds visibleRegion = googleMap.getProjection().getVisibleRegion().latLngBounds;

            // Capturar las estaciones de la base de datos y mostrar las que se encuentren dentro de los límites de la cámara
            database.open();

            // Recorrer las estaciones creando un marker de aquellas que se encuentren dentro del área visible
            for(MapMarkerData markerData : stations) {

                if(visibleRegion.contains(markerData.getPosition())) {
                    if (!markersById.containsKey(markerData.getId())) {

                        // The list holds light entries; the full record is read by id only when
                        // its marker is first added.
                        MapMarkerData loadMarker = database.getStation(markerData.getId());

                        // Agregar el marcador
                        Marker newMarker = googleMap.addMarker(loadMarker.getMarkerOptions());

                        // The tag holds the station id read by the tap handlers. The marker's getId()
                        // value becomes the key into stationIdsByMarkerId.
                        newMarker.setTag(loadMarker.getId());
                        loadMarker.setMarkerId(newMarker.getId());

                        markersById.put(loadMarker.getId(), newMarker);
                        stationIdsByMarkerId.put(loadMarker.getMarkerId(), loadMarker.getId());

                        // Validar si es un marcador seleccionado antes de agregar ó quedo en previa
                        if (loadMarker.getId() == selectedStationId) {

                            highlightMarker(newMarker);
                        } else if (loadMarker.getId() == previousStationId) {

                            setStationIcon(newMarker, previousStationId);
                        }
                    }
                } else {

                    // Verificar si el marker está agregado y eliminarlo del mapa y de la lista
                    if(markersById.containsKey(markerData.getId())) {

                        markersById.get(markerData.getId()).remove();
                        markersById.remove(markerData.getId());
                        stationIdsByMarkerId.remove(markerData.getMarkerId());
                        markerData.setMarkerId("0");
                    }
                }
            }
            database.close();


            // Seleccionar la estación más cercana a la ubicación actual
            if(autoCenter && currentLocation != null && !markersById.isEmpty()) {

                Integer idClosestStation = 0;
                float distance = 0;
                for (Integer stationId : markersById.keySet()){
                    Location loc = new Location("marker");
                    loc.setLatitude(markersById.get(stationId).getPosition().latitude);
                    loc.setLongitude(markersById.get(stationId).getPosition().longitude);

                    if(distance == 0) {
                        distance = currentLocation.distanceTo(loc);
                        idClosestStation = stationId;
                    } else if(currentLocation.distanceTo(loc) < distance){
                        distance =  currentLocation.distanceTo(loc);
                        idClosestStation = stationId;
                    }
                }

                // The nearest station is highlighted, selected and shown in the sheet, and
                // autoCenter turns off so this happens once.
                highlightMarker(markersById.get(idClosestStation));
                selectedStationId = (int) markersById.get(idClosestStation).getTag();
                showStationInfo(markersById.get(idClosestStation));
                autoCenter = false;
            }
        }
    }

    /******************************************************
     * Nombre: updateRechargeMarkers
     *
     * Función para mostrar las estaciones visibles de recarga
     * Descripción: Muestra las estaciones recarga dentro del campo de visión del usuario
     * Parámetros: Lista de puntos de recarga
     * Retorna: N/A
     ******************************************************/
    private void updateRechargeMarkers(List<Stop> stops) {

        // Determinar los límites de visibilidad del mapa
        if(googleMap != null) {

            // Same show/hide pass as stations, keyed by stop id. The type picks the icon: 1 gets
            // pinRecharge, 2 gets pinCustom, and any other value gets pinPayment.
            LatLngBounds visibleRegion = googleMap.getProjection().getVisibleRegion().latLngBounds;

            // Recorrer los puntos de recarga creando un marker de aquellos que se encuentren dentro del área visible
            for(Stop rechargeStop : stops) {

                LatLng location = new LatLng(rechargeStop.getLatitude(),rechargeStop.getLongitude());
                if(visibleRegion.contains(location)) {

                    if (!markersById.containsKey(rechargeStop.getId())) {

                        Marker newMarker;

                        if(rechargeStop.getType() == 1) {

                            // Agregar el marcador
                            newMarker = googleMap.addMarker(rechargeStop.toMarkerOptions(location, BitmapDescriptorFactory.fromResource(pinRecharge)));
                        } else if(rechargeStop.getType() == 2) {
                            newMarker = googleMap.addMarker(rechargeStop.toMarkerOptions(location, BitmapDescriptorFactory.fromResource(pinCustom)));
                        } else {
                            newMarker = googleMap.addMarker(rechargeStop.toMarkerOptions(location, BitmapDescriptorFactory.fromResource(pinPayment)));
                        }

                        markersById.put(rechargeStop.getId(), newMarker);
                    }
                } else {

                    // Verificar si el marker está agregado y eliminarlo del mapa y de la lista
                    if(markersById.containsKey(rechargeStop.getId())) {

                        markersById.get(rechargeStop.getId()).remove();
                        markersById.remove(rechargeStop.getId());
                    }
                }
            }
        }
    }

    /******************************************************
     * Nombre: updateTourismMarkers
     *
     * Función para mostrar los puntos de turismo cercanos
     * Descripción: Muestra los puntos de turismo dentro del campo de visión del usuario
     * Parámetros: Lista de puntos de turismo
     * Retorna: N/A
     ******************************************************/
    private void updateTourismMarkers(List<Trip> trips) {

        // Determinar los límites de visibilidad del mapa
        if(googleMap != null) {

            // Same pass for tourism points. Types 1 to 7 map to their icons and every other type
            // uses pinWifi.
            LatLngBounds visibleRegion = googleMap.getProjection().getVisibleRegion().latLngBounds;

            // Recorrer los puntos creando un marker de aquellos que se encuentren dentro del área visible
            for(Trip singleTrip : trips) {

                LatLng location = new LatLng(singleTrip.getLatitude(),singleTrip.getLongitude());
                if(visibleRegion.contains(location)) {

                    if (!markersById.containsKey(singleTrip.getId())) {

                        Marker newMarker;

                        // Definir el icono según el tipo
                        if(singleTrip.getType() == 1) {

                            // Agregar el marcador
                            newMarker = googleMap.addMarker(singleTrip.toMarkerOptions(location, BitmapDescriptorFactory.fromResource(pinLibrary)));
                        } else if(singleTrip.getType() == 2) {

                            // Agregar el marcador
                            newMarker = googleMap.addMarker(singleTrip.toMarkerOptions(location, BitmapDescriptorFactory.fromResource(pinMonument)));
                        }
                        else if(singleTrip.getType() == 3) {

                            // Agregar el marcador
                            newMarker = googleMap.addMarker(singleTrip.toMarkerOptions(location, BitmapDescriptorFactory.fromResource(pinMuseum)));
                        }
                        else if(singleTrip.getType() == 4) {

                            // Agregar el marcador
                            newMarker = googleMap.addMarker(singleTrip.toMarkerOptions(location, BitmapDescriptorFactory.fromResource(pinChurch)));
                        }
                        else if(singleTrip.getType() == 5) {

                            // Agregar el marcador
                            newMarker = googleMap.addMarker(singleTrip.toMarkerOptions(location, BitmapDescriptorFactory.fromResource(pinTheater)));
                        }
                        else if(singleTrip.getType() == 6) {

                            // Agregar el marcador
                            newMarker = googleMap.addMarker(singleTrip.toMarkerOptions(location, BitmapDescriptorFactory.fromResource(pinPark)));
                        }
                        else if(singleTrip.getType() == 7) {

                            // Agregar el marcador
                            newMarker = googleMap.addMarker(singleTrip.toMarkerOptions(location, BitmapDescriptorFactory.fromResource(pinOther)));
                        }
                        else {
                            newMarker = googleMap.addMarker(singleTrip.toMarkerOptions(location, BitmapDescriptorFactory.fromResource(pinWifi)));
                        }

                        markersById.put(singleTrip.getId(), newMarker);
                    }
                } else {

                    // Verificar si el marker está agregado y eliminarlo del mapa y de la lista
                    if(markersById.containsKey(singleTrip.getId())) {

                        markersById.get(singleTrip.getId()).remove();
                        markersById.remove(singleTrip.getId());
                    }
                }
            }
        }
    }

    public boolean isServiceRunning(Class<?> serviceClass) {
        // Compares class names against running services. On newer Android versions
        // getRunningServices lists only the app's own services, which is enough to find its own.
        ActivityManager manager = (ActivityManager) getSystemService( Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void selectMarkerPlace() {
        // The tapped marker is matched against saved places, then home, then work. No marker or no
        // match calls selectPlace(null), which then uses the station index or the pin depending on
        // hasSelection.
        boolean hasLocation = false;
        if(selectedMarker != null) {
            for (Place2 place : savedPlaces.getPlaces()) {
                if (place.isAt(selectedMarker.getPosition())) {
                    hasLocation = true;
                    selectPlace(place);
                    break;
                }
            }

            if(hasLocation == false) {
                if (savedPlaces.isHome() && savedPlaces.getHomePlace().isAt(selectedMarker.getPosition())) {
                    hasLocation = true;
                    selectPlace(savedPlaces.getHomePlace());
                }
            }

            if(hasLocation == false) {
                if (savedPlaces.isWork() && savedPlaces.getWorkPlace().isAt(selectedMarker.getPosition())) {
                    hasLocation = true;
                    selectPlace(savedPlaces.getWorkPlace());
                }
            }
        }

        if (hasLocation == false) {
            selectPlace(null);
        }
    }

    public void reverseGeocode(LatLng latLng) {
        // Each call starts a new task; AsyncTask.execute runs them one at a time on the default
        // serial executor.
        new ReverseGeocodeTask(latLng.latitude, latLng.longitude).execute();
    }

    public void reverseGeocode(double latitude, double longitude) {
        new ReverseGeocodeTask(latitude, longitude).execute();
    }

    public void setDefaultLatLng(LatLng defaultLatLng) {
        this.defaultLatLng = defaultLatLng;
    }

    void startBusPolling() {
        // Fetches once immediately, then schedules busPollingTask after 20 s on a Handler bound to
        // the calling thread.
        database.open();
        busRouteId = database.getRouteKey(String.valueOf(busId));
        database.close();

        if(appId == 2) {
            BusPositionTask task = new BusPositionTask();
            String proxyUrl = "https://services.transit.example/services.asmx/getBusPosition?RouteId=" + String.valueOf(busRouteId) + "&appId=" + String.valueOf(appId) + "&sParam=YOUR_SERVICE_KEY&sVer=1";
            task.execute(proxyUrl);
        } else if(appId == 4) {
            // Obtener el url del servidor de posiciones en tiempo real
            int urlId = getResources().getIdentifier("urlServerRealTimeMap", "string", getPackageName());

            BusPositionTask task = new BusPositionTask();
            task.execute(getResources().getString(urlId) + busRouteId);
        }

        handler = new Handler();
        handler.postDelayed(busPollingTask,20000);
    }

    @Override
    public void onMapReady(GoogleMap _googleMap) {
        // Nothing mode-specific runs before this point, because every branch of loadMapMode needs
        // the map.
        googleMap = _googleMap;

        // Asignar el listener de la cámara para el mapa
        googleMap.setOnCameraMoveStartedListener(this);

        UiSettings mapSettings = googleMap.getUiSettings();
        mapSettings.setCompassEnabled(true);
        mapSettings.setZoomControlsEnabled(true);
        mapSettings.setMapToolbarEnabled(false);

        // Centrar el mapa en la ubicación por defecto
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLatLng, 12));
        loadMapMode();
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        // Movimiento de la cámara iniciado por un gesto del usuario
        if(reason == REASON_GESTURE) {
            // On a gesture, the camera stops following the location and the GPS button is
            // shown so the user can start it again.
            gpsListening = false;
            findViewById(ResourceIds.imgGps).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Returning with RESULT_OK from the location-settings request retries centering on the
        // device.
        if(resultCode == RESULT_OK && requestCode == LocationPermissions.REQUEST_CODE)
            centerOnMyLocation();
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first. When opened from a notification, the home activity,
        // found by package name, is then launched with a cleared task; if it cannot be found,
        // nothing more happens.
        super.onBackPressed();

        // Si viene de una notificación, regresar al Home
        if(fromNotification) {
            Class homeClass = null;
            try {
                homeClass = Class.forName(getPackageName() + ".Home");
            } catch (ClassNotFoundException e) {
                return;

            }

            Intent intent = new Intent(this, homeClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        // appId is read before anything else, since the pins, the database and app setup all
        // depend on it. A missing "appID" resource throws Resources.NotFoundException.
        appId = getResources().getInteger( getResources().getIdentifier( "appID", "integer", getPackageName() ) );

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
        {
            Window window = getWindow();
            window.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS );
            window.setStatusBarColor(
                    getResources().getColor( getResources().getIdentifier( "primaryDarkColor",
                            "color",
                            getPackageName() ) ) );
        }

        // The default center comes from string resources; a value that is not a number throws
        // NumberFormatException.
        final String latitudeString = getResources().getString( getResources().getIdentifier( "latitude", "string",
                getPackageName() ) );
        final String longitudeString = getResources().getString( getResources().getIdentifier(
                "longitude", "string", getPackageName() ) );
        Double lat = Double.valueOf( latitudeString );
        Double lon = Double.valueOf( longitudeString );
        setDefaultLatLng( new LatLng( lat, lon ) );

        // When the application has no token yet, it is set up here. appId 4 receives only a token
        // value; other apps get their full user data.
        if ( ( (IxrivikApp)getApplication() ).getToken() == null )
        {
            IxrivikApp app = (IxrivikApp)getApplication();
            if ( appId != 4 )
            {
                app.setUserData(
                        getString( getResources().getIdentifier(
                                "admobBannerNative",
                                "string",
                                getPackageName() ) ), getString( getResources().getIdentifier( "admobAppId", "string",
                                getPackageName() ) ), AppUtils.getAdIcons( this, appId ),
                        AppUtils.getAdPackages( this, appId ),
                        getString( getResources().getIdentifier(
                                "fbAppId",
                                "string",
                                getPackageName() ) ) );
            } else
            {
                app.setToken(
                        getString( getResources().getIdentifier(
                                "fbAppId",
                                "string",
                                getPackageName() ) ) );
            }
        }

        // super.onCreate runs after the window and app setup above, and before the layout is set.
        super.onCreate( savedInstanceState );
        setContentView( LayoutRes.activity_maps );

        // Asignar el evento de botón atrás
        findViewById( ResourceIds.back ).setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                onBackPressed();
            }
        } );

        MainLooperLocationTracker.getInstance(this);

        // The mode can still change below when a link is handled.
        mode = getIntent().getIntExtra( "TYPE", 0 );
        fromNotification = getIntent().getBooleanExtra("FROM_NOTIFICATION", false);
        appUtils = new AppUtils( this );

        database = new BusRouteDatabase( this, appId, AppUtils.getVersionCode(
                this ) );
        savedPlaces = new PreferencesManager(this);

        try {
            routeActivityClass = Class.forName("com.ixrivik.base.activity.BaseIxrivikRoute");
            Class.forName("com.ixrivik.base.activity.BaseIxrivikStation");
        }catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // Si se abrió desde un enlace con coordenadas, buscar el punto de recarga
        if ( getIntent().getAction() != null )
        {
            Uri url = getIntent().getData();
            try
            {
                if ( url.getQueryParameterNames().contains( "latitude" ) )
                {
                    String latitude = url.getQueryParameter( "latitude" );
                    String longitude = url.getQueryParameter( "longitude" );

                    database.open();
                    rechargePointId = database.findRechargePoint( latitude, longitude );
                    database.close();

                    if ( rechargePointId != 0 )
                    {
                        mode = 7;
                    } else
                    {
                        String[] array = { "No existe ese punto de recarga" };

                        AlertDialog.Builder builder = new AlertDialog.Builder( this );
                        builder.setTitle( "" );
                        builder.setCancelable( true );
                        builder.setItems( array, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick( DialogInterface dialog, int which )
                            {

                            }
                        } );

                        builder.show();
                    }
                }
            }
            catch ( Exception ex )
            {

            }
        }

        //Inicializar todos los pines del mapa
        loadPinIcons();

        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(ResourceIds.map);
        // The map loads asynchronously and calls onMapReady on this activity when ready.
        mapFragment.getMapAsync(this);

        showBanner((LinearLayout) this.findViewById(ResourceIds.lytMap));
    }

    @Override
    public void onDestroy() {

        // Unregistering happens inside try because the receiver is only registered in tracking
        // mode; any exception is logged.
        try {
            LocalBroadcastManager.getInstance( this ).unregisterReceiver(travelReceiver);
            travelReceiver = null;
        }catch(Exception error) {
            Log.e("BaseIxrivikMap","ERROR DESTRUIR TRAVEL SERVICE "+error.getMessage());
        }

        super.onDestroy();

        // Detener la obtención de la ubicación
        MainLooperLocationTracker.stopUpdates();

        // The bus position polling of appId 2 and 4 ends with the screen.
        if (handler != null) handler.removeCallbacks(busPollingTask);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, final String[] permissions,
            int[] grantResults )
    {

        super.onRequestPermissionsResult( requestCode, permissions, grantResults );

        // A grant enables the location layer, and in mode 12 it also draws the trip and starts
        // tracking, which were skipped while permission was missing.
        if ( requestCode == LocationPermissions.REQUEST_CODE )
        {
            if ( grantResults.length > 0 && grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED )
            {
                if ( googleMap != null )
                {
                    googleMap.setMyLocationEnabled( true );
                }
                if ( mode == 12 )
                {
                    googleMap.setMyLocationEnabled( true );
                    showTravelRoute();
                }
            }
        }
    }

    @Override
    public void onCameraIdle() {

        // Cleared on every idle so a stale address is never paired with a new center; the geocode
        // task fills it again.
        addressText="";

        Location centerLocation = new Location("gps");
        centerLocation.setLatitude(googleMap.getCameraPosition().target.latitude);
        centerLocation.setLongitude(googleMap.getCameraPosition().target.longitude);

        // Moving the center more than 1 m from the known device position stops location updates
        // and shows the GPS button.
        if(currentLocation != null && currentLocation.distanceTo(centerLocation) > 1) {

            MainLooperLocationTracker.stopUpdates();
            findViewById(ResourceIds.imgGps).setVisibility(View.VISIBLE);
        }

        // Mode 1 geocodes every idle. Mode 12 skips this block. Other modes record the center,
        // skip the first idle and the first idle after a loaded place, then enable the button and
        // geocode.
        if(mode == 1) {
            // Obtener la latitud y longitud para consultar la dirección del lugar
            reverseGeocode(googleMap.getCameraPosition().target);
        } else if(mode != 12) {

            // Guardar el centro del mapa al mover la cámara para guardar o si hay que seleccionar el lugar central
            lastCenter = googleMap.getCameraPosition().target;

            // For example, an edited place sets placeFromSearch, so its first idle clears both
            // flags and keeps the stored address; later pans geocode.
            if(placeFromSearch) {

                // Si se colocó el punto desde el buscador no se captura la dirección cuando se mueve la cámara
                placeFromSearch = false;
                firstCameraMove = false;
            } else {

                if(firstCameraMove) {

                    // Si es el primer movimiento de la cámara (Cuando se abre el mapa) no capturar dirección
                    firstCameraMove = false;
                } else {

                    // Habilitar el clic del botón
                    selectLocationButton.setEnabled(true);
                    // Obtener la latitud y longitud para consultar la dirección del lugar
                    reverseGeocode(lastCenter.latitude, lastCenter.longitude);
                }
            }
        }
    }

    public void centerOnMyLocation() {

        // Hides the GPS button and then branches on permission and GPS state like
        // requestGpsLocation, with per-mode handling of the fix.
        if(googleMap != null) {

            // Ocultar el botón del gps
            findViewById(ResourceIds.imgGps).setVisibility(View.INVISIBLE);

            // Validar si el mapa tiene el permiso de GPS y GPS encendido y de no tenerlo solicitarlos
            MainLooperLocationTracker.getInstance(this);

            if(MainLooperLocationTracker.hasLocationPermission() && LocationPermissions.isGpsEnabled())
            {
                final ProgressDialog dialog = ProgressDialog.show(this,""
                        ,getString(StringRes.route_waiting_gps),true);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface arg0) {
                        MainLooperLocationTracker.stopUpdates();
                    }
                });

                if(mode == 12 || mode == 4) {

                    if(mode == 4) {
                        // Mode 4 takes one fix, zooms to 16 on it and stops updates.
                        MainLooperLocationTracker.startUpdates(this, new LocationPermissions.LocationCallback() {
                            @Override
                            public void onLocationChanged(Location location) {
                                if(googleMap != null) {
                                    googleMap.setMyLocationEnabled( true );
                                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16));
                                }
                                MainLooperLocationTracker.stopUpdates();
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // Obtener la ubicación del usuario del receptor del tracking
                        if(travelReceiver != null) {
                            gpsListening = true;

                            if (googleMap != null && currentLocation != null) {

                                googleMap.setMyLocationEnabled(true);

                                // Mover la cámara
                                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), 14));
                            }
                        }

                        dialog.dismiss();
                    }
                } else {

                    // Other modes take one fix at zoom 14. Mode 2 also replaces the person marker
                    // with one at the new position.
                    MainLooperLocationTracker.startUpdates(this, new LocationPermissions.LocationCallback() {
                        @Override
                        public void onLocationChanged(Location location) {
                            moveCameraTo(location.getLatitude(), location.getLongitude());
                            MainLooperLocationTracker.stopUpdates();
                            dialog.dismiss();

                            // Si se muestra la ruta de viaje, agregar el marcador del usuario
                            if(mode == 2) {
                                // Validar si ya se hay añadido un marcador del usuario para eliminarlo
                                if(tempMarker != null) {
                                    tempMarker.remove();
                                }
                                addCenteredMarker(location.getLatitude(), location.getLongitude(),3, getString(StringRes.map_my_location),"");
                            }
                        }
                    });
                }
            }
            else if(!LocationPermissions.isGpsEnabled())
            {
                MainLooperLocationTracker.requestLocationSettings(this);
            }
            else
            {
                // When neither permission needs a rationale, the app's GPS dialog is shown;
                // otherwise the system permission request is made.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        this, "android.permission.ACCESS_COARSE_LOCATION")
                        && !ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION"))
                {
                    appUtils.showGpsDialog();
                }
                else
                {
                    LocationPermissions.requestPermission(this);
                }
            }
        }

    }

    public void showStationInfo(Marker marker) {

        // Determinar la acción del bottomSheetView
        if(bottomSheetView != null && bottomSheetBehavior != null && marker.getTag() != null) {

            if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }

            database.open();

            int stationId = (int) marker.getTag();

            // Obtener el detail para llenar el letrero
            RouteDetail station = database.getRouteDetail(stationId);

            // Actualizar la información del letrero
            nameStationView.setText(station.getName());
            addressStationView.setText(station.getAddress());

            try {
                int newColor;
                // "#000000" stands for "no color": appId 1 uses a fixed blue and other apps the
                // accent color. A null color lands in the catch with the same defaults. Only
                // NullPointerException is caught; parseColor throws IllegalArgumentException for
                // an unknown string.
                if(station.getColor().equals("#000000")){
                    if(appId == 1){
                        newColor = Color.parseColor("#00628e");
                    }else{
                        newColor = ContextCompat.getColor(getApplicationContext(),
                                ColorIds.accentColor);
                    }
                }else{
                    newColor = Color.parseColor(station.getColor());
                }

                colorStationView.setBackgroundColor(newColor);
            } catch (NullPointerException exception) {

                int defaultColor;
                if(appId == 1) {
                    defaultColor = Color.parseColor("#00628e");
                } else {
                    defaultColor = ContextCompat.getColor(getApplicationContext(),
                            ColorIds.accentColor);
                }

                colorStationView.setBackgroundColor(defaultColor);
            }

            //calendario
            Time time = new Time();
            // The first eight characters of Time.toString() are the current date digits in
            // yyyyMMdd form, which the schedule queries take.
            time.setToNow();
            String currentDate = time.toString();
            currentDate = currentDate.substring(0,8);
            boolean isWorkDay;
            isWorkDay = database.isWorkday(currentDate);
            String todayException = savedPlaces.getTodayException();

            // Aplicar la excepción del día si existe ("3": día hábil, "2": festivo)
            boolean forceHoliday = false;
            // Any other stored value keeps the calendar's workday answer with forceHoliday false.
            if(todayException.equals("3"))
                isWorkDay = true;
            else if (todayException.equals("2"))
                forceHoliday = true;

            List<Journey> journeys = database.getJourneys(station.getId(), currentDate, isWorkDay, forceHoliday);

            ArrayList<Object> items = new ArrayList<>();

            for (Journey journey:journeys){
                items.add(journey);
            }

            /*** CONFIGURACIÓN DEL RECYCLERVIEW ***/
            TransportListAdapter adapter = new TransportListAdapter(this, items,
                    new TransportListAdapter.ItemActionListener()
                    {
                        @Override
                        public void onItemAction( Object object, int position )
                        {
                            // The route is drawn before busId changes, so busId holds the new
                            // route only after showRouteStations returns.
                            Journey journey = (Journey)object;
                            showRouteStations( journey.getRouteId() );
                            busId = journey.getRouteId();
                        }
                    }, new TransportListAdapter.ImageClickListener()
                    {
                        @Override
                        public void onImageClick( Object object, ImageView imageView, int position )
                        {
                            new PreferencesManager(getApplicationContext());

                            FavoritesManager favorites = new FavoritesManager(BaseIxrivikMap.this);
                            Journey journey = (Journey)object;

                            // The icon is set from the state before toggling, so it shows the new
                            // state. For example, a favorite gets the border icon and is then
                            // removed.
                            if(favorites.isFavorite(String.valueOf(journey.getRouteCode())))
                                imageView.setImageResource( DrawableRes.favorite_border);
                            else
                                imageView.setImageResource( DrawableRes.favorite);
                            favorites.toggleFavorite(journey.getRouteCode());
                        }
                    } );

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(stationRecycler.getContext(),
                    layoutManager.getOrientation());

            stationRecycler.setAdapter(adapter);
            stationRecycler.setHasFixedSize(true);
            stationRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

            // The divider is added only once, since this method rebuilds the adapter on every tap.
            if (stationRecycler.getItemDecorationCount() == 0) stationRecycler.addItemDecoration(dividerItemDecoration);

            database.close();
        }
    }

    public Marker addStationMarker(
            double newLatitude, double newLongitude, int type, int zoom, int stationId)
    {
        // Like addMarker, but without title or snippet. It jumps the camera zoom instead of
        // animating it, and always tags the marker with stationId, even 0.
        LatLng newLatLong = new LatLng( newLatitude, newLongitude );
        Marker finalMarker;

        // Determinar si ya fue agregado el marker de persona
        if ( tempMarker != null && type == 3 && personPinShown )
        {
            tempMarker.remove();
            tempMarker = null;
        }

        BitmapDescriptor newIcon;

        // Types without a case, such as 11, 12 and 14, fall through to the person icon.
        switch ( type )
        {
            case 1:
                newIcon = BitmapDescriptorFactory.fromResource( pinSitp );
                break;
            case 2:
                newIcon = BitmapDescriptorFactory.fromResource( pinRecharge );
                break;
            case 3:
                newIcon = BitmapDescriptorFactory.fromResource( personPinId );
                personPinShown = true;
                break;
            case 4:
                newIcon = BitmapDescriptorFactory.fromResource( pinStart );
                break;
            case 5:
                newIcon = BitmapDescriptorFactory.fromResource( pinStopPoint );
                break;
            case 6:
                newIcon = BitmapDescriptorFactory.fromResource( pinChange );
                break;
            case 7:
                newIcon = BitmapDescriptorFactory.fromResource( pinEnd );
                break;
            case 8:
                newIcon = BitmapDescriptorFactory.fromResource( pinTransmilenio );
                break;
            case 9:
                newIcon = BitmapDescriptorFactory.fromResource( pinSitp );
                break;
            case 10:
                newIcon = BitmapDescriptorFactory.fromResource( pinStop );
                break;
            case 13:
                newIcon = BitmapDescriptorFactory.fromResource( pinStation );
                break;
            case 15:
                newIcon = BitmapDescriptorFactory.fromResource( pinStation );
                break;
            default:
                newIcon = BitmapDescriptorFactory.fromResource( personPinId );
                personPinShown = true;
                break;
        }

        if ( zoom > 0 )
        {
            googleMap.moveCamera( CameraUpdateFactory.zoomTo( zoom ) );
        }
        finalMarker = googleMap.addMarker( new MarkerOptions().position(
                newLatLong ).icon( newIcon ) );
        finalMarker.setTag(stationId);

        return finalMarker;
    }

    public Marker addMarker(
            double newLatitude, double newLongitude, int type, String title, String snippet,
            Boolean isCenter, int zoom, int stationId )
    {
        LatLng newLatLong = new LatLng( newLatitude, newLongitude );
        Marker finalMarker;
        boolean isPersonPinShown = false;

        // Determinar si ya fue agregado el marker de persona
        if ( tempMarker != null && type == 3 && personPinShown )
        {
            tempMarker.remove();
            tempMarker = null;
        }

        BitmapDescriptor newIcon;

        // Maps the type to an icon. For example, 17 to 24 are tourism icons, 25 is pinPayment, and
        // unknown types get the person icon.
        switch ( type )
        {
            case 1:
                newIcon = BitmapDescriptorFactory.fromResource( pinSitp );
                break;
            case 2:
                newIcon = BitmapDescriptorFactory.fromResource( pinRecharge );
                break;
            case 3:
                newIcon = BitmapDescriptorFactory.fromResource( personPinId );
                personPinShown = true;
                isPersonPinShown = true;
                break;
            case 4:
                newIcon = BitmapDescriptorFactory.fromResource( pinStart );
                break;
            case 5:
                newIcon = BitmapDescriptorFactory.fromResource( pinStopPoint );
                break;
            case 6:
                newIcon = BitmapDescriptorFactory.fromResource( pinChange );
                break;
            case 7:
                newIcon = BitmapDescriptorFactory.fromResource( pinEnd );
                break;
            case 8:
                newIcon = BitmapDescriptorFactory.fromResource( pinTransmilenio );
                break;
            case 9:
                newIcon = BitmapDescriptorFactory.fromResource( pinSitp );
                break;
            case 10:
                newIcon = BitmapDescriptorFactory.fromResource( pinStop );
                break;
            case 13:
                newIcon = BitmapDescriptorFactory.fromResource( pinStation );
                break;
            case 15:
                newIcon = BitmapDescriptorFactory.fromResource( pinStation );
                break;
            case 16:
                newIcon = BitmapDescriptorFactory.fromResource( pinCustom );
                break;
            case 17:
                newIcon = BitmapDescriptorFactory.fromResource( pinLibrary );
                break;
            case 18:
                newIcon = BitmapDescriptorFactory.fromResource( pinMonument );
                break;
            case 19:
                newIcon = BitmapDescriptorFactory.fromResource( pinMuseum );
                break;
            case 20:
                newIcon = BitmapDescriptorFactory.fromResource( pinChurch );
                break;
            case 21:
                newIcon = BitmapDescriptorFactory.fromResource( pinTheater );
                break;
            case 22:
                newIcon = BitmapDescriptorFactory.fromResource( pinPark );
                break;
            case 23:
                newIcon = BitmapDescriptorFactory.fromResource( pinOther );
                break;
            case 24:
                newIcon = BitmapDescriptorFactory.fromResource( pinWifi );
                break;
            case 25:
                newIcon = BitmapDescriptorFactory.fromResource( pinPayment );
                break;
            default:
                newIcon = BitmapDescriptorFactory.fromResource( personPinId );
                personPinShown = true;
                isPersonPinShown = true;
                break;
        }

        if ( zoom > 0 )
        {
            googleMap.animateCamera( CameraUpdateFactory.zoomTo( zoom ) );
        }
        if ( isCenter )
        {
            googleMap.animateCamera( CameraUpdateFactory.newLatLng(
                    newLatLong ) );
        }

        // El marcador de la persona se guarda como marcador temporal
        if ( isPersonPinShown )
        {
            tempMarker = googleMap.addMarker( new MarkerOptions()
                    .position( newLatLong )
                    .title( title )
                    .snippet( snippet )
                    .icon( newIcon ) );
            return tempMarker;
        }

        finalMarker = googleMap.addMarker( new MarkerOptions().position( newLatLong )
                .title( title ).snippet( snippet ).icon( newIcon ) );
        // Only a non-zero station id is set as the tag; untagged markers are ignored by station
        // tap logic.
        if(stationId != 0){
            finalMarker.setTag(stationId);
        }

        return finalMarker;
    }

    protected Marker addCenteredMarker(double newLatitude, double newLongitude, int type, String title, String snippet)
    {
        // Places a marker, animates to zoom 16 and centers it; no station tag is set.
        return addMarker(newLatitude,newLongitude,type,title,snippet,Boolean.TRUE,16,0);
    }

    class BusPositionTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            URL url = null;
            HttpURLConnection con = null;
            try {
                if(urls[0] == "")
                    return null;

                // A plain GET with 10 s connect and read timeouts. Only 200 or 201 yield a body;
                // its lines are rejoined with "\n".
                url = new URL( urls[0]);
                con = (HttpURLConnection)url.openConnection();
                con.setRequestMethod("GET");
                con.setRequestProperty("Content-length", "0");
                con.setRequestProperty("Accept-Encoding", "identity");
                con.setUseCaches(false);
                con.setAllowUserInteraction(false);
                con.setConnectTimeout(10000);
                con.setReadTimeout(10000);
                con.connect();

                // Let's read the response
                int status = con.getResponseCode();

                if(status == 200 || status==201){
                    BufferedReader reader = new BufferedReader( new InputStreamReader( con.getInputStream() ));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line+"\n");
                    }
                    reader.close();
                    return builder.toString();

                }else{
                    return null;
                }



            } catch (MalformedURLException ex) {
                // Malformed URLs and I/O failures are logged and end in null, which onPostExecute
                // treats as an empty result.
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);

            } finally {
                // The connection is released on every path, including the early returns above.
                if(con!=null){
                    try {
                        con.disconnect();
                    } catch (Exception ex) {
                        Logger.getLogger(BusPositionTask.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }//disconnect
            }//try

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Skipped once the activity is finishing. Otherwise showBusMarkers always runs, so an
            // empty or failed response still removes the previous bus markers.
            if(!isFinishing()) {
                List<Leg> positions = new ArrayList<Leg>();

                if (result != null && !result.isEmpty()) {
                    // Decodificar la información recibida para mostrarla en el mapa
                    JSONObject response;

                    try {
                        response = new JSONObject(result);

                        JSONArray busPositions;

                        // Expects a "services" array. A JSON error stops parsing and keeps the
                        // legs collected so far.
                        busPositions = response.getJSONArray("services");
                        Leg busLeg;

                        int position = 0;

                        database.open();

                        List<RouteDetail> busStations = database.getRouteDetails(busId);

                        while (position < busPositions.length()) {
                            int vehicleId = busPositions.getJSONObject(position).getInt("VEH_ID");

                            if(appId == 2) {

                                String stopID = busPositions.getJSONObject(position).getString("CURRENT_STOP_ID");
                                String prevStopID = "";

                                // The previous stop is optional and defaults to "". isValidStop
                                // must accept the stop pair against the route's stations or the
                                // vehicle is dropped.
                                if (busPositions.getJSONObject(position).has("PREVIOUS_STOP_ID")) {
                                    prevStopID = busPositions.getJSONObject(position).getString("PREVIOUS_STOP_ID");
                                }

                                double latitude = busPositions.getJSONObject(position).getDouble("LATITUDE");
                                double longitude = busPositions.getJSONObject(position).getDouble("LONGITUDE");
                                String plate = busPositions.getJSONObject(position).optString("VEH_PLATE");
                                int delay = busPositions.getJSONObject(position).getInt("DELAY");

                                // Validar que las paradas recibidas pertenezcan a la ruta
                                if (database.isValidStop(busStations, prevStopID, stopID)) {

                                    busLeg = new Leg(vehicleId, database.getStopIndex(stopID), database.getStopIndex(prevStopID), latitude, longitude);
                                    // The parse time becomes the leg's timestamp, so the tap
                                    // handler can add the time elapsed since.
                                    Date now = new Date();
                                    busLeg.setTimestamp(now.getTime());

                                    if (plate.compareTo("") != 0) {
                                        busLeg.setPlate(plate);
                                    }

                                    // Only a positive delay is recorded; otherwise the leg keeps
                                    // whatever delay it was built with.
                                    if (delay > 0) {
                                        busLeg.setDelay(delay);
                                    }
                                } else {

                                    busLeg = null;
                                }
                            } else if(appId == 4) {

                                // appId 4 reads different coordinate fields and passes -1 for both
                                // stop indexes.
                                double latitude = busPositions.getJSONObject(position).getDouble("GPS_LAT");
                                double longitude = busPositions.getJSONObject(position).getDouble("GPS_LON");

                                busLeg = new Leg(vehicleId, -1, -1, latitude, longitude);
                            } else {
                                busLeg = null;
                            }

                            // Legs whose current stop reads 0 are not shown.
                            if (busLeg != null && busLeg.getCurrentStop() != 0) {
                                positions.add(busLeg);
                            }
                            ++position;
                        }
                        database.close();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                showBusMarkers(positions);
            }
            super.onPostExecute(result);
        }
    }

    /*
    * Muestra la ruta de viaje calculada y, en modo tracking, inicia el servicio de viaje
    * */
    private void showTravelRoute(){

        // Requires the "BUS_STOPS" extra: its first and last entries become the origin and
        // destination station ids. Without it, the get calls throw.
        ArrayList<Integer> routes = getIntent().getIntegerArrayListExtra("BUS_IDS");
        ArrayList<Integer> stations = getIntent().getIntegerArrayListExtra("BUS_STOPS");

        if (getIntent().getParcelableExtra("LOCATION_ORIGEN") != null) {
            originLocation = getIntent().getParcelableExtra("LOCATION_ORIGEN");
        }
        if (getIntent().getParcelableExtra("LOCATION_DESTINO") != null) {
            destinationLocation = getIntent().getParcelableExtra("LOCATION_DESTINO");
        }

        setScreenName(this, "MapShowPathRoute");
        PolylineOptions polylineOptions = new PolylineOptions();

        // Cargar el windows information con las modificaciones correspondientes
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter()
        {
            @Override
            public View getInfoContents( Marker marker )
            {
                View view = getLayoutInflater().inflate(
                        LayoutRes.custom_info_window_path,
                        null );

                TextView title = view.findViewById(
                        ResourceIds.customTitlePath );

                // Titles are rendered as HTML, so waypoint names may carry markup.
                title.setText( Html.fromHtml( marker.getTitle() ) );

                TextView snippet = view.findViewById(
                        ResourceIds.customSnippetPath );
                snippet.setText( marker.getSnippet() );

                return view;
            }

            @Override
            public View getInfoWindow( Marker marker )
            {
                return null;
            }
        } );
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

        // Config for start and destination
        originStationId = stations.get(0);
        destinationStationId = stations.get(stations.size()-1);

        // Si existe, marcar el origen antes de que se obtenga la primera estación
        if(originLocation != null) {

            double lat = originLocation.getLatitude();
            double lon = originLocation.getLongitude();

            LatLng latLng = new LatLng(lat, lon);
            polylineOptions.add(latLng);

            addMarker(lat, lon, 3, getString(StringRes.map_start_trip),getString(StringRes.map_my_location),Boolean.FALSE, 14, 0);
            boundsBuilder.include(new LatLng(lat, lon));
        }

        database.open();
        // buildRouteSteps receives the map and returns the waypoints used for the markers below
        // and for tracking.
        ArrayList<Waypoint> waypoints = database.buildRouteSteps(googleMap, routes, stations, destinationLocation);
        database.close();

        // Conectar la polilínea con el primer punto del recorrido
        if(waypoints.isEmpty() == false) {
            polylineOptions.add(waypoints.get(0).getLocation());
        }

        for (Waypoint waypoint: waypoints) {

            LatLng latLng = waypoint.getLocation();

            boundsBuilder.include(latLng);
            // Each waypoint's index is passed as the marker type, so addMarker's mapping picks its
            // icon.
            addMarker(latLng.latitude, latLng.longitude, waypoint.getIndex(), waypoint.getName(), waypoint.getAddress(), Boolean.FALSE, 14, 0);
        }

        polylineOptions.width(4);
        polylineOptions.color(Color.GRAY);

        googleMap.addPolyline(polylineOptions);
        LatLngBounds bounds = boundsBuilder.build();
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        try {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, 150));
        } catch (IllegalStateException e) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, 80));
        }

        // En modo tracking mostrar la alarma, el progreso del viaje e iniciar el servicio
        if (mode == 12 && !waypoints.isEmpty()){

            ((View) this.alarmButton.getParent()).setVisibility(View.VISIBLE);

            MainLooperLocationTracker.getInstance(this);

            travelView = new ProgressTrack(this);
            ((LinearLayout) findViewById(ResourceIds.lytTravel)).addView(travelView);

             travelView.setWaypoints(waypoints);

            registerTravelReceiver();

            // The service starts only if not already running. From Android O on it must start as a
            // foreground service.
            if (!isServiceRunning(TravelService.class)) {

                Intent serviceIntent = new Intent(this, TravelService.class);
                serviceIntent.putParcelableArrayListExtra("TRAVEL_MAP", waypoints);
                serviceIntent.putExtra("BUS_IDS", routes);
                serviceIntent.putExtra("BUS_STOPS", stations);
                serviceIntent.putExtra("LOCATION_ORIGEN", originLocation);
                serviceIntent.putExtra("LOCATION_DESTINO", destinationLocation);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(serviceIntent);
                } else {
                    startService(serviceIntent);
                }
            }
        }
    }

    public class ReverseGeocodeTask extends AsyncTask<Void, Void, Void> {

        /**
         * Coordinates captured at creation; the UI update compares them with the camera target
         * before using the result.
         */
        private double latitude;
        private double longitude;

        public ReverseGeocodeTask(double _latitude, double _longitude) {
            latitude = _latitude;
            longitude = _longitude;
        }

        @Override
        protected Void doInBackground(Void... params) {
            AdRateHelper rateHelper=new AdRateHelper(getApplicationContext());
            // Geocoding is tried only when the helper reports a connection; otherwise addressText
            // stays empty.
            if(rateHelper.connected){
                // Obtener la dirección según las coordenadas
                Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
                List<Address> addresses;
                // Only the view lookup happens on this thread; the text is set inside
                // runOnUiThread below.
                final EditText addressEditText = findViewById(ResourceIds.etAddress);
                String catchedAddress = "";

                try
                {
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    if(addresses.isEmpty() == false) {
                        String thoroughfare = addresses.get(0).getThoroughfare();
                        String subThorofare = addresses.get(0).getSubThoroughfare();
                        if(thoroughfare != null && subThorofare != null) {

                            // Street and number are joined as "street #number" with any "#"
                            // removed from the number. For example, "Main St" and "#5-20" give
                            // "Main St #5-20".
                            catchedAddress = thoroughfare+" #"+subThorofare.replace("#","");

                            // Si la dirección contiene un rango con " a ", quitar la parte final desde el último " a "
                            if(catchedAddress.contains("-") ){
                                // A range is trimmed when a dash comes before the last " a ". For
                                // example, "Main St #5-20 a 5-40" becomes "Main St #5-20".
                                if(catchedAddress.indexOf("-")<catchedAddress.lastIndexOf(" a ")) {
                                    catchedAddress=catchedAddress.substring(0, catchedAddress.lastIndexOf(" a "));
                                }
                            }

                        } else if(addresses.get(0).getFeatureName() != null) {
                            catchedAddress = addresses.get(0).getFeatureName();
                        }

                        // Written on the UI thread, and only while the camera is still on the geocoded
                        // point. onCameraIdle() clears it again on the next camera change.
                        final String foundAddress = catchedAddress;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!googleMap.getCameraPosition().target.equals(new LatLng(latitude, longitude))) return;
                                addressText = foundAddress;
                                if(mode == 1) {
                                    ((TextView)findViewById(ResourceIds.tvAddressMap)).setText(addressText);
                                } else {
                                    addressEditText.setText(addressText);
                                    int pos = addressEditText.getText().length();
                                    addressEditText.setSelection(pos);
                                }
                            }
                        });
                    }

                } catch (IOException e)
                {
                    // A geocoder I/O failure is only printed; addressText keeps the empty value
                    // set by onCameraIdle.
                    e.printStackTrace();
                }
            }

            return null;
        }
    }
}
