package com.bratelio.sticker.moudle.report

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.blocklist.LocalStickerHelper
import app.blocklist.UserFollowHelper
import app.report.binding.CheckItemBinding
import app.report.binding.ReportPageBinding
import app.report.binding.TextItemBinding
import app.sticker2.UGCPackHelper
import app.ui.ClickUtils
import app.ui.ToastUtils
import api.BookmarkApiHelper
import api.OnlinePackApi
import api.StickerApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.calrolin.libs.stickerpackuser.R
import com.bratelio.sticker.pojo.OnlineSticker
import reporting.ReportItem
import reporting.ShareUtils
import dialog.ActivityUtils
import analytics.Analytics
import tenor.TenorReportRepository
import core.AppContext
import storage.KeyValueStore

class ReportPageFragment : Fragment() {

    companion object {
        /**
         * The ReportData is passed as a parcelable under "report_data", and onCreate reads it back
         * under that same key, so both keys must match.
         */
        fun newInstance(reportData: ReportData): ReportPageFragment {
            return ReportPageFragment().apply {
                arguments = Bundle().apply { putParcelable("report_data", reportData) }
            }
        }
    }

    private lateinit var reportData: ReportData
    /**
     * Nulled in onDestroyView; every view access goes through binding?.let, so those calls do
     * nothing while no view exists.
     */
    private var binding: ReportPageBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arg = arguments
        if (arg != null) {
            // If arguments is null, reportData stays uninitialized, and the first read of items or
            // of reportData in submitReport throws.
            reportData = arg.getParcelable("report_data")!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = ReportPageBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
    }

    /**
     * Stays null until a row is clicked; submitReport returns early while it is null.
     */
    private var selectedItem: ReportItem? = null

    private val items: Array<ReportItem> by lazy {
        when (reportData.reportType) {
            6 -> {
                arrayOf(
                    ReportItem(R.string.report_porn, 0, "Porn"),
                    ReportItem(R.string.report_speech, 0, "Speech"),
                    ReportItem(R.string.report_terrorist, 0, "Terrorist"),
                    ReportItem(R.string.report_danger, 0, "Danger"),
                    ReportItem(R.string.report_sensitive, 0, "Sensitive"),
                    ReportItem(R.string.report_harass, 0, "Harass"),
                    ReportItem(R.string.report_arms, 0, "Arms"),
                    ReportItem(R.string.report_marijuana, 0, "Marijuana"),
                    ReportItem(R.string.report_atod, 0, "ATOD")
                )
            }
            5 -> {
                arrayOf(
                    ReportItem(R.string.report_user_porn, 0, "Porn"),
                    ReportItem(R.string.report_user_speech, 0, "Speech"),
                    ReportItem(R.string.report_user_spamming, 0, "Spamming"),
                    ReportItem(R.string.report_user_meeting, 0, "Meeting"),
                    ReportItem(R.string.report_user_lewd, 0, "Lewd"),
                    ReportItem(R.string.report_user_sexual, 0, "Sexual"),
                    ReportItem(R.string.report_user_suicide, 0, "Suicide"),
                    ReportItem(R.string.report_user_violation, 0, "Violation"),
                    ReportItem(R.string.report_user_violating, 0, "Violating"),
                    ReportItem(R.string.report_user_criticizing, 0, "Criticizing"),
                    ReportItem(R.string.report_user_intellectual, 0, "Intellectual", true)
                )
            }
            else -> {
                arrayOf(
                    ReportItem(R.string.report_porn, 0, "Porn"),
                    ReportItem(R.string.report_speech, 0, "Speech"),
                    ReportItem(R.string.report_terrorist, 0, "Terrorist"),
                    ReportItem(R.string.report_danger, 0, "Danger"),
                    ReportItem(R.string.report_sensitive, 0, "Sensitive"),
                    ReportItem(R.string.report_harass, 0, "Harass"),
                    ReportItem(R.string.report_arms, 0, "Arms"),
                    ReportItem(R.string.report_marijuana, 0, "Marijuana"),
                    ReportItem(R.string.report_atod, 0, "ATOD"),
                    ReportItem(R.string.report_copyright, R.string.report_copyright_desc, "Copyright", true)
                )
            }
        }
    }


    private fun createItemView(item: ReportItem): ViewGroup {
        // Rows flagged through isCopyright use the check layout, whose description label starts
        // hidden even when descRes is set. All other rows are plain text.
        if (item.isCopyright) {
            val itemBinding = CheckItemBinding.inflate(layoutInflater)
            with(itemBinding) {
                detail.setText(item.titleRes)
                if (item.descRes != 0) {
                    label.setText(item.descRes)
                }
                label.visibility = View.GONE
            }
            return itemBinding.root
        } else {
            val itemBinding = TextItemBinding.inflate(layoutInflater)
            with(itemBinding) {
                text.setText(item.titleRes)
            }
            return itemBinding.root
        }
    }

    /**
     * Filled in the same order as items, so index i here is the view for items[i].
     */
    private val itemViews = ArrayList<ViewGroup>()

    private fun addItemViews() {
        binding?.let {
            items.forEach { item ->
                val view = createItemView(item)
                it.itemContainer.addView(view)
                itemViews.add(view)
            }

            // Each listener captures the row's index, so a click on the third row calls
            // onItemClick(2, view).
            itemViews.forEachIndexed { index, view ->
                view.setOnClickListener { onItemClick(index, it) }
            }
        }
    }

