// Stand-in for the Baidu trace SDK (not served by any registry), written for this app,
// with only the members the app calls.
package com.baidu.trace;

/** How locations are gathered; kept only, the stand-in reads the last known location. */
public enum LocationMode {
    High_Accuracy
}
