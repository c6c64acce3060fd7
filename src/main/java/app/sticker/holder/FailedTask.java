/*
 * Handles a failed sticker load. When the failure still carries stickers, each one is wrapped as
 * an OnlineStickerItem and shown as a final page with hasMore false; otherwise the fragment shows
 * its error state.
 */
package app.sticker.holder;

import task.Task3;

import com.bratelio.sticker.pojo.OnlineSticker;

import java.util.ArrayList;
import java.util.List;

import base.OnlineStickerItem;
import app.feeditem.FeedItem;
import app.ui.CollectionUtils2;

class FailedTask extends Task3 {
    final LoadCallback callback;
    final List stickers;
    final String message;

    FailedTask(LoadCallback callback, List stickers, String message) {
        this.callback = callback;
        this.stickers = stickers;
        this.message = message;
    }

    @Override
    public void run() {
        if (! CollectionUtils2.isEmptyOrNull(stickers)) {
            List<FeedItem> items = new ArrayList<FeedItem>();
            for (OnlineSticker s : (List<OnlineSticker>)stickers) {
                items.add(new OnlineStickerItem(s));
            }
            // The request's showLoading flag is passed as showResult's retry flag, so a refresh
            // that comes back with partial data replaces the list.
            callback.task.fragment.showResult(callback.task.source, callback.task.showLoading, false, items);
        } else {
            callback.task.fragment.showError(callback.task.source, message);
        }
    }
}
