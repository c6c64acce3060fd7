/*
 * Hosts the packs home screen: a swipeable two-image banner, a tab strip over a pager of sticker
 * pages, and two tip bars for notification permission and terms of service, of which at most one
 * is visible. onViewCreated binds the tips, fills the shared pages list, wires pager and tabs,
 * then builds the banner. Tab styling, analytics, selection fan-out and page-id lookup all index
 * pages by tab position, so they assume tab i shows pages.get(i). A page can be selected by
 * swiping, tapping a tab, the pack banner, the remote-configured start target, or an id passed
 * through accept.
 */
package app.packs.ui2;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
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
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;
import com.style.personal.R;

import callback.StringCallback;

import app.bookmark.OnlineBookmarkFragment;

import app.BaseFragment;

import app.config.RemoteConfigLoader;

import app.main.config.MainTabConfig;

import app.sticker.WaStickerManager;

import app.sticker2.StickerPrefs;

import app.blocklist.FeatureGate;

import app.ui.CollectionUtils2;
import app.ui.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import analytics.Analytics;

import bus.EventBus;
import bus.TabEvent;

import adapter.PackPagerAdapter;

import logging.Logger2;

import stickers.SelectablePageFragment;

import tab.fragment.TabFragment;

import storage.KeyValueStore;

