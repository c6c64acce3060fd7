/*
 * Two required integers with no defaults, so JSON must supply both.
 */
package com.bratelio.sticker.moudle.flash

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FlashNotiRequestConfig(
    val num: Int,
    val style: Int,
)
