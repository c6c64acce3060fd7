/*
 * Wraps one online sticker as a feed item whose kind is a fixed constant that isViewType matches.
 * Its image URL is the thumbnail, or the original when the thumbnail is null or blank.
 */
package search

import androidx.compose.runtime.internal.StabilityInferred
import com.bratelio.sticker.pojo.OnlineSticker
import base.OnlineStickerItem

@StabilityInferred(parameters = 0)
class StickerItem(onlineSticker: OnlineSticker) :
    OnlineStickerItem(onlineSticker) {
    companion object {
        fun isViewType(viewType: Int): Boolean =
            -623077911 == viewType
    }

    override fun getKind(): Int = -623077911

    override fun getImageUrl(): String {
            var url = onlineSticker.thumb
            if (url.isNullOrBlank()) {
                url = onlineSticker.original
            }
            return url
    }
}
