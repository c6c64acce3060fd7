/*
 * Wraps the loader's preview packs as feed items and stamps the current time on each when audit
 * mode is on. It then removes reported, downloaded and reported-author packs through
 * filterReportedPacks and replaces the fragment's list with what remains. Unlike DataLoadCallback
 * it does no filtering of its own and passes no refresh or has-more flags.
 */
package app.packs.ui2;

import task.Task3;

import app.config.RemoteConfigLoader;
import app.feeditem.FeedItem;

import com.bratelio.sticker.pojo.OnlineStickerPack;

import app.featured.OnlineStickerPackItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class PreviewLoadCallback extends Task3 {
    final PackLoadCallback callback;
    final List packs;

    PreviewLoadCallback(PackLoadCallback callback, List previewSource) {
        this.callback = callback;
        this.packs = previewSource;
    }

    @Override
    public void execute() {
        List<FeedItem> dataSource = new ArrayList<>();
        for (OnlineStickerPack pack : (List<OnlineStickerPack>) this.packs
        ) {
            if (RemoteConfigLoader.getInstance().isAuditEnabled()) {
                pack.setUpdateTime(new Date(System.currentTimeMillis()));
            }
            OnlineStickerPackItem item = new OnlineStickerPackItem(pack);
            dataSource.add(item);
        }

        callback.task.fragment.filterReportedPacks(dataSource);
        callback.task.fragment.onPreviewLoaded(dataSource);
    }
}
