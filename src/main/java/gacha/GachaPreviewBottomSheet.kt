/*
 * Previews one gacha sticker in a bottom sheet and lets the user unlock it through a reward ad or
 * share it once owned. onCreate reads the sticker from the arguments and takes PackGachaViewModel
 * from the parent fragment. onViewCreated wires the buttons, loads the images and follows the
 * owned-sticker ids, which switch between the get and send containers. While the sheet is started,
 * a native preview ad is loaded and slid in, with the sheet container pushed down and then
 * animated back. The get button collects a callbackFlow around a reward ad, and an earned reward
 * claims the sticker through the view model and plays a Lottie and resize sequence.
 */
package gacha

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.ads.NoopAdListener
import adinfo.AdInfoFactory
import adhelper.NativeAdRenderer
import admanager.AdManager
import aderror.AdError2
import adsession.AdSessionHelper
import app.binding.FragmentGachaPreviewBottomSheetBinding
import app.blocklist.ShareHelper
import core.AppContext
import dialog.ActivityUtils
import analytics.Analytics
import app.util.ClickGuard
import app.ui.FileUtils
import app.ui.ImageLoader
import app.ui.ToastUtils
import app.ui.UuidUtils
import ads.request.AdInfo
import ads.request.AdWrapper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calrolin.common.utils.IoUtils
import com.style.personal.R
import com.bratelio.sticker.moudle.gacha.GachaSticker
import com.bratelio.sticker.utils.extensions.lifeSafeLaunch
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Must be shown as a child of a fragment, because onCreate takes the view model from
 * requireParentFragment(). It must be built through newInstance so that the "data" argument
 * exists.
 */
class GachaPreviewBottomSheet : BottomSheetDialogFragment() {
    private lateinit var packGachaViewModel: PackGachaViewModel
    private lateinit var gachaSticker: GachaSticker
    /**
     * Only assigned in onCreateView. Each use goes through binding?., so work is skipped whenever
     * the binding is null.
     */
    private var binding: FragmentGachaPreviewBottomSheetBinding? = null
    /**
     * Placement keys passed to AdInfoFactory.create. The preview one is for the native ad shown in
     * adRoot, and the reward one is for the video started by the get button.
     */
    private var previewPlacement: String = "gcspd1"
    private var rewardPlacement: String = "gcspr1"

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set in onStop on API 28 and later, when window animations are turned off. It is cleared by
     * restoreWindowAnimations once the style is put back.
     */
    private var windowAnimationPending = false

    /**
     * Listener for the preview placement, registered in onStart and removed in onStop. Each ad it
     * receives as loaded is passed to showAd.
     */
    private val adListener = object : NoopAdListener() {
        override fun onAdLoaded(adInfo: AdInfo, adWrapper: AdWrapper, fromCache: Boolean) {
            showAd(adWrapper)
        }

        override fun onAdShown(adWrapper: AdWrapper) {
            // Once an ad is shown, the next preview ad is preloaded for a later load.
            AdManager.getInstance().preloadAd(AdInfoFactory.create(previewPlacement))
        }
    }

    /**
     * True between onResume and onStop. restoreWindowAnimations checks it, so a delayed restore
     * does nothing if the sheet has stopped since.
     */
    private var resumed = false

    override fun getTheme(): Int = R.style.AppBottomSheetDialogTheme
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the fragment was created without the "data" argument that newInstance
        // puts in.
        gachaSticker = arguments?.getParcelable("data")!!

