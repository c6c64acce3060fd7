/*
 * Inflates the make_choose layout into this ConstraintLayout and, when the tracker's enabled flag
 * is true, wires the extend button and loads the icon; otherwise the view collapses to GONE. A
 * click goes through the companion's onExtendClick, which asks the view's own EventLogger to open
 * "maker_extend" with the app key, then logs a StickerChoose_Extend_Click event whose portal
 * parameter comes from the view's tag.
 */
package com.bratelio.sticker.moudle.maker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.style.personal.R
import dk.Analytics
import dk.EventLogger
import fx.loadImage
import analytics.Analytics as StickerAnalytics
import zk.MakeChooseBinding

class ToolDerivativeView : ConstraintLayout {
    private val binding: MakeChooseBinding
    /**
     * Used both by the constructor's visibility decision and by onExtendClick, which reaches it
     * through the view instance.
     */
    private val eventTracker: EventLogger =
        Analytics.Companion.obtain("maker_choose")

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.make_choose, this, true)
        binding = MakeChooseBinding.bind(view)
        // The whole view is hidden when the feature is switched off
        if (eventTracker.enabled.value) {
            binding.extendButton.setOnClickListener { onExtendClick(this@ToolDerivativeView, context, it) }
            binding.iconView.loadImage(R.drawable.edit_draw_black)
        } else {
            this.visibility = View.GONE
        }
    }

    /**
     * Returns false for both INVISIBLE and GONE, so a view hidden at construction reports false.
     */
    fun getIsVisible(): Boolean {
        return visibility == View.VISIBLE
    }

    companion object {
        private fun onExtendClick(view: ToolDerivativeView, context: Context, clicked: View) {

            // A view with no tag reports its portal as "default"; any other tag is sent through
            // toString.
            val tag = view.tag ?: "default"
            val appContext = view.context
            view.eventTracker.open(
                appContext,
                context.getString(R.string.app_key),
                "maker_extend"
            )
            val data = StickerAnalytics.newParams().put("portal", tag.toString()).build()
            StickerAnalytics.logEvent("StickerChoose_Extend_Click", data)
        }
    }
}
