package com.bratelio.sticker.moudle.main.style.bookmark.mine

import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog
import com.bratelio.sticker.pojo.StickerPack

/**
 * 上传表情包Action
 *
 * 用于处理表情包准备好后的通知。
 *
 * @param activity 目标Activity
 * @param pack 表情包
 * @param dialog 对话框实例
 * @param selectedOnly 传给通知流程的标志
 */
internal class UploadPackAction(
    private val activity: MineBookmarkDetailActivity,
    private val pack: StickerPack,
    private val dialog: SimulateDownloadDialog,
    private val selectedOnly: Boolean
) : () -> Unit {

    /**
     * Passes the pack, dialog and selectedOnly to the activity unchanged; no logic of its own.
     */
    override fun invoke() {
        // 通知表情包已准备好
        activity.onPackReady(pack, dialog, selectedOnly)
    }
}
