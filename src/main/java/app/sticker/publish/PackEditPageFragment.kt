/*
 * Runs the sticker pack editing screen. It shows a four-column grid of stickers, a horizontal
 * strip of chosen stickers, tool buttons that open editors, and a banner ad. onCreateView builds
 * both adapters and wires their callbacks to PackEditViewModel methods. onViewCreated attaches the
 * adapters to the lists and starts collecting the view model's flows in the view lifecycle scope.
 * onResume refetches data and requests the banner, and onPause removes the ad listener and
 * releases the ad, so ad requests follow the resume and pause cycle. The binding is nulled in
 * onDestroyView, so every view access goes through binding?.
 */
package app.sticker.publish

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.NoopAdListener
import app.binding.PackEditPageBinding
import app.ui.ClickUtils
import app.ui.StringUtils
import app.ui.ToastUtils
import ads.request.AdInfo
import ads.request.AdWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.style.personal.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.search.SearchActivity
import deeplink.StyleLinks
import gallery.GalleryDialogFragment
import admanager.AdManager
import adinfo.AdInfoFactory
import adhelper.NativeAdRenderer
import analytics.Analytics
import app.ext.isFastClick
import app.ext.setGone
import popup.StickerEditPopup
import sticker.createpack.CreatePackSheetDialogFragment
import core.AppContext
import aderror.AdError2
import intro.IntroView
import introfocus.FocusGravity
import introfocus.FocusSize

class PackEditPageFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; callbacks or coroutines that run
     * outside that window find null and do nothing.
     */
    private var binding: PackEditPageBinding? = null

    private val viewModel: PackEditViewModel by viewModels()

    /**
     * Recreated on every onCreateView and attached to the lists in setupViews.
     */
    private var stickerAdapter: StickerPackAdapter? = null
    private var selectedAdapter: StickerHeaderAdapter? = null
    private var bannerAd: AdWrapper? = null

    /**
     * A single instance is used so that the object passed to AdManager.show in loadBannerAd is the
     * same one removed in onPause.
     */
    private val adListener = object : NoopAdListener() {
        override fun onAdLoaded(adInfo: AdInfo, adWrapper: AdWrapper, reload: Boolean) {
            onBannerAdLoaded(adWrapper)
        }

        // After the banner is closed, another "pmb1" ad is preloaded.
        override fun onAdClosed(adWrapper: AdWrapper) {
            val info = AdInfoFactory.create("pmb1")
            AdManager.getInstance().preload(info)
        }

        // Failures reported with scroll set are ignored; any other failure schedules a retry of
        // the same request after 2000 ms with a child info.
        override fun onAdFailed(adInfo: AdInfo, scroll: Boolean, error: AdError2) {
            if (scroll) return
            val info = AdInfoFactory.createChild("pmb1")
            AdManager.getInstance().retryLoad(adInfo, 2000L, info)
        }
    }

    /**
     * The callback can arrive after the view is gone. It checks view first, then rechecks binding
     * inside the Main coroutine because the coroutine runs later.
     */
    private fun onBannerAdLoaded(adWrapper: AdWrapper) {
        if (isAdded && view != null) {
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                if (isAdded && binding != null) {
                    bannerAd = adWrapper
                    // The previous banner is removed before rendering, so the container holds only
                    // the latest ad.
                    binding?.adView?.removeAllViews()
                    binding?.adView?.isVisible = true
                    binding?.adView?.isVisible = true
                    val content = View.inflate(requireContext(), R.layout.ads_banner_content, null)
                    NativeAdRenderer.render(requireContext(), binding?.adView, content, adWrapper, "pmb1")
                }
            }
        }
    }

    /**
     * Each flow gets its own child coroutine because collect suspends until cancelled, so a second
     * collect in the same coroutine would never start. All of them stop when the view lifecycle
     * scope ends.
     */
    private fun initData() {
        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                viewModel.packNames.collect { stickerAdapter?.setLocalStickerPaths(it) }
            }
            launch {
                viewModel.selectedItems.collect { stickerAdapter?.setSelectedStickers(it) }
            }
            launch {
                // selectedItems is collected twice: the grid gets the whole list, while this
                // collector keeps only the UrlItem entries for the strip and counters.
                viewModel.selectedItems.collect { items ->
                    val selectedIds = items.filterIsInstance<UrlItem>()
                    selectedAdapter?.submitItems(selectedIds)
                    binding?.let {
                        // With 0 selected, the tap_sticker text shows and the counter and strip
                        // are hidden. With 2, "2/30" shows and the button stays disabled. With 3,
                        // the button becomes enabled.
                        it.makePackTv.text = when {
                            selectedIds.isEmpty() -> AppContext.get().resources.getString(R.string.tap_sticker)
                            else -> AppContext.get().resources.getString(R.string.make_pack, selectedIds.size.toString())
                        }
                        it.stickerCountTip.text = "${selectedIds.size}/30"
                        it.stickerCountTip.setGone(selectedIds.isEmpty())
                        it.selectedStickerList.setGone(selectedIds.isEmpty())
                        it.makePackBtn.isEnabled = selectedIds.size >= 3
                    }
                }
            }
            launch {
                // Items from the online list are wrapped with false, while the selected online
                // ones below are wrapped with true.
                viewModel.onlineList.collect { data ->
                    stickerAdapter?.setReplaceData(data.map { StickerItem(it, false) })
                }
            }
            launch {
                viewModel.selectedOnline.collect { data ->
                    stickerAdapter?.setOnlineStickers(data.map { StickerItem(it, true) })
                }
            }
            launch {
                viewModel.isBusy.collect { loading ->
                    stickerAdapter?.setLoading(loading)
                    // When loading finishes, the grid scrolls back to the top.
                    if (!loading) binding?.stickerList?.scrollToPosition(0)
                }
            }
        }
    }

    /**
     * One listener serves all five buttons and dispatches on each button's tag; a tag that matches
     * no branch does nothing.
     */
    private fun setupToolClicks() {
        binding?.let { view ->
            val listener = View.OnClickListener { toolButton ->
                if (ClickUtils.isFastClick(toolButton)) return@OnClickListener

                Analytics.logEventParams("PackEdit", mapOf("portal" to toolButton.tag.toString()), "Tool", "Btn")

                when {
                    // Checked first because requireContext and requireActivity in the branches
                    // below throw when the fragment has no activity.
                    activity == null -> return@OnClickListener
                    toolButton.tag == "Emotion" -> {
                        ToolsMakerProcess.create().openEmotionEditor(requireContext(), "Make")
                    }
                    toolButton.tag == "Text" -> {
                        ToolsMakerProcess.create().openTextEditor(requireActivity(), null, "Make")
                    }
                    toolButton.tag == "Meme" -> {
                        ToolsMakerProcess.create().openMemeEditor(requireActivity(), "Make")
                    }
                    toolButton.tag == "Cut" -> {
                        ToolsMakerProcess.create().openMaskEditor(requireActivity(), "Make")
                    }
                    toolButton.tag == "NGallery" -> {
                        ToolsMakerProcess.create().addFlag(4).showGalleryEditor(childFragmentManager, "Make")
                    }
                }
            }

            view.galleryBtn.setOnClickListener(listener)
            view.emotionBtn.setOnClickListener(listener)
            view.textBtn.setOnClickListener(listener)
            view.memeBtn.setOnClickListener(listener)
            view.maskBtn.setOnClickListener(listener)
        }
    }

    private fun setupViews() {
        binding?.let { view ->
            view.closeBtn.setOnClickListener(::onBackClick)

            view.stickerList.adapter = stickerAdapter
            // The span lookup assumes this adapter order: local stickers, selected online
            // stickers, one header row, the online list, then a load-more row. With 5 local, 2
            // selected and 10 online, the header is at 7 and load-more at 7+1+10=18; both span 4
            // columns and every other position spans 1. The current flow values are read on every
            // call, so they must match what the adapter holds.
            val manager = GridLayoutManager(requireContext(), 4)
            // The header row before the online stickers and the row after them span the full width
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val localSize = viewModel.packNames.value.size
                    val onlineSelectedSize = viewModel.selectedOnline.value.size
                    val onlinePosition = localSize + onlineSelectedSize
                    val loadMorePosition = onlinePosition + 1 + viewModel.onlineList.value.size
                    return when (position) {
                        onlinePosition -> 4
                        loadMorePosition -> 4
                        else -> 1
                    }
                }
            }
            view.stickerList.layoutManager = manager

            view.selectedStickerList.adapter = selectedAdapter
            view.selectedStickerList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            view.makePackBtn.setOnClickListener(::onMakeClick)
            view.makePackTv.text = AppContext.get().resources.getString(R.string.tap_sticker)
            setupToolClicks()
        }
    }

    /**
     * Returns Unit when there is no activity to pass the back press to.
     */
    private fun onBackClick(view: View):Unit = activity?.onBackPressed() ?: Unit

    private fun onMakeClick(view: View) {
        if (view.isFastClick()) return
        // Only UrlItem entries count toward the pack. The list is read once here and captured by
        // the confirm callback, so later selection changes do not affect the dialog.
        val selectedItems = viewModel.selectedItems.value.filterIsInstance<UrlItem>()
        if (selectedItems.isEmpty()) return
        Analytics.logEvent("MakePack", "Make", "Click")

        // The sheet's confirm result and id are passed to PackNameDialog together with the
        // selected sticker URLs.
        CreatePackSheetDialogFragment.show(parentFragmentManager, false, portal = "Make", onConfirm = { ok, id ->
                PackNameDialog.newInstance(selectedItems.map { it.data }, ok, id).show(childFragmentManager, "pack_make")
            })
    }

    private fun loadBannerAd() {
        // The banner container is shown and the ad requested only when the view model reports ads
        // as enabled; otherwise the container is hidden.
        viewLifecycleOwner.lifecycleScope.launch {
            val isLoadAd = viewModel.isAdEnabled()
            if (isLoadAd) {
                binding?.adContainer?.setGone(false)
                val info = AdInfoFactory.create("pmb1")
                AdManager.getInstance().show(info, adListener)
            } else {
                binding?.adContainer?.setGone(true)
            }
        }
    }

    /**
     * Runs when the view model calls onReady. Any exception while building or showing the guide is
     * swallowed, leaving the screen without it.
     */
    private fun showStickerGuide() {
        try {
            val popup = IntroView.Builder(activity)
                .enableDotAnimation(true)
                .enableIcon(false)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusSize(FocusSize.MINIMUM)
                .setDelayMillis(100)
                .enableFadeAnimation(true)
                .setTextColor(ContextCompat.getColor(AppContext.get(), R.color.colorAccent))
                .performClick(true)
                .dismissOnTouch(false)
                .setInfoText(AppContext.get().resources.getString(R.string.sticker_guide_tip))

            // The guide is anchored on guidePos and tracked under the given usage id.
            popup.setTarget(binding?.guidePos).setUsageId("sticker_delete_guide_new").show()
        } catch (e: Exception) {
        }
    }

    /**
     * Only UrlItem entries with a non-empty URL get the popup, and only while the activity is
     * alive. Of the popup callbacks, only onDelete acts, forwarding the path to the view model.
     */
    private fun onItemLongClick(view: View, item: ListItem) {
        val url = (item as? UrlItem)?.data ?: return
        if (StringUtils.isEmptyText(url) || ClickUtils.isActivityDestroyed(activity)) return

        Analytics.logEvent("PackEdit", "Item", "Long", "Click")

        StickerEditPopup.show(activity, view, "pack_edit", view, url, object : StickerEditPopup.Listener {
            override fun onEdit(path: String) {
            }

            override fun onShare(path: String) {
            }

            override fun onLink(keyword: String, link: String) {
            }

            override fun onDelete(path: String) {
                viewModel.deleteSticker(path)
            }
        })
    }

    /**
     * Adapters and view model hooks are set up before the binding is inflated. Adapter clicks go
     * straight to view model method references.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val adapter = StickerPackAdapter()
        adapter.setOnLocalPathClick(viewModel::selectByName)
        adapter.setOnStickerClick(viewModel::selectItem)
        adapter.setOnItemLongClick(::onItemLongClick)
        adapter.setOnOnlineStickerClick(viewModel::selectOnlineSticker)
        // The load-more row closes this screen and then calls StyleLinks.helper.close().
        adapter.setOnLoadMoreClick {
            activity?.onBackPressed()
            StyleLinks.helper.close()
        }

        adapter.setOnFooterClick {
            Analytics.logEvent("PackEdit", "SearchMore", "Btn")
            activity?.let { startActivity(Intent(it, SearchActivity::class.java)) }
        }

        stickerAdapter = adapter
        // COUNT and MIX limit events become toasts; any other event is ignored.
        viewModel.limitListener = { event ->
            when (event) {
                PackEditViewModel.LimitEvent.COUNT -> ToastUtils.showShortRes(AppContext.get(), R.string.max_30_tip)
                PackEditViewModel.LimitEvent.MIX -> ToastUtils.showShort(AppContext.get(), "Can not mix anim and static sticker")
                else -> Unit
            }
        }
        viewModel.onReady = ::showStickerGuide
        // Tapping an item in the selected strip deselects it through cancelSelectItem.
        val header = StickerHeaderAdapter()
        header.itemClickListener = viewModel::cancelSelectItem
        selectedAdapter = header

        binding = PackEditPageBinding.inflate(inflater, container, false)

        return binding?.root
    }

    /**
     * Removing the listener and releasing the ad here means no banner callbacks arrive while
     * paused; onResume requests the ad again.
     */
    override fun onPause() {
        super.onPause()
        AdManager.getInstance().removeListener(adListener)
        AdManager.getInstance().release(AdInfoFactory.create("pmb1"))
    }

    override fun onResume() {
        super.onResume()
        // Data is refetched on every resume, not only on first display.
        viewModel.fetch()
        loadBannerAd()
        // If the gallery still has a permission request pending when the screen resumes, the
        // gallery editor is reopened with the same flag and portal used by the gallery tool
        // button.
        if (GalleryDialogFragment.isPermissionPending()) {
            ToolsMakerProcess.create().addFlag(4).showGalleryEditor(childFragmentManager, "Make")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews attaches the adapters and layout managers before initData starts the
        // collectors that push data into them.
        setupViews()
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The flow collectors are tied to the view lifecycle, so clearing the binding here only
        // affects callbacks that arrive later, such as ad and popup callbacks.
        binding = null
    }
}
