/*
 * Predicate that returns true when a sticker's image file name contains the text "empty";
 * parsePackData uses it to drop such stickers.
 */
package com.bratelio.sticker.moudle.detail

import com.bratelio.sticker.pojo.Sticker
import app.ui.StringUtils

internal object EmptyStickerFilter : (Sticker) -> Boolean {
    override fun invoke(sticker: Sticker): Boolean {
        return StringUtils.containsAny(sticker.imageFileName, "empty")
    }
}
