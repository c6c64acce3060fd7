/*
 * Title bar view that inflates its header layout into itself, binds it, and makes the back button
 * close the host Activity; callers set the title and right-hand text through setters or reach the
 * back and right views directly.
 */
package com.bratelio.sticker.widgets

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.TitleBarBinding
import com.style.personal.R

class CommonTitleView constructor(
    context: Context, attributeSet: AttributeSet?
) : ConstraintLayout(context, attributeSet) {

    private val binding: TitleBarBinding

    init {
        inflate(context, R.layout.view_user_common_header, this)
        // Bind only after inflating, because the binding looks up child views of the layout just
        // added to this view.
        binding = TitleBarBinding.bind(this)
        binding.commonBack.setOnClickListener { onBackClick(context, it) }
    }

    private fun onBackClick(context: Context, it: View?) {
        // When the view sits in a context that is not an Activity, a back click does nothing.
        if (context is Activity) {
            context.finish()
        }
    }

    val backView: AppCompatImageView
        get() = binding.commonBack


    val rightView: AppCompatTextView
        get() = binding.rightTitle

    fun setRightText(rightText: String) {
        binding.rightTitle.text = rightText
        binding.rightTitle.visibility = View.VISIBLE
    }

    fun setTitleText(titleText: String) {
        binding.titleText.text = titleText
    }
}
