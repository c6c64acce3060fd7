package com.bratelio.sticker.moudle.main.style.bookmark.mine

import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog

/**
 * 关闭对话框并添加到表情包Action
 *
 * 用于处理对话框关闭后的添加逻辑。
 *
 * @param dialog 对话框实例
 * @param activity 目标Activity
 * @param hasSelection 是否有选中项
 * @param uploadPack 传给添加流程的标志
 * @param name 名称
 */
internal class DismissRefreshAction(
    private val dialog: SimulateDownloadDialog,
    private val activity: MineBookmarkDetailActivity,
    private val hasSelection: Boolean,
    private val uploadPack: Boolean,
    private val name: String
) : () -> Unit {

    /**
     * The dialog is dismissed first with state loss allowed, so this does not throw if the
     * activity state was already saved; adding to the pack follows.
     */
    override fun invoke() {
        // 关闭对话框
        dialog.dismissAllowingStateLoss()
        // 添加到表情包
        activity.addToPack(hasSelection, uploadPack, name)
    }
}
