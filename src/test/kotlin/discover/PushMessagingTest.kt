/*
 * Builds RemoteMessages by hand, feeds them straight into the service's onMessageReceived, and
 * reads what was posted from the shadow NotificationManager. The one test makes three deliveries
 * in order: a message with no intent, a full one, and the full one again after the user's message
 * flag is turned off. The count of posted notifications is checked after each delivery.
 */
package discover

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import com.bratelio.sticker.push.PushMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import usermsg.UserMsgFlag

/** A push message reaches the service as Firebase delivers it and is posted as a notification. */
@RunWith(RobolectricTestRunner::class)
class PushMessagingTest {
    /**
     * Builds a message whose data map holds the given pairs. The notification and intent values
     * are passed as JSON text.
     */
    private fun message(vararg data: Pair<String, String>) = RemoteMessage.Builder("app@push").setData(mapOf(*data)).build()

    @Test
    fun aMessageWithNotificationAndIntentIsPostedUnlessTheUserTurnedMessagesOff() {
        val service = Robolectric.buildService(PushMessagingService::class.java).create().get()
        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val push = message(
            "notification" to """{"title":"New packs","body":"Cats are here","channel":"news"}""",
            "intent" to """{"packId":"p03"}""")

        // Without an intent entry nothing is posted, even though a title is given.
        service.onMessageReceived(message("notification" to """{"title":"no intent"}"""))
        assertTrue(shadowOf(manager).allNotifications.isEmpty())

        service.onMessageReceived(push)
        val posted = shadowOf(manager).allNotifications.single()
        assertEquals("New packs", posted.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString())
        assertEquals("Cats are here", posted.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
        assertEquals("news", posted.channelId)
        // The content intent must carry the packId from the intent JSON and a push flag set to
        // true.
        val opens = shadowOf(posted.contentIntent).savedIntent
        assertEquals("p03", opens.getStringExtra("packId"))
        assertTrue(opens.getBooleanExtra("push", false))

        // With the flag off, the same push is dropped and the count stays at the one posted
        // before.
        UserMsgFlag.setUserMsgFlag(false)
        service.onMessageReceived(push)
        assertEquals(1, shadowOf(manager).allNotifications.size)
    }
}
