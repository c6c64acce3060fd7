/*
 * Shows the stored text stickers in a bottom sheet, lets the user toggle which ones are selected,
 * and on confirm passes the selection, with tags and template ids, to makerProcess.openSaveEditor,
 * then calls onCompleteCallback and dismisses. loadData runs on every resume: it reads the path
 * list from KeyValueStore off the main thread, sorts it, and fills pathData. The first load
 * selects everything, and later loads only drop selections whose paths have disappeared. The inner
 * adapter reads pathData and selectedPaths directly, so both lists must change on the main thread
 * before it is notified. A long press opens an edit popup whose delete action removes the sticker
 * from storage and reloads the list.
 */
package sticker.text

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import analytics.Analytics
import app.util.ClickGuard
import app.binding.CheckItemBinding
import app.binding.EmotionStickerChooseBinding
import app.blocklist.LocalStickerHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.style.personal.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import java.io.File
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import popup.StickerEditPopup
import report.EventReporter
import app.sticker2.UGCPackHelper
import storage.KeyValueStore
import storage.LocalPackStore
import app.ui.FileUtils
import app.ui.ImageLoader
import app.ui.StringUtils

class TextStickerChooseDialogFragment : BottomSheetDialogFragment() {

    private var _binding: EmotionStickerChooseBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView has cleared _binding.
     */
    private val binding get() = _binding!!

    private var adapter: StickerChooseAdapter? = null
    /**
     * Sorted list of every stored path; the adapter reads it by position, and loadData replaces it
     * wholesale.
     */
    private val pathData = ArrayList<String>()
    private var firstLoad = true
    /**
     * Keeps the order in which paths were selected: sorted order after the first load, then each
     * click appends to the end. The first entry supplies the tags on confirm.
     */
    private val selectedPaths = ArrayList<String>()

