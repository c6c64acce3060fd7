package sticker.preview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.style.personal.R;

import ads.request.AdInfo;
import ads.request.AdWrapper;

import adcard.AdCardBase;

import com.bratelio.sticker.feed.BaseViewHolder;

import ads.binder.AdViewBinder;

/**
 * Holds one ad card and skips rebuilding when the same ad is bound again.
 */
public class AdContainerHolder extends BaseViewHolder {
    private ViewGroup adContainer;
    private int boundAdHash;

    public AdContainerHolder(@NonNull View itemView) {
        super(itemView);
        adContainer = (ViewGroup) itemView.findViewById(R.id.ad_parent);
    }

    /**
     * Compares only the hash code of the AdInfo, not the AdInfo itself.
     */
    private boolean isSameAd(AdWrapper data) {
        return data != null && data.getInfo() != null && data.getInfo().hashCode() == boundAdHash;
    }

    private void rememberAd(AdWrapper data) {
        if (null != data && null != data.getInfo()) {
            boundAdHash = data.getInfo().hashCode();
        }
    }

    public void bindAd(AdWrapper data) {
        // The same ad is already shown, so nothing is rebuilt.
        if (isSameAd(data)) {
            return;
        }
        // Clearing happens before the null and info checks, so an ad not loaded yet (a recycled
        // holder keeps no other row's ad) or a wrapper without info empties the container.
        adContainer.removeAllViews();
        boundAdHash = 0;
        AdInfo adInfo = null == data ? null : data.getInfo();
        if (adInfo == null) {
            return;
        }
        // The card type is picked by the hash code of the render type.
        AdCardBase adCard = AdViewBinder.create(adContainer, adInfo.getRenderType().hashCode());
        if (adCard == null) {
            return;
        }
        adCard.bindAd(data);
        adContainer.addView(adCard.getView());
        // The ad is remembered only after a card was built and added.
        rememberAd(data);
    }
}
