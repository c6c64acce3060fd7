// Stand-in for Pangle (com.bytedance.sdk.openadsdk, served by no registry here): called members only; loads answer with placeholders (standin.AdViews).
package com.bytedance.sdk.openadsdk.api.banner;

import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.api.PAGAdInteractionListener;

import standin.AdViews;

/** The banner view is the placeholder: onAdShowed once attached, onAdClicked on a tap. */
public class PAGBannerAd {
    private final FrameLayout view;
    private PAGAdInteractionListener listener;
    private boolean shown;

    PAGBannerAd(FrameLayout view) {
        this.view = view;
        AdViews.fill(view);
        view.getChildAt(0).setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked();
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) {
                if (!shown && listener != null) {
                    shown = true;
                    listener.onAdShowed();
                }
            }

            public void onViewDetachedFromWindow(View v) {}
        });
    }

    public static void loadAd(String placementId, PAGBannerRequest request, PAGBannerAdLoadListener listener) {
        AdViews.post(() -> listener.onAdLoaded(new PAGBannerAd(new FrameLayout(AdViews.appContext()))));
    }

    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) { this.listener = listener; }

    public View getBannerView() { return view; }

    public void destroy() { view.removeAllViews(); }
}
