package app.sticker.publish

/**
 * List item holding three flags.
 *
 * @property flagOne First flag.
 * @property flagTwo Second flag.
 * @property flagThree Third flag.
 */
class ToggleItem(
    private var flagOne: Boolean,
    private var flagTwo: Boolean,
    private var flagThree: Boolean
) : ListItem {
    /**
     * Type identifier for this list item.
     */
    override val type: Int = 3
}
