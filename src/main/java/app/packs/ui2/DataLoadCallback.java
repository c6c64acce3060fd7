/*
 * Turns one page of online packs from the loader into feed items and hands them to the fragment.
 * Packs whose id is in the stored report list or among downloaded packs are dropped here. Each
 * pack that is kept gets the current time stamped on it when audit mode is on. The result then
 * goes through the fragment's filterReportedPacks and reaches onDataLoaded along with the refresh
 * and has-more flags.
 */
package app.packs.ui2;

import task.Task3;

import app.config.RemoteConfigLoader;
import app.feeditem.FeedItem;

import com.bratelio.sticker.pojo.OnlineStickerPack;

import app.featured.OnlineStickerPackItem;

import app.sticker2.UGCPackHelper;

import storage.KeyValueStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

class DataLoadCallback extends Task3 {
    final PackLoadCallback callback;
    final List packs;
    /**
     * Comes from the loader's clear flag; when true, onDataLoaded replaces the list instead of
     * appending to it.
     */
    final boolean refresh;
    final boolean hadMore;

    DataLoadCallback(PackLoadCallback callback, List dataSource, boolean isRefresh, boolean hasMore) {
        this.callback = callback;
        this.packs = dataSource;
        this.refresh = isRefresh;
        this.hadMore = hasMore;
    }

    @Override
    public void execute() {
        List<FeedItem> dataSource = new ArrayList<>();
        List<String> downloadedList = UGCPackHelper.getDownloadedPacks();
        // Read once per page; any pack whose identifier matches an entry here is never wrapped
        // into an item.
        String[] disabledPacks = KeyValueStore.getInstance().getStringArray("report_pack_ids");
        for (OnlineStickerPack pack : (List<OnlineStickerPack>) packs) {
            if (!Arrays.asList(disabledPacks).contains(pack.getIdentifier()) && !downloadedList.contains(pack.getIdentifier())) {
                if (RemoteConfigLoader.getInstance().isAuditEnabled()) {
                    pack.setUpdateTime(new Date(System.currentTimeMillis()));
                }
                OnlineStickerPackItem item = new OnlineStickerPackItem(pack);
                dataSource.add(item);
            }
        }
        callback.task.fragment.filterReportedPacks(dataSource);
        callback.task.fragment.onDataLoaded(callback.task.source, refresh, hadMore, dataSource);
    }
}
