package com.bratelio.sticker.moudle.notification

import com.squareup.moshi.JsonClass
import app.notification.NotiContentType

/**
 * desc 要展示的表情
 */
@JsonClass(generateAdapter = true)
data class NotiType(
        val type: NotiContentType,
        val notiStickers: NotiStickers? = null,
        val notiPack: NotiPack? = null
)
