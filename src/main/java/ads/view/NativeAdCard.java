/*
 * Fills a NativeAdCardBase with a PAG native ad's title, body, call-to-action text, icon and ad
 * logo. It then registers the click container with the SDK, so clicks and impressions reach
 * AdManager. Data that is not a PAGNativeAd makes the bind a no-op. Unlike FbNativeAdCard, the
 * constructor leaves the badges as the base sets them.
 */
package ads.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGImageItem;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;
import com.calrolin.common.utils.IoUtils;

import ads.request.AdWrapper;

import app.ui.ImageLoader;

import admanager.AdManager;

import ads.binder.AdViewBinder;

import ads.nativead.NativeAdCardBase;

import java.util.ArrayList;
import java.util.List;

public class NativeAdCard extends NativeAdCardBase {

    public NativeAdCard(ViewGroup parent, String name) {
        super(parent, name);
    }

    @Override
    protected void bindNativeAd(final AdWrapper adWrapper) {
        if (!(adWrapper.getData() instanceof PAGNativeAd)) {
            return;
        }
        PAGNativeAd nativeAd = (PAGNativeAd) adWrapper.getData();
        PAGNativeAdData adData = nativeAd.getNativeAdData();
        // clickContainer is the only click view. The call-to-action, when present, goes in the
        // creative-view list instead.
        List<View> clicks = new ArrayList<>();
        clicks.add(clickContainer);
        List<View> creatives = new ArrayList<>();
        AdViewBinder.bindText(adData.getTitle(), this.titleView);
        AdViewBinder.bindText(adData.getDescription(), bodyView);
        AdViewBinder.bindText(adData.getButtonText(), ctaView);
        if (ctaView != null) {
            creatives.add(ctaView);
        }
        if (iconView != null) {
            PAGImageItem icon = adData.getIcon();
            if (icon != null) {
                String url = icon.getImageUrl();
                ImageLoader.loadUrl(iconView, url);
            }
        }
        // Old children are removed before adding, so a rebound card keeps a single logo, sized at
        // 40 by 15 dp converted to pixels.
        if (adLogoContainer != null) {
            View adLogoView = adData.getAdLogoView();
            if (adLogoView != null) {
                adLogoContainer.removeAllViews();
                int imageWidth = IoUtils.dpToPx(40.0F);
                int imageHeight = IoUtils.dpToPx(15.0F);
                FrameLayout.LayoutParams adLogoLayoutParams = new FrameLayout.LayoutParams(imageWidth, imageHeight);
                adLogoContainer.addView(adLogoView, adLogoLayoutParams);
            }
        }

        // The listener forwards shows and clicks with the wrapper bound here, so AdManager
        // attributes them to this ad.
        nativeAd.registerViewForInteraction((ViewGroup) clickContainer, clicks, creatives, null, new PAGNativeAdInteractionListener() {
            @Override
            public void onAdClicked() {
                AdManager.getInstance().onAdClicked(adWrapper);
            }

            @Override
            public void onAdShowed() {
                AdManager.getInstance().onAdShown(adWrapper);
            }

            @Override
            public void onAdDismissed() {

            }
        });
    }
}
