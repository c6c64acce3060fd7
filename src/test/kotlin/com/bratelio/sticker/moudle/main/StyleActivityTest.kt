package com.bratelio.sticker.moudle.main

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import app.featured.OnlineStickerPackItem
import app.feeditem.IntFeedItem
import app.lanleza.LanleZaListFragment
import app.sticker.viewholder.StickerAdapter
import app.sticker2.PackPresetHelper
import base.OnlineStickerItem
import com.bratelio.sticker.feed.BaseListAdapter
import com.bratelio.sticker.moudle.detail.PackDetail2Activity
import app.sticker.holder.StyleStickerMixFragment
import app.sticker.superman.SupermanConfigReader
import com.bratelio.sticker.base.SuperManActivity
import com.google.android.material.tabs.TabLayout
import app.packs.ui.PackListFragment
import com.bratelio.sticker.moudle.main.style.mine.StyleMineFragment
import com.bratelio.sticker.moudle.maker.anim.StickerGalleryActivity
import com.bratelio.sticker.moudle.preset.PresetActivity
import com.style.personal.R
import discover.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import stubs.ContentServerRule
import ui.transfer.StickerFloatView

/** The style home (opened by the sticker detail's close): its home and mine tabs, the home's sticker tabs, its pop. */
@RunWith(RobolectricTestRunner::class)
class StyleActivityTest {
    companion object {
        @ClassRule @JvmField val server = ContentServerRule()
    }

