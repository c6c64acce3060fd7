package com.bratelio.sticker.moudle.detail

import analytics.Analytics
import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import api.OnlinePackApi
import api.StickerApi
import app.binding.DetailReportBinding
import app.blocklist.LocalStickerHelper
import com.style.personal.R
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerPack
import core.AppContext
import dimen.DimenUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import report.ReportResultToaster
import share.ShareLinkUtils
import storage.KeyValueStore
import app.sticker2.UGCPackHelper
import app.ui.InputMethodUtils
import dialog.ActivityUtils

class DetailReportFragment : Fragment() {

    companion object {
        /**
         * The order here must match the order of the rows in optionContainer and the indices in
         * reasonToCode. The last entry is the free-text reason.
         */
        private val reportTagIds = intArrayOf(
            R.string.report_tag_2, // porn
            R.string.report_tag_4, // violence
            R.string.report_tag_1, // minors
            R.string.report_tag_3, // drugs
            R.string.report_section_10, // copyright
            R.string.other // other
        )
    }

    var callback: (() -> Unit)? = null

    private var _binding: DetailReportBinding? = null
    private val binding get() = _binding!!

    /**
     * Stays null until a row is tapped, so submitting with nothing chosen does nothing.
     */
    private var selectedIndex: Int? = null
    private var reportExpanded: Boolean = false

    private val tagGroups = mutableListOf<ViewGroup>()

    private fun reasonToCode(reason: Int): String {
        return when (reason) {
            0 -> "porn"
            1 -> "violence"
            2 -> "minors"
            3 -> "drugs"
            4 -> "Copyright"
            else -> "unknown"
        }
    }

    private fun setContentExpanded(expanded: Boolean) {
        // The keyboard is hidden on every collapse request, even when the box is already collapsed
        // and the early return below fires.
        if (!expanded) {
            // 隐藏键盘
            InputMethodUtils.hideKeyboard(requireContext(), listOf(binding.reportContent))
        }

        if (expanded == reportExpanded) {
            return
        }
        reportExpanded = expanded
        // The box height is maxHeight times the animated fraction. For example, if the dimension
        // resolves to 360px, a fraction of 0.5 gives a height of 180px.
        val maxHeight = DimenUtils.getDimensionPixelSize(binding.reportContent.context, R.dimen.common_120)
        val va = if (expanded) {
            ValueAnimator.ofFloat(0.0f, 1.0f);
        } else {
            ValueAnimator.ofFloat(1.0f, 0.0f);
        }
        va.addUpdateListener { animation ->
            val v = animation.animatedValue as Float
            // Reads the nullable _binding because frames can still arrive after onDestroyView has
            // cleared it.
            _binding?.let {
                val lp = it.reportContent.layoutParams
                lp.height = (maxHeight * v).toInt()
                it.reportContent.layoutParams = lp
            }
        }
        va.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // Storing the running animator on the view's tag lets onDestroyView find it and
                // cancel it.
                _binding?.reportContent?.tag = animation
            }

            override fun onAnimationEnd(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
        va.start()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DetailReportBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (_binding?.reportContent?.tag as? Animator)?.let { animator ->
            try {
                animator.cancel()
            } catch (_: Throwable) {
            }
        }
        _binding = null
    }

