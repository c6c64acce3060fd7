/*
 * Presenter for a sticker pack detail screen that sits between a StickerDetailView and a
 * PackDetailModel, which is reached through StickerPackDetailActions. The model must be created in
 * onInit before any other method runs, because every method dereferences it. onBind then wires two
 * inner listeners that relay upload and download progress to the view. openPack loads the pack and
 * refreshes the view from local data, then again from online data. Download limiting uses a
 * "download_count" counter in KeyValueStore, and the reward ad listener lowers that counter. Three
 * ad listeners show the detail banner, a notice interstitial and a reward video.
 */
package app.pack.detail;

import app.ads.NoopAdListener;
import app.blocklist.ShareHelper;
import app.blocklist.WaHelper;
import app.base.StickerConfig;
import app.report.ReportDialogFragment;
import app.sticker2.StickerListener;
import app.sticker2.UGCPackHelper;
import app.ui.CollectionUtils2;
import app.ui.StringUtils;
import app.ui.ToastUtils;
import app.config.RemoteConfigLoader;

import android.content.Intent;
import android.net.Uri;
import android.util.Pair;

import androidx.annotation.NonNull;

import api.OnlinePackApi;

import app.task.Task2;
import task.Task3;

import com.calrolin.common.utils.RandomUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.UserCenter;

import com.style.personal.R;
import com.bratelio.sticker.moudle.detail.ContentReportActivity;
import com.bratelio.sticker.moudle.detail.PackInfoSupplyActivity;
import com.bratelio.sticker.moudle.maker.pack.connect.PackEditPageActivity;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;

import ads.request.AdInfo;
import ads.request.AdWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import share.ShareLinkUtils;

import analytics.Analytics;

import mvp.base.BasePresenter;

import admanager.AdManager;

import adinfo.AdInfoFactory;

import kotlin.Unit;

import items.OperateItem;

import logging.Logger2;

import files.FileEntry;

import core.AppContext;

import storage.KeyValueStore;

import aderror.AdError2;

public class PackDetailPresenter extends BasePresenter<StickerDetailView> {
    /**
     * Assigned in onInit; every public entry point dereferences it, so onInit must run first.
     */
    private StickerPackDetailActions packModel;
    /**
     * Ensures the push notification "Show" event in onItemSelected is logged at most once for this
     * presenter.
     */
    private boolean noticeShown;
    /**
     * Reset to false when reorderPackToTop finishes its adapter update.
     */
    private AtomicBoolean reordering = new AtomicBoolean(false);
    /**
     * Guard for onRefreshRequested; compareAndSet lets only one refresh run at a time.
     */
    private AtomicBoolean refreshing = new AtomicBoolean(false);

