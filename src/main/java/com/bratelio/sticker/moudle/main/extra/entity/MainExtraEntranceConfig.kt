/*
 * Holds the nullable settings for an extra entrance; each field stays null when its JSON key is
 * absent.
 */
package com.bratelio.sticker.moudle.main.extra.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MainExtraEntranceConfig(
    val enable: Boolean?,
    val visible_tabs: List<String>?,
    val deeplink: String?,
    val notice: Boolean?,
    val icon: String?,
    val property: String?,
    val property_icon: String?
)
