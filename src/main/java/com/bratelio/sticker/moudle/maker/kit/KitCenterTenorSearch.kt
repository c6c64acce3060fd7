/*
 * Tenor search options, defaulting to an empty keyword and disableAd false.
 */
package com.bratelio.sticker.moudle.maker.kit

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KitCenterTenorSearch(
    val keyword: String = "",
    var disableAd: Boolean = false
)
