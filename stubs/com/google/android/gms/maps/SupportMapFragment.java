/*
 * Stand-in for Google Maps' SupportMapFragment (play-services-maps): an androidx Fragment whose view
 * is a plain, empty layout; it hands its stand-in GoogleMap to getMapAsync callbacks on the main thread.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is an empty FrameLayout that draws nothing, unlike the real fragment, which
        // renders the map inside it.
        View view = new FrameLayout(inflater.getContext());
        map.setView(view);
        return view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
