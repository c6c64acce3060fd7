/*
 * Runs the sticker detail screen: the preview, author, reactions, related and local stickers, and
 * the download and share buttons. A StickerDetailPresenter, built in createPresenter, loads the
 * data and answers through the StickerPackListener callbacks, which post their view work as UI
 * tasks. A download click may first show a "sac1" ad. The presenter then starts the flow:
 * onDownloadStart opens a SimulateController dialog, and later callbacks fill in its URLs and
 * file, move it between states and reset the buttons. Connect events are subscribed from
 * onViewCreated until onDestroy, and completion events from onResume until onPause.
 */
package detail;

import static api.StickerApi.StickerOperation.FAVOR;
import static api.StickerApi.StickerOperation.THUMBUP;

import app.sticker.viewholder.StickerAdapter;

import adinfo.AdInfoFactory;
import adhelper.NativeAdRenderer;

import app.ads.NoopAdListener;

import admanager.AdManager;

import ads.request.AdInfo;
import ads.request.AdWrapper;

import analytics.Analytics;
import analytics.EventParams;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.MarginLayoutParamsCompat;
import androidx.core.view.ViewKt;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import api.StickerApi;

import mvp.base.PresenterFragment;

import app.collection.CollectionManager;

import collection.CollectionItems;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.common.utils.IoUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.User;
import com.calrolin.uc.UserCenter;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.calrolin.uikit.widget.SnackBarUtils;
import com.style.personal.R;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.http.HttpCallback;
import com.bratelio.sticker.http.Result;
import com.bratelio.sticker.moudle.detail.DownloadDialog;
import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog;
import com.bratelio.sticker.moudle.maker.anim.StickerGalleryActivity;
import com.bratelio.sticker.moudle.maker.pack.connect.PackEditPageActivity;
import com.bratelio.sticker.moudle.user.UserDetailActivity;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.pojo.VirtualSticker;
import com.bratelio.sticker.pojo.WASticker;
import com.bratelio.sticker.widgets.ConnectWABanner;
import com.bratelio.sticker.widgets.CustomTitleBar;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import app.base.StickerConfig;

import app.sticker.contract.StickerDetailPresenter;
import app.sticker.contract.StickerPackController;
import app.sticker.contract.StickerPackListener;

import core.AppContext;

import dialog.ActivityUtils;
import dialog.AlertDialogBuilder;

import bus.EventBus;
import bus.EventSubscriber;
import bus.TabEvent;

import app.analytics.FeedAdHelper;

import app.feeditem.FeedItem;

import app.blocklist.AdCounter;
import app.blocklist.FeatureGate;
import app.blocklist.LocalStickerHelper;
import app.blocklist.PackBoxHelper;
import app.blocklist.PackChecker;
import app.blocklist.SFloatHelper;
import app.blocklist.SimulateController;
import app.blocklist.WaHelper;

import analytics.AppInnerNotifyHelper;

import log.Logger;

import app.navigation.ContentOpener;

import app.notification.NotificationTools;

import permission.PermissionRequest;

import kotlin.Unit;

import preview.PreviewHelper;

import app.config.RemoteConfigLoader;
import app.config.RemoteSwitch;

import reward.RewardDialog;

import app.sticker.dialog.BottomSheetSelectDialog;

import app.sticker2.StickerFileManager;
import app.sticker2.StickerHelper;
import app.sticker2.StickerPrefs;

import stickeritem.DocumentStickerItem;
import base.OnlineStickerItem;
import items.PresetStickerItem;
import items.StickerItem;

import storage.KeyValueStore;

import app.store.ActivityLauncher;

import subscription.EventMessage;
import subscription.EventSubscriptions;

import app.sticker.tagbar.StickerTagBarFragment;

import tasks.BackgroundTask;
import tasks.UiTask;

import titlebar.TitleBar;

import app.ui.ClickUtils;
import app.ui.CollectionUtils;
import app.ui.DateUtils;
import app.ui.ImageLoader;
import app.ui.SafHelper;
import app.ui.StringUtils;
import app.ui.ToastUtils;

import app.sticker.saf.WaStickerDocHelper;

import wasticker.WaStickerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Owns every header view, the sticker adapter and the current download dialog. Listener callbacks
 * may arrive on any thread, so almost all of them post to the UI queue before touching views.
 * Fields such as downloadUrl, hdDownloadUrl and downloadedFile hold data that may arrive before
 * the dialog exists; startDownload copies them into each new dialog.
 */
public class StickerDetailFragment extends PresenterFragment<StickerPackController> implements StickerPackListener {
    /*
     折叠编辑布局相关高度：
    */
    private final static int EDIT_LAYOUT_DEFAULT_H = 50;
    /**
     * All three heights are in dp and are converted with IoUtils.dp. An inactive reaction icon and
     * its expand view sit at 74. An active icon shrinks to 60 and its expand view to 50. The
     * animation helpers interpolate between these values.
     */
    private final static int EDIT_LAYOUT_FULL_H = 74;
    private final static int EDIT_LAYOUT_EXPAND_H = 60;

    private ViewGroup adContainer;
    private FrameLayout adPlaceholder;
    /**
     * Set when the "pdr1" ad has been rendered in onAdDetached.
     */
    private boolean pdr1Shown = false;
    /**
     * Both fields start null. onErrorShown and onPackRemoved set them with non-empty strings and
     * also push them into an open dialog; startDownload hands them to each new dialog as hint and
     * subtitle.
     */
    String downloadUrl = null, hdDownloadUrl = null;
    private File downloadedFile = null;
    boolean isVirtualSticker = false;
    private StickerTagBarFragment tagBarFragment;

    TextView downloadText;
    TextView hdDownloadText;
    private TextView hdTemplateDownloadText;
    AVLoadingIndicatorView downloadingIndicator;
    private AVLoadingIndicatorView hdDownloadingIndicator;
    private AVLoadingIndicatorView hdTemplateDownloadingIndicator;
    private String stickerId;
    RecyclerView stickerList;
    View operateLayout;
    TextView timeText;//时间发布文案
    private TextView dateText;//时间发布文案2
    SimpleDraweeView previewImage;
    TextView authorText;
    SimulateController downloadController = null;
    private StickerAdapter<StickerItem> stickerAdapter;
    private View headerView;
    AVLoadingIndicatorView headerLoading;
    private View downloadBg;
    private View hdDownloadBg;
    private View hdTemplateDownloadBg;
    View downloadBtn;
    /**
     * Read once per instance from remote config; only a style value of 1 makes
     * applyDownloadBackgrounds swap in the normal add-button background.
     */
    private final boolean hdEnabled = RemoteConfigLoader.getInstance().getPrimaryBtnStyleSd() == 1;
    View memeBtnContainer;//梗模块按钮容器
    View hdMemeBtn;//高清区域的梗模块icon
    CardView shareBtn;
    CardView shareBtn1;
    private View shareBtnContainer; // 分享按钮外层容器
    View hdOperateLayout;
    View hdShareContainer;
    View hdShareBtn;
    View hdShareBtn1;
    private View waStickerTip; // 强制连接相关模块
    private ConnectWABanner connectBanner;
    private ConstraintLayout showContainer;//show模块layout
    private ImageView thumbupBtn;
    private ImageView favorBtn;
    private TextView thumbupNumText;
    private TextView favorNumText;
    private SimpleDraweeView getMoreImage;
    private TextView getMoreDescText;
    private View getMoreStickerView;//包容器
    private View hdTemplateDownloadBtn;
    private View hdTemplateContainer;
    View hdDownloadBtn;
    private FrameLayout bookmarkSuccessContainer;
    private View thumbupExpand;
    private View favorExpand;

    private FrameLayout thumbupShadow;
    private FrameLayout favorShadow;
    //Collect in HD版本
    private ConstraintLayout collectionLayout;
    private LottieAnimationView collectionIcon;
    private AppCompatImageView collectionView;

    private TextView thumbupNumTv;
    private TextView favorNumTv;
    private ImageView thumbupIcon;
    private ImageView favorIcon;
    /**
     * Records whether the last download click was the HD one. adLoadListener replays this flag
     * into setExpanded when the ad flow ends, so the download resumes in the mode the user chose.
     */
    private boolean hdRequested = false;
    private EventSubscriptions connectDisposable;
    private EventSubscriptions downloadDisposable;
    private boolean skipHdCheck = false;
    /**
     * Carries bookmark results from the collection click handler to updateCollectionIcon. It is
     * only observed when the HD preview feature is on and the sticker is not virtual. postValue
     * lets the collection callback deliver on the main thread.
     */
    private MutableLiveData<Boolean> bookmarkResult = new MutableLiveData<>();
    LinearLayout userContainer;
    LinearLayout operationContainer;
    /**
     * Registered only in showRewardAdIfNeeded, after the "sac1" ad is rendered. On event 9 it
     * unregisters itself and calls setExpanded with the recorded HD flag, which continues the
     * download that the ad interrupted. onDestroy also removes it, in case that event never came.
     */
    private final NoopAdListener adLoadListener = new NoopAdListener() {
        @Override
        public void onAdEvent(AdWrapper wrapper, int adloadEvent, Map<String, Object> errorMap) {
            if (adloadEvent == 9) {
                AdManager.getInstance().removeAdListener(adLoadListener);
                getPresenter().setExpanded(hdRequested);
            }
        }
    };

    /**
     * Handles taps on items of the sticker list. WhatsApp stickers are opened by file path and
     * online stickers by id with their HD and animation flags. Other item types do nothing on
     * click. The action view opens a popup whose only handled entry is report.
     */
    private StickerAdapter.ItemListener<StickerItem> stickerMenuListener = new StickerAdapter.ItemListener<StickerItem>() {
        @Override
        public void onItemClick(View view, final StickerItem item) {
            // While the normal download spinner is visible, list taps are ignored, so no other
            // sticker opens mid-download.
            if (downloadingIndicator.isShown()) {
                return;//loading状态
            }
            Analytics.logEvent(getHostActivity(), "StickerDetail", "Item", "Click");
            if (item.getData() instanceof WASticker) {
                ContentOpener.openStickerQuick(getHostActivity(), ((WASticker) item.getData())
                        .getPath(), false, "local_list");
            } else if (item.getData() instanceof OnlineSticker) {
                ContentOpener.openStickerWithSize(getHostActivity(), ((OnlineSticker) item.getData()).getId(),
                        false, "relateds", ((OnlineSticker) item.getData()).getIsHD(), ((OnlineSticker) item.getData()).getAnim());
            }
        }

        @Override
        public void onItemAction(View actionView, final StickerItem item) {
            PopupMenu popupMenu = ClickUtils.createPopupMenu(actionView.getContext(), actionView,
                    R.menu.sticker_detail);
            if (popupMenu == null) {
                return;
            }
            Analytics.logEventWithParams(getHostActivity(), "StickerDetail", Analytics.newParams().put("lang", String.valueOf(RemoteConfigLoader.getInstance().getContentLang())).build(), "Item", "Menu", "Click");
            popupMenu.setOnMenuItemClickListener((MenuItem menuItem) -> {
                if (menuItem.getItemId() == R.id.action_report) {
                    showReportDialog(item);
                }

                return true;
            });
        }
    };

    /**
     * A one-shot continuation set by requestConnectPermission. It is run and cleared by
     * runPendingAction when WaStickerDocHelper reports the activity result.
     */
    private Runnable pendingAction = null;

    /**
     * Handles document (local file) items: the open callback shows the report dialog for that URI,
     * and the download callback copies the file and opens it in the viewer.
     */
    private final StickerAdapter.UriListener documentListener = new StickerAdapter.UriListener() {
        @Override
        public void onOpenUri(Uri uri) {
            showReportDocDialog(uri);
        }

        @Override
        public void onDownloadUri(Uri uri) {
            openLocalFile(uri);
        }
    };

