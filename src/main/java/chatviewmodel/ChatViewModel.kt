/*
 * Turns chat messages into sticker image files for the UI. showMessages flattens the messages,
 * draws each line through render, writes it as a WebP file in the cache and publishes the list in
 * stickers. buildShareUri and saveSticker later act on those file URIs on the IO dispatcher.
 */
package chatviewmodel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Environment
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel
import com.bratelio.sticker.moudle.stickers.detail.chat.model.ChatMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Turns each chat message into a 512x512 WebP sticker (its text in a bubble, drawn through a view in
 * the given container), and saves or shares those files; holds the loading and dismiss signals.
 */
class ChatViewModel : ViewModel() {
    class ChatSticker(val text: String, val uri: Uri)

    /**
     * Null until setLoading is first called, so a collector can tell "not set yet" from false.
     */
    private val loading = MutableStateFlow<Boolean?>(null)
    private val dismiss = MutableSharedFlow<Boolean>()
    private val stickerList = MutableStateFlow<List<ChatSticker>>(emptyList())
    val stickers: StateFlow<List<ChatSticker>> = stickerList

    fun loadingFlow(): Flow<Boolean?> = loading

    fun setLoading(value: Boolean) {
        loading.value = value
    }

    /**
     * The mutable flow itself is returned, so callers both emit and collect. It has no replay, so
     * an emission nobody is collecting is dropped.
     */
    fun dismissSignal(): MutableSharedFlow<Boolean> = dismiss

    fun showMessages(messages: List<ChatMessage>, container: ViewGroup) {
        val dir = File(container.context.cacheDir, "chat").apply { mkdirs() }
        // Numbering runs across the flattened list. Two messages of 2 and 3 lines give chat_0 to
        // chat_4, and a later call rewrites files with the same numbers. Rendering adds views to
        // container, so this must run on the main thread.
        stickerList.value = messages.flatMap { it.messages }.mapIndexed { i, entity ->
            val file = File(dir, "chat_$i.webp")
            file.outputStream().use { render(container, entity.content, entity.user).compress(Bitmap.CompressFormat.WEBP, 90, it) }
            ChatSticker(entity.content, Uri.fromFile(file))
        }
    }

    /** User 0 speaks in white bubbles on the left, the others in green ones on the right. */
    private fun render(container: ViewGroup, text: String, user: Int): Bitmap {
        val view = TextView(container.context).apply {
            this.text = text
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 44f)
            setTextColor(Color.BLACK)
            setPadding(32, 24, 32, 24)
            background = GradientDrawable().apply {
                cornerRadius = 36f
                setColor(if (user == 0) Color.WHITE else Color.rgb(0xDC, 0xF8, 0xC6))
            }
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                if (user == 0) Gravity.START else Gravity.END)
        }
        container.addView(view)
        // Both sides are limited to at most 512 px, so longer text wraps within that width.
        view.measure(View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.AT_MOST))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The translation, not the view's gravity, places the bubble. For user 1 with a 200x100 px
        // bubble, left is 312 and top is 206, so the bubble sits at the right edge and is centred
        // vertically.
        val left = if (user == 0) 0f else (SIZE - view.measuredWidth).toFloat()
        canvas.translate(left, (SIZE - view.measuredHeight) / 2f)
        view.draw(canvas)
        container.removeView(view)
        return bitmap
    }

    suspend fun buildShareUri(context: Context, uri: Uri): Uri = withContext(Dispatchers.IO) {
        // The authority is the package name plus ".fileProvider"; a URI without a path throws
        // here.
        FileProvider.getUriForFile(context, context.packageName + ".fileProvider", File(uri.path!!))
    }

    /** Copies the sticker into the app's pictures folder under the given name; null when it fails. */
    suspend fun saveSticker(context: Context, uri: Uri, name: String): File? = withContext(Dispatchers.IO) {
        runCatching {
            // Falls back to internal files when external storage is unavailable; an existing file
            // of that name is overwritten.
            val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
            File(uri.path!!).copyTo(File(dir, name), overwrite = true)
        }.getOrNull()
    }

    private companion object {
        const val SIZE = 512
    }
}
