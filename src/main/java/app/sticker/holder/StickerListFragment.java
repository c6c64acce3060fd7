/*
 * Shows online stickers in a two-column staggered grid with pull-to-refresh, a load-more footer,
 * an optional tag header and ads. Every load starts in loadStickers, which schedules a
 * LoadStickersTask; its LoadCallback hands results to LoadedTask, FailedTask or PrepareListTask,
 * and those call showResult, showError or showPreview, which post their adapter changes as further
 * Task3 runs. The adapter, swipe layout, tag header and visibleHint flag are the state these steps
 * share. Lifecycle order matters: events register in onCreate, views and adapter are built in
 * onViewCreated, onResume loads or refilters, onPause strips ads, and onDestroy unsubscribes and
 * empties the adapter.
 */
package app.sticker.holder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.internal.FlowLayout;
import com.style.personal.R;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.moudle.stickers.TabTag;
import com.bratelio.sticker.moudle.tag.TagStickerActivity;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import adinfo.AdInfoFactory;
import admanager.AdManager;
import analytics.Analytics;
import anim.AnimUtils;
import items.AdItem;
import app.BaseFragment;
import base.OnlineStickerItem;
import items.StickerItem;
import app.blocklist.LocalStickerHelper;
import com.calrolin.common.utils.ThreadUtils;
import app.config.RemoteConfigLoader;
import core.AppContext;
import dialog.AlertDialogBuilder;
import bus.EventBus;
import bus.EventSubscriber;
import bus.TabEvent;
import app.feeditem.FeedItem;
import logging.Logger2;
import app.navigation.ContentOpener;
import app.sticker.viewholder.StickerAdapter;
import storage.KeyValueStore;
import app.store.ActivityLauncher;
import subscription.EventMessage;
import subscription.EventSubscriptions;
import task.Task3;
import app.ui.ClickUtils;
import app.ui.CollectionUtils2;
import app.ui.GridSpacingDecoration;

/**
 * Style sticker list
 */
public class StickerListFragment extends BaseFragment {
    /**
     * List view
     */
    private RecyclerView recyclerView;
    /**
     * List adapter
     */
    StickerAdapter<OnlineStickerItem> adapter;
    /**
     * Refresh action
     */
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Tag
     */
    private View tagHeader;

    /**
     * Source type
     */
    int sourceType = 3;
    /**
     * Tag type
     */
    TabTag tabTag;

    /**
     * True for visible to user
     */
    private boolean visibleHint = false;

    /**
     * Event subscriptions
     */
    private EventSubscriptions subscriptions;

    /**
     * Whether current fragment should auto load
     */
    private boolean autoLoad = false;



    /**
     *  Click listener
     */
    private StickerAdapter.ItemListener<OnlineStickerItem> itemListener = new StickerAdapter.ItemListener<OnlineStickerItem>() {
        /**
         * Click sticker even handle
         * @param view who
         * @param item which
         */
        @Override
        public void onItemClick(View view, OnlineStickerItem item) {
            // Uses the application context rather than the activity to open the sticker by its id.
            ContentOpener.openStickerQuick(AppContext.get(),
                    item.getValue().getId(),  false, "online");
            Analytics.logEvent(getActivity(), "StickerList", "Online", "Item", "Click");
        }

        @Override
        public void onItemAction(View action, OnlineStickerItem item) {
            PopupMenu popup = ClickUtils.showPopup(action.getContext(), action, R.menu.sticker_detail);
            // showPopup may return null; in that case nothing is logged and no menu listener is
            // attached.
            if (popup == null) {
                return;
            }
            Analytics.logEventWithParams(getActivity(), "StickerList", Analytics.newParams()
                    .put("lang", String.valueOf(RemoteConfigLoader.getInstance().getContentLang()))
                    .build(), "Online", "Item", "Menu", "Click");
            // When click menu
            popup.setOnMenuItemClickListener(v -> onMenuItem(item, v));
        }

        /**
         * Click menu item
         * @param item which
         * @param menuItem event
         * @return true if need consumed the action.
         */
        private boolean onMenuItem(OnlineStickerItem item, MenuItem menuItem) {
            // Only the report entry has an action, but true is returned for every entry, so each
            // menu click counts as handled.
            if (menuItem.getItemId() == R.id.action_report) {
                showReportDialog(item);
            }
            return true;
        }
    };



