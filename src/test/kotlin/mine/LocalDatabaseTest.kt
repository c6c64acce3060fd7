/*
 * Checks how the Room database for local packs and stickers opens a file whose tables were created
 * outside Room at version 1. existing writes such a file with a chosen pack table, and open builds
 * the Room database over it. A pack table that has every column, updateTime included, keeps its
 * row. One missing updateTime makes the first open fail with an IllegalStateException that names
 * mine_local_pack.
 */
package mine

import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import com.bratelio.sticker.moudle.main.mine.v3.data.LocalDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LocalDatabaseTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * The sticker table is the same in both files; only the pack table's columns vary. One pack
     * row is inserted so the test can see whether it survives.
     */
    private fun existing(name: String, packColumns: String) {
        val file = context.getDatabasePath(name).apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE `mine_local_sticker` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `anim` INTEGER NOT NULL, `classification` TEXT, `templateId` TEXT, `bgId` TEXT, `styleTid` TEXT, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            db.execSQL("CREATE TABLE `mine_local_pack` ($packColumns)")
            db.execSQL("INSERT INTO mine_local_pack (id, name, anim, createTime) VALUES ('p1', 'pack_p1', 1, 5)")
            db.version = 1
        }
    }

    /**
     * Main-thread queries are allowed because the test queries on its own thread.
     */
    private fun open(name: String) =
        Room.databaseBuilder(context, LocalDatabase::class.java, name).allowMainThreadQueries().build()

    @Test
    fun tablesMadeBeforeRoomAreKeptWhenTheyMatchAndRefusedWhenAColumnIsMissing() {
        existing("mine_ok.db", "`id` TEXT NOT NULL, `name` TEXT NOT NULL, `anim` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`)")
        val ok = open("mine_ok.db")
        // Reading through the open helper shows that the row written before Room opened the file
        // is still there.
        ok.openHelper.writableDatabase.query("SELECT name FROM mine_local_pack").use { c ->
            assertTrue(c.moveToFirst())
            assertEquals("pack_p1", c.getString(0))
        }
        ok.close()

        existing("mine_bad.db", "`id` TEXT NOT NULL, `name` TEXT NOT NULL, `anim` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, PRIMARY KEY(`id`)")
        // Room opens the file only on first access, so the failure appears when the writable
        // database is requested, not at build.
        val failure = runCatching { open("mine_bad.db").openHelper.writableDatabase }.exceptionOrNull()
        assertTrue(failure is IllegalStateException && failure.message!!.contains("mine_local_pack"))
    }
}
