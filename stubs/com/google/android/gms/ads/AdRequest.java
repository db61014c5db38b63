/*
 * Stand-in for the AdMob SDK's AdRequest: one ad request; the stand-in ad service reads none of
 * its network extras.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