    /**
     * Listener for the "pdb1" detail banner; loadDetailAd registers it and onPause removes it.
     */
    private final NoopAdListener detailAdListener = new NoopAdListener() {
        @Override
        public void onAdLoaded(AdInfo ai, AdWrapper aw, boolean alreadyLoaded) {
            getView().showBanner(aw);
        }

        @Override
        public void onAdClosed(AdWrapper ad) {
            // Closing the banner calls showDetailAd, which shows "pdb1" again.
            showDetailAd();
        }

        @Override
        public void onAdLoadFailed(AdInfo adi, boolean forPreload, AdError2 error) {
            // Failures of a preload are ignored; only a failed load for display triggers the
            // reload below.
            if (forPreload) {
                return;
            }
            Logger2.info("PackDetailPtr", "onAdLoadFailed: " + adi.getPid());
            // Reloads the same ad info, passing 2000L where loadDetailAd passes the configured
            // "pdb1" timeout.
            AdManager.getInstance().load(adi, 2000L, (Object) AdInfoFactory.getTimeout("pdb1"));
        }
    };
    /**
     * Listener for the "pdn2" notice ad; it shows the interstitial on load and calls showNoticeAd
     * again when it closes.
     */
    private final NoopAdListener noticeAdListener = new NoopAdListener() {
        @Override
        public void onAdLoaded(AdInfo ai, AdWrapper aw, boolean alreadyLoaded) {
            getView().showInterstitial(aw);
        }

        @Override
        public void onAdClosed(AdWrapper ad) {
            showNoticeAd();
        }
    };
    /**
     * Reward video listener, registered for "pdr1" by loadRewardAd and removed in onUnbind.
     */
    private final NoopAdListener rewardAdListener = new NoopAdListener() {
        @Override
        public void onAdLoaded(AdInfo ai, AdWrapper aw, boolean alreadyLoaded) {
            // Closes the "Load Reward Video" message that loadRewardAd showed before the video
            // appears.
            getView().dismissDialog();
            getView().showAd(aw);
        }

        @Override
        public void onAdEvent(AdWrapper ad, int status, Map<String, Object> result) {
            // Status 1 counts as a reward and gives one download back ("download_count" one less).
            // Status 2 is a failure.
            // Any other status is ignored.
            switch (status) {
                case 1:
                    ToastUtils.showShortRes(AppContext.getContext(), R.string.reward_succ);
                    Analytics.logEvent(AppContext.getContext(), "PackDetail", "Reward", "Succ");
                    KeyValueStore.getInstance().increment("download_count", -1);
                    return;
                case 2:
                    ToastUtils.showShortRes(AppContext.getContext(), R.string.reward_failed);
                    // Falls back to 0 when result is null or has no "code" key, so the logged
                    // reason becomes "failed_0"; a code of 3 gives "failed_3".
                    Object msg = result != null && result.containsKey("code") ? result.get("code") : 0;
                    Analytics.logEventWithParams(AppContext.getContext(), "PackDetail", Analytics.params().put("reason", "failed_" + msg).build(), "Reward", "Failed");
                    return;
                default:
                    return;
            }
        }

        @Override
        public void onAdLoadFailed(AdInfo adi, boolean forPreload, AdError2 error) {
            // Also closes the loading message on failure, so the user is not left waiting, and
            // asks them to retry.
            getView().dismissDialog();
            ToastUtils.showShort(AppContext.getContext(), "Load Reward Video failed, Please try again!");
        }
    };

    public PackDetailPresenter(@NonNull StickerDetailView view) {
        super(view);
    }

    /**
     * Callback for ReportDialogFragment: finishes the host activity only when the dialog reports
     * true, and returns null as the Kotlin Unit result.
     */
    private Unit finishOnConfirm(Boolean confirmed) {
        if (confirmed) {
            getView().getHostActivity().finish();
        }

        return null;
    }

    /**
     * Always shows the "spb1" ad, and also "pdd1" when the first element of the pair from
     * AdInfoFactory.getPdState is true.
     */
    private void showPackDetailAd() {
        final Pair pdState = AdInfoFactory.getPdState();
        if ((Boolean) pdState.first) {
            AdManager.getInstance().show(AdInfoFactory.create("spb1"), AdInfoFactory.create("pdd1"));
        } else {
            AdManager.getInstance().show(AdInfoFactory.create("spb1"));
        }
    }

    /**
     * Returns early when the view is detached, because the posted and callback paths that call it
     * can finish after unbinding.
     */
    private void bindStickerList() {
        if (!isViewAttached()) {
            return;
        }

        List<Uri> previews = packModel.getPreviewUris();
        reorderStickers(previews, packModel.getIconUri());
        // The count leaves out a leading "res:/" entry: three URIs with the first starting with
        // "res:/" give 2. An empty list gives 0 without calling get(0).
        int previewCount = previews.size() == 0 ? 0 : previews.size() - (StringUtils.startsWithText(previews.get(0).toString(), "res:/") ? 1 : 0);
        getView().applyPackState(packModel.isWhitelisted(), packModel.isReady(), packModel.isOwned(), packModel.isFavorite(),
                packModel.isLiked(), packModel.isUGC(), previewCount, packModel.isFromEditor());
    }

