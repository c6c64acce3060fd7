/*
 * Backs a detail screen for a single sticker, held in one of three fields: an online sticker, a
 * local WhatsApp file (WASticker) or a virtual sticker. Most queries branch on whichever field is
 * set: the download and share paths look at the online one first, while the file-name methods look
 * at the local one first. getExtra, or setStickerPath followed by getWhatsAppSticker, fills those
 * fields, so it has to run before anything that dereferences localSticker. refreshPack and
 * loadBelongPacks load related stickers and containing packs asynchronously and pass the results
 * to listeners registered with loadStickers and setPackListener. isPublished stores the sticker,
 * reports analytics and can block the calling thread with Thread.sleep.
 */
package app.sticker.contract;

import app.config.RemoteConfigLoader;

import android.net.Uri;
import android.util.Pair;

import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.pojo.VirtualSticker;
import com.bratelio.sticker.pojo.WASticker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import ads.callback.ListLoadCallbackAdapter;

import api.OnlinePackApi;
import api.StickerApi;

import app.blocklist.BrandHelper;
import app.blocklist.DownloadedStickerFilter;
import app.blocklist.GifStickerHelper;
import app.blocklist.LocalStickerHelper;
import app.blocklist.PackBoxHelper;
import app.blocklist.PackChecker;

import app.sticker.WaStickerManager2;

import app.sticker2.StickerHelper;
import app.sticker2.StickerPrefs;

import app.ui.CollectionUtils2;
import app.ui.FileHashUtils;
import app.ui.FileUtils;
import app.ui.SafHelper;
import app.ui.StringUtils;

import com.calrolin.common.utils.IoUtils;
import com.calrolin.common.utils.RandomUtils;
import com.calrolin.uc.UserCenter;

import share.ShareLinkUtils;

import analytics.Analytics;

import bus.EventBus;
import bus.TabEvent;

import base.OnlineStickerItem;
import items.PresetStickerItem;
import items.StickerItem;

import logging.Logger2;

import files.FileEntry;

import core.AppContext;

public class StickerDetailModelImpl implements StickerPackView {

    /**
     * Set by setStickerPath; getExtra treats it as a file path when that file exists and otherwise
     * as an online sticker id.
     */
    private String stickerPath;
    /**
     * Stays null until resolveShareLink stores the sticker's short id; getPackIdentifier and
     * getPackName fall back to it when there is no online sticker.
     */
    private String shortId;
    private OnlineSticker onlineSticker;
    private WASticker localSticker;
    private VirtualSticker virtualSticker;
    /**
     * Once non-empty, getShareLink returns this cached value without rebuilding it; a null result
     * is not cached, so the next call tries again.
     */
    private String shareLink;
    /**
     * Set by setSource and sent with every download analytics event; isFromPush reads it.
     */
    private String source;
    /**
     * Copied into the WASticker by getWhatsAppSticker, so setTemplateId must be called before that
     * method to take effect.
     */
    private String templateId;
    private String lastImageUri;
    /**
     * Id of the most recent related-sticker request; the refreshPack callback compares it with its
     * own id to drop results that arrive for an older request.
     */
    private String relatedStickerId;

    /**
     * Replaced, not appended, by each related or trending result; hasRelatedStickers reports
     * whether it is non-empty.
     */
    private final List<StickerItem> relatedStickers = new ArrayList<>();
    /**
     * Filled by getStickers; while it is non-empty, the trending fallback in loadTrendingStickers
     * does nothing.
     */
    private final List<StickerItem> localStickers = new ArrayList<>();
    /**
     * Filled by getImageUris; isAnimated only reports whether the last fill was non-empty.
     */
    private final List<Uri> imageUris = new ArrayList<>();
    /**
     * Receives related-sticker results; when it is null, results still update relatedStickers but
     * are not delivered to anyone.
     */
    private ListLoadCallbackAdapter<StickerItem> relatedListener;
    private ListLoadCallbackAdapter<OnlineStickerPack> packListener;

    // Makes sure the local sticker image is stored under its internal file name.
    private boolean prepareLocalFile(boolean force) {
        // Returns true early when the internal file is already stored; force only affects the
        // save. isPublished passes true and aborts on false, while getShareLink passes false and
        // ignores the result.
        if (LocalStickerHelper.containsLocalSticker(localSticker.getInternalFileName())) {
            return true;
        } else {
            return LocalStickerHelper.saveStickerImage(
                    localSticker.getPath(), localSticker.obtainStickerKey(), force);
        }
    }

