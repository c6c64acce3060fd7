/*
 * A feed entry holding a WatchingPage, whose stickers FeaturedAdapter shows in a horizontal
 * watching row.
 */
package allelin

import app.feeditem.FeedItem

class WatchingStickersItem(page: WatchingPage) : FeedItem<WatchingPage>(page) {

    companion object {
        const val KIND = 442859442
    }

    override fun getKind(): Int {
        return KIND
    }
}