    /**
     * Edits the list in place, and only when StickerConfig.configState is enabled. It drops
     * "empty_sticker" entries and moves the sticker that matches the icon to the front.
     */
    private void reorderStickers(List<Uri> stickers, Uri icon) {
        if (!StickerConfig.configState.isEnabled()) {
            return;
        }

        int len = stickers.size();
        // Walks backwards so that removing index i does not shift entries that have not been
        // checked yet.
        for (int i = len - 1; i >= 0; --i) {
            if (stickers.get(i).toString().contains("empty_sticker")) {
                stickers.remove(i);
            }
        }

        // After filtering there is nothing to reorder when the list is empty or there is no icon.
        if (CollectionUtils2.isEmptyOrNull(stickers) || icon == null) return;

        try {
            // Matching compares base names: an icon file "abc.png" becomes "abc" and matches a
            // sticker file "abc.webp".
            final String iconName = FileEntry.fromPath(icon.getPath()).getName().replace(".png", "");
            int iconIndex = 0;
            // When the first entry is a "res:/" URI, the icon sticker goes just after it, at index
            // 1, instead of before it.
            if (StringUtils.startsWithText(stickers.get(0).toString(), "res:/")) {
                iconIndex = 1;
            }

            for (Uri uri : stickers) {
                final String name = FileEntry.fromPath(uri.getPath()).getName().replace(".webp", "");
                if (StringUtils.textEquals(iconName, name)) {
                    // The loop breaks right after changing the list; going on with the for-each
                    // after a remove would throw ConcurrentModificationException.
                    stickers.remove(uri);
                    stickers.add(iconIndex, uri);
                    break;
                }
            }
        } catch (Exception e) {
            // keep the current order when a file name cannot be read
        }
    }


    @Override
    public void onInit() {
        // Creates the model that all later calls use.
        packModel = new PackDetailModel();
    }

    @Override
    public void onBind() {
        // Refreshes the model before attaching the upload and download listeners.
        packModel.refreshDetail();
        packModel.setUploadListener(new SupplyJumpCallback());
        packModel.setDownloadListener(new LoadCallback());
    }

    @Override
    public void onUnbind() {
        // Unregisters the reward and notice listeners, releases the model and clears the "pdb1"
        // banner, as onPause also does.
        AdManager.getInstance().removeListener(rewardAdListener);
        AdManager.getInstance().removeListener(noticeAdListener);
        packModel.onRelease();
        AdManager.getInstance().clear(AdInfoFactory.create("pdb1"));
    }

    public void onAddClicked() {
        // Posted with no delay, so the work runs after the click handler returns.
        ThreadUtils.post(new Task2() {
            @Override
            public void run() {
                // The view is told a download started before the checks, so this happens even when
                // the pack is already added or missing.
                getView().onDownloadStart();
                if (packModel.isWhitelisted()) {
                    ToastUtils.showLongRes(AppContext.getContext(), R.string.details_pack_already_added);
                    return;
                }

                final StickerPack p = packModel.getStickerPack();
                if (p == null) {
                    return;
                }

                Analytics.logEventWithParams(getView().getHostActivity(), "PackDetail", Analytics.params().put("type", p.getType()).build(), "Add");
                // The "detail" argument is passed to WaHelper along with the pack.
                WaHelper.addStickerPackToWa(getView().getHostActivity(), p, "detail");
            }
        }, 0L);
    }

    public void onDeleteClicked() {
        // Logs whether the pack is whitelisted, then lets the view's dialog confirm the delete.
        Analytics.logEventWithParams(getView().getHostActivity(), "PackDetail", Analytics.params().put("is_added", String.valueOf(packModel.isWhitelisted())).build(), "Del");
        getView().showDeleteDialog(packModel.getStickerPack(), packModel.isWhitelisted());
    }

    public void onDeleteSuccess() {
        ThreadUtils.post(new Task2() {
            @Override
            public void run() {
                Analytics.logEventWithParams(getView().getHostActivity(), "PackDetail", Analytics.params().put("is_added", String.valueOf(packModel.isWhitelisted())).build(), "Del", "Succ");
                // The result shown uses isPackAdded, not the isWhitelisted value logged just
                // above.
                getView().showDeleteResult(packModel.isPackAdded());
            }
        }, 0L);
    }

    public void onDownloadClicked() {
        // Only packs opened from a push notification log this extra event.
        if (packModel.isFromPush()) {
            Analytics.logEvent(AppContext.getContext(), "Noti", "Pack", "Detail", "Dld");
        }

        // Packs that are not ready, or already owned, go straight to downloadSuccess.
        if (!packModel.isReady() || packModel.isOwned()) {
            getView().downloadSuccess();
            return;
        }

        // Signed-in users get two more downloads: a configured maximum of 5 becomes 7.
        long maxCount = RemoteConfigLoader.getInstance().getMaxPackDownloadCount();
        if (UserCenter.getInstance().isSignedIn()) {
            maxCount = maxCount + 2L;
        }

        // The limit applies only when rewards are allowed and the user feature flag is off.
        // showRewardDialog then replaces the download.
        if (RemoteConfigLoader.getInstance().isRewardAllowed() && !UserCenter.getInstance().isFeatureEnabled()
                && KeyValueStore.getInstance().getLong("download_count") >= maxCount) {
            getView().showRewardDialog();
            return;
        }

        // Reached only when the limit does not apply or has not been hit; the model runs the
        // download and reports through LoadCallback.
        packModel.download(getView().getHostActivity());
    }