    @Override
    public String getPackIdentifier() {
        // Falls back to shortId, which is null until a share link has been resolved.
        return onlineSticker != null ? onlineSticker.getId() : shortId;
    }

    @Override
    public OnlineSticker getOnlineSticker() {
        return onlineSticker;
    }

    @Override
    public boolean isPackInstalled() {
        // True only when an online sticker exists and its isHD value is 1 or 2, or its vipLevel is
        // 1. For example, isHD 0 with vipLevel 1 gives true, and a null onlineSticker gives false.
        return !(onlineSticker == null || (onlineSticker.getIsHD() != 1
                && onlineSticker.getIsHD() != 2 && onlineSticker.getVipLevel() != 1));
    }

    @Override
    public boolean hasRelatedStickers() {
        return !CollectionUtils2.isEmptyOrNull(relatedStickers);
    }

    @Override
    public boolean isDownloading() {
        // The file name comes from the local sticker's internal name, else the online id plus
        // ".webp", else the virtual id plus ".webp"; id "abc" gives "abc.webp". If no sticker is
        // set, the name stays null and the method returns false.
        String stickerFileName = null;
        if (localSticker != null) {
            stickerFileName = localSticker.getInternalFileName();
        } else if (onlineSticker != null) {
            stickerFileName = onlineSticker.getId() + ".webp";
        } else if (virtualSticker != null) {
            stickerFileName = virtualSticker.getId() + ".webp";
        }
        return !StringUtils.isEmptyText(stickerFileName)
                && PackBoxHelper.isStickerBoxed(stickerFileName);
    }

    /**
     * The id is chosen in this order: online id; for a local sticker, a "sticker_local_"
     * fingerprint id, or its template id when selected; then the virtual id. loadBelongPacks
     * repeats this choice, so the two must be changed together.
     */
    @Override
    public void refreshPack() {
        String stickerId = null;
        if (onlineSticker != null && !StringUtils.isEmptyText(onlineSticker.getId())) {
            stickerId = onlineSticker.getId();
        } else if (localSticker != null) {
            if (!isTemplate()) {
                if (!StringUtils.isEmptyText(localSticker.getFingerPrint())) {
                    stickerId = "sticker_local_" + localSticker.getFingerPrint();
                }
            } else if (!StringUtils.isEmptyText(localSticker.getTemplateId())) {
                stickerId = localSticker.getTemplateId();
            }
        } else if (virtualSticker != null) {
            stickerId = virtualSticker.getId();
        }

        if (StringUtils.isEmptyText(stickerId)) {
            return;
        }
        Logger2.info("StickerDetailMdlImpl", "loadRelatedStickers: stickerId=" + stickerId);
        relatedStickerId = stickerId;
        final String targetId = stickerId;

        // The new-sticker count is only computed when local stickers are enabled; otherwise 0 is
        // passed to the API.
        int newCount = 0;
        if (StickerPrefs.isLocalEnabled()) {
            newCount = WaStickerManager2.getNewStickerCount();
        }
        // The instance hash code is sent as a string, and targetId is captured so the callback can
        // compare it with relatedStickerId.
        StickerApi.loadStickersByIdPaged(String.valueOf(hashCode()), "onLoadMore", 4, stickerId,
                false, newCount, 0, true, false, new ListLoadCallbackAdapter<OnlineSticker>() {
            @Override
            public void onLoadResult(boolean fromCache, boolean hasMore, List<OnlineSticker> list) {
                // Ignore results of an older request
                if (!StringUtils.textEquals(relatedStickerId, targetId)) {
                    return;
                }
                // An empty result starts the trending fallback but still continues below, so the
                // listener first receives an empty list. Otherwise only the first sticker whose id
                // equals the requested id is removed, so the sticker is not listed as related to
                // itself.
                if (CollectionUtils2.isEmptyOrNull(list)) {
                    loadTrendingStickers();
                } else {
                    for (Iterator<OnlineSticker> i = list.iterator(); i.hasNext(); ) {
                        OnlineSticker o = i.next();
                        if (StringUtils.textEquals(o.getId(), targetId)) {
                            i.remove();
                            break;
                        }
                    }
                }
                // Hidden and already-downloaded stickers are filtered out before wrapping, so the
                // listener only sees stickers that can still be added.
                DownloadedStickerFilter.removeHiddenAndDownloaded(list);
                List<StickerItem> results = new ArrayList<>();
                for (OnlineSticker sticker : list) {
                    results.add(new OnlineStickerItem(sticker));
                }

                // The stored list always matches what the listener was just given; hasMore is
                // forwarded as false, so paging stops after this result.
                relatedStickers.clear();
                relatedStickers.addAll(results);
                if (relatedListener != null) {
                    relatedListener.onLoadResult(fromCache, false, results);
                }
            }

            @Override
            public void onLoadFailed(List<OnlineSticker> list, String msg) {
                // The failure path skips the relatedStickerId check, so a failed older request
                // still reaches the listener, with an empty list.
                Logger2.info("StickerDetailMdlImpl", msg);
                if (relatedListener != null) {
                    relatedListener.onLoadFailed(new ArrayList<>(), msg);
                }
            }
        });
    }

