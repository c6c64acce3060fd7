/*
 * Holds one banner entrance read from config: an on/off flag, an image URL and a deeplink, all of
 * them optional.
 */
package com.bratelio.sticker.wallpaper.entrance

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Entrance(
    val enable: Boolean?,
    val img: String?,
    val deeplink: String?
)
