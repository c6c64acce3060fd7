/*
 * Sets the hover recommendation, disabled by default with a 5000 duration.
 */
package com.bratelio.sticker.moudle.main.component

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MainStickerHoverRecommendConfig(
    val enable: Boolean = false,
    val duration: Long = 5000L,
)
