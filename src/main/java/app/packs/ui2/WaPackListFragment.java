/*
 * Lists sticker packs found on the device in pages of 12 and turns a tapped pack into a
 * StickerPack for the detail screen. Until local packs are enabled in StickerPrefs, the list is
 * hidden behind a connect panel. Its scan button asks for storage permission, shows a short
 * progress animation and then enables them. Loads run on a background thread and post their
 * results to the UI thread: a refresh replaces the list, and later pages are paged from the last
 * shown pack. Tab events are handled only while the fragment is marked visible.
 */
package app.packs.ui2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.pack.feed.PackBaseAdapter;
import app.navigation.ContentOpener;
import app.store.ActivityLauncher;
import app.sticker2.StickerPrefs;
import app.sticker.WaStickerManager;
import app.blocklist.FeatureGate;
import app.feeditem.FeedItem;
import app.ui.BitmapUtils;
import app.ui.ClickUtils;
import app.ui.CollectionUtils2;
import app.ui.ToastUtils;

import app.task.Task2;
import task.Task3;

import model.LocalSticker;
import model.WaPack;

import com.calrolin.common.utils.IoUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.personal.R;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import analytics.Analytics;

import bus.EventBus;
import bus.EventSubscriber;
import bus.TabEvent;

import app.BaseFragment;
import items.PackSummaryItem;

import logging.Logger2;

import permission.PermissionRequest;

