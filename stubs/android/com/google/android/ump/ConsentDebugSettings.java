// Stand-in for Google's User Messaging Platform (com.google.android.ump, not on Maven Central): called members only.
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {
    final int geography;

    ConsentDebugSettings(int geography) {
        this.geography = geography;
    }

    public static final class DebugGeography {
        public static final int DEBUG_GEOGRAPHY_DISABLED = 0;
        public static final int DEBUG_GEOGRAPHY_EEA = 1;
        public static final int DEBUG_GEOGRAPHY_NOT_EEA = 2;
    }

    public static class Builder {
        private int geography;

        public Builder(Context context) {}

        public Builder setDebugGeography(int geography) {
            this.geography = geography;
            return this;
        }

        /**
         * Ignored: here the debug geography applies on every device, while UMP applies it only to
         * test devices.
         */
        public Builder addTestDeviceHashedId(String id) { return this; }

        public Builder setForceTesting(boolean force) { return this; }

        public ConsentDebugSettings build() { return new ConsentDebugSettings(geography); }
    }
}