    /**
     * Create tag list header view
     * @return container
     */
    private View createTagHeader() {
        // Without a tab tag no header is built, and a null result here means initViews installs
        // nothing.
        if (tabTag == null) {
            return null;
        }
        // Any exception while inflating or filling the header is swallowed and yields null, so a
        // bad tag list only drops the header.
        try {
            View container = getLayoutInflater().inflate(R.layout.tag_header, recyclerView, false);
            List<String> tags = tabTag.getChildTags();
            // Check tags
            if (CollectionUtils2.isEmptyOrNull(tags)) {
                // An empty or null child-tag list also yields no header, even though the container
                // was already inflated.
                return null;
            }
            FlowLayout conta
                    = container.findViewById(R.id.tag_container);
            for (String tag : tags) {
                // Each chip is inflated with the header as its parent for layout params but is not
                // attached; it is added to the FlowLayout below.
                View layout = getLayoutInflater().inflate(R.layout.tag_item, (ViewGroup) container, false);
                // The lambda captures this iteration's tag, so each chip opens the tag it
                // displays.
                layout.setOnClickListener((v) -> onTagClick(tag, v));

                TextView tv = layout.findViewById(R.id.tag_tv);
                tv.setText(tag);

                // Add view
                conta.addView(layout);
            }
            return container;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 初始化控件
     */
    private void initViews(View v) {
        // 设置下拉刷新
        swipeRefresh = v.findViewById(R.id.swipeContainer);
        swipeRefresh.setOnRefreshListener(this::onPull);
        ClickUtils.setupSwipeRefresh(swipeRefresh);

        // 列表视图
        recyclerView = v.findViewById(R.id.sticker_list);
        // Two vertical columns. The spacing decoration below is given the same span count of 2,
        // and the two values must stay equal.
        SafeStaggeredGridLayoutManager manager = new SafeStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // Item decoration
        int spacing = ClickUtils.dimenPx(R.dimen.common_12);
        recyclerView.addItemDecoration(new GridSpacingDecoration(spacing, 2));

        // Set adapter
        adapter = new StyleAdapter(getLayoutInflater(), itemListener);
        adapter.setLoadMoreListener(new BaseViewHolder.LoadMoreListener() {
            @Override
            public void onRetry() {
                // Footer retry loads with retry false and useCache true. LoadStickersTask
                // therefore always fetches, the spinner stays off, and the page is appended rather
                // than replacing the list.
                loadStickers("OnMoreClick", false, true);
            }

            @Override
            public void onAction(int action) {
                // Action 2 triggers the same next-page load as onRetry, 3 only logs that the
                // footer was shown, and 1 opens the default ActivityLauncher target and logs the
                // click; other codes are ignored.
                switch (action) {
                    case 2:
                        loadStickers("onMoreShow", false, true);
                        break;
                    case 3:
                        Analytics.logEventWithParams(getActivity(), "Footer", Analytics.paramsOf("portal", "StickerListOnline"), "GP", "Show");
                        break;
                    case 1:
                        ActivityLauncher.open(getActivity(), ActivityLauncher.getDefaultTarget(), true);
                        Analytics.logEventWithParams(getActivity(), "Footer", Analytics.paramsOf("portal", "StickerListOnline"), "GP", "Click");
                        break;
                }
            }
        });

        // The header depends on tabTag, so tabTag must be set before the view is created. It
        // starts hidden and is installed through setFooterView; scrollToFirstItem makes it
        // visible.
        tagHeader = createTagHeader();
        // Add tag header
        if (tagHeader != null) {
            tagHeader.setVisibility(View.GONE);
            adapter.setFooterView(tagHeader);
        }

        recyclerView.setAdapter(adapter);
    }


    /**
     * Tag click event
     * @param tag which tag
     * @param v v
     */
    private void onTagClick(String tag, View v) {
        Analytics.logEvent(getContext(), "StickerList", "Online", "Tag", "Clicked");
        TagStickerActivity.open(getActivity(), tag, tag, "OnlineSticker");
    }



    /**
     * 下拉刷新
     */
    private void onPull() {
        // Pull-to-refresh passes retry and useCache both true. A request is always made, the
        // spinner stays on while loading, and a non-empty result replaces the list.
        loadStickers("onPull", true, true);
    }

    /**
     * 滚动到第一项
     */
    private void scrollToFirstItem() {
        // Positions item 1 at the top with no offset, then reveals the tag header. Setting the
        // recycler's tag to 0 is the marker that stops maybeScrollToFirst from doing this again.
        // This is only reached when tagHeader is non-null.
        recyclerView.scrollToPosition(1);
        ((StaggeredGridLayoutManager)recyclerView.getLayoutManager())
                .scrollToPositionWithOffset(1, 0);
        tagHeader.setVisibility(View.VISIBLE);
        recyclerView.setTag(0);
    }

    /**
     * Load stickers
     * @param action action
     * @param retry true for retry operator
     * @param useCache false to only filter the loaded items when there are any
     */
    private void loadStickers(final String action, final boolean retry, boolean useCache) {
        // Note the argument order: retry becomes the task's showLoading, which drives the refresh
        // spinner and is the replace flag used after a failed load.
        ThreadUtils.runDelayed(new LoadStickersTask(this, useCache, action, retry), 0, 0);
    }


    /**
     * Show error.
     * @param action which action
     * @param message error message
     */
    final void showError(String action, String message) {
        // Like the other show methods, this posts its UI work as a Task3. The spinner always
        // stops; removeItemSilently gets 0 when the adapter is empty and 3 otherwise.
        ThreadUtils.runDelayed(new Task3() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
                if (adapter.isEmpty()) {
                    adapter.removeItemSilently(0);
                } else {
                    adapter.removeItemSilently(3);
                }
            }
        }, 0, 0);
    }

