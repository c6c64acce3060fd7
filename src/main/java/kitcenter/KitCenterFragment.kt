/*
 * Fills the kit center screen. It adds one clickable text row per header from
 * KitCenterContentConfig, one tab per configured tab title, and the template page in the content
 * slot. Tapping a header maps its name to a ToolsMakerProcess editor and passes along the portal
 * argument.
 */
package kitcenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import anim.ui.AnimTemplateFragment
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.kit.KitCenterContentConfig
import com.google.android.material.tabs.TabLayout
import com.style.personal.R

/**
 * The kit center page: each configured header opens its maker; the tabs show the template page.
 */
class KitCenterFragment : Fragment() {

    private val config = KitCenterContentConfig()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.kit_center_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The portal comes from the fragment arguments and defaults to KitCenter when absent.
        val portal = arguments?.getString("portal") ?: "KitCenter"
        val headers = view.findViewById<LinearLayout>(R.id.kit_headers)!!
        for (content in config.getHeaderContents()) {
            val item = TextView(requireContext())
            item.text = content.name
            item.tag = content.name
            item.setPadding(24, 24, 24, 24)
            item.setOnClickListener { openMaker(content.name, portal) }
            headers.addView(item)
        }
        val tabs = view.findViewById<TabLayout>(R.id.kit_tabs)!!
        config.tabs.forEach { tabs.addTab(tabs.newTab().setText(it)) }
        // This runs only on first creation. After a restore, the fragment manager brings back the
        // existing child, and replacing it again would discard its restored state.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().replace(R.id.kit_page, AnimTemplateFragment()).commit()
        }
    }

    private fun openMaker(name: String, portal: String) {
        val process = ToolsMakerProcess.create()
        // Names are matched exactly. A header whose name is not listed here does nothing when
        // tapped.
        when (name) {
            "Anitext" -> process.openAnitext(requireContext(), portal)
            "Meme" -> process.openMemeEditor(requireContext(), portal)
            "Mask" -> process.openMaskEditor(requireContext(), portal)
            "Text" -> process.openTextEditor(requireContext(), null, portal)
            "Emotion" -> process.openEmotionEditor(requireContext(), portal)
            "MixSticker" -> process.openGalleryFrom(activity, portal)
        }
    }
}
