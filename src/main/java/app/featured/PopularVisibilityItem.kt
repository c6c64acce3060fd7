/*
 * Carries a flag as a feed item; FeaturedPacksAdapter shows the popular section only when it is
 * true.
 */
package app.featured

import app.feeditem.FeedItem

class PopularVisibilityItem(data: Boolean) : FeedItem<Boolean>(data) {
    companion object {
        const val kind: Int = 637703291
    }

    override fun getKind(): Int {
        return PopularVisibilityItem.kind
    }
}
