// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not on Maven Central): called members only; loads answer with placeholders (standin.AdViews).
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
