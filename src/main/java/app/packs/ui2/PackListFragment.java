/*
 * Shows a tab's online sticker packs in a swipe-refreshable list and reacts to clicks, likes,
 * shares and reports. Every load goes through loadPacks, which posts a PackLoadTask; its callbacks
 * come back into onPreviewLoaded, onDataLoaded or onLoadFailed, and each of these posts its view
 * changes through ThreadUtils.runOnMain. Each incoming list passes through filterReportedPacks. Ad
 * items are stripped when the fragment stops and placed again when the current list is reused. The
 * views and the adapter exist only after onViewCreated, and tab events are acted on only while
 * setVisibleHint has marked the fragment visible.
 */
package app.packs.ui2;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.pack.feed.PackBaseAdapter;
import app.analytics.FeedAdHelper;
import app.feeditem.FeedItem;
import app.store.ActivityLauncher;
import app.navigation.ContentOpener;
import app.blocklist.UserFollowHelper;
import app.blocklist.WaHelper;
import app.ui.StringUtils;
import app.ui.SuperConfig;
import app.ui.ClickUtils;
import api.OnlinePackApi;

import app.task.Task2;
import task.Task3;

import com.calrolin.common.utils.IoUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.personal.R;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.moudle.main.config.Tab;
import com.bratelio.sticker.moudle.user.UserDetailActivity;
import com.bratelio.sticker.pojo.OnlineStickerPack;

import dialog.ActivityUtils;
import dialog.AlertDialogBuilder;

import share.ShareLinkUtils;

import analytics.Analytics;
import analytics.EventParams;

import admanager.AdManager;

import adinfo.AdInfoFactory;

import bus.EventBus;
import bus.EventSubscriber;
import bus.TabEvent;

import items.AdItem;
import tab.fragment.TabFragment;
import app.featured.OnlineStickerPackItem;
import app.lanleza.StickerPackAdapter;

import app.decoration.DividerDecoration;

import logging.Logger2;

import app.sticker2.UGCPackHelper;

import core.AppContext;

import storage.KeyValueStore;

