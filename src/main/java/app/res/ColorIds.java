/*
 * Exposes six color ids from the generated R class under app.res, so callers read them from this
 * class instead of from R.
 */
package app.res;

import com.ixrivik.rutasmetrodf.R;

/**
 * Aliases for the app's color resource ids, each taking the id of the R.color entry with the
 * same name.
 */
public final class ColorIds {

    public static final int accentColor = R.color.accentColor;
    public static final int bus_no_funcionando = R.color.bus_no_funcionando;
    /**
     * Each field name must match its R.color entry exactly, misspelling included, or the build
     * fails.
     */
    public static final int gray_ligth_color = R.color.gray_ligth_color;
    public static final int initCalc = R.color.initCalc;
    public static final int primaryColor = R.color.primaryColor;
    public static final int text_message_authenticate = R.color.text_message_authenticate;
}
