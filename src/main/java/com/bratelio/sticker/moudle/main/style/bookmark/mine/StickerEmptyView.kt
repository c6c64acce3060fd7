/*
 * A ConstraintLayout that inflates the empty-state layout into itself and exposes a binding to
 * that content.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.style.personal.R
import app.binding.EmptyStateBinding

class StickerEmptyView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {
    /**
     * Lazy, so binding runs on first access, after init has inflated the children it binds to.
     */
    private val bindingDelegate = lazy { EmptyStateBinding.bind(this) }

    val binding: EmptyStateBinding
        get() = bindingDelegate.value

    init {
        LayoutInflater.from(context).inflate(R.layout.view_sticker_empty, this)
    }
}
