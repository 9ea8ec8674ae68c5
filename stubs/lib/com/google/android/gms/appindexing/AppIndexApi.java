// Stand-in for Google Play services (GoogleApiClient and app indexing; not served by any registry),
// written for this app, with only the members the app calls.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

/** Keeps the actions it is told about; nothing is sent anywhere. */
public class AppIndexApi {

    private final List<Action> started = new ArrayList<>();
    private final List<Action> ended = new ArrayList<>();

    AppIndexApi() {
    }

    public void start(GoogleApiClient client, Action action) {
        started.add(action);
    }

    public void end(GoogleApiClient client, Action action) {
        ended.add(action);
    }
}
