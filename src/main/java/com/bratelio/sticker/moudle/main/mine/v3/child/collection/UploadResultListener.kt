/*
 * Upload listener that reacts only to success, logging a Pack_Upload_Succ analytics event whose
 * portal is BookmarkDetail.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import analytics.Analytics
import com.bratelio.sticker.pojo.OnlineStickerPack
import app.sticker2.UGCPackHelper

class UploadResultListener internal constructor() : UGCPackHelper.DownloadCallback {
    override fun onSuccess(pack: OnlineStickerPack) {
        Analytics.logEvent("Pack_Upload_Succ",
            mapOf("portal" to "BookmarkDetail")
        )
    }

    override fun onFailed(code: Int) {
    }
}
