/*
 * Records one searched route and keeps a short history of routes as a single string in the default
 * shared preferences. Each route has start and end text, optional coordinates, station numbers, an
 * agency and a creation time. toJson writes one entry and the string constructor reads it back.
 * saveRoute, removeFromHistory and loadHistory store and read the whole list as a
 * {"history":[...]} object. isSameRoute decides which stored entry is a duplicate, so saving a
 * repeated route moves it to the end instead of adding a copy.
 */
package com.ixrivik.objects;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteEntry {

    private String startText;
    private String endText;
    private Location startLocation;
    private Location endLocation;
    private int startStation;
    private int endStation;
    private String date;
    private String agency;

    public RouteEntry(String startText, String endText, Location startLocation, Location endLocation, int startStation, int endStation, String agency) {
        this.startText = startText;
        this.endText = endText;
        this.startLocation = startLocation;
        this.endLocation = endLocation;
        this.startStation = startStation;
        this.endStation = endStation;
        Date dt = new Date();
        // Stamps the entry with the current time as day/month/year hours:minutes, using the
        // default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        date = formatter.format(dt);
        this.agency = agency;
    }

    public static void clearHistory(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Stores an empty string rather than an empty list. loadHistory, saveRoute and
        // removeFromHistory all treat an empty value as having no history.
        editor.putString("hisrtoryRoute", "");
        editor.apply();
    }

    // Locations are only compared when at least one side is not the "current location" label
    public static boolean isSameRoute(RouteEntry first, RouteEntry second){
        boolean startSame = false;
        boolean endSame=false;
        if(first == null || second == null){
            return false;
        }
        // Both text fields must match exactly before any location is checked. Otherwise the routes
        // differ regardless of coordinates.
        if(first.startText.equals(second.startText) && first.endText.equals(second.endText)){
            // Because && binds tighter than ||, the start matches in any of three cases: both
            // locations are null, both texts are a current-location label in Spanish or English,
            // or both locations exist with identical latitude and longitude.
            if((first.startLocation == null && second.startLocation == null) || (first.startText.compareTo("Tu ubicaci\u00f3n") == 0 || first.startText.compareTo("Your location") == 0) && (second.startText.compareTo("Tu ubicaci\u00f3n") == 0 || second.startText.compareTo("Your location") == 0) || (first.startLocation != null && second.startLocation != null && first.startLocation.getLatitude() == second.startLocation.getLatitude() && first.startLocation.getLongitude() == second.startLocation.getLongitude())){
                startSame = true;
            }
            // Applies the same three-way test to the end side.
            if((first.endLocation == null && second.endLocation == null) || (first.endText.compareTo("Tu ubicaci\u00f3n") == 0 || first.endText.compareTo("Your location") == 0) && (second.endText.compareTo("Tu ubicaci\u00f3n") == 0 || second.endText.compareTo("Your location") == 0) || (first.endLocation != null && second.endLocation != null && first.endLocation.getLatitude() == second.endLocation.getLatitude() && first.endLocation.getLongitude() == second.endLocation.getLongitude())){
                endSame = true;
            }

            // Matching ends are not enough: both station numbers must also be equal for the routes
            // to count as the same.
            if(startSame && endSame && (first.startStation == second.startStation) && (first.endStation == second.endStation)) return true;

        }
        return false;
    }

    /**
     * Parses the stored history object into entries, oldest first. If the JSON fails partway, the
     * catch prints the error and the entries built before the failure are still returned.
     */
    public static ArrayList<RouteEntry> loadHistory(Context context){
        String json = "";
        ArrayList<RouteEntry> hist = new ArrayList<>();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        json = prefs.getString("hisrtoryRoute", "");
        if(!json.isEmpty()){
            try {
                JSONObject obj = new JSONObject(json);
                JSONArray histjson = obj.getJSONArray("history");
                for (int i = 0; i < histjson.length(); i++) {
                    hist.add(new RouteEntry(histjson.get(i).toString()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return  hist;
    }

    /**
     * Removes the first stored entry matching the given one, then rewrites the remaining list.
     */
    public static void removeFromHistory(Context context, RouteEntry entry){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        String json = "";
        // If nothing is stored, json stays empty and an empty string is written back.
        if(!prefs.getString("hisrtoryRoute", "").isEmpty()) {
            ArrayList<RouteEntry> hist = loadHistory(context);
            int pos = 0;
            for (RouteEntry e : hist) {
                if (RouteEntry.isSameRoute(entry, e)) {
                    break;
                }
                pos++;
            }
            // When no entry matches, pos ends equal to the list size, so nothing is removed.
            if (hist.size() > pos) hist.remove(pos);
            // Rebuilds the JSON by hand from each entry's toJson, comma-separating all entries
            // after the first.
            json = "{\"history\":[";
            boolean first = false;
            for (RouteEntry routeEntry : hist) {
                if (!first) {
                    first = true;
                    json += routeEntry.toJson();
                } else
                    json += "," + routeEntry.toJson();
            }
            json += "]}";
        }
        editor.putString("hisrtoryRoute", json);
        editor.apply();
    }

    public String getAgency() {
        return agency;
    }

    public String getDate() {
        return date;
    }

    public Location getEndLocation() {
        return endLocation;
    }

    public int getEndStation() {
        return endStation;
    }

    public String getEndText() {
        return endText;
    }

    public Location getStartLocation() {
        return startLocation;
    }

    public int getStartStation() {
        return startStation;
    }

    public String getStartText() {
        return startText;
    }

    /**
     * Adds this route as the newest entry at the end of the stored history. An equal route is
     * removed first, so repeating a search moves it to the end instead of duplicating it.
     */
    public void saveRoute(Context context){
        String json = "";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        json = prefs.getString("hisrtoryRoute", "");
        if(!json.isEmpty()){
            try {
                JSONObject obj = new JSONObject(json);
                JSONArray histjson = obj.getJSONArray("history");
                ArrayList<RouteEntry> hist = new ArrayList<>();
                for (int i = 0; i < histjson.length(); i++) {
                    hist.add(new RouteEntry(histjson.get(i).toString()));
                }
                int pos = 0;
                boolean equal = false;
                for (RouteEntry e : hist) {
                    if (isSameRoute(this, e)) {
                        equal = true;
                        break;
                    }
                    pos++;
                }
                // pos is used only when a match was found. Otherwise it equals the list size and
                // must not be removed.
                if (equal) hist.remove(pos);
                hist.add(this);
                // The size is checked only right after one add. Starting from 9 entries, the add
                // makes 10 and the oldest is dropped, leaving 9, so the stored list never grows
                // beyond 9.
                if (hist.size() == 10) hist.remove(0);
                json = "{\"history\":[";
                boolean first = false;
                for (RouteEntry routeEntry : hist) {
                    if (!first) {
                        first = true;
                        json += routeEntry.toJson();
                    } else
                        json += "," + routeEntry.toJson();
                }
                json += "]}";
            } catch (JSONException e) {
                // A parse failure happens before json is reassigned, so the original stored string
                // is written back unchanged.
                e.printStackTrace();
            }
        }else{
            // The first entry ever saved becomes a one-element history list.
            json = "{\"history\":[" + toJson();
            json += "]}";
        }
        editor.putString("hisrtoryRoute", json);
        editor.apply();
    }

    /**
     * Serializes in the layout the string constructor expects. A missing location is written as
     * [0,0], which the constructor turns back into null.
     */
    public String  toJson(){
        String json = "{\"date\":\"" + getDate() + "\",";
        json += "\"startText\":";
        json += JSONObject.quote(getStartText()) + ",";
        json += "\"endText\":";
        json += JSONObject.quote(getEndText()) + ",";
        json += "\"startLocation\":[";
        json += (getStartLocation() != null) ? getStartLocation().getLatitude() + "," + getStartLocation().getLongitude() + "]," : "0,0],";
        json += "\"endLocation\":[";
        json += (getEndLocation() != null) ? getEndLocation().getLatitude() + "," + getEndLocation().getLongitude() + "]," : "0,0],";
        json += "\"startStation\":" + String.valueOf(getStartStation()) + ",";
        json += "\"endStation\":" + String.valueOf(getEndStation()) + ",";
        // The date and agency are placed between quotes as they are, without JSONObject.quote.
        json += "\"agency\":\"" + getAgency() + "\"";
        json += "}";
        return json;
    }

    /**
     * Text fields and stations use opt getters, so a missing key gives "" or 0. The location
     * arrays use getJSONArray, and a missing one throws; the fields after it then keep their
     * defaults: stations 0 and agency null.
     */
    public RouteEntry(String jsonObject) {
        try {
            JSONObject obj = new JSONObject(jsonObject);
            this.date = obj.optString("date");
            this.startText = obj.optString("startText");
            this.endText = obj.optString("endText");
            JSONArray coordinates = obj.getJSONArray("startLocation");
            // A location is rebuilt only when both coordinates are non-zero. For example, [0,0]
            // becomes null, and so does a point with latitude exactly 0.
            if(coordinates.getDouble(0) != 0 && coordinates.getDouble(1) != 0) {
                this.startLocation = new Location("LOC");
                this.startLocation.setLatitude(coordinates.getDouble(0));
                this.startLocation.setLongitude(coordinates.getDouble(1));
            }else{
                this.startLocation = null;
            }
            coordinates = obj.getJSONArray("endLocation");
            if(coordinates.getDouble(0) != 0 && coordinates.getDouble(1) != 0) {
                this.endLocation = new Location("LOC");
                this.endLocation.setLatitude(coordinates.getDouble(0));
                this.endLocation.setLongitude(coordinates.getDouble(1));
            }else{
                this.endLocation = null;
            }
            this.startStation = obj.optInt("startStation");
            this.endStation = obj.optInt("endStation");
            this.agency = obj.optString("agency");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
