/*
 * Shows the child tabs of this fragment's own Tab as a nested pager of pages with a tab strip.
 * bindViews rebuilds the page list from tab.getChildren(), wires the pager, the strip and their
 * listeners, then opens the page named by the remote entrance target. The tabs list is indexed the
 * same way as pager pages, so analytics and selection work by position, and selectPageById lets
 * callers jump to a page by its key.
 */
package app.sticker.list;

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

import adapter.PackPagerAdapter;
import analytics.Analytics;
import app.BaseFragment;
import app.main.config.MainTabConfig;
import app.config.RemoteConfigLoader;
import app.ui.ClickUtils;
import app.ui.CollectionUtils2;
import app.ui.StringUtils;
import stickers.SelectablePageFragment;
import reflect.ReflectUtils;
import bus.EventBus;
import bus.TabEvent;
import logging.Logger2;
import tab.fragment.TabFragment;

import java.util.LinkedList;
import java.util.List;

public class StickerMixFragment extends TabFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private PackPagerAdapter pagerAdapter;
    /**
     * Page fragments in pager order; index i is page i of both the adapter and the strip.
     */
    private final List<BaseFragment> tabs = new LinkedList<>();

    private void reportCurrentTab() {
        if (viewPager == null) return;
        Analytics.event(getContext(), "StickerMixList", tabs.get(viewPager.getCurrentItem()).getSubtitle(), "Tab");
    }

    private void bindViews(View parent) {
        viewPager = parent.findViewById(R.id.sticker_pager_view);
        tabLayout = parent.findViewById(R.id.view_pager_tab);

        // Cleared first so that a recreated view does not add the children a second time; a null
        // tab passes null children to buildPackItems.
        tabs.clear();
        tabs.addAll(MainTabConfig.INSTANCE.buildPackItems(tab == null ? null : tab.getChildren()));

        pagerAdapter = new PackPagerAdapter(getChildFragmentManager(), tabs);

        // A limit of n - 1 keeps all n pages alive.
        viewPager.setOffscreenPageLimit(tabs.size() - 1);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);
        // Runs after setupWithViewPager, because the tab views it adjusts exist only once the
        // strip is linked to the pager.
        styleTabMargins();
        // Does not call super, so switching pages on a tap comes from the listener that
        // setupWithViewPager installed. Reselecting a tab posts TabEvent(201, "top") on the event
        // bus.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getBadge() != null) {
                    tab.removeBadge();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                EventBus.getDefault().post(new TabEvent(201, "top"));
            }
        });

        // Runs before the page listener below is added, so this first jump is not logged there;
        // onResume reports the current tab instead.
        selectPageById(RemoteConfigLoader.getInstance().getAppEntranceTarget("sticker", "new"));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                updateFragmentVisibility(position);
                try {
                    if (isVisible()) {
                        // Logged only while this fragment is visible, and any exception is
                        // ignored.
                        Analytics.event(getContext(), "StickerMixList", tabs.get(position).getSubtitle(), "Tab");
                    }
                } catch (Exception ignore) {
                }
            }
        });
    }

    private void scrollToPage(int page) {
        if (page < 0 || page >= pagerAdapter.getCount()) {
            return;
        }
        viewPager.setCurrentItem(page, false);
        // ViewPager reports no page change when the target page is already current, so the flags
        // are updated here directly.
        updateFragmentVisibility(page);
    }

    private void updateFragmentVisibility(final int showIndex) {
        if (CollectionUtils2.isEmptyOrNull(tabs)) {
            return;
        }

        try {
            for (int i = 0; i < tabs.size(); i++) {
                // Each selectable page learns whether it is page showIndex.
                if (tabs.get(i) instanceof SelectablePageFragment) {
                    ((SelectablePageFragment) tabs.get(i)).setPageSelected(i == showIndex);
                }
            }
        } catch (Exception ignore) {
        }
    }

    // The tab strip is a private field of TabLayout, so it is read through reflection.
    private void styleTabMargins() {
        try {
            Object tabStrip = ReflectUtils.getFieldValue(tabLayout, "slidingTabIndicator");
            if (!(tabStrip instanceof LinearLayout)) {
                return;
            }
            LinearLayout ll = (LinearLayout) tabStrip;
            // Each tab view gets a common_6 margin at both start and end; any failure, including a
            // missing field, leaves the default spacing.
            for (int i = 0; i < ll.getChildCount(); i++) {
                if (ll.getChildAt(i) instanceof TabLayout.TabView) {
                    TabLayout.TabView tabView = (TabLayout.TabView) ll.getChildAt(i);
                    if (tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
                        lp.setMarginStart(ClickUtils.getDimension(R.dimen.common_6));
                        lp.setMarginEnd(ClickUtils.getDimension(R.dimen.common_6));
                        tabView.setLayoutParams(lp);
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }

    public void selectPageById(String pageId) {
        // Empty ids are ignored. Otherwise the first page whose isCurrentTab accepts the id is
        // shown, or page 0 if none does.
        if (StringUtils.isEmptyText(pageId)) return;
        try {
            for (int i = 0; i < tabs.size(); i++) {
                TabFragment tabPage = (TabFragment) tabs.get(i);
                if (tabPage.isCurrentTab(pageId)) {
                    Logger2.debug("Main.Sticker.Mix", "PageId : " + pageId + " -> " + i);
                    scrollToPage(i);
                    return;
                }
            }
            Logger2.debug("Main.Sticker.Mix", "PageId : " + pageId + " -> 0");
            scrollToPage(0);
        } catch (Exception ignore) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mix_sticker, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        reportCurrentTab();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }
}
