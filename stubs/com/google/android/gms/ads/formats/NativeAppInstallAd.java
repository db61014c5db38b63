/*
 * Stand-in for the AdMob SDK's (pre-20) app install native ad: its assets.
 */
package com.google.android.gms.ads.formats;

public abstract class NativeAppInstallAd extends NativeAd {

    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract NativeAd.Image getIcon();

    public abstract CharSequence getStore();

    public abstract Double getStarRating();
}
