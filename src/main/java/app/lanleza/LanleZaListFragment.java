/*
 * Shows a vertically scrolling feed of online sticker packs under a header that holds a search bar
 * and, when a config flag is on, an animated banner with a horizontal row of stickers. onCreate
 * subscribes to tab events, onViewCreated builds the views, adapter and header, and onResume calls
 * loadPacks. loadPacks starts prepareLoad only when the list is empty or an API load is forced.
 * Load callbacks wrap results as feed items and apply them to the adapters in tasks posted through
 * ThreadUtils. Pack taps and actions go through itemActionListener to handlePackAction, the report
 * dialog or the author page, while onPause strips ad items and onDestroy drops subscriptions and
 * clears the adapter.
 */
package app.lanleza;

import app.config.RemoteConfigLoader;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.StickerConfig;
import app.blocklist.WaHelper;
import app.navigation.ContentOpener;
import app.pack.feed.PackBaseAdapter;
import app.sticker.viewholder.StickerAdapter;
import app.sticker2.UGCPackHelper;
import app.store.ActivityLauncher;
import app.ui.ClickUtils;
import app.ui.SuperConfig;

import api.OnlinePackApi;
import api.StickerApi;

import ads.callback.ListLoadCallbackAdapter;
import app.feeditem.FeedItem;
import base.OnlineStickerItem;

import tasks.BackgroundTask;
import tasks.UiTask;

import callback.StringCallback;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.personal.R;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.moudle.search.SearchActivity;
import com.bratelio.sticker.moudle.user.UserDetailActivity;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.OnlineStickerPack;

import java.util.ArrayList;
import java.util.List;

import dialog.ActivityUtils;
import dialog.AlertDialogBuilder;

import share.ShareLinkUtils;

import analytics.Analytics;

import com.facebook.drawee.backends.pipeline.Fresco;

import anim.AnimUtils;

import admanager.AdManager;

import org.xml.sax.XMLReader;

import adinfo.AdInfoFactory;

import bus.EventBus;
import bus.EventSubscriber;
import bus.TabEvent;

import items.AdItem;
import app.BaseFragment;
import app.featured.OnlineStickerPackItem;
import items.StickerItem;

import core.AppContext;

import subscription.EventMessage;
import subscription.EventSubscriptions;

public class LanleZaListFragment extends BaseFragment {

    /**
     * These view fields are assigned in initViews from onViewCreated and stay null before then,
     * which is why setVisibleHint checks packList for null.
     */
    private RecyclerView packList;
    private StickerPackAdapter adapter;
    private AVLoadingIndicatorView loadingIndicator;
    private SwipeRefreshLayout refreshLayout;

    private int pageSize = 3;
    private boolean pendingRefresh = false;

