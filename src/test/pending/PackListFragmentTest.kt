package app.packs.ui2

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.featured.OnlineStickerPackItem
import app.network.NetworkHost
import com.bratelio.sticker.data.config.HttpApisConf
import com.bratelio.sticker.moudle.main.config.Tab
import com.style.personal.R
import locator.ServiceLocator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ContentServerRule

/** The home pack list (a tab of the pack page) loads its tab's packs from the content server and pages on. */
@RunWith(RobolectricTestRunner::class)
class PackListFragmentTest {
    companion object {
        @ClassRule @JvmField val server = ContentServerRule()
    }

    @Before
    fun settings() {
        ServiceLocator.register(NetworkHost::class.java, object : NetworkHost {
            override fun isOffline() = false
            override fun getApiAuthorization(): String? = null
            override fun clearApiAuthorization() {}
            override fun getApiExpireTime() = 300000L
            override fun getContentLang() = 0L
            override fun isDebugEnabled() = false
            override fun getTag() = "test"
            override fun getHttpApisConf() = HttpApisConf()
            override fun getSuperApiVersion() = "test"
        })
    }

    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun showsTheTabsPacksAndPagesOn() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = PackListFragment()
        fragment.setTab(Tab("New", "new", url = "/r/p/tabs/news"))
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val list = fragment.requireView().findViewById<RecyclerView>(R.id.sticker_pack_list)
        fun packIds() = fragment.adapter.items.filterIsInstance<OnlineStickerPackItem>().map { it.value.identifier }
        waitFor { packIds().size >= 12 }
        val first = packIds()
        assertEquals(12, first.size)
        assertTrue(list.adapter!!.itemCount > 12)

        // Scrolling to the footer asks for the next page after the last pack.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        waitFor { packIds().size > 12 }
        assertTrue(packIds().size > 12)
        assertEquals(first, packIds().take(12))
    }
}
