/* Stand-in for the Google Maps SDK's marker image (see MarkerOptions: the plain map draws markers as dots). */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
