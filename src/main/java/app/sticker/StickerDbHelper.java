/*
 * Owns the SQLite schema for imported stickers and packs and runs their reads and writes. Every
 * method borrows the shared handle through DatabaseManager and returns it through closeDatabase in
 * a finally block, which keeps the manager's count balanced. Packs live in WAPACK with their
 * stickers stored as a JSON array in the stickers column. The query methods parse that array back
 * into LocalSticker lists and drop packs whose array is empty or malformed. Failures are logged
 * and turned into zero, an empty list or false rather than exceptions.
 */
package app.sticker;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.CollectionUtils2;

import model.LocalSticker;
import model.WaPack;

import logging.Logger2;

public class StickerDbHelper extends SQLiteOpenHelper {
    StickerDbHelper(Context context) {
        // The database file is wasticker.db at schema version 1; raising the version routes
        // existing databases through onUpgrade.
        super(context, "wasticker.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        final StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS WASticker (");
        // name is UNIQUE, so saveStickers' INSERT OR REPLACE overwrites a sticker with the same
        // name instead of adding a row.
        sb.append("name TEXT NOT NULL UNIQUE,");
        sb.append("pack_id TEXT,");
        sb.append("pack_name TEXT,");
        sb.append("pack_publisher TEXT,");
        sb.append("gp_link TEXT,");
        sb.append("ios_link TEXT,");
        sb.append("path TEXT,");
        sb.append("file_size INTEGER NOT NULL DEFAULT 0,");
        sb.append("timestamp INTEGER NOT NULL DEFAULT 0");
        sb.append(")");
        db.execSQL(sb.toString());
        sb.setLength(0);
        // The query methods read WAPACK columns by position (0 id, 1 name, 2 src_id, 4 publisher,
        // 6 gp_link, 7 ios_link, 8 size, 9 timestamp, 10 stickers), so inserting or reordering
        // columns here shifts those indexes.
        sb.append("CREATE TABLE IF NOT EXISTS WAPACK (");
        sb.append("id TEXT NOT NULL UNIQUE,");
        sb.append("name TEXT,");
        sb.append("src_id TEXT,");
        sb.append("sticker_ids TEXT,");
        sb.append("publisher TEXT,");
        sb.append("count INTEGER NOT NULL DEFAULT 0,");
        sb.append("gp_link TEXT,");
        sb.append("ios_link TEXT,");
        sb.append("size INTEGER NOT NULL DEFAULT 0,");
        sb.append("timestamp INTEGER NOT NULL DEFAULT 0,");
        sb.append("stickers TEXT");
        sb.append(")");
        db.execSQL(sb.toString());
        Logger2.debug("WAStickerDBHelper", "onCreate: ****");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger2.debug("WAStickerDBHelper", "onUpgrade: ****");
        // Upgrade only reruns onCreate, whose IF NOT EXISTS leaves existing tables, their columns
        // and their rows untouched.
        onCreate(db);
    }

    /**
     * Each call increments DatabaseManager's count and must be matched by closeDatabase.
     */
    SQLiteDatabase getWritableDb() {
        return DatabaseManager.getInstance(this).getWritableDatabase();
    }

    SQLiteDatabase getReadableDb() {
        return DatabaseManager.getInstance(this).getReadableDatabase();
    }

