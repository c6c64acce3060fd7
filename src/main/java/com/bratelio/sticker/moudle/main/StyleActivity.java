/*
 * Runs the style-mode home screen: a bottom indicator with a home pack list tab, a maker slot and
 * a mine tab, plus a floating maker button and a pop card. Tab switches go through showTab, which
 * builds its fragment transaction inside a ThreadUtils task. It shows and resumes the chosen tab's
 * fragment, hides the others, and remembers the index, so a repeat selection only updates the pack
 * tab. TabEvents from the EventBus refresh the maker hint or drive MainPopHelper. On resume, an
 * /m/ deep link picks a tab before MainHelper handles the intent.
 */
package com.bratelio.sticker.moudle.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import app.BaseFragment;
import app.base.ResultActivity;
import app.base.StickerConfig;
import app.blocklist.FeatureGate;
import app.blocklist.LocalStickerHelper;
import app.blocklist.WaHelper;
import app.config.RemoteConfigLoader;
import app.main.helper.MainHelper;
import app.main.helper.MainPopHelper;
import mainpage.SecondaryHelper;
import app.packs.ui.PackListFragment;
import tab.PackTabAware;
import app.ui.ClickUtils;
import app.ui.StringUtils;
import app.ui.ToastUtils;

import com.calrolin.common.utils.ThreadUtils;
import com.style.personal.R;
import com.bratelio.sticker.moudle.main.pop.PopCardFragment;
import com.bratelio.sticker.moudle.main.style.mine.StyleMineFragment;
import com.bratelio.sticker.moudle.maker.anim.StickerGalleryActivity;
import com.bratelio.sticker.widgets.MainPagerIndicator;

import task.Task3;

import anim.AnimUtils;

import analytics.Analytics;

import bus.EventBus;
import bus.EventSubscriber;
import bus.TabEvent;

import core.AppContext;

import logging.Logger2;

import app.sticker2.StickerPrefs;

import subscription.EventMessage;
import subscription.EventSubscriptions;

import java.util.LinkedHashSet;
import java.util.Set;

public class StyleActivity extends ResultActivity {

    private MainPagerIndicator tabIndicator;

    private SecondaryHelper makerController;

    /**
     * Container ids in indicator order; an indicator index maps straight to tabIds[index]. The
     * maker slot gets no fragment.
     */
    private final int[] tabIds = {R.id.style_content, R.id.maker_content, R.id.mine_content};
    /**
     * -1 means no tab has been shown yet, so the first showTab call never takes the same-tab
     * shortcut.
     */
    private int currentTabIndex = -1;
    /**
     * Insertion-ordered fragments added by initTabs, removed again in releaseFragments.
     */
    private final Set<BaseFragment> tabFragments = new LinkedHashSet<>();

    private int backPressCount = 0;

    private EventSubscriptions subscriptions;

    private MainHelper intentHandler;
    private MainPopHelper homeController;


    /**
     * Fragment of the visible tab, set in showTab and read by onBackPressed to keep full-screen
     * pages from exiting.
     */
    private Fragment currentFragment;

    private FrameLayout makerBtn;
    private View makeBtnIndicator;


    private void onMakerConfirmed(Boolean confirmEnabled) throws Exception {
        // The sticker gallery opens only when the FeatureGate check emits true.
        if (confirmEnabled) {
            StickerGalleryActivity.start(this);
        }
    }

    private void onMakerClicked(View view) {
        // Fast repeated taps are dropped before any event is logged.
        if (ClickUtils.isFastDoubleClick(view)) {
            return;
        }

        Analytics.logEvent(this, "Main", "Maker");
        FeatureGate.check(this).subscribe(this::onMakerConfirmed);
    }

    private void resetBackPressCount() {
        backPressCount = 0;
    }

    private static void reportStyleOpen() {
        Analytics.logEvent(AppContext.getContext(), "Main", "Open");
        WaHelper.reportInstalledChatApps();
    }

