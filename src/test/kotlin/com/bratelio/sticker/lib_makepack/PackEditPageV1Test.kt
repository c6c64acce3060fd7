/*
 * Launches PackEditPageActivity from its newIntent with a MakePackHints registered in
 * ServiceLocator that records every call. shouldShow answers true only after exactly one refresh.
 * So the expected order refresh, shouldShow, show also proves that the page refreshes before it
 * asks, asks before it shows, and shows once. The page must also put a PackEditPageFragment in
 * R.id.container.
 */
package com.bratelio.sticker.lib_makepack

import android.os.Looper
import app.sticker.publish.PackEditPageFragment
import com.bratelio.sticker.lib_makepack.childs.makev1.ui.PackEditPageActivity
import com.style.personal.R
import hints.MakePackHints
import locator.ServiceLocator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The first pack edit page hosts the pack editor and shows the make-pack hint only when it is due. */
@RunWith(RobolectricTestRunner::class)
class PackEditPageV1Test {
    @Test
    fun hostsTheEditorAndShowsADueHint() {
        val calls = ArrayList<String>()
        ServiceLocator.register(MakePackHints::class.java, object : MakePackHints {
            override fun refresh() { calls.add("refresh") }
            // True only when refresh has run exactly once: asked before any refresh, or after a
            // second one, it answers false and show should not follow.
            override fun shouldShow(): Boolean { calls.add("shouldShow"); return calls.count { it == "refresh" } == 1 }
            override fun show() { calls.add("show") }
        })
        val app = RuntimeEnvironment.getApplication()
        val intent = PackEditPageActivity.newIntent(app, "Main", null)
        val page = Robolectric.buildActivity(PackEditPageActivity::class.java, intent).setup().get()
        // Idle the main looper so work the page posted at start has run before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.supportFragmentManager.findFragmentById(R.id.container) is PackEditPageFragment)
        assertEquals(listOf("refresh", "shouldShow", "show"), calls)
    }
}