    private void loadTrendingStickers() {
        // The fallback runs only when getStickers has produced nothing or has not yet been called.
        if (!CollectionUtils2.isEmptyOrNull(localStickers)) {
            return;
        }
        // Unlike the refreshPack callback, this one does not compare against relatedStickerId, and
        // it overwrites relatedStickers whenever it arrives.
        StickerApi.loadStickerList(String.valueOf(hashCode()), "OnResume",
                "/r/s/tabs/trendings", false, "", "", 1, false,
                true, false, new ListLoadCallbackAdapter<OnlineSticker>() {
                    @Override
                    public void onLoadResult(boolean fromCache, boolean hasMore,
                                             List<OnlineSticker> list) {
                        DownloadedStickerFilter.removeHiddenAndDownloaded(list);
                        List<StickerItem> results = new ArrayList<>();
                        for (OnlineSticker sticker : list) {
                            results.add(new OnlineStickerItem(sticker));
                        }
                        relatedStickers.clear();
                        relatedStickers.addAll(results);
                        if (relatedListener != null) {
                            relatedListener.onLoadResult(fromCache, false, results);
                        }
                    }

                    @Override
                    public void onLoadFailed(List<OnlineSticker> list, String msg) {
                        if (relatedListener != null) {
                            relatedListener.onLoadFailed(new ArrayList<>(), msg);
                        }
                    }
                });
    }

    @Override
    public void loadStickers(ListLoadCallbackAdapter<StickerItem> listener) {
        // Only stores the listener; loading starts in refreshPack, and results that arrive before
        // this call are not replayed.
        relatedListener = listener;
    }

    @Override
    public boolean hasLocalStickers() {
        return !CollectionUtils2.isEmptyOrNull(localStickers);
    }

    @Override
    public List<StickerItem> getStickers() {
        List<StickerItem> results = new ArrayList<>();
        try {
            // Any exception leaves results empty, which still clears localStickers and makes
            // hasLocalStickers false.
            for (WASticker s : WaStickerManager2.loadStickersAfter(localSticker, 8)) {
                results.add(new PresetStickerItem(s));
            }
        } catch (Exception ignored) {
        }
        // Each call replaces the previous contents, so hasLocalStickers reflects only the latest
        // call.
        localStickers.clear();
        localStickers.addAll(results);
        return results;
    }

