package com.bratelio.sticker.moudle.main.style.bookmark

internal class ApplyPackAction(
    private val activity: StyleBookmarkDetailActivity,
    private val pack: com.bratelio.sticker.pojo.StickerPack,
    private val dialog: com.bratelio.sticker.moudle.detail.SimulateDownloadDialog,
    private val selectMode: Boolean,
) : () -> Unit {
    /**
     * Saving is deferred until invoked; the dialog and selectMode are passed through to savePackInternal
     * unchanged.
     */
    override fun invoke() {
        activity.savePackInternal(pack, dialog, selectMode)
    }
}
