package jy

import com.bratelio.sticker.wallpaper.list.entity.WallpaperEntity
import storage.KeyValueStore

/** Drops wallpapers that are marked invalid or that the user reported. */
object RelatedFilter {
    fun filter(list: List<WallpaperEntity>): List<WallpaperEntity> {
        val reported = KeyValueStore.getInstance().getArray("wallpaper_reported_ids").toSet()
        return list.filter { it.valid != false && it.id !in reported }
    }
}
