/*
 * Settings row view that inflates a fixed layout into this ConstraintLayout and fills its icon,
 * title, arrow and right-text views from XML attributes. Callers can change the right-hand text
 * later.
 */
package com.bratelio.sticker.moudle.main.mine.activity

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.style.personal.R.styleable
import com.style.personal.R
import databinding.ViewItemSettingsBinding

class MineSettingsItemView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    private var binding: ViewItemSettingsBinding? = null

    init {
        // Using this view as the inflate root attaches the children directly, so bind(this) can
        // then find them by id.
        LayoutInflater.from(context).inflate(R.layout.view_item_settings, this)
        binding = ViewItemSettingsBinding.bind(this)
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, styleable.MineSettingsItemView)
            binding?.icon?.setImageDrawable(typedArray.getDrawable(styleable.MineSettingsItemView_settingIcon))
            binding?.title?.text = typedArray.getString(styleable.MineSettingsItemView_settingTitle)
            // The arrow shows unless the attribute turns it off, while the right text stays hidden
            // unless the attribute turns it on.
            binding?.arrow?.visibility = if (typedArray.getBoolean(styleable.MineSettingsItemView_showArrow, true)) VISIBLE else GONE
            binding?.rightText?.visibility = if (typedArray.getBoolean(styleable.MineSettingsItemView_showRightText, false)) VISIBLE else GONE
            typedArray.recycle()
        }
    }

    /**
     * Sets only the text and leaves visibility as it is, so the text appears only if the row's
     * attributes made it visible.
     */
    fun setRightText(rightText: String) {
        binding?.rightText?.text = rightText
    }
}
