/*
 * Decides how a download request from the detail screen proceeds. It stops when WhatsApp is
 * neither usable nor installed in either edition. It refuses updating models with a toast and runs
 * a separate simulated box-pack flow for searching models. It may stop to ask for a reward ad
 * while the HD download counter is still 0 or more. Only after those checks does it queue a named
 * DownloadTask carrying the WhatsApp usability it measured, which DownloadFinishRunnable later
 * reads.
 */
package app.sticker.contract;

import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import analytics.Analytics;
import core.AppContext;
import app.config.RemoteConfigLoader;
import dialogs.RateDialogFragment;
import logging.Logger2;
import storage.KeyValueStore;
import app.base.StickerConfig;
import style.ConfigState;
import app.task.Task2;
import com.calrolin.common.utils.ThreadUtils;
import app.ui.ToastUtils;
import app.blocklist.PackBoxHelper;
import app.blocklist.PackChecker;
import app.blocklist.SimulateController;
import app.blocklist.WaHelper;

import com.calrolin.common.utils.RandomUtils;
import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.pojo.StickerPack;

class DownloadRunnable extends Task2 {
    final StickerDetailPresenter presenter;
    /**
     * True when setExpanded(true) requested this download; the reward ad wall is considered only
     * when it is set.
     */
    final boolean showReward;

    DownloadRunnable(StickerDetailPresenter presenter, boolean showReward) {
        super();
        this.presenter = presenter;
        this.showReward = showReward;
    }

    @Override
    public void run() {
        // Read once and reused: it decides the searching branch's early return and travels into
        // DownloadTask as waEnabled.
        boolean usable = WaHelper.isWaEnabled(false);
        if (!usable) {
            FragmentActivity activity = presenter.getView().getHostActivity();
            PackageManager pm = activity.getPackageManager();
            // Both WhatsApp and WhatsApp Business must be missing to show the OOPS state; with
            // either installed the flow continues even though usable is false.
            if (!PackChecker.isWhatsAppInstalled(pm)
                    && !PackChecker.isWhatsAppBusinessInstalled(pm)) {
                presenter.getView().onDownloadStarted();
                presenter.getView().onActionSelected(SimulateController.SimulateState.OOPS);
                presenter.getView().onCleared();
                return;
            }
        }
        if (presenter.model.isUpdating()) {
            ToastUtils.showShort(AppContext.getContext(), "can not download brand sticker");
            Analytics.logEvent(AppContext.getContext(), "Base", "Download", "Brand", "Sticker");
            return;
        } else if (presenter.model.isSearching()) {
            presenter.downloading = true;
            presenter.getView().onDownloadStarted();
            Logger2.info("Sticker.Detail.PI", " is download SDD: delay origin 1");
            // Blocks for the configured simulated time before the view is told to retry.
            presenter.waitRemainTime();
            presenter.getView().onRetry();
            presenter.updateHeader();
            // Same last-digit rule as in DownloadFinishRunnable: unless the config value ends in
            // 1, a random 1 to 2 s delay is added.
            if (RemoteConfigLoader.getInstance().getPddSimulateTime() % 10 != 1) {
                //RC控制PDD、SDD延时 A方案
                Logger2.info("Sticker.Detail.PI", "downloadPack: RC控制PDD、SDD延时 A方案");
                ThreadUtils.sleep(RandomUtils.randomInt(1000, 2000));
            }

            // With WhatsApp usable, the flow ends here in the SUCCESS state without adding any
            // pack.
            if (usable) {
                presenter.getView().onActionSelected(SimulateController.SimulateState.SUCCESS);
                presenter.getView().onLoadingChanged(true);
                return;
            }
            boolean locked = presenter.model.isLocked();

            // When locked, the box pack is added at once. When the model is not downloading, the
            // box pack is replaced by the model's own pack, which is then added unless locked.
            StickerPack pack = PackBoxHelper.getBoxPack(presenter.model.isEmpty());

            if (locked) {
                WaHelper.addStickerPackToWa(presenter.getView().getHostActivity(), pack, "box");
                presenter.getView().onActionSelected(SimulateController.SimulateState.SUCCESS);
            }
            if (!presenter.model.isDownloading()) {
                pack = presenter.model.getStickerPack();
            }

            // A locked model already added the box pack above, so it only logs an add attempt; a
            // null pack does the same.
            if (pack == null || locked) {
                RateDialogFragment.logAddTimes();
            } else {
                WaHelper.addStickerPackToWa(presenter.getView().getHostActivity(),
                        pack, "box");
            }
            presenter.getView().onLoadingChanged(locked);
            return;
        }

        ConfigState config = StickerConfig.defaultType;
        // There are two paths to the reward wall. With an available, unexpired config, the pack
        // must also be installed; otherwise the remote config must allow rewards. Both paths need
        // showReward, the user feature off and a counter of 0 or more; the counter becomes -1
        // after a reward.
        if (config.isAvailable() && !config.isExpired()) {
            if (showReward && presenter.model.isPackInstalled()
                    && !UserCenter.getInstance().isFeatureEnabled()
                    && KeyValueStore.getInstance().getInt("hd_sticker_download_count") >= 0) {
                presenter.getView().onEnabledChanged(false);
                presenter.getView().onRefreshed();
                return;
            }
        } else if (RemoteConfigLoader.getInstance().isRewardAllowed() && showReward
                && !UserCenter.getInstance().isFeatureEnabled()
                && KeyValueStore.getInstance().getInt("hd_sticker_download_count") >= 0) {
            presenter.getView().onEnabledChanged(false);
            presenter.getView().onRefreshed();
            return;
        }
        // All checks passed; the queued task is named "Sticker.Download" and carries the usability
        // read at the start.
        ThreadUtils.executeNamed(new DownloadTask(this, "Sticker.Download", usable));
    }
}
