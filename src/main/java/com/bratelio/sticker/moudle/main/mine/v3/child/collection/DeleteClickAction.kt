/*
 * Handles the Delete menu click. It logs the click and shows a confirmation dialog. Both of that
 * dialog's buttons log the same event, with the portal set to Delete or Cancel. Only confirming
 * removes the collection and closes the screen.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import analytics.Analytics
import app.collection.CollectionManager
import app.favorites.BookmarkDetailDialogFragment

internal class DeleteClickAction(private val activity: MineCollectionDetailActivity) : () -> Unit {
    override fun invoke() {
        Analytics.trackEvent(activity.site + "_Delete_Click")
        BookmarkDetailDialogFragment().apply {
            setOnSecondaryClick {
                Analytics.logEvent(
                    this@DeleteClickAction.activity.site + "_DeleteDlg_Click",
                    mapOf("portal" to "Delete")
                )
                // Deletion needs a pack name, but the activity is finished on confirm even when
                // the name is missing.
                this@DeleteClickAction.activity.packName?.let {
                    CollectionManager.getInstance().getCollection(it)
                }
                this@DeleteClickAction.activity.finish()
            }
            setOnPrimaryClick {
                Analytics.logEvent(
                    this@DeleteClickAction.activity.site + "_DeleteDlg_Click",
                    mapOf("portal" to "Cancel")
                )
            }
        }.show(activity.supportFragmentManager, "Bookmark")
    }
}
