/*
 * Holds the sticker and pack string lists that sit under the config's tabs key.
 */
package com.bratelio.sticker.moudle.main.config

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MainTabRefreshConfigTab(val sticker: List<String>, val pack: List<String>)
