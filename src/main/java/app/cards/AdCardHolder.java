/*
 * Feed row holder for ad cards. create asks AdViewBinder for a binding that matches the view type
 * and wraps its view, or falls back to an empty card holder when there is none. Ads are then bound
 * through bindAdItem, not through the card content path, which is left empty.
 */
package app.cards;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ads.request.AdWrapper;
import adcard.AdCardBase;
import com.bratelio.sticker.feed.BaseViewHolder;
import holder.CardItem;
import holder.EmptyCardHolder;
import ads.binder.AdViewBinder;
import listener.CardClickListener;

public class AdCardHolder extends BaseCardHolder {
    private AdCardBase binding;

    public AdCardHolder(@NonNull View itemView) {
        super(itemView);
    }

    public static BaseViewHolder create(ViewGroup parent, int viewType) {
        AdCardBase binding = AdViewBinder.createBinding(parent, viewType);
        if (binding != null) {
            // binding is assigned only here, so bindAdItem needs a holder built by create.
            AdCardHolder holder = new AdCardHolder(binding.getView());
            holder.binding = binding;
            return holder;
        }

        return new EmptyCardHolder(parent);
    }

    @Override
    public void bindContent(CardItem item, CardClickListener listener) {

    }

    public void bindAdItem(AdWrapper adWrapper) {
        // A null wrapper leaves the previously bound ad showing.
        if (adWrapper == null) return;

        binding.bindAd(adWrapper);
    }
}