    private void refreshMakeHint() {
        ThreadUtils.execute(new Task3() {
            @Override
            public void run() {
                // INVISIBLE rather than GONE keeps the hint's layout space when there are no new
                // stickers.
                findViewById(R.id.make_hint).setVisibility(LocalStickerHelper.hasNewStickers() ? View.VISIBLE : View.INVISIBLE);
            }
        }, 0, 0);
    }

    private void setTabHintVisible(int tabType, boolean visible) {
        ThreadUtils.execute(new Task3() {
            @Override
            public void run() {
                // falls back to the last tab when the id is not found
                int index = 0;
                for (int i=0; i<tabIds.length; i++) {
                    index = i;
                    if (tabType == tabIds[i]) {
                        break;
                    }
                }
                tabIndicator.getChildAt(index).findViewById(R.id.hint).setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }, 0, 0);
    }

    private void onTabSelected(int type) {
    }

    private void subscribeEvents() {
        subscriptions = new EventSubscriptions();
        // Subscribes to TabEvent only; the EventMessage handed to onSubscribe is stored in
        // subscriptions so disposeEvents can cancel it.
        EventBus.getInstance().ofType(TabEvent.class).subscribe(new EventSubscriber<TabEvent>() {
            @Override
            public void onSubscribe(EventMessage message) {
                subscriptions.dispatch(message);
            }

            @Override
            public void onTabEvent(TabEvent event) {
                // Type 400001 recomputes the maker hint, 400002 toggles the pop helper and 400003
                // expands it; any other type is ignored.
                switch (event.getType()) {
                    case 400001:
                        refreshMakeHint();
                        break;
                    case 400002:
                        homeController.toggle();
                        break;
                    case 400003:
                        homeController.expand();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void disposeEvents() {
        // Safe to call twice: a null or already-disposed holder is skipped, and the field is set
        // to null afterwards.
        if (subscriptions == null) {
            return;
        }
        if (!subscriptions.isDisposed()) {
            subscriptions.clear();
            subscriptions.dispose();
        }
        subscriptions = null;
    }

    private void handleDeepLink(Intent from) {
        try {
            if (from == null) {
                return;
            }

            // Only a Uri stored under deep_link counts; a missing extra or another type leaves the
            // intent untouched.
            if (!(from.getParcelableExtra("deep_link") instanceof Uri)) {
                return;
            }

            Uri uri = from.getParcelableExtra("deep_link");
            if (uri.getPathSegments().size() < 2) {
                return;
            }
            // Only /m/ links are routed here; other routes stay on the intent for MainHelper.
            if (!StringUtils.textEquals(uri.getPathSegments().get(0), "m")) {
                return;
            }
            // The intent is cleared before the tab switch so the link is not replayed on a later
            // resume; the getIntent() that follows in onResume then returns null. Example:
            // /m/mine?tab=x shows the mine tab with pack tab x, while /m/other clears the intent
            // and changes nothing.
            setIntent(null);

            String key = uri.getPathSegments().get(1);
            String packTab = uri.getQueryParameter("tab");
            if (StringUtils.textEquals(key, "style")) {
                showTab(R.id.style_content, packTab);
            } else if (StringUtils.textEquals(key, "mine")) {
                showTab(R.id.mine_content, packTab);
            }
        } catch (Exception e) {
            Logger2.error("MainActivity", e);
        }
    }

    private MainPagerIndicator.IndicatorClickListener indicatorListener = new MainPagerIndicator.IndicatorClickListener() {
        @Override
        public void onIndicatorPressed(View view, int index) {
        }

        @Override
        public void onIndicatorClicked(View view, int index) {
            selectTab(tabIds[index]);
        }
    };

    private void initTabs() {
        tabIndicator = findViewById(R.id.main_pager_indicator);
        tabIndicator.setIndicatorClickListener(indicatorListener);
        tabIndicator.setEnableText(false);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // Builds indicator tabs and fragments in tabIds order. Fragments are capped at STARTED
        // here and raised to RESUMED only when showTab selects them. The maker entry only adds an
        // indicator slot and reveals the maker button, so initMakerButton must run first or
        // makerBtn is null.
        for (int tabType : tabIds) {
            BaseFragment tabFragment = null;
            if (tabType == R.id.style_content) {
                tabIndicator.addTab(R.drawable.nav_style_home, R.string.main_home);
                tabFragment = new PackListFragment();
            } else if (tabType == R.id.maker_content) {
                tabIndicator.addMakerTab(R.drawable.icon_maker, 0, false);
                makerBtn.setVisibility(View.VISIBLE);
                makeBtnIndicator.setVisibility(View.VISIBLE);
            } else if (tabType == R.id.mine_content) {
                tabIndicator.addTab(R.drawable.nav_style_mine, R.string.main_mine);
                tabFragment = new StyleMineFragment();
            }
            if (tabFragment != null) {
                tabFragments.add(tabFragment);
                fragmentTransaction.replace(tabType, tabFragment);
                fragmentTransaction.setMaxLifecycle(tabFragment, Lifecycle.State.STARTED);
            }
        }
        // commitNow, so the fragments exist when selectTab looks them up by container id.
        fragmentTransaction.commitNow();

        setTabHintVisible(R.id.style_content, false);
        selectTab(R.id.style_content);
    }

    private void initMakerButton() {
        makeBtnIndicator = findViewById(R.id.make_btn_indicator);
        makerBtn = findViewById(R.id.maker_btn);
        makerBtn.setOnClickListener(this::onMakerClicked);
    }

    private void initPopCard() {
        // Expects a pop_card fragment already present in the layout; the STYLE default type gets
        // the JOIN card and every other type gets the VIEW card.
        PopCardFragment cardFragment = (PopCardFragment) getSupportFragmentManager().findFragmentByTag("pop_card");
        PopCardFragment.PopStyle style;
        switch (StickerConfig.defaultType) {
            case STYLE:
                style = PopCardFragment.PopStyle.JOIN;
                break;
            default:
                style = PopCardFragment.PopStyle.VIEW;
        }
        cardFragment.setStyle(style);
    }

    private void initViews() {
        initMakerButton();
        initTabs();
        initPopCard();
    }

    @Override
    protected void releaseFragments() {
        // The helpers and the event subscription are stopped before the tab fragments are removed;
        // the set is then emptied, so a second release removes nothing.
        super.releaseFragments();
        intentHandler.deactivate();
        makerController.deactivate();
        disposeEvents();

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        for (BaseFragment fragment : tabFragments) {
            fragmentTransaction.remove(fragment);
        }
        fragmentTransaction.commitNow();

        tabFragments.clear();
    }

    public void showTab(int type, final String packTab) {
        ThreadUtils.execute(new Task3() {
            @Override
            public void run() {
                try {
                    // falls back to the last tab when the id is not found
                    int position = 0;
                    for (int i=0; i<tabIds.length; i++) {
                        position = i;
                        if (type == tabIds[i]) {
                            break;
                        }
                    }
                    FragmentManager supportFragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
                    // Reselecting the shown tab only forwards packTab to a PackTabAware fragment
                    // and, for the home tab, posts a refresh TabEvent; it does no animation or
                    // logging.
                    if (position == currentTabIndex) {
                        Fragment currentFragment = supportFragmentManager.findFragmentById(type);
                        if (currentFragment instanceof PackTabAware) {
                            ((PackTabAware) currentFragment).setPackTab(packTab);
                        }
                        if (type == R.id.style_content) {
                            EventBus.getInstance().post(new TabEvent(100, "refresh"));
                        }
                        return;
                    }

                    // The index is stored before the transaction is built, so a later call for the
                    // same tab takes the shortcut above.
                    currentTabIndex = position;
                    Analytics.logEvent(StyleActivity.this, "Main", intentHandler.getPageName(type));
                    tabIndicator.setCurrentItem(currentTabIndex);

                    onTabSelected(type);

                    // Every container except the chosen one becomes INVISIBLE while the chosen one
                    // animates in. The maker container has no fragment, so only its view
                    // visibility changes.
                    for (int eachTabType : tabIds) {
                        boolean tabShown = type == eachTabType;
                        View contentView = findViewById(eachTabType);
                        if (tabShown) {
                            AnimUtils.animateIn(contentView, null);
                        } else {
                            contentView.setVisibility(View.INVISIBLE);
                        }
                        Fragment tabFragment = supportFragmentManager.findFragmentById(eachTabType);
                        if (tabFragment != null) {
                            if (tabShown) {
                                currentFragment = tabFragment;
                                fragmentTransaction.show(tabFragment);

                                fragmentTransaction.setMaxLifecycle(tabFragment, Lifecycle.State.RESUMED);
                                if (tabFragment instanceof PackTabAware) {
                                    ((PackTabAware) tabFragment).setPackTab(packTab);
                                }
                            } else {
                                fragmentTransaction.hide(tabFragment);
                            }
                        }
                    }
                    // commit rather than commitNow, so the show and hide are applied
                    // asynchronously after run returns.
                    fragmentTransaction.commit();
                } catch (Exception e) {
                    Logger2.error("MainActivity", e);
                }
            }
        }, 0, 0);
    }

    @Override
    public void onBackPressed() {
        // The order of checks matters. A visible pop helper consumes the press by expanding, and a
        // full-screen fragment swallows it. A second press within the 2000 window exits. Only
        // after that may the maker helper claim the press, before the first-press toast is shown.
        if (isFinishing()) {
            return;
        }
        if (homeController.isVisible()) {
            homeController.expand();
            return;
        }
        if (currentFragment instanceof BaseFragment && ((BaseFragment) currentFragment).isFullScreen()) {
            return;
        }
        if (backPressCount > 0) {
            Analytics.logEvent(AppContext.getContext(), "Main", "Exited");
            finish();
            return;
        }
        if (makerController.handleBackPress()) {
            return;
        }
        backPressCount++;
        ToastUtils.showShort(AppContext.getContext(), "Press once again to exit");
        ThreadUtils.postDelayed(this::resetBackPressCount, 2000);
    }

    private FrameLayout popContain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_style);
        StickerPrefs.toggleFirstIn();
        setLoading(false);
        // The helpers are created before initViews because the initial selectTab task reads
        // intentHandler.getPageName and the event and back-press paths call homeController.
        this.intentHandler = new MainHelper(this);
        this.homeController = new MainPopHelper(this);
        this.makerController = new SecondaryHelper(this);

        initViews();
        subscribeEvents();

        intentHandler.activate();
        homeController.bindViews();
        ThreadUtils.post(StyleActivity::reportStyleOpen);

        popContain = findViewById(R.id.style_pop_container);
        // The pop container shows only for the style default type with the remote pop banner
        // enabled; in that case MainPopHelper hides its own views.
        boolean showPop = StickerConfig.defaultType.isStyle() && RemoteConfigLoader.getInstance().isPopBannerEnabled();
        if (showPop) {
            homeController.hideViews();
        }
        popContain.setVisibility(showPop ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        intentHandler = null;
        makerController = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        homeController.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshMakeHint();
        intentHandler.initAppState();
        homeController.refresh();
        // Deep link tab routing runs before MainHelper, so an /m/ link is consumed here.
        // Afterwards a false enable_ad is reset to true, so ads are allowed again on later
        // resumes.
        handleDeepLink(getIntent());
        Intent intent = getIntent();
        intentHandler.handleIntent(intent);
        //restore enableAd flag after onResume
        if (intent != null) {
            if (!intent.getBooleanExtra("enable_ad", true)) {
                intent.putExtra("enable_ad", true);
            }
        }
    }

    /**
     * 底部 indicator 在点击时 contentView 走这个切换, onTabSelected 方法
     */
    public void selectTab(int type) {
        // Indicator clicks and initTabs come through here with no pack tab, so a PackTabAware
        // fragment receives null.
        showTab(type, null);
    }


}
