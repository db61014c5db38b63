/*
 * Holds one trip point with its id, code, name, address, coordinates, distance, duration, type,
 * zone and heading, and builds a Google Maps marker titled with the code and using the name as its
 * snippet.
 */
package com.ixrivik.objects;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class Trip {
    private int id;
    private String code;
    private String name;
    private String address;
    private double longitude;
    private double latitude;
    private double distance;
    private double duration;
    private int type;
    private int zone;
    /**
     * Stored exactly as given; nothing here limits it to a range.
     */
    private double heading;

    /**
     * Leaves strings null and numbers zero; address, distance, duration and zone have no setter,
     * so only the full constructor can fill them.
     */
    public Trip() { }

    public String getAddress() { return address; }

    public String getName() {
        return name;
    }

    public double getHeading(){ return heading; }

    public int getId() {
        return id;
    }

    public int getZone(){ return zone;}

    public double getLatitude() {
        return latitude;
    }

    public double getDistance(){ return distance; }

    public double getLongitude() {
        return longitude;
    }

    public double getDuration(){ return duration; }

    /**
     * The position comes from the point argument, not from this trip's own coordinates.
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

    public void setHeading(double heading) {
        this.heading = heading;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Latitude, longitude, distance and duration are four adjacent doubles, and latitude comes
     * before longitude, so arguments passed in the wrong order still compile and are stored
     * swapped without any error.
     */
    public Trip(int id, String code, String name, String address, int type, double latitude, double longitude, double distance, double duration, int zone, double heading){
        this.id = id;
        this.code = code;
        this.name = name;
        this.address = address;
        this.type = type;
        this.latitude = latitude;
        this.longitude = longitude;
        this.distance = distance;
        this.duration = duration;
        this.zone = zone;
        this.heading = heading;
    }
}
