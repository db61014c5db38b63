/*
 * Stand-in for the AdMob SDK's AdListener (ad load and close callbacks); the stand-in ad service
 * serves no ad, so only onAdFailedToLoad is ever called by it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
