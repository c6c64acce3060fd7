/*
 * Neither field has a default, so decoding requires both JSON keys.
 */
package com.bratelio.sticker.lib_makepack.childs.makev1.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LongPressConfig(
    val enable: Boolean,
    val duration: Int
)
