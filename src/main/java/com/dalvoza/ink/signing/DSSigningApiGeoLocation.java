package com.dalvoza.ink.signing;

import android.location.Location;

/**
 * The device's position, handed to the signing page's setGeoLocation call as JSON when the page
 * asks for it.
 */
public class DSSigningApiGeoLocation {
    public double latitude;
    public double longitude;
    public float accuracy;

    public DSSigningApiGeoLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        accuracy = location.getAccuracy();
    }
}
