// Stand-in for the Baidu map SDK (not served by any registry), written for this app,
// with only the members the app calls.
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    /** Zooms by the given number of levels, relative to the current level. */
    public static MapStatusUpdate zoomBy(float amount) {
        return new MapStatusUpdate(amount);
    }
}
