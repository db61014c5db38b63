/*
 * Point on a route with a name, an address, a LatLng, an index and a float distance, all fixed at
 * construction. It is Parcelable, so lists of waypoints can pass between components. ProgressTrack
 * reads the distance as the distance from the route's start and puts a pin on waypoints whose
 * index is 6.
 */
package com.ixrivik.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public class Waypoint implements Parcelable
{
    private String name;
    private String address;
    private LatLng location;
    private int index;
    private float distance;

    public Waypoint(String name, String address, LatLng location, int index, float distance) {
        this.name = name;
        this.address = address;
        this.location = location;
        this.index = index;
        this.distance = distance;
    }

    public float getDistance() {
        return distance;
    }

    public LatLng getLocation() {
        return location;
    }

    public int getIndex() {
        return index;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(address);
        out.writeParcelable(location, flags);
        out.writeInt(index);
        out.writeFloat(distance);
    }

    public static final Parcelable.Creator<Waypoint> CREATOR
            = new Parcelable.Creator<Waypoint>() {
        @Override
        public Waypoint createFromParcel(Parcel in) {
            return new Waypoint(in);
        }

        @Override
        public Waypoint[] newArray(int size) {
            return new Waypoint[size];
        }
    };

    protected Waypoint(Parcel in) {
        name = in.readString();
        address = in.readString();
        // LatLng is read with its own class loader so the parcelled map type can be recreated.
        location = (LatLng) in.readParcelable(LatLng.class.getClassLoader());
        index = in.readInt();
        distance = in.readFloat();
    }
}
