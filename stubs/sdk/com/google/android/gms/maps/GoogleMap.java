/*
 * Stand-in for the Google Maps SDK's map (play-services-maps draws through Google Play services, which the host
 * lacks, so its map never became ready): the map is ready at once, keeps its camera and what is added, and its view
 * (MapView, SupportMapFragment) draws those as plain solid shapes. A camera move, or a drag on the view once the
 * finger lifts, sets the target and then reports the camera idle, as the map does once a move ends.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    final List<MarkerOptions> markers = new ArrayList<>();
    final List<CircleOptions> circles = new ArrayList<>();
    final List<Polygon> polygons = new ArrayList<>();
    View view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0);
    private OnCameraIdleListener idleListener;

    /** Hands the map over on the main thread as soon as it runs: nothing needs loading. */
    void ready(final OnMapReadyCallback callback) {
        main.post(() -> callback.onMapReady(this));
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The plain map takes no taps, so the listener is never called. */
    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        redraw();
        main.post(() -> {
            if (idleListener != null) idleListener.onCameraIdle();
        });
    }

    /** The plain map doesn't animate: the camera is there at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        redraw();
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options.getPoints());
        polygons.add(polygon);
        redraw();
        return polygon;
    }

    public void addCircle(CircleOptions options) {
        circles.add(options);
        redraw();
    }

    private void redraw() {
        if (view != null) view.invalidate();
    }
}
