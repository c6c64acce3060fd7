/*
 * Sets the search-by-image entry state, closed with an empty icon by default.
 */
package com.bratelio.sticker.moudle.main.component

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MainSearchByImageConfig(
    val isOpen: Boolean = false,
    val iconUrl: String =""
)
