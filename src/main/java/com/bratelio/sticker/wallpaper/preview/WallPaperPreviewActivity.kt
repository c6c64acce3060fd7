/*
 * Shows one wallpaper full screen from the entity passed in the launch intent, and routes its set
 * and download buttons through ad and reward checks before tracking, asking for storage permission
 * and acting. onCreate reads the parcelable entity, loads the image, sets the premium and ad
 * badges and wires the click handlers; if the entity is missing, only the back button does
 * anything. Set and download make the same choice: premium wallpapers, or free ones with a cached
 * "wpr1" ad, go through the reward gate when it is available, and free ones without a cached ad go
 * straight on. Every analytics event carries the portal string from the intent.
 */
package com.bratelio.sticker.wallpaper.preview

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
import ads.request.AdType
import reward.RewardGate
import com.bumptech.glide.Glide
import com.bratelio.sticker.wallpaper.list.entity.WallpaperEntity
import app.sticker.superman.RemoteConfigHelper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.ui.StatusBarUtil
import tracking.WallpaperAction
import tracking.WallpaperTracker
import appstate.AppState
import admanager.AdManager
import analytics.Analytics
import analytics.AnalyticsParams
import adslots.AdSlots
import app.navigation.BaseActivity
import permission.StoragePermission
import databinding.WallpaperPreviewBinding

class WallPaperPreviewActivity : BaseActivity() {
    private val binding by lazy {
        WallpaperPreviewBinding.inflate(layoutInflater)
    }
    /**
     * Read lazily on first use, and falls back to the literal "Unknow" when the launcher gave no
     * portal extra.
     */
    private val portal by lazy { intent?.getStringExtra("portal") ?: "Unknow" }

    companion object {
        fun launch(context: Context, wallpaperEntity: WallpaperEntity, portal: String) {
            Intent(context, WallPaperPreviewActivity::class.java).let { intent ->
                intent.putExtra("wallpaperEntity", wallpaperEntity)
                intent.putExtra("portal", portal)
                // Starting an activity from a non-Activity context, such as the application
                // context, needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Runs right after setContentView, so the secure flag is set before the window first
        // draws.
        updateSecureFlag()
        // LiveData delivers once the activity is started, which is after updateBillingFlags, so a
        // true status wins over the badge set there; a later false never shows the badge again.
        AppState.statusLiveData().observe(this) {
            if (it) {
                binding.adFlag.visibility = View.GONE
            }
        }
        // 设置透明状态栏
        window.apply {
            // 由窗口绘制系统栏背景
            addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            
            // 设置布局延伸到系统栏后面
            decorView.systemUiVisibility = decorView.systemUiVisibility or 
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            
            // 设置透明状态栏
            statusBarColor = Color.TRANSPARENT
        }

        // Set status bar height for placeholder
        binding.placeholder.apply {
            // The cast needs the placeholder's parent to give MarginLayoutParams. Assigning
            // layoutParams again makes the new height take effect, so content starts below the
            // transparent status bar.
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                height = StatusBarUtil.getStatusBarHeight(this@WallPaperPreviewActivity)
            }
        }

        // Get wallpaper entity from intent
        intent?.getParcelableExtra<WallpaperEntity>("wallpaperEntity")?.let { wallpaper ->
            loadPreviewImage(wallpaper)
            // Badges are set only when an entity is present, so without one they keep their layout
            // defaults.
            updateBillingFlags(wallpaper)
            updateSetFlag(wallpaper)
            binding.setButton.setOnClickListener { onSetClick(wallpaper) }
            binding.downloadButton.setOnClickListener { onDownloadClick(wallpaper) }
        }
        binding.backButton.setOnClickListener { onBackClick() }
        Analytics.logEvent("Wallpaper_Preview_Open", AnalyticsParams.portal(portal))
        
        // 处理系统窗口插入
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Only bottom padding is applied from the insets; the top is already covered by the
            // placeholder, and padding both would leave a double gap.
            view.setPadding(0, 0, 0, insets.bottom)
            windowInsets
        }
    }

    override fun onResume() {
        super.onResume()
        // Uses the same "wpr1" slot that the set and download handlers query for a cached ad.
        AdManager.instance().onResume(AdSlots.get("wpr1"))
    }

    private fun onBackClick() {
        finish()
    }

    private fun onSetClick(wallpaper: WallpaperEntity) {
        Analytics.logEvent("WallpaperPreview_Set_Click", AnalyticsParams.portal(portal))
        if (wallpaper.isPremium) {
            setWallpaper(true, wallpaper)
        } else {
            // Example: a free wallpaper with no cached ad skips the reward gate entirely, tracking
            // SET and opening the function dialog right away.
            val ad = AdManager.instance().getCachedAd(AdSlots.get("wpr1"), false)
            if (ad != null) {
                setWallpaper(false, wallpaper)
            } else {
                WallpaperTracker.track(wallpaper, WallpaperAction.SET)
                WallpaperFunctionDialogFactory.create(wallpaper, portal).apply {
                    show(supportFragmentManager, "WallpaperPreviewFunctionDialogFragment")
                }
            }
        }
    }

