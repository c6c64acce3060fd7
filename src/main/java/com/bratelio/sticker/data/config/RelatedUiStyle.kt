/*
 * Moshi-serializable holder of a single Int, sd, which defaults to 0.
 */
package com.bratelio.sticker.data.config

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RelatedUiStyle(
    val sd: Int = 0
)
