/*
 * Shows a two-column staggered grid of online stickers for one tab. Loads start on the fragment
 * and run through several steps. StickerLoadTask asks StickerApi for data, StickerLoadCallback
 * receives the reply, and a preview, success or fail task wraps the stickers. The task then calls
 * back into onDataLoadPreview, onDataLoadSuccess or onDataLoadFail, and each of these posts its UI
 * work through ThreadUtils. The adapter is the shared state. Ads are stripped from it when the
 * fragment stops and re-inserted on reuse. The list also filters out blocked, reported and already
 * downloaded stickers.
 */
package app.sticker.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.internal.FlowLayout;
import com.calrolin.common.utils.ThreadUtils;
import com.style.personal.R;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.moudle.main.config.Tab;
import com.bratelio.sticker.moudle.stickers.TabTag;
import com.bratelio.sticker.moudle.tag.TagStickerActivity;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.blocklist.LocalStickerHelper;
import app.blocklist.UserFollowHelper;
import app.ui.ClickUtils;
import app.ui.CollectionUtils2;
import app.ui.FeedOrderUtils;
import app.ui.GridSpacingDecoration;
import app.ui.StringUtils;
import app.config.RemoteConfigLoader;
import app.store.ActivityLauncher;
import app.navigation.ContentOpener;
import app.analytics.FeedAdHelper;
import app.feeditem.FeedItem;
import app.sticker.viewholder.StickerAdapter;

import admanager.AdManager;
import adinfo.AdInfoFactory;
import analytics.Analytics;
import analytics.EventParams;
import kotlin.Unit;

import items.AdItem;
import app.BaseFragment;
import tab.fragment.TabFragment;
import base.OnlineStickerItem;
import items.StickerItem;

import core.AppContext;

import subscription.EventSubscriptions;
import subscription.EventMessage;

import bus.EventBus;
import bus.EventSubscriber;
import bus.TabEvent;

import dialog.AlertDialogBuilder;

import task.Task3;

import storage.KeyValueStore;

import logging.Logger2;

import menu.StickerMenuDialog;

public class OnlineStickerFragment extends TabFragment {

    private SwipeRefreshLayout refreshLayout;       // 下拉刷新
    private RecyclerView recyclerView;

    StickerAdapter<OnlineStickerItem> adapter;

    /**
     * This flag can only be set to true through setPendingRefreshFlag and read through
     * isPendingRefresh; nothing in this class clears it.
     */
    private boolean pendingRefresh;

    // TagHeader for show tags in current Tab
    private View tagHeaderView;

    /**
     * Updated by onVisibleChanged; tab bar events are acted on only while this is true.
     */
    private boolean visibleToUser = false;

    private EventSubscriptions disposables;

    /**
     * Returns the tab's UI style, or 0 when there is no tab, and the result is used as the
     * adapter's span count.
     */
    private int tabPosition() {
        Tab tab = getTab();

        return tab != null ? tab.getUiStyle() : 0;
    }

