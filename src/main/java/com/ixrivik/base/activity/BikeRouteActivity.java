/*
 * Shows the stops of one bike route as a vertical chain of numbered BusRouteStopView rows.
 * onCreate colours the status bar, fills in the app's user data when no token is held yet, builds
 * the toolbar and the database, resolves the drawable ids by name, and then calls populateStops.
 * populateStops reads the route's points into stops, makes a fresh stopsLayout and hands off to
 * showStops, which draws into it. The stops list, stopsLayout and the drawable ids are shared
 * fields set by onCreate and populateStops and read by showStops, so showStops depends on both
 * having run. The map action opens the class named BaseIxrivikMap, which onCreate looks up by its
 * name.
 */
package com.ixrivik.base.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.ixrivik.application.IxrivikApp;
import com.ixrivik.objects.BusRouteStopView;
import com.ixrivik.objects.Place3;

import app.application.App;
import app.ads2.BusRouteDatabase;
import app.res.LayoutRes;
import app.res.MenuIds;
import app.res.ResourceIds;
import app.res.StringRes;
import app.base.BaseAnalyticsActivity;
import app.helpers.AppUtils;

import java.util.List;

// The class name is looked up by string from the bike list screen.
public class BikeRouteActivity extends BaseAnalyticsActivity {

    /**
     * Read from the TITLE extra; getStringExtra gives null when the extra is absent.
     */
    private String title;

    // General Contents
    protected TextView observationsView;

    // Bus Routes
    protected BusRouteDatabase database;
    /**
     * Container that populateStops empties and then refills with a new stopsLayout.
     */
    protected LinearLayout contentLayout;

    // Route Stops
    private LinearLayout stopsLayout;
    /**
     * Points of the current route, replaced on every populateStops call and read by showStops.
     */
    private List<Place3> stops;
    private int arrowDownDrawableId;
    private int circleDrawableId;
    private int arrowUpDrawableId;
    /**
     * Route whose points are drawn and which the map action passes on.
     */
    private int bikeRouteId;
    /**
     * Set by name in onCreate; it stays null if that lookup throws.
     */
    public Class<?> mapClass = null;

    /**
     * Read from the appID integer resource at the very start of onCreate, before super.onCreate,
     * and then used for the user data and the database.
     */
    public int appId;

    /**
     * Shows the numbered stops of one bike route, taken from the intent's ID, with the intent's
     * TITLE as the toolbar title.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Get app type
        appId = getResources().getInteger(getResources().getIdentifier(
                "appID", "integer",
                getPackageName()));

        // setStatusBarColor exists only from Lollipop on, so older versions skip this whole block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The colour named primaryDarkColor is resolved by name in the running package.
            window.setStatusBarColor(getResources().getColor(
                    getResources().getIdentifier("primaryDarkColor", "color",
                            getPackageName())));
        }

        // Set data user
        if (((IxrivikApp) getApplication()).getToken() == null) {
            App app = (IxrivikApp) getApplication();
            if (appId != 4) {
                // The admobBannerNative, admobAppId and fbAppId strings, together with the ad
                // icons and packages for this appId, are all resolved for the running package.
                app.setUserData(getString(
                        getResources().getIdentifier("admobBannerNative", "string",
                                getPackageName())),
                        getString(getResources().getIdentifier("admobAppId", "string",
                                getPackageName())),
                        AppUtils.getAdIcons(this, appId),
                        AppUtils.getAdPackages(this, appId),
                        getString(getResources().getIdentifier("fbAppId", "string",
                                getPackageName())));
            } else {
                app.setToken(getString(getResources().getIdentifier("fbAppId", "string",
                        getPackageName())));
            }
        }
        // User data is set before super.onCreate, as on the other screens. appId 4 receives only
        // the token.
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_bike_recorrido);

        AppUtils.applyTransition(this, getApplicationContext());

        try {
            // The class is loaded by name; if it is absent, the stack trace is printed and
            // mapClass keeps its null.
            mapClass = Class.forName("com.ixrivik.base.activity.BaseIxrivikMap");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // A missing ID extra falls back to route 1.
        bikeRouteId = getIntent().getIntExtra("ID", 1);
        title = getIntent().getStringExtra("TITLE");

        // Drawables are resolved by name in the running package; a missing name yields 0.
        circleDrawableId = getResources().getIdentifier("circulo_relleno", "drawable",
                getPackageName());
        arrowUpDrawableId = getResources().getIdentifier("flecha_superior", "drawable",
                getPackageName());
        arrowDownDrawableId = getResources().getIdentifier("flecha_inferior", "drawable",
                getPackageName());


        Toolbar toolbar = findViewById(ResourceIds.toolbar);

        // The title is set on the toolbar before it becomes the support action bar.
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);

        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Only created here; populateStops opens it just for its one read.
        this.database = new BusRouteDatabase(getApplicationContext(), appId, AppUtils.getVersionCode(getApplicationContext()) );

        observationsView = this.findViewById(ResourceIds.txtBrObservaciones);
        // Hidden from the start, and nothing in this class shows it or fills it.
        observationsView.setVisibility(View.GONE);

        // SHOW ROUTE STOPS
        contentLayout = this.findViewById(ResourceIds.layBrDinContent);
        // Must follow the database creation and the contentLayout lookup, since populateStops uses
        // both.
        populateStops();

        this.setScreenName(this, "BikeRecorrido");

        LinearLayout lytBannerView = this.findViewById(ResourceIds.lytBusStops);
        // The banner goes into the lytBusStops layout through the base class's showBanner.
        showBanner(lytBannerView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.bike_route, menu);
        // Returns true without calling super, so only the bike_route menu is shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds.action_map) {
            Intent myIntent = new Intent(this, mapClass);
            // The map receives TYPE 16 and this route's id as CICLOVIA.
            myIntent.putExtra("TYPE", 16);
            myIntent.putExtra("CICLOVIA", bikeRouteId);
            startActivity(myIntent);
        }
        // Even after starting the map, the call falls through to super, so the base class also
        // sees the item.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Rebuilds everything. It clears contentLayout, reads the stops for bikeRouteId, adds a fresh
     * vertical stopsLayout and draws into it, so calling it again replaces the list rather than
     * appending.
     */
    public void populateStops() {
        this.contentLayout.removeAllViews();

        // The open and close bracket the single read, so the database is not held open between
        // calls.
        database.open();
        stops = database.getBikePoints(bikeRouteId);
        database.close();

        // A new layout is made on each call, and showStops draws into whichever one is current.
        stopsLayout = new LinearLayout(getBaseContext());
        stopsLayout.setOrientation(LinearLayout.VERTICAL);

        this.contentLayout.addView(stopsLayout);

        showStops();
    }

