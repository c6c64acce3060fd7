/*
 * Room database for sticker collections, stickers and the links between them, with one instance
 * shared across the process through getDatabase. Opening a version 1 file runs Migration1To2
 * before any DAO call can touch the tables.
 */
package com.calrolin.collection

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.collection.CollectionDao
import core.AppContext

@Database(
    entities = [EntryCollection::class, EntrySticker::class, EntryCollectionSticker::class],
    version = 2
)
abstract class CollectionsDatabase : RoomDatabase() {

    abstract fun collectionDao(): CollectionDao

    companion object {

        /**
         * Volatile so a thread that skips the lock still sees a fully built instance.
         */
        @Volatile
        private var instance: CollectionsDatabase? = null

        fun getDatabase(context: Context): CollectionsDatabase {
            if (instance == null) {
                synchronized(CollectionsDatabase::class) {
                    // Checked again inside the lock because another thread may have built it
                    // meanwhile; the application context keeps the singleton from holding an
                    // activity.
                    if (instance == null) instance = Room.databaseBuilder(
                        context.applicationContext,
                        CollectionsDatabase::class.java, "app_collection_database.db"
                    )
                        .allowMainThreadQueries()
                        .addMigrations(Migration1To2())
                        .build()
                }
            }
            return instance as CollectionsDatabase
        }

        class Migration1To2 : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The rebuild goes into a temporary table with exactly the columns and key of
                // EntryCollection, so the old rows can still be copied from.
                database.execSQL("CREATE TABLE IF NOT EXISTS `lib_entry_collection_new` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `anim` INTEGER NOT NULL, `allowSearch` INTEGER NOT NULL, `updateId` INTEGER NOT NULL, `sourceType` INTEGER NOT NULL, `sourceValue` TEXT, PRIMARY KEY(`name`))")
                val likedAnimName = AppContext.getContext().getString(R.string.collection_liked_anim_sticker)
                val likedStaticName = AppContext.getContext().getString(R.string.collection_liked_static_stickers)
                // Liked collections become source type 1, cloned ones 4, the rest 2; cloneId moves to sourceValue
                database.execSQL(
                    "INSERT INTO `lib_entry_collection_new` (`id`, `name`, `anim`, `allowSearch`, `updateId`, `sourceType`, `sourceValue`) SELECT `id`, `name`, `anim`, `allowSearch`, `updateId`, CASE WHEN `name` in (?, ?) THEN 1 WHEN `cloneId` IS NOT NULL AND `cloneId` != '' THEN 4 ELSE 2 END, `cloneId` FROM `lib_entry_collection`",
                    arrayOf<Any>(likedAnimName, likedStaticName)
                )
                // The rename can take the old table name only after the drop, so these two steps
                // keep this order.
                database.execSQL("DROP TABLE `lib_entry_collection`")
                database.execSQL("ALTER TABLE `lib_entry_collection_new` RENAME TO `lib_entry_collection`")
            }
        }
    }
}
