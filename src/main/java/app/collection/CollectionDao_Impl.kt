/*
 * CollectionDao over SupportSQLite, with the SQL of its @Query annotations (Room's annotation
 * processor does not run in this build). Arguments are bound as parameters.
 */
package app.collection

import android.database.Cursor
import androidx.room.RoomDatabase
import com.calrolin.collection.EntryCollection
import com.calrolin.collection.EntryCollectionSticker
import com.calrolin.collection.EntrySticker

/**
 * Implements each DAO method as literal SQL run on the RoomDatabase. Reads go through rows, and
 * writes go through change or insert. All values are bound to ? placeholders rather than joined
 * into the SQL text.
 */
class CollectionDao_Impl(private val db: RoomDatabase) : CollectionDao {

    /**
     * Runs the query with positional args and maps each row in cursor order. generateSequence
     * stops at the first null, so a read function that returns null drops every row after it. use
     * closes the cursor even when read throws.
     */
    private fun <T> rows(sql: String, args: Array<Any?>, read: (Cursor) -> T): List<T> =
        db.query(sql, args).use { c -> generateSequence { if (c.moveToNext()) read(c) else null }.toList() }

    /**
     * Binds args from index 1, as SQLite numbers its parameters, and returns the count of rows
     * updated or deleted; use closes the statement.
     */
    private fun change(sql: String, vararg args: Any?): Int = db.compileStatement(sql).use { st ->
        args.forEachIndexed { i, a -> bind(st, i + 1, a) }
        st.executeUpdateDelete()
    }

    /**
     * Returns the new rowid. With OR ABORT in the SQL, a constraint conflict throws instead of
     * returning.
     */
    private fun insert(sql: String, vararg args: Any?): Long = db.compileStatement(sql).use { st ->
        args.forEachIndexed { i, a -> bind(st, i + 1, a) }
        st.executeInsert()
    }

    /**
     * Booleans are stored as 1 or 0. Every Number goes through toLong, so a Float or Double is
     * truncated, e.g. 2.7 binds as 2. Any other type binds as its toString text.
     */
    private fun bind(st: androidx.sqlite.db.SupportSQLiteStatement, i: Int, a: Any?) = when (a) {
        null -> st.bindNull(i)
        is String -> st.bindString(i, a)
        is Boolean -> st.bindLong(i, if (a) 1 else 0)
        is Number -> st.bindLong(i, a.toLong())
        else -> st.bindString(i, a.toString())
    }

    /**
     * str maps SQL NULL to null, so the !! in the mappers below turns a NULL in a required column
     * into a NullPointerException.
     */
    private fun Cursor.str(name: String): String? = getColumnIndexOrThrow(name).let { if (isNull(it)) null else getString(it) }
    private fun Cursor.int(name: String): Int = getInt(getColumnIndexOrThrow(name))

    /**
     * allowSearch and updateId are stored as integers, and any non-zero value reads as true.
     */
    private val collection: (Cursor) -> EntryCollection = {
        EntryCollection(it.str("id")!!, it.str("name")!!, it.int("anim"), it.int("allowSearch") != 0,
            it.int("updateId") != 0, it.int("sourceType"), it.str("sourceValue"))
    }
    private val link: (Cursor) -> EntryCollectionSticker = {
        EntryCollectionSticker(it.str("collectionName")!!, it.str("stickerId")!!, it.getLong(it.getColumnIndexOrThrow("collectionTime")))
    }
    private val sticker: (Cursor) -> EntrySticker = { EntrySticker(it.str("id")!!, it.int("anim"), it.str("thumbnail")!!) }

    /**
     * sourceType & ? = sourceType holds when every bit of the row's sourceType is also set in the
     * argument. For example, argument 6 (binary 110) matches rows with sourceType 0, 2, 4 or 6,
     * but not 1 or 3.
     */
    override fun getCollectionsByNameAndType(collectionName: String, sourceType: Int) =
        rows("SELECT * FROM lib_entry_collection where name = ? and sourceType & ? = sourceType", arrayOf(collectionName, sourceType), collection)

    override fun getCollectionsByTypeOnly(sourceType: Int) =
        rows("SELECT * FROM lib_entry_collection where sourceType & ? = sourceType", arrayOf(sourceType), collection)

    override fun getCollectionsByTypeAndSource(sourceType: Int, sourceValue: String) =
        rows("SELECT * FROM lib_entry_collection where sourceType & ? = sourceType and sourceValue = ?", arrayOf(sourceType, sourceValue), collection)

    override fun getCollectionsByName(collectionName: String) =
        rows("SELECT * FROM lib_entry_collection where name = ?", arrayOf(collectionName), collection)

    override fun getCollectionsByAnim(bindAnim: Int, unbindAnim: Int) =
        rows("SELECT * FROM lib_entry_collection where anim = ? or anim = ?", arrayOf(bindAnim, unbindAnim), collection)

