/*
 * Shows a text box for feedback of up to 600 characters, with a live counter and a submit button
 * that unlocks once the text passes four characters. One text watcher handles every edit: it sets
 * the button state, cuts overlong text and refreshes the counter. Submitting hands the text to
 * EmailHelper and raises a flag, so the next onStop closes the activity.
 */
package com.bratelio.sticker.moudle.feedback

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.view.View
import app.AppActivityBase
import app.binding.FeedbackEditorBinding
import app.feedback.EmailHelper
import app.ui.InputMethodUtils

class FeedbackEditActivity : AppActivityBase() {

    private lateinit var binding: FeedbackEditorBinding
    /**
     * Hard cap on input characters, also shown as the counter's denominator.
     */
    private val maxLength = 600

    // 发送完反馈邮件后就finish
    private var finishOnStop = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FeedbackEditorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
    }

    private fun initViews() {
        binding.titleView.setTitleText("Feedback")
        binding.submit.isEnabled = false
        // Runs after onCreate returns, queued on the input view and delayed by 100 ms.
        binding.input.postDelayed({
            showKeyboard()
        }, 100)
        binding.input.addTextChangedListener(object : TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val text = binding.input.text
                val textStr = text.toString()
                val len = textStr.length
                // Five or more characters enable submit; four or fewer disable it.
                if (len > 4) {
                    binding.submit.isEnabled = true
                } else {
                    binding.submit.isEnabled = false
                }
                // Truncate to the max length and keep the cursor inside the text
                if (len > maxLength) {
                    var selectionEnd = Selection.getSelectionEnd(text)
                    val realText = textStr.substring(0, maxLength)
                    // setText fires this watcher again, but the new length then equals maxLength,
                    // so this branch is skipped on the second pass.
                    binding.input.setText(realText)
                    val newEditable = binding.input.text
                    // Example: pasting up to 650 characters with the cursor at the end gives
                    // selectionEnd 650, which is clamped to 600.
                    if (selectionEnd > realText.length) {
                        selectionEnd = newEditable?.length ?: 0
                    }
                    Selection.setSelection(newEditable, selectionEnd)
                }
                binding.num.text = "${binding.input.text?.length ?: 0}/${maxLength}"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        binding.submit.setOnClickListener { view: View ->
            submitFeedback(view)
        }
    }

    private fun showKeyboard() {
        InputMethodUtils.showKeyboard(this, binding.input)
    }

    private fun submitFeedback(view: View) {
        // Set before sending, so that leaving this screen for the mail step ends this activity in
        // onStop.
        finishOnStop = true
        EmailHelper.sendFeedbackEmail(this, binding.input.text?.toString() ?: "")
    }

    override fun onStop() {
        super.onStop()
        if (finishOnStop) {
            finish()
        }
    }

    companion object {

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, FeedbackEditActivity::class.java))
        }
    }
}
