/*
 * Shows a bottom sheet of preset report reasons plus a free-text input, and reports whichever
 * online pack or sticker was put in AppContext under "report_online_pack" or
 * "report_online_sticker". Callers go through show(), which stores a callback that onDismiss later
 * calls with whether a report was sent. Tapping a preset cell sends its reason key as a tag right
 * away. Tapping the last cell animates the input open, and its hint view then submits the typed
 * text under the "user_input" tag. Either path swaps the reason list for the reported group, sets
 * reported, and lets reportItem read and then clear the stored item.
 */
package app.report

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.Analytics
import api.OnlinePackApi
import api.StickerApi
import app.blocklist.LocalStickerHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calrolin.libs.stickerpackuser.R
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerPack
import core.AppContext
import app.report.binding.FrameTextBinding
import app.report.binding.ReportDialogBinding
import app.report.binding.ReportInputItemBinding
import app.sticker2.UGCPackHelper
import dimen.DimenUtils as ResourceUtils
import dimen.DimenUtils
import storage.KeyValueStore
import app.ui.ClickUtils
import app.ui.InputMethodUtils
import app.util.ClickGuard

class ReportDialogFragment : BottomSheetDialogFragment() {

    companion object {
        // Labels of the preset reasons; the last entry opens the free-text input.
        private val REASON_LABELS = intArrayOf(
            R.string.H,
            R.string.J,
            R.string.G,
            R.string.I,
            R.string.r
        )

        /**
         * The callback is attached before show() so it is already in place for any later
         * dismissal.
         */
        @JvmStatic
        fun show(
            fragmentManager: FragmentManager,
            onReportCallback: (Boolean) -> Unit
        ) {
            val dialog = ReportDialogFragment().apply {
                setReportCallback(onReportCallback)
            }
            dialog.show(fragmentManager, "report_dialog")
        }
    }

    /**
     * Called with false when the sheet is closed without sending anything.
     */
    private var reportCallback: ((Boolean) -> Unit)? = null
    private var binding: ReportDialogBinding? = null
    /**
     * Throws if used outside the view lifecycle; it is only read from setupRecycler, which
     * onViewCreated calls.
     */
    private val dialogBinding get() = binding!!
    private var adapter: ReportAdapter? = null
    /**
     * Set to true by either send path and never reset, so onDismiss reports true once anything has
     * been sent.
     */
    private var reported = false

    /**
     * Only positions 0 to 3 reach this, because tapping the last label cell (index 4) opens the
     * input instead; position 3 falls through to the else branch and gives "drugs".
     */
    private fun reasonKey(i: Int): String = when (i) {
        0 -> "porn"
        1 -> "violence"
        2 -> "minors"
        else -> "drugs"
    }

    private fun setupRecycler() {
        adapter = ReportAdapter(layoutInflater)
        dialogBinding.let {
            it.recyclerView.layoutManager = LinearLayoutManager(requireContext())
            it.recyclerView.adapter = adapter
            it.closeButton.setOnClickListener { dismiss() }
        }
    }

    /**
     * The pack is checked first, so if both keys are present only the pack is reported and the
     * sticker entry stays. The key is removed only after the report method runs, because that
     * method reads it again. With neither key present, nothing is sent.
     */
    private fun reportItem(reason: String?, tags: List<String?>) {
        if (AppContext.get("report_online_pack") is OnlineStickerPack) {
            reportPack(reason, tags)
            AppContext.remove("report_online_pack")
        } else if (AppContext.get("report_online_sticker") is OnlineSticker) {
            reportSticker(reason, tags)
            AppContext.remove("report_online_sticker")
        }
    }

