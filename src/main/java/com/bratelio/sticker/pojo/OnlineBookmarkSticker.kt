/*
 * Holds a sticker id and two optional image strings; thumbnail prefers thumb, then original.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OnlineBookmarkSticker(
    val id: String,
    val original: String? = null,
    val thumb: String? = null,
) {
    val thumbnail: String? get() = thumb ?: original
}
