/*
 * Three JSON-mapped boolean flags; only enableFastToMain defaults to true.
 */
package com.bratelio.sticker.moudle.flash

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FlashAdConfig(
    val enableSendLoadFailed: Boolean = false,
    val enableSendFlashExit: Boolean = false,
    val enableFastToMain: Boolean = true,
)
