/*
 * One kit center header entry for JSON; only name is required.
 */
package com.bratelio.sticker.moudle.maker.kit

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KitCenterContent(
    val name: String,
    var imageUrl: String? = null,
    var imageShadowUrl: String? = null
)
