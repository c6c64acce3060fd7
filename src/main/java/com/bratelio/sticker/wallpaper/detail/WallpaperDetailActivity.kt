/*
 * Shows a swipeable pager of wallpapers, starting with the entity from the launching intent and
 * followed by related wallpapers fetched in the background, with buttons to preview, download,
 * set, share and report the page on screen. currentPosition is set by the page-change callback and
 * shared by every button: it is the index used to pick the wallpaper from the adapter's list, and
 * it decides which portal analytics report. Ads run alongside. The detail ad's listener is
 * attached and the ad loaded in onResume, then detached and cancelled in onPause. An interstitial
 * appears on each page change after the first, and onDestroy releases ad resources.
 */
package com.bratelio.sticker.wallpaper.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import ads.request.AdInfo
import ads.request.AdType
import ads.request.AdWrapper
import bw.PermissionGate
import bw.PromotionLimiter
import com.style.personal.R
import com.bratelio.sticker.wallpaper.list.entity.WallpaperEntity
import com.bratelio.sticker.wallpaper.preview.WallPaperPreviewActivity
import com.bratelio.sticker.wallpaper.preview.WallpaperFunctionDialogFactory
import dialog.ActivityUtils
import share.ShareLinkUtils
import cy.WallpaperAdapter
import jy.RelatedFilter
import jy.RelatedRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs
import ky.WallpaperDetailViewModel
import zk.WallpaperDetailBinding
import app.navigation.BaseActivity
import gx.UserState
import app.ui.StatusBarUtil
import app.ui.StringUtils
import app.ui.ToastUtils
import analytics.Analytics
import analytics.AnalyticsParams
import log.Logger
import core.AppContext
import app.sticker.superman.RemoteConfigHelper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.ext.dp
import admanager.AdManager
import lm.AdConfig
import androidx.activity.enableEdgeToEdge
import wm.AdDialogs
import aderror.AdError
import adlistener.AdListener
import qn.AdCloseBar
import tracking.WallpaperTracker
import tracking.WallpaperAction
import dy.MoreDialogFragment
import jx.ResultBus
import qx.CacheCleaner
import jo.Preloader

