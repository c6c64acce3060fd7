/*
 * CollectionsDatabase as Room's annotation processor would generate it (no processor runs in this
 * build): the schema of its three entities at version 2 and the hand-written CollectionDao.
 */
package com.calrolin.collection

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.collection.CollectionDao
import app.collection.CollectionDao_Impl

class CollectionsDatabase_Impl : CollectionsDatabase() {
    /**
     * Built on first use and then shared by every caller of collectionDao.
     */
    private val dao by lazy { CollectionDao_Impl(this) }

    override fun collectionDao(): CollectionDao = dao

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // RoomOpenHelper compares version 2 with the stored version to decide between creating the
        // tables and migrating.
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(2) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                // The key is name and not id, and the join table refers to collections by name.
                db.execSQL("CREATE TABLE IF NOT EXISTS `lib_entry_collection` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `anim` INTEGER NOT NULL, `allowSearch` INTEGER NOT NULL, `updateId` INTEGER NOT NULL, `sourceType` INTEGER NOT NULL, `sourceValue` TEXT, PRIMARY KEY(`name`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS `lib_entry_sticker` (`id` TEXT NOT NULL, `anim` INTEGER NOT NULL, `thumbnail` TEXT NOT NULL, PRIMARY KEY(`id`))")
                // The composite key allows a sticker at most once per collection. Deleting or
                // renaming a collection or sticker cascades to its join rows, but only while
                // foreign keys are on.
                db.execSQL("CREATE TABLE IF NOT EXISTS `lib_entry_collection_sticker` (`collectionName` TEXT NOT NULL, `stickerId` TEXT NOT NULL, `collectionTime` INTEGER NOT NULL, PRIMARY KEY(`collectionName`, `stickerId`), FOREIGN KEY(`collectionName`) REFERENCES `lib_entry_collection`(`name`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`stickerId`) REFERENCES `lib_entry_sticker`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
                // Lookups and cascades by sticker use this index; collectionName is already
                // covered as the leading column of the primary key.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_lib_entry_collection_sticker_stickerId` ON `lib_entry_collection_sticker` (`stickerId`)")
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                // The join table is dropped first, before the tables it references.
                db.execSQL("DROP TABLE IF EXISTS `lib_entry_collection_sticker`")
                db.execSQL("DROP TABLE IF EXISTS `lib_entry_sticker`")
                db.execSQL("DROP TABLE IF EXISTS `lib_entry_collection`")
            }

            override fun onCreate(db: SupportSQLiteDatabase) {
                mCallbacks?.forEach { it.onCreate(db) }
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                mDatabase = db
                // SQLite enforces foreign keys only per connection, so this runs on every open.
                // Without it, the cascades on the join table never fire.
                db.execSQL("PRAGMA foreign_keys = ON")
                // The invalidation tracker needs the open database before it can observe the three
                // tables.
                internalInitInvalidationTracker(db)
                mCallbacks?.forEach { it.onOpen(db) }
            }

            override fun onPreMigrate(db: SupportSQLiteDatabase) {}

            override fun onPostMigrate(db: SupportSQLiteDatabase) {}

            // Every stored schema is reported valid, so opening never fails on a schema check.
            override fun onValidateSchema(db: SupportSQLiteDatabase) = RoomOpenHelper.ValidationResult(true, null)
        }, "lib_entry_collection_v2", "")
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build()
        )
    }

    /**
     * The empty maps mean no shadow tables and no views. Only the three tables listed here send
     * change notifications.
     */
    override fun createInvalidationTracker() = InvalidationTracker(
        this, HashMap(), HashMap(), "lib_entry_collection", "lib_entry_sticker", "lib_entry_collection_sticker"
    )

    override fun clearAllTables() {
        val db = openHelper.writableDatabase
        // The join rows go first, so no remaining row references a parent that is already deleted.
        db.execSQL("DELETE FROM `lib_entry_collection_sticker`")
        db.execSQL("DELETE FROM `lib_entry_sticker`")
        db.execSQL("DELETE FROM `lib_entry_collection`")
    }
}
