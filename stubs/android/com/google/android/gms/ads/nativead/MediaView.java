// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not on Maven Central): called members only; loads answer with placeholders (standin.AdViews).
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import standin.AdViews;

/** The media slot: the solid placeholder. */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
        addView(AdViews.solid(context), new LayoutParams(-1, -1));
    }

    public MediaView(Context context, AttributeSet attrs) {
        this(context);
    }
}
