/*
 * RecyclerView adapter for a feed of sticker, pack, tools and user cards mixed with ad items, with
 * a header that shows a supplied view. View types are mapped to card holders, and ad types are
 * checked before the card types. An ad item that is not loaded yet starts a load through AdManager
 * the first time it is bound. The loaded wrapper is posted back through ThreadUtils, stored on the
 * item, and the item is refreshed so it binds again.
 */
package feed.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.NoopAdListener;
import app.cards.AdCardHolder;
import app.cards.BaseCardHolder;
import app.cards.PackCardHolder;
import app.cards.PresetCardHolder;
import app.cards.StickerCardHolder;
import app.cards.UserCardHolder;
import app.feeditem.FeedItem;
import app.feeditem.IntFeedItem;

import ads.request.AdInfo;
import ads.request.AdWrapper;

import com.calrolin.common.utils.ThreadUtils;
import com.style.personal.R;
import com.bratelio.sticker.feed.BaseListAdapter;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.feed.CommonFooterView;
import com.bratelio.sticker.feed.FeedAdapter;

import listener.CardClickListener;

import admanager.AdManager;

import adtype.AdTypes;

import items.AdItem;
import holder.CardItem;

public class StickerFeedAdapter extends FeedAdapter {
    private CardClickListener cardListener;
    private  View footerView;

    public StickerFeedAdapter(LayoutInflater inflater, CardClickListener cardListener) {
        super(inflater);
        // The header is a fixed item of BaseListAdapter.headerType. setFooterView replaces it with
        // a new one of the same type.
        header = new IntFeedItem(BaseListAdapter.headerType);
        this.cardListener = cardListener;
    }

    private void loadAd(AdItem adItem) {
        // The loading flag is set before the request goes out, so binding the same item again
        // while its ad is loading does not start a second request.
        if (adItem.isLoading()) {
            return;
        }
        adItem.markLoading();
        AdManager.getInstance().load(adItem.getAdInfo(), new NoopAdListener() {
            @Override
            public void onAdLoaded(AdInfo info, AdWrapper wrapper, boolean latest) {
                // The loaded wrapper is applied in a task posted through ThreadUtils, and the item
                // is then refreshed so bindItem runs again for it.
                ThreadUtils.post(() -> bindAd(adItem, wrapper));
            }

            private void bindAd(AdItem adItem, AdWrapper wrapper) {
                adItem.setWrapper(wrapper);
                notifyItemChangedFor(adItem);
            }
        });
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        header = new IntFeedItem(BaseListAdapter.headerType);
    }


    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // If the holder built by the superclass is a CommonFooterView, its loading and no-more
        // states are both reset to false.
        RecyclerView.ViewHolder footerViewHolder = super.createFooterViewHolder(inflater, parent);
        if (footerViewHolder.itemView instanceof CommonFooterView) {
            ((CommonFooterView) footerViewHolder.itemView).setLoading(false);
            ((CommonFooterView) footerViewHolder.itemView).setNoMore(false);
        }
        return footerViewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The header holder wraps the view passed to setFooterView, so that method must run before
        // the header is created.
        BaseViewHolder baseViewHolder = new BaseViewHolder(footerView);
        setFullSpan2(baseViewHolder);
        return baseViewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder createOtherViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Every card type shares the card_common_holder container. View types that are not ads and
        // match no CardItem case go to the superclass.
        ViewGroup parentView = (ViewGroup) inflater.inflate(R.layout.card_common_holder, parent, false);
        if (AdTypes.isAdType(viewType)) {
            return AdCardHolder.create(parentView, viewType);
        }
        switch (CardItem.fromViewType(viewType)) {
            case STICKER:
                return new StickerCardHolder(parentView);
            case PACK:
                return new PackCardHolder(parentView);
            case TOOLS:
                return new PresetCardHolder(parentView);
            case USER:
                return new UserCardHolder(parentView);
        }

        return super.createOtherViewHolder(inflater, parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, FeedItem item) {
        // A loaded ad item is bound only when the holder is an AdCardHolder. An item that is not
        // loaded triggers loadAd and leaves the holder unchanged.
        if (item instanceof AdItem) {
            AdItem adItem = (AdItem) item;
            if (adItem.isLoaded()) {
                if (holder instanceof AdCardHolder) {
                    ((AdCardHolder) holder).bindAdItem(adItem.getContent());
                }
            } else {
                loadAd(adItem);
            }
        } else if (holder instanceof BaseCardHolder && item instanceof CardItem) {
            ((BaseCardHolder) holder).bind(((CardItem) item), cardListener);
        } else {
            super.bindItem(holder, item);
        }
    }
}
