/*
 * Holds an update record in which version and type are required and url, dayCount, duration and
 * limit are optional.
 */
package com.bratelio.sticker.moudle.update

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppUpdateConfig(
    val version: String,
    val type: Int,
    val url: String?,
    val dayCount: Int?,
    val duration: Long?,
    val limit: Int?
)