    /**
     * Each stop view is added one iteration late, so the last one can be finished after the loop
     * with no bottom image and an empty lower info text. Numbering starts at 1, and the top arrow
     * is set only from the second stop on. For example, with three stops, stop 1 has only a bottom
     * arrow, stop 2 has both, and stop 3 only a top one. An empty list adds nothing.
     */
    public void showStops() {

        // No views are built for a screen that is closing.
        if (isFinishing())
            return;

        // Clears the layout so that a repeat call redraws the list instead of appending to it.
        this.stopsLayout.removeAllViews();
        // Holds the previous stop's view until the next iteration adds it, so the last one is
        // still unadded when the loop ends.
        BusRouteStopView stopViewAux = null;
        int countAux = 1;
        for (Place3 stop : stops) {

            if (stopViewAux != null) {
                // Only views that have a successor pass through here and get the accent filter;
                // the last view, added after the loop, never does.
                stopViewAux.setColorFilterCenter(AppUtils.getColorAccent(getApplicationContext()));
                this.stopsLayout.addView(stopViewAux);
                stopViewAux.setColorFilterCenter(AppUtils.getColorAccent(getApplicationContext()));
            }

            // Every stop starts with the filled circle as its centre image.
            stopViewAux = new BusRouteStopView(this.getBaseContext());
            stopViewAux.setImgCenter(circleDrawableId);

            stopViewAux.getTxtNombre().setTypeface(null, Typeface.BOLD);
            // Codes "1" to "6" map to start, food, workshop, accessories, info and end. Any other
            // code leaves the name text as the view created it. getCode() must not be null.
            if (stop.getCode().equals("2")) {
                stopViewAux.getTxtNombre().setText(StringRes.bike_food);
            } else if (stop.getCode().equals("5")) {
                stopViewAux.getTxtNombre().setText(StringRes.bike_info);
            } else if (stop.getCode().equals("3")) {
                stopViewAux.getTxtNombre().setText(StringRes.bike_workshop);
            } else if (stop.getCode().equals("4")) {
                stopViewAux.getTxtNombre().setText(StringRes.bike_accessories);
            } else if (stop.getCode().equals("6")) {
                stopViewAux.getTxtNombre().setText(StringRes.bike_end);
            } else if (stop.getCode().equals("1")) {
                stopViewAux.getTxtNombre().setText(StringRes.bike_start);
            }

            stopViewAux.getTxtNombre().setTextColor(Color.BLACK);
            // The stop's name goes in the address line and its number in the info text; for
            // example, the third point in the list shows 3.
            stopViewAux.setTxtDireccion(stop.getName());
            stopViewAux.getTxtDireccion().setTextSize(12);
            stopViewAux.setTxtInfo(String.valueOf(countAux));
            stopViewAux.getTxtInfo().setTextSize(13);
            stopViewAux.getTxtInfo().setTextColor(getResources().getColor(android.R.color.white));
            stopViewAux.setImgBottom(arrowUpDrawableId);
            if (countAux > 1)
                stopViewAux.setImgTop(arrowDownDrawableId);
            // countAux is always the 1-based number of the stop that the next iteration builds.
            countAux++;
        }

        // stopViewAux is null here only for an empty list, because every iteration assigns it.
        if (stopViewAux != null) {
            stopViewAux.setTextInfoDown("");
            // 0 is not a valid resource id, so this clears the bottom image set in the loop.
            stopViewAux.setImgBottom(0);
            this.stopsLayout.addView(stopViewAux);
        }
    }
}