    /**
     * WhatsApp连接banner
     */
    private void updateConnectBanner() {
        // There are two connect flows. When derivative downloads are limited by remote config,
        // updateConnectVisibility picks the document-access flow. Otherwise the storage-permission
        // banner is used. It stays hidden if local mode is already on, WhatsApp stickers are
        // disabled, or fewer than 10 new stickers exist. For example, a count of 9 hides it and 10
        // shows it.
        stickerAdapter.setFooterState(2);
        if (RemoteConfigLoader.getInstance().isAppDerivativeDownloadLimited()) {
            updateConnectVisibility();
            return;
        }

        connectBanner.setVisibility(View.VISIBLE);
        stickerAdapter.setFooterState(2);
        // Any one of the three conditions hides the banner. If none holds, the WhatsApp tip is
        // hidden so only one prompt shows, and the banner click is wired to onConnectBannerClick.
        if (StickerPrefs.isLocalEnabled() || !RemoteConfigLoader.getInstance().isWaStickerEnabled() || WaStickerManager.getNewStickerCount() < 10) {
            connectBanner.setVisibility(View.GONE);
            return;
        }
        waStickerTip.setVisibility(View.GONE);
        Analytics.logEvent(getContext(), "StickerDetail", "Connect", "Show");
        connectBanner.setOnConnect(StickerDetailFragment.this::onConnectBannerClick);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view instanceof ViewGroup) {
            initViews((ViewGroup) view);
        }

