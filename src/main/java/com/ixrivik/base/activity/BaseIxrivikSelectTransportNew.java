/*
 * Lets the user pick one or more transport options, an origin and a destination, shows the chosen
 * points as pins on a map, and opens a route screen with them. onCreate builds the screen through
 * initScreen, which also starts the async map load and runs a setup that depends on the app id
 * read from resources. Points arrive from the search screen through onActivityResult, from a GPS
 * fix in requestOriginGps or requestDestinationGps, or from a tapped history entry; each path sets
 * the station id, location, place and marker fields and then calls updateMapMarkers to redraw. The
 * isLocationInvert flag, flipped by swapOriginDestination, makes the origin-side fields act as the
 * route end, so while it is set markers and route extras are built crosswise. The selection
 * survives recreation by being packed into a TransitStop in buildSelectionState and unpacked in
 * restoreSelection.
 */
package com.ixrivik.base.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ixrivik.application.IxrivikApp;
import com.ixrivik.objects.ElasticInterpolator;
import com.ixrivik.objects.Place2;
import com.ixrivik.objects.PreferencesManager;
import app.helpers.MapMarkerData;
import com.ixrivik.objects.RouteEntry;
import com.ixrivik.objects.TransitStop;
import com.ixrivik.objects.TransportOption;
import com.ixrivik.objects.TransportType;
import com.ixrivik.objects.TransportView;
import com.ixrivik.util.BottomSheetBehaviorCustom;
import com.ixrivik.util.LocationPermissions;
import com.ixrivik.util.MainLooperLocationTracker;

import app.adapter.TransportListAdapter;
import app.ads2.BusRouteDatabase;
import app.res.AnimResources;
import app.res.ColorIds;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.base.BaseAnalyticsActivity;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import app.helpers.AdRateHelper;
import app.helpers.AppUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Screen state lives in the fields below and is shared by every handler. The two text views and
 * their fields keep their origin or destination role, while originMarker and destinationMarker
 * hold the start and end pins in route order, which is the reverse of the field roles in the
 * station, GPS and swap paths while isLocationInvert is set.
 */
public class BaseIxrivikSelectTransportNew extends BaseAnalyticsActivity implements OnMapReadyCallback {
	
	/**
	 * Container that receives the TransportView grid in setupBusTransports; setupMultiTransports
	 * looks the same layout up again by id and adds its grid there.
	 */
	private LinearLayout lytTransports;
	private TransportView lstTransport;
	/**
	 * Transport options shown in the grid, built by setupBusTransports with two entries or
	 * setupMultiTransports with seven, and replaced by the saved list in restoreSelection. It
	 * stays null for app ids 2, 4 and 5, so the search openers fall to their second branch for
	 * those ids.
	 */
	private ArrayList<TransportOption> transports;
	private TextView originText;
	private TextView destinationText;
	private ImageView imgExchange;
	private ImageView imgFirst;
	private ImageView imgSecond;
	private RelativeLayout lytOriDes;
	private RelativeLayout lytOrigen;
	private RelativeLayout lytDestino;
	private ImageView fabGo;
	private LinearLayout lytMap;
	private LinearLayout frmOptions;
	private FrameLayout frmLines;
	private FrameLayout frmGoogleMaps;
	private FrameLayout frmMap;
	/**
	 * The three option tiles, with type codes 1, 2 and 3 that updateOptionVisibility maps to
	 * frmLines, frmGoogleMaps and frmMap.
	 */
	private ArrayList<TransportType> transportTypes;
	private GoogleMap googleMap;
	/**
	 * -1 means nothing chosen yet, 0 means the point is a GPS fix, map point or place given by its
	 * location, and a positive value is a station id looked up in db; calculateRoute and the
	 * marker code rely on these three ranges.
	 */
	private int originStationId = -1;
	private int destinationStationId = -1;
	/**
	 * Holds SEARCH_BOX, SEARCH_STATION or SEARCH_LOCATION, or 0 for no pick; it is saved with the
	 * state and chooses the small icon beside the text when restoreSelection runs.
	 */
	private int originWhere = 0;
	private int destinationWhere = 0;
	/**
	 * Location of the point in the origin field; null when nothing is chosen or when a station
	 * came without a location extra, in which case the station's stored position is used for the
	 * pin.
	 */
	private Location originLocation;
	private Location destinationLocation;
	/**
	 * Pin options drawn by updateMapMarkers with the start icon; replaced by a new object whenever
	 * a point changes, and null when no start pin should be drawn.
	 */
	private MarkerOptions originMarker;
	private MarkerOptions destinationMarker;
	/**
	 * Place chosen in the search screen for this field, or null; it is stored as JSON in saved
	 * state and passed as PLACE to the opposite field's search.
	 */
	private Place2 originPlace;
	private Place2 destinationPlace;
	/**
	 * Integer read from the appID resource in onCreate; the values 1 to 5 select which transports,
	 * tiles, extras and setup steps this screen uses.
	 */
	private int appId;
	/**
	 * Target screens resolved by class name in initViews; each stays null if its class cannot be
	 * found.
	 */
	private Class<?> searchClass;
	private Class<?> routeClass;
	private Class<?> browserClass;
	private Class<?> mapClass;
	private Class<?> troncalClass;
	private LinearLayout lytTitle;
	private View bottomSheetView;
	private View shadowView;
	private BitmapDescriptor originPin;
	private BitmapDescriptor destinationPin;
	private RelativeLayout oriDesMap;
    private RecyclerView listHistory;
	private String agency;
	private String originAddress;
	private String destinationAddress;
    private BusRouteDatabase db;
    private ProgressDialog progress;
    /**
     * TransitStop snapshot of the selection: written by onSaveInstanceState, read back in
     * onRestoreInstanceState, and set to null when the user taps a transport tile, so later setup
     * code no longer sees the old snapshot.
     */
    private TransitStop savedInstance;
    private PreferencesManager prefs;
    /**
     * False while the origin row sits on top; swapOriginDestination flips it and moves the rows,
     * and the result, GPS, history and route code then send origin-field data to the end pin and
     * to the DESTINO extras.
     */
    private boolean isLocationInvert = false;
	/**
	 * Request codes for the search screen; onActivityResult compares against them to learn which
	 * field the result fills.
	 */
	private static final int REQ_ORIGIN = 34251;
	private static final int REQ_DESTINATION = 34252;
    /**
     * True only after a GPS fix filled that field; it is cleared by any other pick and sent to the
     * opposite field's search as IS_LOCATION.
     */
    private boolean originIsLocation = false;
    private boolean destinationIsLocation = false;
    /**
     * Whether the form is in map mode with the go button showing; it is saved with the state so a
     * recreated screen returns to the same mode.
     */
    private boolean hasTransportSelected = false;
    /**
     * Scratch list of active group names, cleared and refilled before being joined into agency for
     * app id 3.
     */
    private ArrayList<String> arrAgencies = new ArrayList<>();
    /**
     * Set to 1 the first time the grid reports its layout, so showTutorialFull runs at most once
     * per screen instance even if the callback fires again.
     */
    private int tutorialId = 0;

    @Override
    public void onMapReady(GoogleMap googleMap) {
	    // Pin icons are created once the map exists; updateMapMarkers applies them, and before
	    // this call googleMap is null so no redraw can reach them.
	    originPin = BitmapDescriptorFactory.fromResource(DrawableRes.pin_start);
	    destinationPin = BitmapDescriptorFactory.fromResource(DrawableRes.pin_end);
	    this.googleMap = googleMap;
	    
	    // The home camera position comes from string resources named latitude and longitude;
	    // Double.parseDouble throws if either is not a number, which would stop the rest of this
	    // setup.
	    String latit = getString(getResources().getIdentifier("latitude", "string", getPackageName()));
	    String longit = getString(getResources().getIdentifier("longitude", "string", getPackageName()));
	    double latitud = Double.parseDouble(latit);
	    double longitud = Double.parseDouble(longit);
	    LatLng home = new LatLng(latitud, longitud);
	    // Zoom 12 is only the first view; updateMapMarkers later moves the camera to the chosen
	    // points.
	    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(home, 12));
	    
	    UiSettings uis = googleMap.getUiSettings();
	    uis.setCompassEnabled(true);
	    uis.setZoomControlsEnabled(true);
	    uis.setMapToolbarEnabled(false);

