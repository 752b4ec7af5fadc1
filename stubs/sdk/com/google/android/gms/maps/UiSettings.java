/*
 * Stand-in for the Google Maps SDK's map UI settings (see GoogleMap): the plain map has no toolbar or location
 * button, so these settings change nothing on it.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
