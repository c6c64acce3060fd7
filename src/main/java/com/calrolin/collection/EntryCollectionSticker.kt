/*
 * Holds one link row per sticker in a collection, and the composite key rejects adding a sticker
 * to a collection twice. Because of the cascades, renaming a collection rewrites its links and
 * deleting either side removes them.
 */
package com.calrolin.collection

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

@Keep
@Entity(
    tableName = "lib_entry_collection_sticker",
    primaryKeys = ["collectionName", "stickerId"],
    indices = [Index("stickerId")],
    foreignKeys = [ForeignKey(
        entity = EntryCollection::class,
        parentColumns = ["name"],
        childColumns = ["collectionName"],
        onUpdate = ForeignKey.CASCADE,
        onDelete = ForeignKey.CASCADE,
    ), ForeignKey(
        entity = EntrySticker::class,
        parentColumns = ["id"],
        childColumns = ["stickerId"],
        onUpdate = ForeignKey.CASCADE,
        onDelete = ForeignKey.CASCADE,
    )]
)
data class EntryCollectionSticker(
    val collectionName: String,
    val stickerId: String,
    val collectionTime: Long = System.currentTimeMillis()
)
