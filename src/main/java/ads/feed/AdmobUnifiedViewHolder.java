/*
 * Variant of the AdMob feed card that chooses its native-ad layout from the placement's
 * NativeStyle. Only the SMART_ICON style gets extra restyling. For that style, bindNativeAd
 * removes the placeholder backgrounds, adds the grey badge beside the title and styles the install
 * button. prepareCustomLayout, which runs when a wrapper has no data, puts the views back into a
 * blank placeholder state and hides the custom-format view. All other styles behave like the
 * parent card.
 */
package ads.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.style.personal.R;

import com.google.android.gms.ads.nativead.NativeAdView;

import ads.request.AdWrapper;
import ads.request.NativeStyle;

import app.ui.ClickUtils;

import app.adstyle.AdTypeHelper;

public class AdmobUnifiedViewHolder extends AdmobFeedViewHolder {

    public AdmobUnifiedViewHolder(ViewGroup parent, String placement) {
        super(parent, placement);
    }

    private boolean isSmartIcon() {
        return AdTypeHelper.getNativeStyle(placement) == NativeStyle.SMART_ICON;
    }

    /**
     * Sets grey placeholder backgrounds and blank text on the title, message and button. It also
     * empties the cover and hides the badge, and the SMART_ICON branch of bindNativeAd removes
     * these backgrounds again.
     */
    private void resetAdViews(NativeAdView adView) {
        TextView tvTitle = adView.findViewById(R.id.title);
        if (tvTitle != null) {
            tvTitle.setBackgroundResource(R.color.ads_common_bg);
            tvTitle.setCompoundDrawables(null, null, null, null);
            tvTitle.setText("");
        }

        TextView tvDes = adView.findViewById(R.id.message);
        if (tvDes != null) {
            tvDes.setBackgroundResource(R.color.ads_common_bg);
            tvDes.setText("");
        }

        TextView tvInstall = adView.findViewById(R.id.btn_stereo);
        if (tvInstall != null) {
            tvInstall.setBackgroundResource(R.color.ads_common_bg);
            tvInstall.setText("");
        }

        FrameLayout coverLayout = adView.findViewById(R.id.cover_layout);
        if (coverLayout != null) {
            coverLayout.removeAllViews();
            coverLayout.setBackgroundResource(R.color.ads_common_bg);
        }

        View ivBadge = adView.findViewById(R.id.feed_ad_badge);
        if (ivBadge != null) {
            ivBadge.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        // ICON and SMART_ICON get their own layouts, and any other style, null included, falls
        // back to the large-icon card. This runs from the parent constructor.
        if (AdTypeHelper.getNativeStyle(placement) == NativeStyle.ICON) {
            return R.layout.ads_feed_admob_unified_icon_card;
        } else if (AdTypeHelper.getNativeStyle(placement) == NativeStyle.SMART_ICON) {
            return R.layout.ads_feed_admob_unified_smart_icon_card;
        } else {
            return R.layout.ads_feed_admob_unified_large_icon_card;
        }
    }

    @Override
    protected void bindNativeAd(AdWrapper wrapper, NativeAdView adView) {
        // The parent fills texts, icon and media first, so the restyling below is applied on top
        // of the bound content.
        super.bindNativeAd(wrapper, adView);
        if (!isSmartIcon()) {
            return;
        }

        if (adView.findViewById(R.id.coverimage) != null)
            adView.findViewById(R.id.coverimage).setVisibility(View.GONE);

        TextView tvTitle = adView.findViewById(R.id.title);
        if (tvTitle != null) {
            tvTitle.setBackground(null);
            // Puts the grey badge at the end of the title.
            tvTitle.setCompoundDrawables(null, null, ClickUtils.getDrawable(context, R.drawable.ads_badge_grey), null);
        }

        TextView tvDes = adView.findViewById(R.id.message);
        if (tvDes != null) {
            tvDes.setBackground(null);
        }

        TextView tvInstall = adView.findViewById(R.id.btn_stereo);
        if (tvInstall != null) {
            tvInstall.setBackgroundResource(R.drawable.ads_feed_stero_button_bg);
        }

        FrameLayout coverLayout = adView.findViewById(R.id.cover_layout);
        if (coverLayout != null) {
            coverLayout.setBackground(null);
        }
    }

    @Override
    protected void prepareCustomLayout(NativeAdView adView, FrameLayout customView) {
        if (!isSmartIcon()) {
            return;
        }
        resetAdViews(adView);
        // This uses the field, not the parameter, because bind passes contentLayout in the
        // customView parameter. Hiding the parameter would hide the whole ad content area.
        this.customView.setVisibility(View.GONE);
    }
}
