/*
 * Stand-in for the AdMob SDK (an ad service that cannot be had here; it serves no ad).
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
