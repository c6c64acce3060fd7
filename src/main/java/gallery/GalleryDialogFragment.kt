/*
 * A bottom sheet with two pager pages, stickers and photos. Each page is a GalleryEditorFragment
 * that shares this sheet's process and closes the sheet through dismissProvider when it finishes.
 * On view creation the fragment wires the views, reads portal and process from the arguments, logs
 * the open and asks for media permission silently. The Allow button asks again in the non-silent
 * mode. A grant swaps the empty placeholder for the content and refreshes the visible page, and
 * dismissal finishes the host activity when process has flag 8.
 */
package gallery

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.binding.GalleryTabsBinding
import log.Logger
import analytics.Analytics
import app.ui.DisplayUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.style.personal.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess

class GalleryDialogFragment : BottomSheetDialogFragment() {
    init {
        Logger.debug("TAG", "GalleryContentFragment has been created code = ${hashCode()}")
    }

    /**
     * Lazy, so one lambda is built and handed to every page. It reads process when it is invoked,
     * so it sees the value loaded from the arguments.
     */
    private val dismissProvider: () -> Unit by lazy {
        {
            dismissAllowingStateLoss()
            val needDismiss = process.hasFlag(8)
            if (needDismiss) {
                activity?.finish()
            }
        }
    }
    /**
     * These are passed as lambdas because requireContext and requireActivity throw until the
     * fragment is attached, which has not happened when this field is initialized.
     */
    private val permissionHelper: PermissionRequester = PermissionRequester(
        contextGetter = { requireContext() },
        activityGetter = { requireActivity() },
        fragmentManagerGetter = { childFragmentManager },
        activityResultCaller = this
    )

    /**
     * Non-null only between onCreateView and onDestroyView. Most uses go through binding?. so that
     * calls arriving after the view is gone do nothing.
     */
    private var binding: GalleryTabsBinding? = null
    /**
     * onViewCreated replaces this with the parcelable from the arguments when one is present. The
     * create() default covers missing arguments.
     */
    private var process: ToolsMakerProcess = ToolsMakerProcess.create()

    /**
     * createFragment fills this map, keyed by pager position. A position whose page has not been
     * built maps to null, which leaves currentPage null.
     */
    private val pageFragments = mutableMapOf<Int, GalleryEditorFragment>()
    private var currentPage: GalleryEditorFragment? = null

    private var portal: String = "Unknown"

    // One-shot flag: show() sets it; isPermissionPending() returns it and clears it.
    companion object {
        private var isPermissionPending = false

        fun show() {
            isPermissionPending = true
        }

        fun isPermissionPending(): Boolean {
            val pending = isPermissionPending
            isPermissionPending = false
            return pending
        }
    }

