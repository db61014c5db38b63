/*
 * Lists the stations of one troncal and returns the one the user taps. The troncal id from the
 * starting intent selects which route details are loaded off the main thread. A tap ends the
 * screen with RESULT_OK and the station id in ID_STATION. The ORIGEN flag changes only the prompt
 * and title, while the status bar, ad data, toolbar and scrolling setup match the troncal list
 * screen.
 */
package com.ixrivik.base.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivik.application.IxrivikApp;
import com.ixrivik.objects.RouteDetail;

import app.base.BaseAnalyticsActivity;

import app.ads2.BusRouteDatabase;

import app.adapter.TransportListAdapter;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;

import app.helpers.ActionBarHelper;
import app.helpers.AppUtils;
import app.helpers.HideOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class BaseIxrivikTroncalStations extends BaseAnalyticsActivity {

    private Toolbar toolbar;
    private RecyclerView recycler;

    private BusRouteDatabase database;

    private int appId;

    private TransportListAdapter adapter;

    private List<RouteDetail> stations;
    private List<Object> stationItems;

    private int toolbarHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // appId is read first because the ad setup below branches on it.
        appId = getResources().getInteger(getResources().getIdentifier("appID", "integer", getPackageName()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(getResources().getIdentifier("primaryDarkColor", "color", getPackageName())));
        }

        IxrivikApp app = (IxrivikApp) getApplication();
        // Skipped once the application already has a token.
        if (app.getToken() == null) {
            // App id 4 only sets up the Facebook id
            if (appId != 4) {
                app.setUserData(getString(getResources().getIdentifier("admobBannerNative", "string", getPackageName())),
                        getString(getResources().getIdentifier("admobAppId", "string", getPackageName())),
                        AppUtils.getAdIcons(this, appId), AppUtils.getAdPackages(this, appId),
                        getString(getResources().getIdentifier("fbAppId", "string", getPackageName())));
            } else {
                app.setToken(getString(getResources().getIdentifier("fbAppId", "string", getPackageName())));
            }
        }

        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.troncales_list);

        AppUtils.applyTransition(this, getApplicationContext());

        toolbar = findViewById(ResourceIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A missing ID_TRONCAL falls back to 0, which later stops the load.
        String nameTroncal = getIntent().getStringExtra("NAME_TRONCAL");
        int idTroncal = getIntent().getIntExtra("ID_TRONCAL", 0);

        // Without ORIGEN set to true, the screen treats the pick as the destination and shows the
        // end-station strings.
        boolean origin = getIntent().getBooleanExtra("ORIGEN", false);
        if (origin) {
            Toast.makeText(this, getString(StringRes.line_station_choose_start), Toast.LENGTH_LONG).show();
            getSupportActionBar().setTitle(getString(StringRes.line_station_start));
        } else {
            Toast.makeText(this, getString(StringRes.line_station_choose_end), Toast.LENGTH_LONG).show();
            getSupportActionBar().setTitle(getString(StringRes.line_station_end));
        }

        database = new BusRouteDatabase(getApplicationContext(), appId, AppUtils.getVersionCode(getApplicationContext()));

        recycler = findViewById(ResourceIds.recyclerView);

        // Top padding of one action bar height, the same distance the toolbar moves when hidden.
        int toolbarSize = ActionBarHelper.getActionBarSize(this);
        recycler.setPadding(recycler.getPaddingLeft(), toolbarSize, recycler.getPaddingRight(), recycler.getPaddingBottom());
        toolbarHeight = ActionBarHelper.getActionBarSize(this);

        recycler.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(layoutManager);

        // Only a positive troncal id starts the load; otherwise no adapter is set and no stations
        // appear.
        if (idTroncal > 0) {
            new LoadStationsTask(idTroncal).execute();
        }

        setScreenName(this, "TroncalesStation");
        LinearLayout banner = findViewById(ResourceIds.lytTroncales);
        showBanner(banner);
    }

    /**
     * Raw AsyncTask: parameters and result are plain Objects, and the result is always null.
     */
    public class LoadStationsTask extends AsyncTask {

        private int troncalId;

        public LoadStationsTask(int troncalId) {
            this.troncalId = troncalId;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            database.open();
            stations = database.getRouteDetails(troncalId);
            database.close();
            stationItems = new ArrayList<>();

            // A null result from the database gives an empty list rather than a null one.
            if (stations != null) {
                for (RouteDetail item : stations) {
                    stationItems.add(item);
                }
            }

            // A tap sets RESULT_OK with ID_STATION and finishes. Leaving by back or the toolbar
            // arrow sets no result, so the caller receives RESULT_CANCELED.
            adapter = new TransportListAdapter(BaseIxrivikTroncalStations.this, stationItems, new TransportListAdapter.ItemActionListener() {
                @Override
                public void onItemAction(Object item, int position) {
                    RouteDetail station = (RouteDetail) item;
                    Intent intent = new Intent();
                    intent.putExtra("ID_STATION", station.getId());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            // The toolbar follows scrolling: it slides up by toolbarHeight on hide, back to 0 on
            // show, and tracks the offset directly in between.
            if (recycler != null) {
                recycler.setAdapter(adapter);
                recycler.addOnScrollListener(new HideOnScrollListener(BaseIxrivikTroncalStations.this) {
                    @Override
                    public void onHide() {
                        toolbar.animate().translationY(-toolbarHeight)
                                .setInterpolator(new AccelerateInterpolator(2)).start();
                    }

                    @Override
                    public void onShow() {
                        toolbar.animate().translationY(0)
                                .setInterpolator(new DecelerateInterpolator(2)).start();
                    }

                    @Override
                    public void onOffsetChanged(int offset) {
                        toolbar.setTranslationY(-offset);
                    }
                });
            }
        }
    }

}
