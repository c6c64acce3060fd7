/*
 * Feed card that shows either a Google native ad through a NativeAdView or a custom-format ad
 * through a plain layout. The constructor inflates both of these once into the same ad_content
 * container. bind restores the card's height and fills the child that matches the wrapper's data
 * type. It shows that child and hides the other, and any exception collapses the card to zero
 * height. Subclasses choose the inflated layouts through getLayoutId and getCustomLayoutId, and
 * they can restyle views by overriding bindNativeAd and prepareCustomLayout. rememberHeight and
 * restoreHeight from the base class work as a pair across binds, so a collapsed card that is
 * reused gets its height back.
 */
package ads.feed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;
import com.style.personal.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

import ads.request.AdWrapper;

import adcard.AdCardBase;

import widget.IconView;

import logging.Logger2;

import ads.binder.AdViewBinder;

public class AdmobFeedViewHolder extends AdCardBase {
    protected FrameLayout customView;
    protected FrameLayout contentLayout;
    /**
     * Created once in the constructor and reused on every bind; it is hidden while a custom-format
     * ad is shown.
     */
    private NativeAdView adView;
    private FrameLayout root;

    public AdmobFeedViewHolder(ViewGroup parent, String placement) {
        super(parent, placement);
        // Failures here are only logged, so every field assigned after the failing step stays
        // null.
        try {
            this.root = cardView.findViewById(R.id.root);
            this.contentLayout = cardView.findViewById(R.id.ad_content);

            // getLayoutId can be overridden and runs during construction, before subclass fields
            // are initialised. An override may only rely on state that the base constructor sets,
            // such as placement.
            adView = (NativeAdView) LayoutInflater.from(cardView.getContext()).inflate(getLayoutId(), null);
            RectFrameLayout layout = adView.findViewById(R.id.rect_frame_layout);
            if (layout != null) {
                // The same ratio is applied to the rect_frame_layout of both inflated layouts, so
                // the two ad kinds keep matching proportions.
                layout.setRatio(0.5235602f);
            }
            contentLayout.addView(adView);

            customView = (FrameLayout) LayoutInflater.from(cardView.getContext()).inflate(getCustomLayoutId(), null);
            RectFrameLayout customRatioLayout = customView.findViewById(R.id.rect_frame_layout);
            if (customRatioLayout != null) {
                customRatioLayout.setRatio(0.5235602f);
            }
            contentLayout.addView(customView);

            // This searches the whole card, and the first coverimage found is hidden at start.
            // bindCustomAd shows its own cover again for custom-format ads.
            SimpleDraweeView coverImage = cardView.findViewById(R.id.coverimage);
            if (coverImage != null) {
                coverImage.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Logger2.logException("AD.Feed.AdMobImplViewHolder", ex);
        }
    }

    protected int getCustomLayoutId() {
        return R.layout.ads_feed_admob_custom_card;
    }

    protected int getLayoutId() {
        return R.layout.ads_feed_admob_unified_card;
    }

    /**
     * The current height is saved before it is zeroed, so restoreHeight can bring it back on the
     * next bind of this reused card.
     */
    private void hideOnError(Exception ex, AdWrapper wrapper) {
        ViewGroup.LayoutParams params = cardView.getLayoutParams();
        rememberHeight(params);
        params.height = 0;
        cardView.setLayoutParams(params);
    }

    @Override
    public void bind(AdWrapper wrapper) {
        try {
            // This runs first on every bind, so a card collapsed by an earlier failure is full
            // height again before it is filled.
            restoreHeight();
            // A null wrapper or null data goes to the prepareCustomLayout hook, which does nothing
            // here. Any other data type gets root and content binding only.
            if (wrapper != null && wrapper.getData() != null) {
                bindRootLayout(wrapper, root);
                bindContentLayout(wrapper, contentLayout);
                if (wrapper.getData() instanceof NativeAd) {
                    bindNativeAd(wrapper, adView);
                    adView.setVisibility(View.VISIBLE);
                    customView.setVisibility(View.GONE);
                } else if (wrapper.getData() instanceof NativeCustomFormatAd) {
                    NativeCustomFormatAd customFormatAd = (NativeCustomFormatAd) wrapper.getData();
                    bindCustomAd(customFormatAd, customView);
                    adView.setVisibility(View.GONE);
                    customView.setVisibility(View.VISIBLE);
                }
            } else {
                prepareCustomLayout(adView, contentLayout);
            }
        } catch (Exception ex) {
            // Any exception during binding, such as a missing asset or view, collapses the card
            // instead of showing a half-filled ad.
            hideOnError(ex, wrapper);
            Logger2.error("AD.Feed.AdMobImplViewHolder", "bindAd", ex);
        }
    }

    /**
     * Reports a click on the asset named "Image" to the custom-format ad.
     */
    private static void onImageClick(NativeCustomFormatAd nativeCustomFormatAd, View view) {
        nativeCustomFormatAd.performClick("Image");
    }

    /**
     * Shows only the cover image from the ad's "Image" asset and hides the title, message, icon,
     * button and bottom bar. The impression is recorded here by hand, and a tap on the cover is
     * passed on through onImageClick.
     */
    protected void bindCustomAd(NativeCustomFormatAd customFormatAd, FrameLayout adContainer) {
        TextView tvTitle = adContainer.findViewById(R.id.title);
        TextView tvDes = adContainer.findViewById(R.id.message);
        TextView tvInstall = adContainer.findViewById(R.id.btn_stereo);
        IconView iconView = adContainer.findViewById(R.id.icon);
        FrameLayout iconLayout = adContainer.findViewById(R.id.icon_layout);
        SimpleDraweeView coverImage = adContainer.findViewById(R.id.coverimage);
        coverImage.setVisibility(View.VISIBLE);

        FrameLayout coverLayout = adContainer.findViewById(R.id.cover_layout);
        if (coverLayout != null) {
            coverLayout.setVisibility(View.GONE);
        }
        tvTitle.setVisibility(View.GONE);
        tvDes.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        if (iconLayout != null)
            iconLayout.setVisibility(View.GONE);
        tvInstall.setVisibility(View.GONE);

        adContainer.findViewById(R.id.feed_ad_bottom).setVisibility(View.GONE);
        // If the ad has no image under this name, the dereference below throws, and bind then
        // collapses the card.
        NativeAd.Image image = customFormatAd.getImage("Image");
        AdViewBinder.loadCoverImage(coverImage, image.getUri().toString());
        customFormatAd.recordImpression();
        coverImage.setOnClickListener(v -> onImageClick(customFormatAd, v));
    }

    /**
     * Registers the title, message, button and icon views with the NativeAdView and fills them
     * from the NativeAd. It shows the icon only for a usable URI and puts a new MediaView in the
     * cover slot. setNativeAd comes last, after every asset view has been registered.
     */
    protected void bindNativeAd(AdWrapper wrapper, NativeAdView adView) {
        NativeAd nativeAd = (NativeAd) wrapper.getData();

        // bind views

        TextView tvTitle = adView.findViewById(R.id.title);
        adView.setHeadlineView(tvTitle);

        TextView tvDes = adView.findViewById(R.id.message);
        adView.setBodyView(tvDes);

        TextView tvInstall = adView.findViewById(R.id.btn_stereo);
        adView.setCallToActionView(tvInstall);

        SimpleDraweeView iconView = adView.findViewById(R.id.icon);
        if (iconView != null) {
            adView.setIconView(iconView);
        }

        // bind data
        AdViewBinder.bindText(nativeAd.getHeadline(), tvTitle);
        AdViewBinder.bindText(nativeAd.getBody(), tvDes);
        AdViewBinder.bindText(nativeAd.getCallToAction(), tvInstall);

        FrameLayout iconLayout = adView.findViewById(R.id.icon_layout);
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon != null && icon.getUri() != null && !TextUtils.isEmpty(icon.getUri().toString())) {
            if (iconLayout != null) {
                iconLayout.setVisibility(View.VISIBLE);
            }
            // A non-empty URI that is not http or https shows iconLayout but leaves iconView as it
            // was.
            if (iconView != null && URLUtil.isNetworkUrl(icon.getUri().toString())) {
                iconView.setVisibility(View.VISIBLE);
                AdViewBinder.loadIconImage(iconView, icon.getUri().toString());
            }
        } else {
            if (iconView != null)
                iconView.setVisibility(View.GONE);
            if (iconLayout != null)
                iconLayout.setVisibility(View.GONE);
        }

        SimpleDraweeView coverImage = adView.findViewById(R.id.coverimage);
        if (coverImage != null) {
            coverImage.setVisibility(View.GONE);
        }

        // The MediaView fills the whole cover layout.
        FrameLayout.LayoutParams mediaParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout coverLayout = adView.findViewById(R.id.cover_layout);
        if (coverLayout != null) {
            coverLayout.setVisibility(View.VISIBLE);
            // bindMediaLayout runs before the cover is cleared, and the old MediaView from an
            // earlier bind is then replaced by a new one.
            bindMediaLayout(wrapper, coverLayout);
            MediaView mediaView = new MediaView(adView.getContext());
            coverLayout.removeAllViews();
            coverLayout.addView(mediaView, mediaParams);
            adView.setMediaView(mediaView);
        }

        // The bottom bar is hidden only when all four parts are gone. If the layout has no icon
        // view, the bar stays visible even when every text is hidden.
        if (tvTitle.getVisibility() == View.GONE
                && tvDes.getVisibility() == View.GONE
                && iconView != null && iconView.getVisibility() == View.GONE
                && tvInstall.getVisibility() == View.GONE) {
            adView.findViewById(R.id.feed_ad_bottom).setVisibility(View.GONE);
        } else {
            adView.findViewById(R.id.feed_ad_bottom).setVisibility(View.VISIBLE);
        }

        // The native ad is attached only after all asset views and the media view are registered
        // on adView.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Hook for a wrapper with no data; the base version does nothing. bind passes contentLayout as
     * the customView argument.
     */
    protected void prepareCustomLayout(NativeAdView adView, FrameLayout customView) {
    }

    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_feed_admob_card, parent, false);
    }


}
