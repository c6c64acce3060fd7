/*
 * Shows stored emotion sticker paths in a three-column staggered grid inside a bottom sheet, lets
 * the user toggle which ones are selected, and on confirm passes the selected paths, their
 * template IDs and the first sticker's tags to `process.openSaveEditor`. `onViewCreated` builds
 * the grid and buttons, then each `onResume` runs `loadData`, which rereads the path list off the
 * main thread and reconciles the selection. The adapter reads `allPaths` and `selectedPaths`
 * directly, so those two lists are the shared state that every click, reload and delete changes. A
 * long press opens an edit popup whose delete action removes the sticker and reloads the grid.
 */
package app.emotion

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.binding.CheckItemBinding
import app.binding.EmotionStickerChooseBinding
import app.blocklist.LocalStickerHelper
import app.data.StickerDataStore
import storage.LocalPackStore
import report.EventReporter
import storage.KeyValueStore
import popup.StickerEditPopup
import app.ui.FileUtils
import app.ui.ImageLoader
import app.ui.StringUtils
import analytics.Analytics
import app.util.ClickGuard
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.style.personal.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.util.Collections

class EmotionStickerChooseDialog : BottomSheetDialogFragment() {

    /**
     * When this is null, confirming still runs `dismissCallback` and closes the sheet, but no
     * editor opens.
     */
    var process: ToolsMakerProcess? = null // 外部通过设置该参数，实现主要功能

    /**
     * Only the confirm path invokes this; the back button dismisses without calling it.
     */
    var dismissCallback: (() -> Unit)? = null

    private var binding: EmotionStickerChooseBinding? = null
    /**
     * Valid only between `onCreateView` and `onDestroyView`; outside that window the `!!` throws.
     * The coroutines use `viewLifecycleOwner` scope, so they are cancelled when the view is
     * destroyed.
     */
    private fun requireBinding() = binding!!

    /**
     * A field of the fragment rather than of the view, so the select-all default happens once per
     * fragment instance, even if the view is recreated.
     */
    private var firstLoad = true

    // 所有贴纸路径列表
    private val allPaths = ArrayList<String>()

    // 用户选中贴纸路径列表
    private val selectedPaths = ArrayList<String>()

    /**
     * Sorting keeps the grid order stable between reloads, for example stored ["b", "a"] shows as
     * ["a", "b"]; duplicate entries are kept as they are.
     */
    private suspend fun fetchAllPaths(): ArrayList<String> {
        return withContext(Dispatchers.IO) {
            val list = ArrayList<String>()
            Collections.addAll(
                list,
                *KeyValueStore.getInstance().getStringArray("EmotionStickerKey")
            )
            list.sort()
            return@withContext list
        }
    }

    // 通过贴纸路径获取模板 ID
    private suspend fun getTemplateIdByPath(path: String): String? {
        // Any failure, such as a missing key, malformed JSON or no "templateId" field, yields null
        // instead of an exception.
        return withContext(Dispatchers.IO) {
            try {
                val content = KeyValueStore.getInstance().getString("emotion_info_$path")
                JSONObject(content).getString("templateId")
            } catch (_: Throwable) {
                null
            }
        }
    }

    // 初始化视图
    private var adapter: StickerChooseAdapter? = null

    /**
     * Runs from `onViewCreated`, so the adapter exists before the first `loadData` in `onResume`
     * notifies it.
     */
    private fun initView() {
        adapter = StickerChooseAdapter()

        // 设置 RecyclerView 布局管理器和适配器
        requireBinding().stickerRecyclerView.apply {
            layoutManager =
                StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)

            adapter = this@EmotionStickerChooseDialog.adapter
        }

        // 设置完成按钮点击事件
        requireBinding().completeButton.setOnClickListener(this::onConfirmClick)

