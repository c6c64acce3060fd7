package com.bratelio.sticker.data.config

import com.squareup.moshi.JsonClass

/**
 * Sticker operation styles from the remote config "sticker_operation_style": style 1 opens the
 * style-1 pack detail screen, value 1 the style-1 sticker preview; 0 keeps the default screens.
 */
@JsonClass(generateAdapter = true)
data class StickerOperationStyleConfig(
    val style: Int = 0,
    val value: Int = 0,
)
