/*
 * Keeps favorite bus lines and favorite stations as ';'-separated id lists in the default
 * SharedPreferences, under "favorites" and "favorites_station". Each toggle reads the list, tests
 * the id with an exact-token check, removes or appends it, writes the result back, shows a toast
 * and sets a PreferencesManager flag to false. Before a line is toggled, a stored list containing
 * commas is rewritten by convertLegacyFavorites through the route database.
 */
package com.ixrivik.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.ixrivik.objects.PreferencesManager;

import app.ads2.BusRouteDatabase;
import app.ads2.RouteBuilder;
import app.res.StringRes;
import app.helpers.AppUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class FavoritesManager implements Serializable {

    private Context context;
    private AppUtils dataStore;
    private PreferencesManager settings;
    private Activity activity;
    private int appId;

    /**
     * getIdentifier finds the integer resource named appID in this package at run time and returns
     * 0 if there is none, in which case getInteger throws. appId is later handed to the route
     * database during legacy conversion.
     */
    public FavoritesManager(Activity parent) {
        context = parent.getApplicationContext();
        dataStore = new AppUtils(parent);

        // Read the app id resource
        int id = parent.getResources().getIdentifier(
                "appID",
                "integer",
                parent.getPackageName()
        );
        appId = parent.getResources().getInteger(id);
        settings = new PreferencesManager(context);
        activity = parent;

    }

    /**
     * No leading separator is added to an empty list: ("5", "") gives "5", and ("5", "3;7") gives
     * "3;7;5". Duplicates are not checked here; toggleFavorite calls this only after isFavorite
     * returned false.
     */
    private String appendFavorite(String prefValue, String favoritesString) {
        if (!favoritesString.isEmpty())
            return favoritesString + ";" + prefValue;

        return prefValue;
    }

    /**
     * Same joining rule as appendFavorite, for the station list.
     */
    private String appendStation(String stationId, String prevStations) {
        if (!prevStations.isEmpty())
            return prevStations + ";" + stationId;

        return stationId;
    }

    /**
     * Keeps each token that is neither the given name nor empty, so every copy of the id and any
     * empty segment is dropped. Example: ("7", "3;7;;12;7") builds "3;12;" and the trim gives
     * "3;12". Removing the only entry yields "".
     */
    private String removeFavorite(String favoriteName, String favoritesString) {
        String newString = "";

        String[] favs = favoritesString.split(";");
        for (String favorite : favs) {
            if (!favorite.equals(favoriteName) && !favorite.isEmpty()) {
                newString += favorite + ";";
            }
        }

        if (newString.endsWith(";")) {
            // Cut last ';' from the string
            newString = newString.substring(0, newString.length() - 1);
        }

        return newString;
    }

    /**
     * Same filtering as removeFavorite, on the station list.
     */
    private String removeStation(String stationId, String prevStations) {
        String newString = "";

        String[] stations = prevStations.split(";");
        for (String station : stations) {
            if (!station.equals(stationId) && !station.isEmpty()) {
                newString += station + ";";
            }
        }

        if (newString.endsWith(";")) {
            // Cut last ';' from the string
            newString = newString.substring(0, newString.length() - 1);
        }

        return newString;
    }

    public void toggleFavorite(int lineId) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        settings.getBoolean("isAuthenticatedFB", false);

        settings.getBoolean("isAuthenticatedGPlus", false);

        //Convertir el entero a un texto para poderlo guardar en el SharedPreferences
        String id = String.valueOf(lineId);

        String favs = settings.getString("favorites","");
        // A comma anywhere marks the legacy format. apply() updates the in-memory preferences at
        // once, so the isFavorite check and the reads below already see the converted list.
        if (favs.contains(",")) {
            //Cambiar de formato en caso de que se encuentren los favoritos con el viejo formato
            String newFavs = convertLegacyFavorites(favs);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("favorites", newFavs);
            editor.apply();
        }

        // The value is read again instead of reusing favs, so a list converted just above is the
        // one edited.
        if (isFavorite(id)) {
            // Delete the favorite
            SharedPreferences.Editor editor = settings.edit();

            editor.putString(
                    "favorites",
                    removeFavorite(
                            id,
                            settings.getString("favorites", "")
                    )
            );
            editor.apply();

            Toast.makeText(
                    context,
                    context.getString(StringRes.favorites_deleted),
                    Toast.LENGTH_SHORT
            ).show();
        } else {
            // Add the favorite
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(
                    "favorites",
                    appendFavorite(
                            id,
                            settings.getString("favorites", "")
                    )
            );
            editor.apply();

            Toast.makeText(
                    context,
                    context.getString(StringRes.favorites_added),
                    Toast.LENGTH_SHORT
            ).show();
        }

        // this.settings is the PreferencesManager field, not the local SharedPreferences that
        // shadows it in this method.
        this.settings.setFavoritesBuses(false);

        dataStore.connected.booleanValue();
    }
    /**
     * Follows toggleFavorite on the favorites_station key, without legacy conversion, and writes
     * with commit(), which saves synchronously before the toast appears.
     */
    public void toggleStation(int stationId) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        //Convertir el entero a un texto para poderlo guardar en el SharedPreferences
        String id = String.valueOf(stationId);

        if (isFavoriteStation(id)) {
            // Delete the favorite
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(
                    "favorites_station",
                    removeStation(
                            id,
                            settings.getString("favorites_station","")
                    )
            );
            editor.commit();

            Toast.makeText(
                    context,
                    context.getString(StringRes.favorites_deleted),
                    Toast.LENGTH_SHORT
            ).show();
        } else {
            // Add the favorite
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(
                    "favorites_station",
                    appendStation(
                            id,
                            settings.getString("favorites_station", "")
                    )
            );
            editor.commit();

            Toast.makeText(
                    context,
                    context.getString(StringRes.favorites_added),
                    Toast.LENGTH_SHORT
            ).show();
        }

        this.settings.setFavoritesStation(false);
    }

    /**
     * Metodo para convertir los favoritos guardados con el viejo formato (con comas)
     */
    public String convertLegacyFavorites(String favs) {
        // The database is opened for this app id and version code and closed once all entries are
        // handled.
        RouteBuilder db = new BusRouteDatabase(context, appId, AppUtils.getVersionCode(context));

        String newFavs = "";

        db.open();
        String[] favsArr = favs.split(";");
        // Entries without a comma are skipped and so are not carried into the result. A legacy
        // entry loses its first two characters before the database converts it, and the converted
        // pieces are joined with no separator added here.
        for (String pref : favsArr) {
            //Solo convertir las entradas que tengan comas
            if (pref.contains(",")) {
                //Convertir lo que hay desde después de la letra hasta el final del string
                newFavs += db.convertLegacyFavorite(pref.substring(2));
            }
        }
        db.close();

        //Quitar el punto y coma del inicio de la cadena para que la primera cadena quede sin ella
        newFavs = newFavs.substring(1);

        return newFavs;
    }

    /**
     * An empty stored list returns false without splitting; otherwise the match must be a whole
     * token, so "3;12" contains "12" but not "1".
     */
    public boolean isFavorite(String lineId) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        String favoritesString = settings.getString("favorites", "");

        boolean found = false;

        if (!favoritesString.isEmpty()) {
            List<String> list = Arrays.asList(favoritesString.split(";"));
            if (list.contains(lineId)) {
                found = true;
            }
        }

        return found;
    }

    // Check if a station is a favorite one
    public boolean isFavoriteStation(String stationId) {
        // Same whole-token test as isFavorite, on the favorites_station key.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        String favoritesString = settings.getString("favorites_station","");

        boolean found = false;

        if (!favoritesString.isEmpty()) {
            List<String> list = Arrays.asList(favoritesString.split(";"));
            if (list.contains(stationId)) {
                found = true;
            }
        }

        return found;
    }
}
