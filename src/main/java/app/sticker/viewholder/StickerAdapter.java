/*
 * Builds the sticker feed on top of FeedAdapter, choosing a holder per view type and binding each
 * item to it, with ad rows loading lazily. Binding an AdItem that is not loaded starts its request
 * through AdManager. A successful result is stored in the item and redrawn on the UI thread. The
 * anonymous listener per request is kept in adRequests and shares the adsActive flag, which gates
 * every result. Hosts must call resumeAds before results are accepted, and clear or clearAds to
 * detach listeners.
 */
package app.sticker.viewholder;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calrolin.common.utils.ThreadUtils;
import com.style.personal.R;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.feed.FeedAdapter;

import ads.request.AdInfo;
import ads.request.AdWrapper;

import app.feeditem.FeedItem;
import app.feeditem.IntFeedItem;

import app.ads.BaseAdListener;
import app.ads.NoopAdListener;

import admanager.AdManager;
import app.ui.StringUtils;
import adtype.AdTypes;
import adcleaner.AdCleaner;
import logging.Logger2;
import core.AppContext;
import analytics.Analytics;
import aderror.AdError2;

import inputpanel.AnimHeaderViewHolder;
import inputpanel.InputPanelViewHolder;

import items.AdItem;
import stickeritem.AnimHeaderItem;
import stickeritem.InputPanelItem;
import base.OnlineStickerItem;
import stickeritem.StickerGroupItem;
import items.StickerItem;
import app.sticker.holder.StickerItemHolder;
import stickeritem.TemplateItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class StickerAdapter<T extends StickerItem> extends FeedAdapter {

    /**
     * Passed to each sticker, group, template, header and input-panel holder on bind; those
     * holders report clicks through it.
     */
    protected ItemListener<T> itemListener;

    /**
     * Ad unit ids that have already logged the "Load" analytics event; a second bind of the same
     * id, or another slot sharing that id, skips the event. Emptied by clear().
     */
    private final List<String> loadedAdIds = new ArrayList<>();
    private View footerView;
    private int spanCount = 0;
    //需要注意清理广告;
    private Set<BaseAdListener> adRequests = new HashSet<>();

    private UriListener uriListener;
    /**
     * Starts false, so load results are dropped until resumeAds is called, and pauseAds drops them
     * again. Atomic because the ad callbacks read it before moving work to the UI thread.
     */
    private final AtomicBoolean adsActive = new AtomicBoolean(false);

    /**
     * Carries the requested ad unit id; loadAd subclasses it anonymously to compare that id with
     * the AdInfo of each callback.
     */
    private static class AdLoadCallback extends NoopAdListener{
        String adUnitId;

        AdLoadCallback(String adUnitId) {
            this.adUnitId = adUnitId;
        }
    }

    public StickerAdapter(@NonNull LayoutInflater inflater, ItemListener<T> listener) {
        super(inflater);
        this.itemListener = listener;
    }

    /**
     * Passes each AdItem's wrapper to AdCleaner.destroy; an exception is logged and ends the loop,
     * so clear() still goes on.
     */
    private void destroyAds() {
        try {
            for (FeedItem item : getItems()) {
                if (item instanceof AdItem) {
                    AdWrapper wrapper = ((AdItem) item).getAdWrapper();
                    AdCleaner.destroy(wrapper);
                }
            }
        } catch (Exception e) {
            Logger2.error("StickerBaseAdapter", "destroyAds: ", e);
        }
    }

    /**
     * Starts at most one request per AdItem: the started mark is set before requesting, so
     * rebinding the row while the request is in flight returns at once.
     */
    private void loadAd(AdItem ad) {
        if (ad.isLoadStarted()) {
            return;
        }
        ad.markLoadStarted();
        Logger2.debug("StickerBaseAdapter", "doStartLoadAd: " + ad.getAdInfo().getPid());
        String adUnitId = ad.getAdInfo().getPid();
        AdLoadCallback sendListener = new AdLoadCallback(adUnitId) {
            private boolean isCurrent(AdInfo adInfo) {
                Logger2.debug("StickerBaseAdapter", "checkIsCurrent: " + adUnitId + " <##> " + adInfo.getPid());
                // A result counts only while ads are active and its pid matches the requested unit
                // id; any other callback is ignored.
                return adsActive.get() && StringUtils.textEquals(adUnitId, adInfo.getPid());
            }

            private void refresh() {
                notifyDataChanged();
            }

            // Some ad types need the whole list refreshed shortly after loading.
            private void onAdLoaded(AdItem adItem, AdWrapper adWrapper) {
                // The row is redrawn first so the ad shows at once; the later full refresh is
                // skipped for types AdTypes marks as self-refreshing.
                adItem.setAdWrapper(adWrapper);
                notifyItemChangedFor(adItem);
                if (!AdTypes.isSelfRefreshing(adItem.getAdType())) {
                    ThreadUtils.runOnUiDelayed(this::refresh, 50L);
                }
            }

            @Override
            public void onAdLoadSucc(AdInfo adInfo, AdWrapper adWrapper, boolean fromCache) {
                if (!isCurrent(adInfo)) {
                    return;
                }
                Logger2.debug("StickerBaseAdapter", "onAdLoadSucc: " + adInfo.getPid() + " <---> " + adWrapper.toString() + "; " + adWrapper.getData().toString());
                // The wrapper is stored and the adapter notified on the UI thread, since the item
                // and the list are changed there.
                ThreadUtils.runOnUi(() -> onAdLoaded(ad, adWrapper));
            }

            @Override
            public void onAdImpression(AdWrapper adWrapper) {
                Logger2.debug("StickerBaseAdapter", "onAdImpression: " + adWrapper.getPid());
            }

            @Override
            public void onAdLoadFailed(AdInfo adInfo, boolean fromCache, AdError2 error) {
                if (!isCurrent(adInfo)) {
                    return;
                }
                // Retries only once per item: the first failure reloads and sets the ad_retry
                // extra, and a later failure finds it true and does nothing more.
                if (!ad.getBooleanExtra("ad_retry", false)) {
                    Logger2.debug("StickerBaseAdapter", "onAdLoadFailed: retry =>" + adInfo.getPid());
                    AdManager.getInstance().reloadAd(adInfo);
                    ad.putExtra("ad_retry", true);
                }
            }
        };
        AdInfo adInfo = ad.getAdInfo();
        AdManager.getInstance().requestAd(adInfo, sendListener);
        adRequests.add(sendListener);
    }

    /**
     * createHeaderViewHolder wraps this view, so it must be set before the header row's holder is
     * created.
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
        header = new IntFeedItem(headerType);
    }

    public void setUriListener(UriListener uriListener) {
        this.uriListener = uriListener;
    }

    public void pauseAds() {
        adsActive.set(false);
    }

    public void resumeAds() {
        adsActive.set(true);
    }

    public void addItem(FeedItem item) {
        super.removeItem(item);
        ThreadUtils.runOnUiDelayed(this::notifyDataChanged, 500L);
    }

    public void setSpanCount(int span) {
        this.spanCount = span;
    }

    /**
     * Detaches and forgets every tracked listener; items keep their load-started marks, so loadAd
     * will not request for them again.
     */
    public void clearAds() {
        for (BaseAdListener sendListener : adRequests) {
            AdManager.getInstance().removeListener(sendListener);
        }
        adRequests.clear();
    }

    @Override
    public void clear() {
        // Runs before super.clear so it still walks the current items; the id list and listeners
        // are then reset so a refilled list logs and requests afresh.
        destroyAds();
        super.clear();
        loadedAdIds.clear();
        clearAds();
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        BaseViewHolder holder = new BaseViewHolder(footerView);
        setFullSpan2(holder);
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder createOtherViewHolder(LayoutInflater inflater, ViewGroup parent, int type) {
        // The checks run in order and the first match wins; unmatched types fall back to
        // FeedAdapter, and ad holders are set to span the full row.
        if (StickerGroupItem.isGroupType(type)) {
            return new StickerGroupViewHolder<>(inflater.inflate(R.layout.sticker_group_viewholder, parent, false));
        } else if (OnlineStickerItem.TYPE.matches(type)) {
            return new StickerItemHolder<>(inflater.inflate(R.layout.sticker_online_viewholder, parent, false));
        } else if (StickerItem.isStickerType(type)) {
            return new StickerItemHolder<>(inflater.inflate(R.layout.sticker_online_viewholder, parent, false));
        } else if (TemplateItem.isTemplateType(type)) {
            return new StickerTemplateViewHolder<>(inflater.inflate(R.layout.sticker_template_viewholder, parent, false));
        } else if (AnimHeaderItem.isAnimHeaderType(type)) {
            return new AnimHeaderViewHolder<>(inflater.inflate(R.layout.sticker_anim_header_viewholder, parent, false));
        } else if (InputPanelItem.isInputPanelType(type)) {
            return new InputPanelViewHolder<>(inflater.inflate(R.layout.sticker_inputpanel_viewholder, parent, false));
        } else if (AdTypes.isAdViewType(type)) {
            AdViewHolder holder = new AdViewHolder(inflater.inflate(R.layout.feed_ad_viewholder, parent, false));
            setFullSpan2(holder);
            return holder;
        }
        return super.createOtherViewHolder(inflater, parent, type);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, FeedItem item) {
        if (item instanceof AdItem) {
            AdItem adItem = (AdItem) item;
            // For an unloaded ad the analytics event fires once per unit id, while loadAd itself
            // is guarded per item.
            if (!adItem.isAdLoaded()) {
                String adUnitId = adItem.getAdInfo().getPid();
                if (!loadedAdIds.contains(adUnitId)) {
                    loadedAdIds.add(adUnitId);
                    Analytics.logEvent(AppContext.get(), "StickerList", "Feed", "Ad", "Load");
                }
                loadAd(adItem);
            }
            // The holder is bound even before loading finishes. A null wrapper empties the slot
            // until the ad arrives.
            if (holder instanceof AdViewHolder) {
                ((AdViewHolder) holder).bindAd(adItem.getAdWrapper());
            }
        } else if (holder instanceof StickerItemHolder && item instanceof StickerItem) {
            ((StickerItemHolder) holder).bind((StickerItem) item, itemListener);
        } else if (holder instanceof InputPanelViewHolder && item instanceof InputPanelItem) {
            ((InputPanelViewHolder) holder).bind((InputPanelItem) item, itemListener);
        } else if (holder instanceof StickerGroupViewHolder) {
            ((StickerGroupViewHolder) holder).bind((StickerGroupItem) item, itemListener);
        } else if (holder instanceof StickerTemplateViewHolder && item instanceof TemplateItem) {
            ((StickerTemplateViewHolder) holder).bind((TemplateItem) item, itemListener);
        } else if (holder instanceof AnimHeaderViewHolder && item instanceof AnimHeaderItem) {
            ((AnimHeaderViewHolder) holder).bind((AnimHeaderItem) item, itemListener);
        } else {
            super.bindItem(holder, item);
        }
    }

    public interface ItemListener<T extends StickerItem> {
        void onItemAction(View view, T t);

        void onItemClick(View view, T t);
    }

    public interface UriListener {
        public void onOpenUri(Uri uri);
        public void onDownloadUri(Uri uri);
    }
}
