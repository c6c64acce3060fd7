// Stand-in for Pangle (com.bytedance.sdk.openadsdk, served by no registry here): called members only; loads answer with placeholders (standin.AdViews).
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import standin.AdViews;

/** onAdShowed once the registered container is attached; onAdClicked from the click and creative views. */
public class PAGNativeAd {
    private final PAGNativeAdData data = new PAGNativeAdData();
    private boolean shown;

    public static void loadAd(String placementId, PAGNativeRequest request, PAGNativeAdLoadListener listener) {
        AdViews.post(() -> listener.onAdLoaded(new PAGNativeAd()));
    }

    public PAGNativeAdData getNativeAdData() { return data; }

    /**
     * This stub ignores dislikeView; in Pangle, a tap on that view lets the user close the ad.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, PAGNativeAdInteractionListener listener) {
        View.OnClickListener click = v -> listener.onAdClicked();
        if (clickViews != null) for (View v : clickViews) v.setOnClickListener(click);
        if (creativeViews != null) for (View v : creativeViews) v.setOnClickListener(click);
        Runnable show = () -> {
            if (!shown) {
                shown = true;
                listener.onAdShowed();
            }
        };
        if (container.isAttachedToWindow()) show.run();
        else container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) { show.run(); }

            public void onViewDetachedFromWindow(View v) {}
        });
    }

    public void destroy() {}
}