    /**
     * Both are set by the caller. If makerProcess is null, confirm still runs the callback and
     * dismisses without opening an editor.
     */
    var makerProcess: ToolsMakerProcess? = null
    var onCompleteCallback: (() -> Unit)? = null

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = EmotionStickerChooseBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so stickers added or deleted while the sheet was hidden are
        // picked up.
        loadData()
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            val bottomSheet = it.findViewById<View>(R.id.design_bottom_sheet)!!
            bottomSheet.setBackgroundResource(android.R.color.transparent)
            val metrics = resources.displayMetrics
            // For example, with a 2000 px screen and dpToPx(60f) returning 180, the height is 1820
            // px. Peek height is set to the same value, so the sheet opens at that full size.
            bottomSheet.layoutParams.height = metrics.heightPixels - ClickGuard.dpToPx(60f)
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.peekHeight = metrics.heightPixels - ClickGuard.dpToPx(60f)
            view?.requestLayout()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        Analytics.logEvent("TextChoose", "Dlg", "Show")
    }

    private fun initView() {
        adapter = StickerChooseAdapter()
        binding.stickerRecyclerView.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        binding.stickerRecyclerView.adapter = adapter
        binding.completeButton.setOnClickListener(::onConfirmClick)
        binding.backButton.setOnClickListener(::onCloseClick)
    }

    private fun onConfirmClick(view: View) {
        // Ignores rapid repeat taps and does nothing when no sticker is selected.
        if (ClickGuard.isFastClick(view) || selectedPaths.size < 1) {
            return
        }
        Analytics.logEvent("TextChoose", mapOf("count" to selectedPaths.size.toString()), "Complete", "Click")

        // Runs in the view's lifecycle scope, so the work is cancelled if the view is destroyed
        // while template ids are being read.
        viewLifecycleOwner.lifecycleScope.launch {
            val templateIds = ArrayList<String?>()
            val tags = ArrayList<String>()

            // Tags are taken from the first selected text sticker
            selectedPaths.firstOrNull()?.let { firstPath ->
                if (firstPath.startsWith("sticker_text_")) {
                    // Uses the same "text_info_<path>" key as getTemplateIdByPath. A missing
                    // value, invalid JSON or an absent "tags" array throws, is swallowed here, and
                    // leaves tags empty.
                    val jsonStr = KeyValueStore.instance().getString("text_info_$firstPath")
                    try {
                        val obj = JSONObject(jsonStr)
                        val arr = obj.getJSONArray("tags")
                        if (arr.length() > 0) {
                            val list = ArrayList<String>()
                            for (i in 0 until arr.length()) {
                                list.add(arr.getString(i))
                            }
                            tags.addAll(list)
                        }
                    } catch (_: Throwable) {}
                }
            }

            // Template id of every selected path
            selectedPaths.forEach { path ->
                templateIds.add(getTemplateIdByPath(path))
            }

            // templateIds has the same order as selectedPaths. Each lookup switches to IO in turn,
            // and an entry is null where no template id could be read.
            makerProcess?.openSaveEditor(
                requireActivity(),
                selectedPaths,
                tags,
                templateIds,
                "text",
                "Text"
            )
            onCompleteCallback?.invoke()
            // dismissAllowingStateLoss does not throw if the activity has already saved its state.
            dismissAllowingStateLoss()
        }
    }

    private fun onCloseClick(view: View) {
        dismissAllowingStateLoss()
    }

    private fun loadData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Runs on the main thread; only the allPath call itself moves to IO.
            pathData.clear()
            pathData.addAll(allPath())
            if (firstLoad) {
                // On the first load every path is selected. For example, stored [b, a] gives
                // pathData [a, b] and selectedPaths [a, b], so the user deselects rather than
                // selects.
                selectedPaths.addAll(pathData)
                firstLoad = false
            } else {
                // On later loads the user's choices are kept, but paths that no longer exist are
                // dropped. Newly added paths start out unselected.
                selectedPaths.removeAll { !pathData.contains(it) }
            }
            adapter?.notifyDataSetChanged()
            // The confirm bar is hidden whenever the selection is empty.
            ClickGuard.setGone(binding.bottomContainer, selectedPaths.isEmpty())
        }
    }

    inner class StickerChooseAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        inner class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val binding: CheckItemBinding = CheckItemBinding.bind(itemView)
        }

        override fun getItemCount(): Int = pathData.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is StickerViewHolder) {
                val path = pathData[position]
                // This selection state is captured when the row is bound. The click handler uses
                // this snapshot, and notifyItemChanged rebinds the row so the next click sees the
                // new state.
                val isSelected = selectedPaths.contains(path)

                holder.itemView.setOnClickListener {
                    onItemClick(isSelected, path, position, it)
                }
                holder.itemView.setOnLongClickListener {
                    onItemLongClick(path, it)
                }

                val b = holder.binding
                // Paths to local files become file URIs; any other path is converted by
                // LocalPackStore.
                val uri = if (FileUtils.isLocalFile(path)) {
                    Uri.fromFile(File(path))
                } else {
                    LocalPackStore.toUri(path)
                }
                ImageLoader.loadUri(b.preview, uri)
                ClickGuard.setGone(b.checkBtn, !isSelected)
            }
        }

        private fun onItemClick(isSelected: Boolean, path: String, position: Int, view: View) {
            if (ClickGuard.isFastClick(view)) return
            if (isSelected) {
                // remove drops only the first matching entry.
                selectedPaths.remove(path)
            } else {
                selectedPaths.add(path)
            }
            // Updates the bar's visibility after every toggle, then redraws just this row.
            ClickGuard.setGone(binding.bottomContainer, selectedPaths.isEmpty())
            notifyItemChanged(position)
        }

        private fun onItemLongClick(path: String, anchor: View): Boolean {
            EventReporter.report(requireContext(), "TextChoose", "Item", "Long", "Click")
            // The popup is laid out in the dialog window's root view. If the dialog or its window
            // is missing, nothing is shown.
            dialog?.window?.decorView?.let { root ->
                showStickerEditPop(anchor, root, path)
            }
            // Returning true consumes the long press, so the click listener does not also fire.
            return true
        }

        private fun showStickerEditPop(anchor: View, root: View, path: String) {
            if (StringUtils.isEmptyText(path)) return
            StickerEditPopup.show(
                activity, root, "emotion_choose", anchor, path, StickerEditCallback()
            )
        }

        inner class StickerEditCallback : StickerEditPopup.Listener {
            /**
             * Only delete is handled; edit, link and share do nothing here.
             */
            override fun onEdit(path: String) {}
            override fun onDelete(path: String) {
                viewLifecycleOwner.lifecycleScope.launch {
                    // The sticker is removed from the UGC packs and deleted on IO. loadData then
                    // runs back on the main thread, which also drops the path from selectedPaths.
                    withContext(Dispatchers.IO) {
                        UGCPackHelper.removeStickerFromUgcPacks(path)
                        LocalStickerHelper.deleteTextSticker(path)
                    }
                    loadData()
                }
            }

            override fun onLink(keyword: String, link: String) {}
            override fun onShare(path: String) {}
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_sticker_choose, parent, false)
            return StickerViewHolder(view)
        }
    }

    private suspend fun allPath(): ArrayList<String> {
        return withContext(Dispatchers.IO) {
            val list = ArrayList<String>()
            val ret = KeyValueStore.instance().getStringArray("TextStickerKey")
            // Sorting gives a stable, lexicographic grid order whatever order the store returns.
            Collections.addAll(list, *ret)
            list.sort()
            list
        }
    }

    /**
     * Returns null if the key is absent, the value is not JSON, or it has no "templateId".
     */
    private suspend fun getTemplateIdByPath(path: String): String? {
        return withContext(Dispatchers.IO) {
            try {
                val key = "text_info_$path"
                val str = KeyValueStore.instance().getString(key)
                val obj = JSONObject(str)
                obj.getString("templateId")
            } catch (th: Throwable) {
                null
            }
        }
    }
}
