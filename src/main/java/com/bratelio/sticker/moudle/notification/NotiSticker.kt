/*
 * A sticker entry with an optional id and a required uri.
 */
package com.bratelio.sticker.moudle.notification

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotiSticker(
        val id: String?,
        val uri: String
)
