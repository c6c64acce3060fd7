/*
 * Lets the user caption one template image four ways (sad, happy, angry, love) and save a chosen
 * caption and image as a webp sticker. Setup builds the four Item rows, wires their clicks and
 * observes two view-model streams, then opens a template dialog; a chosen or randomly picked
 * template sets currentEmotion, all four previews load that uri through Fresco and each caption
 * gets random text. Tapping a loaded preview flies a copy onto the ring button while the image and
 * that row's caption are composited, written to storage and registered through LocalStickerHelper,
 * after which everything refreshes. Caption edits and image-load state come back through the view
 * model keyed by row index.
 */
package com.bratelio.sticker.moudle.maker.emotion

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import analytics.Analytics
import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.createBitmap
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import core.AppContext
import com.facebook.common.util.UriUtil
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.calrolin.common.utils.IoUtils
import com.calrolin.common.utils.RandomUtils
import com.style.personal.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.photo.StyleEditText
import com.bratelio.sticker.moudle.maker.photo.TextEditFragment
import com.bratelio.sticker.pojo.OnlineSticker
import app.config.RemoteConfigLoader
import app.binding.EmotionEditorBinding2 as EmotionEditorBinding
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.blocklist.LocalStickerHelper
import logging.Logger2
import storage.LocalPackStore
import api.RandomTextApiHelper
import storage.KeyValueStore
import app.emotion.CurrentEmotionData
import app.emotion.EmotionStickerChooseDialog
import app.emotion.EmotionTemplateDialogFragment
import app.util.ClickGuard
import app.ui.BitmapUtils
import app.ui.ClickUtils
import app.ui.FileUtils
import app.ui.StatusBarUtil
import app.ui.ToastUtils

class EmotionEditorFragment : Fragment() {
    private var _binding: EmotionEditorBinding? = null
    /**
     * Throws between onDestroyView and the next onCreateView; posted blocks and animator callbacks
     * that may outlive the view go through _binding?.let instead.
     */
    private val binding get() = _binding!!

    /**
     * Null until a template is chosen in the dialog or picked by randomAssetUri; preview, meme and
     * caption taps do nothing while it is null.
     */
    private var currentEmotion: CurrentEmotionData? = null
    /**
     * Set by the sticker chooser's dismiss callback and consumed once in onResume, which then
     * reruns refreshEmotions(false).
     */
    private var needsRefresh = false
    /**
     * True when no saved emotion sticker exists (see loadRingPreview) and cleared by a preview
     * tap; while true, openStickerPicker shows a toast instead of the chooser.
     */
    private var stickerPending = false
    private var process: ToolsMakerProcess? = null
    /**
     * Limits the hint bubble to one showing per fragment instance, on top of the persisted show
     * count.
     */
    private var bubbleShown = false

    /**
     * One caption row: its views plus the emotion key, which is used to pick random text and is
     * stored with the saved sticker.
     */
    private data class Item(
        val preview: SimpleDraweeView,
        val text: StyleEditText,
        val maskView: View,
        val memeContainer: FrameLayout,
        val memeBtn: ImageView,
        val memeShadow: ImageView,
        val emotion: String
    )

    /**
     * List position is the row index used in textStyleLiveData (index), selectionLiveData (count)
     * and loadSimpleDrawee.
     */
    private val items = mutableListOf<Item>()

