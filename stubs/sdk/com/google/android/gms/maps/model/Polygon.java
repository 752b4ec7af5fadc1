/*
 * Stand-in for a polygon on the Google Maps SDK's map (see GoogleMap): the plain map fills it with its fill colour,
 * without a stroke.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polygon {
    private final List<LatLng> points;
    private int fillColor;

    public Polygon(List<LatLng> points) {
        this.points = points;
    }

    public void setStrokeWidth(float width) {
    }

    public void setStrokeColor(int color) {
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getFillColor() {
        return fillColor;
    }
}
