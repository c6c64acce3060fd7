/*
 * Shows a native ad view inside a feed card. bind takes the view group from an
 * MBNativeAdvancedHandler and returns early if the handler or its view is missing. It detaches the
 * view from any earlier parent, passes the wrapper and root frame to bindAd, then fills the
 * content layout with the ad and a grey badge pinned to its top-start corner. Unlike the banner
 * card, it keeps the ad's own size and centres it, then resumes the handler once the view is in
 * place.
 */
package ads.card;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mbridge.msdk.out.MBNativeAdvancedHandler;
import com.style.personal.R;

import adcard.AdCardBase;
import ads.request.AdWrapper;
import app.ui.ClickUtils;

public class NativeAdCard extends AdCardBase {
    public NativeAdCard(ViewGroup parent, String placement) {
        super(parent, placement);
    }

    protected RelativeLayout contentView = itemView.findViewById(R.id.content_view);

    private FrameLayout rootView = itemView.findViewById(R.id.root);

    @Override
    public void bind(AdWrapper adWrapper) {
        if (adWrapper == null
                || !(adWrapper.getData() instanceof MBNativeAdvancedHandler)) {
            return;
        }
        MBNativeAdvancedHandler handler = (MBNativeAdvancedHandler) adWrapper.getData();
        View adView = handler.getAdViewGroup();
        // With no view there is nothing to show, and the card keeps whatever it held before.
        if (adView == null) {
            return;
        }
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeAllViews();
        }
        bindAd(adWrapper, rootView);
        adView.setId(R.id.ad_real_view);
        ImageView badgeView = new ImageView(context);
        badgeView.setImageResource(R.drawable.ads_badge_grey);
        RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        badgeParams.addRule(RelativeLayout.ALIGN_START, R.id.ad_real_view);
        badgeParams.addRule(RelativeLayout.ALIGN_TOP, R.id.ad_real_view);

        contentView.removeAllViews();
        int padding = ClickUtils.dimenToPx(R.dimen.common_5);
        contentView.setPadding(0, padding, 0, padding);
        // The ad is added without explicit params, so its layout params are read back afterwards
        // to get the ones the content layout kept for this child.
        contentView.addView(adView);
        contentView.addView(badgeView, badgeParams);
        ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
        // Each known params type gets its own centring rule; any other type leaves the position
        // unchanged.
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
        }
        // Changing the params in place does not start a new layout pass by itself, so one is
        // requested here.
        contentView.requestLayout();

        // Posted so onResume runs on a later main-thread pass, after the view has been added.
        contentView.post(() -> handler.onResume());
    }

    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_feed_common_banner_card, parent, false);
    }
}
