/*
 * Shows a web page in a WebView under a progress overlay. When the connectivity check fails, it
 * shows a network message and never creates the WebView. Otherwise it loads the configured URL,
 * hides the overlay whenever a page finishes, and keeps every clicked link inside the same
 * WebView.
 */
package app.bus.fragments;

import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.res.ColorIds;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.helpers.AdRateHelper;

public class NewsWebFragment extends Fragment {
    private ProgressBar progressBar;
    private TextView progressText;
    private RelativeLayout progressLayout;
    private WebView webView;

    /**
     * webView is assigned only in onCreateView's connected branch, so this works only after that
     * branch has run.
     */
    public void loadPage(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.tab_fragment_civico_news, container, false);

        progressBar = rootView.findViewById(ResourceIds.progressBar);
        // Tints the indeterminate spinner with the primary color.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(ColorIds.primaryColor), PorterDuff.Mode.MULTIPLY);
        progressLayout = rootView.findViewById(ResourceIds.lytProgress);
        progressText = rootView.findViewById(ResourceIds.TextProgress);

        // The overlay stays visible until onPageFinished hides it.
        progressLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText(getResources().getString(StringRes.charge_page_civico));

        //validar conexion
        boolean net = (new AdRateHelper(getActivity())).connected;

        // When offline, only the spinner is hidden, and the text switches to the network message.
        if (! net) {
            progressBar.setVisibility(View.GONE);
            progressText.setText(StringRes.checkNetwork);
        } else {
            String url = getResources().getString(StringRes.url_civico);
            webView = rootView.findViewById(ResourceIds.webView);

            // Enables JavaScript and pinch zoom for the loaded site.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setSupportZoom(true);

            loadPage(url);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Runs after every page load, including links followed later.
                    progressLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    progressText.setVisibility(View.GONE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Uri uri = Uri.parse(url);
                    webView.loadUrl(uri.toString());
                    return true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
                {
                    Uri uri = request.getUrl();
                    webView.loadUrl(uri.toString());
                    return true;
                }
            });
        }

        return rootView;
    }
}
