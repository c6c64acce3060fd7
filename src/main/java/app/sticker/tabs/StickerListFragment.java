/*
 * Shows a two-column staggered grid of online stickers for one query. It pages through StickerApi
 * and drops stickers the user has reported or already downloaded, or whose owner was reported. A
 * host sets the query and page before the fragment resumes. onResume and pull-to-refresh go
 * through loadData, which works on a background thread and returns early when the query is empty.
 * It then either re-filters the shown list or starts one network request, guarded by isLoading.
 * Results are converted and filtered off the main thread, then handed to showResult, which changes
 * views and the adapter on the main thread. A report made from an item's action menu is stored
 * through LocalStickerHelper, so later filtering drops that sticker.
 */
package app.sticker.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import tasks.BackgroundTask;
import tasks.MainThreadTask;

import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.personal.R;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import app.blocklist.LocalStickerHelper;
import app.blocklist.UserFollowHelper;

import dialog.AlertDialogBuilder;

import analytics.Analytics;

import app.ui.CollectionUtils;
import app.ui.ClickUtils;
import app.ui.GridSpacingDecoration;
import app.ui.StringUtils;

import base.OnlineStickerItem;
import items.StickerItem;

import api.StickerApi;

import app.config.RemoteConfigLoader;

import app.sticker.viewholder.StickerAdapter;

import app.BaseFragment;
import ads.callback.ListLoadCallbackAdapter;
import core.AppContext;
import app.feeditem.FeedItem;
import app.store.ActivityLauncher;
import log.Logger;
import app.navigation.ContentOpener;
import storage.KeyValueStore;

public class StickerListFragment extends BaseFragment {
    private StickerAdapter feedAdapter;
    private AVLoadingIndicatorView loadingIndicator;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Allows one network load at a time. It is set when a request starts and cleared in
     * showResult or after a failed load.
     */
    private final AtomicBoolean isLoading = new AtomicBoolean(false);

    /**
     * Stays empty until setQuery runs; while it is empty, every loadData call returns at once, so
     * the loading indicator stays and the refresh layout stays hidden.
     */
    private String query = "";

    /**
     * Passed unchanged to every loadStickerList call; nothing in this class changes it after
     * setPage.
     */
    private int page = 1;

    /**
     * Handles item taps and the per-item menu; initViews hands it to the adapter, and field
     * initialization guarantees it exists by then.
     */
    private final StickerAdapter.ItemListener<OnlineStickerItem> adapterCallback =
            new StickerAdapter.ItemListener<OnlineStickerItem>() {

                private void onReportCancel(AlertDialogBuilder dialog, View v) {
                    dialog.dismiss();
                    Analytics.trackEvent(getContext(), "STag", "Sticker", "Report", "Cancel");
                }

                // The dialog is not cancelable, so it closes only through its two buttons, and
                // each button dismisses it and logs its own event.
                private void showReportDialog(final StickerItem item) {
                    Analytics.trackEvent(getContext(), "STag", "Sticker", "Report", "Show");
                    final AlertDialogBuilder dialog = new AlertDialogBuilder(getActivity());
                    dialog.setTitleText(getString(R.string.warning_tip));
                    dialog.setMessage(getString(R.string.report_pack_tip));
                    dialog.setCancelable(false);

                    dialog.setNegativeListener(v -> onReportCancel(dialog, v));

                    dialog.setPositiveListener(v -> onReportSubmit(dialog, item, v));

                    dialog.show();
                }

                // Storing the id as reported means removeDownloadedStickers, which reads
                // getReportedStickerIds, drops this sticker on the next load or re-filter.
                private void onReportSubmit(AlertDialogBuilder dialog, StickerItem item, View v) {
                    dialog.dismiss();

                    LocalStickerHelper.reportStickers(item.getStickerId());
                    feedAdapter.addItem(item);
                    Analytics.trackEvent(getContext(), "STag", "Sticker", "Report", "Submit");
                }

                @Override
                public void onItemClick(View view, OnlineStickerItem item) {
                    // Passes the sticker id plus its HD and animation flags from the wrapped
                    // OnlineSticker; the false and "tag" arguments are the same for every tap from
                    // this list.
                    ContentOpener.openStickerWithSize(AppContext.get(), item.getSticker().getId(), false, "tag", item.getSticker().getIsHD(), item.getSticker().getAnim());
                }

                @Override
                public void onItemAction(View view, final OnlineStickerItem item) {
                    PopupMenu popupOptionsMenu = ClickUtils.createPopupMenu(view.getContext(), view, R.menu.sticker_detail);
                    // When no menu can be built, nothing is logged and no click listener is set.
                    if (popupOptionsMenu == null) {
                        return;
                    }

                    Analytics.trackEventWithParams(getActivity(), "STag",
                            Analytics.paramsBuilder()
                                    .put("lang", String.valueOf(RemoteConfigLoader.getInstance().getContentLang()))
                                    .build(), "Sticker", "Item", "Menu", "Click");

                    // The listener returns true for every menu item, so every click counts as
                    // handled, although only action_report does anything.
                    popupOptionsMenu.setOnMenuItemClickListener(menuItem -> onMenuClick(item, menuItem));
                }

                private boolean onMenuClick(OnlineStickerItem item, MenuItem menuItem) {
                    if (menuItem.getItemId() == R.id.action_report) {
                        showReportDialog(item);
                    }

                    return true;
                }


            };

