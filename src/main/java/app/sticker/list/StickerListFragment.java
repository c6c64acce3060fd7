/*
 * Shows a three-column grid of preset stickers driven by WAStickerListPresenter. The fragment
 * builds the RecyclerView and StickerAdapter, gives the adapter to the presenter as its data
 * source, and answers the presenter's load callbacks with UI updates posted through ThreadUtils. A
 * connect panel stays up until StickerPrefs reports local stickers enabled. Tapping scan asks for
 * storage permission, shows a spinner, then enables local stickers and reloads. Tab events from
 * the EventBus scroll or refresh the list only while the fragment is marked visible.
 */
package app.sticker.list;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.personal.R;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;
import com.bratelio.sticker.feed.BaseViewHolder;

import app.config.RemoteConfigLoader;
import app.blocklist.FeatureGate;
import app.blocklist.LocalStickerHelper;
import app.sticker.viewholder.StickerAdapter;
import app.store.ActivityLauncher;
import app.sticker2.StickerPrefs;
import app.ui.ClickUtils;
import app.ui.GridSpacingDecoration;

import sticker.list.WAStickerListPresenter;
import sticker.list.WAStickerListView;

import task.Task;

import dialog.AlertDialogBuilder;

import analytics.Analytics;

import mvp.base.PresenterFragment;

import admanager.AdManager;

import adinfo.AdInfoFactory;

import bus.EventBus;
import bus.EventSubscriber;
import bus.TabEvent;

import items.PresetStickerItem;
import items.StickerItem;

import permission.PermissionRequest;

import subscription.EventMessage;
import subscription.EventSubscriptions;

