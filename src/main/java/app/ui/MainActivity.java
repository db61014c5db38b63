/*
 * Drawer-based main screen. Before super.onCreate it sets up app-wide ad or token data from
 * resources picked by the integer appID resource, and forces Spanish when appID is 4. After that
 * it creates the notification channel, shows any message passed in the launch extras and selects
 * the home drawer item. For appID 1 it also reacts to NFC tags. onResume refreshes the profile
 * header and ends hourly ad-free time once it has expired. Target activity classes come in through
 * setters and are used by header clicks, openHomeActivity and NFC handling. Back presses close the
 * drawer first, then return home once, then need a second press within five seconds to leave.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.ixrivik.application.IxrivikApp;
import com.ixrivik.objects.PreferencesManager;
import com.ixrivik.util.FavoritesManager;

import de.hdodenhof.circleimageview.CircleImageView;

import app.application.App;
import app.base.BaseAnalyticsActivity;
import app.helpers.ActivityNavigator;
import app.helpers.AppUtils;
import app.res.DrawableRes;
import app.res.StringRes;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends BaseAnalyticsActivity implements NavigationView.OnNavigationItemSelectedListener
{
    /**
     * Starts at 0, so the first back press that reaches the timing check always shows the toast.
     */
    private long lastBackPressTime = 0;
    private Toast toast;

    /**
     * Cached at the end of onCreate; getMenu returns null before then.
     */
    private Menu _menu;
    public PreferencesManager session;
    private NfcAdapter mAdapter;
    protected PendingIntent mPendingIntent;
    /**
     * Read from the appID integer resource in onCreate. 1 enables NFC, 4 forces Spanish and a
     * token-only setup, and any other value gets the full ad data.
     */
    private int appId;
    /**
     * While false, the next back press with the drawer closed reselects home instead of leaving.
     * It becomes true after that press.
     */
    public boolean homeLoaded;
    private NavigationView navigationView;
    private Class<?> _activityCartola, _activityPerfil, _activityLogin, _activityHome;
    private LinearLayout headerLayout;
    private CircleImageView imageView;
    private TextView usernameTxt, emailTxt;

    /**
     * The payment screen is found by name at runtime. If the class is not present, the stack trace
     * is printed and nothing opens. The request code is 452.
     */
    private void openPaymentActivity() {
        try {
            Class BaseIxrivikPaymentActivity = Class.forName("com.ixrivik.base.activity.BaseIxrivikPaymentActivity");
            Intent intent = new Intent(this, BaseIxrivikPaymentActivity);
            int requestCode = 452;
            startActivityForResult(intent, requestCode);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void vibrateDevice() {
        final Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 500 milliseconds.
        vibrator.vibrate(500);
    }

    /**
     * When signed in, shows the session's stored bitmap or the default picture, plus name and
     * email from default SharedPreferences, falling back to the guest label and an empty email.
     * When signed out, stored values are ignored.
     */
    private void updateProfileHeader() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (session.isAuthenticated()) {
            if (session.getUserImage() != null) {
                imageView.setImageBitmap(session.getUserImage());
            } else {
                imageView.setImageResource(DrawableRes.usuario);
            }
            usernameTxt.setText(prefs.getString("name", getString(StringRes.profile_guest)));
            emailTxt.setText(prefs.getString("email", ""));
        } else {
            imageView.setImageResource(DrawableRes.usuario);
            usernameTxt.setText(getString(StringRes.profile_guest));
            emailTxt.setText("");
        }
    }

    /**
     * Accepts only tag- or tech-discovered intents that carry a tag. The first IsoDep entry in the
     * tech list vibrates the device and opens _activityCartola with the tag in the TAG extra. The
     * return stops after that launch, so one intent starts at most one screen. Tags without IsoDep
     * are ignored.
     */
    private void handleNfcIntent(Intent intent) {
        String action = intent.getAction();
        if (!"android.nfc.action.TAG_DISCOVERED".equals(action) &&
            !"android.nfc.action.TECH_DISCOVERED".equals(action)) {
            return;
        }

        Tag tag = intent.getParcelableExtra("android.nfc.extra.TAG");
        if (tag == null) {
            return;
        }

        String[] techList = tag.getTechList();
        String isoDepClass = IsoDep.class.getName();
        for (String tech : techList) {
            if (isoDepClass.equals(tech)) {
                vibrateDevice();
                Intent paymentIntent = new Intent(this, _activityCartola);
                paymentIntent.putExtra("TAG", tag);
                startActivity(paymentIntent);
                return;
            }
        }
    }

    /**
     * Compares by reference. For example, if item is the third entry, it is checked and every
     * other entry is unchecked. An item that is not in this menu is never checked, and every entry
     * ends up unchecked.
     */
    public void selectMenuItem(MenuItem item) {
        for (int i = 0; i < navigationView.getMenu().size(); i++) {
            if (item == navigationView.getMenu().getItem(i)) {
                item.setChecked(true);
            } else {
                navigationView.getMenu().getItem(i).setChecked(false);
            }
        }
    }

    public void setProfileClass(final Class<?> activity)
    {
        _activityPerfil = activity;
    }
    public void setLoginClass(final Class<?> activity)
    {
        _activityLogin = activity;
    }
    public void openHomeActivity()
    {
        startActivity(new Intent(MainActivity.this, _activityHome));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request 3211 goes straight to the payment screen.
        if (resultCode == Activity.RESULT_OK && requestCode == 3211)
        {
            openPaymentActivity();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(this.getResources().getIdentifier("drawer_layout", "id",  this.getPackageName()));

        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
        else
        {
            // The drawer is closed here. The first such press reselects home rather than leaving.
            if (!homeLoaded)
            {
                navigationView.getMenu().performIdentifierAction(this.getResources().getIdentifier("nav_home", "id",  this.getPackageName()), 0);
                homeLoaded = true;
            }
            else {
                toast.setText(StringRes.backPress);
                long currentTime = System.currentTimeMillis();

                // Example: a press at 10000 ms shows the toast and stores 10000. A press at 13000
                // is 3000 ms later, so the activity exits. A press at 16000 instead would be 6000
                // ms later, so the toast shows again and the window restarts.
                if (currentTime - lastBackPressTime > 5000) {
                    toast.show();
                    lastBackPressTime = currentTime;
                } else {
                    // Skips the default back handling if the activity is already finishing.
                    if (!isFinishing()) {
                        super.onBackPressed();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Published in a static field before anything else in onCreate runs.
        ActivityNavigator.activity = this;

        appId = getResources().getInteger(getResources().getIdentifier("appID", "integer",  getPackageName()));

        // Runs only while the application has no token. appID 4 stores only the fbAppId string as
        // the token. Every other appID passes the ad unit, ad app id, ad icons, ad packages and
        // fbAppId together.
        if (((IxrivikApp) getApplication()).getToken() == null) {
            App app = ((IxrivikApp) getApplication());
            if (appId != 4) {
                app.setUserData(getString(getResources().getIdentifier("admobBannerNative", "string",  getPackageName())),
                        getString(getResources().getIdentifier("admobAppId", "string",  getPackageName())), AppUtils.getAdIcons(this, appId), AppUtils.getAdPackages(this, appId), getString(getResources().getIdentifier("fbAppId", "string",  getPackageName())));
            } else {
                app.setToken(getString(getResources().getIdentifier("fbAppId", "string",  getPackageName())));
            }
        }


        // Changes the resource configuration before super.onCreate, so resources this activity
        // loads afterwards resolve in Spanish.
        if (appId == 4) {
            //Force Spanish localization
            Configuration conf = new Configuration(getResources().getConfiguration());
            conf.locale = new Locale("es");
            getResources().updateConfiguration(conf, getResources().getDisplayMetrics());
        }

        super.onCreate(savedInstanceState);

        // Channels exist only from API 26. Creating a channel with an existing id on a later
        // onCreate does not add a second one.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getString(StringRes.default_notification_channel_id);
            String channelName = getString(StringRes.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName,
                    NotificationManager.IMPORTANCE_LOW));
        }

        // If we have notification message
        if (getIntent().getStringExtra("TITLE_MSG") != null && getIntent().getStringExtra("MESSAGE") != null) {
            // The dialog is shown only when both TITLE_MSG and MESSAGE are present. Its single
            // button just closes it.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getIntent().getStringExtra("MESSAGE"))
                    .setTitle(getIntent().getStringExtra("TITLE_MSG"))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("Cerrar", null);

            AlertDialog dialog = builder.create();
            dialog.show();
        }

        navigationView = findViewById(this.getResources().getIdentifier("nav_view", "id",  this.getPackageName()));
        navigationView.setNavigationItemSelectedListener(this);
        // Home is selected only on a fresh start; a recreated activity keeps its restored state.
        // performIdentifierAction dispatches to onNavigationItemSelected, and the first menu entry
        // is then checked by hand.
        if (savedInstanceState == null)
        {
            (navigationView).getMenu().performIdentifierAction(this.getResources().getIdentifier("nav_home", "id",  this.getPackageName()), 0); //select first item in drawer
            navigationView.getMenu().getItem(0).setChecked(true);   //check it
        }


        session = new PreferencesManager(this);

        // NFC is set up only for appID 1 and only when the device has an adapter. Handling the
        // launch intent here means a tag that started the app is processed at once.
        if (appId == 1) {
            mAdapter = NfcAdapter.getDefaultAdapter(this);

            if (mAdapter != null) {
                mAdapter.isEnabled();
                mPendingIntent = PendingIntent.getActivity(this, 0,
                        new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP), 0);
                handleNfcIntent(getIntent());
            }

        }

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // The header is inflated and added in code. Every view id is looked up by name at run
        // time.
        View headerView = layoutInflater.inflate(this.getResources().getIdentifier("nav_header", "layout",  this.getPackageName()), null);
        this.navigationView.addHeaderView(headerView);
        headerLayout = headerView.findViewById(this.getResources().getIdentifier("navHeaderLayout", "id", this.getPackageName()));
        headerLayout.setBackgroundResource(this.getResources().getIdentifier("material_background", "drawable", this.getPackageName()));
        imageView = headerView.findViewById(this.getResources().getIdentifier("circle_image", "id", this.getPackageName()));
        usernameTxt = headerView.findViewById(this.getResources().getIdentifier("username", "id", this.getPackageName()));
        emailTxt = headerView.findViewById(this.getResources().getIdentifier("email", "id", this.getPackageName()));
        // Login or profile is chosen from the session state at click time, not at inflation.
        headerLayout.setOnClickListener(v -> {
            if (!session.isAuthenticated()) {
                startActivity(new Intent(MainActivity.this, _activityLogin));
            } else {
                startActivity(new Intent(MainActivity.this, _activityPerfil));
            }
        });

        // Get an instance of the Favorites Manager class
        new FavoritesManager(this);
        // One toast is reused for every back press, so repeated presses update it rather than
        // stacking new ones. It is cancelled in onPause.
        toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);
        _menu = navigationView.getMenu();
    }


    @Override
    public void onNewIntent(Intent intent) {
        // Tags delivered to an already-running instance go through the same handling as the launch
        // intent.
        handleNfcIntent(intent);
        super.onNewIntent(intent);
    }


    @Override
    public void onPause() {
        super.onPause();
        toast.cancel();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 159:
                if (grantResults.length > 0) {
                    int grantResult = grantResults[0];
                }
                break;
        }
    }


    @Override
    public void onResume() {

        super.onResume();
        updateProfileHeader();

        // Each resume records a sync date. When the current time is past the stored
        // expirationNoAdsYear timestamp, the hourly premium is cleared, a notice is shown and ads
        // are turned back on. Example: an expiry one minute ago clears it; an expiry an hour ahead
        // leaves it alone.
        if (session.isPremiumByHours()) {
            session.setSyncDate(new Date(System.currentTimeMillis()));

            Calendar cal = Calendar.getInstance();
            Calendar calNow = Calendar.getInstance();

            cal.setTimeInMillis(session.getExpirationNoAdsYear());

            if (calNow.getTimeInMillis() > cal.getTimeInMillis()) {
                session.clearPremiumByHours();
                Toast.makeText(this, getText(StringRes.adsTimeExpired), Toast.LENGTH_LONG).show();
                ((App) getApplicationContext()).setShowAds(true);
            }
        }

        // For appID 1, when a token exists and ads are hidden, the first menu item is sent through
        // the selection handler again.
        if (appId == 1) {

            if (mAdapter != null) {
                mAdapter.isEnabled();
            }

            if (((App)getApplication()).getToken() != null && !((App)getApplication()).isShowAds()) {
                onNavigationItemSelected(getMenu().getItem(0));
            }

        }
    }

    /**
     * Called with the screen's toolbar. syncState matches the toggle icon to the drawer's current
     * open or closed state.
     */
    public void setupDrawer(Toolbar toolbar)
    {
        setSupportActionBar(toolbar);

        // Setup drawer view
        DrawerLayout drawerLayout = findViewById(this.getResources().getIdentifier("drawer_layout", "id",  this.getPackageName()));

        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, StringRes.openDrawer, StringRes.closeDrawer);

        // Tie DrawerLayout events to the ActionBarToggle
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    public Menu getMenu(){return _menu;}
    public void setHomeClass(final Class<?> activity)
    {
        _activityHome = activity;
    }

    /**
     * Returning true makes NavigationView show the item as selected; no navigation happens in this
     * method.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return true;
    }


}
