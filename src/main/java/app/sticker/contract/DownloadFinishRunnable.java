/*
 * Finishes a sticker download that DownloadRunnable started, reaching the presenter through its
 * DownloadTask. For a published model it refreshes the header and pads the elapsed time with
 * remotely configured sleeps. It may build and show a watermarked sticker, then either hands a
 * pack to WhatsApp or updates the view's flags. An unpublished model only re-enables the view. The
 * waEnabled flag, read before the task was queued, picks which of the two endings runs.
 */
package app.sticker.contract;

import app.config.RemoteConfigLoader;
import dialogs.RateDialogFragment;
import logging.Logger2;
import storage.KeyValueStore;
import app.sticker2.StickerFileManager;
import app.task.Task2;
import com.calrolin.common.utils.ThreadUtils;
import app.blocklist.DownloadCountHelper;
import app.blocklist.PackBoxHelper;
import app.blocklist.SimulateController;
import app.blocklist.WaHelper;

import com.calrolin.common.utils.RandomUtils;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.StickerPack;

import java.io.File;

class DownloadFinishRunnable extends Task2 {
    /**
     * Its runnable gives access to the presenter, and its waEnabled flag was read in
     * DownloadRunnable before the task was queued.
     */
    final DownloadTask task;

    DownloadFinishRunnable(DownloadTask task) {
        super();
        this.task = task;
    }

    @Override
    public void run() {
        StickerDetailPresenter presenter = task.runnable.presenter;
        // Set before any view callback, so isRefreshing() returns true from this point on.
        presenter.downloading = true;
        presenter.getView().onDownloadStarted();
        long startTime = System.currentTimeMillis();
        StickerPack pack = null;
        if (presenter.model.isPublished()) {
            // Taken right after startTime, so it covers only the isPublished() check; it is
            // compared with the configured expected time further down.
            long downloadTimeUse = System.currentTimeMillis() - startTime;
            if (presenter.model.isShared()) {
                // A shared model resets the HD counter to 0. DownloadRunnable and showHdRewardAd
                // treat any value of 0 or more as still needing the reward, while the reward
                // listener stores -1 after an unlock.
                KeyValueStore.getInstance().putInt("hd_sticker_download_count", 0);
            }
            presenter.getView().onRetry();
            long downloadPackUseTime = System.currentTimeMillis();

            String packName = presenter.model.getPublisher();
            // Only a publisher name that is not already boxed yields a pack. Otherwise pack stays
            // null, and the unlocked path ends in RateDialogFragment.logAddTimes().
            if (packName != null && !PackBoxHelper.isStickerBoxed(packName)) {
                pack = presenter.model.getStickerPack();
            }

            downloadPackUseTime = System.currentTimeMillis() - downloadPackUseTime;

            presenter.updateHeader();
            // When the config value's last digit is not 1 and the pack step took 1 to 999 ms, the
            // sleep pads the step to roughly 1 to 2 s. For example, 300 ms used gives a random
            // sleep between 700 and 1700 ms. A last digit of 1 uses the fixed wait below instead.
            if (RemoteConfigLoader.getInstance().getPddSimulateTime() % 10 != 1
                    && downloadPackUseTime < 1000L && downloadPackUseTime > 0) {
                ThreadUtils.sleep(RandomUtils.randomLong(1000L - downloadPackUseTime, 2000L - downloadPackUseTime));
                //RC控制PDD、SDD延时 A方案
                Logger2.info("Sticker.Detail.PI", "downloadPack: RC控制PDD、SDD延时 A方案");
            }
            boolean locked = presenter.model.isLocked();
            // With WhatsApp usable, an OnlineSticker extra is loaded, watermarked and shown in the
            // view's current SimulateController, if the view returns one.
            if (task.waEnabled) {
                Object tag = presenter.model.getExtra();
                if (tag instanceof OnlineSticker) {
                    final OnlineSticker sticker = (OnlineSticker) (tag);
                    File inputFile = StickerFileManager.loadStickerFile(sticker.getId(), sticker.getUrl());
                    File out = StickerFileManager.watermarkSticker(inputFile, sticker.getId());

                    SimulateController simulateController = presenter.getView().getCurrentPack();
                    if (simulateController != null) {
                        simulateController.showFile(out);
                        simulateController.showDone();
                    }
                }
            }
            long expectTime = RemoteConfigLoader.getInstance().getSimulateStickerTime();
            // A last digit of 1 selects this fixed wait: the thread sleeps the configured time
            // minus downloadTimeUse. For example, 3000 ms configured and 2 ms used sleeps 2998 ms.
            // The <= check keeps the sleep from going negative.
            if (downloadTimeUse <= expectTime && RemoteConfigLoader.getInstance()
                    .getPddSimulateTime() % 10 == 1) {
                ThreadUtils.sleep(expectTime - downloadTimeUse);
            }

            // Unlocked with WhatsApp not usable: loading ends and the page is recorded. A fetched
            // pack is then added to WhatsApp; with no pack, an add attempt is logged for the rate
            // dialog.
            if (!locked && !task.waEnabled) {
                presenter.getView().onLoadingChanged(false);
                DownloadCountHelper.INSTANCE.recordPage(DownloadCountHelper.DownloadPageType.SD);
                if (pack != null) {
                    WaHelper.addStickerPackToWa(presenter.getView().getHostActivity(),
                            pack, "box");
                    return;
                }
                RateDialogFragment.logAddTimes();
                return;
            }
            // Locked or WhatsApp usable: the first flag is true only when WhatsApp is not usable.
            presenter.getView().onFlagsChanged(!task.waEnabled, true);
            DownloadCountHelper.INSTANCE.recordPage(DownloadCountHelper.DownloadPageType.SD);
        } else {
            presenter.getView().onEnabledChanged(true);
        }
    }
}
