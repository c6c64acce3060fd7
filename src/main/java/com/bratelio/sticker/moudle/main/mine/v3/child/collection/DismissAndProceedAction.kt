/*
 * Function object that first dismisses the detail dialog, then asks the activity to add to a pack
 * using the stored flag1, flag2 and name.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog

internal class DismissAndProceedAction(
    private val dialog: SimulateDownloadDialog,
    private val activity: MineCollectionDetailActivity,
    private val flag1: Boolean,
    private val flag2: Boolean,
    private val name: String
) : () -> Unit {
    override fun invoke() {
        // Dismissing with state loss allowed avoids the exception a plain dismiss throws once the
        // host's state is already saved.
        dialog.dismissAllowingStateLoss()
        activity.add(flag1, flag2, name)
    }
}
