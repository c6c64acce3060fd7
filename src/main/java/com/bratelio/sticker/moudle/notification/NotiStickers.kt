package com.bratelio.sticker.moudle.notification

import com.squareup.moshi.JsonClass

/**
 * desc 要展示的表情
 */
@JsonClass(generateAdapter = true)
open class NotiStickers(
        val stickers: List<NotiSticker>

) {
}
