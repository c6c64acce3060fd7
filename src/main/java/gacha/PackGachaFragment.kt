/*
 * Shows a pager of sticker packs under a horizontal header strip, and lets the user spend stars on
 * a random sticker from the current pack, watch a reward ad to earn stars, or share a link to the
 * pack. State lives in PackGachaViewModel. initData collects its packs, gotStickerIds and
 * starCount flows and pushes them into the header adapter, the pager adapter, the star strip and
 * the three action buttons. Each page change syncs the header, logs how the page was reached, and
 * asks the view model for more packs when the last page is shown. A single reward ad listener
 * loads, shows and credits the ad, and it is removed only in onDestroy.
 */
package gacha

import adcallback.AdListenerAdapter
import aderror.AdError
import admanager.AdManager
import adunit.AdUnit
import adcore.LoadedAd
import adutil.AdDisplay
import admanager.AdPlacement
import android.content.Intent
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import core.AppContext
import app.BaseFragment
import com.style.personal.R
import com.bratelio.sticker.moudle.gacha.GachaSticker
import com.bratelio.sticker.pojo.OnlineStickerPack
import app.binding.FragmentPackGachaBinding
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import dialog.ActivityUtils
import app.util.ClickGuard
import analytics.Analytics
import app.ui.ToastUtils

class PackGachaFragment : BaseFragment(), PackGachaPageFragment.PackGachaPageListener, GachaRandomBottomSheet.GachaRandomListener {
    companion object {
        fun create(): PackGachaFragment {
            return PackGachaFragment()
        }
    }

    /**
     * Placement id shared by the low-star preload, the on-demand load and the show call, so all
     * three must use the same value.
     */
    private val rewardAdId = "gcr1"

    private var pagerAdapter: PackPagerAdapter? = null
    /**
     * Non-null only between onCreateView and onDestroyView, so the helpers that read it return
     * early when it is null.
     */
    private var binding: FragmentPackGachaBinding? = null
    private val packSelector = PackHeaderAdapter()

    private val viewModel by viewModels<PackGachaViewModel>()
    private val starAdapter = StickerAdapter()

    /**
     * Set from outside through setRewardCallback and run when the menu button is tapped; while it
     * is null the tap does nothing.
     */
    private var onRewardCallback: (() -> Unit)? = null

    /**
     * Stays null until Fresco has set the button GIF, so page scrolls can only restart the
     * animation after it has loaded.
     */
    private var gifAnimation: com.facebook.fresco.animation.drawable.AnimatedDrawable2? = null

