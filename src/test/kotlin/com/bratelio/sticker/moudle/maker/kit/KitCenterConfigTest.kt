/*
 * Unit-tests the Moshi adapter for KitCenterContentConfig, without any Android runtime. It checks
 * that absent keys take the class defaults and that unknown keys are skipped. It also checks that
 * getHeaderContents falls back to the plain header names when headersV2 is absent or empty. A
 * headersV2 entry without a name, or a null tabs list, must make parsing throw JsonDataException.
 * The last test checks getTabPosition for two names and that toJson followed by fromJson gives
 * back an equal config.
 */
package com.bratelio.sticker.moudle.maker.kit

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The kit center's configuration: what a partial or odd JSON turns into. */
class KitCenterConfigTest {
    /**
     * JUnit builds a fresh test instance for each test method, so every test gets its own adapter.
     */
    private val adapter = KitCenterContentConfigJsonAdapter(Moshi.Builder().build())

    @Test
    fun missingKeysTakeTheDefaultsAndHeadersFallBackToNames() {
        // The unknown key is skipped, while the absent tabs and tenorSearch take their defaults:
        // the tabs Template and Gallery, and a search whose keyword is empty.
        val config = adapter.fromJson("""{"headers":["Meme","Text"],"unknown":1}""")!!
        assertEquals(listOf("Template", "Gallery"), config.tabs)
        assertEquals(listOf("Meme", "Text"), config.getHeaderContents().map { it.name })
        assertEquals("", config.tenorSearch!!.keyword)
        val empty = adapter.fromJson("{}")!!
        // An empty object yields the six default header names, and getHeaderContents builds one
        // entry per name.
        assertEquals(listOf("Anitext", "Meme", "MixSticker", "Text", "Emotion", "Mask"), empty.headers)
        // an empty headersV2 list also falls back to the plain names
        assertEquals(6, adapter.fromJson("""{"headersV2":[]}""")!!.getHeaderContents().size)
    }

    @Test
    fun headersV2WinsAndItsEntriesNeedAName() {
        // A non-empty headersV2 takes precedence over headers, and an explicit null tenorSearch
        // stays null instead of taking the default.
        val config = adapter.fromJson("""{"headersV2":[{"name":"Mask","imageUrl":"u"}],"tenorSearch":null}""")!!
        assertEquals(listOf("Mask"), config.getHeaderContents().map { it.name })
        assertEquals("u", config.getHeaderContents()[0].imageUrl)
        assertNull(config.tenorSearch)
        try {
            adapter.fromJson("""{"headersV2":[{"imageUrl":"u"}]}""")
            throw AssertionError("an entry without a name must be refused")
        } catch (expected: JsonDataException) {
        }
        try {
            adapter.fromJson("""{"tabs":null}""")
            throw AssertionError("a null tab list must be refused")
        } catch (expected: JsonDataException) {
        }
    }

    @Test
    fun tabPositionsAndRoundTrip() {
        // Anitext maps to tab position 2 and Meme to position 1.
        assertEquals(2, KitCenterContentConfig.getTabPosition("Anitext"))
        assertEquals(1, KitCenterContentConfig.getTabPosition("Meme"))
        val config = KitCenterContentConfig(tabs = listOf("Gallery"), tenorSearch = KitCenterTenorSearch("cat", true))
        // The round trip passes only if serializing and parsing again produce a config equal under
        // its equals, including the nested KitCenterTenorSearch.
        assertEquals(config, adapter.fromJson(adapter.toJson(config)))
    }
}
