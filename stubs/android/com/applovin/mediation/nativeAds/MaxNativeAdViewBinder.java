// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served here): called members only; loads answer with placeholders (standin.AdViews).
package com.applovin.mediation.nativeAds;

import android.view.View;

public class MaxNativeAdViewBinder {
    final View layout;
    final int titleId;
    final int bodyId;
    /**
     * This stub's render never reads this id, so no icon is shown, unlike AppLovin, which puts the
     * ad's icon image in this view.
     */
    final int iconId;
    final int mediaId;
    final int ctaId;

    MaxNativeAdViewBinder(Builder b) {
        layout = b.layout;
        titleId = b.titleId;
        bodyId = b.bodyId;
        iconId = b.iconId;
        mediaId = b.mediaId;
        ctaId = b.ctaId;
    }

    public static class Builder {
        final View layout;
        int titleId;
        int bodyId;
        int iconId;
        int mediaId;
        int ctaId;

        public Builder(View layout) { this.layout = layout; }

        public Builder setTitleTextViewId(int id) { titleId = id; return this; }

        public Builder setBodyTextViewId(int id) { bodyId = id; return this; }

        public Builder setIconImageViewId(int id) { iconId = id; return this; }

        public Builder setMediaContentViewGroupId(int id) { mediaId = id; return this; }

        public Builder setCallToActionButtonId(int id) { ctaId = id; return this; }

        public MaxNativeAdViewBinder build() { return new MaxNativeAdViewBinder(this); }
    }
}
