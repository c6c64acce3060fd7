/*
 * Hosts the sticker pages in a ViewPager with a TabLayout and replaces the third tab with a custom
 * HD tab that shows a red dot until it is first selected. Page changes and the parent's own
 * visibility are passed down as setVisibleHint calls, so only the selected page is marked visible.
 * Reselecting a tab posts a scroll-to-top TabEvent that the visible page handles. All setup
 * happens in initViews after the view is created, and addHdTab must follow setupWithViewPager
 * because that call rebuilds the tabs.
 */
package app.sticker.holder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.style.personal.R;

import java.util.LinkedList;
import java.util.List;

import analytics.Analytics;
import app.BaseFragment;
import app.main.config.MainTabConfig;
import com.calrolin.common.utils.ThreadUtils;
import reflect.ReflectUtils;
import app.base.StickerConfig;
import bus.EventBus;
import bus.TabEvent;
import logging.Logger2;
import adapter.PackPagerAdapter;
import storage.KeyValueStore;
import task.Task3;
import app.ui.ClickUtils;
import app.ui.CollectionUtils2;

public class StyleStickerMixFragment extends BaseFragment {
    private List<BaseFragment> fragments = new LinkedList<>();

    private PackPagerAdapter pagerAdapter;

    private ViewPager viewPager;

    private TabLayout tabLayout;
    /**
     * Key-value store flag for the HD tab's red dot; it reads true until the tab is first
     * selected.
     */
    private final String newTabKey = "new_tab_hd";

    private void initViews(View view) {
        viewPager = view.findViewById(R.id.sticker_pager_view);
        tabLayout = view.findViewById(R.id.view_pager_tab);
        // Cleared first so that recreating the view does not add the same pages twice.
        fragments.clear();
        fragments.addAll(MainTabConfig.INSTANCE.buildPackItems(MainTabConfig.INSTANCE.getPackTabs()));
        pagerAdapter = new PackPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                notifyTabSelected(position);
                // Analytics failures, including an out-of-range position, are swallowed so page
                // switching is never interrupted.
                try {
                    Analytics.logEvent(getContext(), "StyleStickerMixList", fragments.get(position).getSubtitle(), "Tab");
                } catch (Exception ignored) {
                }
            }
        });
        // Keeps every page alive; with 4 pages the limit is 3. A single page gives 0, which
        // ViewPager raises to its minimum of 1.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds one tab per adapter page, which is why addHdTab runs after it.
        tabLayout.setupWithViewPager(viewPager);
        addHdTab();
        // Reselecting a tab posts TabEvent 101, which the visible StickerListFragment turns into a
        // scroll to the top; selecting a tab clears any badge on it.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Post events
                EventBus.getDefault().post(new TabEvent(101, "top"));
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getBadge() != null) {
                    tab.removeBadge();
                }
            }
        });
    }

    private void addHdTab() {
        View hdCustomView = LayoutInflater.from(requireContext()).inflate(R.layout.tab_sticker_hd_customview, null);
        ImageView hd = hdCustomView.findViewById(R.id.hd);
        ImageView redPoint = hdCustomView.findViewById(R.id.red_point);
        // The red dot is shown by default and stays hidden once the stored flag has been set to
        // false.
        boolean isShow = KeyValueStore.getInstance().getBoolean(newTabKey, true);
        redPoint.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // The selected icon is chosen once here from StickerConfig.defaultType and reused by the
        // listener below.
        int checkIcon = StickerConfig.defaultType.isEnabled() ? R.drawable.anim_hd_selected : R.drawable.hd_selected;
        // The initial icon matches whether index 2 is already the selected tab.
        hd.setImageDrawable(ContextCompat.getDrawable(requireContext(), tabLayout.getSelectedTabPosition() == 2 ? checkIcon : R.drawable.hd_unselected));
        // The generated tab at index 2 is swapped for one that uses the custom view, so this code
        // assumes at least three pages.
        tabLayout.removeTabAt(2);
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setCustomView(hdCustomView);
        tabLayout.addTab(tab, 2);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting the HD tab stores false, so the red dot also stays hidden on later
                // setups.
                if (tab.getPosition() == 2) {
                    hd.setImageDrawable(ContextCompat.getDrawable(requireContext(), checkIcon));
                    redPoint.setVisibility(View.GONE);
                    KeyValueStore.getInstance().putBoolean(newTabKey, false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getPosition() == 2) {
                    hd.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.hd_unselected));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        //设置每个Tab之间的间隔
        try {
            // Reads TabLayout's private slidingTabIndicator field by reflection. If the field is
            // missing, is not a LinearLayout, or any step throws, the tabs keep their default
            // spacing.
            Object _slidingTabIndicator = ReflectUtils.getField(tabLayout, "slidingTabIndicator");
            if (!(_slidingTabIndicator instanceof LinearLayout)) return;
            LinearLayout mTabsLinearLayout = (LinearLayout) _slidingTabIndicator;
            for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
                if (mTabsLinearLayout.getChildAt(i) instanceof TabLayout.TabView) {
                    TabLayout.TabView mTabView = (TabLayout.TabView) mTabsLinearLayout.getChildAt(i);
                    if (mTabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams mLayoutParams = (ViewGroup.MarginLayoutParams) mTabView.getLayoutParams();
                        // Each tab view gets start and end margins of R.dimen.common_6.
                        mLayoutParams.setMarginStart(ClickUtils.dimenPx(R.dimen.common_6));
                        mLayoutParams.setMarginEnd(ClickUtils.dimenPx(R.dimen.common_6));
                        mTabView.setLayoutParams(mLayoutParams);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_style_sticker_mix, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Notify dispatch visible hint.
     *
     * @param visibleHint position of the selected tab
     */
    private void notifyTabSelected(int visibleHint) {
        Logger2.log("StyleStickerMixFragment", "msgevent:notifyTabSelectedcall :" + visibleHint);
        // Marks only the page at the given index visible and every other page hidden; for example,
        // index 1 of three pages gives false, true, false. Null entries fail instanceof and are
        // skipped, and any exception silently stops the pass.
        if (CollectionUtils2.isEmptyOrNull(fragments)) {
            return;
        }
        BaseFragment fragment;
        try {
            for (int i = 0; i < fragments.size(); i ++) {
                if (fragments.get(i) instanceof BaseFragment) {
                    fragment = fragments.get(i);
                    fragment.setVisibleHint(i == visibleHint );
                    Logger2.log("StyleStickerMixFragment", "msgevent:call :" + visibleHint);
                }
            }
        } catch (Exception e) { }
    }

    /**
     * Notify dispatch visible hint.
     *
     * @param visibleToUser true for select tab
     */
    @Override
    public void setVisibleHint(boolean visibleToUser) {
        ThreadUtils.runDelayed(new Task3() {
            @Override
            public void run() {
                // Only a visible parent re-dispatches, using the current tab; hiding the parent
                // does not send false to the pages. tabLayout is null until the view is created.
                if (!visibleToUser || tabLayout == null) {
                    return;
                }
                notifyTabSelected(tabLayout.getSelectedTabPosition());
            }
        }, 0, 0);
    }
}
