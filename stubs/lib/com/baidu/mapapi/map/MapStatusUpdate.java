// Stand-in for the Baidu map SDK (not served by any registry), written for this app,
// with only the members the app calls.
package com.baidu.mapapi.map;

/** A change of the map's status; here only a relative zoom. */
public class MapStatusUpdate {

    final float zoomBy;

    MapStatusUpdate(float zoomBy) {
        this.zoomBy = zoomBy;
    }
}
