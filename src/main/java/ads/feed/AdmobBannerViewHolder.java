/*
 * Places a Google Mobile Ads banner view inside a feed card and pins a grey ads badge to its
 * top-start corner. createView inflates the card layout, and the constructor finds the root and
 * content containers in it. bind takes the AdView out of any earlier parent and applies the base
 * class root binding. It then rebuilds the content container so it holds only the banner, sized
 * from the banner's own AdSize, and the badge.
 */
package ads.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.calrolin.common.utils.IoUtils;
import com.style.personal.R;

import ads.request.AdWrapper;

import app.ui.ClickUtils;

import adcard.AdCardBase;

public class AdmobBannerViewHolder extends AdCardBase {

    protected RelativeLayout contentView;
    private FrameLayout root;

    public AdmobBannerViewHolder(ViewGroup parent, String placement) {
        super(parent, placement);
        this.root = cardView.findViewById(R.id.root);
        this.contentView = cardView.findViewById(R.id.content_view);
    }

    @Override
    public void bind(AdWrapper wrapper) {
        if (wrapper == null) {
            return;
        }

        // Data of any other type, or a null wrapper, leaves the card exactly as it was.
        if (wrapper.getData() instanceof AdView) {
            AdView bannerAdView = (AdView) wrapper.getData();
            // An AdView can have only one parent, so it is detached from its old container before
            // the addView below. That container is emptied completely, which also drops the badge
            // added next to it on an earlier bind.
            if (bannerAdView.getParent() != null) {
                ((ViewGroup) bannerAdView.getParent()).removeAllViews();
            }
            bindRootLayout(wrapper, root);
            final AdSize adBannerSize = bannerAdView.getAdSize();

            // AdSize gives the banner's size in dp, and the layout params need pixels.
            int adWidth = IoUtils.dpToPx(adBannerSize.getWidth());
            int adHeight = IoUtils.dpToPx(adBannerSize.getHeight());

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adWidth, adHeight);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The badge's ALIGN_START and ALIGN_TOP rules point at this id. Without it, the badge
            // would not be placed against the banner.
            bannerAdView.setId(R.id.ad_real_view);


            ImageView ivBadge = new ImageView(context);
            ivBadge.setImageResource(R.drawable.ads_badge_grey);
            RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            badgeParams.addRule(RelativeLayout.ALIGN_START, R.id.ad_real_view);
            badgeParams.addRule(RelativeLayout.ALIGN_TOP, R.id.ad_real_view);

            // Clearing first stops repeated binds from stacking several banners and badges in one
            // card.
            contentView.removeAllViews();
            int padding = ClickUtils.getDimen(R.dimen.common_5);
            contentView.setPadding(0, padding, 0, padding);
            contentView.addView(bannerAdView, params);
            contentView.addView(ivBadge, badgeParams);
        }
    }

    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ads_feed_common_banner_card, parent, false);
    }


}
