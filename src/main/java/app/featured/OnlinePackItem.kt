package app.featured

import app.feeditem.FeedItem
import com.bratelio.sticker.pojo.OnlineStickerPack

class OnlinePackItem(obj: OnlineStickerPack) : FeedItem<OnlineStickerPack>(obj) {
    companion object {
        /**
         * The adapter's view type must not collide with any other item kind.
         */
        const val kind: Int = -96664525
    }

    override fun getKind(): Int {
        return kind
    }
}
