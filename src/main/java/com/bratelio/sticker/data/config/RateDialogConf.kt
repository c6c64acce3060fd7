package com.bratelio.sticker.data.config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Rate dialog settings from the remote config "rate_dialog_conf": the dialog shows once the user
 * has added packs addTimes times, and only while enable is true.
 */
@JsonClass(generateAdapter = true)
data class RateDialogConf(
    @Json(name = "addTimes") val addTimesThreshold: Int = 1,
    @Json(name = "enable") val isEnabled: Boolean = true,
)
