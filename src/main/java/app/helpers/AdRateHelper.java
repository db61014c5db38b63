/*
 * Builds the views a screen shows in its ad slot: a randomly chosen promo image linking to a store
 * page, or an unloaded smart banner. It also builds a feedback e-mail intent and converts dp to
 * pixels. connected is sampled once in the constructor and does not follow later network changes.
 */
package app.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ixrivik.rutasmetrodf.R;

import java.util.Random;

import app.application.App;

/**
 * Network state, the in-house promo image shown in place of a banner, and small screen helpers.
 */
public class AdRateHelper {

    private final Context context;

    /**
     * Whether the device had a network connection when this helper was built.
     */
    public boolean connected;

    public AdRateHelper(Context context) {
        this.context = context;
        this.connected = AppUtils.isNetworkConnected(context);
    }

    /**
     * An image of one of the app's promoted apps, picked at random; a tap opens its store page.
     * Without promo icons the image stays empty.
     */
    public ImageView createAdImage(App app) {
        ImageView image = new ImageView(context);
        // As tall as the smart banner it stands in for on a phone (50 dp).
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (50 * context.getResources().getDisplayMetrics().density)));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Integer[] icons = app.getAdIcons();
        final String[] packages = app.getAdPackages();
        if (icons == null || icons.length == 0) {
            return image;
        }
        // A new Random per call picks any index from 0 to icons.length - 1 with equal chance.
        final int index = new Random().nextInt(icons.length);
        image.setImageResource(icons[index]);
        // A click is wired only when packages has an entry at the same index; otherwise the image
        // shows but does nothing.
        if (packages != null && index < packages.length) {
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packages[index]));
                    // The context need not be an activity, so the intent asks for a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (android.content.ActivityNotFoundException e) {
                        // When no store app handles market:, the same intent is retried with the
                        // web page address. If nothing handles that either, the exception
                        // propagates.
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packages[index]));
                        context.startActivity(intent);
                    }
                }
            });
        }
        return image;
    }

    /**
     * A smart banner for the ad unit, not yet loaded.
     */
    public AdView createBannerAd(String adUnitId) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(adUnitId);
        return adView;
    }

    /**
     * An e-mail intent for feedback about this app; the user's e-mail, when known, goes in the body.
     */
    public static Intent createFeedbackIntent(Context context, String email) {
        // ACTION_SENDTO with a bare mailto: limits the choice to e-mail apps and leaves the
        // recipient empty.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_subject, context.getString(R.string.app_name)));
        if (email != null && !email.isEmpty()) {
            intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.feedback_body, email));
        }
        return intent;
    }

    /**
     * Finishes the activity with RESULT_OK.
     */
    public static void closeWithResult(Activity activity) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    public static int dpToPx(float dp, Context context) {
        // Rounds to the nearest pixel: 1.5 dp at density 1.5 is 2.25 and gives 2.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