    /**
     * Filters the list in place, removing a StickerItem when its id is reported, its id is among
     * the downloaded ids, or its non-empty user id is reported; other FeedItem types are kept.
     * Matches are collected during the loop and removed with one removeAll afterwards, so the list
     * is not changed while it is iterated. Example: ids A, B, C with B reported and C downloaded
     * leave only A. The list must be mutable, and when it is the adapter's own list this must run
     * on the main thread.
     */
    private void removeDownloadedStickers(List<FeedItem> items) {
        Set<String> reportedStickers = LocalStickerHelper.getReportedStickerIds();
        // The stored array under "OnlineStickersDownloaded" is searched with contains, a linear
        // scan per item.
        List<String> downloadedStickerIds =
                new ArrayList<>(Arrays.asList(KeyValueStore.getInstance().getStringArray("OnlineStickersDownloaded")));
        List<FeedItem> removeItems = new ArrayList<>();
        List<String> reportedUserList = UserFollowHelper.getReportedUserIds();
        for (FeedItem item : items) {
            if (item instanceof StickerItem) {
                StickerItem stickerItem = (StickerItem) item;
                if (reportedStickers.contains(stickerItem.getStickerId())) {
                    removeItems.add(item);
                } else if (downloadedStickerIds.contains(stickerItem.getStickerId())) {
                    removeItems.add(item);
                } else if (!StringUtils.isEmptyText(stickerItem.getUserId())
                        && reportedUserList.contains(stickerItem.getUserId())) {
                    removeItems.add(item);
                }
            }
        }

        items.removeAll(removeItems);
    }

