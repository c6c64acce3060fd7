/*
 * Checks the Moshi adapter for Item in three cases. A fully set Item comes back equal after toJson
 * then fromJson. JSON without type or time still parses, with type defaulting to "sticker" and
 * time null. JSON holding only portal, itemPosition and itemId throws JsonDataException.
 */
package com.bratelio.serverAnalysis

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The analytics item that the sticker detail opener carries goes to JSON and back through its Moshi adapter. */
@RunWith(RobolectricTestRunner::class)
class ItemJsonAdapterTest {
    private val adapter = Moshi.Builder().build().adapter(Item::class.java)

    @Test
    fun anItemRoundTripsAbsentDefaultsAreFilledAndAbsentRequiredFieldsFail() {
        // Thirteen constructor arguments, all set, so equality after the round trip compares a
        // fully filled item.
        val item = Item("u1", 5L, "app", "user", "pseudo", "s1", "pack", "home", "3", "id9", "hot", "yes", "12")
        assertEquals(item, adapter.fromJson(adapter.toJson(item)))

        val partial = adapter.fromJson("""{"uuid":"u2","timestamp":7,"app":"a","userId":"u","userPseudoId":"p",
            "sessionId":"s","portal":"home","itemPosition":"1","itemId":"i","strategy":"st"}""")!!
        assertEquals("sticker", partial.type)
        assertEquals(7L, partial.timestamp)
        assertEquals("u2", partial.uuid)
        assertNull(partial.time)

        // Only portal, itemPosition and itemId are given; uuid, timestamp and the other keys the
        // partial JSON did supply are all missing.
        assertThrows(JsonDataException::class.java) {
            adapter.fromJson("""{"portal":"home","itemPosition":"1","itemId":"i"}""")
        }
    }
}
