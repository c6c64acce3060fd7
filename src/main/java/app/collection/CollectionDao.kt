/*
 * Declares the Room data-access queries behind sticker collections. They cover three tables:
 * collection rows, the link rows that tie sticker ids to collection names with a collectionTime,
 * and sticker rows. Collections are matched by name throughout, and the link table refers to
 * collections by name as well. The UPDATE and DELETE methods return how many rows they affected,
 * so callers can tell whether anything matched.
 */
package app.collection

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.calrolin.collection.EntryCollection
import com.calrolin.collection.EntryCollectionSticker
import com.calrolin.collection.EntrySticker

@Dao
interface CollectionDao {
    /**
     * The bitmask test keeps a row only when every bit of its sourceType is also set in the
     * argument. For example, a row with sourceType 4 matches an argument of 4 or Int.MAX_VALUE but
     * not 2, and an argument of 0 matches only rows whose sourceType is 0.
     */
    @Query("SELECT * FROM lib_entry_collection where name = :collectionName and sourceType & :sourceType = sourceType")
    fun getCollectionsByNameAndType(collectionName: String, sourceType: Int): List<EntryCollection>

    @Query("SELECT * FROM lib_entry_collection where sourceType & :sourceType = sourceType")
    fun getCollectionsByTypeOnly(sourceType: Int): List<EntryCollection>

    @Query("SELECT * FROM lib_entry_collection where sourceType & :sourceType = sourceType and sourceValue = :sourceValue")
    fun getCollectionsByTypeAndSource(sourceType: Int, sourceValue: String): List<EntryCollection>

    @Query("SELECT * FROM lib_entry_collection where name = :collectionName")
    fun getCollectionsByName(collectionName: String): List<EntryCollection>

    @Query("SELECT * FROM lib_entry_collection where anim = :bindAnim or anim = :unbindAnim")
    fun getCollectionsByAnim(bindAnim: Int, unbindAnim: Int): List<EntryCollection>

    /**
     * Only rows whose anim is -1 or already equals stickerAnim are changed. A return of 0 for an
     * existing name therefore means the collection already holds a different anim.
     */
    @Query("UPDATE lib_entry_collection set anim = :stickerAnim where name = :collectionName and (anim = -1 or anim = :stickerAnim)")
    fun updateCollectionAnim(collectionName: String, stickerAnim: Int): Int

    /**
     * The new name comes first and the old name second. Link rows in lib_entry_collection_sticker
     * keep the old collectionName unless they are updated separately.
     */
    @Query("UPDATE lib_entry_collection set name = :newCollectionName where name = :oldCollectionName")
    fun renameCollection(newCollectionName: String, oldCollectionName: String) : Int

    @Query("UPDATE lib_entry_collection set updateId = 1 where name = :collectionName")
    fun markCollectionUpdated(collectionName: String) : Int

    @Query("UPDATE lib_entry_collection set allowSearch = 1 where name = :collectionName")
    fun markCollectionSearchable(collectionName: String) : Int

    /**
     * Returns the SQLite row id of the inserted collection.
     */
    @Insert
    fun insertCollection(collection: EntryCollection): Long

    @Query("SELECT * FROM lib_entry_collection")
    fun getAllCollections(): List<EntryCollection>


    /**
     * Results are ordered by collectionTime, so the earliest-added link comes first; an unknown
     * sticker id gives an empty list.
     */
    @Query("SELECT * FROM lib_entry_collection_sticker where stickerId = :stickerId order by collectionTime")
    fun getCollectionStickersBySticker(stickerId: String): List<EntryCollectionSticker>

    @Query("SELECT * FROM lib_entry_collection_sticker where collectionName = :collectionName and stickerId = :stickerId order by collectionTime")
    fun getCollectionStickers(collectionName: String, stickerId: String): List<EntryCollectionSticker>

    @Query("SELECT * FROM lib_entry_collection_sticker where collectionName = :collectionName order by collectionTime")
    fun getCollectionStickersByName(collectionName: String): List<EntryCollectionSticker>

    /**
     * Returns 0 when the sticker is not linked to that collection.
     */
    @Query("DELETE FROM lib_entry_collection_sticker where collectionName = :collectionName and stickerId = :stickerId ")
    fun deleteCollectionSticker(collectionName: String, stickerId: String): Int

    @Update
    fun updateCollectionSticker(collectionSticker: EntryCollectionSticker): Int

    @Insert
    fun insertCollectionSticker(collectionSticker: EntryCollectionSticker)

    @Query("DELETE FROM lib_entry_collection where name = :collectionName")
    fun deleteCollection(collectionName: String): Int

    /**
     * Names come from the link table only, so a collection with no stickers linked does not appear
     * here.
     */
    @Query("SELECT collectionName FROM lib_entry_collection_sticker group by collectionName order by collectionTime asc")
    fun getCollectionNames(): List<String>

    @Insert
    fun insertSticker(sticker: EntrySticker)

    @Update
    fun updateSticker(sticker: EntrySticker): Int

    /**
     * Room expands the list into the IN clause; ids with no stored sticker are simply absent, and
     * an empty list returns nothing.
     */
    @Query("SELECT * FROM lib_entry_sticker where id in (:ids)")
    fun getStickersByIds(ids: List<String>): List<EntrySticker>

}