import subscription.EventMessage;
import subscription.EventSubscriptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PackListFragment extends TabFragment {
    static final Integer[] SUPPORTED_TYPES = new Integer[]{
            2, 107, 4, 8, 7, 109, 108, 9, 6, 1, 0, 3, 110
    };

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView packList;
    /**
     * Package-visible because PackLoadTask reads the adapter's items and toggles the reload button
     * directly.
     */
    StickerPackAdapter adapter;
    TextView reloadButton;
    private AVLoadingIndicatorView loadingView;
    private EventSubscriptions eventSubscription;
    /**
     * Set only by setVisibleHint; tab refresh and scroll-to-top events are ignored while this is
     * false.
     */
    private boolean visibleToUser = false;

    /**
     * Called from onViewCreated, so the adapter and view fields are null before that; onPause,
     * onResume and onStop rely on this having run.
     */
    private void bindViews(View view) {
        loadingView = view.findViewById(R.id.avi);
        swipeRefresh = view.findViewById(R.id.swipeContainer);
        packList = view.findViewById(R.id.sticker_pack_list);

        // Pulling the list calls onPullRefresh, which forces a load with the spinner.
        swipeRefresh.setOnRefreshListener(this::onPullRefresh);
        ClickUtils.applyRefreshStyle(swipeRefresh);
        adapter = new StickerPackAdapter(getLayoutInflater(), adapterListener);
        adapter.setDebugMode(SuperConfig.isDebugEnabled());
        // Footer actions: 1 opens the market page and logs a click, 2 loads the next page, and 3
        // only logs that the footer was shown; other values do nothing.
        adapter.setLoadMoreListener(new BaseViewHolder.LoadMoreListener() {
            @Override
            public void onAction(int action) {
                switch (action) {
                    case 1:
                        ActivityLauncher.openMarket(getActivity(), ActivityLauncher.getMarketTarget(), true);
                        Analytics.trackWithParams(getActivity(), "Footer",
                                Analytics.paramsOf("portal", "PackListOnline"), "GP", "Click");
                        break;
                    case 2:
                        // Forced, so PackLoadTask always calls the API even though the list has
                        // items, but the pull spinner is not shown.
                        loadPacks("onMoreShow", false, true);
                        break;
                    case 3:
                        Analytics.trackWithParams(getActivity(), "Footer",
                                Analytics.paramsOf("portal", "PackListOnline"), "GP", "Show");
                        break;
                }
            }

            @Override
            public void onRetry() {
                loadPacks("OnMoreClick", false, true);
            }
        });
        packList.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL, false);
        packList.setLayoutManager(linearLayoutManager);
        DividerDecoration dividerItemDecoration = new DividerDecoration(
                new ColorDrawable(Color.parseColor("#FFE2E2E2")), IoUtils.dpToPx(15F), IoUtils.dpToPx(15F)
        );
        packList.addItemDecoration(dividerItemDecoration);

        reloadButton = view.findViewById(R.id.reload_btn);
        // The reload button forces a load with the spinner, the same as a pull.
        reloadButton.setOnClickListener(this::onReloadClick);
        // Both start hidden. The preview or data callbacks reveal the list, and onLoadFailed shows
        // the reload button only when the list is still empty.
        reloadButton.setVisibility(View.GONE);
        swipeRefresh.setVisibility(View.INVISIBLE);
    }


    /**
     * Routes adapter clicks: like and share go to onPackAction, report asks for confirmation
     * first, the author action opens the profile, and any other action opens the pack but is
     * logged as a download.
     */
    private final PackBaseAdapter.PackItemCallback<OnlineStickerPackItem> adapterListener = new PackBaseAdapter.PackItemCallback<OnlineStickerPackItem>() {
        @Override
        public void onAddClick(OnlineStickerPackItem item) {
        }

        @Override
        public void onItemClick(OnlineStickerPackItem item) {
            openPackItem(item.getPack(), "item");
        }

        @Override
        public void onItemAction(int action, OnlineStickerPackItem item) {
            switch (action) {
                // like, share
                case 2:
                case 4:
                    onPackAction(action, item);
                    break;
                // report
                case 3:
                    showReportDialog(item);
                    break;
                // author profile
                case 5:
                    // The profile opens only when author info is present and builds a non-null
                    // user; otherwise this action does nothing.
                    if (item.getPack().getAuthorInfo() != null && item.getPack().getAuthorInfo().buildUser() != null) {
                        UserDetailActivity.open(getActivity(), item.getPack().getAuthorInfo().buildUser(), "PackList", false);
                        Analytics.track(getActivity(), "Packs", "Online", "Item", "User", "Click");
                    }
                    break;
                default:
                    openPackItem(item.getPack(), "download");
            }
        }

        // Opens the pack with the tab subtitle as its portal, then logs which gesture led here.
        private void openPackItem(OnlineStickerPack pack, String source) {
            ContentOpener.openPackObject(getActivity(), pack, getPortal());
            Analytics.trackWithParams(getActivity(),
                    "Packs", Analytics.newParams().put("click", source).build(), "Online", "Item", "Click");
        }
    };

    /**
     * Called by PackLoadTask when a request starts; the pull spinner shows only for loads started
     * with withLoading true.
     */
    final void showLoading(boolean refresh) {
        ThreadUtils.runOnMain(new Task3() {
            @Override
            public void execute() {
                swipeRefresh.setRefreshing(refresh);
                adapter.removeItemSilently(2);
            }
        }, 0, 0);
    }

    /*********** Listener ************/
    private void onPullRefresh() {
        loadPacks("onPull", true, true);
    }

    private void onReloadClick(View v) {
        loadPacks("Reload", true, true);
    }

    /*********** Data ***************/
    private void loadPacks(String source, boolean withLoading, boolean forceRefresh) {
        // source is passed on to the API call as a label. withLoading drives the pull spinner.
        // forceRefresh makes PackLoadTask call the API even when the list already has items.
        ThreadUtils.runOnMain(new PackLoadTask(this, forceRefresh, withLoading, source), 0, 0);
    }


    /**
     * With an empty list the reload button is shown so the user can retry; with items already
     * shown they stay and the button is hidden. The two cases pass different codes to
     * removeItemSilently, and the spinner stops either way.
     */
    final void onLoadFailed(String source, String msg) {
        ThreadUtils.runOnMain(new Task3() {
            @Override
            public void execute() {
                loadingView.hide();
                if (adapter.isEmpty()) {
                    reloadButton.setVisibility(View.VISIBLE);
                    adapter.removeItemSilently(0);
                } else {
                    reloadButton.setVisibility(View.INVISIBLE);
                    adapter.removeItemSilently(3);
                }
                swipeRefresh.setRefreshing(false);
            }
        }, 0, 0);
    }

    /**
     * Replaces everything shown with the preview list, so earlier items and ads are gone until the
     * full result arrives.
     */
    final void onPreviewLoaded(final List<FeedItem> previewSource) {
        ThreadUtils.runOnMain(new Task3() {
            @Override
            public void execute() {
                Logger2.debug("Main.Pack.Online", "onDataLoadPreview: count=" + previewSource.size());
                loadingView.hide();
                swipeRefresh.setVisibility(View.VISIBLE);
                adapter.removeItemSilently(4);
                adapter.clear();
                adapter.addAll(previewSource);
                adapter.notifyDataSetChanged();
            }
        }, 0, 0);
    }

    /**
     * Three outcomes: a refresh with no items keeps the current list and only redraws it, a
     * refresh with items replaces the list, and a non-refresh appends. hasMore chooses the code
     * passed to removeItemSilently.
     */
    final void onDataLoaded(String source, final boolean isRefresh, final boolean hasMore, final List<FeedItem> dataSource) {
        ThreadUtils.runOnMain(new Task3() {
            @Override
            public void execute() {
                Logger2.debug("Main.Pack.Online", "onDataLoadSucc: count=" + dataSource.size() + "; hadMore=" + hasMore);
                loadingView.hide();
                swipeRefresh.setVisibility(View.VISIBLE);
                adapter.removeItemSilently(hasMore ? 1 : 4);
                swipeRefresh.setRefreshing(false);
                if (isRefresh && dataSource.isEmpty()) {
                    adapter.notifyDataSetChanged();
                } else {
                    // Items already shown are passed as context only when appending; on refresh an
                    // empty list is passed, so ad placement in dataSource does not depend on items
                    // that are about to be cleared.
                    FeedAdHelper.insertFeedAd("pack_online", isRefresh ? Collections.<FeedItem>emptyList() : adapter.getItems(), dataSource, 1);
                    if (!isRefresh) {
                        adapter.addAll(dataSource);
                        adapter.addItemsQuietly(dataSource);
                    } else {
                        adapter.clear();
                        adapter.addAll(dataSource);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }, 0, 0);
    }

    /**
     * Applies a like, report or share both locally and on the server. It then records the action
     * for the pack id with UGCPackHelper.updatePackIds, which runs for every action value,
     * including values the switch ignores.
     */
    private void onPackAction(int action, OnlineStickerPackItem item) {
        OnlineStickerPack pack = item.getPack();
        switch (action) {
            // like
            case 2:
                Analytics.track(getContext(), "Packs", "Online", "Like", "Click");
                // A like toggles locally: with lCount 10, a pack already liked shows 9 and an
                // unliked one shows 11, but the server call is sent only for a new like.
                boolean isLiked = UGCPackHelper.isPackInType(pack.getIdentifier(), action);
                if (!isLiked)
                    OnlinePackApi.operatePack(pack.getIdentifier(), OnlinePackApi.PackOperation.fromCode(action));
                pack.setlCount(isLiked ? pack.getlCount() - 1 : pack.getlCount() + 1);
                adapter.notifyItemChangedFor(item);
                break;
            // report
            case 3:
                OnlinePackApi.operatePack(pack.getIdentifier(), OnlinePackApi.PackOperation.fromCode(action));
                // The reported item leaves the list at once, without waiting for the server.
                adapter.removeItem(item);
                break;
            // share
            case 4:
                Analytics.track(getContext(), "Packs", "Online", "Share", "Click");
                adapter.notifyItemChangedFor(item);
                pack.setsCount(pack.getsCount() + 1);
                // The share count rises locally before any link exists; createShareLink does its
                // work in the background.
                createShareLink(pack);
                OnlinePackApi.operatePack(pack.getIdentifier(), OnlinePackApi.PackOperation.fromCode(action));
                break;
        }
        UGCPackHelper.updatePackIds(pack.getIdentifier(), action);
    }


    /**
     * Triggered by the tab refresh event; it scrolls to the top and starts a forced load with the
     * spinner.
     */
    private void refreshToTop() {
        ThreadUtils.runOnMain(new Task3() {
            @Override
            public void execute() {
                packList.smoothScrollToPosition(0);
                loadPacks("refresh", true, true);
            }
        }, 0, 0);
    }


    /**
     * Strips ad items from a copy of the list and puts the rest back, so no ads stay in the
     * adapter while stopped. The next non-forced load calls FeedAdHelper.insertFeedAd again
     * through removeAdItemsAndSave.
     */
    private void removeAdItemsOnStop() {
        List items = new ArrayList(adapter.getItems());
        for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
            FeedItem item = (FeedItem) iterator.next();
            if (item instanceof AdItem) {
                iterator.remove();
            }
        }
        adapter.clear();
        adapter.addAll(items);
        adapter.notifyDataChanged();
    }

    /**
     * Removes ads from a copy, runs FeedAdHelper.insertFeedAd over the rest as if it were a fresh
     * list, then swaps the adapter contents without notifying; PackLoadTask calls
     * notifyDataChanged right after.
     */
    final void removeAdItemsAndSave() {
        List<FeedItem> dataSource = new ArrayList(adapter.getItems());

        // Walks backwards so that removing by index does not skip the item sliding into the freed
        // slot; with ads at 3 and 4, both are removed.
        for (int i = dataSource.size() - 1; i >= 0; i--) {
            FeedItem item = dataSource.get(i);
            if (item instanceof AdItem) {
                dataSource.remove(i);
            }
        }
        FeedAdHelper.insertFeedAd("pack_online", Collections.<FeedItem>emptyList(), dataSource, 1);
        adapter.clear();
        adapter.addAll(dataSource);
    }


    /**
     * Runs in the background. A valid stored link is shared directly. Otherwise a new link is
     * created, and if that succeeds with a non-empty link it is stored on the pack and sent to the
     * server before sharing. The progress dialog is dismissed on both branches.
     */
    private void createShareLink(final OnlineStickerPack pack) {
        ThreadUtils.runAsync(new Task2() {
            @Override
            public void run() {
                showProgress(500, AppContext.get().getResources().getString(R.string.making_link));
                if (ShareLinkUtils.isValidLink(pack.getShareLink())) {
                    WaHelper.shareLink(AppContext.get(), pack.getShareLink(), new Pair<>("pack", pack.getShortId()));
                    dismissProgress();
                } else {
                    // result.first is checked together with a non-empty result.second before the
                    // link is saved and uploaded.
                    Pair<Boolean, String> result = ShareLinkUtils.createLink(ShareLinkUtils.ShareType.PACK, pack.getIdentifier(), pack.getShortId());
                    if (result.first && !StringUtils.isEmptyText(result.second)) {
                        pack.setShareLink(result.second);
                        OnlinePackApi.updateOnlinePackShareLink(pack);
                    }
                    // Shares whatever link the pack holds after the attempt, which is the previous
                    // one when no new link was saved.
                    WaHelper.shareLink(AppContext.get(), pack.getShareLink(), new Pair<>("pack", pack.getShortId()));
                    dismissProgress();
                }
            }
        }, 0);
    }

    /**
     * Calls unsubscribeEvents first so a repeated call never leaves two listeners. Each
     * subscription message is collected into eventSubscription so it can be cleared later.
     */
    private void subscribeEvents() {
        unsubscribeEvents();
        eventSubscription = new EventSubscriptions();
        EventBus.getDefault().observe(TabEvent.class)
                .subscribe(new EventSubscriber<TabEvent>() {
                    @Override
                    public void onSubscribe(EventMessage msg) {
                        eventSubscription.add(msg);
                    }

                    @Override
                    public void onEvent(TabEvent ev) {
                        // Events that reach a hidden tab are dropped, so only the visible list
                        // scrolls or reloads.
                        if (!visibleToUser) {
                            return;
                        }
                        switch (ev.getType()) {
                            // tab refresh
                            case 100:
                                refreshToTop();
                                break;
                            // scroll list to top
                            case 101:
                                packList.smoothScrollToPosition(0);
                                break;
                        }
                    }
                });
    }

    /**
     * Does nothing when nothing is subscribed; it clears and disposes only a live subscription,
     * then always drops the reference so subscribeEvents starts fresh.
     */
    private void unsubscribeEvents() {
        if (eventSubscription == null)
            return;

        if (!eventSubscription.isDisposed()) {
            eventSubscription.clear();
            eventSubscription.dispose();
        }
        eventSubscription = null;
    }


    private void dismissProgress() {
        ThreadUtils.runOnMain(new Task3() {
            @Override
            public void execute() {
                ActivityUtils.dismissProgressDialog(getActivity(), 500);
            }
        }, 0, 0);
    }

    /**
     * Posts the progress dialog; its callback logs a share cancel and dismisses the dialog, and
     * any exception from that is swallowed.
     */
    private void showProgress(long delay, String msg) {
        ThreadUtils.runOnMain(new Task3() {
            @Override
            public void execute() {
                ActivityUtils.showProgressDialog(getActivity(), msg, false, 5000, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Analytics.track(AppContext.get(), "Packs", "Share", "Cancel");
                            dismissProgress();
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        }, 0, 0);
    }


    /**
     * Removes pack items from the given list in place when their id was reported or downloaded, or
     * when their author was reported. Authors without info or with an empty id are kept. Removals
     * are gathered first and applied with removeAll, so the list is not changed while it is
     * iterated.
     */
    final void filterReportedPacks(List<FeedItem> items) {
        List<String> disabledPacks = Arrays.asList(KeyValueStore.getInstance().getStringArray("report_pack_ids"));
        List<FeedItem> removeItem = new ArrayList<>();
        List<String> downloadedList = UGCPackHelper.getDownloadedPacks();
        List<String> reportedUsers = UserFollowHelper.getReportedUserIds();
        for (FeedItem item : items) {
            // Both the wrapper type and the value type are checked; any other item passes through
            // untouched.
            if (item instanceof OnlineStickerPackItem && item.getValue() instanceof OnlineStickerPack) {
                OnlineStickerPack pack = (OnlineStickerPack) item.getValue();
                // the ad placeholder pack is always kept
                String packId = pack.getIdentifier();
                if (StringUtils.textEquals(packId, "ads_09a6440c-4023-476f-86fc-144826eb5cff")) {
                    continue;
                }
                // filter disabled pack
                if (disabledPacks.contains(packId) || downloadedList.contains(packId)) {
                    removeItem.add(item);
                    continue;
                }
                // filter packs of reported authors
                if (pack.getAuthorInfo() != null && !StringUtils.isEmptyText(pack.getAuthorInfo().getId())
                        && reportedUsers.contains(pack.getAuthorInfo().getId())) {
                    removeItem.add(item);
                }
            }
        }
        items.removeAll(removeItem);
    }

    /**
     * Reads the inherited tab into a local once and marks it selected if there is one.
     */
    public void refreshTab() {
        final Tab tab = this.tab;
        if (tab != null) {
            tab.markSelected();
        }
    }

    public boolean isTabReady() {
        final Tab tab = this.tab;
        return tab != null && tab.needsMarking();
    }

    /**
     * Posts a confirmation dialog marked not cancelable; confirming runs action 3 through
     * onPackAction, which reports the pack and removes its item.
     */
    public void showReportDialog(final OnlineStickerPackItem item) {
        ThreadUtils.runOnMain(new Task3() {
            @Override
            public void execute() {
                Analytics.track(getContext(), "Packs", "Online", "Report", "Show");
                final AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
                builder.setTitleText(getString(R.string.warning_tip));
                builder.setMessage(getString(R.string.report_pack_tip));
                builder.setCancelable(false);
                builder.setNegativeClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                        Analytics.track(getContext(), "Packs", "Online", "Report", "Cancel");
                    }
                });
                builder.setPositiveClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                        onPackAction(3, item);
                        Analytics.track(getContext(), "Packs", "Online", "Report", "Submit");
                    }
                });
                builder.show();
            }
        }, 0, 0);
    }

    @Override
    public void setVisibleHint(boolean isVisibleToUser) {
        // Only stores the flag; TabEvent handling reads it.
        visibleToUser = isVisibleToUser;
    }

    /**
     * The tab subtitle serves as both the analytics portal and the portal passed to ContentOpener;
     * it may be null, which onResume checks before logging.
     */
    private String getPortal() {
        return getSubtitle();
    }

    /************** Fragment Event ****************/
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribed here and released in onDestroy, so events arrive for the whole fragment
        // lifetime, while the view fields exist only after onViewCreated.
        subscribeEvents();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_online_pack_list, container, false);
    }

    /**
     * Clears the adapter and drops its load-more listener; the null check covers a fragment
     * destroyed before its view was created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unsubscribeEvents();
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataChanged();
            adapter.setLoadMoreListener(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the adapter's ads while the fragment is paused; onResume resumes them.
        adapter.pauseAds();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Not forced: the first resume calls the API because the list is empty, and later resumes
        // only re-filter the current items and place their ads again.
        loadPacks("FirstIn", true, false);
        adapter.resumeAds();
        AdManager.getInstance().preload(AdInfoFactory.create("pdb1"));
        if (getPortal() != null)
            Analytics.trackWithParams(getContext(), "PackList", new EventParams().fromPortal(getPortal()), "Show");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ads removed here are placed again on the next resume through PackLoadTask.
        removeAdItemsOnStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }
}