    /**
     * False until the first onPageSelected call, which only flips this flag and logs nothing.
     */
    private var pageSelectedOnce: Boolean = false
    /**
     * Cleared when a header tap moves to a different page, so the next onPageSelected logs portal
     * tab instead of scroll and then sets it back to true.
     */
    private var firstPageSelect: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = FragmentPackGachaBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroy() {
        AdManager.getInstance().removeListener(rewardAdListener)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Fetches only while no packs are loaded, so resuming the fragment keeps the existing
        // pages.
        if (viewModel.packs.value.isEmpty()) {
            viewModel.fetch()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()

    }

    private fun initData() {
        // Applies the current values right away, without waiting for the collectors below.
        updateStarCount(viewModel.starCount.value)
        updateTabButtons(viewModel.gotStickerIds.value)
        // Each flow gets its own child coroutine, because collecting one of these flows does not
        // return while the view lifecycle scope is active.
        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                viewModel.packs.collect { list ->
                    binding?.let {
                        // An empty pack list shows both loading views, and any non-empty list
                        // hides both.
                        it.loadingView.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                        it.headerLoadingContainer.visibility = if (list.isNotEmpty()) View.GONE else View.VISIBLE
                    }
                    packSelector.setPacks(list)
                    pagerAdapter?.setData(list)
                    // Button visibility depends on the pack on the current page, so it is
                    // recomputed whenever the pack list changes.
                    updateTabButtons(viewModel.gotStickerIds.value)
                }
            }
            launch {
                viewModel.gotStickerIds.collect {
                    if (binding != null) {
                        updateTabButtons(it)
                    }
                }
            }
            launch {
                viewModel.starCount.collect {
                    updateStarCount(it)
                }
            }
        }
    }

    private fun initView() {
        binding?.apply {
            menuButton.setOnClickListener(::onRetryClick)
            val controller = gifLoaderController()
            gachaButtonPreview.controller = controller

            headerRv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            pagerAdapter = PackPagerAdapter(childFragmentManager, this@PackGachaFragment)

            packSelector.setOnItemClickListener {
                // Only a tap that changes page clears the flag; tapping the page already shown
                // leaves it true.
                if (firstPageSelect && it != viewPager.currentItem) {
                    firstPageSelect = false
                }
                viewPager.currentItem = it
            }
            headerRv.adapter = packSelector
            // 设置上viewpager
            viewPager.adapter = pagerAdapter
            // Keeps one page on each side of the current one alive in the ViewPager.
            viewPager.offscreenPageLimit = 1
            // 监听滑动
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    // Example: the first call after setup only sets pageSelectedOnce. After that,
                    // a header tap to another page (flag false) logs tab and resets the flag,
                    // while a swipe (flag true) logs scroll.
                    if (pageSelectedOnce) {
                        if (!firstPageSelect) {
                            Analytics.trackWithParams("Gacha", mapOf("portal" to "tab"), "Tab", "Click")
                            firstPageSelect = true
                        } else {
                            Analytics.trackWithParams("Gacha", mapOf("portal" to "scroll"), "Tab", "Click")
                        }
                    } else {
                        pageSelectedOnce = true
                    }
                    headerRv.scrollToPosition(position)
                    packSelector.setSelectedIndex(position)
                    updateTabButtons(viewModel.gotStickerIds.value)
                    val dataList = pagerAdapter?.getData() ?: emptyList()
                    // Reaching the last loaded page, for example position 9 of 10, calls
                    // fetch(false) on the view model.
                    if (position == dataList.size - 1) {
                        viewModel.fetch(false)
                    }
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    // Restarts the button GIF from frame 0 whenever a scroll finds it stopped;
                    // while gifAnimation is null the check is false and nothing runs.
                    if (gifAnimation?.isRunning == false) {
                        gifAnimation?.jumpToFrame(0)
                        gifAnimation?.start()
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {

                }

            })

            gachaButton.setOnClickListener { onGetStickerClick(this, it) }
            rewardButton.setOnClickListener(::onWatchAdClick)
            sendButton.setOnClickListener { onSendClick(this, it) }
            starRv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            starRv.adapter = starAdapter
        }
    }

    private fun gifLoaderController(): com.facebook.drawee.interfaces.DraweeController {

        val listener: com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo> =
            object : com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {
                override fun onFinalImageSet(id: String, info: com.facebook.imagepipeline.image.ImageInfo?, anim: Animatable?) {
                    // Only an AnimatedDrawable2 is kept, because onPageScrolled relies on its
                    // jumpToFrame.
                    if (anim is com.facebook.fresco.animation.drawable.AnimatedDrawable2) {
                        gifAnimation = anim
                    }
                }
            }
        return com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
            .setAutoPlayAnimations(true)
            .setUri("asset:///gacha_button.gif")
            .setControllerListener(listener)
            .build()
    }

    private fun updateTabButtons(list: List<String>) {
        val viewBinding = binding ?: return
        // Example: with 2 stars and the check true, gacha shows and reward and send are hidden.
        // With 0 stars and the check false, only send shows. The shown action button appears only
        // when hasUnobtainedSticker holds for the current page, and send appears exactly when it
        // does not.
        val isEntrance = viewModel.hasUnobtainedSticker(viewBinding.viewPager.currentItem)
        val times = viewModel.starCount.value
        if (times > 0) {
            viewBinding.apply {
                gachaButton.visibility = View.VISIBLE.takeIf { isEntrance } ?: View.GONE
                rewardButton.visibility = View.GONE
            }
        } else {
            viewBinding.apply {
                gachaButton.visibility = View.GONE
                rewardButton.visibility = View.VISIBLE.takeIf { isEntrance } ?: View.GONE
            }
        }

        viewBinding.sendButton.visibility = if (isEntrance) View.GONE else View.VISIBLE
    }

    private fun updateStarCount(starCount: Int) {
        // At one star or fewer the reward ad is preloaded ahead of the reward button, which
        // appears once stars reach zero.
        if (starCount <= 1) {
            AdManager.getInstance().preload(AdPlacement.of(rewardAdId))
        }
        // The preload above runs even without a view; only the UI updates need the binding.
        if (binding != null) {
            starAdapter.updateCount(starCount)
            updateTabButtons(viewModel.gotStickerIds.value)

        }
    }

    private fun onRetryClick(v: View) {
        onRewardCallback?.invoke()
    }

    private fun onGetStickerClick(viewBinding: FragmentPackGachaBinding, v: View) {
        if (ClickGuard.isFastClick(v)) return
        val times = viewModel.starCount.value
        // The button's visibility conditions are checked again here. With no stars the tap does
        // nothing, and with stars but a failed page check only the analytics event is sent.
        if (times > 0) {
            Analytics.track("Gacha", "GetSticker", "Click")
            if (viewModel.hasUnobtainedSticker(viewBinding.viewPager.currentItem)) {
                val bottomSheetDialog = GachaRandomBottomSheet.newInstance()
                // The fragment is the sheet's listener because it implements GachaRandomListener.
                bottomSheetDialog.listener = this
                bottomSheetDialog.show(childFragmentManager, "GachaRandomBottomSheet")
            }
        }
    }

    private fun onWatchAdClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        Analytics.track("Gacha", "WatchAD", "Click")
        showRewardAd()
    }

    private fun onSendClick(viewBinding: FragmentPackGachaBinding, v: View) {
        if (ClickGuard.isFastClick(v)) return
        Analytics.trackWithParams("Gacha", mapOf("portal" to "Gacha"), "Send", "Click")
        // getOrNull turns an out-of-range page, such as one while packs are still empty, into
        // null, so the tap then does nothing.
        val stickerPack = viewModel.packs.value.getOrNull(viewBinding.viewPager.currentItem)
        if (stickerPack != null) {
            viewLifecycleOwner.lifecycleScope.launch {
                // A non-cancelable dialog covers the screen while the link is made. It is
                // dismissed before the null check, so it closes whether or not a link came back.
                ActivityUtils.builder(activity).setCancelable(false)
                    .setMessage(AppContext.get().getString(R.string.making_link)).show()
                // first() waits only for the first value that sharePack emits.
                val shareLink = viewModel.sharePack(stickerPack).first()
                ActivityUtils.dismiss(activity)
                if (shareLink != null) {
                    try {
                        val shareIntent = Intent(Intent.ACTION_SEND).apply {
                            type = "text/plain"
                            putExtra(Intent.EXTRA_TEXT, shareLink)
                        }
                        startActivity(Intent.createChooser(shareIntent, "Share pack link"))
                    } catch (e: Throwable) {
                    }
                }
            }
        }
    }

    private fun showRewardAd() {
        // If no load callback arrives first, the loading dialog closes itself through
        // dismissLoading after 5000 ms; the listener's callbacks also dismiss it 500 ms after they
        // run.
        ActivityUtils.builder(activity).setMessage("Load Reward Video").setCancelable(false).setTimeout(5000L)
            .setOnTimeoutListener { dismissLoading() }.show()
        AdManager.getInstance()
            .load(AdPlacement.of(rewardAdId), rewardAdListener)
    }

    private fun dismissLoading() {
        // Any exception thrown by the delayed dismiss is swallowed here.
        runCatching {
            ActivityUtils.dismissDelayed(
                activity, 500
            )
        }
    }

    /**
     * One listener object serves every load, so rewardEarned carries over between ads until
     * onAdShow resets it.
     */
    private val rewardAdListener = object : AdListenerAdapter() {
        // Set once the reward is earned while the ad is showing
        private var rewardEarned = false
        override fun onAdLoaded(adUnit: AdUnit, ad: LoadedAd?, cached: Boolean) {
            super.onAdLoaded(adUnit, ad, cached)
            ActivityUtils.dismissDelayed(
                activity, 500
            )
            // A load that succeeds with a null ad gets the same failure toast as onAdFailed.
            if (ad == null) {
                ToastUtils.showText(AppContext.get(), "Load Reward Video failed, Please try again!")
            } else if (!ActivityUtils.isDestroyed(activity)) {
                AdDisplay.show(activity, ad, rewardAdId)
            }
        }

        override fun onAdShow(ad: LoadedAd?) {
            super.onAdShow(ad)
            // Clears the flag at the start of each show, so an event from an earlier ad cannot
            // credit this one.
            rewardEarned = false
        }

        override fun onAdEvent(ad: LoadedAd?, event: Int, extras: MutableMap<String, Any?>?) {
            super.onAdEvent(ad, event, extras)
            // Event 1 sets the flag. Event 6 releases the ad and calls increStar only if event 1
            // arrived during this show. Event 2 shows the failure toast. Any other event code is
            // ignored.
            when (event) {
                1 -> {
                    rewardEarned = true
                }

                6 -> {
                    if (rewardEarned) {
                        AdDisplay.release(ad)
                        viewModel.increStar()
                    }
                }

                2 -> {
                    ToastUtils.showRes(AppContext.get(), R.string.reward_failed)
                }

            }
        }

        // A failed load dismisses the loading dialog the same way a finished load does, then shows
        // the retry toast.
        override fun onAdFailed(adUnit: AdUnit, retry: Boolean, error: AdError) {
            super.onAdFailed(adUnit, retry, error)
            ActivityUtils.dismissDelayed(
                activity, 500
            )
            ToastUtils.showText(AppContext.get(), "Load Reward Video failed, Please try again!")
        }
    }

    fun setRewardCallback(callback: (() -> Unit)?) {
        // Passing null turns the menu button tap into a no-op.
        this.onRewardCallback = callback
    }

    override fun onStickerClick(sticker: OnlineStickerPack.Sticker) {
        // Copies the page's sticker id, thumb and original into a GachaSticker for the preview
        // sheet.
        val gachaSticker = GachaSticker(
            sticker.id, sticker.thumb, sticker.original
        )
        val gachaPackPreviewBottomDialog = GachaPreviewBottomSheet.newInstance(gachaSticker)
        gachaPackPreviewBottomDialog.show(childFragmentManager, "GachaPreviewBottomSheet")
    }

    override fun getStickerFlow(): Flow<GachaResult>? {
        // Returns null once the view is gone; otherwise returns the view model's gacha flow for
        // the page currently shown.
        val viewBinding = binding ?: return null
        return viewModel.gachaRandom(viewBinding.viewPager.currentItem)
    }
}
