/*
 * Lazily loads an ad into each ad row of the pack feed when that row is bound, redraws the row
 * once the ad arrives, and removes listeners and ad objects on clear. bindItem sends an unloaded
 * AdItem to loadAd, which marks the item loading and registers a listener with AdManager. That
 * listener accepts a result only while enableAds is true and the pack id matches, then sets the ad
 * and notifies the row on the main thread. enableAds starts false, so results are dropped until
 * resumeAds is called. clear resets the logged-id list, unregisters listeners, cleans ads, then
 * defers to the base class.
 */
package app.pack.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calrolin.common.utils.ThreadUtils;
import com.style.personal.R;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.feed.BaseListAdapter;

import app.ads.BaseAdListener;
import app.ads.NoopAdListener;
import app.feeditem.FeedItem;
import app.feeditem.IntFeedItem;
import app.ui.StringUtils;

import ads.request.AdInfo;
import ads.request.AdWrapper;

import sticker.pack.view.AdViewHolder;

import analytics.Analytics;
import admanager.AdManager;
import adtype.AdTypes;
import adcleaner.AdCleaner;
import items.AdItem;
import logging.Logger2;
import core.AppContext;
import aderror.AdError2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PackBaseAdapter extends FeedAdapter {

    public PackBaseAdapter(LayoutInflater inflater) {
        super(inflater);
    }
    /**
     * View set by bindHeader and wrapped by createHeaderViewHolder.
     */
    private View header;
    /**
     * Holds one listener per loadAd call that got past the loading guard, so clearAds can
     * unregister each one from AdManager.
     */
    private Set<BaseAdListener> activeAdListeners = new HashSet<>();
    /**
     * Passes each ad item's wrapper to AdCleaner; one exception is logged and ends the loop, so
     * items after it are skipped.
     */
    private void destroyAds() {
        try {
            for (FeedItem feedItem : getItems()) {
                if (feedItem instanceof AdItem) {
                    AdItem item = (AdItem) feedItem;
                    AdWrapper wrapper = item.getAd();
                    AdCleaner.clean(wrapper);
                }
            }
        } catch (Exception e) {
            Logger2.error("PackBaseAdapter", "destroyAds: ", e);
        }
    }

    /**
     * Pack ids whose load analytics event was already sent; the contains check keeps each id here
     * once.
     */
    private final List<String> loaded = new ArrayList<>();
    private void loadAd(AdItem item) {
        // Rebinding the same item, for example after a scroll, must not start a second request.
        if (item.isLoading()) return;
        item.markLoading();

        Logger2.debug("PackBaseAdapter", "doStartLoadAd: "+item.getInfo().getPid());
        String packId = item.getInfo().getPid();
        AdLoadListener listener = new AdLoadListener(packId) {
            // Results are only used while ads are enabled and they belong to this listener's request
            private boolean checkIsCurrent(AdInfo info) {
                Logger2.debug("PackBaseAdapter", "checkIsCurrent: "+packId +" <##> "+info.getPid());
                // Example: packId "p1", result pid "p1", enableAds true gives true; after
                // pauseAds, or for pid "p2", the result is ignored.
                return enableAds.get() && StringUtils.textEquals(packId, info.getPid());
            }

            private void doLoadSuccess(AdItem item, AdWrapper ad) {
                item.setAd(ad);
                notifyItemChangedFor(item);
            }

            @Override
            public void onAdLoaded(AdInfo info, AdWrapper ad, boolean fromCache) {
                if (!checkIsCurrent(info)) return;

                Logger2.debug("PackBaseAdapter", "onAdLoadSucc: " + info.getPid() + " <---> " + ad.toString() + "; " + ad.getData().toString());
                // The check runs on the callback thread, but setting the ad and notifying
                // RecyclerView are posted to the main thread.
                ThreadUtils.runOnMainThread(() -> doLoadSuccess(item, ad));
            }

            @Override
            public void onAdImpression(AdWrapper adWrapper) {
                Logger2.debug("PackBaseAdapter", "onAdImpression: " + adWrapper.getPid());
            }

            @Override
            public void onAdLoadFailed(AdInfo info, boolean fromCache, AdError2 error) {
                if (!checkIsCurrent(info)) return;
                // A failed load is retried only once per item
                boolean retry = item.getBooleanExtra("ad_retry", false);
                if (!retry) {
                    Logger2.debug("PackBaseAdapter", "onAdLoadFailed: retry =>" + info.getPid());
                    AdManager.getInstance().retryLoad(info);
                    item.putExtra("ad_retry", true);
                }
            }
        };
        // Registered before the request starts so that clearAds can remove it even while the load
        // is still pending.
        activeAdListeners.add(listener);
        AdInfo info = item.getInfo();
        AdManager.getInstance().loadAd(info, listener);
    }

    private static class AdLoadListener extends NoopAdListener {

        AdLoadListener(String packId) {
            this.packId = packId;
        }

        String packId;


    }

    /**
     * createHeaderViewHolder wraps this view, so call this before that holder is created.
     */
    public void bindHeader(View view) {
        this.header = view;
        // Giving the base adapter an item of headerType is what makes it produce a header row.
        super.header = new IntFeedItem(BaseListAdapter.headerType);
    }

    /**
     * Item click, numbered action and add click callbacks, generic over the item type.
     */
    public interface PackItemCallback<T> {
        void onItemClick(T item);

        void onItemAction(int action, T item);

        void onAddClick(T item);
    }



    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        BaseViewHolder holder = new BaseViewHolder(header);
        setFullSpan2(holder);
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder createOtherViewHolder(LayoutInflater inflater, ViewGroup parent, int type) {
        // Ad view types get the ad layout inside an AdViewHolder; every other type falls through
        // to the base adapter.
        if (AdTypes.isAdType(type)) {
            View view = inflater.inflate(R.layout.feed_ad_viewholder, parent, false);
            return new AdViewHolder(view);
        }
        return super.createOtherViewHolder(inflater, parent, type);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, FeedItem item) {
        // Example: the first bind of unloaded pid "p1" logs the event and starts a load; a rebind
        // before it arrives logs nothing and loadAd returns early. Non-ad items get no binding
        // here.
        if (item instanceof AdItem) {
            AdItem adItem = (AdItem) item;
            if (!adItem.isLoaded()) {
                String packId = adItem.getInfo().getPid();
                if (!loaded.contains(packId)) {
                    loaded.add(packId);
                    Analytics.logEvent(AppContext.get(), "PackList", "Feed", "Ad", "Load");
                }
                loadAd(adItem);
            } else {
                // A loaded ad is bound only if the holder really is an AdViewHolder.
                if (holder instanceof AdViewHolder) {
                    ((AdViewHolder) holder).bindAd(adItem.getAd());
                }
            }
            return;
        }
    }
    /**
     * Atomic because it is read on ad callback threads before the main-thread post and written by
     * pauseAds and resumeAds.
     */
    private final AtomicBoolean enableAds = new AtomicBoolean(false);

    public void pauseAds() {
        enableAds.set(false);
    }
    public void resumeAds() {
        enableAds.set(true);
    }
    /**
     * Ads already set on items stay in place; only pending and future callbacks stop reaching this
     * adapter.
     */
    public void clearAds() {
        for (BaseAdListener listener : activeAdListeners) {
            AdManager.getInstance().removeListener(listener);
        }
        activeAdListeners.clear();
    }

    @Override
    public void clear() {
        // Listeners are removed before destroyAds so that a late result cannot call setAd on an
        // item whose ad is being cleaned; clearing loaded lets the analytics event fire again.
        loaded.clear();
        clearAds();
        destroyAds();
        super.clear();
    }
}
