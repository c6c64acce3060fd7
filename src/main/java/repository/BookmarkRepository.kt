/*
 * Reads the saved wallpaper bookmarks.
 */
package repository

import com.bratelio.sticker.wallpaper.bookmark.db.WallpaperBookmarkDataBase
import com.bratelio.sticker.wallpaper.bookmark.db.WallpaperBookmarkEntity

/** The wallpaper bookmarks kept in WallpaperBookmarkDataBase. */
object BookmarkRepository {
    /**
     * Returns a plain list, so the DAO query runs on the calling thread.
     */
    fun getAll(): List<WallpaperBookmarkEntity> = WallpaperBookmarkDataBase.getDatabase().bookmarkDao().getAll()
}
