/*
 * Pushes the presenter's current sticker to the view after a load, choosing the URI, author, time
 * and ids by the type of the model's extra object. It then starts the follow-up work: a state
 * refresh, pending local and related stickers, the packs the sticker belongs to and the HD reward
 * ad. An extra of any other type skips the view update but still runs those four steps.
 */
package app.sticker.contract;

import android.webkit.URLUtil;

import files.FileEntry;
import app.task.Task2;
import app.ui.FileUtils;

import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.VirtualSticker;
import com.bratelio.sticker.pojo.WASticker;

class LoadFinishRunnable extends Task2 {
    final LoadTask task;

    LoadFinishRunnable(LoadTask task) {
        super();
        this.task = task;
    }

    @Override
    public void run() {
        final StickerDetailPresenter presenter = task.runnable.presenter;
        Object tag = presenter.model.getExtra();

        if (tag instanceof WASticker) {
            WASticker stickerItem = (WASticker) tag;
            // A full load replaces the extra with the model's WhatsApp sticker before its path is
            // used.
            if (task.runnable.fullLoad) {
                stickerItem = task.runnable.presenter.model.getWhatsAppSticker();
            }
            presenter.getView().onUploadRequested(FileEntry.fromPath(stickerItem.getPath())
                            .getUri(), stickerItem.getAuthor(), stickerItem.getCreateTime(),
                    presenter.model.isReady(), presenter.model.isShared(),
                    presenter.model.isTemplate(), presenter.model.isLocked(),
                    presenter.model.getTags(), null, null);

            // Only online stickers get progress data; WhatsApp stickers report false with zeros.
            presenter.getView().onStickerProgress(false, null, 0, 0, 0);
        } else if (tag instanceof OnlineSticker) {
            final OnlineSticker onlineSticker = (OnlineSticker) tag;

            presenter.getView().onUploadRequested(FileUtils.toUri(onlineSticker.getUrl()),
                    onlineSticker.getAuthorName(),
                    onlineSticker.getCreateTime(),
                    presenter.model.isReady(), presenter.model.isShared(),
                    presenter.model.isTemplate(), presenter.model.isLocked()
                    , presenter.model.getTags(), onlineSticker.getId(), onlineSticker.getShortId());

            presenter.getView().onStickerProgress(true, onlineSticker,
                    onlineSticker.getThumbup(), onlineSticker.getFavor(),
                    onlineSticker.getCreateTime());
        } else if (tag instanceof VirtualSticker) {
            final VirtualSticker virtualSticker = (VirtualSticker) tag;
            // A virtual sticker counts as ready only when its path is not a network URL; it gets
            // an empty author, time 0 and no progress call.
            presenter.getView().onUploadRequested(FileUtils.toUri(virtualSticker.getPath()),
                    "", 0,
                    !URLUtil.isNetworkUrl(virtualSticker.getPath()), presenter.model.isShared(),
                    presenter.model.isTemplate(), presenter.model.isLocked()
                    , presenter.model.getTags(), null, null);
        }

        presenter.updateState();
        presenter.loadPendingData();
        presenter.loadPacks();
        presenter.showHdRewardAd();
    }
}
