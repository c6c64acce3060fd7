/*
 * Turns a successful page of stickers into feed items, drops reported and downloaded ones through
 * filterAll, and passes the rest to showResult.
 */
package app.sticker.holder;

import task.Task3;

import com.bratelio.sticker.pojo.OnlineSticker;

import java.util.ArrayList;
import java.util.List;

import base.OnlineStickerItem;
import app.feeditem.FeedItem;

class LoadedTask extends Task3 {
    final LoadCallback callback;
    final List stickers;
    final boolean replace;
    final boolean hasMore;

    LoadedTask(LoadCallback callback, List stickers, boolean replace, boolean hasMore) {
        this.callback = callback;
        this.stickers = stickers;
        this.replace = replace;
        this.hasMore = hasMore;
    }

    @Override
    public void run() {
        // Fix data
        List<FeedItem> items = new ArrayList<FeedItem>();
        for (OnlineSticker s : (List<OnlineSticker>) stickers) {
            items.add(new OnlineStickerItem(s));
        }
        // filterAll edits items in place, so it must run before showResult. When replace is true,
        // showResult clears and reloads the list; when false, it appends. If filtering empties a
        // replace result, the current list is kept.
        callback.task.fragment.filterAll(items);
        callback.task.fragment.showResult(callback.task.source, replace, hasMore, items);
    }
}
