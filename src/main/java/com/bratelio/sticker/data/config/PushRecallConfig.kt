/*
 * Moshi-serializable settings holding a count and a delay, both defaulted.
 */
package com.bratelio.sticker.data.config

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PushRecallConfig(
    val count: Int = 2,
    val delay: Long = 10000
)
