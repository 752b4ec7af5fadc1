/*
 * Stand-in for Google Analytics' logger (see GoogleAnalytics: the served build doesn't load here): the level the
 * app sets.
 */
package com.google.android.gms.analytics;

public interface Logger {
    void setLogLevel(int level);

    interface LogLevel {
        int VERBOSE = 0;
    }
}
