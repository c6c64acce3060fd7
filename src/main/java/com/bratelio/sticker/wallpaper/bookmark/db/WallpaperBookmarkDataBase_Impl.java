/*
 * Room database implementation for one table, wallpaper_bookmark, which holds a text id key and a
 * text entityJson column. createOpenHelper wires a RoomOpenHelper delegate that creates, drops,
 * validates and opens the schema at version 1. Its open path stores the database and starts the
 * invalidation tracker built by createInvalidationTracker. bookmarkDao lazily builds one
 * WallpaperBookmarkDaoImpl bound to this database and returns it on every call. No auto migrations
 * or auto-migration specs are declared.
 */
package com.bratelio.sticker.wallpaper.bookmark.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dao.BookmarkDao;
import dao.WallpaperBookmarkDaoImpl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WallpaperBookmarkDataBase_Impl extends WallpaperBookmarkDataBase {
  // Created on first use; volatile so a thread that reads it as non-null also sees the fully built
  // DAO without taking the lock.
  private volatile BookmarkDao _wallpaperBookmarkDao;

  @Override
  public BookmarkDao bookmarkDao() {
    if (_wallpaperBookmarkDao != null) {
      return _wallpaperBookmarkDao;
    } else {
      // Second null check under the lock: two threads that both saw null on the fast path still
      // create only one DAO, and the later one returns the instance the first one stored.
      synchronized(this) {
        if(_wallpaperBookmarkDao == null) {
          _wallpaperBookmarkDao = new WallpaperBookmarkDaoImpl(this);
        }
        return _wallpaperBookmarkDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `wallpaper_bookmark`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables and no views, so the tracker watches the wallpaper_bookmark table alone.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "wallpaper_bookmark");
  }

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 1 passed to the delegate is the schema version; RoomOpenHelper compares the two hash
    // strings passed after the delegate with the identity stored in the database.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Creates the table with id as its primary key, then writes the same identity hash passed
        // to RoomOpenHelper into room_master_table so a later open can match it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `wallpaper_bookmark` (`id` TEXT NOT NULL, `entityJson` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0dbe1ebc92c8c2e5d46c18330a90e22a')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Drops only the bookmark table, then forwards the database to every registered callback;
        // mCallbacks may be null when none were added.
        db.execSQL("DROP TABLE IF EXISTS `wallpaper_bookmark`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Stored first so that the tracker setup and the callbacks that follow all run against
        // this database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Removes any full-text-search sync triggers; this schema defines no FTS tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Expected schema: id is TEXT NOT NULL at primary-key position 1, and entityJson is TEXT
        // NOT NULL outside the key (position 0), with no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsWallpaperBookmark = new HashMap<String, TableInfo.Column>(2);
        _columnsWallpaperBookmark.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWallpaperBookmark.put("entityJson", new TableInfo.Column("entityJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWallpaperBookmark = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWallpaperBookmark = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWallpaperBookmark = new TableInfo("wallpaper_bookmark", _columnsWallpaperBookmark, _foreignKeysWallpaperBookmark, _indicesWallpaperBookmark);
        final TableInfo _existingWallpaperBookmark = TableInfo.read(db, "wallpaper_bookmark");
        // Any difference from the table read off disk, such as a missing column or a changed type,
        // yields a failed result whose message shows both schemas.
        if (!_infoWallpaperBookmark.equals(_existingWallpaperBookmark)) {
          return new RoomOpenHelper.ValidationResult(false, "wallpaper_bookmark(com.bratelio.sticker.wallpaper.bookmark.db.WallpaperBookmarkEntity).\n"
                  + " Expected:\n" + _infoWallpaperBookmark + "\n"
                  + " Found:\n" + _existingWallpaperBookmark);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0dbe1ebc92c8c2e5d46c18330a90e22a", "2bf3226d9ced1db8205926d3b1b6085a");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecsMap) {
    return new ArrayList<Migration>();
  }

  @Override
  @NonNull
  public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<>();
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Declares, for the BookmarkDao type, the converters that WallpaperBookmarkDaoImpl reports as
    // required.
    _typeConvertersMap.put(BookmarkDao.class, WallpaperBookmarkDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
