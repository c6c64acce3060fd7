/*
 * Shows the result of a random sticker draw in a bottom sheet, lets the user share that sticker,
 * and shows a native ad that slides the sheet up into place. Results come from the parent
 * fragment: onViewCreated collects its flow and sends each result to showSuccess or showFailState.
 * onStart asks AdManager for an ad, and a loaded ad goes through showAd and then
 * playRevealAnimation. onStop drops the ad listener and, on Android P and newer, turns off window
 * animations, which onResume brings back after a short delay. binding is null outside the view's
 * lifetime, so most deferred work reads it again and stops if it is null.
 */
package gacha

import adinfo.AdInfoFactory
import adhelper.NativeAdRenderer
import app.ads.NoopAdListener
import admanager.AdManager
import ads.request.AdInfo
import ads.request.AdWrapper
import adsession.AdSessionHelper
import analytics.Analytics
import app.util.ClickGuard
import android.animation.Animator
import android.animation.ValueAnimator
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.FileProvider
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calrolin.common.utils.IoUtils
import com.style.personal.R
import com.bratelio.sticker.moudle.gacha.GachaSticker
import com.bratelio.sticker.utils.extensions.lifeSafeLaunch
import core.AppContext
import app.binding.GachaRandomDialogBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import dialog.ActivityUtils
import app.blocklist.ShareHelper
import app.ui.FileUtils
import app.ui.ImageLoader
import app.ui.UuidUtils
import java.io.File

