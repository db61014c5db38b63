/*
 * Stand-in for Google Play services' Api (play-services-base, needs the Play services app): names
 * an API that a GoogleApiClient is built with.
 */
package com.google.android.gms.common.api;

public final class Api<O> {

    public Api(String name) {
    }
}