    /**
     * Sets anim only where it is still -1 or already equals stickerAnim. For example, a row with
     * anim 1 and stickerAnim 0 stays unchanged, and the call returns 0.
     */
    override fun updateCollectionAnim(collectionName: String, stickerAnim: Int) =
        change("UPDATE lib_entry_collection set anim = ? where name = ? and (anim = -1 or anim = ?)", stickerAnim, collectionName, stickerAnim)

    /**
     * The new name binds first and the old name second, matching the order of the placeholders.
     */
    override fun renameCollection(newCollectionName: String, oldCollectionName: String) =
        change("UPDATE lib_entry_collection set name = ? where name = ?", newCollectionName, oldCollectionName)

    override fun markCollectionUpdated(collectionName: String) =
        change("UPDATE lib_entry_collection set updateId = 1 where name = ?", collectionName)

    override fun markCollectionSearchable(collectionName: String) =
        change("UPDATE lib_entry_collection set allowSearch = 1 where name = ?", collectionName)

    /**
     * allowSearch and updateId go through bind as 1 or 0. OR ABORT makes a duplicate key throw
     * instead of replacing the row.
     */
    override fun insertCollection(collection: EntryCollection) = collection.run {
        insert("INSERT OR ABORT INTO `lib_entry_collection` (`id`,`name`,`anim`,`allowSearch`,`updateId`,`sourceType`,`sourceValue`) VALUES (?,?,?,?,?,?,?)",
            id, name, anim, allowSearch, updateId, sourceType, sourceValue)
    }

    override fun getAllCollections() = rows("SELECT * FROM lib_entry_collection", arrayOf(), collection)

    override fun getCollectionStickersBySticker(stickerId: String) =
        rows("SELECT * FROM lib_entry_collection_sticker where stickerId = ? order by collectionTime", arrayOf(stickerId), link)

    override fun getCollectionStickers(collectionName: String, stickerId: String) =
        rows("SELECT * FROM lib_entry_collection_sticker where collectionName = ? and stickerId = ? order by collectionTime", arrayOf(collectionName, stickerId), link)

    override fun getCollectionStickersByName(collectionName: String) =
        rows("SELECT * FROM lib_entry_collection_sticker where collectionName = ? order by collectionTime", arrayOf(collectionName), link)

    /**
     * Removes only the link row; the sticker's row in lib_entry_sticker stays.
     */
    override fun deleteCollectionSticker(collectionName: String, stickerId: String) =
        change("DELETE FROM lib_entry_collection_sticker where collectionName = ? and stickerId = ? ", collectionName, stickerId)

    /**
     * The key columns are set to the same values they are matched on, so only collectionTime can
     * change. Moving a link to another collection or sticker takes a delete and an insert.
     */
    override fun updateCollectionSticker(collectionSticker: EntryCollectionSticker) = collectionSticker.run {
        change("UPDATE OR ABORT `lib_entry_collection_sticker` SET `collectionName` = ?,`stickerId` = ?,`collectionTime` = ? WHERE `collectionName` = ? AND `stickerId` = ?",
            collectionName, stickerId, collectionTime, collectionName, stickerId)
    }

    override fun insertCollectionSticker(collectionSticker: EntryCollectionSticker) {
        collectionSticker.run {
            insert("INSERT OR ABORT INTO `lib_entry_collection_sticker` (`collectionName`,`stickerId`,`collectionTime`) VALUES (?,?,?)", collectionName, stickerId, collectionTime)
        }
    }

    /**
     * Removes only the collection row; link rows with this collectionName in
     * lib_entry_collection_sticker are not touched here.
     */
    override fun deleteCollection(collectionName: String) =
        change("DELETE FROM lib_entry_collection where name = ?", collectionName)

    /**
     * collectionTime is not aggregated, so under GROUP BY SQLite sorts each name by the time of
     * one row from its group, not necessarily the earliest one.
     */
    override fun getCollectionNames() =
        rows("SELECT collectionName FROM lib_entry_collection_sticker group by collectionName order by collectionTime asc", arrayOf()) { it.getString(0) }

    override fun insertSticker(sticker: EntrySticker) {
        insert("INSERT OR ABORT INTO `lib_entry_sticker` (`id`,`anim`,`thumbnail`) VALUES (?,?,?)", sticker.id, sticker.anim, sticker.thumbnail)
    }

    /**
     * Matches on the id it sets, so only anim and thumbnail can change, and an id with no row
     * returns 0.
     */
    override fun updateSticker(sticker: EntrySticker) =
        change("UPDATE OR ABORT `lib_entry_sticker` SET `id` = ?,`anim` = ?,`thumbnail` = ? WHERE `id` = ?", sticker.id, sticker.anim, sticker.thumbnail, sticker.id)

    /**
     * Builds one placeholder per id, e.g. three ids give "id in (?,?,?)". An empty list gives "id
     * in ()", which SQLite accepts and which matches no rows.
     */
    override fun getStickersByIds(ids: List<String>) =
        rows("SELECT * FROM lib_entry_sticker where id in (${ids.joinToString(",") { "?" }})", ids.toTypedArray<Any?>(), sticker)
}
