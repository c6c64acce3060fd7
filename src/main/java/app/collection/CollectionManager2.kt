/*
 * Keeps sticker collections in a local database and mirrors changes to a remote backend and to
 * registered listeners. Each public operation runs under the object's monitor, reads or writes
 * through the lazily opened DAO, then notifies listeners and, for collections that allow search,
 * calls CollectionBackend. Collections are looked up by name everywhere, and only the first
 * matching row is used. Adding a sticker goes through tryAddSticker. Removal goes through
 * resolveCollections, which groups the removed links by collection and queues one remote delete
 * request per collection. The dialog entry points pick a create dialog, a select dialog or a
 * banner from the collections that getOrCreateCollections returns.
 */
package app.collection

import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import app.bookmark.ui.BookmarkCreateDialog
import app.bookmark.ui.BookmarkRenameDialog
import app.bookmark.ui.BookmarkSelectBanner
import app.bookmark.ui.CollectionSelectDialog
import app.bookmark.ui.ToastHelper
import core.AppContext
import logging.Logger2
import com.calrolin.collection.CollectionsDatabase
import com.calrolin.collection.EntryCollection
import com.calrolin.collection.EntryCollectionSticker
import com.calrolin.collection.R
import com.calrolin.common.utils.ThreadUtils
import java.util.UUID

object CollectionManager2 : CollectionManager() {
    /**
     * The database is opened on the first access to dao, not when the object loads, so the app
     * context must be ready before any collection call.
     */
    private val daoLazy: Lazy<CollectionDao> =
        lazy { CollectionsDatabase.getDatabase(AppContext.getContext()).collectionDao() }

    private val dao: CollectionDao
        get() = daoLazy.value


    /**
     * Runs through ThreadUtils.execute from resolveCollections. It skips the request unless some
     * collection with this name allows search, and it sends that collection's id with every
     * sticker id grouped for it. The completion callback is ignored.
     */
    private fun requestDelete(entry: Map.Entry<String, List<String>>) {
        val collection = dao.getCollectionsByName(entry.key).firstOrNull { it.allowSearch }
        collection?.let {
            Logger2.log("CollectionManager", "API : request delete api -> ${it.id}")

            CollectionBackend.removeStickers(it.id, entry.value) {}
        }
    }

    /**
     * Every notify method walks this list while holding the same monitor as the public methods, so
     * a listener that calls back into this object on the same thread re-enters the lock.
     */
    private val listeners = arrayListOf<CollectionListener>()

    @Synchronized
    private fun notifyStickersAdded(collection: StickerCollection, stickers: List<StickerItem>) {
        listeners.forEach { it.onCollectionAdded(collection, stickers) }
    }

    @Synchronized
    private fun notifyUpdated(collection: StickerCollection) {
        listeners.forEach { it.onCollectionUpdated(collection) }
    }

    @Synchronized
    private fun notifyRemoved(collection: StickerCollection) {
        listeners.forEach { it.onCollectionRemoved(collection) }
    }

    @Synchronized
    private fun notifyRenamed(oldName: String, collection: StickerCollection) {
        listeners.forEach { it.onCollectionRenamed(oldName, collection) }
    }

    @Synchronized
    private fun notifyStickersRemoved(
        collection: StickerCollection,
        stickers: List<StickerItem>
    ) {
        listeners.forEach { it.onStickersChanged(collection, stickers) }
    }

    /**
     * Returns true only when the sticker is stored and linked to the named collection. It returns
     * false without linking if the anim update on the collection changes no rows, if a stored
     * sticker with this id has a different anim, or if the collection's anim is neither -1 (mixed)
     * nor the sticker's anim.
     */
    @Synchronized
    private fun tryAddSticker(name: String, sticker: StickerItem): Boolean {
        val updatedAnim = dao.updateCollectionAnim(name, sticker.anim)
        if (updatedAnim <= 0) {
            return false
        }
        if (dao.getStickersByIds(listOf(sticker.id)).any { it.anim != sticker.anim }) {
            return false
        }

        // Acts as an upsert: the update runs first and falls back to an insert when no row
        // matched, so a sticker already stored is refreshed rather than duplicated.
        val updatedSticker = dao.updateSticker(sticker.toEntrySticker())
        if (updatedSticker <= 0) {
            dao.insertSticker(sticker.toEntrySticker())
        }

        val collection = dao.getCollectionsByName(name).firstOrNull()
        if (collection != null) {
            if (collection.anim == -1 || collection.anim == sticker.anim) {
                // The link is upserted the same way, so adding a sticker that is already in the
                // collection still returns true.
                val updated =
                    dao.updateCollectionSticker(EntryCollectionSticker(collection.name, sticker.id))
                if (updated <= 0) {
                    dao.insertCollectionSticker(
                        EntryCollectionSticker(
                            collection.name,
                            sticker.id
                        )
                    )
                    return true
                }
                return true
            } else {
                return false
            }
        }
        return false
    }

