/*
 * Shows one sticker's detail screen: a header with a large preview, a download button, an
 * operation bar, an optional connect banner and an ad slot, above a two-column staggered grid of
 * related stickers. A StickerDetailPresenter drives the screen through the StickerPackListener
 * callbacks, and almost every callback re-posts its work to the UI thread through
 * ThreadUtils.runOnUi. A download click may first show an interstitial ad and then calls
 * presenter.setExpanded. The presenter answers with onDownloadStarted, which opens a
 * SimulateController dialog, and EventBus TabEvents and later callbacks then update that dialog.
 * The mutable fields stickerId, shortId, downloadedFile and downloadFlow are shared between the UI
 * thread, background tasks and the nested static tasks. onViewCreated must build the list and
 * header before any presenter callback touches those views.
 */
package app.sticker.detail;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import adinfo.AdInfoFactory;
import adhelper.NativeAdRenderer;
import admanager.AdManager;
import ads.request.AdInfo;
import ads.request.AdWrapper;
import analytics.Analytics;
import analytics.EventParams;
import api.StickerApi;
import app.ads.NoopAdListener;
import app.base.StickerConfig;
import app.blocklist.AdCounter;
import app.blocklist.FeatureGate;
import app.blocklist.LocalStickerHelper;
import app.blocklist.PackBoxHelper;
import app.blocklist.PackChecker;
import app.blocklist.SFloatHelper;
import app.blocklist.SimulateController;
import app.blocklist.WaHelper;
import app.collection.CollectionManager;
import app.config.RemoteConfigLoader;
import core.AppContext;
import app.convert.StickerConverter;
import app.analytics.FeedAdHelper;
import app.feeditem.FeedItem;
import app.navigation.ContentOpener;
import app.notification.NotificationTools;
import analytics.AppInnerNotifyHelper;
import reward.RewardDialog;
import app.store.ActivityLauncher;
import app.sticker.WaStickerManager2;
import app.sticker.contract.StickerDetailPresenter;
import app.sticker.contract.StickerPackController;
import app.sticker.contract.StickerPackListener;
import app.sticker.item.DocStickerItem;
import base.OnlineStickerItem;
import items.PresetStickerItem;
import items.StickerItem;
import app.sticker.saf.WaStickerDocHelper;
import app.sticker.viewholder.StickerAdapter;
import app.sticker2.StickerFileManager;
import app.sticker2.StickerHelper;
import app.sticker2.StickerPrefs;
import app.ui.ClickUtils;
import app.ui.CollectionUtils2;
import app.ui.SafHelper;
import app.ui.StringUtils;
import app.ui.ToastUtils;
import bus.EventBus;
import bus.EventSubscriber;
import bus.TabEvent;
import dialog.ActivityUtils;
import dialog.AlertDialogBuilder;
import logging.Logger2;
import mvp.base.PresenterFragment;
import kotlin.Unit;
import storage.KeyValueStore;
import app.task.Task2;
import task.Task3;
import titlebar.TitleBar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.common.utils.IoUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.calrolin.uikit.widget.SnackBarUtils;
import com.style.personal.R;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.moudle.detail.DownloadDialog;
import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog;
import com.bratelio.sticker.moudle.maker.anim.StickerGalleryActivity;
import com.bratelio.sticker.moudle.maker.pack.connect.PackEditPageActivity;
import com.bratelio.sticker.moudle.stickers.detail.StickerOperationBarView;
import com.bratelio.sticker.moudle.stickers.detail.search.StickerDetailSearchCombineActivity;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.pojo.VirtualSticker;
import com.bratelio.sticker.pojo.WASticker;
import com.bratelio.sticker.widgets.ConnectWABanner;
import com.bratelio.sticker.widgets.CustomTitleBar;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StickerDetailFragment extends PresenterFragment<StickerPackController> implements StickerPackListener {

    /**
     * Package-private, like the other unmarked view fields below, so the nested static
     * StickerInfoTask and StickerImageLoadTask can reach it directly.
     */
    RecyclerView stickerList;
    private View headerView;
    /**
     * Holds the long-lived TabEvent subscription made in onViewCreated, which lasts until
     * onDestroy.
     */
    private subscription.EventSubscriptions onlineEventDisposables;
    /**
     * Holds the download TabEvent subscription, which is recreated in each onResume and disposed
     * in each onPause, so it only delivers while the fragment is resumed.
     */
    private subscription.EventSubscriptions downloadEventDisposables;
    private StickerAdapter<StickerItem> adapter;
    private ViewGroup adContainer;
    private FrameLayout adPlaceholder;
    private View waStickerTip;
    /**
     * While this indicator is visible, itemClickListener ignores taps on grid items.
     */
    private AVLoadingIndicatorView downloadingIndicator;

    /**
     * Drawn by StickerInfoTask through a Fresco controller; the preview click only logs an event.
     */
    SimpleDraweeView previewImage;
    AVLoadingIndicatorView headerLoading;
    View operateLayout;
    View downloadButton;
    TextView downloadText;
    private FrameLayout bookmarkContainer;

    private ConnectWABanner connectBanner;
    StickerOperationBarView operationBar;
    /**
     * Passed to the download dialog as its title each time startDownloadFlow opens one.
     */
    private String downloadSource;
    /**
     * Set to true after onAdDetached shows the pdr1 interstitial.
     */
    private boolean adShown = false;
    /**
     * Filled by StickerInfoTask and onErrorShown (stickerId) and by StickerInfoTask and
     * onPackRemoved (shortId); startDownloadFlow copies both into a new dialog as hint and
     * subtitle.
     */
    String stickerId = null;
    String shortId = null;
    /**
     * Null whenever no download dialog is active, so every callback that touches it checks for
     * null first; onDownloadEnd clears it when the dialog toggles closed.
     */
    SimulateController downloadFlow;
    /**
     * Written on a background thread by downloadStickerFile and read on the UI thread by
     * onFileReady and startDownloadFlow, so a dialog opened before or after the file is ready
     * still gets it.
     */
    private File downloadedFile = null;
    /**
     * True when the arguments carry a VirtualSticker; it forces the edit button visible and makes
     * getStickerClassification return "tenoro".
     */
    boolean isVirtual = false;
    /**
     * The isHD flag of the most recent download click, kept so sessionListener can start the same
     * download after the interstitial reaches state 9.
     */
    private boolean downloadRequested = false;

    private boolean initialized = false;

    // bookmark header data
    private MutableLiveData<Boolean> collectedLiveData = new MutableLiveData<>();
    /**
     * Both LiveData fields receive postValue calls from tap handlers and bindOperationBar, and are
     * observed with the view lifecycle owner in onViewCreated, which forwards each value to the
     * operation bar.
     */
    private MutableLiveData<Boolean> favoredLiveData = new MutableLiveData<>();

    /**
     * Registered only in showDownloadAdIfNeeded when an interstitial is shown. It unregisters
     * itself on the first event with state 9 and only then asks the presenter to start the
     * download, so the download waits for the ad; onDestroy also removes it in case that state
     * never arrives.
     */
    private final NoopAdListener sessionListener = new NoopAdListener() {
        @Override
        public void onAdEvent(AdWrapper ad, int state, Map<String, Object> extras) {
            if (state == 9) {
                AdManager.getInstance().removeListener(StickerDetailFragment.this.sessionListener);
                getPresenter().setExpanded(downloadRequested);
            }
        }
    };

    /**
     * A one-shot action run after the document-access activity returns; onConnectExperience sets
     * it and runPendingAction clears it after running it.
     */
    private Runnable pendingAction = null;

    /**
     * Receives the two actions of local document sticker items: the open action raises the report
     * dialog for that uri, and the download action caches the file and opens its preview.
     */
    private final StickerAdapter.UriListener fileListener = new StickerAdapter.UriListener() {
        @Override
        public void onOpenUri(Uri uri) {
            reportDocSticker(uri);
        }

        @Override
        public void onDownloadUri(Uri uri) {
            openDocSticker(uri);
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The document helper gets runPendingAction as its callback, which is how a pending
        // connect check resumes after the system picker returns.
        WaStickerDocHelper.instance.onActivityResult(requestCode, resultCode, data, this::runPendingAction);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_detail_style_1, container, false);
    }

    @Override
    public void onDestroy() {
        // Removing the ad listener here keeps a late ad event from calling getPresenter after the
        // fragment is gone.
        disposeEventSubscriptions();
        AdManager.getInstance().removeListener(sessionListener);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Counts the visit as a download or a non-download by asking whether the presenter is
        // refreshing when the view is torn down, then broadcasts TabEvent 640000 to other
        // subscribers.
        if (getPresenter().isRefreshing()) {
            AppInnerNotifyHelper.incrementDownloadCount();
        } else {
            AppInnerNotifyHelper.incrementNoDownloadCount();
        }
        EventBus.getDefault().post(new TabEvent(640000, ""));
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter is null until onViewCreated has run setupRecycler.
        if (adapter != null) {
            adapter.pauseAds();
        }
        // The matching subscribeDownloadEvents call is in onResume, so code-1000 dismiss events
        // are ignored while the fragment is paused.
        disposeDownloadSubscriptions();
    }

    @Override
    public void onDownloadStarted() {
        // Any earlier dialog reference is dropped before startDownloadFlow runs. If the simulate
        // switch is off, startDownloadFlow returns early and downloadFlow stays null, so the reset
        // is skipped. The button only switches to the spinner when the header's operate area is on
        // screen.
        ThreadUtils.runOnUi(new Task3() {
            @Override
            public void execute() {
                if (downloadFlow != null) {
                    downloadFlow = null;
                }
                startDownloadFlow();
                if (downloadFlow != null) {
                    downloadFlow.reset();
                }
                if (operateLayout.isShown()) {
                    downloadingIndicator.smoothToShow();
                    downloadText.setVisibility(View.INVISIBLE);
                }
            }
        }, 0L, 0L);
    }

    @Override
    public void showLoading(final long code, final String msg) {
        ThreadUtils.runOnUi(new Task3() {
            @Override
            public void execute() {
                // Shows a modal loader with a 5000 ms limit; when it elapses, hideLoading runs and
                // any exception it throws is swallowed.
                ActivityUtils.showLoading(getHostActivity(), msg, false, 5 * 1000L, () -> {
                    try {
                        hideLoading();
                    } catch (Exception e) {

                    }
                });
            }
        }, 0L, 0L);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.resumeAds();
        }
        // Each resume clears the presenter's loading flag and reattaches the download event
        // subscription before the screen refreshes.
        getPresenter().setLoading(false);
        subscribeDownloadEvents();
        // While a download dialog is showing, the presenter and the grid are left alone so the
        // dialog isn't disturbed. Otherwise the presenter is notified and reported or
        // already-downloaded stickers are pruned from the grid.
        if (downloadFlow != null && downloadFlow.isShowing()) {
            // if ongoing downloading, skip update.
        } else {
            getPresenter().notifyChanged();
            if (!adShown) {
                adShown = false;
            }
            refreshStickerList();
        }

        // A finished but still-open dialog has its success button refreshed on return, for example
        // after the user came back from adding a pack. Download-only mode always passes true;
        // otherwise the presenter's isDirty result is passed.
        if (downloadFlow != null && downloadFlow.isShowing()
                && downloadFlow.getState() == SimulateController.SimulateState.SUCCESS) {
            // if downloading completed and the flow not closed, update add to whatsapp button.
            if (WaHelper.isDownloadOnly(Boolean.FALSE)) {
                downloadFlow.showSuccess(true);
            } else {
                downloadFlow.showSuccess(getPresenter().isDirty());
            }
        }
    }

    /**
     * Prunes the list that adapter.getItems returns in place and then forces a full rebind; with
     * no adapter or an empty list it does nothing.
     */
    private void refreshStickerList() {
        if (adapter != null && !CollectionUtils2.isEmptyOrNull(adapter.getItems())) {
            removeHiddenItems(adapter.getItems());
            removeDownloadedItems(adapter.getItems());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public StickerPackController createPresenter() {
        return new StickerDetailPresenter(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setupRecycler also binds the header and calls presenter.loadLocalStickers and showEmpty,
        // so those run before the sticker path, source and template id are read from the arguments
        // below.
        if (view instanceof ViewGroup) {
            setupRecycler((ViewGroup) view);
        }

        final BaseBundle arguments = getArguments();
        if (arguments != null) {
            // A VirtualSticker argument is handed to the presenter first, and isVirtual is set
            // before any StickerInfoTask runs, which reads that flag.
            if (arguments.get("virtualSticker") instanceof VirtualSticker) {
                VirtualSticker virtualSticker = (VirtualSticker) arguments.get("virtualSticker");
                getPresenter().addVirtual(virtualSticker);
                isVirtual = true;
            }
            getPresenter().setStickerPath(arguments.getString("sticker"));
            getPresenter().setSource(arguments.getString("source"));
            getPresenter().setTemplateId(arguments.getString("templateId"));
        }
        // Subscribes to status and upload TabEvents, then preloads the sac1 interstitial so a
        // later download click can show it.
        subscribeEvents();
        registerAdSlot();

        // Observing with the view lifecycle means values posted after onDestroyView are not
        // delivered to a detached operation bar.
        collectedLiveData.observe(getViewLifecycleOwner(), this::onCollectedChanged);
        favoredLiveData.observe(getViewLifecycleOwner(), this::onFavoredChanged);
    }

    /**
     * Builds a two-column vertical staggered grid. The header layout is inflated and given to the
     * adapter as its footer view, and the ad container and placeholder are looked up inside that
     * header. The bookmark container is looked up on the fragment root, where the collection
     * dialog anchors.
     */
    private void setupRecycler(ViewGroup parent) {
        stickerList = (RecyclerView) parent.findViewById(R.id.detail_sticker_list);
        SafeStaggeredGridLayoutManager layoutManager = new SafeStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        stickerList.setLayoutManager(layoutManager);

        headerView = getLayoutInflater().inflate(R.layout.sticker_detail_header_style_1, stickerList, false);
        adContainer = (ViewGroup) headerView.findViewById(R.id.adView);
        adPlaceholder = (FrameLayout) headerView.findViewById(R.id.ad_placeholder);
        bookmarkContainer = (FrameLayout) parent.findViewById(R.id.bookmark_success_container);

        adapter = new StickerAdapter<>(getLayoutInflater(), itemClickListener);
        adapter.setFooterView(headerView);
        adapter.setUriListener(fileListener);
        // Footer button 3 only logs a Show event; button 1 opens the store page and logs a Click.
        // A retry asks the presenter to show its empty state again.
        adapter.setLoadMoreListener(new BaseViewHolder.LoadMoreListener() {
            @Override
            public void onAction(int button) {
                if (button == 3) {
                    Analytics.logParams(getActivity(), "Footer", Analytics.pair("portal", "StickerDetail"), "GP", "Show");
                } else if (button == 1) {
                    ActivityLauncher.openStore(getHostActivity(), ActivityLauncher.getStoreUrl(), true);
                    Analytics.logParams(getActivity(), "Footer", Analytics.pair("portal", "StickerDetail"), "GP", "Click");
                }
            }

            @Override
            public void onRetry() {
                Logger2.d("StickerDetailFrag", "onLoadMore");
                getPresenter().showEmpty();
            }
        });
        adapter.removeItemSilently(1);
        // The common_15 dimension in pixels is given to the decoration along with the column count
        // of 2.
        int gapPx = ClickUtils.getDimen(R.dimen.common_15);
        stickerList.addItemDecoration(new BottomSpacingDecoration(gapPx, 2));
        stickerList.setAdapter(adapter);

        View appbarDivider = parent.findViewById(R.id.appbar_divider);
        // The app-bar divider is visible only in show mode and hidden in every other mode.
        if (StickerConfig.defaultType.isShowMode()) {
            appbarDivider.setVisibility(View.VISIBLE);
        }else {
            appbarDivider.setVisibility(View.GONE);
        }
        bindHeaderViews();
    }


    /**
     * Permission errors are only logged; the banner stays as it was.
     */
    private static void onPermissionError(Throwable throwable) throws Exception {
        Logger2.e("StickerDetailFrag", throwable);
    }

    private void refreshConnectStatus() {
        checkLocalFiles();
    }

    /**
     * Starts document-folder authorization and stores refreshConnectStatus as the pending action,
     * so the folder is scanned once onActivityResult reports back. It returns Unit because the
     * banner takes a Kotlin function.
     */
    private Unit onConnectExperience() {
        WaStickerDocHelper.instance.startAuth(this, true, null);
        Analytics.log(getContext(), "StickerDetail", "Connect", "EXP", "Click");
        pendingAction = this::refreshConnectStatus;
        return Unit.INSTANCE;
    }

    /**
     * Static because it needs no fragment state; fast repeat taps are dropped before the event is
     * logged.
     */
    private static void onPreviewClick(View view) {
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        Analytics.log(AppContext.get(), "StickerDetail", "Preview", "Click");
    }

    /**
     * Persists the dismissal through StickerPrefs.disableLocalTip, then hides the tip.
     */
    private void onWaTipClose(View view) {
        Analytics.log(getContext(), "StickerDetail", "WA", "Tip", "Click");
        StickerPrefs.disableLocalTip();
        waStickerTip.setVisibility(View.GONE);
    }

    /**
     * Logs the tap with the sticker's classification as its portal, then calls presenter.reset.
     */
    private Unit onEditTap() {
        Analytics.logParams(
                getHostActivity(),
                "StickerDetail",
                Analytics.paramsFor(getActivity()).put(
                        "portal",
                        getStickerClassification()).build(),
                "Edit",
                "Click");
        getPresenter().reset();
        return Unit.INSTANCE;
    }

    /**
     * The collection dialog reports its outcome here; posting the success flag updates the collect
     * button through onCollectedChanged.
     */
    private Unit onCollectedResult(Boolean success, List data) {
        collectedLiveData.postValue(success);
        return Unit.INSTANCE;
    }

    /**
     * Opens the save-to-collection dialog anchored in bookmarkContainer. The argument 2147483646
     * is the same value bindOperationBar passes to hasSticker, so the dialog and the button's
     * activated state look at the same collection.
     */
    private Unit onSaveToTap(OnlineSticker sticker) {
        Analytics.log(getContext(), "StickerDetail", "SaveTo", "Click");
        CollectionManager.getInstance().showStickerDialog(
                getChildFragmentManager(),
                bookmarkContainer,
                1,
                StickerConverter.convert(sticker),
                2147483646,
                this::onCollectedResult);
        return Unit.INSTANCE;
    }

    /**
     * Toggles the bookmark under collection argument 1: an existing entry leads to
     * queryCollections and an inactive button, and a missing one is created with a success toast.
     * The new state is posted right away, without waiting for the collection manager's result.
     */
    private Unit onFavorTap(OnlineSticker sticker) {
        if (CollectionManager.getInstance().hasSticker(sticker.getId(), 1)) {
            Analytics.log(getContext(), "StickerDetail", "unBookmark", "Click");
            CollectionManager.getInstance().queryCollections(sticker.getId(), null, 1);
            favoredLiveData.postValue(false);
        } else {
            Analytics.log(getContext(), "StickerDetail", "Bookmark", "Click");
            CollectionManager.getInstance().createCollectionWithSticker(
                    null,
                    1,
                    StickerConverter.convert(sticker));
            favoredLiveData.postValue(true);
            ToastUtils.showShortRes(AppContext.get(), R.string.collection_success);
        }
        return Unit.INSTANCE;
    }

    /**
     * A tap on the connect banner only requests the storage permission; everything else happens in
     * onStoragePermissionGranted.
     */
    private Unit onConnectBannerTap() {
        requestStoragePermission();
        return Unit.INSTANCE;
    }

    /**
     * When FeatureGate allows connecting, it shows scan progress on the banner and then calls
     * onConnectClick after 800 ms.
     */
    private void onStoragePermissionGranted(Boolean granted) throws Exception {
        if (!FeatureGate.isConnectEnabled()) {
            return;
        }
        if (connectBanner != null) {
            connectBanner.showScanProgress();
        }
        ThreadUtils.postDelayed(this::onConnectClick, 800L);
    }

    /**
     * Runs the stored action at most once per result and clears it; with nothing stored it is a
     * no-op.
     */
    private Unit runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
        return Unit.INSTANCE;
    }

    /**
     * Both observers guard against a null bar, since it is only bound in bindHeaderViews.
     */
    private void onCollectedChanged(Boolean collected) {
        if (operationBar != null) {
            operationBar.setCollectionActivated(collected);
        }
    }

    private void onFavoredChanged(Boolean favored) {
        if (operationBar != null) {
            operationBar.setFavorActivated(favored);
        }
    }

    /**
     * Drops a different silent adapter item depending on whether the grid is still empty when the
     * presenter reports a selected pack.
     */
    @Override
    public void onPackSelected(final String source) {
        ThreadUtils.runOnUi(new Task3() {
            @Override
            public void execute() {
                if (adapter.isEmpty()) {
                    adapter.removeItemSilently(0);
                } else {
                    adapter.removeItemSilently(3);
                }
            }
        }, 0L, 0L);
    }

    /**
     * Empty ids are ignored. A non-empty one is stored and pushed straight into an open download
     * dialog as its subtitle.
     */
    @Override
    public void onPackRemoved(final String shortId) {
        ThreadUtils.runOnUi(new Task3() {
            @Override
            public void execute() {
                if (StringUtils.isEmpty(shortId)) {
                    return;
                }

                StickerDetailFragment.this.shortId = shortId;
                if (downloadFlow != null) {
                    downloadFlow.setSubtitle(StickerDetailFragment.this.shortId);
                }
            }
        }, 0L, 0L);
    }

    /**
     * Example: for a virtual sticker this returns "tenoro"; for a non-virtual one with no loaded
     * online sticker it returns "".
     */
    private String getStickerClassification() {
        return isVirtual ? "tenoro" : getOnlineSticker() == null ? "" : getOnlineSticker().getClassification();
    }

    /**
     * Only StickerDetailPresenter exposes a sticker, so any other presenter type makes this return
     * null.
     */
    @Nullable
    private OnlineSticker getOnlineSticker() {
        if (getPresenter() instanceof StickerDetailPresenter) {
            final StickerDetailPresenter presenter = (StickerDetailPresenter) getPresenter();
            return presenter.getSticker();
        }
        return null;
    }

    /**
     * The header spinner starts visible and is hidden by StickerImageLoadTask once the preview
     * image is set. The download spinner starts hidden, with the default add label. The connect
     * banner is then decided and the presenter starts loading local stickers and its empty state.
     */
    private void bindHeaderViews() {
        headerView.findViewById(R.id.favor_iv);
        previewImage = (SimpleDraweeView) headerView.findViewById(R.id.sticker_preview);
        previewImage.setOnClickListener(StickerDetailFragment::onPreviewClick);
        headerLoading = (AVLoadingIndicatorView) headerView.findViewById(R.id.header_loading);
        headerLoading.setIndicatorColor(getResources().getColor(R.color.colorAccent));
        headerLoading.show();
        operateLayout = headerView.findViewById(R.id.operate_layout);
        downloadButton = headerView.findViewById(R.id.download_btn);
        downloadText = (TextView) headerView.findViewById(R.id.download_txt);
        downloadingIndicator = (AVLoadingIndicatorView) headerView.findViewById(R.id.downloading);
        downloadingIndicator.hide();
        downloadText.setText(R.string.add_to_whatsapp);

        waStickerTip = headerView.findViewById(R.id.wa_sticker_tip);
        headerView.findViewById(R.id.tip_close).setOnClickListener(this::onWaTipClose);
        connectBanner = (ConnectWABanner) headerView.findViewById(R.id.connect_banner);
        operationBar = (StickerOperationBarView) headerView.findViewById(R.id.operation_bar);

        updateConnectBanner();

        getPresenter().loadLocalStickers();
        getPresenter().showEmpty();
    }

    /**
     * Called when the presenter allows download and, for virtual stickers, from StickerInfoTask.
     * Collected and favored states are read from CollectionManager and posted to the LiveData, and
     * also set directly on the bar so it is right before the posted values arrive. Without an
     * online sticker, the collect and favor buttons are hidden.
     */
    final void bindOperationBar() {
        final View operateBar = operationBar;
        if (operateBar == null) {
            return;
        }
        operateBar.setVisibility(View.VISIBLE);

        final OnlineSticker sticker = getOnlineSticker();
        operationBar.setOnEditTap(this::onEditTap);
        if (sticker != null) {
            boolean collected = CollectionManager.getInstance()
                    .hasSticker(sticker.getId(), 2147483646);
            collectedLiveData.postValue(collected);
            boolean favored = CollectionManager.getInstance()
                    .hasSticker(sticker.getId(), 1);
            favoredLiveData.postValue(favored);
            operationBar.setCollectionActivated(collected);
            operationBar.setFavorActivated(favored);

            operationBar.setOnCollectionTap(() -> onSaveToTap(sticker));
            operationBar.setOnFavorTap(() -> onFavorTap(sticker));
        } else {
            operationBar.binding.collectionButton.setVisibility(View.GONE);
            operationBar.binding.favorButton.setVisibility(View.GONE);
        }

    }

    /**
     * When derivative downloads are limited by remote config, the banner depends only on the
     * stored connect pref. Otherwise it is hidden if local stickers are enabled, if the WA sticker
     * feature is off, or if fewer than 10 new stickers exist. For example, a count of 9 hides it,
     * and a count of 10 with the other checks passing shows it, hides the tip and wires the
     * permission request.
     */
    private void updateConnectBanner() {
        adapter.removeItemSilently(2);
        if (RemoteConfigLoader.getInstance().isAppDerivativeDownloadLimited()) {
            showConnectBannerIfNeeded();
        } else {
            connectBanner.setVisibility(View.VISIBLE);
            adapter.removeItemSilently(2);
            if (StickerPrefs.isLocalEnabled() || !RemoteConfigLoader.getInstance().isWaStickerEnabled()
                    || WaStickerManager2.getNewStickerCount() < 10) {
                connectBanner.setVisibility(View.GONE);
                return;
            }
            waStickerTip.setVisibility(View.GONE);
            Analytics.log(getContext(), "StickerDetail", "Connect", "Show");
            connectBanner.setOnConnect(this::onConnectBannerTap);
        }
    }

    /**
     * Only finishes the host activity when it isn't already finishing.
     */
    private void onBackClick(View view) {
        if (!ClickUtils.isFinishing(getActivity())) {
            getActivity().finish();
        }
    }

    /**
     * Hides the banner, persists the local-sticker preference and reloads local stickers through
     * the presenter.
     */
    private void onConnectClick() {
        Analytics.log(getContext(), "StickerDetail", "Connect", "Click");
        connectBanner.setVisibility(View.GONE);
        adapter.removeItemSilently(2);
        StickerPrefs.enableLocal();
        getPresenter().loadLocalStickers();
    }

    /**
     * Supplies the download dialog's text from the presenter's share link each time the dialog
     * asks for it.
     */
    private String getStickerSource() {
        return getPresenter().getShareLink();
    }

    /**
     * Used as the title bar's right action only while the presenter reports not enabled; it opens
     * the report dialog.
     */
    private void onMoreMenu(View anchor) {
        showReportDialog();
    }

    private Unit onFlowAction() {
        getPresenter().hideError();
        return Unit.INSTANCE;
    }

    /**
     * Passing false asks only for a cached ad, so a preload starts only when nothing is cached for
     * sac1.
     */
    private void registerAdSlot() {
        // preload the ad when none is cached yet.
        AdInfo adInfo = AdInfoFactory.create("sac1");
        AdWrapper wrapper = AdManager.getInstance().getAd(adInfo, false);
        if (wrapper == null) {
            AdManager.getInstance().preload(adInfo);
        }
    }

    /**
     * Stores isHD before anything else so sessionListener can replay it. For an HD download with
     * rewards allowed and the feature not enabled for the user, a stored count of zero or more
     * returns false without an ad. Otherwise AdCounter decides; if a sac1 ad is available, it
     * registers sessionListener, shows the interstitial, records the impression and returns true
     * so the caller defers the download. A false result means the caller starts the download
     * itself.
     */
    final boolean showDownloadAdIfNeeded(boolean isHD) {
        this.downloadRequested = isHD;
        if (isHD && RemoteConfigLoader.getInstance().isRewardAllowed()
                && !UserCenter.getInstance().isFeatureEnabled()) {
            final KeyValueStore store = KeyValueStore.getInstance();
            int cnt = store.getInt("hd_sticker_download_count");
            if (cnt >= 0) {
                return false;
            }
        }
        if (AdCounter.getStickerDownload().shouldShowAd(true)) {
            final AdInfo adInfo = AdInfoFactory.create("sac1");
            final AdWrapper adItem = AdManager.getInstance().getAd(adInfo, true);
            if (adItem != null) {
                AdManager.getInstance().addListener(adInfo, sessionListener);
                NativeAdRenderer.showInterstitial(getHostActivity(), adItem, "sac1");
                AdCounter.getStickerDownload().markShowAd();
                return true;
            }

        }
        return false;
    }

    /**
     * Upload results from TabEvent 400011 arrive here. They are ignored once the fragment is
     * finishing or detached or has no dialog, and they only toggle the dialog's enabled state
     * while it is showing.
     */
    private void onApiUploadStatus(boolean success) {
        ThreadUtils.runOnUi(new Task3() {
            @Override
            public void execute() {
                if (ClickUtils.isFinishing(getActivity())
                        || getView() == null
                        || !isAdded()
                        || downloadFlow == null) {
                    return;
                }

                Logger2.d("StickerDetailFrag", "onApiUploadStatus: " + success);
                if (downloadFlow.isShowing()) {
                    downloadFlow.setEnabled(success);
                }
            }
        }, 0L, 0L);
    }

    /**
     * An already-enabled connect pref hides the banner; otherwise the banner's tap starts the
     * document-access flow instead of the permission request.
     */
    private void showConnectBannerIfNeeded() {
        if (StickerPrefs.isWaConnectEnabled()) {
            connectBanner.setVisibility(View.GONE);
        } else {
            connectBanner.setVisibility(View.VISIBLE);
            connectBanner.setOnConnect(this::onConnectExperience);
        }
    }

    /**
     * Queries the WA document uris off the main thread; a null or empty list counts as nothing
     * found.
     */
    private void checkLocalFiles() {
        ThreadUtils.runInBackground(new Task2() {
            @Override
            public void run() {
                List<Uri> list = SafHelper.getWhatsAppUris();
                onLocalFilesChecked(list != null && !list.isEmpty());
            }
        }, 0L);
    }

    /**
     * A successful scan persists the connected state and hides the banner; a failed one shows the
     * banner's scan button so the user can try again.
     */
    private void onLocalFilesChecked(boolean found) {
        ThreadUtils.runOnUi(new Task3() {
            @Override
            public void execute() {
                if (found) {
                    StickerPrefs.enableWaConnect();
                    connectBanner.setVisibility(View.GONE);
                    Analytics.log(getContext(), "StickerDetail", "Connect", "EXP", "Success");
                } else {
                    connectBanner.showScanButton();
                }
            }
        }, 0L, 0L);
    }

    /**
     * Does nothing unless the simulate switch's first value is true. Otherwise it hides the
     * presenter's empty state, then opens a new dialog with toggle, retry, success and close
     * callbacks, the current downloaded file (possibly still null), and the title, subtitle and
     * hint held in fields. It is shown in the child fragment manager.
     */
    private void startDownloadFlow() {
        if (!AdInfoFactory.getSimulateSwitch().first) {
            return;
        }

        getPresenter().hideEmpty();
        downloadFlow = new SimulateController();
        downloadFlow.start(requireActivity(), DownloadDialog.DownloadType.STICKER, SimulateDownloadDialog.Type.STICKER);
        downloadFlow.setToggleCallback(this::onDownloadFlow);
        downloadFlow.setRetryCallback(this::onDownloadRetry);
        downloadFlow.setSuccessCallback(this::onAddToWhatsApp);
        downloadFlow.showFile(this.downloadedFile);

        downloadFlow.setTitle(downloadSource);
        downloadFlow.setSubtitle(shortId);
        downloadFlow.setHint(stickerId);
        downloadFlow.show(getChildFragmentManager());
        downloadFlow.setTextProvider(this::getStickerSource);
        downloadFlow.setCloseCallback(this::onFlowAction);
        Analytics.log(getHostActivity(), "StickerDetail", "Dlg", "Show", "Download");
    }


    /**
     * Adapter that lets the dialog's Kotlin toggle callback reach onDownloadEnd.
     */
    private Unit onDownloadFlow(final Boolean action) {
        onDownloadEnd(action);
        return Unit.INSTANCE;
    }

    /**
     * The success check must read the dialog state before the reference is cleared; clearing it
     * makes later status callbacks no-ops. The floating helper is revealed only after a successful
     * download, and a confirmed download is recorded for in-app notifications.
     */
    private void onDownloadEnd(boolean isDownloadConfirmed) {
        final boolean success = downloadFlow != null
                && downloadFlow.getState() == SimulateController.SimulateState.SUCCESS;
        downloadFlow = null;
        if (success) {
            SFloatHelper.revealWithOption(getHostActivity(), true);
        }
        // when status change update download list
        getPresenter().notifyChanged();

        if (isDownloadConfirmed) {
            AppInnerNotifyHelper.checkAndRecordDownload(getChildFragmentManager());
        }
    }

    /**
     * Logs the retry and calls presenter.setExpanded with false.
     */
    private Unit onDownloadRetry() {
        Analytics.log(getHostActivity(), "StickerDetail", "Dlg", "Retry", "Download");
        getPresenter().setExpanded(false);
        return Unit.INSTANCE;
    }

    /**
     * If the presenter's box pack exists and isn't yet added, the pack is added with source "box".
     * Otherwise gallery and show modes open the sticker gallery, and any other mode opens the pack
     * editor.
     */
    private Unit onAddToWhatsApp() {
        StickerPack pack = PackBoxHelper.getBoxPack(getPresenter().isVisibleItem());
        if (pack != null && !PackChecker.isPackAdded(AppContext.get(), pack.getIdentifier())) {
            WaHelper.addPack(getHostActivity(), pack, "box");
        } else {
            if (StickerConfig.defaultType.isGalleryMode()
                    || StickerConfig.defaultType.isShowMode()) {
                StickerGalleryActivity.start(getHostActivity());
            } else {
                PackEditPageActivity.launch(getHostActivity(), "SDetail");
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Copies the document to a cache file on a background thread; a null file stops silently. The
     * preview then gets both the file path and the original uri string, with "local_list" as its
     * source.
     */
    private void openDocSticker(Uri uri) {
        ThreadUtils.runInBackground(new Task2() {
            @Override
            public void run() {
                File file = SafHelper.cacheStickerFile(uri);
                if (file == null) {
                    return;
                }
                ContentOpener.openStickerPreloaded(getActivity(), file.getAbsolutePath(), null, uri.toString(), false,
                        "local_list", null);
            }
        }, 0L);
    }

    /**
     * Needs both a dialog and a file: a file finished before the dialog opens is passed along by
     * startDownloadFlow instead.
     */
    private void onFileReady() {
        ThreadUtils.runOnUi(new Task3() {
            @Override
            public void execute() {
                if (downloadFlow == null || downloadedFile == null) {
                    return;
                }
                downloadFlow.showFile(downloadedFile);
            }
        }, 0L, 0L);
    }

    /**
     * Runs the visibility API call in the background. A non-null reply gets allowSearch set to 1
     * or 0, is pushed to the presenter and recorded as archived or shown, and a success snackbar
     * is posted to the main thread. A null reply logs a failure and posts a failure snackbar.
     */
    private void setStickerVisibility(String stickerId, final boolean show) {
        ThreadUtils.runInBackground(new Task2() {
            @Override
            public void run() {
                final String act = show ? "show" : "archive";
                Analytics.log(getContext(), "StickerList", "Online", act);
                final OnlineSticker sticker = StickerApi.setStickerAllowSearch(stickerId, show);
                if (sticker != null) {
                    sticker.setAllowSearch(show ? 1 : 0);
                    getPresenter().addSticker(sticker);
                    StickerHelper.setArchived(stickerId, show);
                    Analytics.log(getContext(), "StickerList", "Online", act, "Success");
                    ThreadUtils.post(() -> showSuccess(show));
                } else {
                    Analytics.log(getContext(), "StickerList", "Online", act, "Fail");
                    ThreadUtils.post(() -> showFailure(show));
                }
            }

            private void showSuccess(boolean show) {
                SnackBarUtils.confirm(getHostActivity())
                        .withMessage(getString(show ? R.string.show_success : R.string.archive_success)).show();

            }

            private void showFailure(boolean show) {
                SnackBarUtils.alert(getHostActivity())
                        .withMessage(getString(show ? R.string.show_fail : R.string.archive_fail)).show();
            }
        }, 0L);
    }

    /**
     * Maps TabEvent 500000 messages to dialog states: "Cancel", "Failed" and "Ok" only, matched
     * exactly; any other text is ignored. onActionSelected posts to the UI thread itself, so
     * calling it from this background task is allowed.
     */
    private void onStatusCode(String code) {
        ThreadUtils.runInBackground(new Task2() {
            @Override
            public void run() {
                switch (code) {
                    case "Cancel":
                        onActionSelected(SimulateController.SimulateState.CANCEL);
                        break;
                    case "Failed":
                        onActionSelected(SimulateController.SimulateState.FAIL);
                        break;
                    case "Ok":
                        onActionSelected(SimulateController.SimulateState.SUCCESS);
                        break;
                    default:
                        break;
                }
            }
        }, 0L);
    }

    /**
     * Arguments are passed to StickerInfoTask by position: userId lands in createTime, inOwnList
     * in isTemplate, isAd in isWhiteListed and editable in isHD. isTray and visibleTips are not
     * forwarded.
     */
    @Override
    public void onUploadRequested(
            Uri stickerUri,
            String userName,
            long userId,
            boolean isTray,
            boolean editable,
            boolean inOwnList,
            boolean isAd,
            List<String> visibleTips,
            String stickerId,
            String shortId) {
        ThreadUtils.runOnUi(new StickerInfoTask(this, stickerUri, userName, userId, inOwnList, isAd,
                shortId, stickerId, editable), 0L, 0L);
    }

    /**
     * In download-only mode the dialog's success button is simply enabled. Otherwise it is first
     * disabled and then enabled only when the presenter's box pack exists and is already added.
     * The button spinner is then updated and a Tap Show event logged.
     */
    @Override
    public void onFlagsChanged(final boolean success, final boolean isLoading) {
        ThreadUtils.runOnUi(new Task3() {
            @Override
            public void execute() {
                if (downloadFlow != null) {
                    if (WaHelper.isDownloadOnly(Boolean.FALSE)) {
                        downloadFlow.showSuccess(true);
                    } else {
                        downloadFlow.showSuccess(false);
                        StickerPack pack = PackBoxHelper.getBoxPack(getPresenter().isVisibleItem());
                        boolean capable = pack != null && PackChecker.isPackAdded(AppContext.get(), pack.getIdentifier());
                        downloadFlow.showSuccess(capable);
                    }
                }
                onLoadingChanged(isLoading);
                Analytics.logParams(getHostActivity(), "StickerDetail", Analytics.params()
                        .put("lang", String.valueOf(RemoteConfigLoader.getInstance().getContentLang())).build(), "Tap", "Show");
            }
        }, 0L, 0L);
    }

    /**
     * When not loading, the label is restored unconditionally; while loading, it is restored only
     * when the operate area is on screen. In both cases the spinner is only hidden while that area
     * is shown.
     */
    @Override
    public void onLoadingChanged(final boolean isLoading) {
        ThreadUtils.runOnUi(new Task3() {
            @Override
            public void execute() {
                if (isLoading) {
                    if (operateLayout.isShown()) {
                        downloadingIndicator.smoothToHide();
                        downloadText.setVisibility(View.VISIBLE);
                    }
                } else {
                    downloadText.setVisibility(View.VISIBLE);
                    if (operateLayout.isShown()) {
                        downloadingIndicator.smoothToHide();
                    }
                }
            }
        }, 0L, 0L);
    }

    public void onSwitchChanged(boolean enabled) {

    }

    /**
     * Example: success false with hasPack true gives add_to_whatsapp_hd with wa_icon; success true
     * with hasPack false gives add_to_download with download_start_icon. The screen is left
     * unchanged once the fragment is finishing or detached.
     */
    @Override
    public void onStateChanged(final boolean success, final boolean hasPack) {
        ThreadUtils.runOnUi(new Task3() {
            @Override
            public void execute() {
                if (ClickUtils.isFinishing(getActivity())
                        || getView() == null
                        || !isAdded()) {
                    return;
                }

                final boolean isHD = hasPack;
                final int textRes = isHD ? R.string.add_to_download_hd : R.string.add_to_download;
                final int downRes = isHD ? R.string.add_to_whatsapp_hd : R.string.add_to_whatsapp;
                downloadText.setText(success ? textRes : downRes);

                Drawable icon = success ? ContextCompat.getDrawable(AppContext.get(), R.drawable.download_start_icon) : ContextCompat.getDrawable(AppContext.get(), R.drawable.wa_icon);
                downloadText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            }
        }, 0L, 0L);
    }

    /**
     * Replaces any earlier banner, swaps the placeholder for the container and renders the ad into
     * a freshly inflated banner layout under slot sdb1.
     */
    @Override
    public void onAdAttached(final AdWrapper adItem) {
        ThreadUtils.runOnUi(new Task3() {
            @Override
            public void execute() {
                adContainer.removeAllViews();
                adContainer.setVisibility(View.VISIBLE);
                adPlaceholder.setVisibility(View.GONE);
                View view = View.inflate(getHostActivity(), R.layout.ads_banner_content, null);
                NativeAdRenderer.showBanner(getHostActivity(), adContainer, view, adItem, "sdb1");
            }
        }, 0L, 0L);
    }

    /**
     * Shows the ad as a pdr1 interstitial and sets adShown.
     */
    @Override
    public void onAdDetached(final AdWrapper adItem) {
        ThreadUtils.runOnUi(new Task3() {
            @Override
            public void execute() {
                NativeAdRenderer.showInterstitial(getHostActivity(), adItem, "pdr1");
                adShown = true;
            }
        }, 0L, 0L);
    }

    /**
     * The operation bar is bound only while the fragment is attached and the presenter reports
     * allowDownload true; the counts are only logged.
     */
    @Override
    public void onStickerProgress(final boolean allowDownload, final OnlineSticker sticker, final long favorCount, final long downloadCount, final long allowSearch) {
        ThreadUtils.runOnUi(new Task3() {
            @Override
            public void execute() {
                Logger2.d("StickerDetailFrag", "notifyOperationArea: " + "visible=" + allowDownload + "; thumbup num=" +
                        favorCount + "; favor num=" + downloadCount + "; createTime=" + allowSearch);
                if (ClickUtils.isFinishing(getActivity())
                        || !isAdded()) {
                    return;
                }

                if (!allowDownload) {
                    return;
                }

                bindOperationBar();
            }
        }, 0L, 0L);
    }

    /**
     * With clean set, every existing DocStickerItem is removed first, so an empty uri list with
     * clean true clears them all. One item is then appended per uri, followed by a full rebind.
     */
    @Override
    public void onImagesLoaded(final List<Uri> docStickers, final boolean clean) {
        ThreadUtils.runOnUi(new Task3() {
            @Override
            public void execute() {
                if (ClickUtils.isFinishing(getActivity())
                        || !isAdded()) {
                    return;
                }

                if (clean) {
                    List<FeedItem> toRemove = new ArrayList<>();
                    List<FeedItem> items = adapter.getItems();
                    for (FeedItem item : items) {
                        if (item instanceof DocStickerItem) {
                            toRemove.add(item);
                        }
                    }
                    adapter.removeItems(toRemove);
                }

                List<DocStickerItem> list = new ArrayList<>();
                for (Uri uri : docStickers) {
                    list.add(new DocStickerItem(uri));
                }
                Logger2.d("StickerDetailFrag", "notifyRecommendDocSticker: " + list.size());
                adapter.addAll(new ArrayList<>(list));
                adapter.notifyDataSetChanged();
            }
        }, 0L, 0L);
    }

    /**
     * Returns the download button to its idle look: spinner hidden and label visible.
     */
    @Override
    public void onCleared() {
        ThreadUtils.runOnUi(new Task3() {
            @Override
            public void execute() {
                downloadingIndicator.smoothToHide();
                downloadText.setVisibility(View.VISIBLE);
            }
        }, 0L, 0L);
    }


    /**
     * Only the first pack is inspected. When its tray image is empty and its sticker list isn't
     * null, the first sticker's thumbnail is read, so that list must hold at least one sticker.
     */
    @Override
    public void onPacksLoaded(final List<OnlineStickerPack> pBelongPacks) {
        ThreadUtils.runOnUi(new Task3() {
            @Override
            public void execute() {
                Logger2.d("StickerDetailFrag", "notifyTopBelongPacks : " + pBelongPacks.size());
                if (ClickUtils.isFinishing(getActivity())
                        || !isAdded()) {
                    return;
                }

                if (CollectionUtils2.isEmptyOrNull(pBelongPacks)) {
                    return;
                }

                Logger2.d("StickerDetailFrag", "notifyTo pBelongPacks start");
                OnlineStickerPack pack = pBelongPacks.get(0);
                if (!TextUtils.isEmpty(pack.getTrayImageFile())) {
                    pack.getTrayImageFile();
                } else if (pack.getStickers() != null) {
                    OnlineStickerPack.Sticker sticker = pack.getStickers().get(0);
                    if (!TextUtils.isEmpty(sticker.getThumbnail())) {
                        sticker.getThumbnail();
                    }
                }
            }
        }, 0L, 0L);
    }

    /**
     * When provided, clean removes preset items and a non-clean update removes online items. A
     * clean update inserts related-feed ads among the new stickers and appends them. A non-clean
     * one inserts at the top and adds feed ads only into an empty grid. Example: provided true and
     * clean false drops the old online stickers and puts the new ones first.
     */
    @Override
    public void onStickersUpdated(final List<StickerItem> stickers, final boolean clean, final boolean provided) {
        ThreadUtils.runOnUi(new Task3() {
            @Override
            public void execute() {
                if (ClickUtils.isFinishing(getActivity())
                        || !isAdded()) {
                    return;
                }

                if (provided) {
                    List<FeedItem> toRemove = new ArrayList<>();
                    List<FeedItem> items = adapter.getItems();
                    for (FeedItem item : items) {
                        if (item instanceof PresetStickerItem && clean) {
                            toRemove.add(item);
                        } else if (item instanceof OnlineStickerItem && !clean) {
                            toRemove.add(item);
                        }
                    }
                    adapter.removeItems(toRemove);
                }
                List<FeedItem> trays = new ArrayList<>(stickers);
                if (clean) {
                    FeedAdHelper.insertFeedAd("sticker_related", adapter.getItems(), trays, 2);
                    adapter.addAll(trays);
                } else {
                    if (adapter.isEmpty()) {
                        FeedAdHelper.insertFeedAd("sticker_related", adapter.getItems(), trays, 2);
                    }
                    adapter.addAllAt(0, trays);
                }
                adapter.removeItemSilently(4);
                adapter.notifyDataSetChanged();
            }
        }, 0L, 0L);
    }

    /**
     * Treated as a failed download: the button is reset, any open dialog is failed, and a toast is
     * shown only when enabled is true.
     */
    @Override
    public void onEnabledChanged(boolean enabled) {
        ThreadUtils.runOnUi(new Task3() {
            @Override
            public void execute() {
                onCleared();
                if (downloadFlow != null) {
                    downloadFlow.fail();
                }
                if (enabled) {
                    ToastUtils.showShortRes(getHostActivity(), R.string.download_failed);
                }
            }
        }, 0L, 0L);
    }

    @SuppressLint("CheckResult")
    private void requestStoragePermission() {
        // Only WRITE_EXTERNAL_STORAGE is requested; the result goes to onStoragePermissionGranted
        // and errors go to onPermissionError.
        new permission.PermissionRequest(getHostActivity())
                .addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(this::onStoragePermissionGranted, StickerDetailFragment::onPermissionError);
    }

    /**
     * Dismisses the report dialog and logs Cancel with the content language.
     */
    private void onReportCancel(final AlertDialogBuilder alertDialogBuilder,
                                final View view) {
        alertDialogBuilder.dismiss();
        Analytics.logParams(
                getContext(),
                "StickerDetail",
                Analytics.params()
                        .put("lang", String.valueOf(RemoteConfigLoader.getInstance()
                                .getContentLang())).build(),
                "List",
                "Report", "Cancel");
    }

    /**
     * Shows a non-cancelable warning. Confirming records the item's sticker id as reported,
     * removes the item from the grid and logs Submit; cancelling goes through onReportCancel.
     */
    private void reportSticker(StickerItem item) {
        ThreadUtils.runOnUi(new Task3() {
            private void onReportConfirm(AlertDialogBuilder dialog, StickerItem stickerItem, View view) {
                dialog.dismiss();
                LocalStickerHelper.reportStickers(stickerItem.getStickerId());
                adapter.removeItem(stickerItem);
                Analytics.logParams(
                        getContext(),
                        "StickerDetail",
                        Analytics.params()
                                .put("lang", String.valueOf(RemoteConfigLoader.getInstance().getContentLang())).build(),
                        "List",
                        "Report", "Submit");
            }

            @Override
            public void execute() {
                Analytics.logParams(
                        getContext(),
                        "StickerDetail",
                        Analytics.params()
                                .put("lang", String.valueOf(RemoteConfigLoader.getInstance().getContentLang())).build(),
                        "List",
                        "Report", "Show");
                AlertDialogBuilder dialog = new AlertDialogBuilder(getHostActivity());
                dialog.setTitleText(getString(R.string.warning_tip));
                dialog.setMessage(getString(R.string.report_pack_tip));
                dialog.setCancelable(false);
                dialog.setOnCancelClick((view) -> onReportCancel(dialog, view));
                dialog.setOnConfirmClick((view) -> onReportConfirm(dialog, item, view));
                dialog.show();
            }
        }, 0L, 0L);
    }

    /**
     * Same dialog as reportSticker, but keyed by the uri string. The loop walks a copy of the
     * items, so removing from the adapter doesn't disturb it, and every DocStickerItem with a
     * matching uri is removed, duplicates included.
     */
    private void reportDocSticker(Uri uri) {
        ThreadUtils.runOnUi(new Task3() {
            private void onReportConfirm(AlertDialogBuilder dialog, Uri stickerUri, View view) {
                dialog.dismiss();
                LocalStickerHelper.reportStickers(stickerUri.toString());
                for (FeedItem item : new ArrayList<>(adapter.getItems())) {
                    if (item instanceof DocStickerItem
                            && StringUtils.textEquals(stickerUri.toString(), ((DocStickerItem) item).getUri().toString())) {
                        adapter.removeItem(item);
                    }
                }
                Analytics.logParams(
                        getContext(),
                        "StickerDetail",
                        Analytics.params()
                                .put("lang", String.valueOf(RemoteConfigLoader.getInstance().getContentLang())).build(),
                        "List",
                        "Report", "Submit");
            }

            @Override
            public void execute() {
                Analytics.logParams(
                        getContext(),
                        "StickerDetail",
                        Analytics.params()
                                .put("lang", String.valueOf(RemoteConfigLoader.getInstance().getContentLang())).build(),
                        "List",
                        "Report", "Show");
                AlertDialogBuilder dialog = new AlertDialogBuilder(getHostActivity());
                dialog.setTitleText(getString(R.string.warning_tip));
                dialog.setMessage(getString(R.string.report_pack_tip));
                dialog.setCancelable(false);
                dialog.setOnCancelClick((view) -> dismissDialog(dialog, view));
                dialog.setOnConfirmClick((view) -> onReportConfirm(dialog, uri, view));
                dialog.show();
            }
        }, 0L, 0L);
    }

    /**
     * A null label pair only dismisses the dialog. Otherwise both elements are cast to String and
     * recorded as reported, so the presenter's pair must hold two Strings.
     */
    private void submitReport(AlertDialogBuilder dialog, Pair pair, View view) {
        dialog.dismiss();
        if (pair == null) {
            return;
        }
        LocalStickerHelper.reportStickers((String) pair.first);
        LocalStickerHelper.reportStickers((String) pair.second);
        Analytics.logParams(
                getContext(),
                "StickerDetail",
                Analytics.params()
                        .put("lang", String.valueOf(RemoteConfigLoader.getInstance().getContentLang())).build(),
                "Report", "Submit");
    }

    private static void dismissDialog(AlertDialogBuilder dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Returns without a dialog while the presenter reports expanded. The labels are fetched before
     * the dialog opens, so the confirm handler reports the labels present at that moment.
     */
    void showReportDialog() {
        if (getPresenter().isExpanded()) {
            return;
        }
        Pair pair = getPresenter().getLabels();

        final Context context = getContext();
        Analytics.logParams(
                context,
                "StickerDetail",
                Analytics.params()
                        .put("lang", String.valueOf(RemoteConfigLoader.getInstance().getContentLang())).build()
                , "Report", "Show");

        AlertDialogBuilder dialog = new AlertDialogBuilder(getHostActivity());
        dialog.setTitleText(getString(R.string.warning_tip));
        dialog.setMessage(getString(R.string.report_pack_tip));
        dialog.setCancelable(false);
        dialog.setOnCancelClick((view) -> dismissDialog(dialog, view));
        dialog.setOnConfirmClick((view) -> submitReport(dialog, pair, view));
        dialog.show();
    }

    /**
     * Returns when the fragment has no context or activity. While the presenter isn't enabled, the
     * right action is a menu icon that opens the report dialog; otherwise it is the recall popup.
     * Search opens on the first tag, or on "" when there are none. The title is "Show" only when
     * the id starts with sticker_show and the app is in show mode; for example, "sticker_show_7"
     * outside show mode still gets main_stickers.
     */
    final void updateTitleBar(String stickerId, String shortId) {
        Logger2.d("StickerDetailFrag", "short Id" + shortId + " sticker id:" + stickerId);
        if (getContext() == null || getActivity() == null) {
            return;
        }
        TitleBar.ActionProvider rightProvider;
        if (!getPresenter().isEnabled()) {
            rightProvider = new TitleBar.IconAction(requireContext(), R.drawable.menu_icon_new);
            rightProvider.setOnClick(this::onMoreMenu);
        } else {
            rightProvider = createTitleMenu(stickerId);
        }
        // Search from the detail, on the sticker's first tag.
        TitleBar.IconAction searchAction = new TitleBar.IconAction(requireContext(), R.drawable.sticker_detail_icon_search);
        List<String> tags = getOnlineSticker() == null ? null : getOnlineSticker().getTags();
        searchAction.setOnClick(v -> StickerDetailSearchCombineActivity.Companion.start(requireContext(), CollectionUtils2.isEmptyOrNull(tags) ? "" : tags.get(0), "StickerDetail"));
        CustomTitleBar titleBar = (CustomTitleBar) requireActivity().findViewById(R.id.title_bar);
        titleBar.setConfig(new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .backgroundColor(getResources().getColor(R.color.titlebar_bg))
                .titleColor(getResources().getColor(R.color.titlebar_title_color))
                .onBack(this::onBackClick)
                .rightAction(searchAction)
                .rightAction(rightProvider)
                .backIcon(R.drawable.thin_back)
                .enableBack(true)
                .build()
        );
        titleBar.setTitle((!StringUtils.startsWithText(stickerId, "sticker_show")
                || !StickerConfig.defaultType.isShowMode()) ? getString(R.string.main_stickers) : "Show");
    }


    /**
     * The view wires its own click handler, so setOnClick from the title bar is ignored. The
     * button is hidden when stickerId is empty.
     */
    private TitleBar.ActionProvider createTitleMenu(String stickerId) {
        return new TitleBar.ActionProvider() {
            @SuppressLint("RestrictedApi")
            @Override
            public View createView() {
                FrameLayout container = new FrameLayout(requireContext());
                AppCompatImageView moreButton = new AppCompatImageView(requireContext());
                moreButton.setImageDrawable(ContextCompat.getDrawable(requireContext(),
                        R.drawable.sticker_detail_icon_more));
                moreButton.setOnClickListener(this::onMenuClick);
                container.addView(moreButton);
                FrameLayout.LayoutParams params =
                        (FrameLayout.LayoutParams) moreButton.getLayoutParams();
                // Margins of 15 dp at the end and 10 dp at the start are converted to pixels
                // before being applied.
                params.setMarginEnd(IoUtils.dpToPx(15.0F));
                params.setMarginStart(IoUtils.dpToPx(10.0F));
                moreButton.setLayoutParams(params);

                container.setVisibility(StringUtils.isEmpty(stickerId) ? View.GONE : View.VISIBLE);
                return container;
            }

            @Override
            public void setOnClick(View.OnClickListener listener) {

            }

            private void onMenuClick(View anchor) {
                Analytics.logParams(getHostActivity(), "StickerList",
                        Analytics.params()
                                .put("lang", String.valueOf(RemoteConfigLoader.getInstance()
                                        .getContentLang())).build(),
                        "Online", "Item", "Menu", "Click");
                // A null menu means nothing is shown and no listener is set.
                final PopupMenu menu = ClickUtils.createPopupMenu(requireContext(), anchor, R.menu.the_show_item);
                if (menu == null) return;
                menu.show();
                menu.setOnMenuItemClickListener(menuItem -> onRecallItem(stickerId, menuItem));
            }

            // Only the recall item acts, by archiving the sticker through setStickerVisibility
            // with false; every click reports itself as handled.
            private boolean onRecallItem(String stickerId, MenuItem item) {
                final int id = item.getItemId();
                if (id == R.id.action_recall) {
                    setStickerVisibility(stickerId, false);
                }
                return true;
            }
        };
    }


    /**
     * Empty ids are ignored. A non-empty one is stored and pushed into an open dialog as its hint.
     */
    @Override
    public void onErrorShown(String stickerId) {
        ThreadUtils.runOnUi(new Task3() {
            @Override
            public void execute() {
                if (StringUtils.isEmpty(stickerId)) {
                    return;
                }

                StickerDetailFragment.this.stickerId = stickerId;
                if (downloadFlow != null) {
                    downloadFlow.setHint(StickerDetailFragment.this.stickerId);
                }
            }
        }, 0L, 0L);
    }

    /**
     * Reconnects an open dialog; without one this does nothing.
     */
    @Override
    public void onRetry() {
        ThreadUtils.runOnUi(new Task3() {
            @Override
            public void execute() {
                if (downloadFlow != null) {
                    downloadFlow.connect();
                }
            }
        }, 0L, 0L);
    }

    /**
     * OOPS shows the oops view and then falls through to cancel, and CONNECT connects and then
     * falls through to reset. SUCCESS mirrors onResume: true in download-only mode, otherwise the
     * presenter's isDirty result. All of it is skipped when no dialog is open.
     */
    @Override
    public void onActionSelected(final SimulateController.SimulateState state) {
        ThreadUtils.runOnUi(new Task3() {
            @Override
            public void execute() {
                if (downloadFlow == null) {
                    return;
                }

                switch (state) {
                    case FAIL:
                        downloadFlow.fail();
                        break;
                    case SUCCESS:
                        if (WaHelper.isDownloadOnly(Boolean.FALSE)) {
                            downloadFlow.showSuccess(true);
                            break;
                        }
                        downloadFlow.showSuccess(getPresenter().isDirty());
                        break;
                    case OOPS:
                        downloadFlow.showOops();
                        // falls through
                    case CANCEL:
                        downloadFlow.cancel();
                        break;
                    case CONNECT:
                        downloadFlow.connect();
                        // falls through
                    case PREPARE:
                        downloadFlow.reset();
                        break;
                    default:
                        break;
                }
            }
        }, 0L, 0L);
    }

    /**
     * Offers a reward dialog. Closing only logs and dismisses, while the reward button calls
     * presenter.showError before dismissing.
     */
    @Override
    public void onRefreshed() {
        ThreadUtils.runOnUi(new Task3() {
            @Override
            public void execute() {
                RewardDialog showAd = new RewardDialog(getHostActivity());
                showAd.setOnCloseClick((View v) -> {
                    Analytics.log(getHostActivity(), "StickerDetail", "RewardDlg", "Close");
                    showAd.dismiss();
                });
                showAd.setOnRewardClick((v) -> {
                    getPresenter().showError();
                    showAd.dismiss();
                    Analytics.log(getHostActivity(), "StickerDetail", "RewardDlg", "Reward");
                });
                showAd.show();
                Analytics.log(getHostActivity(), "StickerDetail", "RewardDlg", "Show");
            }
        }, 0L, 0L);
    }

    /**
     * Returns the active dialog, or null when none is open.
     */
    @Nullable
    @Override
    public SimulateController getCurrentPack() {
        return downloadFlow;
    }

    @Override
    public void hideLoading() {
        ThreadUtils.runOnUi(new Task3() {
            @Override
            public void execute() {
                // Dismisses the host's loader with a 500 ms delay.
                ActivityUtils.dismissLoading(getHostActivity(), 500L);
            }
        }, 0L, 0L);
    }

    /**
     * Taps are dropped while a download spinner is visible. WASticker data opens by file path from
     * the local list, OnlineSticker data opens by id with its HD and animation flags, and any
     * other data does nothing.
     */
    private final StickerAdapter.ItemListener<StickerItem> itemClickListener = new StickerAdapter.ItemListener<StickerItem>() {
        @Override
        public void onItemClick(View parent, StickerItem item) {
            if (downloadingIndicator.isShown()) {
                return;
            }
            Analytics.log(getHostActivity(), "StickerDetail", "Item", "Click");
            if (item.getData() instanceof WASticker) {
                ContentOpener.openStickerQuick(getHostActivity(), ((WASticker) item.getData()).getPath(), false,
                        "local_list");
            } else if (item.getData() instanceof OnlineSticker) {
                ContentOpener.openStickerWithSize(getHostActivity(), ((OnlineSticker) item.getData()).getId(), false, "relateds", ((OnlineSticker) item.getData()).getIsHD(), ((OnlineSticker) item.getData()).getAnim());
            }
        }

        // Builds the item's popup menu from R.menu.sticker_detail; a null menu stops before
        // logging, and the only handled action is report.
        @Override
        public void onItemAction(View anchor, StickerItem item) {
            final PopupMenu menu = ClickUtils.createPopupMenu(anchor.getContext(), anchor, R.menu.sticker_detail);
            if (menu == null) return;
            Analytics.logParams(
                    getHostActivity(),
                    "StickerDetail",
                    Analytics.params()
                            .put("lang", String.valueOf(RemoteConfigLoader.getInstance().getContentLang()))
                            .build(),
                    "Item",
                    "Menu",
                    "Click");
            menu.setOnMenuItemClickListener((let) -> onReportMenuItem(item, let));
        }

        private boolean onReportMenuItem(StickerItem item, MenuItem menuItem) {
            final int id = menuItem.getItemId();
            if (id == R.id.action_report) {
                reportSticker(item);
            }

            return true;
        }

    };

    /**
     * Safe to call repeatedly: a missing set returns at once, a live one is cleared and disposed,
     * and the field is nulled either way so the next subscribe starts fresh.
     */
    private void disposeEventSubscriptions() {
        if (onlineEventDisposables == null) {
            return;
        }

        if (!onlineEventDisposables.isDisposed()) {
            onlineEventDisposables.clear();
            onlineEventDisposables.dispose();
        }
        onlineEventDisposables = null;
    }

    /**
     * Loads the sticker file and then watermarks it on a background thread; if either step returns
     * null, the field stays unchanged. On success the field is set before onFileReady posts to the
     * UI thread, so the dialog sees the new file.
     */
    final void downloadStickerFile(String stickerId, String uri) {
        ThreadUtils.runInBackground(new Task2() {
            @Override
            public void run() {
                File file = StickerFileManager.loadStickerFile(stickerId, uri);
                if (file == null) {
                    return;
                }
                File converted = StickerFileManager.watermarkSticker(file, stickerId);
                if (converted == null) {
                    return;
                }
                downloadedFile = converted;
                onFileReady();
            }
        }, 0L);
    }

    /**
     * Same pattern as disposeEventSubscriptions, for the per-resume download subscription.
     */
    private void disposeDownloadSubscriptions() {
        if (downloadEventDisposables == null) {
            return;
        }

        if (!downloadEventDisposables.isDisposed()) {
            downloadEventDisposables.clear();
            downloadEventDisposables.dispose();
        }
        downloadEventDisposables = null;
    }

    /**
     * Matches are collected first and removed with removeAll afterwards, since removing inside the
     * for-each loop would break the iteration. Items that aren't StickerItem are never removed.
     */
    private void removeHiddenItems(List<FeedItem> items) {
        final Set<String> reported = LocalStickerHelper.getReportedStickerIds();
        List<FeedItem> toRemove = new ArrayList<>();
        for (FeedItem item : items) {
            if (!(item instanceof StickerItem)) {
                continue;
            }
            if (reported.contains(((StickerItem) item).getStickerId())) {
                toRemove.add(item);
            }
        }
        items.removeAll(toRemove);
    }

    /**
     * Ids come from the "OnlineStickersDownloaded" string array; a sticker whose id is in it is
     * dropped, for example so a sticker the user already downloaded doesn't reappear among related
     * stickers.
     */
    private void removeDownloadedItems(List<FeedItem> items) {
        final KeyValueStore keyValueStore = KeyValueStore.getInstance();
        final String[] downloadedArray = keyValueStore.getStringArray("OnlineStickersDownloaded");
        List<String> downloaded = new ArrayList<>(Arrays.asList(downloadedArray));
        List<FeedItem> toRemove = new ArrayList<>();
        for (FeedItem item : items) {
            if (!(item instanceof StickerItem)) {
                continue;
            }
            if (downloaded.contains(((StickerItem) item).getStickerId())) {
                toRemove.add(item);
            }
        }
        items.removeAll(toRemove);
    }

    /**
     * Any previous set is disposed first; the current one is disposed in onDestroy. Code 500000 carries a
     * status string. Code 400011 carries an upload result, where the exact message "true" means
     * success and anything else means failure.
     */
    private void subscribeEvents() {
        // onMessage hands over each subscription handle, which is kept in the new set so
        // disposeEventSubscriptions can cancel it.
        disposeEventSubscriptions();
        onlineEventDisposables = new subscription.EventSubscriptions();
        EventBus.getDefault().toObservable(TabEvent.class).subscribe(new EventSubscriber<TabEvent>() {
            @Override
            public void onMessage(subscription.EventMessage disposable) {
                onlineEventDisposables.add(disposable);
            }

            @Override
            public void onTabEvent(TabEvent tabEvent) {
                Logger2.d("StickerDetailFrag", "onNext: " + "code=" + tabEvent.getCode() + "; msg=" + tabEvent.getMessage());
                if (tabEvent.getCode() == 500000) {
                    onStatusCode(tabEvent.getMessage());
                } else if (tabEvent.getCode() == 400011) {
                    onApiUploadStatus(tabEvent.getMessage().equals(String.valueOf(true)));
                }
            }
        });
    }

    /**
     * Dismisses an open, showing download dialog when TabEvent code 1000 arrives; any earlier set
     * is disposed first, so only one subscription is live per resume.
     */
    private void subscribeDownloadEvents() {
        disposeDownloadSubscriptions();
        downloadEventDisposables = new subscription.EventSubscriptions();
        EventBus.getDefault().toObservable(TabEvent.class).subscribe(new EventSubscriber<TabEvent>() {
            @Override
            public void onMessage(subscription.EventMessage disposable) {
                downloadEventDisposables.add(disposable);
            }

            @Override
            public void onTabEvent(TabEvent tabEvent) {
                Logger2.d("StickerDetailFrag", "onNext: " + "code=" + tabEvent.getCode() + "; msg=" + tabEvent.getMessage());
                if (tabEvent.getCode() == 1000 && downloadFlow != null && downloadFlow.isShowing()) {
                    downloadFlow.dismiss();
                }
            }
        });
    }

    /**
     * Posted by StickerImageListener once Fresco sets the final preview. If the fragment has lost
     * its context it does nothing; otherwise it hides the header spinner and starts fetching the
     * sticker file, so the file fetch waits for the preview.
     */
    static class StickerImageLoadTask extends Task3 {
        final StickerImageListener imageListener;

        StickerImageLoadTask(StickerImageListener listener) {
            imageListener = listener;
        }

        @Override
        public void execute() {
            if (imageListener.infoTask.fragment.getContext() == null) {
                return;
            }

            imageListener.infoTask.fragment.headerLoading.hide();
            final StickerInfoTask infoTask = imageListener.infoTask;
            infoTask.fragment.downloadStickerFile(infoTask.stickerId, infoTask.uri.toString());
        }
    }

    /**
     * Only the final-image callback is overridden, so a failed image load leaves the header
     * spinner running and starts no file fetch.
     */
    static class StickerImageListener extends com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo> {
        final StickerInfoTask infoTask;

        StickerImageListener(StickerInfoTask infoTask) {
            this.infoTask = infoTask;
        }

        @Override
        public void onFinalImageSet(String id, @Nullable com.facebook.imagepipeline.image.ImageInfo imageInfo, @Nullable Animatable animatable) {
            ThreadUtils.runOnUi(new StickerImageLoadTask(this), 0L, 0L);
        }
    }


    /**
     * Carries one onUploadRequested call's values onto the UI thread. The field names don't match
     * what the caller passes in: see onUploadRequested for the mapping.
     */
    static class StickerInfoTask extends Task3 {
        final StickerDetailFragment fragment;

        final Uri uri;
        final String authorName;
        final long createTime;
        final boolean isTemplate;
        final boolean isWhiteListed;
        final String shortId;
        final String stickerId;
        final boolean isHD;

        StickerInfoTask(StickerDetailFragment fragment, Uri uri, String name,
                        long downloadCnt, boolean isTemplate, boolean isWhiteList,
                        String shortId, String stickerId, boolean isHD) {
            this.fragment = fragment;
            this.uri = uri;
            this.authorName = name;
            this.createTime = downloadCnt;
            this.isTemplate = isTemplate;
            this.isWhiteListed = isWhiteList;
            this.shortId = shortId;
            this.stickerId = stickerId;
            this.isHD = isHD;
        }

        /**
         * Stores the ids and pushes them into any open dialog, rebuilds the title bar and loads
         * the preview. The Fresco request is resized to a square the width of the screen, and the
         * old controller is reused. The edit button is visible for templates or virtual stickers;
         * the download button gets its click handler and label, and the header actions are then
         * made visible.
         */
        @Override
        public void execute() {
            Logger2.d("StickerDetailFrag",
                    "notifySticker uri=" + uri.toString() + "; authorName=" + authorName + "; createTime=" +
                            createTime + "; isTemplate=" + isTemplate
                            + "; isWhiteListed=" + isWhiteListed);

            if (ClickUtils.isFinishing(fragment.getActivity())
                    || !fragment.isAdded()) {
                return;
            }

            fragment.shortId = shortId;
            fragment.stickerId = stickerId;
            if (fragment.downloadFlow != null) {
                fragment.downloadFlow.setSubtitle(shortId);
                fragment.downloadFlow.setHint(stickerId);
            }
            fragment.updateTitleBar(stickerId, shortId == null ? "" : shortId);
            final com.facebook.imagepipeline.request.ImageRequest imageRequest = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(IoUtils.getScreenWidth(fragment.getHostActivity()), IoUtils.getScreenWidth(fragment.getHostActivity())))
                    .build();
            final com.facebook.drawee.interfaces.DraweeController build = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest)
                    .setAutoPlayAnimations(RemoteConfigLoader.getInstance().isAlwaysEnabled())
                    .setControllerListener(new StickerImageListener(this))
                    .setOldController(fragment.previewImage.getController()).build();
            fragment.previewImage.setController(build);

            // The list's tag marks that the first scroll to the top has happened, so later updates
            // don't jump the list.
            if (fragment.stickerList.getTag() == null) {
                fragment.stickerList.setTag(1);
                fragment.stickerList.scrollToPosition(0);
            }
            fragment.operationBar.binding.normalDownloadButton.setVisibility(View.GONE);
            fragment.operationBar.binding.editButton.setVisibility(isTemplate || fragment.isVirtual ? View.VISIBLE : View.GONE);
            if (fragment.isVirtual) {
                fragment.bindOperationBar();
            }
            fragment.downloadButton.setOnClickListener(view -> onDownloadClick(isHD, view));
            fragment.downloadText.setText(isHD ? R.string.add_to_whatsapp_hd : R.string.add_to_whatsapp);
            fragment.downloadButton.setVisibility(View.VISIBLE);
            fragment.operateLayout.setVisibility(View.VISIBLE);
        }

        /**
         * Fast repeat taps are ignored. If an interstitial is shown, the download waits for
         * sessionListener. Otherwise the click is logged as a download or add variant,
         * notification counters are reset and presenter.setExpanded starts the download. For
         * non-HD clicks a stored counter is incremented, and only the first click, when the count
         * equals 1, logs its count.
         */
        private void onDownloadClick(boolean isHD, View view) {
            if (ClickUtils.isFastClick(view)) {
                return;
            }
            if (fragment.getPresenter().isFromPush()) {
                Analytics.log(AppContext.get(), "Noti", "Sticker", "Detail", "Dld");
            }
            // Passes isHD. When an ad is shown, the download later starts from sessionListener
            // with that stored value.
            if (fragment.showDownloadAdIfNeeded(isHD)) {
                return;
            }

            if (WaHelper.isDownloadOnly(Boolean.FALSE)) {
                Analytics.logParams(fragment.getHostActivity(), "StickerDetail",
                        new EventParams().withValue(isHD ? "Download_HD" : "Download"),
                        "Download", "Click");
            } else {
                Analytics.logParams(fragment.getHostActivity(), "StickerDetail",
                        new EventParams().withValue(isHD ? "AddWA_HD" : "AddWA"),
                        "Download", "Click");
            }

            NotificationTools.resetDownloadOperateTimes();
            fragment.getPresenter().setExpanded(isHD);

            if (!isHD) {
                int cntDownloadClick = KeyValueStore.getInstance().increment(
                        "sticker_download_click_count");
                if (cntDownloadClick == 1) {
                    Analytics.logParams(fragment.getHostActivity(), "StickerDetail",
                            Analytics.params().put("lang",
                                    String.valueOf(RemoteConfigLoader.getInstance().getContentLang())).build(),
                            "Download", "Click", String.valueOf(cntDownloadClick));
                }
            }
        }

    }

}
