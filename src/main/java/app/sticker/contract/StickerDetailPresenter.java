/*
 * Presenter for the sticker detail screen. It owns a StickerPackView model and forwards view
 * requests to it, runs the load and download flows through LoadRunnable and DownloadRunnable, and
 * relays model and ad callbacks to the view. The HD reward state lives in the key-value counter
 * "hd_sticker_download_count". showHdRewardAd and DownloadRunnable gate on that counter being 0 or
 * more, and rewardListener stores -1 after a completed reward before restarting the download.
 * onUnbind clears both model listeners and passes rewardListener to AdManager.updateListener.
 */
package app.sticker.contract;

import adinfo.AdInfoFactory;
import adhelper.NativeAdRenderer;
import aderror.AdError2;
import app.ads.NoopAdListener;
import admanager.AdManager;
import ads.request.AdInfo;
import ads.request.AdWrapper;
import analytics.Analytics;
import core.AppContext;
import ads.callback.ListLoadCallbackAdapter;
import app.config.RemoteConfigLoader;
import app.sticker.detail.StickerActionListener;
import items.StickerItem;
import kotlin.Unit;
import logging.Logger2;
import menu.StickerMenuDialog;
import mvp.base.BasePresenter;
import storage.KeyValueStore;
import app.sticker.dialog.StickerDetailShareDialogFragment;
import app.sticker2.StickerHelper;
import app.sticker2.StickerPrefs;
import files.FileEntry;
import app.task.Task2;
import tenor.TenorReportRepository;
import app.ui.ClickUtils;
import app.ui.SafHelper;
import app.ui.StringUtils;
import app.ui.ToastUtils;
import app.blocklist.LocalStickerHelper;
import app.blocklist.WaHelper;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.style.personal.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.VirtualSticker;
import com.bratelio.sticker.pojo.WASticker;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class StickerDetailPresenter extends BasePresenter<StickerPackListener> implements StickerPackController {
    /**
     * Created with the presenter; every sticker value these files read comes from this model.
     */
    StickerPackView model = new StickerDetailModelImpl();

    /**
     * Set true by the download flows and returned by isRefreshing().
     */
    boolean downloading = false;

    public StickerDetailPresenter(@NonNull StickerPackListener view) {
        super(view);
    }

    /**
     * Posts a task that reads WhatsApp usability and the shared flag, then reports both to the
     * view only if it is still attached.
     */
    final void updateState() {
        ThreadUtils.post(new Task2() {
            @Override
            public void run() {
                boolean usable = WaHelper.isWaEnabled(true);
                final boolean shared = model != null && model.isShared();
                if (!isViewAttached()) return;
                getView().onStateChanged(usable, shared);
            }
        }, 0L);
    }

    /**
     * Receives related sticker results requested by showEmpty(). It passes false as the second
     * argument, where loadLocalStickers passes true.
     */
    private ListLoadCallbackAdapter<StickerItem> packListener = new ListLoadCallbackAdapter<StickerItem>() {
        @Override
        public void onLoadResult(boolean success, boolean changed, List<StickerItem> results) {
            if (!isViewAttached()) return;
            // The related-stickers flag is read from the model when the result is delivered, not when
            // the load started.
            getView().onStickersUpdated(results, false, model.hasRelatedStickers());
        }

        @Override
        public void onLoadFailed(List<StickerItem> items, String message) {
            if (!isViewAttached()) return;
            // Failures forward only the message to onPackSelected; the item list is not passed on.
            getView().onPackSelected(message);
        }
    };

    /**
     * Receives the packs that contain this sticker; loadPacks() sets it on the model.
     */
    private ListLoadCallbackAdapter<OnlineStickerPack> stickerListener = new ListLoadCallbackAdapter<OnlineStickerPack>() {
        @Override
        public void onLoadResult(boolean success, boolean changed, List<OnlineStickerPack> results) {
            if (!isViewAttached()) return;
            getView().onPacksLoaded(results);
        }
    };

    /**
     * Report action for online stickers: it logs the click and notifies the host activity only if
     * that activity implements StickerActionListener. It returns Unit to fit the menu's Kotlin
     * action type.
     */
    private static Unit reportSticker(FragmentActivity activity, OnlineSticker sticker) {
        Analytics.logEvent(AppContext.getContext(),
                "StickerDetail", "Report", "Clicked");
        if (activity instanceof StickerActionListener) {
            ((StickerActionListener) activity).onStickerUpdated(sticker);
        }
        return Unit.INSTANCE;
    }

    /**
     * Share action of the menu: it starts the share flow in refresh() and logs the click with the
     * content language.
     */
    private Unit shareClick() {
        refresh();

        Analytics.logEventWithParams(getView().getHostActivity(),
                "StickerDetail", Analytics.newParams()
                        .put("lang", String.valueOf(RemoteConfigLoader.getInstance().getContentLang()))
                        .build()
                , "Share", "Click");
        return Unit.INSTANCE;
    }

    /**
     * Reports the sticker through LocalStickerHelper, then closes the host activity unless the
     * click is a fast repeat.
     */
    private Unit deleteSticker(OnlineSticker sticker) {
        LocalStickerHelper.reportStickers(sticker.getId());
        if (getView() != null && !ClickUtils.isFastClick(getView().getHostActivity())) {
            getView().getHostActivity().finish();
        }
        return Unit.INSTANCE;
    }

    private static Unit reportVirtual(FragmentActivity activity, String id) {
        if (activity instanceof StickerActionListener) {
            ((StickerActionListener) activity).onUserClick(id);
        }
        return Unit.INSTANCE;
    }

    private Unit deleteVirtual(String id, FragmentActivity activity) {
        // The tenor prefix is removed before the id is stored, so "sticker_tenor_abc" is recorded
        // as "abc".
        TenorReportRepository.INSTANCE.addReportId(id.replace("sticker_tenor_", ""));
        if (getView() != null && !ClickUtils.isFastClick(activity)) {
            activity.finish();
        }
        return Unit.INSTANCE;
    }

    /**
     * Banner listener for slot sdb1: loaded ads go to the view, and a shown ad calls
     * showBannerAd() again.
     */
    private NoopAdListener adListener = new NoopAdListener() {

        @Override
        public void onAdLoaded(AdInfo info, AdWrapper wrapper, boolean fromUser) {
            Logger2.info("DisplayPids", wrapper.getPid() + " -> " + wrapper.getWeight());
            if (!isViewAttached()) return;
            getView().onAdAttached(wrapper);
        }

        @Override
        public void onAdShown(AdWrapper adWrapper) {
            showBannerAd();
        }

        @Override
        public void onAdLoadFailed(AdInfo adInfo, boolean fromUser, AdError2 error) {
            // User-triggered failures are not retried; others retry after 2000 ms with the sdb1
            // delay time.
            if (fromUser) return;
            Logger2.info("Sticker.Detail.PI", "onAdLoadFailed: " + adInfo.getPid());
            AdManager.getInstance().retryLoad(adInfo, 2000L, AdInfoFactory.getDelayTime("sdb1"));
        }
    };

    /**
     * Reward listener for the HD download: event 1 marks success, event 2 logs a failure and event
     * 6 completes the unlock.
     */
    private NoopAdListener rewardListener = new NoopAdListener() {
        // Cleared when event 6 consumes it, so each unlock needs its own event 1.
        private boolean rewarded = false;

        @Override
        public void onAdLoaded(AdInfo info, AdWrapper wrapper, boolean fromUser) {
            // Closes the loading message shown by showError() and hands the wrapper to the view.
            getView().hideLoading();
            getView().onAdDetached(wrapper);
        }

        @Override
        public void onAdExtraEvent(AdWrapper wrapper, int event, Map<String, Object> money) {
            Logger2.info("Sticker.Detail.PI", "reward hd ad onAdExtraEvent eventType = " + event);
            switch (event) {
                case 1:
                    ToastUtils.showShortRes(AppContext.getContext(), R.string.reward_succ);
                    Analytics.logEvent(AppContext.getContext(), "StickerDetail", "Reward", "Succ");
                    rewarded = true;
                    break;
                case 2:
                    ToastUtils.showShortRes(AppContext.getContext(), R.string.reward_failed);
                    // The failure reason falls back to 0 when the event map is null or has no
                    // "code" entry.
                    Object resultCode = money != null && money.containsKey("code") ? money.get("code") : 0;
                    Analytics.logEventWithParams(AppContext.getContext(), "StickerDetail",
                            Analytics.newParams()
                                    .put("reason", "failed_" + resultCode)
                                    .build(), "Reward", "Failed");
                    break;
                case 6:
                    // Acts only after a success event. It sets the counter to -1, so the reward
                    // gate in DownloadRunnable no longer stops the download, and restarts it
                    // through setExpanded(true). It then renders the ad and passes this listener
                    // to updateListener.
                    if (rewarded) {
                        rewarded = false;
                        KeyValueStore.getInstance().putInt("hd_sticker_download_count", -1);
                        setExpanded(true);
                        NativeAdRenderer.render(wrapper);
                        AdManager.getInstance().updateListener(rewardListener);
                    }
                    break;
            }
        }

        @Override
        public void onAdLoadFailed(AdInfo adInfo, boolean fromUser, AdError2 error) {
            // Closes the loading message and asks the user to retry with a toast.
            getView().hideLoading();
            ToastUtils.showShort(AppContext.getContext(), "Load Reward Video failed, Please try again!");
        }
    };

    public OnlineSticker getSticker() {
        return model.getOnlineSticker();
    }

    /**
     * The listener is set before the load of the sticker's packs starts, so its results reach it.
     */
    public void loadPacks() {
        model.setPackListener(stickerListener);
        model.loadBelongPacks();
    }

    @Override
    public void onUnbind() {
        model.clearRelatedListener();
        model.clearPackListener();

        AdManager.getInstance().updateListener(rewardListener);
    }

    final void loadPendingData() {
        // Local stickers load only if the model has none yet; related stickers load through
        // showEmpty() only if the model has none.
        if (!model.hasLocalStickers()) {
            loadLocalStickers();
        }
        if (!model.hasRelatedStickers()) {
            showEmpty();
        }
    }

    final void showDownloadAd() {
        // Slot sdd1; LoadRunnable calls this right after queuing the load.
        AdInfo info = AdInfoFactory.createAdInfo("sdd1");
        AdManager.getInstance().showAd(info);
    }

    // Blocks the calling thread for the remotely configured simulated download time.
    final void waitRemainTime() {
        long expectTime = RemoteConfigLoader.getInstance().getSimulateStickerTime();
        Logger2.info("Sticker.Detail.PI", "waitRemainTime: " + expectTime + "; expectTime=" + expectTime);
        // A configured time of zero or less returns at once. Otherwise the thread sleeps the full
        // time, for example 3000 ms, and an interruption is only logged.
        if (expectTime <= 0L) {
            return;
        }
        try {
            Thread.sleep(expectTime);
        } catch (Throwable e) {
            Logger2.error("Sticker.Detail.PI", e);
        }
    }

    @Override
    public void setSource(String source) {
        model.setSource(source);
    }

    public void showBannerAd() {
        // Also called from adListener.onAdShown, so each shown banner requests slot sdb1 again.
        AdInfo adInfo = AdInfoFactory.createAdInfo("sdb1");
        AdManager.getInstance().showAd(adInfo);
    }

    @Override
    public boolean isFromPush() {
        return model.isFromPush();
    }

    @Override
    public void refresh() {
        // Share flow: a loading message is shown and the share link is fetched on the posted task,
        // with start and success logged. An empty link is shared to WhatsApp; otherwise the share
        // dialog opens after 600 ms with the link and the sticker's own URL.
        ThreadUtils.post(new Task2() {
            @Override
            public void run() {
                getView().showLoading(500L, AppContext.getContext().getResources().getString(R.string.making_link));

                Analytics.logEventWithParams(AppContext.getContext(), "Base", Analytics.newParams()
                                .put("lang", String.valueOf(RemoteConfigLoader.getInstance().getContentLang()))
                                .build()
                        , "Share", "Sticker", "Start");

                // Timing starts just before getShareLink(), so time_used covers only that call.
                long startTime = System.currentTimeMillis();
                final String shareUrl = model.getShareLink();
                Logger2.info("Sticker.Detail.PI", "shareSticker: " + shareUrl);

                Analytics.logEventWithParams(AppContext.getContext(), "Base",
                        Analytics.newParams()
                                .put("time_used", Analytics.formatTime(System.currentTimeMillis() - startTime))
                                .put("lang", String.valueOf(RemoteConfigLoader.getInstance().getContentLang()))
                                .build(),
                        "Share", "Sticker", "Succ");

                getView().hideLoading();

                OnlineSticker sticker = model.getOnlineSticker();
                // An empty share link falls back to WhatsApp link sharing with null and skips the
                // dialog.
                if (StringUtils.isEmptyText(shareUrl)) {
                    WaHelper.shareWhatsAppLink(AppContext.getContext(), null);
                    return;
                }

                if (sticker != null) {
                    StickerHelper.operateSticker(sticker, "share");
                }

                String url = null;

                // The sticker URL is the original for online stickers and the file URI for
                // WhatsApp stickers; other extras leave it null.
                Object tagObject = model.getExtra();
                if (tagObject instanceof OnlineSticker) {
                    url = ((OnlineSticker) tagObject).getOriginal();
                } else if (tagObject instanceof WASticker) {
                    url = FileEntry.fromPath(((WASticker) tagObject).getPath()).getUri().toString();
                }

                final String shareLink = url;
                // showShareDialog checks again that the view is attached, because it runs 600 ms
                // later.
                ThreadUtils.postDelayed(() -> showShareDialog(shareUrl, shareLink), 600);
            }

            private void showShareDialog(String shareUrl, String stickerUrl) {
                if (!isViewAttached()) return;
                StickerDetailShareDialogFragment shareDialogFragment = StickerDetailShareDialogFragment.create(shareUrl
                        , model.getPackName(), stickerUrl);
                shareDialogFragment.show(getView().getHostActivity().getSupportFragmentManager()
                        , "share_dlg");
            }

        }, 0L);
    }

    @Override
    public void addSticker(OnlineSticker sticker) {
        model.addOnlineSticker(sticker);
    }

    public void showHdRewardAd() {
        // The pdr1 reward ad is shown only for shared models, users without the feature enabled
        // and a counter of 0 or more.
        if (!model.isShared()) return;
        if (UserCenter.getInstance().isFeatureEnabled()) return;
        if (KeyValueStore.getInstance().getInt("hd_sticker_download_count") < 0)
            return;

        AdInfo rewardAd = AdInfoFactory.createAdInfo("pdr1");
        AdManager.getInstance().showAd(rewardAd);
    }

    @Override
    public void setLoading(boolean load) {
        // Starts the load chain LoadRunnable, LoadTask, LoadFinishRunnable; load becomes the
        // full-load flag.
        ThreadUtils.post(new LoadRunnable(this, load), 0);
    }

    @Override
    public void showEmpty() {
        // Loads related stickers into packListener, then refreshes the pack.
        model.loadStickers(packListener);
        model.refreshPack();
    }

    @Override
    public boolean isEnabled() {
        return model.isFavorite();
    }

    @Override
    public void hideEmpty() {
        // Restores the banner listener before hiding slot sdb1; onPause calls this.
        AdManager.getInstance().updateListener(adListener);
        AdManager.getInstance().hideAd(AdInfoFactory.createAdInfo("sdb1"));
    }

    @Override
    public boolean isVisibleItem() {
        return model.isEmpty();
    }

    @Override
    public boolean isBusy() {
        return model.isSearchAllowed();
    }

    @Override
    public boolean isDirty() {
        return model.isLocked();
    }

    @Override
    public void addVirtual(VirtualSticker sticker) {
        model.addVirtualSticker(sticker);
    }

    public void updateHeader() {
        String prevName = model.getPackName();
        String prevTitle = model.getPackIdentifier();
        getView().onPackRemoved(prevName);
        getView().onErrorShown(prevTitle);
    }

    @Override
    public void setTemplateId(String templateId) {
        model.setTemplateId(templateId);
    }

    @Override
    public boolean isExpanded() {
        Object tag = model.getExtra();
        if (tag instanceof OnlineSticker) {
            // Online stickers get a menu with report, share and delete actions, and the method
            // returns true once it is shown.
            final OnlineSticker sticker = (OnlineSticker) model.getExtra();
            FragmentActivity activity = getView().getHostActivity();

            StickerMenuDialog menuDialog = StickerMenuDialog.Companion.create(false,
                    false, true, true);

            menuDialog.setReportAction(() -> reportSticker(activity, sticker));
            menuDialog.setShareAction(() -> shareClick());
            menuDialog.setDeleteAction(() -> deleteSticker(sticker));

            menuDialog.show(activity.getSupportFragmentManager(), "pack_menu");
            Analytics.logEvent(AppContext.getContext(), "StickerDetail", "More", "Click");
            return true;
        } else if (tag instanceof VirtualSticker) {
            final String id = ((VirtualSticker) tag).getTenorId();
            // Virtual stickers need a tenor id and a host activity implementing
            // StickerActionListener. They get report and delete but no share action; without both,
            // the method returns false.
            if (StringUtils.isEmptyText(id)) return false;
            FragmentActivity activity = getView().getHostActivity();
            if (activity != null && getView().getHostActivity() instanceof StickerActionListener) {

                StickerMenuDialog menuDialog = StickerMenuDialog.Companion.create(false,
                        false, true, true);

                menuDialog.setReportAction(() -> reportVirtual(activity, id));
                menuDialog.setDeleteAction(() -> deleteVirtual(id, activity));

                menuDialog.show(activity.getSupportFragmentManager(), "sticker_menu");
                return true;
            }
        }
        return false;
    }

    @Override
    public Pair<String, String> getLabels() {
        return model.getPackLabels();
    }

    @Override
    public void onPause() {
        hideEmpty();
    }

    @Override
    public void notifyChanged() {
        // Loads the sdb1 banner with adListener and schedules a retry, passing the slot's delay
        // time as both delay arguments.
        final AdInfo adInfo = AdInfoFactory.createAdInfo("sdb1");

        AdManager.getInstance().loadAd(adInfo, adListener);
        AdManager.getInstance().retryLoad(
                adInfo,
                AdInfoFactory.getDelayTime("sdb1"),
                AdInfoFactory.getDelayTime("sdb1"));
    }

    @Override
    public void setExpanded(boolean expanded) {
        // Starts the download flow; expanded becomes DownloadRunnable's showReward flag.
        ThreadUtils.post(new DownloadRunnable(this, expanded), 0L);
    }

    @Override
    public String getShareLink() {
        return model.getShareLink();
    }

    @Override
    public void showError() {
        // Shows a loading message before loading the pdr1 reward ad; rewardListener hides it on
        // load or failure.
        getView().showLoading(100, "Load Reward Video");
        AdInfo rewardAd = AdInfoFactory.createAdInfo("pdr1");
        AdManager.getInstance().loadAd(rewardAd, rewardListener);
    }

    @Override
    public void hideError() {
        ThreadUtils.post(new Task2() {
            @Override
            public void run() {
                // Records a share operation for the online sticker, if the model has one.
                OnlineSticker sticker = model.getOnlineSticker();
                if (sticker != null) {
                    StickerHelper.operateSticker(sticker, "share");
                }
            }
        }, 0L);
    }

    @Override
    public void reset() {
        // Opens an editor for the current sticker. WhatsApp stickers without a template open the
        // anim editor on their file URI, and those with a template become a template
        // OnlineSticker. Virtual stickers open the editor on their path, and online stickers go to
        // openStickerMaker.
        ThreadUtils.post(new Task2() {
            @Override
            public void run() {
                OnlineSticker onlineSticker = null;

                if (model.getExtra() instanceof OnlineSticker) {
                    onlineSticker = (OnlineSticker) model.getExtra();
                } else if (model.getExtra() instanceof WASticker) {
                    WASticker orig = (WASticker) model.getExtra();
                    if (StringUtils.isEmptyText(orig.getTemplateId())) {
                        final String path = orig.getPath();
                        // An empty path gives an empty URI string instead of a file URI.
                        String uri = StringUtils.isEmptyText(path) ? "" : String.valueOf(Uri.fromFile(new File(path)));
                        ToolsMakerProcess.create().openAnimEditor(getView().getHostActivity(),
                                null, null, uri,
                                null, null, null, "wa", "DIY");
                        return;
                    }
                    onlineSticker = new OnlineSticker();
                    // Type 3 is not 1 and the new sticker has no text, so openStickerMaker opens
                    // it by its template id.
                    onlineSticker.setIsTemplate(3);
                    onlineSticker.setTemplateId(orig.getTemplateId());
                } else if (model.getExtra() instanceof VirtualSticker) {
                    ThreadUtils.executeBackground(() -> openVirtualMaker());
                    return;
                }

                if (onlineSticker == null) {
                    return;
                }

                final OnlineSticker sticker = onlineSticker;
                ThreadUtils.executeBackground(() -> openStickerMaker(sticker));
            }

            private void openVirtualMaker() {
                ToolsMakerProcess.create().openAnimEditor(getView().getHostActivity(),
                        null, ((VirtualSticker) model.getExtra()).getPath(), null,
                        null, null, null, "tenor", "DIY");
            }

            private void openStickerMaker(OnlineSticker sticker) {
                // Checked again because this runs in the background after the posted task has
                // returned.
                if (!isViewAttached()) {
                    return;
                }
                FragmentActivity fragmentActivity = getView().getHostActivity();
                final String text = sticker.getTextField();
                // Picks the editor in priority order: text field first, then template type 1 with
                // the original image, then a template id, else the original image with a null
                // list.
                if (!TextUtils.isEmpty(text)) {
                    ToolsMakerProcess.create().openTextEditor(
                            fragmentActivity, text, "DIY");
                } else if (sticker.getIsTemplate() == 1) {
                    ToolsMakerProcess.create().openAnimEditor(fragmentActivity,
                            null, sticker.getOriginal(),
                            sticker.getId(), Collections.emptyList(), sticker.getId(),
                            null, "diy", "DIY");

                } else if (!TextUtils.isEmpty(sticker.getTemplateId())) {
                    ToolsMakerProcess.create().openAnimEditor(fragmentActivity,
                            null, null,
                            sticker.getTemplateId(), Collections.emptyList(), sticker.getId(),
                            null, "diy", "DIY");
                } else {
                    ToolsMakerProcess.create().openAnimEditor(fragmentActivity,
                            null, sticker.getOriginal(),
                            sticker.getId(), null, sticker.getId(),
                            null, "diy", "DIY");
                }
            }
        }, 0L);
    }

    @Override
    public boolean isRefreshing() {
        // Returns the flag that the download flows set to true.
        return downloading;
    }

    @Override
    public void setStickerPath(String stickerPath) {
        model.setStickerPath(stickerPath);
    }

    @Override
    public void loadLocalStickers() {
        ThreadUtils.post(new Task2() {
            @Override
            public void run() {
                // Under scoped storage, image URIs are loaded. Otherwise local stickers load only
                // when enabled in preferences, and they are passed with true as the second
                // argument.
                if (SafHelper.isScopedStorageApi()) {
                    List<Uri> uris = model.getImageUris();
                    getView().onImagesLoaded(uris, model.isAnimated());
                } else {
                    if (!StickerPrefs.isLocalEnabled()) return;
                    final List<StickerItem> stickers = model.getStickers();
                    getView().onStickersUpdated(stickers, true, model.hasLocalStickers());
                }
            }
        }, 0L);
    }

}
