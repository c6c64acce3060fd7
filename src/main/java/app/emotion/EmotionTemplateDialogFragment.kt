/*
 * Shows a bottom sheet where the user picks an emotion template: a bundled asset image, an online
 * sticker from a paged list, or a photo from the gallery. The choice goes out through
 * onStickerSelected, and the sheet then dismisses. onViewCreated creates the ImagePicker, lets
 * setupRecyclerView pick the starting adapter from viewModel.emotionEnabled, then lets
 * initLiveData feed asset names, cached stickers and the view model's paging flow. When a paged
 * refresh ends with items, the list switches to the paging adapter and emotionEnabled is set on
 * the activity-scoped view model, so later openings start in that mode. While a manual refresh is
 * running, the refresh button's tag holds the spinning ValueAnimator, and several methods read it
 * to know whether a refresh is in progress.
 */
package app.emotion

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.binding.DialogEmotionTemplateBinding
import app.binding.DraweePreviewBinding
import app.binding.PreviewImageBinding
import logging.Logger2
import app.ui.ImagePicker
import analytics.Analytics
import app.util.ClickGuard
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.style.personal.R
import com.bratelio.sticker.moudle.maker.emotion.EmotionViewModel
import com.bratelio.sticker.pojo.OnlineSticker
import gallery.PermissionRequester
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Emotion 模板选择对话框
 * 用于显示和选择Emotion模板，或上传自定义图片
 * 支持本地图片选择和在线模板浏览两种模式
 */
class EmotionTemplateDialogFragment : BottomSheetDialogFragment() {
    companion object

    /** 视图绑定实例 **/
    private var binding: DialogEmotionTemplateBinding? = null
    /** 视图绑定实例，确保视图存在时访问 **/
    private val requireBinding: DialogEmotionTemplateBinding
        get() = binding!!

    /** 本地Emotion列表适配器 **/
    private var stickerAdapter: StickerAdapter? = null
    /** 在线Emotion模板分页适配器 **/
    private val pagingAdapter = EmotionTemplateAdapter()
    /** 图片选择器，处理图片选择结果 */
    private var uploader: ImagePicker? = null
    /** Emotion模板视图模型，用于数据加载和管理 */
    private val viewModel by activityViewModels<EmotionViewModel>()
    /** Emotion选择回调，当用户选择模板或上传图片时触发 */
    var onStickerSelected: ((String, String?) -> Unit)? = null
    /**
     * Invoked from onDismiss after the superclass call, so it runs on every dismissal, including
     * the ones that follow a selection.
     */
    var onDismissCallback: (() -> Unit)? = null
    /** 加载状态标志 **/
    private var loading: Boolean = false
    /** 权限请求器，用于相册访问权限 **/
    private val permissionRequester = PermissionRequester(
        { requireContext() },
        { requireActivity() },
        { childFragmentManager },
        this
    )

