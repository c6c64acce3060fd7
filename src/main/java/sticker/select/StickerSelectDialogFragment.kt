/*
 * Shows a full-height bottom sheet where the user picks stickers from a sticker page and, for
 * packs that are not animated, also a gallery page, both held in a ViewPager2 with tabs. The pack
 * comes in through AppContext under KEY_OPEN_STICKER_SELECT_PACK, which show or newInstance fills
 * before onViewCreated reads it into the shared StickerSelectViewModel. The view model's
 * done-enabled flow turns the Done button on and off. Done either hands the chosen stickers to
 * onStickersChosen or saves the selection and hands the pack to onPackSelected, and then the
 * dialog closes.
 */
package sticker.select

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayoutMediator
import com.style.personal.R
import com.bratelio.sticker.pojo.StickerPack
import app.binding.FragmentStickerSellectBinding
import gallery.GalleryEditorFragment
import kotlinx.coroutines.launch
import analytics.Analytics
import app.util.ClickGuard
import logging.Logger2
import te.ElvaTiaFragment
import core.AppContext

/**
 * Bottom-sheet dialog for choosing stickers to add to a [StickerPack], with a sticker tab and a
 * gallery tab.
 */
class StickerSelectDialogFragment : BottomSheetDialogFragment() {

    /** 选择完成后的回调。 */
    var onPackSelected: ((StickerPack) -> Unit)? = null

    /** Set by [newInstance]: gets the chosen stickers and whether all were chosen, for a new pack. */
    var onStickersChosen: ((List<com.bratelio.sticker.pojo.Sticker>, Boolean) -> Unit)? = null

    /**
     * Scoped to this dialog fragment, so the sticker pages it hands this instance to read and
     * write the same selection state.
     */
    private val viewModel by viewModels<stickerselect.StickerSelectViewModel>()

