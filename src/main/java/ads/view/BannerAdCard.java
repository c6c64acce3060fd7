/*
 * Renders a PAG banner ad inside a feed card. The card inflates a fixed layout. bind detaches the
 * SDK's banner view from any earlier parent, then centres it horizontally in the content layout
 * with a grey ad badge pinned to its top-start corner. A wrapper whose data is not a PAGBannerAd,
 * or whose banner view is null, leaves the card untouched.
 */
package ads.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.style.personal.R;

import adcard.AdCardBase;
import ads.request.AdWrapper;

import app.ui.ClickUtils;

public class BannerAdCard extends AdCardBase {

    private FrameLayout rootLayout;
    protected RelativeLayout contentLayout;

    public BannerAdCard(ViewGroup parent, String name) {
        super(parent, name);
        rootLayout = itemView.findViewById(R.id.root);
        contentLayout = itemView.findViewById(R.id.content_view);
    }

    @Override
    public void bind(AdWrapper wrapper) {
        if (wrapper != null && wrapper.getData() instanceof PAGBannerAd) {
            PAGBannerAd bannerAd = (PAGBannerAd) wrapper.getData();
            View ad = bannerAd.getBannerView();
            if (ad == null) {
                return;
            }
            // The banner view may still sit in a container from an earlier bind, and a view can
            // have only one parent, so addView below would throw IllegalStateException without
            // this.
            if(ad.getParent()!=null){
                ((ViewGroup)ad.getParent()).removeAllViews();
            }
            bindRootLayout(wrapper, rootLayout);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The badge's ALIGN_START and ALIGN_TOP rules refer to this id, so the ad view needs
            // it for the badge to land on its corner.
            ad.setId(R.id.ad_real_view);
            ImageView adBadge = new ImageView(context);
            adBadge.setImageResource(R.drawable.ads_badge_grey);
            RelativeLayout.LayoutParams adBadgeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adBadgeLayoutParams.addRule(RelativeLayout.ALIGN_START, R.id.ad_real_view);
            adBadgeLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.ad_real_view);
            // Clearing first keeps a rebound card from stacking a second banner and badge, and 5dp
            // of top and bottom padding is reapplied in pixels.
            contentLayout.removeAllViews();
            int pd = ClickUtils.dimenToPx(R.dimen.common_5);
            contentLayout.setPadding(0, pd, 0, pd);
            contentLayout.addView(ad, layoutParams);
            contentLayout.addView(adBadge, adBadgeLayoutParams);
        }
    }

    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_feed_common_banner_card, parent, false);
    }
}