    private fun onItemClick(position: Int, view: View) {
        // The position comes from the loop in addItemViews; view is not used.
        selectItem(position, items[position])
    }

    private fun bindListeners() {
        binding?.let {
            it.closeButton.setOnClickListener(::onCloseClick)
            it.submitButton.setOnClickListener(::onSubmitClick)

            addItemViews()

            // Submit starts with the disabled background until a reason is chosen.
            setSubmitEnabled(false)
        }
    }

    private fun onCloseClick(view: View) {
        requireActivity().finish()
    }

    private fun onSubmitClick(view: View) {
        submitReport()
    }

    /**
     * Only the submit background changes here. The button still calls submitReport, which does
     * nothing until a reason is chosen.
     */
    private fun setSubmitEnabled(value: Boolean) {
        binding?.let {
            it.submitBg.setBackgroundResource(if (value) R.drawable.bg_submit_enabled else R.drawable.bg_submit_disabled)
        }
    }

    private fun selectItem(position: Int, item: ReportItem) {
        selectedItem = item

        // Expects each row's root to hold a ViewGroup whose first child is the CheckBox; only the
        // row at position gets checked, which makes the choice single-select.
        itemViews.forEachIndexed { index, view ->
            val root = view.getChildAt(0) as? ViewGroup
            (root?.getChildAt(0) as? CheckBox)?.isChecked = (position == index)

            view.findViewById<TextView?>(R.id.g)?.let {
                it.visibility = if (item.key == "Copyright") View.VISIBLE else View.GONE
            }
        }


        setSubmitEnabled(true)
    }

    private fun submitReport() {
        val selectItem = selectedItem
        selectItem ?: return

        Analytics.logEvent("Report", hashMapOf("type" to reportData.getReportTypeName()), "Page", "Submit")

        val isCopyright = selectItem.key == "Copyright"

        // Runs in the view lifecycle scope, so destroying the view cancels a report that is still
        // in progress.
        viewLifecycleOwner.lifecycleScope.launch {
            when (reportData.reportType) {
                // sticker
                1 -> {
                    // IDs already stored under this key are skipped, so a sticker is not reported
                    // a second time.
                    val array = KeyValueStore.getInstance().getArray("report_sticker_ids")

                    if (!array.contains(reportData.reportId)) {
                        if (!reportData.isValid() || isCopyright) {
                            val sticker = OnlineSticker()
                            sticker.id = reportData.reportId
                            StickerApi.recordOperationWithTags(
                                sticker,
                                if (isCopyright) StickerApi.StickerOperation.REPORT_COPYRIGHT else StickerApi.StickerOperation.REPORT,
                                arrayListOf(selectItem.key),
                                null
                            )
                        }
                        LocalStickerHelper.reportStickers(reportData.reportId)
                    }

                }
                // pack
                2 -> {
                    val array = KeyValueStore.getInstance().getArray("report_pack_ids")

                    if (!array.contains(reportData.reportId)) {
                        if (!reportData.isValid() || isCopyright) {
                            val op =
                                if (isCopyright) OnlinePackApi.PackOperation.REPORT_COPYRIGHT else OnlinePackApi.PackOperation.REPORT
                            OnlinePackApi.operateOnlinePack(
                                reportData.reportId,
                                op,
                                arrayListOf(selectItem.key),
                                null,
                                0
                            )
                        }

                        // Runs for every pack not yet reported, whether or not the server call was
                        // made.
                        UGCPackHelper.updatePackIds(reportData.reportId, 3)
                    }


                }
                // tenor
                6 -> {
                    // Removes each "sticker_tenor_" occurrence, so "sticker_tenor_abc" is stored
                    // as "abc".
                    TenorReportRepository.addReportId(
                        reportData.reportId.replace(
                            "sticker_tenor_",
                            ""
                        )
                    )
                }
                // bookmark
                4 -> {
                    BookmarkApiHelper.operateOnlineBookmark(
                        reportData.reportId,
                        BookmarkApiHelper.ActionKind.REPORT
                    )
                }
                // user
                5 -> {
                    UserFollowHelper.reportUser(reportData.reportId)
                }
            }

            // Reached for every report type. Types without a branch send nothing but still set
            // result 222 and finish.
            activity?.setResult(222)

            if (!isCopyright) {
                ToastUtils.showShortRes(AppContext.get(), R.string.report_submitted)
            } else {
                // A fast repeat click skips the loading dialog and the share, but the activity
                // still finishes below.
                if (!ClickUtils.isFastClick(activity)) {
                    withContext(Dispatchers.Main) {
                        // The loading dialog is shown with a 5000 ms timeout in case the link
                        // takes longer.
                        ActivityUtils.showLoading(requireActivity(), "", false, 5000L) { }
                    }

                    // The link is fetched on the IO dispatcher. The coroutine waits for it before
                    // dismissing the loading dialog and sharing.
                    val link = withContext(Dispatchers.IO) {
                        reportData.getShareLink()
                    }

                    // Dismissal runs in a separate child coroutine on Main, so sharing does not
                    // wait for it.
                    launch(Dispatchers.Main) {
                        ActivityUtils.dismissLoading(requireActivity())
                    }

                    ShareUtils.share(requireActivity(), link)
                }
            }

            // Finishes the host activity after the toast or the share, so the screen closes after
            // every submit that gets past the null check.
            activity?.finish()
        }

    }
}