class WallpaperDetailActivity : BaseActivity() {
    companion object {
        /**
         * Builds the launch intent under the same keys that onCreate and enterPortal read back. A
         * context that is not an Activity gets FLAG_ACTIVITY_NEW_TASK, because Android requires a
         * new task to start an activity from outside an activity.
         */
        @JvmStatic
        fun newIntent(context: Context, wallpaperEntity: WallpaperEntity, portal: String): Intent =
            Intent(context, WallpaperDetailActivity::class.java).apply {
                putExtra("wallpaperEntity", wallpaperEntity)
                putExtra("portal", portal)
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
    }

    /**
     * Inflated on first access, which is the setContentView call in onCreate. All views are
     * reached through it after that.
     */
    private val binding by lazy {
        WallpaperDetailBinding.inflate(layoutInflater)
    }
    /**
     * Stays null until the coroutine in loadWallpaper finishes. Readers go through safe calls and
     * getOrNull, so taps before then do nothing.
     */
    private var wallpaperAdapter: WallpaperAdapter? = null

    private val relatedRepository by lazy {
        RelatedRepository()
    }

    /**
     * Counts selections of any page other than 0 and is sent as the count of the slide event.
     */
    private var slideCount = 0
    /**
     * -1 means no page has been selected yet, so the first onPageSelected skips the interstitial.
     * Any value above 0 makes resolvePortal return "Related".
     */
    private var currentPosition = -1

    private val enterPortal by lazy {
        // Falls back to "Unknow" when the launching intent has no portal extra.
        intent?.getStringExtra("portal") ?: "Unknow"
    }

    private val isRelatedEnabled by lazy {
        RemoteConfigHelper.getBoolean(FirebaseRemoteConfig.getInstance(), "related_wallpaper_enabled") != false
    }

    /**
     * Acts on the page currently shown, not on the entity the screen was opened with. Does nothing
     * while the list is unloaded or the index is out of range.
     */
    private val setWallpaperAction: () -> Unit = {
        val wallpaperEntity = wallpaperAdapter?.list?.getOrNull(currentPosition)
        if (wallpaperEntity != null) {
            showPreviewDialog(wallpaperEntity)
        }
    }

    private val viewModel by lazy {
        ViewModelProvider(this).get(WallpaperDetailViewModel::class.java)
    }

    private val detailAdInfo by lazy { AdConfig.get("wpn1") }

    private val sideAdInfo by lazy { AdConfig.get("wsi1") }

    /**
     * A displayed ad is rendered into the banner frame, a failed manual load is retried, and a
     * closed ad releases the detail placement.
     */
    private val adListener = object : AdListener {
        override fun onAdDisplayed(adInfo: AdInfo, adWrapper: AdWrapper, fromCache: Boolean) {
            Logger.d("DisplayPids", "${adWrapper.pid} -> ${adWrapper.adId}")
            loadBannerAd(adWrapper)
        }

        override fun onAdLoadFailed(adInfo: AdInfo, autoLoad: Boolean, error: AdError) {
            // Failures of automatic loads are ignored. Only a non-automatic load triggers the
            // retry after 2000 ms.
            if (autoLoad) {
                return
            }
            Logger.d(TAG, "onAdLoadFailed: ${adInfo.adId}")
            AdManager.get().retry(adInfo, 2000L, AdConfig.placement(adInfo.pid))
        }

        override fun onAdClosed(adWrapper: AdWrapper) {
            releaseAdById()
        }
    }

    private fun bindBillingFlag(wallpaperEntity: WallpaperEntity) {
        // INVISIBLE rather than GONE keeps the flag's space, so the layout does not shift between
        // premium and free wallpapers.
        binding.billingFlagSet.visibility = if (wallpaperEntity.isPremium) View.VISIBLE else View.INVISIBLE
    }

    private fun setupViewPager() {
        binding.viewPager.apply {
            // Keeps two pages attached on each side, so neighbours are already laid out when they
            // peek in at the padded edges.
            offscreenPageLimit = 2

            // The 10 dp side padding, together with disabled clipping, lets adjacent pages draw
            // into the padding.
            setPadding(10f.dp, 0, 10f.dp, 0)
            clipToPadding = false
            clipChildren = false

            // position is the page's offset from centre: 0 for the current page, ±1 for its
            // neighbours. Example: at 1 a page moves 40 dp left, scales to 0.72 height and its
            // progress bar fades to alpha 0. At 0.5 it moves 20 dp, scales to 0.86 and has alpha
            // 0.5.
            setPageTransformer { page, position ->
                page.translationX = -40f.dp * position
                page.scaleY = 1f - abs(position) * 0.28f

                page.findViewById<View>(R.id.progress_bar)?.alpha = 1f - abs(position)
            }
        }
    }

    private val TAG = "WallpaperDetail"

    /**
     * Shows the interstitial inside adFrame with a close bar. While adFrame has children,
     * onBackPressed does nothing, so the close handler is the way out. That handler empties
     * adFrame, leaves fullscreen, hides the action bar and restores the transparent status bar.
     */
    private fun showAd() {
        Logger.d(TAG, "showAd")
        val adContainer = binding.adFrame
        val closeBar = AdCloseBar(this)
        closeBar.setOnAdCloseClick {
            binding.adFrame.removeAllViews()
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            supportActionBar?.hide()
            makeStatusBarTransparent()
        }
        AdDialogs.interstitial.show(this, adContainer, closeBar) {
            Logger.d(TAG, "after show wpi1 ad ")
        }
    }

    /**
     * Records a download event first. The downloader's callback flag then decides whether success
     * or failure is logged.
     */
    private fun downloadWallpaper(wallpaperEntity: WallpaperEntity) {
        WallpaperTracker.track(wallpaperEntity, WallpaperAction.DOWNLOAD)
        WallpaperTracker.download(this, wallpaperEntity) { success ->
            trackDownloadResult(success)
        }
    }

    /**
     * After a successful report, shows a toast, posts the entity on the result bus and closes the
     * screen.
     */
    private fun showMoreDialog(wallpaperEntity: WallpaperEntity) {
        Analytics.logEvent("WallpaperDetail_More_Click")
        val dialog = MoreDialogFragment.newInstance(wallpaperEntity)
        dialog.setOnReported {
            ToastUtils.show(AppContext.get(), "Report success")
            postWallpaperResult(wallpaperEntity)
            finish()
        }
        dialog.show(supportFragmentManager, "WallpaperMoreDialogFragment")
    }

    private fun openPreview(entity: WallpaperEntity) {
        Analytics.logEvent("WallpaperDetail_Preview_Click", AnalyticsParams.ofPortal(resolvePortal()))
        WallPaperPreviewActivity.launch(this, entity, resolvePortal())
        // Zero animations make the switch to the preview instant.
        overridePendingTransition(0, 0)
    }

    private fun showPreviewDialog(wallpaperEntity: WallpaperEntity) {
        val dialog = WallpaperFunctionDialogFactory.create(wallpaperEntity, resolvePortal())
        dialog.show(supportFragmentManager, "WallpaperPreviewFunctionDialogFragment")
    }

    /**
     * FLAG_SECURE blocks screenshots and screen recording. The flag is cleared only when the
     * remote value is exactly true, so a null or false value keeps the window secure.
     */
    private fun setScreenshotFlag() {
        val debugScreenshot = RemoteConfigHelper.getBoolean(FirebaseRemoteConfig.getInstance(), "debug_wallpaper_screenshot")
        if (debugScreenshot == true) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    /**
     * Clears the light-status-bar bit and requests layout under the status bar, so content draws
     * behind a transparent bar. The placeholder sized in onCreate offsets that overlap.
     */
    private fun makeStatusBarTransparent() {
        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            decorView.systemUiVisibility = ((decorView.systemUiVisibility
                    and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv())
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * Page 0 is the entity the caller passed, so it keeps the caller's portal. Every later page
     * came from the related list.
     */
    private fun resolvePortal(): String {
        return if (currentPosition > 0) {
            "Related"
        } else {
            enterPortal
        }
    }

    private fun loadAd() {
        // The listener is attached before loading, so display and failure callbacks for this load
        // reach it.
        AdManager.get().attachListener(detailAdInfo, adListener)
        AdManager.get().load(detailAdInfo, AdConfig.placement(detailAdInfo.pid), AdConfig.placement(detailAdInfo.pid))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()

        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        setScreenshotFlag()

        makeStatusBarTransparent()

        // Hides the ad flag once VIP turns true. Nothing here shows it again if the value later
        // turns false.
        UserState.isVipLive().observe(this) {
            if (it) {
                binding.adFlag.setVisibility(View.GONE)
            }
        }

        // Sets the placeholder's height to the status bar height, so the views below start clear
        // of the transparent status bar.
        binding.placeholder.apply {
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).also {
                it.height = StatusBarUtil.getStatusBarHeight(this@WallpaperDetailActivity)
            }
        }

        Preloader.preload()

        val wallpaperEntity = intent?.getParcelableExtra<WallpaperEntity>("wallpaperEntity")
        // Without an entity, the pager and buttons are never set up. Only the open event and the
        // inset handling still apply.
        if (wallpaperEntity != null) {
            setupViewPager()
            loadWallpaper(wallpaperEntity)
            updateAdFlags(wallpaperEntity)
            bindBillingFlag(wallpaperEntity)
            binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)

                    Logger.d(TAG, "curPosition = $currentPosition position = $position")

                    // Repeated reports of the same position are ignored. Example: opening fires 0
                    // while currentPosition is -1, which tracks a view with no interstitial and no
                    // slide event. Swiping to 1 shows the interstitial and makes slideCount 1.
                    // Swiping back to 0 shows the interstitial again but logs no slide.
                    if (currentPosition != position) {
                        if (currentPosition != -1) {
                            showAd()
                        }
                        currentPosition = position
                        if (currentPosition != -1) {
                            val wallpaper = wallpaperAdapter?.list?.getOrNull(position)
                            if (wallpaper != null) {
                                WallpaperTracker.track(wallpaper, WallpaperAction.VIEW)
                            }
                        }
                        if (position != 0) {
                            slideCount++
                            Analytics.logEvent("WallpaperDetail_Slide", AnalyticsParams.of("count", "$slideCount"))
                        }
                    }
                }
            })

            binding.previewButton.setOnClickListener {
                val data = wallpaperAdapter?.list ?: return@setOnClickListener
                val wallpaperEntity = data.getOrNull(currentPosition) ?: return@setOnClickListener
                openPreview(wallpaperEntity)
            }

            binding.backButton.setOnClickListener {
                finish()
            }

            binding.downloadButton.setOnClickListener {
                Analytics.logEvent("WallpaperDetail_Download_Click", AnalyticsParams.ofPortal(resolvePortal()))
                val wallpaperEntity = wallpaperAdapter?.list?.getOrNull(currentPosition) ?: return@setOnClickListener
                // Premium wallpapers go through the permission path with isVip true. A free
                // wallpaper with a cached ad for the download placement goes through it with
                // false. Otherwise a reward is requested before downloading.
                if (wallpaperEntity.isPremium) {
                    // premium 直接走权限 + 下载
                    downloadWithPermission(true, wallpaperEntity)
                } else {
                    // 判断是否有广告
                    val ad = AdManager.get().getCached(AdConfig.get("wpr1"), false)
                    if (ad != null) {
                        // 有广告 直接走权限 + 下载
                        downloadWithPermission(false, wallpaperEntity)
                    } else {
                        // 没有广告 走激励流程
                        AdDialogs.reward.request(this) {
                            downloadWallpaper(wallpaperEntity)
                        }
                    }
                }
            }

            // The premium check uses the entity from the intent, captured in onCreate, while
            // setWallpaperAction picks the page currently shown.
            binding.setButton.setOnClickListener { view ->
                Analytics.logEvent("WallpaperDetail_Set_Click", AnalyticsParams.ofPortal(resolvePortal()))
                // 判断广告
                if (wallpaperEntity.isPremium) {
                    // premium 直接走权限 + set
                    setWallpaperWithPermission(true, wallpaperEntity)
                } else {
                    // 判断是否有广告
                    val ad = AdManager.get().getCached(AdConfig.get("wpr1"), false)
                    if (ad != null) {
                        // 有广告 直接走权限 + set
                        setWallpaperWithPermission(false, wallpaperEntity)
                    } else {
                        setWallpaperAction()
                    }
                }
            }

            binding.shareButton.setOnClickListener {
                val data = wallpaperAdapter?.list ?: return@setOnClickListener
                val wallpaperEntity = data.getOrNull(currentPosition) ?: return@setOnClickListener
                clickShare(wallpaperEntity)
            }

            binding.moreButton.setOnClickListener { view ->
                val data = wallpaperAdapter?.list ?: return@setOnClickListener
                val wallpaperEntity = data.getOrNull(currentPosition) ?: return@setOnClickListener
                showMoreDialog(wallpaperEntity)
            }
        }

