/*
 * Adapter for the explore card feed, built on FeedAdapter: an 8dp spacer header, a footer reset to
 * neither loading nor no-more, ad cards and online cards. Ad slots are AdItem entries that start
 * without an ad. Binding one triggers a single AdManager request; when the ad arrives it is marked
 * used, stored on the item and the row is redrawn on the main thread. Card rows are bound with the
 * CardClickListener supplied by the fragment, and all other items fall back to FeedAdapter.
 */
package app.explore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calrolin.common.utils.IoUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.style.personal.R;
import com.bratelio.sticker.feed.BaseListAdapter;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.feed.CommonFooterView;
import com.bratelio.sticker.feed.FeedAdapter;

import ads.request.AdInfo;
import ads.request.AdWrapper;

import admanager.AdManager;
import app.ads.NoopAdListener;
import adtype.AdTypes;
import app.cards.AdCardHolder;
import app.cards.OnlineCardHolder;
import app.feeditem.FeedItem;
import app.feeditem.IntFeedItem;

import listener.CardClickListener;

import items.AdItem;
import holder.CardItem;

public class ExploreAdapter extends FeedAdapter {

    /**
     * Passed to every OnlineCardHolder on bind.
     */
    private CardClickListener clickListener;

    public ExploreAdapter(LayoutInflater inflater, CardClickListener clickListener) {
        super(inflater);
        // Header item of BaseListAdapter.headerType, so createHeaderViewHolder builds the spacer
        // for it.
        header = new IntFeedItem(BaseListAdapter.headerType);
        this.clickListener = clickListener;
    }

    private void fetchGroup(final AdItem group) {
        // Rebinding an unfilled slot while its request is outstanding returns here instead of
        // requesting again.
        if (group.isLoading()) {
            return;
        }
        // mark the group as loading so the ad is requested once
        group.markLoading();
        AdManager.getInstance().loadAd(group.getPlacement(), new NoopAdListener() {
            // Must run on the main thread because notifyItemChangedFor touches the RecyclerView;
            // onAdLoaded therefore posts it. The change notice rebinds the row, and bindItem then
            // sees hasAd() true.
            private void insertCard(AdWrapper adWrapper, AdItem group) {
                AdManager.getInstance().markUsed(adWrapper);
                group.setAd(adWrapper);
                notifyItemChangedFor(group);
            }

            @Override
            public void onAdLoaded(AdInfo adInfo, AdWrapper adWrapper, boolean fromCache) {
                ThreadUtils.postToMainThread(() -> insertCard(adWrapper, group));
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        RecyclerView.ViewHolder holder = super.createFooterViewHolder(inflater, parent);
        // Only a CommonFooterView footer is reset; any other footer is returned as super built it.
        if (holder.itemView instanceof CommonFooterView) {
            ((CommonFooterView) holder.itemView).setLoading(false);
            ((CommonFooterView) holder.itemView).setNoMore(false);
        }
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The header is a plain full-width View 8dp tall, used only for spacing.
        View view = new View(inflater.getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IoUtils.dp2px(8.0F));
        view.setLayoutParams(lp);

        BaseViewHolder explore = new BaseViewHolder(view);
        setFullSpan2(explore);
        return explore;
    }

    @Override
    protected RecyclerView.ViewHolder createOtherViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.card_explore_holder, parent, false);
        // Ad view types are checked before CardItem.typeOf, and the ad holder is built around the
        // same inflated card_explore_holder container.
        if (AdTypes.isAdType(viewType)) {
            return AdCardHolder.create(viewGroup, viewType);
        }

        switch (CardItem.typeOf(viewType)) {
            case FB:
                return new OnlineCardHolder(viewGroup);
            default:
                return super.createOtherViewHolder(inflater, parent, viewType);
        }
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, FeedItem t) {
        // An AdItem with no ad leaves the holder unbound for now and starts loading. Once the ad
        // is set, the rebind reaches bindAdItem, but only if the holder is an AdCardHolder.
        if (t instanceof AdItem) {
            AdItem group = (AdItem) t;
            if (!group.hasAd()) {
                fetchGroup(group);
                return;
            }

            if (holder instanceof AdCardHolder) {
                ((AdCardHolder) holder).bindAdItem(group.getAd());
            }

        } else if (holder instanceof OnlineCardHolder && t instanceof CardItem) {
            ((OnlineCardHolder) holder).bind((CardItem) t, clickListener);
        } else {
            super.bindItem(holder, t);
        }
    }
}
