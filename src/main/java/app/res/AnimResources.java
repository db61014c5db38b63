/*
 * Exposes two animation ids from the generated R class under app.res, each tracking its R value at
 * every build.
 */
package app.res;

import com.ixrivik.rutasmetrodf.R;

/**
 * Aliases for the app's animation resource ids, each taking the id of the R.anim entry with the
 * same name.
 */
public final class AnimResources {

    public static final int anim_alpha_400 = R.anim.anim_alpha_400;
    public static final int bounce = R.anim.bounce;
}
