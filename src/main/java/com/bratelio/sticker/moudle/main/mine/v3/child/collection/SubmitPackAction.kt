/*
 * Function object that, when invoked, opens the pack editor for the stored pack, passing along the
 * detail dialog and fromPicker.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog
import com.bratelio.sticker.pojo.StickerPack

internal class SubmitPackAction(
    private val activity: MineCollectionDetailActivity,
    private val pack: StickerPack,
    private val dialog: SimulateDownloadDialog,
    private val fromPicker: Boolean
) : () -> Unit {
    override fun invoke() {
        activity.openPackEditor(pack, dialog, fromPicker)
    }
}
