/*
 * Hosts the report screen. Callers get an Intent from one of the companion factories, and each
 * factory wraps a domain object in a ReportData and stores it under the "report_data" extra.
 * onCreate reads that extra back and places a ReportPageFragment built from it into a full-screen
 * container created in code. It then logs an open event tagged with the report type name.
 */
package com.bratelio.sticker.moudle.report

import analytics.Analytics
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import app.navigation.BaseActivity
import com.calrolin.uc.User
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerPack

class ReportPageActivity : BaseActivity() {
    /**
     * Set in onCreate from the launching intent. Because it is lateinit, reading it before
     * onCreate throws.
     */
    private lateinit var reportData: ReportData

    override fun onCreate(bundle: Bundle?) {
        // Called before super.onCreate, so the flag is already set while the base class runs its
        // own creation.
        setSkipLoading(true)
        super.onCreate(bundle)
        val container = FrameLayout(this)
        container.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // The container is built in code and has no id, but the fragment transaction needs one, so
        // an id is generated.
        container.id = View.generateViewId()
        setContentView(container)
        // Throws if the activity is launched without a ReportData under "report_data". Every
        // intent built by the companion factories sets it.
        reportData = intent.getParcelableExtra<ReportData>("report_data")!!
        supportFragmentManager.beginTransaction()
            .replace(
                container.id,
                ReportPageFragment.newInstance(reportData)
            ).commit()

        // Logged on each call to onCreate, including when the activity is recreated.
        Analytics.logEvent(
            "Report", mapOf("type" to reportData.getReportTypeName()),
            "Page",
            "Open"
        )
    }

    companion object {
        /**
         * This is the only place the extra is written, and its key must stay equal to the one read
         * in onCreate.
         */
        private fun buildIntent(context: Context, reportData: ReportData): Intent {
            return Intent(context, ReportPageActivity::class.java).apply {
                putExtra(
                    "report_data",
                    reportData
                )
            }
        }

        /**
         * The factories differ only in which ReportData factory they call, so the report type
         * follows from the method used.
         */
        fun userIntent(context: Context, user: User): Intent {
            return buildIntent(context, ReportData.fromUser(user))
        }

        fun bookmarkIntent(context: Context, onlineBookmark: OnlineBookmark): Intent {
            return buildIntent(context, ReportData.fromBookmark(onlineBookmark))
        }

        fun stickerIntent(context: Context, onlineSticker: OnlineSticker): Intent {
            return buildIntent(context, ReportData.fromSticker(onlineSticker))
        }

        fun stickerPackIntent(context: Context, onlineStickerPack: OnlineStickerPack): Intent {
            return buildIntent(context, ReportData.fromStickerPack(onlineStickerPack))
        }

        fun tenorIntent(context: Context, tenorId: String): Intent {
            return buildIntent(context, ReportData.fromTenorId(tenorId))
        }
    }
}