    /**
     * Uses the item's stored shareLink when there is one. Otherwise it uses the second value from
     * createLink, and as a last resort a short link. Items of any other type give an empty string.
     */
    private fun getReportLink(item: Any?): String {
        return if (item is OnlineSticker) {
            if (!TextUtils.isEmpty(item.shareLink)) {
                item.shareLink
            } else {
                val shareType = ShareLinkUtils.ShareType.STICKER;
                val shareInfo = ShareLinkUtils.createLink(shareType, item.id, item.shortId);
                if (!TextUtils.isEmpty(shareInfo.second)) {
                    shareInfo.second
                } else {
                    ShareLinkUtils.createShortLink(shareType, item.shortId)
                }
            }
        } else if (item is OnlineStickerPack) {
            if (!TextUtils.isEmpty(item.shareLink)) {
                item.shareLink
            } else {
                val shareType = ShareLinkUtils.ShareType.PACK;
                val shareInfo = ShareLinkUtils.createLink(shareType, item.identifier, item.shortId);
                if (!TextUtils.isEmpty(shareInfo.second)) {
                    shareInfo.second
                } else {
                    ShareLinkUtils.createShortLink(shareType, item.shortId)
                }
            }
        } else {
            ""
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
    }

    private fun setupTagClicks() {
        val layout = binding.optionContainer
        tagGroups.clear()
        // Every child of optionContainer must be a ViewGroup, or the cast throws. Clearing the
        // list first keeps repeated setup from adding rows twice.
        for (i in 0 until layout.childCount) {
            val child = layout.getChildAt(i)
            tagGroups.add(child as ViewGroup)
        }
        tagGroups.forEachIndexed { index, tagLayout ->
            tagLayout.setOnClickListener {
                // Only the last row, the free-text reason, expands the content box. Every other
                // row collapses it.
                selectTag(tagLayout, index == reportTagIds.lastIndex)
            }
        }
    }

    private fun bindListeners() {
        setupTagClicks()

        binding.submitButton.setOnClickListener {
            when (selectedIndex) {
                null -> {
                    // 未选中任何一项
                }

                reportTagIds.lastIndex -> {
                    //the last one is free text,
                    val text = binding.reportContent.text
                    // Blank or missing text becomes a null description. Other text is trimmed.
                    val txt = if (text?.isBlank() != false) null else text.toString().trim()
                    reportContent(
                        txt,
                        selectedIndex == reportTagIds.indexOf(R.string.report_section_10),
                        listOf("user_input")
                    )
                }

                else -> {//选中某一项
                    reportContent(
                        null,
                        selectedIndex == reportTagIds.indexOf(R.string.report_section_10),
                        listOf(reasonToCode(selectedIndex!!))
                    )
                }
            }
        }
    }

    private fun selectTag(tagLayout: ViewGroup, expand: Boolean) {
        setContentExpanded(expand)
        // The index comes from the row's position in tagGroups, which matches its position in
        // reportTagIds.
        selectedIndex = tagGroups.indexOf(tagLayout)
        for (i in 0 until tagLayout.childCount) {
            val child = tagLayout.getChildAt(i)
            if (child is CheckBox) {
                child.isChecked = true
            }
            if (child.id == R.id.desc) {
                child.visibility = View.VISIBLE
            }
        }
        // Unchecks the other rows and hides their descriptions, so only one row ever looks
        // selected.
        tagGroups.forEach {
            if (it != tagLayout) {
                for (i in 0 until it.childCount) {
                    val child = it.getChildAt(i)
                    if (child is CheckBox) {
                        child.isChecked = false
                    }
                    if (child.id == R.id.desc) {
                        child.visibility = View.GONE
                    }
                }
            }
        }
    }

    private fun reportContent(desc: String?, copyright: Boolean, typeList: List<String>) {
        var data :Any? = null
        // A pending pack takes priority over a sticker. The item is saved in data before its key
        // is removed, because the link lookup below needs it afterwards.
        if (AppContext.get("report_online_pack") is OnlineStickerPack) {
            data = AppContext.get("report_online_pack")
            // reportPack and reportSticker read the item from AppContext themselves, so each must
            // run before its key is removed.
            reportPack(desc, copyright, typeList)
            AppContext.remove("report_online_pack")
        } else if (AppContext.get("report_online_sticker") is OnlineSticker) {
            data = AppContext.get("report_online_sticker")
            reportSticker(desc, copyright, typeList)
            AppContext.remove("report_online_sticker")
        }
        if (copyright) {
            lifecycleScope.launch {
                withContext(Dispatchers.Main){
                    // Shows a toast with an empty message and a 5000 duration while the share link
                    // is built.
                    ActivityUtils.showToast(requireActivity(), "", false, 5000) {

                    }
                }
                var link :String = ""
                try{
                    // The link is built on the IO dispatcher. Any exception leaves the link empty,
                    // and the result toaster is still shown.
                    link = withContext(Dispatchers.IO) {
                        getReportLink(data)
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
                launch(Dispatchers.Main) {
                    ActivityUtils.dismissLoading(requireActivity())
                }
                callback?.invoke()
                ReportResultToaster.showReportResult(requireActivity(), link)
            }
        } else {
            callback?.invoke()
        }
    }

    private fun reportPack(desc: String?, copyright: Boolean, typeList: List<String>) {
        // The analytics event is logged before the pack is checked, so it fires even when no pack
        // is pending or the pack was already reported.
        Analytics.logEvent(AppContext.getContext(), "Pack", "Report", "Submit")
        val pack = AppContext.get("report_online_pack") as? OnlineStickerPack ?: return
        
        // Check if already reported
        val reportedPackIds = KeyValueStore.getInstance().getArray("report_pack_ids")
        // Packs whose identifier is already in the stored report_pack_ids array are skipped, so
        // repeat submissions send nothing.
        if (reportedPackIds.contains(pack.identifier)) {
            return
        }
        
        if (copyright) {
            OnlinePackApi.operateOnlinePack(pack.identifier, OnlinePackApi.PackOperation.REPORT_COPYRIGHT, typeList, desc, 0)
            UGCPackHelper.updatePackIds(pack.identifier, 10)
        } else {
            if (!pack.isValid()) {
                OnlinePackApi.operateOnlinePack(pack.identifier, OnlinePackApi.PackOperation.REPORT, typeList, desc, 0)
                UGCPackHelper.updatePackIds(pack.identifier, 3)
            }
        }
        // The identifier is stored even when the pack was valid and nothing was sent.
        KeyValueStore.getInstance().put("report_pack_ids", pack.identifier)
    }

    private fun reportSticker(desc: String?, copyright: Boolean, typeList: List<String>) {
        Analytics.logEvent(AppContext.getContext(), "Sticker", "Report", "Submit")
        val sticker = AppContext.get("report_online_sticker") as? OnlineSticker ?: return
        
        // Check if already reported
        val reportedStickerIds = KeyValueStore.getInstance().getArray("report_sticker_ids")
        // Stickers already listed in report_sticker_ids return early, before any API call.
        if (reportedStickerIds.contains(sticker.id)) {
            return
        }
        
        if (copyright) {
            StickerApi.recordOperationWithTags(sticker, StickerApi.StickerOperation.REPORT_COPYRIGHT, typeList, desc)
        } else {
            if (!sticker.isValid()) {
                //reported
                StickerApi.recordOperationWithTags(sticker, StickerApi.StickerOperation.REPORT, typeList, desc)
            }
        }
        LocalStickerHelper.reportStickers(sticker.id)
    }
}
