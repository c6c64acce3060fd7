// Stand-in for Pangle (com.bytedance.sdk.openadsdk, served by no registry here): called members only; loads answer with placeholders (standin.AdViews).
package com.bytedance.sdk.openadsdk.api;

import android.app.Activity;

import standin.AdViews;

/** Shared by the full-screen Pangle stand-ins: show covers the activity; its close button dismisses it. */
public abstract class FullScreen {
    protected PAGAdInteractionListener listener;

    public void setAdInteractionListener(PAGAdInteractionListener listener) { this.listener = listener; }

    public void show(Activity activity) {
        AdViews.showFullScreen(activity, () -> {
            if (listener != null) listener.onAdShowed();
        }, () -> {
            if (listener != null) listener.onAdClicked();
        }, this::onClosed);
    }

    protected void onClosed() {
        if (listener != null) listener.onAdDismissed();
    }
}
