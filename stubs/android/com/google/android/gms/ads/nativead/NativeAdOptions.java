// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not on Maven Central): called members only; loads answer with placeholders (standin.AdViews).
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {
    NativeAdOptions() {}

    public static final class Builder {
        public Builder setRequestMultipleImages(boolean b) { return this; }

        public Builder setReturnUrlsForImageAssets(boolean b) { return this; }

        public Builder setAdChoicesPlacement(int placement) { return this; }

        public NativeAdOptions build() { return new NativeAdOptions(); }
    }
}
