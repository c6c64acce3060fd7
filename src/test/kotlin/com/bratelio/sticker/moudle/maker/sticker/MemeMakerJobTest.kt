package com.bratelio.sticker.moudle.maker.sticker

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.blocklist.LocalStickerHelper
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.pack.connect.PackEditPageActivity
import com.bratelio.sticker.moudle.maker.result.EditorSaveActivity
import com.bratelio.sticker.moudle.maker.result.TagEditorFragment
import com.calrolin.uikit.widget.TagsEditText
import com.facebook.drawee.view.SimpleDraweeView
import com.style.personal.R
import discover.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import storage.KeyValueStore
import storage.LocalPackStore
import java.io.File
import java.time.Duration

/**
 * Meme maker, as the pack edit page's Meme tool opens it: the user's sticker, chosen on the
 * chooser's sticker tab, shows decoded and gets a caption; Done writes a 512x512 WebP of them for
 * the save screen, which tags it and saves it to the user's stickers before opening the pack
 * editor; taps go through the laid-out 1080x1920 screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class MemeMakerJobTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun Activity.button(text: Int): View {
        val found = ArrayList<View>()
        window.decorView.findViewsWithText(found, getString(text), View.FIND_VIEWS_WITH_TEXT)
        return found.single()
    }

    private fun nextStarted(): Intent {
        var next: Intent? = null
        // (the permission request, which has no component, is passed over)
        AppSettings.waitFor { next = shadowOf(app).nextStartedActivity; next?.component != null }
        return next!!
    }

    @Test
    fun aCaptionedStickerIsSavedTaggedToTheUsersStickers() {
        val bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        for (x in 100 until 200) for (y in 100 until 200) bmp.setPixel(x, y, Color.RED)
        File(app.filesDir, "sticker_photo_cat.webp").outputStream().use { bmp.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, it) }
        LocalStickerHelper.saveEmptyStickerInfo("sticker_photo_cat.webp")

        val packPage = Robolectric.buildActivity(Activity::class.java).setup().get()
        ToolsMakerProcess.create().openMemeEditor(packPage, "Make")
        val chooser = Robolectric.buildActivity(StickerEditorChooserActivity::class.java, shadowOf(packPage).nextStartedActivity).setup().get()
        // its sticker tab: the user's sticker, tapped, shows decoded in the preview
        AppSettings.tap(chooser.button(R.string.maker_sticker))
        val stickers = chooser.findViewById<RecyclerView>(R.id.sticker_recycler_view)!!
        AppSettings.waitFor { stickers.childCount > 0 }
        AppSettings.tap(stickers.getChildAt(0).findViewById(R.id.sticker_preview)!!)
        val photo = chooser.findViewById<SimpleDraweeView>(R.id.photo_view)!!
        AppSettings.waitFor { photo.hierarchy.hasImage() }
        assertTrue(photo.hierarchy.hasImage())
        photo.draw(Canvas(Bitmap.createBitmap(photo.width, photo.height, Bitmap.Config.ARGB_8888))) // drawn: it fades in
        AppSettings.tap(chooser.button(R.string.next))
        val toEditor = nextStarted()
        assertEquals(StickerEditorActivity::class.java.name, toEditor.component!!.className)
        assertEquals(0, toEditor.getIntExtra("type", -1))

        val editor = Robolectric.buildActivity(StickerEditorActivity::class.java, toEditor).setup().get()
        // it opens on its templates; the text panel waits for Edit text
        assertEquals(View.INVISIBLE, editor.findViewById<View>(R.id.text_console)!!.visibility)
        AppSettings.tap(editor.findViewById(R.id.input_btn)!!)
        editor.findViewById<EditText>(R.id.text_input_2)!!.setText("HELLO")
        AppSettings.tap(editor.findViewById(R.id.text_ok)!!)
        AppSettings.tap(editor.button(R.string.done))
        val toSave = nextStarted()
        assertEquals(EditorSaveActivity::class.java.name, toSave.component!!.className)
        assertEquals("Meme", toSave.getStringExtra("portal"))
        assertEquals("meme", toSave.getStringExtra("classification"))
        val name = toSave.getStringArrayListExtra("data")!!.single()
        assertTrue(name, name.startsWith("sticker_meme_"))
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(File(app.filesDir, name).path, bounds)
        assertEquals(512, bounds.outWidth)
        assertEquals(512, bounds.outHeight)
        assertEquals("image/webp", bounds.outMimeType)
        // the sticker's picture as drawn: its red square in the middle
        assertEquals(Color.RED, BitmapFactory.decodeFile(File(app.filesDir, name).path).getPixel(256, 256))

        val save = Robolectric.buildActivity(EditorSaveActivity::class.java, toSave).setup().get()
        AppSettings.waitFor { true }
        AppSettings.tap(save.findViewById(R.id.add_tag_container)!!)
        AppSettings.waitFor { save.supportFragmentManager.fragments.any { it is TagEditorFragment } }
        save.findViewById<TagsEditText>(R.id.tags_view)!!.append("cat")
        AppSettings.tap(save.findViewById(R.id.done_btn)!!) // the typed word becomes a tag
        AppSettings.tap(save.findViewById(R.id.done_btn)!!) // back to the save screen
        AppSettings.waitFor { save.supportFragmentManager.backStackEntryCount == 0 }
        AppSettings.tap(save.findViewById(R.id.save_btn)!!)
        var toPacks: Intent? = null
        repeat(2) { AppSettings.waitFor(Duration.ofMillis(100)) { toPacks = toPacks ?: shadowOf(app).nextStartedActivity; toPacks != null } }
        assertNotNull(toPacks)
        assertEquals(PackEditPageActivity::class.java.name, toPacks!!.component!!.className)
        assertEquals("editor_save", toPacks!!.getStringExtra("portal"))
        assertTrue(save.isFinishing)
        assertTrue(LocalStickerHelper.getLocalStickerIds().contains(name))
        // the pack box that the pack editor offers holds it
        assertTrue(LocalPackStore.getPacks(app).any { pack -> pack.stickers.any { it.imageFileName == name } })
        assertEquals("""{"tags":["cat"]}""", KeyValueStore.getInstance().getString("info_$name"))
    }
}
