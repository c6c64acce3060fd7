/*
 * Turns the sticker API's three load outcomes into tasks. Each callback wraps the returned data
 * together with this callback, whose task field gives the tasks the fragment and the request
 * settings, and schedules it through ThreadUtils.runDelayed with zero delays.
 */
package app.sticker.holder;

import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.pojo.OnlineSticker;

import java.util.List;

import ads.callback.ListLoadCallback;

class LoadCallback implements ListLoadCallback<OnlineSticker> {
    final LoadStickersTask task;

    LoadCallback(LoadStickersTask task) {
        this.task = task;
    }

    @Override
    public void onLoadResult(boolean retry, final boolean hasMore, final List<OnlineSticker> data) {
        // The API's retry flag becomes LoadedTask's replace flag.
        ThreadUtils.runDelayed(new LoadedTask(this, data, retry, hasMore), 0, 0);
    }

    @Override
    public void onLoadFailed(final List<OnlineSticker> data, final String message) {
        ThreadUtils.runDelayed(new FailedTask(this, data, message), 0, 0);
    }

    @Override
    public void onLoadSuccess(final List<OnlineSticker> data) {
        ThreadUtils.runDelayed(new PrepareListTask(this, data), 0, 0);
    }
}
