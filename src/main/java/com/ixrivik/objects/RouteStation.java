/*
 * Immutable value for one stop, set once in the constructor and read through getters. The
 * constructor's agencyId parameter is stored as type and stationId as id, so getType returns the
 * agency string, not a number, and getId returns the station id.
 */
package com.ixrivik.objects;

/**
 * A listed stop of a line, with the agency of that line as its type ("METRO", "MB", ...).
 */
public class RouteStation {
    private double latitude;
    private double longitude;
    private String name;
    private String address;
    private String type;
    private int id;

    public RouteStation(double latitude, double longitude, String name, String address, String agencyId, int stationId) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.address = address;
        this.type = agencyId;
        this.id = stationId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getType() {
        return type;
    }

    public int getId() {
        return id;
    }
}
