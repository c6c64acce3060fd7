package app.sticker.publish

/**
 * Base interface for items in the sticker list.
 *
 * @property type The type identifier for this list item (used for view type differentiation).
 */
interface ListItem {
    val type: Int
}
