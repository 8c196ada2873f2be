// Stand-in for Google app indexing (not served here): a user action on a Thing, reported to AppIndex. Nothing is
// indexed here.
package com.google.android.gms.appindexing;

public class Action {
    public static final String TYPE_VIEW = "view";
    public static final String STATUS_TYPE_COMPLETED = "completed";

    public static class Builder {
        public Builder(String actionType) {
        }

        public Builder setObject(Thing object) {
            return this;
        }

        public Builder setActionStatus(String status) {
            return this;
        }

        public Action build() {
            return new Action();
        }
    }
}
