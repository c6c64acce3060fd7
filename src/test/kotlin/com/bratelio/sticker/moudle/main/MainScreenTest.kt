/*
 * Opens MainActivity as the splash does, with enable_ad, on a fixed 360x640dp xxhdpi screen, and
 * checks what its fragment manager and views hold. The checks cover the menu, hover card and
 * stickers fragments in their containers, and openTab switches that hide one content fragment and
 * resume another. They also cover the first-start hint on the stickers tab, the gacha tab's effect
 * on the app bar, and the bundled stickers shown when the API host refuses connections. Every test
 * starts from open(), and each tab switch is followed by idling the main looper so that posted
 * fragment transactions have run before anything is asserted.
 */
package com.bratelio.sticker.moudle.main

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import app.main.hover.MainHoverFragment
import app.sticker.list.OnlineStickerFragment
import app.sticker.list.StickerMainFragment
import app.sticker.list.StickerMixFragment
import base.OnlineStickerItem
import com.bratelio.sticker.feed.BaseListAdapter
import com.style.personal.R
import discover.AppSettings
import menu.MenuFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import app.packs.ui2.PackMainFragment
import java.net.ServerSocket

/** Main screen: its tabs as the code builds them, the drawer menu and hover card, switching tabs (the gacha tab's too), the stickers tab's first-start mark, the stickers list with the server out of reach. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class MainScreenTest {
    /**
     * setup() runs create through resume; idling the main looper afterwards lets work posted
     * during those callbacks finish before the tests read the fragment manager.
     */
    private fun open(): MainActivity {
        // as FlashActivity opens it
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("enable_ad", true)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    @Test
    fun opensOnTheStickersTabWithTheMenuAndHoverCard() {
        val main = open()
        val fm = main.supportFragmentManager
        assertTrue(fm.findFragmentById(R.id.menu_layout) is MenuFragment)
        assertTrue(fm.findFragmentById(R.id.hover_card_fragment) is MainHoverFragment)
        // On the default start the stickers fragment in personal_content must be RESUMED, not
        // merely added.
        val stickers = fm.findFragmentById(R.id.personal_content)!!
        assertTrue(stickers is StickerMainFragment)
        assertEquals(Lifecycle.State.RESUMED, stickers.lifecycle.currentState)
        assertEquals(main.getString(R.string.main_stickers), main.findViewById<TextView>(R.id.title_bar_title)!!.text.toString())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.pager_view)!!.visibility)
        // the tab's strip of sticker tabs is drawn on the screen
        assertTrue(AppSettings.onScreen(stickers.requireView().findViewById(R.id.view_pager_tab)!!))
    }

    @Test
    fun aTabSwapsTheShownFragmentAndTheAppBar() {
        val main = open()
        // After the idle, the packs fragment must be RESUMED and the stickers fragment hidden, not
        // removed, since it is still found by its container id.
        main.openTab(R.id.pack_list_content)
        shadowOf(Looper.getMainLooper()).idle()
        val fm = main.supportFragmentManager
        val packs = fm.findFragmentById(R.id.pack_list_content)!!
        assertTrue(packs is PackMainFragment)
        assertEquals(Lifecycle.State.RESUMED, packs.lifecycle.currentState)
        assertTrue(fm.findFragmentById(R.id.personal_content)!!.isHidden)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.app_bar_layout)!!.visibility)
        // back to the stickers tab
        main.openTab(R.id.personal_content)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(packs.isHidden)
    }

    @Test
    fun onTheFirstStartTheStickersTabIsMarkedUntilItIsOpened() {
        // the first start opens on the home tab
        AppSettings.withConfig("app_entrance" to """{"first":{"main":"pack"}}""") {
            val main = open()
            val bar = main.findViewById<ViewGroup>(R.id.main_pager_indicator)!!
            // The tab is picked by its label text; single() fails if no tab, or more than one,
            // carries the stickers label.
            val hint = (0 until bar.childCount).map { bar.getChildAt(it) }.single { main.getString(R.string.main_stickers) in AppSettings.texts(it) }.findViewById<View>(R.id.hint)!!
            assertEquals(View.VISIBLE, hint.visibility)
            main.openTab(R.id.personal_content)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(View.GONE, hint.visibility)
        }
    }

    @Test
    fun withGachaOnTheTabBarStaysOnTheGachaTab() {
        AppSettings.withConfig("gacha_enable" to "true") {
            val main = open()
            val bar = main.findViewById<ViewGroup>(R.id.main_pager_indicator)!!
            // tab() finds an indicator child by the text of a string resource, with the same
            // single-match rule as above.
            fun tab(name: Int) = (0 until bar.childCount).map { bar.getChildAt(it) }.single { main.getString(name) in AppSettings.texts(it) }
            // the gacha tab hides the app bar; the tab bar stays and another tab is reached
            AppSettings.tap(tab(R.string.main_gacha))
            val fm = main.supportFragmentManager
            assertTrue(fm.findFragmentById(R.id.gacha_content)!!.isVisible)
            assertEquals(View.GONE, main.findViewById<View>(R.id.app_bar_layout)!!.visibility)
            AppSettings.tap(tab(R.string.main_home))
            assertTrue(fm.findFragmentById(R.id.pack_list_content)!!.isVisible)
            assertTrue(fm.findFragmentById(R.id.gacha_content)!!.isHidden)
        }
    }

    @Test
    fun withTheServerUnreachableTheStickersListShowsTheBundledStickers() {
        // the app's host is a port where nothing listens
        System.setProperty("http_apis.host", "http://localhost:" + ServerSocket(0).use { it.localPort })
        try {
            val stickers = open().supportFragmentManager.findFragmentById(R.id.personal_content) as StickerMainFragment
            // Waits for the nested fragments: a StickerMixFragment under the stickers tab that has
            // a resumed child of its own.
            AppSettings.waitFor { stickers.childFragmentManager.fragments.any { it is StickerMixFragment && it.childFragmentManager.fragments.any { it.isResumed } } }
            val mix = stickers.childFragmentManager.fragments.filterIsInstance<StickerMixFragment>().single()
            val news = mix.childFragmentManager.fragments.filterIsInstance<OnlineStickerFragment>().single { it.isResumed }
            val list = news.requireView().findViewById<RecyclerView>(R.id.sticker_list)!!
            // ids() reads the adapter's current items on each call, so waitFor sees the list fill
            // once the unreachable server leaves it with the bundled stickers.
            fun ids() = (list.adapter as BaseListAdapter<*, *>).items.filterIsInstance<OnlineStickerItem>().map { it.stickerId }
            AppSettings.waitFor { ids().isNotEmpty() }
            assertEquals(listOf("default_hd_s1", "default_hd_s2", "default_hd_s3"), ids())
        } finally {
            // Cleared in finally so that later tests in the same JVM do not inherit the
            // unreachable host.
            System.clearProperty("http_apis.host")
        }
    }
}
