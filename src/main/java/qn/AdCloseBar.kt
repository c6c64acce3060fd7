package qn

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView

/** The bar shown over a full-screen ad; its close button is the only way out of the ad. */
class AdCloseBar(context: Context) : FrameLayout(context) {
    private val close = ImageView(context).apply {
        setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        contentDescription = "close"
    }

    init {
        addView(close, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.END))
    }

    fun setOnAdCloseClick(onClose: () -> Unit) {
        close.setOnClickListener { onClose() }
    }
}