    public void onEditClicked() {
        // Without a local pack there is nothing to edit, so the click does nothing.
        StickerPack sp = packModel.getStickerPack();
        if (sp == null) {
            return;
        }
        Analytics.logEventWithParams(getView().getHostActivity(), "PackDetail", Analytics.params().put("is_added", String.valueOf(packModel.isWhitelisted())).build(), "Edit");
        // The pack is passed to the edit screen in a single-entry map under "sticker_pack".
        PackEditPageActivity.launchWithExtras(getView().getHostActivity(), "PackDetail", Collections.singletonMap("sticker_pack", sp));
    }

    public List<Uri> getStickerUris() {
        // Delegates to the model with no filtering or reordering applied here.
        return packModel.getPreviewUris();
    }

    /**
     * Runs on a posted task. It loads the pack, logs "Open", binds local data, checks the
     * whitelist, shows ads, and then refreshes again from online info when the pack is ready.
     */
    public void openPack(final String packId) {
        ThreadUtils.post(new Task2() {
            @Override
            public void run() {
                packModel.loadPack(packId);
                WaHelper.setWaEnabled(true);
                Object item = packModel.getItem();
                // -1 marks HD and animation as unknown in the analytics when the item is not an
                // OnlineStickerPack.
                int isHD = -1;
                int isAnim = -1;
                if (item instanceof OnlineStickerPack) {
                    OnlineStickerPack onlinePack = (OnlineStickerPack) item;
                    isHD = onlinePack.getIsHD();
                    isAnim = onlinePack.getAnim();
                }

                Analytics.logEventWithParams(AppContext.getContext(), "PackDetail", Analytics.paramsFor(getView().getHostActivity())
                        .put("id", packModel.getId())
                        .put("isHd", String.valueOf(isHD))
                        .put("isAnim", String.valueOf(isAnim))
                        .build(), "Open");
                // This first refresh uses whatever the model has after loadPack; the online
                // refresh further down runs only for ready packs.
                refreshPackView();
                loadStickersAndRefresh();
                showRewardAdIfNeeded();
                showPackDetailAd();

                // Fetches online pack info and rebinds, so counts and tags shown from local data
                // are replaced.
                if (packModel.isReady()) {
                    packModel.getOnlinePackInfo();
                    refreshPackView();
                }
            }
        }, 0L);
    }

    /**
     * Rebuilds the adapter so that exactly one OperateItem for the online pack sits at position 0.
     */
    public void reorderPackToTop() {
        ThreadUtils.schedule(new Task3() {
            @Override
            public void run() {
                if (getView() == null || getView().getStickerAdapter() == null) {
                    return;
                }

                // Works on a copy so that scanning and reversing do not touch the adapter's own
                // list.
                List<Object> items = new ArrayList<>(getView().getStickerAdapter().getItems()); // to copy objects
                Collections.reverse(items);
                List<OperateItem> remove = new ArrayList<>();
                for (Object item : items) {
                    if (!(item instanceof OperateItem)) {
                        continue;
                    }
                    OperateItem operate = (OperateItem) item;
                    remove.add(operate);
                    Collections.reverse(remove);
                }

                // Existing OperateItems are removed so the new one added below does not sit beside
                // an older copy.
                if (!remove.isEmpty()) {
                    // remove existing operate items first
                    getView().getStickerAdapter().getItems().removeAll(remove);
                }

                // add online pack to position 0
                OnlineStickerPack onlinePack = packModel.getOnlinePack();
                // Wraps the online pack as a TYPE_PACK item and attaches the local StickerPack to
                // it as well.
                OperateItem operateItem = new OperateItem(onlinePack, OperateItem.TYPE_PACK);
                operateItem.setPack(packModel.getStickerPack());
                getView().getStickerAdapter().addItem(0, operateItem);
                getView().getStickerAdapter().notifyDataChanged();
                reordering.set(false);
            }
        }, 0L, 0L);
    }

    /**
     * Shows the "pdb1" detail banner; detailAdListener calls this again when the banner closes.
     */
    public void showDetailAd() {
        AdInfo adInfo = AdInfoFactory.create("pdb1");
        AdManager.getInstance().show(adInfo);
    }

