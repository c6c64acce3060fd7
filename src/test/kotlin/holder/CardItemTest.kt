/*
 * Checks that a card keeps its style number as its view type and that the hundreds digit picks the
 * content type. For example, 102 gives PACK, 202 STICKER, 501 TOOLS and 601 FB, while 999 falls to
 * OTHER.
 */
package holder

import com.bratelio.sticker.pojo.OnlineCard
import com.bratelio.sticker.pojo.OnlineCard.CardDataType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CardItemTest {
    @Test
    fun cardStyleIsTheViewTypeAndItsHundredsTheContent() {
        val item = CardItem(OnlineCard(102))
        assertEquals(102, item.kind)
        assertEquals(CardDataType.PACK, CardItem.typeOf(item.kind))
        assertEquals(CardDataType.STICKER, CardItem.fromViewType(202))
        assertEquals(CardDataType.TOOLS, CardItem.typeOf(501))
        assertEquals(CardDataType.FB, CardItem.typeOf(601))
        assertEquals(CardDataType.OTHER, CardItem.typeOf(999))
    }
}
