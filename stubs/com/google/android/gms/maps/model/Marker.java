/*
 * Stand-in for Google Maps' Marker (play-services-maps): a marker the stand-in GoogleMap keeps in its
 * list until it is removed or the map is cleared. One info window at a time is open on a map.
 */
package com.google.android.gms.maps.model;

import java.util.List;
import java.util.function.Consumer;

public final class Marker {

    /**
     * Markers compare by identity here, since equals is not overridden; the real Marker overrides
     * equals.
     */
    private final String id;
    private final List<Marker> layer;
    private final Consumer<Marker> infoWindowRenderer;
    private final LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private String snippet;
    private float zIndex;
    private Object tag;
    private boolean infoWindowShown;

    /**
     * Made by the stand-in GoogleMap: {@code layer} is the map's list of markers, and
     * {@code infoWindowRenderer} asks the map's InfoWindowAdapter for the window's view.
     */
    public Marker(String id, MarkerOptions options, List<Marker> layer, Consumer<Marker> infoWindowRenderer) {
        this.id = id;
        this.layer = layer;
        this.infoWindowRenderer = infoWindowRenderer;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** A marker is shown while it is on its map. */
    public boolean isVisible() {
        return layer.contains(this);
    }

    public void showInfoWindow() {
        if (!isVisible()) {
            return;
        }
        for (Marker other : layer) {
            other.infoWindowShown = false;
        }
        infoWindowShown = true;
        infoWindowRenderer.accept(this);
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        infoWindowShown = false;
        layer.remove(this);
    }

    @Override
    public String toString() {
        return "Marker{" + id + " " + position + " title=" + title + "}";
    }
}
