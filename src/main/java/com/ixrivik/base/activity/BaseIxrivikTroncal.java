/*
 * Drives a two-step trip picker. A list of troncals is loaded from the route database off the main
 * thread, and tapping one opens the stations screen for a result. The first result fixes the
 * origin station and the second the destination, after which the route screen is started with both
 * ids. originStation doubles as the state flag: 0 means the origin is still to be picked, so item
 * taps, back presses and resume prompts all branch on it. Both ids survive recreation through a
 * nested bundle, and the toolbar slides away and back as the list scrolls.
 */
package com.ixrivik.base.activity;

import android.app.Activity;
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
import com.ixrivik.objects.TroncalItem;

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

public class BaseIxrivikTroncal extends BaseAnalyticsActivity {

    private Toolbar toolbar;
    private RecyclerView recycler;
    private BusRouteDatabase database;

    private TransportListAdapter adapter;

    private int appId;

    /**
     * Rows as returned by the database, copied into troncalItems, the Object list the adapter
     * shows.
     */
    private List<TroncalItem> troncals;
    private List<Object> troncalItems;

    /**
     * Both screens are resolved by name in onCreate and used for the intents built on item taps
     * and on the destination result.
     */
    private Class<?> stationsActivityClass;
    private Class<?> routeActivityClass;

    /**
     * Station ids picked so far; 0 means not picked, which is also the fallback getIntExtra uses
     * when ID_STATION is absent.
     */
    private int originStation = 0;
    private int destinationStation = 0;

