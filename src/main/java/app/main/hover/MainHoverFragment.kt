/*
 * Builds a floating row of tool entries from the hover config and sends each tap to an editor,
 * promo link or join dialog chosen by the entry's name. A remote style value can replace that row
 * with one of two group-join banners. The banners and join buttons share one click handler. The
 * view binding exists only between onCreateView and onDestroyView, and every method that touches
 * views runs inside that window.
 */
package app.main.hover

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import analytics.Analytics
import app.util.ClickGuard
import app.binding.HoverActionItemBinding
import app.binding.HoverCardBinding
import app.config.RemoteConfigLoader
import app.groupjoin.GroupJoinHelper
import app.main.config.MainDefaults
import app.main.config.MainHoverConfigProvider
import app.store.ActivityLauncher
import app.store.PromoItem
import app.lanrono.LanroNoJoinDialog
import com.style.personal.R
import com.bratelio.sticker.moudle.main.config.MainHover
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess

// 浮窗功能集合
class MainHoverFragment : Fragment() {

    /**
     * These handlers take the fragment as a parameter instead of reading it from this, so each
     * listener passes its own fragment in.
     */
    companion object {

        // 点击工具气泡
        private fun onHoverItemClicked(
            name: String,
            fragment: MainHoverFragment,
            hoverItem: MainHover,
            view: View
        ) {
            // Rapid repeated taps are dropped before anything is logged, and a name not listed
            // below is logged but opens nothing.
            if (!ClickGuard.isFastClick(view)) {
                Analytics.logEvent("MainHover", mapOf("portal" to name), "Item", "Click")
                when (name) {
                    "AD" -> {
                        // An AD entry must carry a PromoItem in extra, or this cast throws.
                        val url = ActivityLauncher.builder()
                            .setAndroidId((hoverItem.extra as PromoItem).androidId)
                            .setSource("Hover")
                            .build()
                        // A detached fragment has no context, so the link is simply not opened.
                        fragment.context?.let {
                            ActivityLauncher.openUrl(it, url, true)
                        }
                    }
                    "WA" -> {
                        // showNow commits the dialog at once into this fragment's child manager.
                        LanroNoJoinDialog().showNow(fragment.childFragmentManager, "lanrono_join_dialog")
                    }
                    "Cut" -> ToolsMakerProcess.create().openMaskEditor(fragment.requireActivity(), "Hover")
                    "Text" -> ToolsMakerProcess.create().openTextEditor(fragment.requireActivity(), null, "Hover")
                    "Meme" -> ToolsMakerProcess.create().openMemeEditor(fragment.requireActivity(), "Hover")
                    "NGallery" -> {
                        ToolsMakerProcess.create().showGalleryEditor(fragment.childFragmentManager, "Hover")
                    }
                    "Emotion" -> {
                        ToolsMakerProcess.create().openEmotionEditor(fragment.requireContext(), "Hover")
                    }
                    else -> {}
                }
            }
        }

        // 点击WA群入口
        private fun onGroupJoinClicked(fragment: MainHoverFragment, view: View) {
            // The click report is handed to the helper as a callback rather than logged here.
            GroupJoinHelper.showJoinDialog(fragment.activity) { reportGroupClick() }
        }

        private fun reportGroupClick() {
            Analytics.logEvent("Group", "Hover", "Click")
        }
    }

    /**
     * The config is read once, when the fragment is constructed, so this instance does not see
     * later changes.
     */
    private val hoverConfig = MainHoverConfigProvider.getHoverConfig()
    private var _binding: HoverCardBinding? = null
    /**
     * This throws if it is used outside the view's lifetime, because _binding is null then.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = HoverCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the old views be released once the view is destroyed.
        _binding = null
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // This runs again on every resume, so the row and banners follow the current remote style
        // and join state.
        updateHoverVisibility()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupHoverActions()
    }

    private fun setupHoverActions() {
        // Each filtered hover inflates one item, attached straight into the honerActions
        // container.
        for (hover in hoverConfig.getFilteredHovers()) {
            val name = hover.name
            val iconRes: Int
            val shadowRes: Int
            val entryItem = HoverActionItemBinding.inflate(layoutInflater, binding.honerActions, true)

            // An AD entry gets its icon from the promo and a fixed shadow. Other names take an
            // (icon, shadow) pair from the icon map, and a name with no pair is skipped.
            if (TextUtils.equals("AD", name)) {
                entryItem.ad.visibility = View.VISIBLE
                iconRes = (hover.extra as PromoItem).getIconRes()
                shadowRes = R.drawable.main_more_icon_ad_shadow
            } else if (MainDefaults.getHoverIconMap()[name] != null) {
                val pair = MainDefaults.getHoverIconMap()[name] ?: continue
                iconRes = pair.first
                shadowRes = pair.second
            } else {
                continue
            }
            entryItem.icon.setImageResource(iconRes)
            entryItem.shadow.setImageResource(shadowRes)
            // The tag is derived from the name, for example Cut becomes Cut_shadow.
            entryItem.shadow.tag = "${name}_shadow"

            // Each listener captures the name and hover of its own loop pass.
            entryItem.container.setOnClickListener { view ->
                onHoverItemClicked(name, this, hover, view)
            }
        }
        // One listener serves both banner styles and both join buttons, so they all open the same
        // join dialog.
        val clickListener = View.OnClickListener { view -> onGroupJoinClicked(this, view) }
        binding.hoverLanronoStyle1.setOnClickListener(clickListener)
        binding.hoverLanronoStyle2.setOnClickListener(clickListener)
        binding.btnJoinNow1.setOnClickListener(clickListener)
        binding.btnJoinNow2.setOnClickListener(clickListener)
        updateHoverVisibility()
    }

    private fun updateHoverVisibility() {
        val groupHoverStyle = RemoteConfigLoader.getInstance().groupHoverStyle
        // If the helper declines or the style is 0 or less, the tool row shows and both banners
        // hide. Style 1 or 2 hides the row and shows the matching banner. Any other positive value
        // hides the row and leaves both banners unchanged.
        if (!GroupJoinHelper.shouldShowJoin() || groupHoverStyle <= 0) {
            binding.honerActions.visibility = View.VISIBLE
            binding.hoverLanronoStyle1.visibility = View.GONE
            binding.hoverLanronoStyle2.visibility = View.GONE
        } else {
            // The Show event is logged each time this branch runs, including on every resume.
            Analytics.logEvent("Group", "Hover", "Show")
            binding.honerActions.visibility = View.GONE
            when (groupHoverStyle) {
                1 -> {
                    binding.hoverLanronoStyle1.visibility = View.VISIBLE
                    binding.hoverLanronoStyle2.visibility = View.GONE
                }
                2 -> {
                    binding.hoverLanronoStyle1.visibility = View.GONE
                    binding.hoverLanronoStyle2.visibility = View.VISIBLE
                }
            }
        }
    }
}
