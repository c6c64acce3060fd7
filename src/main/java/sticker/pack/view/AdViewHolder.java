/*
 * Shows one ad slot in a list row and binds an AdWrapper into it. A rebind is skipped when the
 * AdInfo hash matches the ad last shown.
 */
package sticker.pack.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.style.personal.R;

import ads.request.AdInfo;
import ads.request.AdWrapper;

import adcard.AdCardBase;

import ads.binder.AdViewBinder;

public class AdViewHolder extends ItemViewHolder {
    private ViewGroup adParent;
    /**
     * Hash of the last bound AdInfo, recorded only after a successful inflate and bind.
     */
    private int adHash;

    public AdViewHolder(@NonNull View itemView) {
        super(itemView);
        adParent = itemView.findViewById(R.id.ad_parent);
    }

    private boolean isSameAd(AdWrapper adWrapper) {
        return adWrapper != null && adWrapper.getInfo() != null && (adWrapper.getInfo().hashCode() == adHash);
    }

    private void rememberAd(AdWrapper adWrapper) {
        if (adWrapper != null && adWrapper.getInfo() != null) {
            adHash = adWrapper.getInfo().hashCode();
        }
    }

    public void bindAd(  AdWrapper adWrapper) {
        if (adWrapper == null || isSameAd(adWrapper)) {
            return;
        }
        // Old ad views are cleared before the null-info and inflate checks, so a failed bind
        // leaves the slot empty and adHash unchanged.
        adParent.removeAllViews();
        AdInfo adInfo = adWrapper.getInfo();
        if (adInfo == null) return;

        // The binder chooses the card layout from the hash of the render type; a null result
        // leaves the slot empty.
        AdCardBase viewGroup = AdViewBinder.inflate(adParent, adInfo.getRenderType().hashCode());
        if (viewGroup == null) {
            return;
        }
        viewGroup.bind(adWrapper);
        adParent.addView(viewGroup.getView());
        rememberAd(adWrapper);
    }
}
