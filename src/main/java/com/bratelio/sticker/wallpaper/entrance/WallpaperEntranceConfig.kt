/*
 * Groups the two banner entrances from config: sd, used on the sticker-detail screen, and pd, used
 * on the pack-detail screen, as chosen by WallpaperEntranceBannerView.
 */
package com.bratelio.sticker.wallpaper.entrance

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WallpaperEntranceConfig(
    val sd: Entrance?,
    val pd: Entrance?
)
