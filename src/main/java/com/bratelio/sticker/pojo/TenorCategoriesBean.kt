/*
 * Holds an optional locale and tag list, both null when absent.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TenorCategoriesBean(
    val locale: String? = null,
    val tags: List<TenorCategoriesTag>? = null
)
