/*
 * Hosts a ViewPager of sticker list pages for one tag taken from the fragment arguments, plus a
 * native banner ad in one of two containers chosen by remote config. Only one StickerListFragment
 * page is built, and tabFragments keeps it when the view is recreated. The ad is requested in
 * onActivityCreated. When AdManager reports a loaded ad, the listener renders it on the main
 * thread, and onDestroy removes the listener. Page selection is pushed to each page that
 * implements SelectablePageFragment.
 */
package app.sticker.tabs;

import app.ads.NoopAdListener;

import app.config.RemoteConfigLoader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import tasks.MainThreadTask;

import com.calrolin.common.utils.ThreadUtils;
import com.style.personal.R;

import java.util.LinkedList;
import java.util.List;

import admanager.AdManager;

import ads.request.AdInfo;
import ads.request.AdWrapper;

import adinfo.AdInfoFactory;
import adhelper.NativeAdRenderer;

import analytics.Analytics;

import app.ui.CollectionUtils;
import app.ui.ClickUtils;

import app.BaseFragment;

import adapter.PackPagerAdapter;

import stickers.SelectablePageFragment;

public class StickerTabsFragment extends BaseFragment {
    private ViewPager viewPager;
    private ViewGroup adContainer;
    private PackPagerAdapter pagerAdapter;

    /**
     * Outlives the view, so initViews builds the tab only while this list is empty and reuses it
     * afterwards.
     */
    private final List<BaseFragment> tabFragments = new LinkedList<>();

    /**
     * Kept as a field so onDestroy can remove this same instance from AdManager.
     */
    private final NoopAdListener adListener = new NoopAdListener() {
        @Override
        public void onAdLoaded(
                AdInfo adInfo, AdWrapper adWrapper, boolean isFromCache
        ) {
            loadBannerAd(adWrapper);
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerAdListener();
    }

    /**
     * Posted to the main thread so view changes happen there whatever thread the callback used; a
     * disabled container or an invalid context skips rendering. The container is emptied first, so
     * a newly loaded ad replaces the old one instead of stacking.
     */
    private void loadBannerAd(final AdWrapper adOption) {
        ThreadUtils.postToMain(new MainThreadTask() {
            @Override
            public void onRun() {
                if (!adContainer.isEnabled()
                        || ClickUtils.isInvalidContext(getContext())) {
                    return;
                }

                adContainer.removeAllViews();
                adContainer.setVisibility(View.VISIBLE);

                View layout = View.inflate(getContext(), R.layout.ads_banner_content, null);
                NativeAdRenderer.render(getContext(), adContainer, layout, adOption, "stb1");
            }
        }, 0, 0);
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_tag_mix_sticker, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdManager.getInstance().removeListener(adListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        viewPager = view.findViewById(R.id.sticker_pager_view);
        // A value of 0 from getAdStb1Pos picks adView and any other value picks adView1; the
        // container not picked is left untouched.
        adContainer = view.findViewById(RemoteConfigLoader.getInstance().getAdStb1Pos() == 0 ? R.id.adView : R.id.adView1);

        Bundle args = getArguments();
        // Without arguments the pager gets no adapter and no tab is built.
        if (args == null) {
            return;
        }

        // A missing tag becomes an empty query, which makes the list page's loads no-ops.
        String tagStr = args.getString("tag", "");

        if (tabFragments.isEmpty()) {
            StickerListFragment tabFragment = new StickerListFragment();

            tabFragment.setTitle(getString(R.string.main_pack_online));
            tabFragment.setSubtitle("New");
            tabFragment.setQuery(tagStr);
            tabFragment.setPage(1);

            tabFragments.add(tabFragment);
        }

        pagerAdapter = new PackPagerAdapter(getChildFragmentManager(), tabFragments);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                notifyTabSelected(position);
                // The tabs are already notified before this; any exception while logging the
                // subtitle is ignored.
                try {
                    Analytics.trackEvent(getContext(), "STag", tabFragments.get(position).getSubtitle(), "Tab");
                } catch (Exception ignored) {
                }
            }
        });

        // With one tab this is 0, and ViewPager raises values below 1 to its default limit.
        viewPager.setOffscreenPageLimit(tabFragments.size() - 1);
        viewPager.setAdapter(pagerAdapter);

        // selectTab notifies the tabs directly, so page 0 is marked selected even if the pager
        // sends no page-change event.
        selectTab(0);

    }

    /**
     * Out-of-range positions are ignored, and the jump happens without animation.
     */
    private void selectTab(int pos) {
        if (pos < 0 || pos >= pagerAdapter.getCount()) {
            return;
        }

        viewPager.setCurrentItem(pos, false);
        notifyTabSelected(pos);
    }

    private void registerAdListener() {
        AdManager.getInstance().loadAd(AdInfoFactory.create("stb1"), adListener);
    }

    /**
     * Marks only the page at index as selected and all others as not; pages without
     * SelectablePageFragment are skipped, and exceptions are swallowed.
     */
    private void notifyTabSelected(int index) {
        if (CollectionUtils.isEmptyOrNull(tabFragments)) {
            return;
        }

        try {
            for (int i = 0; i < tabFragments.size(); i++) {
                if (tabFragments.get(i) instanceof SelectablePageFragment) {
                    ((SelectablePageFragment) tabFragments.get(i)).setPageSelected(i == index);
                }
            }
        } catch (Exception ignore) {

        }
    }


}
