/*
 * Closes the download dialog, allowing state loss, then asks the activity to add the pack with the
 * captured select mode, edited flag and pack name.
 */
package com.bratelio.sticker.moudle.main.style.bookmark

internal class DismissAndApplyAction(
    private val dialog: com.bratelio.sticker.moudle.detail.SimulateDownloadDialog,
    private val activity: StyleBookmarkDetailActivity,
    private val selectMode: Boolean,
    private val edited: Boolean,
    private val packName: String,
) : () -> Unit {
    override fun invoke() {
        dialog.dismissAllowingStateLoss()
        activity.add(selectMode, edited, packName)
    }
}