import subscription.EventMessage;
import subscription.EventSubscriptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WaPackListFragment extends BaseFragment {
    /**
     * Set by setVisibleHint; tab events are ignored while it is false.
     */
    private boolean visible = false;
    private PackListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Holds the tab event subscription; it is created in onCreate and disposed in onDestroy.
     */
    private EventSubscriptions disposables;
    private SwipeRefreshLayout refreshLayout;


    /**
     * Tapping a pack imports it; the add button does nothing, and other actions are only logged.
     */
    private PackBaseAdapter.PackItemCallback<PackSummaryItem> feedListener = new PackBaseAdapter.PackItemCallback<PackSummaryItem>() {
        @Override
        public void onAddClick(PackSummaryItem item) {
        }

        @Override
        public void onItemClick(PackSummaryItem item) {
            importPack(item.getValue());
        }

        @Override
        public void onItemAction(int operate, PackSummaryItem item) {
            Logger2.debug("WAPackListFragment", "onItemOperate: ");
        }

    };


    @Override
    public void setVisibleHint(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription lasts from here until releaseDisposables runs in onDestroy.
        subscribeEvents();
    }

    /**
     * Runs on the UI thread and reloads with refresh set to true, so the paging cursor is ignored
     * and the first page replaces the list.
     */
    private void scrollToTopAndRefresh() {
        ThreadUtils.runOnUi(new Task3() {
            @Override
            public void execute() {
                recyclerView.smoothScrollToPosition(0);
                loadData("refresh", true, true);
            }
        }, 0L, 0L);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_local_pack_list, container, false);
    }

    /**
     * Called from the background load, so the indicator change is posted to the UI thread.
     */
    private void setRefreshing(boolean refreshing) {
        ThreadUtils.runOnUi(new Task3() {
            @Override
            public void execute() {
                refreshLayout.setRefreshing(refreshing);
                adapter.removeItemSilently(2);
            }
        }, 0L, 0L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseDisposables();
    }

    private void subscribeEvents() {
        // Releasing first means a repeated call replaces the old subscription instead of adding a
        // second one.
        releaseDisposables();
        disposables = new EventSubscriptions();
        EventBus.getDefault().toObservable(TabEvent.class)
                .subscribe(new EventSubscriber<TabEvent>() {
                    @Override
                    public void onSubscribe(EventMessage em) {
                        // The subscription handle is stored so releaseDisposables can end it.
                        disposables.add(em);
                    }

                    @Override
                    public void onEvent(TabEvent event) {
                        if (!visible) {
                            return;
                        }

                        final int type = event.getType();
                        // Type 100 scrolls to the top and reloads, type 101 only scrolls, and
                        // other types do nothing.
                        switch (type) {
                            case 100:
                                scrollToTopAndRefresh();
                                break;
                            case 101:
                                recyclerView.smoothScrollToPosition(0);
                                break;
                        }
                    }
                });
    }


    private void releaseDisposables() {
        // Can be called repeatedly: a null field returns at once, and the field is cleared after
        // disposal.
        if (disposables == null) {
            return;
        }

        if (!disposables.isDisposed()) {
            disposables.clear();
            disposables.dispose();
        }
        disposables = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

        // initViews must run first, because loadData reads the adapter's items.
        loadData("onCreate", true, false);

    }

    @SuppressLint("CheckResult")
    private void requestStoragePermission(View view) {
        new PermissionRequest(requireActivity())
                .request("android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribe(granted -> onPermissionGranted(view, granted));
    }

    private void initViews(View view) {

        view.findViewById(R.id.reload_btn).setVisibility(View.GONE);
        view.findViewById(R.id.avi).setVisibility(View.GONE);

        refreshLayout = view.findViewById(R.id.swipeContainer);
        recyclerView = view.findViewById(R.id.sticker_pack_list);
        recyclerView.setVisibility(View.VISIBLE);

        refreshLayout.setOnRefreshListener(this::onRefresh);
        ClickUtils.applyStyle(refreshLayout);

        adapter = new PackListAdapter(getLayoutInflater(), feedListener);
        adapter.setLoadMoreListener(new BaseViewHolder.LoadMoreListener() {
            @Override
            public void onRetry() {
                loadData("OnMoreClick", false, true);
            }

            @Override
            public void onAction(int state) {
                // State 1 opens the market and logs a click, state 2 loads the next page, and
                // state 3 logs a show; retry also loads the next page.
                if (state == 1) {
                    ActivityLauncher.openMarket(getActivity(), ActivityLauncher.getDefaultTarget(), true);
                    String portal = "PackListWA";
                    Analytics.trackWithParams(getActivity(), "Footer", Analytics.params("portal", portal), "GP", "Click");
                } else if (state == 2) {
                    loadData("onMoreShow", false, true);
                } else if (state == 3) {
                    String portal = "PackListWA";
                    Analytics.trackWithParams(getActivity(), "Footer", Analytics.params("portal", portal), "GP", "Show");
                }

            }
        });
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The same flag decides both panels, so exactly one of the list and the connect panel is
        // visible.
        refreshLayout.setVisibility(StickerPrefs.isPackLocalEnabled() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.connect_container).setVisibility(StickerPrefs.isPackLocalEnabled() ? View.GONE : View.VISIBLE);
        // The scan button is wired only while local packs are disabled; once they are enabled,
        // onScanFinished hides the panel.
        if (!StickerPrefs.isPackLocalEnabled()) {
            view.findViewById(R.id.scan_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onScanClicked(view, v);
                }
            });
        }
    }

    private void onRefresh() {
        loadData("onPull", true, true);
    }

    private void onScanClicked(View view, View v) {
        if (ClickUtils.isFastClick(v)) {
            return;
        }

        requestStoragePermission(view);
    }

    /**
     * Does nothing when FeatureGate reports the feature as unavailable. Otherwise it swaps the
     * scan button for the progress indicator and finishes the scan 800 ms later on the UI thread.
     */
    private void onPermissionGranted(View view, Boolean granted) throws Exception {
        if (!FeatureGate.isAvailable()) {
            return;
        }
        view.findViewById(R.id.scan_btn).setVisibility(View.GONE);

        AVLoadingIndicatorView avi = view.findViewById(R.id.scan_progressing);
        avi.setVisibility(View.VISIBLE);
        avi.smoothToShow();

        ThreadUtils.runOnUiDelayed(() -> onScanFinished(view), 800);
    }


    private void onScanFinished(View view) {
        Analytics.track(
                getContext(),
                "StickerList",
                "Connect",
                "Click");
        view.findViewById(R.id.connect_container).setVisibility(View.GONE);

        // Enabling comes before the load, so the load's enabled check on the background thread
        // lets it run.
        StickerPrefs.enablePackLocal();
        refreshLayout.setVisibility(StickerPrefs.isPackLocalEnabled() ? View.VISIBLE : View.GONE);
        loadData("onCreate", true, false);
    }


    private void loadData(final String action, final boolean refresh, final boolean byUser) {
        // The items are read on the calling thread before the work is posted, and the cursor is
        // fixed in lastPack for the background task.
        final List<FeedItem> items = adapter.getItems();
        WaPack cursor = null;

        // The paging cursor is the last item when it is a PackSummaryItem. Otherwise
        // lastPack stays null and the first page is fetched again.
        if (!refresh && !CollectionUtils2.isEmptyOrNull(items)) {
            FeedItem item = items.get(items.size() - 1);
            if (item instanceof PackSummaryItem) {
                cursor = ((PackSummaryItem) item).getValue();
            }
        }
        final WaPack lastPack = cursor;

        ThreadUtils.runInBackground(new Task2() {
            @Override
            public void run() {
                //检查连接
                if (!StickerPrefs.isPackLocalEnabled()) {
                    return;
                }

                Logger2.info("WAPackListFragment", "loadData: action=" + action);
                // The indicator follows refresh, so loading a later page turns it off.
                setRefreshing(refresh);

                try {
                    // Waits 500 ms before querying; an interrupt only ends the wait early.
                    Thread.sleep(500);
                } catch (Exception ignored) {
                }

                // Requests 12 packs placed before lastPack.
                final List<WaPack> packs = WaStickerManager.getPacksBefore(lastPack, 12);
                List<FeedItem> feedItems = new ArrayList<>();

                for (WaPack pack : packs) {
                    feedItems.add(new PackSummaryItem(pack));
                }
                // A full page means more may follow: 12 items give hasMore true, 7 give false.
                showPacks(refresh, CollectionUtils2.sizeOf(feedItems) < 12 ? false : true, feedItems);
            }
        }, 0);
    }


    /**
     * Runs on the UI thread and stops the refresh indicator before touching the list.
     */
    private void showPacks(boolean refresh, boolean hasMore, List<FeedItem> items) {
        ThreadUtils.runOnUi(new Task3() {
            @Override
            public void execute() {
                Logger2.info("WAPackListFragment", "onDataLoaded: count=" + CollectionUtils2.sizeOf(items));
                refreshLayout.setRefreshing(false);

                adapter.removeItemSilently(hasMore ? 1 : 4);
                // An empty refresh only notifies the adapter and returns without adding items.
                if (refresh && items.isEmpty()) {
                    adapter.notifyDataSetChanged();
                    return;
                }

                if (!refresh) {
                    adapter.addAll(items);
                    adapter.addItems(items, true);
                } else {
                    // A refresh clears the list before adding, so the new first page replaces the
                    // old items.
                    adapter.clear();
                    adapter.addAll(items);
                    adapter.notifyDataSetChanged();
                }
            }
        }, 0L, 0L);
    }


    /**
     * Runs off the UI thread. A pack with fewer than 3 stickers is refused with a toast, so 2
     * stickers stop here and 3 go on.
     */
    private void importPack(final WaPack waPack) {

        ThreadUtils.runInBackground(new Task2() {
            @Override
            public void run() {
                if (waPack.getStickers().size() < 3) {
                    ToastUtils.showShort(getActivity(), "sticker count less then 3");
                    return;
                }

                // The identifier digests the pack id joined with the current user id, so one user
                // always gets the same identifier for a pack and another user gets a different
                // one.
                String fid = "wa_" + IoUtils.digest(waPack.getId() + UserCenter.getInstance().getUserId());
                List<Sticker> stickers = new ArrayList<>();
                for (LocalSticker lsticker : waPack.getStickers()) {
                    // Each sticker is keyed by its file name with an empty list, and its path on
                    // the device travels in the src_path extra.
                    Sticker sticker = new Sticker(lsticker.getFileName(), Collections.emptyList());
                    sticker.getExtras().putExtra("src_path", lsticker.getPath());
                    stickers.add(sticker);
                }
                StickerPack pack = new StickerPack(waPack.getName(), "", stickers);
                pack.setIdentifier(fid);
                pack.setPublisher(waPack.getPublisher());
                pack.setIdentifier(fid);

                // The animated flag is taken from the first sticker's file only; an empty sticker
                // list gives false.
                pack.setAnimatedStickerPack(!CollectionUtils2.isEmptyOrNull(waPack.getStickers()) && BitmapUtils.isAnimated(
                        waPack.getStickers().get(0).getPath()));
                // The extra from=wa and the source label wa_pack_list mark where the pack came
                // from when the detail screen opens.
                pack.getExtras().putExtra("from", "wa");
                ContentOpener.startPackDetail(getActivity(), pack, waPack.getId(), "wa_pack_list");
            }
        }, 0);
    }


}
