/*
 * Banner with a scan button that, when tapped, swaps itself for a progress indicator and fires the
 * onConnect callback; the owner later calls showScanButton or showScanProgress to match the
 * connection state.
 */
package com.bratelio.sticker.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.style.personal.R
import app.util.ClickGuard

class ConnectWABanner constructor(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    private var rootView: View? = null
    /**
     * When null, a tap only switches the banner to progress.
     */
    var onConnect: (() -> Unit)? = null

    init {
        setupViews()
    }

    private fun setupViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.container_connect_wa, this, true)
        rootView?.findViewById<View>(R.id.scan_btn)?.setOnClickListener { onScanClick(it) }
    }

    private fun onScanClick(it: View) {
        // Taps that ClickGuard reports as rapid are dropped before any view changes.
        if (ClickGuard.isRapidClick(it)) return

        val progress = findViewById<View>(R.id.scan_progressing)!!
        progress.visibility = View.VISIBLE
        findViewById<View>(R.id.scan_btn)!!.visibility = View.GONE
        // The callback runs after the swap, so it can revert with showScanButton if connecting
        // fails.
        onConnect?.invoke()
    }

    fun showScanButton() {
        rootView?.findViewById<View>(R.id.scan_progressing)?.visibility = View.GONE
        rootView?.findViewById<View>(R.id.scan_btn)?.visibility = View.VISIBLE
    }

    fun showScanProgress() {
        rootView?.findViewById<View>(R.id.scan_progressing)?.visibility = View.VISIBLE
        rootView?.findViewById<View>(R.id.scan_btn)?.visibility = View.GONE
    }
}
