package com.bratelio.sticker.data.config

import com.squareup.moshi.JsonClass

/**
 * Pack gacha settings from the remote config "gacha_config": hitRate is the chance in percent
 * that a draw gives a sticker, pageRate the percent of a pack's stickers granted at once,
 * gridCount the columns of a pack's sticker grid (4 when unset).
 */
@JsonClass(generateAdapter = true)
data class GachaConfig(
    val hitRate: Int = 30,
    val pageRate: Int = 30,
    val gridCount: Int? = null,
)
