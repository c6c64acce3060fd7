/*
 * Runs the app's main screen: a bottom indicator of tabs, each backed by a fragment in a container
 * whose view id equals the tab id, plus a top bar, a side drawer, and hover or pop-card overlays
 * chosen by remote config. onCreate inflates the binding, creates the two helpers, builds the
 * views and tabs, subscribes to bus events and starts the update checks. Every tab switch goes
 * through jumpToTab, which runs on the main thread. It shows one fragment at RESUMED, hides the
 * others capped at STARTED, and updates the indicator, app bar and title bar. Deep links arrive
 * either as an intent extra read in onResume or as a bus event, and both open a tab with an
 * optional query. currentTabIndex, tabIds and the helper fields are shared by these paths.
 */
package com.bratelio.sticker.moudle.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.IdRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import com.bratelio.sticker.littleboy.LittleBoyService
import com.calrolin.common.utils.ThreadUtils
import com.style.personal.R
import com.bratelio.sticker.moudle.main.pop.PopCardFragment
import com.bratelio.sticker.moudle.maker.kit.KitCenterActivity
import com.bratelio.sticker.moudle.maker.pack.connect.PackEditPageActivity
import com.bratelio.sticker.moudle.search.SearchActivity
import com.bratelio.sticker.utils.extensions.mixinRxBus
import com.bratelio.sticker.widgets.MainPagerIndicator
import anim.AnimUtils
import app.base.ResultActivity
import app.base.StickerConfig
import bus.EventBus
import bus.TabEvent
import callback.StringCallback
import app.config.RemoteConfigLoader
import core.AppContext
import app.binding.MainActivityBinding
import diversion.DiversionCallback
import diversion.DiversionHelper
import app.explore.ExploreFragment
import app.BaseFragment
import gacha.PackGachaFragment
import app.blocklist.AdCounter
import app.blocklist.LocalStickerHelper
import app.blocklist.SFloatHelper
import app.blocklist.WaHelper
import app.main.hover.MainHoverFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.Logger
import app.main.helper.MainHelper
import mainpage.SecondaryHelper
import menu.MenuFragment
import app.mine.MineFragment
import sticker.msg.feed.MsgListFragment
import app.notification.shouldShowResidentNotification
import app.notification.showResidentNoti
import app.packs.ui2.PackMainFragment as PackListFragment
import app.store.DiversionManager
import app.sticker2.StickerPrefs
import analytics.AppInnerNotifyHelper
import app.sticker.list.StickerMainFragment
import storage.KeyValueStore
import analytics.Analytics
import app.util.ClickGuard
import tenor.TenorSearchFragment
import app.ui.ClickUtils
import app.ui.StringUtils
import app.ui.ToastUtils
import app.update.AppUpdateHelper

class MainActivity : ResultActivity() {

    /**
     * Registered as a field initializer, so registration happens during construction, before the
     * activity is started. onCreate hands it to AppUpdateHelper.startImmediateUpdateCheck.
     * RESULT_OK logs an Update/Click event, and any other result code logs Dialog/Close.
     */
    private val immediateUpdateLauncher = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { result ->
        Logger.d("AppUpdateHelper", "registerForImmediateUpdateResult: ${result.resultCode}")
        if (result.resultCode == RESULT_OK) {
            Analytics.eventWithParams(
                "AppVersion",
                mapOf("portal" to "Immediate"),
                "Update",
                "Click"
            )
        } else {
            // Close dialog, Cancel or Back behavior.
            Analytics.eventWithParams(
                "AppVersion",
                mapOf("portal" to "Immediate"),
                "Dialog",
                "Close"
            )
        }
    }

    /**
     * Same result handling as the immediate launcher but tagged with the "Flexible" portal. It is
     * handed to secondaryHelper.attach on each resume that reaches the end of onResume.
     */
    private val flexibleUpdateLauncher = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { result ->
        Logger.d("AppUpdateHelper", "registerForFlexibleUpdateResult: ${result.resultCode}")
        if (result.resultCode == RESULT_OK) {
            Analytics.eventWithParams(
                "AppVersion",
                mapOf("portal" to "Flexible"),
                "Update",
                "Click"
            )
        } else {
            // Close dialog, Cancel or Back behavior.
            Analytics.eventWithParams(
                "AppVersion",
                mapOf("portal" to "Flexible"),
                "Dialog",
                "Close"
            )
        }
    }

    /**
     * Assigned first thing in onCreate. Every view access in this class goes through it, so
     * nothing may touch it before onCreate runs.
     */
    private lateinit var binding: MainActivityBinding

    /**
     * tabIds is initialized during construction and reads this value at once, so the remote gacha
     * flag is read when the activity is built. When true, the five tab ids are fixed in the line
     * below. Otherwise the list comes from StickerConfig.tabContentIds.
     */
    private val tabsEnabled by lazy { RemoteConfigLoader.getInstance().isGachaEnabled }
    // 根据是否开启【抽卡】，展示不同tab
    private val tabIds = if (tabsEnabled) intArrayOf(
        R.id.pack_list_content, R.id.personal_content, R.id.maker_content, R.id.gacha_content, R.id.mine_content
    ) else StickerConfig.tabContentIds

