/*
 * A MineDao implementation that only keeps the Room database it is given and declares no type
 * converters.
 */
package dao;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

/** MineDao over LocalDatabase. */
public final class MineDao_Impl implements MineDao {
    private final RoomDatabase db;

    public MineDao_Impl(RoomDatabase db) {
        this.db = db;
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
