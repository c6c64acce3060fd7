package packext

import com.bratelio.sticker.pojo.StickerPack

/** The number of stickers in the pack. */
fun StickerPack.count(): Int = stickers?.size ?: 0