    /**
     * Both helpers exist from onCreate until onDestroy. The `!!` uses in onResume, onBackPressed
     * and jumpToTab depend on being called inside that window, while onPause and releaseFragments
     * check for null instead.
     */
    private var mainHelper: MainHelper? = null
    private var secondaryHelper: SecondaryHelper? = null

    // Current tab index.
    private var currentTabIndex = -1

    /**
     * Holds exactly the fragments added by setupTabs, so releaseFragments can remove them without
     * touching the drawer menu or overlay fragments.
     */
    private val tabFragments = mutableSetOf<BaseFragment>()

    // 顶部标题栏广告
    private val topBarPromo = DiversionManager.instance.resolveAction("TopBar")

    /**
     * Counts back presses inside the two-second exit window. It is set to 1 by a first press and
     * reset to 0 by the delayed post in onBackPressed.
     */
    private var backPressCount = 0

    /**
     * Order of checks: ignore while finishing, exit on a second press inside the window, let
     * secondaryHelper consume the press, otherwise arm the window. Example: press at t=0 shows the
     * toast with count 1, and a press at t=1.5s finishes. A press at t=2.5s finds the count reset
     * to 0 and shows the toast again.
     */
    override fun onBackPressed() {
        if (isFinishing) {
            return
        }

        // Second press within the delay exits.
        if (backPressCount > 0) {
            Analytics.event("Main", "Exited")
            finish()
            return
        }

        // secondaryHelper is consulted only when the window is not armed. A press it consumes does
        // not count toward exiting.
        if (secondaryHelper!!.handleBackPress()) {
            return
        }

        backPressCount++
        ToastUtils.showShort(AppContext.get(), "Press once again to exit")
        // Clears the counter 2000 ms after the first press, so the second press must come within
        // two seconds.
        ThreadUtils.postDelayed({ backPressCount = 0 }, 2000)
    }

    /**
     * Order matters. The binding must exist before setupViews, and both helpers are created before
     * setupViews because setupTabs ends in selectEntranceTab, whose jumpToTab reads mainHelper.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        StickerPrefs.toggleFirstIn()

        this.setLoading(false)

        mainHelper = MainHelper(this)
        secondaryHelper = SecondaryHelper(this)

        setupViews()
        subscribeNewSticker()
        mainHelper!!.activate()

        setupOverlays()


        // Runs on the IO dispatcher so reporting installed chat apps and the open event stay off
        // the main thread during startup.
        lifecycleScope.launch(Dispatchers.IO) {
            WaHelper.reportInstalledChatApps()
            Analytics.event("Main", "Open")
        }

        AdCounter.clearCounts()
        // Any Throwable from starting the service is printed and swallowed, so a failure there
        // cannot abort the rest of onCreate.
        try {
            LittleBoyService.start(this)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // Shows the force-update dialog, then starts the immediate-update flow whose result
        // arrives in immediateUpdateLauncher.
        AppUpdateHelper.showForceUpdateDialog(this)
        AppUpdateHelper.startImmediateUpdateCheck(immediateUpdateLauncher)
    }

    /**
     * After this, the helper fields are null, so only the null-checked paths (onPause,
     * releaseFragments) may still run.
     */
    override fun onDestroy() {
        super.onDestroy()
        secondaryHelper = null
        mainHelper = null
    }

    /**
     * Replaces the stored intent so the onResume that follows reads the new intent's deep_link and
     * enable_ad extras instead of the launching intent's.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // Closes the drawer so it is shut when the user returns.
        binding.drawerLayout.closeDrawers()
        if (null != secondaryHelper) {
            secondaryHelper!!.pause()
        }
    }

    /**
     * The deep link is handled before the diversion check, so it still opens its tab while a
     * diversion dialog is up. Badge refresh, float hiding, the enable_ad check and helper attach
     * come only after the dialog check.
     */
    override fun onResume() {
        super.onResume()
        // handle deep link, and a picture shared from another app, also under the diversion dialog
        handleDeepLinkIntent(intent)

        // Read after handleDeepLinkIntent. If that call consumed a deep link through
        // setIntent(null), this value is null, which is why the null check further down exists.
        val intent = intent
        mainHelper!!.handleIntent(intent)
        // While a diversion dialog is shown, the rest of resume handling is skipped, including
        // helper attach.
        if (DiversionHelper.tryShow(this, diversionListener)) {
            return
        }
        notifyNewSticker()
        notifyNewTipState()
        mainHelper!!.initAppState()

        // Only indices 1 to tabIds.size-1 are checked. Index -1 (before any tab was selected) and
        // index 0 are skipped.
        if (currentTabIndex > 0 && currentTabIndex < tabIds.size) {
            when (tabIds[currentTabIndex]) {
                R.id.explore_content,
                R.id.chat_content -> SFloatHelper.hideFloat(this)
            }
        }

        // With enable_ad=false, the extra is flipped back to true and attach is skipped for this
        // resume only. A later resume with the same intent reads true and attaches.
        if (null != intent) {
            val enableAd = intent.getBooleanExtra("enable_ad", true)
            if (!enableAd) {
                intent.putExtra("enable_ad", true)
                return
            }
        }
        // Reached on every resume that passes the checks above, so attach runs once per such
        // resume.
        secondaryHelper!!.attach(binding.pagerView, flexibleUpdateLauncher)
    }

