/*
 * Resolves one map image in three tiers and shows it under a toolbar with a banner. The first tier
 * is a PNG file in the app's internal files folder. The second is a bundled drawable found by
 * name. The last is the fixed card_mapa image. The up arrow closes the screen.
 */
package com.ixrivik.base.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.ixrivik.rutasmetrodf.R;

import app.base.BaseAnalyticsActivity;
import app.res.ResourceIds;

import java.io.File;

/**
 * Shows the system map image named by the IMAGE_ID extra ("0" to "3" for the systems, "ciclovia"
 * for the bike lanes). The images are the *.png files that the settings' image download unzips
 * into the app's files folder; while one is missing, the app's own system_map_<IMAGE_ID> image stands in.
 */
public class BaseIxrivikBrowser extends BaseAnalyticsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser);

        Toolbar toolbar = findViewById(ResourceIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.home_system_map));

        String imageId = getIntent().getStringExtra("IMAGE_ID");
        // A missing extra falls back to "0", so the file and drawable names below are never built
        // from null.
        if (imageId == null) imageId = "0";
        ImageView image = findViewById(R.id.imgSystemMap);
        File file = new File(getFilesDir(), imageId + ".png");
        // decodeFile returns null for a file it cannot decode, so a damaged file falls through to
        // the bundled image just like an absent one.
        Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        } else {
            // getIdentifier returns 0 when no drawable has that name; for example, an IMAGE_ID of
            // "7" looks up system_map_7 and, finding none, shows card_mapa.
            int shipped = getResources().getIdentifier("system_map_" + imageId, "drawable", getPackageName());
            image.setImageResource(shipped != 0 ? shipped : R.drawable.card_mapa);
        }

        setScreenName(this, "Browser");
        showBanner((LinearLayout) findViewById(ResourceIds.mainLayout));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home; finishing returns to whichever
        // screen started this one rather than to a fixed parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
