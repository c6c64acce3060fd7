package app.sticker.publish

/**
 * Represents an image item given by a path or URL.
 *
 * @property data Local path or URL of the image to display.
 */
class UrlItem(val data: String) : ListItem {
    /**
     * Type identifier for this list item.
     */
    override val type: Int = 1
}
