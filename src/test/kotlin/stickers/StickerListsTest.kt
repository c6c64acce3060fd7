package stickers

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import app.sticker.holder.StickerItemHolder
import app.sticker.list.OnlineStickerFragment
import app.sticker.list.StickerMainFragment
import app.sticker.list.StickerMixFragment
import app.sheet.WaStickerDocListFragment
import storage.KeyValueStore
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity
import base.OnlineStickerItem
import com.bratelio.sticker.feed.BaseListAdapter
import com.google.android.material.tabs.TabLayout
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
import org.robolectric.annotation.Config
import stubs.ContentServerRule
import base.OnlineTagItem
import com.bratelio.sticker.moudle.stickers.StickerTagListActivity
import com.bratelio.sticker.moudle.tag.TagStickerActivity
import android.os.Looper
import java.net.HttpURLConnection
import java.time.Duration
import java.net.URL
import android.content.Context
import android.view.LayoutInflater
import app.sticker.WaStickerManager2
import app.sticker.viewholder.StickerAdapter
import com.bratelio.sticker.pojo.WASticker
import items.PresetStickerItem
import org.robolectric.RuntimeEnvironment
import sticker.list.WAStickerListModel
import sticker.list.WAStickerListPresenter
import sticker.list.WAStickerListView
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

