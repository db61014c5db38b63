/*
 * Stand-in for AdMob's mediation adapter class; the code only uses it as the key of the network
 * extras bundle in an AdRequest.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
