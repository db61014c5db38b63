/*
 * Builds a one-screen promotion entirely from intent extras and reports the user's choice through
 * the activity result. onCreate checks the title first, then inflates the layout, colours the
 * background if COLOR is given, and skips the message and the image when their ids are 0. The
 * install button tries URL_1 and, if no activity can handle it, URL_2, then finishes with
 * RESULT_OK; the close button finishes with RESULT_CANCELED.
 */
package com.leosites.leositesbase_lib.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivik.rutasmetrodf.R;

/**
 * Full-screen promotion of another app, shown in place of a network interstitial. Extras: COLOR
 * ("#RRGGBB" background), TITLE_AD and MESSAGE_AD (string ids), IMAGE_ID_AD (drawable id), URL_1
 * (store link) and URL_2 (web link, used when no app opens URL_1). Without a title it closes at
 * once. Install returns RESULT_OK, close RESULT_CANCELED.
 */
public class BaseInterstitialAd extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // 0 is getIntExtra's default for an absent extra, and no resource has that id, so 0
        // doubles as the no-ad signal.
        int titleId = intent.getIntExtra("TITLE_AD", 0);
        if (titleId == 0) {
            // The activity closes before setContentView, so nothing is inflated and no result is
            // set, which leaves the Activity default of RESULT_CANCELED.
            finish();
            return;
        }
        setContentView(R.layout.base_interstitial_ad);
        String color = intent.getStringExtra("COLOR");
        if (color != null) {
            // COLOR must be a form Color.parseColor accepts, such as #RRGGBB.
            findViewById(R.id.interstitialRoot).setBackgroundColor(Color.parseColor(color));
        }
        ((TextView) findViewById(R.id.interstitialTitle)).setText(titleId);
        int messageId = intent.getIntExtra("MESSAGE_AD", 0);
        if (messageId != 0) {
            ((TextView) findViewById(R.id.interstitialMessage)).setText(messageId);
        }
        int imageId = intent.getIntExtra("IMAGE_ID_AD", 0);
        if (imageId != 0) {
            ((ImageView) findViewById(R.id.interstitialImage)).setImageResource(imageId);
        }
        findViewById(R.id.interstitialInstall).setOnClickListener(v -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("URL_1"))));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("URL_2"))));
            }
            // Set after whichever link opened, just before closing.
            setResult(RESULT_OK);
            finish();
        });
        findViewById(R.id.interstitialClose).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }
}