    @Override
    public boolean isPublished() {
        // The start time drives both the analytics duration and the minimum-wait calculation in
        // waitMinDuration.
        long time = System.currentTimeMillis();
        if (onlineSticker != null) {
            // The source is stored in the sticker's extras before downloading, so the download
            // path can read it.
            onlineSticker.getExtras().putExtra("source", source);
            // On success the file name "id.webp" goes into both local lists, the id is recorded as
            // downloaded, the result is reported, the minimum wait runs and tab event 400001 is
            // posted.
            if (StickerHelper.downloadSticker(onlineSticker)) {
                LocalStickerHelper.addLocalSticker(onlineSticker.getId() + ".webp");
                LocalStickerHelper.insertNewSticker(onlineSticker.getId() + ".webp");
                LocalStickerHelper.recordOnlineStickersDownloaded(onlineSticker.getId());
                reportDownloadResult(true, time, "OnlineSticker", onlineSticker.getAnim());
                waitMinDuration(time);
                EventBus.getDefault().post(new TabEvent(400001, "new online wa sticker"));
                return true;
            } else {
                reportDownloadResult(false, time, "OnlineSticker", onlineSticker.getAnim());
                return false;
            }
        }

        if (virtualSticker != null) {
            String stickerFileName = virtualSticker.getId() + ".webp";
            // Success depends only on the conversion. Importing the converted file is only logged,
            // so a null import still returns true, and anim is always reported as 1.
            if (GifStickerHelper.downloadGifAsSticker(virtualSticker.getPath(), stickerFileName)) {
                File file = FileUtils.getFile(stickerFileName);
                if (file != null && file.exists()) {
                    OnlineSticker onlineSticker = StickerHelper.importStickerFile(file.getPath(), "tenoro", "download");
                    if (onlineSticker != null) {
                        Logger2.info("StickerDetailMdlImpl", "tenor upload id : " + onlineSticker.getId() + " url : " + onlineSticker.getUrl() + " shareLink = " + onlineSticker.getShareLink());
                    }
                }
                LocalStickerHelper.addLocalSticker(virtualSticker.getId() + ".webp");
                LocalStickerHelper.insertNewSticker(virtualSticker.getId() + ".webp");
                reportDownloadResult(true, time, "TenorSticker", 1);
                waitMinDuration(time);
                EventBus.getDefault().post(new TabEvent(400001, "new tenor sticker"));
                return true;
            } else {
                reportDownloadResult(false, time, "TenorSticker", 1);
                return false;
            }
        }

        try {
            // Local branch: the file must be stored first, and a failed store returns false with a
            // failed report.
            if (!prepareLocalFile(true)) {
                reportDownloadResult(false, time, "WASticker", 0);
                return false;
            }

            OnlineSticker sticker = StickerHelper.importWhatsAppSticker(localSticker, "download");
            // A successful import replaces onlineSticker, so later calls such as getShareLink use
            // the online branch. A null import still counts as success but posts event 400011.
            if (sticker != null) {
                onlineSticker = sticker;
            } else {
                EventBus.getDefault().post(new TabEvent(400011, String.valueOf(true)));
            }
            // The sticker is discarded from the WhatsApp list and inserted as new under its
            // internal file name before success is reported.
            WaStickerManager2.discardSticker(localSticker);
            LocalStickerHelper.insertNewSticker(localSticker.getInternalFileName());
            reportDownloadResult(true, time, "WASticker", sticker != null ? sticker.getAnim() : 0);
            waitMinDuration(time);
            EventBus.getDefault().post(new TabEvent(400001, "new local wa sticker"));
            return true;
        } catch (Exception e) {
            // An exception in this branch returns false without any analytics event.
            Logger2.error("StickerDetailMdlImpl", e);
            return false;
        }
    }

    private void reportDownloadResult(boolean flag, long time, String type, int anim) {
        // Failures get a "-" prefix, so a failed run reads as "-" followed by the formatted
        // elapsed time.
        String used = (flag ? "" : "-") + Analytics.formatDuration(System.currentTimeMillis() - time);
        // Events from push sources are logged as "Noti"; all others are logged as "Base".
        String event = isFromPush() ? "Noti" : "Base";
        Analytics.logEvent(AppContext.getContext(), event, Analytics.newBuilder()
                .put("time_used", used).put("source", source).put("result", flag ? "success" : "failed")
                .put("type", type).put("anim", String.valueOf(anim))
                .put("contentLang", String.valueOf(RemoteConfigLoader.getInstance().getContentLang()))
                .put("firstIn", String.valueOf(StickerPrefs.isFirstIn()))
                .put("firstDay", String.valueOf(StickerPrefs.isFirstDay())).build(),
                "Download", "Sticker");
    }

    // Sleeps so that the download takes at least the configured time.
    private void waitMinDuration(long time) {
        long minTime = RemoteConfigLoader.getInstance().getSimulateStickerTime();
        // Remaining time is the minimum minus the time already spent: a minimum of 2000 with 500
        // elapsed sleeps for 1500. A negative remainder skips the sleep, and the upper bound
        // rejects a remainder larger than the minimum.
        long remainTime = minTime - (System.currentTimeMillis() - time);
        Logger2.info("StickerDetailMdlImpl", "waitRemainTime: " + remainTime + "; expectTime=" + minTime);
        if (remainTime > 0 && remainTime <= minTime) {
            try {
                Thread.sleep(remainTime);
            } catch (Throwable t) {
                Logger2.error("StickerDetailMdlImpl", t);
            }
        }
    }

