/*
 * Drives CardActivity under Robolectric with hand-built intents. One carries portal, id, style and
 * title, and is checked through the CardListFragment that the activity hosts in fragment_content.
 * The other carries only id, and the activity must be finishing once setup returns.
 */
package com.bratelio.sticker.moudle.cards

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.card.CardListFragment
import com.style.personal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CardActivityTest {
    /**
     * Each test adds its own extras to this bare explicit intent, so no extra carries over from
     * one test to another.
     */
    private fun intent() = Intent(RuntimeEnvironment.getApplication(), CardActivity::class.java)

    @Test
    fun opensTheCardListWithTheStyleAndIdItsOpenerPasses() {
        // ContentOpener passes portal, id and style (and the title of the card)
        val activity = Robolectric.buildActivity(CardActivity::class.java,
            intent().putExtra("portal", "Explore").putExtra("id", "c1").putExtra("style", 101).putExtra("title", "Top packs"))
            .setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_content) as CardListFragment
        // The style extra reaches the fragment's arguments as an Int unchanged: 101 in, 101 out.
        assertEquals(101, fragment.requireArguments().getInt("style"))
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.content_list)!!
        assertTrue(list.layoutManager is LinearLayoutManager)
    }

    @Test
    fun closesWithoutTheRequiredExtras() {
        // setup() runs the whole create, start and resume chain, so the finishing check comes
        // after onCreate has seen that portal and style are absent.
        val activity = Robolectric.buildActivity(CardActivity::class.java, intent().putExtra("id", "c1")).setup().get()
        assertTrue(activity.isFinishing)
    }
}
