package app.sticker.publish

/**
 * List item holding three flags.
 *
 * @property loading First flag.
 * @property showOffline Second flag.
 * @property showOnline Third flag.
 */
class ToggleItem(
    private var loading: Boolean,
    private var showOffline: Boolean,
    private var showOnline: Boolean
) : ListItem {
    /**
     * Type identifier for this list item.
     */
    override val type: Int = 3
}
