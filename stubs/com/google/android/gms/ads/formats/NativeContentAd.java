/*
 * Stand-in for the AdMob SDK's (pre-20) content native ad: its assets.
 */
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeContentAd extends NativeAd {

    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract List<NativeAd.Image> getImages();
}
