/*
 * Tests two parts of the main screen's configuration: the per-key marking flag on Tab, and the
 * generated Moshi adapters for the tab list and the refresh settings. In the first test, marking
 * one tab clears the flag for every tab built with the same key. A tab that leaves hotStyle at its
 * default never needs marking. The second test parses small JSON strings and checks which fields
 * take defaults, which stay null, and which inputs must be rejected with JsonDataException.
 */
package com.bratelio.sticker.moudle.main.config

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainConfigRulesTest {
    /**
     * A Moshi with no extra adapters; the generated adapters below take it to look up the adapters
     * for their nested types.
     */
    private val moshi = Moshi.Builder().build()

    @Test
    fun tabMarkIsKeptPerKeyInMemoryOrInTheStore() {
        val stored = Tab("HD", "hd_rules", hotStyle = 2)
        assertTrue(stored.needsMarking())
        stored.markSelected()
        assertFalse(stored.needsMarking())
        // another tab with the same key shares the flag
        assertFalse(Tab("HD again", "hd_rules", hotStyle = 2).needsMarking())

        val session = Tab("New", "new_rules", hotStyle = 1)
        assertTrue(session.needsMarking())
        session.markSelected()
        assertFalse(session.needsMarking())
        // No hotStyle is passed here, so this tab does not ask for a mark at all.
        assertFalse(Tab("Plain", "plain_rules").needsMarking())
    }

    @Test
    fun configAdaptersReadDefaultsAndRefuseMissingOrNullFields() {
        // The sticker entry omits hotStyle and hotSaveKey, so they must come out as 0 and
        // "sticker"; the absent packs list stays null.
        val tabs = MainTabJsonAdapter(moshi).fromJson("""{"stickers":[{"title":"New","key":"new","url":"/r/s/tabs/news"}]}""")!!
        assertEquals("new", tabs.stickers!![0].key)
        assertEquals(0, tabs.stickers!![0].hotStyle)
        assertEquals("sticker", tabs.stickers!![0].hotSaveKey)
        assertNull(tabs.packs)

        val refresh = MainTabRefreshConfigJsonAdapter(moshi)
        val ok = refresh.fromJson("""{"isOpen":true,"interval":5,"tabs":{"sticker":["new"],"pack":[]}}""")!!
        assertEquals(listOf("new"), ok.tabs.sticker)
        // The first input has a null isOpen and the second lacks tabs altogether, and both must
        // throw JsonDataException; if parsing returns instead, the AssertionError fails the test.
        for (bad in listOf("""{"isOpen":null,"interval":5,"tabs":{"sticker":[],"pack":[]}}""", """{"isOpen":true,"interval":5}""")) {
            try {
                refresh.fromJson(bad)
                throw AssertionError("accepted $bad")
            } catch (expected: JsonDataException) {
            }
        }
    }
}
