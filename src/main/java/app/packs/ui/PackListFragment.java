/*
 * Builds a tabbed sticker screen. Once the view exists, bindViews finds the pager and tab bar and
 * sets up the terms-of-service tip, then setupPages fills tabFragments with two to four child
 * fragments chosen by config flags, hands them to a PackPagerAdapter, links the TabLayout to the
 * ViewPager and opens the first page. Swipes, tab taps and keys passed to accept all end in
 * notifyTabSelected, which gives a true visibility hint only to the current page. The tip and the
 * red dot read their shown or hidden state from StickerPrefs and KeyValueStore rather than from
 * fields.
 */
package app.packs.ui;

import app.BaseFragment;
import admanager.AdManager;
import adinfo.AdInfoFactory;
import analytics.Analytics;
import callback.StringCallback;
import app.config.RemoteConfigLoader;
import bus.EventBus;
import bus.TabEvent;
import logging.Logger2;
import adapter.PackPagerAdapter;
import app.sticker.holder.StyleStickerMixFragment;
import app.sticker.list.StickerListFragment;
import style.ConfigState;
import storage.KeyValueStore;
import app.lanleza.LanleZaListFragment;
import app.sticker2.StickerPrefs;
import app.ui.CollectionUtils2;
import app.ui.StringUtils;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.style.personal.R;

import java.util.LinkedList;
import java.util.List;

public class PackListFragment extends BaseFragment implements StringCallback {

    /**
     * Pages in tab order. Index i is both the pager position and tab i, and selectTab,
     * decorateTabs and accept all rely on that match. setupPages clears the list before refilling
     * it.
     */
    private final List<BaseFragment> tabFragments;
    /**
     * Store key for a boolean that defaults to true and decides whether the custom tab's red dot
     * shows. It is set to false the first time that tab is selected.
     */
    private final String redPointKey;
    private TabLayout tabLayout;
    private PackPagerAdapter pagerAdapter;
    /**
     * Stays null until setupTosTip runs, which is why updateTosTipVisibility returns early when
     * onHiddenChanged fires before the views are bound.
     */
    private View tosTipView;
    private ViewPager viewPager;

    public PackListFragment() {
        this.redPointKey = "new_tab_the_show";
        this.tabFragments = new LinkedList<>();
    }

