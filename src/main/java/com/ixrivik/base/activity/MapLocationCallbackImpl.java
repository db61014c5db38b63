/*
 * Handles one location result for a BaseIxrivikMap. A fix is stored and the camera animates to it
 * at zoom 16. A null fix shows a zoom-in toast chosen by appId and jumps to the map's default
 * position at zoom 13. Either way, location updates then stop.
 */
package com.ixrivik.base.activity;

import android.location.Location;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.ixrivik.util.LocationPermissions;
import com.ixrivik.util.MainLooperLocationTracker;

import app.res.StringRes;

class MapLocationCallbackImpl implements LocationPermissions.LocationCallback {
  final BaseIxrivikMap map;

  MapLocationCallbackImpl(BaseIxrivikMap map) {
    this.map = map;
  }


  @Override
  public void onLocationChanged(Location location) {
    map.currentLocation = location;
    if (map.currentLocation != null) {
      if (map.googleMap != null)
        map.googleMap.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                new LatLng(
                    map.currentLocation.getLatitude(),
                    map.currentLocation.getLongitude()),
                16));
    } else {
      if (map.appId == 4)
        Toast.makeText(map, map.getString(StringRes.map_zoom_in), Toast.LENGTH_LONG).show();
      else
        Toast.makeText(map, map.getString(StringRes.map_zoom_in_stations), Toast.LENGTH_LONG).show();
      map.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(map.defaultLatLng, 13));
    }
    // Stopping here makes each request deliver a single result.
    MainLooperLocationTracker.stopUpdates();
  }

}