    @Override
    public boolean isAnimated() {
        return !CollectionUtils2.isEmptyOrNull(imageUris);
    }

    @Override
    public Pair<String, String> getPackLabels() {
        // The first value is the local path and the second the online id; each is an empty string
        // when that sticker is missing.
        String onlineStickerId = onlineSticker != null ? onlineSticker.getId() : "";
        String localStickerPath = localSticker != null ? localSticker.getPath() : "";
        return new Pair<>(localStickerPath, onlineStickerId);
    }

    @Override
    public boolean isTemplate() {
        if (onlineSticker != null) {
            // For online stickers, only template values 1 and 3 count; local stickers count as
            // templates when they have a non-empty template id.
            return onlineSticker.getIsTemplate() == 1 || onlineSticker.getIsTemplate() == 3;
        }

        if (localSticker != null) {
            return !StringUtils.isEmptyText(localSticker.getTemplateId());
        }

        return false;
    }

    @Override
    public void setSource(String source) {
        // The argument becomes source, which isFromPush checks for the "push" prefix.
        this.source = source;
        // The "Detail Show" action is logged once for each setSource call with a push source.
        if (isFromPush()) {
            Analytics.logAction(AppContext.getContext(), "Noti", "Sticker", "Detail", "Show");
        }
    }

    @Override
    public boolean isFromPush() {
        return StringUtils.startsWithText(source, "push");
    }

    @Override
    public String getShareLink() {
        if (!StringUtils.isEmptyText(shareLink)) {
            return shareLink;
        }

        OnlineSticker sticker = onlineSticker;
        if (sticker != null) {
            shareLink = resolveShareLink(sticker);
            return shareLink;
        }

        // Local path: md5, fingerprint and internal name are recomputed, the file is stored and
        // the sticker is imported with "share". A null localSticker or any error is caught and
        // logged, and null is returned.
        try {
            FileEntry fileEntry = FileEntry.get(localSticker.getPath());
            localSticker.setMd5(IoUtils.md5(fileEntry.openStream()));
            localSticker.setFingerPrint(FileHashUtils.computeHash(localSticker.getPath()));
            localSticker.setInternalFileName("sticker_wa_" + localSticker.obtainStickerKey() + ".webp");
            prepareLocalFile(false);

            OnlineSticker onlineSticker = StickerHelper.importWhatsAppSticker(localSticker, "share");
            if (onlineSticker != null) {
                shareLink = resolveShareLink(onlineSticker);
                return shareLink;
            }
        } catch (Exception e) {
            Logger2.error("StickerDetailMdlImpl", e);
        }
        return null;
    }

    private String resolveShareLink(OnlineSticker sticker) {
        // A valid existing link is reused; otherwise a new one is created. Only a successful,
        // non-empty one is saved on the sticker and pushed through updateShareLink.
        if (ShareLinkUtils.isShareLinkValid(sticker.getShareLink())) {
            shortId = sticker.getShortId();
            return sticker.getShareLink();
        }

        Pair<Boolean, String> shareLink = ShareLinkUtils.createShareLink(
                ShareLinkUtils.ShareType.STICKER, sticker.getId(), sticker.getShortId());
        if (shareLink.first && !StringUtils.isEmptyText(shareLink.second)) {
            sticker.setShareLink(shareLink.second);
            StickerApi.updateShareLink(sticker);
        }
        // shortId is set even when link creation failed, and the created value, possibly empty, is
        // still returned.
        shortId = sticker.getShortId();
        return shareLink.second;
    }

    @Override
    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    @Override
    public List<String> getTags() {
        // Returns an empty list, never null, when there is no online sticker or it has no tags.
        return onlineSticker != null && !CollectionUtils2.isEmptyOrNull(onlineSticker.getTags())
                ? onlineSticker.getTags() : Collections.emptyList();
    }

    @Override
    public String getPackName() {
        if (onlineSticker != null) {
            // The pack name is the online sticker's short id, otherwise the shortId field.
            return onlineSticker.getShortId();
        }
        return shortId;
    }

    @Override
    public void addOnlineSticker(OnlineSticker sticker) {
        onlineSticker = sticker;
    }

    @Override
    public boolean isReady() {
        // Gives the same answer as isDownloading.
        return isDownloading();
    }

