/*
 * Feed adapter that mixes bookmark rows with ad rows. Binding an ad item that is not loaded starts
 * a load through AdManager with a listener for that item. On the main thread, the listener stores
 * the returned wrapper on the item and refreshes its row, and the next bind then shows the ad.
 * Listeners are kept so they can be detached. clear() destroys the wrappers, empties the list and
 * forgets the logged pids and listeners. onShown and onHidden toggle a flag that gates the
 * impression and failure callbacks.
 */
package app.bookmark;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ads.request.AdInfo;
import ads.request.AdWrapper;

import app.ads.BaseAdListener;
import app.ads.NoopAdListener;
import app.feeditem.FeedItem;
import app.ui.StringUtils;

import com.calrolin.common.utils.ThreadUtils;
import com.style.personal.R;
import com.bratelio.sticker.feed.FeedAdapter;

import analytics.Analytics;

import admanager.AdManager;

import adtype.AdTypes;
import adcleaner.AdCleaner;

import items.AdItem;
import app.base.BookmarkItem;

import logging.Logger2;

import core.AppContext;

import aderror.AdError2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class BookmarkFeedAdapter extends FeedAdapter {
    /**
     * Listeners handed to AdManager by loadAd, kept so removeAllAds can unregister them.
     */
    private Set<BaseAdListener> loadedAds = new HashSet<>();
    /**
     * Pids whose load analytics event has already been logged, so each pid is logged once until
     * clear() resets it.
     */
    private final List<String> loadedAdIds = new ArrayList<>();
    @NonNull
    private final ValueCallback<BookmarkItem> callback;
    /**
     * Ad callbacks other than onAdLoaded check this flag before acting, so their results that
     * arrive while the list is hidden are dropped.
     */
    private final AtomicBoolean visible = new AtomicBoolean(false);

    public interface ValueCallback<T> {
        void accept(T value);
    }

    public BookmarkFeedAdapter(LayoutInflater inflater, @NonNull ValueCallback<BookmarkItem> callback) {
        super(inflater);
        this.callback = callback;
    }

    public void onShown() {
        visible.set(true);
    }

    public void onHidden() {
        visible.set(false);
    }

    /**
     * Unregisters each listener from AdManager and then forgets them; wrappers already set on
     * items are left alone.
     */
    public void removeAllAds() {
        for (BaseAdListener listener : loadedAds) {
            AdManager.getInstance().removeListener(listener);
        }
        loadedAds.clear();
    }

    /**
     * Destroys the wrapper of each AdItem in the list; the first exception is logged and ends the
     * loop, so later items are not destroyed.
     */
    private void destroyAds() {
        try {
            for (FeedItem item : getItems()) {
                if (item instanceof AdItem) {
                    AdCleaner.destroy(((AdItem) item).getAdWrapper());
                }
            }
        } catch (Exception e) {
            Logger2.error("Feed.Bookmark.Online", "destroyAds: ", e);
        }
    }

    @Override
    public void clear() {
        // destroyAds reads getItems(), so it runs before super.clear().
        destroyAds();
        super.clear();
        // 読み込み済みの広告を削除
        loadedAdIds.clear();
        removeAllAds();
    }


    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof BookmarkViewHolder) {
            ((BookmarkViewHolder) holder).hidePreviews();
        }
    }

    /**
     * bindItem calls this on every bind of an unloaded ad, so the loading flag stops a second load
     * for the same item while one is in flight.
     */
    private void loadAd(AdItem item) {
        if (item.isLoading()) {
            return;
        }

        item.setLoading();

        Logger2.debug("Feed.Bookmark.Online", "doStartLoadAd: " + item.getAdInfo().getPid());
        // The listener keeps the pid it was made for, and callbacks for other pids are ignored.
        BaseAdListener loadedListener = new BookmarkAdListener(item.getAdInfo().getPid()) {

            // only react while the list is visible and the ad belongs to this listener
            private boolean isCurrentAd(AdInfo adInfo) {
                Logger2.debug("Feed.Bookmark.Online", "checkIsCurrent: " + adKey + " <##> " + adInfo.getPid());
                return visible.get() && StringUtils.textEquals(adKey, adInfo.getPid());
            }

            @Override
            public void onAdImpression(AdWrapper entity) {
                if (!isCurrentAd(entity.getAdInfo())) {
                    return;
                }
                Logger2.debug("Feed.Bookmark.Online", "onAdImpression: " + entity.getLabel());
            }

            @Override
            public void onAdLoaded(AdInfo unitInfo, AdWrapper wrapper, boolean fromCache) {
                // Checks only the pid, not visibility, so a load that finishes while the list is
                // hidden is still bound to the item.
                if (!StringUtils.textEquals(adKey, unitInfo.getPid())) {
                    return;
                }
                Logger2.debug("Feed.Bookmark.Online", "onAdLoadSucc: " + unitInfo.getPid() + " <---> " + wrapper.toString() + "; " + wrapper.getData().toString());
                // Posted to the main thread because it changes the item and notifies the
                // RecyclerView.
                ThreadUtils.runOnMain(() -> bindLoadedAd(item, wrapper));
            }

            @Override
            public void onAdLoadFailed(AdInfo info, boolean preload, AdError2 error) {
                if (!isCurrentAd(info)) {
                    return;
                }
                // One retry per item: the ad_retry extra is set after the first retry, so later
                // failures for this item do nothing.
                boolean retried = item.getBooleanExtra("ad_retry", false);
                if (!retried) {
                    Logger2.debug("Feed.Bookmark.Online", "onAdLoadFailed: retry =>" + info.getPid());
                    AdManager.getInstance().retryLoad(info);
                    item.putExtra("ad_retry", true);
                }
            }

            private void bindLoadedAd(AdItem item, AdWrapper wrapper) {
                item.setAdWrapper(wrapper);
                BookmarkFeedAdapter.this.notifyItemChangedFor(item);
            }

        };

        // Recorded before the load starts so that removeAllAds can detach it later.
        loadedAds.add(loadedListener);
        AdInfo adEntity = item.getAdInfo();
        AdManager.getInstance().load(adEntity, loadedListener);
    }

    @Override
    protected RecyclerView.ViewHolder createOtherViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Bookmark and ad view types get their own layouts, and any other type goes to the base
        // adapter.
        if (BookmarkItem.isBookmarkType(viewType)) {
            return new BookmarkViewHolder(inflater.inflate(R.layout.item_style_bookmark, parent, false));
        }
        if (AdTypes.isAdType(viewType)) {
            return new AdViewHolder(inflater.inflate(R.layout.feed_ad_viewholder, parent, false));
        }
        return super.createOtherViewHolder(inflater, parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, FeedItem item) {
        super.bindItem(holder, item);
        if (holder instanceof BookmarkViewHolder && item instanceof BookmarkItem) {
            ((BookmarkViewHolder) holder).bind((BookmarkItem) item, callback);
        } else if (item instanceof AdItem) {
            AdItem adItem = ((AdItem) item);
            // An unloaded ad logs the load event the first time its pid is seen, starts its load
            // and returns without binding; the row is bound once it is notified again and the item
            // reports itself loaded.
            if (!adItem.isLoaded()) {
                String pid = ((AdItem) item).getAdInfo().getPid();
                if (!loadedAdIds.contains(pid)) {
                    loadedAdIds.add(pid);
                    Analytics.logEvent(AppContext.getContext(), "BookmarkList", "Feed", "Ad", "Load");
                }
                loadAd((AdItem) item);
                return;
            }
            if (holder instanceof AdViewHolder) {
                ((AdViewHolder) holder).bindAd(((AdItem) item).getAdWrapper());
            }
        }
    }

    /**
     * Keeps the pid the listener was created for, with no-op defaults for the callbacks that the
     * adapter does not override.
     */
    private static class BookmarkAdListener extends NoopAdListener {
        String adKey;

        BookmarkAdListener(String pid) {
            adKey = pid;
        }
    }

}
