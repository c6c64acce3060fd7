/*
 * Hosts a SearchPackFragment (the packs found for the tag) in a FrameLayout built in code that
 * fills the screen, and passes the "tag" (as its keyword) and "text" intent extras as its arguments.
 */
package com.bratelio.sticker.moudle.tag.ui.pack

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import app.navigation.BaseActivity
import search.SearchPackFragment

class TagPackActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both extras are asserted non-null, so starting this activity without either one throws
        // before any view is set.
        val tag = intent.getStringExtra("tag")!!
        val text = intent.getStringExtra("text")!!

        FrameLayout(this).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            // replace() finds its container by view id, so the layout needs a generated id.
            id = View.generateViewId()
            setContentView(this)
        }.let { layout ->
            supportFragmentManager.beginTransaction().replace(
                layout.id, SearchPackFragment().apply {
                    arguments = Bundle().apply {
                        putString("keyword", tag)
                        putString("text", text)
                    }
                }
            ).commit()
        }
    }

    companion object
}
