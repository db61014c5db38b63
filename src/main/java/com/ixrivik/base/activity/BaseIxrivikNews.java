package com.ixrivik.base.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TransportListAdapter;
import app.application.App;
import app.base.BaseAnalyticsActivity;
import app.helpers.ActionBarHelper;
import app.helpers.AppUtils;
import app.helpers.DividerItemDecoration;
import app.helpers.HideOnScrollListener;
import app.res.ColorIds;
import app.res.LayoutRes;
import app.res.MenuIds;
import app.res.ResourceIds;
import app.res.StringRes;

import com.ixrivik.application.IxrivikApp;
import com.ixrivik.objects.NewsItem;
import com.ixrivik.objects.Token;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *Activity de noticias
 *
 */
public class BaseIxrivikNews extends BaseAnalyticsActivity {

    //Layout y vistas
    private RecyclerView recyclerView;
    private TransportListAdapter adapter;
    private LinearLayout toolbarContainer;
    private int toolbarHeight;

    //ID de la aplicacion
    private int appId;

    //Lista de elementos
    private List<Object> items;

    //Constantes
    private String twitterIntentUrl;
    private String twitterFallbackUrl;
    private String twitterAccount;
    private String twitterHashTag;
    private String newsMessageFormat;
    private String newsPageUrl;
    private String formattedNewsMessage;

    //Utilidades del servidor
    private AppUtils serverApi;

    //Carga de noticias en curso
    private NewsLoadTask newsTask;

