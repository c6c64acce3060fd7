/*
 * Shows one user's online sticker packs in a pull-to-refresh list with a load-more footer, and
 * handles like, share and report actions on each pack. Loads start in loadPacks on a background
 * thread and are guarded by the loading flag. The pack API may first deliver a preview, shown by
 * onDataLoadPreview, and then a paged result, which onPacksLoaded either replaces or appends. Both
 * paths filter and mark packs in the background and change the adapter only inside UI tasks. On
 * resume, an empty list triggers a first load, while a filled one only rechecks whitelist state.
 */
package profile;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ads.callback.ListLoadCallback;

import analytics.Analytics;

import api.OnlinePackApi;

import app.BaseFragment;
import app.blocklist.PackChecker;
import app.blocklist.StickerPackHelper;
import app.blocklist.WaHelper;
import app.feeditem.FeedItem;
import app.navigation.ContentOpener;
import app.pack.feed.PackBaseAdapter;
import app.lanleza.StickerPackAdapter;
import app.store.ActivityLauncher;
import app.sticker2.UGCPackHelper;
import app.ui.ClickUtils;
import app.ui.StringUtils;
import app.ui.SuperConfig;

import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.personal.R;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.pojo.OnlineStickerPack;

import core.AppContext;

import dialog.ActivityUtils;
import dialog.AlertDialogBuilder;

import app.featured.OnlineStickerPackItem;

import log.Logger;

import share.ShareLinkUtils;

