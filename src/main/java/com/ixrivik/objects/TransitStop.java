/*
 * Carries one transit stop's data: flags, name, code, type, counts, coordinates, origin and
 * destination locations, and a list of transport options. It can move between Android components
 * as a Parcelable, where writeToParcel and the Parcel constructor must handle the fields in one
 * fixed order. It can also go through Java serialization. Because Location is not Serializable,
 * origin and destination are transient, and writeObject and readObject carry them as marshalled
 * parcel bytes after the default fields.
 */
package com.ixrivik.objects;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class TransitStop implements Serializable, Parcelable {

    /**
     * The Parcelable framework calls CREATOR to rebuild instances through the Parcel constructor
     * and to allocate arrays of them.
     */
    public static final Creator<TransitStop> CREATOR = new Creator<TransitStop>() {
        @Override
        public TransitStop createFromParcel(Parcel in) {
            return new TransitStop(in);
        }

        @Override
        public TransitStop[] newArray(int size) {
            return new TransitStop[size];
        }
    };
    boolean enabled;
    boolean favorite;
    boolean selected;
    String name;
    String code;
    String type;
    int order;
    int id;
    int count;
    int total;
    /**
     * Transient, so default Java serialization skips it and the custom writeObject and readObject
     * move it instead.
     */
    transient Location origin;
    transient Location destination;
    String description;
    String address;
    ArrayList<TransportOption> stops;
    double startLatitude;
    double startLongitude;
    double latitude;
    double longitude;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * without the other shifts every later value. A flag byte counts as true when it holds any
     * non-zero value.
     */
    protected TransitStop(Parcel in) {
        enabled = in.readByte() != 0x00;
        favorite = in.readByte() != 0x00;
        selected = in.readByte() != 0x00;
        name = in.readString();
        code = in.readString();
        type = in.readString();
        order = in.readInt();
        id = in.readInt();
        count = in.readInt();
        total = in.readInt();
        origin = in.readParcelable(Location.class.getClassLoader());
        destination = in.readParcelable(Location.class.getClassLoader());
        description = in.readString();
        address = in.readString();
        // The TransportOption class loader lets the list's Parcelable elements be rebuilt.
        stops = in.readArrayList(TransportOption.class.getClassLoader());
        startLatitude = in.readDouble();
        startLongitude = in.readDouble();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public TransitStop() {
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setStops(ArrayList<TransportOption> stops) {
        this.stops = stops;
    }

    public void setDestination(Location destination) {
        this.destination = destination;
    }

    public void setOrigin(Location origin) {
        this.origin = origin;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStartLatitude(double startLatitude) {
        this.startLatitude = startLatitude;
    }

    public void setStartLongitude(double startLongitude) {
        this.startLongitude = startLongitude;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public int getId() {
        return this.id;
    }

    public int getOrder() {
        return order;
    }

    public ArrayList<TransportOption> getStops() {
        return stops;
    }

    public Location getDestination() {
        return destination;
    }

    public Location getOrigin() {
        return origin;
    }

    public String getDescription() {
        return description;
    }

    public double getStartLatitude() {
        return startLatitude;
    }

    public double getStartLongitude() {
        return startLongitude;
    }

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public int getTotal() {
        return total;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setName(String name) {
        this.name = name;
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

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Location is not Serializable, so Java serialization carries origin and destination in their
     * parcel form.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // The non-transient fields are written first, then one byte array; readObject must read
        // them back in that same order.
        out.defaultWriteObject();
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(origin, 0);
        parcel.writeParcelable(destination, 0);
        // Writing the marshalled bytes as a single array object lets readObject get their length
        // from the array.
        out.writeObject(parcel.marshall());
        parcel.recycle();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        byte[] bytes = (byte[]) in.readObject();
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the read position at the end of the data, so it is reset to the start
        // before the two locations are read in the order they were written.
        parcel.setDataPosition(0);
        origin = parcel.readParcelable(Location.class.getClassLoader());
        destination = parcel.readParcelable(Location.class.getClassLoader());
        parcel.recycle();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as one byte each, 0x01 or 0x00; for example enabled=true,
        // favorite=false, selected=true writes 01 00 01 ahead of name.
        dest.writeByte((byte) (enabled ? 0x01 : 0x00));
        dest.writeByte((byte) (favorite ? 0x01 : 0x00));
        dest.writeByte((byte) (selected ? 0x01 : 0x00));
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(type);
        dest.writeInt(order);
        dest.writeInt(id);
        dest.writeInt(count);
        dest.writeInt(total);
        // origin and destination are written here even though they are transient, because
        // transient affects only Java serialization; writeParcelable also records a null value so
        // it reads back as null.
        dest.writeParcelable(origin, flags);
        dest.writeParcelable(destination, flags);
        dest.writeString(description);
        dest.writeString(address);
        dest.writeList(stops);
        dest.writeDouble(startLatitude);
        dest.writeDouble(startLongitude);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
}
