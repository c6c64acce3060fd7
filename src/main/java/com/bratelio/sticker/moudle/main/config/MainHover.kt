/*
 * Names a hover entry; fixed defaults to false, and extra is never serialized.
 */
package com.bratelio.sticker.moudle.main.config

import com.squareup.moshi.JsonClass

@JsonClass(
    generateAdapter = true
)
data class MainHover(
    val name: String,
    val fixed :Boolean = false,
    @Transient
    var extra :Any? =null
)
