/*
 * Renders a MAX native ad into a feed card. bind restores any collapsed height, calls bindAd, and
 * then renderNativeAd. renderNativeAd inflates one of four layouts chosen from adType and wraps it
 * in a MaxNativeAdView whose binder covers only the views that layout has. It then lets the ad's
 * loader fill that view. Any throw during binding collapses the card to zero height, recording the
 * old height so a later bind can restore it.
 */
package app.ads3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.style.personal.R;

import ads.nativead.NativeAdBundle;
import ads.request.AdWrapper;
import ads.request.NativeStyle;

import adcard.AdCardBase;
import admanager.AdManager;
import app.adstyle.AdTypeHelper;

/**
 * Native ad holder. Inflates an icon, smart icon, large icon or poster layout
 * and renders a MAX native ad into it.
 */
public class NativeAdHolder extends AdCardBase {

    protected FrameLayout rootView;

    public NativeAdHolder(ViewGroup parent, String portal) {
        super(parent, portal);
        this.rootView = itemView.findViewById(R.id.root);
    }

    /**
     * Each layout style holds a different set of views, so a binder id is set only when the view
     * exists in the inflated layout; views a layout lacks are simply not bound.
     */
    private MaxNativeAdView createNativeAdView(Context context, View adLayout) {
        MaxNativeAdViewBinder.Builder binderBuilder = new MaxNativeAdViewBinder.Builder(adLayout);

        // Title
        TextView titleView = adLayout.findViewById(R.id.title);
        if (titleView != null) {
            binderBuilder.setTitleTextViewId(R.id.title);
        }

        // Message / body
        TextView messageView = adLayout.findViewById(R.id.message);
        if (messageView != null) {
            binderBuilder.setBodyTextViewId(R.id.message);
        }

        // Icon
        ImageView iconImage = adLayout.findViewById(R.id.icon);
        if (iconImage != null) {
            binderBuilder.setIconImageViewId(R.id.icon);
        }

        // Cover / media content
        FrameLayout coverLayout = adLayout.findViewById(R.id.cover_layout);
        if (coverLayout != null) {
            binderBuilder.setMediaContentViewGroupId(R.id.cover_layout);
        }

        // CTA button
        Button ctaButton = adLayout.findViewById(R.id.btn_stereo);
        if (ctaButton != null) {
            binderBuilder.setCallToActionButtonId(R.id.btn_stereo);
        }

        MaxNativeAdViewBinder binder = binderBuilder.build();
        return new MaxNativeAdView(binder, context);
    }

    private View createAdLayout() {
        // SMART_ICON, LARGE_ICON and POSTER get their own layouts; every other style falls back to
        // the icon layout.
        NativeStyle layoutStyle = AdTypeHelper.resolveStyle(adType);
        int layoutResId;
        switch (layoutStyle) {
            case SMART_ICON:
                layoutResId = R.layout.ads_feed_max_smart_icon_view;
                break;
            case LARGE_ICON:
                layoutResId = R.layout.ads_feed_max_large_icon_view;
                break;
            case POSTER:
                layoutResId = R.layout.ads_feed_max_poster_view;
                break;
            default:
                layoutResId = R.layout.ads_feed_max_icon_view;
                break;
        }
        // With a null root the layout is not attached here; renderNativeAd wraps it in a
        // MaxNativeAdView and adds that to rootView.
        return LayoutInflater.from(itemView.getContext()).inflate(layoutResId, null);
    }

    @Override
    public void bind(AdWrapper wrapper) {
        if (wrapper == null || wrapper.getData() == null) return;

        try {
            // A card collapsed by an earlier failed bind keeps its zero height when recycled, so
            // the height is restored before trying again.
            restoreHeight();
            bindAd(wrapper, rootView);
            renderNativeAd(wrapper);
        } catch (Throwable t) {
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            rememberHeight(params);
            params.height = 0;
            itemView.setLayoutParams(params);
        }
    }

    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ads_feed_container, parent, false);
    }

    /**
     * Renders the actual native ad from the loader.
     */
    protected void renderNativeAd(AdWrapper wrapper) {
        // Payloads that are not a NativeAdBundle return here without rendering, though bindAd has
        // already run.
        if (!(wrapper.getData() instanceof NativeAdBundle)) return;

        NativeAdBundle adBundle = (NativeAdBundle) wrapper.getData();
        MaxNativeAdLoader nativeLoader = adBundle.getLoader();
        MaxAd maxNativeAd = adBundle.getAd();
        // Rendering needs both the loader and the loaded ad; if either is missing, nothing is
        // drawn and no render is reported.
        if (nativeLoader == null || maxNativeAd == null) return;

        Context ctx = itemView.getContext();
        // A fresh layout and ad view are built on every bind, so nothing from the previous ad's
        // views carries over.
        View inflatedLayout = createAdLayout();
        MaxNativeAdView nativeAdContainer = createNativeAdView(ctx, inflatedLayout);

        // Clean up before adding new view
        rootView.removeAllViews();
        // The ad view is attached before render is called, so the loader fills a view that is
        // already in the card.
        rootView.addView(nativeAdContainer);

        nativeLoader.render(nativeAdContainer, maxNativeAd);
        AdManager.getInstance().onAdRendered(wrapper);
    }
}