        // Reads the launch arguments. A VirtualSticker under "virtualSticker" is added to the
        // presenter and marks the screen virtual, which hides collection features and sets the
        // portal to "tenoro". The "sticker", "source" and "templateId" strings go to presenter
        // setters even when they are null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            Object obj = bundle.get("virtualSticker");
            if (obj instanceof VirtualSticker) {
                VirtualSticker sticker = (VirtualSticker) bundle.get("virtualSticker");
                getPresenter().addVirtual(sticker);
                isVirtualSticker = true;
            }
            getPresenter().setSubtitle(bundle.getString("sticker"));
            getPresenter().setTitle(bundle.getString("source"));
            getPresenter().removePack(bundle.getString("templateId"));
        }

        subscribeDownloadEvents();

        // preload the ad shown before a download
        loadSacAd();

        //高清预览功能监听：
        if (PreviewHelper.isFeatureOn() && !isVirtualSticker) {
            // The bookmark observer is bound to the view lifecycle, so it stops with the view.
            // When the preview feature is off, or the sticker is virtual, the in-image collection
            // layout is hidden instead.
            bookmarkResult.observe(getViewLifecycleOwner(), isAdd -> {
                updateCollectionIcon(isAdd);
            });
        } else {
            collectionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Preloads the "sac1" ad only if the ad manager has none cached. showRewardAdIfNeeded later
     * asks for the same ad info, so a download click can show it without a load delay.
     */
    private void loadSacAd() {
        AdInfo adInfo = AdInfoFactory.createAdInfo("sac1");
        AdWrapper cached = AdManager.getInstance().getAd(adInfo, false);
        if (cached == null) {
            AdManager.getInstance().preload(adInfo);
        }
    }

    /**
     * Any earlier subscription is disposed first, so repeated calls never stack listeners. Each
     * subscription handle is collected in connectDisposable. Code 500000 carries a connect result
     * string. Code 400011 carries "true" or another text, and only "true" enables the dialog.
     * Other codes are only logged.
     */
    private void subscribeDownloadEvents() {
        disposeConnectDisposable();
        connectDisposable = new EventSubscriptions();

        EventBus.getDefault().ofType(TabEvent.class).subscribe(new EventSubscriber<TabEvent>() {
            @Override
            public void onSubscribe(EventMessage s) {
                connectDisposable.add(s);
            }

            @Override
            public void onEvent(TabEvent tabEvent) {
                Logger.log("StickerDetailFrag", "onNext: code=" + tabEvent.getCode() + "; msg=" + tabEvent.getMessage());

                if (tabEvent.getCode() == 500000) {
                    handleConnectResult(tabEvent.getMessage());
                } else if (tabEvent.getCode() == 400011) {
                    notifyUploadStatus(tabEvent.getMessage().equals(String.valueOf(true)));
                }
            }
        });
    }

    /**
     * Subscribed in onResume and disposed in onPause, so it runs only while the fragment is in the
     * foreground. Code 1000 closes the download dialog, and only if one exists and is showing.
     */
    private void subscribeCompleteEvents() {
        disposeDownloadDisposable();
        downloadDisposable = new EventSubscriptions();//先关后开
        EventBus.getDefault().ofType(TabEvent.class).subscribe(new EventSubscriber<TabEvent>() {
            @Override
            public void onSubscribe(EventMessage s) {
                downloadDisposable.add(s);
            }

            @Override
            public void onEvent(TabEvent tabEvent) {
                Logger.log("StickerDetailFrag", "onNext: code=" + tabEvent.getCode() + "; msg=" + tabEvent.getMessage());

                if (tabEvent.getCode() == 1000 && downloadController != null && downloadController.isShowing()) {
                    downloadController.dismiss();
                }
            }
        });
    }

    /**
     * Called 800 ms after the storage permission callback. It turns on local mode and asks the
     * presenter to refresh, so stickers read from local storage can appear.
     */
    private void onConnectSuccess() {
        Analytics.logEvent(getContext(), "StickerDetail", "Connect", "Click");
        connectBanner.setVisibility(View.GONE);
        stickerAdapter.setFooterState(2);
        StickerPrefs.enableLocal();
        getPresenter().refreshState();
    }

    /**
     * 点击MemeBtn
     */
    private void onMemeClick(View v) {
        if (ClickUtils.isFastClick(v)) {
            return;
        }

        Analytics.logEventWithParams(getHostActivity(), "StickerDetail",
                Analytics.paramsFor(getActivity()).put("portal", getPortal())
                        .build(), "Edit", "Click");
        getPresenter().reset();
    }

    /**
     * 强制连接
     */
    private Unit requestConnectPermission() {
        // Starts document-access authorization and stores checkLocalFilesAndNotify as the pending
        // action. onActivityResult runs that action once the result returns. The method returns
        // Unit because the banner's connect callback expects a Kotlin function.
        WaStickerDocHelper.instance.startAuth(this, true, null);
        Analytics.logEvent(getContext(), "StickerDetail", "Connect", "EXP", "Click");
        pendingAction = this::checkLocalFilesAndNotify;
        return Unit.INSTANCE;
    }

    private void checkLocalFilesAndNotify() {
        checkLocalDownloads();
    }

    /**
     * 检查本地是否已有贴纸
     */
    private void checkLocalDownloads() {
        // The WhatsApp URI scan runs on a background task with no delay. Its yes/no result is
        // handed to onConnectExpResult, which moves back to the UI. A null list and an empty list
        // both count as no files.
        ThreadUtils.runDelayed(new BackgroundTask() {
            @Override
            public void run() {
                List<Uri> list = SafHelper.getWhatsAppUris();
                onConnectExpResult(list != null && !list.isEmpty());
            }
        }, 0L);
    }

    /**
     * 实验强制连接回调
     */
    private void onConnectExpResult(boolean hasFiles) {
        ThreadUtils.post(new UiTask() {
            @Override
            public void execute() {
                // When files are found, the WhatsApp connection is saved in prefs and the banner
                // is hidden. Otherwise the banner switches to its scan button so the user can try
                // again.
                if (hasFiles) {
                    StickerPrefs.enableWaConnect();
                    connectBanner.setVisibility(View.GONE);
                    Analytics.logEvent(getContext(), "StickerDetail", "Connect", "EXP", "Success");
                } else {
                    connectBanner.showScanButton();
                }
            }
        }, 0L, 0L);
    }

    @Override
    public void onPackSelected(String packId) {
        ThreadUtils.post(new UiTask() {
            @Override
            public void execute() {
                // Footer state 0 is used when the adapter has no items and state 3 otherwise;
                // other methods in this class use states 1, 2 and 4.
                if (stickerAdapter.isEmpty()) {
                    stickerAdapter.setFooterState(0);
                } else {
                    stickerAdapter.setFooterState(3);
                }
            }
        }, 0L, 0L);
    }

    @Override
    public void onPackRemoved(String thumbnailUrl) {
        ThreadUtils.post(new UiTask() {
            @Override
            public void execute() {
                // Empty or null URLs are dropped, so an earlier value is kept. A non-empty URL
                // becomes the HD subtitle of the current dialog and of any dialog opened later.
                if (StringUtils.isEmptyText(thumbnailUrl)) {
                    return;
                }

                hdDownloadUrl = thumbnailUrl;

                if (downloadController != null) {
                    downloadController.setSubtitle(hdDownloadUrl);
                }
            }
        }, 0L, 0L);
    }

    @Override
    public void onLoadingChanged(boolean changed) {
        ThreadUtils.post(new UiTask() {
            @Override
            public void execute() {
                // When loading completed, the HD template row is collapsed to height 0 and hidden,
                // and the share button is shown. The spinner of whichever operate layout is
                // visible is hidden; in HD mode the HD button is re-enabled and its "clicked" tag
                // cleared. The panel animation then follows.
                if (changed) {

                    ViewGroup.LayoutParams params = hdTemplateContainer.getLayoutParams();
                    params.height = 0;
                    hdTemplateContainer.setLayoutParams(params);
                    hdTemplateContainer.setVisibility(View.GONE);
                    shareBtn1.setVisibility(View.VISIBLE);

                    if (operateLayout.isShown()) {
                        downloadingIndicator.smoothToHide();
                        downloadText.setVisibility(View.INVISIBLE);
                    } else {
                        hdDownloadBtn.setTag(null);
                        hdDownloadBtn.setEnabled(true);
                        hdDownloadingIndicator.smoothToHide();
                        hdTemplateDownloadingIndicator.smoothToHide();
                    }

                    // The UI task posted from this async callback runs toggleOperationPanel after
                    // the template row has already been collapsed.
                    ThreadUtils.post(new ThreadUtils.AsyncCallback() {
                        @Override
                        public void callback(Exception e) {
                            ThreadUtils.post(new UiTask() {
                                @Override
                                public void execute() {
                                    toggleOperationPanel();
                                }
                            }, 0L, 0L);
                        }
                    }, 0L, 200L);
                } else {
                    shareBtn1.setVisibility(View.VISIBLE);
                    downloadText.setVisibility(View.VISIBLE);

                    if (operateLayout.isShown()) {
                        downloadingIndicator.smoothToHide();
                    } else {
                        hdDownloadBtn.setTag(null);
                        hdDownloadBtn.setEnabled(true);
                        hdDownloadingIndicator.smoothToHide();
                        hdTemplateDownloadingIndicator.smoothToHide();
                    }
                }
            }
        }, 0L, 0L);
    }


    @Override
    public void onStateChanged(boolean showDown, boolean isHd) {
        ThreadUtils.post(new UiTask() {
            @Override
            public void execute() {
                // The update is skipped when the activity check returns true, or when the view is
                // gone or the fragment is detached. When showDown is true, all three button labels
                // and icons switch to the download versions; otherwise they switch to the WhatsApp
                // versions.
                if (ClickUtils.isActivityAlive(getActivity()) || getView() == null || !isAdded()) {
                    return;
                }

                downloadText.setText(showDown ? R.string.add_to_download : R.string.add_to_whatsapp);
                hdDownloadText.setText(showDown ? R.string.add_to_download_hd : R.string.add_to_whatsapp_hd);
                hdTemplateDownloadText.setText(showDown ? R.string.add_to_download_hd : R.string.add_to_whatsapp_hd);
                Drawable drawable = null;
                if (showDown) {
                    drawable = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.download_start_icon);
                } else {
                    drawable = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.wa_icon);
                }

                hdTemplateDownloadText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                downloadText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                hdDownloadText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        }, 0L, 0L);
    }

    @Override
    public void onRefreshed() {
        ThreadUtils.post(new UiTask() {
            @Override
            public void execute() {
                // Shows a reward dialog. Closing only logs and dismisses it. Choosing the reward
                // asks the presenter to showError before dismissing. A new dialog is created on
                // each call.
                RewardDialog rewardDialog = new RewardDialog(getHostActivity());
                rewardDialog.setCloseListener((v) -> {
                    Analytics.logEvent(getHostActivity(), "StickerDetail", "RewardDlg", "Close");
                    rewardDialog.dismiss();
                });
                rewardDialog.setRewardListener((v) -> {
                    getPresenter().showError();
                    rewardDialog.dismiss();
                    Analytics.logEvent(getHostActivity(), "StickerDetail", "RewardDlg", "Reward");
                });
                rewardDialog.show();
                Analytics.logEvent(getHostActivity(), "StickerDetail", "RewardDlg", "Show");
            }
        }, 0L, 0L);
    }

    @Override
    public void onStickerProgress(boolean showOperationModute, OnlineSticker s, long thumbupNum, long favorNum, long thumbupTime) {
        ThreadUtils.post(new UiTask() {
            @Override
            public void execute() {
                Logger.log("StickerDetailFrag", "notifyOperationArea: visible=" + showOperationModute + "; thumbup num=" + thumbupNum + "; favor num=" + favorNum + "; createTime=" + thumbupTime);
                if (showContainer == null || ClickUtils.isActivityAlive(getActivity()) || !isAdded()) {
                    return;
                }
                // Java binds && tighter than ||, so the show area is visible when all of the
                // following hold: the module flag is on, the show feature is enabled, and the id
                // does not start with "sticker_show". It is also visible whenever
                // presenter.isEnabled() returns true, whatever those values are.
                showContainer.setVisibility((showOperationModute && StickerConfig.flags.isShowEnabled() && !StringUtils.startsWithText(s.getId(), "sticker_show") || getPresenter().isEnabled()) ? View.VISIBLE : View.GONE);

                bindReactionView(FAVOR, s, favorIcon, favorShadow, favorNumTv, favorExpand);
                bindReactionView(THUMBUP, s, thumbupIcon, thumbupShadow, thumbupNumTv, thumbupExpand);
                if (!showOperationModute) {
                    return;
                }
                //显示作者
                userContainer.setOnClickListener((v) -> {
                    if (ClickUtils.isFastClick(v)) {
                        return;
                    }

                    openAuthorProfile(s);
                });
                thumbupBtn.setActivated(StickerHelper.isInList(THUMBUP, s.getId()));
                favorBtn.setActivated(StickerHelper.isInList(FAVOR, s.getId()));
                dateText.setText(DateUtils.formatRelativeTime(new Date(thumbupTime)));
                long thumbupCount = thumbupNum;
                // A sticker the user has already reacted to locally never shows 0. For example, a
                // server count of 0 with the thumb-up button active is shown as 1; a count of 5
                // stays 5.
                if (thumbupCount == 0 && thumbupBtn.isActivated()) {
                    thumbupCount++;
                }
                long favorCount = favorNum;
                if (favorCount == 0 && favorBtn.isActivated()) {
                    favorCount++;
                }
                // The click handler trusts the current label text as a plain integer, which the
                // lines below write. Each tap flips the button, moves the label by one and clamps
                // it at 0, then records the operation and toggles the local list. For example, an
                // active button at "1" goes to "0", and at "0" it stays "0".
                thumbupBtn.setOnClickListener((v) -> {
                    //更改按钮状态
                    thumbupBtn.setActivated(!thumbupBtn.isActivated());
                    long count = Long.parseLong(thumbupNumText.getText().toString());
                    count = thumbupBtn.isActivated() ? count + 1 : count - 1;
                    count = count < 0 ? 0 : count;
                    thumbupNumText.setText(String.valueOf(count));
                    Analytics.logEvent(AppContext.getContext(), "Stickers", "Online", THUMBUP.getValue(), "Click");
                    StickerApi.recordOperation(s, THUMBUP);
                    StickerHelper.toggleInList(THUMBUP, s.getId());
                });
                favorBtn.setOnClickListener((v) -> {
                    favorBtn.setActivated(!favorBtn.isActivated());
                    long count = Long.parseLong(favorNumText.getText().toString());
                    count = favorBtn.isActivated() ? count + 1 : count - 1;
                    count = count < 0 ? 0 : count;
                    favorNumText.setText(String.valueOf(count));
                    Analytics.logEvent(AppContext.getContext(), "Stickers", "Online", FAVOR.getValue(), "Click");
                    StickerApi.recordOperation(s, FAVOR);
                    StickerHelper.toggleInList(FAVOR, s.getId());
                });
                thumbupNumText.setText(String.valueOf(thumbupCount));
                favorNumText.setText(String.valueOf(favorCount));

                //请求完数据再标记是否加入了收藏
                if (PreviewHelper.isFeatureOn() && !isVirtualSticker) {
                    LottieAnimationView collectionIconInImage = collectionLayout.findViewById(R.id.sticker_detail_header_collection_in_image_icon);
                    AppCompatImageView iconImage = collectionLayout.findViewById(R.id.sticker_detail_header_collection_in_image_view);
                    collectionIconInImage.setVisibility(View.GONE);

                    if (StickerHelper.isStickerDownloaded(s.getId())) {
                        iconImage.setBackgroundResource(R.drawable.icon_heart_select);
                    } else {
                        iconImage.setBackgroundResource(R.drawable.icon_heart);
                    }
                    // Whether the sticker counts as bookmarked is read again on each click.
                    // Bookmarking opens the collection sheet, and its callback posts true.
                    // Removing the bookmark calls the collection manager and posts false at once.
                    // Either value reaches updateCollectionIcon through bookmarkResult.
                    collectionLayout.setOnClickListener((view) -> {
                        if (!StickerHelper.isStickerDownloaded(s.getId())) {
                            //收藏
                            Analytics.logEvent(getActivity(), "StickerDetail", "Bookmark", "Click");
                            CollectionManager.getInstance().showStickerWithCallback(getChildFragmentManager(), bookmarkSuccessContainer, CollectionItems.create(s), (isUpdate, collections) -> {
                                bookmarkResult.postValue(true);
                                return null;
                            });
                        } else {
                            Analytics.logEvent(getActivity(), "StickerDetail", "unBookmark", "Click");
                            CollectionManager.getInstance().getCollectionsByIdAndName(s.getId(), null);
                            bookmarkResult.postValue(false);
                        }
                    });
                }
            }
        }, 0L, 0L);
    }

    /**
     * 初始化高清预览行为按钮
     */
    private void bindReactionView(StickerApi.StickerOperation operation, OnlineSticker operationStick, ImageView operationIcon, FrameLayout operationShadow, TextView operationNumTv, View expand) {
        if (operationStick == null) {
            return;
        }

        // The initial layout follows the locally stored reaction. An active icon gets a centered
        // shadow, a 60 dp icon and a 50 dp expand view. An inactive one gets a bottom-aligned
        // shadow and 74 dp for both. A null sticker leaves the views unbound and their click
        // listeners unset.
        operationIcon.setActivated(StickerHelper.isInList(operation, operationStick.getId()));
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) operationShadow.getLayoutParams();
        layoutParams2.gravity = operationIcon.isActivated() ? Gravity.CENTER : Gravity.BOTTOM;
        operationShadow.setLayoutParams(layoutParams2);
        ViewGroup.LayoutParams shadowParams = operationIcon.getLayoutParams();
        ViewGroup.LayoutParams expandParams = expand.getLayoutParams();
        shadowParams.height = IoUtils.dp(operationIcon.isActivated() ? EDIT_LAYOUT_EXPAND_H : EDIT_LAYOUT_FULL_H);
        expandParams.height = IoUtils.dp(operationIcon.isActivated() ? EDIT_LAYOUT_DEFAULT_H : EDIT_LAYOUT_FULL_H);
        operationIcon.setLayoutParams(shadowParams);
        expand.setLayoutParams(expandParams);
        operationIcon.setOnClickListener((v) -> {
            toggleReaction(operationIcon, operation, operationStick, operationShadow, operationNumTv, expand, v);
        });
        // The favor count or the thumb-up count is chosen by operation. A count of 0 is shown as 1
        // when the icon is already active, the same rule as the show-area buttons.
        long num = operation == FAVOR ? operationStick.getFavor() : operationStick.getThumbup();
        if (num == 0 && operationIcon.isActivated() == true) {
            num++;
        }
        operationNumTv.setText(String.valueOf(num));
    }

    /**
     * 高清预览时点击图标触发动画
     */
    private void toggleReaction(ImageView operationIcon, StickerApi.StickerOperation operation, OnlineSticker operationStick, FrameLayout operationShadow, TextView operationNumTv, View expand, View parent) {
        // The icon stays unclickable until its animation ends, so fast taps cannot overlap
        // animations or double-record. The new state is saved locally and sent to the API before
        // the animation starts, so the later steps read the already flipped isActivated value.
        operationIcon.setClickable(false);
        operationIcon.setActivated(!operationIcon.isActivated());

        Analytics.logEvent(AppContext.getContext(), "Stickers", "Online", operation.getValue(), "Click");
        StickerApi.recordOperation(operationStick, operation);
        StickerHelper.toggleInList(operation, operationStick.getId());
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) operationShadow.getLayoutParams();
        layoutParams2.gravity = operationIcon.isActivated() ? Gravity.CENTER : Gravity.BOTTOM;
        operationShadow.setLayoutParams(layoutParams2);

        // Activating runs 0 to 1, which shrinks the icon from 74 dp toward 60 dp. Deactivating
        // runs 1 to 0, which grows the icon back to 74 dp and the expand view from 50 dp to 74 dp
        // at the same time.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        if (!operationIcon.isActivated()) {
            animator = ValueAnimator.ofFloat(1, 0);
        }
        ValueAnimator finalAnimator = animator;
        animator.addUpdateListener((updateListener) -> {
            applyImageHeightAnim(operationIcon, updateListener);
        });

        // The label must hold a plain integer, as bindReactionView writes it. Activation adds one.
        // Deactivation subtracts one but never goes below 0, so "0" stays "0".
        if (operationIcon.isActivated()) {
            //计数加一
            long count = Long.parseLong(operationNumTv.getText().toString());
            operationNumTv.setText(String.valueOf(count + 1));
        } else {
            long count = Long.parseLong(operationNumTv.getText().toString());
            count = count - 1;
            count = count < 0 ? 0 : count;
            operationNumTv.setText(String.valueOf(count));
            finalAnimator.addUpdateListener((updateListener) -> {
                applyViewHeightAnim(expand, updateListener);
            });
        }

        finalAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!operationIcon.isActivated()) {
                    operationIcon.setClickable(true);
                    return;
                }
                // The expand view is shrunk only after the icon animation finishes, in a second
                // animator from 74 dp to 50 dp. Clicks are re-enabled only when that second
                // animator ends, so an activation takes two full animations before the next tap
                // works.
                ValueAnimator animator2 = ValueAnimator.ofFloat(0, 1);
                animator2.addUpdateListener((update) -> {
                    applyExpandHeight(expand, update);
                });
                animator2.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        operationIcon.setClickable(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                animator2.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        finalAnimator.start();
    }

    /**
     * Maps the animation value v to 74 - v * 24 dp. For example, v = 0 gives 74 dp, v = 0.5 gives
     * 62 dp and v = 1 gives 50 dp.
     */
    private static void applyExpandHeight(View expand, ValueAnimator update) {
        float value = ((float) update.getAnimatedValue());
        ViewGroup.LayoutParams layoutParams1 = expand.getLayoutParams();
        layoutParams1.height = IoUtils.dp(EDIT_LAYOUT_FULL_H - value * (EDIT_LAYOUT_FULL_H - EDIT_LAYOUT_DEFAULT_H));
        expand.setLayoutParams(layoutParams1);
    }

    /**
     * Maps v to 74 - v * 14 dp. For example, v = 0 gives 74 dp, v = 0.5 gives 67 dp and v = 1
     * gives the active height of 60 dp.
     */
    private static void applyImageHeightAnim(ImageView operationIcon, ValueAnimator update) {
        float value = ((float) update.getAnimatedValue());
        ViewGroup.LayoutParams layoutParams = operationIcon.getLayoutParams();
        layoutParams.height = IoUtils.dp(EDIT_LAYOUT_FULL_H - value * (EDIT_LAYOUT_FULL_H - EDIT_LAYOUT_EXPAND_H));
        operationIcon.setLayoutParams(layoutParams);
    }

    /**
     * Same formula as applyExpandHeight, 74 - v * 24 dp. It is driven by the reverse animator when
     * a reaction is undone, so v falls from 1 to 0 and the view grows from 50 dp to 74 dp.
     */
    private static void applyViewHeightAnim(View view, ValueAnimator update) {
        float value = ((float) update.getAnimatedValue());
        ViewGroup.LayoutParams layoutParams1 = view.getLayoutParams();
        layoutParams1.height = IoUtils.dp(EDIT_LAYOUT_FULL_H - value * (EDIT_LAYOUT_FULL_H - EDIT_LAYOUT_DEFAULT_H));
        view.setLayoutParams(layoutParams1);
    }

    /**
     * 打开作者页面
     */
    private void openAuthorProfile(OnlineSticker s) {
        // Builds a User from the author fields of the online sticker and opens the profile with
        // the "StickerDetail" source tag.
        User user = new User();
        user.setId(s.getAuthorId());
        user.setName(s.getAuthorName());
        user.setPhotoUrl(s.getAuthorAvatar());
        UserDetailActivity.open(requireActivity(), user, "StickerDetail", false);
        Analytics.logEvent(getHostActivity(), "StickerDetail", "Online", "Item", "User", "Click");
    }

    private Unit onConnectBannerClick() {
        requestStoragePermission();
        return Unit.INSTANCE;
    }

    /**
     * 强制连接：请求读写权限
     */
    @SuppressLint("CheckResult")
    private void requestStoragePermission() {
        // perform an async request for storage permission
        PermissionRequest request = new PermissionRequest(getHostActivity());
        // Asks for write access to external storage. A result goes to onStorageGranted and an
        // error to logError. The subscription result is not kept, hence the CheckResult
        // suppression.
        request
                .addPermission("android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribe(this::onStorageGranted, StickerDetailFragment::logError);
    }

    /*强制连接：权限通过*/
    private void onStorageGranted(Boolean granted) throws Exception {
        // The granted flag is not read here: whether the flow goes on depends only on FeatureGate.
        // If it does, the banner shows scan progress and onConnectSuccess runs 800 ms later.
        if (!FeatureGate.isEnabled()) {
            return;
        }

        if (connectBanner != null) {
            connectBanner.showScanProgress();
        }
        ThreadUtils.postDelayed(this::onConnectSuccess, 800L);
    }

    private static void logError(Throwable t) throws Exception {
        Logger.logException("StickerDetailFrag", t);
    }

    /**
     * Clears, then disposes the handle, unless it is already disposed, and always drops the
     * reference. The next subscribe call then builds a fresh container, and a second dispose call
     * does nothing. disposeDownloadDisposable follows the same steps for the completion
     * subscription.
     */
    private void disposeConnectDisposable() {
        if (connectDisposable == null) {
            return;
        }

        if (!connectDisposable.isDisposed()) {
            connectDisposable.clear();
            connectDisposable.dispose();
        }
        connectDisposable = null;
    }

    private void disposeDownloadDisposable() {
        if (downloadDisposable == null) {
            return;
        }

        if (!downloadDisposable.isDisposed()) {
            downloadDisposable.clear();
            downloadDisposable.dispose();
        }
        downloadDisposable = null;
    }

    @Override
    public StickerPackController createPresenter() {
        return new StickerDetailPresenter(this);
    }

    @Override
    public void onAdAttached(AdWrapper wrap) {
        ThreadUtils.post(new UiTask() {
            @Override
            public void execute() {
                // Old ad views are cleared first, so each attach leaves exactly one banner. The
                // container becomes visible and the placeholder is hidden before the "sdb1" banner
                // is rendered.
                adContainer.removeAllViews();
                adContainer.setVisibility(View.VISIBLE);
                adPlaceholder.setVisibility(View.GONE);
                View adView = View.inflate(getHostActivity(), R.layout.ads_banner_content, null);
                NativeAdRenderer.renderBanner(getHostActivity(), adContainer, adView, wrap, "sdb1");
            }
        }, 0L, 0L);
    }

    @Override
    public void onDelay() {
        ThreadUtils.post(new UiTask() {
            @Override
            public void execute() {
                ActivityUtils.delay(getHostActivity(), 500L);
            }
        }, 0L, 0L);
    }

    @Override
    public void onDownloadStart() {
        ThreadUtils.post(new UiTask() {
            @Override
            public void execute() {

                // Any earlier dialog reference is dropped, and startDownload tries to build a new
                // one. When the ad state check fails, startDownload returns early and the
                // controller stays null, so later dialog calls are skipped. The spinner shown
                // depends on which operate layout is visible.
                if (downloadController != null) {
                    downloadController = null;
                }
                startDownload();
                if (downloadController != null) {
                    downloadController.reset();
                }
                if (operateLayout.isShown()) {
                    downloadingIndicator.smoothToShow();
                    downloadText.setVisibility(View.INVISIBLE);
                } else {
                    hdDownloadBtn.setEnabled(false);
                    // In HD mode the button is always disabled, but its spinners only appear when
                    // onHdDownloadClick has tagged it "clicked". resetDownloadButtons and
                    // onLoadingChanged clear that tag again.
                    if (hdDownloadBtn.getTag() != null) {
                        hdDownloadingIndicator.smoothToShow();
                        hdTemplateDownloadingIndicator.smoothToShow();
                        hdDownloadText.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }, 0L, 0L);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onRetry() {
        ThreadUtils.post(new UiTask() {
            @Override
            public void execute() {
                if (downloadController != null) {
                    downloadController.connect();
                }
            }
        }, 0L, 0L);
    }

    @Override
    public void onDownloadProgress(long progress, String message) {
        ThreadUtils.post(new UiTask() {
            @Override
            public void execute() {
                // Shows the message as a 5000 ms toast with a retry action. Retry calls onDelay,
                // and any exception it throws is caught and dropped. The progress value is not
                // used.
                ActivityUtils.showToastWithRetry(getHostActivity(), message, false, 5000L, this::retry);
            }

            private void retry() {
                try {
                    onDelay();
                } catch (Exception e) {

                }
            }
        }, 0L, 0L);
    }

    @Override
    public void onAdDetached(AdWrapper wrap) {
        ThreadUtils.post(new UiTask() {
            @Override
            public void execute() {
                // Renders the "pdr1" ad and records that it was shown.
                NativeAdRenderer.render(getHostActivity(), wrap, "pdr1");
                pdr1Shown = true;
            }
        }, 0L, 0L);
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        ThreadUtils.post(new UiTask() {
            @Override
            public void execute() {
                // The buttons are always reset and the open dialog, if any, is moved to its fail
                // state. The failure toast appears only when enabled is true.
                resetDownloadButtons();

                if (downloadController != null) {
                    downloadController.fail();
                }

                if (enabled) {
                    ToastUtils.showShortRes(getHostActivity(), R.string.download_failed);
                }
            }
        }, 0L, 0L);
    }

    @Override
    public void onErrorShown(String url) {
        ThreadUtils.post(new UiTask() {
            @Override
            public void execute() {
                if (StringUtils.isEmptyText(url)) {
                    return;
                }

                // Empty URLs are dropped, so an earlier value is kept. A non-empty URL becomes the
                // dialog hint now and in any later dialog from startDownload.
                downloadUrl = url;

                if (downloadController != null) {
                    downloadController.setHint(downloadUrl);
                }
            }
        }, 0L, 0L);
    }

    @Override
    public void onDownloadStateChanged(boolean downloadStart, boolean downloadCompleted) {
        ThreadUtils.post(new UiTask() {
            @Override
            public void execute() {
                if (downloadController != null) {//成功dlg
                    // With WhatsApp enabled the success view gets true. Otherwise it is first set
                    // to false, then set again to whether the box pack returned by PackBoxHelper
                    // exists and is installed. For example, a missing box pack gives false.
                    boolean isEnable = WaHelper.isWaEnabled(false);
                    if (isEnable) {
                        downloadController.showSuccess(true);
                    } else {
                        downloadController.showSuccess(false);

                        StickerPack boxPack = PackBoxHelper.getBoxPack(getPresenter().isVisibleItem());
                        boolean isAdded = boxPack != null && PackChecker.isPackInstalled(AppContext.getContext(), boxPack.getIdentifier());
                        downloadController.showSuccess(isAdded);
                    }
                }

                // Called directly although it posts its own UI task, so the button update runs
                // after this task.
                onLoadingChanged(downloadCompleted);//底部按钮状态
                Analytics.logEventWithParams(getHostActivity(), "StickerDetail", Analytics.newParams().put("lang", String.valueOf(RemoteConfigLoader.getInstance().getContentLang())).build(), "Tap", "Show");
            }
        }, 0L, 0L);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the document helper along with runPendingAction, so a
        // stored connect step can run once authorization returns.
        WaStickerDocHelper.instance.onActivityResult(requestCode, resultCode, data, this::runPendingAction);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_detail, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Records, when the view is torn down, whether the presenter reports a download in
        // progress. The two helper counters feed the in-app notification logic. A 640000 event is
        // then posted on the bus.
        if (getPresenter().isRefreshing()) {
            AppInnerNotifyHelper.incrementDownloadCount();
        } else {
            AppInnerNotifyHelper.incrementNoDownloadCount();
        }

        EventBus.getDefault().post(new TabEvent(640000, ""));
    }

    @Override
    public void onDestroy() {
        // The connect subscription and the ad listener outlive the view and are removed only here.
        // Without this they could call into a destroyed fragment and its presenter.
        disposeConnectDisposable();
        AdManager.getInstance().removeAdListener(adLoadListener);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (stickerAdapter != null) {
            stickerAdapter.pauseAds();
        }
        // Native ads in the list pause, and the completion subscription is dropped, so code 1000
        // events are ignored while the fragment is in the background.
        disposeDownloadDisposable();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (stickerAdapter != null) {
            stickerAdapter.resumeAds();
        }
        // When no dialog is showing, the presenter is notified and reported or downloaded stickers
        // are filtered out of the list. When a dialog is showing in the SUCCESS state, WhatsApp
        // availability and isDirty are read again, so the success view reflects the state on
        // return.
        getPresenter().setLoading(false);
        subscribeCompleteEvents();
        if (downloadController == null || !downloadController.isShowing()) {
            getPresenter().notifyChanged();
            if (!pdr1Shown) {
                pdr1Shown = false;
            }
            refreshStickerList();
        }
        // A dialog in any other state, such as FAIL or CANCEL, is left as it was.
        if (downloadController != null && downloadController.isShowing() && downloadController.getState() == SimulateController.SimulateState.SUCCESS) {
            if (WaHelper.isWaEnabled(false)) {
                downloadController.showSuccess(true);
            } else {
                downloadController.showSuccess(getPresenter().isDirty());
            }
        }
    }

    private void refreshStickerList() {
        if (stickerAdapter == null || CollectionUtils.isEmptyOrNull(stickerAdapter.getItems())) {
            return;
        }

        // Does nothing for an empty adapter. Otherwise reported stickers are removed first, then
        // stickers whose ids are stored under "OnlineStickersDownloaded", from the list that
        // getItems returns, followed by one full refresh.
        removeReportedStickers(stickerAdapter.getItems());
        removeDownloadedStickers(stickerAdapter.getItems());
        stickerAdapter.notifyDataSetChanged();
    }

    private void removeDownloadedStickers(List<FeedItem> stickerItems) {
        // process downloaded stickers
        List<String> downloads = new ArrayList<>(Arrays.asList(KeyValueStore.getInstance().getStringArray("OnlineStickersDownloaded")));
        // Matches are gathered first and removed in one removeAll, because removing from an
        // ArrayList inside its own for-each loop throws ConcurrentModificationException. Only
        // StickerItem entries are checked, so ads and other feed items stay.
        List<FeedItem> removals = new ArrayList<>();
        for (FeedItem item : stickerItems) {
            if (!(item instanceof StickerItem) || !downloads.contains(((StickerItem) item).getId())) {
                continue;
            }

            removals.add(item);
        }
        stickerItems.removeAll(removals);
    }

    private void removeReportedStickers(List<FeedItem> stickerItems) {
        Set<String> reported = LocalStickerHelper.getReportedStickerIds();
        List<FeedItem> removals = new ArrayList<>();
        for (FeedItem item : stickerItems) {
            if (!(item instanceof StickerItem) || !reported.contains(((StickerItem) item).getId())) {
                continue;
            }

            removals.add(item);
        }
        stickerItems.removeAll(removals);
    }

    private boolean showRewardAdIfNeeded(boolean HD) {
        // Returns true when an ad was shown, which ends the click. adLoadListener then resumes the
        // download. For an HD click with rewards allowed, a non-VIP user whose stored
        // "hd_sticker_download_count" is 0 or more gets false at once, so no ad is shown.
        hdRequested = HD;
        // check if sticker detail reward function is enabled
        if (HD && RemoteConfigLoader.getInstance().isRewardAllowed()) {
            boolean vip = UserCenter.getInstance().isFeatureEnabled();
            if (!vip && KeyValueStore.getInstance().getInt("hd_sticker_download_count") >= 0) {
                return false;
            }
        }

        // AdCounter decides whether an ad is due. The "sac1" ad must be ready as well; if it is
        // not, the result is false and the click continues without an ad. markShowAd runs only
        // after rendering, so a missing ad does not use up the quota.
        AdCounter counter = AdCounter.getDefault();
        if (counter.shouldShowAd(true)) {
            AdInfo adInfo = AdInfoFactory.createAdInfo("sac1");
            AdWrapper ad = AdManager.getInstance().getAd(adInfo, true);
            if (ad != null) {
                AdManager.getInstance().registerListener(adInfo, adLoadListener);
                NativeAdRenderer.render(getHostActivity(), ad, "sac1");
                AdCounter.getDefault().markShowAd();
                return true;
            }
        }
        return false;
    }

    @Nullable
    @Override
    public SimulateController getCurrentPack() {
        return downloadController;
    }

    private void initViews(ViewGroup view) {
        stickerList = (RecyclerView) view.findViewById(R.id.detail_sticker_list);//贴纸列表

        // Two-column vertical staggered grid.
        SafeStaggeredGridLayoutManager layoutManager = new SafeStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        stickerList.setLayoutManager(layoutManager);

        // The header is inflated with the list as parent for layout params but not attached. The
        // adapter shows it through setFooterView, and all header lookups below use it rather than
        // the fragment root.
        headerView = (View) getLayoutInflater().inflate(R.layout.sticker_detail_header, stickerList, false);
        adContainer = headerView.findViewById(R.id.adView);
        adPlaceholder = headerView.findViewById(R.id.ad_placeholder);
        bookmarkSuccessContainer = view.findViewById(R.id.bookmark_success_container);
        //高清显示收藏icon
        collectionLayout = headerView.findViewById(R.id.sticker_detail_header_collection_in_image_layout);
        collectionIcon = collectionLayout.findViewById(R.id.sticker_detail_header_collection_in_image_icon);
        collectionView = collectionLayout.findViewById(R.id.sticker_detail_header_collection_in_image_view);

        stickerAdapter = new StickerAdapter<>(getLayoutInflater(), stickerMenuListener);
        stickerAdapter.setFooterView(headerView);
        stickerAdapter.setUriListener(documentListener);
        //下载按钮背景
        downloadBg = headerView.findViewById(R.id.download_bg);
        hdDownloadBg = headerView.findViewById(R.id.hd_download_bg);
        hdTemplateDownloadBg = headerView.findViewById(R.id.hd_template_download_bg);
        applyDownloadBackgrounds();
        stickerAdapter.setLoadMoreListener(new BaseViewHolder.LoadMoreListener() {
            @Override
            public void onAction(int action) {
                if (action == 3) {
                    Analytics.logEventWithParams(getActivity(), "Footer", Analytics.paramsOf("portal", "StickerDetail"), "GP", "Show");
                } else if (action == 1) {
                    ActivityLauncher.openStore(getHostActivity(), ActivityLauncher.getDefaultStore(), true);
                    Analytics.logEventWithParams(getActivity(), "Footer", Analytics.paramsOf("portal", "StickerDetail"), "GP", "Click");
                }
            }

            @Override
            public void onRetry() {
                Logger.log("StickerDetailFrag", "onLoadMore");
                getPresenter().showEmpty();
            }
        });

        // State 1 is the starting footer state. updateConnectBanner, onPackSelected and
        // onStickersUpdated replace it as data arrives.
        stickerAdapter.setFooterState(1);
        //设置grid间距
        int space = ClickUtils.getDimenPx(R.dimen.common_15);
        stickerList.addItemDecoration(new BottomSpacingDecoration(space, 2));
        stickerList.setAdapter(stickerAdapter);

        view.findViewById(R.id.appbar_divider).setVisibility(!StickerConfig.flags.isShowEnabled() ? View.GONE : View.VISIBLE);

        initOperationViews();
    }

    private void notifyUploadStatus(boolean enabled) {
        ThreadUtils.post(new UiTask() {
            @Override
            public void execute() {
                // The activity check, view and attachment guard is the same as in onStateChanged.
                // The new state only reaches a dialog that exists and is showing.
                if (ClickUtils.isActivityAlive(getActivity()) || getView() == null || !isAdded()) {
                    return;
                }

                if (downloadController == null) {
                    return;
                }

                Logger.log("StickerDetailFrag", "onApiUploadStatus: " + enabled);
                if (downloadController.isShowing()) {
                    downloadController.setEnabled(enabled);
                }
            }
        }, 0L, 0L);
    }

    private void handleConnectResult(String msg) {
        ThreadUtils.runDelayed(new BackgroundTask() {
            @Override
            public void run() {

                // Switching on a String throws NullPointerException for null, so a connect event
                // must carry a message. Texts other than "Failed", "Ok" and "Cancel" are ignored.
                // onActionSelected moves the work back to the UI queue.
                switch (msg) {
                    case "Failed":
                        onActionSelected(SimulateController.SimulateState.FAIL);
                        break;
                    case "Ok":
                        onActionSelected(SimulateController.SimulateState.SUCCESS);
                        break;
                    case "Cancel":
                        onActionSelected(SimulateController.SimulateState.CANCEL);
                        break;
                }
            }
        }, 0L);
    }

    private Unit runPendingAction() {
        // The action is cleared after running, so it runs at most once for each
        // requestConnectPermission call, even if more activity results arrive.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
        return Unit.INSTANCE;
    }

    @Override
    public void onStickersUpdated(List<StickerItem> items, boolean isRelated, boolean clear) {
        ThreadUtils.post(new UiTask() {
            @Override
            public void execute() {
                if (ClickUtils.isActivityAlive(getActivity()) || !isAdded()) {
                    return;
                }

                // A related batch with clear set removes PresetStickerItem entries. A non-related
                // batch with clear set removes OnlineStickerItem entries. Document items and ads
                // survive both.
                if (clear) {
                    List<FeedItem> removals = new ArrayList<>();
                    for (FeedItem item : stickerAdapter.getItems()) {
                        if (item instanceof PresetStickerItem && isRelated) {
                            removals.add(item);
                        } else if (item instanceof OnlineStickerItem && !isRelated) {
                            removals.add(item);
                        }
                    }

                    stickerAdapter.removeItems(removals);
                }

                List<FeedItem> itemList = new ArrayList<FeedItem>(items);
                // Related stickers are appended at the end with feed ads mixed in. Other stickers
                // go in at index 0, and get ads only when the adapter was empty, so a non-empty
                // list never gets a second round of ads from them. The footer then moves to state
                // 4.
                if (isRelated) {
                    FeedAdHelper.insertFeedAd("sticker_related", stickerAdapter.getItems(), itemList, 2);
                    stickerAdapter.addAll(itemList);
                } else {
                    if (stickerAdapter.isEmpty()) {
                        FeedAdHelper.insertFeedAd("sticker_related", stickerAdapter.getItems(), itemList, 2);
                    }
                    stickerAdapter.addAllAt(0, itemList);
                }

                stickerAdapter.setFooterState(4);
                stickerAdapter.notifyDataSetChanged();
            }
        }, 0L, 0L);
    }

    @Override
    public void onStickerLoaded(Uri previewUri, String author, long createTime, boolean isOnline, boolean isHd, boolean isAnim,
            boolean isTemplate, List<String> tags, String stickerId, String shortId) {
        // All header data goes to a StickerHeaderTask on the UI queue. Its argument order differs
        // from this method's: shortId comes before stickerId, and isHd and isOnline come last.
        ThreadUtils.post(new StickerHeaderTask(this, previewUri, author, createTime, isAnim, isTemplate, shortId, stickerId, tags, isHd, isOnline), 0L, 0L);
    }

    /**
     * 返回按钮处理
     */
    private void onBackClick(View v) {
        // Finishes the host activity only when ClickUtils.isActivityAlive returns false.
        if (!ClickUtils.isActivityAlive(getActivity())) {
            getActivity().finish();
        }
    }

    /**
     * 显示下载弹窗
     */
    private void startDownload() {
        // The first element of the ad-state pair controls whether a dialog is built; when it is
        // false, downloadController stays as the caller left it. The empty view is hidden before
        // the dialog appears.
        boolean enabled = (Boolean) AdInfoFactory.checkAdState().first;
        if (!enabled) {//add是否enable
            return;
        }

        getPresenter().hideEmpty();

        downloadController = new SimulateController();
        downloadController.start(requireActivity(), DownloadDialog.DownloadType.STICKER, SimulateDownloadDialog.Type.STICKER);
        downloadController.setToggleCallback(this::onDownloadDialogDismiss);
        downloadController.setRetryCallback(this::onDownloadRetry);
        downloadController.setSuccessCallback(this::onDownloadOrEdit);
        // The cached file and URLs may still be null here. notifyDownloadReady, onPackRemoved and
        // onErrorShown update the dialog when the values arrive.
        downloadController.showFile(downloadedFile);
        downloadController.setTitle(stickerId);
        downloadController.setSubtitle(hdDownloadUrl);
        downloadController.setHint(downloadUrl);
        downloadController.show(getChildFragmentManager());
        downloadController.setTextProvider(this::getStickerName);
        downloadController.setCloseCallback(this::onDownloadDismissed);

        Analytics.logEvent(getHostActivity(), "StickerDetail", "Dlg", "Show", "Download");
    }

    private String getStickerName() {
        return getPresenter().getName();
    }

    @Override
    public void onImagesLoaded(List<Uri> uriList, boolean clear) {
        ThreadUtils.post(new UiTask() {
            @Override
            public void execute() {
                if (ClickUtils.isActivityAlive(getActivity()) || !isAdded()) {
                    return;
                }

                // With clear set, only document items are removed, before the new URIs are
                // appended as DocumentStickerItem entries in list order.
                if (clear) {
                    List<FeedItem> removed = new ArrayList<>();
                    for (FeedItem item : stickerAdapter.getItems()) {
                        if (!(item instanceof DocumentStickerItem)) {
                            continue;
                        }

                        removed.add(item);
                    }

                    stickerAdapter.removeItems(removed);
                }

                List<StickerItem> addedItems = new ArrayList<>();
                for (Uri uri : uriList) {
                    addedItems.add(new DocumentStickerItem(uri));
                }

                Logger.log("StickerDetailFrag", "notifyRecommendDocSticker: " + addedItems.size());
                stickerAdapter.addAll(new ArrayList<FeedItem>(addedItems));
                stickerAdapter.notifyDataSetChanged();
            }
        }, 0L, 0L);
    }

    private Unit onDownloadOrEdit() {
        // If the box pack exists but is not installed in WhatsApp, it is added under the "box"
        // source. Otherwise the pack editor opens when both pack edit and show are disabled; if
        // either one is enabled, the gallery opens.
        StickerPack boxPack = PackBoxHelper.getBoxPack(getPresenter().isVisibleItem());//获取要检测的pack

        if (boxPack != null && !PackChecker.isPackInstalled(AppContext.getContext(), boxPack.getIdentifier())) {
            WaHelper.addStickerPackToWa(getHostActivity(), boxPack, "box");
        } else {
            if (!StickerConfig.flags.isPackEditEnabled() && !StickerConfig.flags.isShowEnabled()) {
                PackEditPageActivity.launch(getHostActivity(), "SDetail");
            } else {
                StickerGalleryActivity.start(getHostActivity());
            }
        }

        return Unit.INSTANCE;
    }

    private Unit onDownloadDismissed() {
        // Closing the dialog asks the presenter to hide its error state.
        getPresenter().hideError();
        return Unit.INSTANCE;
    }

    private Unit onDownloadDialogDismiss(Boolean success) {
        finishDownloadFlow(success);
        return Unit.INSTANCE;
    }

    /**
     * 下载失败进行重试
     */
    private Unit onDownloadRetry() {
        // A retry restarts the normal, non-HD flow through setExpanded(false), even after an HD
        // attempt.
        Analytics.logEvent(getHostActivity(), "StickerDetail", "Dlg", "Retry", "Download");
        getPresenter().setExpanded(false);
        return Unit.INSTANCE;
    }

    private void finishDownloadFlow(boolean showRestartDlg) {
        // Success is read before the reference is cleared, because it comes from the controller's
        // state. Only a successful download shows the floating helper. The presenter is always
        // notified. The download-record check runs only when the dialog's callback passed true.
        boolean success = downloadController != null && downloadController.getState() == SimulateController.SimulateState.SUCCESS;
        downloadController = null;

        if (success) {
            SFloatHelper.revealWithOption(getHostActivity(), true);
        }
        getPresenter().notifyChanged();
        if (showRestartDlg) {
            AppInnerNotifyHelper.checkAndRecordDownload(getChildFragmentManager());
        }
    }

    @Override
    public void onActionSelected(SimulateController.SimulateState newState) {
        ThreadUtils.post(new UiTask() {
            @Override
            public void execute() {
                if (downloadController == null) {
                    return;
                }

                // OOPS falls through, so it shows the oops view and then cancels. CONNECT also
                // falls through, so it connects and then resets as for PREPARE. SUCCESS uses the
                // same rule as onResume, and other states change nothing.
                switch (newState) {
                    case OOPS:
                        downloadController.showOops();
                        // fall through
                    case CANCEL:
                        downloadController.cancel();
                        break;
                    case FAIL:
                        downloadController.fail();
                        break;
                    case CONNECT:
                        downloadController.connect();
                        // fall through
                    case PREPARE:
                        downloadController.reset();
                        break;
                    case SUCCESS:
                        if (WaHelper.isWaEnabled(false)) {
                            downloadController.showSuccess(true);
                        } else {
                            downloadController.showSuccess(getPresenter().isDirty());
                        }
                        break;
                    default:
                        break;
                }
            }
        }, 0L, 0L);
    }

    private TitleBar.Action createMenuAction(final String templateId) {
        return new TitleBar.Action() {
            @Override
            @SuppressLint("RestrictedApi")
            public View createView() {
                FrameLayout itemLayout = new FrameLayout(requireContext());
                AppCompatImageView item = new AppCompatImageView(requireContext());
                item.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.sticker_detail_icon_more));
                item.setOnClickListener(view -> onMoreClick(templateId, view));

                itemLayout.addView(item);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) item.getLayoutParams();
                lp.setMarginEnd(IoUtils.dp(15));
                lp.setMarginStart(IoUtils.dp(10));
                item.setLayoutParams(lp);

                // The more icon is hidden when there is no template id, since each menu action
                // needs one.
                itemLayout.setVisibility(StringUtils.isEmptyText(templateId) ? View.GONE : View.VISIBLE);
                return itemLayout;
            }

            @Override
            public void setClickListener(View.OnClickListener clickListener) {
            }

            private void onMoreClick(String id, View view) {
                Analytics.logEventWithParams(getHostActivity(), "StickerList", Analytics.newParams().put("lang", String.valueOf(RemoteConfigLoader.getInstance().getContentLang())).build(), "Online", "Item", "Menu", "Click");
                // With the show feature on, a bottom sheet offers index 0, "Archive" while the
                // presenter reports busy and "Show" otherwise, which sets the opposite state, and
                // index 1, "Delete". Without it, a popup offers recall, which always archives. A
                // null selection does nothing.
                if (StickerConfig.flags.isShowEnabled()) {
                    ArrayList<String> list = new ArrayList<>();
                    boolean isOn = getPresenter().isBusy();
                    list.add(isOn ? "Archive" : "Show");
                    list.add("Delete");
                    BottomSheetSelectDialog.showSheet(getChildFragmentManager(), list, value -> {
                        if (value != null) {
                            if (value == 0) {
                                updateShowArchive(id, !isOn);
                            } else if (value == 1) {
                                showDeleteDialog(id);
                            }
                        }
                        return null;
                    });
                    Analytics.logEvent(getHostActivity(), "StickerDetail", "ArchiveDlg", "Show");
                } else {
                    final PopupMenu popupMenu = ClickUtils.createPopupMenu(requireContext(), view, R.menu.the_show_item);
                    if (popupMenu == null) {
                        return;
                    }

                    popupMenu.show();
                    popupMenu.setOnMenuItemClickListener(item -> {
                        if (item.getItemId() == R.id.action_recall) {
                            updateShowArchive(id, false);
                        }
                        return true;
                    });
                }
            }
        };
    }

    private void updateShowArchive(String templateId, boolean allowSearch) {
        ThreadUtils.runDelayed(new BackgroundTask() {
            @Override
            public void run() {
                String eventId = allowSearch ? "show" : "archive";
                Analytics.logEvent(getContext(), "StickerList", "Online", eventId);

                // The API call runs on a background task. A null result counts as failure. On
                // success the local copy and the archive flag are updated, and a snackbar is shown
                // on the main thread. For example, allowSearch true logs "show" and sets the
                // sticker's allow-search value to 1.
                OnlineSticker oss = StickerApi.setStickerAllowSearch(templateId, allowSearch);
                if (oss != null) {
                    oss.setAllowSearch(allowSearch ? 1 : 0);
                    getPresenter().addSticker(oss);

                    StickerHelper.setArchived(templateId, allowSearch);
                    Analytics.logEvent(getContext(), "StickerList", "Online", eventId, "Success");
                    ThreadUtils.runOnMain(() -> showArchiveSuccess(allowSearch));
                } else {
                    Analytics.logEvent(getContext(), "StickerList", "Online", eventId, "Fail");
                    ThreadUtils.runOnMain(() -> showArchiveFail(allowSearch));
                }
            }

            private void showArchiveSuccess(boolean allowSearch) {
                SnackBarUtils
                        .confirm(getHostActivity())
                        .withMessage(getString(allowSearch ? R.string.show_success : R.string.archive_success))
                        .show();
            }

            private void showArchiveFail(boolean allowSearch) {
                SnackBarUtils
                        .alert(getHostActivity())
                        .withMessage(getString(allowSearch ? R.string.show_fail : R.string.archive_fail))
                        .show();
            }
        }, 0L);
    }

    private void showDeleteDialog(final String templateId) {
        AlertDialogBuilder alertDialog = new AlertDialogBuilder(requireContext());
        alertDialog.setTitleText(getString(R.string.warning_tip));
        alertDialog.setMessage("Delete this sticker?");
        alertDialog.setPositiveButton(view -> onDeleteConfirmed(alertDialog, templateId, view));
        alertDialog.setNegativeButton(view -> onDeleteCancelled(alertDialog, view));
        alertDialog.show();

        Analytics.logEvent(getContext(), "StickerDetail", "Online", "DeleteDlg", "Show");
    }

    private void onDeleteConfirmed(AlertDialogBuilder dlg, String templateId, View view) {
        dlg.dismiss();

        Analytics.logEvent(getContext(), "StickerDetail", "Online", "Delete");
        StickerApi.deleteSticker(templateId, new HttpCallback() {
            @Override
            public void onSuccess(Result result) {
                Analytics.logEvent(getContext(), "StickerDetail", "Online", "Delete", "Success");

                // After a delete, the id is also reported locally, so removeReportedStickers keeps
                // it out of later lists. The local show file "<id>.webp" is removed as well.
                LocalStickerHelper.reportStickers(templateId);
                LocalStickerHelper.deleteMyShowSticker(templateId + ".webp");
                ThreadUtils.runOnMain(this::showDeleteSuccess);
            }

            @Override
            public void onFailure(Result result) {
                Analytics.logEvent(getContext(), "StickerDetail", "Online", "Delete", "Fail");
                ThreadUtils.runOnMain(this::showDeleteFailed);
            }

            private void showDeleteSuccess() {
                ToastUtils.showShortRes(AppContext.getContext(), R.string.delete_success);
                // The host activity closes after a successful delete only when the activity check
                // returns false.
                if (!ClickUtils.isActivityAlive(getContext())) {
                    requireActivity().finish();
                }
            }

            private void showDeleteFailed() {
                ToastUtils.showShortRes(AppContext.getContext(), R.string.delete_fail);
            }
        });
    }

    private void onDeleteCancelled(AlertDialogBuilder dlg, View view) {
        Analytics.logEvent(getContext(), "StickerDetail", "Online", "DeleteDlg", "Cancel");
        dlg.dismiss();
    }

    private void onPackClick(View view) {
        if (ClickUtils.isFastClick(view)) {
            return;
        }

        Analytics.logEvent(AppContext.getContext(), "StickerDetail", "Pack", "Click");
        // The view's tag holds the OnlineStickerPack that onPacksLoaded stored. It stays null
        // until packs arrive.
        ContentOpener.openPackObject(getActivity(), view.getTag(), "top_belong");
    }

    final void updateTagBar(List<String> tags) {
        // No tag bar in HD preview mode. The child fragment is created once and then rebound with
        // new tags. An empty or null tag list hides the container but is still passed on.
        if (PreviewHelper.isFeatureOn()) {
            return;
        }

        FrameLayout container = headerView.findViewById(R.id.tag_bar_container);
        container.setVisibility(CollectionUtils.isEmptyOrNull(tags) ? View.GONE : View.VISIBLE);
        if (tagBarFragment == null) {
            tagBarFragment = StickerTagBarFragment.newInstance(tags);
            getChildFragmentManager().beginTransaction().replace(R.id.tag_bar_container, tagBarFragment).commit();
        } else {
            tagBarFragment.bindTags(tags);
        }
    }

    /**
     * 点击DownloadBtn:
     */
    private void onDownloadClick(View view) {
        if (ClickUtils.isFastClick(view)) {
            return;
        }

        // The label is INVISIBLE while a download runs, as set in onDownloadStart, so this also
        // blocks a second click until the buttons reset.
        if (!downloadText.isShown()) {
            return;
        }

        if (getPresenter().isChecked()) {
            Analytics.logEvent(AppContext.getContext(), "Noti", "Sticker", "Detail", "Dld");
        }
        //显示广告
        if (showRewardAdIfNeeded(false)) {
            // The ad has taken over; adLoadListener calls setExpanded(false) later, so the code
            // below is skipped for this click.
            return;
        }

        if (WaHelper.isWaEnabled(false)) {
            Analytics.logEventWithParams(getHostActivity(), "StickerDetail", new EventParams().add("Download"), "Download", "Click");
        } else {
            Analytics.logEventWithParams(getHostActivity(), "StickerDetail", new EventParams().add("AddWA"), "Download", "Click");
        }
        NotificationTools.resetDownloadOperateTimes();
        getPresenter().setExpanded(false);
        //增加统计行为
        int count = KeyValueStore.getInstance().getStoredCount("sticker_download_click_count");
        // An extra event with the count is logged only when the stored click count equals 1.
        if (count == 1) {
            Analytics.logEventWithParams(getHostActivity(), "StickerDetail", Analytics.newParams().put("lang", String.valueOf(RemoteConfigLoader.getInstance().getContentLang())).build(), "Download", "Click", String.valueOf(count));
        }
    }

    final void downloadStickerFile(final String templateId, final String imageUrl) {
        ThreadUtils.runDelayed(new BackgroundTask() {
            @Override
            public void run() {
                // On a background task the sticker is fetched, then watermarked; a null result
                // from either step stops the chain and leaves downloadedFile unchanged. The
                // watermarked file becomes the one handed to current and later dialogs.
                File tempFile = StickerFileManager.loadStickerFile(templateId, imageUrl);
                if (tempFile == null) {
                    return;
                }

                File packageFile = StickerFileManager.watermarkSticker(tempFile, templateId);
                if (packageFile == null) {
                    return;
                }

                downloadedFile = packageFile;
                notifyDownloadReady();
            }
        }, 0L);
    }

    private void notifyDownloadReady() {
        ThreadUtils.post(new UiTask() {
            @Override
            public void execute() {
                // The file reaches the open dialog, if there is one. A dialog created later gets
                // it from startDownload instead.
                if (downloadController != null && downloadedFile != null) {
                    downloadController.showFile(downloadedFile);
                }
            }
        }, 0L, 0L);
    }

    private void onShareClick(View view) {
        if (ClickUtils.isFastClick(view)) {
            return;
        }

        // Every share button, normal and HD, ends up here; sharing starts through
        // presenter.refresh().
        getPresenter().refresh();

        Analytics.logEvent(getHostActivity(), "StickerDetail", "Share", "Click");
    }

    private void onWaTipClose(View view) {
        Analytics.logEvent(getContext(), "StickerDetail", "WA", "Tip", "Click");
        StickerPrefs.disableLocalTip();
        waStickerTip.setVisibility(View.GONE);
    }

    /**
     * 点击高清下载按钮
     */
    private void onHdDownloadClick(View view) {
        if (ClickUtils.isFastClick(view)) {
            return;
        }

        if (getPresenter().isChecked()) {
            Analytics.logEvent(AppContext.getContext(), "Noti", "Sticker", "Detail", "Dld");
        }
        //显示广告
        if (showRewardAdIfNeeded(true)) {
            return;
        }

        if (WaHelper.isWaEnabled(false)) {
            Analytics.logEventWithParams(getHostActivity(), "StickerDetail", new EventParams().add("Download_HD"), "Download", "Click");
        } else {
            Analytics.logEventWithParams(getHostActivity(), "StickerDetail", new EventParams().add("AddWA_HD"), "Download", "Click");
        }

        // Marks the HD button so onDownloadStart shows the HD spinners for this click.
        hdDownloadBtn.setTag("clicked");
        getPresenter().setExpanded(true);
    }

    final void resetOperationButtons() {
        // Restores the starting layout: meme buttons shown, share buttons hidden, download label
        // visible. The download button is animated back in if it is not already shown.
        memeBtnContainer.setVisibility(View.VISIBLE);
        shareBtn.setVisibility(View.GONE);
        hdMemeBtn.setVisibility(View.VISIBLE);
        hdShareBtn.setVisibility(View.GONE);
        downloadText.setVisibility(View.VISIBLE);
        shareBtn1.setVisibility(View.GONE);
        showDownloadButton();
    }

    final void showDownloadButton() {
        // Returns early when the button is already shown, so the shrink animation never plays
        // twice over the same layout.
        if (downloadBtn.isShown()) {
            return;
        }

        downloadBtn.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        animator.addUpdateListener(this::onShareShrinkUpdate);
        animator.setDuration(500L);
        animator.start();
    }

    /**
     * 操作区域动画：普通模式收起下载按钮，高清模式滑出分享区域
     */
    final void toggleOperationPanel() {
        // Normal mode runs only while the download button is shown. Over 500 ms the share
        // container widens until the download button disappears. HD mode slides the HD share row
        // up into place over 500 ms.
        if (operateLayout.isShown()) {
            if (!downloadBtn.isShown()) {
                return;
            }

            downloadingIndicator.smoothToHide();
            ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
            animator.addUpdateListener(this::onShareExpandUpdate);
            animator.setDuration(500L);
            animator.start();
        } else {
            hdShareContainer.setVisibility(View.VISIBLE);
            ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
            animator.addUpdateListener(this::onHdShareSlideUpdate);
            animator.setDuration(500L);
            animator.start();
        }
    }

    private void onShareExpandUpdate(ValueAnimator animator) {
        // Animators keep firing after the fragment is detached, and getResources would throw then,
        // so every update checks isAdded first.
        if (!isAdded()) {
            return;
        }

        float value = (Float) animator.getAnimatedValue();
        View parent = (View) shareBtnContainer.getParent();
        int collapsedWidth = getResources().getDimensionPixelSize(R.dimen.common_50);
        int fullWidth = parent.getWidth() - getResources().getDimensionPixelSize(R.dimen.common_6);
        ViewGroup.LayoutParams containerParams = shareBtnContainer.getLayoutParams();
        float collapsed = collapsedWidth;
        // The container grows from the collapsed width to the parent width minus common_6. For
        // example, with a 1000 px parent, 150 px collapsed and 18 px inset: at v = 0.5 it is (982
        // - 150) * 0.5 + 150 = 566 px, and the share button is 75 px. At v = 1 the download button
        // is hidden.
        containerParams.width = (int) ((fullWidth - collapsedWidth) * value + collapsed);
        shareBtnContainer.requestLayout();
        int margin = getResources().getDimensionPixelSize(R.dimen.common_15);
        ViewGroup.MarginLayoutParams shareParams = (ViewGroup.MarginLayoutParams) shareBtn1.getLayoutParams();
        shareParams.width = (int) (collapsed * value);
        MarginLayoutParamsCompat.setMarginStart(shareParams, (int) (margin * value));
        shareBtn1.setLayoutParams(shareParams);
        if (value < 1.0F) {
            return;
        }

        downloadBtn.setVisibility(View.GONE);
    }

    private void onHdShareSlideUpdate(ValueAnimator animator) {
        if (!isAdded()) {
            return;
        }

        // The top margin goes from common_50 down to 0. For example, with a 150 px offset, v = 0.4
        // gives 90 px.
        float value = (Float) animator.getAnimatedValue();
        int offset = getResources().getDimensionPixelSize(R.dimen.common_50);
        ((ViewGroup.MarginLayoutParams) hdShareContainer.getLayoutParams()).topMargin = (int) (offset * (1.0F - value));
        hdShareContainer.requestLayout();
    }

    private void onShareShrinkUpdate(ValueAnimator animator) {
        if (!isAdded()) {
            return;
        }

        float value = (Float) animator.getAnimatedValue();
        View parent = (View) shareBtnContainer.getParent();
        int collapsedWidth = getResources().getDimensionPixelSize(R.dimen.common_50);
        int fullWidth = parent.getWidth() - getResources().getDimensionPixelSize(R.dimen.common_6);
        // The reverse of onShareExpandUpdate: the container shrinks from the full width to the
        // collapsed width, while the share button and its start margin shrink to 0. The download
        // button was already made visible by the caller.
        shareBtnContainer.getLayoutParams().width = (int) (fullWidth - (fullWidth - collapsedWidth) * value);
        shareBtnContainer.requestLayout();
        int margin = getResources().getDimensionPixelSize(R.dimen.common_15);
        ViewGroup.MarginLayoutParams shareParams = (ViewGroup.MarginLayoutParams) shareBtn1.getLayoutParams();
        shareParams.width = (int) (collapsedWidth * (1.0F - value));
        MarginLayoutParamsCompat.setMarginStart(shareParams, (int) (margin * (1.0F - value)));
        shareBtn1.setLayoutParams(shareParams);
    }

    private void applyDownloadBackgrounds() {
        // Only a style value of 1 replaces the backgrounds; otherwise the backgrounds from the
        // layout stay.
        if (hdEnabled) {
            downloadBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.sticker_detail_bg_add_btn_normal));
            hdDownloadBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.sticker_detail_bg_add_btn_normal));
            hdTemplateDownloadBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.sticker_detail_bg_add_btn_normal));
        }
    }

    private void updateCollectionIcon(Boolean isAdd) {
        // The collect animation plays only when the observed value is true, the sticker is marked
        // downloaded and the layout is visible. Any other combination shows the plain heart and
        // hides the animation view. Nothing happens when no online sticker is loaded.
        if (!skipHdCheck && getOnlineSticker() != null) {
            if (StickerHelper.isStickerDownloaded(getOnlineSticker().getId()) && ViewKt.isVisible(collectionLayout) && isAdd) {
                PreviewHelper.playCollectAnimation(this, collectionIcon, collectionView);
            } else {
                collectionView.setBackgroundResource(R.drawable.icon_heart);
                collectionIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新标题栏
     */
    final void updateTitleBar(String templateId, String id) {
        Logger.log("StickerDetailFrag", "short Id" + id + " sticker id:" + templateId);
        if (getContext() == null || getActivity() == null) {
            return;
        }

        // Create an action for the title bar
        TitleBar.Action action;
        // When presenter.isEnabled() is false, the title bar shows a plain menu icon that opens
        // the pack report dialog. When it is true, it shows the more menu for show, archive and
        // delete.
        if (!getPresenter().isEnabled()) {
            action = new TitleBar.IconAction(requireContext(), R.drawable.menu_icon_new);
            action.setClickListener(this::onMoreMenuClick);
        } else {
            action = createMenuAction(templateId);
        }

        // create a new title bar config
        CustomTitleBar titleBar = requireActivity().findViewById(R.id.title_bar);
        TitleBar.TitleBarConfig.TitleBarConfigBuilder builder = new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .setBackgroundColor(getResources().getColor(R.color.titlebar_bg)) // sticker title bg
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .setBackListener(this::onBackClick)
                .setRightAction(action)
                .setBackIcon(R.drawable.thin_back)//go back icon
                .setShowBack(true);
        titleBar.setConfig(builder.build());

        // "Show" is used only for ids starting with "sticker_show" while the show feature is
        // enabled; every other case uses the stickers string.
        titleBar.setTitle(StringUtils.startsWithText(templateId, "sticker_show") && StickerConfig.flags.isShowEnabled() ? "Show" : getString(R.string.main_stickers));
    }

    private void onMoreMenuClick(View view) {
        showPackReportDialog();
    }

    /**
     * 显示举报
     */
    void showPackReportDialog() {
        // No report dialog while presenter.isExpanded() returns true.
        if (getPresenter().isExpanded()) {
            return;
        }

        final Pair<String, String> pair = getPresenter().getLabels();
        Analytics.logEventWithParams(getContext(), "StickerDetail", Analytics.newParams().put("lang", String.valueOf(RemoteConfigLoader.getInstance().getContentLang())).build(), "Report", "Show");

        AlertDialogBuilder alertDialog = new AlertDialogBuilder(getHostActivity());
        alertDialog.setTitleText(getString(R.string.warning_tip));
        alertDialog.setMessage(getString(R.string.report_pack_tip));
        alertDialog.setCancelable(false);
        alertDialog.setNegativeButton(view -> cancelReportDialog(alertDialog, view));
        alertDialog.setPositiveButton(view -> submitReport(alertDialog, pair, view));
        alertDialog.show();
    }

    private static void cancelReportDialog(AlertDialogBuilder dialog, View view) {
        dialog.dismiss();
    }

    private void submitReport(AlertDialogBuilder dialog, Pair<String, String> pair, View view) {
        dialog.dismiss();
        if (pair == null) {
            return;
        }

        // Both label values are reported, so either id is filtered out of later lists by
        // removeReportedStickers. A null pair only closes the dialog.
        LocalStickerHelper.reportStickers(pair.first);
        LocalStickerHelper.reportStickers(pair.second);
        Analytics.logEventWithParams(getContext(), "StickerDetail", Analytics.newParams().put("lang", String.valueOf(RemoteConfigLoader.getInstance().getContentLang())).build(), "Report", "Submit");
    }

    private void openLocalFile(final Uri uri) {
        ThreadUtils.runDelayed(new BackgroundTask() {
            @Override
            public void run() {
                // The URI is copied to a file on a background task; a null file stops the open.
                File file = SafHelper.cacheStickerFile(uri);
                if (file == null) {
                    return;
                }

                // open the local file in viewer
                ContentOpener.openStickerPreloaded(getActivity(), file.getAbsolutePath(), null, uri.toString(), false, "local_list", null);
            }
        }, 0L);
    }

    private void showReportDialog(final StickerItem reportItem) {
        ThreadUtils.post(new UiTask() {
            @Override
            public void execute() {
                Analytics.logEventWithParams(getContext(), "StickerDetail", Analytics.newParams().put("lang", String.valueOf(RemoteConfigLoader.getInstance().getContentLang())).build(), "List", "Report", "Show");
                AlertDialogBuilder alertDialog = new AlertDialogBuilder(getHostActivity());
                alertDialog.setTitleText(getString(R.string.warning_tip));
                alertDialog.setMessage(getString(R.string.report_pack_tip));
                alertDialog.setCancelable(false);
                alertDialog.setNegativeButton(view -> cancelReport(alertDialog, view));
                alertDialog.setPositiveButton(view -> confirmReport(alertDialog, reportItem, view));
                alertDialog.show();
            }

            private void cancelReport(AlertDialogBuilder dlg, View view) {
                dlg.dismiss();
                Analytics.logEventWithParams(getContext(), "StickerDetail", Analytics.newParams().put("lang", String.valueOf(RemoteConfigLoader.getInstance().getContentLang())).build(), "List", "Report", "Cancel");
            }

            private void confirmReport(AlertDialogBuilder dlg, StickerItem item, View view) {
                dlg.dismiss();
                // The item is reported locally and removed from the adapter at once, so it
                // disappears without a reload.
                LocalStickerHelper.reportStickers(item.getId());
                stickerAdapter.removeItem(item);
                Analytics.logEventWithParams(getContext(), "StickerDetail", Analytics.newParams().put("lang", String.valueOf(RemoteConfigLoader.getInstance().getContentLang())).build(), "List", "Report", "Submit");
            }
        }, 0L, 0L);
    }

    private void showReportDocDialog(final Uri uri) {
        ThreadUtils.post(new UiTask() {
            @Override
            public void execute() {
                Analytics.logEventWithParams(getContext(), "StickerDetail", Analytics.newParams().put("lang", String.valueOf(RemoteConfigLoader.getInstance().getContentLang())).build(), "List", "Report", "Show");
                AlertDialogBuilder alertDialog = new AlertDialogBuilder(getHostActivity());
                alertDialog.setTitleText(getString(R.string.warning_tip));
                alertDialog.setMessage(getString(R.string.report_pack_tip));
                alertDialog.setCancelable(false);
                alertDialog.setNegativeButton(which -> cancelReport(alertDialog, which));
                alertDialog.setPositiveButton(which -> confirmReport(alertDialog, uri, which));
                alertDialog.show();
            }

            private void cancelReport(AlertDialogBuilder dlg, View view) {
                dlg.dismiss();
            }

            private void confirmReport(AlertDialogBuilder dlg, Uri uri, View view) {
                dlg.dismiss();
                LocalStickerHelper.reportStickers(uri.toString());
                // The loop runs over a copy, because removeItem changes the adapter's list.
                // Document items whose URI string matches are all removed, so duplicates go too.
                List<FeedItem> items = new ArrayList<FeedItem>(stickerAdapter.getItems());
                for (FeedItem item : items) {
                    if (item instanceof DocumentStickerItem && StringUtils.textEquals(uri.toString(), ((DocumentStickerItem) item).getUri().toString())) {
                        stickerAdapter.removeItem(item);
                    }
                }
                Analytics.logEventWithParams(getContext(), "StickerDetail", Analytics.newParams().put("lang", String.valueOf(RemoteConfigLoader.getInstance().getContentLang())).build(), "List", "Report", "Submit");
            }
        }, 0L, 0L);
    }

    private String getPortal() {
        // The portal is "tenoro" for virtual stickers and an empty string when the presenter holds
        // no online sticker. Otherwise it is the sticker's classification.
        if (isVirtualSticker) {
            return "tenoro";
        }
        if (getOnlineSticker() == null) {
            return "";
        }
        return getOnlineSticker().getClassification();
    }

    /**
     * Only StickerDetailPresenter exposes the sticker; any other presenter gives null, which
     * callers must check.
     */
    @Nullable
    private OnlineSticker getOnlineSticker() {
        // get the base presenter
        StickerPackController presenter = getPresenter();
        // check if use the standard sticker presenter
        if (presenter instanceof StickerDetailPresenter) {
            // get the selected sticker from the presenter
            return ((StickerDetailPresenter) presenter).getSticker();
        }
        return null;
    }

    /**
     * 更新连接banner
     */
    private void updateConnectVisibility() {
        // Once the WhatsApp connection is saved, the banner stays hidden. Otherwise it is shown
        // with the document-access connect callback.
        if (StickerPrefs.isWaConnectEnabled()) {
            connectBanner.setVisibility(View.GONE);
        } else {
            connectBanner.setVisibility(View.VISIBLE);
            connectBanner.setOnConnect(StickerDetailFragment.this::requestConnectPermission);
        }
    }

    private static void onPreviewClick(View view) {
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        Analytics.logEvent(AppContext.getContext(), "StickerDetail", "Preview", "Click");
    }

    private void initOperationViews() {
        //初始化收藏管理套件
        operationContainer = headerView.findViewById(R.id.operation_container);
        thumbupIcon = headerView.findViewById(R.id.thumbup_iv);
        thumbupNumTv = headerView.findViewById(R.id.thumbup_num_tv);
        favorIcon = headerView.findViewById(R.id.favor_iv);
        favorNumTv = headerView.findViewById(R.id.favor_num_tv);
        thumbupExpand = headerView.findViewById(R.id.thumbup_expand);
        favorExpand = headerView.findViewById(R.id.favor_expand);
        headerView.findViewById(R.id.favor_iv);
        userContainer = headerView.findViewById(R.id.user_container);
        thumbupShadow = headerView.findViewById(R.id.thumbup_shadow);
        favorShadow = headerView.findViewById(R.id.favor_shadow);

        previewImage = headerView.findViewById(R.id.sticker_preview);
        authorText = headerView.findViewById(R.id.author);
        authorText.setVisibility(View.INVISIBLE);
        timeText = headerView.findViewById(androidx.media.R.id.time);
        // Width and height are both set to the screen width, so the preview is square at the full
        // width of the screen.
        ViewGroup.LayoutParams previewImageParams = previewImage.getLayoutParams();
        previewImageParams.width = IoUtils.getScreenWidth(getHostActivity());
        previewImageParams.height = IoUtils.getScreenWidth(getHostActivity());//尺寸设置成正方形
        previewImage.setOnClickListener(view -> {
            onPreviewClick(view);
        });

        headerLoading = headerView.findViewById(R.id.header_loading);
        headerLoading.setIndicatorColor(getResources().getColor(R.color.colorAccent));
        headerLoading.show();

        operateLayout = headerView.findViewById(R.id.operate_layout);
        // 初始化贴纸添加按钮
        downloadBtn = (View) headerView.findViewById(R.id.download_btn);
        // downloadBtn is also the view that toggleOperationPanel and showDownloadButton hide and
        // show.
        downloadBtn.setOnClickListener(view -> onDownloadClick(view));

        FrameLayout previewLayout = headerView.findViewById(R.id.preview_container);
        if (!StickerConfig.flags.isShowEnabled()) {//关闭show功能时去掉边距
            ((RelativeLayout.LayoutParams) previewLayout.getLayoutParams()).setMargins(0, 0, 0, 0);
        }
        downloadText = (TextView) headerView.findViewById(R.id.download_txt);
        downloadingIndicator = (AVLoadingIndicatorView) headerView.findViewById(R.id.downloading);
        downloadingIndicator.hide();

        downloadText.setText(R.string.add_to_whatsapp);

        // 初始化分享按钮
        shareBtnContainer = headerView.findViewById(R.id.share_btn_container);

        shareBtn = headerView.findViewById(R.id.share_btn);
        shareBtn1 = headerView.findViewById(R.id.share_btn_1);
        shareBtn.setOnClickListener(view -> {
            onShareClick(view);
        });
        shareBtn1.setOnClickListener(view -> {
            onShareClick(view);
        });

        // 高清操作区域
        hdOperateLayout = (View) headerView.findViewById(R.id.hd_operate_layout);
        hdDownloadBtn = headerView.findViewById(R.id.hd_download_btn);
        hdDownloadText = headerView.findViewById(R.id.hd_download_txt);
        hdDownloadingIndicator = (AVLoadingIndicatorView) headerView.findViewById(R.id.hd_downloading);
        hdTemplateDownloadingIndicator = (AVLoadingIndicatorView) headerView.findViewById(R.id.hd_template_downloading);
        hdTemplateContainer = headerView.findViewById(R.id.hd_template_container);
        hdTemplateDownloadText = headerView.findViewById(R.id.hd_template_download_txt);
        hdTemplateDownloadBtn = headerView.findViewById(R.id.hd_template_download_btn);
        hdDownloadingIndicator.hide();
        hdTemplateDownloadingIndicator.hide();

        // The HD and HD-template buttons share one handler. Both set the "clicked" tag on
        // hdDownloadBtn, which onDownloadStart reads.
        hdDownloadBtn.setOnClickListener(this::onHdDownloadClick);
        hdTemplateDownloadBtn.setOnClickListener(this::onHdDownloadClick);
        hdShareContainer = hdOperateLayout.findViewById(R.id.hd_share_container);
        View hdBtnRight = headerView.findViewById(R.id.hd_right_share_btn);
        hdShareBtn = headerView.findViewById(R.id.hd_share_btn);
        hdShareBtn1 = headerView.findViewById(R.id.hd_share_btn_1);
        hdShareBtn.setOnClickListener(view -> {
            onShareClick(view);
        });
        hdShareBtn1.setOnClickListener(view -> {
            onShareClick(view);
        });
        hdBtnRight.setOnClickListener(view -> {
            onShareClick(view);
        });

        // 初始化wa tip
        waStickerTip = headerView.findViewById(R.id.wa_sticker_tip);
        headerView.findViewById(R.id.tip_close).setOnClickListener(view -> {
            onWaTipClose(view);
        });

        connectBanner = headerView.findViewById(R.id.connect_banner);
        //初始化梗模块
        View memeBtn = headerView.findViewById(R.id.meme_btn);
        memeBtnContainer = headerView.findViewById(R.id.meme_btn_container);
        hdMemeBtn = headerView.findViewById(R.id.hd_meme_btn);
        View memeTemplateBtn = headerView.findViewById(R.id.meme_template_btn);

        memeBtn.setOnClickListener(view -> onMemeClick(view));
        hdMemeBtn.setOnClickListener(view -> onMemeClick(view));
        memeTemplateBtn.setOnClickListener(view -> onMemeClick(view));//模板梗icon
        //初始化show区域
        showContainer = headerView.findViewById(R.id.show_container);
        thumbupBtn = headerView.findViewById(R.id.thumbup_btn);
        thumbupBtn = headerView.findViewById(R.id.thumbup_btn);
        favorBtn = headerView.findViewById(R.id.favor_btn);
        thumbupBtn = headerView.findViewById(R.id.thumbup_btn);
        favorNumText = headerView.findViewById(R.id.favor_num);
        thumbupNumText = headerView.findViewById(R.id.thumbup_num);
        dateText = headerView.findViewById(R.id.date);

        getMoreStickerView = headerView.findViewById(R.id.get_more_sticker_style_a);
        getMoreImage = headerView.findViewById(R.id.get_more_sticker_iv_style_a);
        getMoreDescText = headerView.findViewById(R.id.get_more_sticker_desc_style_a);
        getMoreStickerView.setOnClickListener(view -> {
            onPackClick(view);
        });
        // Runs last, because it needs connectBanner, waStickerTip and stickerAdapter, all set just
        // above or in initViews. The presenter is then asked to refresh its state and show its
        // empty view.
        updateConnectBanner();
        getPresenter().refreshState();
        getPresenter().showEmpty();
    }

    @Override
    public void onPacksLoaded(List<OnlineStickerPack> packs) {
        ThreadUtils.post(new UiTask() {
            @Override
            public void execute() {
                Logger.log("StickerDetailFrag", "notifyTopBelongPacks : " + packs.size());
                // The pack area is updated only when the activity check returns false and the
                // fragment is attached. An empty or null pack list changes nothing. Only the first
                // pack is used.
                if (!ClickUtils.isActivityAlive(getActivity()) && isAdded()) {
                    if (CollectionUtils.isEmptyOrNull(packs)) {
                        return;
                    }
                    Logger.log("StickerDetailFrag", "notifyTo pBelongPacks start");
                    OnlineStickerPack pack = packs.get(0);
                    String tray = null;
                    // The pack's tray image is preferred. Without one, the first sticker's
                    // thumbnail is used if it is not empty, so tray can stay null.
                    if (!TextUtils.isEmpty(pack.getTrayImageFile())) {
                        tray = pack.getTrayImageFile();
                    } else if (pack.getStickers() != null) {
                        OnlineStickerPack.Sticker sticker = pack.getStickers().get(0);//获取第一张贴纸
                        if (!TextUtils.isEmpty(sticker.getThumbnail())) {
                            tray = sticker.getThumbnail();
                        }
                    }

                    if (RemoteSwitch.STICKER_DETAIL_TOPBELONG_STYLE.isOff()) {
                        getMoreDescText.setText(getString(R.string.sticker_detail_see_more_count, pack.getStickers().size()));//添加数量文案
                        ImageLoader.loadUrl(getMoreImage, tray);
                        getMoreStickerView.setTag(pack);
                        if (getMoreStickerView.getVisibility() != View.VISIBLE) {
                            getMoreStickerView.setVisibility(View.VISIBLE);//文案等图设置好再显示出来
                            getMoreStickerView.setAlpha(.3f);
                            ObjectAnimator animator = ObjectAnimator.ofFloat(getMoreStickerView, "alpha", 0.3f, 1f);
                            animator.setInterpolator(new AccelerateDecelerateInterpolator());
                            animator.setDuration(600L);
                            // The first reveal pulses the alpha: with repeat count 4 in REVERSE
                            // mode, five 600 ms passes run (0.3 to 1, back, and so on), 3000 ms in
                            // all, ending at 1. Later calls with the view already visible only
                            // update text, image and tag.
                            animator.setRepeatCount(4);
                            animator.setRepeatMode(ValueAnimator.REVERSE);
                            animator.start();
                            Analytics.logEvent(AppContext.getContext(), "StickerDetail", "Pack", "Show");
                        }
                    } else {
                        getMoreStickerView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }, 0L, 0L);
    }

    @Override
    public void resetDownloadButtons() {
        ThreadUtils.post(new UiTask() {
            @Override
            public void execute() {
                // Puts both operate layouts back in their idle state: the HD button is enabled and
                // untagged, all spinners are hidden, and both labels are visible again.
                hdDownloadBtn.setEnabled(true);
                hdDownloadBtn.setTag(null);
                hdDownloadText.setVisibility(View.VISIBLE);
                hdDownloadingIndicator.smoothToHide();
                hdTemplateDownloadingIndicator.smoothToHide();
                downloadingIndicator.smoothToHide();
                downloadText.setVisibility(View.VISIBLE);
            }
        }, 0L, 0L);
    }


}
