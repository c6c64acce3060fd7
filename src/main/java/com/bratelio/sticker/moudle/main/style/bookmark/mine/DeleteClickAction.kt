/*
 * Shows a confirmation dialog when the delete button is tapped, and logs analytics for the tap and
 * for whichever dialog button is chosen. The secondary button is logged as Delete and closes the
 * activity. The primary button is logged as Cancel and leaves the page open.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import app.favorites.BookmarkDetailDialogFragment
import app.collection.CollectionManager
import analytics.Analytics

/**
 * 删除按钮点击Action
 *
 * 用于处理删除按钮的点击事件。
 *
 * @param activity 目标Activity
 */
internal class DeleteClickAction(
    private val activity: MineBookmarkDetailActivity
) : () -> Unit {

    override fun invoke() {
        Analytics.logEvent(activity.pageName, "Delete", "Click")
        val dialog = BookmarkDetailDialogFragment().apply {
            setOnSecondaryClick {
                Analytics.logEvent(
                    this@DeleteClickAction.activity.pageName,
                    mapOf("portal" to "Delete"),
                    "DeleteDlg", "Click"
                )
                this@DeleteClickAction.activity.packName?.let { id ->
                    CollectionManager.getInstance().getCollection(id)
                }
                this@DeleteClickAction.activity.finish()
            }
            // This button only logs an event, so the page stays open.
            setOnPrimaryClick {
                Analytics.logEvent(
                    this@DeleteClickAction.activity.pageName,
                    mapOf("portal" to "Cancel"),
                    "DeleteDlg", "Click"
                )
            }
        }
        dialog.show(activity.supportFragmentManager, "Bookmark")
    }
}