    /**
     * Show preview
     * @param items items
     */
    final void showPreview(List<FeedItem> items) {
        // The preview always replaces the whole list with the given items, unfiltered, after
        // removeItemSilently is called with 4.
        ThreadUtils.runDelayed(new Task3() {
            @Override
            public void run() {
                Logger2.log("Style.Sticker", "onDataLoadPreview: count=" + items.size());
                adapter.removeItemSilently(4);
                maybeScrollToFirst();
                adapter.clear();
                adapter.addAll(items);
                adapter.notifyDataChanged();
            }
        }, 0, 0);
    }

    /**
     * Show loading
     * @param action which action
     * @param retry true for retry action
     */
    final void showLoading(String action, boolean retry) {
        ThreadUtils.runDelayed(new Task3() {
            @Override
            public void run() {
                // The spinner shows only for retry loads; footer and next-page loads pass false
                // and leave it off.
                swipeRefresh.setRefreshing(retry);
                adapter.removeItemSilently(2);
            }
        }, 0, 0);
    }

    /**
     * Show result
     * @param action which action
     * @param retry   Retry action
     * @param hasMore   Has more
     */
    final void showResult(final String action, final boolean retry, final boolean hasMore, final List<FeedItem> items) {
        ThreadUtils.runDelayed(new Task3() {
            @Override
            public void run() {
                // Refresh finish
                swipeRefresh.setRefreshing(false);

                // hasMore picks the value passed to removeItemSilently: 1 when more pages exist,
                // and 4 when this is the last page.
                adapter.removeItemSilently(hasMore ? 1 : 4);

                // A retry that returns nothing keeps the current items and only refreshes the
                // display. For example, a pull-to-refresh whose result was entirely filtered out
                // leaves the old list on screen.
                if (retry && items.isEmpty()) {
                    adapter.notifyDataChanged();
                    return;
                }

                // Runs at most once per fragment: after the first scroll the recycler's tag is
                // set, and later calls return early.
                maybeScrollToFirst();

                // Add all
                if (!retry) {
                    // A non-retry page extends the existing list instead of clearing it.
                    adapter.addAll(items);
                    // Show more
                    adapter.addItemsQuietly(items);
                } else {
                    // A retry result replaces the whole list and redraws it with one full notify.
                    adapter.clear();
                    adapter.addAll(items);
                    // Reload list
                    adapter.notifyDataChanged();
                }
            }
        }, 0, 0);
    }


