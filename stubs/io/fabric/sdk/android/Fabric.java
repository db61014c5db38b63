/*
 * Stand-in for Fabric's kit loader (crash reporting is a service that cannot be had here).
 * It only holds the kits it is given.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Object[] kits = new Object[0];

    public static void with(Context context, Object... kits) {
        Fabric.kits = kits;
    }
}
