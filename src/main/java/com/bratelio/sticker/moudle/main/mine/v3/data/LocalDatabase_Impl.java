/*
 * Provides the concrete LocalDatabase: an open callback that creates, drops and checks the tables
 * mine_local_sticker and mine_local_pack, plus a MineDao created on first use. h builds the open
 * helper from config with that callback and two hash strings, and the callback's g compares the
 * expected column descriptions with the ones read from db, returning a failing result that names
 * the first table that differs. g of the class registers both tables with Room's
 * InvalidationTracker, and p maps MineDao to the converters MineDao_Impl asks for.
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
    protected h_2 h(@NonNull j4.f_2 config) {
        final i0_2 _openCallback = new i0_2(config, new i0_2.b_2(1) {
            @Override
            public void a(@NonNull final n4.g_2 db) {
                // Each table has the TEXT column id as its primary key; IF NOT EXISTS leaves a
                // table that already exists unchanged.
                db.L("CREATE TABLE IF NOT EXISTS `mine_local_sticker` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `anim` INTEGER NOT NULL, `classification` TEXT, `templateId` TEXT, `bgId` TEXT, `styleTid` TEXT, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.L("CREATE TABLE IF NOT EXISTS `mine_local_pack` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `anim` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.L("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row with id 42, overwriting any earlier hash
                // stored there.
                db.L("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a0f5cbbeef0be23356a65e308a0c5d1f')");
            }

            @Override
            public void b(@NonNull final n4.g_2 db) {
                // Both tables are dropped, then each registered callback receives b with the same
                // db; a null list means no callbacks are notified.
                db.L("DROP TABLE IF EXISTS `mine_local_sticker`");
                db.L("DROP TABLE IF EXISTS `mine_local_pack`");
                final List<? extends g0_2.b_2> _callbacks = LocalDatabase_Impl.this.h;
                if (_callbacks != null) {
                    for (g0_2.b_2 _callback : _callbacks) {
                        _callback.b(db);
                    }
                }
            }

            @Override
            public void c(@NonNull final n4.g_2 db) {
                final List<? extends g0_2.b_2> _callbacks = LocalDatabase_Impl.this.h;
                if (_callbacks != null) {
                    for (g0_2.b_2 _callback : _callbacks) {
                        _callback.a(db);
                    }
                }
            }

            @Override
            public void d(@NonNull final n4.g_2 db) {
                // db is stored in field a and passed to u before the callbacks run, so each
                // callback sees the database already recorded.
                LocalDatabase_Impl.this.a = db;
                LocalDatabase_Impl.this.u(db);
                final List<? extends g0_2.b_2> _callbacks = LocalDatabase_Impl.this.h;
                if (_callbacks != null) {
                    for (g0_2.b_2 _callback : _callbacks) {
                        _callback.c(db);
                    }
                }
            }

            @Override
            public void e(@NonNull final n4.g_2 db) {
            }

            @Override
            public void f(@NonNull final n4.g_2 db) {
                l4.b_2.a(db);
            }

            @NonNull
            @Override
            public i0_2.c_2 g(@NonNull final n4.g_2 db) {
                // Each column entry mirrors the CREATE statement: the boolean is true exactly for
                // the NOT NULL columns, and 1 marks id as the primary key column, 0 the rest; nine
                // entries match nine columns.
                final HashMap<String, e_2.a_2> _columnsMineLocalSticker = new HashMap<String, e_2.a_2>(9);
                _columnsMineLocalSticker.put("id", new e_2.a_2("id", "TEXT", true, 1, null, 1));
                _columnsMineLocalSticker.put("name", new e_2.a_2("name", "TEXT", true, 0, null, 1));
                _columnsMineLocalSticker.put("anim", new e_2.a_2("anim", "INTEGER", true, 0, null, 1));
                _columnsMineLocalSticker.put("classification", new e_2.a_2("classification", "TEXT", false, 0, null, 1));
                _columnsMineLocalSticker.put("templateId", new e_2.a_2("templateId", "TEXT", false, 0, null, 1));
                _columnsMineLocalSticker.put("bgId", new e_2.a_2("bgId", "TEXT", false, 0, null, 1));
                _columnsMineLocalSticker.put("styleTid", new e_2.a_2("styleTid", "TEXT", false, 0, null, 1));
                _columnsMineLocalSticker.put("createTime", new e_2.a_2("createTime", "INTEGER", true, 0, null, 1));
                _columnsMineLocalSticker.put("updateTime", new e_2.a_2("updateTime", "INTEGER", true, 0, null, 1));
                final HashSet<e_2.c_2> _foreignKeysMineLocalSticker = new HashSet<e_2.c_2>(0);
                final HashSet<e_2.e_3> _indicesMineLocalSticker = new HashSet<e_2.e_3>(0);
                final e_2 _infoMineLocalSticker = new e_2("mine_local_sticker", _columnsMineLocalSticker, _foreignKeysMineLocalSticker, _indicesMineLocalSticker);
                // The table as read from db must equal the expected description; on any difference
                // a false result naming the table and entity class, with both descriptions, is
                // returned, so the pack table is not checked after a sticker mismatch.
                final e_2 _existingMineLocalSticker = e_2.a(db, "mine_local_sticker");
                if (!_infoMineLocalSticker.equals(_existingMineLocalSticker)) {
                    return new i0_2.c_2(false, "mine_local_sticker(com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker).\n"
                            + " Expected:\n" + _infoMineLocalSticker + "\n"
                            + " Found:\n" + _existingMineLocalSticker);
                }
                // Same check for the pack table, with five columns matching its CREATE statement.
                final HashMap<String, e_2.a_2> _columnsMineLocalPack = new HashMap<String, e_2.a_2>(5);
                _columnsMineLocalPack.put("id", new e_2.a_2("id", "TEXT", true, 1, null, 1));
                _columnsMineLocalPack.put("name", new e_2.a_2("name", "TEXT", true, 0, null, 1));
                _columnsMineLocalPack.put("anim", new e_2.a_2("anim", "INTEGER", true, 0, null, 1));
                _columnsMineLocalPack.put("createTime", new e_2.a_2("createTime", "INTEGER", true, 0, null, 1));
                _columnsMineLocalPack.put("updateTime", new e_2.a_2("updateTime", "INTEGER", true, 0, null, 1));
                final HashSet<e_2.c_2> _foreignKeysMineLocalPack = new HashSet<e_2.c_2>(0);
                final HashSet<e_2.e_3> _indicesMineLocalPack = new HashSet<e_2.e_3>(0);
                final e_2 _infoMineLocalPack = new e_2("mine_local_pack", _columnsMineLocalPack, _foreignKeysMineLocalPack, _indicesMineLocalPack);
                final e_2 _existingMineLocalPack = e_2.a(db, "mine_local_pack");
                if (!_infoMineLocalPack.equals(_existingMineLocalPack)) {
                    return new i0_2.c_2(false, "mine_local_pack(com.bratelio.sticker.moudle.main.mine.v3.data.pack.MineLocalPack).\n"
                            + " Expected:\n" + _infoMineLocalPack + "\n"
                            + " Found:\n" + _existingMineLocalPack);
                }
                // Reached only when both tables match.
                return new i0_2.c_2(true, null);
            }
        }, "a0f5cbbeef0be23356a65e308a0c5d1f", "9ce70298c9084abcb8336b3614747664");
        final h_2.b_2 _sqliteConfig = h_2.b_2.a(config.a).c(config.b).b(_openCallback).a();
        final h_2 _helper = config.c.a(_sqliteConfig);
        return _helper;
    }

    @NonNull
    @Override
    protected InvalidationTracker g() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only these two tables are observed; the shadow table and view maps are empty.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "mine_local_sticker","mine_local_pack");
    }

    @NonNull
    @Override
    public List<k4.a_2> j(
            @NonNull final Map<Class<Object>, Object> typeConverters) {
        return new ArrayList<k4.a_2>();
    }

    @NonNull
    @Override
    public Set<Class<Object>> o() {
        return new HashSet<Class<Object>>();
    }

    @NonNull
    @Override
    protected Map<Class<?>, List<Class<?>>> p() {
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
