// Stand-in for the Baidu trace SDK (not served by any registry), written for this app,
// with only the members the app calls.
package com.baidu.trace;

import java.util.Map;

/** Receives the answers to track queries. */
public abstract class OnTrackListener {

    public abstract void onRequestFailedCallback(String message);

    /** The answer to queryHistoryTrack, as JSON. */
    public void onQueryHistoryTrackCallback(String json) {
    }

    /** The answer to a distance query; the stand-in has none. */
    public void onQueryDistanceCallback(String json) {
    }

    /** Extra attributes to store with each point; the stand-in never asks. */
    public Map onTrackAttrCallback() {
        return null;
    }
}
