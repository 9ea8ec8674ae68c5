// Stand-in for the Baidu map SDK (not served by any registry), written for this app,
// with only the members the app calls.
package com.baidu.mapapi.map;

import android.support.v4.app.Fragment;

/** A support-library fragment meant to hold a map; the app only extends it. */
public class SupportMapFragment extends Fragment {
}
