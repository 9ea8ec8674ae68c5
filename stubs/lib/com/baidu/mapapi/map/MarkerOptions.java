// Stand-in for the Baidu map SDK (not served by any registry), written for this app,
// with only the members the app calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Describes a marker: where it stands and which icon it shows. */
public class MarkerOptions extends OverlayOptions {

    LatLng position;
    BitmapDescriptor icon;
    int zIndex;
    boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** Kept only; markers are stacked in the order they are added. */
    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /** Kept only; the stand-in does not move markers. */
    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }
}
