package dao

import com.bratelio.sticker.wallpaper.bookmark.db.WallpaperBookmarkEntity

/** Reads the wallpaper bookmarks table. */
interface BookmarkDao {
    fun getAll(): List<WallpaperBookmarkEntity>
}
