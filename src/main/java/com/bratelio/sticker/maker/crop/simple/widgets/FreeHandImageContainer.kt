/*
 * Hosts an image together with lasso and eraser drawing layers, switches between these tools, and
 * turns finished gestures into a bitmap for resultBitmapChangeListener. When the lasso finger
 * lifts, cropWithPath gets a path and a bounding rect. It fills the path, keeps only the image
 * pixels inside it, and cuts out that rect. While an eraser stroke is in progress, its path is
 * forwarded to the image view. When the stroke ends, the image view's transformedBitmap is
 * emitted. All mode changes go through setMode, which resets the other tool, shows a guide for one
 * second and switches which drawing layer is visible.
 */
package com.bratelio.sticker.maker.crop.simple.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import anim.hide
import anim.show

import com.style.personal.R

import databinding.FreeHandLayoutBinding

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

import mode.EditMode

class FreeHandImageContainer @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    private val binding: FreeHandLayoutBinding

    private var mode = EditMode.NONE

    var modeChangeListener: ((EditMode) -> Unit)? = null
        set(value) {
            value?.apply {
                this(mode)
            }
            field = value
        }

    var resultBitmapChangeListener: ((Bitmap) -> Unit)? = null

    /**
     * Holds the pending auto-hide so the next mode change can cancel it.
     */
    private var guideJob: Job? = null

    init {
        setBackgroundResource(R.drawable.free_hand_background)
        val rootView = LayoutInflater.from(context).inflate(R.layout.free_hand_layout, this, true)
        binding = FreeHandLayoutBinding.bind(rootView)
        binding.lassoDrawView.setOnFingerUpCallback { path, canvasRect ->
            cropWithPath(path, canvasRect)
        }
        binding.eraserDrawView.onPathUpdateListener = { path, done ->
            if (done) {
                emitTransformedBitmap()
            } else {
                binding.imageView.setPath(path)
            }
        }
    }

    private fun emitTransformedBitmap() {
        // The mask stays visible after a result is emitted. Only setMode hides it again.
        binding.maskView.isVisible = true
        val transBitmap = binding.imageView.transformedBitmap
        resultBitmapChangeListener?.invoke(transBitmap)
    }

    fun getTransformedBitmap(): Bitmap {
        return binding.imageView.transformedBitmap
    }

    /**
     * @param canvasRect 套索区域在当前图像坐标中的矩形区域
     */
    private fun cropWithPath(path: Path, canvasRect: Rect) {
        binding.maskView.isVisible = true
        Log.w(
            "FreeHandImage",
            "canvasWidth = ${canvasRect.width()} " +
                    "canvasHeight = ${canvasRect.height()} " +
                    "left = ${canvasRect.left} " +
                    "top = ${canvasRect.top}"
        )

        // Sized to this container. The path and the image bitmap are both drawn from the origin in
        // its coordinates.
        val bitmapScreen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmapScreen)
        val paint = Paint().apply {
            isAntiAlias = true
        }

        // The offscreen layer lets SRC_IN combine only with the filled path. restoreToCount then
        // merges the layer back into bitmapScreen.
        val count = canvas.saveLayer(
            0f, 0f, width.toFloat(),
            height.toFloat(), null, Canvas.ALL_SAVE_FLAG
        )

        //绘制套索轮廓
        paint.style = Paint.Style.FILL
        canvas.drawPath(path, paint)
        //绘制原始图像
        val bitmap = binding.imageView.transformedBitmap
        // SRC_IN keeps image pixels only where the path was filled. Everything outside the lasso
        // stays transparent.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)

        //画布还原
        paint.xfermode = null
        canvas.save()
        canvas.restoreToCount(count)

        //裁剪
        val minX = max(canvasRect.left, 0)
        val minY = max(canvasRect.top, 0)

        val realMaxX = bitmapScreen.width - minX - 0.5f
        val realMaxY = bitmapScreen.height - minY - 0.5f

        // The width is limited by both the room left in the bitmap and the part of the rect left
        // after clamping. For example, with a bitmap width of 1000 and a rect whose left is -20
        // and width is 300, minX is 0, floor(999.5) is 999 and 300 - 20 is 280, so the width is
        // 280.
        val realWidth = min(floor(realMaxX).toInt(), canvasRect.width() - (minX - canvasRect.left))
        val realHeight =
            min(floor(realMaxY).toInt(), canvasRect.height() - (minY - canvasRect.top))

        val bmp = Bitmap.createBitmap(
            bitmapScreen,
            minX,
            minY,
            realWidth,
            realHeight,
            null,
            false
        )

        resultBitmapChangeListener?.invoke(bmp)
    }

    private fun processGuideView() {
        // Stops any pending hide and any running animation first, so the previous guide's timer
        // cannot hide the guide shown now.
        guideJob?.cancel()
        binding.lassoGuideView.animate().cancel()
        binding.eraserGuideView.animate().cancel()
        if (isLassoMode()) {
            binding.eraserGuideView.isGone = true
            binding.lassoGuideView.show {
                // Hide the guide again after one second
                guideJob = this@FreeHandImageContainer.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                    delay(1000)
                    binding.lassoGuideView.hide()
                }
            }
        } else if (isEraserMode()) {
            binding.lassoGuideView.isGone = true
            binding.eraserGuideView.show {
                // Hide the guide again after one second
                guideJob = this@FreeHandImageContainer.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                    delay(1000)
                    binding.eraserGuideView.hide()
                }
            }
        } else {
            binding.lassoGuideView.isGone = true
            binding.eraserGuideView.isGone = true
        }
    }

    private fun setMode(newMode: EditMode) {
        // Setting the same mode again does nothing, so the listener is not notified twice.
        if (mode == newMode) {
            return
        }
        mode = newMode
        modeChangeListener?.invoke(mode)
        binding.maskView.isVisible = false
        // Leaving a tool wipes its drawing. The eraser's clearPath also pushes an empty path to
        // the image view.
        if (mode != EditMode.LASSO) {
            binding.lassoDrawView.reset()
        }
        if (mode != EditMode.ERASER) {
            binding.eraserDrawView.clearPath()
        }
        processGuideView()
        if (isEraserMode()) {
            // The image transform is copied onto the eraser layer only when eraser mode is
            // entered.
            binding.eraserDrawView.applyImageMatrix(binding.imageView.imageMatrixInfo)
        }
        binding.lassoDrawView.isVisible = isLassoMode()
        binding.eraserDrawView.isVisible = isEraserMode()
    }

    fun setSourceBitmap(bitmap: Bitmap) {
        // The image view is reset before the new bitmap is set on it.
        binding.imageView.reset()
        binding.imageView.setImageBitmap(bitmap)
    }

    fun toggleEraserMode() {
        // Pressing the active tool again goes back to NONE. Pressing the other tool switches
        // straight to it.
        setMode(if (isEraserMode()) EditMode.NONE else EditMode.ERASER)
    }

    fun toggleLassoMode() {
        setMode(if (isLassoMode()) EditMode.NONE else EditMode.LASSO)
    }

    private fun isEraserMode(): Boolean {
        return mode == EditMode.ERASER
    }

    private fun isLassoMode(): Boolean {
        return mode == EditMode.LASSO
    }

    fun resetMode() {
        setMode(EditMode.NONE)
    }

    companion object

}
