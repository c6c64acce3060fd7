/*
 * Holds a list of tag strings, serialized through a Moshi-generated JSON adapter.
 */
package com.bratelio.sticker.moudle.tag.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OptionsTags(val tags: List<String>)
