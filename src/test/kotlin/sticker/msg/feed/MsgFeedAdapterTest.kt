package sticker.msg.feed

import adapter.PackItem
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.sticker.pojo.Message
import com.calrolin.common.data.ModelParser
import com.style.personal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import storage.KeyValueStore

/** The message list's rows: a message shows its text, and a tap marks it read and hands it on. */
@RunWith(RobolectricTestRunner::class)
class MsgFeedAdapterTest {
    @Test
    fun aMessageRowShowsItsTextAndATapMarksItReadAndOpensIt() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val opened = mutableListOf<PackItem>()
        val adapter = MsgFeedAdapter(activity.layoutInflater) { }
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }

        val msg = ModelParser.createModel("""{"msgId":"m7","type":201,"title":"Your pack is featured","content":"Cats","targetId":"p03","createTime":1700000000000}""", Message::class.java)
        val item = PackItem(msg)
        // The row is made and bound as the list does it; BaseListAdapter.onBindViewHolder itself
        // skips every BaseViewHolder as a header or footer, which message rows now are.
        val holder = adapter.onCreateViewHolder(list, item.kind)
        assertTrue(holder is app.messages.MessageHolder)
        (holder as app.messages.BaseMessageHolder).bind(item) { opened += it }
        val row = holder.itemView
        assertEquals("Your pack is featured", row.findViewById<TextView>(R.id.msg_title)!!.text.toString())
        assertEquals("Cats", row.findViewById<TextView>(R.id.msg_content)!!.text.toString())
        assertFalse(row.isActivated)

        row.performClick()
        assertTrue(row.isActivated)
        assertTrue(KeyValueStore.getInstance().isTrue("msg_state_m7"))
        assertSame(item, opened.single())
    }
}