    private fun onDownloadClick(wallpaper: WallpaperEntity) {
        Analytics.logEvent("WallpaperPreview_Download_Click", AnalyticsParams.portal(portal))
        if (wallpaper.isPremium) {
            downloadWallpaper(true, wallpaper)
        } else {
            val ad = AdManager.instance().getCachedAd(AdSlots.get("wpr1"), false)
            if (ad != null) {
                downloadWallpaper(false, wallpaper)
            } else {
                WallpaperTracker.track(wallpaper, WallpaperAction.DOWNLOAD)
                // The permission result is passed on to downloadAndNotify, which runs the download
                // when permission is granted and logs the outcome.
                StoragePermission.requestPermission(this) { granted ->
                    downloadAndNotify(granted, wallpaper)
                }
            }
        }
    }

    private fun downloadAndNotify(granted: Boolean, wallpaper: WallpaperEntity) {
        if (!granted) return
        // Maps the download callback to a success or failure event through logDownloadResult.
        WallpaperTracker.download(this, wallpaper) { resultOk ->
            if (resultOk) {
                logDownloadResult(true)
            } else {
                logDownloadResult(false)
            }
        }
    }

    private fun logDownloadResult(ok: Boolean) {
        if (ok) {
            Analytics.logEvent("WallpaperPreview_Download_Success")
        } else {
            Analytics.logEvent("WallpaperPreview_Download_Failed")
        }
    }

    private fun updateBillingFlags(wallpaper: WallpaperEntity) {
        val adType = AdSlots.get("wpr1").type
        // The steps run in order and later ones override earlier ones. Example: a REWARD slot with
        // a free wallpaper in a non-debug build leaves the ad badge VISIBLE; a premium wallpaper
        // or a debug build turns it INVISIBLE.
        binding.adFlag.visibility = if (adType != AdType.REWARD) View.INVISIBLE else View.VISIBLE
        if (wallpaper.isPremium) {
            // billingFlagDownload is only ever made visible here, so for free wallpapers it keeps
            // its layout default.
            binding.billingFlagDownload.visibility = View.VISIBLE
            binding.adFlag.visibility = View.INVISIBLE
        }
        if (AppState.isDebug()) {
            binding.adFlag.visibility = View.INVISIBLE
        }
    }

    private fun updateSetFlag(wallpaper: WallpaperEntity) {
        // Unlike the download badge, the set badge is given a value either way.
        binding.billingFlagSet.visibility = if (wallpaper.isPremium) View.VISIBLE else View.INVISIBLE
    }

    private fun downloadWallpaper(premium: Boolean, wallpaper: WallpaperEntity) {
        // When the gate is available, tracking, permission and download all run inside its
        // callback, so none of them happen unless the gate invokes it; otherwise the same steps
        // run at once.
        if (RewardGate.isAvailable()) {
            RewardGate.show(supportFragmentManager, premium, "Preview") {
                WallpaperTracker.track(wallpaper, WallpaperAction.DOWNLOAD)
                StoragePermission.requestPermission(this) { permissionGranted ->
                    if (!permissionGranted) return@requestPermission
                    WallpaperTracker.download(this, wallpaper) { resultOk ->
                        if (resultOk) {
                            logDownloadResult(true)
                        } else {
                            logDownloadResult(false)
                        }
                    }
                }
            }
        } else {
            WallpaperTracker.track(wallpaper, WallpaperAction.DOWNLOAD)
            StoragePermission.requestPermission(this) { granted ->
                if (!granted) return@requestPermission
                WallpaperTracker.download(this, wallpaper) { resultOk ->
                    if (resultOk) {
                        logDownloadResult(true)
                    } else {
                        logDownloadResult(false)
                    }
                }
            }
        }
    }

    private fun setWallpaper(premium: Boolean, wallpaper: WallpaperEntity) {
        if (RewardGate.isAvailable()) {
            // In the gated path permission is asked first and the dialog opens from its callback,
            // while the ungated path opens the dialog without asking for permission.
            RewardGate.show(supportFragmentManager, premium, "Preview") {
                StoragePermission.requestPermission(this) { grantedPermission ->
                    WallpaperTracker.track(wallpaper, WallpaperAction.SET)
                    WallpaperFunctionDialogFactory.create(wallpaper, portal)
                        .show(supportFragmentManager, "WallpaperPreviewFunctionDialogFragment")
                }
            }
        } else {
            WallpaperTracker.track(wallpaper, WallpaperAction.SET)
            WallpaperFunctionDialogFactory.create(wallpaper, portal)
                .show(supportFragmentManager, "WallpaperPreviewFunctionDialogFragment")
        }
    }

    private fun loadPreviewImage(wallpaper: WallpaperEntity) {
        // The thumbnail request is shown while the full original loads, and is then replaced by
        // it.
        Glide.with(this)
            .load(wallpaper.original)
            .thumbnail(Glide.with(this).load(wallpaper.thumbnail))
            .into(binding.previewImage)
    }

    // Screenshots are blocked unless the remote switch allows them
    private fun updateSecureFlag() {
        // The elvis turns a null remote value into false, so when the key is missing the window
        // stays FLAG_SECURE.
        if (RemoteConfigHelper.getBoolean(FirebaseRemoteConfig.getInstance(), "debug_wallpaper_screenshot") ?: false) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }
}