    private var portal: String = "Unknown"
    private val viewModel by activityViewModels<EmotionViewModel>()
    private val backgroundColor: Int = Color.parseColor("#F2F3F4")
    /**
     * Texts from RandomTextApiHelper; once non-empty, every emotion draws from this shared list
     * and the API is not called again.
     */
    private val loadedEmotions = mutableListOf<String>()
    /**
     * Per-emotion suggestion lists from remote config, used only when the API returns nothing.
     */
    private val memeTextCache = mutableMapOf<String, List<String>>()
    /**
     * applyTexts starts four randomSingleText coroutines at once; this lock serializes
     * loadMemeTexts so the first call fills the caches and the others find them filled.
     */
    private val memeTextMutex = Mutex()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        portal = arguments?.getString("portal") ?: "Unknown"
        // May be null; it is passed as is to the sticker chooser dialog.
        process = arguments?.getParcelable("process")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = EmotionEditorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the ring shows a fresh random pick among saved stickers each
        // time.
        loadRingPreview()
        if (needsRefresh) {
            needsRefresh = false
            refreshEmotions(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initItems must run first, since bindClickListeners and the observers iterate items.
        initItems()
        bindClickListeners()
        postFontSetup()
        observeViewModel()
        prefetchOnlineList()
        // If this dialog is dismissed without a pick, its dismiss callback calls
        // refreshEmotions(false) so a random template is loaded.
        showTemplateDialog()
    }

    private fun postFontSetup() {
        // Posted so preview1 is laid out; the animation container is sized to preview1 because
        // that is the start size in animateToPreview.
        binding.animContainer.post {
            _binding?.let { b ->
                b.textField.apply {
                    setFontSize(28f)
                    setTypeface(ResourcesCompat.getFont(requireContext(), R.font.roboto_black))
                    setTextColor(1)
                    setBgStrokeWidth(10)
                    setStyle(StyleEditText.StyleType.STROKE_WHITE)
                    setFocusEnable(false)
                    inputET.hint = ""
                }
                b.animContainer.layoutParams = b.animContainer.layoutParams.apply {
                    width = b.preview1.width
                    height = b.preview1.height
                }
            }
        }
    }

    private fun observeViewModel() {
        // Caption edits come back here; a changed color or text resets the row, unmasking it so
        // the edited caption can be saved again.
        viewModel.textStyleLiveData.observe(viewLifecycleOwner) { event ->
            items.forEachIndexed { index, item ->
                if (event.index == index) {
                    if (!item.text.textColor.sameAs(event.color) || event.text != item.text.text) {
                        resetItem(items[index])
                    }
                    items[index].text.apply {
                        text = event.text
                        textColor = event.color
                        setStyle(StyleEditText.StyleType.fromFlag(event.styleFlag))
                    }
                    // Only ends this iteration; later indices cannot match, so no other row
                    // changes.
                    return@forEachIndexed
                }
            }
        }
        // count is the row index; selected turns true once that row's image has loaded
        // (loadSimpleDrawee), so captions stay hidden until then.
        viewModel.selectionLiveData.observe(viewLifecycleOwner) { event ->
            items.forEachIndexed { index, itemBean ->
                if (event.count == index) {
                    // Only row 0 finishing its load triggers the hint bubble.
                    if (event.count == 0 && event.selected) {
                        showBubble()
                    }
                    itemBean.text.visibility = if (event.selected) View.VISIBLE else View.INVISIBLE
                }
            }
        }
    }

    private fun bindClickListeners() {
        items.forEachIndexed { index, item ->
            with(item) {
                text.setFontSize(28f)
                text.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.roboto_black))
                text.setTextColor(1)
                text.setBgStrokeWidth(10)
                text.setStyle(StyleEditText.StyleType.STROKE_WHITE)
                text.setFocusEnable(false)
                text.inputET.hint = ""
                // Pushes this row's text, color and style to the view model under its index, then
                // asks the activity to open the editor; edits return through textStyleLiveData.
                text.inputET.setOnClickListener {
                    if (text.isEnabled && currentEmotion != null && !ClickUtils.isFastClick(it) && activity is EmotionEditorActivity) {
                        val editorActivity = activity as EmotionEditorActivity
                        val widget = text
                        val itemIndex = items.indexOf(item)
                        val text = widget.text.toString()
                        val previousColor = widget.textColor
                        val styleFlag = widget.styleFlag
                        viewModel.updateTextStyle(itemIndex, text, previousColor, styleFlag)
                        val currentText = widget.text.toString()
                        val uriString = currentEmotion!!.uri.toString()
                        editorActivity.startEdit(currentText, uriString, items.indexOf(item), item.preview)
                    }
                }
                preview.setOnClickListener {
                    if (currentEmotion == null || ClickUtils.isFastClick(it)) return@setOnClickListener
                    // The tag stays null until Fresco delivers the final image, so a tap before
                    // the image arrives saves nothing.
                    if (preview.tag == null) return@setOnClickListener
                    // Cleared so the next and edit buttons open the chooser instead of the toast.
                    stickerPending = false
                    Analytics.logEvent(requireContext(), "EmotionEditor", "Sticker", "Save")
                    animateToPreview(preview, text, maskView)
                    bounceView(memeBtn)
                    // The save runs in parallel with the fly animation and reads this row's
                    // caption when it launches.
                    saveSticker(text, item.emotion)
                }
                memeContainer.setOnClickListener {
                    if (currentEmotion == null) return@setOnClickListener
                    Analytics.logEvent(requireContext(), "EmotionEditor", "Meme", "Click")
                    bounceView(memeBtn)
                    // Re-enables a row masked by an earlier save and gives it new random text.
                    resetItem(item)
                    randomSingleText(text, item.emotion)
                }
            }
        }