    @Synchronized
    fun createCollection(
        name: String,
        anim: Boolean?,
        allowSearch: Boolean,
        sourceType: Int,
        sourceValue: String = ""
    ): StickerCollection? {
        // The nullable flag maps to a stored int: null gives -1 (any kind), true gives 1
        // (animated) and false gives 0 (static). Other methods compare against these values.
        val animValue = when (anim) {
            null -> -1
            true -> 1
            false -> 0
        }

        val entry = EntryCollection(
            UUID.randomUUID().toString(),
            name, animValue, allowSearch, false, sourceType, sourceValue
        )

        // A thrown insert error or a zero row count both come back as null. Callers treat null as
        // a signal to retry with a numbered name.
        return try {
            val inserted = dao.insertCollection(entry)
            if (inserted > 0) {
                val collection = entry.toStickerCollection(stickers = emptyList())
                notifyUpdated(collection)
                collection
            } else {
                null
            }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * The row is read before the delete so that listeners still get the full collection after it
     * is gone. If nothing is deleted, the result is null and no one is notified.
     */
    @Synchronized
    fun removeCollection(name: String): StickerCollection? {
        val collection = dao.getCollectionsByName(name).firstOrNull()?.toStickerCollection() ?: return null

        val count = dao.deleteCollection(name)
        if (count <= 0) {
            return null
        }
        notifyRemoved(collection)
        return collection
    }

    @Synchronized
    fun getCollection2(collectionName: String): StickerCollection? =
        dao.getCollectionsByName(collectionName).firstOrNull()?.toStickerCollection()

    @Synchronized
    fun getCollections(sourceType: Int, sourceValue: String?): List<StickerCollection> {
        // With a sourceValue, the query matches both type and source. With null, it falls back to
        // matching the type alone.
        return sourceValue?.let { source ->
            val collections = dao.getCollectionsByTypeAndSource(sourceType, source)
            collections.map { it.toStickerCollection() }
        } ?: let { // Without a sourceValue, get collections by sourceType only
            val collectionsByType = dao.getCollectionsByTypeOnly(sourceType)
            collectionsByType.map { it.toStickerCollection() }
        }
    }

    @Synchronized
    fun getCollectionsForSticker(
        stickerId: String,
        sourceType: Int = Int.MAX_VALUE,
        sourceValue: String? = null
    ): List<StickerCollection> {
        // distinct() keeps a collection from being returned twice when the sticker has more than
        // one link row to it. Names whose collection does not match sourceType are dropped by
        // filterNotNull.
        val collectionNames =
            dao.getCollectionStickersBySticker(stickerId).map { it.collectionName }.distinct()

        return  collectionNames.map { name ->
            sourceValue?.let {
                val collection = dao.getCollectionsByNameAndType(name, sourceType).firstOrNull()
                collection?.toStickerCollection()
            } ?: let {
                val collection = dao.getCollectionsByNameAndType(name, sourceType).firstOrNull()
                collection?.toStickerCollection()
            }
        }.filterNotNull()
    }

    /**
     * Returns the collections a sticker of this kind may be added to, in preference order, and
     * creates a default collection if none exist and the caller's type allows it.
     */
    @Synchronized
    fun getOrCreateCollections(
        sourceType: Int,
        sticker: StickerItem,
        allCollections: Boolean
    ): List<StickerCollection> {
        val collectionNames = if (allCollections) {
            dao.getAllCollections().map { it.name }
        } else {
            dao.getCollectionNames()
        }

        // Animated stickers ask for anim 1 and all others ask for 0. The -1 argument also allows
        // mixed collections.
        val collections = dao.getCollectionsByAnim(if (sticker.anim == 1) 1 else 0, -1)
        // Keeps a collection only if all of its type bits are present in the requested mask. For
        // example, a mask of 3 keeps a collection of type 1 (1 and 3 is 1), but drops one of type
        // 4 (4 and 3 is 0, not 4).
        val filteredCollections = collections.filter { (it.sourceType and sourceType) == it.sourceType }
        // The reversal puts the name with the highest position in collectionNames first. Names
        // missing from that list get index -1, so they sort to the end after the reversal.
        val sortedCollections = filteredCollections.sortedBy { collectionNames.indexOf(it.name) }.reversed()

        if (sortedCollections.isEmpty()) {
            val name = if (sticker.anim == 1) {
                AppContext.getContext().getString(R.string.default_animated_collection)
            } else {
                AppContext.getContext().getString(R.string.default_static_collection)
            }

            // A default is created only when bit 0 of the mask is set. The new collection gets
            // type 1 and allowSearch true, so it passes the filter above on later calls.
            if ((sourceType and 0b001) == 0b001) {
                var collection = createCollection(name, sticker.anim == 1, true, 1)
                var index = 0

                // If the first insert fails, names with a numeric suffix are tried. "Name (1)"
                // through "Name (100)" are tried in turn, 101 attempts in all, before the method
                // gives up with an empty list.
                while (collection == null && index < 100) {
                    index++
                    collection = createCollection("$name ($index)", sticker.anim == 1, true, 1)
                }

                return collection?.let { listOf(it) }.orEmpty()
            } else {
                return emptyList()
            }
        } else {
            return sortedCollections.map { it.toStickerCollection() }
        }
    }

    @Synchronized
    fun getStickers(collectionName: String): List<StickerItem> {
        // The link rows set the order. The stickers are re-sorted to match because the by-ids
        // query is not relied on for ordering, and ids with no stored sticker simply drop out.
        val stickerIds = dao.getCollectionStickersByName(collectionName).map { it.stickerId }
        val stickers = dao.getStickersByIds(stickerIds)
        val sortedStickers = stickers.sortedBy { stickerIds.indexOf(it.id) }
        return sortedStickers.map { it.toStickerItem() }
    }

    @Synchronized
    fun getCollectionIfNotEmpty(collectionName: String): StickerCollection? {
        // The collection is returned only when the searchable update touches at least one row. An
        // unknown name therefore yields null.
        val updated = dao.markCollectionSearchable(collectionName)
        return if (updated > 0) {
            dao.getCollectionsByName(collectionName).firstOrNull()?.toStickerCollection()
        } else {
            null
        }
    }

    @Synchronized
    fun clearCollection(collectionName: String) {
        dao.markCollectionUpdated(collectionName)
    }

    @Synchronized
    fun renameCollection(
        oldCollectionName: String,
        newCollectionName: String
    ): StickerCollection? {
        // The new name must be unused. Otherwise the rename is refused with null and the database
        // is left as it is.
        val existing = dao.getCollectionsByName(newCollectionName).firstOrNull()
        if (existing != null) {
            return null
        }

        // Directly rename the collection using the name
        val updated = dao.renameCollection(newCollectionName, oldCollectionName)
        return if (updated > 0) {
            val collection = dao.getCollectionsByName(newCollectionName).firstOrNull()?.toStickerCollection()
            collection?.let {
                // Listeners get the old name alongside the renamed collection so they can match
                // what they had cached under it.
                notifyRenamed(oldCollectionName, it)
                it
            }
        } else {
            null
        }
    }



    /**
     * Removes a sticker's links and returns the collections it was removed from. With a
     * sourceValue, only the link to the collection named by that value is removed. With null,
     * every link whose collection matches sourceType is removed. The link rows are captured before
     * deletion so that the names survive for notification and remote sync.
     */
    @Synchronized
    fun resolveCollections(
        stickerId: String,
        sourceValue: String?,
        sourceType: Int,
        syncRemote: Boolean = true
    ): List<StickerCollection> {
        val removedCollectionStickers =
            mutableListOf<EntryCollectionSticker>() // Specify the type as EntryCollectionSticker

        val deleted = sourceValue?.let { source ->
            removedCollectionStickers.addAll(dao.getCollectionStickers(source, stickerId))
            dao.deleteCollectionSticker(source, stickerId)
        }

        // deleted is null only when sourceValue is null. A delete that matches zero rows still
        // returns a number, so it does not fall through to this broader branch.
        if (deleted == null) {
            val collectionStickers = dao.getCollectionStickersBySticker(stickerId)
            val filteredCollections = collectionStickers.filter { collectionSticker ->
                dao.getCollectionsByNameAndType(collectionSticker.collectionName, sourceType)
                    .isNotEmpty()
            }

            filteredCollections.forEach { collectionSticker ->
                removedCollectionStickers.add(collectionSticker)
                dao.deleteCollectionSticker(collectionSticker.collectionName, collectionSticker.stickerId)
            }
        }

        // The sticker row itself is not deleted here, so it can still be read and passed to
        // listeners as the removed item.
        val removedStickers = dao.getStickersByIds(listOf(stickerId)).map { it.toStickerItem() }
        val affectedCollections = removedCollectionStickers.mapNotNull { removedSticker ->
            val collectionName = removedSticker.collectionName
            dao.getCollectionsByName(collectionName).firstOrNull()?.toStickerCollection()
        }.onEach { collection ->
            notifyStickersRemoved(collection, removedStickers)
        }

        if (syncRemote) {
            // Groups the removed sticker ids by collection name, skipping repeats. For example,
            // links (A,s1), (A,s1) and (B,s1) become A to [s1] and B to [s1], giving two remote
            // requests.
            val affectedNamesToStickerIds = mutableMapOf<String, MutableList<String>>()

            removedCollectionStickers.forEach { removedSticker ->
                val collectionName = removedSticker.collectionName
                val stickerIds = affectedNamesToStickerIds[collectionName] ?: mutableListOf()
                if (!stickerIds.contains(removedSticker.stickerId)) {
                    stickerIds.add(removedSticker.stickerId)
                }
                affectedNamesToStickerIds[collectionName] = stickerIds
            }

            // Each group is passed to ThreadUtils.execute instead of calling requestDelete inline,
            // and this method returns without waiting for the requests.
            affectedNamesToStickerIds.forEach {
                ThreadUtils.execute {
                    requestDelete(it)
                }
            }
        }

        return affectedCollections
    }

    @Synchronized
    fun addStickerToCollections(
        sticker: StickerItem,
        bookmark: Boolean,
        names: List<String>
    ): List<StickerCollection> {
        // A failure to record the bookmark remotely, of any Throwable type, is swallowed. The
        // local add below runs either way.
        try {
            if (bookmark) {
                Logger2.log("CollectionManager", "API : record bookmark operation")
                CollectionBackend.addSticker(sticker)
            }
        } catch (throwable: Throwable) {
            // Recording the bookmark is best-effort
        }

        // Names for which tryAddSticker fails are left out of the result. For each success, the
        // collection is read again so that listeners and the caller see its state after the add.
        val addedCollections = names.mapNotNull { name ->
            if (tryAddSticker(name, sticker)) {
                getCollection2(name)?.let { collection ->
                    dao.getCollectionsByName(name).firstOrNull()?.toStickerCollection()?.let {
                        notifyStickersAdded(it, listOf(sticker))
                    }
                    collection
                }
            } else {
                null
            }
        }

        // Only searchable collections are synced. A collection whose updateId is false is first
        // registered remotely by calling renameCollection with its current name.
        addedCollections.filter { it.allowSearch }.forEach { collection ->
            if (!collection.updateId) {
                Logger2.log(
                    "CollectionManager",
                    "API : request create api : ${collection.id}"
                )

                // Inside the callback, the sticker is added remotely whether or not the rename
                // succeeded. Only a success marks the collection locally through clearCollection.
                CollectionBackend.renameCollection(collection.id, collection.name) { success ->
                    if (success) {
                        clearCollection(collection.name)
                    }

                    Logger2.log(
                        "CollectionManager",
                        "API : request add api : ${collection.id} -> ${sticker.id}"
                    )

                    CollectionBackend.addStickers(
                        collection.id,
                        listOf(sticker.id),
                        null
                    )
                }
            } else {
                Logger2.log(
                    "CollectionManager",
                    "API : request add api : ${collection.id} -> ${sticker.id}"
                )

                CollectionBackend.addStickers(
                    collection.id,
                    listOf(sticker.id),
                    null
                )
            }
        }

        return addedCollections
    }

    /**
     * Builds a clone collection: type 4, not searchable, with the clone id as its source value. It
     * refuses when containsClone reports that the id is already present.
     */
    override fun createCollection(
        cloneId: String,
        collectionName: String,
        anim: Boolean,
        stickers: List<StickerItem>
    ): StickerCollection? {
        // Check if the cloneId already exists using containsClone
        if (containsClone(cloneId)) {
            return null // Return null if the cloneId already exists
        }

        // Attempt to create a collection with the provided name
        var collection = createCollection(collectionName, anim, false, 4, cloneId)

        var index = 0

        // If creation fails, attempt creating with a suffix (up to 100 times)
        while (collection == null && index < 100) {
            index++
            collection = createCollection("$collectionName ($index)", anim, false, 4, cloneId)
        }

        if (collection != null) {
            // Add all provided stickers to the collection
            for (sticker in stickers) {
                tryAddSticker(collection.name, sticker)
            }
            // RETVAL: Newly created clone
            return getCollection2(collection.name) // Retrieve the newly created collection
        }

        // RETVAL: Failure
        return null
    }

    override fun createCollectionWithSticker(
        name: String?,
        sourceType: Int,
        sticker: StickerItem
    ): StickerCollection? {
        // An explicit name wins, and the sticker is added only to that collection. The bookmark
        // flag is true, so a remote bookmark record is also attempted.
        name?.let {
            val addedCollections = addStickerToCollections(sticker, true, listOf(name))
            return addedCollections.firstOrNull()
        }

        // Without a name, the most preferred collection is used. getOrCreateCollections may create
        // a default collection here when bit 0 of sourceType is set.
        val collections = getOrCreateCollections(sourceType, sticker, false)
        collections.firstOrNull()?.let { targetCollection ->
            val addedCollections = addStickerToCollections(sticker, true, listOf(targetCollection.name))
            return addedCollections.firstOrNull()
        }


        // RETVAL: Failure if no target collection is found
        return null
    }

    override fun showStickerDialog(
        manager: FragmentManager,
        successParent: FrameLayout,
        mode: Int,
        sticker: StickerItem,
        sourceType: Int,
        callback: ((Boolean, List<StickerCollection>) -> Unit)?
    ) {
        // This call can itself create a default collection. The create dialog therefore appears
        // only when nothing matches and bit 0 of sourceType is clear.
        val existingCollections = getOrCreateCollections(sourceType, sticker, false)

        if (existingCollections.isEmpty()) {
            // No collections available, show create dialog
            val bookmarkCreateDialog = BookmarkCreateDialog().apply {
                setSticker(sticker)
            }

            // A null collection from the dialog always reports false to the caller, whatever
            // success flag the dialog gave.
            bookmarkCreateDialog.showCreateDialog(manager, null) { success, collection ->
                collection?.let {
                    ToastHelper.showAltToast() // Show alternate toast for success
                    callback?.invoke(success, mutableListOf(it))
                } ?: run {
                    ToastHelper.showDefaultToast() // Show default toast for failure
                    callback?.invoke(false, mutableListOf())
                }
            }
        } else {
            // Mode 1 opens a multi-select dialog with the sticker's current collections for this
            // type already ticked. Every other mode shows a banner that targets the most preferred
            // collection.
            if (mode == 1) {
                // Select-only mode, show collection select dialog
                val collectionSelectDialog = CollectionSelectDialog().apply {
                    // sourceType is passed as the dialog's limit.
                    limit = sourceType
                    setSticker(sticker)
                    selectable = true
                    addPreselectedNames(
                        getCollectionsForSticker(
                            sticker.id,
                            sourceType
                        ).map { it.name })
                }
                collectionSelectDialog.showWithCallback(manager, callback)
            } else {
                // Default mode, show bookmark select banner
                val firstCollection = existingCollections.first()
                val bookmarkSelectBanner = BookmarkSelectBanner()

                bookmarkSelectBanner.show2(
                    manager,
                    successParent,
                    sticker,
                    firstCollection.name, // Use collectionName
                    sourceType
                ) { success, collections ->
                    callback?.invoke(success, collections)
                }
            }
        }
    }

    override fun getCollection(name: String): StickerCollection? {
        return removeCollection(name)
    }

    /**
     * The mode chooses the order. 1 reverses the DAO order, 2 follows collectionNames, and 3
     * follows collectionNames reversed. Any other value keeps the DAO order. In modes 2 and 3,
     * names missing from collectionNames get index -1 and sort first before any reversal.
     */
    override fun getAllCollection(sourceType: Int): MutableList<StickerCollection> {
        val allCollections = dao.getAllCollections().map { it.toStickerCollection() }.toMutableList()

        return when (sourceType) {
            1 -> { // Reverse the order of the collections
                allCollections.reversed().toMutableList()
            }

            2 -> { // Sort the collections based on their order in collectionNames
                val collectionNames = dao.getCollectionNames()
                allCollections.sortedBy { collectionNames.indexOf(it.name) }.toMutableList()
            }

            3 -> { // Sort the collections based on their order in collectionNames, then reverse
                val collectionNames = dao.getCollectionNames()
                allCollections
                    .sortedBy { collectionNames.indexOf(it.name) }.reversed()
                    .toMutableList()
            }

            else -> { // Return the collections in their current order
                allCollections
            }
        }
    }

    override fun getCollectionByName(name: String): StickerCollection? {
        val collection = dao.getCollectionsByName(name).firstOrNull()
        return collection?.toStickerCollection()
    }

    override fun hasCollection(sourceType: Int, sourceValue: String): Boolean {
        // Use sourceValue to filter collections if provided
        return sourceValue?.let {
            dao.getCollectionsByTypeAndSource(sourceType, it).isNotEmpty()
        } ?: dao.getCollectionsByTypeOnly(sourceType)
            .isNotEmpty() // Default to checking by type only if no sourceValue
    }

    override fun containsStickerInCollections(
        stickerId: String,
        sourceType: Int,
        list: List<String>
    ): Boolean {
        return getCollectionsForSticker(stickerId, sourceType).isNotEmpty()
    }

    /**
     * The callback reports true with the collection once it is synced. If the collection was not
     * yet registered remotely, registration and an upload of all its stickers happen first, and
     * success is reported only after the add request finishes. A failed registration reports false
     * with the collection, and an unknown name reports false with null.
     */
    override fun loadCollection(name: String, callback: ((Boolean, StickerCollection?) -> Unit)?) {
        getCollectionIfNotEmpty(name)?.let { collection ->
            if (!collection.updateId) {
                CollectionBackend.renameCollection(collection.id, collection.name) { success ->
                    if (success) {
                        clearCollection(collection.name)

                        val stickerIds = collection.stickers.map { it.id }

                        Logger2.log(
                            "CollectionManager",
                            "API : request add api : ${collection.id} -> $stickerIds"
                        )

                        CollectionBackend.addStickers(collection.id, stickerIds) {
                            callback?.invoke(true, collection) // Call the callback with success
                        }
                    } else {
                        callback?.invoke(false, collection) // Call the callback with failure
                    }
                }
            } else {
                callback?.invoke(true, collection) // Call the callback with success directly
            }
        } ?: run {
            callback?.invoke(false, null) // Call the callback with failure if collection is null
        }
    }


    override fun getCollectionsByType(
        sourceType: Int,
        sourceValue: String
    ): MutableList<StickerCollection> {
        // Each match is read again by name, and any that can no longer be found is dropped.
        return getCollections(sourceType, sourceValue).mapNotNull { collection ->
            getCollection2(collection.name)
        }.toMutableList()
    }

    override fun showCollectionDialog(
        manager: FragmentManager,
        oldName: String,
        callback: ((Boolean, StickerCollection?) -> Unit)?
    ) {
        BookmarkRenameDialog().showRenameDialog(manager, oldName, callback)
    }

    override fun queryCollections(
        id: String,
        sourceValue: String?,
        sourceType: Int
    ): MutableList<StickerCollection> {
        // This delegates to resolveCollections with remote sync on. The sticker's matching links
        // are removed locally, remote delete requests are queued, and the affected collections are
        // returned.
        return resolveCollections(id, sourceValue, sourceType, true).toMutableList()
    }
}