    @Test
    fun opensOnItsHomeTabWithTheMineTabBehind() {
        val style = openStyle()
        shadowOf(Looper.getMainLooper()).idle()
        val fm = style.supportFragmentManager
        val home = fm.findFragmentById(R.id.style_content)!!
        assertTrue(home is PackListFragment)
        assertEquals(Lifecycle.State.RESUMED, home.lifecycle.currentState)
        assertTrue(fm.findFragmentById(R.id.mine_content) is StyleMineFragment)
        // the home's stickers page: the sticker tabs of the main tab config, the HD tab (third) with its own view
        val mix = home.childFragmentManager.fragments.single { it is StyleStickerMixFragment }
        val tabs = mix.requireView().findViewById<TabLayout>(R.id.view_pager_tab)!!
        assertEquals(3, tabs.tabCount)
        assertEquals(style.getString(R.string.main_sticker_mix), tabs.getTabAt(0)!!.text.toString())
        assertTrue(tabs.getTabAt(2)!!.customView!!.findViewById<View>(R.id.hd) != null)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun theArrowTapClosesThePopAndTheTabsAnswerAgain() {
        val style = openStyle()
        shadowOf(Looper.getMainLooper()).idle()
        val pop = style.findViewById<View>(R.id.pop_container)!!
        val arrow = style.findViewById<View>(R.id.pt_arr)!!
        AppSettings.tap(style.findViewById(R.id.pop_title)!!)
        AppSettings.waitFor { IntArray(2).also { arrow.getLocationInWindow(it) }[1] == 0 }
        assertEquals(1f, pop.alpha, 0f) // open, its strip at the top, under the "Make a pack" float's row
        AppSettings.tap(arrow)
        AppSettings.waitFor { pop.alpha == 0f }
        assertEquals(null, shadowOf(style).nextStartedActivity)
        assertEquals(0f, pop.alpha, 0f)
        val tabs = style.supportFragmentManager.findFragmentById(R.id.style_content)!!.requireView().findViewById<TabLayout>(R.id.view_pager_tab)!!
        AppSettings.tap(tabs.getTabAt(1)!!.view)
        assertEquals(1, tabs.selectedTabPosition)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun theTitleTapOpensThePopWhoseDesignerCardOpensThePresets() {
        PackPresetHelper.preparePackPresetData() // as the splash prepares them
        val style = openStyle()
        shadowOf(Looper.getMainLooper()).idle()
        val pop = style.findViewById<View>(R.id.pop_container)!!
        val list = style.supportFragmentManager.findFragmentByTag("home_pop")!!.requireView() as RecyclerView
        val listTop = { IntArray(2).also { list.getLocationInWindow(it) }[1] }
        val titleHeight = style.resources.getDimensionPixelSize(R.dimen.hp_title_height)
        AppSettings.waitFor { pop.alpha == 0f }
        assertEquals(0f, pop.alpha, 0f) // hidden while the app bar is expanded
        AppSettings.tap(style.findViewById(R.id.pop_title)!!)
        AppSettings.waitFor { listTop() == titleHeight }
        assertEquals(titleHeight, listTop()) // the app bar collapsed to its strip, the list under it
        assertEquals(1f, pop.alpha, 0f)
        val card = (0 until list.adapter!!.itemCount).map { AppSettings.row(list, it) }.single { "Designers" in AppSettings.texts(it) }
        AppSettings.tap(card)
        val opened = shadowOf(style).nextStartedActivity
        assertEquals(PresetActivity::class.java.name, opened.component!!.className)
        val presets = Robolectric.buildActivity(PresetActivity::class.java, opened).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val rows = presets.findViewById<ViewGroup>(R.id.fragment_content)!!.getChildAt(0) as RecyclerView
        assertEquals(listOf("Cute Cats", "Good Dogs"), (0 until rows.adapter!!.itemCount).map { (rows.findViewHolderForAdapterPosition(it)!!.itemView as TextView).text.toString() })
    }

    /** The bar's Maker tab, under the maker button: with the photo permission held, a tap opens the sticker gallery. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun theBarsMakerTabOpensTheStickerGallery() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val style = openStyle()
        AppSettings.tap(style.findViewById<ViewGroup>(R.id.main_pager_indicator)!!.getChildAt(1)) // the Maker tab
        assertEquals(StickerGalleryActivity::class.java.name, shadowOf(style).nextStartedActivity?.component?.className)
    }

    /** The Mine tab's Added and (test mode) Super buttons, clear of the "Make a pack" float at the window's end: a tap at each opens its page. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun theMineTabsAddedAndSuperButtonsTakeTheirTapsBesideTheFloat() {
        ReflectionHelpers.setStaticField(SupermanConfigReader::class.java, "testModeCache", true)
        try {
            val style = openStyle()
            AppSettings.tap(style.findViewById<ViewGroup>(R.id.main_pager_indicator)!!.getChildAt(2)) // the Mine tab
            assertTrue(AppSettings.onScreen((style.window.decorView as ViewGroup).children.single { it is StickerFloatView }))
            val mine = style.supportFragmentManager.findFragmentById(R.id.mine_content) as StyleMineFragment
            AppSettings.tap(mine.requireView().findViewById(R.id.superman_btn)!!)
            assertEquals(SuperManActivity::class.java.name, shadowOf(style).nextStartedActivity?.component?.className)
            AppSettings.tap(mine.requireView().findViewById(R.id.mine_added_btn)!!)
            assertEquals(null, shadowOf(style).nextStartedActivity)
            assertTrue(mine.childFragmentManager.findFragmentById(R.id.download_fragment)!!.isVisible)
        } finally {
            ReflectionHelpers.setStaticField(SupermanConfigReader::class.java, "testModeCache", null)
        }
    }

    /** The home's Mix page lists the server's packs and pages on at its end, its header row the animated stickers; a tap opens a pack. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun theMixPageListsThePacksAndItsHeaderTheAnimatedStickers() {
        val list = mixList()
        val adapter = list.adapter as BaseListAdapter<*, *>
        assertEquals(12, adapter.items.filterIsInstance<OnlineStickerPackItem>().size)
        val anim = AppSettings.row(list, 0).findViewById<RecyclerView>(R.id.anim_list)!!.adapter as StickerAdapter<*>
        AppSettings.waitFor { anim.items.isNotEmpty() }
        assertEquals(listOf("s22", "s14", "s06"), anim.items.map { (it as OnlineStickerItem).value.id })
        // the footer coming into view asks for the next page, which ends the list
        val footer = ReflectionHelpers.getField<IntFeedItem>(adapter, "footer")
        AppSettings.row(list, adapter.itemCount - 1)
        AppSettings.waitFor { footer.state == 4 }
        assertEquals(4, footer.state)
        AppSettings.tap(AppSettings.row(list, 1))
        assertEquals(PackDetail2Activity::class.java.name, shadowOf(list.context as StyleActivity).nextStartedActivity.component!!.className)
    }

    /** The Mix page's footer clear of the pop's title strip: a page that fails offers Retry, whose tap loads the next page. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun theMixPagesRetryTapLoadsTheNextPage() {
        val list = mixList()
        val adapter = list.adapter as BaseListAdapter<*, *>
        val footer = ReflectionHelpers.getField<IntFeedItem>(adapter, "footer")
        val host = System.getProperty(ContentServerRule.HOST)
        System.setProperty(ContentServerRule.HOST, "http://127.0.0.1:1") // the server out of reach while the next page is asked for
        try {
            AppSettings.row(list, adapter.itemCount - 1)
            AppSettings.waitFor { footer.state == 3 }
        } finally {
            System.setProperty(ContentServerRule.HOST, host)
        }
        AppSettings.tap(AppSettings.row(list, adapter.itemCount - 1).findViewById(R.id.click_load_more)!!) // "Retry", at the list's end
        AppSettings.waitFor { footer.state == 4 }
        assertEquals(4, footer.state) // the next page came: the list's end
        assertEquals(0f, (list.context as StyleActivity).findViewById<View>(R.id.pop_container)!!.alpha, 0f) // the pop stayed closed
    }

    /** The home's Animated tab lists the server's animated stickers and ends the list at its end; a tap opens a sticker. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun theAnimatedTabListsTheServersAnimatedStickers() {
        AppSettings.signIn()
        val style = openStyle()
        val home = style.supportFragmentManager.findFragmentById(R.id.style_content)!!
        AppSettings.tap(home.requireView().findViewById<TabLayout>(R.id.view_pager_tab)!!.getTabAt(2)!!.view)
        val tab = home.childFragmentManager.fragments.single { it is app.sticker.holder.StickerListFragment }
        val list = tab.requireView().findViewById<RecyclerView>(R.id.sticker_list)!!
        val adapter = list.adapter as StickerAdapter<*>
        fun ids() = adapter.items.filterIsInstance<OnlineStickerItem>().map { it.value.id }
        AppSettings.waitFor { ids() == listOf("s22", "s14", "s06") }
        assertEquals(listOf("s22", "s14", "s06"), ids())
        AppSettings.row(list, adapter.itemCount - 1)
        assertEquals(4, ReflectionHelpers.getField<IntFeedItem>(adapter, "footer").state) // a short page: no more
        AppSettings.tap(AppSettings.row(list, 0))
        val app = shadowOf(style.application)
        AppSettings.waitFor { app.peekNextStartedActivity() != null }
        assertEquals("s22", app.nextStartedActivity.getStringExtra("sticker")) // the sticker detail
    }

    /** The home's Mix page list of a signed-in user, once it holds a full page of the server's 12 still packs. */
    private fun mixList(): RecyclerView {
        AppSettings.signIn()
        val home = openStyle().supportFragmentManager.findFragmentById(R.id.style_content)!!
        val list = home.childFragmentManager.fragments.single { it is LanleZaListFragment }.requireView().findViewById<RecyclerView>(R.id.sticker_pack_list)!!
        AppSettings.waitFor { (list.adapter as BaseListAdapter<*, *>).items.filterIsInstance<OnlineStickerPackItem>().size == 12 }
        return list
    }

    /** The style home as the sticker detail's close button opens it (navigateHome). */
    private fun openStyle(): StyleActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), StyleActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        return Robolectric.buildActivity(StyleActivity::class.java, intent).setup().get()
    }
}
