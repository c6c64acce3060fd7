package discover

import android.app.NotificationChannel
import android.app.NotificationManager
import android.net.Uri
import androidx.core.app.NotificationCompat
import org.robolectric.RuntimeEnvironment
import android.content.Context
import com.style.personal.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Other apps ask the provider whether the resident notification (id Int.MIN_VALUE) is showing. */
@RunWith(RobolectricTestRunner::class)
class ResidentNotificationProviderTest {
    private val context = RuntimeEnvironment.getApplication() as Context
    private val uri = Uri.parse("content://com.style.personal.residentnotification")

    private fun shown(): String = context.contentResolver.query(uri, null, null, null, null)!!.use {
        it.moveToFirst()
        it.getString(it.getColumnIndexOrThrow("isShowResidentNotification"))
    }

    @Test
    fun onlyTheResidentIdCountsAsShown() {
        val manager = context.getSystemService(NotificationManager::class.java)!!
        manager.createNotificationChannel(NotificationChannel("c", "c", NotificationManager.IMPORTANCE_LOW))
        fun post(id: Int) = manager.notify(id, NotificationCompat.Builder(context, "c")
            .setSmallIcon(R.drawable.ic_stat_ic_notification).setContentTitle("t").build())
        assertEquals("false", shown())
        post(7)
        assertEquals("false", shown())
        post(Int.MIN_VALUE)
        assertEquals("true", shown())
        manager.cancel(Int.MIN_VALUE)
        assertEquals("false", shown())
    }
}
