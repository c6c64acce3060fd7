/*
 * Shows the user's locally stored sticker packs in a pull-to-refresh list and keeps each row's
 * transfer status in step with the cloud manager. Packs are loaded on a background thread,
 * filtered, and handed to the adapter on the main thread. While the fragment is resumed, an upload
 * listener registered on StickerCloudManager writes a numeric status into the matching pack's
 * extras and asks the adapter to redraw that row, and onPause unregisters it. Tapping a row opens
 * the pack detail, and the add button passes the pack to WaHelper. The title bar's back button
 * reports to an optional BackListener set by the host.
 */
package com.bratelio.sticker.moudle.main.style.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.BaseFragment;
import app.feeditem.FeedItem;
import app.navigation.ContentOpener;
import app.pack.feed.PackBaseAdapter;
import app.sticker.pack.LocalPackAdapter;
import app.sticker2.StickerCloudManager;
import app.sticker2.StickerListener;
import app.sticker2.StickerManager;
import app.blocklist.StickerPackHelper;
import app.blocklist.WaHelper;
import app.ui.ClickUtils;
import app.ui.StringUtils;
import app.ui.ToastUtils;

import com.calrolin.common.utils.ThreadUtils;
import com.style.personal.R;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.PojoUtils;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.widgets.CustomTitleBar;

import titlebar.TitleBar;

import analytics.Analytics;

import packitem.PackItem;

import storage.KeyValueStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

import task.MainTask;

public class StyleMineDownloadFragment extends BaseFragment {
    private SwipeRefreshLayout refreshLayout;
    /**
     * Fetched from StickerManager in onResume and set to null in onPause, so it is non-null only
     * between those two calls.
     */
    private StickerCloudManager downloadManager;

    /* ─── 回调 ──────────────────────────────────────────────────────── */
    interface BackListener {
        void onComplete();
    }

    /**
     * Optional. When it is null, the title bar's back button does nothing.
     */
    private BackListener backListener;
    private LocalPackAdapter adapter;
    /**
     * Captured in onCreateView. The item callbacks use it as the context for WaHelper.addPack and
     * ContentOpener.
     */
    private FragmentActivity activity;

    void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        return inflater.inflate(R.layout.fragment_style_mine_download, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is removed before the reference is dropped, so the cloud manager stops
        // calling into this fragment while it is paused.
        downloadManager.removeListener(downloadListener);
        downloadManager = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pack list is reloaded on every resume, so packs created or removed elsewhere appear
        // when the user returns.
        refreshData();
        if (downloadManager == null) downloadManager = StickerManager.getInstance().getCloudManager();
        downloadManager.addListener(downloadListener);
        // Called after addListener, so whatever progress it reports reaches this fragment's
        // listener and the rows show the current status.
        downloadManager.replayProgress();
    }

    /* ─── 初始化 ─────────────────────────────────────────────────── */

    private void initViews(View view) {
        initTitleBar(view);

        refreshLayout = view.findViewById(R.id.swipeContainer);

        RecyclerView packList = view.findViewById(R.id.sticker_pack_list);
        LinearLayoutManager manager =
                new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        packList.setLayoutManager(manager);
        // A pull gesture reruns the same background load that onResume uses.
        refreshLayout.setOnRefreshListener(this::refreshData);
        ClickUtils.setup(refreshLayout);

        adapter = new LocalPackAdapter(getLayoutInflater(), itemListener);
        packList.setAdapter(adapter);
        adapter.removeItemSilently(1);
        adapter.removeItemSilently(2);
    }

    private void initTitleBar(View view) {
        CustomTitleBar titleBar = view.findViewById(R.id.fragment_title);
        titleBar.setup();
        titleBar.setConfig(
                new TitleBar.Config.Builder().setBackgroundColor(
                        getResources().getColor(R.color.titlebar_bg))
                        .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                        .setOnBackClickListener(this::onBackClicked)
                        .setBackIcon(R.drawable.thin_back)
                        .setBackVisible(true)
                        .build());
        titleBar.setTitle(getString(R.string.style_added));
    }

    private void onBackClicked(View v) {
        // Without a host listener the tap is ignored.
        if (backListener == null) return;
        backListener.onComplete();
    }

    /* ─── 刷新数据 ────────────────────────────────────────────────── */

    private void loadPacks() {
        List<StickerPack> packs = StickerPackHelper.loadPacks(true, true);
        List<FeedItem> packItems = new ArrayList<>();
        List<String> gen = Arrays.asList(KeyValueStore.getInstance().getStringArray("gen_packs"));
        // Keeps only packs whose identifier neither starts with "box_" nor appears in the
        // "gen_packs" string array. For example, identifiers box_a, p1 and p2 with gen_packs
        // holding p2 leave only p1.
        for (StickerPack pack : packs) {
            if (!StringUtils.startsWith(pack.getIdentifier(), "box_") &&
                    !gen.contains(pack.getIdentifier())) {
                packItems.add(new PackItem(pack));
            }
        }
        refreshAdapter(packItems);
    }

