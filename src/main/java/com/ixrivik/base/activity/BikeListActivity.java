package com.ixrivik.base.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivik.application.IxrivikApp;
import com.ixrivik.objects.Place;

import app.application.App;
import app.adapter.TransportListAdapter;
import app.ads2.BusRouteDatabase;
import app.res.LayoutRes;
import app.res.MenuIds;
import app.res.ResourceIds;
import app.base.BaseAnalyticsActivity;
import app.helpers.AppUtils;

import java.util.List;

/**
 * Lists bike routes from the local route database. It links to each route's stop list in
 * BikeRouteActivity, the route image browser, the map, and the Speedometer app.
 */
public class BikeListActivity extends BaseAnalyticsActivity {

    private RecyclerView recyclerView;
    private BusRouteDatabase database;
    private TransportListAdapter adapter;
    private int appId;
    public Class<?> mapClass = null;

    /**
     * Verifica si la app Speedometer está instalada en el dispositivo.
     */
    private boolean isSpeedometerInstalled() {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo("com.ixrivik.speedometer", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Get app type
        appId = getResources().getInteger(getResources().getIdentifier(
                "appID", "integer",
                getPackageName()));

        // setStatusBarColor exists only from Lollipop on; the flag is needed for the colour to
        // show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(
                    getResources().getIdentifier("primaryDarkColor", "color",
                            getPackageName())));
        }

        // Set data user
        if (((IxrivikApp) getApplication()).getToken() == null) {
            App app = (IxrivikApp) getApplication();
            // Runs only while the app has no token. appId 4 sets just the token from fbAppId;
            // other ids get the full user data. Both happen before super.onCreate.
            if (appId != 4) {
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

        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_bike);

        database = new BusRouteDatabase(this, appId, AppUtils.getVersionCode(this));
        try {
            mapClass = Class.forName("com.ixrivik.base.activity.BaseIxrivikMap");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Toolbar toolbar = findViewById(ResourceIds.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Set up the RecyclerView
        recyclerView = findViewById(ResourceIds.recyclerView);
        // Especifica el LayoutManager para la RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Optimiza la RecyclerView si los elementos tienen un tamaño fijo
        recyclerView.setHasFixedSize(true);

        // The database is open only for this read and closed before the adapter is built. The list
        // shown is the one read at creation.
        database.open();
        List<Object> places = database.getBikeRoutes();
        database.close();

        // Each item is cast to Place, so getBikeRoutes must return Place objects. BikeRouteActivity
        // is found by name, and if it is absent the tap does nothing. It reads the ID extra with a
        // default of 1, plus TITLE.
        adapter = new TransportListAdapter(this, places, (item, position) -> {
            Class<?> nextClass = null;
            try {
                nextClass = Class.forName(
                        "com.ixrivik.base.activity.BikeRouteActivity");
                Intent myIntent = new Intent(this,
                        nextClass);
                myIntent.putExtra("ID", ((Place) item).getId());
                myIntent.putExtra("TITLE", ((Place) item).getName());
                myIntent.putExtra("DESCRIPTION", ((Place) item).getAddress());
                startActivity(myIntent);
            } catch (ClassNotFoundException e) {
            }
        });
        recyclerView.setAdapter(adapter);
        // Banner: Bicicletero - Abrir Speedometer o redirigir a Play Store
        View bannerMonitoreo = findViewById(ResourceIds.bannerMonitoreo);
        bannerMonitoreo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Speedometer when it is installed. Otherwise it tries the market: URI, and
                // if no activity handles that, the Play Store web page.
                if (isSpeedometerInstalled()) {
                    Intent launchIntent = getPackageManager()
                            .getLaunchIntentForPackage("com.ixrivik.speedometer");
                    startActivity(launchIntent);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=com.ixrivik.speedometer"));
                        startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.ixrivik.speedometer")));
                    }
                }
            }
        });

        // Banner
        LinearLayout lytBanner = findViewById(ResourceIds.lytMain);
        showBanner(lytBanner);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.bikes, menu);
        // Calling super keeps any menu items the parent adds.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The image browser is opened with IMAGE_ID "ciclovia". The map gets TYPE 15;
        // BikeRouteActivity opens the same map with TYPE 16 plus a CICLOVIA id.
        if (item.getItemId() == ResourceIds.action_img_map) {
            Class<?> nextClass;
            try {
                nextClass = Class.forName(
                        "com.ixrivik.base.activity.BaseIxrivikBrowser");
                Intent myIntent = new Intent(this,
                        nextClass);
                myIntent.putExtra("IMAGE_ID", "ciclovia");
                startActivity(myIntent);
            } catch (ClassNotFoundException e) {
            }
        } else if (item.getItemId() == ResourceIds.action_map) {
            Intent myIntent = new Intent(this, mapClass);
            myIntent.putExtra("TYPE", 15);
            startActivity(myIntent);
        }
        return super.onOptionsItemSelected(item);
    }
}