    private fun reportPack(reason: String?, tags: List<String?>) {
        // The event is logged before the duplicate check, so it is counted even when the report is
        // skipped.
        Analytics.logEvent(AppContext.getContext(), "Pack", "Report", "Submit")
        val pack = AppContext.get("report_online_pack") as? OnlineStickerPack ?: return
        // Packs whose identifier is already stored under "report_pack_ids" are skipped entirely,
        // including the local update below.
        if (KeyValueStore.getInstance().getArray("report_pack_ids").contains(pack.identifier)) {
            return
        }
        if (!pack.isValid()) {
            OnlinePackApi.operateOnlinePack(
                pack.identifier,
                OnlinePackApi.PackOperation.fromCode(3),
                tags,
                reason,
                0
            )
        }
        // Runs for every pack not listed as already reported, whatever the validity check
        // returned.
        UGCPackHelper.updatePackIds(pack.identifier, 3)
    }

    private fun reportSticker(reason: String?, tags: List<String?>) {
        Analytics.logEvent(AppContext.getContext(), "Sticker", "Report", "Submit")
        val sticker = AppContext.get("report_online_sticker") as? OnlineSticker ?: return
        // Same duplicate guard as for packs, keyed by sticker id under "report_sticker_ids".
        if (KeyValueStore.getInstance().getArray("report_sticker_ids").contains(sticker.id)) {
            return
        }
        if (!sticker.isValid()) {
            StickerApi.recordOperationWithTags(
                sticker,
                StickerApi.StickerOperation.REPORT,
                tags,
                reason
            )
        }
        LocalStickerHelper.reportStickers(sticker.id)
    }

    /**
     * The preset key goes in the tag list and the free-text reason is null.
     */
    private fun sendPresetReason(reason: String) {
        binding!!.reasonsGroup.visibility = View.GONE
        binding!!.reportedGroup.visibility = View.VISIBLE
        reported = true
        reportItem(null, listOf(reason))
    }

    /**
     * The reason is null when the input was blank, and the tag marks it as user input.
     */
    private fun sendCustomReason(reason: String?) {
        binding!!.reasonsGroup.visibility = View.GONE
        binding!!.reportedGroup.visibility = View.VISIBLE
        reported = true
        reportItem(reason, listOf("user_input"))
    }

    override fun getTheme(): Int = R.style.a

    fun setReportCallback(callback: ((Boolean) -> Unit)?) {
        reportCallback = callback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ReportDialogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, whether from the close button, a swipe or the back key.
        reportCallback?.invoke(reported)
    }

    override fun onStart() {
        super.onStart()
        val bsDialog = dialog
        if (bsDialog != null) {
            // Let the sheet fill the screen except for a 60dp gap at the top.
            val bottomSheet = bsDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)!!
            bottomSheet.setBackgroundResource(android.R.color.transparent)
            val layoutParams = bottomSheet.layoutParams
            // If heightPixels is 2000 and ClickGuard.dp(60f) returns 180, both the layout height
            // and the peek height become 1820, so the sheet opens at its full height.
            val height = resources.displayMetrics.heightPixels - ClickGuard.dp(60f)
            layoutParams.height = height
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.setPeekHeight(resources.displayMetrics.heightPixels - ClickGuard.dp(60f))
            view?.requestLayout()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
    }

    inner class ReportAdapter(private val inflater: LayoutInflater) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Assigned when the input cell is bound. It acts as the submit button and is visible only
         * while the editor is open.
         */
        var hintView: TextView? = null
            private set
        private var editText: EditText? = null
        /**
         * Tracks the requested state so repeated taps on the same cell do not restart the
         * animation.
         */
        private var editorVisible = false

        override fun getItemViewType(position: Int): Int {
            // Positions 0 to 4 are label cells (type 0) and position 5 is the input cell (type 1).
            return if (position < REASON_LABELS.size) 0 else 1
        }

        /**
         * Five labels plus one input cell gives six rows.
         */
        override fun getItemCount(): Int = REASON_LABELS.size + 1

