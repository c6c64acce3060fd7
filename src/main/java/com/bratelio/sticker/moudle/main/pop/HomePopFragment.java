/*
 * Builds and shows a vertical list of home cards. Each time the fragment resumes, a background
 * task assembles cards from config, stored preferences and local pack storage, wraps them as feed
 * items, may insert one ad item, and posts the list to the adapter on the main thread. An
 * AtomicBoolean shared by the background task and the main-thread callback keeps loads from
 * overlapping: it is claimed when a load starts and cleared once the result is posted. Clicks on
 * whole cards and on items inside cards go to one listener, which logs analytics and opens the
 * matching screen, store page or deep link.
 */
package com.bratelio.sticker.moudle.main.pop;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.style.personal.R;
import com.bratelio.sticker.moudle.main.MainActivity;
import com.bratelio.sticker.moudle.maker.pack.connect.PackEditPageActivity;
import com.bratelio.sticker.moudle.maker.sticker.StickerEditorChooserActivity;
import com.bratelio.sticker.moudle.maker.sticker.SubjectMakerActivity;
import com.bratelio.sticker.moudle.maker.text.TextMakerActivity;
import com.bratelio.sticker.moudle.preset.PresetActivity;
import com.bratelio.sticker.pojo.OnlineCard;
import com.bratelio.sticker.pojo.OnlineCardItem;
import com.bratelio.sticker.pojo.StickerPack;

