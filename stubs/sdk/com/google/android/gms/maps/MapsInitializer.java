/* Stand-in for the Google Maps SDK's initializer (see GoogleMap): the plain map needs no set-up; it answers success. */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return 0;
    }
}