    public long getPackCount() {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getReadableDb();
            // Counts packs holding more than 3 stickers, using the count column written by
            // savePacks. An empty result fails moveToFirst and falls through to return 0.
            // Returning inside try still runs finally, so the cursor and handle are released on
            // every path.
            cursor = db.rawQuery("SELECT id FROM WAPACK WHERE count>?", new String[]{String.valueOf(3)});
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getCount();
            }
        } catch (Exception e) {
            Logger2.error("WAStickerDBHelper", "loadPacks: ", e);
        } finally {
            closeCursorQuietly(cursor);
            closeDatabase(db);
        }
        return 0;
    }

    /**
     * Pages backwards by timestamp, returning packs with at least 3 stickers strictly older than
     * ts, newest first. The SQL asks for limit + 1 rows, e.g. limit 20 fetches up to 21, so the
     * list can exceed limit by one. Packs whose stickers array yields no entries are dropped, so
     * fewer rows can come back.
     */
    public List<WaPack> queryPacksBefore(long ts, int limit) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        final List<WaPack> packs = new ArrayList<>();
        try {
            db = getReadableDb();
            cursor = db.rawQuery("SELECT * FROM WAPACK WHERE count>=? AND timestamp<? ORDER BY timestamp DESC LIMIT ?",
                    new String[]{"3", String.valueOf(ts), String.valueOf(limit + 1)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    final WaPack pack = new WaPack();
                    pack.setId(cursor.getString(0));
                    pack.setName(cursor.getString(1));
                    pack.setSrcId(cursor.getString(2));
                    pack.setPublisher(cursor.getString(4));
                    pack.setGpLink(cursor.getString(6));
                    pack.setIosLink(cursor.getString(7));
                    // file size
                    pack.setSize(cursor.getLong(8));
                    // ts
                    pack.setTimestamp(cursor.getLong(9));
                    // stickers
                    final String stickers = cursor.getString(10);
                    // The inner try isolates parsing per row: a malformed stickers value is logged
                    // and only that pack is dropped. Each array element is re-serialised and
                    // handed to LocalSticker.fromJson.
                    try {
                        final JSONArray sListString = new JSONArray(stickers);
                        final List<LocalSticker> lsArray = new ArrayList<>();
                        for (int i = 0; i < sListString.length(); i++) {
                            final JSONObject object = sListString.getJSONObject(i);
                            lsArray.add(LocalSticker.fromJson(object.toString()));
                        }
                        if (CollectionUtils2.isEmptyOrNull(lsArray)) {
                            // continue in a do-while jumps to the moveToNext condition, so an
                            // empty pack is skipped without ending the loop.
                            continue;
                        }
                        pack.setStickers(lsArray);
                        packs.add(pack);
                    } catch (Exception e) {
                        //json error
                        Logger2.error("WAStickerDBHelper", "loadPacks: ", e);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger2.error("WAStickerDBHelper", "loadPacks: ", e);
        } finally {
            closeCursorQuietly(cursor);
            closeDatabase(db);
        }
        return packs;
    }

    /**
     * Returns a random sample of packs with at least count stickers, excluding the pack whose id
     * equals except. A limit of -1 omits the LIMIT clause; any other value fetches up to limit + 1
     * rows. Parsing and skipping follow queryPacksBefore.
     */
    public List<WaPack> queryRandomPacks(int count, String except, int limit) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        List<WaPack> packs = new ArrayList<>();
        try {
            db = getReadableDb();
            cursor = limit == -1 ?
                    db.rawQuery("SELECT * FROM WAPACK WHERE count>=? AND id != ? ORDER BY RANDOM()", new String[]{String.valueOf(count), except}) :
                    db.rawQuery("SELECT * FROM WAPACK WHERE count>=? AND id != ? ORDER BY RANDOM() LIMIT ?",
                            new String[]{String.valueOf(count), except, String.valueOf(limit + 1)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    final WaPack pack = new WaPack();
                    pack.setId(cursor.getString(0));
                    pack.setName(cursor.getString(1));
                    pack.setSrcId(cursor.getString(2));
                    pack.setPublisher(cursor.getString(4));
                    pack.setGpLink(cursor.getString(6));
                    pack.setIosLink(cursor.getString(7));
                    // file size
                    pack.setSize(cursor.getLong(8));
                    // ts
                    pack.setTimestamp(cursor.getLong(9));
                    // stickers
                    final String stickers = cursor.getString(10);
                    try {
                        JSONArray sListString = new JSONArray(stickers);
                        List<LocalSticker> lsArray = new ArrayList<>();
                        for (int i = 0; i < sListString.length(); i++) {
                            JSONObject object = sListString.getJSONObject(i);
                            lsArray.add(LocalSticker.fromJson(object.toString()));
                        }
                        if (CollectionUtils2.isEmptyOrNull(lsArray)) {
                            continue;
                        }
                        pack.setStickers(lsArray);
                        packs.add(pack);
                    } catch (Exception e) {
                        //json error
                        Logger2.error("WAStickerDBHelper", "loadPacks: ", e);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger2.error("WAStickerDBHelper", "loadPacks: ", e);
        } finally {
            closeCursorQuietly(cursor);
            closeDatabase(db);
        }
        return packs;
    }

    void closeDatabase(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        // Releases the shared handle instead of closing db directly; the database closes only when
        // the last borrower releases. A null db means the borrow itself failed, so nothing is
        // released.
        DatabaseManager.getInstance(this).release();
    }

    private void closeCursorQuietly(Cursor cursor) {
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Writes each pack with INSERT OR REPLACE keyed on the unique id, so reimporting a pack
     * replaces its row. sticker_ids receives the stickers' file names, count the number of
     * stickers, and stickers the pack's own JSON from getStickersJson. No transaction wraps the
     * loop, so a failure partway leaves earlier packs saved and returns false.
     */
    boolean savePacks(List<WaPack> wpList) {
        boolean result = true;
        SQLiteDatabase db = null;
        try {
            db = getWritableDb();
            for (WaPack wpPack : wpList) {
                final JSONArray jsonArray = new JSONArray();
                for (LocalSticker sticker : wpPack.getStickers()) {
                    // getName keeps only the last path segment, e.g. /a/b/x.webp becomes x.webp.
                    jsonArray.put(new File(sticker.getPath()).getName());
                }
                String sql = "INSERT OR REPLACE INTO WAPACK" +
                        "(id, src_id, name, sticker_ids, publisher, count, gp_link, ios_link, size, timestamp, stickers) " +
                        "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                db.execSQL(sql, new Object[]{
                        wpPack.getId(),
                        wpPack.getSrcId(),
                        wpPack.getName(),
                        jsonArray.toString(),
                        wpPack.getPublisher(),
                        CollectionUtils2.sizeOf(wpPack.getStickers()),
                        wpPack.getGpLink(),
                        wpPack.getIosLink(),
                        wpPack.getSize(),
                        wpPack.getTimestamp(),
                        wpPack.getStickersJson()
                });
            }
        } catch (Exception e) {
            Logger2.logException("WAStickerDBHelper", e);
            result = false;
        } finally {
            closeDatabase(db);
        }
        return result;
    }

    /**
     * Uses the same replace-on-conflict pattern, keyed on the unique name. Errors are only logged,
     * so callers cannot tell whether the rows were written.
     */
    void saveStickers(List<LocalSticker> stickers) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDb();
            for (LocalSticker sticker : stickers) {
                db.execSQL("INSERT OR REPLACE INTO WASticker" +
                                "(name, pack_id, pack_name, pack_publisher, gp_link, ios_link, path, file_size, timestamp)" +
                                " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        new Object[]{
                                sticker.getName(),
                                sticker.getPackId(),
                                sticker.getPackName(),
                                sticker.getPackPublisher(),
                                sticker.getGpLink(),
                                sticker.getIosLink(),
                                sticker.getPath(),
                                sticker.getFileSize(),
                                sticker.getTimestamp()
                        });
            }
        } catch (Exception e) {
            Logger2.logException("WAStickerDBHelper", e);
        } finally {
            closeDatabase(db);
        }
    }
}
