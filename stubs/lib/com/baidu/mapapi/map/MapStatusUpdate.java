// Stand-in for the Baidu map SDK (not served by any registry), written for this app,
// with only the members the app calls.
package com.baidu.mapapi.map;

/** A change of the map's status; here only a zoom level. */
public class MapStatusUpdate {

    final float zoomTo;

    MapStatusUpdate(float zoomTo) {
        this.zoomTo = zoomTo;
    }
}
