/*
 * Turns the result of a failed online sticker load into a fragment update. If any stickers came
 * back anyway, they are wrapped as list items and shown as a successful final page. A failure is
 * reported only when the list is null or empty.
 */
package app.sticker.list;

import task.Task3;

import com.bratelio.sticker.pojo.OnlineSticker;

import java.util.ArrayList;
import java.util.List;

import app.ui.CollectionUtils2;

import app.feeditem.FeedItem;

import base.OnlineStickerItem;

class LoadFailTask extends Task3 {
    final StickerLoadCallback callback;
    final List stickers;
    final String message;

    LoadFailTask(StickerLoadCallback callback, List stickers, String message) {
        this.callback = callback;
        this.stickers = stickers;
        this.message = message;
    }

    @Override
    public void runTask() {
        if (!CollectionUtils2.isEmptyOrNull(stickers)) {
            List<OnlineStickerItem> items = new ArrayList<>();
            for (OnlineSticker sticker: (List<OnlineSticker>) stickers) {
                items.add(new OnlineStickerItem(sticker));
            }

            StickerLoadTask loadTask = callback.loadTask;
            // The request's showLoading value is passed on as the refresh flag, and hasMore is
            // false. So a refresh replaces the list and an append ends paging.
            loadTask.fragment.onDataLoadSuccess(loadTask.source, loadTask.showLoading, false, (List<FeedItem>)(List)items);
        } else {
            StickerLoadTask loadTask = callback.loadTask;
            loadTask.fragment.onDataLoadFail(loadTask.source, message);
        }
    }
}
