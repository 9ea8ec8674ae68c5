// Stand-in for Google Play services (GoogleApiClient and app indexing; not served by any registry),
// written for this app, with only the members the app calls.
package com.google.android.gms.appindexing;

/** A user action to index: its type, its status and the thing it is about. */
public class Action {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";
    public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";

    final String type;
    final String status;
    final Thing object;

    private Action(String type, String status, Thing object) {
        this.type = type;
        this.status = status;
        this.object = object;
    }

    public static class Builder {

        private final String type;
        private String status;
        private Thing object;

        public Builder(String type) {
            this.type = type;
        }

        public Builder setObject(Thing object) {
            this.object = object;
            return this;
        }

        public Builder setActionStatus(String status) {
            this.status = status;
            return this;
        }

        public Action build() {
            return new Action(type, status, object);
        }
    }
}