    /**
     * 初始化LiveData观察者
     * 根据数据来源选择不同的处理方式：
     * - 本地数据：使用简单Adapter显示
     * - 网络数据：使用分页Adapter加载和显示
     */
    private fun initLiveData() {
        // 若无缓存数据，使用本地适配器显示；否则将缓存数据提交给分页适配器
        val cachedStickers = viewModel.repository.getEmotionCache()
        // An empty cache means the local asset list is shown; otherwise the cached stickers go
        // straight into the paging adapter.
        if (cachedStickers.isEmpty()) {
            // Applies any names already held by the LiveData at once; the observer below then
            // follows later changes for as long as the view lifecycle lasts.
            viewModel.emotionNamesLiveData.value?.also {
                stickerAdapter?.setItems(it)
            }
            viewModel.emotionNamesLiveData.observe(viewLifecycleOwner) {
                stickerAdapter?.setItems(it)
            }
        } else {
            viewLifecycleOwner.lifecycleScope.launch {
                // toMutableList builds a new list, so inserting the "Add" entry leaves the
                // repository's cached list untouched.
                val list = cachedStickers.toMutableList()
                // The synthetic sticker with id "Add" sits at index 0, the same position
                // StickerAdapter reserves for its add tile.
                list.add(0, OnlineSticker().also { it.id = "Add" })
                pagingAdapter.submitData(PagingData.from(list))
            }
        }

        // 收集网络分页数据与加载状态
        viewLifecycleOwner.lifecycleScope.launch {
            // The two child coroutines run side by side, because each collect keeps suspending for
            // as long as the view lifecycle scope is alive.
            launch {
                // collectLatest cancels the previous submitData when a new PagingData arrives;
                // submitData suspends for the whole life of a generation, so a plain collect would
                // never switch to the next one.
                viewModel.stickerPagingFlow.collectLatest { pagingData: PagingData<OnlineSticker> ->
                    pagingAdapter.submitData(pagingData)
                }
            }

            launch {
                pagingAdapter.loadStateFlow.collectLatest { state ->
                    Logger2.log("EmotionTemplateDialogFragment", "loadStateFlow -> ${state.refresh}")
                    // 检查是否有数据且加载已完成
                    if (state.refresh is LoadState.NotLoading && pagingAdapter.itemCount > 0) {
                        // 数据加载成功，启用模板模式
                        viewModel.emotionEnabled = true
                        // The tag value true marks that the paging adapter is already attached, so
                        // the adapter with its footer is installed only once rather than on every
                        // load-state emission.
                        if (requireBinding.stickerList.tag != true) {
                            requireBinding.stickerList.tag = true
                            // 刷新适配器以启用模板布局
                            requireBinding.stickerList.adapter = pagingAdapter.withLoadStateFooter(EmotionLoadStateAdapter { pagingAdapter.retry() })
                        }

                        // 刷新成功后，滚动到顶部
                        if (loading) {
                            // loading is true only if the previous emission was Loading, so the
                            // list scrolls to the top only right after a refresh has finished.
                            requireBinding.stickerList.smoothScrollToPosition(0)
                        }
                    }

                    // Stops the spinner once refresh leaves Loading, whether it ends in NotLoading
                    // or Error, but only when onRefreshClick started one and stored it in the
                    // button's tag.
                    if (loading && state.refresh !is LoadState.Loading && requireBinding.refreshButton.tag is ValueAnimator) {
                        try {
                            val tag = requireBinding.refreshButton.tag
                            (tag as ValueAnimator).cancel()
                        } catch (e: Throwable) {
                            // Ignored
                        }
                        // Clearing the tag lets onRefreshClick accept the next tap, since that
                        // method returns early while the tag holds an animator.
                        requireBinding.refreshButton.tag = null
                    }

                    // Updated last so the checks above see the previous state. Example: an
                    // emission of Loading sets loading to true; a following NotLoading emission
                    // scrolls, cancels the spinner, and then sets loading back to false.
                    loading = state.refresh is LoadState.Loading
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                viewModel.stickerPagingFlow.collectLatest { pagingData: PagingData<OnlineSticker> ->
                    pagingAdapter.submitData(pagingData)
                }
            }

            launch {
                pagingAdapter.loadStateFlow.collectLatest { state ->
                    // 检查是否有数据且加载已完成
                    if (state.refresh is LoadState.NotLoading && pagingAdapter.itemCount > 0) {
                        // 数据加载成功，启用模板模式
                        viewModel.emotionEnabled = true
                        if (requireBinding.stickerList.tag != true) {
                            requireBinding.stickerList.tag = true
                            // 刷新适配器以启用模板布局
                            requireBinding.stickerList.adapter = pagingAdapter.withLoadStateFooter(EmotionLoadStateAdapter { pagingAdapter.retry() })
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置RecyclerView
     * 包括布局管理器、适配器设置和点击事件处理
     */
    private fun setupRecyclerView() {
        // 初始化本地和在线适配器
        stickerAdapter = StickerAdapter()
        // A click on an online sticker does something only when its original URL is non-null; it
        // passes that URL and the sticker id, then closes the sheet.
        pagingAdapter.onStickerClickListener = {
            Analytics.logEvent("EmotionTemplate", "Item", "Click")
            it.original?.also { url ->
                // 回调选择的Emotion信息并关闭对话框
                onStickerSelected?.invoke(url, it.id)
                dismiss()
            }
        }

        // The add tile in the paging list runs the same permission-then-pick flow as
        // StickerAdapter.onAddClick, but without the ClickGuard check.
        pagingAdapter.onAddClickListener = {
            Analytics.logEvent("EmotionTemplate", "Photo", "Click")
            // 请求相册权限并处理选择
            permissionRequester.requestWithCallback(PermissionRequester.REQUEST_SHOW_ALERT_DIALOG) { granted ->
                if (granted) {
                    // The picked image comes back through onActivityResult, which reports it and
                    // dismisses.
                    uploader?.pickImage(this)
                }
            }
        }

        requireBinding.stickerList.also {
            // 设置瀑布流布局，3列布局
            it.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)

            // emotionEnabled lives in the activity-scoped view model, so a reopened sheet starts
            // on the paging adapter; setting the tag stops the load-state collector from attaching
            // it a second time.
            if (viewModel.emotionEnabled) {
                requireBinding.stickerList.tag = true
                // 使用分页适配器
                it.adapter = pagingAdapter.withLoadStateFooter(EmotionLoadStateAdapter { pagingAdapter.retry() })
            } else {
                // 使用本地适配器
                it.adapter = stickerAdapter
            }
        }

        requireBinding.backButton.setOnClickListener(::onCloseClick)
        requireBinding.refreshButton.setOnClickListener(::onRefreshClick)
    }

    /**
     * 本地Emotion模板适配器
     * 用于显示本地预定义的Emotion模板列表
     */
    inner class StickerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /** 存储文件名的列表 */
        private val items = arrayListOf<String>()

        override fun getItemCount(): Int {
            // Position 0 is the add tile, so each name is shifted down by one. Example: three
            // names give four rows, and the name at index 2 appears at position 3.
            return items.size + 1 // 多一个"添加"按钮
        }

        override fun getItemViewType(position: Int): Int {
            // Only position 0 gets view type 0, which onCreateViewHolder inflates as the add
            // layout.
            return if (position == 0) 0 else 1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == 0) {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.item_emotion_template_add, parent, false)
                AddViewHolder(v)
            } else {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.item_emotion_template_sticker, parent, false)
                StickerViewHolder(v)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is AddViewHolder) {
                // 绑定添加按钮点击事件
                holder.itemView.setOnClickListener(::onAddClick)
            } else if (holder is StickerViewHolder) {
                // 构造资产URI路径
                val path = items[position - 1]
                val fullUriString = "asset:///emotion/$path"
                // 加载图片到预览视图
                holder.binding.preview.setImageURI(fullUriString, null)
                // 设置点击事件
                holder.itemView.setOnClickListener { v -> onStickerClick(fullUriString, path, v) }
            }
        }

        /**
         * 添加按钮点击事件处理
         * @param view 被点击的视图
         */
        private fun onAddClick(view: View) {
            // A true result from ClickGuard.isFastClick discards the tap.
            if (ClickGuard.isFastClick(view)) {
                return
            }
            Analytics.logEvent("EmotionTemplate", "Photo", "Click")
            permissionRequester.requestWithCallback(PermissionRequester.REQUEST_SHOW_ALERT_DIALOG) { granted ->
                if (granted) {
                    // Qualified with the fragment, because inside this inner class a bare this
                    // would refer to the adapter.
                    uploader?.pickImage(this@EmotionTemplateDialogFragment)
                }
            }
        }

        /**
         * Emotion点击事件处理
         * @param fullUriString 完整的资产URI字符串
         * @param fileName 文件名
         * @param view 被点击的视图
         */
        private fun onStickerClick(fullUriString: String, fileName: String, view: View) {
            if (ClickGuard.isFastClick(view)) {
                return
            }
            Analytics.logEvent("EmotionTemplate", "Item", "Click")
            // 回调选择的Emotion信息并关闭对话框
            onStickerSelected?.invoke(fullUriString, fileName.split(".").first())
            dismiss()
        }

        /**
         * 设置适配器项目数据
         * @param list 新的项目列表
         */
        @SuppressLint("NotifyDataSetChanged")
        fun setItems(list: List<String>) {
            items.clear()
            items.addAll(list)
            // The whole list is replaced, so every row is rebound.
            notifyDataSetChanged()
        }

        /**
         * 添加按钮视图持有者
         */
        inner class AddViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /** 视图绑定 */
            private val binding = PreviewImageBinding.bind(itemView)
        }

        /**
         * Emotion模板视图持有者
         */
        inner class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /** 视图绑定 */
            val binding = DraweePreviewBinding.bind(itemView)
        }
    }

