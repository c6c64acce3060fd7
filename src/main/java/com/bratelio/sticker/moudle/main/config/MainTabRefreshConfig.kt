/*
 * Moshi-mapped tab refresh settings: a switch, an interval and tab settings, all required.
 */
package com.bratelio.sticker.moudle.main.config

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MainTabRefreshConfig(
    val isOpen: Boolean,
    val interval: Int,
    val tabs: MainTabRefreshConfigTab
)
