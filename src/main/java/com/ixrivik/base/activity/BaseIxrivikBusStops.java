/*
 * Lists one bus line's stops. onCreate reads the line from the intent, creates the database helper
 * and starts LoadStopsTask. That task opens the database, reads the stops and closes it off the
 * main thread, then installs an adapter on the main thread whose row tap opens the station screen.
 * busId is set before the task starts and read again by the map action, so the list and the map
 * show the same line.
 */
package com.ixrivik.base.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivik.objects.RouteDetail;

import app.adapter.TransportListAdapter;
import app.ads2.BusRouteDatabase;
import app.base.BaseAnalyticsActivity;
import app.helpers.ActionBarHelper;
import app.helpers.AppUtils;
import app.res.LayoutRes;
import app.res.MenuIds;
import app.res.ResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * The stops of one bus line, in their order along it (extras BUS_ID and BUS_NAME). A stop opens
 * its station; the map action shows the line on the map.
 */
public class BaseIxrivikBusStops extends BaseAnalyticsActivity {

    private RecyclerView recycler;
    private BusRouteDatabase database;
    private int busId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.troncales_list);

        Toolbar toolbar = findViewById(ResourceIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The fallback needs an integer resource named appID: getIdentifier returns 0 when there
        // is none, and getInteger then throws.
        int appId = getIntent().getIntExtra("APP_ID", getResources().getInteger(
                getResources().getIdentifier("appID", "integer", getPackageName())));
        busId = getIntent().getIntExtra("BUS_ID", 0);
        getSupportActionBar().setTitle(getIntent().getStringExtra("BUS_NAME"));

        database = new BusRouteDatabase(getApplicationContext(), appId, AppUtils.getVersionCode(getApplicationContext()));
        recycler = findViewById(ResourceIds.recyclerView);
        // Only the top padding is replaced, by the action bar size; the left, right and bottom
        // padding stay as the layout set them.
        recycler.setPadding(recycler.getPaddingLeft(), ActionBarHelper.getActionBarSize(this), recycler.getPaddingRight(), recycler.getPaddingBottom());
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // The query runs in the background and the adapter is set when it returns, so the list is
        // empty until then.
        new LoadStopsTask().execute();

        setScreenName(this, "BusStops");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.map_action, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds.action_map) {
            Intent intent = new Intent(this, BaseIxrivikMap.class);
            // TYPE 3 with BUS_ID asks the map for one whole line; BaseIxrivikRoute sends TYPE 2 or
            // 12 with per-leg extras instead.
            intent.putExtra("TYPE", 3);
            intent.putExtra("BUS_ID", busId);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class LoadStopsTask extends AsyncTask<Void, Void, List<Object>> {

        @Override
        protected List<Object> doInBackground(Void... params) {
            database.open();
            List<RouteDetail> stops = database.getRouteDetails(busId);
            database.close();
            // TransportListAdapter takes a List<Object>, so the typed stops are copied into one in
            // the same order.
            return new ArrayList<Object>(stops);
        }

        @Override
        protected void onPostExecute(List<Object> stops) {
            recycler.setAdapter(new TransportListAdapter(BaseIxrivikBusStops.this, stops, new TransportListAdapter.ItemActionListener() {
                @Override
                public void onItemAction(Object item, int position) {
                    // The cast holds because every item comes from the RouteDetail list built in
                    // doInBackground.
                    RouteDetail station = (RouteDetail) item;
                    Intent intent = new Intent(BaseIxrivikBusStops.this, BaseIxrivikStation.class);
                    intent.putExtra("ESTACION_ID", station.getId());
                    intent.putExtra("ESTACION_NAME", station.getName());
                    intent.putExtra("ESTACION_ADDRESS", station.getAddress());
                    startActivity(intent);
                }
            }));
        }
    }
}
