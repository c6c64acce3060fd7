/*
 * Builds a preview list from the onLoadSuccess data and passes it to showPreview, which replaces
 * the adapter's items. Unlike LoadedTask, it applies no filtering.
 */
package app.sticker.holder;

import task.Task3;

import com.bratelio.sticker.pojo.OnlineSticker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import base.OnlineStickerItem;
import app.config.RemoteConfigLoader;
import app.feeditem.FeedItem;

class PrepareListTask extends Task3 {
    final LoadCallback callback;
    final List stickers;

    PrepareListTask(LoadCallback callback, List stickers) {
        this.callback = callback;
        this.stickers = stickers;
    }

    @Override
    public void run() {
        List<FeedItem> items = new ArrayList<FeedItem>();
        for (OnlineSticker s : (List<OnlineSticker>)stickers) {
            // The audit setting is read once per sticker; when it is enabled, each sticker's
            // update time is overwritten with the current time before wrapping.
            if (RemoteConfigLoader.getInstance().isAuditEnabled()) {
                s.setUpdateTime(new Date(System.currentTimeMillis()));
            }
            items.add(new OnlineStickerItem(s));
        }
        callback.task.fragment.showPreview(items);
    }
}
