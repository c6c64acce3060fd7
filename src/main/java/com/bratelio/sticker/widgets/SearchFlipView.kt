/*
 * Shows a rotating list of text hints in a ViewSwitcher made of two inflated TextViews, sliding
 * each new hint in from the bottom. setHints replaces the hints, writes the chosen start hint into
 * the visible view, and starts or stops the LifecycleFlipController. That controller calls back
 * with true or false to post or remove the AutoFlipTask runnable. Each run advances currentIndex,
 * fills the hidden view, switches to it, reports the index to flipListener and reposts itself
 * after flipInterval milliseconds. Attach, detach and visibility callbacks are forwarded to the
 * controller, which also checks whether any hints exist.
 */
package com.bratelio.sticker.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.core.view.k0_2
import androidx.lifecycle.findViewTreeLifecycleOwner

import com.style.personal.R

import delegate.LazyFactory

import autoplay.LifecycleFlipController

class SearchFlipView constructor(context: Context, attributes: AttributeSet?) : ViewSwitcher(context, attributes) {

    private val hints = mutableListOf<String>()
    private var currentIndex = 0
    /**
     * Length-prefixed concatenation of the last applied non-empty hint list, which setHints compares against to
     * skip reapplying an identical list.
     */
    private var lastJoinedHints: String? = null
    private var flipInterval = 3000L
    var flipListener: ((Int) -> Unit)? = null

    private val autoFlipper = LifecycleFlipController(onShowChanged = {
        if (it) {
            Log.w("SearchFlipView", "开始运行 轮播")
            postDelayed(flipRunnableTask, flipInterval)
        } else {
            Log.w("SearchFlipView", "停止 轮播")
            removeCallbacks(flipRunnableTask)
        }
    }, available = {
        hints.isNotEmpty()
    })


    private inner class AutoFlipTask : Runnable {
        override fun run() {
            // Advances and reposts only while the controller reports running, so the repost chain
            // ends once it stops.
            if (autoFlipper.isRunning()) {
                // Wraps around, so with three hints index 2 becomes 0.
                currentIndex = (currentIndex + 1) % hints.size
                // The text goes into the hidden view before showNext slides it in.
                updateHintView(true, currentIndex)
                showNext()
                flipListener?.invoke(currentIndex)
                postDelayed(this, flipInterval)
            }
        }
    }

    private val flipRunnable = LazyFactory.create { AutoFlipTask() }

    private val flipRunnableTask
        get() = flipRunnable.value

    init {
        val inflater = LayoutInflater.from(context)
        var layoutRes = R.layout.widget_item_search_flip_view
        if (attributes != null) {
            // Without attributes, the default layout and the 3000 ms interval stay in place.
            val typedArray = context.obtainStyledAttributes(attributes, com.memeandsticker.textsticker.R.styleable.SearchFlipView)
            layoutRes = typedArray.getResourceId(1, R.layout.widget_item_search_flip_view)
            flipInterval = typedArray.getInt(0, 3000).toLong()
            typedArray.recycle()
        }
        // Inflated twice because the switcher alternates between two child views.
        inflater.inflate(layoutRes, this, true)
        inflater.inflate(layoutRes, this, true)
        setInAnimation(context, R.anim.slide_in_bottom)
        setOutAnimation(context, R.anim.slide_out_top)
    }

    private fun updateHintView(next: Boolean, newIndex: Int) {
        val hintView = (if (next) this.nextView else this.currentView) as TextView
        hintView.text = hints[newIndex]
    }

    private fun joinHints(newHints: List<String>) = buildString {
        newHints.forEach {
            append(it.length).append(':').append(it)
        }
    }

    /**
     * Returns false when the joined text equals the last applied list, and the stored list is
     * still replaced in that case.
     */
    fun setHints(hints: List<String>, startIndex: Int? = 0): Boolean {
        this.hints.clear()
        this.hints.addAll(hints)
        val joinHints = joinHints(hints)
        if (this.lastJoinedHints == joinHints) {
            // 没变化
            return false
        }
        if (hints.isNotEmpty()) {
            this.lastJoinedHints = joinHints
            autoFlipper.stop()
            // A null or out-of-range start falls back to 0; for example, 5 with three hints gives
            // 0.
            val safeIndex = if (startIndex != null && startIndex < hints.size && startIndex >= 0) {
                startIndex
            } else {
                0
            }
            this.currentIndex = safeIndex
            updateHintView(false, safeIndex)
            // A single hint is shown without flipping.
            if (hints.size > 1) {
                autoFlipper.start()
            }
        } else {
            autoFlipper.stop()
            this.lastJoinedHints = null
        }
        return true
    }

   override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val owner = findViewTreeLifecycleOwner()
        autoFlipper.attach(this, owner?.lifecycle)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val owner = findViewTreeLifecycleOwner()
        autoFlipper.detach(owner?.lifecycle)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (k0_2.T(this)) {
            autoFlipper.onVisibilityChanged(this, visibility)
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        autoFlipper.onWindowVisibilityChanged(visibility)
    }

    fun getCurrentItem(): String? {
        if (hints.isNotEmpty() && currentIndex in 0..<hints.size) {
            return hints[currentIndex]
        }
        return null
    }


    /**
     * Returns the internal mutable list itself, so later setHints calls change what the caller
     * holds.
     */
    fun getList() = hints

    companion object
}
