// Stand-in for the Baidu map SDK (not served by any registry), written for this app,
// with only the members the app calls.
package com.baidu.mapapi.map;

/** How the location is shown: the mode and the icon drawn at the location. */
public class MyLocationConfiguration {

    /** COMPASS keeps the location at the centre of the map. */
    public enum LocationMode {
        COMPASS
    }

    final LocationMode mode;
    final boolean enableDirection;
    final BitmapDescriptor icon;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor icon) {
        this.mode = mode;
        this.enableDirection = enableDirection;
        this.icon = icon;
    }
}
