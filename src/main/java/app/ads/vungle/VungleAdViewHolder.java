/*
 * Binds ad data from an AdWrapper into a card created by AdCardBase. The constructor inflates two
 * layouts into the ad_content container, and bind picks one by the data's runtime type. When
 * binding throws, the card's height is saved with rememberHeight and set to zero. The next bind
 * with data calls restoreHeight before anything else. Subclasses can swap the layouts by
 * overriding the two layout-resource methods and can fill bindEmpty for a wrapper without data.
 */
package app.ads.vungle;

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
import com.vungle.warren.VungleBanner;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

import ads.request.AdWrapper;
import adcard.AdCardBase;
import widget.IconView;
import logging.Logger2;
import ads.binder.AdViewBinder;
import adhelper.NativeAdRenderer;

/**
 * Card with two alternative ad layouts in one container: the unified one for NativeAd and the
 * custom one for NativeCustomFormatAd. Each bind shows one and hides the other; a VungleBanner
 * takes the place of both.
 */
public class VungleAdViewHolder extends AdCardBase{

    /**
     * Root of the unified layout. bindNativeAd registers the asset views and the MediaView on it.
     */
    private NativeAdView adView;
    private FrameLayout rootLayout;
    /**
     * Root of the custom-format layout, filled by bindCustomAd.
     */
    protected FrameLayout customAdLayout;
    /**
     * Holds both layouts; it is also passed to bindAdContent and to the banner renderer.
     */
    protected FrameLayout adContent;