    @Override
    public boolean isFavorite() {
        // Requires an online id starting with "sticker_show_" and an author id equal to the
        // current user's id.
        return onlineSticker != null && onlineSticker.getId().startsWith("sticker_show_")
                && onlineSticker.getAuthorId().equals(UserCenter.getInstance().getUserId());
    }

    @Override
    public boolean isSearching() {
        // Same file-name order as isDownloading, but this checks whether the file is in local
        // storage.
        if (localSticker != null) {
            return LocalStickerHelper.containsLocalSticker(localSticker.getInternalFileName());
        } else if (onlineSticker != null) {
            return LocalStickerHelper.containsLocalSticker(onlineSticker.getId() + ".webp");
        } else if (virtualSticker != null) {
            return LocalStickerHelper.containsLocalSticker(virtualSticker.getId() + ".webp");
        }
        return false;
    }

    @Override
    public boolean isEmpty() {
        if (onlineSticker != null) {
            // Returns the animation flag: online anim equal to 1, the local isAnim value, and
            // always true for a virtual sticker. isLocked passes this to getBoxPack.
            return onlineSticker.getAnim() == 1;
        } else if (localSticker != null) {
            return localSticker.isAnim();
        } else if (virtualSticker != null) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isSearchAllowed() {
        return onlineSticker != null && onlineSticker.getAllowSearch() == 1;
    }

    @Override
    public boolean isLocked() {
        // True only when a box pack exists for that flag and a pack with its identifier is
        // installed.
        StickerPack box = PackBoxHelper.getBoxPack(isEmpty());
        return box != null && PackChecker.isInstalled(AppContext.getContext(), box.getIdentifier());
    }

    @Override
    public void addVirtualSticker(VirtualSticker sticker) {
        virtualSticker = sticker;
    }

    @Override
    public boolean isUpdating() {
        // Only local stickers are checked, by comparing their path with BrandHelper.isSamePreset.
        return localSticker != null && BrandHelper.isSamePreset(localSticker.getPath());
    }

    @Override
    public StickerPack getStickerPack() {
        // A pack is built only when the sticker file is stored locally and getPublisher yields a
        // non-empty file name.
        if (!isSearching()) {
            return null;
        } else {
            String pub = getPublisher();
            if (!StringUtils.isEmptyText(pub)) {
                return PackBoxHelper.createPack(pub);
            }
        }
        return null;
    }

    @Override
    public void clearPackListener() {
        packListener = null;
    }

    @Override
    public void loadBelongPacks() {
        // Picks the id the same way refreshPack does. There is no stale-request check here, and
        // hasMore is forwarded unchanged.
        String packId = null;
        if (onlineSticker != null && !StringUtils.isEmptyText(onlineSticker.getId())) {
            packId = onlineSticker.getId();
        } else if (localSticker != null) {
            if (!isTemplate()) {
                if (!StringUtils.isEmptyText(localSticker.getFingerPrint())) {
                    packId = "sticker_local_" + localSticker.getFingerPrint();
                }
            } else if (!StringUtils.isEmptyText(localSticker.getTemplateId())) {
                packId = localSticker.getTemplateId();
            }
        } else if (virtualSticker != null) {
            packId = virtualSticker.getId();
        }

        if (StringUtils.isEmptyText(packId)) {
            return;
        }
        OnlinePackApi.loadTopBelongPack(packId, new ListLoadCallbackAdapter<OnlineStickerPack>() {
            @Override
            public void onLoadResult(boolean fromCache, boolean hasMore, List<OnlineStickerPack> results) {
                // Results arriving after clearPackListener are dropped.
                if (packListener != null) {
                    packListener.onLoadResult(fromCache, hasMore, results);
                }
            }

            @Override
            public void onLoadFailed(List<OnlineStickerPack> results, String msg) {
                if (packListener != null) {
                    packListener.onLoadFailed(results, msg);
                }
            }
        });
    }

    @Override
    public void clearRelatedListener() {
        relatedListener = null;
    }

    @Override
    public String getPublisher() {
        String publisher = null;
        // Despite its name, this returns the same file name isDownloading uses, or null when no
        // sticker is set.
        if (localSticker != null) {
            publisher = localSticker.getInternalFileName();
        } else if (onlineSticker != null) {
            publisher = onlineSticker.getId() + ".webp";
        } else if (virtualSticker != null) {
            publisher = virtualSticker.getId() + ".webp";
        }
        return publisher;
    }

    // Picks up to 8 unreported image uris, starting at a random position and wrapping around.
    @Override
    public List<Uri> getImageUris() {
        List<Uri> tempUris = new ArrayList<>();
        int skipIndex = 0;
        int maxCount = 8;
        try {
            List<Uri> uris = SafHelper.loadStickerUris(false);
            if (!CollectionUtils2.isEmptyOrNull(uris)) {
                // Starts at a random index between 0 and the list size. With 10 uris, a start of 6
                // and nothing reported, the first loop takes 6 to 9 and the second takes 0 to 3,
                // stopping at 8 uris.
                int seedIndex = RandomUtils.randomInt(0, uris.size());
                // When a previous uri is remembered, the start moves to the index just after it.
                if (!StringUtils.isEmptyText(lastImageUri)) {
                    for (int i = 0; i < uris.size(); i++) {
                        Uri uri = uris.get(i);
                        if (StringUtils.textEquals(uri.toString(), lastImageUri)) {
                            seedIndex = i + 1;
                            if (seedIndex >= uris.size()) {
                                i = 0;
                            }
                        }
                    }
                }

                // Reported ids are compared with the uri strings, so a reported uri is skipped in
                // both passes.
                Set<String> reported =  LocalStickerHelper.getReportedStickerIds();
                for (int i = seedIndex; i < uris.size() && tempUris.size() < maxCount; i++) {
                    Uri uri = uris.get(i);
                    if (!reported.contains(uri.toString())) {
                        tempUris.add(uri);
                    }
                }

                // The second pass wraps around to the start and stops before the seed index, so no
                // uri is taken twice.
                for (int i = skipIndex; i < seedIndex && tempUris.size() < maxCount; i++) {
                    Uri uri = uris.get(i);
                    if (!reported.contains(uri.toString())) {
                        tempUris.add(uri);
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        // A throwable keeps whatever was collected before it. The field itself is returned, so the
        // next call changes a list the caller may still hold.
        imageUris.clear();
        imageUris.addAll(tempUris);
        return imageUris;
    }

    @Override
    public void setPackListener(ListLoadCallbackAdapter<OnlineStickerPack> listener) {
        packListener = listener;
    }

    @Override
    public void setStickerPath(String stickerPath) {
        // Only stores the path; getWhatsAppSticker and getExtra read it later.
        this.stickerPath = stickerPath;
    }

    @Override
    public WASticker getWhatsAppSticker() {
        Logger2.info("StickerDetailMdlImpl", "loadSticker " + stickerPath);
        FileEntry fileEntry = FileEntry.get(stickerPath);
        // Each call builds a new WASticker that replaces localSticker. The author is a random
        // publisher name, and the internal name follows the "sticker_wa_" + key + ".webp" pattern
        // that getShareLink also rebuilds.
        localSticker = new WASticker();
        localSticker.setPath(fileEntry.getPath());
        localSticker.setAuthor(UserCenter.randomPublisherName());
        localSticker.setCreateTime(fileEntry.getCreateTime());
        localSticker.setSize(fileEntry.getSize());
        localSticker.setFingerPrint(FileHashUtils.computeHash(localSticker.getPath()));
        localSticker.setMd5(IoUtils.md5(fileEntry.openStream()));
        localSticker.setInternalFileName("sticker_wa_" + localSticker.obtainStickerKey() + ".webp");
        localSticker.setTemplateId(templateId);
        return localSticker;
    }

    @Override
    public Object getExtra() {
        // Returns the first sticker that is set, local before online before virtual; only when
        // none is set does it load from stickerPath.
        if (localSticker != null) {
            return localSticker;
        }

        if (onlineSticker != null) {
            return onlineSticker;
        }

        if (virtualSticker != null) {
            return virtualSticker;
        }

        // An existing file becomes a local sticker. Otherwise stickerPath is fetched as an online
        // id, with the flag false for ids starting with "sticker_show", and the result may be
        // null.
        if (FileEntry.get(stickerPath).exists()) {
            localSticker = getWhatsAppSticker();
            return localSticker;
        } else {
            onlineSticker = StickerApi.fetchStickerInfo(stickerPath,
                    !StringUtils.startsWithText(stickerPath, "sticker_show"), 10000L);
            return onlineSticker;
        }
    }

    @Override
    public boolean isShared() {
        // True only for an online sticker whose isHD value is exactly 1.
        return onlineSticker != null && onlineSticker.getIsHD() == 1;
    }
}