        private fun setEditorVisible(visible: Boolean) {
            if (!visible) {
                // The keyboard is hidden on every collapse request, even when the editor is
                // already closed. This needs editText to be bound already, or the double-bang
                // throws.
                InputMethodUtils.hideKeyboard(editText!!.context, arrayListOf<View>(editText!!))
            }
            if (visible == editorVisible) return
            editorVisible = visible
            if (!visible) {
                // The hint hides as soon as collapsing starts but appears only when an expansion
                // ends, so it is never shown on a half-open field.
                hintView?.visibility = View.GONE
            }
            // Each frame sets the height to this size times the fraction; for example 300px at
            // fraction 0.5 gives 150px.
            val targetHeightPx =
                ResourceUtils.getDimensionPixelSize(editText!!.context, R.dimen.a)
            val anim = if (visible) {
                ValueAnimator.ofFloat(0f, 1f)
            } else {
                ValueAnimator.ofFloat(1f, 0f)
            }
            // Expands or collapses the input field along with the animated fraction.
            anim.addUpdateListener { valueAnimator ->
                val fraction = valueAnimator.animatedValue as Float
                val layoutParams = editText!!.layoutParams
                val targetHeight = (targetHeightPx * fraction).toInt()
                layoutParams.height = targetHeight
                editText!!.layoutParams = layoutParams
            }
            anim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) = Unit
                override fun onAnimationCancel(animator: Animator) = Unit
                override fun onAnimationRepeat(animator: Animator) = Unit
                override fun onAnimationEnd(animator: Animator) {
                    if (visible) {
                        hintView?.visibility = View.VISIBLE
                    }
                }
            })
            anim.start()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == 0) {
                ReportTagViewHolder(inflater.inflate(R.layout.g, parent, false))
            } else {
                ReportInputViewHolder(inflater.inflate(R.layout.d, parent, false))
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is ReportTagViewHolder -> {
                    val cellBinding = holder.binding
                    val spacing: Int =
                        ResourceUtils.getDimensionPixelSize(holder.itemView.context, R.dimen.b)
                    // Every label cell except the last gets a bottom margin; the last one sits
                    // directly above the input cell.
                    val bottomMargin: Int = if (REASON_LABELS.lastIndex != position) spacing else 0
                    val layoutParams =
                        cellBinding.text.layoutParams as FrameLayout.LayoutParams
                    layoutParams.setMargins(spacing, spacing, spacing, bottomMargin)
                    cellBinding.text.layoutParams = layoutParams
                    cellBinding.text.setText(REASON_LABELS[position])
                    holder.itemView.setOnClickListener {
                        // The last label uses a different highlight color from the presets. The
                        // text color is set the same way for both.
                        if (position != REASON_LABELS.lastIndex) {
                            cellBinding.content.setBackgroundColor(
                                ContextCompat.getColor(holder.itemView.context, R.color.b))
                        } else {
                            cellBinding.content.setBackgroundColor(
                                ContextCompat.getColor(holder.itemView.context, R.color.c))
                        }
                        cellBinding.text.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.a))
                        // A preset tap collapses the editor and the last label expands it; only
                        // presets submit immediately.
                        setEditorVisible(position == REASON_LABELS.lastIndex)
                        if (position != REASON_LABELS.lastIndex) {
                            sendPresetReason(reasonKey(position))
                        }
                    }
                }

                is ReportInputViewHolder -> {
                    // Kept in the adapter so setEditorVisible and the submit listener can reach
                    // this cell's views.
                    editText = holder.binding.editText
                    hintView = holder.binding.hintView
                    hintView?.setOnClickListener { view ->
                        if (ClickUtils.isFastDoubleClick(view)) return@setOnClickListener
                        val editTextContext = editText?.context
                        InputMethodUtils.hideKeyboard(editTextContext!!, arrayListOf<View>(editText!!))
                        val editable = editText?.text
                        // Trimmed text is sent, or null when the field is empty or whitespace
                        // only.
                        sendCustomReason(if (editable.isNullOrBlank()) null else editable.trim().toString())
                    }
                }
            }
        }
    }

    /**
     * The binding is created once per holder and reused on every rebind.
     */
    class ReportTagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: FrameTextBinding = FrameTextBinding.bind(itemView)
    }

    class ReportInputViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: ReportInputItemBinding = ReportInputItemBinding.bind(itemView)
    }
}
