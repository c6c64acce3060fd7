/*
 * Shows a pull-to-refresh list of online bookmarks through BookmarkFeedAdapter. loadBookmarks
 * posts a LoadTask that either redraws the items already held or asks BookmarkApiHelper for the
 * list. Its LoadCallback reposts each outcome as a task that wraps bookmarks in BookmarkItem and
 * calls onDataLoadSucc, onDataLoadFailed or onPreviewLoaded, and those post the view and adapter
 * updates. removeHiddenItems drops reported bookmarks, bookmarks of reported authors and bookmarks
 * with under five previews, and successful pages also get feed ads. A TabEvent subscription made
 * in onCreate and disposed in onDestroy lets tab events scroll or refresh the list while the
 * fragment is visible.
 */
package app.bookmark;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.personal.R;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.moudle.main.config.Tab;
import com.bratelio.sticker.pojo.OnlineBookmark;

import app.feeditem.FeedItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.blocklist.UserFollowHelper;

import app.ui.ClickUtils;
import app.ui.CollectionUtils2;
import app.ui.StringUtils;

import bus.EventBus;
import bus.EventSubscriber;
import bus.TabEvent;

import app.BaseFragment;
import app.base.BookmarkItem;

import ads.callback.ListLoadCallback;

import api.BookmarkApiHelper;

import subscription.EventMessage;
import subscription.EventSubscriptions;

import app.navigation.ContentOpener;
import app.store.ActivityLauncher;
import app.analytics.FeedAdHelper;

import analytics.Analytics;
import logging.Logger2;
import task.Task3;
import admanager.AdManager;
import adinfo.AdInfoFactory;
import anim.AnimUtils;

public class OnlineBookmarkFragment extends tab.fragment.TabFragment {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private AVLoadingIndicatorView loadingIndicator;
    /**
     * Package-private and created in bindViews. onResume and onPause use it without a null check,
     * so they rely on onViewCreated having run; onDestroy does check for null.
     */
    BookmarkFeedAdapter adapter;
    private EventSubscriptions subscription;
    private Tab tab;

    /**
     * Last value passed to onVisibleChanged; TabEvents are ignored while it is false.
     */
    private boolean visible = false;