    /**
     * Distance the toolbar moves up when hidden, equal to the action bar size also used as the
     * list's top padding.
     */
    private int toolbarHeight;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 picks the origin station, request 2 the destination station
        if (requestCode == 1) {
            // On success the flow moves to the destination step; on cancel the origin stays 0 and
            // the start prompt is shown again.
            if (resultCode == Activity.RESULT_OK) {
                if (appId == 1 || appId == 2) {
                    Toast.makeText(this, getString(StringRes.trunk_choose_end), Toast.LENGTH_SHORT).show();
                    getSupportActionBar().setTitle(getString(StringRes.trunk_end));
                } else if (appId == 3 || appId == 5) {
                    Toast.makeText(this, getString(StringRes.line_choose_end), Toast.LENGTH_SHORT).show();
                    getSupportActionBar().setTitle(getString(StringRes.line_end));
                }

                // A non-zero origin is what makes the next item tap use request 2.
                originStation = data.getIntExtra("ID_STATION", 0);
            } else {
                if (appId == 1 || appId == 2) {
                    Toast.makeText(this, getString(StringRes.trunk_choose_start), Toast.LENGTH_SHORT).show();
                    getSupportActionBar().setTitle(getString(StringRes.trunk_start));
                } else if (appId == 3 || appId == 5) {
                    Toast.makeText(this, getString(StringRes.line_choose_start), Toast.LENGTH_SHORT).show();
                    getSupportActionBar().setTitle(getString(StringRes.line_start));
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                destinationStation = data.getIntExtra("ID_STATION", 0);

                // Both ids are known now, so the route screen gets them. The agency extra depends
                // on appId: id 1 sends a fixed agency name, id 3 forwards the AGENCY extra this
                // screen was started with, and other ids send none.
                Intent intent = new Intent(this, routeActivityClass);
                intent.putExtra("ESTACION_ORIGEN", originStation);
                intent.putExtra("ESTACION_DESTINO", destinationStation);
                if (appId == 1)
                    intent.putExtra("AGENCY", "TRANSMILENIO");
                else if (appId == 3)
                    intent.putExtra("AGENCY", getIntent().getStringExtra("AGENCY"));
                startActivity(intent);

                // Resetting both ids returns the picker to the origin step, so onResume prompts
                // for a start again when the user comes back.
                originStation = 0;
                destinationStation = 0;
            } else {
                // Cancelling the destination pick keeps the chosen origin and repeats the
                // destination prompt.
                if (appId == 1 || appId == 2) {
                    Toast.makeText(this, getString(StringRes.trunk_choose_end), Toast.LENGTH_SHORT).show();
                    getSupportActionBar().setTitle(getString(StringRes.trunk_end));
                } else if (appId == 3 || appId == 5) {
                    Toast.makeText(this, getString(StringRes.line_choose_end), Toast.LENGTH_SHORT).show();
                    getSupportActionBar().setTitle(getString(StringRes.line_end));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back undoes one step: with no origin it closes the screen, otherwise it clears the
        // origin and prompts for the start again while the screen stays open.
        if (originStation == 0)
            finish();
        else {
            originStation = 0;
            if (appId == 1 || appId == 2) {
                Toast.makeText(this, getString(StringRes.trunk_choose_start), Toast.LENGTH_SHORT).show();
                getSupportActionBar().setTitle(getString(StringRes.trunk_start));
            } else if (appId == 3 || appId == 5) {
                Toast.makeText(this, getString(StringRes.line_choose_start), Toast.LENGTH_SHORT).show();
                getSupportActionBar().setTitle(getString(StringRes.line_start));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar colour is looked up by resource name in the running package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(getResources().getIdentifier("primaryDarkColor", "color", getPackageName())));
        }

        // appId is read by resource name at runtime and selects the prompt strings, agency
        // handling and ad setup below, so it must be set before any of them.
        appId = getResources().getInteger(getResources().getIdentifier("appID", "integer", getPackageName()));

        IxrivikApp app = (IxrivikApp) getApplication();
        // The ad and app ids are set on the application only while it has no token; once a token
        // exists this block is skipped.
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

        // If a class name cannot be resolved, the exception is only printed and that field stays
        // null.
        try {
            stationsActivityClass = Class.forName("com.ixrivik.base.activity.BaseIxrivikTroncalStations");
            routeActivityClass = Class.forName("com.ixrivik.base.activity.BaseIxrivikRoute");
        } catch (ClassNotFoundException exc) { exc.printStackTrace(); }

        toolbar = findViewById(ResourceIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        database = new BusRouteDatabase(getApplicationContext(), appId, AppUtils.getVersionCode(getApplicationContext()));

        recycler = findViewById(ResourceIds.recyclerView);

        // The list gets top padding of one action bar height, the same distance the toolbar is
        // moved when hidden.
        int toolbarSize = ActionBarHelper.getActionBarSize(this);
        recycler.setPadding(recycler.getPaddingLeft(), toolbarSize, recycler.getPaddingRight(), recycler.getPaddingBottom());
        toolbarHeight = ActionBarHelper.getActionBarSize(this);

        recycler.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(layoutManager);

        // Loading runs in the background and the adapter is attached only when it ends, so the
        // list shows nothing until then.
        new LoadTroncalsTask().execute();

        // App ids 1 and 2 use the trunk strings and 3 and 5 the line strings. Any other id shows
        // no prompt here or in the other branches below.
        if (appId == 1 || appId == 2) {
            getSupportActionBar().setTitle(getString(StringRes.trunk_start));
        } else if (appId == 3 || appId == 5) {
            getSupportActionBar().setTitle(getString(StringRes.line_start));
        }

        setScreenName(this, "Troncales");
        LinearLayout banner = findViewById(ResourceIds.lytTroncales);
        showBanner(banner);

        // The saved ids are restored after the title has been set for the start step. onResume
        // runs after onCreate, so it then picks the prompt from the restored origin.
        if (savedInstanceState != null) {
            Bundle info = savedInstanceState.getBundle("INFO");
            originStation = info.getInt("ESTACION_ORIGEN");
            destinationStation = info.getInt("ESTACION_DESTINO");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Each return to the foreground derives the toast and title from originStation. For example,
     * after a route is shown and both ids were reset to 0, the start prompt appears.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (originStation == 0) {
            if (appId == 1 || appId == 2) {
                Toast.makeText(this, getString(StringRes.trunk_choose_start), Toast.LENGTH_SHORT).show();
                getSupportActionBar().setTitle(getString(StringRes.trunk_start));
            } else if (appId == 3 || appId == 5) {
                Toast.makeText(this, getString(StringRes.line_choose_start), Toast.LENGTH_SHORT).show();
                getSupportActionBar().setTitle(getString(StringRes.line_start));
            }
        } else {
            if (appId == 1 || appId == 2) {
                Toast.makeText(this, getString(StringRes.trunk_choose_end), Toast.LENGTH_SHORT).show();
                getSupportActionBar().setTitle(getString(StringRes.trunk_end));
            } else if (appId == 3 || appId == 5) {
                Toast.makeText(this, getString(StringRes.line_choose_end), Toast.LENGTH_SHORT).show();
                getSupportActionBar().setTitle(getString(StringRes.line_end));
            }
        }
    }

    /**
     * The ids go into a nested INFO bundle, which onCreate reads whenever a saved state is passed.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstance) {
        Bundle info = new Bundle();
        info.putInt("ESTACION_ORIGEN", originStation);
        info.putInt("ESTACION_DESTINO", destinationStation);
        savedInstance.putBundle("INFO", info);
        super.onSaveInstanceState(savedInstance);
    }

    /**
     * doInBackground reads the troncals and builds the adapter; onPostExecute attaches it together
     * with the scroll listener.
     */
    public class LoadTroncalsTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            // Only app id 3 filters by agency, taken from the starting intent; other ids pass an
            // empty agency.
            String agency = "";
            if (appId == 3) {
                agency = getIntent().getStringExtra("AGENCY");
            }
            database.open();
            troncals = database.getTroncals(agency);
            database.close();
            troncalItems = new ArrayList<>();

            // A null result from the database leaves the list empty, so the adapter still gets a
            // list.
            if (troncals != null) {
                for (TroncalItem item : troncals) {
                    troncalItems.add(item);
                }
            }

            // The tap handler reads originStation when the tap happens, not when the adapter is
            // built. With no origin, the stations screen is started under request 1 with ORIGEN
            // true; otherwise it goes under request 2 without that flag.
            adapter = new TransportListAdapter(BaseIxrivikTroncal.this, troncalItems, new TransportListAdapter.ItemActionListener() {
                @Override
                public void onItemAction(Object item, int position) {
                    TroncalItem troncal = (TroncalItem) item;
                    Intent stationsIntent = new Intent(BaseIxrivikTroncal.this, stationsActivityClass);
                    stationsIntent.putExtra("NAME_TRONCAL", troncal.getName());
                    stationsIntent.putExtra("ID_TRONCAL", troncal.getId());

                    if (originStation == 0) {
                        stationsIntent.putExtra("ORIGEN", true);
                        startActivityForResult(stationsIntent, 1);
                    } else {
                        startActivityForResult(stationsIntent, 2);
                    }
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // onHide slides the toolbar up by toolbarHeight, onShow brings it back to 0, and
            // onOffsetChanged moves it by the given offset directly.
            if (recycler != null) {
                recycler.setAdapter(adapter);
                recycler.addOnScrollListener(new HideOnScrollListener(BaseIxrivikTroncal.this) {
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