        // Scoped to the parent fragment, so this sheet and the parent share one instance and its
        // owned-sticker ids.
        packGachaViewModel = ViewModelProvider(requireParentFragment())[PackGachaViewModel::class.java]

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentGachaPreviewBottomSheetBinding.inflate(inflater, container, false)
        return binding?.root
    }

    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    /**
     * Whenever the sheet settles in the collapsed state, it is pushed back to expanded, so a drag
     * that ends collapsed is undone.
     */
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // The restore waits 500 ms after resume. It only acts if onStop turned animations off and
        // the sheet is still resumed at that point.
        handler.postDelayed({
            restoreWindowAnimations()
        }, 500)
        // bottomSheetBehavior stays null until setupViews finds the sheet's FrameLayout. After
        // that, each resume re-expands the sheet.
        bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    override fun onStart() {
        super.onStart()
        val adInfo = AdInfoFactory.create(previewPlacement)
        // Loading starts each time the sheet is started, and a loaded ad reaches adListener and
        // then showAd.
        AdManager.getInstance().loadAd(adInfo, adListener)
    }

    override fun onStop() {
        super.onStop()
        AdManager.getInstance().removeListener(adListener)
        resumed = false
        // Only on API 28 and later are animations turned off and the restore marked pending. On
        // older versions the window keeps its animation style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            windowAnimationPending = true

            // 设置无动画
            dialog?.window?.setWindowAnimations(-1)
        }

    }

    /**
     * An owned sticker shows the send container and hides the get container, and an unowned one
     * does the reverse. Example: ids [a, b] with gachaSticker.id equal to b show the send
     * container.
     */
    private fun onPackChanged(stickerIds: List<String>) {
        val hasGot = stickerIds.contains(gachaSticker.id)

        binding?.let {
            it.getContainer.isVisible = !hasGot
            it.sendContainer.isVisible = hasGot
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
        // initData runs after setupViews, so the buttons and images are set before the first
        // onPackChanged.
        initData()
        // The reward ad is preloaded as soon as the view exists, ahead of any tap on the get
        // button.
        AdManager.getInstance().preloadAd(AdInfoFactory.create(rewardPlacement))

        Analytics.logEvent(
            "Gacha",
            "Preview",
            "Show"
        )
    }

    private fun initData() {
        // The current value is applied at once. Later values are then collected on the view's
        // lifecycle scope, so collection stops when the view is destroyed.
        onPackChanged(packGachaViewModel.gotStickerIds.value)
        viewLifecycleOwner.lifecycleScope.launch {
            packGachaViewModel.gotStickerIds.collect { onPackChanged(it) }
        }
    }

    private fun setupViews() {
        // 获取 BottomSheet 的根视图
        val bottomSheet =
            dialog?.window?.decorView?.findViewById<View>(R.id.design_bottom_sheet)
        // If the sheet container is missing or is not a FrameLayout, bottomSheetBehavior stays
        // null and the re-expand callback is not added.
        if (bottomSheet is FrameLayout) {
            bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet).apply {
                addBottomSheetCallback(bottomSheetCallback)
            }
        }

        binding?.let { binding ->
            binding.getButton.setOnClickListener { onGetClick(it) }
            binding.sendButton.setOnClickListener { onSendClick(it) }
            binding.successSendButton.setOnClickListener { onSuccessSendClick(it) }
            binding.closeButton.setOnClickListener { onCloseClick(it) }

            // Both image views show the thumbnail when it is non-null and the original otherwise.
            ImageLoader.loadUrl(
                binding.preview,
                gachaSticker.thumb ?: gachaSticker.original
            )
            ImageLoader.loadUrl(
                binding.randomStickerIv,
                gachaSticker.thumb ?: gachaSticker.original
            )
        }
    }

    private fun onGetClick(view: View) {
        tryGetGacha()
    }

    private fun onSendClick(view: View) {
        send()
    }

    /**
     * The send button in the success area takes the same path as the normal send button.
     */
    private fun onSuccessSendClick(view: View) {
        send()
    }

    private fun onCloseClick(view: View) {
        // dismissAllowingStateLoss lets the close work even after the fragment's state has been
        // saved.
        dismissAllowingStateLoss()
    }

    /**
     * Puts back the animation style that onStop cleared. Clearing the pending flag makes repeated
     * calls do nothing until the next stop.
     */
    private fun restoreWindowAnimations() {
        if (windowAnimationPending && resumed) {
            dialog?.window?.setWindowAnimations(R.style.BottomSheetSelfStyle)
            windowAnimationPending = false
        }
    }

    /**
     * Shares the full original image, not the thumbnail. The image is copied or downloaded to a
     * cache file, exposed through the app's FileProvider authority and handed to ShareHelper.
     */
    private fun send() {
        Analytics.logEventWithParams(
            "Gacha",
            mapOf(
                "portal" to "Preview",
            ),
            "Send",
            "Click"
        )
        viewLifecycleOwner.lifecycleScope.launch {
            // A non-cancelable preparing message is shown before the IO work starts.
            ActivityUtils.builder(activity).setCancelable(false)
                .setMessage(AppContext.getContext().getString(R.string.preparing_sticker) + "...")
                .show()
            val imgUrl = gachaSticker.original

            val uri = withContext(Dispatchers.IO) {
                // Any exception in the download or the file write, including an error status or a
                // null body, gives a null uri, and nothing is shared.
                runCatching {
                    // The file gets a random name in the app's cache directory. The ".webp"
                    // suffix is fixed, whatever format the server returns.
                    val tempFile = File.createTempFile(UuidUtils.randomUuidNoDash(), ".webp", AppContext.getContext().cacheDir)
                    // A bundled pack's sticker is one of the app's assets.
                    if (imgUrl.startsWith("asset:///")) {
                        check(FileUtils.copyAsset(imgUrl.removePrefix("asset:///"), tempFile.path))
                    } else {
                        val response =
                            OkHttpClient.Builder().build()
                                .newCall(Request.Builder().url(imgUrl).build())
                                .execute()
                        check(response.isSuccessful)
                        val bytes = response.body!!.bytes()
                        tempFile.writeBytes(bytes)
                    }
                    FileProvider.getUriForFile(
                        AppContext.getContext(),
                        "${AppContext.getContext().packageName}.fileProvider",
                        tempFile
                    )
                }.getOrNull()
            }
            // The message is dismissed on the main thread after both success and failure, and only
            // a non-null uri is shared.
            ActivityUtils.dismiss(activity)
            uri?.let {
                ShareHelper.sendImgOther(activity, it)
            }
        }

    }

    /**
     * Runs on Main through lifeSafeLaunch. It inflates a fresh native layout, cancels any reveal
     * still running, renders the ad into adRoot and pushes the sheet container down before the
     * reveal starts.
     */
    private fun showAd(adWrapper: AdWrapper) {
        lifeSafeLaunch(Dispatchers.Main) {
            binding?.let { binding ->

                val nativeAdView =
                    LayoutInflater.from(context).inflate(R.layout.ads_popup_native_view1, null)
                // The tag holds the running reveal animator, which is set in onAnimationStart.
                // Cancelling it keeps two animators from driving the same translation.
                val existingAnimator = binding.adRoot.tag as? Animator
                if (existingAnimator != null) {
                    existingAnimator.cancel()
                }

                binding.adRoot.removeAllViews()
                NativeAdRenderer.renderNativeAd(
                    context,
                    binding.adRoot,
                    nativeAdView,
                    adWrapper,
                    previewPlacement
                )
                // The starting offset is half the screen height plus 130 dp. Example: a 2000 px
                // screen with dp2px(130F) returning 390 gives 1000 + 390 = 1390 px.
                val targetPadding = IoUtils.getScreenHeight(AppContext.getContext()) / 2F +
                    ClickGuard.dp2px(130F)
                val bottomBar = dialog?.window?.findViewById<View>(R.id.design_bottom_sheet)
                bottomBar?.translationY = targetPadding
                // The reveal is posted so it runs after this block, once adRoot has had a chance
                // to lay out the rendered ad, because it reads adRoot.height.
                binding.adRoot.post {
                    startRevealAnimation(adWrapper)
                }
                binding.adLayout.isVisible = true
            }
        }
    }

    /**
     * Animates the sheet container's translationY from adRoot's height down to 0 over 600 ms. At
     * the end the offset is forced to 0 and the ad is marked shown through AdSessionHelper.
     */
    private fun startRevealAnimation(adWrapper: AdWrapper) {
        binding?.let { binding ->
            val revealAnimator = ValueAnimator.ofFloat(0f, 1f)
            revealAnimator.duration = 600L
            // Read once when the animator is built, so later size changes of adRoot do not affect
            // this animation.
            val initialHeight = binding.adRoot.height
            val bottomBar = dialog?.window?.findViewById<View>(R.id.design_bottom_sheet)
            val updateListener = ValueAnimator.AnimatorUpdateListener { animator ->
                updateTranslation(bottomBar, initialHeight, animator)

            }
            revealAnimator.addUpdateListener(updateListener)
            revealAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    binding.adRoot.tag = animation
                }

                override fun onAnimationEnd(animation: Animator) {
                    binding.adRoot.tag = null
                    bottomBar?.translationY = 0f
                    AdSessionHelper.markShown(adWrapper)
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })
            revealAnimator.start()
        }
    }

    /**
     * Maps progress from 0 to 1 onto an offset that shrinks linearly. Example: initialHeight 600
     * and value 0.25 give 600 × 0.75 = 450 px.
     */
    private fun updateTranslation(
        bottomBar: View?,
        initialHeight: Int,
        animator: ValueAnimator
    ) {
        val value = animator.animatedValue as Float
        bottomBar?.translationY = initialHeight * (1F - value)

    }

    /**
     * Wraps one reward ad load and show as a cold flow. Each collection registers a new listener,
     * can emit Loaded, and ends after Failed, Dismissed or Earned when the channel is closed.
     * awaitClose removes the listener once the flow ends or its collector is cancelled.
     */
    private fun startLoadRewardAd(): Flow<RewardResult> = callbackFlow {
        val rewardAdListener = object : NoopAdListener() {

            // Reset on every show, so an earned state left from an earlier show cannot make flag 6
            // count.
            private var rewardEarned = false

            override fun onAdLoaded(adInfo: AdInfo?, adWrapper: AdWrapper?, fromCache: Boolean) {
                // A null wrapper counts as a failure and ends the flow. A non-null one is emitted,
                // and the flow stays open for the show events.
                if (adWrapper == null) {
                    trySend(RewardResult.Failed)
                    channel.close()
                } else {
                    trySend(RewardResult.Loaded(adWrapper))
                }
            }

            override fun onAdShown(adWrapper: AdWrapper?) {
                super.onAdShown(adWrapper)
                rewardEarned = false
            }

            // Flag 2 emits Dismissed and closes the channel at once, so a flag 6 arriving
            // afterward is not delivered. Any other flag is ignored.
            override fun onAdEvent(adWrapper: AdWrapper?, flag: Int, extra: Map<String, Any>?) {
                super.onAdEvent(adWrapper, flag, extra)
                // flag 6 only counts as earned after flag 1 has been seen
                when (flag) {
                    1 -> {
                        rewardEarned = true
                    }

                    2 -> {
                        trySend(RewardResult.Dismissed)
                        channel.close()
                    }
                    6 -> {
                        if (rewardEarned) {
                            // NativeAdRenderer is told about the reward before Earned is emitted.
                            NativeAdRenderer.onRewardEarned(adWrapper)
                            trySend(RewardResult.Earned)
                            channel.close()
                        }
                    }
                }

            }

            // Any load failure emits Failed and ends the flow.
            override fun onAdFailed(adInfo: AdInfo?, fromCache: Boolean, error: aderror.AdError?) {
                trySend(RewardResult.Failed)
                channel.close()
            }
        }

        val adInfo = AdInfoFactory.create(rewardPlacement)
        AdManager.getInstance().loadAd(adInfo, rewardAdListener)
        // Keeps the flow open until one of the closes above runs or the collector is cancelled.
        awaitClose {
            AdManager.getInstance().removeListener(rewardAdListener)
        }
    }
    /**
     * Shows a loading message with a 5000 ms timeout, then collects startLoadRewardAd on the
     * view's lifecycle scope. Leaving the view therefore cancels collection and removes the reward
     * listener.
     */
    private fun tryGetGacha() {
        Analytics.logEvent(
            "Gacha",
            "Preview",
            "Get",
            "Click"
        )
        viewLifecycleOwner.lifecycleScope.launch {

            ActivityUtils.builder(activity)
                .setMessage("Load Reward Video")
                .setCancelable(false)
                .setTimeout(5000)
                .setOnTimeoutListener {
                    // runCatching keeps any exception thrown while dismissing on timeout from
                    // escaping the listener.
                    runCatching {
                        ActivityUtils.dismissDelayed(activity, 500)
                    }
                }
                .show()

            // The empty catch swallows upstream exceptions, so such a failure ends collection with
            // no toast.
            startLoadRewardAd().catch {
            }.collect {
                if (it is RewardResult.Loaded) {
                    // The message is dismissed after 500 ms and the reward video is shown. Later
                    // events arrive through the same listener.
                    ActivityUtils.dismissDelayed(activity, 500L)
                    NativeAdRenderer.showRewardAd(activity, it.adWrapper, rewardPlacement)
                } else if (it is RewardResult.Earned) {
                    val newGacha =
                        packGachaViewModel.getGacha(gachaSticker)
                    // The claim flow is collected to completion before any UI changes, so the
                    // success area appears only after it finishes.
                    newGacha.collect()

                    // Swaps the normal area for the success area, with the sticker and send button
                    // hidden. It then hooks the Lottie's frame updates to startSuccessAnimation,
                    // and old update listeners are removed first so a second success does not add
                    // a duplicate trigger.
                    binding?.let { binding ->
                            binding.successSendButton.isVisible = false
                            binding.gachaNormalArea.isVisible = false
                            binding.gachaSuccessArea.isVisible = true
                            binding.gachaLottie.removeAllUpdateListeners()
                            binding.randomStickerIv.isVisible = false
                            binding.gachaSuccessTitleSubtitle.isVisible = true
                            binding.gachaSuccessTitleSubtitle.isVisible = true
                            binding.successSendButton.isVisible = false
                            binding.gachaLottie.addAnimatorUpdateListener { value ->
                                startSuccessAnimation(value)

                            }
                        binding.gachaLottie.playAnimation()
                    }
                } else if (it is RewardResult.Failed) {
                    ActivityUtils.dismissDelayed(activity, 500L)
                    ToastUtils.show(
                        AppContext.getContext(),
                        "Load Reward Video failed, Please try again!"
                    )
                } else if (it is RewardResult.Dismissed) {
                    // Reaching Dismissed means flag 2 came before an earned flag 6, so the user
                    // only gets the reward_failed toast.
                    ToastUtils.showRes(AppContext.getContext(), R.string.reward_failed)
                }
            }
        }
    }

    /**
     * Called on every Lottie frame update, but acts only when the frame is 48. It grows the
     * sticker from 58 dp to 90 dp while the celebrate animation plays. At the end it hides the
     * Lottie and the title, shows the send button and grows the sticker again from 90 dp to 140
     * dp.
     */
    private fun startSuccessAnimation(lottieAnimator: ValueAnimator) {
        binding?.let { startBinding ->
            if (startBinding.gachaLottie.frame != 48) {
                return
            }
            startBinding.randomStickerIv.isVisible = true
            val animator =
                ValueAnimator.ofInt(ClickGuard.dp2px(58F), ClickGuard.dp2px(90F))
            val updateListener =
                ValueAnimator.AnimatorUpdateListener {
                    updateStickerSize(it)
                }
            animator.addUpdateListener(updateListener)
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    startBinding.celebrateAnimation.playAnimation()
                }

                override fun onAnimationEnd(animation: Animator) {
                    binding?.let { endBinding ->
                        endBinding.gachaLottie.isVisible = false
                        endBinding.gachaSuccessTitleSubtitle.isVisible = false
                        endBinding.successSendButton.isVisible = true
                        val animator =
                            ValueAnimator.ofInt(ClickGuard.dp2px(90F), ClickGuard.dp2px(140F))
                        val updateListener =
                            object : ValueAnimator.AnimatorUpdateListener {
                                override fun onAnimationUpdate(animation: ValueAnimator) {
                                    // This is the same square resize as updateStickerSize, applied
                                    // to the second range.
                                    val value = animation.animatedValue as Int
                                    binding?.let { binding ->
                                        val layoutParams =
                                            binding.randomStickerIv.layoutParams as FrameLayout.LayoutParams
                                        layoutParams.width = value
                                        layoutParams.height = value
                                        binding.randomStickerIv.layoutParams = layoutParams
                                    }
                                }
                            }

                        animator.addUpdateListener(updateListener)
                        animator.start()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {
                }


            })
            animator.start()
        }
    }

    /**
     * Writes the animator's current int value as both width and height, so the sticker stays
     * square. The cast throws unless randomStickerIv's layout params are FrameLayout.LayoutParams.
     */
    private fun updateStickerSize(valueAnimator: ValueAnimator) {
        val value = valueAnimator.animatedValue as Int
        binding?.let { binding ->
            val layoutParams =
                binding.randomStickerIv.layoutParams as FrameLayout.LayoutParams
            layoutParams.width = value
            layoutParams.height = value
            binding.randomStickerIv.layoutParams = layoutParams
        }
    }


    companion object {
        /**
         * The sticker travels as the "data" parcelable argument, which onCreate reads back.
         * Because fragment arguments are kept across re-creation, the sticker survives it.
         */
        fun newInstance(gachaSticker: GachaSticker): GachaPreviewBottomSheet {
            val sheet = GachaPreviewBottomSheet()
            val args = Bundle()
            args.putParcelable("data", gachaSticker)
            sheet.arguments = args
            return sheet
        }
    }
}
