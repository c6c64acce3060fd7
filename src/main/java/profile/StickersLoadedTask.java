/*
 * On a background thread, turns a page of loaded stickers into feed items and drops any the user
 * has reported. It hands the rest to the fragment with the task's reason, whether more pages
 * follow, and its showLoading flag, which chooses between replacing and appending.
 */
package profile;

import com.bratelio.sticker.pojo.OnlineSticker;

import java.util.ArrayList;
import java.util.List;

import app.feeditem.FeedItem;

import base.OnlineStickerItem;

import tasks.BackgroundTask;

class StickersLoadedTask extends BackgroundTask {
    final StickerLoadCallback callback;
    final List stickers;
    final boolean hasMore;

    StickersLoadedTask(StickerLoadCallback callback, List stickers, boolean hasMore) {
        this.callback = callback;
        this.stickers = stickers;
        this.hasMore = hasMore;
    }

    @Override
    public void run() {
        List<FeedItem> items = new ArrayList<>();
        for (OnlineSticker s : (List<OnlineSticker>) stickers) {
            items.add(new OnlineStickerItem(s));
        }
        callback.task.fragment.removeReportedStickers(items);
        callback.task.fragment.onStickersLoaded(callback.task.reason, callback.task.showLoading, hasMore, items);
    }
}