    /**
     * Obtiene las noticias
     */
    protected ArrayList <HashMap<String, String>> fetchNews(){
        // Stays null only when there is no network. The caller then shows just the token row.
        ArrayList<HashMap<String, String>> objectList = null;

        // The flag is read anew from the network state, so a failed fetch does not stop later ones.
        this.serverApi.connected = AppUtils.isNetworkConnected(this);
        if(this.serverApi.connected) {
            //Obtiene el JSON
            try {
                String param = "?sParam=ochrndwfd";
                param += "&sVer=1";
                param += "&appId=" + appId;

                // The list is created before the request. So a null array, a thrown exception or a
                // bad entry returns an empty or partial list, not null.
                objectList = new ArrayList<HashMap<String, String>>();
                JSONArray jsonArray = AppUtils.fetchJsonArray(newsPageUrl + param);
                if (jsonArray != null) {
                    try {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);

                            //Crea el objeto con los datos
                            HashMap<String, String> objInfo = new HashMap<String, String>();
                            // getString throws JSONException when a key is missing. That ends the
                            // loop but keeps the entries already added.
                            objInfo.put("user", "@" + object.getString("user"));
                            objInfo.put("status", object.getString("status"));
                            objInfo.put("date", object.getString("date"));

                            objectList.add(objInfo);
                        }
                    } catch (JSONException e) {
                        this.serverApi.connected = false;
                    }
                }else{
                    this.serverApi.connected = false;
                }
            } catch (Exception e) {
                this.serverApi.connected = false;
            }
        }else{
            this.serverApi.connected = false;
        }

        return objectList;
    }

    /**
     * Abre Twitter para reportar noticias
     */
    public void reportNews(){

        try{
            //Aplicacion de Twitter instalada
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The account and hashtag are percent-encoded so the spaces survive inside the URL. If
            // no app handles this URL, startActivity throws and the browser URL below is tried.
            intent.setData(Uri.parse(twitterIntentUrl + Uri.encode(twitterAccount + " " + twitterHashTag + " ")));
            startActivity(intent);
        }catch(Exception e) {
            //Se abre en el navegador
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // This fallback is not guarded, so a failure here propagates.
            intent.setData(Uri.parse(twitterFallbackUrl + Uri.encode(twitterAccount + " " + twitterHashTag + " ")));
            startActivity(intent);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Obtiene el ID de la aplicacion
        int idAppId = getResources().getIdentifier("appID", "integer", getPackageName());
        appId = getResources().getInteger(idAppId);

        // setStatusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exist only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int idPrimaryColorDark = getResources().getIdentifier("primaryDarkColor", "color", getPackageName());
            getWindow().setStatusBarColor(getResources().getColor(idPrimaryColorDark));
        }

        //Inicializa los parametros de AdMob
        //El token de Facebook, IDs de UnitID AdMob, IDs de paquetes de AdMob, IDs de AdMob Icons
        if(((IxrivikApp) getApplication()).getToken() == null) {
            App app = (IxrivikApp) getApplication();
            // appId 4 stores only the fbAppId as token; every other id also passes the AdMob data.
            if(appId != 4) {
                app.setUserData(
                        getString(getResources().getIdentifier("admobBannerNative", "string", getPackageName())),
                        getString(getResources().getIdentifier("admobAppId", "string", getPackageName())),
                        AppUtils.getAdIcons(this, appId),
                        AppUtils.getAdPackages(this, appId),
                        getString(getResources().getIdentifier("fbAppId", "string", getPackageName())));
            }else{
                app.setToken(getString(getResources().getIdentifier("fbAppId", "string", getPackageName())));
            }
        }

        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.fragment_news);

        Toolbar toolbar = findViewById(ResourceIds.toolbar);
        setSupportActionBar(toolbar);

        //Configura el boton de la actionbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getSupportActionBar().setTitle(getString(StringRes.news_title));

        //evalor de ID de los recursos requeridos
        int idNewsMessageFormat = getResources().getIdentifier("newsMsg", "string", getPackageName());
        int idNewsPageUrl = getResources().getIdentifier("web_page_news", "string", getPackageName());
        int idTwitterIntentUrl = getResources().getIdentifier("twitter_msg_in","string",getPackageName());
        int idTwitterFallbackUrl = getResources().getIdentifier("twitter_msg","string",getPackageName());
        int idTwitterAccount = getResources().getIdentifier("twitterAccount","string", getPackageName());
        int idTwitterHashTag = getResources().getIdentifier("twitterHashTag", "string", getPackageName());

        //Obtiene los valores de los resources requeridos
        this.newsMessageFormat = getString(idNewsMessageFormat);
        // The "web_page_news" setting, when present, points the feed at another news server.
        this.newsPageUrl = PreferenceManager.getDefaultSharedPreferences(this).getString("web_page_news", getString(idNewsPageUrl));
        this.twitterIntentUrl = getString(idTwitterIntentUrl);
        this.twitterFallbackUrl = getString(idTwitterFallbackUrl);
        this.twitterAccount = getString(idTwitterAccount);
        this.twitterHashTag = getString(idTwitterHashTag);

        //Obtiene el mensaje en el formato adecuado
        String primaryColorHex = Integer.toHexString(getResources().getColor(ColorIds.primaryColor));
        // Integer.toHexString of an opaque ARGB color gives eight digits, and substring(2) drops
        // the alpha byte to leave RRGGBB: 0xFF3F51B5 gives "ff3f51b5", which becomes "3f51b5".
        // This assumes the alpha is nonzero; with alpha zero the string is shorter and real color
        // digits would be cut.
        this.formattedNewsMessage = String.format(this.newsMessageFormat, this.twitterHashTag, primaryColorHex.substring(2, primaryColorHex.length()));

        //Instancia la clase con las utilidades del servidor
        serverApi = new AppUtils(this);

        //Obtiene el recyclerView
        recyclerView = findViewById(ResourceIds.recyclerView);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, RecyclerView.VERTICAL));

        //Obtiene el tamaño de la barra
        int actionBarSize = ActionBarHelper.getActionBarSize(this);
        // The top padding equals the action bar size so the first row starts below the toolbar
        // container that overlays the list.
        recyclerView.setPadding(recyclerView.getPaddingLeft(), actionBarSize, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        // This is the distance the toolbar container slides up when hidden.
        toolbarHeight = ActionBarHelper.getActionBarSize(this);
        toolbarContainer = findViewById(ResourceIds.toolbarContainer);

        recyclerView.setHasFixedSize(true);

        //Inicializa el layoutmanager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        //Obtiene las noticias
        (newsTask = new NewsLoadTask()).execute();

        //Analytics
        setScreenName(this, "News");

        showBanner((LinearLayout) findViewById(ResourceIds.lytFrgMain));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.news, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //Reportar noticias
        if (id == ResourceIds.action_reportar) {
            reportNews();
        }else if(id == ResourceIds.action_refresh){
            (newsTask = new NewsLoadTask()).execute();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        //El dialogo de una carga en curso se cierra con la activity
        if (newsTask != null && newsTask.progressDialog != null) newsTask.progressDialog.dismiss();
        super.onDestroy();
    }

    //Task para obtener las noticias
    public class NewsLoadTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
        //Dialogo de carga
        private ProgressDialog progressDialog;

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
            // Runs off the main thread, because fetchNews performs network I/O.
            return fetchNews();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //Muestra el dialogo adecuado para cada caso
            progressDialog = ProgressDialog.show(BaseIxrivikNews.this, "", "Obteniendo noticias de movilidad.\nUn momento por favor.", true);
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> newsList) {
            super.onPostExecute(newsList);

            //En caso de no estar terminada la activity
            if (!isFinishing()) {
                //En caso de ser necesario, se cierra el dialogo
                if (progressDialog != null) progressDialog.dismiss();

                // The token row always sits at index 0, even when there is no news.
                items = new ArrayList<>();

                //Token personalizado
                Token token = new Token(formattedNewsMessage);
                items.add(token);

                if(newsList != null) {
                    //Recorre las noticias
                    for (HashMap<String, String> newsItemMap : newsList) {
                        String user = newsItemMap.get("user");
                        String status = newsItemMap.get("status");
                        String date = newsItemMap.get("date");

                        NewsItem newsItem = new NewsItem(user, status, date);
                        items.add(newsItem);
                    }
                }

                //Inicializa el adapter
                adapter = new TransportListAdapter(BaseIxrivikNews.this, items);

                //Agrega el adapter para el recycler view
                if (recyclerView != null) {
                    recyclerView.setAdapter(adapter);

                    //Agrega el Scroll Listener, en lugar del de la carga anterior
                    recyclerView.clearOnScrollListeners();
                    recyclerView.addOnScrollListener(new HideOnScrollListener(getApplicationContext()) {
                        @Override
                        public void onHide() {
                            // Translating by the full toolbar height moves it completely out of
                            // view. It accelerates out and decelerates back in.
                            toolbarContainer.animate().translationY(-toolbarHeight).setInterpolator(new AccelerateInterpolator(2)).start();
                        }

                        @Override
                        public void onShow() {
                            toolbarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
                        }

                        @Override
                        public void onOffsetChanged(int offset) {
                            // A negative offset makes the toolbar follow the scroll while it is
                            // partly hidden.
                            toolbarContainer.setTranslationY(-offset);
                        }
                    });
                }
            }
        }

        @Override
        protected void onCancelled() {
            //En caso de ser necesario, se cierra el dialogo
            if(progressDialog != null)progressDialog.dismiss();
            super.onCancelled();
        }
    }
}
