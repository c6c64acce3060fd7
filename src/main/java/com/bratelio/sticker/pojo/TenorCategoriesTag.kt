package com.bratelio.sticker.pojo

/** A Tenor category: its search term and preview image. */
data class TenorCategoriesTag(
    val searchterm: String? = null,
    val path: String? = null,
    val image: String? = null,
    val name: String? = null
)
