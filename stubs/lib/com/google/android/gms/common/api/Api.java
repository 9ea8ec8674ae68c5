// Stand-in for Google Play services (GoogleApiClient and app indexing; not served by any registry),
// written for this app, with only the members the app calls.
package com.google.android.gms.common.api;

/** Names an API a GoogleApiClient can use. */
public class Api {

    final String name;

    public Api(String name) {
        this.name = name;
    }
}
