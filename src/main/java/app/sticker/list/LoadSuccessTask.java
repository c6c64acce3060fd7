/*
 * Delivers a loaded page of online stickers to the fragment. Each sticker is wrapped as a list
 * item, then the fragment's block and download filter runs on the list. The result is then applied
 * as a refresh or an append.
 */
package app.sticker.list;

import task.Task3;

import app.config.RemoteConfigLoader;

import com.bratelio.sticker.pojo.OnlineSticker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.feeditem.FeedItem;

import base.OnlineStickerItem;

class LoadSuccessTask extends Task3 {
    final StickerLoadCallback callback;
    final List stickers;
    final boolean refresh;
    final boolean hasMore;

    LoadSuccessTask(StickerLoadCallback callback, List stickers, boolean refresh, boolean hasMore) {
        this.callback = callback;
        this.stickers = stickers;
        this.refresh = refresh;
        this.hasMore = hasMore;
    }

    @Override
    public void runTask() {
        List<OnlineStickerItem> items = new ArrayList<>();
        for (OnlineSticker sticker: (List<OnlineSticker>) stickers) {
            // When audit mode is on, every sticker's update time is set to the current time before
            // wrapping.
            if(RemoteConfigLoader.getInstance().isAuditEnabled()) {
                sticker.setUpdateTime(new Date(System.currentTimeMillis()));
            }

            items.add(new OnlineStickerItem(sticker));
        }

        // This step removes items from the list in place, so the stickers handed to
        // onDataLoadSuccess are the filtered ones. The double cast through the raw List reuses the
        // same list as List<FeedItem>.
        callback.loadTask.fragment.removeDownloaded((List<FeedItem>)(List)items);
        StickerLoadTask loadTask = callback.loadTask;
        loadTask.fragment.onDataLoadSuccess(loadTask.source, refresh, hasMore, (List<FeedItem>)(List)items);
    }
}
