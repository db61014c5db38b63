/*
 * Stand-in for Google Maps' Polyline (play-services-maps): a line the stand-in GoogleMap keeps until
 * it is removed or the map is cleared.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<Polyline> layer;
    private final List<LatLng> points;
    private final float width;
    private final int color;

    /** Made by the stand-in GoogleMap; {@code layer} is the map's list of lines. */
    public Polyline(PolylineOptions options, List<Polyline> layer) {
        this.layer = layer;
        this.points = new ArrayList<>(options.getPoints());
        this.width = options.getWidth();
        this.color = options.getColor();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public void remove() {
        layer.remove(this);
    }
}
