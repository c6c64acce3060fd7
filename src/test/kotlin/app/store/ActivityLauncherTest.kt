/*
 * Checks that ActivityLauncher builds Play Store links and starts view intents from the
 * application context. The builder's source and campaign go into the referrer parameter.
 * openMarket sends an https details link to the store package as a new task. openUrl leaves the
 * intent's package unset.
 */
package app.store

import android.app.Application
import android.content.Intent
import android.net.Uri
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityLauncherTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun storeLinksCarryTheirReferrerAndOpenInTheStoreApp() {
        val link = ActivityLauncher.builder().setPackageName("com.other.app").setSource("Hover")
            .setCampaign("main menu").build()
        val uri = Uri.parse(link)
        assertEquals("com.other.app", uri.getQueryParameter("id"))
        // getQueryParameter decodes the value once. A result that still contains "%20" means the
        // referrer was encoded in the link as well: "main menu" becomes "main%20menu" inside it.
        assertEquals("utm_source=Hover&utm_campaign=main%20menu", uri.getQueryParameter("referrer"))

        assertTrue(ActivityLauncher.openMarket(app, "com.other.app"))
        // Each call to nextStartedActivity takes the oldest started intent off Robolectric's
        // queue, so the later read sees only the openUrl intent.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.other.app", intent.dataString)
        assertEquals(ActivityLauncher.STORE_PACKAGE, intent.`package`)
        // The intent is started from the Application, not an Activity, so Android needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        ActivityLauncher.openUrl(app, "https://example.com/page", true)
        assertEquals(null, shadowOf(app).nextStartedActivity.`package`)
    }
}
