/*
 * Wraps a sticker pack, which may be null, as a feed item with a selected flag. Its kind is a
 * fixed constant that isViewType matches to recognize this item's view type.
 */
package search

import androidx.compose.runtime.internal.StabilityInferred
import app.feeditem.FeedItem
import com.bratelio.sticker.pojo.OnlineStickerPack

@StabilityInferred(parameters = 0)
class StickerPackItem(val pack: OnlineStickerPack?, val selected: Boolean = false) :
    FeedItem<OnlineStickerPack>(pack) {
    companion object {
        fun isViewType(viewType: Int): Boolean =
            -1196637459 == viewType
    }

    override fun getKind(): Int = -1196637459
}
