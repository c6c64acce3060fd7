// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served here): called members only; loads answer with placeholders (standin.AdViews).
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import standin.AdViews;

/** Holds the binder's layout; the loader's render puts the placeholder's title, body and media into it. */
public class MaxNativeAdView extends FrameLayout {
    final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        View layout = binder.layout;
        if (layout.getParent() instanceof ViewGroup) ((ViewGroup) layout.getParent()).removeView(layout);
        addView(layout);
    }

    void show(Runnable onClick) {
        setText(binder.titleId, AdViews.TITLE);
        setText(binder.bodyId, AdViews.BODY);
        setText(binder.ctaId, AdViews.CALL_TO_ACTION);
        View media = binder.mediaId != 0 ? findViewById(binder.mediaId) : null;
        if (media instanceof ViewGroup) AdViews.fill((ViewGroup) media);
        setOnClickListener(v -> onClick.run());
    }

    private void setText(int id, String text) {
        View v = id != 0 ? findViewById(id) : null;
        if (v instanceof TextView) ((TextView) v).setText(text);
        if (v != null) v.setOnClickListener(x -> performClick());
    }
}
