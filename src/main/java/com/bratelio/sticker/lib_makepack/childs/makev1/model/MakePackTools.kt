/*
 * Tool entry with a required name and an optional image URL that defaults to null.
 */
package com.bratelio.sticker.lib_makepack.childs.makev1.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MakePackTools(
    val name: String,
    var imageUrl: String? = null
)
