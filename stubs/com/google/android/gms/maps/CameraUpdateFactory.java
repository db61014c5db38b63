/*
 * Stand-in for Google Maps' CameraUpdateFactory (play-services-maps).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((current, map) -> CameraPosition.fromLatLngZoom(current.target, zoom));
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate((current, map) -> CameraPosition.fromLatLngZoom(latLng, current.zoom));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((current, map) -> CameraPosition.fromLatLngZoom(latLng, zoom));
    }

    /** Fits the bounds into the map view, less {@code padding} pixels on each side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // Before layout, this uses the screen size; the real map throws IllegalStateException when
        // its view has not been laid out.
        return new CameraUpdate((current, map) ->
                map.fit(bounds, map.viewWidth() - 2 * padding, map.viewHeight() - 2 * padding));
    }

    /** Fits the bounds into a width x height pixel area, less {@code padding} on each side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate((current, map) -> map.fit(bounds, width - 2 * padding, height - 2 * padding));
    }
}
