package com.bratelio.sticker.pojo

/** A GIF's formats (Tenor's media_formats): the full gif and the small nanogif preview. */
data class TenorTrendingMedia(
    val gif: Format? = null,
    val nanogif: Format? = null
) {
    data class Format(val url: String? = null, val dims: List<Int>? = null)
}
