/*
 * Stand-in for the Google Maps SDK's map fragment (see GoogleMap): its view is a MapView of its own map, which is
 * ready at once, also before the view is made.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new MapView(inflater.getContext(), null, map);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        map.ready(callback);
    }
}
