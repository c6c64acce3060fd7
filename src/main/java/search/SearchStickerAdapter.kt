/*
 * Shows search-result stickers in a list and lets the user turn a sticker that carries a first DIY
 * keyword into a captioned meme sticker. createOtherViewHolder supplies StickerViewHolder for the
 * search sticker view type. bindItem sets each holder up either as a plain thumbnail that reports
 * taps to the listener from setOnStickerClickListener, or as an editor that shows the keyword over
 * the original image. In the editor case the tap handler is attached only after Fresco sets the
 * final image. handleClick then snapshots the editor container to a bitmap, writes it as a WebP
 * file on the IO dispatcher and opens the saved sticker.
 */
package search

import app.sticker.viewholder.StickerAdapter
import analytics.Analytics
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Animatable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.binding.MemeEditorBinding
import com.calrolin.common.utils.IoUtils
import com.style.personal.R
import com.bratelio.sticker.pojo.OnlineSticker
import core.AppContext
import app.feeditem.FeedItem
import items.StickerItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.navigation.ContentOpener
import com.facebook.drawee.controller.BaseControllerListener
import app.sticker.WaStickerManager2
import app.util.ClickGuard
import app.ui.BitmapUtils
import app.ui.FileUtils
import app.ui.ImageLoader
import app.ui.ToastUtils
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import java.io.ByteArrayOutputStream
import java.io.File

