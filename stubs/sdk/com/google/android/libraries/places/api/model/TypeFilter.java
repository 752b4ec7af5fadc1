/* Stand-in for the Google Places SDK's place type filter (see FindAutocompletePredictionsRequest). */
package com.google.android.libraries.places.api.model;

public enum TypeFilter { ADDRESS }
