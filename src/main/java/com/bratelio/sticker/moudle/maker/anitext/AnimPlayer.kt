package com.bratelio.sticker.moudle.maker.anitext

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.google.webp.libwebp
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Records the animation that [view] plays: draws it frame by frame onto a 512x512 canvas, then
 * encodes the frames as an animated WebP. State: 0 idle, 1 recording, 2 encoding.
 */
class AnimPlayer(scope: CoroutineScope?, private val view: View) {
    private val scope = scope ?: MainScope()
    private var job: Job? = null
    private var listener: AnimListener? = null
    private var state = 0

    fun getState(): Int = state

    fun setListener(listener: AnimListener) {
        this.listener = listener
    }

    fun start() {
        state = 1
        job = scope.launch {
            val dir = File(view.context.cacheDir, "anitext_frames").apply { deleteRecursively(); mkdirs() }
            val frames = ArrayList<String>()
            for (i in 0 until FRAMES) {
                delay(FRAME_MS.toLong())
                val bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                if (view.width > 0 && view.height > 0) {
                    val scale = minOf(SIZE.toFloat() / view.width, SIZE.toFloat() / view.height)
                    canvas.translate((SIZE - view.width * scale) / 2, (SIZE - view.height * scale) / 2)
                    canvas.scale(scale, scale)
                }
                view.draw(canvas)
                val file = File(dir, String.format("%04d.png", i))
                withContext(Dispatchers.IO) {
                    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                }
                bitmap.recycle()
                frames.add(file.path)
            }
            state = 2
            val data = withContext(Dispatchers.IO) {
                libwebp.WebPEncodeAnim(frames.toTypedArray<Any>(), FRAME_MS, SIZE, SIZE, 80f)
            }
            state = 0
            listener?.onFinished(data)
        }
    }

    fun stop() {
        job?.cancel()
        job = null
        state = 0
    }

    private companion object {
        const val SIZE = 512
        const val FRAMES = 12
        const val FRAME_MS = 83
    }
}
