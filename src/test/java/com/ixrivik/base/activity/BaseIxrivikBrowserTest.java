/*
 * Walks Home's system-map card through all four choices of its picker dialog and checks what
 * BaseIxrivikBrowser shows for each. Choices 0 to 2 must show a drawable that the app bundles.
 * Choice 3 first gets a PNG written to the files directory, which the browser must load instead.
 * Each browser is built from the intent Home started and is then closed through its up button.
 */
package com.ixrivik.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivik.rutasmetrodf.Home;
import com.ixrivik.rutasmetrodf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

/** System maps: Home's system-map card asks for a system and opens that system's map image. */
@RunWith(RobolectricTestRunner.class)
public class BaseIxrivikBrowserTest {

    @Test
    public void eachSystemOpensItsOwnImageAndBackCloses() throws Exception {
        // visible() attaches the window, so the RecyclerView lays out and its view holders exist.
        Home home = Robolectric.buildActivity(Home.class).setup().visible().get();
        // a downloaded image of the last system, 13 pixels wide, wins over the one the app ships
        try (FileOutputStream out = new FileOutputStream(home.getFilesDir() + "/3.png")) {
            // Written before any card is clicked, since the browser only reads the file when it is
            // created. A width of 13 sets this bitmap apart from any bundled image.
            Bitmap.createBitmap(13, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int[] shipped = {R.drawable.system_map_0, R.drawable.system_map_1, R.drawable.system_map_2};
        RecyclerView cards = home.findViewById(R.id.recyclerView);
        // Brings card 3 on screen and lets layout run; otherwise findViewHolderForAdapterPosition
        // could return null.
        cards.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        for (int system = 0; system < 4; system++) {
            cards.findViewHolderForAdapterPosition(3).itemView.performClick();   // "Mapa del sistema"
            AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            shadowOf(picker).clickOnItem(system);
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(BaseIxrivikBrowser.class.getName(), intent.getComponent().getClassName());
            // The system index travels as a string extra, from "0" to "3".
            assertEquals(String.valueOf(system), intent.getStringExtra("IMAGE_ID"));

            ActivityController<BaseIxrivikBrowser> browser = Robolectric.buildActivity(BaseIxrivikBrowser.class, intent).setup();
            ImageView image = browser.get().findViewById(R.id.imgSystemMap);
            // getCreatedFromResId tells which bundled drawable the image view was given.
            if (system < 3) assertEquals(shipped[system], shadowOf(image.getDrawable()).getCreatedFromResId());
            else assertEquals(13, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
            // The up (home) menu item must finish the browser.
            browser.get().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            assertTrue(browser.get().isFinishing());
        }
    }
}