    private var binding: FragmentStickerSellectBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; the !! throws once binding has been
     * cleared.
     */
    private val dialogBinding: FragmentStickerSellectBinding
        get() = binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        // A sticker page the system restores is built without newInstance, so it gets its add
        // callback and this dialog's view model here; set before super, which restores the pages.
        childFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is ElvaTiaFragment) {
                fragment.onAddClick = { dialogBinding.viewPager.currentItem = 1 }
                fragment.stickerSelectViewModel = viewModel
            }
        }
        super.onCreate(savedInstanceState)
        // The theme is set in onCreate, before onCreateDialog builds the dialog, so the dialog is
        // created with this theme.
        setStyle(STYLE_NORMAL, R.style.CreatePackDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The bottom sheet container can be looked up only after the dialog is shown, so sizing is
        // deferred to the show listener.
        dialog.setOnShowListener { setupBottomSheet(it) }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentStickerSellectBinding.inflate(inflater, container, false)
        return dialogBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /** 计算底部弹层高度：屏幕高度减去 30dp。 */
    private fun computeSheetHeight(): Int =
        (resources.displayMetrics.heightPixels - ClickGuard.dpToPx(30f))

    /** 设置底部弹层高度与展开状态，并在弹层隐藏时关闭弹窗。 */
    private fun setupBottomSheet(dialog: DialogInterface) {
        // If the dialog has no design_bottom_sheet view, the method returns without changing
        // anything.
        val bottomSheet =
            (dialog as BottomSheetDialog).findViewById<FrameLayout>(
            R.id.design_bottom_sheet
        ) ?: return

        val height = computeSheetHeight()
        bottomSheet.layoutParams.height = height
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        // With the peek height equal to the full sheet height, a collapsed sheet still shows the
        // whole content.
        behavior.peekHeight = height
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Dragging the sheet away ends in STATE_HIDDEN, and that state closes the whole
                // dialog fragment.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    this@StickerSelectDialogFragment.dismiss()
                }
            }
        })
        view?.requestLayout()
    }

    /**
     * Reapplies the height and peek height each time the fragment starts, but leaves the state and
     * the hide callback to setupBottomSheet; unlike setupBottomSheet, the !! throws if the sheet
     * view is missing.
     */
    override fun onStart() {
        super.onStart()
        val currentDialog = dialog ?: return
        val bottomSheet =
            currentDialog.findViewById<View>(R.id.design_bottom_sheet)!!

        val height = computeSheetHeight()
        bottomSheet.layoutParams.height = height
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.peekHeight = height
        view?.requestLayout()
    }

    /**
     * Loads the pack passed through [AppContext], wires the sticker and gallery tabs and the
     * Done / back buttons.
     *
     * For animated packs the tabs are hidden and only the sticker page is shown.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The value under the key must be a StickerPack, because the non-null cast throws if it is
        // absent or of another type; the pack is then read back from the view model, which may
        // return null.
        viewModel.setStickerPack(AppContext.get(KEY_OPEN_STICKER_SELECT_PACK) as StickerPack)
        val stickerPack = viewModel.getStickerPack()
        val animatedStickerPack = stickerPack?.isAnimatedStickerPack() == true
        val viewPager = dialogBinding.viewPager

        viewPager.adapter = object : FragmentStateAdapter(this) {
            // Animated packs get one page, so only position 0 (stickers) is ever created and the
            // gallery branch is never used.
            override fun getItemCount(): Int = if (animatedStickerPack) 1 else 2

            override fun createFragment(position: Int): Fragment = when (position) {
                // Pages created here get the add callback and view model directly, while pages
                // restored by the system get them from the attach listener in onCreate.
                0 -> ElvaTiaFragment.newInstance(
                    { viewPager.currentItem = 1 },
                    viewModel
                )

                else -> GalleryEditorFragment().apply {
                    portal = -1
                    // After permission is granted, the local stickers are reloaded and the pager
                    // goes back to the sticker page before the selection is adjusted.
                    permissionCallback = { isGranted, portal ->
                        Logger2.log("StickerSelect", "createFragment: $isGranted  $portal")
                        if (isGranted) {
                            viewModel.getElvaTiaViewModel()?.getLocalStickersWithAnim(animatedStickerPack)
                            viewPager.currentItem = 0
                            viewModel.getElvaTiaViewModel()?.viewModelScope?.launch {
                                // The selection changes only while the selected count plus the
                                // pack's own count stays under 30; for example, 10 selected plus
                                // 19 in the pack gives 29, so it goes ahead.
                                if ((viewModel.getElvaTiaViewModel()?.getSelectedStickers()?.size
                                        ?: 0) + (viewModel.getStickerPack()?.stickers?.size ?: 0) < 30
                                ) {
                                    // Every earlier selected index moves one position later and 0
                                    // is added at the end; for example, [0, 2] becomes [1, 3, 0].
                                    val last = viewModel.getElvaTiaViewModel()?.selectedIndexes?.value?.toList()
                                    val list = mutableListOf<Int>()
                                    last?.forEach {
                                        list.add(it+1)
                                    }
                                    list.add(0)
                                    viewModel.getElvaTiaViewModel()?.selectedIndexes?.emit(list)
                                }
                            }

                        }
                    }
                }
            }
        }

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Any position other than 0 or 1 is logged with an empty portal.
                val portal = when(position){
                    0 -> "Sticker"
                    1 -> "Gallery"
                    else -> ""
                }
                Analytics.logEventWithParams(
                    "StickerChoose", mapOf("portal" to portal),
                    "Tab",
                    "Click"
                )
            }
        })

        // Tab 0 is tagged "stickers" and every other position "gallery"; with a single page only
        // the stickers tab exists, and the layout is hidden below.
        TabLayoutMediator(dialogBinding.tabLayout, viewPager) { tab, position ->
            when (position) {
                0 -> {
                    tab.tag = "stickers"
                    tab.text = getText(R.string.meme_stickers)
                }

                else -> {
                    tab.tag = "gallery"
                    tab.text = getText(R.string.sticker_select_gallery)
                }
            }
        }.attach()
        val stickerPackIcon = stickerPack?.isAnimatedStickerPack() == true
        dialogBinding.tabLayout.visibility =
            if (stickerPackIcon) View.GONE else View.VISIBLE

        if (stickerPackIcon) {
            // With the tab layout gone, the pager is constrained directly below the title
            // container so no gap is left where the tabs were.
            val layoutParams = viewPager.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topToBottom = dialogBinding.titleContainer.id
            viewPager.layoutParams = layoutParams
        }

        // 收集 Done 按钮的可用状态。
        val viewBinding = dialogBinding
        lifecycleScope.launch {
            viewModel.getDoneEnabled().collect { enabled ->
                setDoneEnabled(viewBinding, enabled)
            }
        }

        dialogBinding.exitButton.setOnClickListener { onBackClicked(it) }
    }

    /** 统一更新 Done 按钮可点击状态与背景色（禁用时用灰色、可用时用主题色）。 */
    private fun setDoneEnabled(viewBinding: FragmentStickerSellectBinding, enabled: Boolean) {
        viewBinding.let {
            if (!enabled) {
                // When disabled, the button is only made unclickable; any listener set by an
                // earlier enabled emission stays attached.
                it.doneButton.isClickable = false
                it.doneButton.setCardBackgroundColor(Color.parseColor("#FF8F9099"))
            } else {
                it.doneButton.isClickable = true
                it.doneButton.setCardBackgroundColor(
                    resources.getColor(R.color.colorAccent))
                // The click listener is attached whenever the flow emits true.
                it.doneButton.setOnClickListener {view->
                    onDoneClicked(view)
                }
            }
        }
    }

    /** Back click: closes the dialog. */
    private fun onBackClicked(view: View) {
        Analytics.logEvent("StickerChoose", "Back")
        // Closing allows state loss, so it still works after the host has saved its state.
        dismissAllowingStateLoss()
    }

    /** Done click: saves the selection, passes the pack to [onPackSelected], and closes. */
    private fun onDoneClicked(view: View) {
        Logger2.log("StickerSelect", "onViewCreated: ${viewModel.getElvaTiaViewModel()?.getSelectedStickers()}")
        Analytics.logEvent("StickerChoose", "Done")
        // Selected stickers from the view model, or an empty list when that view model or its
        // selection is null.
        val chosen = viewModel.getElvaTiaViewModel()?.getSelectedStickers().orEmpty()
        onStickersChosen?.let { callBack ->
            val all = chosen.size == viewModel.getElvaTiaViewModel()?.stickers?.value?.size
            // Each chosen sticker becomes a Sticker named by the last path segment of its uri, and
            // URIs without one are dropped. This path returns before saveSelected, so nothing is
            // saved here.
            callBack(chosen.mapNotNull { it.uri.lastPathSegment }.map { com.bratelio.sticker.pojo.Sticker(it, emptyList()) }, all)
            dismissAllowingStateLoss()
            return
        }
        val activity = requireActivity()
        // Saving happens before the callback, so onPackSelected receives the pack after
        // saveSelected has run on it.
        viewModel.saveSelected(activity)
        viewModel.getStickerPack()?.let { onPackSelected?.invoke(it) }
        dismissAllowingStateLoss()
    }

    companion object {

        /** 通过 AppContext 传递 [StickerPack] 所用的 key。 */
        const val KEY_OPEN_STICKER_SELECT_PACK = "key_open_sticker_select_pack"

        /**
         * 创建并显示弹窗，[StickerPack] 经 AppContext 传入。
         */
        /** A dialog that chooses stickers for a pack not made yet. */
        fun newInstance(portal: String?, callBack: (List<com.bratelio.sticker.pojo.Sticker>, Boolean) -> Unit) =
            StickerSelectDialogFragment().apply {
                onStickersChosen = callBack
                // The "pack" argument holds only the AppContext key string, not the pack itself.
                arguments = Bundle().apply { putString("pack", KEY_OPEN_STICKER_SELECT_PACK); putString("portal", portal) }
                // A new empty StickerPack is stored when the fragment is built, not when it is
                // shown, replacing whatever pack was under the key.
                AppContext.put(KEY_OPEN_STICKER_SELECT_PACK, StickerPack())
            }

        /**
         * Stores the given pack under the shared key before showing, so onViewCreated can load it.
         * Only onPackSelected is set, so Done goes down the save-and-return-pack path.
         */
        fun show(stickerPack: StickerPack,fragmentManager: FragmentManager, tag: String?, callBack: (StickerPack) -> Unit) {
            val stickerFlag = StickerSelectDialogFragment().apply {
                onPackSelected = callBack
                arguments = Bundle().apply {
                    putString("pack", KEY_OPEN_STICKER_SELECT_PACK)
                }
            }
            AppContext.put(KEY_OPEN_STICKER_SELECT_PACK, stickerPack)
            Analytics.logEvent("StickerChoose", "Open")
            stickerFlag.show(fragmentManager, tag)
        }
    }
}