/**
 * The stickers tab as MainActivity shows it (StickerMainFragment in the main screen's container):
 * its tabs, the entrance list (new stickers) loaded from the content server stand-in, the next page when the
 * list's end shows, a pull to refresh, a tap that opens the sticker's detail page, and a tag tab
 * that lists its tag's stickers; taps go through the laid-out 1080x1920 screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class StickerListsTest {
    companion object {
        @ClassRule @JvmField val server = ContentServerRule()
    }

    @Before
    fun settings() = AppSettings.signIn()

    private fun stickerIds(page: Fragment): List<String> {
        val list = page.requireView().findViewById<RecyclerView>(R.id.sticker_list)!!
        return (list.adapter as BaseListAdapter<*, *>).items.filterIsInstance<OnlineStickerItem>().map { it.stickerId }
    }

    /** A page in an activity of its own. */
    private fun <T : Fragment> page(fragment: T): T {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        return fragment.also { activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow() }
    }

    /** The stickers tab's page. */
    private fun stickerPage() = page(StickerMainFragment())

    @Test
    fun theTabListsNewStickersPagesRefreshesOpensADetailAndShowsATagsStickers() {
        val main = stickerPage()
        val tabs = main.requireView().findViewById<TabLayout>(R.id.view_pager_tab)!!
        // mix, animate, hd and the six tag tabs of the default config ("sticker_tab_new" is hidden)
        assertEquals(9, tabs.tabCount)

        val pager = main.requireView().findViewById<ViewPager>(R.id.sticker_pager_view)!!
        AppSettings.waitFor { main.childFragmentManager.fragments.any { it is StickerMixFragment } }
        assertEquals(0, pager.currentItem)
        val mix = main.childFragmentManager.fragments.filterIsInstance<StickerMixFragment>().single()
        AppSettings.waitFor { mix.childFragmentManager.fragments.any { it.isResumed } }
        // the mix opens on the entrance target, the new stickers (only the shown page resumes)
        val news = mix.childFragmentManager.fragments.filterIsInstance<OnlineStickerFragment>().single { it.isResumed }
        assertEquals("new", news.tab?.key)
        // the bundled stickers stand in until the server's page comes
        AppSettings.waitFor { stickerIds(news).size == 18 }
        val first = stickerIds(news)
        assertEquals(18, first.size)

        // the footer's bind at the end of the list asks for the next page
        val list = news.requireView().findViewById<RecyclerView>(R.id.sticker_list)!!
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        AppSettings.waitFor { stickerIds(news).size > 18 }
        val all = stickerIds(news)
        assertEquals(first, all.take(18))
        assertEquals(all.size, all.toSet().size)

        // a sticker published meanwhile comes first after a pull to refresh
        (URL(server.url + "/v1/r/s/stickers").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            outputStream.use { it.write("""{"id":"s99","original":"img/sticker_red.webp","thumbnail":"img/sticker_red.webp","allowSearch":1,"anim":0}""".toByteArray()) }
            assertEquals(200, responseCode)
        }
        news.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer)!!.let {
            it.isRefreshing = true
            val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            (pull.get(it) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        }
        AppSettings.waitFor { stickerIds(news).firstOrNull() == "s99" }
        assertEquals(listOf("s99") + first.take(17), stickerIds(news).take(18))
        assertEquals(stickerIds(news).size, stickerIds(news).toSet().size)

        // a tap on a sticker opens its detail page with the extras ContentOpener passes
        list.scrollToPosition(0)
        AppSettings.waitFor { list.findViewHolderForAdapterPosition(0) != null }
        val cell = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
            .filter { it is StickerItemHolder<*> }.minBy { it.bindingAdapterPosition }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // taps within a second of the last count as one
        AppSettings.tap(cell.itemView)
        AppSettings.waitFor { shadowOf(main.requireActivity().application).peekNextStartedActivity() != null }
        val detail = shadowOf(main.requireActivity().application).nextStartedActivity
        assertEquals(StickerDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("s99", detail.getStringExtra("sticker"))
        assertEquals("new", detail.getStringExtra("portal"))

        val dogsAndCats = (0 until tabs.tabCount).first { tabs.getTabAt(it)!!.text == "\ud83d\udc36 & \ud83d\ude3b" }
        pager.currentItem = dogsAndCats
        val tagPage = main.childFragmentManager.fragments.filterIsInstance<OnlineStickerFragment>()
            .first { it.tab?.key == "Dog & Cat" }
        // the server's answer stays, though it came before the bundled stand-in's time was up
        AppSettings.waitFor { stickerIds(tagPage).size == 6 }
        assertEquals(6, stickerIds(tagPage).size)
        assertEquals(View.VISIBLE, tagPage.requireView().visibility)
    }

    /** The Animated tab lists the server's animated stickers, not the new ones (nor the assets' that show while it loads). */
    @Test
    fun theAnimatedTabListsAnimatedStickers() {
        val main = stickerPage()
        val tabs = main.requireView().findViewById<TabLayout>(R.id.view_pager_tab)!!
        AppSettings.tap((0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.single { it.text == "Animated" }.view)
        val page = main.childFragmentManager.fragments.filterIsInstance<OnlineStickerFragment>().single { it.tab?.key == "animate" }
        AppSettings.waitFor(Duration.ofMillis(20)) { "s22" in stickerIds(page) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("s22", "s14", "s06"), stickerIds(page))
    }

    @Test
    fun theTagsButtonListsTheServersTagsAndATagOpensItsStickers() {
        val main = stickerPage()
        AppSettings.tap(main.requireView().findViewById<View>(R.id.tab_more_btn)!!)
        val opened = shadowOf(main.requireActivity()).nextStartedActivity
        assertEquals(StickerTagListActivity::class.java.name, opened.component!!.className)

        val tagList = Robolectric.buildActivity(StickerTagListActivity::class.java, opened).setup().get()
        val list = tagList.findViewById<RecyclerView>(R.id.sticker_pack_list)!!
        fun names() = (list.adapter as BaseListAdapter<*, *>).items.filterIsInstance<OnlineTagItem>().map { it.tag.name }
        AppSettings.waitFor { names().isNotEmpty() }
        assertEquals(listOf("cat", "dog", "love"), names().take(3))
        assertEquals(names().size, names().toSet().size)

        AppSettings.waitFor { (0 until list.childCount).any { list.getChildViewHolder(list.getChildAt(it)).itemView.hasOnClickListeners() } }
        val cat = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
            .first { (list.adapter as BaseListAdapter<*, *>).items.getOrNull(it.bindingAdapterPosition).let { i -> i is OnlineTagItem && i.tag.name == "cat" } }
        AppSettings.tap(cat.itemView)
        val tagPage = shadowOf(tagList).nextStartedActivity
        assertEquals(TagStickerActivity::class.java.name, tagPage.component!!.className)
        assertEquals("cat", tagPage.getStringExtra("tag"))
    }

    @Test
    fun theWhatsAppTabsTipShowsUntilItIsClosed() {
        KeyValueStore.getInstance().put("G_Sticker_Local_Tip_Enable", true)
        fun tip() = page(WaStickerDocListFragment()).requireView()
        val first = tip()
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.wa_sticker_tip)!!.visibility)
        first.findViewById<View>(R.id.tip_close)!!.performClick()
        assertEquals(View.GONE, first.findViewById<View>(R.id.wa_sticker_tip)!!.visibility)
        // closed, it stays hidden on the next visit
        assertEquals(View.GONE, tip().findViewById<View>(R.id.wa_sticker_tip)!!.visibility)
    }

    /** The WhatsApp list as its presenter sees it; the presenter calls it on the pool thread. */
    private class WaListView : WAStickerListView {
        val starts = AtomicInteger()
        val ends = AtomicInteger()
        override fun onLoadStart(refresh: Boolean) { starts.incrementAndGet() }
        override fun onLoadEnd() { ends.incrementAndGet() }
        override fun onDataChanged() {}
        override fun onHasData(hasData: Boolean) {}
        override fun getContext(): Context = RuntimeEnvironment.getApplication()
        override fun getHostActivity(): FragmentActivity? = null
    }

    private fun waSticker(path: String) = WASticker().apply { this.path = path }

    /** A presenter over a new sticker list, reading its stickers from [model] where one is given. */
    private fun waPresenter(view: WaListView, model: WAStickerListModel? = null): Pair<WAStickerListPresenter, StickerAdapter<PresetStickerItem>> {
        val presenter = WAStickerListPresenter(view)
        val adapter = StickerAdapter<PresetStickerItem>(LayoutInflater.from(RuntimeEnvironment.getApplication()), null)
        presenter.setDataSource(adapter)
        if (model != null) WAStickerListPresenter::class.java.getDeclaredField("listModel").apply { isAccessible = true }.set(presenter, model)
        return presenter to adapter
    }

    private fun StickerAdapter<PresetStickerItem>.paths() = items.map { (it as PresetStickerItem).path }

    /** Waits for the load to end on the pool thread while the main thread's queue waits. */
    private fun awaitLoadEnd(view: WaListView) {
        val deadline = System.currentTimeMillis() + 10_000
        while (view.ends.get() == 0 && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals(1, view.ends.get())
    }

    @Test
    fun aWhatsAppLoadThatFailsStillEndsAndTheNextLoadRuns() {
        val view = WaListView()
        // the first read of the sticker folder fails, the next one finds a sticker
        val reads = AtomicInteger()
        val (presenter, adapter) = waPresenter(view,
            WAStickerListModel { if (reads.incrementAndGet() == 1) throw IllegalStateException("storage") else listOf(waSticker("a.webp")) })
        val thrown = AtomicReference<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> thrown.set(e) }
        try {
            presenter.reloadList(true, true)
            AppSettings.waitFor { view.ends.get() == 1 }
            presenter.reloadList(true, true)
            AppSettings.waitFor { view.ends.get() == 2 }
        } finally { Thread.setDefaultUncaughtExceptionHandler(handler) }
        assertEquals("storage", thrown.get()?.message)
        assertEquals(2, view.starts.get())
        assertEquals(listOf("a.webp"), adapter.paths())
    }

    @Test
    fun whatsAppStickersFilteredAgainOnResumeLeaveTheListOnTheMainThread() {
        val view = WaListView()
        val (presenter, adapter) = waPresenter(view)
        val sent = waSticker("b.webp")
        adapter.addAll(listOf(PresetStickerItem(waSticker("a.webp")), PresetStickerItem(sent)))
        WaStickerManager2.discardSticker(sent)

        // as the list's resume does with stickers shown; the main thread's queue waits meanwhile
        presenter.reloadList(false, true)
        awaitLoadEnd(view)
        // the list that the list view reads is not changed on the pool thread
        assertEquals(listOf("a.webp", "b.webp"), adapter.paths())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("a.webp"), adapter.paths())
    }

    @Test
    fun aWhatsAppPageThatLoadsLeavesTheListOnTheMainThread() {
        val view = WaListView()
        val (presenter, adapter) = waPresenter(view, WAStickerListModel { listOf(waSticker("c.webp")) })
        adapter.addAll(listOf(PresetStickerItem(waSticker("a.webp"))))

        // a pull to refresh; the main thread's queue waits meanwhile
        presenter.reloadList(true, true)
        awaitLoadEnd(view)
        assertEquals(listOf("a.webp"), adapter.paths())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("c.webp"), adapter.paths())
    }
}
