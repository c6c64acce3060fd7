/*
 * Builds a sticker pack through the activity from the given stickers, selected ids, name and
 * selectedOnly flag, reading the activity's bookmark when invoked; the result may be null.
 */
package com.bratelio.sticker.moudle.main.style.bookmark

internal class BuildStickerPackTask(
    private val activity: StyleBookmarkDetailActivity,
    private val stickers: List<com.bratelio.sticker.pojo.OnlineSticker>,
    private val selectIds: List<String>,
    private val packName: String,
    private val selectedOnly: Boolean,
) {
    suspend operator fun invoke(): com.bratelio.sticker.pojo.StickerPack? {
        val bookmark = activity.bookmark
        return activity.createStickerPack(
            bookmark,
            stickers,
            selectIds,
            packName,
            selectedOnly,
        )
    }
}
