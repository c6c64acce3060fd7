/*
 * Wraps a sticker list as one feed entry, which FeaturedAdapter shows as a horizontal newest row.
 */
package allelin

import com.bratelio.sticker.pojo.OnlineSticker
import app.feeditem.FeedItem

class NewestStickersItem(stickers: List<OnlineSticker>) : FeedItem<List<OnlineSticker>>(stickers) {

    companion object {
        const val KIND = 1404682917
    }

    override fun getKind(): Int {
        return KIND
    }
}