public class StickerListFragment extends PresenterFragment<WAStickerListPresenter> implements WAStickerListView {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView stickerList;
    private StickerAdapter<PresetStickerItem> adapter;
    private EventSubscriptions subscriptions;
    private View connectContainer;
    private View scanButton;
    private AVLoadingIndicatorView scanProgressView;
    private View tipView;
    /**
     * Set only by setVisibleHint. It starts false, so tab events that arrive before the first hint
     * are ignored.
     */
    private boolean visibleToUser = false;
    /**
     * Shared by every item in the adapter. A tap opens the sticker through the presenter, and the
     * action button builds a popup menu whose report entry leads to the report dialog.
     */
    private StickerAdapter.ItemListener<PresetStickerItem> itemListener = new StickerAdapter.ItemListener<PresetStickerItem>() {
        @Override
        public void onItemClick(View v, PresetStickerItem stickerItem) {
            getPresenter().openSticker(stickerItem.getSticker());
            Analytics.logEvent(getActivity(), "StickerList", "WA", "Item", "Click");
        }

        @Override
        public void onItemAction(View v, PresetStickerItem stickerItem) {
            PopupMenu popupMenu = ClickUtils.createPopupMenu(v.getContext(), v, R.menu.sticker_detail);
            // When createPopupMenu returns null, neither the menu analytics event nor the menu
            // click listener is set up.
            if (popupMenu == null) return;
            Analytics.logEventWithParams(getActivity(), "StickerList", Analytics.newParams().put("lang", String.valueOf(RemoteConfigLoader.getInstance().getContentLang())).build(), "WA", "Item", "Menu", "Click");
            popupMenu.setOnMenuItemClickListener(item -> onMenuItemClicked(stickerItem, item));
        }

        // Returns true for every item id, so each menu click counts as handled; only action_report
        // has an effect.
        private boolean onMenuItemClicked(PresetStickerItem stickerItem, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_report:
                    showReportDialog(stickerItem);
                    break;
            }
            return true;
        }

    };

    /**
     * Used for tab event 200. It jumps to the top without animation, then makes the same (true,
     * true) reload call that pull-to-refresh makes.
     */
    private void scrollToTopAndRefresh() {
        ThreadUtils.post(new Task() {
            @Override
            public void run() {
                stickerList.scrollToPosition(0);
                getPresenter().reloadList(true, true);
            }
        }, 0L, 0L);
    }

    /**
     * Builds a non-cancelable confirmation dialog inside a posted task. Each button dismisses the
     * dialog itself; cancel only logs, while submit also records the report.
     */
    private void showReportDialog(StickerItem stickerItem) {
        ThreadUtils.post(new Task() {
            @Override
            public void run() {
                Analytics.logEvent(getContext(), "StickerList", "WA", "Report", "Show");
                AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(getActivity());
                dialogBuilder.setTitleText(getString(R.string.warning_tip));
                dialogBuilder.setMessage(getString(R.string.report_pack_tip));
                dialogBuilder.setCancelable(false);
                dialogBuilder.setNegativeListener(v -> onCancel(dialogBuilder, v));
                dialogBuilder.setPositiveListener(v -> onSubmit(dialogBuilder, stickerItem, v));
                dialogBuilder.show();
            }

            private void onCancel(AlertDialogBuilder alertDialogBuilder, View v) {
                alertDialogBuilder.dismiss();
                Analytics.logEvent(getContext(), "StickerList", "WA", "Report", "Cancel");
            }

            private void onSubmit(AlertDialogBuilder alertDialogBuilder, StickerItem stickerItem, View v) {
                alertDialogBuilder.dismiss();
                // The report is keyed by the sticker's id. The same item object then goes to
                // adapter.addItem, and no presenter reload follows.
                LocalStickerHelper.reportStickers(stickerItem.getId());
                adapter.addItem(stickerItem);
                Analytics.logEvent(getContext(), "StickerList", "WA", "Report", "Submit");
            }
        }, 0L, 0L);
    }

    private void registerEvents() {
        // Any earlier subscription is disposed first, so a second call leaves only one TabEvent
        // listener alive.
        unregisterEvents();
        subscriptions = new EventSubscriptions();
        EventBus.getDefault().ofType(TabEvent.class).subscribe(new EventSubscriber<TabEvent>() {
            @Override
            public void onSubscribe(EventMessage subscription) {
                // Keeping the handle in subscriptions is what lets unregisterEvents cancel this
                // listener later.
                subscriptions.add(subscription);
            }

            @Override
            public void onEvent(TabEvent event) {
                if (!visibleToUser) {
                    return;
                }
                // Type 201 only scrolls smoothly to the top, type 200 scrolls and reloads, and any
                // other type is ignored.
                switch (event.getType()) {
                    case 201:
                        stickerList.smoothScrollToPosition(0);
                        break;
                    case 200:
                        scrollToTopAndRefresh();
                        break;
                }
            }
        });
    }

    private void unregisterEvents() {
        // Does nothing when nothing is registered. Otherwise the field ends up null whether or not
        // it was already disposed, so registerEvents always builds a new container.
        if (subscriptions == null) return;
        if (!subscriptions.isDisposed()) {
            subscriptions.clear();
            subscriptions.dispose();
        }
        subscriptions = null;
    }

    @SuppressLint("CheckResult")
    private void requestStoragePermission() {
        // The result goes to onPermissionResult; the subscription that subscribe returns is not
        // kept.
        new PermissionRequest(getHostActivity())
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(this::onPermissionResult);
    }

    /**
     * Looks up the scan views and shows the panel. If local stickers are already enabled, it hides
     * the panel again and returns with no click listener; otherwise it logs the panel as shown and
     * wires the scan button.
     */
    private void bindConnectViews() {
        scanButton = connectContainer.findViewById(R.id.scan_btn);
        scanProgressView = connectContainer.findViewById(R.id.scan_progressing);
        connectContainer.setVisibility(View.VISIBLE);
        if (StickerPrefs.isLocalEnabled()) {
            connectContainer.setVisibility(View.GONE);
            return;
        }
        Analytics.logEvent(getContext(), "StickerList", "Connect", "Show");
        scanButton.setOnClickListener(this::onScanClicked);
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.swipeContainer);
        connectContainer = view.findViewById(R.id.connect_container);
        bindConnectViews();
        refreshLayout.setOnRefreshListener(this::refreshFeed);
        ClickUtils.styleRefreshLayout(refreshLayout);
        stickerList = view.findViewById(R.id.sticker_list);
        // The span count of 3 is also passed to GridSpacingDecoration below, with the common_12
        // dimension in pixels as the gap.
        SafeStaggeredGridLayoutManager layoutManager = new SafeStaggeredGridLayoutManager(3, RecyclerView.VERTICAL);
        stickerList.setLayoutManager(layoutManager);
        int marginSize = ClickUtils.getDimensionPx(R.dimen.common_12);
        stickerList.addItemDecoration(new GridSpacingDecoration(marginSize, 3));
        adapter = new StickerAdapter<>(getLayoutInflater(), itemListener);
        adapter.setLoadMoreListener(new BaseViewHolder.LoadMoreListener() {
            @Override
            public void onRetry() {
                // Retry and load-more (action 2) make the same reload call with (true, false),
                // unlike pull-to-refresh, which passes (true, true).
                getPresenter().reloadList(true, false);
            }

            @Override
            public void onAction(int actionId) {
                // footer actions: 1 opens the store, 2 loads more, 3 reports the store footer shown
                switch (actionId) {
                    case 1:
                        ActivityLauncher.openStore(getActivity(), ActivityLauncher.getStoreTarget(), true);
                        Analytics.logEventWithParams(getActivity(), "Footer", Analytics.params("portal", "StickerListWA"), "GP", "Click");
                        break;
                    case 2:
                        getPresenter().reloadList(true, false);
                        break;
                    case 3:
                        Analytics.logEventWithParams(getActivity(), "Footer", Analytics.params("portal", "StickerListWA"), "GP", "Show");
                        break;
                }
            }
        });
        // The presenter receives the adapter as its data source before the RecyclerView is
        // attached to it.
        getPresenter().setDataSource(adapter);
        stickerList.setAdapter(adapter);
        Analytics.logEvent(getContext(), "StickerList", "WA", "Tip", "Show");
        tipView = view.findViewById(R.id.wa_sticker_tip);
        view.findViewById(R.id.tip_close).setOnClickListener(this::onTipCloseClicked);
        // The tip shows only while StickerPrefs still has the local tip enabled; onTipCloseClicked
        // turns that preference off, so later views start with it hidden.
        tipView.setVisibility(StickerPrefs.isLocalTipEnabled() ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs 800 ms after the permission callback. It hides the panel and saves the enabled flag, so
     * later bindConnectViews and onResume calls keep the panel hidden, then reloads with (true,
     * true).
     */
    private void onConnectConfirmed() {
        Analytics.logEvent(getContext(), "StickerList", "Connect", "Click");
        connectContainer.setVisibility(View.GONE);
        StickerPrefs.enableLocal();
        getPresenter().reloadList(true, true);
    }

    private void onPermissionResult(Boolean enable) throws Exception {
        // Nothing happens unless FeatureGate is enabled. Otherwise the scan button gives way to
        // the progress indicator while the delayed confirmation waits.
        if (!FeatureGate.isEnabled()) return;
        scanButton.setVisibility(View.INVISIBLE);
        scanProgressView.setVisibility(View.VISIBLE);
        scanProgressView.smoothToShow();
        ThreadUtils.postDelayed(this::onConnectConfirmed, 800L);
    }

    private void onScanClicked(View v) {
        // Quick repeated taps are filtered out, so a burst of taps starts one permission request
        // rather than several.
        if (ClickUtils.isFastClick(v)) return;
        requestStoragePermission();
    }

    private void refreshFeed() {
        getPresenter().reloadList(true, true);
    }

    private void onTipCloseClicked(View v) {
        Analytics.logEvent(getContext(), "StickerList", "WA", "Tip", "Click");
        StickerPrefs.disableLocalTip();
        tipView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadStart(boolean active) {
        ThreadUtils.post(new Task() {
            @Override
            public void run() {
                // Passes 2 to removeItemSilently before anything else. The refresh spinner is
                // shown only when active is true.
                adapter.removeItemSilently(2);
                if (active) {
                    refreshLayout.setRefreshing(true);
                }
            }
        }, 0L, 0L);
    }

    @Override
    public void setVisibleHint(boolean visible) {
        visibleToUser = visible;
    }

    @Override
    public void onLoadEnd() {
        ThreadUtils.post(new Task() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 0L, 0L);
    }

    @Override
    public WAStickerListPresenter createPresenter() {
        return new WAStickerListPresenter(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Events are registered in onCreate, before any view exists, and released in onDestroy.
        this.registerEvents();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_list, container, false);
    }

    @Override
    public void onDataChanged() {
        ThreadUtils.post(new Task() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        }, 0L, 0L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEvents();
        // adapter is created in initViews, so it is still null if no view was ever created; the
        // check keeps clearAds from running in that case.
        if (adapter != null) {
            adapter.clearAds();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads with (false, true) and reads StickerPrefs again, so the tip and the
        // connect panel follow changes made elsewhere. It then preloads an ad built by
        // AdInfoFactory.
        getPresenter().reloadList(false, true);
        tipView.setVisibility(StickerPrefs.isLocalTipEnabled() ? View.VISIBLE : View.GONE);
        connectContainer.setVisibility(StickerPrefs.isLocalEnabled() ? View.GONE : View.VISIBLE);
        AdManager.getInstance().preload(AdInfoFactory.create("sdb1"));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initViews(view);
    }

    @Override
    public void onHasData(boolean hasData) {
        ThreadUtils.post(new Task() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                // Stops the spinner first, then passes 1 to removeItemSilently when data arrived
                // and 4 when it did not.
                adapter.removeItemSilently(hasData ? 1 : 4);
            }
        }, 0L, 0L);
    }
}