    public OnlineBookmarkFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_style_bookmark_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The subscription lives for the fragment's whole life and ends in onDestroy; events still
        // pass the visible check.
        subscribeEvents();
    }

    @Override
    public void onResume() {
        super.onResume();

        // refreshing is true and reload is false, so a resume with items already in the adapter
        // only redraws them. The filter below then re-runs against the reported lists as they are
        // now.
        loadBookmarks("FirstIn", true, false);
        adapter.onShown();
        removeHiddenItems(adapter.getItems());
        adapter.notifyDataChanged();
        AdManager.getInstance().preloadAd(AdInfoFactory.create("pdb1"));
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.onHidden();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unsets the load-more listener, an anonymous class that calls back into this fragment,
        // after clearing the items.
        disposeSubscription();
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataChanged();
            adapter.setLoadMoreListener(null);
        }
    }

    @Override
    public void setTab(@NonNull Tab tab) {
        this.tab = tab;
        setSubtitle(tab.getKey());
        setTitle(tab.getTitle());
    }

    @Override
    public void onVisibleChanged(boolean visibility) {
        visible = visibility;
        // Visibility is recorded even before the view exists; the animation runs only once
        // bindViews has set recyclerView.
        if (recyclerView == null) {
            return;
        }
        if (visibility) {
            AnimUtils.animateIn(recyclerView, null);
        } else {
            AnimUtils.animateOut(recyclerView, null);
        }
    }

    /**
     * Removes matches through the iterator and returns true if any item was dropped. Items that
     * are not BookmarkItem are left untouched.
     */
    private boolean removeHiddenItems(List<FeedItem> items) {
        boolean hasRemoved = false;
        List<String> reportedIds = BookmarkApiHelper.INSTANCE.getCollectionIds(BookmarkApiHelper.ActionKind.REPORT);
        List<String> reportedAuthorIds = UserFollowHelper.getReportedUserIds();
        Iterator<FeedItem> it = items.iterator();
        while (it.hasNext()) {
            FeedItem item = it.next();
            if (item instanceof BookmarkItem) {
                BookmarkItem bookmarkItem = (BookmarkItem) item;
                // Remove reported items, items of reported authors and items with too few previews.
                if (reportedIds.contains(bookmarkItem.getValue().getId()) ||
                        bookmarkItem.getValue().getAuthorInfo() != null && !StringUtils.isEmptyText(bookmarkItem.getValue().getAuthorInfo().getId()) && reportedAuthorIds.contains(bookmarkItem.getValue().getAuthorInfo().getId()) ||
                        bookmarkItem.getValue().getPreviews().size() < 5) {
                    // Because && binds tighter than ||, the three tests are alternatives. For
                    // example, a bookmark with four previews is dropped even when neither it nor
                    // its author is reported. An author with a null or empty id is never checked
                    // against reportedAuthorIds.
                    hasRemoved = true;
                    it.remove();
                }
            }
        }
        return hasRemoved;
    }

    private void subscribeEvents() {
        // Disposes any earlier subscription first, so calling this again leaves only one active.
        disposeSubscription();
        subscription = new EventSubscriptions();
        EventBus.getDefault().toObservable(TabEvent.class).subscribe(new EventSubscriber<TabEvent>() {
            @Override
            public void onSubscribe(EventMessage message) {
                // Each EventMessage received on subscribe is collected, so disposeSubscription can
                // clear and dispose them together.
                subscription.add(message);
            }

            @Override
            public void onEvent(TabEvent event) {
                if (!visible) {
                    return;
                }
                int type = event.getType();
                // Type 100 scrolls to the top and forces a refresh; type 101 only scrolls; any
                // other type is ignored.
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

    private void disposeSubscription() {
        if (subscription == null) {
            return;
        }
        // Clears and disposes only when not already disposed; the field is nulled either way, so a
        // later call returns early.
        if (!subscription.isDisposed()) {
            subscription.clear();
            subscription.dispose();
        }
        subscription = null;
    }

    private void bindViews(View v) {
        loadingIndicator = v.findViewById(R.id.avi);
        refreshLayout = v.findViewById(R.id.swipeContainer);
        recyclerView = v.findViewById(R.id.sticker_collections_list);
        refreshLayout.setOnRefreshListener(this::onPullRefresh);
        ClickUtils.applyRefreshStyle(refreshLayout);

        // itemClickListener is a field initialised at construction, so it is already set when
        // bindViews runs.
        adapter = new BookmarkFeedAdapter(getLayoutInflater(), itemClickListener);
        adapter.setLoadMoreListener(new BaseViewHolder.LoadMoreListener() {
            @Override
            public void onAction(int kind) {
                // Kind 1 opens the store and logs a Footer click with portal BookmarkList. Kind 2
                // loads the next page with refreshing false and reload true. Other kinds do
                // nothing.
                if (kind == 1) {
                    ActivityLauncher.openStore(getActivity(), ActivityLauncher.getDefaultTarget(), true);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("portal", "BookmarkList");
                    Analytics.logEvent(getActivity(), "Footer", params, "GP", "Click");
                } else if (kind == 2) {
                    loadBookmarks("onMoreShow", false, true);
                }
            }

            @Override
            public void onRetry() {
                // Same non-refreshing reload as kind 2, under a different action name, which is
                // passed to the API and logged on success.
                loadBookmarks("OnMoreClick", false, true);
            }
        });
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Stays invisible until onDataLoadSucc or onPreviewLoaded sets it visible.
        refreshLayout.setVisibility(View.INVISIBLE);
    }

    private void onPullRefresh() {
        loadBookmarks("onPull", true, true);
    }

    private void onItemClick(final BookmarkItem item) {
        ContentOpener.openBookmark(getActivity(), item.getValue(), "online_list");
        Analytics.logEvent(getActivity(), "Bookmarks", Analytics.params().put("click", "item").put("author", item.getValue().getAuthorTypeName()).build(), "Online", "Item", "Click");
    }

    /**
     * Parameter order differs from LoadTask's constructor, which takes reload before refreshing.
     * refreshing drives the spinner and goes to the API; reload decides whether held items are
     * fetched again. Callers pass (true, false) on resume, (true, true) on pull or tab refresh,
     * and (false, true) for more or retry.
     */
    private void loadBookmarks(String action, final boolean refreshing, boolean reload) {
        ThreadUtils.post(new LoadTask(this, reload, refreshing, action), 0L, 0L);
    }

    private final BookmarkFeedAdapter.ValueCallback<BookmarkItem> itemClickListener = this::onItemClick;

    /**
     * Runs one load. With forceReload false and items present, it only redraws them. Otherwise it
     * sets the refreshing state and starts a request tagged with this fragment's hashCode as a
     * string.
     */
    private class LoadTask extends Task3 {
        final OnlineBookmarkFragment fragment;
        final boolean forceReload;
        final boolean refreshing;
        final String action;

        LoadTask(OnlineBookmarkFragment fragment, boolean reload, boolean refreshing, String action) {
            this.fragment = fragment;
            this.forceReload = reload;
            this.refreshing = refreshing;
            this.action = action;
        }

        @Override
        public void run() {
            // For example, a resume with 10 items shown stops here. With an empty adapter it falls
            // through and fetches even though forceReload is false.
            if (!forceReload && !fragment.adapter.getItems().isEmpty()) {
                fragment.adapter.notifyDataChanged();
                return;
            }
            fragment.setRefreshingState(refreshing);
            BookmarkApiHelper.INSTANCE.loadOnlineBookmarkList(String.valueOf(fragment.hashCode()), action, refreshing, forceReload, new LoadCallback(this));
        }

        /**
         * Routes the three API outcomes, each in its own posted task: results go to
         * onDataLoadSucc, failures to onDataLoadSucc or onDataLoadFailed, and previews to
         * onPreviewLoaded.
         */
        private class LoadCallback implements ListLoadCallback<OnlineBookmark> {
            final LoadTask task;

            LoadCallback(LoadTask task) {
                this.task = task;
            }

            @Override
            public void onLoadResult(final boolean refreshing, final boolean hasMore, final List<OnlineBookmark> items) {
                ThreadUtils.post(new ShowSuccessTask(this, items, refreshing, hasMore), 0L, 0L);
            }

            private class ShowSuccessTask extends Task3 {
                final LoadCallback callback;
                final List<OnlineBookmark> items;
                final boolean refreshing;
                final boolean hasMore;

                ShowSuccessTask(LoadCallback callback, List<OnlineBookmark> items,
                                boolean refreshing, boolean hasMore) {
                    this.callback = callback;
                    this.items = items;
                    this.refreshing = refreshing;
                    this.hasMore = hasMore;
                }

                @Override
                public void run() {
                    List<FeedItem> newData = new ArrayList<>();
                    for (OnlineBookmark item : items) {
                        newData.add(new BookmarkItem(item));
                    }
                    // refreshing and hasMore come from the API result, while the action comes from
                    // the enclosing LoadTask.
                    callback.task.fragment.onDataLoadSucc(task.action, refreshing, hasMore, newData);
                }
            }

            @Override
            public void onLoadFailed(final List<OnlineBookmark> items, final String message) {
                ThreadUtils.post(new ShowLoadedTask(this, items, message), 0L, 0L);
            }


            private class ShowLoadedTask extends Task3 {
                final LoadCallback callback;
                final List<OnlineBookmark> items;
                final String message;

                ShowLoadedTask(LoadCallback callback, List<OnlineBookmark> items, String message) {
                    this.callback = callback;
                    this.items = items;
                    this.message = message;
                }

                @Override
                public void run() {
                    // A failure that still carries items is shown as a success, with hasMore false
                    // and the task's own refreshing flag. Only a null or empty list reaches
                    // onDataLoadFailed.
                    if (!CollectionUtils2.isEmptyOrNull(items)) {
                        List<FeedItem> newData = new ArrayList<>();
                        for (OnlineBookmark item : items) {
                            newData.add(new BookmarkItem(item));
                        }
                        callback.task.fragment.onDataLoadSucc(task.action, task.refreshing, false, newData);
                    } else {
                        callback.task.fragment.onDataLoadFailed(task.action, message);
                    }
                }
            }

            @Override
            public void onLoadSuccess(List<OnlineBookmark> items) {
                ThreadUtils.post(new ShowPreviewTask(this, items), 0L, 0L);
            }

            private class ShowPreviewTask extends Task3 {
                final LoadCallback callback;
                final List<OnlineBookmark> items;

                ShowPreviewTask(LoadCallback callback, List<OnlineBookmark> items) {
                    this.callback = callback;
                    this.items = items;
                }

                @Override
                public void run() {
                    List<FeedItem> newData = new ArrayList<>();
                    for (OnlineBookmark item : items) {
                        newData.add(new BookmarkItem(item));
                    }
                    // Preview results always replace the whole list; see onPreviewLoaded.
                    callback.task.fragment.onPreviewLoaded(newData);
                }
            }
        }
    }

    /**
     * Called from LoadTask just before the API request. Like the other updates below, it posts its
     * view changes rather than making them inline.
     */
    final void setRefreshingState(final boolean refreshing) {
        ThreadUtils.post(new Task3() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
                adapter.removeItemSilently(2);
            }
        }, 0L, 0L);
    }

    final void onDataLoadSucc(final String action, final boolean refresh, final boolean more, final List<FeedItem> items) {
        ThreadUtils.post(new Task3() {
            @Override
            public void run() {
                Logger2.debug("Main.Pack.Online", "onDataLoadSucc: count=" + items.size() + "; hadMore=" + more);
                loadingIndicator.hide();
                Analytics.logEvent(getContext(), "Bookmarks", Analytics.params().put("action", action).build(), "Online", "Succ");
                refreshLayout.setVisibility(View.VISIBLE);
                // more picks the value passed to removeItemSilently: 1 when more pages remain, 4
                // otherwise.
                adapter.removeItemSilently(more ? 1 : 4);
                refreshLayout.setRefreshing(false);
                // if got nothing
                if (refresh && items.isEmpty()) {
                    // An empty refresh clears the list. An empty non-refresh page takes the else
                    // branch and appends nothing.
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    // Filtering runs before ad insertion, so ads are placed among the surviving
                    // items. A refresh inserts against an empty list, while a page inserts against
                    // the current adapter items.
                    removeHiddenItems(items);
                    FeedAdHelper.insertFeedAd("bookmark_online", refresh ? Collections.<FeedItem>emptyList() : adapter.getItems(), items, 1);
                    if (!refresh) {
                        adapter.addAll(items);
                        adapter.addItemsQuietly(items);
                    } else {
                        adapter.clear();
                        adapter.addAll(items);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }, 0L, 0L);
    }

    final void onDataLoadFailed(final String action, final String errorInfo) {
        ThreadUtils.post(new Task3() {
            @Override
            public void run() {
                loadingIndicator.hide();
                Analytics.logEvent(getContext(), "Bookmarks", Analytics.params().put("action", action).put("error", errorInfo).build(), "Online", "Failed");
                // The value passed to removeItemSilently depends on whether anything is shown: 0
                // with an empty adapter, 3 otherwise.
                if (adapter.isEmpty()) {
                    adapter.removeItemSilently(0);
                } else {
                    adapter.removeItemSilently(3);
                }
                refreshLayout.setRefreshing(false);
            }
        }, 0L, 0L);
    }

    final void onPreviewLoaded(final List<FeedItem> items) {
        ThreadUtils.post(new Task3() {
            @Override
            public void run() {
                Logger2.debug("Main.Pack.Online", "onDataLoadPreview: count=" + items.size());
                loadingIndicator.hide();
                Analytics.logEvent(getContext(), "Bookmarks", Analytics.params().put("action", "preview").build(), "Online", "Succ");
                refreshLayout.setVisibility(View.VISIBLE);
                // Unlike onDataLoadSucc, this always replaces the list and inserts no feed ads.
                adapter.removeItemSilently(4);
                adapter.clear();
                removeHiddenItems(items);
                adapter.addAll(items);
                adapter.notifyDataSetChanged();
            }
        }, 0L, 0L);
    }

    /**
     * Scroll and reload run in one posted task; the reload passes refreshing true, so the spinner
     * shows.
     */
    private void scrollToTopAndRefresh() {
        ThreadUtils.post(new Task3() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(0);
                loadBookmarks("refresh", true, true);
            }
        }, 0, 0);
    }

    /**
     * Does nothing until setTab has supplied a tab.
     */
    public void stopTab() {
        if (tab != null) {
            tab.markSelected();
        }
    }

    /**
     * False until setTab has supplied a tab; after that it mirrors tab.needsMarking().
     */
    public boolean isTabSelected() {
        return tab != null && tab.needsMarking();
    }
}
