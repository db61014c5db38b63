/*
 * Holds a named place with an address and coordinates. It converts the place to a map LatLng or an
 * Android Location, and serializes it to a flat JSON object that the string constructor parses
 * back.
 */
package com.ixrivik.objects;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Place2 implements Serializable {
    private String name;
    private String address;
    private double latitude;
    private double longitude;

    public Place2(String name, String address, double latitude, double longitude) {
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Compares coordinates with exact double equality, so positions that differ even slightly in
     * any digit do not count as the same place.
     */
    public boolean isAt(LatLng pos){
        return this.latitude == pos.latitude && this.longitude == pos.longitude;
    }

    public String getAddress() {
        return address;
    }

    public LatLng toLatLng(){
        return new LatLng(latitude,longitude);
    }

    public double getLatitude() {
        return latitude;
    }

    public Location toLocation(){
        // The provider string is only a label. The returned Location carries just the latitude and
        // longitude copied from this place.
        Location holder = new Location("LOC_PLACE");
        holder.setLatitude(latitude);
        holder.setLongitude(longitude);
        return holder;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String toJson(){
        // JSONObject.quote escapes the name and address strings. The coordinates are appended as
        // plain numbers, so a latitude of 12.5 is written as 12.5.
        String json = "{\"name\":" + JSONObject.quote(name) + ",";
        json += "\"address\":" + JSONObject.quote(address) + ",";
        json += "\"latitude\":" + String.valueOf(latitude) + ",";
        json += "\"longitude\":" + String.valueOf(longitude);
        json += "}";
        return json;
    }

    /**
     * Reads the keys written by toJson. If a key is missing or unconvertible, the JSONException is
     * caught and printed, and the fields not yet assigned keep their defaults: null strings and
     * 0.0 coordinates.
     */
    public Place2(String jsonObject){
        try {
            JSONObject json = new JSONObject(jsonObject);
            this.name = json.getString("name");
            this.address = json.getString("address");
            this.latitude = json.getDouble("latitude");
            this.longitude = json.getDouble("longitude");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
