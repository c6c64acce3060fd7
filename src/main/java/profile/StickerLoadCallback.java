/*
 * Receives the sticker API's results for one StickerLoadTask and moves each outcome onto a
 * background thread. A paged result becomes a StickersLoadedTask, a failure becomes a
 * StickerErrorTask, and an early success becomes a StickersReceivedTask preview. Each task reaches
 * the fragment through this callback's task field.
 */
package profile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratelio.sticker.pojo.OnlineSticker;

import java.util.List;

import ads.callback.ListLoadCallback;

import com.calrolin.common.utils.ThreadUtils;

/**
 * 异步转发消息
 */
class StickerLoadCallback implements ListLoadCallback<OnlineSticker> {
    final StickerLoadTask task;

    StickerLoadCallback(StickerLoadTask task) {
        this.task = task;
    }

    @Override
    public void onLoadResult(boolean shouldRefresh, boolean hasNext, @NonNull List<OnlineSticker> stickers) {
        ThreadUtils.runInBackground(new StickersLoadedTask(this, stickers, hasNext), 0);
    }

    @Override
    public void onLoadFailed(@Nullable List<OnlineSticker> data, @Nullable String msg) {
        ThreadUtils.runInBackground(new StickerErrorTask(this, msg), 0);
    }

    @Override
    public void onLoadSuccess(@NonNull List<OnlineSticker> data) {
        ThreadUtils.runInBackground(new StickersReceivedTask(this, data), 0);
    }
}