class GachaRandomBottomSheet : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView.
     */
    private var binding: GachaRandomDialogBinding? = null
    /**
     * onViewCreated replaces this only when the parent fragment implements GachaRandomListener. If
     * no listener is set, nothing is collected and the sheet stays in its preparing state.
     */
    var listener: GachaRandomListener? = null
    /**
     * Set only when setupBehavior finds the sheet container as a FrameLayout. Otherwise it stays
     * null, and onResume and sheetCallback change nothing.
     */
    private var behavior: BottomSheetBehavior<*>? = null
    /**
     * restoreWindowAnimations acts only when this flag and resumed are both true.
     */
    private var restoreAnimPending = false
    private var resumed = false
    /**
     * Runs the delayed window-animation restore that onResume posts.
     */
    private val handler = android.os.Handler(android.os.Looper.getMainLooper())

    /**
     * The same slot id is used to load the ad, to preload it after a close and to render it.
     */
    private var adSlotId = "gcd1"

    /**
     * Registered through loadAd in onStart and removed in onStop, so a load that ends after stop
     * does not reach showAd.
     */
    private val adListener = object : NoopAdListener() {
        override fun onAdLoaded(adInfo: AdInfo, adWrapper: AdWrapper, cache: Boolean) {
            // Each loaded ad replaces the one shown before it.
            showAd(adWrapper)
        }

        override fun onAdClosed(adWrapper: AdWrapper) {
            // Asks for another ad in the same slot once one closes; this listener does not render
            // the preloaded ad itself.
            AdManager.getInstance().preloadAd(AdInfoFactory.create(adSlotId))
        }
    }

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    private fun setupBehavior() {
        binding?.closeButton?.setOnClickListener { this.onCloseClicked(it) }
        // Looks up the Material sheet container in the dialog's decor view, because the behavior
        // has to be attached to that container.
        val frameLayout = dialog?.window?.decorView?.findViewById<View>(R.id.design_bottom_sheet)
        if (frameLayout is FrameLayout) {
            val sheetBehavior = BottomSheetBehavior.from(frameLayout)
            sheetBehavior.addBottomSheetCallback(this.sheetCallback)
            this.behavior = sheetBehavior
        }
    }

    // Keeps the sheet expanded whenever it tries to collapse
    private val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                behavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    private fun onCloseClicked(view: View) {
        // Allows the close button to work even after the fragment's state has been saved.
        dismissAllowingStateLoss()
    }

    private fun restoreWindowAnimations() {
        // If onStop runs again inside the 500 ms delay, resumed is false, the restore is skipped
        // and the pending flag stays set for the next resume.
        if (restoreAnimPending && resumed) {
            dialog?.window?.setWindowAnimations(R.style.BottomSheetSelfStyle)
            restoreAnimPending = false
        }
    }

    private fun showAd(wrapper: AdWrapper) {
        lifeSafeLaunch(Dispatchers.Main) {
            // The view may be gone by the time this coroutine runs, so it stops when binding is
            // null.
            val binding = binding ?: return@lifeSafeLaunch
            val adView = LayoutInflater.from(context).inflate(R.layout.ads_popup_native_view1, null)
            // The tag holds a reveal animator that is still running. Cancelling it also runs its
            // onAnimationEnd, which resets the translation and reports the earlier ad as shown.
            val previous = binding.adRoot.tag
            if (previous is Animator) 
                previous.cancel()
            
            binding.adRoot.removeAllViews()
            NativeAdRenderer.render(context, binding.adRoot, adView, wrapper, adSlotId)
            // The offset is half the screen height plus 130 dp. For example, with a screen height
            // of 2000 and dp2px(130) giving 390, it is 1390 px.
            val startOffset = IoUtils.getScreenHeight(AppContext.get()) / 2.0f + ClickGuard.dp2px(130.0f)
            val frameLayout = dialog?.window?.findViewById<View>(R.id.design_bottom_sheet)
            frameLayout?.setTranslationY(startOffset)
            // Posting waits until adRoot has been laid out, so playRevealAnimation reads its real
            // height.
            binding.adRoot.post { playRevealAnimation(wrapper) }
            binding.adLayout.visibility = View.VISIBLE
        }
    }

    private fun playRevealAnimation(wrapper: AdWrapper) {
        val binding = binding ?: return
        val valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
        // The height is read once, so later layout changes do not change the slide distance.
        val height = binding.adRoot.height
        val window = dialog?.window
        val sheet = window?.findViewById<View>(R.id.design_bottom_sheet)
        valueAnimator.addUpdateListener { updateRevealFrame(sheet, height, it) }
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
            override fun onAnimationEnd(animator: Animator) {
                // Clearing the tag stops a later showAd from cancelling an animator that has
                // already finished.
                binding.adRoot.tag = null
                sheet?.setTranslationY(0f)
                // The ad is reported as shown only when the slide ends, either normally or through
                // a cancel.
                AdSessionHelper.onAdShown(wrapper)
            }
            override fun onAnimationStart(animator: Animator) {
                // Stored here so that showAd can cancel this animation if a newer ad arrives.
                binding.adRoot.tag = animator
            }
        })
        valueAnimator.setDuration(600)
        valueAnimator.start()
    }

    // Slides the sheet up from parentHeight to its resting position
    private fun updateRevealFrame(targetView: View?, parentHeight: Int, animator: ValueAnimator) {
        // Example: with parentHeight 400 and fraction 0.25 the sheet sits 300px down, and at fraction 1
        // it reaches 0. The slide starts from adRoot's height, not from the offset set in showAd.
        val fraction = animator.animatedValue as Float
        val height = parentHeight.toFloat()
        targetView?.setTranslationY(height - fraction * height)
    }

    private fun onSendClicked(sticker: GachaSticker, view: View) {
        Analytics.logEventWithParams("Gacha", mapOf("portal" to "Random"), "Send", "Click")
        // Tied to the view lifecycle, so the work stops if the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            // The loading dialog cannot be cancelled, so the user waits until the file is ready or
            // the step fails.
            ActivityUtils.buildLoading(activity).setCancelable(false).setMessage(AppContext.get().getString(R.string.preparing_sticker) + "...").show()
            // The full original image is shared, not the thumbnail.
            val url = sticker.original
            val uri: Uri? = withContext(Dispatchers.IO) {
                // Any failure, including an error status or a missing body, yields a null Uri, so
                // the loading dialog is dismissed and nothing is shared.
                runCatching {
                    // A randomly named .webp temp file in the cache directory, so one share does
                    // not overwrite another.
                    val file = File.createTempFile(UuidUtils.randomUuidNoDash(), ".webp", AppContext.get().cacheDir)
                    // A bundled pack's sticker is one of the app's assets.
                    if (url.startsWith("asset:///")) {
                        // check throws when the copy reports false, and runCatching turns that
                        // into a null Uri.
                        check(FileUtils.copyAsset(url.removePrefix("asset:///"), file.path))
                    } else {
                        // A new client is built for every send.
                        val response = OkHttpClient.Builder().build()
                            .newCall(Request.Builder().url(url).build())
                            .execute()
                        if (!response.isSuccessful) {
                            response.close()
                            error("Unexpected response")
                        }
                        // The whole body is read into memory before it is written to the temp
                        // file.
                        val responseBody = response.body!!
                        val bytes: ByteArray = responseBody.bytes()
                        file.writeBytes(bytes)
                    }
                    // FileProvider needs this authority to match a provider declared for the app.
                    val authority = AppContext.get().packageName + ".fileProvider"
                    FileProvider.getUriForFile(AppContext.get(), authority, file)
                }.getOrNull()
            }
            // Dismissed whether or not a Uri was produced.
            ActivityUtils.dismissLoading(activity)
            uri?.let { ShareHelper.sendImgOther(activity, it) }
        }
    }

    /**
     * INVISIBLE keeps the preparing area's space in the layout, while the success area is fully
     * removed.
     */
    fun showFailState() {
        binding?.let { binding ->
            binding.preparingArea.visibility = View.INVISIBLE
            binding.gachaFailArea.visibility = View.VISIBLE
            binding.gachaSuccessArea.visibility = View.GONE
        }
    }

    /**
     * Plays gachaLottie, waits 1601 ms, then grows the sticker through 58, 90 and 140 dp, starting
     * the celebration animation as it begins. The Send button appears once the size reaches 90 dp.
     */
    fun showSuccess(sticker: GachaSticker) {
        binding?.let { binding ->
            ImageLoader.loadUrl(binding.randomStickerIv, sticker.thumb ?: sticker.original)
            binding.preparingArea.visibility = View.INVISIBLE
            binding.gachaFailArea.visibility = View.GONE
            binding.gachaSuccessArea.visibility = View.VISIBLE
            // Removes update listeners left from an earlier result.
            binding.gachaLottie.removeAllUpdateListeners()
            binding.randomStickerIv.visibility = View.GONE
            binding.gachaSuccessTitleSubtitle.visibility = View.VISIBLE
            binding.gachaSuccessSendBtn.visibility = View.GONE
            // Replaces any earlier click handler, so Send always shares the latest sticker.
            binding.gachaSuccessSendBtn.setOnClickListener { onSendClicked(sticker, it) }
            binding.gachaLottie.tag = null
            binding.gachaLottie.playAnimation()
            viewLifecycleOwner.lifecycleScope.launch {
                delay(1601)
                // Reads binding again because the view may have been destroyed during the delay.
                this@GachaRandomBottomSheet.binding?.let {
                    it.gachaLottie.tag = "any"
                    it.randomStickerIv.visibility = View.VISIBLE
                    // With three values the first half of the run goes from 58 to 90 dp and the
                    // second half from 90 to 140 dp. No duration is set here.
                    ValueAnimator.ofInt(
                        ClickGuard.dp2px(58.0f), ClickGuard.dp2px(90.0f),                 ClickGuard.dp2px(140.0f)
                    ).apply {
                        addUpdateListener {
                            this@GachaRandomBottomSheet.updateStickerSize(it)
                        }
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animator: Animator) {
                                // it here is the binding captured at the start of the delayed
                                // block, not the animator.
                                it.celebrateLottie.playAnimation()
                            }
                            override fun onAnimationEnd(animator: Animator) {
                                // Applies the same final visibility as updateStickerSize, for the
                                // case where no frame reached the threshold.
                                this@GachaRandomBottomSheet.binding?.let {
                                    it.gachaLottie.visibility = View.GONE
                                    it.gachaSuccessTitleSubtitle.visibility = View.GONE
                                    it.gachaSuccessSendBtn.visibility = View.VISIBLE
                                }
                            }
                            override fun onAnimationCancel(animator: Animator) {}
                            override fun onAnimationRepeat(animator: Animator) {}
                        })
                    }.start()
                }
            }
        }
    }

    private fun updateStickerSize(animator: ValueAnimator) {
        val intValue = animator.animatedValue as Int
        val binding = binding ?: return
        // 90 dp is the middle keyframe, so the swap to the Send button happens halfway through the
        // growth.
        if (intValue >= ClickGuard.dp2px(90.0f)) {
            binding.gachaLottie.visibility = View.GONE
            binding.gachaSuccessTitleSubtitle.visibility = View.GONE
            binding.gachaSuccessSendBtn.visibility = View.VISIBLE
        }
        // Width and height are set to the same value, so the sticker stays square while it grows.
        binding.randomStickerIv.updateLayoutParams<FrameLayout.LayoutParams> {
            width = intValue
            height = width
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Not attached to the container; the dialog adds the returned root itself.
        this.binding = GachaRandomDialogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets deferred callbacks see that the view is gone.
        this.binding = null
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        handler.postDelayed({ restoreWindowAnimations() }, 500)
        // Forces the sheet to expanded on every resume.
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onStart() {
        super.onStart()
        // A new ad request is made on every start.
        val adInfo = AdInfoFactory.create(adSlotId)
        AdManager.getInstance().loadAd(adInfo, adListener)
    }

    override fun onStop() {
        super.onStop()
        AdManager.getInstance().removeListener(adListener)
        resumed = false

        // Window animations are switched off while stopped and restored shortly after resume
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Only this branch sets the pending flag, so the restore runs only on Android P and
            // newer.
            restoreAnimPending = true
            dialog?.window?.setWindowAnimations(-1)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Analytics.logEvent("Gacha", "Dlg", "Show")
        // A parent fragment that implements the interface replaces any listener set earlier.
        parentFragment?.let {
            if (it is GachaRandomListener) {
                this.listener = it
            }
        }
        // Runs here because the dialog window and the close button exist by now.
        setupBehavior()
        binding?.apply {
            preparingArea.visibility = View.VISIBLE
            viewLifecycleOwner.lifecycleScope.launch {
                // Every emission is handled, so a later result redraws the sheet. A null flow
                // means nothing is collected.
                listener?.getStickerFlow()?.collect {
                    when (it) {
                        is GachaResult.Success -> {
                            showSuccess(it.gachaSticker)
                        }
                        GachaResult.Empty -> {
                            showFailState()
                        }
                    }
                }
            }
        }
    }

    interface GachaRandomListener {
        fun getStickerFlow(): Flow<GachaResult>?
    }

    companion object {
        /**
         * Takes no arguments; the listener comes from the parent fragment or is set afterwards.
         */
        fun newInstance(): GachaRandomBottomSheet {
            return GachaRandomBottomSheet()
        }
    }
}
