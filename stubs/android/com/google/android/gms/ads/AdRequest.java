// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not on Maven Central): called members only; loads answer with placeholders (standin.AdViews).
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    AdRequest() {}

    public static class Builder {
        public Builder setRequestAgent(String agent) { return this; }

        public Builder setAdString(String adString) { return this; }

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) { return this; }

        public AdRequest build() { return new AdRequest(); }
    }
}