    override fun onStart() {
        super.onStart()
        // Runs inside a lifecycleScope coroutine on each start. The resident notification is shown
        // only when shouldShowResidentNotification returns true.
        lifecycleScope.launch {
            if (shouldShowResidentNotification()) {
                showResidentNoti(this@MainActivity)
            }
        }
    }

    fun onPageSelected(switchNewSticker: Boolean) {
    }

    // 切换 Tab 时更新 AppBar 的滚动行为与可见性
    private fun updateAppBarForTab(tabId: Int) {
        // Clears the hint dot that selectEntranceTab puts on the personal tab on a first launch.
        if (tabId == R.id.personal_content) {
            // 移除 tab 控件的提示效果
            setTabHint(tabId, false)
        }

        // Picks one of three setups. Chat and explore hide the float, use SCROLL_FLAG_SCROLL, keep
        // the app bar visible and offset the pager. Gacha collapses the app bar, leaves flags 0
        // and the pager behavior null, and hides the app bar. Any other tab reveals the float and
        // otherwise matches chat and explore.
        var viewScrollingBehavior: CoordinatorLayout.Behavior<*>? = null
        var scrollFlags = 0
        var tabVisibility = false
        when (tabId) {
            R.id.chat_content,
            R.id.explore_content,
            -> {
                SFloatHelper.hideFloat(this)
                scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                tabVisibility = true
                viewScrollingBehavior = AppBarLayout.ScrollingViewBehavior()
            }
            R.id.gacha_content -> {
                // Collapsed without animation. Because tabVisibility stays false, the app bar is
                // also set to GONE below, and the null behavior keeps the pager from being offset
                // under it.
                binding.appBarLayout.setExpanded(false, false)
            }
            else -> {
                SFloatHelper.revealInternal(this, false, !StickerConfig.defaultType.isHideOnScroll)
                scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                tabVisibility = true
                viewScrollingBehavior = AppBarLayout.ScrollingViewBehavior()
            }
        }

        // The layout params are assigned back to the view so the changed scroll flags and behavior
        // take effect through a new layout request.
        val collapsingParams =
            binding.collapsingToolbarLayout.layoutParams as AppBarLayout.LayoutParams
        collapsingParams.scrollFlags = scrollFlags
        binding.collapsingToolbarLayout.layoutParams = collapsingParams

        val viewPagerParams =
            binding.pagerView.layoutParams as CoordinatorLayout.LayoutParams
        viewPagerParams.behavior = viewScrollingBehavior
        binding.pagerView.layoutParams = viewPagerParams

        binding.appBarLayout.visibility = if (tabVisibility) View.VISIBLE else View.GONE

        // The tag set in setupOverlays records whether the hover card was visible at setup. Only
        // in that case is it hidden for the gacha tab and shown for every other tab. A non-Boolean
        // tag skips this step.
        if (binding.hoverCardContainer.getTag() as? Boolean == true) {
            binding.hoverCardContainer.setVisibility(if (tabId == R.id.gacha_content) View.GONE else View.VISIBLE)
        }
    }

    /**
     * Tabs are built last because setupTabs commits the fragments and selects the entrance tab,
     * which updates the title bar already set up here.
     */
    private fun setupViews() {
        setupTopBar()
        setupMakerButton()
        setupMenuFragment()
        setupTabs()
    }

    /**
     * The pop-banner flag decides the overlays. For example, with pop banner on: the pop container
     * is hidden, the hover container is visible, the bottom bar is hidden, and PopCardFragment is
     * installed. With it off and hover enabled: the pop container and bottom bar are visible, and
     * the hover container is visible too.
     */
    private fun setupOverlays() {
        val remoteConfig = RemoteConfigLoader.getInstance()
        // 弹窗轮播逻辑
        val isPopBanner = remoteConfig.isPopBannerEnabled
        ClickGuard.setVisible(
            binding.stylePopContainer,
            !isPopBanner
        )
        ClickGuard.setVisible(
            binding.hoverCardContainer,
            isPopBanner || StickerConfig.defaultType.isHoverEnabled
        )
        ClickGuard.setVisible(
            binding.bottomBarContainer,
            !isPopBanner && StickerConfig.defaultType.isHoverEnabled
        )
        // Stores the initial visibility as a Boolean tag, which updateAppBarForTab reads before
        // toggling the hover card.
        binding.hoverCardContainer.tag = binding.hoverCardContainer.visibility == View.VISIBLE

        if (isPopBanner) {
            // commitNow attaches the fragment synchronously, before onCreate continues.
            supportFragmentManager.beginTransaction()
                .replace(R.id.pop_card_fragment, PopCardFragment())
                .commitNow()
        } else {
            // Only in hide-on-scroll mode does the hover container get
            // HideBottomViewOnScrollBehavior and a MainHoverFragment. showHoverCard and
            // hideHoverCard act under the same condition.
            if (StickerConfig.defaultType.isHideOnScroll) {
                val layoutParams =
                    binding.hoverCardContainer.layoutParams as CoordinatorLayout.LayoutParams
                layoutParams.behavior = HideBottomViewOnScrollBehavior<FrameLayout>()
                binding.hoverCardContainer.layoutParams = layoutParams
                supportFragmentManager.beginTransaction()
                    .replace(R.id.hover_card_fragment, MainHoverFragment())
                    .commitNow()
            }
        }
    }