    /**
     * Hooks onDialogShow so the sheet is sized and expanded each time the dialog appears. The cast
     * relies on BottomSheetDialogFragment building a BottomSheetDialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener { onDialogShow(it) }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = GalleryTabsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * The close button and a drag to hidden both end up here. With flag 8 set on process, the host
     * activity is finished as well.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val isMakeRegionAttach = process.hasFlag(8)
        if (isMakeRegionAttach) {
            activity?.finish()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.let { dialog ->
            val containerLayout = dialog.findViewById<View>(R.id.design_bottom_sheet)!!
            containerLayout.setBackgroundResource(android.R.color.transparent)
            val height = dialogHeight
            containerLayout.layoutParams.height = height
            val behavior = BottomSheetBehavior.from(containerLayout)
            behavior.setPeekHeight(height)
            view?.requestLayout()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        // The arguments are read after setupViews. Pages still get this process because
        // createFragment reads the field when the pager builds a page, not when the adapter is
        // set.
        arguments.let {
            portal = it?.getString("portal") ?: "Unknown"
            process = it?.getParcelable<ToolsMakerProcess>("process") ?: ToolsMakerProcess.create()
        }
        Analytics.logPage("NGallery", hashMapOf("portal" to portal), "Open")
        Analytics.logPage("NGallery", hashMapOf("portal" to portal), "Dlg", "Show")
        // The callback only logs success. requestPermission returns before calling it when
        // permission is already held, so nothing is logged in that case.
        requestPermission(silent = true) {
            if (it) {
                Analytics.logPage("NGallery", hashMapOf("portal" to "NGallery"), "Permission", "Succ")
            }
        }
    }

    private fun setupViews() {
        binding?.also { binding ->
            binding.run {
                // Setting even a null listener makes the container clickable, so taps on it are
                // consumed instead of reaching views behind it.
                container.setOnClickListener(null)

                allowButton.setOnClickListener(::onAllowClicked)
                galleryClose.setOnClickListener(::onCloseClicked)
                updatePermissionVisibility()

                viewPager.offscreenPageLimit = 1
                viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        // currentPage follows the selected page, so a permission grant refreshes
                        // only the visible list. Position 0 is stickers and any other position is
                        // photos.
                        currentPage = pageFragments[position]
                        if (position == 0) {
                            selectStickersTab()
                        } else {
                            selectPhotosTab()
                        }
                        Logger.debug("TAG", "pager position = $position")
                    }
                })
                viewPager.adapter = object : FragmentStateAdapter(this@GalleryDialogFragment) {
                    override fun getItemCount(): Int = 2

                    override fun createFragment(position: Int): Fragment {
                        val fragment = GalleryEditorFragment()
                        fragment.onCompleted = dismissProvider
                        // portal 0 marks the stickers page and 1 the photos page, matching the tab
                        // chosen in onPageSelected.
                        fragment.portal = if (position == 0) 0 else 1
                        fragment.maker = process
                        pageFragments[position] = fragment
                        return fragment
                    }
                }
                TabLayoutMediator(tabLayout, viewPager, ::configureTab).attach()
                selectStickersTab()

                // The custom tab views have their own click handlers, which mark the tab and then
                // move the pager with animation.
                stickerTab?.root?.setOnClickListener { onStickersTabClick(binding, it) }
                photoTab?.root?.setOnClickListener { onPhotosTabClick(binding, it) }
            }
        }
    }

    private fun onAllowClicked(view: View) {
        Analytics.logEvent("NGallery", "Permission", "Allow", "Click")
        requestPermission(silent = false) {
            if (it) {
                Analytics.logPage("NGallery", hashMapOf("portal" to "NGallery"), "Permission", "Succ")
            }
        }
    }

    private fun onCloseClicked(view: View) {
        dismissAllowingStateLoss()
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        if (position == 1) {
            getString(R.string.photos)
        } else {
            getString(R.string.sticker_hint)
        }
    }

    private fun onStickersTabClick(binding: GalleryTabsBinding, view: View) {
        selectStickersTab()
        binding.viewPager.setCurrentItem(0, true)
    }

    private fun onPhotosTabClick(binding: GalleryTabsBinding, view: View) {
        selectPhotosTab()
        binding.viewPager.setCurrentItem(1, true)
    }

    /**
     * Shows the empty placeholder while permission is missing and the content otherwise.
     * INVISIBLE, rather than GONE, keeps the hidden view taking up its space.
     */
    private fun updatePermissionVisibility() {
        if (binding != null) {
            if (PermissionRequester.hasPermissions(requireContext())) {
                binding?.emptyContainer?.visibility = View.INVISIBLE
                binding?.contentLayout?.visibility = View.VISIBLE
            } else {
                binding?.emptyContainer?.visibility = View.VISIBLE
                binding?.contentLayout?.visibility = View.INVISIBLE
            }
        }
    }

    private fun onDialogShow(dialogInterface: DialogInterface) {
        (dialogInterface as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)
            ?.let { bottomSheet ->
                bottomSheet.setBackgroundColor(Color.TRANSPARENT)
                val height = dialogHeight
                bottomSheet.layoutParams.height = height
                val behavior = BottomSheetBehavior.from(bottomSheet)
                // The expanded state plus a peek height equal to the full sheet height opens the
                // sheet fully. Dragging it to hidden calls dismiss, which then reaches onDismiss.
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                behavior.setPeekHeight(height)
                behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onSlide(view: View, slideOffset: Float) {
                    }

                    override fun onStateChanged(view: View, newState: Int) {
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            this@GalleryDialogFragment.dismiss()
                        }
                    }
                })
                view?.requestLayout()
            }
    }

    /**
     * When permission is already held this does nothing, and the callback is not called either.
     * silent picks the plain request code; otherwise the code for permission settings is used. A
     * result is ignored once the view is gone or the fragment is detached, because updating
     * visibility needs the binding and the context.
     */
    private fun requestPermission(silent: Boolean, callback: (Boolean) -> Unit) {
        if (PermissionRequester.hasPermissions(requireContext())) {
            return
        }
        val requestCode = if (silent) PermissionRequester.REQUEST_REQUIRED_PERMISSIONS else PermissionRequester.REQUEST_SHOW_PERMISSION_SETTINGS
        permissionHelper.requestWithCallback(requestCode) { granted ->
            if (view != null && isAdded) {
                updatePermissionVisibility()
                if (granted) {
                    currentPage?.refreshList()
                }
                callback.invoke(granted)
            }
        }
    }

    /**
     * The pager callback and the tab clicks both call these. They keep the tab roots and underline
     * views in step through their selected state.
     */
    private fun selectPhotosTab() {
        binding?.stickerTab?.root?.isSelected = false
        binding?.photoTab?.root?.isSelected = true
        binding?.leftLine?.isSelected = false
        binding?.rightLine?.isSelected = true
    }

    private fun selectStickersTab() {
        binding?.stickerTab?.root?.isSelected = true
        binding?.photoTab?.root?.isSelected = false
        binding?.leftLine?.isSelected = true
        binding?.rightLine?.isSelected = false
    }

    /**
     * Screen height minus a 30dp margin in pixels. For example, if dpToPx(30f) returns 90, a
     * 2000px screen gives 2000 - 90 = 1910.
     */
    private val dialogHeight: Int
        get() {
            return resources.displayMetrics.heightPixels - DisplayUtils.dpToPx(30f)
        }

}
