// Stand-in for the Baidu map SDK (not served by any registry), written for this app,
// with only the members the app calls.
package com.baidu.mapapi.map;

/** Something drawn over the map; the stand-in only has markers. */
public abstract class Overlay {
}
