/*
 * Shows a second-level pager of sticker pages built from the children of this fragment's own tab,
 * under a tab strip whose tabs get extra side margins. initViews fills the pages list, wires the
 * pager and tabs, then selects the remotely configured start page. Swipes, tab taps and
 * selectPageById all end in notifyTabSelected, which updates every selectable page's flag. The
 * current page is logged to analytics on resume and on each page change while the fragment is
 * visible.
 */
package app.packs.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.style.personal.R;

import app.BaseFragment;

import app.config.RemoteConfigLoader;

import app.main.config.MainTabConfig;

import app.ui.ClickUtils;
import app.ui.CollectionUtils2;
import app.ui.StringUtils;

import java.util.LinkedList;
import java.util.List;

import analytics.Analytics;

import bus.EventBus;
import bus.TabEvent;

import adapter.PackPagerAdapter;

import logging.Logger2;

import stickers.SelectablePageFragment;

import tab.fragment.TabFragment;

import reflect.ReflectUtils;

public class PackMixFragment extends TabFragment {

    private ViewPager pager;
    private TabLayout tabLayout;
    private PackPagerAdapter pagerAdapter;
    /**
     * Rebuilt by initViews and shared with the pager adapter; its indices match pager positions.
     */
    private List<BaseFragment> pages = new LinkedList();

    @Override
    public void onResume() {
        super.onResume();
        trackCurrentPage();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mix_pack, container, false);
    }

    private void trackCurrentPage() {
        // Skips logging until initViews has set the pager and at least one page exists.
        if (pager == null || pages.isEmpty()) {
            return;
        }
        int i = pager.getCurrentItem();
        Analytics.logEvent(getContext(), "PackMixList", pages.get(i).getSubtitle(), "Tab");
    }

    private void initViews(View view) {
        pager = view.findViewById(R.id.pack_pager_view);
        tabLayout = view.findViewById(R.id.view_pager_tab);

        pages.clear();
        // tab is the configuration inherited from TabFragment, and its children define the pages
        // in order.
        pages.addAll(MainTabConfig.INSTANCE.buildStickerItems(tab.getChildren()));

        pagerAdapter = new PackPagerAdapter(getChildFragmentManager(), pages);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                notifyTabSelected(position);
                // A logging failure is swallowed so it cannot escape the page listener; nothing is
                // logged while the fragment is not visible.
                try {
                    if (isVisible()) {
                        Analytics.logEvent(getContext(), "PackMixList", pages.get(position).getSubtitle(), "Tab");
                    }
                } catch (Exception ignored) {
                }
            }
        });

        // A limit of size minus one keeps every page alive: five pages give 4, while a single page
        // gives 0, which ViewPager raises to its default of 1.
        pager.setOffscreenPageLimit(pages.size() - 1);
        pager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(pager);

        // Must follow setupWithViewPager, because the tab views it adjusts exist only after the
        // tabs are created.
        styleTabMargins();

        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab only clears its badge here; moving the pager is left to the link
                // that setupWithViewPager made.
                if (tab.getBadge() != null) {
                    tab.removeBadge();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the current tab posts a TabEvent with code 201, distinct from the
                // 101 posted by the main packs screen.
                EventBus.getDefault().post(new TabEvent(201, "top"));
            }
        });

        String pageId = RemoteConfigLoader.getInstance().getAppEntranceTarget("pack", "new");
        // An empty config value makes selectPageById return at once, leaving the pager on its
        // first page without a notifyTabSelected call.
        selectPageById(pageId);
    }

    private void selectPage(int position) {
        // Out-of-range positions are ignored; notifyTabSelected is called directly because
        // ViewPager reports no selection when the position is already current.
        if (position >= 0 && position < pagerAdapter.getCount()) {
            pager.setCurrentItem(position, false);
            notifyTabSelected(position);
        }
    }

    /**
     * Same fan-out as the main packs screen: for position 2, only page 2 gets true. Here an
     * exception ends the loop without being logged.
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
        } catch (Exception ignored) {
        }
    }

    // Sets the margins of each tab view inside the TabLayout's internal tab strip
    private void styleTabMargins() {
        try {
            // TabLayout's private tab strip is read by field name; if the field is missing or is
            // not a LinearLayout, the tabs keep their default margins.
            Object slidingTabIndicator = ReflectUtils.getFieldValue(tabLayout, "slidingTabIndicator");
            if (!(slidingTabIndicator instanceof LinearLayout)) return;
            LinearLayout tabstrip = (LinearLayout) slidingTabIndicator;
            for (int i = 0; i < tabstrip.getChildCount(); i++) {
                if (!(tabstrip.getChildAt(i) instanceof TabLayout.TabView)) {
                    continue;
                }
                TabLayout.TabView tab = (TabLayout.TabView) tabstrip.getChildAt(i);
                if (!(tab.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
                    continue;
                }
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)
                        tab.getLayoutParams();
                // Both sides get the common_6 dimension, so neighbouring tabs end up twice that
                // distance apart.
                layoutParams.setMarginStart(ClickUtils.getDimen(R.dimen.common_6));
                layoutParams.setMarginEnd(ClickUtils.getDimen(R.dimen.common_6));
                tab.setLayoutParams(layoutParams);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Public so callers can switch pages by id: an empty id does nothing, no match selects page 0,
     * and the first matching page wins. Any exception while matching or selecting is swallowed.
     */
    public void selectPageById(String pageId) {

        if (  (  StringUtils.isEmptyText(pageId)))
        {


            return;
        }
        try {
            for (int i = 0; i < pages.size(); i++) {
                if (((TabFragment) pages.get(i)).isCurrentTab(pageId)) {
                    Logger2.debug("Main.Pack.Mix", "PageId : " + pageId + " -> " + i);
                    selectPage(i);
                    return;
                }
            }
            Logger2.debug("Main.Pack.Mix", "PageId : " + pageId + " -> 0");
            selectPage(0);
        } catch (Exception ignored) {
        }
    }
}
