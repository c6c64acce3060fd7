/*
 * Hosts a tabbed picker: Library and Gallery ImagePickerFragment pages, plus a DIY page of
 * animation templates when the default config state is enabled, paged by a ViewPager linked to a
 * TabLayout. Tab selection switches pages without smooth scrolling and restyles titles bold or
 * normal, while page changes tell each child whether it is the visible one. A native banner ad
 * under "sgb1" is requested on every resume and released with its listener on pause; loaded ads
 * are rendered into the ad container and failed loads are retried unless aborted. As a
 * StringCallback, a caller can jump to the DIY page.
 */
package anim.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calrolin.common.utils.ThreadUtils;
import com.style.personal.R;

import app.BaseFragment;
import app.ads.NoopAdListener;
import app.blocklist.LocalStickerHelper;
import app.base.StickerConfig;
import app.picker.ImagePickerFragment;
import app.ui.CollectionUtils2;
import app.ui.StringUtils;
import ads.request.AdInfo;
import ads.request.AdWrapper;
import callback.StringCallback;
import style.ConfigState;
import admanager.AdManager;
import analytics.Analytics;
import adinfo.AdInfoFactory;
import adhelper.NativeAdRenderer;
import adapter.PackPagerAdapter;
import logging.Logger2;
import task.Task3;
import core.AppContext;
import aderror.AdError2;

import java.util.ArrayList;
import java.util.List;

public class StickerGalleryFragment extends BaseFragment implements StringCallback {

    private final String tag = "StickerGalleryFragment";

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewGroup adContainer;
    private ImageView adBadge;

    /**
     * List order is tab order; index 2 is the DIY page only when that page was added.
     */
    private final List<BaseFragment> fragments = new ArrayList<>();

