/*
 * Binds a StickerCardHolder, inflated from the common card layout, to CardItems built around an
 * OnlineCard style and Gson-parsed previews. Each assertion reads the visibility of the holder's
 * views. slots flattens the sticker grid into one list, row by row. The listener records null for
 * a card tap and the preview for a sticker tap, so tests can check which callback fired and with
 * which item.
 */
package app.cards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bratelio.sticker.pojo.OnlineCard
import com.bratelio.sticker.pojo.OnlineCardItem
import com.google.gson.Gson
import com.style.personal.R
import holder.CardItem
import listener.CardClickListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The card feed's sticker card (the holder StickerFeedAdapter makes for 2xx cards) on the common card layout. */
@RunWith(RobolectricTestRunner::class)
class CardHoldersTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    /**
     * The list grows once per callback, so single() also proves that a tap fired exactly one
     * callback.
     */
    private val tapped = ArrayList<OnlineCardItem?>()
    private val listener = object : CardClickListener {
        override fun onCardClick(cardItem: CardItem) { tapped.add(null) }
        override fun onItemClick(cardItem: CardItem, item: OnlineCardItem?) { tapped.add(item) }
    }

    private fun holder() = StickerCardHolder(LayoutInflater.from(activity).inflate(R.layout.card_common_holder, FrameLayout(activity), false))

    /**
     * Preview n gets title "s<n>", subtitle "maker <n>" and its own icon URL. With previews 0 the
     * range 1..0 is empty and the card has no previews.
     */
    private fun card(style: Int, previews: Int, title: String = "Top stickers") = CardItem(OnlineCard(style).apply {
        setTitle(title)
        setPreviews((1..previews).map { Gson().fromJson("""{"title":"s$it","subtitle":"maker $it","icon":"https://img.example/$it.webp"}""", OnlineCardItem::class.java) })
    })

    /**
     * The slots come in row order, then in child order within each row, so index 3 is the first
     * slot of the second row when rows hold three.
     */
    private fun slots(h: StickerCardHolder): List<View> {
        val grid = h.itemView.findViewById<ViewGroup>(R.id.card_sticker_content)!!
        return (0 until grid.childCount).flatMap { row ->
            val group = grid.getChildAt(row).findViewById<ViewGroup>(R.id.card_sticker_group)!!
            (0 until group.childCount).map { group.getChildAt(it) }
        }
    }

    @Test
    fun stickerGridKeepsStartedRowsAlignedAndDropsEmptyOnesAndATapGivesThatSticker() {
        val four = card(201, 4)
        val h = holder()
        h.bind(four, listener)
        assertEquals("Top stickers", h.itemView.findViewById<TextView>(R.id.card_title)!!.text.toString())
        // The expected lists imply six slots in rows of three. With four stickers the second row
        // has started, so its two empty slots are INVISIBLE and keep the columns aligned instead
        // of collapsing.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE), slots(h).map { it.visibility })
        slots(h)[3].performClick()
        // Tapping slot 3 must hand back the fourth preview object itself, not a copy.
        assertSame(four.card.previews[3], tapped.single())

        val three = holder()
        three.bind(card(201, 3), listener)
        // Three stickers fill the first row exactly, so the whole second row is GONE.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE), slots(three).map { it.visibility })
    }

    @Test
    fun aRecycledStickerCardShowsTheNewCardsTitleAndStickersOnly() {
        val h = holder()
        // The first bind has no title, so it hides the title bar. The second bind must show it
        // again and must not keep the fourth sticker from the first bind.
        h.bind(card(201, 4, title = ""), listener)
        h.bind(card(201, 3), listener)
        assertEquals(View.VISIBLE, h.itemView.findViewById<View>(R.id.card_title_container)!!.visibility)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE), slots(h).map { it.visibility })
    }

    @Test
    fun stickerListShowsOneRowPerStickerAndAnUntitledCardHasNoTitleBar() {
        val h = holder()
        h.bind(card(202, 2, title = ""), listener)
        assertEquals(View.GONE, h.itemView.findViewById<View>(R.id.card_title_container)!!.visibility)
        val rows = h.itemView.findViewById<ViewGroup>(R.id.card_sticker_content)!!
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), (0 until rows.childCount).map { rows.getChildAt(it).visibility })
        // A row's author line shows the preview's subtitle, so row 1 holds the second preview,
        // "maker 2".
        assertEquals("maker 2", rows.getChildAt(1).findViewById<TextView>(R.id.author_name)!!.text.toString())
    }
}
