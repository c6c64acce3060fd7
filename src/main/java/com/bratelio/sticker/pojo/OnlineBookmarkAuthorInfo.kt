package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonClass

/** The author of a bookmark; artist is 1 for an artist account. */
@JsonClass(generateAdapter = true)
data class OnlineBookmarkAuthorInfo(
    val name: String? = null,
    val id: String? = null,
    val avatar: String? = null,
    val artist: Int = 0,
)
