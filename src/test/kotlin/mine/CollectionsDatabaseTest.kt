/*
 * Writes a version 1 collections database by hand, then opens it through the app's database class
 * so its migration runs. It checks the source types the migration assigns and the DAO's rules on
 * the migrated data. The DAO calls run in a fixed order, each reading rows the previous steps
 * left: type filters, an anim update, a sticker update, a rename that cascades, the unique-name
 * check, and a delete that cascades.
 */
package mine

import android.database.sqlite.SQLiteDatabase
import org.robolectric.RuntimeEnvironment
import com.calrolin.collection.CollectionsDatabase
import com.calrolin.collection.EntryCollection
import com.calrolin.collection.EntryCollectionSticker
import com.calrolin.collection.EntrySticker
import com.style.personal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CollectionsDatabaseTest {
    @Test
    fun version1CollectionsMoveToSourceTypesAndTheDaoKeepsItsRules() {
        val context = RuntimeEnvironment.getApplication()
        // The database is a process-wide singleton; an earlier test's instance would skip this migration.
        CollectionsDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // This is the same file name the database class opens. The parent folder is created so
        // that openOrCreateDatabase can create the file.
        val file = context.getDatabasePath("app_collection_database.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { v1 ->
            v1.execSQL("CREATE TABLE `lib_entry_collection` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `anim` INTEGER NOT NULL, `allowSearch` INTEGER NOT NULL, `updateId` INTEGER NOT NULL, `cloneId` TEXT, PRIMARY KEY(`id`))")
            v1.execSQL("CREATE TABLE `lib_entry_sticker` (`id` TEXT NOT NULL, `anim` INTEGER NOT NULL, `thumbnail` TEXT NOT NULL, PRIMARY KEY(`id`))")
            v1.execSQL("CREATE TABLE `lib_entry_collection_sticker` (`collectionName` TEXT NOT NULL, `stickerId` TEXT NOT NULL, `collectionTime` INTEGER NOT NULL, PRIMARY KEY(`collectionName`, `stickerId`), FOREIGN KEY(`collectionName`) REFERENCES `lib_entry_collection`(`name`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`stickerId`) REFERENCES `lib_entry_sticker`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
            // The row named after the liked static stickers string becomes type 1 with a null
            // source value.
            val liked = context.getString(R.string.collection_liked_static_stickers)
            v1.execSQL("INSERT INTO lib_entry_collection VALUES ('c1', ?, 0, 0, 0, NULL)", arrayOf(liked))
            // A row with a cloneId becomes type 4 and keeps pack9 as its source value. Dogs, with
            // an empty cloneId, becomes type 2 with an empty source value.
            v1.execSQL("INSERT INTO lib_entry_collection VALUES ('c2', 'Cats', 1, 1, 0, 'pack9')")
            v1.execSQL("INSERT INTO lib_entry_collection VALUES ('c3', 'Dogs', -1, 0, 0, '')")
            // Marking the file as version 1 makes the open run the migration from version 1.
            v1.version = 1
        }

        val dao = CollectionsDatabase.getDatabase(context).collectionDao()
        val types = dao.getAllCollections().associate { it.name to (it.sourceType to it.sourceValue) }
        assertEquals(1 to null, types[context.getString(R.string.collection_liked_static_stickers)])
        assertEquals(4 to "pack9", types["Cats"])
        assertEquals(2 to "", types["Dogs"])

        // Bit-mask filter: 6 takes types 2 and 4, not 1.
        assertEquals(setOf("Cats", "Dogs"), dao.getCollectionsByTypeOnly(6).map { it.name }.toSet())
        // Int.MAX_VALUE sets every type bit, so only the source value narrows the result, to Cats.
        assertEquals(listOf("Cats"), dao.getCollectionsByTypeAndSource(Int.MAX_VALUE, "pack9").map { it.name })

        // The first anim other than -1 sticks.
        assertEquals(1, dao.updateCollectionAnim("Dogs", 0))
        assertEquals(0, dao.updateCollectionAnim("Dogs", 1))

        dao.insertSticker(EntrySticker("s1", 0, "t1"))
        dao.insertCollectionSticker(EntryCollectionSticker("Dogs", "s1", 5))
        // The update matches by id and replaces the thumbnail. A lookup ignores ids that do not
        // exist, and an empty id list returns no rows.
        assertEquals(1, dao.updateSticker(EntrySticker("s1", 0, "t2")))
        assertEquals("t2", dao.getStickersByIds(listOf("s1", "nope")).single().thumbnail)
        assertEquals(0, dao.getStickersByIds(emptyList()).size)

        // Renaming cascades to the collection's stickers; deleting the collection removes them.
        assertEquals(1, dao.renameCollection("Puppies", "Dogs"))
        assertEquals(listOf("s1"), dao.getCollectionStickersByName("Puppies").map { it.stickerId })
        // Only Puppies comes back, although the liked and Cats rows are still in the table, so
        // this list is narrower than all collections.
        assertEquals(listOf("Puppies"), dao.getCollectionNames())
        dao.insertCollection(EntryCollection("c4", "New", -1, false, false, 2))
        // A second insert named New fails, so collection names are unique in the table.
        assertTrue(runCatching { dao.insertCollection(EntryCollection("c5", "New", -1, false, false, 2)) }.isFailure)
        assertEquals(1, dao.deleteCollection("Puppies"))
        // Deleting Puppies cascades to its join row, so s1 no longer belongs to any collection.
        assertEquals(0, dao.getCollectionStickersBySticker("s1").size)
    }
}
