/*
 * Moshi-serializable settings with an enable switch, a day interval and a limit, each with a
 * default.
 */
package com.bratelio.sticker.data.config

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeatureFrequencyConfig(
    val enable: Boolean = false,
    val intervalDays: Int = 1,
    val limit: Int = 1
)
