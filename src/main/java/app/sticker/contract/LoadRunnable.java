/*
 * Starts a sticker load by queuing a named LoadTask that carries the full-load flag, then asks the
 * presenter to show the download ad without waiting for the load.
 */
package app.sticker.contract;

import app.task.Task2;

import com.calrolin.common.utils.ThreadUtils;

class LoadRunnable extends Task2 {
    final StickerDetailPresenter presenter;
    final boolean fullLoad;

    LoadRunnable(StickerDetailPresenter presenter, boolean load) {
        super();
        this.presenter = presenter;
        this.fullLoad = load;
    }

    @Override
    public void run() {
        ThreadUtils.executeNamed(new LoadTask(this, "Sticker.Load"));

        presenter.showDownloadAd();
    }
}
