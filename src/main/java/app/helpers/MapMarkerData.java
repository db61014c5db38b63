/*
 * Holds the data for one map marker: position, title, snippet, icon and an integer id, plus two
 * string fields, tag and markerId, that both start as "0". getMarkerOptions turns the stored
 * values into a new MarkerOptions on each call.
 */
package app.helpers;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapMarkerData {

    private LatLng position = null;
    private String title;
    private String snippet;
    private int id;
    /**
     * Id of the map marker drawn for this station ("0" while none is shown).
     */
    private String markerId = "0";
    private BitmapDescriptor icon;

    private String tag;

    /**
     * Only the id is set; position, title, snippet and icon stay null.
     */
    public MapMarkerData(int id) {
        this.id = id;
        this.tag = "0";
    }

    public MapMarkerData(LatLng position, String title, String snippet, BitmapDescriptor markerIcon, int id) {
        this.position = position;
        this.title = title;
        this.snippet = snippet;
        this.icon = markerIcon;
        this.id = id;
        this.tag = "0";
    }

    public int getId() {
        return id;
    }

    public String getMarkerId() {
        return markerId;
    }

    public void setMarkerId(String markerId) {
        this.markerId = markerId;
    }

    public String getTag() {
        return tag;
    }

    public MarkerOptions getMarkerOptions(){
        // A new object is built each call, so a later setPosition does not change options built
        // earlier.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(getPosition());
        markerOptions.title(this.title);
        markerOptions.snippet(this.snippet);
        markerOptions.icon(this.icon);
        return markerOptions;
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * Returns the same field as getPosition.
     */
    public LatLng getLocation() {
        return position;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }
}
