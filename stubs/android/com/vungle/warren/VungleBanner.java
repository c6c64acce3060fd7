// Stand-in for Vungle (com.vungle:publisher-sdk-android, not served here): called members only; loads answer with placeholders (standin.AdViews).
package com.vungle.warren;

import android.content.Context;
import android.widget.FrameLayout;

import standin.AdViews;

/** The placeholder banner: onAdStart and onAdViewed once attached, onAdClick on a tap. */
public class VungleBanner extends FrameLayout {
    private final String placementId;
    private final PlayAdCallback callback;
    private boolean viewed;

    VungleBanner(Context context, String placementId, PlayAdCallback callback) {
        super(context);
        this.placementId = placementId;
        this.callback = callback;
        AdViews.fill(this);
        getChildAt(0).setClickable(false);
        setOnClickListener(v -> {
            if (callback != null) callback.onAdClick(placementId);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!viewed && callback != null) {
            viewed = true;
            callback.onAdStart(placementId);
            callback.onAdViewed(placementId);
        }
    }

    public void destroyAd() {
        removeAllViews();
        if (callback != null) callback.onAdEnd(placementId);
    }
}