    /**
     * Registered in loadAd and removed in onPause, so it is attached only while the fragment is
     * resumed.
     */
    private final NoopAdListener adListener = new NoopAdListener() {

        @Override
        public void onAdLoaded(AdInfo adInfo, AdWrapper wrapper, boolean isCache) {
            showBannerAd(wrapper);
        }

        @Override
        public void onAdShown(AdWrapper wrapper) {
            AdManager.getInstance().markShown(AdInfoFactory.create("sgb1"));
        }

        @Override
        public void onAdLoadFailed(AdInfo adInfo, boolean abort, AdError2 err) {
            // An aborted load is not retried; any other failure schedules another load of the same
            // ad with a delay of 2000.
            if (abort) {
                return;
            }
            Logger2.d(tag, "onAdLoadFailed: " + adInfo.getPid());
            AdManager.getInstance().loadWithDelay(adInfo, 2000, AdInfoFactory.createRetry("sgb1"));
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        loadAd();
    }

    @Override
    public void onPause() {
        super.onPause();
        AdManager.getInstance().removeListener(adListener);
        // Paired with loadAd in onResume, so every resume starts a fresh request and every pause
        // drops both the listener and the ad.
        AdManager.getInstance().release(AdInfoFactory.create("sgb1"));
    }

    private void showBannerAd(AdWrapper wrapper) {
        ThreadUtils.postDelayed(new Task3() {
            @Override
            public void run() {
                // The posted task may run after the fragment detaches; isAdded is checked before
                // requireContext, which throws when the fragment is not attached.
                if (!adContainer.isEnabled() || !isAdded()) {
                    return;
                }
                // Removing earlier views first means a new banner replaces the previous one
                // instead of stacking under it.
                adContainer.removeAllViews();
                adContainer.setVisibility(View.VISIBLE);
                adBadge.setVisibility(View.VISIBLE);
                View content = View.inflate(requireContext(), R.layout.ads_banner_content, null);

                NativeAdRenderer.render(requireContext(), adContainer, content, wrapper, "sgb1");
            }
        }, 0L, 0L);
    }

    private void initViews(View view) {
        adContainer = view.findViewById(R.id.adView);
        adBadge = view.findViewById(R.id.ad_badge);
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);

        fragments.clear();
        BaseFragment libraryFragment = ImagePickerFragment.newInstance(null);
        libraryFragment.setSubtitle("Library");
        libraryFragment.setTitle("Library");
        fragments.add(libraryFragment);

        BaseFragment pickerFragment = ImagePickerFragment.newInstance(ImagePickerFragment.DEFAULT_PICTURES_DIR);
        pickerFragment.setSubtitle("Gallery");
        pickerFragment.setTitle("Gallery");
        fragments.add(pickerFragment);

        // Read once here; the same state decides both whether DIY is added and whether it is the
        // starting page.
        ConfigState animOpen = StickerConfig.defaultType;
        if (animOpen.isEnabled()) {
            AnimTemplateFragment templateFragment = new AnimTemplateFragment();
            templateFragment.setSubtitle("DIY");
            templateFragment.setTitle("DIY");
            fragments.add(templateFragment);
        }

        // Keeps every page except the current one alive offscreen: three pages give a limit of 2
        // and two pages give 1, so swiping does not recreate the child pickers.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(new PackPagerAdapter(getChildFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                notifyTabSelected(position);
            }
        });
        TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, Typeface.BOLD);
                viewPager.setCurrentItem(tab.getPosition(), false);
                Analytics.logEvent(AppContext.get(), "StickerGallery", "Tab", "select", String.valueOf(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, Typeface.NORMAL);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        tabLayout.setupWithViewPager(viewPager);

        // setupWithViewPager registers its own tab listener next to ours; clearing all tab
        // listeners and re-adding ours leaves only this one, which switches pages with
        // setCurrentItem(position, false) instead of a smooth scroll.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        boolean hasNewSticker = LocalStickerHelper.hasNewStickers();

        // 显示 Template列表
        int current = 0;
        // With no new stickers and DIY enabled the start page is 2; with new stickers it is 0
        // whether or not DIY exists.
        if (!hasNewSticker && animOpen.isEnabled()) {
            current = 2;
        }
        viewPager.setCurrentItem(current, false);

        // Marks are cleared only after the start page is chosen, so the next creation of this view
        // can start on DIY if it is enabled.
        if (hasNewSticker) {
            LocalStickerHelper.clearNewStickerMarks();
        }
    }

    private void loadAd() {
        AdInfo adInfo = AdInfoFactory.create("sgb1");
        // The listener is registered before the load starts; the load itself runs with no delay
        // and the retry info for the same id.
        AdManager.getInstance().loadAd(adInfo, adListener);
        AdManager.getInstance().loadWithDelay(adInfo, 0, AdInfoFactory.createRetry("sgb1"));
    }

    private void notifyTabSelected(int index) {
        // Each child learns whether it is now shown: for index 2 only the DIY page gets true. The
        // instanceof test skips null entries, and an exception from one child is logged and ends
        // the loop for the rest.
        if (CollectionUtils2.isEmptyOrNull(fragments)) {
            return;
        }
        try {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) instanceof app.BaseFragment) {
                    fragments.get(i).onVisibleChanged(i == index);
                }
            }
        } catch (Exception e) {
            Logger2.e(tag, "notifyTabSelected: ", e);
        }
    }

    private void updateTabStyle(TabLayout.Tab tab, int style) {
        // Tabs without text are left alone. toString drops any earlier span, so the new style
        // replaces the old one: "DIY" with BOLD gets a single span from 0 to 3.
        if (StringUtils.isNullOrEmpty(tab.getText())) {
            return;
        }
        String subtitle = tab.getText().toString();
        SpannableString spanString = new SpannableString(subtitle);
        StyleSpan span = new StyleSpan(style);
        spanString.setSpan(span, 0, subtitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tab.setText(spanString);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_anim_select, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void accept(String s) {
        // Only the "template" key is handled, and it selects page 2, the DIY index.
        if (StringUtils.textEquals(s, "template")) {
            viewPager.setCurrentItem(2);
        }
    }
}
