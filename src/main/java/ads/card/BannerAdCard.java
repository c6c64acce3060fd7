/*
 * Shows a banner ad view inside a feed card. bind accepts only a wrapper whose data is an
 * MBBannerView and detaches that view from any earlier parent. It passes the wrapper and root
 * frame to bindAd, then sizes the banner from its placement's BannerSize, converted from dp to
 * pixels, and centres it horizontally in the content layout. A grey badge is pinned to the
 * banner's top-start corner, and createView supplies the layout that the two fields look up.
 */
package ads.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calrolin.common.utils.IoUtils;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.style.personal.R;

import adcard.AdCardBase;
import ads.mintegral.model.MintegralPlacement;
import ads.request.AdWrapper;
import app.ui.ClickUtils;

public class BannerAdCard extends AdCardBase {
    public BannerAdCard(ViewGroup parent, String placement) {
        super(parent, placement);
    }

    /**
     * Field initializers run after the super constructor returns, so this lookup uses whatever
     * itemView exists by then.
     */
    protected RelativeLayout contentView = itemView.findViewById(R.id.content_view);

    private FrameLayout rootView = itemView.findViewById(R.id.root);

    @Override
    public void bind(AdWrapper adWrapper) {
        if (adWrapper == null
                || !(adWrapper.getData() instanceof MBBannerView)) {
            return;
        }
        MBBannerView bannerView = (MBBannerView) adWrapper.getData();
        // The view must leave its old parent first, because Android refuses to add a view that
        // still has a parent; this empties that whole parent, not only the banner.
        if (bannerView.getParent() != null) {
            ((ViewGroup) bannerView.getParent()).removeAllViews();
        }
        bindAd(adWrapper, rootView);

        // The cast requires the wrapper's info to be a MintegralPlacement whenever its data is a
        // banner view.
        MintegralPlacement mintegralPlacement = (MintegralPlacement) adWrapper.getInfo();
        BannerSize bannerSize = mintegralPlacement.getMintegralBannerSize();
        int bannerWidth = IoUtils.dpToPx(bannerSize.getWidth());
        int bannerHeight = IoUtils.dpToPx(bannerSize.getHeight());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // The id lets the badge's ALIGN_START and ALIGN_TOP rules refer to the banner.
        bannerView.setId(R.id.ad_real_view);
        ImageView badgeView = new ImageView(context);
        badgeView.setImageResource(R.drawable.ads_badge_grey);
        RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        badgeParams.addRule(RelativeLayout.ALIGN_START, R.id.ad_real_view);
        badgeParams.addRule(RelativeLayout.ALIGN_TOP, R.id.ad_real_view);

        // Clears the previous ad when the card is bound again.
        contentView.removeAllViews();

        int padding = ClickUtils.dimenToPx(R.dimen.common_5);
        contentView.setPadding(0, padding, 0, padding);
        // The badge is added after the banner so it is drawn on top of it.
        contentView.addView(bannerView, layoutParams);
        contentView.addView(badgeView, badgeParams);
    }

    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_feed_common_banner_card, parent, false);
    }
}
