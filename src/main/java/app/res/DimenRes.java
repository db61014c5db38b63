/*
 * Exposes two padding dimension ids from the generated R class under app.res, each tracking its R
 * value at every build.
 */
package app.res;

import com.ixrivik.rutasmetrodf.R;

/**
 * Aliases for the app's dimension resource ids, each taking the id of the R.dimen entry with the
 * same name.
 */
public final class DimenRes {

    public static final int defaultMiddlePadding = R.dimen.defaultMiddlePadding;
    public static final int defaultShortPadding = R.dimen.defaultShortPadding;
}
