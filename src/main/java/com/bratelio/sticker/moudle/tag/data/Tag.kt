package com.bratelio.sticker.moudle.tag.data

import com.squareup.moshi.JsonClass

/** A content tag as the server sends it (read by TagJsonAdapter): image, text, tag key and optional extras. */
@JsonClass(generateAdapter = true)
data class Tag(
    val imagUrl: String,
    val text: String,
    val tag: String,
    val id: String? = null,
    val backgroudcolor: String? = null,
    val isSuperTag: Boolean? = null,
    val bigImageUrl: String? = null,
    val childTags: List<String>? = null
)