    /**
     * The pager stays INVISIBLE until the first jumpToTab with commit=true reveals it. Each id in
     * tabIds adds one indicator entry, except ids that fall to the else branch. Index alignment
     * between the indicator and tabIds, which onIndicatorClick and setTabHint rely on, holds only
     * while every listed id has a case here.
     */
    private fun setupTabs() {

        binding.pagerView.visibility = View.INVISIBLE
        binding.mainPagerIndicator.setIndicatorClickListener(indicatorListener)

        val transaction = supportFragmentManager.beginTransaction()


        for (tabId in tabIds) {
            val tabFragment: BaseFragment? = when (tabId) {
                R.id.pack_list_content -> {
                    binding.mainPagerIndicator.addTab(R.drawable.nav_pack_list_btn, R.string.main_home)
                    PackListFragment().apply {
                        // Opens chat_content. If that id is not in tabIds, jumpToTab falls back to
                        // the last index.
                        setDesignerListener {
                            openTab(R.id.chat_content)
                        }
                        title = this@MainActivity.getString(R.string.main_home)
                    }
                }
                R.id.animate_content -> {
                    binding.mainPagerIndicator.addTab(R.drawable.nav_animate_btn, R.string.main_animate)
                    TenorSearchFragment().apply {
                        title = this@MainActivity.getString(R.string.main_animate)
                    }
                }
                R.id.personal_content -> {
                    binding.mainPagerIndicator.addTab(R.drawable.nav_discover_btn, R.string.main_stickers)
                    StickerMainFragment().apply {
                        title = this@MainActivity.getString(R.string.main_stickers)
                    }
                }
                R.id.maker_content -> {
                    // The maker tab gets an indicator icon but no fragment: its icon opens the kit
                    // center (onIndicatorClick), and the maker buttons act as its entry.
                    binding.mainPagerIndicator.addIconTab(R.drawable.icon_maker, 0, false)
                    binding.makerBtn.visibility = View.VISIBLE
                    binding.makeBtnIndicator.visibility = View.VISIBLE
                    // No fragment for the maker tab, so nothing is added to its container and
                    // jumpToTab skips it.
                    null
                }
                R.id.mine_content -> {
                    binding.mainPagerIndicator.addTab(R.drawable.nav_mine_btn, R.string.main_mine)
                    MineFragment().apply {
                        title = this@MainActivity.getString(R.string.main_mine)
                    }
                }
                R.id.explore_content -> {
                    binding.mainPagerIndicator.addTab(R.drawable.nav_explore_btn, R.string.main_explore)
                    ExploreFragment().apply {
                        title = this@MainActivity.getString(R.string.main_explore)
                    }
                }
                R.id.msg_content -> {
                    binding.mainPagerIndicator.addTab(R.drawable.nav_msg_btn, R.string.main_msg)
                    MsgListFragment().apply {
                        title = this@MainActivity.getString(R.string.main_msg)
                    }
                }
                R.id.gacha_content -> {
                    // `!!` requires the indicator's tab view to contain a new_badge view.
                    val newBadge = binding.mainPagerIndicator
                        .addTab(R.drawable.nav_gacha_btn, R.string.main_gacha)
                        .findViewById<SimpleDraweeView>(R.id.new_badge)!!
                    // Auto-plays the animated badge image from assets. The view is kept in
                    // newBadge so updateTitleBar can hide it once the gacha tab is opened.
                    newBadge.controller = Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setUri("asset:///icon_nav_new.webp")
                        .build()
                    this.newBadge = newBadge
                    newBadge.setVisibility(View.VISIBLE)

                    PackGachaFragment.create().apply {
                        // The gacha fragment's reward callback opens the side drawer, logged as
                        // the same event as the menu button.
                        setRewardCallback {
                            Analytics.event("Main", "Menu", "Drawer", "Click")
                            binding.drawerLayout.openDrawer(GravityCompat.START)
                        }
                        title = this@MainActivity.getString(R.string.main_gacha)
                    }
                }
                else -> null
            }
            // Each fragment goes into the container with its own tab id and is capped at STARTED.
            // None is RESUMED until jumpToTab raises the selected one.
            tabFragment?.let { fragment ->
                tabFragments.add(fragment)
                transaction.replace(tabId, fragment)
                transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED)
            }
        }
        // commitNow must happen before selectEntranceTab, so findFragmentById in jumpToTab can
        // find the fragments.
        transaction.commitNow()
        selectEntranceTab()

    }

    /**
     * Uses an asynchronous commit, unlike the tab and overlay setups. The close listener only
     * shuts the drawer.
     */
    private fun setupMenuFragment() {
        // setup fragment in drawer
        val menuFragment = MenuFragment()
        menuFragment.setOnCloseListener {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.menu_layout, menuFragment)
            .commit()
    }

    private fun setupMakerButton() {
        // ClickUtils.isFastClick drops rapid repeat taps before the event is logged and the pack
        // editor opens.
        binding.makeBtnIndicator.setOnClickListener { v: View ->
            if (ClickUtils.isFastClick(v)) return@setOnClickListener

            Analytics.event("Main", "Maker")
            PackEditPageActivity.launch(this, "Main")

        }
    }

    /**
     * Bus codes handled: 400001 refreshes the maker hint, 400004 reselects the personal tab,
     * 610000 carries a deep-link URI string in the message, and 640000 triggers the search-push
     * check. Other codes are ignored.
     */
    private fun subscribeNewSticker() {
        mixinRxBus { busData ->
            when (busData.code) {
                400001 -> {
                    notifyNewSticker()
                }
                400004 -> {
                    notifyChatAddSticker()
                }
                610000 -> {
                    // A null or blank message is dropped before parsing.
                    if (busData.message.isNullOrBlank()) {
                        return@mixinRxBus
                    }
                    val uri = Uri.parse(busData.message)
                    // Defers the deep link until the activity is RESUMED. If the scope is
                    // cancelled first, the link is never handled.
                    lifecycleScope.launch {
                        // The block runs once, when the activity is next RESUMED.
                        lifecycle.whenResumed {
                            //必须切换去主线程
                            withContext(Dispatchers.Main) {
                                handleDeepLink(uri)
                            }
                        }
                    }
                }
                640000 -> {
                    AppInnerNotifyHelper.checkAndRecordSearchPush(this@MainActivity)
                }
            }
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hint keeps its space in the layout either way.
     */
    private fun notifyNewSticker() = lifecycleScope.launch(Dispatchers.Main) {
        binding.makeHint.visibility =
            if (LocalStickerHelper.hasNewStickers()) View.VISIBLE else View.INVISIBLE
    }

    // 收到添加贴纸的通知时，重新选中个人 tab
    private fun notifyChatAddSticker() {
        // With no personal tab in tabIds, the notification is ignored.
        val personalIndex = indexOfTab(R.id.personal_content)
        if (personalIndex == -1) {
            return
        }
        // Waits for RESUMED. tabIds[personalIndex] is personal_content itself.
        lifecycleScope.launchWhenResumed {
            openTab(tabIds[personalIndex])
        }
    }

    /**
     * Runs as a main-thread coroutine, so it takes effect after the caller returns.
     */
    private fun setTabHint(tabId: Int, hint: Boolean) = lifecycleScope.launch(Dispatchers.Main) {
        // Falls back to the last tab when tabId is not in the list.
        var index = 0
        for (i in tabIds.indices) {
            index = i
            if (tabId == tabIds[i]) {
                break
            }
        }

        // Assumes the indicator's child views follow tabIds order. The hint view inside the tab
        // view is found by id and toggled.
        val indicatorView = binding.mainPagerIndicator.getChildAt(index)
        val hintImageView = indicatorView.findViewById<View>(R.id.hint)
        ClickGuard.setVisible(hintImageView, hint)
    }

    /**
     * Passes 0L when there are new local stickers or the new_pack flag is set, and -1L otherwise.
     * Nothing happens when the mine tab is absent.
     */
    fun notifyNewTipState() = lifecycleScope.launch(Dispatchers.Main) {
        val anyNewStickers = LocalStickerHelper.hasNewStickers()
            || KeyValueStore.getInstance().getBoolean("new_pack")
        val index = indexOfTab(R.id.mine_content)
        if (index == -1) return@launch

        binding.mainPagerIndicator.showBadge(
            index,
            if (anyNewStickers) 0L else -1L
        )
    }

    /**
     * On a first launch the personal tab gets a hint dot. The remote entrance target defaults to
     * "sticker", and jumpToTab is called with commit=true so the pager becomes visible right after
     * the synchronous commit.
     */
    private fun selectEntranceTab() {
        if (StickerPrefs.isFirstIn()) {
            setTabHint(R.id.personal_content, true)
        }
        val tab = RemoteConfigLoader.getInstance().getAppEntranceTarget("main", "sticker")
        val tabId = tabIdForEntrance(tab)
        jumpToTab(tabId, null, true)
    }

    /**
     * Any value other than pack, anim or gacha, including "sticker", maps to personal_content.
     * Example: "anim" gives animate_content, which jumpToTab replaces with the last tab when it is
     * not in tabIds.
     */
    private fun tabIdForEntrance(entrance : String) : Int  {
        var tabId = R.id.personal_content
        when(entrance) {
            "pack" -> tabId = R.id.pack_list_content
            "anim" -> tabId = R.id.animate_content
            "gacha" -> tabId = R.id.gacha_content
        }
        return tabId
    }

    @SuppressLint("SetTextI18n")
    private fun setupTopBar() {
        binding.titleBarTitle.text = getString(R.string.main_home)
        binding.titleBarMenu.setOnClickListener { view ->
            Analytics.event("Main", "Menu", "Drawer", "Click")
            binding.drawerLayout.openDrawer(GravityCompat.START)
        }
        // The promo is shown only when buttonState.first is true, and buttonState.second controls
        // its flag icon. Clicks log the promo's typeLabel as the portal.
        if (topBarPromo.buttonState.first) {
            binding.titleBarAdContainer.visibility = View.VISIBLE
            binding.titleBarAd.setImageResource(topBarPromo.getIconRes())
            val show = (topBarPromo.buttonState.second)
            binding.titleBarAdFlag.visibility = if (show) View.VISIBLE else View.INVISIBLE
            binding.titleBarAd.setOnClickListener {
                Analytics.eventWithParams(
                    "Main",
                    mapOf("portal" to topBarPromo.typeLabel),
                    "Spread",
                    "Click"
                )
                topBarPromo.open(this)
            }
        }
        binding.searchBar.setOnClickListener { openSearch() }
    }

    /**
     * Only BaseFragment tabs update the bar. An empty title falls back to app_name. For the pack
     * list or sticker main fragment with search enabled, the search bar replaces the title and its
     * hint is picked by fragment type.
     */
    private fun updateTitleBar(tabId: Int, fragment: Fragment) {
        if (fragment !is BaseFragment) return
        val title = fragment.title
        binding.titleBarTitle.text =
            if (StringUtils.isEmptyText(title)) getString(R.string.app_name) else title

        val isPackList = fragment is PackListFragment
        val isStickersList = fragment is StickerMainFragment
        val newSearchOpen =
            (isPackList || isStickersList) && RemoteConfigLoader.getInstance().isSearchEnabled
        binding.searchHintText.text = if (isPackList) getString(R.string.search_pack)
        else if (isStickersList) getString(R.string.search_title) else ""
        if (newSearchOpen) {
            binding.titleBarTitle.visibility = View.GONE
            binding.searchBar.visibility = View.VISIBLE
        } else {
            binding.titleBarTitle.visibility = View.VISIBLE
            binding.searchBar.visibility = View.GONE
        }

        // The tenor button stays disabled and is visible on every tab except the animate tab.
        binding.titleBarTenor.isEnabled = false
        ClickGuard.setVisible(binding.titleBarTenor, tabId != R.id.animate_content)

        // Nothing in this class other than setupTabs makes the badge visible, so it stays hidden
        // after the gacha tab is first opened.
        if (tabId == R.id.gacha_content) {
            newBadge?.visibility = View.GONE
        }
    }

    private fun openSearch() {
        Analytics.event("Main", "Menu", "Search", "Clicked")
        startActivity(Intent(this, SearchActivity::class.java))
    }

    /**
     * Public entry for other components. It passes commit=false, so the fragment transaction
     * commits asynchronously.
     */
    fun openTab(@IdRes tabId: Int) {
        openTabWithQuery(tabId, null)
    }

    // 支持给Tab的回调
    fun openTabWithQuery(@IdRes tabId: Int, msg:String?) {
        // msg reaches the target fragment only when that fragment implements StringCallback.
        jumpToTab(tabId, msg, false)
    }

    /**
     * Returns -1 when the id is absent, unlike the fallback loops in setTabHint and jumpToTab,
     * which land on the last tab.
     */
    private fun indexOfTab(@IdRes tabId: Int) : Int {
        for (i in tabIds.indices) {
            if (tabIds[i] == tabId) {
                return i
            }
        }
        return -1
    }

    // 跳转到指定 Tab
    private fun jumpToTab(@IdRes tabId: Int, msg: String?, commit: Boolean)
        = lifecycleScope.launch(Dispatchers.Main) {

            // The whole body runs later on the main thread, so currentTabIndex is not updated when
            // the caller returns. Any Exception inside is logged and the switch stops there.
            try {
                // Falls back to the last tab when tabId is not in the list.
                var index = 0
                for (i in tabIds.indices) {
                    index = i
                    if (tabId == tabIds[i]) {
                        break
                    }
                }

                val transaction = supportFragmentManager.beginTransaction()
                // Reselecting the current tab only forwards msg and posts a refresh TabEvent (300
                // group, 100 pack list, 200 personal). Nothing is committed and the app bar is
                // left as it is.
                if (index == currentTabIndex) {
                    val fragment = supportFragmentManager.findFragmentById(tabId)
                    if (fragment is StringCallback) {
                        fragment.accept(msg)
                    }
                    when (tabId) {
                        R.id.group_content -> {
                            EventBus.getDefault().post(TabEvent(300, "refresh"))
                        }
                        R.id.pack_list_content -> {
                            EventBus.getDefault().post(TabEvent(100, "refresh"))
                        }
                        R.id.personal_content -> {
                            EventBus.getDefault().post(TabEvent(200, "refresh"))
                        }
                    }
                    return@launch
                }
                // 打开tab的时候，Appbar恢复到展开状态
                binding.appBarLayout.setExpanded(true, false)

                // Set before the transaction commits, so a second call in the same frame sees this
                // tab as current.
                currentTabIndex = index

                // tab触点埋点
                val pageName = mainHelper!!.getPageName(tabId)
                Analytics.event("Main", pageName)
                binding.mainPagerIndicator.setCurrentItem(index)

                updateAppBarForTab(tabId)

                // Exactly one fragment container is shown and RESUMED, and the rest are made
                // invisible, hidden and capped at STARTED. The maker container has no fragment and
                // is not touched. Example with gacha enabled: openTab(gacha_content) selects index
                // 3, collapses and hides the app bar, resumes the gacha fragment and hides the
                // badge.
                for (eachTabId in tabIds) {
                    val checked = tabId == eachTabId
                    val tabRoot = findViewById<View>(eachTabId)
                    val fragment = supportFragmentManager.findFragmentById(eachTabId)
                    if (fragment != null) {
                        if (checked) {
                            AnimUtils.fadeIn(tabRoot, null)
                            transaction.show(fragment)
                            updateTitleBar(tabId, fragment)
                            transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED)

                            // Notify child fragment select tab and msg value.
                            if (fragment is StringCallback) {
                                fragment.accept(msg)
                            }
                        } else {
                            tabRoot!!.visibility = View.INVISIBLE
                            transaction.hide(fragment)
                            transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED)
                        }
                    }
                }
                // Only selectEntranceTab passes true. It commits synchronously and then reveals
                // the pager hidden in setupTabs, while other callers commit asynchronously.
                if (commit) {
                    transaction.commitNow()
                    binding.pagerView.visibility = View.VISIBLE
                } else {
                    transaction.commit()
                }
                if (tabId == R.id.pack_list_content) {
                    // Posted so onPageSelected runs after the current message, once the
                    // transaction above has been queued.
                    binding.hoverCardContainer.post {
                        onPageSelected(true)
                    }
                }

            } catch (e: Exception) {
                Logger.e("MainActivity", e)
            }

    }

    /**
     * Requires at least two path segments with the first equal to "m". Example: path /m/pack with
     * query tab=new calls openTabWithQuery(pack_list_content, "new"). An unknown second segment
     * opens nothing, but the intent has already been cleared.
     */
    private fun handleDeepLink(uri: Uri) {
        try {
            if (uri.pathSegments.size < 2 || !StringUtils.textEquals(uri.pathSegments[0], "m")) {
                return;
            }
            // only process once
            setIntent(null)
            val path = uri.pathSegments[1]
            val msg = uri.getQueryParameter("tab")
            when (path) {
                "sticker" -> openTabWithQuery(R.id.personal_content, msg)
                "make" -> openTabWithQuery(R.id.maker_content, msg)
                "mine" -> openTabWithQuery(R.id.mine_content, msg)
                "pack" -> openTabWithQuery(R.id.pack_list_content, msg)
                "gacha" -> openTabWithQuery(R.id.gacha_content, msg)
                "message" -> openTabWithQuery(R.id.msg_content, msg)
            }
        } catch (t: Throwable) {
            // Catches any Throwable, so a malformed URI only produces a log entry.
            Logger.e("MainActivity", t)
        }
    }

    private val indicatorListener: MainPagerIndicator.IndicatorListener =
        object : MainPagerIndicator.IndicatorListener {

            // Presses are ignored, and only clicks switch tabs.
            override fun onIndicatorPress(view: View, tabIndex: Int) {}

            override fun onIndicatorClick(view: View, tabIndex: Int) {
                // tabIndex is used directly as an index into tabIds, which holds only while
                // indicator order matches tabIds. The maker tab has no page: its icon opens the kit center.
                if (tabIds[tabIndex] == R.id.maker_content) return KitCenterActivity.start(this@MainActivity, "Main")
                openTab(tabIds[tabIndex])
            }
        }

    private fun handleDeepLinkIntent(intent: Intent?) {
        try {
            // The type check comes first, so a deep_link extra of another Parcelable type returns
            // before the typed read.
            if (intent?.getParcelableExtra<Parcelable>("deep_link") !is Uri) return
            val uri = intent?.getParcelableExtra<Uri>("deep_link") ?: return
            if (uri.pathSegments.size < 2 || !StringUtils.textEquals(uri.pathSegments[0], "m")) {
                return;
            }
            // only process once
            setIntent(null)
            val path = uri.pathSegments[1]
            val msg = uri.getQueryParameter("tab")
            when (path) {
                "sticker" -> openTabWithQuery(R.id.personal_content, msg)
                "make" -> openTabWithQuery(R.id.maker_content, msg)
                "mine" -> openTabWithQuery(R.id.mine_content, msg)
                "pack" -> openTabWithQuery(R.id.pack_list_content, msg)
                "gacha" -> openTabWithQuery(R.id.gacha_content, msg)
                "message" -> openTabWithQuery(R.id.msg_content, msg)
            }
        } catch (t: Exception) {
            Logger.e("MainActivity", t)
        }
    }

    /**
     * Set only when setupTabs builds the gacha tab, and stays null otherwise.
     */
    private var newBadge: SimpleDraweeView? = null
    /**
     * 0 means not yet measured. It is filled from the hover container's measuredHeight on the
     * first show or hide, and measured again next time if that height was still 0.
     */
    private var hoverCardHeight = 0
    /**
     * The animation currently in flight. The end listener clears it.
     */
    private var slideAnimator: ViewPropertyAnimator? = null
    /**
     * Starts as UNSET (Int.MAX_VALUE), which differs from both slide constants, so the first slide
     * in either direction is never skipped by the guards.
     */
    private var slideState = UNSET
    private val slideUpInterpolator = LinearOutSlowInInterpolator()
    private val slideDownInterpolator = FastOutLinearInInterpolator()

    private fun slideDownHoverCard(hoverCard: View) {
        Logger.d("MainActivity", "slideDown: ${binding.hoverCardContainer.translationY}")
        // Skips only when already sliding down and the card has left translationY 0. Example: with
        // height 200 and translationY at 120 mid-animation, the call returns and the running
        // animation continues.
        if (slideState == SLIDE_DOWN && binding.hoverCardContainer.translationY.toInt() != 0) {
            return
        }
        // The running animation is cancelled before a new one starts, so two animations never
        // drive translationY at once.
        slideAnimator?.run {
            cancel()
            hoverCard.clearAnimation()
        }
        slideState = SLIDE_DOWN
        // Moves the card to translationY = hoverCardHeight over 175 ms.
        animateHoverCard(hoverCard, hoverCardHeight, 175, slideDownInterpolator)
    }

    private fun slideUpHoverCard(hoverCard: View) {
        Logger.d("MainActivity", "slideUp: ${binding.hoverCardContainer.translationY}")
        // Skips when already sliding up and translationY is not hoverCardHeight. Example: after
        // reaching 0, another call returns. At translationY 200 with height 200, the slide up
        // starts again.
        if (slideState == SLIDE_UP && binding.hoverCardContainer.translationY.toInt() != hoverCardHeight) {
            return
        }
        slideAnimator?.run {
            cancel()
            hoverCard.clearAnimation()
        }
        slideState = SLIDE_UP
        // Moves the card back to translationY 0 over 225 ms.
        animateHoverCard(hoverCard, 0, 225, slideUpInterpolator)
    }

    private fun animateHoverCard(hoverCard: View, translationY: Int, millis: Long, interpolator: TimeInterpolator) {
        // hoverCard.animate() returns the view's shared animator, which starts on its own.
        // setListener replaces any earlier listener on it.
        slideAnimator = hoverCard.animate()
            .translationY(translationY.toFloat())
            .setInterpolator(interpolator)
            .setDuration(millis)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    slideAnimator = null
                }
            })
    }

    /**
     * Acts only with pop banner off and hide-on-scroll on, the same condition under which
     * setupOverlays installed MainHoverFragment. It moves the card to its measured height.
     */
    fun showHoverCard() {
        if (!RemoteConfigLoader.getInstance().isPopBannerEnabled && StickerConfig.defaultType.isHideOnScroll) {
            if (hoverCardHeight == 0) {
                hoverCardHeight = binding.hoverCardContainer.measuredHeight
            }
            slideDownHoverCard(binding.hoverCardContainer)
        }
    }

    /**
     * Same condition as showHoverCard, but returns the card to translationY 0.
     */
    fun hideHoverCard() {
        if (!RemoteConfigLoader.getInstance().isPopBannerEnabled && StickerConfig.defaultType.isHideOnScroll) {
            if (hoverCardHeight == 0) {
                hoverCardHeight = binding.hoverCardContainer.measuredHeight
            }
            slideUpHoverCard(binding.hoverCardContainer)
        }
    }

    /**
     * Deactivates the helpers, then removes every tab fragment synchronously and empties the set.
     * tabIds and currentTabIndex are left unchanged.
     */
    override fun releaseFragments() {
        super.releaseFragments()
        mainHelper?.deactivate()
        secondaryHelper?.deactivate()

        val transaction = supportFragmentManager.beginTransaction()
        for (baseFragment in tabFragments) {
            transaction.remove(baseFragment)
        }
        transaction.commitNow()
        tabFragments.clear()
    }

    /**
     * Passed to DiversionHelper.tryShow in onResume.
     */
    private val diversionListener: DiversionCallback = DiversionListener()

    class DiversionListener : DiversionCallback() {
        override fun onShow() {
            Analytics.event("diversion", "dialog", "Show")
        }

        // Logs the click and returns false for every portal.
        override fun onClick(portal: String): Boolean {
            Analytics.event("diversion", "dialog", "Click")
            return false
        }
    }


    // android activity中触发 fragment 的 onActivityResult
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwards the result to every fragment currently in supportFragmentManager, including the
        // drawer menu and overlay fragments, after the base class has handled it.
        super.onActivityResult(requestCode, resultCode, data)
        val fragmentList = supportFragmentManager.fragments
        for(fragment in fragmentList ) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        /**
         * SLIDE_DOWN and SLIDE_UP mark the last requested slide direction, and UNSET is chosen to
         * differ from both.
         */
        private const val SLIDE_DOWN = 0
        private const val SLIDE_UP = 1
        private const val UNSET = Int.MAX_VALUE
    }
}
