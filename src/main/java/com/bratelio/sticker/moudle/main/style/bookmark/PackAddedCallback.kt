/*
 * Forwards a (Boolean, String) callback to the activity's add method.
 */
package com.bratelio.sticker.moudle.main.style.bookmark

class PackAddedCallback(private val activity: StyleBookmarkDetailActivity) :
    (Boolean, String) -> Unit {
    /**
     * Always passes true first, then isInstant and packName unchanged.
     */
    override fun invoke(isInstant: Boolean, packName: String) = activity.add(
        true,
        isInstant,
        packName
    )
}