    /**
     * Inflates a custom tab view with an icon and a red dot, then registers a listener that swaps
     * the icon when the tab at position is selected or unselected. Each call adds one more
     * listener to tabLayout.
     */
    private void addCustomTabView(TabLayout.Tab tab, final int position) {
        View tabView = LayoutInflater.from(requireContext()).inflate(R.layout.style_tab_custom_view, null);
        // titleIcon holds the title image and redPoint holds the red_point view.
        final ImageView titleIcon = tabView.findViewById(R.id.title);
        final ImageView redPoint = tabView.findViewById(R.id.red_point);
        // The starting icon depends on whether the tab at index 2 is selected when this runs.
        // After that, the listener below keeps the icon in step with selection.
        titleIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), tabLayout.getSelectedTabPosition() == 2 ? R.drawable.show_selected : R.drawable.show_unselected));
        redPoint.setVisibility(KeyValueStore.getInstance().getBoolean(redPointKey, true) ? View.VISIBLE : View.GONE);
        tab.setCustomView(tabView);
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab selectedTab) {
                if (selectedTab.getPosition() == position) {
                    titleIcon.setImageDrawable(ContextCompat.getDrawable(PackListFragment.this.requireContext(), R.drawable.show_selected));
                    redPoint.setVisibility(View.GONE);
                    // Persisting false keeps the dot hidden the next time this tab view is built.
                    KeyValueStore.getInstance().putBoolean(redPointKey, false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab unselectedTab) {
                if (unselectedTab.getPosition() == position) {
                    titleIcon.setImageDrawable(ContextCompat.getDrawable(PackListFragment.this.requireContext(), R.drawable.show_unselected));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab reselectedTab) {
            }
        });
    }

    private void updateTosTipVisibility() {
        View view = this.tosTipView;
        if (view == null) {
            return;
        }
        view.setVisibility(StickerPrefs.shouldShowTos() ? View.VISIBLE : View.GONE);
    }

    /**
     * Pages are added in a fixed order: pack, sticker mix, then sdcard (only when both the local
     * flag and the remote flag allow it), then Anim (only when style is enabled). Sticker mix is
     * therefore always at index 1, which accept's "sticker" mapping depends on. The Anim tab lands
     * at 2 or 3; for example, with sdcard off and style on it sits at 2.
     */
    private void setupPages() {
        this.tabFragments.clear();
        LanleZaListFragment packFragment = new LanleZaListFragment();
        packFragment.setPageSize(110);
        packFragment.setSubtitle("Pack");
        packFragment.setTitle(getString(R.string.main_sticker_mix));
        // The pack page asks for a refresh only under the same style flag that adds the Anim tab.
        packFragment.setPendingRefresh(ConfigState.defaultType.isStyleEnabled());
        this.tabFragments.add(packFragment);

        BaseFragment stickerMixFragment = new StyleStickerMixFragment();
        stickerMixFragment.setTitle(getString(R.string.main_stickers));
        stickerMixFragment.setSubtitle("Sticker");
        this.tabFragments.add(stickerMixFragment);

        if (ConfigState.defaultType.isSdcardEnabled() && RemoteConfigLoader.getInstance().isWaStickerEnabled()) {
            BaseFragment baseFragment = new StickerListFragment();
            baseFragment.setTitle(getString(R.string.sdcard));
            baseFragment.setSubtitle("sdcard");
            this.tabFragments.add(baseFragment);
        }
        if (ConfigState.defaultType.isStyleEnabled()) {
            app.sticker.holder.StickerListFragment animFragment = new app.sticker.holder.StickerListFragment();
            animFragment.setTitle(getString(R.string.main_pack_online_anim));
            animFragment.setSubtitle("Anim");
            animFragment.setSourceType(1);
            animFragment.setAutoLoad(true);
            this.tabFragments.add(animFragment);
        }
        this.pagerAdapter = new PackPagerAdapter(this.getChildFragmentManager(), this.tabFragments);
        // Swipes reach notifyTabSelected through this listener. selectTab also calls it directly.
        this.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                notifyTabSelected(position);
            }
        });
        this.viewPager.setAdapter(this.pagerAdapter);
        // With the limit equal to the page count, no page is destroyed on switching, so
        // setVisibleHint is the only signal each page gets about being shown.
        this.viewPager.setOffscreenPageLimit(this.tabFragments.size());
        // setupWithViewPager rebuilds the tabs from the adapter. decorateTabs must run after it so
        // that getTabAt(i) lines up with tabFragments.get(i).
        this.tabLayout.setupWithViewPager(this.viewPager);
        // On selection this clears any badge and logs the tab text with spaces removed; for
        // example, a label "My Stickers" is logged as "MyStickers". Tabs whose text is null are
        // not logged.
        this.tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(this.viewPager) {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                if (tab.getBadge() != null) {
                    tab.removeBadge();
                }
                if (tab.getText() == null) {
                    return;
                }
                Analytics.logEvent(PackListFragment.this.getContext(), "Packs", StringUtils.toSafeString(tab.getText()).replace(" ", ""), "Tab");
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the already-current tab again posts TabEvent(101, "top") for EventBus
                // subscribers to handle.
                EventBus.getDefault().post(new TabEvent(101, "top"));
            }
        });
        decorateTabs();
        // Selecting page 0 explicitly sends the first visibility hint, because the pager already
        // sits on page 0 after setAdapter.
        selectTab(0);
    }

    /**
     * Binds the tip views and wires the close button. StickerPrefs.clearTosTip runs before
     * visibility is computed from shouldShowTos, so the tip reflects the state after that call.
     */
    private void setupTosTip(View root) {
        this.tosTipView = root.findViewById(R.id.tos_tip);
        TextView tosText = root.findViewById(R.id.tos_text);
        // Html.fromHtml renders the markup in the string resource, and LinkMovementMethod makes
        // its links tappable.
        tosText.setText(Html.fromHtml(getString(R.string.tos_tips)));
        tosText.setMovementMethod(LinkMovementMethod.getInstance());
        root.findViewById(R.id.tip_close).setOnClickListener((view) -> {
            onTosClosed(view);
        });
        StickerPrefs.clearTosTip();
        updateTosTipVisibility();
    }

    /**
     * viewPager and tabLayout must be assigned before setupPages runs, because setupPages uses
     * both.
     */
    private void bindViews(final View contentView) {
        this.viewPager = (ViewPager) contentView.findViewById(R.id.pack_pager_view);
        this.tabLayout = (TabLayout) contentView.findViewById(R.id.view_pager_tab);
        setupTosTip(contentView);
        this.setupPages();
    }

    /**
     * Moves the pager without animation and logs the page subtitle, such as "Sticker".
     * Out-of-range positions are ignored, for example the -1 that accept passes when no Anim tab
     * exists.
     */
    private void selectTab(int position) {
        if (position < 0 || position >= this.pagerAdapter.getCount()) {
            return;
        }
        this.viewPager.setCurrentItem(position, false);
        notifyTabSelected(position);
        Analytics.logEvent(this.getContext(), "Packs", this.tabFragments.get(position).getSubtitle(), "Tab");
    }

    /**
     * Records the dismissal through StickerPrefs.disableTosTip and hides the tip at once, without
     * waiting for updateTosTipVisibility.
     */
    private void onTosClosed(View view) {
        Analytics.logEvent(this.getContext(), "Pack", "Tos", "Closed");
        StickerPrefs.disableTosTip();
        this.tosTipView.setVisibility(View.GONE);
    }

    /**
     * Only the fragment at position gets true; every other fragment gets false. An exception is
     * logged instead of being thrown, but any fragments after the one that failed miss their hint
     * for that call.
     */
    private void notifyTabSelected(int position) {
        if (CollectionUtils2.isEmptyOrNull(tabFragments)) {
            return;
        }
        try {
            for (int i = 0; i < this.tabFragments.size(); i++) {
                // Only fragments of app.BaseFragment receive visibility updates. Others
                // are skipped.
                if (this.tabFragments.get(i) instanceof app.BaseFragment) {
                    this.tabFragments.get(i).setVisibleHint(i == position);
                }
            }
        } catch (Exception e) {
            Logger2.error("PackListFragment", "notifyTabSelected: ", e);
        }
    }

    /**
     * Tabs are matched to pages by their shared index and recognised by subtitle. The "sdcard"
     * page gets an icon, empty text and its own layout, while a "show" page gets the red-dot view
     * from addCustomTabView.
     */
    private void decorateTabs() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            BaseFragment tabFragment = this.tabFragments.get(i);
            if (tab == null || tabFragment == null) {
                continue;
            }
            if (StringUtils.textEquals(tabFragment.getSubtitle(), "sdcard")) {
                tab.setIcon(R.drawable.icon_wa_dark);
                tab.setText("");
                tab.setCustomView(R.layout.style_tab_sticker_wa);
            } else if (StringUtils.textEquals(tabFragment.getSubtitle(), "show")) {
                addCustomTabView(tab, i);
            }
        }
    }

    /**
     * Selects a page from a string key supplied from outside. For "animate", the loop keeps the
     * last page whose subtitle is "Anim"; with sdcard and style both on, that gives 3. If no such
     * page exists, the index stays -1 and selectTab does nothing.
     */
    @Override
    public void accept(String key) {
        if (StringUtils.isEmptyText(key)) {
            return;
        }
        Logger2.info("PackListFragment", "onSelectTab: " + key);
        int index = 0;
        // Maps "sticker" to 1 and "animate" to the anim tab. Any other non-empty key selects 0.
        if (StringUtils.textEquals(key, "sticker")) {
            index = 1;
        }

        if (StringUtils.textEquals(key, "animate")) {
            index = -1;
            for (int i = 0; i < this.tabFragments.size(); i++) {
                if (StringUtils.textEquals(this.tabFragments.get(i).getSubtitle(), "Anim")) {
                    index = i;
                }
            }
        }
        selectTab(index);
    }

    @Override
    @Nullable
    public View onCreateView(
            final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_main_style, container, false);
    }

    /**
     * Re-reads the tip state each time the fragment is shown or hidden, so a change to
     * StickerPrefs made while it was hidden is picked up.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateTosTipVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * All view setup happens here, once the layout exists. Ads are requested with two AdInfo
     * objects after binding.
     */
    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.bindViews(view);
        AdManager.getInstance().loadAds(AdInfoFactory.create("pdb1"), AdInfoFactory.create("sdb1"));
    }
}
