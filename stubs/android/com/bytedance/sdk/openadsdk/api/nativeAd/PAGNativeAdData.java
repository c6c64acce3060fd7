// Stand-in for Pangle (com.bytedance.sdk.openadsdk, served by no registry here): called members only; loads answer with placeholders (standin.AdViews).
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.View;

import standin.AdViews;

/** The placeholder's assets: title, body, button text and a solid media view; no icon or logo. */
public class PAGNativeAdData {
    public String getTitle() { return AdViews.TITLE; }

    public String getDescription() { return AdViews.BODY; }

    public String getButtonText() { return AdViews.CALL_TO_ACTION; }

    public PAGImageItem getIcon() { return null; }

    public View getAdLogoView() { return null; }

    public View getMediaView() { return AdViews.solid(AdViews.appContext()); }
}
