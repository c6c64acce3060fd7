/*
 * Forwards a pack choice to the activity's addToPack, always passing true first.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

class PackSelectListener(private val activity: MineBookmarkDetailActivity) {
    fun onPackSelected(isBookmark: Boolean, packName: String) {
        activity.addToPack(true, isBookmark, packName)
    }
}
