/*
 * Settings screen that hosts SettingsFragment and returns RESULT_OK with its launch intent when
 * left by back or the toolbar's up button. Before super.onCreate it runs the same token and ad
 * setup as the main screen. It passes the preference XML resource, appID, code and name to the
 * fragment as arguments, so setPrefXml and setCodeAndName only take effect if called before
 * onCreate builds that bundle. The fragment wires a login item, a premium item for appIDs 1, 2, 3
 * and 5, and an image pack item for appID 1. ImageDownloadTask downloads a zip file into app
 * storage while showing a progress dialog, replaces the PNG files there with the zip's contents,
 * and records the date.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.ixrivik.application.IxrivikApp;
import com.ixrivik.objects.PreferencesManager;

import app.application.App;
import app.base.BaseAnalyticsActivity;
import app.helpers.AdRateHelper;
import app.helpers.AppUtils;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class SettingsActivity extends BaseAnalyticsActivity {

    /**
     * Left at 0 unless setPrefXml runs before onCreate.
     */
    private int prefXmlRes;
    /**
     * appId comes from the appID resource. code and name are only forwarded as fragment arguments.
     */
    private int appId, code;
    private String name;

    /**
     * Leaving with back sends the caller RESULT_OK and the original intent, the same as the
     * toolbar's up button.
     */
    @Override
    public void onBackPressed()
    {
        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        appId = getResources().getInteger(getResources().getIdentifier("appID", "integer", getPackageName()));
        if (((IxrivikApp)getApplication()).getToken() == null) {
            App app = ((IxrivikApp) getApplication());
            if (appId != 4) {
                app.setUserData(getString(getResources().getIdentifier("admobBannerNative", "string", getPackageName())),
                        getString(getResources().getIdentifier("admobAppId", "string", getPackageName())), AppUtils.getAdIcons(this, appId), AppUtils.getAdPackages(this, appId), getString(getResources().getIdentifier("fbAppId", "string", getPackageName())));
            } else {
                app.setToken(getString(getResources().getIdentifier("fbAppId", "string", getPackageName())));
            }
        }

        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.preference_layout);

        AppUtils.applyTransition(this, getApplicationContext());

        final Toolbar toolbar = findViewById(ResourceIds.toolbar);
        setSupportActionBar(toolbar);

        // Not null here because setSupportActionBar was just given the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK, getIntent());
                finish();
            }
        });

        // A framework PreferenceFragment, so it goes through the platform getFragmentManager
        // rather than the support manager.
        PreferenceFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putInt("PREF_XML", prefXmlRes);
        args.putInt("APP_ID", appId);
        args.putInt("CODE", code);
        args.putString("NAME", name);
        fragment.setArguments(args);
        getFragmentManager().beginTransaction().replace(ResourceIds.frmPreferences, fragment).commit();

        setScreenName(this,"Preferences");
    }

    public void setPrefXml(int prefXml)
    {
        this.prefXmlRes = prefXml;
    }

    public void setCodeAndName(int code, String name)
    {
        this.code = code;
        this.name = name;
    }

    /**
     * Takes the URL as its first argument and returns 1 for a complete download or 0 otherwise.
     * Progress is published as a percentage string.
     */
    static class ImageDownloadTask extends AsyncTask<String, String, Integer> {

        /**
         * Created in onPreExecute, then updated in onProgressUpdate and cancelled in
         * onPostExecute.
         */
        private ProgressDialog progressDialog;
        private Context context;
        private Preference preference;

        public ImageDownloadTask(Context context, Preference preference)
        {
            this.context = context;
            this.preference = preference;
        }

        /**
         * Walks dir recursively in sorted order and collects files whose names end in lowercase
         * ".png", including those in subdirectories.
         */
        private List<File> listPngFiles(File dir) {
            List<File> pngFile = new ArrayList<>();
            File[] children = dir.listFiles();
            Arrays.sort(children);
            if (children != null) {
                for (File child : children) {
                    if (child.isDirectory())
                        pngFile.addAll(listPngFiles(child));
                    else if (child.getName().endsWith(".png"))
                        pngFile.add(child);
                }
            }
            return pngFile;
        }

        @Override
        protected Integer doInBackground(String... url) {

            // Stays 0 when there is no connection or when the download throws.
            int result = 0;
            AdRateHelper helper = new AdRateHelper(context);

            // The network work runs only when AdRateHelper reports a connection.
            if (helper.connected)
            {
                try {
                    URL downloadUrl = new URL(url[0]);
                    URLConnection connection = downloadUrl.openConnection();
                    // Connecting and reading each fail after 5 seconds.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.connect();

                    // this will be useful so that you can show a tipical 0-100% progress bar
                    int fileLength = connection.getContentLength();
                    Log.d("ANDRO_ASYNC", "Lenght of file: " + fileLength);

                    // download the file, over the connection that carries the timeouts; both
                    // streams are closed on error too
                    try (InputStream input = new BufferedInputStream(connection.getInputStream());
                         OutputStream output = new FileOutputStream(context.getFilesDir().getAbsolutePath() + File.separator + "images.zip")) {

                        byte data[] = new byte[1024];

                        long total = 0;
                        int status = 1;
                        int count;

                        while ((count = input.read(data)) != -1) {
                            // an empty read marks the download as failed
                            if (count == 0) {
                                status = 0;
                                continue;
                            }
                            total += count;
                            // publishing the progress....
                            publishProgress("" + (int) ((total * 100) / fileLength));
                            output.write(data, 0, count);
                        }

                        output.flush();
                        // The status is copied only after the loop and flush finish, so an
                        // exception leaves the result at 0.
                        result = status;
                    }
                } catch (Exception e) {
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The dialog closes whatever the result.
            progressDialog.cancel();

            if (result == 0)
            {
                Toast.makeText(context, StringRes.checkNetwork, Toast.LENGTH_SHORT).show();
            }
            else
            {
                String initialPath = context.getFilesDir().getAbsolutePath();
                File dir = new File(initialPath);
                File zipFile = new File(initialPath + File.separator + "images.zip");
                // The old PNG files are removed before unzipping, so the files directory then
                // holds only the new set. If unzip throws, the deleted files stay deleted and
                // neither the flag nor the date is written.
                if (zipFile.exists()) {
                    Date currentDate = new Date();
                    // A 12-hour time with an AM/PM marker, used for both the stored value and the
                    // summary.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd h:mm:ss a");

                    try {
                        for (File pngFile : listPngFiles(dir))
                        {
                            pngFile.delete();
                        }

                        AppUtils.unzip(zipFile, dir);
                        zipFile.delete();

                        SharedPreferences.Editor editor = PreferenceManager
                                .getDefaultSharedPreferences(context).edit();
                        editor.putBoolean("isImages", true);
                        editor.putString("imagesDate", df.format(currentDate));
                        editor.commit();
                        preference.setSummary(df.format(currentDate));

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        @Override
        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
            // Converts the published percentage string back to an int for the 0-100 bar.
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            final Bundle bundle = new Bundle();
            bundle.putString("file_name", "mapas.zip");
            logEvent(context,"download_file", bundle);
            //Create a new progress dialog
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(StringRes.stops_downloading_images) + "...");
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            // The user cannot dismiss it, so it stays up until onPostExecute.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        }
    }

    /**
     * Reads its setup from the arguments the activity passes in. Each state check reads default
     * SharedPreferences under a preference's key.
     */
    public static class SettingsFragment extends PreferenceFragment {

        private Preference loginPref, imagesPref, premiumPref;
        private Class<?> profileClass;
        private int appId;

        /**
         * loginPref supplies only the context here, so it must be found before this is called.
         */
        private String getImagesDate() {
            return PreferenceManager.getDefaultSharedPreferences(loginPref.getContext()).getString("imagesDate", "");
        }

        private boolean isLoggedIn() {
            return PreferenceManager.getDefaultSharedPreferences(loginPref.getContext()).getBoolean(loginPref.getKey(), false);
        }

        /**
         * Uses loginPref's context but imagesPref's key, and imagesPref is found only for appID 1.
         */
        private boolean isImagesEnabled() {
            return PreferenceManager.getDefaultSharedPreferences(loginPref.getContext()).getBoolean(imagesPref.getKey(), false);
        }

        private boolean hasPremiumByHours() {
            return PreferenceManager.getDefaultSharedPreferences(premiumPref.getContext()).getBoolean("isPremiumByHours", false);
        }

        private boolean isPremiumPurchased() {
            return PreferenceManager.getDefaultSharedPreferences(premiumPref.getContext()).getBoolean(premiumPref.getKey(), false);
        }

        private void updateImagesSummary() {
            if (isImagesEnabled()) {
                imagesPref.setSummary(getImagesDate());
            } else {
                imagesPref.setSummary("");
            }
         }

        private void updateLoginSummary() {
            if (isLoggedIn()) {
                loginPref.setTitle(StringRes.userProfile);
                loginPref.setSummary("");
            } else {
                loginPref.setTitle(StringRes.sign_in);
                loginPref.setSummary(StringRes.login);
            }
        }

        private void updatePremiumSummary() {
            // Example: a stored expirationNoAdsYear of 0 formats as the epoch date. Otherwise the
            // summary is the noAdsUntil text, a space, and the date in the "MMM dd, yyyy" pattern.
            if (isPremiumPurchased() || hasPremiumByHours()) {
                Date date = new Date(PreferenceManager.getDefaultSharedPreferences(loginPref.getContext()).getLong("expirationNoAdsYear", 0));
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
                premiumPref.setSummary(getString(StringRes.noAdsUntil) + " " + sdf.format(date));
            } else {
                premiumPref.setSummary(StringRes.deleteAdsYear);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Login (451) and premium (452) results refresh the summaries whatever the result
            // code. A profile result (453) refreshes them only on RESULT_OK. The premium summary
            // is skipped for appID 4.
            if (requestCode == 451 || requestCode == 452) {
                updateLoginSummary();
                if (appId != 4) updatePremiumSummary();
            } else if (resultCode == Activity.RESULT_OK && requestCode == 453)
            {
                updateLoginSummary();
                if (appId != 4) updatePremiumSummary();
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            int prefXml = getArguments().getInt("PREF_XML");
            appId = getArguments().getInt("APP_ID");
            getArguments().getInt("CODE");
            getArguments().getString("NAME");

            addPreferencesFromResource(prefXml);

            try {
                // Left null when the class is not present, which makes a signed-in click on the
                // login item do nothing.
                profileClass = Class.forName("com.ixrivik.base.activity.NewBaseIxrivikProfile");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }

            // -------------------
            // Login preferences
            // -------------------
            loginPref = findPreference("isAuthenticated");

            loginPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // A signed-in user opens the profile screen (453). Otherwise the intent
                    // declared on the preference starts sign-in (451).
                    if (isLoggedIn()) {
                        if (profileClass != null) {
                            final Intent intent = new Intent(getActivity(), profileClass);
                            startActivityForResult(intent, 453);
                        }
                    } else {
                        startActivityForResult(preference.getIntent(), 451);
                    }
                    return true;
                }
            });

            updateLoginSummary();

            // -------------------
            // Premium preferences
            // -------------------
            if (appId == 1 || appId == 2 || appId == 3 || appId == 5)
            {
                // Premium item summary
                premiumPref = findPreference("isPremium");

                premiumPref.setOnPreferenceClickListener(preference -> {
                    // An owner gets a toast; anyone else starts the purchase intent declared on
                    // the preference with request 452.
                    if (isPremiumPurchased()) {
                        Toast.makeText(preference.getContext(), app.res.StringRes.noAds, Toast.LENGTH_LONG).show();
                    } else {
                        startActivityForResult(preference.getIntent(), 452);
                    }
                    return true;
                });

                updatePremiumSummary();


                // Download images preference
                // -------------------
                // Images preferences
                // -------------------
                if (appId == 1)
                {
                    // The image pack item exists only for appID 1.
                    imagesPref = findPreference("isImages");

                    imagesPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {

                            final PreferencesManager prefs = new PreferencesManager(getActivity());

                            // Asks for confirmation first. The positive button starts the download
                            // from the link that PreferencesManager stores, and the negative
                            // button just closes the dialog.
                            new AlertDialog.Builder(getActivity())
                                    .setTitle(StringRes.preferences_download_sitp)
                                    .setMessage(StringRes.downloadMessage)
                                    .setPositiveButton(getString(StringRes.stops_download), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // The activity is the context here because the task
                                            // shows a dialog, and imagesPref is passed so its
                                            // summary can be updated after the download.
                                            ImageDownloadTask downloadTask = new ImageDownloadTask(getActivity(), imagesPref);
                                            downloadTask.execute(prefs.getLinkImages());
                                        }
                                    })
                                    .setNegativeButton(getString(StringRes.cancel), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                        }
                                    }).setIcon(android.R.drawable.ic_dialog_alert).show();

                            return true;
                        }
                    });

                    updateImagesSummary();
                }
            }
        }
    }
}
