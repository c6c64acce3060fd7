package app.packs.ui2

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.featured.OnlineStickerPackItem
import com.bratelio.sticker.moudle.detail.PackDetail2Activity
import com.style.personal.R
import discover.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ContentServerRule
import java.time.Duration

/** The home tab (PackMainFragment) shows the content server's packs; a tap on one opens PackDetail2Activity with its stickers. */
@RunWith(RobolectricTestRunner::class)
class PackMainFragmentTest {
    companion object {
        @ClassRule @JvmField val server = ContentServerRule()
    }

    /** A signed-in user: UserCenter keeps the API token (the Application registers the hosts). */
    @Before
    fun signedIn() = AppSettings.signIn()

    /** Runs the main looper, its clock moving on (the HTTP layer posts its results with a delay), until done() holds. */
    private fun waitFor(done: () -> Boolean) = AppSettings.waitFor(Duration.ofMillis(20), done)

    @Test
    fun homeTabListsPacksAndATapOpensTheDetail() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val main = PackMainFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, main).commitNow()

        // the entrance tab ("new", in the mix page "for_you") is selected and loads its first page
        fun pages(f: Fragment): List<Fragment> = f.childFragmentManager.fragments.flatMap { listOf(it) + pages(it) }
        waitFor { pages(main).any { it is PackListFragment && it.tab?.key == "new" } }
        val page = pages(main).filterIsInstance<PackListFragment>().first { it.tab?.key == "new" }
        fun packs() = page.adapter.items.filterIsInstance<OnlineStickerPackItem>()
        waitFor { packs().isNotEmpty() }
        val pack = packs().first().value

        val list = page.requireView().findViewById<RecyclerView>(R.id.sticker_pack_list)!!
        val adapter = list.adapter!!
        val position = page.adapter.getPosition(packs().first())
        val row = adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }
        // a tap, not a repeat of an earlier one (the fast-click guard drops taps within its window)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        row.itemView.performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PackDetail2Activity::class.java.name, intent.component!!.className)

        val detail = Robolectric.buildActivity(PackDetail2Activity::class.java, intent).setup().get()
        val count = detail.findViewById<TextView>(R.id.sticker_count)!!
        val expected = "${pack.stickers.size} stickers"
        waitFor { count.text.toString() == expected }
        assertEquals(expected, count.text.toString())
        assertEquals(pack.name, detail.findViewById<TextView>(R.id.pack_name)!!.text.toString())
    }
}
