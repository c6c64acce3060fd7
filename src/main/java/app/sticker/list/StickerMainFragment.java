/*
 * Builds the main sticker screen: a ViewPager of tab pages with a TabLayout strip, plus a
 * notification tip bar and a terms tip that share the space above it. onViewCreated binds the
 * views and builds the tab list once, in this order: an optional local "sdcard" tab, the
 * configured pack tabs, then one online tab per remote tag outside the hidden set. The tabs list
 * is indexed the same way as pager pages and strip tabs, so selection, analytics, badges and page
 * lookups all work by position. Callers jump to a page through accept, and resume or unhide
 * re-checks the tips.
 */
package app.sticker.list;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;
import com.style.personal.R;
import com.bratelio.sticker.moudle.main.config.Tab;
import com.bratelio.sticker.moudle.stickers.StickerTagListActivity;
import com.bratelio.sticker.moudle.stickers.TabTag;

import adapter.PackPagerAdapter;
import analytics.Analytics;
import app.BaseFragment;
import app.bookmark.OnlineBookmarkFragment;
import app.blocklist.FeatureGate;
import app.config.RemoteConfigLoader;
import app.main.config.MainTabConfig;
import app.sheet.WaStickerDocListFragment;
import app.sticker.WaScanner;
import app.sticker.WaStickerManager2;
import app.sticker2.StickerPrefs;
import app.ui.CollectionUtils2;
import app.ui.SafHelper;
import app.ui.StringUtils;
import app.ui.SuperConfig;
import stickers.SelectablePageFragment;
import callback.StringCallback;
import core.AppContext;
import bus.EventBus;
import bus.TabEvent;
import logging.Logger2;
import storage.KeyValueStore;
import tab.fragment.TabFragment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class StickerMainFragment extends BaseFragment implements StringCallback {
    /**
     * Remote tag ids that get no online tab in setupTabs; List.contains compares with equals, so
     * matching is exact and case-sensitive.
     */
    private static final List<String> hiddenTagIds = Arrays.asList(
            "sticker_tab_new",
            "sticker_tab_foryou",
            "sticker_tab_trending",
            "sticker_tab_dailytop"
    );
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private PackPagerAdapter pagerAdapter;
    private View tosTipView;
    private View notifTipBar;
    /**
     * Page fragments in pager order, so index i is page i of pagerAdapter and tab i of tabLayout;
     * only setupTabs fills it.
     */
    private List<BaseFragment> tabs = new LinkedList<>();

    // Falls back to the "new" tab when the sdcard tab is disabled or has too few stickers.
    private String remapSdcardPage(String page) {
        // Only "sdcard" is remapped and every other value passes through unchanged. For example,
        // with WA stickers enabled and getNewStickerCount() at 7, "sdcard" becomes "new"; at 12 it
        // stays "sdcard".
        if (StringUtils.textEquals(page, "sdcard")) {
            boolean needJumpToNew = !RemoteConfigLoader.getInstance().isWaStickerEnabled()
                    || WaStickerManager2.getNewStickerCount() < 10;
            if (needJumpToNew) {
                page = "new";
            }
        }
        return page;
    }

    private void refreshNotificationTip() {
        // Both views are bound in onViewCreated, so calls that arrive before that return without
        // doing anything.
        if (tosTipView == null) return;
        if (notifTipBar == null) return;
        boolean systemEnabled = true;
        // areNotificationsEnabled needs API 24; on older devices notifications count as enabled
        // and the bar stays hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager manager = (NotificationManager) requireActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            systemEnabled = manager.areNotificationsEnabled();
        }
        boolean closed = KeyValueStore.getInstance().getBoolean("notif_tipbar_closed");
        // The bar shows only when system notifications are off and the user has not closed it. The
        // two tips never show together, and the terms tip can appear only while the bar is hidden.
        boolean enabled = systemEnabled || closed;
        if (!enabled) {
            notifTipBar.setVisibility(View.VISIBLE);
            tosTipView.setVisibility(View.GONE);
        } else {
            notifTipBar.setVisibility(View.GONE);
            tosTipView.setVisibility(StickerPrefs.shouldShowTos()
                    ? View.VISIBLE : View.GONE);
        }
    }

    private void reportCurrentTab() {
        if (viewPager == null) return;
        Analytics.event(AppContext.get(), "StickerList", tabs.get(viewPager.getCurrentItem()).getSubtitle(), "Tab");
    }

    private void setupTabs() {
        // When present, the sdcard tab comes first. Under scoped storage it is a document-list
        // page, added whenever the feature is on; otherwise it is a scanned list that needs at
        // least 10 scanned stickers unless debug is enabled.
        if (RemoteConfigLoader.getInstance().isWaStickerEnabled()) {
            if (SafHelper.isScopedStorageApi()) {
                BaseFragment waDocFragment = new WaStickerDocListFragment();
                waDocFragment.setTitle(getString(R.string.sdcard));
                waDocFragment.setSubtitle("sdcard");
                tabs.add(waDocFragment);
            } else {
                if (WaScanner.getStickerCount() >= 10 ||
                        SuperConfig.isDebugEnabled()) {
                    BaseFragment waFragment = new StickerListFragment();
                    waFragment.setTitle(getString(R.string.sdcard));
                    waFragment.setSubtitle("sdcard");
                    tabs.add(waFragment);
                }
            }
        }
        tabs.addAll(MainTabConfig.INSTANCE.buildPackItems(MainTabConfig.INSTANCE.getPackTabs()));
        for (TabTag tabTag : RemoteConfigLoader.getInstance().getStickerTabTags()) {
            if (hiddenTagIds.contains(tabTag.getTag())) {
                continue;
            }
            // Each online tab wraps its remote tag in a Tab with the tag's title, key and UI
            // style, and is flagged as pending refresh; the page listener reads that flag to
            // choose which analytics event to send.
            OnlineStickerFragment item = new OnlineStickerFragment();
            Tab tab = new Tab(tabTag.getTitle(), tabTag.getTag(), tabTag.getUiStyle(),
                    0, false, "/r/t/tabs/stickers", null);
            item.setTab(tab);
            item.setTabTag(tabTag);
            item.setPendingRefreshFlag();
            tabs.add(item);
        }
        pagerAdapter = new PackPagerAdapter(getChildFragmentManager(), tabs);
        // Keeps the pages' selected flags in sync and logs tab switches only while this fragment
        // is visible; any exception from logging is ignored.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                updateFragmentVisibility(position);
                try {
                    if (isVisible()) {
                        BaseFragment subFragment = tabs.get(position);
                        // An online tab that is still pending refresh is logged as a "tag" event
                        // with its subtitle as the portal; every other tab sends a plain event
                        // named by its subtitle.
                        if (subFragment instanceof OnlineStickerFragment) {
                            OnlineStickerFragment onlineFragment = (OnlineStickerFragment) subFragment;
                            if (onlineFragment.isPendingRefresh()) {
                                HashMap<String, String> values = new HashMap<>();
                                values.put("portal", subFragment.getSubtitle());
                                Analytics.eventWithParams(getContext(), "Stickers", values, "tag", "Tab");
                            } else {
                                Analytics.event(getContext(), "Stickers", tabs.get(position).getSubtitle(), "Tab");
                            }
                        } else {
                            Analytics.event(getContext(), "Stickers", tabs.get(position).getSubtitle(), "Tab");
                        }
                    }
                } catch (Exception ignore) {
                }
            }
        });
        // With n tabs, a limit of n - 1 keeps every page alive whichever page is current.
        viewPager.setOffscreenPageLimit(tabs.size() - 1);
        viewPager.setAdapter(pagerAdapter);
        // Must follow setAdapter, because it links the strip to the pager and walks the tabs that
        // this link creates.
        setupTabIcons();

        // onTabSelected does not call super, so switching pages on a tap relies on the listener
        // that setupWithViewPager installed. This one only clears the badge and stores a flag once
        // the animated online tab has been chosen.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getBadge() != null) {
                    tab.removeBadge();
                }
                if (StringUtils.equalsSafe(tab.getText(), StickerMainFragment.this.getString(R.string.main_pack_online_anim))) {
                    KeyValueStore.getInstance().put("tab_sticker_animate_selected", true);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the tab that is already selected posts TabEvent(201, "top") to event bus
                // subscribers.
                EventBus.getDefault().post(new TabEvent(201, "top"));
            }
        });

        // The start page comes from remote config, with "new" as the default. An unusable sdcard
        // target is remapped first, and a key that no tab matches lands on page 0.
        String target = remapSdcardPage(RemoteConfigLoader.getInstance().getAppEntranceTarget("sticker", "new"));
        scrollToPage(findPageIndex(target));
    }

    private void bindNotifTipBar(View parent) {
        notifTipBar = parent.findViewById(R.id.notif_tip_bar);
        notifTipBar.setOnClickListener(this::onNotifTipClick);
        ImageView imageView = parent.findViewById(R.id.notif_tip_bar_close);
        imageView.setOnClickListener(this::onNotifTipClose);
    }

    private void bindTosTip(View parent) {
        tosTipView = parent.findViewById(R.id.tos_tip);
        TextView textView = parent.findViewById(R.id.tos_text);
        textView.setText(Html.fromHtml(getString(R.string.tos_tips)));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        parent.findViewById(R.id.tip_close).setOnClickListener(this::onTosClose);

        // Binding marks the terms tip as done and hides it at once; after that,
        // refreshNotificationTip sets its visibility from StickerPrefs.shouldShowTos().
        StickerPrefs.disableTosTip();
        if (tosTipView.getVisibility() != View.GONE) {
            tosTipView.setVisibility(View.GONE);
        }
    }

    private void bindViews(View parent) {
        viewPager = parent.findViewById(R.id.sticker_pager_view);
        tabLayout = parent.findViewById(R.id.view_pager_tab);
        bindTosTip(parent);
        bindNotifTipBar(parent);
        // Tip views are bound first so later refreshes find them; setupTabs needs viewPager and
        // tabLayout already assigned.
        setupTabs();
        parent.findViewById(R.id.tab_more_btn).setOnClickListener(this::onTagMoreClick);
    }

    private void scrollToPage(int page) {
        // Out-of-range indexes are ignored, for example page 5 when there are 5 tabs.
        if (page < 0 || page >= pagerAdapter.getCount()) {
            return;
        }
        viewPager.setCurrentItem(page, false);
        // Called directly because ViewPager fires no onPageSelected when the requested page is
        // already current, as with the first page 0.
        updateFragmentVisibility(page);
    }

    private void onNotifTipClick(View view) {
        FeatureGate.openNotificationSettings(getContext());
        Analytics.event(getContext(), "Noti", "TipBar", "Click");
    }

    private void onNotifTipClose(View view) {
        Analytics.event(getContext(), "Noti", "TipBar", "Close", "Click");
        // The stored flag keeps the bar hidden from now on, even if notifications stay off.
        KeyValueStore.getInstance().put("notif_tipbar_closed", true);
        notifTipBar.setVisibility(View.GONE);
    }

    private void onTosClose(View view) {
        Analytics.event(getContext(), "StickerList", "Tos", "Closed");
        StickerPrefs.disableTosTip();
        tosTipView.setVisibility(View.GONE);
    }

    private void onTagMoreClick(View view) {
        Analytics.event(getContext(), "StickerList", "Tag", "More", "Clicked");
        startActivity(new Intent(getContext(), StickerTagListActivity.class));
    }

    private void setupTabIcons() {
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (!(pagerAdapter.getItem(i) instanceof BaseFragment)) continue;
            BaseFragment tabFrag = (BaseFragment) pagerAdapter.getItem(i);
            boolean showTip = false;
            // Online and bookmark tabs that report themselves as selected get a red badge, which
            // onTabSelected removes.
            if (tabFrag instanceof OnlineStickerFragment) {
                showTip = ((OnlineStickerFragment) tabFrag).isSelectedTab();
            }
            if (tabFrag instanceof OnlineBookmarkFragment) {
                showTip = ((OnlineBookmarkFragment) tabFrag).isTabSelected();
            }
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // The sdcard tab is found by its title, so this check must run before its text is
                // cleared; it then gets an icon and a custom layout. A tab keyed "hd" likewise
                // swaps its text for the featured layout.
                if (StringUtils.equalsSafe(tab.getText(), getString(R.string.sdcard))) {
                    tab.setIcon(R.drawable.icon_wa_dark);
                    tab.setText("");
                    tab.setCustomView(R.layout.tab_sticker_wa);
                } else if (tabFrag instanceof TabFragment) {
                    TabFragment tabPage = (TabFragment) tabFrag;
                    if (tabPage.getTab() != null) {
                        if (StringUtils.textEquals(tabPage.getTab().getKey(), "hd")) {
                            tab.setText("");
                            tab.setCustomView(R.layout.tab_featured);
                        }
                    }
                }
            }
            if (showTip && tab != null) {
                BadgeDrawable drawable = tab.getOrCreateBadge();
                final int color = Color.parseColor("#FFFF6464");
                drawable.setBackgroundColor(color);
                drawable.setVisible(true);
            }
        }
    }

    private void updateFragmentVisibility(final int showIndex) {
        if (CollectionUtils2.isEmptyOrNull(tabs)) {
            return;
        }
        try {
            for (int i = 0; i < tabs.size(); i++) {
                // Each selectable page is told whether it is page showIndex, so at most one of
                // them gets true.
                if (tabs.get(i) instanceof SelectablePageFragment) {
                    ((SelectablePageFragment) tabs.get(i)).setPageSelected(i == showIndex);
                }
            }
        } catch (Exception ignore) {
        }
    }

    private int findPageIndex(String tabKey) {
        // Both an empty key and a key no tab accepts return 0; otherwise the first tab whose
        // isCurrentTab accepts the key wins.
        if (TextUtils.isEmpty(tabKey)) {
            return 0;
        }
        for (int i = 0; i < tabs.size(); i++) {
            TabFragment tabPage = (TabFragment) tabs.get(i);
            if (tabPage.isCurrentTab(tabKey)) {
                Logger2.debug("Main.Sticker", "PageId : " + tabKey + " -> " + i);
                return i;
            }
        }
        Logger2.debug("Main.Sticker", "PageId : " + tabKey + " -> 0");
        return 0;
    }

    @Override
    public void accept(String pageId) {
        if (StringUtils.isEmptyText(pageId)) return;
        try {
            // Subtitles are matched without regard to case. If several tabs match, the last one
            // wins, and if none match the pager scrolls to page 0; for example, "SDCARD" selects
            // the tab with subtitle "sdcard".
            pageId = pageId.toLowerCase();
            int index = 0;
            for (int i = 0; i < tabs.size(); i++) {
                if (StringUtils.textEquals(tabs.get(i).getSubtitle().toLowerCase(), pageId)) {
                    index = i;
                }
            }
            scrollToPage(index);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onActivityResult(int resultId, int result, @Nullable Intent data) {
        super.onActivityResult(resultId, result, data);
        // Results are passed on to every child fragment so the tab pages receive them too.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            fragment.onActivityResult(resultId, result, data);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_sticker, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again re-checks the tips, since the notification setting may have
        // changed while it was hidden.
        refreshNotificationTip();
    }

    @Override
    public void onResume() {
        super.onResume();
        reportCurrentTab();
        refreshNotificationTip();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }
}
