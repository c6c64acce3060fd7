// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not on Maven Central): called members only; loads answer with placeholders (standin.AdViews).
package com.google.android.gms.ads.identifier;

import android.content.Context;

/** No advertising id on this machine: an empty id with tracking limited. */
public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context) {
        return new Info("", true);
    }

    public static final class Info {
        private final String id;
        private final boolean limited;

        public Info(String id, boolean limited) {
            this.id = id;
            this.limited = limited;
        }

        public String getId() { return id; }

        public boolean isLimitAdTrackingEnabled() { return limited; }
    }
}
