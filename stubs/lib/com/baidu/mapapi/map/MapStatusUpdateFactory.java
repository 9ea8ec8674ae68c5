// Stand-in for the Baidu map SDK (not served by any registry), written for this app,
// with only the members the app calls.
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    /** Zooms to the given level. */
    public static MapStatusUpdate zoomTo(float level) {
        return new MapStatusUpdate(level);
    }
}
