/* Stand-in for the Google Maps SDK's coordinates (see GoogleMap), on which android-maps-utils also works. */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
