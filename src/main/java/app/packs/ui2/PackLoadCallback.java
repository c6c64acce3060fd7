/*
 * Bridges the pack loader's three outcomes to the fragment. A page result, a preview result and a
 * failure each become a small Task3 posted through ThreadUtils.runOnMain, which reaches the
 * fragment through task.fragment. Each of these keeps the PackLoadTask so it can read the load's
 * source and flags.
 */
package app.packs.ui2;

import ads.callback.ListLoadCallbackAdapter;

import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.pojo.OnlineStickerPack;

import java.util.List;

class PackLoadCallback extends ListLoadCallbackAdapter<OnlineStickerPack> {
    final PackLoadTask task;

    PackLoadCallback(PackLoadTask task) {
        this.task = task;
    }

    @Override
    public void onLoadResult(boolean clear, boolean hasMore, List<OnlineStickerPack> dataSource) {
        // clear becomes DataLoadCallback's refresh flag.
        ThreadUtils.runOnMain(new DataLoadCallback(this, dataSource, clear, hasMore), 0, 0);
    }

    @Override
    public void onLoadFailed(List<OnlineStickerPack> previewSource, String msg) {
        ThreadUtils.runOnMain(new LoadErrorCallback(this, previewSource, msg), 0, 0);
    }


    @Override
    public void onLoadSuccess(List<OnlineStickerPack> previewSource) {
        ThreadUtils.runOnMain(new PreviewLoadCallback(this, previewSource), 0, 0);
    }
}
