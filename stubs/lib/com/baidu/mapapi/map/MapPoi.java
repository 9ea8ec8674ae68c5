// Stand-in for the Baidu map SDK (not served by any registry), written for this app,
// with only the members the app calls.
package com.baidu.mapapi.map;

/** A point of interest on the base map. The stand-in draws none, so none is ever tapped. */
public class MapPoi {
}
