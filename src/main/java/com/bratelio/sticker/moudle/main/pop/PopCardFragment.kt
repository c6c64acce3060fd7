/*
 * Shows a pop-up card whose visible button group depends on a style. onCreateView inflates the
 * binding, and onViewCreated wires the four buttons, may switch to TEXT_JSON from config, and then
 * calls updateButtons to toggle the containers. Each click is debounced and logged to analytics,
 * then opens a store link or a WhatsApp group; the view button only logs. The binding exists only
 * between onCreateView and onDestroyView, so setStyle works only in that span.
 */
package com.bratelio.sticker.moudle.main.pop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment

import app.base.StickerConfig
import app.binding.PopCardBinding
import app.blocklist.WaHelper
import app.store.ActivityLauncher
import app.ui.ClickUtils

import com.calrolin.uc.UserCenter
import com.style.personal.R

import analytics.Analytics
import logging.Logger2

class PopCardFragment : Fragment() {
    enum class PopStyle {
        INSTALL,
        VIEW,
        JOIN,
        TEXT_JSON,
    }

    private var binding: PopCardBinding? = null
    /**
     * JOIN is the default, and updateButtons handles it in its else branch.
     */
    private var style: PopStyle = PopStyle.JOIN
    /**
     * Shows one of the week, join and anim containers for each style. TEXT_JSON hides all three
     * and shows the text join container, whose visibility the other branches leave unchanged.
     */
    private fun updateButtons() {
        when (style) {
            PopStyle.INSTALL -> {
                binding().weekContainer.isVisible = false
                binding().joinContainer.isVisible = false
                binding().animContainer.isVisible = true
            }

            PopStyle.VIEW -> {
                binding().weekContainer.isVisible = true
                binding().joinContainer.isVisible = false
                binding().animContainer.isVisible = false
            }
            PopStyle.TEXT_JSON -> {
                binding().textJoinContainer.isVisible = true
                binding().weekContainer.isVisible = false
                binding().joinContainer.isVisible = false
                binding().animContainer.isVisible = false
            }
            else -> {
                binding().weekContainer.isVisible = false
                binding().joinContainer.isVisible = true
                binding().animContainer.isVisible = false
            }
        }
    }

    /**
     * Throws if called before onCreateView or after onDestroyView, because binding is null outside
     * that span; setStyle also goes through here.
     */
    private fun binding(): PopCardBinding {
        return binding!!
    }

    private fun bindClicks() {
        binding().installBtn.setOnClickListener { onInstallClick(it) }
        binding().viewBtn.setOnClickListener { onViewClick(it) }
        binding().joinBtn.setOnClickListener { onJoinClick(it) }
        binding().textJoinBtn.setOnClickListener { onFooterJoinClick(it) }
    }

    private fun onInstallClick(view: View) {
        // Drops rapid repeat taps on the same view before any logging or navigation.
        if (ClickUtils.isFastClick(view)) {
            return
        }
        Analytics.logEvent("MainPop", "Install", "Click")
        // Source, channel and placement are fixed; only the campaign comes from the app_key string
        // resource.
        val url = ActivityLauncher.newLinkBuilder()
            .source("com.style.personal")
            .channel("menu")
            .campaign(getString(R.string.app_key))
            .placement("main_menu")
            .build()
        Logger2.d("PopCardFragment", url)
        ActivityLauncher.openLink(url)
    }

    private fun onViewClick(view: View) {
        if (ClickUtils.isFastClick(view)) {
            return
        }
        Analytics.logEvent("MainPop", "View", "Click")
    }

    private fun onJoinClick(view: View) {
        if (ClickUtils.isFastClick(view)) {
            return
        }
        Analytics.logEvent("MainPop", "Join", "Click")
        WaHelper.joinWhatsAppGroup(requireActivity(), UserCenter.getInstance().getValidWaLink())
    }

    private fun onFooterJoinClick(view: View) {
        if (ClickUtils.isFastClick(view)) {
            return
        }
        // Logs the same event as the main join button, so analytics cannot tell the two buttons
        // apart.
        Analytics.logEvent("MainPop", "Join", "Click")
        WaHelper.joinWhatsAppGroup(requireActivity(), UserCenter.getInstance().getValidWaLink())
    }

    /**
     * Call only while the view exists; it stores the style and redraws at once through the
     * binding.
     */
    fun setStyle(style: PopStyle) {
        this.style = style
        updateButtons()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = PopCardBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The binding is already null after onDestroyView, so clearing it again is harmless.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClicks()
        // If either join config flag is on, it replaces the default style before the first
        // updateButtons, so the card opens in TEXT_JSON mode.
        if (StickerConfig.inioConfig.isTextJoinEnabled() || StickerConfig.inioConfig.isJsonJoinEnabled()) {
            style = PopStyle.TEXT_JSON
        }
        updateButtons()
    }

    companion object
}
