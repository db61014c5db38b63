/*
 * Exposes two raw sound ids from the generated R class under app.res, each tracking its R value at
 * every build.
 */
package app.res;

import com.ixrivik.rutasmetrodf.R;

/**
 * Aliases for the app's raw sound resource ids, each taking the id of the R.raw entry with the
 * same name.
 */
public final class RawSounds {

    public static final int destino_transmisitp = R.raw.destino_transmisitp;
    public static final int transbordo_transmisitp = R.raw.transbordo_transmisitp;
}