    public void showNoticeAd() {
        AdInfo adInfo = AdInfoFactory.create("pdn2");
        AdManager.getInstance().show(adInfo);
    }

    /**
     * Shows the "pdr1" reward ad once the stored count reaches the configured maximum, for example
     * count 5 with maximum 5. This check adds no signed-in bonus and does not check
     * isRewardAllowed, unlike onDownloadClicked.
     */
    public void showRewardAdIfNeeded() {
        long count = KeyValueStore.getInstance().getLong("download_count");
        long maxCount = RemoteConfigLoader.getInstance().getMaxPackDownloadCount();
        if (count >= maxCount && !UserCenter.getInstance().isFeatureEnabled() && !packModel.isOwned()) {
            AdManager.getInstance().show(AdInfoFactory.create("pdr1"));
        }
    }

    /**
     * Reloads the model on a posted task and rebinds only the sticker list state.
     */
    public void reloadStickers() {
        ThreadUtils.post(new Task2() {
            @Override
            public void run() {
                packModel.reload();
                bindStickerList();
            }
        }, 0L);
    }

    /**
     * The title becomes the model's source.
     */
    public void onItemSelected(String title) {
        packModel.setSource(title);

        if (!noticeShown && packModel.isFromPush()) {
            noticeShown = true;
            Analytics.logEvent(AppContext.getContext(), "Noti", "Pack", "Detail", "Show");
        }
    }

    /**
     * The preview list is reordered before bindPackDetails receives it; bindStickerList then reads
     * and reorders the model's previews again for the count.
     */
    public void refreshPackView() {
        List<Uri> previews = packModel.getPreviewUris();
        Uri icon = packModel.getIconUri();
        reorderStickers(previews, icon);


        getView().bindPackDetails(packModel.getName(), packModel.getAuthorName(), icon, packModel.getSizeText(), previews,
                packModel.getTimeText(), packModel.getAuthorId(), packModel.getId(), packModel.getShortId(), packModel.getLikeCount(),
                packModel.getDownloadCount(), packModel.getStickerCount(), packModel.getTags(), packModel.getRating());
        bindStickerList();
    }

    /**
     * The notice is enabled only for packs opened from a push notification.
     */
    public boolean isNoticeEnabled() {
        return packModel.isFromPush();
    }

    public void onRefreshRequested() {
        ThreadUtils.post(new Task2() {
            @Override
            public void run() {
                // A request that arrives while one is running is dropped, not queued.
                if (!refreshing.compareAndSet(false, true)) {
                    return;
                }

                try {
                    packModel.getOnlinePackInfo();
                    refreshPackView();
                } finally {
                    refreshing.set(false);
                }
            }
        }, 0L);
    }

    /**
     * Stores the online pack in AppContext under "report_online_pack" before opening a report UI.
     * The dialog is used when configState is enabled or disabled; otherwise ContentReportActivity
     * opens with request code 222.
     */
    public void onReportClicked() {
        OnlineStickerPack pack = packModel.getOnlinePack();
        if (pack == null) {
            return;
        }

        AppContext.putData("report_online_pack", pack);
        if ((StickerConfig.configState.isEnabled()
                || StickerConfig.configState.isDisabled())) {
            ReportDialogFragment.show(getView().getHostActivity().getSupportFragmentManager(), confirmed -> finishOnConfirm(confirmed));
        } else {
            Intent intent = new Intent(getView().getHostActivity(), ContentReportActivity.class);
            getView().getHostActivity().startActivityForResult(intent, 222);
        }

        Analytics.logEvent(AppContext.getContext(), "PackDetail", "Report", "Clicked");
    }

