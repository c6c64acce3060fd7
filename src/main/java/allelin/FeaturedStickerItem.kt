/*
 * Wraps one sticker as a feed entry; its KIND makes FeaturedAdapter build a featured card.
 */
package allelin

import com.bratelio.sticker.pojo.OnlineSticker
import app.feeditem.FeedItem

class FeaturedStickerItem(sticker: OnlineSticker) : FeedItem<OnlineSticker>(sticker) {

    companion object {
        const val KIND = 1338247215
    }

    override fun getKind(): Int {
        return KIND
    }
}
