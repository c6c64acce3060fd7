/*
 * Opens SDChatActivity with chat messages in its intent and reads the outcome from its
 * ChatViewModel. Each message entity's text becomes one sticker file, decoded here only for its
 * 512x512 size. A sticker can then be saved as a copy of the same byte length and shared through a
 * content uri. Without the messages extra, the activity finishes itself during setup.
 */
package stickers

import android.content.Intent
import android.graphics.BitmapFactory
import androidx.lifecycle.ViewModelProvider
import org.robolectric.RuntimeEnvironment
import chatviewmodel.ChatViewModel
import com.bratelio.sticker.moudle.stickers.detail.chat.SDChatActivity
import com.bratelio.sticker.moudle.stickers.detail.chat.model.ChatMessage
import com.bratelio.sticker.moudle.stickers.detail.chat.model.ChatMessageEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The detail's chat screen: each message becomes a sticker that can be saved and shared. */
@RunWith(RobolectricTestRunner::class)
class SDChatActivityTest {
    @Test
    fun chatMessagesBecomeStickersThatSaveAndShare() {
        val app = RuntimeEnvironment.getApplication()
        // One ChatMessage with two entities. Their texts come back as two stickers in the same
        // order.
        val messages = arrayListOf(ChatMessage(listOf(ChatMessageEntity(0, "hi"), ChatMessageEntity(1, "hello there"))))
        val intent = Intent(app, SDChatActivity::class.java).putParcelableArrayListExtra("key_messages", messages)
        val activity = Robolectric.buildActivity(SDChatActivity::class.java, intent).setup().get()
        val vm = ViewModelProvider(activity)[ChatViewModel::class.java]

        val stickers = vm.stickers.value
        assertEquals(listOf("hi", "hello there"), stickers.map { it.text })
        // inJustDecodeBounds reads only the image size, without decoding the pixels.
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(stickers[1].uri.path, opts)
        assertEquals(512, opts.outWidth)
        assertEquals(512, opts.outHeight)

        // saveSticker and buildShareUri are suspend calls, so runBlocking runs each to completion
        // on the test thread.
        val saved = runBlocking { vm.saveSticker(activity, stickers[0].uri, "chat_x.webp") }
        assertNotNull(saved)
        // The saved file has the same length as the sticker file it was made from.
        assertEquals(File(stickers[0].uri.path!!).length(), saved!!.length())
        val shareUri = runBlocking { vm.buildShareUri(activity, stickers[0].uri) }
        assertEquals("content", shareUri.scheme)
    }

    @Test
    fun withoutMessagesTheScreenCloses() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(SDChatActivity::class.java, Intent(app, SDChatActivity::class.java)).setup().get()
        // Without the "key_messages" extra, the activity finishes during setup.
        assertTrue(activity.isFinishing)
    }
}