@StabilityInferred(parameters = 0)
class SearchStickerAdapter(
    val keyword: String,
    val lifecycleOwner: LifecycleOwner,
    private val layoutInflater: LayoutInflater
) : StickerAdapter<StickerItem<*>>(layoutInflater, null) {

    /**
     * Receives the tapped sticker for plain, non-editor items; while it is null, taps on those
     * items do nothing.
     */
    private var clickListener: ((OnlineSticker) -> Unit)? = null

    fun setOnStickerClickListener(listener: ((OnlineSticker) -> Unit)?) {
        clickListener = listener
    }

    override fun createOtherViewHolder(
        inflater: LayoutInflater?,
        parent: ViewGroup?,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Only the search sticker view type gets the meme editor layout; every other type falls
        // back to the base adapter.
        if (search.StickerItem.isViewType(viewType)) {
            return StickerViewHolder(layoutInflater.inflate(R.layout.item_search_sticker, parent, false))
        }
        return super.createOtherViewHolder(inflater, parent, viewType)
    }

    override fun bindItem(holder: RecyclerView.ViewHolder?, item: FeedItem<*>?) {
        if (holder is StickerViewHolder) {
            val sticker = item!!.value as OnlineSticker
            // A null or empty extra selects the plain thumbnail path; any other value selects the
            // caption editor path.
            val firstKeyword = sticker.extras.getStringExtra("first_diy_keyword")
            if (firstKeyword.isNullOrEmpty()) {
                holder.itemView.setOnClickListener {
                    if (ClickGuard.isFastClick(it)) {
                        return@setOnClickListener
                    }
                    clickListener?.invoke(sticker)
                }
                val editorBinding = holder.binding
                editorBinding.memeInput.visibility = View.GONE
                // Uses the thumbnail and falls back to the original URL when the thumb is null or
                // blank.
                editorBinding.preview.setImageURI(
                    if (sticker.thumb.isNullOrBlank()) {
                        sticker.original
                    } else {
                        sticker.thumb
                    },
                )
            } else {
                // Clears any listener left from an earlier binding of this recycled holder, so the
                // item cannot be tapped until its image has loaded.
                holder.itemView.setOnClickListener(null)
                val editorBinding = holder.binding
                editorBinding.memeInput.text = keyword
                editorBinding.memeInput.visibility = View.VISIBLE
                val hierarchy = GenericDraweeHierarchyBuilder.newInstance(holder.itemView.context.resources)
                    .setFadeDuration(0).build()
                editorBinding.preview.hierarchy = hierarchy
                val controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(ImageLoader.createRequest(FileUtils.getUri(sticker.original)))
                    .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                        override fun onFinalImageSet(id: String, info: ImageInfo?, animatable: Animatable?) {
                            // Registering the tap only once the final image is set means the
                            // snapshot taken in handleClick includes the loaded picture.
                            holder.itemView.setOnClickListener {
                                if (ClickGuard.isFastClick(it)) {
                                    return@setOnClickListener
                                }
                                handleClick(
                                    holder.itemView.context,
                                    sticker.id,
                                    editorBinding.editorContainer,
                                    editorBinding.memeInput,
                                    keyword,
                                    lifecycleOwner
                                )
                            }
                        }
                    }).build()
                editorBinding.preview.controller = controller
            }
        }
        // The base adapter's binding runs for every holder, including StickerViewHolder.
        super.bindItem(holder, item)
    }

    private fun handleClick(
        context: Context,
        id: String,
        view: View,
        textView: TextView,
        keyword: String,
        owner: LifecycleOwner
    ) {
        Analytics.logEvent(context, "Search", "Sticker", "Diy", "Item", "Click")
        // The tag marks a save that is still running.
        if (view.tag == true) {
            return
        }
        owner.lifecycleScope.launch {
            // lifecycleScope runs on the main thread, so this flag is set before the withContext
            // suspension and blocks repeat taps until it is reset at the end.
            view.tag = true
            // Focus, cursor and both backgrounds are removed so they do not appear in the captured
            // bitmap; the white background and the cursor are restored after saving.
            textView.clearFocus()
            textView.isCursorVisible = false
            textView.setBackgroundResource(R.color.transparent)
            view.setBackgroundResource(R.color.transparent)
            val saveDir = FileUtils.rootDir + "/meme/"
            view.isDrawingCacheEnabled = true
            view.buildDrawingCache()
            // Copies the drawing cache at the container's current width and height; the copy
            // outlives the cache that is destroyed just after.
            var bitmap = Bitmap.createBitmap(view.drawingCache, 0, 0, view.width, view.height)
            view.isDrawingCacheEnabled = false
            view.destroyDrawingCache()
            // savedName is the file name on success and null if any step throws, because the catch
            // block returns null.
            val savedName = withContext(Dispatchers.IO) {
                try {
                    bitmap = BitmapUtils.scaleToSticker(bitmap)
                    ByteArrayOutputStream().use { baos ->
                        BitmapUtils.compressWebpUnderKb(bitmap, baos, 100f)
                        // The name hashes the sticker id, the keyword and the text colour, so the
                        // same combination always maps to one file, which is deleted and rewritten
                        // on each save.
                        val name = "sticker_meme_" + IoUtils.md5(id + keyword + textView.currentTextColor) + ".webp"
                        File(saveDir).apply {
                            if (!exists()) {
                                mkdirs()
                            }
                        }
                        File(saveDir + name).apply {
                            if (exists()) {
                                delete()
                            }
                            FileUtils.writeFile(absolutePath, baos.toByteArray())
                        }
                        name
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    null
                } finally {
                    // Runs whether the write succeeded or failed, releasing the scaled bitmap
                    // after its bytes are already in the stream.
                    BitmapUtils.recycleAll(bitmap)
                }
            }
            view.tag = true
            view.setBackgroundResource(R.color.uikit_white)
            textView.isCursorVisible = true
            // TextUtils.isEmpty treats the null from a failed save as empty, so a failed save
            // takes the failure branch.
            if (!TextUtils.isEmpty(savedName)) {
                Analytics.logEventWithParams(
                    context, "Search",
                    Analytics.newParams().put("text", keyword).build(),
                    "Sticker", "Diy", "Save", "Succ"
                )
                val savedSticker = WaStickerManager2.loadSticker(saveDir + savedName)
                // The sticker opens only when loadSticker returns a non-null result for the
                // written path.
                if (savedSticker != null) ContentOpener.openStickerSimple(context, savedSticker.path, id, false, "search_local")
            } else {
                Analytics.logEventWithParams(
                    context, "Search",
                    Analytics.newParams().put("text", keyword).build(),
                    "Sticker", "Diy", "Save", "Failed"
                )
                ToastUtils.showShort(AppContext.getContext(), "ADD FAILED")
            }
            // Clearing the tag lets the next tap start a new save.
            view.tag = false
        }
    }

    class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Binds MemeEditorBinding to the inflated item view, so both the plain and the editor
         * paths reach preview, memeInput and editorContainer through it.
         */
        val binding: MemeEditorBinding = MemeEditorBinding.bind(itemView)
    }
}