    /**
     * Both layouts are inflated without a parent, so addView gives them the container's default
     * layout params, and both rect frames get the same fixed ratio. A failure here is only logged,
     * which can leave later fields null.
     */
    public VungleAdViewHolder(ViewGroup parent, String placement) {
        super(parent, placement);

        try {
            rootLayout = cardView.findViewById(R.id.root);
            adContent = cardView.findViewById(R.id.ad_content);
            adView = (NativeAdView) LayoutInflater.from(cardView.getContext()).inflate(getUnifiedLayoutRes(), null);
            RectFrameLayout rectFrameLayout = adView.findViewById(R.id.rect_frame_layout);
            if (rectFrameLayout != null) {
                rectFrameLayout.setRatio(0.5235602F);
            }
            adContent.addView(adView);
            customAdLayout = (FrameLayout) LayoutInflater.from(cardView.getContext()).inflate(getCustomLayoutRes(), null);
            rectFrameLayout = customAdLayout.findViewById(R.id.rect_frame_layout);
            if (rectFrameLayout != null) {
                rectFrameLayout.setRatio(0.5235602F);
            }
            adContent.addView(customAdLayout);

            // Hides the first view with the coverimage id found under the card; that view may sit
            // inside one of the layouts just added.
            View coverImage = cardView.findViewById(R.id.coverimage);
            if (coverImage != null) {
                coverImage.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            Logger2.logException("VungleImplViewHolder", e);
        }
    }

    /**
     * Keeps the card in place but lets it take no space: the current height is saved through
     * rememberHeight, then the height is set to 0.
     */
    private void collapseAdView(Exception exception, AdWrapper wrapper) {
        ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
        rememberHeight(layoutParams);
        layoutParams.height = 0;
        cardView.setLayoutParams(layoutParams);
    }


    /**
     * Reports a click on the "Image" asset to the custom-format ad.
     */
    private static void onImageClick(NativeCustomFormatAd ad, View image) {
        ad.performClick("Image");
    }

    @Override
    public void bind(AdWrapper wrapper) {

        try {
            // Data of any other type reaches no branch, so both layouts keep their visibility
            // from the previous bind.
            if (wrapper != null && wrapper.getData() != null) {

                // Restores a height saved by an earlier collapse before the new ad is bound.
                restoreHeight();
                bindRoot(wrapper, rootLayout);
                bindAdContent(wrapper, adContent);
                if (wrapper.getData() instanceof NativeAd) {
                    // This bind runs before the visibility changes, so if it throws, the catch
                    // collapses the card with the old visibility still in place.
                    bindNativeAd(wrapper, adView);
                    adView.setVisibility(View.VISIBLE);
                    customAdLayout.setVisibility(View.GONE);
                } else if (wrapper.getData() instanceof NativeCustomFormatAd) {
                    bindCustomAd((NativeCustomFormatAd) wrapper.getData(), customAdLayout);
                    adView.setVisibility(View.GONE);
                    customAdLayout.setVisibility(View.VISIBLE);
                } else if (wrapper.getData() instanceof VungleBanner) {
                    // The banner view itself takes the card's content, as NativeAdRenderer shows it.
                    NativeAdRenderer.render(cardView.getContext(), adContent, null, wrapper, wrapper.getPid());
                }

            } else {
                // No data: only the subclass hook runs, with no restoreHeight, so a collapsed card
                // stays collapsed.
                bindEmpty(adView, adContent);
            }
        } catch (Exception e) {
            collapseAdView(e, wrapper);
            Logger2.error("VungleImplViewHolder", "bindAd", e);
        }
    }

    /**
     * Does nothing by default; subclasses decide what a card without data shows.
     */
    protected void bindEmpty(NativeAdView nativeAdView, FrameLayout adContent) {

    }

    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_feed_vungle_card, parent, false);
    }

    protected int getCustomLayoutRes() {
        return R.layout.ads_feed_vungle_custom_card;
    }

    protected int getUnifiedLayoutRes() {
        return R.layout.ads_feed_vungle_unified_card;
    }

    /**
     * Shows only the "Image" asset: the cover image becomes visible, and the cover frame, texts,
     * icon and bottom bar are hidden. Views looked up with a null check may be absent from the
     * layout; the rest must exist or the bind throws. The impression is recorded at bind time, and
     * a tap on the image forwards the click.
     */
    protected void bindCustomAd(NativeCustomFormatAd customFormatAd, FrameLayout customAdLayout) {
        TextView headlineView = customAdLayout.findViewById(R.id.title);
        TextView bodyView = customAdLayout.findViewById(R.id.message);
        TextView callToActionView = customAdLayout.findViewById(R.id.btn_stereo);
        IconView iconView = customAdLayout.findViewById(R.id.icon);
        FrameLayout iconLayout = customAdLayout.findViewById(R.id.icon_layout);
        SimpleDraweeView imageView = customAdLayout.findViewById(R.id.coverimage);
        imageView.setVisibility(View.VISIBLE);
        FrameLayout coverLayout = customAdLayout.findViewById(R.id.cover_layout);
        if (coverLayout != null) {
            coverLayout.setVisibility(View.GONE);
        }

        headlineView.setVisibility(View.GONE);
        bodyView.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        if (iconLayout != null) {
            iconLayout.setVisibility(View.GONE);
        }
        callToActionView.setVisibility(View.GONE);
        customAdLayout.findViewById(R.id.feed_ad_bottom).setVisibility(View.GONE);

        AdViewBinder.loadImage(imageView, customFormatAd.getImage("Image").getUri().toString());

        customFormatAd.recordImpression();
        imageView.setOnClickListener(v -> onImageClick(customFormatAd, v));
    }

    /**
     * Registers the title, message, call-to-action and optional icon views with the NativeAdView,
     * fills their texts, and puts a fresh MediaView in the cover frame. setNativeAd comes last,
     * after every asset view is registered.
     */
    protected void bindNativeAd(AdWrapper wrapper, NativeAdView adView) {
        NativeAd nativeAd = (NativeAd) wrapper.getData();

        TextView headlineView = adView.findViewById(R.id.title);
        adView.setHeadlineView(headlineView);

        TextView bodyView = adView.findViewById(R.id.message);
        adView.setBodyView(bodyView);

        TextView callToActionView = adView.findViewById(R.id.btn_stereo);
        adView.setCallToActionView(callToActionView);

        SimpleDraweeView iconView = adView.findViewById(R.id.icon);
        if (iconView != null) {
            adView.setIconView(iconView);
        }

        AdViewBinder.setText(nativeAd.getHeadline(), headlineView);
        AdViewBinder.setText(nativeAd.getBody(), bodyView);
        AdViewBinder.setText(nativeAd.getCallToAction(), callToActionView);
        FrameLayout iconLayout = adView.findViewById(R.id.icon_layout);
        NativeAd.Image image = nativeAd.getIcon();
        // Hides the icon when it is missing or its URI is empty. A non-empty URI that is not an
        // http or https URL shows the icon frame but leaves the icon view's visibility as it was.
        if (image == null || image.getUri() == null || TextUtils.isEmpty(image.getUri().toString())) {
            if (iconView != null) {
                iconView.setVisibility(View.GONE);
            }
            if (iconLayout != null) {
                iconLayout.setVisibility(View.GONE);
            }
        } else {
            if (iconLayout != null) {
                iconLayout.setVisibility(View.VISIBLE);
            }
            if (iconView != null && URLUtil.isNetworkUrl(image.getUri().toString())) {
                iconView.setVisibility(View.VISIBLE);
                AdViewBinder.loadIcon(iconView, image.getUri().toString());
            }
        }

        View coverImageView = adView.findViewById(R.id.coverimage);
        if (coverImageView != null) {
            coverImageView.setVisibility(View.GONE);
        }

        // removeAllViews leaves exactly one MediaView filling the cover frame on each bind.
        // Without a cover_layout, no MediaView is set.
        FrameLayout.LayoutParams mediaParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout coverLayout = adView.findViewById(R.id.cover_layout);
        if (coverLayout != null) {
            coverLayout.setVisibility(View.VISIBLE);
            bindCoverLayout(wrapper, coverLayout);
            MediaView mediaView = new MediaView(adView.getContext());
            coverLayout.removeAllViews();
            coverLayout.addView(mediaView, mediaParams);
            adView.setMediaView(mediaView);
        }

        // Hide the bottom bar only when every element in it is hidden
        if (headlineView.getVisibility() == View.GONE && bodyView.getVisibility() == View.GONE && iconView != null && iconView.getVisibility() == View.GONE && callToActionView.getVisibility() == View.GONE) {
            adView.findViewById(R.id.feed_ad_bottom).setVisibility(View.GONE);
        } else {
            // Also reached when the layout has no icon view, because the hide condition needs a
            // non-null iconView.
            adView.findViewById(R.id.feed_ad_bottom).setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }
}
