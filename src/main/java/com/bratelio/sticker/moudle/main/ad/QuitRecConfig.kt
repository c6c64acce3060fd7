/*
 * Holds the exit recommendation settings, with every property nullable, so missing JSON keys
 * become null.
 */
package com.bratelio.sticker.moudle.main.ad

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QuitRecConfig(
    val recEnable: Boolean?,
    val img: String?,
    val uiBtnStyle:Int?,
    val btnAction:Int?,
    val deeplink:String?
)