        requireBinding().backButton.setOnClickListener(this::onCancelClick)
    }

    // 点击确认按钮触发
    private fun onConfirmClick(v: View) {
        // Taps that `ClickGuard` treats as too fast are dropped, so repeated taps cannot open the
        // editor twice.
        if (ClickGuard.isFastClick(v)) {
            return
        }

        // With nothing selected, confirm does nothing; the bottom bar is normally hidden in that
        // state anyway.
        if (selectedPaths.size < 1) {
            return
        }

        Analytics.logEvent(
            "EmotionChoose",
            mapOf("count" to "${selectedPaths.size}"),
            "Complete",
            "Click"
        )

        // Tags come only from the first selected path, and only when it starts with
        // "sticker_emotion_"; otherwise, or if parsing fails, an empty tag list is sent.
        viewLifecycleOwner.lifecycleScope.launch {
            // 获取用户选中的贴纸模板ID列表
            val templateIdList = ArrayList<String?>()
            // 获取用户选中的贴纸标签列表
            val stickerTagList = ArrayList<String>()

            // 获取第一个选中路径
            val selectedPath = selectedPaths.firstOrNull()

            // 读取第一个选中贴纸的标签列表
            if (selectedPath != null) {
                // 获取情绪贴纸信息
                if (selectedPath.startsWith("sticker_emotion_")) {
                    val content =
                        KeyValueStore.getInstance().getString("emotion_info_$selectedPath")
                    try {
                        val jArr = JSONObject(content).getJSONArray("tags")
                        // An empty "tags" array adds nothing, leaving `stickerTagList` empty.
                        if (jArr.length() > 0) {
                            val temp = ArrayList<String>()
                            for (i in 0 until jArr.length()) {
                                temp.add(jArr.getString(i))
                            }
                            stickerTagList.addAll(temp)
                        }
                    } catch (_: Throwable) {
                    }
                }
            }

            // 遍历选中路径获取模板 ID
            for (path in selectedPaths) {
                // The lookups run one after another. Nulls are kept, so entry i of
                // `templateIdList` always matches entry i of `selectedPaths`.
                templateIdList.add(getTemplateIdByPath(path))
            }

            // 打开保存编辑器
            process?.openSaveEditor(
                requireActivity(),
                selectedPaths,
                stickerTagList,
                templateIdList,
                "emotion",
                "Emotion"
            )

            // 回调给调用者
            dismissCallback?.invoke()

            // 关闭对话框
            this@EmotionStickerChooseDialog.dismissAllowingStateLoss()
        }
    }

    private fun onCancelClick(v: View) {
        // 取消并关闭对话框
        this.dismissAllowingStateLoss()
    }

    // 加载数据
    private fun loadData() {
        // Runs on every resume and after each delete, so the grid follows changes in storage.
        viewLifecycleOwner.lifecycleScope.launch {
            // 清空所有贴纸路径列表
            allPaths.clear()
            allPaths.addAll(fetchAllPaths())

            // 首次加载时默认全选
            if (firstLoad) {
                // Example: stored [a, b, c] selects all three on first load; if b is later
                // deleted, the reload gives `allPaths` [a, c] and the selection is pruned to [a,
                // c].
                selectedPaths.addAll(allPaths)
                firstLoad = false
            } else {
                // 过滤掉已经不存在的贴纸路径
                selectedPaths.removeAll {
                    !allPaths.contains(it)
                }
            }

            // 通知适配器数据更新
            adapter?.notifyDataSetChanged()

            // 根据选中状态显示或隐藏按钮
            val container = requireBinding().bottomContainer
            ClickGuard.setGone(container, selectedPaths.isEmpty())
        }
    }

    inner class StickerChooseAdapter :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return allPaths.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Every holder comes from `onCreateViewHolder` as a `StickerViewHolder`, so this check
            // returns early only for a holder of another type.
            if (holder !is StickerViewHolder) {
                return
            }
            // 获取当前贴纸路径
            val path = allPaths[position]
            // 判断当前贴纸是否被选中
            val isSelected = selectedPaths.contains(path)

            // 设置点击事件，切换选中状态
            holder.itemView.setOnClickListener {
                if (ClickGuard.isFastClick(it)) {
                    return@setOnClickListener
                }
                if (isSelected) {
                    selectedPaths.remove(path)
                } else {
                    selectedPaths.add(path)
                }

                // The bar is updated on each toggle as well as in `loadData`, so it hides as soon
                // as the last item is deselected.
                ClickGuard.setGone(
                    requireBinding().bottomContainer,
                    selectedPaths.isEmpty()
                )

                notifyItemChanged(position)
            }

            // 设置长按事件，显示编辑弹窗
            holder.itemView.setOnLongClickListener { v ->
                EventReporter.log(
                    context = requireContext(),
                    "EmotionChoose",
                    submodule = "Item",
                    "Long",
                    "Click",
                )
                // The popup anchors to the dialog's decor view and is skipped if the dialog or its
                // window is absent. Returning true consumes the long press, so the click toggle
                // does not also fire.
                dialog?.let {
                    it.window?.let { wd ->
                        wd.decorView?.let { dv ->
                            showEditPopup(v, dv, path)
                        }
                    }
                }
                true
            }

            // 加载贴纸图片
            ImageLoader.loadUri(
                holder.binding.preview,
                if (FileUtils.isLocalFile(path)) {
                    Uri.fromFile(File(path))
                } else {
                    LocalPackStore.getUriForPath(path)
                }
            )

            // 根据选中状态显示或隐藏对勾
            val bt = holder.binding.checkBtn
            ClickGuard.setGone(bt, !isSelected)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_sticker_choose, parent, false)
            return StickerViewHolder(view)
        }

        // 显示编辑弹窗的方法
        private fun showEditPopup(
            inputView: View,
            anchorView: View,
            path: String
        ) {
            // Blank paths never open the popup.
            if (StringUtils.isEmptyText(path)) {
                return
            }

            StickerEditPopup.show(
                activity = activity,
                anchorView = anchorView,
                source = "emotion_choose",
                point = inputView,
                stickerPath = path,
                listener = object : StickerEditPopup.Listener {
                    // Edit, share and link are accepted but do nothing on this screen.
                    override fun onEdit(path: String) {
                    }

                    override fun onShare(path: String) {
                    }

                    override fun onLink(keyword: String, link: String) {
                    }

                    override fun onDelete(path: String) {
                        // 在 IO 线程中删除贴纸
                        viewLifecycleOwner.lifecycleScope.launch {
                            withContext(Dispatchers.IO) {
                                // The data-store entry is removed before the file, and the file
                                // deletion finishes before `loadData` rereads the list and prunes
                                // the deleted path from the selection.
                                StickerDataStore.removePath(path)
                                FileUtils.deletePath(path)
                            }
                            // 删除后重新加载数据
                            loadData()
                        }
                    }
                }
            )
        }

        // 贴纸 ViewHolder
        inner class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val binding = CheckItemBinding.bind(itemView)
        }
    }

    /**
     * Supplies the bottom-sheet theme that the sheet container styling in `onStart` builds on.
     */
    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = EmotionStickerChooseBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Reloading on every resume picks up stickers added or removed while another screen was in
     * front.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    // 在 onStart 方法中设置底部弹窗行为
    override fun onStart() {
        super.onStart()

        // The sheet height and `peekHeight` are both set to the screen height minus 60dp, so it
        // opens at full size right away. For example, a 2000px screen at density 3 gives 2000 −
        // 180 = 1820px.
        dialog?.run {
            // 获取设计底部弹窗的视图
            findViewById<View>(R.id.design_bottom_sheet)!!.let {
                // 设置透明背景
                it.setBackgroundResource(android.R.color.transparent)
                // 设置布局参数的高度为屏幕高度减去 60dp
                it.layoutParams.height =
                    resources.displayMetrics.heightPixels - ClickGuard.dpToPx(60f)
                val b = BottomSheetBehavior.from(it)

                // 设置 peekHeight，与布局参数高度保持一致
                b.peekHeight =
                    resources.displayMetrics.heightPixels - ClickGuard.dpToPx(60f)
            }
            // 请求视图重新布局
            view?.requestLayout()
        }
    }

    /**
     * `initView` must run before the `onResume` load, because `loadData` notifies the adapter
     * created here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()

        Analytics.logEvent(
            "EmotionChoose",
            "Dlg",
            "Show"
        )
    }
}
