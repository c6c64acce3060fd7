/*
 * Reuses hide-on-scroll detection as a signal: scrolling down reports shrink true and scrolling up
 * reports false to the callback, without moving the view.
 */
package com.bratelio.sticker.moudle.main.hover

import android.view.View

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior

class ShrinkCardOnScrollBehavior<V : View>: HideBottomViewOnScrollBehavior<V>() {
    /**
     * Set it before scrolling starts, or the lateinit access throws.
     */
    private lateinit var stateCallback: (shrink: Boolean) ->Unit
    fun setStateCallback(callback: (shrink: Boolean) -> Unit) {
        stateCallback = callback
    }

    override fun slideUp(child: V) {
        stateCallback.invoke(false)
    }

    override fun slideDown(child: V) {
        stateCallback.invoke(true)
    }

    companion object
}
