package com.bratelio.sticker.pojo

import com.squareup.moshi.Json

/** One GIF of a Tenor search. */
data class TenorSearchResult(
    val id: String? = null,
    val title: String? = null,
    @Json(name = "media_formats") val media: TenorTrendingMedia? = null
)