        binding.closeButton.setOnClickListener {
            if (ClickUtils.isFastClick(it)) return@setOnClickListener
            requireActivity().finish()
        }
        binding.refreshStateButton.setOnClickListener {
            Analytics.logEvent(requireContext(), "EmotionEditor", "Random", "Click")
            refreshEmotions(true)
        }
        binding.photoButton.setOnClickListener {
            if (ClickUtils.isFastClick(it)) return@setOnClickListener
            Analytics.logEvent(requireContext(), "EmotionEditor", "Photo", "Click")
            showTemplateDialog()
        }
        binding.editButton.setOnClickListener {
            if (ClickUtils.isFastClick(it)) return@setOnClickListener
            Analytics.logEvent(requireContext(), "EmotionEditor", "Ring", "Click")
            openStickerPicker()
        }

        // Hide the tap hint on short screens
        val metrics = resources.displayMetrics
        // Example: 1080x1920 gives 1.78, below 1.8, so the hint is hidden; 1080x2340 gives 2.17
        // and it stays visible.
        val ratio = metrics.heightPixels.toFloat() / metrics.widthPixels.toFloat()
        if (ratio < 1.8) {
            binding.tapItem.isVisible = false
        }
        binding.nextButton.setOnClickListener {
            if (ClickUtils.isFastClick(it)) return@setOnClickListener
            Analytics.logEvent(requireContext(), "EmotionEditor", "NextBtn", "Click")
            openStickerPicker()
        }
    }

    private fun initItems() {
        with(items) {
            // Order fixes rows 0 to 3; row 0 (sad) is the one whose load shows the bubble.
            add(Item(binding.preview1, binding.textField1, binding.mask1, binding.memeContainer1, binding.memeButton1, binding.memeShadow1, "sad"))
            add(Item(binding.preview2, binding.textField2, binding.mask2, binding.memeContainer2, binding.memeButton2, binding.memeShadow2, "happy"))
            add(Item(binding.preview3, binding.textField3, binding.mask3, binding.memeContainer3, binding.memeButton3, binding.memeShadow3, "angry"))
            add(Item(binding.preview4, binding.textField4, binding.mask4, binding.memeContainer4, binding.memeButton4, binding.memeShadow4, "love"))
        }
    }

    private fun loadData() {
        // Sequential in one coroutine: randomAssetUri sets currentEmotion before refreshPreviews
        // reads it, while applyTexts starts its own coroutines.
        viewLifecycleOwner.lifecycleScope.launch {
            randomAssetUri()
            refreshPreviews()
            applyTexts()
        }
    }

    private suspend fun loadMemeTexts(emotion: String): List<String> {
        // Once filled, the cache answers for any emotion with a shuffled copy of the shared list.
        if (loadedEmotions.isNotEmpty()) {
            return loadedEmotions.shuffled()
        }
        // Any exception, including the !! on an empty suggestion list, yields ["Hi"].
        return runCatching {
            val random = RandomTextApiHelper.allRandomText()
            if (!random.isNullOrEmpty()) {
                loadedEmotions.clear()
                loadedEmotions.addAll(random)
                loadedEmotions.shuffled()
            } else if (memeTextCache.containsKey(emotion)) {
                memeTextCache[emotion]!!.ifEmpty { null } ?: listOf("Hi")
            } else {
                // An empty suggestion list falls back to "Hi" without being cached
                val result = RemoteConfigLoader.getInstance().getSuggestionList(emotion).ifEmpty { null }!!
                memeTextCache[emotion] = result
                result.shuffled()
            }
        }.getOrElse { listOf("Hi") }
    }

    private suspend fun loadRandomText(emotion: String): String {
        return withContext(Dispatchers.IO) {
            // Runs on the IO dispatcher under the lock; an empty list also falls back to "Hi",
            // otherwise one entry is picked at random.
            memeTextMutex.withLock { loadMemeTexts(emotion) }.ifEmpty { null }?.let { it.random() } ?: "Hi"
        }
    }

    // Shows a random saved emotion sticker on the ring button
    private fun loadRingPreview() {
        viewLifecycleOwner.lifecycleScope.launch {
            val list = withContext(Dispatchers.IO) {
                val stickers = mutableListOf<String>()
                // Entries are either local file paths, read through Uri.fromFile, or names
                // resolved through LocalPackStore.getUri.
                val map = KeyValueStore.getInstance().getStringArray("EmotionStickerKey")
                stickers.addAll(map)
                stickers.shuffle()
                stickers
            }
            if (list.isEmpty()) {
                // With nothing saved, picking is blocked and the ring shows the transparent color
                // resource.
                stickerPending = true
                binding.ringPreview.setImageURI(UriUtil.getUriForResourceId(android.R.color.transparent))
            } else {
                // After the shuffle, the first entry is a random pick.
                val path = list.first()
                val uri = if (FileUtils.isLocalFile(path)) Uri.fromFile(File(path)) else LocalPackStore.getUri(path)
                binding.ringPreview.setImageURI(uri.toString())
            }
        }
    }

    private fun loadSimpleDrawee(view: SimpleDraweeView, index: Int, uri: Uri) {
        with(viewModel) {
            // Hides this row's caption and clears the tag until the new image arrives, so the row
            // cannot be saved with a stale image.
            updateSelection(index, false)
            // The tag marks the preview as loaded; untagged previews cannot be saved
            view.tag = null
            val build = Fresco.newDraweeControllerBuilder().setUri(uri).setControllerListener(object : BaseControllerListener<ImageInfo?>() {
                override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, anim: Animatable?) {
                    // The uri tag enables saving, and updateSelection(index, true) shows the
                    // caption through selectionLiveData.
                    view.tag = uri
                    Logger2.d("EmotionEditor", "loadSimpleDrawee -> $index")
                    viewModel.updateSelection(index, true)
                }
            }).build()
            view.controller = build
        }
    }

    private fun showTemplateDialog() {
        val dialog = EmotionTemplateDialogFragment()
        // A picked template replaces currentEmotion, unmasks all rows, reloads all previews and
        // rerolls every caption.
        dialog.onStickerSelected = { uri, key ->
            val parse = Uri.parse(uri)
            currentEmotion = CurrentEmotionData(parse, key)
            resetItems()
            refreshPreviews()
            applyTexts()
        }
        dialog.onDismissCallback = {
            if (currentEmotion == null) {
                refreshEmotions(false)
            }
        }
        dialog.show(childFragmentManager, "emotion_dialog")
        Analytics.logEvent(requireContext(), "EmotionEditor", "Template", "Dlg", "Show")
    }

    private fun prefetchOnlineList() {
        viewLifecycleOwner.lifecycleScope.launch {
            runCatching {
                // The collected list is discarded and errors are swallowed; randomAssetUri reads
                // viewModel.repository.stickers instead.
                val flow = viewModel.repository.loadStickers()
                flow.toList()
            }
        }
    }

    private suspend fun randomAssetUri() {
        // Prefers an online sticker's medium thumb; with no sticker or a blank thumb it falls back
        // to a bundled asset, which needs loadEmotionStickers to return at least one name.
        val sticker = viewModel.repository.stickers.randomOrNull()
        val thumb = sticker?.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM)
        if (thumb.isNullOrBlank()) {
            val list = viewModel.loadEmotionStickers()
            val next = list[RandomUtils.nextInt(0, list.size)]
            val uri = FileUtils.parseUri("asset:///emotion/$next")
            // The id is the file name up to its first dot, e.g. "a.webp" gives "a".
            val id = next.split(".").first()
            currentEmotion = CurrentEmotionData(uri, id)
        } else {
            val uri = FileUtils.parseUri(thumb)
            // Safe to assert here because a non-blank thumb requires a non-null sticker.
            val id = sticker!!.id
            currentEmotion = CurrentEmotionData(uri, id)
        }
    }

    private fun randomSingleText(text: StyleEditText, emotion: String) {
        viewLifecycleOwner.lifecycleScope.launch {
            val result = loadRandomText(emotion)
            text.text = result
            applyRandomStyle(text)
        }
    }

    private fun applyRandomStyle(text: StyleEditText) {
        // Color, style flag and font are each rerolled independently of the text.
        text.setTextColor(text.randomColorIndex())
        val styleFlag = RandomUtils.nextInt(0, 4)
        Logger2.d("EmotionEditor", "random style = $styleFlag")
        text.setStyle(StyleEditText.StyleType.fromFlag(styleFlag))
        text.setTypeface(ResourcesCompat.getFont(requireContext(), TextEditFragment.randomFontId()))
    }

    private fun refreshEmotions(animate: Boolean) {
        // Only a user refresh and the post-save refresh spin the icon.
        if (animate) {
            startRotateAnimation()
        }
        resetItems()
        loadData()
    }

    private fun resetItems() {
        items.forEach {
            resetItem(it)
        }
    }

    private fun resetItem(item: Item) {
        // Undoes what animateToPreview set: the preview becomes tappable again and the mask is
        // hidden.
        item.preview.isClickable = true
        item.text.isClickable = true
        item.maskView.isVisible = false
    }

    private fun saveSticker(text: StyleEditText, emotion: String) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Captured at launch so later caption changes do not alter this save.
            val textString = text.text
            val templateId = currentEmotion?.templateId
            Logger2.d("EmotionEditor", "saveSticker:$currentEmotion: $templateId")
            val cropped = withContext(Dispatchers.Main) {
                runCatching {
                    // preview1's image is used for every row, since refreshPreviews loads the same
                    // currentEmotion uri into all four previews.
                    val imageView = binding.run { preview1 }
                    val drawable: Drawable = imageView.drawable
                    val bitmap = drawable.toBitmap(imageView.measuredWidth, imageView.measuredHeight)
                    val scaleBitmap = BitmapUtils.scale(bitmap, 512, 512)
                    // The scaled 512x512 bitmap is copied as mutable ARGB_8888 so the caption can
                    // be drawn onto it, then the scaled one is recycled.
                    val copy = scaleBitmap.copy(Bitmap.Config.ARGB_8888, true)
                    BitmapUtils.recycleAll(scaleBitmap)
                    val canvas = Canvas(copy!!)
                    // The caption is rendered at its on-screen pixel size and is not scaled along
                    // with the image.
                    val textBitmap = createBitmap(text.width, text.height)
                    val canvasText = Canvas(textBitmap)
                    text.draw(canvasText)
                    // Text is centered horizontally, near the bottom edge
                    val left = copy.width / 2f - textBitmap.width / 2f
                    val top = (copy.height - textBitmap.height - ClickGuard.dp2px(2f)).toFloat()
                    val paint = Paint().apply { isAntiAlias = true }
                    canvas.drawBitmap(textBitmap, left, top, paint)
                    BitmapUtils.recycleAll(textBitmap)
                    copy
                }.onFailure {
                    Logger2.e("EmotionEditor", it)
                }.getOrNull()
            }
            if (cropped != null) {
                withContext(Dispatchers.IO) {
                    runCatching {
                        // The file name is a hash of the current time in milliseconds plus
                        // ".webp".
                        val name = "sticker_emotion_" + IoUtils.hash(System.currentTimeMillis().toString()) + ".webp"
                        ByteArrayOutputStream().use { stream ->
                            BitmapUtils.compressWebpUnderKb(cropped, stream, 100f)
                            FileUtils.writeBytes(name, stream.toByteArray())
                        }
                        // The file is written before it is registered; any failure is logged and
                        // the refresh below still runs.
                        LocalStickerHelper.saveEmotionStickerInfo(name, textString, emotion, templateId)
                        LocalStickerHelper.insertNewSticker(name)
                        LocalStickerHelper.insertEmotionSticker(name)
                        BitmapUtils.recycleAll(cropped)
                    }.onFailure {
                        Logger2.e("EmotionEditor", it)
                    }
                    withContext(Dispatchers.Main) {
                        // After every save attempt a new template and new captions are loaded with
                        // the spin animation.
                        refreshEmotions(true)
                    }
                }
            }
            loadRingPreview()
        }
    }

    private fun animateToPreview(view: SimpleDraweeView, text: StyleEditText, maskView: View) {
        // Disables the row and shows its mask so it cannot be saved again until resetItem runs.
        view.isClickable = false
        maskView.visibility = View.VISIBLE
        binding.animContainer.visibility = View.VISIBLE
        binding.preview.setImageURI(currentEmotion?.uri, null)
        binding.textField.apply {
            this.text = text.text
            textColor = text.textColor
            setStyle(StyleEditText.StyleType.fromFlag(text.styleFlag))
        }
        val currentWidth = view.width
        // Target size is the ring button width minus 5dp.
        val targetWidth = binding.ringButton.width - ClickGuard.dp2px(5f)
        val currentLocation = IntArray(2)
        view.getLocationOnScreen(currentLocation)
        val currentX = currentLocation[0]
        // The status bar height is subtracted from the screen coordinates of both the start and
        // target positions.
        val currentY = currentLocation[1] - StatusBarUtil.getStatusBarHeight(requireContext())
        val targetLocation = IntArray(2)
        binding.ringButton.getLocationOnScreen(targetLocation)
        val targetX = targetLocation[0]
        val targetY = targetLocation[1] - StatusBarUtil.getStatusBarHeight(requireContext())
        // Shrinks and moves the copy of the sticker onto the ring button
        ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener {
                val progress = it.animatedValue as Float
                _binding?.let { b ->
                    b.animContainer.layoutParams = b.animContainer.layoutParams.apply {
                        // Example: start 300px, target 100px, progress 0.5 gives 200px; width
                        // copies height, so the container stays square.
                        height = (currentWidth - (currentWidth - targetWidth) * progress).toInt()
                        width = height
                    }
                    b.animContainer.x = currentX + (targetX - currentX) * progress
                    b.animContainer.y = currentY + (targetY - currentY) * progress
                }
            }
            // Uses the default duration; at the end the copy is hidden and the ring reloads its
            // preview.
            doOnEnd {
                _binding?.let { b ->
                    loadRingPreview()
                    b.animContainer.visibility = View.INVISIBLE
                }
            }
            start()
        }
    }

    private fun bounceView(btn: ImageView) {
        btn.translationY = 0f
        // Keyframes lift the button 1.4 x 6dp (8.4dp), drop it, lift it 1.2 x 6dp and land it over
        // one second; negative translation moves it up.
        ValueAnimator.ofFloat(0f, 1.4f, 0.2f, 1.2f, 0f).apply {
            addUpdateListener {
                val deltaY = it.animatedValue as Float
                btn.translationY = -deltaY * ClickGuard.dp2px(6f)
            }
            duration = 1000
            start()
        }
    }

    private fun startRotateAnimation() {
        // The running animator is kept in the icon's tag so a new spin cancels the old one
        if (binding.refreshIcon.tag is ValueAnimator) {
            (binding.refreshIcon.tag as ValueAnimator).cancel()
        }
        // 0, 1, 0, 1 spins a full turn forward, back, then forward again within 600ms.
        val animator = ValueAnimator.ofFloat(0f, 1f, 0f, 1f)
        animator.addUpdateListener {
            val rotation = (it.animatedValue as Float) * 360f
            _binding?.refreshIcon?.rotation = rotation
        }
        animator.duration = 600
        // The end listener also fires on cancel, clearing the tag before the new animator stores
        // itself on start.
        animator.doOnStart { binding.refreshIcon.tag = animator }
        animator.doOnEnd { _binding?.refreshIcon?.tag = null }
        animator.start()
    }

    // Shows the hint bubble at most five times
    private fun showBubble() {
        // The count is persisted and checked before incrementing, so the bubble shows while it is
        // 0 to 4, five times in all.
        var count = KeyValueStore.getInstance().getInt("emotion_bubble_show_count", 0)
        if (count > 4 || bubbleShown) return
        bubbleShown = true
        binding.bubbleContainer.post {
            _binding?.let { b ->
                count++
                KeyValueStore.getInstance().putInt("emotion_bubble_show_count", count)
                // Centered on the middle of preview1 shifted 20dp right; y places it just above
                // the first caption.
                val x = b.preview1.width / 2f + ClickGuard.dp2px(20f) - b.bubbleContainer.width / 2f
                val y = ClickGuard.dp2px(80f).toFloat() + b.nextButton.height + b.preview1.height - b.textField1.height - b.bubbleContainer.height - ClickGuard.dp2px(2f)
                b.bubbleContainer.x = x
                b.bubbleContainer.y = y
                // 19 keyframes over 4600ms: fade in during the first step, hold, fade out during
                // the last.
                val alphaAnimator = ValueAnimator.ofFloat(0f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 0f).apply {
                    duration = 4600
                    doOnEnd {
                        _binding?.bubbleContainer?.isInvisible = true
                    }
                    doOnStart { b.bubbleContainer.isVisible = true }
                    addUpdateListener {
                        _binding?.let { inner ->
                            inner.bubbleContainer.alpha = it.animatedValue as Float
                        }
                    }
                }
                // Moves the bubble between y and y + 20dp, bobbing between 0.7 and 1 of that
                // offset; its start also starts the alpha animator.
                ValueAnimator.ofFloat(0f, 1f, 0.9f, 0.8f, 0.7f, 0.8f, 0.9f, 1f, 0.9f, 0.8f, 0.7f, 0.8f, 0.9f, 1f, 0.9f, 0.8f, 0.7f, 0.8f, 0.9f, 1f, 0f).apply {
                    duration = 4600
                    addUpdateListener {
                        _binding ?: return@addUpdateListener
                        val falling = it.animatedValue as Float
                        _binding?.bubbleContainer?.y = y + (falling * ClickGuard.dp2px(20f))
                    }
                    doOnStart { alphaAnimator.start() }
                    start()
                }
            }
        }
    }

    private fun openStickerPicker() {
        if (stickerPending) {
            ToastUtils.showShortRes(AppContext.get(), R.string.tap_text_sticker)
            return
        }
        val chooseDialog = EmotionStickerChooseDialog()
        chooseDialog.process = process
        // Closing the chooser marks a refresh for the next resume and finishes the activity.
        chooseDialog.dismissCallback = {
            needsRefresh = true
            finishActivity()
        }
        chooseDialog.show(childFragmentManager, "emotion_sticker")
    }

    fun finishActivity() {
        if (ClickUtils.isActivityUnavailable(activity)) return
        activity?.finish()
    }

    private fun refreshPreviews() {
        items.map { it.preview }.forEach { preview ->
            val uri = currentEmotion?.uri
            if (uri != null) {
                // Matches the row by its preview view, giving that row's index for the selection
                // events.
                val lastIndex = items.indexOfLast { it.preview == preview }
                loadSimpleDrawee(preview, lastIndex, uri)
            }
        }
    }

    private fun applyTexts() {
        items.forEach {
            randomSingleText(it.text, it.emotion)
        }
    }

    companion object
}
