/*
 * Moshi-mapped settings for a floating item: required size, optional margins, image list and
 * action, with defaults when absent.
 */
package com.bratelio.sticker.moudle.main.config

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FloatConfig (
    val width: Int,
    val height: Int,
    val marginEnd: Int = 0,
    val marginBottom: Int = 0,
    val images: List<String> = ArrayList(),
    val action: String? = "Maker"
    )
