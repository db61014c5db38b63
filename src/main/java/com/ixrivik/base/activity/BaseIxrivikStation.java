/*
 * Lists the lines that serve one station on today's date and opens a line's stops when one is
 * picked. onCreate sets up the toolbar from the intent extras, builds a BusRouteDatabase for the
 * app id and starts LoadLinesTask. The task reads today's journeys for stationId off the main
 * thread, and its onPostExecute hands them to a TransportListAdapter whose item action starts
 * BaseIxrivikBusStops. appId and stationId are read once in onCreate and are shared by the task,
 * the adapter's launcher and the map action.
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

import com.ixrivik.objects.Journey;
import com.ixrivik.objects.PreferencesManager;

import app.adapter.TransportListAdapter;
import app.helpers.ActionBarHelper;
import app.ads2.BusRouteDatabase;
import app.base.BaseAnalyticsActivity;
import app.helpers.AppUtils;
import app.res.LayoutRes;
import app.res.MenuIds;
import app.res.ResourceIds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One station (extras ESTACION_ID, ESTACION_NAME, ESTACION_ADDRESS) and the lines that stop there
 * today. A line opens its stops; the map action shows the station on the map.
 */
public class BaseIxrivikStation extends BaseAnalyticsActivity {

    private RecyclerView recycler;
    private BusRouteDatabase database;
    private int appId;
    private int stationId;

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

        // APP_ID falls back to the integer resource named appID, resolved by name in the running
        // package; that lookup runs even when the extra is present, because it is the argument of
        // getIntExtra.
        appId = getIntent().getIntExtra("APP_ID", getResources().getInteger(
                getResources().getIdentifier("appID", "integer", getPackageName())));
        // A missing ESTACION_ID gives 0, and that 0 then goes to both the journey query and the
        // map.
        stationId = getIntent().getIntExtra("ESTACION_ID", 0);
        getSupportActionBar().setTitle(getIntent().getStringExtra("ESTACION_NAME"));
        getSupportActionBar().setSubtitle(getIntent().getStringExtra("ESTACION_ADDRESS"));

        // The database is only built here; LoadLinesTask opens and closes it around its queries.
        database = new BusRouteDatabase(getApplicationContext(), appId, AppUtils.getVersionCode(getApplicationContext()));
        recycler = findViewById(ResourceIds.recyclerView);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // Only the top padding changes, to the action bar size reported by ActionBarHelper; the
        // layout's other padding is kept.
        recycler.setPadding(recycler.getPaddingLeft(), ActionBarHelper.getActionBarSize(this), recycler.getPaddingRight(), recycler.getPaddingBottom());
        // Started last, after the database and recycler it uses are both set.
        new LoadLinesTask().execute();

        setScreenName(this, "Station");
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
            intent.putExtra("TYPE", 5);
            intent.putExtra("ESTACION_ID", stationId);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Queries on a background thread and sets the adapter in onPostExecute on the main thread,
     * reaching the activity through the inner-class reference.
     */
    private class LoadLinesTask extends AsyncTask<Void, Void, List<Object>> {

        @Override
        protected List<Object> doInBackground(Void... params) {
            // Locale.US keeps the eight digits ASCII whatever the device language, in the year,
            // month, day form that the database queries take.
            String date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            // Today's exception day, as the map's station sheet applies it ("3": workday, "2": holiday)
            String todayException = new PreferencesManager(BaseIxrivikStation.this).getTodayException();
            database.open();
            // When the override is "3", the || skips isWorkday, so the database is asked about the
            // date only for other values; the holiday flag passed next is true only for "2".
            boolean workday = todayException.equals("3") || database.isWorkday(date);
            List<Journey> lines = database.getJourneys(stationId, date, workday, todayException.equals("2"));
            database.close();
            // The journeys are copied into a List<Object> because TransportListAdapter takes plain
            // objects.
            return new ArrayList<Object>(lines);
        }

        @Override
        protected void onPostExecute(List<Object> lines) {
            recycler.setAdapter(new TransportListAdapter(BaseIxrivikStation.this, lines, new TransportListAdapter.ItemActionListener() {
                @Override
                public void onItemAction(Object item, int position) {
                    // The cast holds because every item in the list came from getJourneys.
                    Journey journey = (Journey) item;
                    Intent intent = new Intent(BaseIxrivikStation.this, BaseIxrivikBusStops.class);
                    // The app id is passed on as this screen received or resolved it.
                    intent.putExtra("APP_ID", appId);
                    intent.putExtra("BUS_ID", journey.getId());
                    intent.putExtra("INTERNAL_ID", journey.getUserId());
                    intent.putExtra("BUS_NAME", journey.getTitle());
                    intent.putExtra("EN_OPERACION", journey.isActive());
                    startActivity(intent);
                }
            }));
        }
    }
}