    /**
     * 关闭按钮点击事件处理
     * @param v 被点击的视图
     */
    private fun onCloseClick(v: View) {
        dismiss()
    }

    /**
     * 刷新按钮点击事件处理
     * @param view 被点击的视图
     */
    private fun onRefreshClick(view: View) {
        // 防止快速点击
        if (ClickGuard.isFastClick(view)) {
            // Same guard as the adapter clicks: a tap that ClickGuard counts as too fast is
            // ignored.
            return
        }

        // 如果已经在加载中，则不重复处理
        if (requireBinding.refreshButton.tag is ValueAnimator) {
            // An animator in the button's tag means a refresh is already running, so a second tap
            // neither starts another spinner nor triggers another refresh.
            return
        }

        Analytics.logEvent("EmotionTemplate", "Refresh", "Click")

        // 停止之前的动画
        try {
            (binding?.refreshIcon?.tag as? ValueAnimator)?.cancel()
        } catch (e: Throwable) {
        }

        // 创建并启动刷新按钮的旋转动画
        val animator = ValueAnimator.ofFloat(0f, 1f)
        // Each frame passes a fraction between 0 and 1 to onRefreshRotate, which turns it into
        // degrees.
        animator.addUpdateListener(::onRefreshRotate)
        animator.repeatMode = ValueAnimator.RESTART
        // Repeats forever; only the cancel in the load-state collector or onDestroyView stops it. Each turn takes
        // 500 ms.
        animator.repeatCount = ValueAnimator.INFINITE
        animator.interpolator = LinearInterpolator()
        animator.duration = 500
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                binding?.refreshIcon?.tag = animator
            }

