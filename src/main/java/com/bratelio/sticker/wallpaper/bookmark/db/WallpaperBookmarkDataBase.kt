/*
 * Database class exposing bookmarkDao, with getDatabase handing out a process-wide instance kept
 * in a volatile field.
 */
package com.bratelio.sticker.wallpaper.bookmark.db

import persistence.BaseDatabase
import persistence.Databases
import dao.BookmarkDao
import core.AppContext

abstract class WallpaperBookmarkDataBase : BaseDatabase() {

    abstract fun bookmarkDao(): BookmarkDao

    companion object {

        @Volatile
        private var instance: WallpaperBookmarkDataBase? = null

        fun getDatabase(): WallpaperBookmarkDataBase {
            // Returns the stored instance when it is set; otherwise builds one under a lock on the
            // companion, using the application context and a fixed file name, then stores and
            // returns it.
            return instance ?: synchronized(this) {
                if (instance == null) instance = Databases.databaseBuilder(
                    AppContext.getContext(),
                    WallpaperBookmarkDataBase::class.java,
                    "wallpaper_bookmark_database"
                ).applyDefaults().build()
                instance!!
            }
        }
    }

}
