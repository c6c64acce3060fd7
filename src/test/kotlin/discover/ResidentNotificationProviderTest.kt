/*
 * Checks the resident-notification content provider by querying its URI and reading the string
 * column isShowResidentNotification from the first row. The first test posts and cancels
 * notifications directly on the NotificationManager and expects the answer to follow whether the
 * one with id Int.MIN_VALUE is present. The second test starts the main activity with the
 * notification style set through remote config and waits for the answer to turn true.
 */
package discover

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import org.robolectric.RuntimeEnvironment
import android.content.Context
import com.bratelio.sticker.moudle.main.MainActivity
import com.style.personal.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.ContentServerRule

/**
 * The resident notification: other apps ask the provider whether it (id Int.MIN_VALUE) is showing;
 * in the pack style the main screen posts it with stickers of a random pack from the server.
 */
@RunWith(RobolectricTestRunner::class)
class ResidentNotificationProviderTest {
    @get:Rule val server = ContentServerRule()
    private val context = RuntimeEnvironment.getApplication() as Context
    private val uri = Uri.parse("content://com.style.personal.residentnotification")

    /**
     * The answer is the string true or false, not a Boolean. The use block closes the cursor after
     * each read.
     */
    private fun shown(): String = context.contentResolver.query(uri, null, null, null, null)!!.use {
        it.moveToFirst()
        it.getString(it.getColumnIndexOrThrow("isShowResidentNotification"))
    }

    @Test
    fun onlyTheResidentIdCountsAsShown() {
        val manager = context.getSystemService(NotificationManager::class.java)!!
        // The channel is created first so that notifications built for channel c can be posted.
        manager.createNotificationChannel(NotificationChannel("c", "c", NotificationManager.IMPORTANCE_LOW))
        fun post(id: Int) = manager.notify(id, NotificationCompat.Builder(context, "c")
            .setSmallIcon(R.drawable.ic_stat_ic_notification).setContentTitle("t").build())
        assertEquals("false", shown())
        // Any other id, here 7, leaves the answer false.
        post(7)
        assertEquals("false", shown())
        post(Int.MIN_VALUE)
        assertEquals("true", shown())
        manager.cancel(Int.MIN_VALUE)
        assertEquals("false", shown())
    }

    @Test
    fun thePackStyleIsPostedWhenTheMainScreenStarts() {
        // The style value 2 is set over the config defaults only for this block; withConfig
        // restores the defaults afterwards, even on failure.
        AppSettings.withConfig("key_resident_notification_style" to 2L) {
            Robolectric.buildActivity(MainActivity::class.java, Intent(context, MainActivity::class.java).putExtra("enable_ad", true)).setup()
            // The post depends on a pack coming from the stubbed server, so the answer is polled
            // instead of read once right after setup.
            AppSettings.waitFor { shown() == "true" }
            assertEquals("true", shown())
        }
    }
}