	    // Returning true consumes the tap, so the map skips its default reaction and the info
	    // window is shown explicitly instead.
	    googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
		    @Override
		    public boolean onMarkerClick(Marker marker) {
			    marker.showInfoWindow();
			    return true;
		    }
	    });

	   // Draws any pins set before the map was ready, such as a restored selection or an early GPS
	   // fix.
	   updateMapMarkers();
		
	}
	/**
	 * Receives the search screen's answer, handling only RESULT_OK. Request code 3211 only expands
	 * the bottom sheet, while every other code switches to map mode before REQ_ORIGIN or
	 * REQ_DESTINATION fills its field. Extras are checked in a fixed order: a true LOCATION asks
	 * for GPS, then LOCATION_CENTER gives a map point, then a nonzero ESTACION_ID gives a station,
	 * then PLACE gives a place.
	 */
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK) {

			if(requestCode==3211){
				// bottomSheetBehavior is null for app ids 2, 4 and 5, which never call
				// setupBottomSheet, hence the null checks on both sheet calls.
				if(bottomSheetBehavior!=null)bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
			}
			else {
				if(bottomSheetBehavior!=null)bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
				// Any accepted pick counts as a transport chosen: the option tiles are hidden and
				// the map and the bouncing go button appear.
				hasTransportSelected = true;
				frmOptions.setVisibility(View.GONE);
				oriDesMap.setVisibility(View.VISIBLE);
				fabGo.setVisibility(View.VISIBLE);
				startBounceAnimation();

				if (requestCode == REQ_ORIGIN) {
					originText.setTextColor(getResources().getColor(android.R.color.white));

					// A true LOCATION flag means the user asked for their own position; the field
					// is then filled later by requestOriginGps and its callback rather than from
					// extras.
					if (data.getBooleanExtra("LOCATION", false)) {
						requestOriginGps();
					} else if (data.getParcelableExtra("LOCATION_CENTER") != null) {
						originLocation = data.getParcelableExtra("LOCATION_CENTER");
						originAddress = data.getStringExtra("LOCATION_ADDRESS");

						// Station id 0 marks a non-station point, so calculateRoute sends this
						// location and its address instead of a station id.
						originStationId = 0;
						originIsLocation = false;
						imgFirst.setVisibility(View.VISIBLE);
						imgFirst.setImageResource(DrawableRes.ic_maps_selected);
						originWhere = SEARCH_BOX;

						// A place may arrive together with the map point; its name wins as the
						// label, otherwise the address is shown, and an empty address falls back
						// to the generic point-selected text.
						if (data.getSerializableExtra("PLACE") != null) {
							originPlace = (Place2) data.getSerializableExtra("PLACE");
						} else {
							originPlace = null;
						}
						if (originPlace != null) {
							originText.setText(originPlace.getName());
						} else {

							if (originAddress.isEmpty()) {
								originText.setText(getString(StringRes.mapPointSelected));
							} else {
								originText.setText(originAddress);
							}
							originPlace = null;
						}
						// The pin takes the address as its title when one was sent and the place
						// name otherwise.
						if (originLocation != null) {
							originMarker = null;
							originMarker = new MarkerOptions();
							originMarker.position(new LatLng(originLocation.getLatitude(), originLocation.getLongitude()));
							if (originAddress != null) {
								originMarker.title(originAddress);
							} else {
								originMarker.title(originPlace.getName());
							}
						}
					} else if (data.getIntExtra("ESTACION_ID", 0) != 0) {
						// Station branch: the location extra is optional and is cleared when
						// missing, so a previous origin location never survives a station pick.
						originStationId = data.getIntExtra("ESTACION_ID", 0);
						if (data.getParcelableExtra("ESTACION_LOCATION") != null) {
							originLocation = data.getParcelableExtra("ESTACION_LOCATION");
						} else {
							originLocation = null;
						}
						originIsLocation = false;
						imgFirst.setImageResource(DrawableRes.ic_station_selected);
						imgFirst.setVisibility(View.VISIBLE);
						originWhere = SEARCH_STATION;
						originText.setText(data.getStringExtra("ESTACION_NAME"));
						originPlace = null;

						// The database is opened only for this one lookup and closed right after,
						// as at every db use in this screen.
						db.open();
						MapMarkerData station = db.getStation(originStationId);
						db.close();

						// Not inverted: the station is the start pin and the end pin is rebuilt,
						// untitled, from destinationLocation if there is one. Inverted: the origin
						// field is the route end, so the station becomes the end pin and
						// destinationLocation supplies the start pin.
						if (!isLocationInvert) {

							originMarker = null;
							originMarker = new MarkerOptions();
							originMarker.position(originLocation == null ? station.getPosition() : new LatLng(originLocation.getLatitude(), originLocation.getLongitude()));
							originMarker.title(data.getStringExtra("ESTACION_NAME"));

							if (destinationLocation != null) {
								destinationMarker = null;
								destinationMarker = new MarkerOptions();
								destinationMarker.position(new LatLng(destinationLocation.getLatitude(), destinationLocation.getLongitude()));
							}
						} else {

							destinationMarker = null;
							destinationMarker = new MarkerOptions();
							destinationMarker.position(originLocation == null ? station.getPosition() : new LatLng(originLocation.getLatitude(), originLocation.getLongitude()));
							destinationMarker.title(data.getStringExtra("ESTACION_NAME"));

							if (destinationLocation != null) {
								originMarker = null;
								originMarker = new MarkerOptions();
								originMarker.position(new LatLng(destinationLocation.getLatitude(), destinationLocation.getLongitude()));
							}
						}
					} else if (data.getSerializableExtra("PLACE") != null) {
						originPlace = (Place2) data.getSerializableExtra("PLACE");
						originText.setText(originPlace.getName());
						imgFirst.setVisibility(View.VISIBLE);
						imgFirst.setImageResource(DrawableRes.ic_maps_selected);
						originWhere = SEARCH_BOX;
						originStationId = 0;
						if (originPlace != null) {
							originMarker = null;
							originMarker = new MarkerOptions();
							originMarker.position(originPlace.toLatLng());
							originMarker.title(originPlace.getName());
						}
					}


					// Redraws after every origin result; in the GPS case the fix callback redraws
					// again once it arrives.
					updateMapMarkers();
				} else if (requestCode == REQ_DESTINATION) {

					// Mirrors the origin handling for the destination field, using
					// destinationText, imgSecond and the destination fields.
					destinationText.setTextColor(getResources().getColor(android.R.color.white));

					if (data.getBooleanExtra("LOCATION", false)) {
						// The destination GPS request fills the field asynchronously, like the
						// origin one.
						requestDestinationGps();
					} else if (data.getParcelableExtra("LOCATION_CENTER") != null) {
						destinationLocation = data.getParcelableExtra("LOCATION_CENTER");
						destinationAddress = data.getStringExtra("LOCATION_ADDRESS");
						destinationStationId = 0;

						destinationIsLocation = false;
						imgSecond.setVisibility(View.VISIBLE);
						imgSecond.setImageResource(DrawableRes.ic_maps_selected);
						destinationWhere = SEARCH_BOX;
						if (data.getSerializableExtra("PLACE") != null) {
							destinationPlace = (Place2) data.getSerializableExtra("PLACE");
						} else {
							destinationPlace = null;
						}
						if (destinationPlace != null) {
							destinationText.setText(destinationPlace.getName());
						} else {
							// An empty address shows the generic point-selected label instead of a
							// blank field.
							if (destinationAddress.isEmpty()) {
								destinationText.setText(getString(StringRes.mapPointSelected));
							} else {
								destinationText.setText(destinationAddress);
							}
							destinationPlace = null;
						}
						if (destinationLocation != null) {
							destinationMarker = null;
							destinationMarker = new MarkerOptions();
							destinationMarker.position(new LatLng(destinationLocation.getLatitude(), destinationLocation.getLongitude()));
							destinationMarker.title(destinationAddress);
						}

					} else if (data.getIntExtra("ESTACION_ID", 0) != 0) {

						// The station id extra is nonzero here, so this pick always takes the
						// station path of calculateRoute.
						destinationStationId = data.getIntExtra("ESTACION_ID", 0);

						if (data.getParcelableExtra("ESTACION_LOCATION") != null) {
							destinationLocation = data.getParcelableExtra("ESTACION_LOCATION");
						} else {
							destinationLocation = null;
						}

						destinationIsLocation = false;
						imgSecond.setImageResource(DrawableRes.ic_station_selected);
						imgSecond.setVisibility(View.VISIBLE);
						destinationWhere = SEARCH_STATION;
						destinationText.setText(data.getStringExtra("ESTACION_NAME"));

						db.open();
						MapMarkerData station = db.getStation(destinationStationId);
						db.close();

						// Same crosswise rule as the origin branch: without inversion the station
						// is the end pin and originLocation rebuilds the start pin; with inversion
						// the destination field is the route start.
						if (!isLocationInvert) {

							// The station's stored coordinates stand in for a missing location.
							destinationMarker = null;
							destinationMarker = new MarkerOptions();
							destinationMarker.position(destinationLocation == null ? station.getPosition() : new LatLng(destinationLocation.getLatitude(), destinationLocation.getLongitude()));
							destinationMarker.title(data.getStringExtra("ESTACION_NAME"));

							if (originLocation != null) {
								originMarker = null;
								originMarker = new MarkerOptions();
								originMarker.position(new LatLng(originLocation.getLatitude(), originLocation.getLongitude()));
							}
						} else {

							// The station's stored coordinates stand in for a missing location.
							originMarker = null;
							originMarker = new MarkerOptions();
							originMarker.position(destinationLocation == null ? station.getPosition() : new LatLng(destinationLocation.getLatitude(), destinationLocation.getLongitude()));
							originMarker.title(data.getStringExtra("ESTACION_NAME"));

							if (originLocation != null) {
								destinationMarker = null;
								destinationMarker = new MarkerOptions();
								destinationMarker.position(new LatLng(originLocation.getLatitude(), originLocation.getLongitude()));
							}
						}

						// A station pick clears any earlier place so the saved state and the
						// opposite search no longer carry it.
						destinationPlace = null;

					} else if (data.getSerializableExtra("PLACE") != null) {
						imgSecond.setVisibility(View.VISIBLE);
						imgSecond.setImageResource(DrawableRes.ic_maps_selected);
						destinationWhere = SEARCH_BOX;
						destinationPlace = (Place2) data.getSerializableExtra("PLACE");
						destinationText.setText(destinationPlace.getName());
						destinationStationId = 0;

						if (destinationPlace != null) {
							destinationMarker = null;
							destinationMarker = new MarkerOptions();
							destinationMarker.position(destinationPlace.toLatLng());
							destinationMarker.title(destinationPlace.getName());
						}
					}

					// Redraws after every destination result.
					updateMapMarkers();
				}
			}
		}

	}

	@Override
	public void onDestroy() {
		// A GPS fix still awaited is given up with the screen, so its callback never reaches it.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
			MainLooperLocationTracker.stopUpdates();
		}
		super.onDestroy();
	}

	/**
	 * Order matters: appId is read before the ad setup and before initScreen, and initScreen needs
	 * setContentView to have run so its findViewById calls find the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The appID integer is resolved by name in this package's resources and drives every
		// app-specific branch below.
		appId = getResources().getInteger(getResources().getIdentifier("appID", "integer", getPackageName()));
		
		// The status bar color calls exist only from API 21, hence the version check.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(getResources().getColor(getResources().getIdentifier("primaryDarkColor", "color", getPackageName())));
		}

		IxrivikApp app = (IxrivikApp) getApplication();
		// Ad data is set only while the application has no ad manager yet; app id 4 passes just
		// the token string, the others pass banner, app id, icon and package lists plus that
		// string.
		if (app.getAdManager() == null) {
			if (appId != 4) {
				app.setUserData(getString(getResources().getIdentifier("admobBannerNative", "string", getPackageName())), getString(getResources().getIdentifier("admobAppId", "string", getPackageName())), AppUtils.getAdIcons(this, appId), AppUtils.getAdPackages(this, appId), getString(getResources().getIdentifier("fbAppId", "string", getPackageName())));
			} else {
				app.setToken(getString(getResources().getIdentifier("fbAppId", "string", getPackageName())));
			}
		}

		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_select_transport_new);
		setSupportActionBar((Toolbar) findViewById(ResourceIds.toolbar));
		// The toolbar's up arrow goes through onBackPressed, so in map mode it resets the form
		// instead of closing the screen; the isFinishing check skips taps on a closing activity.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((Toolbar) findViewById(ResourceIds.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!isFinishing()) onBackPressed();
			}
		});
        // Route database used for station lookups; every caller opens and closes it around a
        // single getStation call.
        db = new BusRouteDatabase(this, appId, AppUtils.getVersionCode(this));

        prefs = new PreferencesManager(this);

        // A class that cannot be found only prints a stack trace and onCreate continues.
        try {
            Class.forName("com.ixrivik.base.activity.NewBaseLoginActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
		initScreen();

        // The banner goes into the root lytMainCoord layout once the screen is built.
        LinearLayout lytMainCoord = findViewById(ResourceIds.lytMainCoord);
        showBanner(lytMainCoord);
    }
	
	/**
	 * On recreation this runs after onCreate, so the views and transports built by initScreen
	 * already exist when restoreSelection writes into them.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Always call the superclass so it can restore the view hierarchy
		if(savedInstanceState!=null) {
			// The snapshot sits in a nested INFO bundle under SAVED, matching the layout written
			// by onSaveInstanceState.
			Bundle info = savedInstanceState.getBundle("INFO");
			savedInstance = info.getParcelable("SAVED");
		}
		if(savedInstance!=null) {
            // The snapshot's enabled flag holds hasTransportSelected and its name holds the agency
            // string, both needed before restoreSelection runs.
            hasTransportSelected = savedInstance.isEnabled();
			agency = savedInstance.getName();
		}
		
		restoreSelection();
	}
	/**
	 * Packs the selection into a TransitStop, reusing its fields under other names: code and type
	 * carry the two texts, order and id the station ids, favorite and selected the GPS flags,
	 * count and total the where codes, the two coordinate pairs the marker positions, and
	 * description and address the place JSON. restoreSelection must read each value back from the
	 * same slot.
	 */
	public TransitStop buildSelectionState(){
        // For app id 3 agency is rebuilt as the active groups joined by commas, so METRO and SUB
        // active give "METRO,SUB"; with none active the loop sets nothing and the previous agency
        // is kept.
        if(appId == 3) {
            arrAgencies.clear();
            for (TransportOption transport : transports) {
                if (transport.isActive()) {
                    arrAgencies.add(transport.getGroup());
                }
            }

            boolean first = false;

            for(String s : arrAgencies){

                if(!first){
                    first = true;
                    agency = s;
                }else{
                    agency += ","+s;
                }
            }
        }
		TransitStop selectionState = new TransitStop();
        selectionState.setEnabled(hasTransportSelected);
		// The transport list goes into the snapshot as is, so its activation states come back with
		// it.
		selectionState.setStops(transports);
		selectionState.setName(agency);
		selectionState.setCode(originText.getText().toString());
		selectionState.setType(destinationText.getText().toString());
		selectionState.setOrder(originStationId);
		selectionState.setId(destinationStationId);
        selectionState.setFavorite(originIsLocation);
        selectionState.setSelected(destinationIsLocation);
		selectionState.setOrigin(originLocation);
		selectionState.setDestination(destinationLocation);
        selectionState.setCount(originWhere);
        selectionState.setTotal(destinationWhere);
        // A missing marker is stored as 0, and restoreSelection treats a latitude of exactly 0 as
        // no marker.
        selectionState.setStartLatitude(originMarker != null ? originMarker.getPosition().latitude : 0);
        selectionState.setStartLongitude(originMarker != null ? originMarker.getPosition().longitude : 0);
        selectionState.setLatitude(destinationMarker != null ? destinationMarker.getPosition().latitude : 0);
        selectionState.setLongitude(destinationMarker != null ? destinationMarker.getPosition().longitude : 0);

		// Places are stored as JSON, or as an empty string when absent; restoreSelection turns a
		// place without a name back into null.
		if (originPlace != null) {
			selectionState.setDescription(originPlace.toJson());
		} else {
			selectionState.setDescription("");
		}

		if (destinationPlace != null) {
			selectionState.setAddress(destinationPlace.toJson());
		} else {
			selectionState.setAddress("");
		}
		
		return selectionState;
	}
	
	/**
	 * The snapshot is built fresh here and also kept in savedInstance; super runs last, after INFO
	 * is already in the bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle state) {
		Bundle info = new Bundle();
		savedInstance = buildSelectionState();
		info.putParcelable("SAVED", savedInstance);
		state.putBundle("INFO", info);
		super.onSaveInstanceState(state);
	}
	/**
	 * Shows a five-step guide over the first transport tile, both text fields, the swap button and
	 * the options frame, unless the preference says it was already shown. Finishing or cancelling
	 * it refreshes tile visibility, asks for a GPS origin if GPS is on and sets the preference;
	 * when already shown, only the GPS request runs. Both SDK branches build the same sequence.
	 */
	public void showTutorialFull(){

		final PreferencesManager prefs = new PreferencesManager(this);

		if(!prefs.isFirstSelectTransportNew()) {

			if (android.os.Build.VERSION.SDK_INT > 25) {

                TapTargetSequence sequence = new TapTargetSequence(this);

				// getChildAt(0) needs the grid laid out; this method is reached from the grid's
				// layout-ready callback, after its children exist.
				TapTarget transport = TapTarget.forView(
						lstTransport.gridView.getChildAt(0),
						getString(StringRes.titleTransport),
						getString(StringRes.descTransport)
				);

				// The color setters take resource ids; id numbers each target in the order they
				// appear, 1 to 5.
				transport.dimColor(android.R.color.black);
				transport.outerCircleColor(ColorIds.accentColor);
				transport.targetCircleColor(android.R.color.white);
				transport.transparentTarget(true);
				transport.textColor(android.R.color.black);
				transport.id(1);

				TapTarget ori = TapTarget.forView(
						originText,
						getString(StringRes.origenPoint),
						getString(StringRes.descOrigen)
				);

				ori.dimColor(android.R.color.black);
				ori.outerCircleColor(ColorIds.accentColor);
				ori.targetCircleColor(android.R.color.white);
				ori.transparentTarget(true);
				ori.textColor(android.R.color.black);
				ori.id(2);

				TapTarget dest = TapTarget.forView(
						destinationText,
						getString(StringRes.destinePoint),
						getString(StringRes.descDestine)
				);

				dest.dimColor(android.R.color.black);
				dest.outerCircleColor(ColorIds.accentColor);
				dest.targetCircleColor(android.R.color.white);
				dest.transparentTarget(true);
				dest.textColor(android.R.color.black);
				dest.id(3);


				TapTarget exchange = TapTarget.forView(
						imgExchange,
						getString(StringRes.exchangeTitle),
						getString(StringRes.descChange)
				);

				exchange.dimColor(android.R.color.black);
				exchange.outerCircleColor(ColorIds.accentColor);
				exchange.targetCircleColor(android.R.color.white);
				exchange.transparentTarget(true);
				exchange.textColor(android.R.color.black);
				exchange.id(4);

				TapTarget options = TapTarget.forView(
						frmOptions,
						getString(StringRes.moreOptions),
						getString(StringRes.descMoreOptions)
				);

				options.dimColor(android.R.color.black);
				options.outerCircleColor(ColorIds.accentColor);
				options.targetCircleColor(android.R.color.white);
				options.transparentTarget(true);
				options.textColor(android.R.color.black);
				options.id(5);


				// Targets are shown in this array order: tile, origin, destination, swap, options.
				sequence.targets(new TapTarget[]{transport, ori, dest, exchange, options});
				sequence.listener(new TapTargetSequence.Listener() {
					@Override
					public void onSequenceCanceled(TapTarget dismissed) {
						updateOptionVisibility();
						// The tracker instance is obtained before the static GPS checks, as in
						// every GPS path in this screen.
						MainLooperLocationTracker.getInstance(BaseIxrivikSelectTransportNew.this);
						if(LocationPermissions.isGpsEnabled()){
							requestOriginGps();
						}

						// With the flag set, later visits skip the guide and go straight to the
						// GPS request.
						prefs.setFirstSelectTransportNew(true);
					}

					@Override
					public void onSequenceFinish() {
						updateOptionVisibility();

						MainLooperLocationTracker.getInstance(BaseIxrivikSelectTransportNew.this);
						if(LocationPermissions.isGpsEnabled()){
							requestOriginGps();
						}

						prefs.setFirstSelectTransportNew(true);
					}

					// Step events are ignored; only finish and cancel lead to further work.
					@Override
					public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {

					}
				});
				sequence.start();
			} else{

                // Below API 26 the same targets and listener are built.
                TapTargetSequence sequence = new TapTargetSequence(this);

				TapTarget transport = TapTarget.forView(
						lstTransport.gridView.getChildAt(0),
						getString(StringRes.titleTransport),
						getString(StringRes.descTransport)
				);

				transport.dimColor(android.R.color.black);
				transport.outerCircleColor(ColorIds.accentColor);
				transport.targetCircleColor(android.R.color.white);
				transport.transparentTarget(true);
				transport.textColor(android.R.color.black);
				transport.id(1);

				TapTarget ori = TapTarget.forView(
						originText,
						getString(StringRes.origenPoint),
						getString(StringRes.descOrigen)
				);

				ori.dimColor(android.R.color.black);
				ori.outerCircleColor(ColorIds.accentColor);
				ori.targetCircleColor(android.R.color.white);
				ori.transparentTarget(true);
				ori.textColor(android.R.color.black);
				ori.id(2);

				TapTarget dest = TapTarget.forView(
						destinationText,
						getString(StringRes.destinePoint),
						getString(StringRes.descDestine)
				);

				dest.dimColor(android.R.color.black);
				dest.outerCircleColor(ColorIds.accentColor);
				dest.targetCircleColor(android.R.color.white);
				dest.transparentTarget(true);
				dest.textColor(android.R.color.black);
				dest.id(3);


				TapTarget exchange = TapTarget.forView(
						imgExchange,
						getString(StringRes.exchangeTitle),
						getString(StringRes.descChange)
				);

				exchange.dimColor(android.R.color.black);
				exchange.outerCircleColor(ColorIds.accentColor);
				exchange.targetCircleColor(android.R.color.white);
				exchange.transparentTarget(true);
				exchange.textColor(android.R.color.black);
				exchange.id(4);

				TapTarget options = TapTarget.forView(
						frmOptions,
						getString(StringRes.moreOptions),
						getString(StringRes.descMoreOptions)
				);

				options.dimColor(android.R.color.black);
				options.outerCircleColor(ColorIds.accentColor);
				options.targetCircleColor(android.R.color.white);
				options.transparentTarget(true);
				options.textColor(android.R.color.black);
				options.id(5);


				sequence.targets(new TapTarget[]{transport, ori, dest, exchange, options});
				sequence.listener(new TapTargetSequence.Listener() {
					@Override
					public void onSequenceCanceled(TapTarget dismissed) {
						updateOptionVisibility();
						MainLooperLocationTracker.getInstance(BaseIxrivikSelectTransportNew.this);
						if(LocationPermissions.isGpsEnabled()){
							requestOriginGps();
						}

						prefs.setFirstSelectTransportNew(true);
					}

					@Override
					public void onSequenceFinish() {
						updateOptionVisibility();

						MainLooperLocationTracker.getInstance(BaseIxrivikSelectTransportNew.this);
						if(LocationPermissions.isGpsEnabled()){
							requestOriginGps();
						}

						prefs.setFirstSelectTransportNew(true);
					}

					@Override
					public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {

					}
				});
				sequence.start();
            }
		} else {
            // Guide already seen: only the origin GPS request runs, and only while GPS is on;
            // requestOriginGps then checks permission itself.
            MainLooperLocationTracker.getInstance(this);
            if (LocationPermissions.isGpsEnabled()) {
                requestOriginGps();
            }
        }
	}
	/**
	 * Four-step guide without the transport tile, used by app ids 2 and 5, which build no
	 * transport grid; it ends the same way as showTutorialFull.
	 */
	public void showTutorialShort() {

		final PreferencesManager prefs = new PreferencesManager(this);

		// Shown only until the shared preference flag is set; the full guide and this one share
		// the flag, so either one suppresses both.
		if(!prefs.isFirstSelectTransportNew()) {

			if (android.os.Build.VERSION.SDK_INT > 25) {

                TapTargetSequence sequence = new TapTargetSequence(this);

				TapTarget ori = TapTarget.forView(
						originText,
						getString(StringRes.origenPoint),
						getString(StringRes.descOrigen)
				);

				ori.dimColor(android.R.color.black);
				ori.outerCircleColor(ColorIds.accentColor);
				ori.targetCircleColor(android.R.color.white);
				ori.transparentTarget(true);
				ori.textColor(android.R.color.black);
				ori.id(1);

				TapTarget dest = TapTarget.forView(
						destinationText,
						getString(StringRes.destinePoint),
						getString(StringRes.descDestine)
				);

				dest.dimColor(android.R.color.black);
				dest.outerCircleColor(ColorIds.accentColor);
				dest.targetCircleColor(android.R.color.white);
				dest.transparentTarget(true);
				dest.textColor(android.R.color.black);
				dest.id(2);


				TapTarget exchange = TapTarget.forView(
						imgExchange,
						getString(StringRes.exchangeTitle),
						getString(StringRes.descChange)
				);

				exchange.dimColor(android.R.color.black);
				exchange.outerCircleColor(ColorIds.accentColor);
				exchange.targetCircleColor(android.R.color.white);
				exchange.transparentTarget(true);
				exchange.textColor(android.R.color.black);
				exchange.id(3);

				TapTarget options = TapTarget.forView(
						frmOptions,
						getString(StringRes.moreOptions),
						getString(StringRes.descMoreOptions)
				);

				options.dimColor(android.R.color.black);
				options.outerCircleColor(ColorIds.accentColor);
				options.targetCircleColor(android.R.color.white);
				options.transparentTarget(true);
				options.textColor(android.R.color.black);
				options.id(4);


				// Targets appear in this order: origin, destination, swap, options.
				sequence.targets(new TapTarget[]{ori, dest, exchange, options});
				sequence.listener(new TapTargetSequence.Listener() {
					@Override
					public void onSequenceCanceled(TapTarget dismissed) {
						updateOptionVisibility();
						MainLooperLocationTracker.getInstance(BaseIxrivikSelectTransportNew.this);
						if(LocationPermissions.isGpsEnabled()){
							requestOriginGps();
						}
						prefs.setFirstSelectTransportNew(true);
					}

					@Override
					public void onSequenceFinish() {
						updateOptionVisibility();
						MainLooperLocationTracker.getInstance(BaseIxrivikSelectTransportNew.this);
						if(LocationPermissions.isGpsEnabled()){
							requestOriginGps();
						}
						prefs.setFirstSelectTransportNew(true);
					}

					@Override
					public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {

					}
				});
				sequence.start();
			}else{

                TapTargetSequence sequence = new TapTargetSequence(this);

				TapTarget ori = TapTarget.forView(
						originText,
						getString(StringRes.origenPoint),
						getString(StringRes.descOrigen)
				);

				ori.dimColor(android.R.color.black);
				ori.outerCircleColor(ColorIds.accentColor);
				ori.targetCircleColor(android.R.color.white);
				ori.transparentTarget(true);
				ori.textColor(android.R.color.black);
				ori.id(1);

				TapTarget dest = TapTarget.forView(
						destinationText,
						getString(StringRes.destinePoint),
						getString(StringRes.descDestine)
				);

				dest.dimColor(android.R.color.black);
				dest.outerCircleColor(ColorIds.accentColor);
				dest.targetCircleColor(android.R.color.white);
				dest.transparentTarget(true);
				dest.textColor(android.R.color.black);
				dest.id(2);


				TapTarget exchange = TapTarget.forView(
						imgExchange,
						getString(StringRes.exchangeTitle),
						getString(StringRes.descChange)
				);

				exchange.dimColor(android.R.color.black);
				exchange.outerCircleColor(ColorIds.accentColor);
				exchange.targetCircleColor(android.R.color.white);
				exchange.transparentTarget(true);
				exchange.textColor(android.R.color.black);
				exchange.id(3);

				TapTarget options = TapTarget.forView(
						frmOptions,
						getString(StringRes.moreOptions),
						getString(StringRes.descMoreOptions)
				);

				options.dimColor(android.R.color.black);
				options.outerCircleColor(ColorIds.accentColor);
				options.targetCircleColor(android.R.color.white);
				options.transparentTarget(true);
				options.textColor(android.R.color.black);
				options.id(4);


				sequence.targets(new TapTarget[]{ori, dest, exchange, options});
				sequence.listener(new TapTargetSequence.Listener() {
					@Override
					public void onSequenceCanceled(TapTarget dismissed) {
						updateOptionVisibility();
						MainLooperLocationTracker.getInstance(BaseIxrivikSelectTransportNew.this);
						if(LocationPermissions.isGpsEnabled()){
							requestOriginGps();
						}
						prefs.setFirstSelectTransportNew(true);
					}

					@Override
					public void onSequenceFinish() {
						updateOptionVisibility();
						MainLooperLocationTracker.getInstance(BaseIxrivikSelectTransportNew.this);
						if(LocationPermissions.isGpsEnabled()){
							requestOriginGps();
						}
						prefs.setFirstSelectTransportNew(true);
					}

					@Override
					public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {

					}
				});
				sequence.start();
            	}
		} else {
            // Guide already seen: the origin GPS request runs only while GPS is on.
            MainLooperLocationTracker.getInstance(this);
            if (LocationPermissions.isGpsEnabled()) {
                requestOriginGps();
            }
        }
	}
	/**
	 * Inverse of buildSelectionState: copies each slot back into its field, restores markers and
	 * icons, and returns to map mode if a transport was selected. With no snapshot it asks for a
	 * GPS origin instead.
	 */
	public void restoreSelection(){

		if(savedInstance!=null){

			originText.setText(savedInstance.getCode());
			destinationText.setText(savedInstance.getType());
			originStationId = savedInstance.getOrder();
			destinationStationId = savedInstance.getId();
			originIsLocation = savedInstance.isFavorite();
			destinationIsLocation = savedInstance.isSelected();
			originLocation = savedInstance.getOrigin();
			destinationLocation = savedInstance.getDestination();
			originWhere = savedInstance.getCount();
			destinationWhere = savedInstance.getTotal();
			// Place2 is built from the stored JSON even when that was the empty string; the name
			// checks below turn such a result into null.
			originPlace = new Place2(savedInstance.getDescription());
			destinationPlace = new Place2(savedInstance.getAddress());

			// A pin is recreated only when its latitude is nonzero, matching the 0 that
			// buildSelectionState writes for a missing marker.
			if(savedInstance.getStartLatitude()!=0) {
				originMarker = null;
				originMarker = new MarkerOptions();
				originMarker.position(new LatLng(savedInstance.getStartLatitude(),savedInstance.getStartLongitude()));
				originMarker.title(savedInstance.getCode());
			}

			if(savedInstance.getLatitude()!=0) {
				destinationMarker = null;
				destinationMarker = new MarkerOptions();
				destinationMarker.position(new LatLng(savedInstance.getLatitude(),savedInstance.getLongitude()));
				destinationMarker.title(savedInstance.getType());
			}

			if(originPlace != null) {
				if (originPlace.getName() == null) {
					originPlace = null;
				}

			}

			if(destinationPlace != null) {
				if (destinationPlace.getName() == null) {
					destinationPlace = null;
				}

			}
			// Code 0 leaves the icon untouched, the three known codes pick its image and show it,
			// and any other value hides it.
			switch (originWhere) {
				case 0:
					break;
				case SEARCH_BOX:
					imgFirst.setImageResource(DrawableRes.ic_maps_selected);
					imgFirst.setVisibility(View.VISIBLE);
					break;
				case SEARCH_STATION:
					imgFirst.setImageResource(DrawableRes.ic_station_selected);
					imgFirst.setVisibility(View.VISIBLE);
					break;
				case SEARCH_LOCATION:
					imgFirst.setImageResource(DrawableRes.ic_gps_selected);
					imgFirst.setVisibility(View.VISIBLE);
					break;
				default:
					imgFirst.setVisibility(View.GONE);
			}

			switch (destinationWhere) {
				case 0:
					break;
				case SEARCH_BOX:
					imgSecond.setImageResource(DrawableRes.ic_maps_selected);
					imgSecond.setVisibility(View.VISIBLE);
					break;
				case SEARCH_STATION:
					imgSecond.setImageResource(DrawableRes.ic_station_selected);
					imgSecond.setVisibility(View.VISIBLE);
					break;
				case SEARCH_LOCATION:
					imgSecond.setImageResource(DrawableRes.ic_gps_selected);
					imgSecond.setVisibility(View.VISIBLE);
					break;
				default:
					imgSecond.setVisibility(View.GONE);
			}

			// A field still showing its placeholder keeps the placeholder color; any other text
			// turns white, as after a live pick.
			if(originText.getText().toString().compareTo(getString(StringRes.origenPoint))!=0) {
				originText.setTextColor(getResources().getColor(android.R.color.white));
			}
			
			if(destinationText.getText().toString().compareTo(getString(StringRes.destinePoint))!=0) {
				destinationText.setTextColor(getResources().getColor(android.R.color.white));
			}
			
			// The saved transport list replaces the one built at setup, so the grid shows the
			// saved activation states.
			transports = savedInstance.getStops();
			if(transports!=null)lstTransport.setItems(transports);

			// Map mode is restored together with the go button's bounce.
			if(hasTransportSelected) {
				frmOptions.setVisibility(View.GONE);
				oriDesMap.setVisibility(View.VISIBLE);
				fabGo.setVisibility(View.VISIBLE);
				startBounceAnimation();
			}

		} else {
            // Without a snapshot the screen starts by asking for a GPS origin.
            requestOriginGps();
        }
	}

	/**
	 * Validates the two points and opens the route screen. A pair passes when both ids are set and
	 * differ, or when both are 0; since && binds tighter than ||, origin 0 with destination 57
	 * passes, 12 with 12 fails, and 0 with 0 passes through the second clause. A failing pair
	 * shows one toast, picked by the first matching case below.
	 */
	public void calculateRoute(){

		if ((appId == 1) || (appId == 3)) {

			// App ids 1 and 3 also need at least one active transport; ids 2, 4 and 5 have none to
			// check.
			if (countSelectedAgencies(transports) > 0) {
				if (originStationId != -1 && destinationStationId != -1 && originStationId != destinationStationId || (originStationId == 0 && destinationStationId == 0)) {
					// Without a route class nothing starts and the method returns without a
					// message.
					if (routeClass != null) {
						Intent i = new Intent(this, routeClass);
						if(!isLocationInvert) {
							// A nonzero station id is sent alone; otherwise the location, the
							// field text as address, the place JSON when present and the station
							// id 0 are sent.
							if (originStationId != 0) {
								i.putExtra("ESTACION_ORIGEN", originStationId);

							} else {
								i.putExtra("LOCATION_ORIGEN", originLocation);
								i.putExtra("LOCATION_ORIGIN_ADDRESS", originText.getText().toString());
                                if (originPlace != null)
                                    i.putExtra("PLACE_ORIGEN", originPlace.toJson());
                                i.putExtra("ESTACION_ORIGEN", originStationId);
							}
							if (destinationStationId != 0) {
								i.putExtra("ESTACION_DESTINO", destinationStationId);

							} else {
								i.putExtra("LOCATION_DESTINO", destinationLocation);
								i.putExtra("LOCATION_DESTINO_ADDRESS", destinationText.getText().toString());
                                if (destinationPlace != null)
                                    i.putExtra("PLACE_DESTINO", destinationPlace.toJson());
                                i.putExtra("ESTACION_DESTINO", destinationStationId);
							}
						} else {
							// Inverted: the origin field is the route end, so its data goes under
							// the DESTINO keys and the destination field's data under ORIGEN.
							if (originStationId != 0) {
								i.putExtra("ESTACION_DESTINO", originStationId);

							} else {
								i.putExtra("LOCATION_DESTINO", originLocation);
								i.putExtra("LOCATION_DESTINO_ADDRESS", originText.getText().toString());
                                if (originPlace != null)
                                    i.putExtra("PLACE_DESTINO", originPlace.toJson());
                                i.putExtra("ESTACION_DESTINO", originStationId);
							}
							if (destinationStationId != 0) {
								i.putExtra("ESTACION_ORIGEN", destinationStationId);

							} else {
								i.putExtra("LOCATION_ORIGEN", destinationLocation);
								i.putExtra("LOCATION_ORIGIN_ADDRESS", destinationText.getText().toString());
                                if (destinationPlace != null)
                                    i.putExtra("PLACE_ORIGEN", destinationPlace.toJson());
                                i.putExtra("ESTACION_ORIGEN", destinationStationId);
							}
						}

						// App 1 encodes its two options: both active gives an empty agency, only
						// the first gives the first option's key, otherwise the second option's
						// key.
						if(appId == 1) {
                            if (countSelectedAgencies(transports) == 2) {
                                agency = "";
                            } else if (transports.get(0).isActive()) {
                                agency = "TRANSMILENIO";
                            } else {
                                agency = "SITP";
                            }

                            i.putExtra("AGENCY", agency);
                        }else if(appId == 2) {
                            i.putExtra("AGENCY", agency);
                        }else if(appId == 3) {
                            // App 3 sends the active groups joined by commas, in list order.
                            String agencies = "";
                            boolean first = false;
                            for (TransportOption transport : transports) {
                                if (transport.isActive()) {
                                    if(!first){
                                        first = true;
                                        agencies = transport.getGroup();
                                    }else{
                                        agencies += ","+transport.getGroup();
                                    }
                                }
                            }

                            i.putExtra("AGENCY", agencies);
                        }

						// The route screen is started without waiting for a result; this form
						// keeps its state.
						startActivity(i);
					}
					return;
				}
				// Toast order: neither point set, then equal ids, then whichever one is missing;
				// while inverted the missing origin-field point is reported as the end and the
				// destination-field point as the start.
				if(originStationId == -1 && destinationStationId == -1) {
					Toast.makeText(this, getString(StringRes.calculate_must_start_end), Toast.LENGTH_SHORT).show();
				} else if(originStationId == destinationStationId) {
					Toast.makeText(this, getString(StringRes.calculate_start_end_distinct), Toast.LENGTH_SHORT).show();
				} else if (originStationId == -1) {

					if(isLocationInvert) {
						Toast.makeText(this, getString(StringRes.calculate_must_end), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(this, getString(StringRes.calculate_must_start), Toast.LENGTH_SHORT).show();
					}
				} else if (destinationStationId == -1) {

					if(isLocationInvert) {
						Toast.makeText(this, getString(StringRes.calculate_must_start), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(this,getString(StringRes.calculate_must_end), Toast.LENGTH_SHORT).show();
					}

				}
			} else {
				Toast.makeText(this, getResources().getString(StringRes.choose_transport), Toast.LENGTH_SHORT).show();
			}
		} else if((appId==2)||(appId==4)||(appId==5)) {
			// Same validity rule and extras as above, without the transport check and without
			// place extras; only app ids 2 and 5 add the agency.
			if(originStationId != -1 && destinationStationId != -1 && originStationId != destinationStationId || (originStationId == 0 && destinationStationId == 0)) {
				Intent i = new Intent(this, routeClass);
				if(!isLocationInvert) {
					if (originStationId != 0) {
						i.putExtra("ESTACION_ORIGEN", originStationId);

					} else {
						i.putExtra("LOCATION_ORIGEN", originLocation);
						i.putExtra("LOCATION_ORIGIN_ADDRESS", originText.getText().toString());
						i.putExtra("ESTACION_ORIGEN", originStationId);
					}
					if (destinationStationId != 0) {
						i.putExtra("ESTACION_DESTINO", destinationStationId);

					} else {
						i.putExtra("LOCATION_DESTINO", destinationLocation);
						i.putExtra("LOCATION_DESTINO_ADDRESS", destinationText.getText().toString());
						i.putExtra("ESTACION_DESTINO", destinationStationId);
					}
				} else {
					if (originStationId != 0) {
						i.putExtra("ESTACION_DESTINO", originStationId);

					} else {
						i.putExtra("LOCATION_DESTINO", originLocation);
						i.putExtra("LOCATION_DESTINO_ADDRESS", originText.getText().toString());
						i.putExtra("ESTACION_DESTINO", originStationId);
					}
					if (destinationStationId != 0) {
						i.putExtra("ESTACION_ORIGEN", destinationStationId);

					} else {
						i.putExtra("LOCATION_ORIGEN", destinationLocation);
						i.putExtra("LOCATION_ORIGIN_ADDRESS", destinationText.getText().toString());
						i.putExtra("ESTACION_ORIGEN", destinationStationId);
					}
				}
				if(appId == 2||appId == 5) {
					i.putExtra("AGENCY", agency);
				}

				startActivity(i);

			} else {
				if(originStationId == -1 && destinationStationId == -1) {
					Toast.makeText(this, getString(StringRes.calculate_must_start_end), Toast.LENGTH_SHORT).show();
				} else if(originStationId == destinationStationId) {
					Toast.makeText(this, getString(StringRes.calculate_start_end_distinct), Toast.LENGTH_SHORT).show();
				} else if (originStationId == -1) {

					if(isLocationInvert) {
						Toast.makeText(this, getString(StringRes.calculate_must_end), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(this, getString(StringRes.calculate_must_start), Toast.LENGTH_SHORT).show();
					}
				} else if (destinationStationId == -1) {

					if(isLocationInvert) {
						Toast.makeText(this, getString(StringRes.calculate_must_start), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(this,getString(StringRes.calculate_must_end), Toast.LENGTH_SHORT).show();
					}

				}

			}
		}
	}

    /**
     * Option tiles to show, held as TransportType items in an Object list that
     * updateOptionVisibility casts back.
     */
    private ArrayList<Object> visibleOptions;

    /**
     * Recomputes which option tiles apply after a transport is toggled. With no active transport
     * the tiles are hidden; otherwise the point rows and tiles are shown and the tile set depends
     * on the app id and the active options.
     */
    public void updateTransportOptions() {
		if (countSelectedAgencies(transports) > 0) {
			lytOriDes.setVisibility(View.VISIBLE);
            frmOptions.setVisibility(View.VISIBLE);

            // App 1: all three tiles when the first option is active, otherwise only the second
            // type.
            if (appId == 1) {
                if (transports.get(0).isActive()) {
                    visibleOptions = new ArrayList<>();
                    visibleOptions.addAll(transportTypes);
                } else {
                    // only google maps
                    visibleOptions = new ArrayList<>();
                    visibleOptions.add(transportTypes.get(1));

                }
            } else if (appId == 2) {
                visibleOptions = new ArrayList<>();
                visibleOptions.addAll(transportTypes);
            } else if (appId == 3) {
                // App 3: two or more active options, or a single TRENL, RTP or TROLEBUS, give the
                // first two types; any other single option gives all three.
                if (countSelectedAgencies(transports) > 1) {
                    visibleOptions = new ArrayList<>();
                    visibleOptions.add(transportTypes.get(0));
                    visibleOptions.add(transportTypes.get(1));
                } else if (TransportOption.findById(transports, "TRENL").isActive() || TransportOption.findById(transports, "RTP").isActive() || TransportOption.findById(transports, "TROLEBUS").isActive()) {

                    visibleOptions = new ArrayList<>();
                    visibleOptions.add(transportTypes.get(0));
                    visibleOptions.add(transportTypes.get(1));

                } else {
                    // only one selected, enable all
                    visibleOptions = new ArrayList<>();
                    visibleOptions.addAll(transportTypes);
                }
            }

			// The new tile set takes effect only through updateOptionVisibility.
			updateOptionVisibility();

		} else {
            frmOptions.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Counts options whose isActive is true; 0 means no transport chosen, for which callers show
	 * the choose-transport toast or hide the tiles.
	 */
	private int countSelectedAgencies(ArrayList<TransportOption> transports) {
		int count = 0;
		for(TransportOption t : transports) {
			if(t.isActive())count++;
		}
		return count;
	}

	/**
	 * In map mode back returns to the option view with a cleared form; otherwise the screen closes
	 * normally.
	 */
	@Override
	public void onBackPressed() {
		if(oriDesMap.getVisibility() == View.VISIBLE) {
			resetForm();
		} else {
			super.onBackPressed();   
		}
	}

	/**
	 * Returns the screen to its starting state: tiles back, go button stopped and hidden,
	 * placeholders restored, history reloaded, and every selection field set to its empty value,
	 * which is -1 for station ids, 0 for where codes and null for points, places and addresses.
	 */
	private void resetForm() {
        frmOptions.setVisibility(View.VISIBLE);
		oriDesMap.setVisibility(View.GONE);
		fabGo.clearAnimation();
		fabGo.setVisibility(View.GONE);

		updateFieldLabels();
		loadHistory();
		updateOptionVisibility();

		// reset all values
		originStationId = -1;
		destinationStationId = -1;
		originWhere = 0;
		destinationWhere = 0;
        originIsLocation = false;
        destinationIsLocation = false;
		hasTransportSelected = false;
        arrAgencies = new ArrayList<>();

		// Clearing the images leaves the icon views in place but blank.
		imgFirst.setImageDrawable(null);
		imgSecond.setImageDrawable(null);

		originLocation = null;
		destinationLocation = null;
		originMarker = null;
		destinationMarker = null;
		originPlace = null;
		destinationPlace = null;
		originAddress = null;
		destinationAddress = null;

		// Texts go back to the color used before any pick.
		originText.setTextColor(ContextCompat.getColor(this, ColorIds.initCalc));
		destinationText.setTextColor(ContextCompat.getColor(this, ColorIds.initCalc));
	}

	/**
	 * Reflection lookups, each in its own try, so a missing class leaves only its own field null.
	 */
	private void initViews() {
        try {
            searchClass = Class.forName("com.ixrivik.base.activity.BaseIxrivikSearch");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            routeClass = Class.forName("com.ixrivik.base.activity.BaseIxrivikRoute");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            browserClass = Class.forName("com.ixrivik.base.activity.BaseIxrivikBrowser");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            mapClass = Class.forName("com.ixrivik.base.activity.BaseIxrivikMap");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            troncalClass = Class.forName("com.ixrivik.base.activity.BaseIxrivikTroncal");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
		// View lookups come after the class lookups; every later method assumes these fields are
		// set.
		originText = findViewById(ResourceIds.tvOrigen);
		destinationText = findViewById(ResourceIds.tvDestino);
		imgExchange = findViewById(ResourceIds.imgExchange);
		imgFirst = findViewById(ResourceIds.imgFirst);
		imgSecond= findViewById(ResourceIds.imgSecond);
		lytOriDes = findViewById(ResourceIds.lytOriDes);
		lytOrigen = findViewById(ResourceIds.lytOrigen);
		lytDestino = findViewById(ResourceIds.lytDestino);
		fabGo = findViewById(ResourceIds.fabGo);
		lytMap = findViewById(ResourceIds.lytMap);
		frmOptions = findViewById(ResourceIds.frmOptions);
        frmLines = findViewById(ResourceIds.frmLines);
        frmGoogleMaps = findViewById(ResourceIds.frmGoogleMaps);
        frmMap = findViewById(ResourceIds.frmMap);
        listHistory = findViewById(ResourceIds.listHistory);
        oriDesMap = findViewById(ResourceIds.oriDesMap);

		bottomSheetView = findViewById(ResourceIds.bottomSheet);
		shadowView = findViewById(ResourceIds.shadow);
		lytTitle = findViewById(ResourceIds.titleBottomSheet);
        this.lytTransports = findViewById(ResourceIds.lytTransports);

        // The type codes 1, 2 and 3 are what updateOptionVisibility switches on; icons are
        // resolved by name, so a missing drawable gives id 0.
        transportTypes = new ArrayList<>();

        int imgIcLineas = getResources().getIdentifier("ic_troncales", "drawable", getPackageName());
		int imgIcGoogleMaps = getResources().getIdentifier("ic_google_maps", "drawable", getPackageName());
		int imgIcMapSystem = getResources().getIdentifier("ic_map_black", "drawable", getPackageName());

		// App id 3 labels the first tile differently; its type code stays 1.
		if(appId != 3) {
			transportTypes.add(new TransportType(1, imgIcLineas, "Troncales"));
		} else {
			transportTypes.add(new TransportType(1, imgIcLineas, "Lineas"));
		}
        transportTypes.add(new TransportType(2, imgIcGoogleMaps, "Google Maps"));
		transportTypes.add(new TransportType(3, imgIcMapSystem, "Mapa del Sistema"));

        visibleOptions = new ArrayList<>();
        // App id 4 starts with only the second tile, the others with all three.
        if (appId == 4) {
            visibleOptions.add(transportTypes.get(1));
        } else {
            visibleOptions.addAll(transportTypes);
        }

        // updateOptionVisibility, called next by initScreen, recomputes this visibility from
        // visibleOptions.
        frmMap.setVisibility(View.GONE);

    }


	/**
	 * The go button bounces with an elastic interpolator until resetForm clears the animation.
	 */
	private void startBounceAnimation() {
		Animation bounce = AnimationUtils.loadAnimation(this, AnimResources.bounce);
	    bounce.setRepeatMode(Animation.INFINITE);
	    ElasticInterpolator interpolator = new ElasticInterpolator(0.20, 20);
	    bounce.setInterpolator(interpolator);
	    fabGo.startAnimation(bounce);
	}
	
	/**
	 * App id 1 setup: two options, each toggled once with its own color at creation, shown in a
	 * TransportView added to lytTransports. A tap toggles the tapped option and recomputes the
	 * tiles; the grid's layout-ready callback starts the full guide.
	 */
	public void setupBusTransports(){


		int tintTransmilenio = getResources().getIdentifier("ic_bus_tm", "drawable", getPackageName());
		int tintSitp = getResources().getIdentifier("ic_bus_sitp", "drawable", getPackageName());
        getResources().getIdentifier("ic_taxi", "drawable", getPackageName());

		transports = new ArrayList<>();


		TransportOption transmilenio = new TransportOption("Transmilenio", tintTransmilenio, "TRANSMILENIO");
		TransportOption sitp = new TransportOption("SITP", tintSitp, "SITP");

		transports.add(transmilenio);
		transports.add(sitp);

		// Index 0 and index 1 each have a fixed color, reused on every later toggle of that index.
		transports.get(0).toggleTint(Color.parseColor("#D22333"));
		transports.get(1).toggleTint(Color.parseColor("#00719C"));

		lstTransport = new TransportView(this);
        Display display = getWindowManager().getDefaultDisplay();
        lstTransport.display = display;

		lytTransports.addView(lstTransport);

		if(savedInstance != null){
			transports = savedInstance.getStops();
		}

		// Define the list options
		lstTransport.setItems(transports);

        // Implement the click listener for the list items
        lstTransport.setOnItemClick((parent, view, position, id) -> {
            // A user change drops the saved snapshot.
            savedInstance = null;

            // Only positions 0 and 1 exist here; other positions do nothing.
            switch (position) {
                case 0:
                    transports.get(position).toggleTint(Color.parseColor("#D22333"));
                    lstTransport.setItems(transports);
                    updateTransportOptions();
                    break;
                case 1:
                    transports.get(position).toggleTint(Color.parseColor("#00719C"));
                    lstTransport.setItems(transports);
                    updateTransportOptions();
                    break;
            }
        });

        // Fires once the grid has laid out; tutorialId limits it to one run.
        lstTransport.setOnTransportListener(() -> {
                    if (tutorialId == 0) {
                        tutorialId = 1;
                        showTutorialFull();
                    }
                }
        );

        if (savedInstance != null && savedInstance.getName() !=
                null) {
            Bundle info = new Bundle();

            info.putString("AGENCY", savedInstance.getName());
            info.putParcelable("SAVED", savedInstance);

            if (savedInstance.getName().compareTo("TRANSMILENIO") == 0) {
                transports.get(0).toggleTint(Color.parseColor("#D22333"));
            } else if (savedInstance.getName().compareTo("SITP") == 0) {
                transports.get(1).toggleTint(Color.parseColor("#00719C"));
            } else if (savedInstance.getName().compareTo("") == 0) {
                transports.get(0).toggleTint(Color.parseColor("#D22333"));
                transports.get(1).toggleTint(Color.parseColor("#00719C"));
            }
        }


	}

	/**
	 * App id 2 setup: no transport grid is built and only the short guide runs.
	 */
	public void setupTwoTransports(){

		showTutorialShort();
		if(savedInstance!=null) {
			Bundle info = new Bundle();
			info.putString("AGENCY", savedInstance.getName());
		}
	}

	/**
	 * App id 3 setup: seven options, each with a display name, icon, numeric key and group name.
	 * Keys go to the search and map screens and groups form the agency string, so both must stay
	 * paired with the right option. Only the first option is toggled at creation, using the accent
	 * color.
	 */
	public void setupMultiTransports(){

		LinearLayout layout = findViewById(ResourceIds.lytTransports);

		int tintMetro = getResources().getIdentifier("ic_metro", "drawable", getPackageName());
		int tintBiombus = getResources().getIdentifier("ic_mb", "drawable", getPackageName());
		int tintSubUrbano = getResources().getIdentifier("ic_sub", "drawable", getPackageName());
		int tintElectrico = getResources().getIdentifier("ic_electrico", "drawable", getPackageName());
		int tintTrolebus = getResources().getIdentifier("ic_sub", "drawable", getPackageName());
		int tintMexibus = getResources().getIdentifier("ic_mb", "drawable", getPackageName());
		int tintRtp = getResources().getIdentifier("ic_mb", "drawable", getPackageName());


		transports = new ArrayList<>();


		TransportOption metro = new TransportOption("Metro", tintMetro, "2");
		TransportOption biombus = new TransportOption("MB", tintBiombus, "1");
		TransportOption subUrbano = new TransportOption("SubUrbano", tintSubUrbano, "3");
		TransportOption electrico = new TransportOption("Tren Ligero", tintElectrico, "4");
		TransportOption trolebus = new TransportOption("Trolebús", tintTrolebus, "5");
		TransportOption mexibus = new TransportOption("Mexibús", tintMexibus, "6");
		TransportOption rtp = new TransportOption("RTP", tintRtp, "7");

		metro.setGroup("METRO");
		biombus.setGroup("MB");
		subUrbano.setGroup("SUB");
		electrico.setGroup("TRENL");
		trolebus.setGroup("TROLEBUS");
		mexibus.setGroup("MEXIBUS");
		rtp.setGroup("RTP");

		// The add order fixes the indices 0 to 6 that the name loops here and in
		// updateTransportSelection rely on.
		transports.add(metro);
        transports.add(biombus);
        transports.add(subUrbano);
		transports.add(electrico);
		transports.add(trolebus);
		transports.add(mexibus);
		transports.add(rtp);

		transports.get(0).toggleTint(AppUtils.getColorAccent(this));

		lstTransport = new TransportView(this);
        Display display = getWindowManager().getDefaultDisplay();
        lstTransport.display = display;
		layout.addView(lstTransport);

		// Define the list options
		lstTransport.setItems(transports);

		// Implement the click listener for the list items
		lstTransport.setOnItemClick(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				savedInstance = null;

				// Every option uses the accent color, and any position can be toggled.
				transports.get(position).toggleTint(AppUtils.getColorAccent(BaseIxrivikSelectTransportNew.this));
				lstTransport.setItems(transports);
				updateTransportOptions();

			}
		});

		lstTransport.setOnTransportListener(new TransportView.Callback() {

			@Override
			public void onLayoutReady() {
				// The grid's layout callback opens the full guide once per screen instance.
				if(tutorialId == 0){
					tutorialId = 1;
					showTutorialFull();
				}
			}

		});

		if(savedInstance!=null){

			String temp[] = savedInstance.getName().split(",");

			for(String tran : temp) {
				if (tran.compareTo("METRO") == 0) {
					transports.get(0).toggleTint(AppUtils.getColorAccent(this));
				} else if (tran.compareTo("MB") == 0) {
					transports.get(1).toggleTint(AppUtils.getColorAccent(this));
				} else if (tran.compareTo("SUB") == 0) {
					transports.get(2).toggleTint(AppUtils.getColorAccent(this));
				} else if (tran.compareTo("TRENL") == 0) {
					transports.get(3).toggleTint(AppUtils.getColorAccent(this));
				} else if (tran.compareTo("TROLEBUS") == 0) {
					transports.get(4).toggleTint(AppUtils.getColorAccent(this));
				} else if (tran.compareTo("MEXIBUS") == 0) {
					transports.get(5).toggleTint(AppUtils.getColorAccent(this));
				} else if (tran.compareTo("RTP") == 0) {
					transports.get(6).toggleTint(AppUtils.getColorAccent(this));
				}
			}

		} else {
			new Bundle();
		}
	}

	/**
	 * Requests an origin fix while GPS is on; it is the whole setup for app id 4.
	 */
	public void retryOriginGps(){
        MainLooperLocationTracker.getInstance(this);
        if (LocationPermissions.isGpsEnabled()) {
            requestOriginGps();
        }
    }

	/**
	 * App id 5 setup: only the short guide.
	 */
	public void setupSingleTransport(){
		showTutorialShort();
	}

	/**
	 * Sets the grid to match an agency string from a history entry: every option is deactivated
	 * first and then toggled by name. Other app ids are left unchanged.
	 */
	public void updateTransportSelection(String agency) {
		if (appId == 1) {
			int i = 0;
			for (TransportOption trp : transports) {
				transports.get(i).deactivate();
				i++;
			}

			// App 1: any string other than the two keys, including the empty string, toggles both
			// options, matching the empty agency that calculateRoute sends when both are active.
			if (agency.equals("TRANSMILENIO")) {
				transports.get(0).toggleTint(Color.parseColor("#D22333"));

			} else if (agency.equals("SITP")) {
				transports.get(1).toggleTint(Color.parseColor("#00719C"));
			} else {
				transports.get(0).toggleTint(Color.parseColor("#D22333"));
				transports.get(1).toggleTint(Color.parseColor("#00719C"));
            }

            lstTransport.setItems(transports);

        }else if (appId == 3) {
            int i = 0;
            for (TransportOption trp : transports) {
                transports.get(i).deactivate();
                i++;
            }

            // App 3: each comma-separated group toggles its option by index, so "MB,RTP" toggles
            // indices 1 and 6; unknown names are skipped, and an empty string toggles the first
            // option.
            if(!agency.isEmpty()) {
                String temp[] = agency.split(",");

                for(String tran : temp) {
                    if (tran.compareTo("METRO") == 0) {
                        transports.get(0).toggleTint(AppUtils.getColorAccent(this));
                    } else if (tran.compareTo("MB") == 0) {
                        transports.get(1).toggleTint(AppUtils.getColorAccent(this));
                    } else if (tran.compareTo("SUB") == 0) {
                        transports.get(2).toggleTint(AppUtils.getColorAccent(this));
                    } else if (tran.compareTo("TRENL") == 0) {
                        transports.get(3).toggleTint(AppUtils.getColorAccent(this));
                    } else if (tran.compareTo("TROLEBUS") == 0) {
                        transports.get(4).toggleTint(AppUtils.getColorAccent(this));
                    } else if (tran.compareTo("MEXIBUS") == 0) {
                        transports.get(5).toggleTint(AppUtils.getColorAccent(this));
                    } else if (tran.compareTo("RTP") == 0) {
                        transports.get(6).toggleTint(AppUtils.getColorAccent(this));
                    }
                }
            }else{
                transports.get(0).toggleTint(AppUtils.getColorAccent(this));
            }

            lstTransport.setItems(transports);

        }
	}

    /**
     * Values of originWhere and destinationWhere; 0 means no pick.
     */
    private static final int SEARCH_BOX = 1;
    private static final int SEARCH_STATION = 2;
    private static final int SEARCH_LOCATION = 3;

    /**
     * Swaps which row is on top and flips isLocationInvert. The text views keep their fields, an
     * empty field's placeholder switches to the other role's label, and both pins are rebuilt so
     * the row now on top supplies the start pin. Row layout params and the arrow's rotation
     * follow.
     */
    public void swapOriginDestination() {

		// The rows animate their layout change on API 19 and above.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
	        TransitionManager.beginDelayedTransition(lytOrigen);
	        TransitionManager.beginDelayedTransition(lytDestino);
        }


        if(!isLocationInvert) {

        	// Origin field empty: it now reads the destination placeholder, and the start pin
        	// comes from the destination's location or station while the end pin is dropped.
        	if(originText.getText().toString().compareTo(getString(StringRes.origenPoint)) == 0) {

                originText.setText(getString(StringRes.destinePoint));

                if (destinationLocation != null) {
                    destinationMarker = null;
                    originMarker = null;
                    originMarker = new MarkerOptions();
                    originMarker.position(new LatLng(destinationLocation.getLatitude(), destinationLocation.getLongitude()));
                    originMarker.title(destinationText.getText().toString());
                } else if (destinationStationId > 0) {
                    destinationMarker = null;
                    originMarker = null;

					db.open();
					MapMarkerData station = db.getStation(destinationStationId);
					db.close();
					
					originMarker = new MarkerOptions();
                    originMarker.position(station.getPosition());
                    originMarker.title(originText.getText().toString());

                }

			} else {
				// Origin field filled: the start pin is taken from the destination field, by
				// station position if it has no location; when a location exists the station id is
				// set to 0 so the route uses the location.
				if(destinationLocation == null && destinationStationId > 0) {
					db.open();
					MapMarkerData station = db.getStation(destinationStationId);
					db.close();
					originMarker = null;
					originMarker = new MarkerOptions();
			    	originMarker.position(station.getPosition());
			    	originMarker.title(destinationText.getText().toString());
				} else if (destinationLocation != null) {
					originMarker = null;
					destinationStationId = 0;
					originMarker = new MarkerOptions();
			        originMarker.position(new LatLng(destinationLocation.getLatitude(), destinationLocation.getLongitude()));
			        originMarker.title(destinationText.getText().toString());
				} else {
					// its empty, no markers needed
					originMarker = null;
				}
			}


			// The same exchange for the destination field builds the end pin from the origin
			// field's data.
			if(destinationText.getText().toString().compareTo(getString(StringRes.destinePoint)) == 0) {
                destinationText.setText(getString(StringRes.origenPoint));
                if (originLocation != null) {
                    originMarker = null;
                    destinationMarker = null;
                    destinationMarker = new MarkerOptions();
                    destinationMarker.position(new LatLng(originLocation.getLatitude(), originLocation.getLongitude()));
                    destinationMarker.title(originText.getText().toString());
                } else if (originStationId > 0) {
                    originMarker = null;
                    destinationMarker = null;
					db.open();
					MapMarkerData station = db.getStation(originStationId);
					db.close();

					destinationMarker = new MarkerOptions();
                    destinationMarker.position(station.getPosition());
                    destinationMarker.title(originText.getText().toString());
                }
			} else {
				if(originLocation == null && originStationId > 0) {
					db.open();
					MapMarkerData station = db.getStation(originStationId);
					db.close();
					destinationMarker = null;
					destinationMarker = new MarkerOptions();
			    	destinationMarker.position(station.getPosition());
			    	destinationMarker.title(originText.getText().toString());
				} else if(originLocation != null) {
					destinationMarker = null;
					originStationId = 0;
					destinationMarker = new MarkerOptions();
			    	destinationMarker.position(new LatLng(originLocation.getLatitude(), originLocation.getLongitude()));
			    	destinationMarker.title(originText.getText().toString());
				} else {
					// its empty, no markers needed
					destinationMarker = null;
				}
			}
			

			// The origin row moves below the destination row with an 8 dp gap, and the destination
			// row takes the top.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		    params.addRule(RelativeLayout.BELOW, ResourceIds.lytDestino);
		    params.setMargins(0, AdRateHelper.dpToPx(8, this), 0, 0);
	        lytOrigen.setLayoutParams(params);

			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	        lytDestino.setLayoutParams(params2);

	        // A half turn over 500 ms marks the inverted state; the other branch turns the arrow
	        // back to 0.
	        imgExchange.animate().rotation(180f).setDuration(500);
	        this.isLocationInvert = true;
        } else {
        	// Undoing the swap: placeholders return to their own roles and pins again follow the
        	// fields directly.
        	if(originText.getText().toString().compareTo(getString(StringRes.destinePoint)) == 0) {

                originText.setText(getString(StringRes.origenPoint));
                if (destinationLocation != null) {
                    originMarker = null;
                    destinationMarker = null;
                    destinationMarker = new MarkerOptions();
                    destinationMarker.position(new LatLng(destinationLocation.getLatitude(), destinationLocation.getLongitude()));
                    destinationMarker.title(destinationText.getText().toString());
                } else if (destinationStationId > 0) {
                    originMarker = null;
                    destinationMarker = null;
					db.open();
					MapMarkerData station = db.getStation(destinationStationId);
					db.close();

					destinationMarker = new MarkerOptions();
                    destinationMarker.position(station.getPosition());
                    destinationMarker.title(destinationText.getText().toString());
                }

			} else {
				if(originLocation == null && originStationId > 0) {
					db.open();
					MapMarkerData station = db.getStation(originStationId);
					db.close();

					originMarker = null;
					originMarker = new MarkerOptions();
			    	originMarker.position(station.getPosition());
			    	originMarker.title(originText.getText().toString());
				} else if (originLocation != null) {
					originStationId = 0;
					originMarker = null;
					originMarker = new MarkerOptions();
			        originMarker.position(new LatLng(originLocation.getLatitude(), originLocation.getLongitude()));
			        originMarker.title(originText.getText().toString());
				} else {
					// its empty, no markers needed
					originMarker = null;
				}
			}
			

			if(destinationText.getText().toString().compareTo(getString(StringRes.origenPoint)) == 0) {
                destinationText.setText(getString(StringRes.destinePoint));
                if (originLocation != null) {
                    destinationMarker = null;
                    originMarker = null;
                    originMarker = new MarkerOptions();
                    originMarker.position(new LatLng(originLocation.getLatitude(), originLocation.getLongitude()));
                    originMarker.title(originText.getText().toString());
                } else if (originStationId > 0) {
                    destinationMarker = null;
                    originMarker = null;
					db.open();
					MapMarkerData station = db.getStation(originStationId);
					db.close();

					originMarker = new MarkerOptions();
                    originMarker.position(station.getPosition());
                    originMarker.title(originText.getText().toString());
                }
			} else {
				if(destinationLocation == null && destinationStationId > 0) {
					db.open();
					MapMarkerData station = db.getStation(destinationStationId);
					db.close();

					destinationMarker = null;
					destinationMarker = new MarkerOptions();
			    	destinationMarker.position(station.getPosition());
			    	destinationMarker.title(destinationText.getText().toString());
				} else if(destinationLocation != null) {
					destinationStationId = 0;
					destinationMarker = null;
					destinationMarker = new MarkerOptions();
			    	destinationMarker.position(new LatLng(destinationLocation.getLatitude(), destinationLocation.getLongitude()));
			    	destinationMarker.title(destinationText.getText().toString());
				} else {
					// its empty, no markers needed
					destinationMarker = null;
				}
			}

			// Original order: origin row on top, destination row below with the 8 dp gap.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	        lytOrigen.setLayoutParams(params);

			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        params2.addRule(RelativeLayout.BELOW, ResourceIds.lytOrigen);
	        params2.setMargins(0, AdRateHelper.dpToPx(8, this), 0, 0);
	        lytDestino.setLayoutParams(params2);

	        imgExchange.animate().rotation(0f).setDuration(500);

	        this.isLocationInvert = false;
        }

        // Redraws once both pins are settled.
        updateMapMarkers();

	}

	/**
	 * Builds the screen in order: views, placeholders, listeners, history and tile visibility,
	 * then the async map request, then the setup for the app id.
	 */
	private void initScreen() {

		initViews();

		updateFieldLabels();
		setupListeners();
		loadHistory();
		updateOptionVisibility();

		// onMapReady arrives later with the map; until then googleMap is null and updateMapMarkers
		// draws nothing.
		SupportMapFragment map = (SupportMapFragment)getSupportFragmentManager().findFragmentById(ResourceIds.map);
        map.getMapAsync(this);


		// Ids 1 and 3 get a transport grid and bottom sheet; 2, 4 and 5 hide the sheet, which
		// leaves transports and bottomSheetBehavior null for them.
		if((appId == 1)){
			
			getResources().getString(StringRes.web_services);
			getResources().getString(StringRes.web_services_namespace);
			getResources().getString(StringRes.web_services_namespace);
			setupBusTransports();
			setupBottomSheet();

		} else if(appId == 2){

			setupTwoTransports();
			bottomSheetView.setVisibility(View.GONE);
			shadowView.setVisibility(View.GONE);

		} else if(appId == 3){
			setupMultiTransports();
			setupBottomSheet();
		} else if(appId == 4){
            retryOriginGps();
            bottomSheetView.setVisibility(View.GONE);
            shadowView.setVisibility(View.GONE);
		} else if(appId == 5){
			setupSingleTransport();
			bottomSheetView.setVisibility(View.GONE);
			shadowView.setVisibility(View.GONE);
		}
	}

	private BottomSheetBehaviorCustom bottomSheetBehavior;

	/**
	 * The layout's behavior must be a BottomSheetBehaviorCustom or the cast throws. The sheet
	 * starts expanded.
	 */
	private void setupBottomSheet() {
		
		if(bottomSheetView != null) {
			bottomSheetBehavior = (BottomSheetBehaviorCustom)BottomSheetBehavior.from(bottomSheetView);
			bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
				@Override
				public void onStateChanged(View bottomSheet, int newState) {
					// the sheet cannot stay hidden, bring it back collapsed
					if(newState == BottomSheetBehavior.STATE_HIDDEN){
						bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
					}
				}

				@Override
				public void onSlide(View bottomSheet, float slideOffset) {

				}
			});
			bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
		}
	}

	/**
	 * Wires the two fields to their searches, the swap arrow, the sheet title, the refocus button,
	 * the go button and the three tiles.
	 */
	private void setupListeners() {
		originText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openOriginSearch();
			}
		});

		destinationText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openDestinationSearch();
			}
		});

		imgExchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				swapOriginDestination();
			}
		});

		// A tap on the sheet title expands it when collapsed and collapses it in any other state.
		lytTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bottomSheetBehavior.getState() ==  BottomSheetBehavior.STATE_COLLAPSED) {

					bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

				} else {

					bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

				}
			}
		});

		// Refocus reruns updateMapMarkers, which recenters the camera on the current pins.
		findViewById(ResourceIds.imgFocus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				updateMapMarkers();
			}
		});

		fabGo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				calculateRoute();
			}
		});

		frmLines.setOnClickListener(v -> openAgencyList());
		frmGoogleMaps.setOnClickListener(v -> openMapWithAgencies());
		frmMap.setOnClickListener(v -> openBrowser());
	}

	/**
	 * Opens the lines screen; app 3 passes the active group names, joined by commas, as AGENCY.
	 */
	private void openAgencyList() {
		Intent intent = new Intent(BaseIxrivikSelectTransportNew.this, troncalClass);
		if (appId == 3) {
            arrAgencies.clear();

            for (TransportOption transport : transports) {
                if (transport.isActive()) {
                    arrAgencies.add(transport.getGroup());
                }
            }

            boolean first = false;

            for(String s : arrAgencies){

                if(!first){
                    first = true;
                    agency = s;
                } else {
                    agency += ","+s;
                }
            }

            intent.putExtra("AGENCY", agency);
		}

		startActivity(intent);
    }

	/**
	 * Opens the map screen in location-picking mode with TYPE 1 and SELECT_LOCATION true. For app
	 * 3, AGENCY carries the keys and AGENCY_NAMES the groups, so the first and third options
	 * active give "2,3" and "METRO,SUB"; app 1 sends the same agency encoding as calculateRoute.
	 */
	private void openMapWithAgencies() {
		Intent intent = new Intent(BaseIxrivikSelectTransportNew.this, mapClass);
		if (appId == 3) {
			arrAgencies.clear();
			for (TransportOption transport : transports) {
				if (transport.isActive()) {
					arrAgencies.add(transport.getGroup());
				}
			}
			boolean first = false;
			for(String s : arrAgencies){
				if(!first){
					first = true;
					agency = s;
				}else{
					agency += ","+s;
				}
			}

			ArrayList<String> arrNames = new ArrayList<>();
			for (TransportOption transport : transports) {
				if (transport.isActive()) {
					arrNames.add(transport.getKey());
				}
			}

			boolean firsts = false;
			String agenciesValues = "";
			for(String s : arrNames){
				if(!firsts){
					firsts = true;
					agenciesValues = s;
				}else{
					agenciesValues += ","+s;
				}
			}

			intent.putExtra("AGENCY", agenciesValues);
			intent.putExtra("AGENCY_NAMES", agency);
		} else if (appId == 1) {
			if (countSelectedAgencies(transports) == 2) {
				agency = "";
			} else if (transports.get(0).isActive()) {
				agency = "TRANSMILENIO";
			} else {
				agency = "SITP";
			}

			intent.putExtra("AGENCY", agency);
		}
		intent.putExtra("TYPE", 1);
		intent.putExtra("SELECT_LOCATION", true);
		startActivity(intent);
	}

	/**
	 * Opens browserClass. App ids other than 3 use image "0"; app 3 picks the first active of
	 * METRO, MB, SUB and MEXIBUS, giving images "0" to "3", and sends neither extra when none of
	 * these is active.
	 */
	private void openBrowser() {
		Intent intent = new Intent(BaseIxrivikSelectTransportNew.this, browserClass);
		intent.putExtra("ORIGEN_DESTINO", 1);
		if (appId != 3) {
			intent.putExtra("IMAGE_ID", "0");

			if (appId == 1) {
				intent.putExtra("AGENCY", "TRANSMILENIO");
			}
		} else {
			if (TransportOption.findById(transports, "METRO").isActive()) {
				intent.putExtra("IMAGE_ID", "0");
				intent.putExtra("AGENCY", "METRO");
			} else if (TransportOption.findById(transports, "MB").isActive()) {
				intent.putExtra("IMAGE_ID", "1");
				intent.putExtra("AGENCY", "MB");
			} else if (TransportOption.findById(transports, "SUB").isActive()) {
				intent.putExtra("IMAGE_ID", "2");
				intent.putExtra("AGENCY", "SUB");
			} else if (TransportOption.findById(transports, "MEXIBUS").isActive()) {
				intent.putExtra("IMAGE_ID", "3");
				intent.putExtra("AGENCY", "MEXIBUS");
			}
		}

		startActivity(intent);
	}

	/**
	 * Opens the search for the origin field, answered with REQ_ORIGIN. The first branch needs an
	 * active transport; the second serves app ids 2, 4 and 5, whose transports list is null.
	 * Otherwise a toast asks for a transport and the sheet is expanded.
	 */
	private void openOriginSearch() {

		if(transports != null && countSelectedAgencies(transports) > 0 && searchClass != null) {
			Intent intent = new Intent(BaseIxrivikSelectTransportNew.this, searchClass);

			if (appId == 1) {

                if (countSelectedAgencies(transports) == 2) {
                    agency = "";
                } else if (transports.get(0).isActive()) {
                    agency = "TRANSMILENIO";
                } else {
                    agency = "SITP";
                }
                intent.putExtra("AGENCY", agency);
            }else if (appId == 2) {
                intent.putExtra("AGENCY", agency);
            } else if (appId == 3) {
                String agencies = "";
                boolean first = false;
                for (TransportOption transport : transports) {
                    if (transport.isActive()) {
                        if(!first){
                            first = true;
                            agencies = transport.getKey();
                        }else{
                            agencies += ","+transport.getKey();
                        }
                    }
                }

                intent.putExtra("AGENCY", agencies);
            }

			// IS_LOCATION and PLACE describe the opposite field, LOCATION the current origin
			// point, and TYPE is 0 normally or 1 while inverted.
			intent.putExtra("IS_LOCATION", destinationIsLocation);

			if (originLocation != null) {
				intent.putExtra("LOCATION", originLocation);
			}

			if (!isLocationInvert) {
				intent.putExtra("TYPE", 0);
				intent.putExtra("PLACE", destinationPlace);
			} else {
				intent.putExtra("TYPE", 1);
				intent.putExtra("PLACE", destinationPlace);
			}

			startActivityForResult(intent, REQ_ORIGIN);
		} else if ((appId == 2||appId == 4||appId == 5)&&searchClass != null) {
			Intent intent = new Intent(BaseIxrivikSelectTransportNew.this, searchClass);
			if (appId == 2||appId == 5) {
                intent.putExtra("AGENCY", agency);
            }


			intent.putExtra("IS_LOCATION", destinationIsLocation);

			if (originLocation != null) {
				intent.putExtra("LOCATION", originLocation);
			}

			if(!isLocationInvert) {
				intent.putExtra("TYPE", 0);
				intent.putExtra("PLACE", destinationPlace);
			}else{
				intent.putExtra("TYPE", 1);
				intent.putExtra("PLACE", destinationPlace);
			}

			startActivityForResult(intent, REQ_ORIGIN);
		} else {
			Toast.makeText(BaseIxrivikSelectTransportNew.this, getResources().getString(StringRes.choose_transport), Toast.LENGTH_SHORT).show();
			bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
		}
	}

	/**
	 * Destination counterpart: TYPE is 1 normally and 0 while inverted, and the origin field's GPS
	 * flag and place are passed.
	 */
	private void openDestinationSearch() {
		if(transports != null && countSelectedAgencies(transports) > 0 && searchClass != null) {
			Intent intent = new Intent(BaseIxrivikSelectTransportNew.this, searchClass);
			if (appId == 1) {

				if (countSelectedAgencies(transports) == 2) {
                    agency = "";
                } else if (transports.get(0).isActive()) {
                    agency = "TRANSMILENIO";
                } else {
                    agency = "SITP";
                }
				intent.putExtra("AGENCY", agency);
			} else if (appId == 2) {
				intent.putExtra("AGENCY", agency);
			} else if (appId == 3) {
                String agencies = "";
                boolean first = false;
                for (TransportOption transport : transports) {
                    if (transport.isActive()) {
                        if(!first){
                            first = true;
                            agencies = transport.getKey();
                        }else{
                            agencies += ","+transport.getKey();
                        }
                    }
                }

				intent.putExtra("AGENCY", agencies);
			}

			intent.putExtra("IS_LOCATION", originIsLocation);

			if(destinationLocation != null) {
				intent.putExtra("LOCATION", destinationLocation);
			}
			
			if(!isLocationInvert) {
				intent.putExtra("TYPE", 1);
				intent.putExtra("PLACE", originPlace);
			}else{
				intent.putExtra("TYPE", 0);
				intent.putExtra("PLACE", originPlace);
			}

			startActivityForResult(intent, REQ_DESTINATION);
		} else if ((appId == 2||appId == 4||appId == 5)&&searchClass != null) {
			Intent intent = new Intent(BaseIxrivikSelectTransportNew.this, searchClass);
			if (appId == 2||appId == 5) {
                intent.putExtra("AGENCY", agency);
            }


			intent.putExtra("IS_LOCATION", originIsLocation);

			if(destinationLocation != null) {
				intent.putExtra("LOCATION", destinationLocation);
			}

			if(!isLocationInvert) {
				intent.putExtra("TYPE", 1);
				intent.putExtra("PLACE", originPlace);
			}else{
				intent.putExtra("TYPE", 0);
				intent.putExtra("PLACE", originPlace);
			}

			startActivityForResult(intent, REQ_DESTINATION);
		} else {
			Toast.makeText(BaseIxrivikSelectTransportNew.this, getResources().getString(StringRes.choose_transport), Toast.LENGTH_SHORT).show();
			bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
		}
	}

	/**
	 * Placeholder texts; restoreSelection and swapOriginDestination compare against these strings
	 * to detect an empty field.
	 */
	private void updateFieldLabels() {
		originText.setText(getString(StringRes.origenPoint));
		destinationText.setText(getString(StringRes.destinePoint));
	}

	/**
	 * With an empty history no adapter is set, so the list keeps whatever it showed before.
	 */
	private void loadHistory() {
		ArrayList<RouteEntry> history = RouteEntry.loadHistory(BaseIxrivikSelectTransportNew.this);

		if (!history.isEmpty()) {
			listHistory.setAdapter(createHistoryAdapter(history));
			listHistory.setHasFixedSize(true);
			RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
			listHistory.setLayoutManager(layoutManager);
		}
	}

	/**
	 * Hides all three tiles, then shows one per type code in visibleOptions; unknown codes change
	 * nothing.
	 */
	private void updateOptionVisibility() {
		frmLines.setVisibility(View.GONE);
		frmGoogleMaps.setVisibility(View.GONE);
		frmMap.setVisibility(View.GONE);

		for (TransportType item : (ArrayList<TransportType>) (ArrayList) visibleOptions) {
			switch (item.getType()) {
				case 1:
					frmLines.setVisibility(View.VISIBLE);
					break;
				case 2:
					frmGoogleMaps.setVisibility(View.VISIBLE);
					break;
				case 3:
					frmMap.setVisibility(View.VISIBLE);
					break;
			}
		}
	}

    /**
     * Fills the destination field from one GPS fix. With permission and GPS on, a cancelable
     * dialog waits and cancelling it stops updates; without permission it asks for it, and with
     * GPS off it opens the settings prompt.
     */
    public void requestDestinationGps() {
        MainLooperLocationTracker.getInstance(this);
        if (MainLooperLocationTracker.hasLocationPermission() && LocationPermissions.isGpsEnabled()) {

            progress = ProgressDialog.show(BaseIxrivikSelectTransportNew.this, "", getString(StringRes.route_waiting_gps), true);
            progress.setCancelable(true);
            // Unlike the origin request, a touch outside does not cancel this dialog.
            progress.setCanceledOnTouchOutside(false);

            progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    MainLooperLocationTracker.stopUpdates();
                }
            });

            MainLooperLocationTracker.startUpdates(this, new LocationPermissions.LocationCallback() {
                @Override
                public void onLocationChanged(Location location) {
                    // A fix arriving while the screen is finishing is ignored.
                    if (isFinishing()) return;
                    destinationLocation = location;
                    destinationStationId = 0;
                    destinationIsLocation = true;
                    destinationText.setText(getString(StringRes.yourLocation));
                    imgSecond.setVisibility(View.VISIBLE);
                    imgSecond.setImageResource(DrawableRes.ic_gps_selected);
                    destinationWhere = SEARCH_LOCATION;
                    progress.dismiss();

                    // Inverted: the destination field is the route start, so the fix becomes the
                    // start pin.
                    if (!isLocationInvert) {
                        destinationMarker = null;
                        destinationMarker = new MarkerOptions();
                        destinationMarker.position(new LatLng(destinationLocation.getLatitude(), destinationLocation.getLongitude()));
                        destinationMarker.title(getString(StringRes.yourLocation));
                    } else {
                        originMarker = null;
                        originMarker = new MarkerOptions();
                        originMarker.position(new LatLng(destinationLocation.getLatitude(), destinationLocation.getLongitude()));
                        originMarker.title(getString(StringRes.yourLocation));
                    }

                    // Updates stop after the first fix, so each request fills the field once.
                    MainLooperLocationTracker.stopUpdates();
                    updateMapMarkers();
                }
            });
        } else if (!MainLooperLocationTracker.hasLocationPermission()) {
            LocationPermissions.requestPermission(this);
        } else if (!LocationPermissions.isGpsEnabled()) {
            // Prompt GPS settings
            MainLooperLocationTracker.requestLocationSettings(this);
        }
    }

	/**
	 * Origin counterpart; it also turns the text white and lets a touch outside cancel the dialog.
	 */
	private void requestOriginGps() {
        MainLooperLocationTracker.getInstance(this);
        if (MainLooperLocationTracker.hasLocationPermission() && LocationPermissions.isGpsEnabled()) {

            progress = ProgressDialog.show(BaseIxrivikSelectTransportNew.this, "", getString(StringRes.route_waiting_gps), true);
            progress.setCancelable(true);
            progress.setCanceledOnTouchOutside(true);

            progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    MainLooperLocationTracker.stopUpdates();
                }
            });

            MainLooperLocationTracker.startUpdates(this, new LocationPermissions.LocationCallback() {
                @Override
                public void onLocationChanged(Location location) {
                    if (isFinishing()) return;
                    originLocation = location;
                    originStationId = 0;
                    originIsLocation = true;
                    originText.setTextColor(getResources().getColor(android.R.color.white));
                    originText.setText(getString(StringRes.yourLocation));
                    imgFirst.setVisibility(View.VISIBLE);
                    imgFirst.setImageResource(DrawableRes.ic_gps_selected);
                    originWhere = SEARCH_LOCATION;
                    progress.dismiss();

                    // Inverted: the origin field is the route end, so the fix becomes the end pin.
                    if (!isLocationInvert) {
                        originMarker = null;
                        originMarker = new MarkerOptions();
                        originMarker.position(new LatLng(originLocation.getLatitude(), originLocation.getLongitude()));
                        originMarker.title(getString(StringRes.yourLocation));
                    } else {
                        destinationMarker = null;
                        destinationMarker = new MarkerOptions();
                        destinationMarker.position(new LatLng(originLocation.getLatitude(), originLocation.getLongitude()));
                        destinationMarker.title(getString(StringRes.yourLocation));
                    }

                    MainLooperLocationTracker.stopUpdates();
                    updateMapMarkers();
                }
            });
        } else if (!MainLooperLocationTracker.hasLocationPermission()) {
            LocationPermissions.requestPermission(this);
        } else if (!LocationPermissions.isGpsEnabled()) {
            // Prompt GPS settings
            MainLooperLocationTracker.requestLocationSettings(this);
        }
    }

	/**
	 * Builds the history list adapter. The loaded list is reversed in place and shown in that
	 * order. Tapping an entry fills both fields from it; the delete action removes it and rebuilds
	 * the adapter from freshly loaded history, which is reversed again.
	 */
	private TransportListAdapter createHistoryAdapter(final ArrayList<RouteEntry> history) {
		Collections.reverse(history);
		ArrayList<Object> items = new ArrayList<>();
		items.addAll(history);
		return new TransportListAdapter(this, items, new TransportListAdapter.ItemActionListener() {
			@Override
			public void onItemAction(Object item, int position) {
                // The selected flag is set in any case, but map mode appears only once the map
                // exists.
                hasTransportSelected = true;
                if (googleMap != null) {
                    frmOptions.setVisibility(View.GONE);
                    oriDesMap.setVisibility(View.VISIBLE);
                    fabGo.setVisibility(View.VISIBLE);

                    startBounceAnimation();
                }
                RouteEntry historyItem = (RouteEntry) item;

                if(!isLocationInvert) {
                    // An entry whose text is the your-location label, in either language, asks GPS
                    // for a fresh fix instead of reusing the text; the fix later overwrites the
                    // location copied below.
                    if(!(historyItem.getStartText().compareTo("Tu ubicación") == 0 ) && !(historyItem.getStartText().compareTo("Your location") == 0 )) {
                        originText.setText(historyItem.getStartText());

                    }else{
                        requestOriginGps();
                    }

                    if((!(historyItem.getEndText().compareTo("Tu ubicación") == 0 ) && !(historyItem.getEndText().compareTo("Your location") == 0 ))) {
                        destinationText.setText(historyItem.getEndText());
                    }else{
                        requestDestinationGps();
                    }

                    originLocation = historyItem.getStartLocation();
                    destinationLocation = historyItem.getEndLocation();

					// Station ids come from the entry only when positive; an entry start station
					// of 0 keeps the current id, which the location check below sets to 0 if the
					// entry has a location.
					originStationId = historyItem.getStartStation() > 0 ? historyItem.getStartStation() : originStationId;
					destinationStationId = historyItem.getEndStation() > 0 ? historyItem.getEndStation() : destinationStationId;

                    // history placemark
                    if (originLocation == null && originStationId > 0) {
                        db.open();
                        MapMarkerData station = db.getStation(originStationId);
                        db.close();

                        // No location but a station: the pin uses the station's stored position
                        // and the station icon; with a location the station id becomes 0 and the
                        // map-point icon is used.
                        originMarker = new MarkerOptions();
                        originMarker.position(station.getPosition());
                        originMarker.title(historyItem.getStartText());
                        imgFirst.setVisibility(View.VISIBLE);
                        imgFirst.setImageResource(DrawableRes.ic_station_selected);

                    } else if (originLocation != null) {
                        originStationId = 0;
                        originMarker = new MarkerOptions();
                        originMarker.position(new LatLng(originLocation.getLatitude(), originLocation.getLongitude()));
                        originMarker.title(historyItem.getStartText());
                        imgFirst.setVisibility(View.VISIBLE);
                        imgFirst.setImageResource(DrawableRes.ic_maps_selected);
                    }

                    if (destinationLocation == null && destinationStationId > 0) {
                        db.open();
                        MapMarkerData station = db.getStation(destinationStationId);
                        db.close();

                        destinationMarker = new MarkerOptions();
                        destinationMarker.position(station.getPosition());
                        destinationMarker.title(historyItem.getEndText());
                        imgSecond.setVisibility(View.VISIBLE);
                        imgSecond.setImageResource(DrawableRes.ic_station_selected);

                    } else if (destinationLocation != null) {
                        destinationStationId = 0;
                        destinationMarker = new MarkerOptions();
                        destinationMarker.position(new LatLng(destinationLocation.getLatitude(), destinationLocation.getLongitude()));
                        destinationMarker.title(historyItem.getEndText());
                        imgSecond.setVisibility(View.VISIBLE);
                        imgSecond.setImageResource(DrawableRes.ic_maps_selected);
                    }
				}else{
					// Inverted: the entry's start fills the destination field and the start pin,
					// and its end fills the origin field and the end pin.
					if(!(historyItem.getStartText().compareTo("Tu ubicación") == 0 ) && !(historyItem.getStartText().compareTo("Your location") == 0 )) {
						destinationText.setText(historyItem.getStartText());

					}else{
						requestDestinationGps();
					}

					if((!(historyItem.getEndText().compareTo("Tu ubicación") == 0 ) && !(historyItem.getEndText().compareTo("Your location") == 0 ))) {
						originText.setText(historyItem.getEndText());
					}else{
						requestOriginGps();
					}

					destinationLocation = historyItem.getStartLocation();
					originLocation = historyItem.getEndLocation();

					destinationStationId = historyItem.getStartStation() > 0 ? historyItem.getStartStation() : destinationStationId;
					originStationId = historyItem.getEndStation() > 0 ? historyItem.getEndStation() : originStationId;

					// history placemark
					if (destinationLocation == null && destinationStationId > 0) {
						db.open();
						MapMarkerData station = db.getStation(destinationStationId);
						db.close();

						originMarker = new MarkerOptions();
						originMarker.position(station.getPosition());
						originMarker.title(historyItem.getStartText());
						imgSecond.setVisibility(View.VISIBLE);
						imgSecond.setImageResource(DrawableRes.ic_station_selected);

					} else if (destinationLocation != null) {
						destinationStationId = 0;
						originMarker = new MarkerOptions();
						originMarker.position(new LatLng(destinationLocation.getLatitude(), destinationLocation.getLongitude()));
						originMarker.title(historyItem.getStartText());
						imgSecond.setVisibility(View.VISIBLE);
						imgSecond.setImageResource(DrawableRes.ic_maps_selected);
					}

					if (originLocation == null && originStationId > 0) {
						db.open();
						MapMarkerData station = db.getStation(originStationId);
						db.close();

						destinationMarker = new MarkerOptions();
						destinationMarker.position(station.getPosition());
						destinationMarker.title(historyItem.getEndText());
						imgFirst.setVisibility(View.VISIBLE);
						imgFirst.setImageResource(DrawableRes.ic_station_selected);

					} else if (originLocation != null) {
						originStationId = 0;
						destinationMarker = new MarkerOptions();
						destinationMarker.position(new LatLng(originLocation.getLatitude(), originLocation.getLongitude()));
						destinationMarker.title(historyItem.getEndText());
						imgFirst.setVisibility(View.VISIBLE);
						imgFirst.setImageResource(DrawableRes.ic_maps_selected);
					}

				}

				// Both fields turn white, as after a live pick.
				originText.setTextColor(getResources().getColor(android.R.color.white));
				destinationText.setTextColor(getResources().getColor(android.R.color.white));


				// Restores the transports that were active when the entry was saved.
				updateTransportSelection(historyItem.getAgency());

                if (bottomSheetBehavior != null) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
				updateMapMarkers();

			}
		}, new TransportListAdapter.ItemClickListener() {
			// Delete: drops the item from the shown list and from stored history, clears the
			// history preference flag and rebuilds the adapter; positions outside the list are
			// ignored.
			@Override
			public void onItemClick(Object item, int position) {
				if (position < items.size()) {
					items.remove(position);
                    RouteEntry.removeFromHistory(BaseIxrivikSelectTransportNew.this, (RouteEntry) item);
					prefs.setHistory(false);
					ArrayList<RouteEntry> updatedHistory = RouteEntry.loadHistory(BaseIxrivikSelectTransportNew.this);
					listHistory.setAdapter(createHistoryAdapter(updatedHistory));
				}
			}
		});
	}

	/**
	 * Redraws the pins. A background task builds AdRateHelper and reads its connected flag; when
	 * connected and the map exists, the UI thread shows the map and refocus button and registers a
	 * loaded callback that clears the map and redraws. When not connected both are hidden. When
	 * connected before the map exists nothing happens, and onMapReady draws later.
	 */
	private void updateMapMarkers() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
                AdRateHelper ads = new AdRateHelper(getApplicationContext());
                if (ads.connected) {
                        if (googleMap != null) {
                            // Map and view calls must run on the main thread, so the task posts
                            // them back.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    lytMap.setVisibility(View.VISIBLE);
                                    findViewById(ResourceIds.imgFocus).setVisibility(View.VISIBLE);
                                    googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                                        @Override
                                        public void onMapLoaded() {
                                            googleMap.clear();
                                            // Padding is reset first so a single-pin view is not
                                            // offset by an earlier two-pin padding.
                                            googleMap.setPadding(0, 0, 0, 0);
                                            // Both pins: the camera fits their bounds inside
                                            // padding of 50 left and right, 150 top and 100
                                            // bottom, and the 0 passed to newLatLngBounds leaves
                                            // all spacing to setPadding.
                                            if (originMarker != null && destinationMarker != null) {
                                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                                builder.include(originMarker.getPosition());
                                                builder.include(destinationMarker.getPosition());

                                                LatLngBounds bounds = builder.build();
                                                int padding = 50;
                                                googleMap.setPadding(padding, padding + 100, padding, padding + 50);

                                                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
                                                originMarker.icon(originPin);
                                                destinationMarker.icon(destinationPin);
                                                googleMap.addMarker(originMarker);
                                                googleMap.addMarker(destinationMarker);
                                            } else if (originMarker != null) {
                                                originMarker.icon(originPin);
                                                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(originMarker.getPosition(), 16));

                                                googleMap.addMarker(originMarker);
                                            } else if (destinationMarker != null) {
                                                destinationMarker.icon(destinationPin);
                                                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(destinationMarker.getPosition(), 16));

                                                googleMap.addMarker(destinationMarker);
                                            }
                                        }
                                    });
                                }
                            });

                        }
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lytMap.setVisibility(View.GONE);
                            findViewById(ResourceIds.imgFocus).setVisibility(View.GONE);
                        }
                    });


                }
				return null;
			}
		}.execute();
	}



}
