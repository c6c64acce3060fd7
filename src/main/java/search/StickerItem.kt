package search

import androidx.compose.runtime.internal.StabilityInferred
import com.bratelio.sticker.pojo.OnlineSticker
import base.OnlineStickerItem

@StabilityInferred(parameters = 0)
class StickerItem(val onlineSticker: OnlineSticker) :
    OnlineStickerItem(onlineSticker) {
    /**
     * isViewType must match the constant returned by kind.
     */
    companion object {
        fun isViewType(viewType: Int): Boolean =
            -623077911 == viewType
    }

    override val kind: Int
        get() = -623077911

    /**
     * Prefers the thumbnail; a null or blank thumb falls back to the original image URL.
     */
    override val imageUrl: String
        get() {
            var url = onlineSticker.thumb
            if (url.isNullOrBlank()) {
                url = onlineSticker.original
            }
            return url
        }
}
