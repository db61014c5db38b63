/*
 * Keeps a code, name and coordinates that are set once in the constructor and then only read, and
 * builds a Google Maps marker titled with the code and using the name as its snippet.
 */
package com.ixrivik.objects;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class Place3 {
    private String code;
    private String name;
    private double longitude;
    private double latitude;

    public Place3(int id, String code, String name, double latitude, double longitude){
        this.code = code;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * The marker goes at the point passed in, not at this object's latitude and longitude, so
     * callers must build that LatLng themselves; the icon is used as given.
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

    /** The point's kind, "1" to "6" (start, food, workshop, accessories, information, end): its code. */
    public String getType() {
        return code;
    }
}
