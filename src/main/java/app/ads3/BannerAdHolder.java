/*
 * Places an AppLovin MAX banner (a MaxAdView payload) into a feed card and labels it with an ad
 * badge. bind detaches the banner from any earlier parent and calls bindAd on the root. It then
 * sizes the banner for its format, rebuilds contentView with the banner and a badge pinned to its
 * top-start corner, and reports the render to AdManager.
 */
package app.ads3;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.calrolin.common.utils.IoUtils;
import com.style.personal.R;

import ads.request.AdWrapper;
import ads.request.BannerSize2;

import adcard.AdCardBase;
import admanager.AdManager;
import app.ui.ClickUtils;

/**
 * Banner ad holder. Handles {@link MaxAdView} banner ads.
 */
public class BannerAdHolder extends AdCardBase {

    private FrameLayout rootView;
    protected RelativeLayout contentView;

    public BannerAdHolder(ViewGroup parent, String portal) {
        super(parent, portal);
        this.rootView = itemView.findViewById(R.id.root);
        this.contentView = itemView.findViewById(R.id.content_view);
    }

    @Override
    public void bind(AdWrapper wrapper) {
        // Only MaxAdView payloads are handled; any other payload leaves the card as it was.
        if (wrapper == null || !(wrapper.getData() instanceof MaxAdView)) return;

        MaxAdView maxAdView = (MaxAdView) wrapper.getData();

        // A view can have only one parent, so a banner reused from another card must be detached
        // before addView below; note that the old parent is emptied entirely, not just of this
        // banner.
        if (maxAdView.getParent() != null) {
            ((ViewGroup) maxAdView.getParent()).removeAllViews();
        }
        maxAdView.setBackgroundColor(Color.WHITE);

        bindAd(wrapper, rootView);

        int bannerWidthPx = ViewGroup.LayoutParams.MATCH_PARENT;
        int bannerHeightPx;
        // Smart banners fill the width and take the adaptive height AppLovin computes for the
        // activity. Other formats take the fixed width and height of their MaxAdFormat, each
        // passed through IoUtils.toPx.
        if (wrapper.getInfo().getBannerSize() == BannerSize2.SMART_BANNER) {
            if (context instanceof Activity) {
                MaxAdFormat adFormat = MaxAdFormat.BANNER;
                bannerHeightPx = IoUtils.toPx(adFormat.getAdaptiveSize((Activity) context).getHeight());
                maxAdView.setExtraParameter("adaptive_banner", "true");
            } else {
                // Without an Activity no adaptive size can be computed, so the banner is laid out
                // at 0 by 0 and takes no space.
                bannerWidthPx = 0;
                bannerHeightPx = 0;
            }
        } else {
            AppLovinSdkUtils.Size bannerSize = maxAdView.getAdFormat().getSize();
            bannerWidthPx = IoUtils.toPx(bannerSize.getWidth());
            bannerHeightPx = IoUtils.toPx(bannerSize.getHeight());
        }

        RelativeLayout.LayoutParams adLayout = new RelativeLayout.LayoutParams(bannerWidthPx, bannerHeightPx);
        adLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The badge rules below refer to this id, so the banner must carry it for the badge to
        // align with the banner's start and top edges.
        maxAdView.setId(R.id.ad_real_view);

        ImageView adBadge = new ImageView(context);
        adBadge.setImageResource(R.drawable.ads_badge_grey);

        RelativeLayout.LayoutParams badgeLayout = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        badgeLayout.addRule(RelativeLayout.ALIGN_START, R.id.ad_real_view);
        badgeLayout.addRule(RelativeLayout.ALIGN_TOP, R.id.ad_real_view);

        // Clearing first stops a recycled card from stacking the previous banner and badge under
        // the new ones.
        contentView.removeAllViews();
        int vPadding = ClickUtils.getDimenPx(R.dimen.common_5);
        contentView.setPadding(0, vPadding, 0, vPadding);
        contentView.addView(maxAdView, adLayout);
        contentView.addView(adBadge, badgeLayout);

        AdManager.getInstance().onAdRendered(wrapper);
    }

    /**
     * Passing parent gives the inflated card the right layout params, while false leaves attaching
     * it to the caller.
     */
    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ads_feed_common_banner_card, parent, false);
    }
}