    // Custom HTML tags in the banner text are ignored.
    private static void handleHtmlTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
    }

    /**
     * Posted rather than run inline, so it runs after the calling UI task has already started the
     * requests in prepareLoad. It sets the spinner to match isRefresh and calls removeItemSilently
     * with 2.
     */
    private void refreshList(boolean isRefresh) {
        ThreadUtils.post(new UiTask() {
            @Override
            public void execute() {
                refreshLayout.setRefreshing(isRefresh);
                adapter.removeItemSilently(2);
            }
        }, 0, 0);
    }

    /**
     * Created only by initBanner when StickerConfig.Flags is enabled. prepareLoad writes to it
     * only under the same flag, so both sides share that guard.
     */
    private StickerAdapter<StickerItem> animAdapter;
    /**
     * Logs the click, then passes "animate" to the parent fragment only if it implements
     * StringCallback. Under any other parent the click is only logged.
     */
    private void onAnimBannerClicked(View v) {
        Analytics.logEvent(getContext(), "Main", "Anim", "Pack", "Header", "Banner", "Click");
        Fragment p = getParentFragment();
        if (p instanceof StringCallback) {
            ((StringCallback) p).accept("animate");
        }
    }

    /**
     * requireActivity throws if the fragment is not attached, so this relies on being called from
     * a live view's click.
     */
    private void onSearchClicked(View v) {
        Analytics.logEvent(requireActivity(), "Main", "Style", "Pack", "Search", "Clicked");
        startActivity(new Intent(requireActivity(), SearchActivity.class));
    }

    /**
     * isApi is true here, so the pull always reaches prepareLoad even when packs are already
     * shown.
     */
    private void onPullRefresh() {
        loadPacks("onPull", true, true);
    }

    /**
     * Passed to StickerPackAdapter in initViews; the adapter reports taps and action codes on pack
     * rows through it.
     */
    private final PackBaseAdapter.PackItemCallback<OnlineStickerPackItem> itemActionListener = new PackBaseAdapter.PackItemCallback<OnlineStickerPackItem>() {
        // The "click" parameter tells item taps ("item") apart from the fallback action path
        // ("download") in the same event.
        private void openPack(OnlineStickerPack p, String click) {
            ContentOpener.openPackObject(getActivity(), p, "online_list");
            Analytics.logEventWithParams(getActivity(), "Packs", Analytics.newParams().add("click", click).build(), "Online", "Item", "Click");
        }

        @Override
        public void onItemClick(OnlineStickerPackItem item) {
            openPack(item.getPack(), "item");
        }

        // 2: like, 3: report, 4: share, 5: author profile, anything else opens the pack
        @Override
        public void onItemAction(int type, OnlineStickerPackItem itemPack) {
            // Like and share run at once, while report first asks for confirmation; the dialog
            // calls handlePackAction(3) only from its positive button.
            switch (type) {
                case 2:
                case 4:
                    handlePackAction(type, itemPack);
                    break;
                case 3:
                    showReportDialog(itemPack);
                    break;
                case 5:
                    // The author page opens only when both the author info and the user built from
                    // it are non-null; otherwise the tap does nothing.
                    if (itemPack.getPack().getAuthorInfo() != null && itemPack.getPack().getAuthorInfo().buildUser() != null) {
                        UserDetailActivity.open(getActivity(), itemPack.getPack().getAuthorInfo().buildUser(), "PackList", false);
                        Analytics.logEvent(getActivity(), "Packs", "Online", "Item", "User", "Click");
                    }
                    break;
                default:
                    openPack(itemPack.getPack(), "download");
                    break;
            }
        }

        @Override
        public void onAddClick(OnlineStickerPackItem item) {

        }
    };

    /**
     * Both requests are keyed by this fragment's hashCode as a string and tagged with from. Their
     * results are applied in posted UI tasks, so the adapters are only touched from those tasks.
     */
    private void prepareLoad(String from, boolean isRefresh, boolean isApi) {
        // A refresh also fills the header's row with animated stickers, as the Animated sticker
        // tab loads them. The row exists only under the flag (initBanner).
        if (StickerConfig.Flags.isEnabled() && isRefresh) {
            StickerApi.loadStickerList(String.valueOf(hashCode()), from, "/r/s/tabs/news", false, "", null, 1, true, true, isApi, new ListLoadCallbackAdapter<OnlineSticker>() {
                @Override
                public void onLoadResult(boolean clear, boolean hasMore, List<OnlineSticker> stickers) {
                    // Items are wrapped on the callback's thread, so the posted task only swaps
                    // the adapter contents.
                    List<FeedItem> items = new ArrayList<>();
                    for (OnlineSticker s : stickers) {
                        items.add(new OnlineStickerItem(s));
                    }
                    ThreadUtils.post(new UiTask() {
                        @Override
                        public void execute() {
                            // The clear flag is not consulted: every result replaces the whole
                            // banner row.
                            animAdapter.clear();
                            animAdapter.addAll(items);
                            animAdapter.notifyDataChanged();
                        }
                    }, 0, 0);
                }
            });
        }
        // A refresh replaces the packs and a later page is appended. A failed load keeps the
        // items and offers a retry in the footer.
        OnlinePackApi.loadOnlinePackList(String.valueOf(hashCode()), from, isRefresh, isApi, "/r/p/tabs/news", null, null, 0L, false, new ListLoadCallbackAdapter<OnlineStickerPack>() {
            @Override
            public void onLoadResult(boolean clear, boolean hasMore, List<OnlineStickerPack> packs) {
                // Wrapping happens before posting, as in the banner callback above.
                List<FeedItem> items = new ArrayList<>();
                for (OnlineStickerPack p : packs) {
                    items.add(new OnlineStickerPackItem(p));
                }
                ThreadUtils.post(new UiTask() {
                    @Override
                    public void execute() {
                        // Undoes the initial INVISIBLE state set in initViews and stops the pull
                        // spinner, whether or not any packs came back.
                        loadingIndicator.hide();
                        refreshLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(false);
                        // The silent removal code depends on hasMore: with more pages it passes 1,
                        // on the last page it passes 4.
                        adapter.removeItemSilently(hasMore ? 1 : 4);
                        // A clearing result wipes old packs only when it brings new ones. With 10
                        // packs shown, a refresh that returns 0 leaves all 10 in place; one that
                        // returns 5 leaves exactly those 5.
                        if (clear && !items.isEmpty()) {
                            adapter.clear();
                        }
                        adapter.addAll(items);
                        adapter.notifyDataChanged();
                    }
                }, 0, 0);
            }

            @Override
            public void onLoadFailed(List<OnlineStickerPack> packs, String msg) {
                ThreadUtils.post(new UiTask() {
                    @Override
                    public void execute() {
                        loadingIndicator.hide();
                        refreshLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(false);
                        adapter.removeItemSilently(3);
                    }
                }, 0, 0);
            }
        });
    }

    /**
     * Reads adapter items, so the check runs in a posted UI task. Example: onResume with 12 packs
     * shown and isApi false takes the else branch, so no request is made, ad items are stripped
     * and the list is redrawn.
     */
    private void loadPacks(String from, boolean isRefresh, boolean isApi) {
        ThreadUtils.post(new UiTask() {
            @Override
            public void execute() {
                if (isApi || adapter.getItems().isEmpty()) {
                    prepareLoad(from, isRefresh, isApi);
                    refreshList(isRefresh);
                } else {
                    removeAdItemsQuietly();
                    adapter.notifyDataChanged();
                }
            }
        }, 0, 0);
    }

    /**
     * UGCPackHelper.updatePackIds runs after the switch for every type, including any code not
     * handled by a case.
     */
    private void handlePackAction(final int type, OnlineStickerPackItem item) {
        final OnlineStickerPack pack = item.getPack();
        switch (type) {
            case 2: {
                Analytics.logEvent(getContext(), "Packs", "Online", "Like", "Click");
                // cancel is true when the pack is already recorded under this type; then no API
                // call is made and the count drops. With lCount 7, an unliked pack shows 8 after
                // operatePack, and an already-liked one shows 6.
                boolean cancel = UGCPackHelper.isPackInType(pack.getIdentifier(), type);

                if (!cancel) {
                    OnlinePackApi.operatePack(pack.getIdentifier(), OnlinePackApi.PackOperation.fromCode(type));
                }

                // Change the value showed
                pack.setlCount(cancel ? pack.getlCount() - 1 : pack.getlCount() + 1);

                // Mention adapter to update UI
                adapter.notifyItemChangedFor(item);
            }
            break;
            case 4: {
                Analytics.logEvent(getContext(), "Packs", "Online", "Share", "Click");

                // The share link is built on a background task, so the count and the notify happen
                // before any link exists.
                adapter.notifyItemChangedFor(item); // Mention adapter to update UI
                pack.setsCount(pack.getsCount() + 1);
                createShareLink(pack);

                OnlinePackApi.operatePack(pack.getIdentifier(), OnlinePackApi.PackOperation.fromCode(type));
            }
            break;
            case 3: {
                // Reached only from the report dialog's positive button. The pack is removed from
                // the local list right after the report call is made.
                OnlinePackApi.operatePack(pack.getIdentifier(), OnlinePackApi.PackOperation.fromCode(type));

                // Remove from list
                adapter.removeItem(item);
            }
            break;
        }
        UGCPackHelper.updatePackIds(pack.getIdentifier(), type);
    }

    /**
     * Used for tab action 100. It scrolls to the top and forces an API refresh tagged "refresh".
     */
    private void scrollToTopAndRefresh() {
        ThreadUtils.post(new UiTask() {
            @Override
            public void execute() {
                packList.smoothScrollToPosition(0);
                loadPacks("refresh", true, true);
            }
        }, 0, 0);
    }

    /**
     * Works on a copy and walks backwards so a removal never shifts an index still to be visited.
     * Example: [pack, ad, pack, ad] removes index 3, then index 1, leaving [pack, pack]. The
     * adapter is then refilled and notified.
     */
    private void removeAdItems() {
        List tmp = new ArrayList<>(adapter.getItems());
        for (int i = tmp.size() - 1; i >= 0; i--) {
            if (tmp.get(i) instanceof AdItem) {
                tmp.remove(i);
            }
        }
        adapter.clear();
        adapter.addAll(tmp);
        adapter.notifyDataChanged();
    }

    /**
     * Same filtering without the notify, so the caller must notify; loadPacks does this right
     * after.
     */
    private void removeAdItemsQuietly() {
        List tmp = new ArrayList<>(adapter.getItems());
        for (int i = tmp.size() - 1; i >= 0; i--) {
            if (tmp.get(i) instanceof AdItem) {
                tmp.remove(i);
            }
        }
        adapter.clear();
        adapter.addAll(tmp);
    }

    /**
     * Runs on a background task so createLink stays off the UI thread, while the message and
     * dismissal are posted back. If createLink fails, the share uses whatever link the pack
     * already held.
     */
    private void createShareLink(OnlineStickerPack pack) {
        ThreadUtils.postDelayed(new BackgroundTask() {
            @Override
            public void run() {
                showCancelableMessage(500L, AppContext.getAppContext().getResources().getString(R.string.making_link));
                if (ShareLinkUtils.hasLink(pack.getShareLink())) {
                    WaHelper.shareLink(AppContext.getAppContext(), pack.getShareLink(), new Pair<>("pack", pack.getShortId()));
                    dismissProgress();
                } else {
                    Pair<Boolean, String> result = ShareLinkUtils.createLink(ShareLinkUtils.ShareType.PACK, pack.getIdentifier(), pack.getShortId());
                    if (result.first) {
                        pack.setShareLink(result.second);
                        OnlinePackApi.updateOnlinePackShareLink(pack);
                    }
                    WaHelper.shareLink(AppContext.getAppContext(), pack.getShareLink(), new Pair<>("pack", pack.getShortId()));
                    dismissProgress();
                }
            }
        }, 0);
    }

    /**
     * Holds the tab-event subscription state; the subscriber hands each EventMessage to it, and
     * disposeEvents releases it.
     */
    private EventSubscriptions eventDisposables;
    /**
     * Disposing first means a second call never leaves two live subscriptions.
     */
    private void subscribeEvents() {
        disposeEvents();
        eventDisposables = new EventSubscriptions();

        EventBus.getDefault().ofType(TabEvent.class).subscribe(
                new EventSubscriber<TabEvent>() {
                    @Override
                    public void onMessage(EventMessage msg) {
                        eventDisposables.handle(msg);
                    }

                    @Override
                    public void onEvent(@NonNull TabEvent event) {
                        // Every list fragment subscribed to TabEvent receives each event, but only
                        // the one marked visible reacts. Action 100 scrolls up and reloads, action
                        // 101 only scrolls up.
                        if (!visibleToUser) {
                            return;
                        }

                        switch (event.getAction()) {
                            case 100:
                                scrollToTopAndRefresh();
                                break;
                            case 101:
                                packList.smoothScrollToPosition(0);
                                break;
                        }
                    }
                });
    }

    /**
     * Null-safe and safe to repeat. It clears and disposes only a subscription set not yet
     * disposed, then nulls the field either way.
     */
    private void disposeEvents() {
        if (eventDisposables == null) {
            return;
        }

        if (!eventDisposables.isDisposed()) {
            eventDisposables.clear();
            eventDisposables.dispose();
        }
        eventDisposables = null;
    }

    /**
     * Posted so the background share task can call it; the dismissal itself is delayed by 500 ms.
     */
    private void dismissProgress() {
        ThreadUtils.post(new UiTask() {
            @Override
            public void execute() {
                ActivityUtils.dismissDelayed(getActivity(), 500);
            }
        }, 0, 0);
    }

    /**
     * The message shows for 5000 ms. Its cancel action logs and dismisses, and any exception there
     * is swallowed so a cancel cannot crash the app.
     */
    private void showCancelableMessage(final long time, final String msg) {
        ThreadUtils.post(new UiTask() {
            @Override
            public void execute() {
                ActivityUtils.showMessage(getActivity(), msg, false, 5000, () -> {
                    try {
                        Analytics.logEvent(AppContext.getAppContext(), "Packs", "Share", "Cancel");
                        dismissProgress();
                    } catch (Exception ignored) {
                    }
                });
            }
        }, 0, 0);
    }

    /**
     * With the flag off this returns before touching any banner view, and animAdapter stays null.
     */
    private void initBanner(View root) {
        if (!StickerConfig.Flags.isEnabled()) {
            return;
        }
        View anim = root.findViewById(R.id.anim_banner);
        View animContainer = root.findViewById(R.id.anim_container);
        animContainer.setVisibility(View.VISIBLE);
        anim.setVisibility(View.VISIBLE);

        TextView bannerTV = root.findViewById(R.id.banner_tv);
        // The banner text is read back from the layout and parsed as HTML. Every img tag becomes
        // the arrow drawable whatever its source, and unknown tags go to handleHtmlTag.
        bannerTV.setText(Html.fromHtml(bannerTV.getText().toString(), this::loadArrowDrawable, LanleZaListFragment::handleHtmlTag));

        SimpleDraweeView imageView = root.findViewById(R.id.banner_image);
        // Fresco plays the bundled animated asset as soon as it is loaded.
        imageView.setController(Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri("asset:///anim_banner.webp")
                .build());

        RecyclerView animV = root.findViewById(R.id.anim_list);
        animV.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        // The adapter is stored in animAdapter in the same expression, so the banner load in
        // prepareLoad has a target.
        animV.setAdapter(animAdapter = new StickerAdapter<>(getLayoutInflater(), new StickerAdapter.ItemListener() {
            @Override
            public void onItemClick(View v, StickerItem item) {
                Analytics.logEvent(getContext(), "Main", "Anim", "Pack", "Header", "Item", "Click");
                // Full sticker data carries the HD and animated details for the opener; other
                // items are opened by id alone.
                if (item.getData() instanceof OnlineSticker) {
                    OnlineSticker s = (OnlineSticker) item.getData();
                    ContentOpener.openStickerWithSize(v.getContext(),
                            s.getId(), false, "online", s.getIsHD(), s.getAnim());
                } else {
                    ContentOpener.openStickerQuick(v.getContext(), item.getId(), false, "online");
                }
            }

            @Override
            public void onItemAction(View v, StickerItem item) {
            }
        }));

        // The more button and the banner share one listener, so both pass "animate" to the parent.
        View.OnClickListener click = this::onAnimBannerClicked;
        root.findViewById(R.id.more_btn).setOnClickListener(click);
        anim.setOnClickListener(click);
    }

    /**
     * Search bar and banner are set up before bindHeader, so the adapter receives a header that is
     * already wired.
     */
    private void initHeader() {
        View header = LayoutInflater.from(requireContext()).inflate(R.layout.header_style_pack, null);
        initSearchBar(header);
        initBanner(header);
        adapter.bindHeader(header);
    }

    private void initSearchBar(View root) {
        View searchBar = root.findViewById(R.id.search_bar);
        searchBar.setOnClickListener(this::onSearchClicked);
        // Visibility comes from the remote config at header build time and is not updated
        // afterwards.
        searchBar.setVisibility(RemoteConfigLoader.getInstance().isSearchEnabled() ?
                View.VISIBLE : View.GONE);
    }

    /**
     * The adapter is created and given its listeners before initHeader, which binds the header
     * into it.
     */
    private void initViews(View root) {
        loadingIndicator = root.findViewById(R.id.avi);
        refreshLayout = root.findViewById(R.id.swipeContainer);
        packList = root.findViewById(R.id.sticker_pack_list);

        refreshLayout.setOnRefreshListener(this::onPullRefresh);
        ClickUtils.initRefreshLayout(refreshLayout);

        adapter = new StickerPackAdapter(getLayoutInflater(), itemActionListener);
        // Per-item action buttons appear only when the debug config is on.
        adapter.setActionsVisible(SuperConfig.isDebugEnabled());
        adapter.setLoadMoreListener(new BaseViewHolder.LoadMoreListener() {
            @Override
            public void onAction(int action) {
                // Footer actions: 1 opens the launcher target and logs a click, 3 only logs that
                // the footer was shown, and 2 loads the next page with isRefresh false. Any other
                // code is ignored.
                switch (action) {
                    case 1:
                        ActivityLauncher.launch(getActivity(), ActivityLauncher.defaultTarget(), true);
                        Analytics.logEventWithParams(getActivity(), "Footer", Analytics.createParams("portal", "PackListOnline"), "GP", "Click");
                        break;
                    case 3:
                        Analytics.logEventWithParams(getActivity(), "Footer", Analytics.createParams("portal", "PackListOnline"), "GP", "Show");
                        break;
                    case 2:
                        loadPacks("onMoreShow", false, true);
                        break;
                }
            }

            @Override
            public void onRetry() {
                // A retry loads the next page like action 2, only with a different from tag.
                loadPacks("OnMoreClick", false, true);
            }
        });
        packList.setAdapter(adapter);

        LinearLayoutManager manager = new LinearLayoutManager(
                getContext(), RecyclerView.VERTICAL, false);
        packList.setLayoutManager(manager);

        // The list stays hidden until the first load result (prepareLoad) makes it visible.
        refreshLayout.setVisibility(View.INVISIBLE);

        initHeader();
    }

    /**
     * The HTML source is ignored, so every image in the banner text gets this arrow. Bounds are
     * set to its intrinsic size, since a drawable without bounds would draw with zero size.
     */
    private Drawable loadArrowDrawable(String source) {
        Drawable drawable = ContextCompat.getDrawable(requireContext(), R.drawable.banner_arrow_right);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    public void setPendingRefresh(boolean pendingRefresh) {
        this.pendingRefresh = pendingRefresh;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, so only its two buttons close it.
     * The pack is reported and removed only on confirm.
     */
    public void showReportDialog(final OnlineStickerPackItem item) {
        ThreadUtils.post(new UiTask() {
            @Override
            public void execute() {
                Analytics.logEvent(getContext(), "Packs", "Online", "Report", "Show");
                final AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(getActivity());
                dialogBuilder.setTitle(getString(R.string.warning_tip));
                dialogBuilder.setMessage(getString(R.string.report_pack_tip));
                dialogBuilder.setCancelable(false);
                dialogBuilder.setNegativeButton(v -> {
                    dialogBuilder.dismiss();
                    Analytics.logEvent(getContext(), "Packs", "Online", "Report", "Cancel");
                });

                dialogBuilder.setPositiveButton(v -> {
                    dialogBuilder.dismiss();
                    handlePackAction(3, item);
                    Analytics.logEvent(getContext(), "Packs", "Online", "Report", "Submit");
                });
                dialogBuilder.show();
            }
        }, 0, 0);
    }

    /**
     * Starts false, so tab events are ignored until setVisibleHint(true) is called.
     */
    private boolean visibleToUser = false;
    @Override
    public void setVisibleHint(boolean isVisibleToUser) {
        visibleToUser = isVisibleToUser;

        // The hint can arrive before the views exist; the flag is still recorded, and only the
        // animation toggle is skipped.
        if (packList == null) {
            return;
        }

        if (isVisibleToUser) {
            AnimUtils.startAnim(packList, null);
        } else {
            AnimUtils.stopAnim(packList, null);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribing here, before the views exist, means a tab event can arrive before
        // onViewCreated has set packList.
        subscribeEvents();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_style_pack_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposeEvents();
        // adapter is null if the view was never created, so the cleanup is skipped then.
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataChanged();
            adapter.setLoadMoreListener(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Ads are paused and ad rows removed with a notify, so the list comes back without them.
        adapter.pauseAds();
        removeAdItems();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isApi is false, so returning to a filled list makes no request and only strips ads; a
        // list that is still empty gets its first load here.
        loadPacks("FirstIn", true, false);

        adapter.resumeAds();
        AdManager.getInstance().preload(AdInfoFactory.create("pdb1"));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
}
