/*
 * Runs a sticker pack's detail screen: pack header, a grid of the pack's stickers placed as a
 * header inside a list of related packs, and buttons that download, add, publish or share the
 * pack. PackDetailViewModel holds the pack state. initData subscribes to its flows, and each
 * emission is routed to a handler here (handleActionState, handleUploadState, toggleFlags and
 * others) that updates views and dialogs. Button clicks call back into the view model
 * (startOperation, addPack, uploadPack), so results always return through those flows, not through
 * return values. Reward, banner and page ads are wired through three listener fields. The
 * companion's openTimes counter is shared by every instance and decides whether a close or a back
 * button is shown.
 */
package com.bratelio.sticker.moudle.detail

import sticker.preview.FeatureFlags
import sticker.preview.PackDetailAdapter
import sticker.preview.PackDetailAdapter2
import app.ads.NoopAdListener
import ads.request.AdInfo
import ads.request.AdWrapper
import aderror.AdError
import admanager.AdManager
import adinfo.AdInfoFactory
import adhelper.NativeAdRenderer
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import api.OnlinePackApi
import core.AppContext
import app.collection.CollectionManager
import app.collection.CollectionManager2
import app.collection.StickerItem
import com.calrolin.common.utils.ScreenUtils
import com.calrolin.common.utils.ThreadUtils
import com.calrolin.uc.User
import com.calrolin.uc.UserCenter
import com.calrolin.uikit.widget.SnackBarUtils
import com.style.personal.R
import com.bratelio.sticker.moudle.main.MainActivity
import com.bratelio.sticker.moudle.report.ReportPageActivity
import com.bratelio.sticker.moudle.user.UserDetailActivity
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager
import analytics.Analytics
import app.ext.dp
import app.ext.isFastClick
import app.ext.setGone
import app.config.RemoteConfigLoader
import app.binding.PackDetailViews
import app.binding.PackDetailsBinding
import reward.RewardDialog
import app.blocklist.AdCounter
import app.blocklist.PageChangeAdManager
import app.blocklist.SimulateController
import app.blocklist.TelegramHelper
import app.blocklist.WaHelper
import bus.TabEvent
import bus.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import dialog.ActivityUtils
import logging.Logger2
import menu.StickerMenuDialog
import model.WaPack
import app.navigation.BaseActivity
import app.navigation.ContentOpener
import analytics.AppInnerNotifyHelper
import packext.count
import permission.PermissionRequest
import app.report.ReportDialogFragment
import sticker.select.StickerSelectDialogFragment
import app.sticker.dialog.PackDetailDialog
import storage.KeyValueStore
import app.base.StickerConfig
import app.ui.ClickUtils
import app.ui.ImageLoader
import app.ui.SpaceItemDecoration
import app.ui.ToastUtils
import app.sticker.WaStickerManager
import app.sticker2.StickerHelper
import app.sticker2.StickerPrefs

/**
 * Log tag passed to every Logger2 call in this file.
 */
private const val TAG = "PackDetail2Activity"

/**
 * Each instance starts with binding and headerBinding unset. onCreate must build both, through
 * setupViews, before any flow collector or lifecycle callback reads them.
 */
class PackDetail2Activity : BaseActivity() {
    companion object {
        /**
         * Shared across all instances in the process: onCreate increments it and onDestroy
         * decrements it, so it counts instances created but not yet destroyed. closeEnabled
         * compares it with openTimesLimit. With a limit of 3, the third stacked instance shows the
         * close button instead of back.
         */
        private var openTimes = 0
    }

    /**
     * Assigned in onCreate right after super.onCreate. Every listener and handler below reads it,
     * so none of them may run before that point.
     */
    internal lateinit var binding: PackDetailsBinding
    /**
     * Assigned in setupStickerList, which setupViews calls. toggleFlags and refreshConnectBanner
     * read it without a check, so setupViews has to run before initData's collectors and before
     * onResume.
     */
    private lateinit var headerBinding: PackDetailViews
    /**
     * Non-null only while a SimulateController created by showDownloadDialog is alive. Its
     * toggleCallback clears it on dismiss, and handleActionState START reuses it through reset()
     * instead of creating a second one.
     */
    private var downloadDialog: SimulateController? = null
    /**
     * The adapter for the outer related-packs list. Its header slots hold the spacer view and the
     * inflated PackDetailViews.
     */
    private var relatedAdapter: PackDetailAdapter2? = null
    /**
     * The adapter for the pack's own sticker grid inside the header. Collection changes and expand
     * or collapse go through it.
     */
    private var stickerAdapter: PackDetailAdapter? = null
    /**
     * Only the end of the width animation in animateProgressButton sets this, to true. toggleFlags
     * skips starting the animation once it is true. The collector in initData takes a parameter
     * with the same name, which does not write this field.
     */
    private var rewardReady = false
    /**
     * Holds the running width animator so onDestroy can cancel it. It is cleared when the
     * animation ends.
     */
    private var progressAnimator: Animator? = null
    /**
     * Stays zero until bindClickListeners runs after the first layout post. animateProgressButton
     * does nothing while it is zero.
     */
    private var fullButtonWidth = 0
    /**
     * Set once the user taps see-more. After that, toggleFlags stops forcing the sticker grid back
     * to collapsed.
     */
    private var seeMoreClicked = false
    /**
     * The last loaded reward ad wrapper, stored by rewardAdListener before the ad is shown.
     */
    internal var adWrapper: AdWrapper? = null

