/*
 * Resolves one theme attribute through a TypedArray and converts it to pixels.
 */
package app.helpers;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Reads the height of the action bar from the current theme.
 */
public class ActionBarHelper {

    /**
     * The theme's actionBarSize in pixels, or 0 when the theme sets none.
     */
    public static int getActionBarSize(Context context) {
        TypedArray values = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int size = values.getDimensionPixelSize(0, 0);
        // recycle returns the array to the system pool, so the value is read before this call and
        // never after it.
        values.recycle();
        return size;
    }
}
