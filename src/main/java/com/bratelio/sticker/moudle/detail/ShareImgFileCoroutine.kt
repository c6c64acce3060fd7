/*
 * Builds a share image from the pack name, the author and the URIs of the selected stickers. Only
 * the ins_btn and ins_story_btn ids do this; any other id returns null.
 */
package com.bratelio.sticker.moudle.detail

import com.style.personal.R
import app.blocklist.ShareHelper
import java.io.File

internal fun PackDetailViewModel.shareImgFile(type: Int): File? {
    if (type != R.id.ins_btn && type != R.id.ins_story_btn) {
        return null
    }
    val packName = getPackName()
    val author = getAuthorName()
    val stickers = getSelectedStickers().map { it.uri }
    val imgFile = ShareHelper.genSharePackImage(
        packName,
        author,
        stickers
    )
    return imgFile
}