    private val viewModel: PackDetailViewModel by viewModels()
    /**
     * Read once when the instance is constructed. A remote config change only affects instances
     * opened later.
     */
    private val openTimesLimit = RemoteConfigLoader.getInstance().pdOpenTimes
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED. Only a result code of 222 from the launched report screen
     * closes this detail screen.
     */
    private val reportLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            run {
                if (result.resultCode == 222) {
                    finish()
                }
            }
        }

    //初始化的时候运行一次
    private val isAnimatedPack: Boolean by lazy(SettingEnabledSupplier)

    /**
     * Handed to viewModel.loadDownloadAd in onCreate. Of all the events this ad reports, only
     * event 9 starts the pack operation.
     */
    private val pageAdListener = object : NoopAdListener() {
        override fun onAdEvent(adWrapper: AdWrapper, event: Int, extras: Map<String, Any>?) {
            if (event == 9) {
                viewModel.startOperation(this@PackDetail2Activity)
            }
        }
    }

    /**
     * Drives the reward flow started from showRewardTipDialog. The download only resumes on event
     * 6 when event 1 arrived during the same showing.
     */
    private val rewardAdListener: NoopAdListener = object : NoopAdListener() {

        // Reset on every onAdShow and set by event 1. This stops a reward earned in an earlier
        // showing from counting for a later close.
        private var rewarded = false

        override fun onAdLoaded(adInfo: AdInfo, adWrapper: AdWrapper, placing: Boolean) {
            // Loads and failures flagged as placing are ignored here. Only other loads dismiss the
            // "Load Reward Video" progress, store the wrapper and show it (rewardLoadedAction).
            if (placing) {
                return
            }
            // Moved to the Main dispatcher so that storing the wrapper and the view work in
            // rewardLoadedAction run on the UI thread, whatever thread delivered the callback.
            lifecycleScope.launch(Dispatchers.Main) {
                this@PackDetail2Activity.adWrapper = adWrapper
                rewardLoadedAction(this@PackDetail2Activity, adWrapper) // dismisses the progress, shows the ad
            }
        }

        override fun onAdShow(adWrapper: AdWrapper) {
            super.onAdShow(adWrapper)
            rewarded = false
        }

        override fun onAdEvent(adWrapper: AdWrapper, event: Int, extras: Map<String, Any>?) {
            when (event) {
                1 -> {
                    ToastUtils.showShortRes(AppContext.get(), R.string.reward_succ)
                    Analytics.logEvent("PackDetail", "Reward", "Succ")
                    KeyValueStore.getInstance().increment("download_count", -1) // gives one download back
                    rewarded = true
                }

                2 -> {
                    ToastUtils.showShortRes(AppContext.get(), R.string.reward_failed)
                    // The failure reason takes the extras' "code" entry, or 0 when extras are null
                    // or have no such key. For example, extras {code=3} log the reason "failed_3".
                    val code = if (extras != null && extras.containsKey("code")) extras["code"] else 0
                    Analytics.logEventWithParams(
                        "PackDetail", mapOf("reason" to "failed_$code"),
                        "Reward", "Failed"
                    )
                }

                // Event 6 continues to the download only after a successful reward. Otherwise the
                // ad closes without starting anything.
                6 -> {
                    if (rewarded) {
                        NativeAdRenderer.render(adWrapper)
                        //reward成功，准备下载
                        viewModel.startOperation(this@PackDetail2Activity)
                    }
                }
            }
        }

        // Placing failures are ignored, just like placing loads in onAdLoaded.
        override fun onAdLoadFailed(adInfo: AdInfo, placing: Boolean, e: AdError) {
            if (placing) {
                return
            }
            lifecycleScope.launch(Dispatchers.Main) {
                rewardLoadFailedAction(this@PackDetail2Activity) // dismisses the progress, asks to try again
            }
        }
    }

    //======Banner Related======
    private val bannerAdListener: NoopAdListener = object : NoopAdListener() {
        // The check protects against a banner load finishing after the screen was destroyed, when
        // binding would refer to dead views.
        override fun onAdLoaded(adInfo: AdInfo, adWrapper: AdWrapper, placing: Boolean) {
            if (ClickUtils.isActivityDestroyed(this@PackDetail2Activity)) {
                return
            }
            // A loaded banner is kept and shown (BannerAdShowCoroutine) only while the download button is enabled.
            if (binding.addButton.isEnabled) {
                // A disabled add button skips this branch entirely, so that banner is neither
                // shown nor kept.
                lifecycleScope.launch(Dispatchers.Main) {
                    BannerAdShowCoroutine(this@PackDetail2Activity, adWrapper).run()
                }
            }
        }

        // Each time a banner is shown, the next "pdb1" banner is preloaded so a later load can be
        // served from cache.
        override fun onAdShow(adWrapper: AdWrapper) {
            AdManager.getInstance().preload(AdInfoFactory.createAdInfo("pdb1"))
        }

        override fun onAdLoadFailed(adInfo: AdInfo, placing: Boolean, e: AdError) {
            if (placing) {
                return
            }
            Logger2.d(TAG, "onAdLoadFailed: " + adInfo.adId)
            // Non-placing failures are retried after 2000 ms using a one-time "pdb1" ad info.
            AdManager.getInstance()
                .retry(adInfo, 2000L, AdInfoFactory.createAdInfoOnce("pdb1"))
        }
    }

    /**
     * Called when the activity is first created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Incremented before setupViews runs. closeEnabled there then already counts this
        // instance.
        openTimes++
        Logger2.d(TAG, "openTimes = $openTimes")
        setSkipLoading(true)
        super.onCreate(savedInstanceState)
        binding = PackDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Restores view model state after the binding is inflated and before setupViews and
        // initData use it.
        viewModel.restoreState(savedInstanceState)

        // The order below matters. setupViews creates adapters and headerBinding, initData then
        // subscribes handlers that use them, and only after that are the page ad listener and
        // collection button bound.
        PageChangeAdManager.preloadPageChangeAd()
        setupViews()
        initData()
        registerPageAdListener()
        bindCollectionButton()
    }

    override fun onDestroy() {
        // Mirrors the increment in onCreate so the shared count falls when this instance goes
        // away.
        openTimes--
        Logger2.d(TAG, "openTimes = $openTimes")
        // Records whether this visit ended with the pack just added, using separate counters for
        // each case.
        if (viewModel.isJustAdded()) {
            AppInnerNotifyHelper.incrementDownloadCount()
        } else {
            AppInnerNotifyHelper.incrementNoDownloadCount()
        }
        EventBus.getInstance().post(TabEvent(640000, ""))
        // Throwables from unregistering listeners or cancelling the animator are swallowed, so the
        // adapter clear and super.onDestroy still run.
        try {
            viewModel.unregisterAdListeners(bannerAdListener, rewardAdListener, pageAdListener)
            progressAnimator?.cancel()
        } catch (e: Throwable) {
        }
        relatedAdapter?.clear()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        relatedAdapter?.onPause()
        // Re-registers the banner listener with the view model on every pause, the same call
        // showDownloadDialog makes.
        viewModel.setBannerAdListener(bannerAdListener)
    }

    override fun onResume() {
        super.onResume()

        // On every resume, the WA app status and the pack are re-checked, and the reward ad and
        // details are prepared again, so changes made in other screens show up.
        viewModel.recheckWAAppStatus()
        viewModel.refreshPack()

        viewModel.preloadRewardAd()
        viewModel.preparePackDetails()
        // No banner is requested while the download dialog is showing. The dialog's toggleCallback
        // loads one after it is dismissed.
        if (downloadDialog?.isShowing() != true) {
            viewModel.loadBannerAd(bannerAdListener)
        }
        refreshConnectBanner()
        // Preloads the "pac1" ad on the IO dispatcher. tryShowAd takes the same ad info when the
        // download button is pressed.
        lifecycleScope.launch(Dispatchers.IO) {
            AdManager.getInstance().preload(AdInfoFactory.createAdInfo("pac1"))
        }
        relatedAdapter?.onResume()
        relatedAdapter?.notifyDataChanged()

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        viewModel.saveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        WaHelper.onActivityResult(this, requestCode, resultCode, data)
    }

    /**
     * System back acts as a click on whichever of close or back is visible. Close opens the main
     * screen, and back finishes this one.
     */
    override fun onBackPressed() {
        (if (closeEnabled()) binding.close else binding.backBtn).performClick()
    }

    // ============================================================
    // View Setup
    // ============================================================

    private fun setupViews() {
        // Both related-pack click kinds log the same analytics event. Online packs open through
        // ContentOpener, and local WaPacks open through openRelatedPack on the IO dispatcher.
        val adapter = PackDetailAdapter2(layoutInflater)
        adapter.setOnlinePackClickListener { pack: OnlineStickerPack ->
            Analytics.logEvent("PackDetail", "Related", "Select")
            ContentOpener.openPackObject(
                this,
                pack,
                "related"
            )
        }
        adapter.setLocalPackClickListener { pack: WaPack ->
            Analytics.logEvent("PackDetail", "Related", "Select")

            openRelatedPack(pack)
        }
        relatedAdapter = adapter

        // The column count comes from remote config. Item spacing from common_3 is added only when
        // the count is exactly 3.
        val columnCount = RemoteConfigLoader.getInstance().pdColumnCount
        binding.stickerList.layoutManager =
            SafeStaggeredGridLayoutManager(columnCount, RecyclerView.VERTICAL)
        if (columnCount == 3) {
            val spacing = binding.stickerList.resources.getDimensionPixelSize(R.dimen.common_3)
            binding.stickerList.addItemDecoration(SpaceItemDecoration(spacing, columnCount))
        }
        binding.stickerList.adapter = relatedAdapter

        // Exactly one of close and back is visible, chosen by closeEnabled at creation time. It is
        // not re-evaluated if openTimes changes later.
        binding.close.visibility = if (!closeEnabled()) View.GONE else View.VISIBLE
        binding.backBtn.visibility = if (!closeEnabled()) View.VISIBLE else View.GONE

        binding.backBtn.setOnClickListener { finish() }
        binding.close.setOnClickListener { onCloseClick(it) }

        setupStickerList()
        binding.backContainer.setOnClickListener { onToolbarBackClick(it) }
        // Posted to the view's message queue, so the add, container and publish listeners,
        // together with fullButtonWidth, are only set after the first layout pass. Taps before
        // then do nothing.
        binding.operationContainer.post { bindClickListeners() }
        binding.shareButton.setOnClickListener { onShareClick(it) }
        binding.menuButton.setOnClickListener { onMoreClick(it) }
        // Sets the initial button labels and icons from WaHelper.isWaEnabled(false). The
        // reward-state collector updates them later.
        updateActionButtons(WaHelper.isWaEnabled(false))

    }

    // ============================================================
    // Data Binding
    // ============================================================

    private fun bindCollectionButton() {
        // The collection button appears only when feature B is on and an online pack exists.
        // Otherwise it is hidden and no listener is set.
        if (FeatureFlags.isFeatureBEnabled && viewModel.getOnlinePack() != null) {
            binding.packCollectionBtn.visibility = View.VISIBLE
            if (CollectionManager.getInstance()
                    .containsClone(viewModel.getOnlinePack()!!.identifier)
            ) {
                binding.packCollectionImage.setImageResource(R.drawable.icon_title_collect_pack)
            } else {
                binding.packCollectionImage.setImageResource(R.drawable.icon_title_collect_pack_no)
            }
            // Membership is read again at click time, not taken from the bind-time check above, so
            // repeated taps alternate correctly.
            binding.packCollectionBtn.setOnClickListener({ v: View? ->
                val isCollect = CollectionManager.getInstance()
                    .containsClone(viewModel.getOnlinePack()!!.identifier)
                if (isCollect) {
                    CollectionManager2
                        .removeCollection(viewModel.getOnlinePack()!!.identifier)
                    // Posted, so the icon swap and grid refresh run after the click handler
                    // returns.
                    binding.packCollectionBtn.post { this.onUncollected() }
                    Analytics.logEvent(this, "PackDetail", "unCollections", "Click")
                } else {
                    // The pack counts as animated only when anim equals 1. Every sticker gets a
                    // StickerItem with the pack's anim value and its size-0 thumbnail.
                    val isAnimSticker = viewModel.getOnlinePack()!!.anim == 1
                    val stickerItems: MutableList<StickerItem> = ArrayList()
                    for (s1 in viewModel.getOnlinePack()!!.stickers) {
                        val stickerItem =
                            StickerItem(
                                s1.id,
                                viewModel.getOnlinePack()!!.anim,
                                s1.getThumbWithSize(0)
                            )
                        stickerItems.add(stickerItem)
                    }
                    CollectionManager.getInstance().createCollection(
                        viewModel.getOnlinePack()!!.identifier,
                        viewModel.getOnlinePack()!!.name, isAnimSticker, stickerItems
                    )
                    Analytics.logEvent(this, "PackDetail", "Collections", "Click")
                    // Posted like onUncollected. The favorites toast is shown from onCollected.
                    binding.packCollectionBtn.post { this.onCollected() }
                }
            })
        } else {
            binding.packCollectionBtn.visibility = View.GONE
        }
    }

    private fun onUncollected() {
        binding.packCollectionImage.setImageResource(R.drawable.icon_title_collect_pack_no)
        stickerAdapter?.notifyDataSetChanged()
    }

    private fun onCollected() {
        binding.packCollectionImage.setImageResource(R.drawable.icon_title_collect_pack)
        stickerAdapter?.notifyDataSetChanged()
        ToastUtils.showShort(this, getString(R.string.added_to_your_favorites))
    }

    /**
     * Maps save-progress events to the download dialog. LIMIT asks for a reward, and START,
     * CONNECT and the success statuses step the dialog along.
     */
    private fun handleActionState(progress: PackEvent.SaveProgress) {
        when (progress.status) {
            PackEvent.SaveStatus.LIMIT -> showRewardTipDialog()

            // Reuses an open dialog through reset(). Only when none exists is a new one created,
            // and that can still leave it null when the dialog switch is off.
            PackEvent.SaveStatus.START -> {
                if (downloadDialog != null) {
                    downloadDialog?.reset()
                } else {
                    showDownloadDialog()
                }
            }

            PackEvent.SaveStatus.CONNECT -> {
                downloadDialog?.connect()
            }

            PackEvent.SaveStatus.SAVE_SUCCESS -> {
                downloadDialog?.hideProgress()
            }

            // Sets the add button to full progress (1000). With the reward state true, the dialog
            // shows success and the pack is refreshed; otherwise the pack is added right away.
            PackEvent.SaveStatus.UI_SUCCESS -> {
                binding.addButton.setProgress(1000)
                if (viewModel.getRewardState().value) {
                    downloadDialog?.showSuccess(true)
                    viewModel.refreshPack()
                } else {
                    downloadDialog?.showSuccess(false)
                    viewModel.addPack(this)
                }
            }

            // Without a dialog, a snackbar offers Retry, which calls startOperation again.
            PackEvent.SaveStatus.FAIL -> {
                binding.addButton.finish()
                if (downloadDialog != null) {
                    downloadDialog?.fail()
                    viewModel.refreshPack()
                } else {
                    SnackBarUtils.alert(this)
                        .withMessage("Download Failed")
                        .withActionMessage("Retry")
                        .withOnClickListener { view: Parcelable? -> viewModel.startOperation(this) }
                        .show()
                }
            }

            else -> {
            }
        }
    }

    /**
     * Only OOPS is handled. A dialog is created first when none exists, and the null-safe call
     * covers the case where showDownloadDialog declined to create one.
     */
    private fun handleDownloadState(
        state: SimulateController.SimulateState
    ) {
        when (state) {
            SimulateController.SimulateState.OOPS -> {
                if (downloadDialog == null) {
                    showDownloadDialog()
                }
                downloadDialog?.showOops()
            }

            else -> {
            }
        }
    }

    /**
     * Maps upload-progress events to the add and publish progress buttons and the share button's
     * enabled state.
     */
    private fun handleUploadState(progress: PackEvent.DownloadProgress) {
        when (progress.status) {
            PackEvent.DownloadStatus.LIMIT -> {
                ToastUtils.showLong(
                    AppContext.get(),
                    "You are blocked upload pack, please contact manager"
                )
            }

            // Animated packs finish the add button, while others set it to full progress. In both
            // cases the share button is re-enabled and the pack refreshed.
            PackEvent.DownloadStatus.SUCCESS -> {
                if (isAnimatedPack) {
                    binding.addButton.finish()
                } else {
                    binding.addButton.setProgress(1000)
                }
                binding.publishButton.setProgress(1000)
                viewModel.refreshPack()
                enableProgressButton()
            }

            PackEvent.DownloadStatus.START -> {
                binding.addButton.start(1000, 950, 3500)
                binding.publishButton.start(1000, 950, 3500)
                disableProgressButton()
            }

            PackEvent.DownloadStatus.PROGRESS -> {
                // Progress is scaled to 0..1000. For example, done 3 of total 12 gives 3/12*1000 =
                // 250.
                binding.addButton.setProgress((progress.done.toFloat() / progress.total * 1000).toInt())
                binding.publishButton.setProgress((progress.done.toFloat() / progress.total * 1000).toInt())
            }

            // On failure the share button is re-enabled, and the snackbar's Retry calls uploadPack
            // again.
            PackEvent.DownloadStatus.FAIL -> {
                enableProgressButton()
                binding.addButton.finish()
                binding.publishButton.finish()
                viewModel.refreshPack()
                SnackBarUtils.alert(this)
                    .withMessage("Upload Failed")
                    .withActionMessage("Retry")
                    .withOnClickListener { view: Parcelable? -> viewModel.uploadPack(this) }
                    .show()
            }

            else -> {
            }
        }
    }

    /**
     * Switches between the operation container and the add/upload container, styles the add
     * button, and sets the sticker grid's see-more state from the flags in data.
     */
    private fun toggleFlags(data: PackEvent.ToggleFlags) {
        Logger2.d(
            TAG,
            "resetOperationButton: " + "downloaded=" + data.canSave + ",added=" + data.canShare + ",online=" + data.premium
        )
        // Neither premium nor canShare: only the add/upload container is shown.
        if (!data.premium && !data.canShare) {
            binding.operationContainer.visibility = View.GONE
            binding.addUploadContainer.visibility = View.VISIBLE
        } else {
            binding.operationContainer.visibility = View.VISIBLE
            binding.addUploadContainer.visibility = View.GONE
            // Premium gets the accent color and the reward-dependent labels. Otherwise the button
            // becomes a publish button with no icon and the blue background.
            if (data.premium) {
                binding.addButton.setCardBackgroundColor(resources.getColor(R.color.colorAccent))
                updateActionButtons(WaHelper.isWaEnabled(false))
            } else {
                binding.addTitle.text = getString(R.string.publish_pack)
                binding.addTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                binding.addButton.setCardBackgroundColor(Color.parseColor("#5DA8FF"))
            }

            // The width animation starts only when premium, canSave and canShare are all true and
            // it has not already completed once.
            if (data.premium && data.canSave && data.canShare && !rewardReady) {
                animateProgressButton()
            }
        }

        headerBinding.let {
            if (data.premium) {
                // See-more is hidden when sharing is off or the pack has fewer than 7 stickers.
                // For example, 10 stickers with canShare give a 24dp bottom margin and a visible
                // button, while 6 stickers give a 0 margin and no button.
                val hideSeeMore = !data.canShare || viewModel.buildSimpleStickers().size < 7
                val stickerScrollParams =
                    it.stickerList.layoutParams as FrameLayout.LayoutParams
                stickerScrollParams.bottomMargin = (if (hideSeeMore) 0f else 24f).dp()
                it.stickerList.layoutParams = stickerScrollParams
                it.seeMoreContainer.setGone(hideSeeMore)
                // Collapsed here only until the user taps see-more, so a later emission does not
                // undo the user's choice.
                if (data.canShare && !seeMoreClicked) {
                    stickerAdapter?.toggleExpanded(false) { expanded: Boolean ->
                        it.seeMoreButton.isSelected = expanded
                    }
                }

            } else {
                val stickerScrollParams =
                    it.stickerList.layoutParams as FrameLayout.LayoutParams
                stickerScrollParams.bottomMargin = 0
                it.stickerList.layoutParams = stickerScrollParams

                it.seeMoreContainer.setGone(true)
                // Non-premium packs always show the full grid with no see-more control.
                stickerAdapter?.toggleExpanded(true) { expanded: Boolean ->
                    it.seeMoreButton.isSelected = expanded
                }
            }
        }
        // Runs last, so the animated-pack green overrides the accent color set above.
        applyButtonColors()
    }

    private fun initData() {
        // launchWhenStarted runs the block only once the activity is STARTED, after
        // viewModel.initData below has already been called. The collectors therefore see whatever
        // the flows hold or replay at that moment. Each flow gets its own child coroutine, so a
        // suspended collector does not block the others.
        lifecycleScope.launchWhenStarted {
            launch { viewModel.getToastEvents().collect { handleActionState(it) } }
            launch { viewModel.getRelatedState().collect { handleListEvent(it) } }
            launch { viewModel.getStickersState().collect { updateStickerList(it.stickers) } }
            launch { viewModel.getUploadEvents().collect { handleUploadState(it) } }
            // A null header state is skipped, so views keep their previous text.
            launch { viewModel.getHeaderState().collect { if (it != null) bindUserInfo(it) } }
            launch { viewModel.getRewardState().collect { rewardReady -> updateActionButtons(rewardReady) } }
            launch { viewModel.getOperationState().collect { toggleFlags(it) } }
            launch { viewModel.getErrorEvents().collect { handleDownloadState(it) } }
        }
        // Passes the intent extras for the portal and the pre-local id. Both may be null when the
        // intent lacks them.
        viewModel.initData(
            this,
            "trans_pack_data",
            intent?.getStringExtra("trans_pack_portal"),
            intent?.getStringExtra("TRANS_OBJ_PRE_LOCAL_ID")
        )
    }

    /**
     * The connect banner is hidden when connect is already enabled, when the WA pack feature is
     * off in remote config, or when fewer than 3 packs exist. For example, a pack count of 2 hides
     * it.
     */
    private fun refreshConnectBanner() {
        val banner = headerBinding.connectBanner
        banner.showScanButton()
        banner.setGone(
            StickerPrefs.isWaConnectEnabled() || !RemoteConfigLoader.getInstance().isWaPackEnabled ||
                    WaStickerManager.getPackCount() < 3L
        )
    }

    private fun setupStickerList() {
        val adapter = PackDetailAdapter(this)
        adapter.setItemClickListener { position: Int -> previewSticker(position) }
        // With collection style 1 from remote config, the tap only opens the collection preview.
        // Otherwise a downloaded sticker is resolved at once and the callback runs immediately. A
        // sticker that is not downloaded opens the collection picker, and the callback runs when
        // it reports back.
        adapter.setCollectClickListener { onlineSticker: OnlineSticker, currentPosition: Int, callback: () -> Unit ->
            if (RemoteConfigLoader.getInstance().pdCollectionStyle == 1L) {
                previewStickerAt(currentPosition)
                return@setCollectClickListener
            }
            if (StickerHelper.isStickerDownloaded(
                    onlineSticker.id
                )
            ) {
                CollectionManager2.resolveCollections(onlineSticker.id, null, Int.MAX_VALUE)
                Analytics.logEvent("PackDetail", "unBookmark", "Click")
                callback()
            } else {
                Analytics.logEvent("PackDetail", "Bookmark", "Click")
                CollectionManager.getInstance().showStickerWithCallback(
                    supportFragmentManager, binding.packDetailFrameLayout, StickerItem(
                        onlineSticker.id, onlineSticker.anim,
                        onlineSticker.thumbnail
                    )
                ) { _, _ -> callback() }
            }
        }
        // Only works when a local pack exists. The pack is refreshed after the select dialog
        // completes.
        adapter.setAddClickListener {
            val starSticker = viewModel.getLocalPack()
            if (starSticker != null) {
                Analytics.logEvent("PackDetail", "AddSticker", "Click")
                StickerSelectDialogFragment.show(
                    starSticker, supportFragmentManager,
                    ""
                ) { viewModel.refreshPack() }
            }
        }
        stickerAdapter = adapter

        // Inflated against the outer list without attaching it, so the list's layout params apply.
        // It is then placed as the second header, below a 45dp empty spacer that serves as the
        // first header.
        val header = PackDetailViews.inflate(layoutInflater, binding.stickerList, false)
        headerBinding = header
        header.stickerList.layoutManager =
            SafeStaggeredGridLayoutManager(3, RecyclerView.VERTICAL)
        header.stickerList.adapter = stickerAdapter
        header.seeMoreButton.setOnClickListener { onSeeMoreButton(header) }
        relatedAdapter?.setSecondHeaderView(header.root)
        val hitView = FrameLayout(this)
        hitView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, 45f.dp()
        )
        relatedAdapter?.setFirstHeaderView(hitView)

        val banner = header.connectBanner
        banner.setGone(
            StickerPrefs.isWaConnectEnabled() || !RemoteConfigLoader.getInstance().isWaPackEnabled ||
                    WaStickerManager.getPackCount() < 3L
        )
        // The connect handler is only installed while connect is still disabled. Once enabled, the
        // banner stays hidden anyway.
        if (!StickerPrefs.isWaConnectEnabled()) {
            banner.onConnect = { onConnectClick() }
        }
    }

    private fun registerPageAdListener() {
        viewModel.loadDownloadAd(pageAdListener)
    }

    /**
     * Each state kind fills its own section of the related adapter. Null preview packs become an
     * empty list.
     */
    private fun handleListEvent(state: PacksState) {
        when (state) {
            is PacksState.OnlinePacksState -> relatedAdapter?.setOnlinePacks(state.packs)
            is PacksState.WaPacksState -> relatedAdapter?.setLocalPacks(state.waPacks)
            is PacksState.LocalPacksState -> relatedAdapter?.setPreviewPacks(state.packs ?: emptyList())
        }
    }

    /**
     * Marks the see-more choice as user-made before toggling, so toggleFlags leaves the grid alone
     * afterwards.
     */
    private fun onSeeMoreButton(nativeBinding: PackDetailViews) {
        seeMoreClicked = true
        stickerAdapter?.toggleExpanded(callback = { expanded: Boolean ->
            nativeBinding.seeMoreButton.isSelected = expanded
        })
    }

    /**
     * The permission result value is not checked; the flow continues whenever WaHelper.isReady()
     * is true. The 800 ms delay keeps the scan progress on screen before the banner hides, connect
     * is enabled and related packs reload. Errors from the request are ignored.
     */
    private fun onConnectClick() {
        PermissionRequest(this).request("android.permission.WRITE_EXTERNAL_STORAGE")
            .subscribe({ granted: Boolean? ->
                if (!WaHelper.isReady()) {
                    return@subscribe
                }
                val header = headerBinding
                header.connectBanner.showScanProgress()
                ThreadUtils.runOnUiThreadDelayed({
                    Analytics.logEvent("PackDetail", "Connect", "Click")
                    header.connectBanner.visibility = View.GONE
                    StickerPrefs.enableWaConnect()
                    viewModel.loadPackRelated()
                }, 800L)
            }, { })
    }

    /**
     * Third-party packs open the share dialog. Every other pack is uploaded as a private pack
     * instead.
     */
    private fun onShareButton() {
        Analytics.logEvent("PackDetail", "Share", "Click")
        if (viewModel.isThirdPartyPack()) {
            showDetailShareDialog()
        } else {
            uploadPrivatePack()
        }
    }

    private fun uploadPrivatePack() {
        lifecycleScope.launch {
            launch {
                viewModel.uploadPack(this@PackDetail2Activity)
            }
        }
    }

    /**
     * Only animated packs change colors, to the 25D366 resource on both add buttons. Other packs
     * keep what toggleFlags set.
     */
    private fun applyButtonColors() {
        if (isAnimatedPack) {
            binding.addButton.setCardBackgroundColor(resources.getColor(R.color.color_25D366))
            binding.addButtonContainer.setCardBackgroundColor(resources.getColor(R.color.color_25D366))
        }
    }

    //===================================
    // 推荐相关
    //===================================
    private fun openRelatedPack(pack: WaPack) {
        lifecycleScope.launch(Dispatchers.IO) {
            openWaPackAction(pack, this@PackDetail2Activity)
        }
    }

    //==============================
    // 报告错误相关
    //==============================
    private fun reportPack() {
        // Does nothing without an online pack. The pack is stored in AppContext under
        // "report_online_pack" for the report screen to read.
        val onlinePack = viewModel.getOnlinePack() ?: return
        Logger2.d(TAG, "reportPack: $onlinePack")
        AppContext.putObject("report_online_pack", onlinePack)
        val state = StickerConfig.configState
        // When the config is neither offline nor unsupported, the report page opens through
        // reportLauncher. Otherwise a dialog reports, and success closes this screen if it is
        // still alive. The click is logged in both cases.
        if (!state.isOffline() && !state.isUnsupported()) {
            val intent = ReportPageActivity.stickerPackIntent(this, onlinePack)
            reportLauncher.launch(intent)
        } else {
            ReportDialogFragment.show(supportFragmentManager) { success: Boolean ->
                if (success) {
                    if (!ClickUtils.isActivityDestroyed(this@PackDetail2Activity)) {
                        finish()
                    }
                }
            }
        }
        Analytics.logEvent("PackDetail", "Report", "Clicked")
    }

    //===================================
    // Button and Banner
    //===================================
    private fun bindClickListeners() {
        // Guards this posted call against running after the activity was destroyed.
        if (ClickUtils.isActivityDestroyed(this)) {
            return
        }
        // Target width for the share button animation: screen width minus 30dp, in pixels.
        fullButtonWidth = ScreenUtils.getScreenWidth(this) - 30f.dp()
        binding.addButton.setOnClickListener { onDownloadClick(it) }
        binding.addButtonContainer.setOnClickListener { onAddToWhatsAppClick(it) }
        binding.publishButton.setOnClickListener { onUnlockClick(it) }
    }

    private fun onAddToWhatsAppClick(view: View) {
        if (view.isFastClick()) return

        val localPack = viewModel.getLocalPack()
        // A missing local pack counts as 4 stickers, so the check passes. A known pack with fewer
        // than 3 stickers is stopped with a toast.
        val packCount = localPack?.count() ?: 4
        if (packCount < 3) {
            ToastUtils.showShort(this@PackDetail2Activity, getString(R.string.min_6_tip))
            return
        }
        viewModel.addPack(this@PackDetail2Activity)
    }

    /** Unlock click — start upload operation */
    private fun onUnlockClick(view: View) {
        // Same sticker-count gate as adding, then the pack is uploaded.
        if (view.isFastClick()) return

        val localPack = viewModel.getLocalPack()
        val packCount = localPack?.count() ?: 4
        if (packCount < 3) {
            ToastUtils.showShort(this@PackDetail2Activity, getString(R.string.min_6_tip))
            return
        }
        viewModel.uploadPack(this@PackDetail2Activity)
    }

    /** Download button click — an interstitial ad may be shown instead */
    private fun onDownloadClick(view: View) {
        if (view.isFastClick()) return
        // If tryShowAd shows the interstitial, the click is used up and the operation does not
        // start.
        if (tryShowAd()) return

        // Logs the portal as Download when the reward is unlocked, and as AddWA otherwise.
        if (viewModel.isRewardUnlocked()) {
            Analytics.logEventWithParams(
                "PackDetail", mapOf("portal" to "Download"),
                "Download", "Click")
        } else {
            Analytics.logEventWithParams(
                "PackDetail", mapOf("portal" to "AddWA"),
                "Download", "Click")
        }

        val localPack = viewModel.getLocalPack()
        val packCount = localPack?.count() ?: 4
        if (packCount < 3) {
            ToastUtils.showShort(this@PackDetail2Activity, getString(R.string.min_6_tip))
            return
        }
        viewModel.startOperation(this@PackDetail2Activity)
    }

    /**
     * Greys out the share button and blocks clicks while an upload is running.
     */
    private fun disableProgressButton() {
        binding.shareButton.apply {
            isClickable = false
            isEnabled = false
            setCardBackgroundColor(ContextCompat.getColor(AppContext.get(), R.color.color_cccccc))
        }
    }

    /**
     * Restores the share button's blue background and clicks.
     */
    private fun enableProgressButton() {
        binding.shareButton.apply {
            isClickable = true
            isEnabled = true
            setCardBackgroundColor(Color.parseColor("#5DA8FF"))
        }
    }

    /**
     * Returns early until bindClickListeners has set fullButtonWidth. A previous animator kept in
     * the add button's tag is cancelled first, so two animations never resize the buttons at once.
     */
    private fun animateProgressButton() {
        if (fullButtonWidth == 0) {
            return
        }
        if (binding.addButton.getTag() is ValueAnimator) {
            try {
                (binding.addButton.getTag() as ValueAnimator).cancel()
            } catch (e: Throwable) {
            }
        }
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        valueAnimator.addUpdateListener { animation: ValueAnimator -> this.updateAnimatedWidth(animation) }
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // The tag lets a later call find and cancel this animator, and progressAnimator
                // lets onDestroy cancel it.
                binding.addButton.tag = animation
                progressAnimator = animation
            }

            // The end state marks the reward as ready and removes the add button's margin and
            // weight. A cancelled run changes neither rewardReady nor the tag.
            override fun onAnimationEnd(animation: Animator) {
                progressAnimator = null
                rewardReady = true
                binding.addButton.tag = null
                (binding.addButton.getLayoutParams() as LinearLayout.LayoutParams).apply {
                    marginEnd = 0
                    weight = 0f
                    binding.addButton.setLayoutParams(this)
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        valueAnimator.start()
    }


    /**
     * The share button width grows from 40dp to fullButtonWidth, and the add button's end margin
     * shrinks from 15dp to 14dp. For example, at density 1 with fullButtonWidth 330 and progress
     * 0.5, the width is 40 + 290*0.5 = 185 px.
     */
    private fun updateAnimatedWidth(it: ValueAnimator) {
        val progress = it.getAnimatedValue() as Float
        val params = binding.shareButton.layoutParams
        params.width =
            (40f.dp() + (fullButtonWidth - 40f.dp()) * progress).toInt()
        binding.shareButton.setLayoutParams(params)
        (binding.addButton.getLayoutParams() as LinearLayout.LayoutParams).apply {
            marginEnd = (15f - progress).dp()
            binding.addButton.setLayoutParams(this)
        }
    }

    // ============================================================
    // Dialog 显示相关
    // ============================================================

    private fun showRewardTipDialog() {
        // The reward button shows a progress dialog and requests the reward ad. rewardAdListener
        // later dismisses that progress on load or failure.
        val dialog = RewardDialog(this)
        dialog.setOnCloseClick({ view: View? ->
            Analytics.logEvent("PackDetail", "RewardDlg", "Close")
            dialog.dismiss()
        })
        dialog.setOnRewardClick({ view: View? ->
            showProgress("Load Reward Video")
            viewModel.loadRewardAd(rewardAdListener)
            dialog.dismiss()
            Analytics.logEvent("PackDetail", "RewardDlg", "Reward")
        })
        dialog.show()
        Analytics.logEvent("PackDetail", "RewardDlg", "Show")
    }

    private fun showDetailShareDialog() {
        lifecycleScope.launch {
            // The stored link is used when present. Otherwise a progress dialog is shown while one
            // is generated.
            var link = viewModel.getShareLink()
            if (link.isNullOrBlank()) {
                showProgress(getString(R.string.making_link))
                link = viewModel.getOrGenerateShareLink()
            }
            val onlinePack = viewModel.getOnlinePack()
            if (onlinePack != null) {
                // The SHARE operation is reported inside runCatching, so a failing request does
                // not stop the dialog.
                runCatching {
                    OnlinePackApi.operatePack(
                        onlinePack.identifier, OnlinePackApi.PackOperation.SHARE
                    )
                }
            }

            ActivityUtils.dismissProgress(this@PackDetail2Activity, 500L)
            // The share dialog opens only when a non-blank link exists after generation.
            if (!link.isNullOrBlank()) {
                val packDetailDialog = PackDetailDialog()
                packDetailDialog.pack = viewModel.getOnlinePack()
                packDetailDialog.setTrayInfo(viewModel.getLocalPack(), viewModel.getTrayUri())
                packDetailDialog.show(supportFragmentManager, "pack_share")
                Analytics.logEvent("PackDetail", "ShareDlg", "Show")
            }
        }
    }

    /**
     * An ad is shown only when the view model allows ads, the download counter allows one, and a
     * cached "pac1" wrapper exists. Only in that case does this return true.
     */
    private fun tryShowAd(): Boolean {
        if (!viewModel.shouldShowAd()) {
            return false
        }
        val adCounter = AdCounter.getPackDownload()
        if (adCounter.shouldShowAd(true)) {
            val adWrapper = AdManager.getInstance().getAdWrapper(
                AdInfoFactory.createAdInfo("pac1"), true
            )
            if (adWrapper != null) {
                NativeAdRenderer.show(this, adWrapper, "pac1")
                // Marked after showing, so the counter can space out later ads.
                AdCounter.getPackDownload().markShowAd()
                return true
            }
        }
        return false
    }

    private fun showDownloadDialog() {
        // When the download dialog switch is off, no dialog is created and downloadDialog stays
        // null. Every caller uses null-safe calls for this reason.
        if (!AdInfoFactory.downloadDialogSwitch().first) {
            return
        }
        viewModel.setBannerAdListener(bannerAdListener)
        val dialog = SimulateController()
        dialog.successCallback = {
            Analytics.logEvent("PackDetail", "Dlg", "Add", "Download")
            viewModel.addPack(this@PackDetail2Activity)
        }
        // Dismissal drops the reference, so the next START builds a fresh dialog, and a banner is
        // requested again.
        dialog.toggleCallback = { b: Boolean ->
            Analytics.logEvent("PackDetail", "Dlg", "Dismiss")
            this.downloadDialog = null
            viewModel.loadBannerAd(bannerAdListener)
        }
        dialog.retryCallback = {
            Analytics.logEvent("PackDetail", "Dlg", "Retry", "Download")
            viewModel.startOperation(this@PackDetail2Activity)
        }
        val onlinePack = viewModel.getOnlinePack()
        // The status text is the online pack's telegramName, or null when there is no online pack.
        dialog.setStatusText(if (onlinePack != null) onlinePack.telegramName else null)
        downloadDialog = dialog
        dialog.start(
            this,
            DownloadDialog.DownloadType.PACK,
            SimulateDownloadDialog.Type.PACK
        )
        downloadDialog?.setHint(viewModel.getPackIdentifier())
        downloadDialog?.setSubtitle(viewModel.getPackShortId())
        downloadDialog?.setTitle(viewModel.resolveShareLink())
        downloadDialog?.show(supportFragmentManager)
        Analytics.logEvent("PackDetail", "Dlg", "Show", "Download")
    }

    /**
     * The progress dialog is launched on Main. Its cancel action logs a share cancel and dismisses
     * the progress, and any exception from that is ignored.
     */
    private fun showProgress(text: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            val activity = this@PackDetail2Activity
            ActivityUtils.showProgress(
                activity, text, false, 5000L
            ) {
                try {
                    Analytics.logEvent("PackDetail", "Share", "Cancel")
                    ActivityUtils.dismissProgress(activity, 500L)
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Fills the title, pack name, author, counts and tray image. Tapping the author opens the
     * profile through onUserClick.
     */
    private fun bindUserInfo(packInfo: PackEvent.PackInfo) {
        binding.author.text = packInfo.author
        binding.author.setOnClickListener { onUserClick(packInfo, it) }
        binding.title.text = packInfo.name
        binding.packName.text = packInfo.name
        binding.downloadCount.text = packInfo.downloads.toString()
        binding.shareCount.text = packInfo.shares.toString()
        ImageLoader.loadUri(binding.trayImage, packInfo.trayUri)
    }

    private fun onUserClick(packInfo: PackEvent.PackInfo, view: View) {
        if (view.isFastClick()) {
            return
        }
        // When the user id is blank, no profile opens.
        val userId = packInfo.userId
        if (userId.isNullOrBlank()) {
            return
        }
        // A User carrying only the id and author name is passed to the profile screen.
        val user = User()
        user.setId(packInfo.userId)
        user.setName(packInfo.author)
        UserDetailActivity.open(this, user, "PackDetail", false)
        Analytics.logEvent("PackDetail", "User", "Click")
    }

    private fun updateStickerList(stickers: List<SimpleSticker>) {
        // When a Telegram link exists and the list is not empty, an extra sticker built from the
        // link URI is appended. The count label still uses the original size. For example, 12
        // stickers plus a link give the adapter 13 items and the label "12 stickers".
        val telegram = TelegramHelper.getTelegramLink(viewModel.getAnyPack())
        var shownStickers: List<SimpleSticker> = stickers
        if (!stickers.isEmpty() && !TextUtils.isEmpty(telegram)) {
            val list = ArrayList<SimpleSticker>()
            list.addAll(stickers)
            try {
                list.add(SimpleSticker(null, Uri.parse(telegram), false))
            } catch (ignore: Exception) {
            }
            shownStickers = list
        }
        stickerAdapter?.setStickers(shownStickers)
        binding.stickerCount.text = stickers.size.toString() + " stickers"
    }

    private fun updateActionButtons(isOperationReady: Boolean) {
        // True selects add_to_download with the download icon, and false selects add_to_whatsapp
        // with the wa icon.
        val buttonText =
            if (isOperationReady) R.string.add_to_download else R.string.add_to_whatsapp
        binding.addTitleAlt.setText(buttonText)
        // addTitle's text is only replaced for premium packs, read from the current operation
        // state value. Non-premium packs keep the publish text set in toggleFlags.
        if (viewModel.getOperationState().value.premium) {
            binding.addTitle.setText(
                if (!isOperationReady) R.string.add_to_whatsapp else R.string.add_to_download
            )
        }
        val drawable = if (isOperationReady) ContextCompat.getDrawable(AppContext.get(), R.drawable.download_start_icon)
        else ContextCompat.getDrawable(AppContext.get(), R.drawable.wa_icon)
        binding.addTitleAlt.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        binding.addTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
    }

    /**
     * Opens the preview at the tapped position. Exceptions are logged instead of crashing the
     * click.
     */
    private fun previewSticker(position: Int) {
        try {
            viewModel.trackPreview()
            Analytics.logEvent("PackDetail", "ImgItem", "Click")
            val simpleStickers = viewModel.buildSimpleStickers(true)
            val pack = viewModel.getLocalPack()
            val animPack = pack?.isAnimatedStickerPack ?: false
            StickerPreviewActivity.start(
                this, position, simpleStickers, "PackDetail",
                animPack
            )
        } catch (e: Throwable) {
            Logger2.e(TAG, e)
        }
    }

    private fun previewStickerAt(position: Int) {
        try {
            viewModel.trackPreview()
            val simpleStickers = viewModel.buildSimpleStickers(true)
            // Out-of-range positions fall back to 0. For example, position 5 with 3 stickers opens
            // at 0.
            val currentPosition =
                if (position < 0 || position >= simpleStickers.size) 0 else position
            val pack = viewModel.getLocalPack()
            val animPack = pack?.isAnimatedStickerPack ?: false

            StickerPreviewActivity.startWithCollection(
                this, currentPosition, simpleStickers,
                "PackDetail", animPack, true
            )
        } catch (e: Throwable) {
            Logger2.e(TAG, e)
        }
    }

    private fun openMainActivity() {
        // With CLEAR_TOP, an existing MainActivity instance in the task comes forward and the
        // activities above it are removed.
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    private fun closeEnabled(): Boolean {
        // True once openTimes reaches openTimesLimit. For example, with a limit of 2, the second
        // stacked instance returns true.
        return openTimes >= openTimesLimit
    }

    /**
     * For an online pack, compares the author id with the signed-in user id. Otherwise compares
     * the local pack's publisher with the current user's name.
     */
    val isOwnPack: Boolean
        get() {
            val pack = viewModel.getOnlinePack()
            return if (pack != null) {
                pack.authorInfo.id == UserCenter.getInstance().userId
            } else {
                viewModel.getLocalPack()?.publisher == UserCenter.getInstance().currentUser.name
            }
        }

    fun isEditable(): Boolean {
        return viewModel.isGenPack()
    }

    private fun onShareClick(v: View) {
        if (v.isFastClick()) {
            return
        }
        onShareButton()
    }

    private fun onMoreClick(v: View) {
        if (v.isFastClick()) {
            return
        }
        Analytics.logEvent("PackDetail", "More", "Click")
        // The menu is built with the local-pack flag. Report dismisses the menu before reporting.
        val dialog: StickerMenuDialog = StickerMenuDialog.newInstance(viewModel.isLocalPack())
        dialog.setOnShareClick { showDetailShareDialog() }
        dialog.setOnReportClick {
            dialog.dismiss()
            reportPack()
        }
        dialog.setOnCloseClick {
            if (!ClickUtils.isActivityDestroyed(this)) {
                dialog.dismiss()
            }
        }
        dialog.show(supportFragmentManager, "sticker_menu")
    }

    private fun onCloseClick(v: View) {
        // Logs the current instance count before opening the main screen.
        Analytics.logEventWithParams("PackDetail", mapOf("open_times" to openTimes.toString()), "Close")
        openMainActivity()
    }

    private fun onToolbarBackClick(v: View) {
        // A fast repeated tap or a destroyed activity makes back do nothing.
        if (!v.isFastClick() && !ClickUtils.isActivityDestroyed(this)) {
            finish()
        }
    }
}
