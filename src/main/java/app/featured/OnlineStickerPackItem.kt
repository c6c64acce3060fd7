/*
 * Wraps one online sticker pack as a feed item with a fixed kind; isPackType tests a view type
 * against it, and getPack and getData return the same pack.
 */
package app.featured

import app.feeditem.FeedItem
import com.bratelio.sticker.pojo.OnlineStickerPack

class OnlineStickerPackItem(pack: OnlineStickerPack) : FeedItem<OnlineStickerPack>(pack) {
    companion object {
        const val kind: Int = -96664525

        @JvmStatic
        fun isPackType(viewType: Int): Boolean = viewType == kind
    }

    override fun getKind(): Int {
        return OnlineStickerPackItem.kind
    }

    fun getPack(): OnlineStickerPack = value

    fun getData(): OnlineStickerPack = value
}