    /**
     * Scroll to top and do an refresh operator
     */
    private void scrollAndRefresh() {
        ThreadUtils.runDelayed(new Task3() {
            @Override
            public void run() {
                // Scrolls to the top, then reloads with retry and useCache both true, which is the
                // same request a pull-to-refresh makes.
                recyclerView.smoothScrollToPosition(0);
                loadStickers("refresh", true, true);
            }
        }, 0, 0);
    }

    /**
     * Remove all ads
     */
    private void removeAds() {
        // Works on a copy and walks backwards, so index removals never shift entries not yet
        // checked. For example, with [ad, sticker, ad] it removes index 2 and then index 0.
        List<FeedItem> items = new ArrayList<>(adapter.getItems());
        for (int i = items.size() - 1; i >= 0; -- i) {
            if (items.get(i) instanceof AdItem) {
                items.remove(i);
            }
        }
        // The adapter is rebuilt from the filtered copy and redrawn in full.
        adapter.clear();
        adapter.addAll(items);
        adapter.notifyDataChanged();
    }

    /**
     * Remove ads silently
     */
    final void removeAdsSilently() {
        // Does the same ad stripping as removeAds but without a notify; LoadStickersTask calls
        // notifyDataSetChanged right after.
        List<FeedItem> items = new ArrayList<>(adapter.getItems());
        for (int i = items.size() - 1; i >= 0; -- i) {
            if (items.get(i) instanceof AdItem) {
                items.remove(i);
            }
        }
        adapter.clear();
        adapter.addAll(items);
    }


    /**
     * Should scroll to first item
     */
    private void maybeScrollToFirst() {
        // Requires a tag header, an unset recycler tag and a staggered grid manager; if any of
        // these is missing, the scroll is skipped.
        if (tagHeader == null) {
            return;
        }
        if (recyclerView.getTag() != null) {
            return;
        }
        if (! (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager)) {
            return;
        }
        // Else scroll to first item
        recyclerView.post(this::scrollToFirstItem);
    }

    /**
     * Show report dialog
     */
    private void showReportDialog(StickerItem item) {
        ThreadUtils.runDelayed(new Task3() {
            @Override
            public void run() {
                Analytics.logEvent(getContext(), "StickerList", "Online", "Report", "Show");
                // The dialog is built inside a posted Task3 and is not cancelable, so it closes
                // only through its two buttons.
                AlertDialogBuilder dialog = new AlertDialogBuilder(getActivity());
                dialog.setTitle(getString(R.string.warning_tip));
                dialog.setMessage(getString(R.string.report_pack_tip));
                dialog.setCancelable(false);
                dialog.setPositiveListener(v -> onCancelReport(dialog, v));
                dialog.setNegativeListener(v -> onSubmitReport(dialog, item, v));
                dialog.show();
            }

            private void onCancelReport(AlertDialogBuilder dialog, View v) {
                dialog.dismiss();
                Analytics.logEvent(getContext(), "StickerList", "Online", "Report", "Cancel");
            }

            private void onSubmitReport(AlertDialogBuilder dialog, StickerItem item, View v) {
                dialog.dismiss();
                LocalStickerHelper.reportStickers(item.getId());
                adapter.addItem(item);
                Analytics.logEvent(getContext(), "StickerList", "Online", "Report", "Submit");
            }
        }, 0, 0);
    }