        // onSaveInstanceState writes from_recreate, so the open event is logged only on a fresh
        // start and not after recreation.
        if (savedInstanceState?.getBoolean("from_recreate", false) != true) {
            Analytics.logEvent("WallpaperDetail_Open", AnalyticsParams.ofPortal(enterPortal))
        }

        // 适配底导航栏
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val navBar = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Pads the bottom by the system-bar inset so the buttons sit above the navigation bar.
            // Returning insets unchanged lets child views still receive them.
            v.setPadding(0, 0, 0, navBar.bottom)
            insets
        }
    }

    /**
     * When isGranted returns true, the gate's request flow runs, and its callback requests a
     * reward before opening the set dialog. Otherwise the dialog opens directly.
     */
    private fun setWallpaperWithPermission(isVip: Boolean, wallpaperEntity: WallpaperEntity) {
        if (PermissionGate.isGranted()) {
            PermissionGate.request(supportFragmentManager, isVip, "Detail") {
                AdDialogs.reward.request(this) {
                    setWallpaperAction()
                }
            }
        } else {
            setWallpaperAction()
        }
    }

    /**
     * Both branches end in a reward request before the download. The granted branch first passes
     * through the gate's request flow.
     */
    private fun downloadWithPermission(isVip: Boolean, wallpaperEntity: WallpaperEntity) {
        if (PermissionGate.isGranted()) {
            PermissionGate.request(supportFragmentManager, isVip, "Detail") {
                AdDialogs.reward.request(this) {
                    downloadWallpaper(wallpaperEntity)
                }
            }
        } else {
            AdDialogs.reward.request(this) {
                downloadWallpaper(wallpaperEntity)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AdDialogs.release(AdDialogs.interstitial)
        AdManager.get().removeListener(adListener)
        Logger.d("LimitPromotion", "wd destroy")
        // Only when related wallpapers are enabled are the original paths of every loaded
        // wallpaper handed to the cache cleaner.
        if (isRelatedEnabled) {
            val paths = wallpaperAdapter?.list?.map { it.original }
            if (paths != null) {
                CacheCleaner.delete(paths)
            }
        }
    }

    override fun finish() {
        Logger.d("LimitPromotion", "wd finish")
        // Every close path, including report and back, marks the promotion limiter before the
        // activity finishes.
        PromotionLimiter.mark(true)
        super.finish()
    }

    override fun onPause() {
        super.onPause()
        overridePendingTransition(0, 0)
        // Detaches the listener and cancels the detail ad load while the screen is paused.
        // onResume attaches and loads again.
        unregisterAdListener()
    }

    override fun onResume() {
        super.onResume()
        // VIP users get no ad container at all.
        binding.adContainer.isGone = UserState.isVip()
        loadAd()
        releaseAds()
    }

    override fun onBackPressed() {
        // 当广告一在播放时，只能点击播放控制栏的关闭按钮才能关闭
        if (binding.adFrame.childCount > 0) {
            return
        }
        super.onBackPressed()
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("from_recreate", true)
        // Turns the loading indicator off, so it is not left showing across recreation.
        ActivityUtils.dismissLoading(this)
    }

    private fun clickShare(wallpaperEntity: WallpaperEntity) {
        // Runs on the default dispatcher, with the loading indicator switched on from Main. A
        // stored non-empty shareLink is shared at once. Otherwise a dynamic link is created and
        // shared, and when pair.first is true and the link is non-empty, the link is uploaded and
        // the first result is awaited before the indicator is hidden.
        lifecycleScope.launch(Dispatchers.Default) {
            Analytics.logEvent("WallpaperDetail_Share_Click", AnalyticsParams.ofPortal(resolvePortal()))
            withContext(Dispatchers.Main) {
                ActivityUtils.showLoading(this@WallpaperDetailActivity)
            }
            val shareLink = wallpaperEntity.shareLink
            if (!StringUtils.isEmpty(shareLink)) {
                shareText(shareLink!!)
                ActivityUtils.dismissLoading(this@WallpaperDetailActivity)
                return@launch
            }
            val pair = ShareLinkUtils.buildLink(ShareLinkUtils.ShareType.WALLPAPER, wallpaperEntity.id, wallpaperEntity.shortId)
            val dynamicLink = pair.second
            Logger.d(TAG, "dynamicLink = $dynamicLink")
            shareText(dynamicLink!!)
            if (pair.first && !StringUtils.isEmpty(dynamicLink)) {
                val result = relatedRepository.upload(wallpaperEntity, dynamicLink).first()
                Logger.d(TAG, "upload result = $result")
            }
            ActivityUtils.dismissLoading(this@WallpaperDetailActivity)
        }
    }

    /**
     * Posts the entity for whoever listens on the result bus, then closes this screen.
     */
    private fun postWallpaperResult(wallpaperEntity: WallpaperEntity) {
        ResultBus.get().post(wallpaperEntity)
        finish()
    }

    private fun trackDownloadResult(success: Boolean) {
        if (success) {
            Analytics.logEvent("WallpaperDetail_Download_Success")
        } else {
            Analytics.logEvent("WallpaperDetail_Download_Failed")
        }
    }

    private fun shareText(deepLink: String) {
        // runCatching swallows any exception from startActivity, such as when no app handles
        // ACTION_SEND.
        runCatching {
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                // The share text is the localized prompt, a space, then the link.
                putExtra(Intent.EXTRA_TEXT, getString(R.string.tap_to_get_wallpaper) + " $deepLink")
            }

            startActivity(intent)
        }
    }

    private fun unregisterAdListener() {
        AdManager.get().detachListener(adListener)
        AdManager.get().cancel(AdConfig.get(detailAdInfo.pid))
    }

    private fun loadBannerAd(adWrapper: AdWrapper) {
        // Runs on the main dispatcher, so the view changes happen on the UI thread whichever
        // thread delivered the ad callback.
        lifecycleScope.launch(Dispatchers.Main) {
            // Clears the previous banner first, so repeated displays replace it instead of
            // stacking.
            binding.bannerAdFrame.removeAllViews()
            binding.bannerAdFrame.visibility = View.VISIBLE
            binding.bannerAdPlaceholder.visibility = View.GONE

            AdManager.get().showBanner(binding.bannerAdFrame, adWrapper)
        }
    }

    private fun updateAdFlags(wallpaperEntity: WallpaperEntity) {
        val downloadAdInfo = AdConfig.get("wpr1")
        // The ad flag is hidden unless the download placement is a reward type. Premium wallpapers
        // and VIP users hide it as well. Example: a premium wallpaper for a non-VIP user with a
        // reward placement shows the billing badge with no ad flag.
        binding.adFlag.isInvisible = downloadAdInfo.type != AdType.REWARD
        if (wallpaperEntity.isPremium) {
            binding.billingFlagDownload.isVisible = true
            binding.adFlag.isInvisible = true
        }

        if (UserState.isVip()) {
            binding.adFlag.isInvisible = true
        }
    }

    private fun loadWallpaper(wallpaperEntity: WallpaperEntity) {
        lifecycleScope.launch {
            val data = withContext(Dispatchers.Default) {
                // A true test flag loads test wallpapers. Otherwise premium wallpapers get an
                // empty list, so the pager holds only the launched wallpaper, and free ones fetch
                // related wallpapers by id, or by "" when the id is null.
                val useTestWallpapers = RemoteConfigHelper.getBoolean(FirebaseRemoteConfig.getInstance(), "test_wallpaper_realted") ?: false
                if (useTestWallpapers) {
                    RelatedRepository().getTestWallpapers("").first()
                } else {
                    if (wallpaperEntity.isPremium) {
                        emptyList()
                    } else {
                        val id = wallpaperEntity.id ?: ""
                        RelatedRepository().getRelatedWallpapers(id).first()
                    }
                }
            }
            Logger.d(TAG, "list size = ${data.size}")
            // The launched entity is always first, and copies of its id are dropped from the
            // fetched list. Example: entity A with fetched [B, A, C] gives [A, B, C] before
            // filtering.
            val fullData = listOf(wallpaperEntity) + data.filter { it.id != wallpaperEntity.id }

            val filterData = RelatedFilter.filter(fullData)

            Logger.d(TAG, "after filter report size = ${data.size}")

            // The adapter asks for the portal each time through the provider, so it always sees
            // the current page's value.
            wallpaperAdapter = WallpaperAdapter(filterData, isRelatedEnabled).apply {
                setPortalProvider {
                    resolvePortal()
                }
            }
            binding.viewPager.adapter = wallpaperAdapter
        }
    }

    /**
     * Called from onResume, releases the other placements each time the screen returns.
     */
    private fun releaseAds() {
        AdManager.get().release(sideAdInfo)
        AdManager.get().release(AdConfig.get("wsd1"))
        AdManager.get().release(AdConfig.get("wdb1"))
        AdManager.get().release(AdConfig.get("wpr1"))
    }

    private fun releaseAdById() {
        // Called when an ad closes, releases the detail placement so a fresh one can load.
        AdManager.get().release(AdConfig.get(detailAdInfo.pid))
    }
}
