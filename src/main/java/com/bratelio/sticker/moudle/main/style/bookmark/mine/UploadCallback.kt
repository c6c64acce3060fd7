package com.bratelio.sticker.moudle.main.style.bookmark.mine

import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog
import app.sticker2.StickerListener

/**
 * 上传回调类
 *
 * 用于处理表情包上传过程中的各种事件。
 *
 * @param dialog 对话框实例
 * @param activity 目标Activity
 */
internal class UploadCallback(
    private val dialog: SimulateDownloadDialog,
    private val activity: MineBookmarkDetailActivity
) : StickerListener.TaskListener {

    /**
     * 当任务进度更新时
     *
     * 不处理进度更新。
     *
     * @param progress 当前进度
     * @param total 总进度
     */
    override fun onProgress(progress: Long, total: Long) {
    }

    /**
     * 当任务成功时
     *
     * 显示成功状态。
     */
    override fun onSuccess() {
        // Success is the only event that marks the page for reload.
        dialog.showSuccessState(true)
        activity.needsReload = true
    }

    /**
     * 当任务完成时
     *
     * 无需额外处理。
     */
    override fun onComplete() {
    }

    /**
     * 当任务开始时
     *
     * 无需额外处理。
     */
    override fun onStart() {
    }

    /**
     * 当任务取消时
     *
     * 显示失败状态。
     */
    override fun onCancel() {
        // Cancel shows the same failure state as an error.
        dialog.showSuccessState(false)
    }

    /**
     * 当任务失败时
     *
     * 显示失败状态。
     *
     * @param errorCode 错误码
     * @param msg 错误消息
     */
    override fun onError(errorCode: Int, msg: String?) {
        // The error code and message are not shown. The dialog only switches to the failure state.
        dialog.showSuccessState(false)
    }
}