    /**
     * Register events
     */
    private void registerEvents() {
        // Unregister before register
        unregisterEvents();

        // Then register
        subscriptions = new EventSubscriptions();
        // Each subscription handed over in onSubscribe is kept in subscriptions so that
        // unregisterEvents can clear and dispose it. Because registerEvents unregisters first,
        // calling it twice still leaves a single subscription.
        EventBus.getDefault().forEvent(TabEvent.class)
                .subscribe(new EventSubscriber<TabEvent>() {
                    @Override
                    public void onSubscribe(EventMessage message) {
                        subscriptions.add(message);
                    }

                    @Override
                    public void onEvent(TabEvent event) {
                        // Events are ignored unless this page was last told it is visible, so only
                        // the selected tab reacts. StyleStickerMixFragment posts code 101 when a
                        // tab is reselected.
                        if (! visibleHint) {
                            return;
                        }
                        switch (event.getCode()) {
                            case 101:    // Scroll to top
                                recyclerView.smoothScrollToPosition(0);
                                break;
                            case 100:  // Scroll to top and refresh
                                scrollAndRefresh();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Unregister all events
     */
    private void unregisterEvents() {
        // Does nothing when nothing was registered. Otherwise it clears and disposes a live
        // subscription set, and always drops the reference so registerEvents starts fresh.
        if (subscriptions == null) {
            return;
        }

        // Release
        if (! subscriptions.isDisposed()) {
            subscriptions.clear();
            subscriptions.dispose();
        }
        subscriptions = null;
    }

    /**
     * Filter downloaded stickers
     * @param items all items
     */
    private void filterDownloaded(List<FeedItem> items) {
        // Downloaded ids come from the key-value store's string array under that key. Matches are
        // collected first and removed afterwards, because removing inside the for-each would throw
        // ConcurrentModificationException. Items that are not StickerItem, such as ads, are always
        // kept.
        List<String> downloads = new ArrayList<>(Arrays.asList(KeyValueStore.getInstance().getStringArray("OnlineStickersDownloaded")));
        List<FeedItem> deletes = new ArrayList<>();
        for (FeedItem item : items) {
            if (! (item instanceof StickerItem)) {
                continue;
            }
            if (downloads.contains(((StickerItem) item).getId())) {
                deletes.add(item);
            }
        }
        items.removeAll(deletes);
    }

    /**
     * Filter reported stickers
     * @param items all list
     */
    private void filterReported(List<FeedItem> items) {
        // Uses the same collect-then-remove pass as filterDownloaded, matching against the
        // reported id set.
        Set<String> reported = LocalStickerHelper.getReportedStickerIds();
        List<FeedItem> deletes = new ArrayList<>();
        for (FeedItem item : items) {
            if (! (item instanceof StickerItem)) {
                continue;
            }
            if (reported.contains(((StickerItem) item).getId())) {
                deletes.add(item);
            }
        }
        items.removeAll(deletes);
    }

    /**
     * Filter all items
     * @param items all items
     */
    final void filterAll(List<FeedItem> items) {
        // Both filters edit the given list in place, so callers must pass a list that supports
        // removal, and they see the removals in their own list.
        filterReported(items);
        filterDownloaded(items);
    }


    /**
     * Set auto load
     * @param autoLoad true for auto load
     */
    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }


    /**
     * Set source type
     * @param sourceType source type
     */
    public void setSourceType(int sourceType) {
        // LoadStickersTask reads this on each request, so a change applies from the next load; the
        // default is 3.
        this.sourceType = sourceType;
    }


    @Override
    public void setVisibleHint(final boolean visibleHint) {
        // The flag is stored inside a posted Task3, so it may be set before the view exists; list
        // animations start or stop only once recyclerView has been created.
        ThreadUtils.runDelayed(new Task3() {
            @Override
            public void run() {
                StickerListFragment.this.visibleHint = visibleHint;
                if (recyclerView == null) {
                    return;
                }
                if (visibleHint) {
                    AnimUtils.startAnim(recyclerView, null);
                } else {
                    AnimUtils.stopAnim(recyclerView, null);
                }
            }
        }, 0, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription lasts from onCreate to onDestroy, where unregisterEvents releases it.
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
        unregisterEvents();
        // adapter is null when the view was never created.
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataChanged();
            // Dropping the load-more listener releases the footer callbacks that reach back into
            // this fragment.
            adapter.setLoadMoreListener(null);
        }
    }

    @Override
    public void onPause() {
        // Ads are paused and then removed from the list with a full redraw, so a paused list holds
        // only stickers.
        super.onPause();
        // Pause ads loading
        adapter.pauseAds();
        // Remove ads
        removeAds();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Prepare ads
        AdManager.instance().prepare(AdInfoFactory.create("sdb1"));

        // Resume ads loading
        adapter.resumeAds();

        // First load
        boolean refresh = adapter.isEmpty();
        // retry is true and useCache is false. An empty adapter triggers a full request tagged
        // FirstIn; otherwise no request is made and the shown items are only filtered again, so
        // stickers reported or downloaded while away disappear on return.
        loadStickers(refresh ? "FirstIn" : "onResume", true, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // initViews needs the inflated layout, so it runs here rather than in onCreateView.
        super.onViewCreated(view, savedInstanceState);

        // After view created
        initViews(view);
    }


}
