package app.sticker.publish

import com.bratelio.sticker.pojo.OnlineSticker

/**
 * Represents a sticker item in the list.
 *
 * @property sticker The wrapped sticker data.
 * @property isSelected Whether this item is currently selected.
 */
class StickerItem(
    val sticker: OnlineSticker,
    var isSelected: Boolean = false
) : ListItem {
    /**
     * Type identifier for sticker items.
     */
    override val type: Int = 2
}
