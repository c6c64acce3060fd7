/*
 * Bridges StickerApi's list callbacks to this fragment. Each callback posts a separate task,
 * PreviewLoadTask, LoadSuccessTask or LoadFailTask, that carries the received stickers. The tasks
 * reach the fragment through loadTask.
 */
package app.sticker.list;

import ads.callback.ListLoadCallbackAdapter;

import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.pojo.OnlineSticker;

import java.util.List;

class StickerLoadCallback extends ListLoadCallbackAdapter<OnlineSticker> {
    final StickerLoadTask loadTask;

    StickerLoadCallback(StickerLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void onLoadSuccess(List<OnlineSticker> items) {
        ThreadUtils.post(new PreviewLoadTask(this, items), 0L, 0L);
    }
    @Override
    public void onLoadResult(boolean noData, boolean hasMore, List<OnlineSticker> items) {
        // The noData value is passed into LoadSuccessTask's refresh slot, so noData decides
        // whether the fragment replaces or appends.
        ThreadUtils.post(new LoadSuccessTask(this, items, noData, hasMore), 0L, 0L);
    }
    @Override
    public void onLoadFailed(List<OnlineSticker> items, String message) {
        ThreadUtils.post(new LoadFailTask(this, items, message), 0L, 0L);
    }
}
