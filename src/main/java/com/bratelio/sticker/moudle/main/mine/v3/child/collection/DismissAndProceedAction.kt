/*
 * Function object that first dismisses the detail dialog, then asks the activity to add to a pack
 * using the stored fromPicker, uploadPack and name.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog

internal class DismissAndProceedAction(
    private val dialog: SimulateDownloadDialog,
    private val activity: MineCollectionDetailActivity,
    private val fromPicker: Boolean,
    private val uploadPack: Boolean,
    private val name: String
) : () -> Unit {
    override fun invoke() {
        // Dismissing with state loss allowed avoids the exception a plain dismiss throws once the
        // host's state is already saved.
        dialog.dismissAllowingStateLoss()
        activity.add(fromPicker, uploadPack, name)
    }
}
