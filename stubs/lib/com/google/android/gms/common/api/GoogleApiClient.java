// Stand-in for Google Play services (GoogleApiClient and app indexing; not served by any registry),
// written for this app, with only the members the app calls.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** A client that keeps its APIs and whether it is connected; nothing is sent anywhere. */
public class GoogleApiClient {

    private final Context context;
    private final List<Api> apis;
    private boolean connected;

    private GoogleApiClient(Context context, List<Api> apis) {
        this.context = context;
        this.apis = apis;
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public static class Builder {

        private final Context context;
        private final List<Api> apis = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, apis);
        }
    }
}
