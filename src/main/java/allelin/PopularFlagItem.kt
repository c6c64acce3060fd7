/*
 * A feed entry whose Boolean value decides whether FeaturedAdapter shows the popular label.
 */
package allelin

import app.feeditem.FeedItem

class PopularFlagItem(popular: Boolean) : FeedItem<Boolean>(popular) {

    companion object {
        const val KIND = -1156088201
    }

    override fun getKind(): Int {
        return KIND
    }

}
