// Stand-in for Google Play services (GoogleApiClient and app indexing; not served by any registry),
// written for this app, with only the members the app calls.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public class AppIndex {

    public static final Api API = new Api("AppIndex.API");

    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }
}