import tasks.BackgroundTask;
import tasks.UiTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class UserPackListFragment extends BaseFragment {

    /**
     * Set in onCreateView and used as the context when a pack is opened from an item callback.
     */
    private Activity activity;
    /**
     * Read from the "key" argument, which defaults to "download". "upload" selects request type 0
     * and any other value selects type 1. The key also forms part of the request id and the
     * open-source label.
     */
    private String key;
    /**
     * Stays null when the fragment has no arguments; loadPacks then returns without requesting
     * anything.
     */
    private String userId;

    private SwipeRefreshLayout refreshLayout;
    /**
     * Created in initViews, which onViewCreated calls before onResume first reads it.
     */
    private StickerPackAdapter packAdapter;
    /**
     * Hidden once either a preview or a paged result arrives.
     */
    private AVLoadingIndicatorView loadingIndicator;
    /**
     * Set in loadPacks and cleared in onPacksLoaded or on a failed load, so at most one pack
     * request runs at a time.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        return inflater.inflate(R.layout.fragment_pack_list, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no items, this makes a first load with init true and userAction false. Otherwise it
        // only rechecks the whitelist state of packs already shown.
        if (packAdapter.getItems().isEmpty()) {
            loadPacks("FirstIn", true, false);
        } else {
            syncPackStatus();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // readArguments runs before initViews, so userId and key are in place when onResume starts
        // the first load.
        readArguments();
        initViews(view);
    }

    /**
     * 同步已加载贴纸包的状态
     */
    private void syncPackStatus() {
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                // Returns early on an empty list, so the whitelist helper is never called with an
                // empty array.
                if (packAdapter.getItems().isEmpty()) return;
                List<OnlineStickerPack> list = new ArrayList<>();
                // Only pack items are collected; other kinds of feed item are skipped.
                for (FeedItem item : packAdapter.getItems()) {
                    if (item instanceof OnlineStickerPackItem) {
                        list.add(((OnlineStickerPackItem) item).getData());
                    }
                }
                OnlineStickerPack[] packs = new OnlineStickerPack[list.size()];
                list.toArray(packs);
                // When the helper reports back, the whole list is redrawn on the UI thread so
                // changed whitelist marks show.
                StickerPackHelper.whitelistOnlinePacks(result -> refreshAdapter(), packs);
            }
        }, 0L);
    }

    private void refreshAdapter() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                // A callback that arrives while the adapter is still null does nothing.
                if (packAdapter == null) return;
                packAdapter.notifyDataSetChanged();
            }
        }, 0, 0);
    }

    private void readArguments() {
        Bundle args = getArguments();
        // Without arguments, both userId and key stay null.
        if (args == null) return;
        userId = args.getString("user_id", null);
        key = args.getString("key", "download");
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.swipeContainer);
        loadingIndicator = view.findViewById(R.id.avi);
        RecyclerView recyclerView = view.findViewById(R.id.sticker_pack_list);
        refreshLayout.setOnRefreshListener(this::onPullRefresh);
        ClickUtils.setupRefreshLayout(refreshLayout);
        packAdapter = new StickerPackAdapter(getLayoutInflater(), itemListener);
        packAdapter.setLoadMoreListener(new BaseViewHolder.LoadMoreListener() {
            @Override
            public void onAction(int action) {
                // Footer actions: 1 opens the app market and logs a click, 2 loads the next page,
                // and 3 logs that the footer was shown. Other codes are ignored.
                switch (action) {
                    case 1:
                        ActivityLauncher.openMarket(getActivity(), ActivityLauncher.getMarketPackage(), true);
                        Analytics.logWithParams(getActivity(), "Footer", Analytics.params().put("portal", "UserPack").build(), "GP", "Click");
                        break;
                    case 2:
                        // init false makes onPacksLoaded append this page to the existing rows.
                        loadPacks("onMoreShow", false, true);
                        break;
                    case 3:
                        Analytics.logWithParams(getActivity(), "Footer", Analytics.params().put("portal", "UserPack").build(), "GP", "Show");
                        break;
                }
            }

            @Override
            public void onRetry() {
                // Retry asks for the same next-page load as action 2.
                loadPacks("OnMoreClick", false, true);
            }
        });
        recyclerView.setAdapter(packAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void onPullRefresh() {
        // A pull reloads from the start with init true, so onPacksLoaded replaces the whole list.
        loadPacks("onPull", true, true);
    }


    private void showLoadingState() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                // The refresh spinner shows only when nothing is listed yet, so a next-page load
                // keeps the existing rows without a spinner.
                refreshLayout.setRefreshing(packAdapter.getItems().isEmpty());
                packAdapter.removeItemSilently(2);
            }
        }, 0, 0);
    }


    private void loadPacks(String reason, boolean init, boolean userAction) {
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                // Without a userId nothing is requested and the loading flag is left untouched.
                if (StringUtils.isEmpty(userId)) return;
                // If another load holds the flag, this call is dropped, not queued. For example, a
                // pull made while a next page is still loading does nothing.
                if (!loading.compareAndSet(false, true)) return;
                showLoadingState();
                // Worked example: key "upload" gives type 0, while "download" or any other key
                // gives type 1.
                int type = !key.equals("upload") ? 1 : 0;
                // The request id joins the fragment's hash code with key, so fragments with
                // different keys use different ids.
                OnlinePackApi.loadUserOnlinePacks(UserPackListFragment.this.hashCode() + key, reason, userId, init, userAction, type, false, new ListLoadCallback<OnlineStickerPack>() {
                    @Override
                    public void onLoadResult(boolean init, boolean hasMore, @NonNull List<OnlineStickerPack> data) {

                        // This callback's own init parameter shadows loadPacks' argument, so
                        // onPacksLoaded gets the value the API reports rather than the one the
                        // caller passed.
                        ThreadUtils.runInBackground(new BackgroundTask() {
                            @Override
                            public void run() {
                                List<FeedItem> list = new ArrayList<>();
                                for (OnlineStickerPack pack : data) {
                                    if (pack == null) continue;
                                    // Outside debug builds, packs filed under UGC type 3 are left
                                    // out. handlePackOperation records that type when a pack is
                                    // reported.
                                    if (!SuperConfig.isDebugEnabled() && UGCPackHelper.isPackInType(pack.getIdentifier(), 3)) {
                                        continue;
                                    }
                                    // Each kept pack gets its current whitelist state from
                                    // PackChecker before it is wrapped, so its row draws with the
                                    // right mark.
                                    pack.setWhitelisted(PackChecker.isWhitelisted(AppContext.get(), pack.getIdentifier()));
                                    list.add(new OnlineStickerPackItem(pack));
                                }
                                // The loading flag stays set until onPacksLoaded runs on the UI
                                // thread.
                                onPacksLoaded(list, init, hasMore);
                            }
                        }, 0);
                    }

                    @Override
                    public void onLoadFailed(@Nullable List<OnlineStickerPack> data, @Nullable String msg) {
                        ThreadUtils.runInBackground(new BackgroundTask() {
                            @Override
                            public void run() {
                                // A failure is logged, clears the loading flag, so a later
                                // load can run, and stops the spinner.
                                loading.set(false);
                                Logger.log("User.Pack.ListFragment", msg);
                                ThreadUtils.runOnUiThread(new UiTask() {
                                    @Override
                                    public void execute() {
                                        refreshLayout.setRefreshing(false);
                                    }
                                }, 0, 0);
                            }
                        }, 0);
                    }

                    /**
                     * 收到数据先本地预览，然后更新
                     */
                    @Override
                    public void onLoadSuccess(@NonNull List<OnlineStickerPack> data) {
                        ThreadUtils.runInBackground(new BackgroundTask() {
                            @Override
                            public void run() {
                                List<FeedItem> list = new ArrayList<>();
                                for (OnlineStickerPack pack : data) {
                                    if (pack == null) continue;
                                    if (!SuperConfig.isDebugEnabled() && UGCPackHelper.isPackInType(pack.getIdentifier(), 3)) {
                                        continue;
                                    }
                                    pack.setWhitelisted(PackChecker.isWhitelisted(AppContext.get(), pack.getIdentifier()));
                                    list.add(new OnlineStickerPackItem(pack));
                                }
                                // Uses the same filtering as the paged result, but only shows a
                                // preview. The loading flag stays set until the paged result or a
                                // failure arrives.
                                onDataLoadPreview(list);
                            }
                        }, 0);
                    }
                });
            }
        }, 0);
    }


    /**
     * 本地数据预览
     */
    private void onDataLoadPreview(List<FeedItem> data) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                Logger.log("User.Pack.ListFragment", "onDataLoadPreview: count=" + data.size());
                // The first data to arrive, even a preview, replaces the full-screen indicator
                // with the list.
                loadingIndicator.hide();
                refreshLayout.setVisibility(View.VISIBLE);
                packAdapter.removeItemSilently(4);
                // A preview always replaces the whole list, whatever kind of load requested it.
                packAdapter.clear();
                packAdapter.addAll(data);
                packAdapter.notifyDataSetChanged();
            }
        }, 0, 0);
    }


    /***
     * 成功获取到贴纸
     */
    private void onPacksLoaded(@NonNull List<FeedItem> packs, boolean init, boolean hasMore) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                // The spinner stops and the footer is updated before any rows change, on both the
                // empty and non-empty paths.
                refreshLayout.setRefreshing(false);
                packAdapter.removeItemSilently(hasMore ? 1 : 4);
                loadingIndicator.hide();
                // Clearing the flag here on the UI thread is what lets the next loadPacks call go
                // through.
                loading.set(false);
                // An initial load that returns no packs empties the list rather than keeping the
                // old rows.
                if (init && packs.isEmpty()) {
                    packAdapter.clear();
                    packAdapter.notifyDataSetChanged();
                    return;
                }
                // A next-page result (init false) adds its packs to the rows already shown, while
                // an initial result clears them first and redraws everything.
                if (!init) {
                    Logger.log("User.Pack.ListFragment", "appended");
                    packAdapter.addAll(packs);
                    packAdapter.addItems(packs, true);
                } else {
                    packAdapter.clear();
                    packAdapter.addAll(packs);
                    packAdapter.notifyDataSetChanged();
                }
            }
        }, 0, 0);
    }

    /**
     * onItemClick opens the pack. onItemAction sends op 3 to the report dialog, ops 2 and 4 to
     * handlePackOperation, and any other op to opening the pack.
     */
    private final PackBaseAdapter.PackItemCallback<OnlineStickerPackItem> itemListener = new PackBaseAdapter.PackItemCallback<OnlineStickerPackItem>() {
        @Override
        public void onItemClick(OnlineStickerPackItem item) {
            // A plain tap opens the pack and logs "item" as the click source.
            openPack(item.getData(), "item");
        }

        @Override
        public void onAddClick(OnlineStickerPackItem item) {
        }

        @Override
        public void onItemAction(int op, OnlineStickerPackItem item) {
            switch (op) {
                case 3:
                    showReportDialog(item);
                    return;
                case 2:
                case 4:
                    handlePackOperation(op, item);
                    return;
                default:
                    openPack(item.getData(), "download");
            }
        }

        private void openPack(OnlineStickerPack pack, String source) {
            // The open-source label is built from key; for example, the default key gives
            // "user_download_list".
            ContentOpener.openPackObject(activity, pack, "user_" + key + "_list");
            // The click source is "item" for a plain tap and "download" for an action that falls
            // through to opening the pack.
            Analytics.logWithParams(getActivity(), "User", Analytics.params().put("click", source).build(), "Pack", "Online", "Item", "Click");

        }
    };

    /**
     * 延迟关闭加载框
     */
    private void dismissDelayed() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                // Passes 500 to ActivityUtils.hideLoading as the delay argument.
                ActivityUtils.hideLoading(getActivity(), 500);
            }
        }, 0, 0);
    }

    /**
     * 显示生成链接的加载框
     */
    private void showShareDialog(long delayMillis, String content) {
        ThreadUtils.runOnUiThread(new UiTask() {
            private void onShareCanceled() {
                // Any exception raised while logging or hiding the dialog is ignored, so the
                // cancel callback never throws.
                try {
                    Analytics.log(AppContext.get(), "User", "Packs", "Share", "Cancel");
                    dismissDelayed();
                } catch (Exception ignore) {
                }
            }

            @Override
            public void execute() {
                // Passes a 5000 ms value and a cancel callback that logs a share cancel and closes
                // the dialog.
                ActivityUtils.showLoading(getActivity(), content, false, 5000L, () -> onShareCanceled());
            }
        }, 0, 0);

    }


    private void handlePackOperation(int op, OnlineStickerPackItem item) {
        OnlineStickerPack pack = item.getData();
        switch (op) {
            case 2:
                Analytics.log(getContext(), "User", "Packs", "Online", "Like", "Click");
                // A like toggles. If UGCPackHelper already files this pack under type 2, the tap
                // cancels the like and no request is sent.
                boolean cancel = UGCPackHelper.isPackInType(pack.getIdentifier(), op);
                if (!cancel) {
                    OnlinePackApi.operatePack(pack.getIdentifier(), OnlinePackApi.PackOperation.fromCode(op));
                }
                // Worked example: an lCount of 5 becomes 6 on a new like and 4 on a cancel. The
                // count changes locally in both cases.
                pack.setlCount(cancel ? pack.getlCount() - 1 : pack.getlCount() + 1);
                packAdapter.notifyItemChangedFor(item);
                break;
            case 3:
                // Reached through the report dialog's confirm button: the report is sent and the
                // row is removed at once.
                OnlinePackApi.operatePack(pack.getIdentifier(), OnlinePackApi.PackOperation.fromCode(op));
                packAdapter.removeItem(item);
                break;
            case 4:
                Analytics.log(getContext(), "User", "Packs", "Online", "Share", "Click");
                packAdapter.notifyItemChangedFor(item);
                // The share count rises locally by one before the link is built on a background
                // thread.
                pack.setsCount(pack.getsCount() + 1);
                // shareLink runs on its own background task, so the share request below is sent
                // without waiting for the link.
                shareLink(pack);
                OnlinePackApi.operatePack(pack.getIdentifier(), OnlinePackApi.PackOperation.fromCode(op));
                break;
        }
        // Runs after the switch for every op, including a canceled like, so UGCPackHelper's record
        // for this pack is always updated.
        UGCPackHelper.updatePackIds(pack.getIdentifier(), op);
    }

    /**
     * 分享链接
     */
    private void shareLink(OnlineStickerPack pack) {
        ThreadUtils.runInBackground(new BackgroundTask() {
            public void run() {
                // Shows the making-link dialog first; both paths below close it through
                // dismissDelayed.
                showShareDialog(500, AppContext.get().getResources().getString(R.string.making_link));
                // A pack that already has a valid link is shared at once without creating a new
                // one.
                if (ShareLinkUtils.isValidLink(pack.getShareLink())) {
                    WaHelper.shareLink(AppContext.get(), pack.getShareLink(), new Pair<>("pack", pack.getShortId()));
                    dismissDelayed();
                    return;
                }
                // The link is created on this background thread, and the result comes back as a
                // success flag paired with the link.
                Pair<Boolean, String> pair = ShareLinkUtils.createLink(ShareLinkUtils.ShareType.PACK, pack.getIdentifier(), pack.getShortId());
                // Only a successful result with a non-empty link is stored on the pack and sent
                // back to the server; otherwise the pack keeps its earlier link.
                if (pair.first && !StringUtils.isEmpty(pair.second)) {
                    pack.setShareLink(pair.second);
                    OnlinePackApi.updateOnlinePackShareLink(pack);
                }
                // Shares whatever link the pack holds after the step above.
                WaHelper.shareLink(AppContext.get(), pack.getShareLink(), new Pair<>("pack", pack.getShortId()));
                dismissDelayed();
            }
        }, 0);
    }

    public void showReportDialog(final OnlineStickerPackItem item) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                // The dialog is built and shown inside a UI task, so the method can be called from
                // any thread.
                Analytics.log(getContext(), "User", "Packs", "Online", "Report", "Show");
                AlertDialogBuilder dialog = new AlertDialogBuilder(getActivity());
                dialog.setTitleText(getString(R.string.warning_tip));
                dialog.setMessage(getString(R.string.report_pack_tip));
                dialog.setCancelable(false);
                dialog.setOnCancelClick(v -> {
                    dialog.dismiss();
                    Analytics.log(getContext(), "User", "Packs", "Online", "Report", "Cancel");
                });
                dialog.setOnConfirmClick(v -> {
                    dialog.dismiss();
                    // Confirming runs op 3, which sends the report, removes the row and records
                    // the pack under type 3, so later loads filter it out.
                    handlePackOperation(3, item);
                    Analytics.log(getContext(), "User", "Packs", "Online", "Report", "Submit");
                });
                dialog.show();
            }
        }, 0, 0);
    }

}