    /**
     * Gets an online pack for the local one when needed, then sends the pack's share link to the
     * chosen destination. An existing valid link is used as is; otherwise a new link is created
     * and saved. The "making link" message is dismissed on every return path.
     */
    public void sharePack(final int dest) {
        ThreadUtils.post(new Task2() {
            @Override
            public void run() {
                getView().showMessage(500L, AppContext.getContext().getResources().getString(R.string.making_link));
                Analytics.logEvent(AppContext.getContext(), "Base", "Share", "Pack", "Start");
                long start = System.currentTimeMillis();

                OnlineStickerPack onlinePack = packModel.getOnlinePack();
                if (onlinePack == null) {
                    StickerPack pack = packModel.getStickerPack();
                    if (pack == null) {
                        getView().dismissDialog();
                        Analytics.logEventWithParams(AppContext.getContext(), "Base", Analytics.params()
                                .put("reason", "no local pack").build(), "Share", "Pack", "Failed_0");
                        return;
                    }

                    // Installed packs fetch their online info; the rest go through
                    // uploadPrivatePack, and both paths read the online pack again below.
                    if (packModel.isInstalled()) {
                        packModel.getOnlinePackInfo();
                    } else {
                        packModel.uploadPrivatePack(getView().getHostActivity(), new StickerListener.NoOpTaskListener() {
                            @Override
                            public void onError(int errCode, String msg) {
                                // Upload errors are sent back on a posted task and dropped when
                                // the view has detached.
                                ThreadUtils.post(new Task2() {
                                    @Override
                                    public void run() {
                                        if (!isViewAttached()) {
                                            return;
                                        }

                                        getView().dismissDialog();
                                        getView().uploadFailed(errCode);
                                    }
                                }, 0L);
                            }
                        });
                    }

                    // Aborts quietly when neither path produced an online pack.
                    onlinePack = packModel.getOnlinePack();
                    if (onlinePack == null) {
                        getView().dismissDialog();
                        return;
                    }
                }

                // Reports operation code 4 for the pack; the same code is passed to
                // UGCPackHelper.updatePackIds after sending.
                OnlinePackApi.operatePack(onlinePack.getIdentifier(), OnlinePackApi.PackOperation.fromCode(4));
                File shareImage = null;
                // A share image is generated only for the two Instagram buttons; other
                // destinations get null.
                if (dest == R.id.ins_btn || dest == R.id.ins_story_btn) {
                    shareImage = ShareHelper.genSharePackImage(packModel.getName(), packModel.getAuthorName(), packModel.getPreviewUris());
                }

                // A valid stored link is sent at once, skipping link creation.
                if (ShareLinkUtils.isValid(onlinePack.getShareLink())) {
                    ShareHelper.sendPack(getView().getHostActivity(), dest, shareImage, onlinePack.getShareLink(), onlinePack.getShortId());
                    Analytics.logEventWithParams(AppContext.getContext(), "Base", Analytics.params()
                                    .put("time_used", Analytics.toDurationText(System.currentTimeMillis() - start))
                                    .put("channel", ShareHelper.shareTargetName(dest))
                                    .build(),
                            "Share", "Pack", "Succ");
                    getView().dismissDialog();
                    return;
                }

                // The pair holds a success flag and the link; only a successful, non-empty link is
                // stored on the pack and saved through OnlinePackApi.
                Pair<Boolean, String> linkResult = ShareLinkUtils.createLink(ShareLinkUtils.ShareType.PACK,
                        onlinePack.getIdentifier(), onlinePack.getShortId());
                if (linkResult.first && !StringUtils.isEmptyText(linkResult.second)) {
                    onlinePack.setShareLink(linkResult.second);
                    OnlinePackApi.updateOnlinePackShareLink(onlinePack);
                }

                Analytics.logEventWithParams(AppContext.getContext(), "Base", Analytics.params()
                                .put("time_used", Analytics.toDurationText(System.currentTimeMillis() - start))
                                .put("channel", ShareHelper.shareTargetName(dest))
                                .build(),
                        "Share", "Pack", "Succ");
                ShareHelper.sendPack(getView().getHostActivity(), dest, shareImage, onlinePack.getShareLink(), onlinePack.getShortId());
                UGCPackHelper.updatePackIds(onlinePack.getIdentifier(), 4);
                getView().dismissDialog();
            }
        }, 0L);
    }

    /**
     * Runs the whitelist check and rebinds the list state when the model reports completion.
     */
    public void loadStickersAndRefresh() {
        packModel.checkWhitelist(new StickerListener.NoOpTaskListener() {
            @Override
            public void onComplete() {
                bindStickerList();
            }
        });
    }

    /**
     * Every event is ignored while the model reports isUploading.
     */
    private class SupplyJumpCallback extends StickerListener.NoOpTaskListener {
        /**
         * Upload events are passed to the view only while it is attached and the model does not
         * report isUploading.
         */
        @Override
        public void onProgress(long downloaded, long total) {
            if (isViewAttached() && !packModel.isUploading()) {
                getView().uploadProgress(downloaded, total);
            }
        }

