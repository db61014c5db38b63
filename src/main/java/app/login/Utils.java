/*
 * Static helpers for the login screens: shrinking and Base64-encoding avatar images, hiding the
 * keyboard, checking for a usable network, matching email addresses and fetching a remote image as
 * Base64. Both image paths end in encodeBitmapToBase64, and an empty string is the failure value
 * they return when encoding or downloading hits a caught exception.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Fits the image inside 100x100 while keeping its aspect ratio, and leaves images already
     * within 100 on both sides unscaled. It returns JPEG at quality 80, Base64-encoded with the
     * default flags, which insert line breaks.
     */
    static String encodeBitmapToBase64(Bitmap image) {
        int sizeW = image.getWidth();
        int sizeH = image.getHeight();
        int scaledWidth;
        int scaledHeight;
        if (sizeW > 100 || sizeH > 100) {
            if (sizeW > sizeH) {
                scaledWidth = 100;
                // For 400x200, the height is 200*100/400 = 50, giving 100x50; at least 1 px.
                scaledHeight = Math.max(1, sizeH * scaledWidth / sizeW);

                image = Bitmap.createScaledBitmap(image, scaledWidth, scaledHeight, true);
            } else {
                // Taller or square images fix the height. For 200x400, the width is 200*100/400 =
                // 50, giving 50x100, and 300x300 becomes 100x100.
                scaledHeight = 100;
                scaledWidth = Math.max(1, sizeW * scaledHeight / sizeH);

                image = Bitmap.createScaledBitmap(image, scaledWidth, scaledHeight, true);
            }
        }
        ByteArrayOutputStream baos = null;
        // Stays empty if compression throws, and ProfileActivity treats an empty result as a
        // failed encoding.
        String imageEncoded = "";
        if (image != null) {
            try {
                baos = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] byteArrayImage = baos.toByteArray();
                imageEncoded = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return imageEncoded;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // Flag 0 hides the keyboard however it was opened.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns true only when the active network is connected and, on API 23 and later, also
     * reports both the internet and validated capabilities. Older versions rely on the connected
     * flag alone. Any exception, for example a missing permission, yields false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isConnected()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Network network = manager.getActiveNetwork();
                    NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
                    if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                    }
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    static Pattern emailPattern = Pattern.compile(
            "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
                    "\\@" +
                    "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                    "(" +
                    "\\." +
                    "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
                    ")+"
    );

    public static boolean isValidEmail(String email) {
        Matcher matcher = emailPattern.matcher(email);
        // matches() needs the whole string to fit, so leading or trailing spaces fail, and a null
        // email throws NullPointerException.
        return matcher.matches();
    }

    /**
     * Opens the URL, decodes the stream into a bitmap and encodes it. Any exception, including the
     * one raised when the stream does not decode to a bitmap, is logged and leaves the empty
     * string.
     */
    static String downloadImageAsBase64(String imageUrl) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        InputStream urlStream = null;
        String encodedImage = "";
        try {
            options.inJustDecodeBounds = true;
            URL url = new URL(imageUrl);
            urlStream = url.openConnection().getInputStream();
            // decode the image; encodeBitmapToBase64 scales it down
            Bitmap bitmap = BitmapFactory.decodeStream(urlStream);
            encodedImage = encodeBitmapToBase64(bitmap);

        } catch (Exception ee) {
            Log.e("Error", ee.getMessage());
            ee.printStackTrace();
        } finally {
            // The stream is closed whether or not decoding succeeded.
            if (urlStream != null) {
                try {
                    urlStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return encodedImage;
    }
}
