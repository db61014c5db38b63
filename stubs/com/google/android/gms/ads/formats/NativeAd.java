/*
 * Stand-in for the AdMob SDK's (pre-20) native ad base class. The stand-in ad service serves no
 * native ad, so nothing creates one here.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
