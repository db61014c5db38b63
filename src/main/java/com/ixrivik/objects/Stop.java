/*
 * Mutable stop record with an id, code, name, coordinates, a distance and an integer type, filled
 * through setters after the default constructor, and turned into a Google Maps marker titled with
 * the code and using the name as its snippet.
 */
package com.ixrivik.objects;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class Stop {
    private int id;
    private String code;
    private String name;
    private double longitude;
    private double latitude;
    /**
     * Set only from outside through setDistance; nothing here derives it from the coordinates.
     */
    private double distance;
    private int type;

    public String getName() {
        return name;
    }

    public double getDistance() {
        return distance;
    }

    public int getId() {
        return id;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Uses the point argument for the position, not the stored latitude and longitude, which stay
     * 0.0 until their setters run.
     */
    public MarkerOptions toMarkerOptions(LatLng point, BitmapDescriptor icon){
        MarkerOptions options = new MarkerOptions();
        options.position(point);
        options.title(code);
        options.snippet(name);
        options.icon(icon);

        return options;
    }

    public String getCode() {
        return code;
    }

    public int getType(){return type;}

    public void setName(String name) {
        this.name = name;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setType(int type) {
        this.type = type;
    }
}
