package stickers

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.sticker.publish.PackMakeViewModel
import app.sticker.publish.PublishState
import app.sticker.publish.StickerItem
import app.sticker.publish.StickerPackAdapter
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.StickerPack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import storage.KeyValueStore
import storage.LocalPackStore

/** Publishing: the stickers picked on the pack edit page become a stored pack of the user's. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PublishTest {
    @Test
    fun pickedStickersBecomeAStoredPackWithItsNameAndCreator() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val names = listOf("pick_1.webp", "pick_2.webp", "pick_3.webp")
        names.forEachIndexed { i, name ->
            activity.openFileOutput(name, 0).use {
                Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(40 * i, 90, 200)) }
                    .compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, it)
            }
        }
        val vm = ViewModelProvider(activity)[PackMakeViewModel::class.java]
        var generated: StickerPack? = null
        vm.onPackGenerated = { generated = it }

        vm.generate(activity, names, "Weekend", "Ann", false)
        val deadline = System.currentTimeMillis() + 10_000
        while (generated == null && vm.stateFlow.value != PublishState.FAIL && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertNotNull("no pack made; state ${vm.stateFlow.value}", generated)
        val pack = generated!!
        assertEquals(pack, vm.packFlow.value)
        val stored = LocalPackStore.getPack(activity, pack.identifier)
        assertEquals("Weekend", stored.name)
        assertEquals("Ann", stored.publisher)
        assertEquals(names, stored.stickers.map { it.imageFileName })
        assertEquals("pick_1.png", stored.trayImageFile)
        assertTrue(KeyValueStore.getInstance().getStringArray("gen_packs").contains(pack.identifier))
    }

    /** The list order the edit page relies on: new stickers, local paths, the toggle, then older stickers. */
    @Test
    fun onlineStickersGoBeforeLocalPathsAndOlderOnesAfterTheToggle() {
        fun sticker(id: String, selected: Boolean) = StickerItem(OnlineSticker().apply { this.id = id }, selected)
        val adapter = StickerPackAdapter()
        adapter.setLocalStickerPaths(listOf("a.webp", "b.webp", "c.webp"))
        adapter.setOnlineStickers((1..4).map { sticker("old$it", false) })
        adapter.setOnlineStickers(listOf(sticker("new1", true), sticker("new2", true)))

        // 5 and 6 are selected and unselected stickers, 1 a local path, 3 the toggle row.
        assertEquals(listOf(5, 5, 1, 1, 1, 3, 6, 6, 6, 6), (0 until adapter.itemCount).map { adapter.getItemViewType(it) })

        // Paths not passed again are dropped; selected stickers stay first, unselected ones last.
        adapter.setLocalStickerPaths(listOf("b.webp"))
        assertEquals(listOf(5, 5, 1, 3, 6, 6, 6, 6), (0 until adapter.itemCount).map { adapter.getItemViewType(it) })
    }
}
