/*
 * Static and instance helpers that the screens share. Ad-free time lives in default shared
 * preferences under isPremiumByHours and expirationNoAdsYear, and grantNoAdsHours also switches
 * ads off in App at once. One static progress dialog serves all screens: showProgress replaces any
 * open one and dismissProgress closes it. fetchJsonArray and unzip block the calling thread.
 */
package app.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.firebase.FirebaseOptions;
import com.ixrivik.rutasmetrodf.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.application.App;
import app.res.AnimResources;
import app.res.ColorIds;

/**
 * Shared helpers of the screens: network state, dialogs, the ad-free hours, settings and small
 * device utilities.
 */
public class AppUtils {

    private static final String PREF_ALARM_SOUND = "alarmSound";
    /**
     * This is 3,600,000 ms, kept as a long so that hours times it is computed in long arithmetic.
     */
    private static final long HOUR_MILLIS = 60L * 60L * 1000L;

    /**
     * Because it is static, it keeps the last activity that showed it until dismissProgress clears
     * it.
     */
    private static ProgressDialog progressDialog;

    private final Context context;

    /**
     * Whether the device had a network connection when this object was built. Screens clear it
     * when a request fails.
     */
    public Boolean connected;

    public AppUtils(Context context) {
        this.context = context;
        // Sampled once here and never refreshed by this class.
        this.connected = isNetworkConnected(context);
    }

    /**
     * Explains that the location permission is off and offers the app's system settings, where
     * it can be granted even after a permanent denial.
     */
    public void showGpsDialog() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.gps_dialog_title)
                .setMessage(R.string.gps_dialog_message)
                .setPositiveButton(R.string.gps_dialog_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package: URI opens this app's own details page.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    /**
     * Asks the user to switch NFC on and offers the system's NFC settings.
     */
    public void showNfcDialog() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.nfc_dialog_title)
                .setMessage(R.string.nfc_dialog_message)
                .setPositiveButton(R.string.nfc_dialog_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network both count as disconnected, and isConnected also
        // excludes a network that is still connecting.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * GETs the url and parses the body as a JSON array. Returns null on any network, HTTP or
     * parse failure. Blocks, so it runs off the main thread.
     */
    public static JSONArray fetchJsonArray(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading get ten seconds each, so a stalled server ends in the catch.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200, even another 2xx such as 204, gives null before the body
            // is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            StringBuilder body = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so each line is rejoined with '\n'; JSON treats
                // that as whitespace, so the parse is unchanged.
                body.append(line).append('\n');
            }
            reader.close();
            return new JSONArray(body.toString());
        } catch (IOException | JSONException | RuntimeException e) {
            return null;
        } finally {
            // This runs on every return path, including the early null for a non-200 status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Removes ads for the given hours. A grant that has not expired yet is extended from its
     * expiry, otherwise the hours count from now. MainActivity turns ads back on once the
     * expiry has passed.
     */
    public static void grantNoAdsHours(Activity activity, int hours) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Example: an hours grant that ends in 2 hours plus a new 3-hour grant ends in 5 hours;
        // with no live hours grant, the result is now plus 3 hours.
        long now = System.currentTimeMillis();
        long expiration = prefs.getLong("expirationNoAdsYear", -1L);
        // Only a live hours grant is extended; when isPremiumByHours is false, any stored expiry
        // is replaced by now plus hours.
        long start = prefs.getBoolean("isPremiumByHours", false) && expiration > now ? expiration : now;
        prefs.edit()
                .putBoolean("isPremiumByHours", true)
                .putLong("expirationNoAdsYear", start + hours * HOUR_MILLIS)
                .apply();
        ((App) activity.getApplication()).setShowAds(false);
        Toast.makeText(activity, activity.getString(R.string.ads_hours_granted, hours), Toast.LENGTH_LONG).show();
    }

    /**
     * The options of the separate Firebase project that appId 1 keeps its accounts in. Its ids are
     * not part of this source: the placeholders must be replaced for that build.
     */
    public static FirebaseOptions createFirebaseOptions() {
        return new FirebaseOptions.Builder()
                .setApiKey("CUSTOM_FIREBASE_API_KEY")
                .setApplicationId("CUSTOM_FIREBASE_APPLICATION_ID")
                .setProjectId("CUSTOM_FIREBASE_PROJECT_ID")
                .build();
    }

    /**
     * Drawable ids of the promoted apps, in the order of getAdPackages.
     */
    public static Integer[] getAdIcons(Context context, int appId) {
        return new Integer[]{R.drawable.ad_full_personal, R.drawable.ad_full_taximetro,
                R.drawable.ad_full_embarazo, R.drawable.ad_full_rosario};
    }

    /**
     * Store package names of the promoted apps, in the order of getAdIcons.
     */
    public static String[] getAdPackages(Context context, int appId) {
        return new String[]{"PERSONAL_TRAINER_APP_ID", "TAXIMETER_APP_ID", "PREGNANCY_APP_ID", "HOME_WORKOUT_APP_ID"};
    }

    /**
     * The app's version code, also the version of its bundled route database; 0 if unknown.
     */
    public static int getVersionCode(Context context) {
        try {
            // NameNotFoundException maps to 0, so a caller comparing versions sees the lowest
            // possible value.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static int getColorAccent(Context context) {
        return ContextCompat.getColor(context, ColorIds.accentColor);
    }

    /**
     * Fades the new screen in.
     */
    public static void applyTransition(Activity activity, Context context) {
        // Only the enter animation is set, and 0 means the leaving screen has no animation.
        activity.overridePendingTransition(AnimResources.anim_alpha_400, 0);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token, so nothing is done.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Whether the trip alarms play a sound; on until the user turns it off.
     */
    public static boolean isAlarmSoundEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_ALARM_SOUND, true);
    }

    public static void setAlarmSound(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_ALARM_SOUND, enabled).apply();
    }

    /**
     * Ten to thirteen digits, with an optional leading "+".
     */
    public static boolean isValidPhone(String phone) {
        // matches needs the whole string: "+5215512345678" passes with 13 digits, while "55 1234
        // 5678" fails on the spaces.
        return phone != null && phone.matches("\\+?[0-9]{10,13}");
    }

    /**
     * A fresh id for a view built in code.
     */
    public static int nextRequestCode() {
        // generateViewId returns ids that do not clash with the ids in R, so they can be used with
        // setId.
        return View.generateViewId();
    }

    /**
     * Shows one shared progress dialog with the message until dismissProgress.
     */
    public static void showProgress(Activity activity, String message, boolean cancelable) {
        // The old dialog is closed first, so the static field only ever holds one.
        dismissProgress();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public static void dismissProgress() {
        if (progressDialog != null) {
            // isShowing guards against dismissing a dialog that is already closed, for instance by
            // the user when it is cancelable.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The field is cleared in any case, so the activity the dialog was built on is no
            // longer referenced.
            progressDialog = null;
        }
    }

    /**
     * Extracts every entry of the zip file into dir, creating folders as needed.
     */
    public static void unzip(File zip, File dir) throws IOException {
        ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Each entry name is resolved under dir as it stands, so "a/b.txt" becomes
                // dir/a/b.txt.
                File target = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Entries may come without their folder entries, so the parent folders are made
                // here.
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    int count;
                    // read returns -1 at the end of the current entry, not the whole zip, and
                    // getNextEntry then moves on.
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    // Each output file is closed before the next entry, even if a write fails.
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }
}