    // region initViews
    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.swipeContainer);
        refreshLayout.setOnRefreshListener(this::onRefreshPulled);
        ClickUtils.applyRefreshStyle(refreshLayout);

        recyclerView = view.findViewById(R.id.sticker_list);
        // Fixed at two columns; the spacing decoration is given the same count of 2 so gaps match
        // the columns.
        StaggeredGridLayoutManager layoutManager = new SafeStaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        int spacing = ClickUtils.getDimenPixels(R.dimen.common_20);
        recyclerView.addItemDecoration(new GridSpacingDecoration(spacing, 2));

        adapter = new StickerAdapter<>(getLayoutInflater(), itemListener);
        adapter.setSpanCount(tabPosition());
        adapter.setLoadMoreListener(new BaseViewHolder.LoadMoreListener() {
            @Override
            public void onRetry() {
                // A retry from the footer forces a reload with no pull-to-refresh spinner.
                loadStickers("OnMoreClick", false, true);
            }

            @Override
            public void onAction(int type) {
                // Action 1 opens the store page and logs a click, action 2 forces a reload without
                // the spinner, and action 3 only logs that the footer was shown.
                switch (type) {
                    case 1:
                        ActivityLauncher.open(getActivity(), ActivityLauncher.getStorePage(), true);
                        Analytics.logEventWithParams(getActivity(), "Footer",
                                Analytics.params("portal", "StickerListOnline"), "GP", "Click");
                        break;

                    case 2:
                        loadStickers("onMoreShow", false, true);
                        break;

                    case 3:
                        Analytics.logEventWithParams(getActivity(), "Footer",
                                Analytics.params("portal", "StickerListOnline"), "GP", "Show");
                        break;
                }
            }
        });

        // This view is installed as the adapter's footer view, not a header. It stays hidden until
        // the first data arrives.
        tagHeaderView = createTagHeader();
        if (tagHeaderView != null) {
            tagHeaderView.setVisibility(View.GONE);
            adapter.setFooterView(tagHeaderView);
        }

        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds one "#tag" chip per child tag of the inherited tabTag, laid out in a FlowLayout. It
     * returns null when there is no tabTag, the tag list is null or empty, or inflation throws. In
     * every one of those cases no tag view is added.
     */
    private View createTagHeader() {
        if (tabTag == null) return null;

        try {
            final View view = getLayoutInflater().inflate(R.layout.tag_header, recyclerView, false);
            List<String> tags = tabTag.getChildTags();
            if (CollectionUtils2.isEmptyOrNull(tags)) return null;

            FlowLayout tagContainer = view.findViewById(R.id.tag_container);
            for (final String tag : tags) {
                View tagView = getLayoutInflater().inflate(R.layout.tag_item, (ViewGroup) view, false);
                // Each chip captures its own tag, so a click opens that tag's sticker page.
                tagView.setOnClickListener(v-> onTagClick(tag, v));

                TextView tagTV = tagView.findViewById(R.id.tag_tv);
                tagTV.setText("#" + tag);
                tagContainer.addView(tagView);
            }
            return view;
        } catch (Exception ignored) {
        }

        return null;
    }

    private void onTagClick(String tag, View view) {
        Analytics.logEvent(getContext(), "StickerList", "Online", "Tag", "Clicked");
        TagStickerActivity.open(getActivity(), tag, tag, "OnlineSticker");
    }

    // endregion

    // region DataInfo
    private void onRefreshPulled() {
        // A pull always forces a network reload and keeps the spinner shown.
        loadStickers("onPull", true, true);
    }

    private void loadStickers(final String source, final boolean showLoading, final boolean forceReload) {
        // Each call queues a new StickerLoadTask. Whether it actually fetches is decided inside
        // that task from forceReload and whether the adapter is empty.
        ThreadUtils.post(new StickerLoadTask(this, forceReload, source, showLoading), 0L, 0L);
    }

    // 请求失败
    final void onDataLoadFail(final String source, final String msg){
        // Stops the spinner and updates the adapter's footer state. It passes 0 when the list is
        // empty and 3 when items are already shown, so a failed first load and a failed later page
        // are told apart.
        ThreadUtils.post(new Task3() {
            @Override
            public void runTask() {
                refreshLayout.setRefreshing(false);
                if (adapter.isEmpty()) {
                    adapter.removeItemSilently(0);
                } else {
                    adapter.removeItemSilently(3);
                }
            }
        }, 0L, 0L);
    }

    // 预加载成功（没有广告）
    final void onDataLoadPreview(final List<FeedItem> datas) {
        ThreadUtils.post(new Task3() {
            @Override
            public void runTask() {
                Logger2.info("Main.Sticker.Online", "onDataLoadPreview: count=" + datas.size() + " byThread:" + Thread.currentThread().getName());

                // A preview fully replaces the current items and reveals the tag view. It does not
                // stop the refresh spinner.
                adapter.removeItemSilently(4);
                if (tagHeaderView != null) tagHeaderView.setVisibility(View.VISIBLE);

                adapter.clear();
                adapter.addAll(datas);
                adapter.notifyDataChanged();
            }
        }, 0L, 0L);
    }

    // 正在加载中
    final void setLoading(final String source, final boolean loading) {
        ThreadUtils.post(new Task3() {
            @Override
            public void runTask() {
                refreshLayout.setRefreshing(loading);
                // The adapter's footer state is set to 2 on every loading change, whatever the
                // loading value is.
                adapter.removeItemSilently(2);
            }
        }, 0L, 0L);
    }

    // 请求成功
    final void onDataLoadSuccess(final String source, final boolean refresh, final boolean hasMore, final List<FeedItem> datas) {
        ThreadUtils.post(new Task3() {
            @Override
            public void runTask() {
                Logger2.info("Main.Sticker.Online", "onDataLoadSucc: count=" + datas.size() + " byThread:" + Thread.currentThread().getName());

                refreshLayout.setRefreshing(false);
                // The footer state is 1 while more pages exist and 4 once the last page has
                // arrived.
                adapter.removeItemSilently(hasMore ? 1 : 4);
                // An empty refresh keeps the current items and only redraws. So a reload that
                // returns nothing does not blank the list.
                if (refresh && datas.isEmpty()) {
                    adapter.notifyDataChanged();
                    return;
                }

                if (tagHeaderView != null) tagHeaderView.setVisibility(View.VISIBLE);
                // Feed ads are inserted into the incoming data. On a refresh the existing list
                // counts as empty; on an append the current adapter items are passed so placement
                // continues from them.
                FeedAdHelper.insertFeedAd("sticker_online", refresh ? Collections.emptyList() : adapter.getItems(), (List)datas, 2);

                // A refresh replaces everything and notifies a full change. An append adds the new
                // data to the end.
                if(refresh) {
                    adapter.clear();
                    adapter.addAll(datas);
                    adapter.notifyDataChanged();
                } else {
                    adapter.addAll(datas);
                    adapter.addItemsQuietly(datas);
                }
            }
        }, 0L, 0L);
    }

    private void scrollToTopAndReload() {
        ThreadUtils.post(new Task3() {
            @Override
            public void runTask() {
                // The scroll starts before the forced reload is queued. The list moves to the top
                // while new data is fetched.
                recyclerView.smoothScrollToPosition(0);

                loadStickers("refresh", true, true);
            }
        }, 0L, 0L);
    }

    // 过滤可能存在的Ad元素
    private void stripAdItems() {
        // Works on a copy so removal through the iterator does not touch the adapter's list while
        // it is being read. Any exception is swallowed, and the adapter then keeps its old
        // content.
        try {
            List<FeedItem> valueList = new ArrayList<>(adapter.getItems());

            for (Iterator<FeedItem> iter = valueList.iterator(); iter.hasNext(); ) {
                FeedItem item = iter.next();
                if (item instanceof AdItem) {
                    iter.remove();
                }
            }

            adapter.clear();
            adapter.addAll(valueList);
            adapter.notifyDataChanged();
        } catch (Exception ignored) {
        }
    }

    // 过滤可能存在的Ad元素
    final void stripAdItemsAndSave() {
        // The loop runs from the last index down to 0. Removing by index never shifts an element
        // that has not been checked yet. For example, with [ad, ad, sticker], indexes 1 then 0 are
        // both removed.
        List<FeedItem> items = new ArrayList<>(adapter.getItems());
        int count = items.size();

        for (int i = count - 1; i >= 0; i--) {
            FeedItem item = items.get(i);
            if (item instanceof AdItem) {
                items.remove(i);
            }
        }

        // After old ads are stripped, new ones are placed across the whole list, because the
        // existing list is passed as empty.
        FeedAdHelper.insertFeedAd("sticker_online", Collections.emptyList(), (List)items, 2);

        adapter.clear();
        // No notify happens here. StickerLoadTask calls notifyDataSetChanged right after this
        // method.
        adapter.addAll(items);
    }

    public boolean isPendingRefresh() {
        return pendingRefresh;
    }

    // endregion
    // region itemListener
    private StickerAdapter.ItemListener<OnlineStickerItem> itemListener = new StickerAdapter.ItemListener<OnlineStickerItem>() {
        @Override
        public void onItemClick(View view, OnlineStickerItem item) {
            ContentOpener.openStickerWithSize(AppContext.get(), item.getSticker().getId(), false, getSubtitle(), item.getSticker().getIsHD(), item.getSticker().getAnim());
            Analytics.logEvent(getActivity(), "StickerList", "Online", "Item", "Click");
        }

        @Override
        public void onItemAction(View view, final OnlineStickerItem item) {
            // Without a sticker there is nothing to report or block, so no menu is shown.
            if (item.getSticker() == null) return;

            final OnlineSticker sticker = item.getSticker();

            Analytics.logEventWithParams(AppContext.get(), "StickerList",
                    Analytics.paramsBuilder()
                            .put("lang", String.valueOf(RemoteConfigLoader.getInstance().getContentLang()))
                            .build(),
                    "Online", "Item", "Menu", "Click");

            final StickerMenuDialog dialog = StickerMenuDialog.Companion.create(false, false, true, true);
            dialog.setOnReportClick(() -> onReport(item));
            dialog.setOnBlockClick(() -> onBlock(sticker, item));

            dialog.show(getChildFragmentManager(), "sticker_menu");
        }

        private Unit onReport(OnlineStickerItem item) {
            showReportDialog(item);
            return Unit.INSTANCE;
        }

        // A block records the sticker id as reported and moves the item to the end of the adapter.
        // From then on, removeDownloaded drops that sticker from later loads.
        private Unit onBlock(final OnlineSticker sticker, final OnlineStickerItem item) {
            LocalStickerHelper.reportStickers(sticker.getId());
            FeedOrderUtils.moveStickersToEnd(adapter, item);
            Analytics.logEvent(getContext(), "StickerList", "Online", "Block", "Submit");
            return Unit.INSTANCE;
        }
    };
    // endregion

    // region Report
    private void showReportDialog(final StickerItem item) {
        ThreadUtils.post(new Task3() {
            @Override
            public void runTask() {
                Analytics.logEvent(getContext(), "StickerList", "Online", "Report", "Show");
                final AlertDialogBuilder dialog = new AlertDialogBuilder(getActivity());
                dialog.setTitle(getString(R.string.warning_tip));
                dialog.setMessage(getString(R.string.report_pack_tip));
                // The dialog cannot be cancelled by tapping outside, so the user must press cancel
                // or submit.
                dialog.setCancelable(false);
                dialog.setNegativeListener(view -> onReportCancel(dialog, view));
                dialog.setPositiveListener(view -> onReportSubmit(dialog, item, view));
                dialog.show();
            }

            private void onReportCancel(AlertDialogBuilder dialog, View view) {
                dialog.dismiss();
                Analytics.logEvent(getContext(), "StickerList", "Online", "Report", "Cancel");
            }

            // Submitting does the same work as a block. The id is recorded as reported and the
            // item is moved to the end of the list.
            private void onReportSubmit(AlertDialogBuilder dialog, final StickerItem item, View view) {
                dialog.dismiss();
                LocalStickerHelper.reportStickers(item.getId());
                FeedOrderUtils.moveStickersToEnd(adapter, item);
                Analytics.logEvent(getContext(), "StickerList", "Online", "Report", "Submit");
            }
        }, 0L, 0L);
    }
    // endregion
    // region Dispose

    // 事件订阅
    private void registerEvents() {
        // Any earlier subscription is disposed first, so calling this again never leaves two live
        // listeners for tab events.
        disposeDisposables();

        disposables = new EventSubscriptions();
        EventBus.getDefault().observe(TabEvent.class)
                .subscribe(new EventSubscriber<TabEvent>() {
                    @Override
                    public void onMessage(EventMessage disposable) {
                        // Each subscription handle the bus delivers is kept here, so
                        // disposeDisposables can release it later.
                        disposables.add(disposable);
                    }

                    @Override
                    public void onTabEvent(TabEvent event) {
                        // Tab bar events reach every instance, so hidden fragments ignore them.
                        if (!visibleToUser) return;

                        int action = event.getAction();
                        switch (action) {
                            // Action 200 scrolls to the top and forces a reload. Action 201 only
                            // scrolls to the top. Any other action is ignored.
                            case 200:
                                scrollToTopAndReload();
                                break;

                            case 201:
                                recyclerView.smoothScrollToPosition(0);
                                break;

                            default:
                                break;
                        }
                    }
                });
    }

    // dispose disposables
    private void disposeDisposables() {
        // Safe to call repeatedly. The set is cleared and disposed only if it is still live, and
        // the field is always reset to null so the next registration starts fresh.
        if (disposables == null) return;

        if (!disposables.isDisposed()) {
            disposables.clear();
            disposables.dispose();
        }

        disposables = null;
    }

    // 清除曾经下载的贴纸
    final void removeDownloaded(List<FeedItem> items) {
        // Mutates the given list in place. Only StickerItem entries can be dropped, and an entry
        // is dropped if its id is reported, its id was stored as downloaded, or its user id is
        // non-empty and in the blocked user list. For example, a sticker whose id is in the
        // downloaded array is removed even if its user is not blocked.
        Set<String> reported = LocalStickerHelper.getReportedStickerIds();
        List<String> downloaded = new ArrayList<>(Arrays.asList(KeyValueStore.getInstance().getStringArray("OnlineStickersDownloaded")));
        List<FeedItem> removed = new ArrayList<>();

        // 用户屏蔽清单
        List<String> userlist = UserFollowHelper.getReportedUserIds();

        for (FeedItem item : items) {
            if (!(item instanceof StickerItem)) continue;

            StickerItem stickerItem = (StickerItem) item;
            if (reported.contains(stickerItem.getId())) {
                removed.add(item);
            } else if (downloaded.contains(stickerItem.getId())) {
                removed.add(item);
            } else if ((!StringUtils.isEmptyText(stickerItem.getUserId()))
                    && userlist.contains(stickerItem.getUserId())) {
                removed.add(item);
            }
        }
        items.removeAll(removed);
    }

    // endregion
    // region LifeCycle


    public boolean isSelectedTab() {
        // Requires a non-null tab; with no tab this reports false.
        return tab != null && tab.needsMarking();
    }

    TabTag getTabTag() {
        return tabTag;
    }

    public void setPendingRefreshFlag() {
        this.pendingRefresh = true;
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        visibleToUser = visible;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribing here rather than in onCreateView keeps one subscription for the fragment's
        // whole life. It is released in onDestroy.
        registerEvents();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposeDisposables();

        // The adapter exists only once onViewCreated has run. Clearing it and dropping the
        // load-more listener stops footer callbacks from reloading after destroy.
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataChanged();
            adapter.setLoadMoreListener(null);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }


    @Override
    public void onPause() {
        super.onPause();
        adapter.pauseAds();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An ad is prepared before ads resume so the adapter's ad slots have content to show.
        AdManager.getInstance().prepareAd(AdInfoFactory.create("sdb1"));
        adapter.resumeAds();
        // forceReload is false here. So StickerLoadTask fetches only when the list is empty
        // (source "FirstIn"); otherwise it re-filters and re-inserts ads into the current items.
        loadStickers(adapter.isEmpty()? "FirstIn" : "onResume", true, false);

        if (getSubtitle() != null) {
            Analytics.logEventWithParams(getContext(), "StickerList", new EventParams().add(getSubtitle()), "Show");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ads are removed whenever the fragment stops. On the next resume, StickerLoadTask places
        // fresh ones.
        stripAdItems();
    }

    // endregion
}
