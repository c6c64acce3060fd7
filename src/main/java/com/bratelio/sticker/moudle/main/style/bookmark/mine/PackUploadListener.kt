/*
 * Logs an upload-success event with the BookmarkDetail portal when a pack upload succeeds. Failure
 * codes are ignored, and nothing else reacts to either result.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import com.bratelio.sticker.pojo.OnlineStickerPack
import analytics.Analytics
import app.sticker2.UGCPackHelper

/**
 * 表情包上传监听器
 *
 * 上传成功时记录埋点。
 */
internal class PackUploadListener : UGCPackHelper.DownloadCallback {

    /**
     * 进度回调
     *
     * 不处理进度更新。
     *
     * @param progress 当前进度
     */
    override fun onFailed(code: Int) {
    }

    /**
     * 成功回调
     *
     * 记录上传成功埋点。
     *
     * @param pack 在线表情包
     */
    override fun onSuccess(pack: OnlineStickerPack) {
        // The uploaded pack itself is not read.
        Analytics.logEvent(
            "Pack",
            mapOf("portal" to "BookmarkDetail"),
            "Upload", "Succ"
        )
    }
}
