/*
 * Hosts the guide fragment full screen. When the fragment signals completion, it opens the main or
 * style screen and closes itself. The guide is marked read and logged as soon as the page opens.
 * Back presses are ignored, so leaving goes through the fragment's finish callback.
 */
package com.bratelio.sticker.moudle.guide

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.WindowCompat
import com.bratelio.sticker.moudle.main.MainActivity
import com.bratelio.sticker.moudle.main.StyleActivity
import app.base.StickerConfig
import bus.EventBus
import bus.TabEvent
import guide.GuideFragment
import app.navigation.BaseActivity
import app.sticker2.StickerPrefs
import analytics.Analytics

class GuidePageActivity : BaseActivity() {

    private var guideContainerId = View.NO_ID

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both calls come before super.onCreate, so they already hold while the base class sets
        // up.
        setSkipLoading(true)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)

        val root = FrameLayout(this)
        root.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // Reusing the saved id after recreation keeps the container matching the id that a
        // restored fragment expects; a fresh id is made only on first creation.
        val containerId = savedInstanceState?.getInt(KEY_CONTAINER_ID, View.NO_ID)
            ?.takeIf { it != View.NO_ID } ?: View.generateViewId()
        guideContainerId = containerId
        root.id = containerId
        setContentView(root)
        // Copies the incoming intent, extras included, and only retargets it to StyleActivity or
        // MainActivity according to StickerConfig.defaultType.
        val intent = Intent(intent).apply {
            component = ComponentName(
                this@GuidePageActivity,
                if (StickerConfig.defaultType.isStyle()) StyleActivity::class.java else MainActivity::class.java
            )
        }
        supportFragmentManager.beginTransaction().apply {
            replace(containerId, GuideFragment().also {
                it.setOnFinish {
                    startActivity(intent)
                    finish()
                }
            })
        }.commit()
        StickerPrefs.markGuideRead()
        Analytics.logEvent("Guide", "Page", "Open")
    }

    override fun onBackPressed() {
        // should not back
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CONTAINER_ID, guideContainerId)
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().post(TabEvent(900, "guide_reading"))
    }

    companion object {
        private const val KEY_CONTAINER_ID = "guide_container_id"
    }
}
