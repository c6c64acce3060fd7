package app.sticker.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.style.personal.R;

import ads.request.AdInfo;
import ads.request.AdWrapper;

import adcard.AdCardBase;
import ads.binder.AdViewBinder;

public class AdViewHolder extends StickerBaseViewHolder {
    private ViewGroup adContainer;
    private int adHash;

    public AdViewHolder(View itemView) {
        super(itemView);
        adContainer = itemView.findViewById(R.id.ad_parent);
    }

    /**
     * An ad counts as already shown when its AdInfo hash equals the remembered one. adHash starts
     * at 0 until the first ad is added.
     */
    private boolean isCurrentAd(AdWrapper wrapper) {
        return wrapper != null && wrapper.getInfo() != null && wrapper.getInfo().hashCode() == adHash;
    }

    private void addAdView(AdCardBase adCard, AdWrapper wrapper) {
        adContainer.removeAllViews();
        adContainer.addView(adCard.getView());
        rememberAd(wrapper);
    }

    private void rememberAd(AdWrapper wrapper) {
        if (wrapper != null && wrapper.getInfo() != null) {
            adHash = wrapper.getInfo().hashCode();
        }
    }

    public void bindAd(AdWrapper adWrapper) {
        // Rebinding the same ad returns here, so the card is not torn down and rebuilt on every
        // scroll.
        if (isCurrentAd(adWrapper)) return;
        // The container is cleared before the null and info checks, so an ad not loaded yet (a
        // recycled holder keeps no other row's ad) or a wrapper without info leaves the slot empty.
        adContainer.removeAllViews();
        adHash = 0;
        AdInfo info = adWrapper == null ? null : adWrapper.getInfo();
        if (info == null) {
            return;
        }
        AdCardBase result = AdViewBinder.create(adContainer, info.getRenderType().hashCode());
        if (result == null) return;
        result.bind(adWrapper);
        // The card view is added on a later UI pass, and adHash is set only then. A rebind that
        // lands before that pass builds the card again.
        adContainer.post(() -> addAdView(result, adWrapper));
    }
}
