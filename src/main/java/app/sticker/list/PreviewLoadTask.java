/*
 * Shows a first, ad-free preview of online stickers. Each sticker is wrapped as a list item, the
 * fragment's block and download filter runs on the list, and the result replaces the fragment's
 * list. Unlike a full load result, it carries no refresh or paging flags.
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

class PreviewLoadTask extends Task3 {
    final StickerLoadCallback callback;
    final List stickers;

    PreviewLoadTask(StickerLoadCallback callback, List stickers) {
        this.callback = callback;
        this.stickers = stickers;
    }

    @Override
    public void runTask() {
        List<OnlineStickerItem> items = new ArrayList<>();
        for (OnlineSticker sticker: (List<OnlineSticker>) stickers) {
            // With audit mode on, each sticker's update time is set to the current time.
            if(RemoteConfigLoader.getInstance().isAuditEnabled()) {
                sticker.setUpdateTime(new Date(System.currentTimeMillis()));
            }

            items.add(new OnlineStickerItem(sticker));
        }

        // The filter removes items in place, and the preview then receives the same, shortened
        // list.
        callback.loadTask.fragment.removeDownloaded((List<FeedItem>)(List)items);
        callback.loadTask.fragment.onDataLoadPreview((List<FeedItem>)(List)items);
    }
}
