/*
 * Shows one help page in a WebView hosted by a fragment. onCreate repeats the status bar and ad
 * setup, reads the title, section and url extras, and replaces the container with a
 * HelpDetailFragment. The fragment keeps the url in a static field. Once the activity exists, the
 * fragment finds the WebView among the activity's views, applies the saved text zoom and loads the
 * page, handing links that contain "http" to an outside viewer. The WebView reference is a static
 * field of the activity, and onDestroy clears it.
 */
package com.ixrivik.base.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixrivik.application.IxrivikApp;

import app.application.App;
import app.base.BaseAnalyticsActivity;
import app.helpers.AppUtils;
import app.res.LayoutRes;
import app.res.ResourceIds;

public class HelpDetailActivity extends BaseAnalyticsActivity {

    /**
     * Written by the fragment in onActivityCreated and cleared in onDestroy.
     */
    private static WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int appId = getResources().getInteger(getResources().getIdentifier("appID", "integer", getPackageName()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(
                    getResources().getColor(getResources().getIdentifier("primaryDarkColor", "color", getPackageName())));
        }


        // Application object.
        App app = (IxrivikApp) getApplication();
        if (app.getToken() == null) {
            if (appId != 4) {
                app.setUserData(getString(getResources().getIdentifier("admobBannerNative", "string", getPackageName())), getString(getResources().getIdentifier("admobAppId", "string", getPackageName())),
                        AppUtils.getAdIcons(this, appId), AppUtils.getAdPackages(this, appId), getString(getResources().getIdentifier("fbAppId", "string", getPackageName())));
            } else {
                app.setToken(getString(getResources().getIdentifier("fbAppId", "string", getPackageName())));
            }
        }

        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_help_detail);

        Toolbar toolbar = findViewById(ResourceIds.toolbarhelp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation returns RESULT_OK with the same intent that started this screen, then
                // finishes.
                setResult(RESULT_OK, getIntent());
                finish();

            }
        });

        // The starting intent must carry extras. The title becomes the toolbar title and the url
        // goes to the fragment.
        String title = getIntent().getExtras().getString("title");
        String sectionLabel = getIntent().getExtras().getString("section");
        String url =getIntent().getExtras().getString("url");
        setTitle(title);

        Bundle args = new Bundle();
        args.putString("section_number", sectionLabel);

        Fragment fragment = HelpDetailFragment.newInstance(sectionLabel, 1,url);
        // setArguments replaces the bundle newInstance built, so the fragment ends up with the
        // section label string under section_number instead of the int 1.
        fragment.setArguments(args);


        FragmentManager mng = getSupportFragmentManager();
        FragmentTransaction transaction = mng.beginTransaction();
        transaction.replace(ResourceIds.containerfragment, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroy() {
        // Dropping the static reference keeps the field from holding this activity's WebView after
        // destruction.
        webView = null;
        super.onDestroy();
    }



    public static class HelpDetailFragment extends Fragment {

        /**
         * Static, so every fragment instance shares one url. A later newInstance call with a null
         * url leaves the previous value in place.
         */
        private static String url;

        public HelpDetailFragment() {
        }

        public static HelpDetailFragment newInstance(String sectionLabel, int sectionNumber, String url) {
            HelpDetailFragment fragment = new HelpDetailFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            if (url != null) {
                fragment.url = url;
            }
            fragment.setArguments(args);
            return fragment;
        }


        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // Looked up in the activity's view hierarchy, which is complete by the time
            // onActivityCreated runs.
            webView = (WebView) getActivity().findViewById(ResourceIds.webViewHome);


            if (url != null) {
                SharedPreferences sharedPreferences = PreferenceManager
                        .getDefaultSharedPreferences(getActivity());
                // The zoom preference is a percentage string with a default of "100".
                // Integer.valueOf turns "125" into a text zoom of 125; a non-numeric value would
                // throw NumberFormatException.
                String zoom = sharedPreferences.getString("zoom_list", "100");

                WebSettings webSettings = webView.getSettings();
                webSettings.setTextZoom(Integer.valueOf(zoom));
                webSettings.setJavaScriptEnabled(true);
                // With network loads blocked, the WebView fetches no network resources itself.
                webSettings.setBlockNetworkLoads(true);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        boolean openedOutside = false;
                        if (url.indexOf("http") >= 0) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                            openedOutside = true;
                        }
                        return openedOutside;
                    }
                });


                webView.loadUrl(url);
            }

            ((HelpDetailActivity) getActivity()).showBanner((LinearLayout) getView().findViewById(ResourceIds.lytFrgMain));
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflated without attaching, because the fragment manager adds the view to the
            // container.
            View rootView = inflater.inflate(LayoutRes.fragment_help_detail, container, false);

            return rootView;
        }



    }

}