            override fun onAnimationEnd(animation: Animator) {
                // Resetting the rotation to 0 keeps the icon from staying tilted once the spin
                // stops.
                binding?.refreshIcon?.rotation = 0f
            }

            override fun onAnimationCancel(animation: Animator) {
                // Cancellation is the usual way this animator stops, so the rotation is reset here
                // too.
                binding?.refreshIcon?.rotation = 0f
            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        animator.start()
        // Set right after start so that onRefreshClick, the load-state collector and onDestroyView
        // can all find and stop this animator.
        requireBinding.refreshButton.tag = animator

        // 刷新数据
        pagingAdapter.refresh()
    }

    /**
     * 刷新图标旋转动画处理
     * @param animation 动画实例
     */
    private fun onRefreshRotate(animation: ValueAnimator) {
        val animatedValue = animation.animatedValue as Float
        // Maps the animation fraction to a full turn. Example: 0.25 gives 90 degrees. The
        // null-safe access does nothing once the binding has been cleared.
        binding?.refreshIcon?.rotation = animatedValue * 360
    }

    /**
     * 获取Fragment主题
     * @return 自定义底部弹窗主题
     */
    override fun getTheme() = R.style.AppBottomSheetDialogTheme

    /**
     * 活动结果回调
     * 处理图片选择结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On success with a non-null URI, the URI string is reported with a null id. A null URI
        // leaves the sheet open. A failure only dismisses the sheet.
        uploader?.onActivityResult(this, requestCode, data, false, object : ImagePicker.PickCallback {
            override fun onSuccess(uri: Uri?) {
                Logger2.log("EmotionTemplateDialogFragment", "onSuccess: $uri")
                if (uri != null) {
                    // 回调选择的Emotion信息并关闭对话框
                    onStickerSelected?.invoke(uri.toString(), null)
                    dismiss()
                }
            }

            override fun onFailure() {
                dismiss()
            }
        })
    }

    /**
     * Fragment视图创建
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is valid only from here until onDestroyView; requireBinding throws outside
        // that window.
        binding = DialogEmotionTemplateBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * Fragment视图销毁
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (binding?.refreshButton?.tag as? ValueAnimator)?.cancel()
        // The spinner is cancelled on the line above before the binding is released, so no further
        // updates reach the discarded views.
        binding = null
    }

    /**
     * 对话框关闭回调
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Called after the superclass has handled the dismissal.
        onDismissCallback?.invoke()
    }

    /**
     * Fragment启动
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog

        // The sheet's container is resized only when a dialog exists; its height and peek height
        // are both the screen height minus 60 dp.
        if (dialog != null) {
            // 获取底部弹窗容器
            val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)!!
            // 设置背景透明
            bottomSheet.setBackgroundResource(android.R.color.transparent)
            // 设置高度为屏幕高度减去60dp
            bottomSheet.layoutParams.height = resources.displayMetrics.heightPixels - ClickGuard.dpToPx(60f)
            // 获取BottomSheet行为控制器
            val behavior = BottomSheetBehavior.from(bottomSheet)
            // 按屏幕高度减去60dp设置行为控制器的高度
            behavior.peekHeight = resources.displayMetrics.heightPixels - ClickGuard.dpToPx(60f)
            // 重新布局以应用更改
            view?.requestLayout()
        }
    }

    /**
     * Fragment视图创建完成
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Order matters here: the picker must exist before any add click, and setupRecyclerView
        // creates stickerAdapter, which initLiveData feeds; with the opposite order those
        // stickerAdapter calls would do nothing.
        super.onViewCreated(view, savedInstanceState)
        // 初始化图片选择器
        uploader = ImagePicker()
        // 设置RecyclerView和适配器
        setupRecyclerView()
        // 初始化数据观察者
        initLiveData()
    }
}
