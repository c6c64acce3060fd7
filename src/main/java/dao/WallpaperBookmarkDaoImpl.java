/*
 * Reads every row of wallpaper_bookmark through Room's query API and maps each row to a
 * WallpaperBookmarkEntity built from its id and entityJson columns.
 */
package dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.bratelio.sticker.wallpaper.bookmark.db.WallpaperBookmarkEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** BookmarkDao over the wallpaper_bookmark table of WallpaperBookmarkDataBase. */
public final class WallpaperBookmarkDaoImpl implements BookmarkDao {
    private final RoomDatabase db;

    public WallpaperBookmarkDaoImpl(RoomDatabase db) {
        this.db = db;
    }

    @Override
    public List<WallpaperBookmarkEntity> getAll() {
        // The query has no bind arguments, and the pooled query object is given back in the
        // finally block.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM wallpaper_bookmark", 0);
        db.assertNotSuspendingTransaction();
        Cursor cursor = db.query(query, null);
        try {
            // Column indexes are looked up once before the loop, and a missing column throws.
            int id = cursor.getColumnIndexOrThrow("id");
            int json = cursor.getColumnIndexOrThrow("entityJson");
            // The list is sized to the cursor's row count.
            List<WallpaperBookmarkEntity> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(new WallpaperBookmarkEntity(cursor.getString(id), cursor.getString(json)));
            }
            return result;
        } finally {
            // The cursor is closed and the query released even when reading a row throws.
            cursor.close();
            query.release();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
