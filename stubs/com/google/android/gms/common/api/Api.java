/*
 * Stand-in for the Api of play-services-base: names a Google Play services API that a GoogleApiClient
 * is built with, and the kind of options it takes.
 */
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public interface ApiOptions {

        interface HasOptions extends ApiOptions {
        }

        interface NotRequiredOptions extends ApiOptions {
        }

        interface Optional extends HasOptions, NotRequiredOptions {
        }
    }
}