        @Override
        public void onError(int errCode, String msg) {
            if (isViewAttached() && !packModel.isUploading()) {
                getView().uploadFailed(errCode);
            }
        }

        @Override
        public void onStart() {
            if (isViewAttached() && !packModel.isUploading()) {
                getView().uploadStart();
            }
        }

        @Override
        public void onSuccess() {
            if (isViewAttached() && !packModel.isUploading()) {
                getView().onDownloadDone();
                // The pack goes to PackInfoSupplyActivity through AppContext under a key built
                // from the id. Pack id "42" gives "supply_pack_42", and the key is also passed as
                // the "supply_pack_key" extra.
                if (getView() != null && getView().getHostActivity() != null && packModel.getOnlinePack() != null) {
                    try {
                        Intent supplyIntent = new Intent(getView().getHostActivity(), PackInfoSupplyActivity.class);
                        String packData = "supply_pack_" + packModel.getId();
                        supplyIntent.putExtra("supply_pack_key", packData);
                        AppContext.putData(packData, packModel.getOnlinePack());
                        getView().getHostActivity().startActivity(supplyIntent);
                    } catch (Exception e) {
                        Logger2.error("PackDetailPtr", "onSuccess: ", e);
                    }
                }
            }
        }
    }

    /**
     * Passes download events from the model to the view, dropping each one when the view has
     * detached.
     */
    private class LoadCallback extends StickerListener.NoOpTaskListener {
        @Override
        public void onProgress(long downloaded, long total) {
            if (!isViewAttached()) {
                return;
            }

            getView().downloadProgress(downloaded, total);
        }

        @Override
        public void onError(int errCode, String msg) {
            if (!isViewAttached()) {
                return;
            }

            getView().downloadFailed();
        }

        @Override
        public void onStart() {
            if (!isViewAttached()) {
                return;
            }

            getView().downloadStart();
        }

        /**
         * Runs after the random delay below and checks again that the view is attached, since it
         * may have detached in the meantime.
         */
        private void onLoadFinished() {
            if (!isViewAttached()) {
                return;
            }

            getView().onDownloadStart();
            getView().downloadSuccess();
        }

        @Override
        public void onSuccess() {
            if (!isViewAttached()) {
                return;
            }

            getView().downloadSuccess();
            // downloadSuccess fires at once, then again with onDownloadStart after the delay from
            // RandomUtils.randomDelay(1000L, 2000L).
            ThreadUtils.post(() -> onLoadFinished(), RandomUtils.randomDelay(1000L, 2000L));
        }
    }

    @Override
    public void onPause() {
        // Clears the banner and removes its listener, so a late load does not reach a paused view.
        AdManager.getInstance().clear(AdInfoFactory.create("pdb1"));
        AdManager.getInstance().removeListener(detailAdListener);
    }

    public void loadDetailAd() {
        // When the "pdn2" switch is on and the pack is both ready and owned, no banner is loaded;
        // otherwise it is loaded.
        if (RemoteConfigLoader.getInstance().isAdPdn2Enabled()) {
            final boolean installed = packModel.isReady();
            final boolean added = packModel.isOwned();
            if (installed && added) {
                return;
            }
        }

        final AdInfo adInfo = AdInfoFactory.create("pdb1");
        AdManager.getInstance().addListener(adInfo, detailAdListener);
        // The configured "pdb1" timeout is passed both as the long argument and as the object
        // argument.
        AdManager.getInstance().load(adInfo, AdInfoFactory.getTimeout("pdb1"), (Object) AdInfoFactory.getTimeout("pdb1"));
    }

    public void loadRewardAd() {
        // Shows a loading message that rewardAdListener dismisses on load or on failure.
        getView().showMessage(100L, "Load Reward Video");
        AdManager.getInstance().addListener(AdInfoFactory.create("pdr1"), rewardAdListener);
    }

    public void onUploadClicked() {
        // role 100: the user is blocked from uploading packs
        if (UserCenter.getInstance().getCurrentUser().getRole() == 100) {
            ToastUtils.showLong(getView().getHostActivity(), "You are blocked upload pack, please contact manager");
            return;
        }
        // Users who are not blocked hand the upload to the model, which reports progress through
        // SupplyJumpCallback.
        packModel.upload(getView().getHostActivity());
    }
}
