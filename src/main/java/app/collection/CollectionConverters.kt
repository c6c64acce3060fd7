package app.collection

import com.calrolin.collection.EntryCollection
import com.calrolin.collection.EntrySticker

/**
 * Collection Converters
 */

/**
 * Entry Collection to Sticker Collection
 */
fun EntryCollection.toStickerCollection(stickers: List<StickerItem> = CollectionManager2.getStickers(name)) = StickerCollection(id, name, anim, allowSearch, updateId, sourceType, sourceValue, stickers)

/**
 * Sticker to EntrySticker
 */
fun StickerItem.toEntrySticker() = EntrySticker(id, anim, thumbnail)

/**
 * EntrySticker to Sticker
 */
fun EntrySticker.toStickerItem() = StickerItem(id, anim, thumbnail)
