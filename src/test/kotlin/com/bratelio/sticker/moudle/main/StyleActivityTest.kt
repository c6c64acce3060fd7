package com.bratelio.sticker.moudle.main

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.lifecycle.Lifecycle
import app.sticker.holder.StyleStickerMixFragment
import com.google.android.material.tabs.TabLayout
import app.packs.ui.PackListFragment
import com.bratelio.sticker.moudle.main.style.mine.StyleMineFragment
import com.style.personal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The style home (opened by the sticker detail's close): its home and mine tabs, the home's sticker tabs. */
@RunWith(RobolectricTestRunner::class)
class StyleActivityTest {
    @Test
    fun opensOnItsHomeTabWithTheMineTabBehind() {
        // as the sticker detail's close button opens it (navigateHome)
        val intent = Intent(RuntimeEnvironment.getApplication(), StyleActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val style = Robolectric.buildActivity(StyleActivity::class.java, intent).setup().get()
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
}