    /**
     * The refresh layout starts hidden and the loading indicator visible until the first
     * showResult swaps them. Every load path reads feedAdapter and refreshLayout, so this must run
     * first; onViewCreated calls it before onResume starts the first load.
     */
    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.swipeContainer);
        refreshLayout.setVisibility(View.GONE);
        loadingIndicator = view.findViewById(R.id.default_loading);

        ClickUtils.styleRefreshLayout(refreshLayout);

        refreshLayout.setOnRefreshListener(this::onRefresh);

        RecyclerView contentList = view.findViewById(R.id.content_list);

        feedAdapter = new StickerAdapter<>(getLayoutInflater(), adapterCallback);

        // Two columns, matching the span count given to GridSpacingDecoration below.
        StaggeredGridLayoutManager layoutManager =
                new SafeStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        contentList.setLayoutManager(layoutManager);
        int spacing = ClickUtils.getDimensionPixel(R.dimen.common_12);

        contentList.addItemDecoration(new GridSpacingDecoration(spacing, 2));

        // The adapter's footer calls back here. onRetry and action type 2 load the next batch
        // through loadData with both flags false, which always goes to the network. Type 1 opens
        // the app's store listing and logs a click. Type 3 only logs that the footer was shown.
        feedAdapter.setLoadMoreListener(new BaseViewHolder.LoadMoreListener() {
            @Override
            public void onRetry() {
                loadData("loadMore", false, false);
            }

            @Override
            public void onAction(int type) {
                if (type == 2) {
                    loadData("loadMore", false, false);
                } else if (type == 1) {
                    ActivityLauncher.openGooglePlay(
                            getActivity(),
                            ActivityLauncher.getAppPackageName(),
                            true
                    );

                    Analytics.trackEventWithParams(
                            getActivity(),
                            "Footer",
                            Analytics.params("portal", "StickerListTag"),
                            "GP",
                            "Click"
                    );

                } else if (type == 3) {
                    Analytics.trackEventWithParams(
                            getActivity(),
                            "Footer",
                            Analytics.params("portal", "StickerListTag"),
                            "GP",
                            "Show"
                    );
                }
            }
        });

        contentList.setAdapter(feedAdapter);

        feedAdapter.removeItemSilently(1);
        feedAdapter.removeItemSilently(2);
    }

    /**
     * Pull-to-refresh passes loadMore as true, so it skips the re-filter shortcut in loadData and
     * requests from the network unless a load is already running.
     */
    private void onRefresh() {
        loadData("onPull", true, true);
    }

    /**
     * With refresh true, loadMore false and items already in the adapter, it only re-filters the
     * shown items; otherwise it requests from the network. Example: the first onResume finds the
     * adapter empty and loads with refresh true, while a later resume with items shown only
     * re-filters.
     */
    private void loadData(final String trigger, final boolean refresh, final boolean loadMore) {
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                if (StringUtils.isEmptyText(query)) {
                    return;
                }

                // On a plain refresh with cached items, only re-filter what is already shown
                if (refresh && !loadMore && !CollectionUtils.isEmptyOrNull(feedAdapter.getItems())) {
                    // This mutates the adapter's own list, so it runs on the main thread, where
                    // refreshAdapter then redraws it.
                    ThreadUtils.runOnMain(() -> {
                        removeDownloadedStickers(feedAdapter.getItems());
                        refreshAdapter();
                    });
                    return;
                }

                Logger.log("Tag.Sticker.Fragment", "loadData: " + query);

                // compareAndSet checks and sets in one step, so two background tasks started close
                // together cannot both send a request.
                if (!isLoading.compareAndSet(false, true)) {
                    return;
                }

                // showLoading is posted to the main thread, so the spinner may appear after the
                // request has already started.
                showLoading();

                StickerApi.loadStickerList(
                        String.valueOf(StickerListFragment.this.hashCode()),
                        trigger,
                        "/r/t/tabs/stickers",
                        false,
                        query,
                        null,
                        page,
                        false,
                        refresh,
                        loadMore,
                        new ListLoadCallbackAdapter<OnlineSticker>() {
                            @Override
                            public void onLoadFailed(List<OnlineSticker> cacheList, String error) {
                                ThreadUtils.runInBackground(new BackgroundTask() {
                                    @Override
                                    public void run() {
                                        Logger.log("Tag.Sticker.Fragment", error);
                                        ThreadUtils.postToMain(new MainThreadTask() {
                                            @Override
                                            public void onRun() {
                                                refreshLayout.setRefreshing(false);
                                                isLoading.set(false);
                                            }
                                        }, 0, 0);
                                    }
                                }, 0);
                            }

                            @Override
                            public void onLoadResult(
                                    boolean clearList,
                                    boolean isFromCache,
                                    final List<OnlineSticker> apiList
                            ) {
                                ThreadUtils.runInBackground(new BackgroundTask() {
                                    @Override
                                    public void run() {
                                        List<FeedItem> items = new ArrayList<>();
                                        for (OnlineSticker api : apiList) {
                                            items.add(new OnlineStickerItem(api));
                                        }

                                        removeDownloadedStickers(items);
                                        showResult(items, clearList);
                                    }
                                }, 0);
                            }
                        }
                );
            }

            // Called only inside the main-thread block above, since notifyDataSetChanged must run
            // on the main thread.
            private void refreshAdapter() {
                feedAdapter.notifyDataSetChanged();
            }

        }, 0);
    }

    /**
     * The pull spinner shows only while the adapter is empty, so loading a further page over a
     * filled grid shows no spinner.
     */
    private void showLoading() {
        ThreadUtils.postToMain(new MainThreadTask() {
            @Override
            public void onRun() {
                refreshLayout.setRefreshing(feedAdapter.getItems().isEmpty());
                feedAdapter.removeItemSilently(2);
            }
        }, 0, 0);
    }

    /**
     * Besides a failed load, this is the only place that clears isLoading, so no new request
     * starts until it runs. With replace set and no items the grid is emptied; with replace set
     * and items the contents are swapped; otherwise the items are appended. Example: a first load
     * returning three stickers with clearList true clears the adapter, adds three and redraws.
     */
    private void showResult(final List<FeedItem> items, final boolean replace) {
        ThreadUtils.postToMain(new MainThreadTask() {
            @Override
            public void onRun() {
                // Shows the list and hides the initial indicator; later loads leave them this way.
                refreshLayout.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
                loadingIndicator.setVisibility(View.GONE);

                isLoading.set(false);

                feedAdapter.removeItemSilently(!items.isEmpty() ? 1 : 4);

                if (replace && items.isEmpty()) {
                    feedAdapter.clear();
                    feedAdapter.notifyDataSetChanged();
                    return;
                }

                if (!replace) {
                    feedAdapter.addAll(items);

                    feedAdapter.addItems(items, true);

                } else {
                    feedAdapter.clear();
                    feedAdapter.addAll(items);
                    feedAdapter.notifyDataSetChanged();
                }
            }
        }, 0, 0);
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        return inflater.inflate(
                R.layout.fragment_common_list, container, false
        );
    }

    /**
     * The null check covers a fragment destroyed before onViewCreated built the adapter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (feedAdapter != null) {
            feedAdapter.clearAds();
        }

    }

    /**
     * Runs on every resume; once items are shown this only re-filters them, so stickers reported
     * or downloaded elsewhere vanish on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadData("FirstIn", true, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Must be set before the fragment resumes, because the first load reads it; an empty query
     * makes every load a no-op.
     */
    public void setQuery(String query) {
        this.query = query;
    }
}
