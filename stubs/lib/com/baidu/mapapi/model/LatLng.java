// Stand-in for the Baidu map SDK (not served by any registry), written for this app,
// with only the members the app calls.
package com.baidu.mapapi.model;

/** A geographic point, latitude first. */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
