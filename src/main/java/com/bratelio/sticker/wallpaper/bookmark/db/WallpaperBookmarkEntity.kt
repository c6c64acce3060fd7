package com.bratelio.sticker.wallpaper.bookmark.db

import com.bratelio.sticker.wallpaper.list.entity.WallpaperEntity
import com.squareup.moshi.Moshi

/** A bookmarked wallpaper: its id and the wallpaper as JSON. */
class WallpaperBookmarkEntity(val id: String, val entityJson: String) {
    fun toWallpaper(): WallpaperEntity? = adapter.fromJson(entityJson)

    private companion object {
        val adapter = Moshi.Builder().build().adapter(WallpaperEntity::class.java)
    }
}
