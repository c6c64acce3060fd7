/*
 * Handles a failed load. With no preview packs it reports the failure, so the fragment can offer a
 * reload. Otherwise it wraps the preview packs and shows them as loaded data with no further
 * pages.
 */
package app.packs.ui2;

import task.Task3;

import app.feeditem.FeedItem;
import app.ui.CollectionUtils2;

import com.bratelio.sticker.pojo.OnlineStickerPack;

import app.featured.OnlineStickerPackItem;

import java.util.ArrayList;
import java.util.List;

class LoadErrorCallback extends Task3 {
    final PackLoadCallback callback;
    final List packs;
    final String message;

    LoadErrorCallback(PackLoadCallback callback, List previewSource, String msg) {
        this.callback = callback;
        this.packs = previewSource;
        this.message = msg;
    }

    @Override
    public void execute() {
        if (CollectionUtils2.isEmptyOrNull(packs)) {
            callback.task.fragment.onLoadFailed(callback.task.source, message);
        } else {
            List<FeedItem> dataSource = new ArrayList<>();
            for (OnlineStickerPack pack : (List<OnlineStickerPack>) packs
            ) {
                OnlineStickerPackItem item = new OnlineStickerPackItem(pack);
                dataSource.add(item);
            }

            // The task's showLoading flag serves as the refresh flag, so a load started with the
            // spinner replaces the list; hasMore is always false on this path.
            callback.task.fragment.onDataLoaded(callback.task.source, callback.task.showLoading, false, dataSource);
        }
    }
}
