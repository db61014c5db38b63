/*
 * Shows a list of help topics read from a bundled JSON asset. onCreate sets the status bar colour
 * and the application's ad data, builds the toolbar and RecyclerView, then starts HelpLoadTask,
 * which reads the asset file off the main thread and returns its text. onPostExecute then parses
 * each entry into a HelpItem on the main thread and attaches a TransportListAdapter only when at
 * least one item was parsed. A failed read shows an error toast instead of a list.
 */
package com.ixrivik.base.activity;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivik.application.IxrivikApp;
import com.ixrivik.objects.HelpItem;

import app.adapter.TransportListAdapter;
import app.application.App;
import app.base.BaseAnalyticsActivity;
import app.helpers.ActionBarHelper;
import app.helpers.AppUtils;
import app.helpers.DividerItemDecoration;
import app.res.LayoutRes;
import app.res.ResourceIds;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpActivity extends BaseAnalyticsActivity {

    private RecyclerView recyclerView;
    private int appId;
    private LinearLayout toolbarContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from an integer resource looked up by name at runtime. It selects the
        // ad setup below, and the help file and item shape in HelpLoadTask.
        appId = getResources().getInteger(getResources().getIdentifier("appID", "integer", getPackageName()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(
                    getResources().getColor(getResources().getIdentifier("primaryDarkColor", "color", getPackageName())));
        }

        // Application object.
        App app = (IxrivikApp) getApplication();
        // Ad and token data are filled only while the application has no token, so values an
        // earlier screen already set are not overwritten. An appId of 4 stores only the fbAppId
        // string as the token.
        if (app.getToken() == null) {
            if (appId != 4) {
                app.setUserData(getString(getResources().getIdentifier("admobBannerNative", "string", getPackageName())), getString(getResources().getIdentifier("admobAppId", "string", getPackageName())),
                        AppUtils.getAdIcons(this, appId), AppUtils.getAdPackages(this, appId), getString(getResources().getIdentifier("fbAppId", "string", getPackageName())));
            } else {
                app.setToken(getString(getResources().getIdentifier("fbAppId", "string", getPackageName())));
            }
        }

        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_help);

        Toolbar toolbar = findViewById(ResourceIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        //On clicking on arrow this activity will be finished and return back to the previous activity
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }

        });


        recyclerView = findViewById(ResourceIds.recyclerViewHelp);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, RecyclerView.VERTICAL));
        int actionBarSize = ActionBarHelper.getActionBarSize(this);
        // Top padding is set to the action bar height while the other three paddings are kept, so
        // the first row is offset by the toolbar's height.
        recyclerView.setPadding(recyclerView.getPaddingLeft(), actionBarSize,
                recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        toolbarContainer = findViewById(ResourceIds.toolbarContainer);



        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager recyclerViewLayoutManager = new LinearLayoutManager(HelpActivity.this);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        HelpLoadTask hltask = new HelpLoadTask();
        hltask.execute();

        showBanner((LinearLayout) findViewById(ResourceIds.lytFrgMain));

    }






    /**
     * Inner, non-static task, so it can reach appId, recyclerView and the activity context.
     * helpItems is rebuilt on every successful read.
     */
    class HelpLoadTask extends AsyncTask<String, Void, String> {

        int helpType;
        ArrayList<Object> helpItems;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String jsonFile;

                String jsonDefaultLanguage = Locale.getDefault().getLanguage();
                // An appId of 4 or a device language of "es" picks help.json. Anything else, for
                // example language "en" with appId 1, picks help_en.json.
                if (appId == 4 || jsonDefaultLanguage.equals("es")) {
                    jsonFile = "help.json";
                } else {
                    jsonFile = "help_en.json";
                }


                InputStream is = getApplicationContext().getAssets().open(jsonFile);
                // The buffer is sized from available() and filled by one read, then decoded with
                // the platform default charset.
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                is.close();

                return new String(buffer);
            } catch (Exception ex) {
            }
            // Any failure to open or read the asset ends here with null, which onPostExecute turns
            // into the error toast.
            return null;

        }

        @Override
        protected void onPostExecute(String helpJson) {
            super.onPostExecute(helpJson);
            if (helpJson != null) {

                helpItems = new ArrayList<>();

                // Obtenemos los items del JSON y los insertamos en el ArrayList
                try {
                    JSONObject fileJson = new JSONObject(helpJson);
                    JSONArray helpEntries = fileJson.getJSONArray("contenthelp");
                    for (int i = 0; i < helpEntries.length(); i++) {
                        JSONObject obj = helpEntries.getJSONObject(i);

                        int idHelp = obj.getInt("id");
                        String nameHelp = obj.getString("nombre");
                        // The funciones and url fields are strings that themselves hold JSON
                        // arrays, so each is parsed a second time.
                        String functionsJson = obj.getString("funciones");
                        JSONArray functions = new JSONArray(functionsJson);
                        String url = obj.getString("url");
                        JSONArray urls = new JSONArray(url);

                        // Only the first entry when appId is 1 takes three functions and three
                        // URLs. Every other entry uses just index 0 of each array, so those arrays
                        // need at least one element.
                        if (i == 0 && appId == 1) {
                            helpItems.add(new HelpItem(idHelp, nameHelp, functions.getString(0), functions.getString(1), functions.getString(2),
                                    urls.getString(0), urls.getString(1), urls.getString(2)));
                        } else {
                            helpItems.add(new HelpItem(idHelp, nameHelp, functions.getString(0), urls.getString(0)));
                        }

                    }

                } catch (Exception e) {
                    // A missing key or a short array stops parsing at that entry. Items added
                    // before it are kept and still shown.
                    e.printStackTrace();
                }

                // Passed to the adapter as the view type for help rows.
                helpType = 1;

                // With no parsed items no adapter is set, so the list stays empty and no message
                // is shown.
                if (!helpItems.isEmpty()) {

                    TransportListAdapter mAdapter = new TransportListAdapter(HelpActivity.this, helpType, helpItems, new TransportListAdapter.ItemActionListener() {
                        @Override
                        public void onItemAction(Object item, int position) {
                            Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);
                        }
                    });
                    recyclerView.setAdapter(mAdapter);
                }
            } else {
                Toast.makeText(getApplication().getApplicationContext(), "Ocurrio un error en la sección de ayuda", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
