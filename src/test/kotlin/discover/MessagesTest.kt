package discover

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.msgdetail.MsgDetailFragment
import com.bratelio.sticker.feed.BaseListAdapter
import com.bratelio.sticker.moudle.msgs.MsgDetailActivity
import com.bratelio.sticker.pojo.Message
import com.calrolin.common.data.ModelParser
import com.style.personal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sticker.msg.feed.MsgListFragment
import stubs.ContentServerRule

/**
 * The messages tab and a message's page: the list loads nothing (its load has no logic in the
 * code); a message opened as a row tap opens it binds its text and the pack it names, from the server.
 */
@RunWith(RobolectricTestRunner::class)
class MessagesTest {
    @get:Rule val server = ContentServerRule()

    @Before
    fun settings() = AppSettings.signIn()

    @Test
    fun theListStaysEmptyAndAMessagesPageShowsItsTextAndPack() {
        val main = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val tab = MsgListFragment()
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val rows = tab.requireView().findViewById<RecyclerView>(R.id.msg_list)!!.adapter as BaseListAdapter<*, *>
        assertTrue(rows.items.isEmpty())

        val msg = ModelParser.createModel("""{"msgId":"m7","type":201,"title":"Your pack is featured","content":"Cats","targetId":"p03","createTime":1700000000000}""", Message::class.java)
        MsgDetailActivity.openDetail(main, msg)
        val page = Robolectric.buildActivity(MsgDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // the header is the first row of the page's list, which stays hidden behind the loading
        // view as the list's load has no logic either; its row is made here to read what was bound
        val list = page.supportFragmentManager.fragments.filterIsInstance<MsgDetailFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.content_list)!!
        val detail = list.adapter!!.onCreateViewHolder(list, list.adapter!!.getItemViewType(0)).itemView
        assertEquals("Your pack is featured", detail.findViewById<TextView>(R.id.msg_title)!!.text.toString())
        assertEquals("Cats", detail.findViewById<TextView>(R.id.msg_desc)!!.text.toString())
        val packTitle = { detail.findViewById<TextView>(R.id.sticker_pack_title)?.text?.toString() }
        AppSettings.waitFor { packTitle() == "Love Notes" }
        assertEquals("Love Notes", packTitle())
        assertEquals("@Ada", detail.findViewById<TextView>(R.id.sticker_pack_publisher)!!.text.toString())
    }
}