public class PackMainFragment
        extends BaseFragment
        implements StringCallback {

    private TabLayout tabLayout;
    private ViewPager pager;
    private PackPagerAdapter pagerAdapter;
    /**
     * Filled by setupTabs and shared with the pager adapter; because it is a LinkedList, each
     * pages.get(i) walks the list from one end.
     */
    private final List<BaseFragment> pages = new LinkedList<>();
    /**
     * Both tip views stay null until initViews binds them, and updateNotifTipVisibility returns
     * early while either is null, so calls arriving before the view exists do nothing.
     */
    private View tosTip;
    private View notifTipBar;
    /**
     * Optional receiver for designer banner taps; when it is null a tap is only logged.
     */
    private DesignerBannerListener designerListener;

    /**
     * Backing list for bannerAdapter: banner position i is bannerViews.get(i), so the add order in
     * setupBanner fixes the pages as 0 designer, 1 pack.
     */
    private final ArrayList<View> bannerViews = new ArrayList<>();

    /**
     * Adapter over ready-made views: instantiateItem attaches the stored view and returns that
     * same view as the page key, which is why isViewFromObject compares by identity and
     * destroyItem detaches by position.
     */
    private final PagerAdapter bannerAdapter = new PagerAdapter() {
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(bannerViews.get(position));
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(bannerViews.get(position));
            return bannerViews.get(position);
        }

        @Override
        public int getCount() {
            return bannerViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-evaluates the tip bars each time the fragment is shown or hidden, since notification
        // permission or the dismissed flag may have changed in the meantime.
        updateNotifTipVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the current tab on every resume, which also covers the selections that the tab
        // listener skips while the fragment is not visible.
        trackSelectedTab();
        updateNotifTipVisibility();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_pack, container, false);
    }

    public void setDesignerListener(DesignerBannerListener listener) {
        this.designerListener = listener;
    }

    /**
     * The notification bar wins when notifications are off and the user has not closed it; the
     * terms tip is considered only when that bar is hidden.
     */
    private void updateNotifTipVisibility() {
        if (tosTip == null) return;
        if (notifTipBar == null) return;

        boolean enabled = true;
        // The permission query needs API 24, so on older versions notifications count as enabled
        // and the notification bar never shows.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            NotificationManager nm = (NotificationManager) requireActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            enabled = nm.areNotificationsEnabled();
        }
        boolean closed = KeyValueStore.getInstance().getBoolean("notif_tipbar_closed");
        // Example: notifications off with the flag false gives showBar true; notifications off
        // with the flag true, or notifications on, falls through to the StickerPrefs check for the
        // terms tip.
        boolean showBar = !enabled && !closed;
        if (showBar) {
            notifTipBar.setVisibility(View.VISIBLE);
            tosTip.setVisibility(View.GONE);
        } else {
            notifTipBar.setVisibility(View.GONE);
            tosTip.setVisibility(StickerPrefs.shouldShowTos() ? View.VISIBLE : View.GONE);
        }
    }

    private void trackSelectedTab() {
        if (tabLayout == null) {
            return;
        }
        // The selected tab position is used directly as an index into pages, relying on tabs and
        // pages sharing positions.
        int i = tabLayout.getSelectedTabPosition();
        Analytics.logEvent(getContext(), "Packs", pages.get(i).getSubtitle(), "Tab");
    }

    private void setupBanner(View view) {
        ViewPager viewPager = view.findViewById(R.id.banner_viewpager);
        // Clearing first means a repeated call rebuilds the two banner pages instead of growing
        // the pager to four.
        bannerViews.clear();

        ImageView designer = new ImageView(requireContext());
        designer.setAdjustViewBounds(true);
        designer.setScaleType(ImageView.ScaleType.FIT_XY);
        designer.setImageDrawable(
                ContextCompat.getDrawable(requireContext(), R.drawable.personal_home_banner_designer)
        );
        designer.setOnClickListener(this::onDesignerBannerClick);
        bannerViews.add(designer);

        ImageView pack = new ImageView(requireContext());
        pack.setAdjustViewBounds(true);
        pack.setScaleType(ImageView.ScaleType.FIT_XY);
        pack.setImageDrawable(
                ContextCompat.getDrawable(requireContext(), R.drawable.personal_home_banner_pack)
        );
        pack.setOnClickListener(this::onPackBannerClick);
        bannerViews.add(pack);

        // The adapter is set only after both views are in the list, so the pager sees a count of 2
        // from its first layout.
        viewPager.setAdapter(bannerAdapter);

        CircleIndicator indicator = view.findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
    }

    /**
     * Builds the page list, attaches it to pager and tab strip, styles individual tabs, then jumps
     * to the remotely configured start page; it uses pager and tabLayout, so initViews must look
     * them up first.
     */
    private void setupTabs() {
        pages.clear();
        // The sdcard page comes first, and only when remote config enables it and at least six
        // packs are present; otherwise tab 0 is the first configured sticker tab.
        if (RemoteConfigLoader.getInstance().isWaPackEnabled()
                && WaStickerManager.getPackCount() >= 6) {
            WaPackListFragment waPage = new WaPackListFragment();
            // This title is also how the styling loop below finds its tab, by comparing each tab's
            // text with the same string.
            waPage.setTitle(getString(R.string.sdcard));
            waPage.setSubtitle("sdcard");
            pages.add(waPage);
        }

        pages.addAll(MainTabConfig.INSTANCE.buildStickerItems(MainTabConfig.INSTANCE.getStickerTabs()));

        pagerAdapter = new PackPagerAdapter(getChildFragmentManager(), pages);

        // tab change
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes and programmatic moves both pass through here, keeping each page's
                // selected flag in step with the pager.
                notifyTabSelected(position);
            }
        });
        pager.setAdapter(pagerAdapter);
        // Keeps up to three neighbouring pages alive: with two pages the limit is 2, with five it
        // stays at 3.
        pager.setOffscreenPageLimit(Math.min(pages.size(), 3));
        // setupWithViewPager creates one tab per adapter page, so the loop below can read pages
        // with the tab index.
        tabLayout.setupWithViewPager(pager);

        // update tab layout
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            BaseFragment page = pages.get(i);
            boolean showBadge = false;
            // A badge is requested only for a pack list page reporting isTabReady or a bookmark
            // page reporting isTabSelected; every other page type gets none.
            if (page instanceof PackListFragment) {
                PackListFragment packListFragment = (PackListFragment) page;
                showBadge = packListFragment.isTabReady();
            } else if (page instanceof OnlineBookmarkFragment) {
                OnlineBookmarkFragment onlineBookmarkFragment = (OnlineBookmarkFragment) page;
                showBadge = onlineBookmarkFragment.isTabSelected();
            }
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // The sdcard tab replaces its label with an icon and a custom layout instead of
                // showing plain text.
                if (StringUtils.equalsSafe(tab.getText(), getString(R.string.sdcard))) {
                    tab.setIcon(R.drawable.icon_wa_dark);
                    tab.setText("");
                    tab.setCustomView(R.layout.tab_sticker_wa);
                } else if (page instanceof TabFragment) {
                    TabFragment fragment = (TabFragment) page;
                    // A TabFragment whose tab key is hd gets the featured custom layout and an
                    // empty label.
                    if (fragment.getTab() != null && StringUtils.textEquals(fragment.getTab().getKey(), "hd")) {
                        tab.setText("");
                        tab.setCustomView(R.layout.tab_featured);
                    }
                }
            }
            if (showBadge && tab != null) {
                BadgeDrawable badge = tab.getOrCreateBadge();
                badge.setBackgroundColor(Color.parseColor("#FFFF6464"));
                badge.setVisible(true);
            }
        }

        // tab selection handling
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Badges are one-shot: the first selection of a badged tab removes its badge.
                if (tab.getBadge() != null) {
                    tab.removeBadge();
                }
                if (tab.getText() == null) return;

                // Selecting a pack list page asks it to refresh, and selecting a bookmark page
                // calls its stopTab; both look the page up through the pager adapter by tab
                // position.
                if (pagerAdapter.getItem(tab.getPosition()) instanceof PackListFragment) {
                    ((PackListFragment) pagerAdapter.getItem(tab.getPosition())).refreshTab();
                }
                if (pagerAdapter.getItem(tab.getPosition()) instanceof OnlineBookmarkFragment) {
                    ((OnlineBookmarkFragment) pagerAdapter.getItem(tab.getPosition())).stopTab();
                }
                // Logged only while the fragment is visible, so selections made during setup or
                // while hidden are not counted here.
                if (isVisible()) {
                    Analytics.logEvent(getContext(), "Packs", pages.get(tab.getPosition()).getSubtitle(), "Tab");
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the already selected tab posts a TabEvent on the event bus for other
                // listeners to act on.
                EventBus.getDefault().post(new TabEvent(101, "top"));
            }
        });
        // The start page id comes from remote config with new as the default; findPageIndex falls
        // back to 0 when no page matches.
        String pageId = RemoteConfigLoader.getInstance().getAppEntranceTarget("pack", "new");
        selectPage(findPageIndex(pageId));
    }

    private void bindNotifTipBar(View view) {
        notifTipBar = view.findViewById(R.id.notif_tip_bar);
        // Tapping the bar opens the system notification settings, and tapping its close icon
        // dismisses it persistently.
        notifTipBar.setOnClickListener(this::onNotifTipClick);

        ImageView close = view.findViewById(R.id.notif_tip_bar_close);
        close.setOnClickListener(this::onNotifCloseClick);
    }

    private void bindTosTip(View view) {
        tosTip = view.findViewById(R.id.tos_tip);
        TextView tips = view.findViewById(R.id.tos_text);
        // Html.fromHtml turns the markup in the string resource into spans, and LinkMovementMethod
        // makes any links in it clickable.
        tips.setText(Html.fromHtml(getString(R.string.tos_tips)));
        tips.setMovementMethod(LinkMovementMethod.getInstance());

        View close = view.findViewById(R.id.tip_close);
        close.setOnClickListener(this::onTosCloseClick);

        // Binding always marks the tip closed and hides it; updateNotifTipVisibility shows it
        // again only if StickerPrefs.shouldShowTos() allows.
        StickerPrefs.disableTosTip();
        if (tosTip.getVisibility() != View.GONE) {
            tosTip.setVisibility(View.GONE);
        }
        StickerPrefs.clearTosTip();
    }

    /**
     * Binds both tip bars first, then builds the tabs, then the banner; pager and tabLayout must
     * be looked up before setupTabs reads them.
     */
    private void initViews(View view) {
        pager = view.findViewById(R.id.pack_pager_view);
        tabLayout = view.findViewById(R.id.view_pager_tab);
        bindTosTip(view);
        bindNotifTipBar(view);
        setupTabs();
        setupBanner(view);
    }

    /**
     * Out-of-range positions are ignored. ViewPager reports no selection when the position is
     * already current, so notifyTabSelected is called directly here; when the page does change it
     * may run twice, once more from the page listener.
     */
    private void selectPage(int position) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            pager.setCurrentItem(position, false);
            notifyTabSelected(position);
        }
    }

    private void onDesignerBannerClick(View view) {
        Analytics.logEvent(requireContext(), "Packs", "Banner", "Designer", "Click");
        // With no listener set the tap is only logged.
        if (designerListener != null) designerListener.onClick();
    }

    private void onPackBannerClick(View view) {
        Analytics.logEvent(requireContext(), "Packs", "Banner", "Pack", "Click");
        // The pack banner jumps to the page whose id is top_share, or to page 0 when no page
        // matches.
        selectPage(findPageIndex("top_share"));
    }

    private void onNotifTipClick(View view) {
        FeatureGate.openNotificationSettings(getContext());
        Analytics.logEvent(getContext(), "Noti", "TipBar", "Click");
    }

    private void onNotifCloseClick(View view) {
        Analytics.logEvent(getContext(), "Noti", "TipBar", "Close", "Click");
        // The persisted flag keeps the bar hidden in every later updateNotifTipVisibility call,
        // whatever the permission state.
        KeyValueStore.getInstance().put("notif_tipbar_closed",Boolean.TRUE);
        notifTipBar.setVisibility(View.GONE);
    }

    private void onTosCloseClick(View view) {
        Analytics.logEvent(getContext(), "Pack", "Tos", "Closed");
        StickerPrefs.disableTosTip();
        tosTip.setVisibility(View.GONE);
    }

    /**
     * Tells each selectable page whether it is current: for three selectable pages and position 1,
     * page 1 gets true and pages 0 and 2 get false, and other page types are skipped. An exception
     * is logged and ends the loop, leaving the remaining pages unchanged.
     */
    private void notifyTabSelected(int position) {
        if (CollectionUtils2.isEmptyOrNull(pages)) return;
        try {
            for (int i = 0; i < pages.size(); i++) {
                if (!(pages.get(i) instanceof SelectablePageFragment)) {
                    continue;
                }
                ((SelectablePageFragment) pages.get(i)).setPageSelected(i == position);
            }
        } catch (Exception ex) {
            Logger2.error("Main.Pack", "notifyTabSelected: ", ex);
        }
    }

    /**
     * Asks each page in order whether it is the tab with this id and returns the first match; an
     * empty id or no match both give 0.
     */
    private int findPageIndex(String pageId) {
        if (TextUtils.isEmpty(pageId)) return 0;
        for (int i = 0; i < pages.size(); i++) {
            if (((TabFragment) pages.get(i)).isCurrentTab(pageId)) {
                Logger2.debug("Main.Pack", "PageId : " + pageId + " -> " + i);
                return i;
            }
        }
        Logger2.debug("Main.Pack", "PageId : " + pageId + " -> 0");
        return 0;
    }

    @Override
    public void accept(String pageId) {
        if (StringUtils.isEmptyText(pageId)) return;
        selectPage(findPageIndex(pageId));
    }

    /**
     * Receives designer banner taps once registered through setDesignerListener.
     */
    public interface DesignerBannerListener {
        void onClick();
    }
}