import feed.adapter.StickerFeedAdapter;
import adinfo.AdInfoFactory;
import ads.request.AdInfo;
import analytics.Analytics;
import core.AppContext;
import app.BaseFragment;
import app.base.StickerConfig;
import app.blocklist.ToastPolicy;
import app.blocklist.WaHelper;
import items.AdItem;
import holder.CardItem;
import listener.CardClickListener;
import app.store.ActivityLauncher;
import app.feeditem.FeedItem;
import style.ConfigState;
import app.navigation.ContentOpener;
import app.navigation.DeepLinkRouter;
import sticker.HotPackPrefs;
import storage.LocalPackStore;
import tasks.BackgroundTask;
import tasks.UiTask;
import app.ui.CollectionUtils2;
import app.ui.FileUtils;
import app.ui.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class HomePopFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private StickerFeedAdapter adapter;
    /**
     * Guards against overlapping loads. The background task claims it with compareAndSet and
     * showCards clears it on the main thread, so a resume that arrives while a load is in flight
     * is dropped.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_pop_list, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the cards on every resume so that changes to stored packs, statuses or config
        // show up. Passing true here makes the result replace the adapter contents.
        loadCards("OnShow", true, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView(view);
    }

    /**
     * Called from onViewCreated, which runs before onResume, so the adapter exists before any load
     * posts to it.
     */
    private void setupRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.content_list);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new StickerFeedAdapter(getLayoutInflater(), cardListener);
        // Inflated with attachToRoot false so that the adapter places it as a footer, not the
        // RecyclerView.
        View footerView = getLayoutInflater().inflate(R.layout.header_home_pop, recyclerView, false);
        adapter.setFooterView(footerView);
        recyclerView.setAdapter(adapter);
        adapter.removeItemSilently(1);
        adapter.removeItemSilently(2);
    }

    /**
     * Runs card assembly off the main thread. alwaysDisplay is passed to showLoadingState and also
     * serves as the replace flag of showCards.
     */
    private void loadCards(final String what, final boolean alwaysDisplay, final boolean append) {
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                // compareAndSet tests and claims the flag in one atomic step. If another load
                // holds it, this call returns without touching the UI, and the flag stays set
                // until that load's showCards callback clears it.
                if (!loading.compareAndSet(false, true)) {
                    return;
                }
                showLoadingState(alwaysDisplay);

                // Cards are added in a fixed order, which becomes their display order. A
                // conditional card is skipped when its data or config condition is not met.
                List<OnlineCard> cards = new ArrayList<>();
                ConfigState config = StickerConfig.defaultType;
                // Type 501 is added only when the config is neither restricted nor limited. The
                // same check gates type 506 below.
                if (!config.isRestricted() && !config.isLimited()) {
                    cards.add(new OnlineCard(501));
                }
                StickerPack pack = HotPackPrefs.getUnactivatedPack();
                if (pack != null) {
                    // The unactivated pack travels in the card's extras under the key local_pack.
                    OnlineCard card = new OnlineCard(505);
                    card.getExtrasData().putExtra("local_pack", pack);
                    cards.add(card);
                }
                // The pair's first value is the pack id, used to load the pack whose name goes
                // into the card title. The second value becomes the title image URL.
                Pair<String, String> newPackInfo = HotPackPrefs.getPhotoStickerInfo();
                if (newPackInfo != null) {
                    OnlineCard card = new OnlineCard(504);
                    StickerPack newPack = LocalPackStore.loadPack(AppContext.get(), newPackInfo.first);
                    card.setName(getString(R.string.main_pop_new_sticker_title, newPack.getName()));
                    card.setTitleImageUrl(newPackInfo.second);
                    cards.add(card);
                }
                if (!config.isRestricted() && !config.isLimited()) {
                    List<String> stickerIds = HotPackPrefs.getStatusTemplates();
                    // The card needs at least three template ids. With fewer than three ids, no
                    // 506 card is added.
                    if (CollectionUtils2.sizeOf(stickerIds) >= 3) {
                        OnlineCard card = new OnlineCard(506);
                        card.getExtrasData().putExtra("local_sticker_ids", stickerIds);
                        cards.add(card);
                    }
                }
                List<String> savedStatus = HotPackPrefs.getSavedStatuses();
                if (!CollectionUtils2.isEmptyOrNull(savedStatus)) {
                    OnlineCard card = new OnlineCard(509);
                    card.getExtrasData().putExtra("local_status_pathes", savedStatus);
                    cards.add(card);
                }
                // Card 503 depends on the toast policy for slot 0 and on the user-center feature
                // flag being off. Clicking the card records the toast as shown.
                if (ToastPolicy.shouldShowToast(0) && !UserCenter.getInstance().isFeatureEnabled()) {
                    cards.add(new OnlineCard(503));
                }
                // Types 502 and 507 are appended unconditionally and always come last among the
                // cards.
                cards.add(new OnlineCard(502));
                cards.add(new OnlineCard(507));

                final List<FeedItem> items = new ArrayList<>();
                for (OnlineCard card : cards) {
                    items.add(new CardItem(card));
                }
                // A valid ad goes in at index min(3, size). With 2 cards, min(3,2)=2, so it is
                // appended at the end. With 6 cards it becomes the fourth item.
                AdInfo adInfo = AdInfoFactory.get("mp1");
                if (adInfo != null && adInfo.isValid()) {
                    items.add(Math.min(3, items.size()), new AdItem(adInfo));
                }
                showCards(items, alwaysDisplay);
            }
        }, 0L);
    }

    /**
     * Posts the adapter change to the main thread, because RecyclerView adapters must be modified
     * there.
     */
    private void showLoadingState(final boolean alwaysDisplay) {
        ThreadUtils.runOnMain(new UiTask() {
            @Override
            public void callback() {
                adapter.removeItemSilently(2);
            }
        }, 0L, 0L);
    }

    /**
     * replace true replaces the adapter contents; false appends items to them.
     */
    private void showCards(final List<FeedItem> items, final boolean replace) {
        // Runs on the main thread. The loading flag is cleared only here, after the new items are
        // ready, so the next resume can start a fresh load.
        ThreadUtils.runOnMain(new UiTask() {
            @Override
            public void callback() {
                adapter.removeItemSilently(4);
                loading.set(false);
                if (replace) {
                    // Both branches clear the adapter first. An empty list leaves the adapter
                    // empty and still notifies a full data change.
                    if (items.isEmpty()) {
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.clear();
                        adapter.addAll(items);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Append path: the existing items are kept and the new ones are added after
                    // them.
                    adapter.addAll(items);
                    adapter.addItemsQuietly(items);
                }
            }
        }, 0L, 0L);
    }

    /**
     * Card clicks of types 503, 501, 502 and 504 return early. The other types fall through to the
     * shared step at the end, which opens the card's action URI, if it has one, with the card
     * title in a bundle.
     */
    private final CardClickListener cardListener = new CardClickListener() {
        @Override
        public void onCardClick(CardItem item) {
            OnlineCard card = item.getCard();
            Analytics.logEvent(getContext(), "MainPop", "Card", "Click");
            switch (item.getCardType()) {
                case 506:
                    Analytics.logEvent(AppContext.get(), "MainPop", "Sticker", "Make");
                    PackEditPageActivity.launch(AppContext.get(), "Pop");
                    break;
                case 509:
                    Analytics.logEvent(AppContext.get(), "MainPop", "Status", "Show");
                    // Only acts when the host is MainActivity. Under any other host the click is
                    // just logged.
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).openTabWithQuery(R.id.status_content, "Saved");
                    }
                    break;
                case 503:
                    ToastPolicy.recordToastShown(0, 1);
                    WaHelper.joinWhatsAppGroup(AppContext.get(), UserCenter.getInstance().getGroupWaLink());
                    Analytics.logEvent(getActivity(), "MainPop", "Join", "Click");
                    return;
                case 501:
                case 502:
                    PresetActivity.openDesigner(getActivity(), "MainPop");
                    return;
                case 504:
                    // Reads the pack info again at click time instead of from the card. When the
                    // fragment has no activity, it uses the application context.
                    Pair<String, String> newPackInfo = HotPackPrefs.getPhotoStickerInfo();
                    if (newPackInfo != null) {
                        ContentOpener.openPackById(getActivity() != null ? getActivity() : AppContext.get(), newPackInfo.first, "home_pop");
                    }
                    return;
                case 507:
                    ActivityLauncher.openMarket(getActivity(), AppContext.get().getPackageName());
                    break;
                case 505:
                    break;
            }
            // A card without an action stops here. Otherwise the action string is turned into a
            // URI and routed with source Home.
            if (StringUtils.isEmptyText(card.getAction())) {
                return;
            }
            Bundle extra = new Bundle();
            extra.putString("title", card.getTitle());
            DeepLinkRouter.openUriWithBundle(getActivity(), FileUtils.toUri(card.getAction()), "Home", extra);
        }

        @Override
        public void onItemClick(CardItem item, OnlineCardItem cardItem) {
            // Items inside a 501 card are dispatched on their action_id extra, which holds a view
            // id. A missing or non-positive id, or a detached fragment, makes the click do
            // nothing.
            if (item.getCardType() == 501) {
                if (item.getIntExtra("action_id", 0) <= 0) {
                    return;
                }
                if (getActivity() == null) {
                    return;
                }
                Intent intent = null;
                String op = "";
                switch (item.getIntExtra("action_id", 0)) {
                    case R.id.text_btn:
                        intent = new Intent(getActivity(), TextMakerActivity.class);
                        op = "text";
                        break;
                    case R.id.meme_btn:
                        intent = new Intent(getActivity(), StickerEditorChooserActivity.class);
                        intent.putExtra("type", 0);
                        op = "meme";
                        break;
                    case R.id.gallery_btn:
                        // Gallery launches its screen directly, so intent stays null and only the
                        // analytics log follows.
                        PackEditPageActivity.launch(getActivity(), "Pop");
                        op = "gallery";
                        break;
                    case R.id.mask_btn:
                        intent = new Intent(getActivity(), StickerEditorChooserActivity.class);
                        intent.putExtra("type", 1);
                        op = "mask";
                        break;
                    case R.id.subject_btn:
                        intent = new Intent(getActivity(), SubjectMakerActivity.class);
                        op = "subject";
                        break;
                }
                // op stays empty for an unrecognised id, so no analytics event is logged for it.
                if (!StringUtils.isEmptyText(op)) {
                    Analytics.logEventWithParams(getContext(), "MainPop", Analytics
                            .params()
                            .put("action", op)
                            .build(), "Card", "Tool", "Click");
                }

                if (intent != null) {
                    // Any failure to start the activity is swallowed, so the click then has no
                    // visible effect.
                    try {
                        getActivity().startActivity(intent);
                    } catch (Exception ignore) {
                    }
                }
                return;
            }
            // Items belonging to every other card type open their own action URI.
            Analytics.logEvent(getContext(), "MainPop", "Card", "Item", "Click");
            DeepLinkRouter.openUri(getActivity(), FileUtils.toUri(cardItem.getAction()), "Home");
        }
    };

}
