/*
 * Holds optional image, image ratio, title, subtitle and action values, serialized to JSON through
 * Moshi.
 */
package com.bratelio.sticker.moudle.maker.gallery

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GalleryEditorEmptyConfig(
    val image: String? = null,
    val imageRatio: Float? = 0f,
    val title: String? = null,
    val subtitle: String? = null,
    val action: String? = null,
)
