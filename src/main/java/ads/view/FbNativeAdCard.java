/*
 * Binds a PAG native ad into the base card's views: title, body and call-to-action text, the icon
 * image and the SDK's ad logo. It then registers the click container with the SDK, so clicks and
 * impressions reach AdManager. The constructor hides the generic ad badges and shows
 * feed_fb_ad_badge instead. Data that is not a PAGNativeAd makes bindFbNativeAd a no-op.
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
import com.style.personal.R;

import ads.request.AdWrapper;

import app.ui.ImageLoader;

import admanager.AdManager;

import ads.binder.AdViewBinder;

import ads.nativead.FbNativeAdCardBase;

import java.util.ArrayList;
import java.util.List;

public class FbNativeAdCard extends FbNativeAdCardBase {

    public FbNativeAdCard(ViewGroup parent, String name) {
        super(parent, name);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (adBadge != null) {
            adBadge.setVisibility(View.GONE);
        }
        itemView.findViewById(R.id.feed_ad_badge).setVisibility(View.GONE);
        itemView.findViewById(R.id.feed_fb_ad_badge).setVisibility(View.VISIBLE);
    }

    @Override
    protected void bindFbNativeAd(final AdWrapper adWrapper) {
        if (!(adWrapper.getData() instanceof PAGNativeAd)) {
            return;
        }

        PAGNativeAd nativeAd = (PAGNativeAd) adWrapper.getData();
        PAGNativeAdData adData = nativeAd.getNativeAdData();
        // clickContainer is the only view in the click list. The call-to-action, when present,
        // goes in the separate creative-view list that registerViewForInteraction takes.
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
        // The container is emptied before adding, so rebinding does not stack logos. The logo is
        // sized to 40 by 15 dp, converted to pixels for the device density.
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

        // Show and click callbacks forward the wrapper captured here to AdManager, and dismissal
        // has no handling. The cast requires clickContainer to be a ViewGroup.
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
