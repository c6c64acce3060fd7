package app.sticker.publish

/**
 * List item without data.
 */
class SpacerItem : ListItem {
    override val type: Int = 9
}
