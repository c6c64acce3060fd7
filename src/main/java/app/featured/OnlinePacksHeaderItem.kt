/*
 * Wraps a list of online sticker packs as a feed item whose fixed kind makes FeaturedPacksAdapter
 * bind it as the header row.
 */
package app.featured

import app.feeditem.FeedItem
import com.bratelio.sticker.pojo.OnlineStickerPack

class OnlinePacksHeaderItem(packs: List<OnlineStickerPack>) :
    FeedItem<List<OnlineStickerPack>>(packs) {
    companion object {
        const val kind: Int = -1347755832
    }

    override fun getKind(): Int {
        return OnlinePacksHeaderItem.kind
    }
}
