/*
 * Model with two integer fields that both default to zero when their JSON keys are absent.
 */
package com.bratelio.sticker.helper.ui

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Smooth2Recommend(
    val sd: Int = 0,
    val pd: Int = 0
)
