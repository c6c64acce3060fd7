/*
 * Room row for one collection, keyed by name, so two collections never share a name, while id
 * carries no uniqueness constraint.
 */
package com.calrolin.collection

import androidx.annotation.Keep
import androidx.room.Entity

@Keep
@Entity(tableName = "lib_entry_collection", primaryKeys = ["name"])
data class EntryCollection(
    var id: String,
    var name: String,
    val anim: Int,
    val allowSearch: Boolean,
    var updateId: Boolean,
    var sourceType: Int,
    var sourceValue: String? = null,
)
