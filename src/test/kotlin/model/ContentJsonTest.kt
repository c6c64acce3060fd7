/*
 * Robolectric tests of the JSON forms that stickers, packs and the gacha config are read from. A
 * WaPack built from two stickers is checked for the source id, name and total size it takes from
 * them. Its stickers JSON is then parsed back one object at a time. Sticker parsing returns null
 * for input it cannot use, and the Moshi adapter for GachaConfig keeps defaults for absent keys
 * and ignores unknown ones.
 */
package model

import com.bratelio.sticker.data.config.GachaConfig
import com.bratelio.sticker.data.config.GachaConfigJsonAdapter
import com.squareup.moshi.Moshi
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The JSON forms that the stores and the remote config read back. */
@RunWith(RobolectricTestRunner::class)
class ContentJsonTest {

    /**
     * Builds the stored form of one sticker; the asserts show that the file name is taken from the
     * last part of path.
     */
    private fun stickerJson(name: String, size: Long) = JSONObject()
        .put("path", "/sdcard/WhatsApp/Stickers/$name").put("pack_id", "src1").put("pack_name", "Cats")
        .put("pack_publisher", "Ann").put("file_size", size).put("timestamp", 7L)

    @Test
    fun waPackStickersRoundTripThroughTheStoredJson() {
        val first = LocalSticker.fromJson(stickerJson("a.webp", 10).toString())!!
        // The pack is created from the first sticker and 0, then receives that same sticker again
        // through addSticker.
        val pack = WaPack(first, 0)
        pack.addSticker(first, stickerJson("a.webp", 10))
        val second = LocalSticker.fromJson(stickerJson("b.webp", 5).toString())!!
        pack.addSticker(second, stickerJson("b.webp", 5))

        assertEquals("src1", pack.srcId)
        assertEquals("Cats", pack.name)
        // 10 + 5 = 15, so the size sums file_size over the added stickers, and the first sticker
        // counts once even though it also created the pack.
        assertEquals(15L, pack.size)
        // StickerDbHelper keeps getStickersJson in the WAPACK row and reads each object back.
        val stored = JSONArray(pack.stickersJson)
        val back = (0 until stored.length()).map { LocalSticker.fromJson(stored.getJSONObject(it).toString())!! }
        assertEquals(listOf("a.webp", "b.webp"), back.map { it.fileName })
        // The id equals the bare file name, so the folder part of the path is not included.
        assertEquals(listOf("a.webp", "b.webp"), back.map { it.id })
        assertEquals("Ann", back[1].packPublisher)
        assertEquals(5L, back[1].fileSize)
    }

    @Test
    fun stickerWithoutFileOrUnreadableJsonIsDropped() {
        // Without a path there is no file, so null is returned; text that is not JSON also gives
        // null rather than throwing.
        assertNull(LocalSticker.fromJson("{\"pack_id\":\"x\"}"))
        assertNull(LocalSticker.fromJson("not json"))
    }

    @Test
    fun gachaConfigReadsRemoteValuesAndKeepsDefaultsForMissingKeys() {
        val adapter = GachaConfigJsonAdapter(Moshi.Builder().build())
        // The unknown key x is ignored rather than causing an error.
        assertEquals(GachaConfig(hitRate = 55, pageRate = 10), adapter.fromJson("{\"hitRate\":55,\"pageRate\":10,\"x\":1}"))
        // pageRate is absent, so it keeps the constructor's default.
        assertEquals(GachaConfig(hitRate = 70), adapter.fromJson("{\"hitRate\":70}"))
        val config = GachaConfig(hitRate = 1, pageRate = 2)
        // Writing a config and reading it back gives an equal config.
        assertEquals(config, adapter.fromJson(adapter.toJson(config)))
    }
}
