/*
 * Provides the concrete LocalDatabase: an open callback that creates, drops and checks the tables
 * mine_local_sticker and mine_local_pack, plus a MineDao created on first use. createOpenHelper
 * builds the open helper from config with that callback and two hash strings, and the callback's
 * onValidateSchema compares the expected column descriptions with the ones read from db, returning
 * a failing result that names the first table that differs. createInvalidationTracker registers
 * both tables with Room's InvalidationTracker, and getRequiredTypeConverters maps MineDao to the
 * converters MineDao_Impl asks for.
 */
package com.bratelio.sticker.moudle.main.mine.v3.data;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;

import dao.MineDao;
import dao.MineDao_Impl;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class LocalDatabase_Impl extends LocalDatabase {
    /**
     * volatile so the unlocked first read in mineDao sees a fully built instance once another
     * thread has stored it.
     */
    private volatile MineDao cachedStickerDao;

    @NonNull
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull androidx.room.DatabaseConfiguration config) {
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull final androidx.sqlite.db.SupportSQLiteDatabase db) {
                // Each table has the TEXT column id as its primary key; IF NOT EXISTS leaves a
                // table that already exists unchanged.
                db.execSQL("CREATE TABLE IF NOT EXISTS `mine_local_sticker` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `anim` INTEGER NOT NULL, `classification` TEXT, `templateId` TEXT, `bgId` TEXT, `styleTid` TEXT, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `mine_local_pack` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `anim` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row with id 42, overwriting any earlier hash
                // stored there.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a0f5cbbeef0be23356a65e308a0c5d1f')");
            }

            @Override
            public void dropAllTables(@NonNull final androidx.sqlite.db.SupportSQLiteDatabase db) {
                // Both tables are dropped, then each registered callback receives b with the same
                // db; a null list means no callbacks are notified.
                db.execSQL("DROP TABLE IF EXISTS `mine_local_sticker`");
                db.execSQL("DROP TABLE IF EXISTS `mine_local_pack`");
                final List<? extends RoomDatabase.Callback> _callbacks = LocalDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull final androidx.sqlite.db.SupportSQLiteDatabase db) {
                final List<? extends RoomDatabase.Callback> _callbacks = LocalDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull final androidx.sqlite.db.SupportSQLiteDatabase db) {
                // db is stored in field a and passed to u before the callbacks run, so each
                // callback sees the database already recorded.
                LocalDatabase_Impl.this.mDatabase = db;
                LocalDatabase_Impl.this.internalInitInvalidationTracker(db);
                final List<? extends RoomDatabase.Callback> _callbacks = LocalDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(@NonNull final androidx.sqlite.db.SupportSQLiteDatabase db) {
            }

            @Override
            public void onPostMigrate(@NonNull final androidx.sqlite.db.SupportSQLiteDatabase db) {
                androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
            }

            @NonNull
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final androidx.sqlite.db.SupportSQLiteDatabase db) {
                // Each column entry mirrors the CREATE statement: the boolean is true exactly for
                // the NOT NULL columns, and 1 marks id as the primary key column, 0 the rest; nine
                // entries match nine columns.
                final HashMap<String, TableInfo.Column> _columnsMineLocalSticker = new HashMap<String, TableInfo.Column>(9);
                _columnsMineLocalSticker.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsMineLocalSticker.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsMineLocalSticker.put("anim", new TableInfo.Column("anim", "INTEGER", true, 0, null, 1));
                _columnsMineLocalSticker.put("classification", new TableInfo.Column("classification", "TEXT", false, 0, null, 1));
                _columnsMineLocalSticker.put("templateId", new TableInfo.Column("templateId", "TEXT", false, 0, null, 1));
                _columnsMineLocalSticker.put("bgId", new TableInfo.Column("bgId", "TEXT", false, 0, null, 1));
                _columnsMineLocalSticker.put("styleTid", new TableInfo.Column("styleTid", "TEXT", false, 0, null, 1));
                _columnsMineLocalSticker.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
                _columnsMineLocalSticker.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMineLocalSticker = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMineLocalSticker = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoMineLocalSticker = new TableInfo("mine_local_sticker", _columnsMineLocalSticker, _foreignKeysMineLocalSticker, _indicesMineLocalSticker);
                // The table as read from db must equal the expected description; on any difference
                // a false result naming the table and entity class, with both descriptions, is
                // returned, so the pack table is not checked after a sticker mismatch.
                final TableInfo _existingMineLocalSticker = TableInfo.read(db, "mine_local_sticker");
                if (!_infoMineLocalSticker.equals(_existingMineLocalSticker)) {
                    return new RoomOpenHelper.ValidationResult(false, "mine_local_sticker(com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker).\n"
                            + " Expected:\n" + _infoMineLocalSticker + "\n"
                            + " Found:\n" + _existingMineLocalSticker);
                }
                // Same check for the pack table, with five columns matching its CREATE statement.
                final HashMap<String, TableInfo.Column> _columnsMineLocalPack = new HashMap<String, TableInfo.Column>(5);
                _columnsMineLocalPack.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsMineLocalPack.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsMineLocalPack.put("anim", new TableInfo.Column("anim", "INTEGER", true, 0, null, 1));
                _columnsMineLocalPack.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
                _columnsMineLocalPack.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMineLocalPack = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMineLocalPack = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoMineLocalPack = new TableInfo("mine_local_pack", _columnsMineLocalPack, _foreignKeysMineLocalPack, _indicesMineLocalPack);
                final TableInfo _existingMineLocalPack = TableInfo.read(db, "mine_local_pack");
                if (!_infoMineLocalPack.equals(_existingMineLocalPack)) {
                    return new RoomOpenHelper.ValidationResult(false, "mine_local_pack(com.bratelio.sticker.moudle.main.mine.v3.data.pack.MineLocalPack).\n"
                            + " Expected:\n" + _infoMineLocalPack + "\n"
                            + " Found:\n" + _existingMineLocalPack);
                }
                // Reached only when both tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "a0f5cbbeef0be23356a65e308a0c5d1f", "9ce70298c9084abcb8336b3614747664");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `mine_local_sticker`");
            _db.execSQL("DELETE FROM `mine_local_pack`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @NonNull
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only these two tables are observed; the shadow table and view maps are empty.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "mine_local_sticker","mine_local_pack");
    }

    @NonNull
    @Override
    public List<androidx.room.migration.Migration> getAutoMigrations(
            @NonNull final Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> typeConverters) {
        return new ArrayList<>();
    }

    @NonNull
    @Override
    public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @NonNull
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(MineDao.class, MineDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public MineDao mineDao() {
        // The unlocked read serves calls after the first, and the second check under the lock
        // keeps two threads from each creating a MineDao_Impl.
        if (cachedStickerDao != null) {
            return cachedStickerDao;
        } else {
            synchronized(this) {
                if(cachedStickerDao == null) {
                    cachedStickerDao = new MineDao_Impl(this);
                }
                return cachedStickerDao;
            }
        }
    }
}
