/*
 * Shows a Pangle banner ad inside a host container. isBindable accepts only a BannerAd wrapper
 * carrying a PAGBannerAd. bindItemView moves the ad's own banner view into the given ViewGroup and
 * centres it there.
 */
package app.ads2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;

import ads.request.AdWrapper;
import ads2.BannerAd;
import image.AbstractImageBinder;

public class BannerAdRenderer extends AbstractImageBinder {
    @Override
    public boolean isBindable(AdWrapper adWrapper) {
        return (adWrapper instanceof BannerAd) && (adWrapper.getData() instanceof PAGBannerAd);
    }

    @Override
    public void bindData(AdWrapper adWrapper) {
        PAGBannerAd bannerAd = (PAGBannerAd) adWrapper.getData();
        bannerAd.destroy();
    }

    @Override
    public void bindItemView(Context context, ViewGroup viewGroup, View view, AdWrapper adWrapper, String posId) {
        PAGBannerAd ad = (PAGBannerAd) adWrapper.getData();
        View bannerView = ad.getBannerView();
        // Without a banner view there is nothing to place, and the container is left as it was.
        if (bannerView == null) return;
        //要先判断bannerView原本是否已经有父view，若有需要将bannerView从原父view中移除
        if (bannerView.getParent() != null) {
            ((ViewGroup) bannerView.getParent()).removeAllViews();
        }
        // Clearing the container first keeps at most one banner in it when the same slot is bound
        // again.
        viewGroup.removeAllViews();
        viewGroup.addView(bannerView);
        // addView gives the child layout params that the container accepts, and generates them if
        // the banner had none. The class of lp therefore follows the container type, and the
        // checks below pick the matching centring rule. Any other container type leaves the banner
        // uncentred.
        ViewGroup.LayoutParams lp = bannerView.getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).gravity = Gravity.CENTER;
        } else if (lp instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if (lp instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) lp).gravity = Gravity.CENTER;
        }
        // Changing lp fields in place does not start a layout pass, so one is requested
        // explicitly.
        viewGroup.requestLayout();
    }
}
