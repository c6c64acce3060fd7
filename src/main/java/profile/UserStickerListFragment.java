/*
 * Shows one user's online stickers in a two-column grid with pull-to-refresh and a load-more
 * footer, and lets the user report a sticker. Each load runs as a StickerLoadTask on a background
 * thread. The tasks made by its callback filter out reported stickers and call onStickersPreview
 * or onStickersLoaded, which change the adapter only inside UI tasks. Those methods,
 * showLoadingState, removeReportedStickers, stickerAdapter and userId are package-visible so the
 * tasks can reach them.
 */
package profile;

import app.config.RemoteConfigLoader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analytics.Analytics;

import app.BaseFragment;
import app.blocklist.LocalStickerHelper;
import app.feeditem.FeedItem;
import app.navigation.ContentOpener;
import app.store.ActivityLauncher;
import app.sticker.viewholder.StickerAdapter;
import app.ui.ClickUtils;
import app.ui.GridSpacingDecoration;

import com.calrolin.common.utils.ThreadUtils;
import com.style.personal.R;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import core.AppContext;

import dialog.AlertDialogBuilder;

import base.OnlineStickerItem;
import items.StickerItem;

import log.Logger;

import tasks.UiTask;

public class UserStickerListFragment extends BaseFragment {
    private SwipeRefreshLayout refreshLayout;
    /**
     * Package-visible so StickerLoadTask can read and refilter its items.
     */
    CommonFooterAdapter stickerAdapter;
    /**
     * Read from the "user_id" argument and passed by StickerLoadTask to the sticker API.
     */
    String userId;
    private String key;
    private int offset = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume goes through StickerLoadTask with forceLoad false. An empty list is loaded
        // with reason "FirstIn"; a filled one is only refiltered and redrawn.
        loadStickers(stickerAdapter.isEmpty() ? "FirstIn" : "onResume", true, false);
    }

    /**
     * 读取传入参数
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args == null) return;
        userId = args.getString("user_id", null);
        key = args.getString("key", "download");
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.swipeContainer);
        refreshLayout.setOnRefreshListener(this::onPullRefresh);
        ClickUtils.setupRefreshLayout(refreshLayout);
        RecyclerView recyclerView = view.findViewById(R.id.sticker_list);
        // Uses two columns, which matches the span count of 2 given to the spacing decoration.
        recyclerView.setLayoutManager(new SafeStaggeredGridLayoutManager(2, RecyclerView.VERTICAL));
        int spacing = ClickUtils.getDimension(R.dimen.common_12);
        recyclerView.addItemDecoration(new GridSpacingDecoration(spacing, 2));
        stickerAdapter = new CommonFooterAdapter(getLayoutInflater(), itemListener);
        stickerAdapter.setLoadMoreListener(new BaseViewHolder.LoadMoreListener() {
            @Override
            public void onAction(int action) {
                // Footer actions: 1 opens the market and logs a click, 2 loads the next page, and
                // 3 logs that the footer was shown.
                switch (action) {
                    case 1:
                        ActivityLauncher.openMarket(getActivity(), ActivityLauncher.getMarketPackage(), true);
                        Analytics.logWithParams(getActivity(), "Footer", Analytics.params().put("portal", "UserSticker").build(), "GP", "Click");
                        break;
                    case 2:
                        // Worked example: userAction false and fullLoad true give forceLoad true
                        // and showLoading false, so onStickersLoaded appends the page.
                        loadStickers("onMoreShow", false, true);
                        break;
                    case 3:
                        Analytics.logWithParams(getActivity(), "Footer", Analytics.params().put("portal", "UserSticker").build(), "GP", "Show");
                        break;
                }
            }

            @Override
            public void onRetry() {
                loadStickers("OnMoreClick", false, true);
            }
        });
        recyclerView.setAdapter(stickerAdapter);
    }

    private void onPullRefresh() {
        // A pull gives forceLoad true and showLoading true, so the list is reloaded and then
        // replaced.
        loadStickers("onPull", true, true);
    }

    /**
     * fullLoad becomes the task's forceLoad and userAction becomes its showLoading, which later
     * decides between replacing and appending.
     */
    private void loadStickers(String reason, boolean userAction, boolean fullLoad) {
        ThreadUtils.runInBackground(new StickerLoadTask(this, fullLoad, reason, userAction), 0);
    }

    /**
     * 本地预览
     */
    final void onStickersPreview(List<FeedItem> data) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                Logger.log("Main.Sticker.Online", "onDataLoadPreview: count=" + data.size());
                stickerAdapter.removeItemSilently(4);
                // A preview always replaces the current items.
                stickerAdapter.clear();
                stickerAdapter.addAll(data);
                stickerAdapter.notifyDataChanged();
            }
        }, 0, 0);
    }

    /**
     * 显示加载中状态
     */
    final void showLoadingState(String reason, boolean shouldRefresh) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                // shouldRefresh is the task's showLoading, so a next-page load keeps the spinner
                // off.
                refreshLayout.setRefreshing(shouldRefresh);
                stickerAdapter.removeItemSilently(2);
            }
        }, 0, 0);
    }

    /***
     * 成功获取到贴纸
     */
    final void onStickersLoaded(String reason, boolean shouldRefresh, boolean hasNext, @NonNull List<FeedItem> stickers) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                refreshLayout.setRefreshing(false);
                stickerAdapter.removeItemSilently(hasNext ? 1 : 4);
                // A refresh that returns no stickers empties the grid.
                if (shouldRefresh && stickers.isEmpty()) {
                    stickerAdapter.clear();
                    stickerAdapter.notifyDataChanged();
                    return;
                }
                // When shouldRefresh is false (a next page), items are appended quietly; when
                // true, all items are replaced and redrawn.
                if (!shouldRefresh) {
                    stickerAdapter.addAll(stickers);
                    stickerAdapter.addItemsQuietly(stickers);
                } else {
                    stickerAdapter.clear();
                    stickerAdapter.addAll(stickers);
                    stickerAdapter.notifyDataChanged();
                }
            }
        }, 0, 0);
    }

    private StickerAdapter.ItemListener<OnlineStickerItem> itemListener = new StickerAdapter.ItemListener<OnlineStickerItem>() {

        @Override
        public void onItemClick(View view, OnlineStickerItem item) {
            ContentOpener.openStickerWithSize(AppContext.get(), item.getData().getId(), false, "user_list", item.getData().getIsHD(), item.getData().getAnim());
            Analytics.log(getActivity(), "StickerList", "Online", "Item", "Click");
        }

        @Override
        public void onItemAction(View view, OnlineStickerItem item) {
            PopupMenu popupMenu = ClickUtils.createPopupMenu(view.getContext(), view, R.menu.sticker_detail);
            // If no menu could be built, nothing is logged and the tap is ignored.
            if (popupMenu == null) return;
            Analytics.logWithParams(getActivity(), "StickerList", Analytics.params().put("lang", String.valueOf(RemoteConfigLoader.getInstance().getContentLang())).build(), "Online", "Item", "Menu", "Click");
            popupMenu.setOnMenuItemClickListener(menuItem -> {
                // Only the report entry is acted on, but every menu click is returned as consumed.
                if (menuItem.getItemId() == R.id.action_report) {
                    showReportDialog(item);
                }
                return true;
            });
        }
    };

    private void showReportDialog(StickerItem item) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                Analytics.log(getContext(), "StickerList", "Online", "Report", "Show");
                AlertDialogBuilder dialog = new AlertDialogBuilder(getActivity());
                dialog.setTitleText(getString(R.string.warning_tip));
                dialog.setMessage(getString(R.string.report_pack_tip));
                dialog.setCancelable(false);
                dialog.setOnCancelClick(v -> {
                    dialog.dismiss();
                    Analytics.log(getContext(), "StickerList", "Online", "Report", "Cancel");
                });
                dialog.setOnConfirmClick(v -> {
                    dialog.dismiss();
                    // The id is stored locally before the row is removed, so later loads drop it
                    // in removeReportedStickers.
                    LocalStickerHelper.reportStickers(item.getStickerId());
                    stickerAdapter.removeItem(item);
                    Analytics.log(getContext(), "StickerList", "Online", "Report", "Submit");
                });
                dialog.show();
            }
        }, 0, 0);
    }

    /**
     * 移除已屏蔽的贴纸
     */
    final void removeReportedStickers(List<FeedItem> stickers) {
        Set<String> ids = LocalStickerHelper.getReportedStickerIds();
        // Matches are gathered first and removed after the loop, because removing from the list
        // while iterating over it would throw.
        List<FeedItem> reported = new ArrayList<>();
        for (FeedItem item : stickers) {
            // Items that are not StickerItem are always kept.
            if (!(item instanceof StickerItem)) continue;
            if (ids.contains(((StickerItem) item).getStickerId())) {
                reported.add(item);
            }
        }
        // Changes the passed list in place. Callers pass either a freshly built list or the
        // adapter's own item list.
        stickers.removeAll(reported);
    }
}
