package com.bratelio.sticker.maker.crop.simple.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Shows the picked image (fit centre) and erases along the eraser's current stroke;
 * transformedBitmap is the image as shown, view-sized, with that stroke cleared.
 */
class FreeHandImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /** The view's own transform, which the eraser layer copies so strokes land on the image. */
    class ImageMatrixInfo(val scale: Float, val translationX: Float, val translationY: Float, val rotation: Float)

    private var erasePath: Path? = null
    private val erasePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 40f
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    val imageMatrixInfo: ImageMatrixInfo
        get() = ImageMatrixInfo(scaleX, translationX, translationY, rotation)

    val transformedBitmap: Bitmap
        get() {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawable?.let {
                canvas.save()
                canvas.concat(imageMatrix)
                it.draw(canvas)
                canvas.restore()
            }
            erasePath?.let { canvas.drawPath(it, erasePaint) }
            return bitmap
        }

    fun setPath(path: Path) {
        erasePath = path
        invalidate()
    }

    fun reset() {
        erasePath = null
        scaleX = 1f
        scaleY = 1f
        translationX = 0f
        translationY = 0f
        rotation = 0f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val path = erasePath ?: return super.onDraw(canvas)
        val count = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        super.onDraw(canvas)
        canvas.drawPath(path, erasePaint)
        canvas.restoreToCount(count)
    }
}
