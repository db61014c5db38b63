/*
 * Shows a splash screen while startup work runs, then opens targetClass. onCreate builds the route
 * database in RouteLoadTask and starts a two-second minimum timer. For signed-in users it may also
 * add purchase upload, purchase fetch, billing check and profile upload tasks. Every started task
 * goes into one Tasks.whenAll, whose completion calls launchNextActivity, while a ten-second timer
 * launches early only if the routes have finished. targetClass, layoutRes, productSku and
 * productPrice are read during and after onCreate, so their setters have to run before it.
 */
package com.ixrivik.base.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.ixrivik.application.IxrivikApp;
import com.ixrivik.objects.PreferencesManager;

import app.ads2.BusRouteDatabase;
import app.ads2.CloudSync;
import app.ads2.RouteBuilder;
import app.application.App;
import app.billing.play.BillingListener;
import app.billing.play.BillingManager;
import app.billing.sync.PurchaseProcessor;
import app.helpers.AppUtils;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {

    /**
     * Set on the timer thread when the route load has not finished after two seconds, and read by
     * RouteLoadTask.onPostExecute.
     */
    private boolean timedOut = false;
    //Recursos del splash animado
    private int splashBackground;
    /**
     * Drawable resource ids drawn in order by buildSplashAnimation; mainBackground is the
     * background of the default layout.
     */
    private int splashLayer1;
    private int splashLayer2;
    private int splashLayer3;
    private int splashLayer4;
    /**
     * Layout id used for appIds 1 to 5, which must be set through setLayoutRes before onCreate.
     */
    private int layoutRes;
    private int mainBackground;
    private int appId;

    //Mueve el objeto next con el intent para saltar a la siguiente actividad cuando todo concluya
    private Class<?> targetClass;

    //objeto de preferencias.
    private PreferencesManager prefs;

    /**
     * Created at most once per activity instance. Both timers check it for null before asking
     * whether it has finished.
     */
    private RouteLoadTask routeTask = null;

    private BillingManager billingManager;
    Timer startTimer;
    Timer navigateTimer;

    private com.google.firebase.FirebaseOptions firebaseUser = null;

    /**
     * Completed by RouteLoadTask through its TaskCompletionSource, so whenAll waits on the route
     * load.
     */
    Task<Boolean> pendingTask = null;

    /**
     * Both must be non-empty for the billing check to start.
     */
    private String productSku = "";
    private String productPrice = "";


    private TimerTask startTimerTask = null;

    private TimerTask navigateTimerTask = null;


    public void setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
    }

    public void setProductSku(String productSku) {
        this.productSku = productSku;
    }
    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        appId = getResources().getInteger(getResources().getIdentifier("appID", "integer", getPackageName()));
        //Instanciar objeto de preferencias
        prefs = new PreferencesManager(this);
        applyAdsConfig();

        //Eliminar barra de título.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Eliminar barra de notificaciones
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AppUtils.applyTransition(this, getApplicationContext());
        // The window feature and fullscreen flag above come before setContentView, since a window
        // feature cannot be requested after content is added.
        super.onCreate(savedInstanceState);
        // AppIds 1 to 5 use the layout passed to setLayoutRes. Any other id builds the layered
        // animation in code, sized from the screen.
        switch (appId) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                setContentView(layoutRes);
                break;
            default:
                setContentView(LayoutRes.fragment_splash_screen);
                LinearLayout mainContent = findViewById(ResourceIds.mainLayout);
                mainContent.setBackgroundResource(mainBackground);
                //Vista de animación de Splash.
                FrameLayout splashLayer = findViewById(ResourceIds.lytFrmSplashAnim);
                //Obtiene el tamaño de la pantalla para ofrecer un tamaño relativo adecuado
                //a la animación del Splash.
                Display display = getWindowManager().getDefaultDisplay();
                // Screen size in pixels, used as the base for every margin and height in
                // buildSplashAnimation.
                Point size = new Point(display.getWidth(), display.getHeight());
                buildSplashAnimation(splashLayer, size);
                break;
        }

        //Paso 1: Carga de rutas
        TaskCompletionSource<Boolean> routeTaskSource = new TaskCompletionSource<>();
        // pendingTask is tied to RouteLoadTask, which passes its result to routeTaskSource
        // in onPostExecute.
        pendingTask = routeTaskSource.getTask();
        // Always null in a new instance, so exactly one route task starts per onCreate.
        if (routeTask == null) {
            routeTask = new RouteLoadTask(routeTaskSource);
            routeTask.execute();
        }

        //La tarea inicial
        TaskCompletionSource<Boolean> initTaskSource = new TaskCompletionSource<>();
        Task<Boolean> initTask = initTaskSource.getTask();


        //Timer de espera de la tarea de carga de rutas
        //Activa el timeout después de dos segundos y termina la tarea incluso si no hay señal.
        startTimer = new Timer();
        // Runs on the Timer's background thread after 2000 ms and completes initTask in every
        // case. Because initTask is always in whenAll, the next screen never opens through whenAll
        // sooner than two seconds after onCreate.
        startTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (routeTask == null || isFinishing() || !routeTask.isFinished()) {
                    timedOut = true;
                }
                initTaskSource.setResult(true);
            }
        };
        startTimer.schedule(startTimerTask, 2000L);


        /*PASOS SINCRONIZACIÓN DE COMPRAS */
        Task<Boolean> uploadPurchase = null;
        Task<Boolean> fetchPurchases = null;
        Task<Boolean> uploadProfile = null;
        CloudSync cloudSync = null;
        Task<Boolean> billingFlow = null;

        //Comprobar si existe un usuario autenticado.
        boolean authenticated = prefs.isAuthenticated();
        // Purchase syncing needs a signed-in user, an appId other than 4 and a network connection.
        // cloudSync is created here and reused below.
        if (authenticated && appId != 4 && AppUtils.isNetworkConnected(this)) {
            cloudSync = new CloudSync(this, appId);
            boolean premium = prefs.isPremium();
            boolean premiumFirebase = prefs.isPremiumFirebase();
            // premiumFirebase is set only on a true result, so a failed upload is tried again on
            // the next launch.
            if (premium && !premiumFirebase) {
                //Si el usuario es premium pero no se ha cargado su premium a Firebase,
                //cargar el premium a Firebase.
                uploadPurchase = cloudSync.uploadPurchase();
                // A null task is neither listened to nor waited on.
                if (uploadPurchase != null) {
                    uploadPurchase.addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            if (task.isSuccessful() && task.getResult() != null && task.getResult().booleanValue()) {
                                prefs.setPremiumFirebase(true);
                            }
                        }

                    });
                }
            }
            boolean syncPayment = prefs.isSyncPaymentPurchase();


            // The billing check repeats on each launch until the sync flag is set, and runs only
            // when both product fields were provided.
            if (!syncPayment && !productSku.isEmpty() && !productPrice.isEmpty()) {
                billingFlow = null;
                TaskCompletionSource<Boolean> purchaseFlowSource = new TaskCompletionSource<>();
                Task<Boolean> purchaseFlow = purchaseFlowSource.getTask();
                final TaskCompletionSource<Boolean> purchaseFlowSourceFinal = purchaseFlowSource;

                // Each path completes purchaseFlow through trySetResult, so a second completion,
                // for example after onBillingError, is ignored rather than thrown.
                billingManager = new BillingManager(this, productSku, productPrice, false, new BillingListener() {
                    @Override
                    public void onBillingReady() {

                    }

                    @Override
                    public void onBillingClosed() {
                    }

                    @Override
                    public void onBillingError() {
                        purchaseFlowSourceFinal.trySetResult(false);
                    }

                    @Override
                    public void onPurchaseResult(String s, int i, Purchase purchase) {
                        // A zero code marks the payment synced and hands the purchase, the SKU and
                        // the source to PurchaseProcessor. Any other code completes the flow with
                        // false.
                        if (i == 0) {
                            prefs.setSyncPaymentPurchase(Boolean.TRUE);
                            PurchaseProcessor proc;
                            // The processor takes the FirebaseOptions variant only when
                            // firebaseUser is set.
                            if (firebaseUser != null) {
                                proc = new PurchaseProcessor(SplashActivity.this, firebaseUser);
                            } else {
                                proc = new PurchaseProcessor(SplashActivity.this);
                            }
                            proc.process(purchase, productSku, purchaseFlowSourceFinal);
                        } else {
                            purchaseFlowSourceFinal.trySetResult(false);
                        }
                    }

                    @Override
                    public void onPurchasesQueried(List<Purchase> purchases, Boolean result) {
                        if (purchases.size() > 0) {
                            for (Purchase purchase : purchases) {

                                // Purchases of any other SKU are skipped.
                                if (!purchase.getSku().equals(productSku)) continue;
                                if (purchase.getPurchaseState() == 1) {
                                    //Compra realizada: se procesa ahora.
                                    billingManager.handlePurchase(purchase);
                                } else if (purchase.getPurchaseState() == 2) {
                                    //Esta compra se encuentra pendiente de acreditarse y no podemos continuar.
                                    purchaseFlowSourceFinal.trySetResult(true);
                                }
                            }
                        } else {
                            // With no purchases at all, the flag is marked synced so later
                            // launches skip the billing check.
                            prefs.setSyncPaymentPurchase(true);
                            purchaseFlowSourceFinal.trySetResult(true);
                        }
                    }
                });
                // Joins whenAll, so the splash waits for this billing result.
                billingFlow = purchaseFlow;
            }


            Date date = new Date(System.currentTimeMillis());
            Date syncDate = prefs.getSyncDate();
            //Validar el perfil en el caso de que el usuario sea premium.
            //Esto se lleva a cabo si ha pasado más de un día desde la última sincronización.
            long diff = date.getTime() - syncDate.getTime();
            // Milliseconds are converted to seconds, then divided down to whole days with integer
            // division. For example, 47 hours gives days = 1 and 48 hours gives 2.
            diff /= 1000L;
            long minutes = diff / 60;
            long hours = minutes / 60;
            long days = hours / 24;
            // Parsed as (days > 1 && premium) || premiumByHours. Premium users re-check after at
            // least two whole days, and premium-by-hours users re-check on every launch.
            if (days > 1L && prefs.isPremium() || prefs.isPremiumByHours()) {
                // The sync date is reset before the checks run, so the next interval counts from
                // now whatever they return.
                prefs.setSyncDate(new Date(System.currentTimeMillis()));
                boolean purchaseValidated = prefs.isPurchaseValidated();
                // cloudSync is non-null here because this block runs only inside the one that
                // created it.
                if (!purchaseValidated && !prefs.isPremiumByHours()) {
                    TaskCompletionSource<Boolean> fetchTaskSource = new TaskCompletionSource<>();
                    fetchPurchases = fetchTaskSource.getTask();
                    cloudSync.fetchPurchase(fetchTaskSource);
                } else {
                    // Otherwise the stored no-ads expiration in milliseconds is compared with the
                    // current time. Once it has passed, premium is cleared, a toast is shown and
                    // setShowAds(true) is called on the application.
                    Calendar expiration = Calendar.getInstance();
                    Calendar currentTime = Calendar.getInstance();
                    expiration.setTimeInMillis(prefs.getExpirationNoAdsYear());
                    if (currentTime.getTimeInMillis() > expiration.getTimeInMillis()) {
                        //El tiempo de Ads ya pasó.
                        prefs.clearPremium();
                        Toast.makeText(this, getText(StringRes.adsTimeExpired), Toast.LENGTH_LONG).show();
                        ((App) getApplicationContext()).setShowAds(true);
                    }
                }
            }
        }

        // Checked again regardless of appId and network, so profile syncing and the Crashlytics
        // identity also apply when the purchase block was skipped.
        if (prefs.isAuthenticated()) {
            //Sincronización completa de preferencias
            //En el caso de estarse logeado, se debe sincronizar todo.
            boolean syncPendingAll = prefs.isSyncComplete();
            if (!syncPendingAll) {

                // Created here only if the purchase block did not create it.
                if (cloudSync == null) {
                    cloudSync = new CloudSync(this, appId);
                }
                //Compruebo que todavia falten preferencias por sincronizar, si no faltan salgo
                uploadProfile = cloudSync.uploadAll();
                if (uploadProfile != null) {
                    uploadProfile.addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            // Only a true result sets the all-synced, custom ads and token flags;
                            // otherwise uploadAll runs again on the next launch.
                            if (task.isSuccessful() && task.getResult() != null && task.getResult().booleanValue()) {
                                //Si la tarea se cumplió con resultado positivo
                                prefs.markAllSynced();
                                prefs.setSyncProfileCustomAds(Boolean.TRUE);
                                prefs.setSyncProfileToken(Boolean.TRUE);
                            }
                        }
                    });
                }

            }

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

            // Missing values default to empty strings before being passed to Crashlytics.
            String userId = sharedPreferences.getString("firebaseUserId", "");
            String email = sharedPreferences.getString("email", "");
            String nombre = sharedPreferences.getString("name", "");

            //identifica al usuario en los reportes de Crashlytics
            Crashlytics.setUserIdentifier(userId);
            Crashlytics.setUserEmail(email);
            Crashlytics.setUserName(nombre);
        }

        // Only tasks that were actually started are added, and initTask is added last in every
        // case.
        List<Task<?>> allTasks = new ArrayList<>();

        if (pendingTask != null) {
            allTasks.add(pendingTask);
        }


        if (uploadPurchase != null) {
            allTasks.add(uploadPurchase);
        }
        if (fetchPurchases != null) {
            allTasks.add(fetchPurchases);
        }


        if (uploadProfile != null) {
            allTasks.add(uploadProfile);
        }


        if (billingFlow != null) {
            allTasks.add(billingFlow);
        }

        allTasks.add(initTask);

        // whenAll completes once every task completes, whether it succeeded or failed. The
        // listener runs on the main thread, so a failed sync still leads to the next screen.
        Tasks.whenAll(allTasks)
                .addOnCompleteListener(task -> launchNextActivity());


        // Fallback after 10000 ms on the timer thread. It opens the next screen only when the
        // routes have finished and the activity is not finishing. If whenAll already launched,
        // finish() has made isFinishing true.
        navigateTimer = new Timer();
        navigateTimerTask = new TimerTask() {
            @Override
            public void run() {
                if(routeTask!=null && !isFinishing() && routeTask.isFinished()){
                    launchNextActivity();
                }
            }
        };
        navigateTimer.schedule(navigateTimerTask, 10000L);


    }

    @Override
    protected void onDestroy() {
        // Cancelling both timers keeps their pending tasks from running after destruction.
        startTimer.cancel();
        navigateTimer.cancel();
        super.onDestroy();
    }

    /**
     * TITLE_MSG and MESSAGE are forwarded only when both are present. finish() removes the splash
     * from the back stack, and a splash already finishing opens nothing more.
     */
    private void launchNextActivity() {
        if (isFinishing()) return;
        // targetClass must have been set through setTargetClass before this runs.
        Intent intent = new Intent().setClass(this, targetClass);
        if (getIntent().getStringExtra("TITLE_MSG") != null && getIntent().getStringExtra("MESSAGE") != null) {
            Bundle bundle = new Bundle();
            bundle.putString("TITLE_MSG", getIntent().getStringExtra("TITLE_MSG"));
            bundle.putString("MESSAGE", getIntent().getStringExtra("MESSAGE"));
            intent.putExtras(bundle);

        }
        startActivity(intent);
        finish();
    }


    /**
     * Same ad setup as the help screens, returning at once when the application already holds a
     * token.
     */
    private void applyAdsConfig() {
        App app = (IxrivikApp) getApplication();
        if (app.getToken() != null) return;
        if (appId != 4) {
            app.setUserData(getString(getResources().getIdentifier("admobBannerNative", "string", getPackageName())),
                    getString(getResources().getIdentifier("admobAppId", "string", getPackageName())),
                    AppUtils.getAdIcons(this, appId), AppUtils.getAdPackages(this, appId),
                    getString(getResources().getIdentifier("fbAppId", "string", getPackageName())));
        } else {
            app.setToken(getString(getResources().getIdentifier("fbAppId", "string", getPackageName())));
        }
    }

    /**
     * Stacks five views in a RelativeLayout, where later views draw over earlier ones. For a 1080
     * x 1920 screen, the top margin is round(172.8) = 173, the side margins are 162 for the top
     * image and 140 for the logo.
     */
    private void buildSplashAnimation(FrameLayout splashLayer, Point size) {
        //Margen superior del 9% del alto de la pantalla.
        int topMargin = Math.round(size.y * 0.09f);
        //Layout principal de las capas.
        RelativeLayout layerLayout = new RelativeLayout(this);

        FrameLayout.LayoutParams lytParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lytParams.gravity = Gravity.CENTER_HORIZONTAL;
        layerLayout.setLayoutParams(lytParams);
        layerLayout.setBackgroundColor(Color.TRANSPARENT);

        //Imagen superior centrada
        ImageView topImage = new ImageView(SplashActivity.this);
        // The generated id lets the logo's BELOW rule refer to this image.
        topImage.setId(AppUtils.nextRequestCode());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        //Margen lateral del 15% del ancho de la pantalla
        params.setMargins(Math.round(size.x * 0.15f), topMargin, Math.round(size.x * 0.15f), 0);
        topImage.setLayoutParams(params);
        topImage.setImageResource(splashBackground);
        layerLayout.addView(topImage);

        //Primera capa, sobre la franja inferior
        ImageView ivTrain = new ImageView(SplashActivity.this);
        // Height is 48.6% of the width, e.g. 525 px at 1080 wide. The bottom margin of width/5.45
        // (198 px) equals the band's height, so this layer sits directly on the band.
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(size.x * 0.486f));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(0, 0, 0, Math.round(size.x / 5.45f));
        ivTrain.setScaleType(ImageView.ScaleType.FIT_XY);
        ivTrain.setLayoutParams(params);
        ivTrain.setImageResource(splashLayer1);
        layerLayout.addView(ivTrain);

        //Franja inferior
        View bottomBand = new View(this);
        bottomBand.setBackgroundResource(splashLayer2);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(size.x / 5.45f));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomBand.setLayoutParams(params);
        layerLayout.addView(bottomBand);

        //Segunda capa inferior
        ImageView ivHills = new ImageView(SplashActivity.this);
        // At width/4.65 (232 px at 1080 wide) this is taller than the band and drawn after it. It
        // covers the band and the lowest 34 px of the first layer.
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(size.x / 4.65f));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ivHills.setScaleType(ImageView.ScaleType.FIT_XY);
        ivHills.setLayoutParams(params);
        ivHills.setImageResource(splashLayer3);
        layerLayout.addView(ivHills);

        //Imagen bajo la imagen superior
        ImageView ivLogo = new ImageView(SplashActivity.this);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Placed below the top image, with the same 9% top margin.
        params.addRule(RelativeLayout.BELOW, topImage.getId());
        params.setMargins(Math.round(size.x * 0.13f), topMargin, Math.round(size.x * 0.13f), 0);
        ivLogo.setLayoutParams(params);
        ivLogo.setImageResource(splashLayer4);
        layerLayout.addView(ivLogo);
        splashLayer.addView(layerLayout);

    }

    /**
     * Builds the route database off the main thread and signals completion to onCreate's whenAll
     * through the source passed in.
     */
    public class RouteLoadTask extends AsyncTask<String, Void, Boolean> {

        private Boolean finished = Boolean.FALSE;

        private TaskCompletionSource<Boolean> completion;

        public RouteLoadTask(TaskCompletionSource<Boolean> completion){
            this.completion = completion;
        }

        @Override
        protected Boolean doInBackground(String... params) {

            RouteBuilder database = new BusRouteDatabase(SplashActivity.this, appId, AppUtils.getVersionCode(SplashActivity.this));
            try {
                // Works on a BusRouteDatabase built for this appId and the app's version code.
                database.createRoutes();
            } catch (Exception ex) {
                Crashlytics.logException(ex);
                // Logged; onPostExecute still runs, so the splash goes on to the next screen.
                return false;
            }

            return true;
        }

        /**
         * Read from the timer threads to decide the timeout flag and the fallback launch.
         */
        Boolean isFinished(){ return finished; }

        @Override
        protected void onPostExecute(Boolean result) {

            if(timedOut && ! SplashActivity.this.isFinishing()) {
                getApplicationContext();
            }

            // The source always receives TRUE, even when doInBackground returned false, because
            // finished is passed rather than result. This single call is the only one made on that
            // source.
            finished = Boolean.TRUE;
            completion.setResult(finished);
        }
    }


}
