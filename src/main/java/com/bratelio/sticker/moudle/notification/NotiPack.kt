/*
 * A NotiStickers sticker list plus a required string id.
 */
package com.bratelio.sticker.moudle.notification

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class NotiPack(
    val id: String,
    stickers: List<NotiSticker>
) : NotiStickers(stickers) {

}
