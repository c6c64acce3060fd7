/*
 * Renders one ad card into the ad_parent container. If the wrapper's data hash matches the last ad
 * bound, it returns early, so rebinding that ad keeps the card already shown.
 */
package app.bookmark;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.style.personal.R;

import ads.request.AdInfo;
import ads.request.AdWrapper;

import adcard.AdCardBase;

import ads.binder.AdViewBinder;

import com.bratelio.sticker.feed.BaseViewHolder;

public class AdViewHolder extends BaseViewHolder {
    private ViewGroup adContainer;
    /**
     * Hash of the data of the last ad whose card was added; isSameAd compares against it.
     */
    private int adHash;

    public AdViewHolder(@NonNull View itemView) {
        super(itemView);
        this.adContainer = itemView.findViewById(R.id.ad_parent);
    }

    private boolean isSameAd(AdWrapper wrapper) {
        return wrapper != null && wrapper.getData() != null && wrapper.getData().hashCode() == adHash;
    }

    private void rememberAd(AdWrapper wrapper) {
        if (wrapper != null && wrapper.getData() != null) {
            adHash = wrapper.getData().hashCode();
        }
    }

    public void bindAd(AdWrapper wrapper) {
        if (wrapper == null) {
            return;
        }
        if (isSameAd(wrapper)) {
            return;
        }
        // The container is emptied before the info and card checks, so a wrapper without info or
        // without a card leaves it blank.
        adContainer.removeAllViews();
        AdInfo adInfo = wrapper.getInfo();
        if (adInfo == null) {
            return;
        }
        AdCardBase card = AdViewBinder.createCard(adContainer, adInfo.getRenderType().hashCode());
        if (card == null) {
            return;
        }
        card.bind(wrapper);
        adContainer.addView(card.getView());
        // Stored only after the card's view is added; the earlier returns leave the previous hash
        // in place.
        rememberAd(wrapper);
    }
}