    private void refreshAdapter(List<FeedItem> packItems) {
        // The adapter and the refresh indicator are touched only on the main thread, so the list
        // built in the background is handed over through a posted task.
        ThreadUtils.post(new MainTask() {
            @Override
            public void execute() {
                refreshLayout.setRefreshing(false);
                // The list is replaced as a whole rather than merged. notifyDataSetChanged comes
                // last so the view picks up the clear, the additions and the removal in one pass.
                adapter.clear();
                adapter.addAll(packItems);
                adapter.removeItemSilently(4);
                adapter.notifyDataSetChanged();
            }
        }, 0, 0);
    }

    /**
     * onAddClick logs the event and hands the pack to WaHelper.addPack. onItemClick opens the pack
     * detail screen.
     */
    private final PackBaseAdapter.PackItemCallback<PackItem> itemListener =
            new PackBaseAdapter.PackItemCallback<PackItem>() {
                @Override
                public void onAddClick(PackItem item) {
                    StickerPack packInfo = item.getValue();
                    // The row's position in the adapter is sent with the pack type as analytics
                    // parameters.
                    int index = adapter.getPosition(item);
                    Map<String, String> params =
                            Analytics.params().put("index",
                                    String.valueOf(index)).put("type",
                                    packInfo.getType()).build();

                    // Box packs log an extra Detail event before the common Add event.
                    if (StringUtils.startsWith(item.getValue().getIdentifier(), "box_")) {
                        Analytics.logEvent(getContext(), "Mine", "Packs", "Box", "Detail");
                    }

                    Analytics.logEventWithParams(getContext(), "Mine", params, "Packs", "Item", "Add");
                    WaHelper.addPack(activity, packInfo, "mine");
                }

                private void openPackDetail(PackItem item) {
                    if (StringUtils.startsWith(item.getValue().getIdentifier(), "box_")) {
                        Analytics.logEvent(getContext(), "Mine", "Packs", "Box", "Detail");
                    }
                    ContentOpener.openPackObject(activity, item.getValue(), "local_list");
                }

                @Override
                public void onItemClick(PackItem item) {
                    openPackDetail(item);
                }

                @Override
                public void onItemAction(int action, PackItem item) {
                }
            };

    /**
     * Each callback maps to a status code: 1 on start, 2 on every progress tick, 3 on upload
     * success, and 4 on upload failure, general failure or denied permission.
     */
    private StickerListener.UploadListener downloadListener =
            new StickerListener.NoOpUploadListener() {
                @Override
                public void onUploadFailed(StickerPack pack) {
                    updateUploadStatus(pack, 4);
                }

                @Override
                public void onUploadSuccess(StickerPack pack, OnlineStickerPack onlinePack) {
                    updateUploadStatus(pack, 3);
                }

                @Override
                public void onFailed(StickerPack pack, Throwable error) {
                    // Only this failure path also shows a toast.
                    showMessage("onFailed");
                    updateUploadStatus(pack, 4);
                }

                @Override
                public void onProgress(StickerPack pack, long received, long totalToReceive) {
                    updateUploadStatus(pack, 2);
                }

                @Override
                public void onPermissionDenied(StickerPack pack) {
                    updateUploadStatus(pack, 4);
                }

                @Override
                public void onStart2(StickerPack pack) {
                    updateUploadStatus(pack, 1);
                }

                @Override
                public boolean accepts(StickerPack pack) {
                    // Callbacks are accepted only for packs currently shown in the list. The check
                    // is a linear scan of the adapter items, compared with PojoUtils.isEquals.
                    for (FeedItem feedItem : adapter.getItems()) {
                        if (feedItem instanceof PackItem) {
                            StickerPack value = (StickerPack) feedItem.getValue();
                            if (PojoUtils.isEquals(value, pack)) return true;
                        }
                    }
                    return false;
                }
            };

    /**
     * Posted to the main thread because it mutates the pack's extras and notifies the adapter. The
     * status is stored under "upload_status" on the pack passed in, and every adapter item equal
     * to that pack is redrawn, so duplicates in the list all refresh.
     */
    private void updateUploadStatus(final StickerPack pack, final int status) {
        ThreadUtils.post(new MainTask() {
            @Override
            public void execute() {
                pack.getExtras().putExtra("upload_status", status);
                for (FeedItem feedItem : adapter.getItems()) {
                    if (feedItem instanceof PackItem) {
                        StickerPack value = (StickerPack) feedItem.getValue();
                        if (PojoUtils.isEquals(value, pack)) {
                            adapter.notifyItemChangedFor(feedItem);
                        }
                    }
                }
            }
        }, 0, 0);
    }

    private void showMessage(String msg) {
        // The toast is posted to the main thread, like every other UI update in this fragment.
        ThreadUtils.post(new MainTask() {
            @Override
            public void execute() {
                ToastUtils.show(StyleMineDownloadFragment.this.getActivity(), msg);
            }
        }, 0, 0);
    }

    private void refreshData() {
        // The spinner is switched on here and switched off in refreshAdapter once the background
        // load finishes.
        refreshLayout.setRefreshing(true);
        ThreadUtils.runInBackground(this::loadPacks);
    }
}
