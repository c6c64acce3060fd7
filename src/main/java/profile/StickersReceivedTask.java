/*
 * On a background thread, wraps an early batch of stickers as feed items and removes reported
 * ones. It then passes them to the fragment's preview, which replaces the list shown.
 */
package profile;

import com.bratelio.sticker.pojo.OnlineSticker;

import java.util.ArrayList;
import java.util.List;

import app.feeditem.FeedItem;

import base.OnlineStickerItem;

import tasks.BackgroundTask;

class StickersReceivedTask extends BackgroundTask {
    final StickerLoadCallback callback;
    final List stickers;

    StickersReceivedTask(StickerLoadCallback callback, List stickers) {
        this.callback = callback;
        this.stickers = stickers;
    }

    @Override
    public void run() {
        List<FeedItem> items = new ArrayList<>();
        for (OnlineSticker s : (List<OnlineSticker>) stickers) {
            items.add(new OnlineStickerItem(s));
        }
        callback.task.fragment.removeReportedStickers(items);
        callback.task.fragment.onStickersPreview(items);
    }
}
